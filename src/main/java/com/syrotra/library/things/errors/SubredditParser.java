/*
 * Builds a Subreddit from the "data" object of a wrapped item by reading five required keys. A
 * missing key or a wrong type throws JSONException, which becomes a ThingParseException whose
 * message carries the original one.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Subreddit;
import com.syrotra.library.things.Thing;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubredditParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseSubreddit();
    }

    public SubredditParser(JSONObject json) {
        this.json = json;
    }

    private Subreddit parseSubreddit() throws ThingParseException {
        try {
            JSONObject data = json.getJSONObject("data");

            Subreddit subreddit = new Subreddit();
            // title and description_html read as "null" when JSON null.
            subreddit.setDisplayName(data.getString("display_name"));
            subreddit.setTitle(data.getString("title"));
            subreddit.setUrl(data.getString("url"));
            // getInt also accepts a numeric string, but JSON null or other text throws and fails
            // the whole parse.
            subreddit.setSubscribers(data.getInt("subscribers"));
            subreddit.setDescriptionHtml(data.getString("description_html"));
            return subreddit;
        } catch (JSONException e) {
            throw new ThingParseException("Failed trying to parse JSON object into Subreddit: " + e.getMessage(), e);
        }
    }
}
