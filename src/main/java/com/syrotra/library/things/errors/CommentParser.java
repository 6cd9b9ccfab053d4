/*
 * Every required key is read with a getter that throws when the key is missing or has the wrong
 * type, and any JSONException becomes a ThingParseException. Nested replies make a tree by
 * recursion: this parser calls ThingFactory, which picks a parser by kind for the replies listing.
 * Errors thrown by that nested call pass through unchanged.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Listing;
import com.syrotra.library.things.Thing;
import com.syrotra.library.things.factories.ThingFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a comment and, through ThingFactory, its replies. Depth is left for the app to set.
 */
public final class CommentParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseComment();
    }

    public CommentParser(JSONObject json) {
        this.json = json;
    }

    private Comment parseComment() throws ThingParseException {
        Comment comment = new Comment();

        try {
            JSONObject data = json.getJSONObject("data");

            comment.setName(data.getString("name"));
            comment.setId(data.getString("id"));
            comment.setParentId(data.getString("parent_id"));
            comment.setLinkId(data.getString("link_id"));
            comment.setAuthor(data.getString("author"));
            comment.setBody(data.getString("body"));
            comment.setBodyHtml(data.getString("body_html"));
            comment.setUps(data.getInt("ups"));
            comment.setDowns(data.getInt("downs"));
            comment.setCreated(data.getDouble("created_utc"));
            comment.setSubreddit(data.getString("subreddit"));

            // isNull is true both for a missing key and for JSON null, so likes stays unset in
            // either case; only a present boolean sets it.
            if (!data.isNull("likes"))
                comment.setLikes(Boolean.valueOf(data.getBoolean("likes")));

            // Only comments in user listings carry the link's title.
            if (!data.isNull("link_title"))
                comment.setLinkTitle(data.getString("link_title"));

            // Checked only for presence; an absent key leaves the flair unset.
            if (data.has("author_flair_text"))
                comment.setAuthorFlairText(data.getString("author_flair_text"));

            // replies is a Listing, or "" when there are none.
            JSONObject replies = data.optJSONObject("replies");
            // optJSONObject returns null when replies is the empty string, so only a real object
            // goes to ThingFactory. The cast needs the factory to return a Listing for that
            // object.
            if (replies != null)
                comment.setReplies((Listing) ThingFactory.create(replies));
        } catch (JSONException e) {
            // Wrapping keeps the JSONException as the cause.
            throw new ThingParseException("Couldn't parse JSON object into comment.", e);
        }

        return comment;
    }
}
