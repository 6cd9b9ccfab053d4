/*
 * Maps a message's "data" object to a Message, and parses its replies recursively through
 * MessageFactory into a MsgListing. Required fields use throwing getters, while the body text,
 * link title, likes and replies are optional; any JSONException becomes a ThingParseException.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Message;
import com.syrotra.library.things.MsgListing;
import com.syrotra.library.things.Thing;
import com.syrotra.library.things.factories.MessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser implements ThingParser {
    private static final String TAG = MessageParser.class.getName();

    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseMessage();
    }

    public MessageParser(JSONObject json) {
        this.json = json;
    }

    private Message parseMessage() throws ThingParseException {
        Message message = new Message();

        try {
            JSONObject data = json.getJSONObject("data");

            message.setWasComment(data.getBoolean("was_comment"));
            // The JSON flag "new" is inverted: a value of true means unread, so read is set to
            // false.
            message.setRead(!data.getBoolean("new"));
            message.setCreatedUtc(data.getDouble("created_utc"));
            message.setAuthor(data.getString("author"));
            message.setDest(data.getString("dest"));
            // optString returns an empty string when a body key is absent, so these two lines
            // never throw.
            message.setBodyHtml(data.optString("body_html"));
            message.setBody(data.optString("body"));
            message.setId(data.getString("id"));
            message.setName(data.getString("name"));
            message.setParentId(data.getString("parent_id"));
            message.setSubreddit(data.getString("subreddit"));
            message.setContext(data.getString("context"));
            message.setFirstMessageName(data.getString("first_message_name"));
            message.setSubject(data.getString("subject"));

            if (!data.isNull("link_title"))
                message.setLinkTitle(data.getString("link_title"));

            // A missing or null likes value leaves the vote unset; otherwise the boolean is boxed.
            if (!data.isNull("likes"))
                message.setLikes(Boolean.valueOf(data.getBoolean("likes")));

            // optJSONObject gives null when replies is absent or not an object, so only an object
            // starts the recursive parse. Its result must be a MsgListing for the cast to hold.
            JSONObject replies = data.optJSONObject("replies");
            if (replies != null) {
                message.setReplies((MsgListing)MessageFactory.create(replies));
            }
        } catch (JSONException e) {
            throw new ThingParseException("Could not convert reply JSON objects.", e);
        }

        return message;
    }
}
