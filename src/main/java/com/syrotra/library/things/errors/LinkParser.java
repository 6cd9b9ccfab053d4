/*
 * Builds a Link from the "data" object of a JSON thing, copying most fields through getters that
 * throw on a missing or mistyped key; media, flair, likes and thumbnail are read as optional
 * instead. Any JSONException or malformed thumbnail URL is wrapped in ThingParseException, so
 * callers handle one checked exception type.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Link;
import com.syrotra.library.things.Thing;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinkParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseLink();
    }

    public LinkParser(JSONObject json) {
        this.json = json;
    }

    private Link parseLink() throws ThingParseException {
        Link link = new Link();

        try {
            JSONObject data = json.getJSONObject("data");

            link.setDomain(data.getString("domain"));
            // Clicked state is not read from the JSON, so every parsed link starts unclicked.
            link.setClicked(false);
            link.setHidden(data.getBoolean("hidden"));
            link.setSelf(data.getBoolean("is_self"));

            // Get the media object, if any.
            link.setMedia(data.optJSONObject("media"));

            link.setNumComments(data.getInt("num_comments"));
            link.setOver18(data.getBoolean("over_18"));
            link.setPermalink(data.getString("permalink"));
            link.setSaved(data.getBoolean("saved"));
            link.setScore(data.getInt("score"));
            link.setUps(data.getInt("ups"));
            link.setDowns(data.getInt("downs"));
            link.setName(data.getString("name"));
            link.setId(data.getString("id"));

            // Flair is set only when the key exists; otherwise setLinkFlairText is never called.
            if (data.has("link_flair_text"))
                link.setLinkFlairText(data.getString("link_flair_text"));

            // isNull is true for a missing key or a JSON null, so an absent vote leaves likes
            // unset, while a true or false value is boxed.
            if (!data.isNull("likes"))
                link.setLikes(Boolean.valueOf(data.getBoolean("likes")));

            link.setAuthor(data.getString("author"));
            link.setSubreddit(data.getString("subreddit"));
            link.setCreatedUtc(data.getDouble("created_utc"));
            link.setSelftext(data.getString("selftext"));
            link.setSelftextHtml(data.getString("selftext_html"));

            // Try to set a thumbnail.
            String thumbnail = data.optString("thumbnail");
            // Placeholder values such as "self", "default" and "nsfw" are skipped, as is a missing
            // key, for which optString gives an empty string. Any other text must be a well-formed
            // URL, or the whole parse fails with the URL error below.
            if (thumbnail != null && !"".equals(thumbnail) && !"self".equals(thumbnail) && !"default".equals(thumbnail) && !"nsfw".equals(thumbnail))
                link.setThumbnail(new URL(thumbnail));

            link.setTitle(data.getString("title"));
            link.setUrl(data.getString("url"));
        } catch (JSONException e) {
            throw new ThingParseException("Couldn't parse JSON object into link.", e);
        } catch (MalformedURLException e) {
            throw new ThingParseException("Couldn't parse URL for thumbnail in JSON value.", e);
        }

        return link;
    }
}
