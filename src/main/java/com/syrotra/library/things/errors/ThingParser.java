/*
 * Common contract for turning stored JSON into a Thing, failing with ThingParseException.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Thing;

public interface ThingParser {
    Thing parse() throws ThingParseException;
}
