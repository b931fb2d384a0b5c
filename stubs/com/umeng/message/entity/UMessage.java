// Stand-in for the Umeng push SDK's UMessage: a push message read from its JSON (fields from "body" when there is one).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.has("body") ? json.getJSONObject("body") : json;
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
        builder_id = json.optInt("builder_id", body.optInt("builder_id"));
    }

    public JSONObject getRaw() {
        return raw;
    }
}
