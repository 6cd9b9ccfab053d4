/*
 * Reads a user's "data" object into a User. The flags, name, link and comment karma and creation
 * time are required, while has_mail is optional. Each call to parse() builds a new User.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.Thing;
import com.syrotra.library.things.User;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseUser();
    }

    public UserParser(JSONObject json) {
        this.json = json;
    }

    private User parseUser() throws ThingParseException {
        try {
            JSONObject data = json.getJSONObject("data");

            User user = new User();
            user.setFriend(data.getBoolean("is_friend"));
            user.setGold(data.getBoolean("is_gold"));
            user.setMod(data.getBoolean("is_mod"));
            user.setName(data.getString("name"));
            user.setLinkKarma(data.getInt("link_karma"));
            user.setCommentKarma(data.getInt("comment_karma"));
            // created_utc is read as a double, so a fractional value survives.
            user.setCreatedUtc(data.getDouble("created_utc"));

            // has_mail may be absent or JSON null; in either case setHasMail is not called.
            if (!data.isNull("has_mail"))
                user.setHasMail(data.getBoolean("has_mail"));

            return user;
        } catch (JSONException e) {
            throw new ThingParseException("Failed trying to parse JSON object into User: " + e.getMessage(), e);
        }
    }
}
