/*
 * Checked exception thrown by the parsers, keeping the underlying cause.
 */
package com.syrotra.library.things.errors;

public final class ThingParseException extends Exception {

    public ThingParseException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

}
