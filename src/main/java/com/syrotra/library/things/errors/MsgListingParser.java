/*
 * Parses a message listing: each element of data.children goes through MessageFactory and is cast
 * to Message. The results are then stored in order, along with the after and before cursors.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Message;
import com.syrotra.library.things.MsgListing;
import com.syrotra.library.things.Thing;
import com.syrotra.library.things.factories.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsgListingParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseMsgListing();
    }

    public MsgListingParser(JSONObject json) {
        this.json = json;
    }

    private MsgListing parseMsgListing() throws ThingParseException {
        MsgListing listing = new MsgListing();
        List<Message> children = new ArrayList();

        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray childrenArray = data.getJSONArray("children");

            for (int i = 0; i < childrenArray.length(); i++)
                children.add((Message) MessageFactory.create(childrenArray.getJSONObject(i)));

            // Children are attached before the cursors are read, but an exception discards the
            // listing, so callers never see it half-filled.
            listing.setChildren(children);

            listing.setAfter(data.getString("after"));
            listing.setBefore(data.getString("before"));
        } catch (JSONException e) {
            throw new ThingParseException("Failed parsing JSON object into Thing.", e);
        }

        return listing;
    }
}
