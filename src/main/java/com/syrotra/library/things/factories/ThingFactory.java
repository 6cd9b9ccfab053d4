/*
 * Maps each of eight kind strings to one parser, builds that parser around the whole wrapped
 * object, and returns what its parse produces. CommentParser calls back into create for a
 * comment's replies, so a thread is parsed by recursion through this method. The same "t1" kind
 * becomes a Comment here but a Message in MessageFactory, so the choice of factory decides what a
 * t1 item becomes.
 */
package com.syrotra.library.things.factories;

import com.syrotra.library.things.Thing;
import com.syrotra.library.things.errors.CommentParser;
import com.syrotra.library.things.errors.LabeledMultiParser;
import com.syrotra.library.things.errors.LinkParser;
import com.syrotra.library.things.errors.ListingParser;
import com.syrotra.library.things.errors.MessageParser;
import com.syrotra.library.things.errors.MoreParser;
import com.syrotra.library.things.errors.SubredditParser;
import com.syrotra.library.things.errors.ThingParseException;
import com.syrotra.library.things.errors.ThingParser;
import com.syrotra.library.things.errors.UserParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the parser for a wrapped object by its "kind".
 */
public final class ThingFactory {

    public static Thing create(JSONObject json) throws ThingParseException {
        String kind;
        try {
            kind = json.getString("kind");
        } catch (JSONException e) {
            throw new ThingParseException("JSON object has no kind.", e);
        }

        ThingParser parser;
        // Comparisons are exact and case-sensitive, so "listing" would fall through to the error
        // branch.
        if ("Listing".equals(kind))
            parser = new ListingParser(json);
        else if ("t1".equals(kind))
            parser = new CommentParser(json);
        else if ("t2".equals(kind))
            parser = new UserParser(json);
        else if ("t3".equals(kind))
            parser = new LinkParser(json);
        else if ("t4".equals(kind))
            parser = new MessageParser(json);
        else if ("t5".equals(kind))
            parser = new SubredditParser(json);
        else if ("more".equals(kind))
            parser = new MoreParser(json);
        else if ("LabeledMulti".equals(kind))
            parser = new LabeledMultiParser(json);
        else
            throw new ThingParseException("Unknown kind: " + kind, new JSONException(kind));

        return parser.parse();
    }

    /**
     * Delegates to create, so it behaves the same as the static method.
     */
    public Thing parse(JSONObject json) throws ThingParseException {
        return create(json);
    }
}
