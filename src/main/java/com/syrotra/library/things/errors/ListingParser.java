/*
 * Parses a listing by handing each element of data.children to ThingFactory, which builds the
 * matching Thing. The results are stored in array order, together with the after and before paging
 * cursors.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Listing;
import com.syrotra.library.things.Thing;
import com.syrotra.library.things.factories.ThingFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListingParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseListing();
    }

    public ListingParser(JSONObject json) {
        this.json = json;
    }

    private Listing parseListing() throws ThingParseException {
        Listing listing = new Listing();
        List<Thing> children = new ArrayList();

        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray childrenArray = data.getJSONArray("children");

            for (int i = 0; i < childrenArray.length(); i++)
                children.add(ThingFactory.create(childrenArray.getJSONObject(i)));

            listing.setChildren(children);

            // Both cursors are read with getString, so each key must be present.
            listing.setAfter(data.getString("after"));
            listing.setBefore(data.getString("before"));
        } catch (JSONException e) {
            throw new ThingParseException("Failed parsing JSON object into Thing.", e);
        }

        return listing;
    }
}
