/*
 * Parses a "more" placeholder: it copies the name, id, parent id and count, then collects the
 * children array as plain strings rather than parsed things.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.More;
import com.syrotra.library.things.Thing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MoreParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseMore();
    }

    public MoreParser(JSONObject json) {
        this.json = json;
    }

    private More parseMore() throws ThingParseException {
        try {
            JSONObject data = json.getJSONObject("data");

            More more = new More();
            more.setName(data.getString("name"));
            more.setId(data.getString("id"));
            more.setParentId(data.getString("parent_id"));
            more.setCount(data.getInt("count"));

            JSONArray array = data.getJSONArray("children");
            // The raw ArrayList holds only the String ids read below, kept in array order.
            ArrayList childrenStrings = new ArrayList();

            // The length is read once, before the loop; an empty children array yields an empty
            // list.
            for (int i = 0, length = array.length(); i < length; i++) {
                childrenStrings.add(array.getString(i));
            }

            more.setChildren(childrenStrings);

            return more;
        } catch (JSONException e) {
            // Missing keys or wrongly typed values are reported here, with the library's own
            // message appended.
            throw new ThingParseException("Failed trying to parse JSON object into Subreddit: " + e.getMessage(), e);
        }
    }
}
