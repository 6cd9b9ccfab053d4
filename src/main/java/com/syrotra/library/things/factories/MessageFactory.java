/*
 * Reads the "kind" field and hands the whole object to the matching message parser. The instance
 * method parse delegates to the static create, so both routes behave the same.
 */
package com.syrotra.library.things.factories;

import com.syrotra.library.things.Thing;
import com.syrotra.library.things.errors.MessageParser;
import com.syrotra.library.things.errors.MsgListingParser;
import com.syrotra.library.things.errors.ThingParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like ThingFactory for the message folders: a Listing becomes a MsgListing, and both private
 * messages (t4) and comment replies (t1) become Messages.
 */
public final class MessageFactory {

    public static Thing create(JSONObject json) throws ThingParseException {
        String kind;
        try {
            // A missing kind throws here and is reported before any parser is chosen.
            kind = json.getString("kind");
        } catch (JSONException e) {
            throw new ThingParseException("JSON object has no kind.", e);
        }

        if ("Listing".equals(kind))
            return new MsgListingParser(json).parse();
        else if ("t4".equals(kind) || "t1".equals(kind))
            return new MessageParser(json).parse();
        else
            throw new ThingParseException("Unknown message kind: " + kind, new JSONException(kind));
    }

    public Thing parse(JSONObject json) throws ThingParseException {
        return create(json);
    }
}
