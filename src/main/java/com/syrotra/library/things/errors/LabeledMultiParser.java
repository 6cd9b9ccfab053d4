/*
 * Turns a JSON object with a nested "data" object into a LabeledMulti that carries only its name.
 * The constructor stores the object and parse() reads it, so parse() can run again on the same
 * input.
 */
package com.syrotra.library.things.errors;

import com.syrotra.library.things.LabeledMulti;
import com.syrotra.library.things.Thing;

import org.json.JSONException;
import org.json.JSONObject;

public final class LabeledMultiParser implements ThingParser {
    private JSONObject json;

    @Override public final Thing parse() throws ThingParseException {
        return parseLabeledMulti();
    }

    public LabeledMultiParser(JSONObject json) {
        this.json = json;
    }

    private LabeledMulti parseLabeledMulti() throws ThingParseException {
        try {
            JSONObject data = json.getJSONObject("data");
            LabeledMulti labeledMulti = new LabeledMulti();
            labeledMulti.setName(data.getString("name"));
            return labeledMulti;
        } catch (JSONException e) {
            // A missing "data" or "name" key ends up here, with the library's message appended and
            // the original exception kept as the cause.
            throw new ThingParseException("Failed trying to parse JSON object into LabeledMulti: " + e.getMessage(), e);
        }
    }
}
