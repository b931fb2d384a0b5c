/*
 * Holds an identifier record with ui, mc and mid values plus a timestamp. It is parsed from, and
 * written back to, a JSON object using the short keys ui, mc, mid and ts.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidInfo {
    String uiId = null;
    String mcId = null;
    String mid = "0";
    long timestamp = 0L;

    /**
     * A string that IdUtils.isNotEmpty rejects, absent keys, JSON null values and malformed JSON
     * all leave the defaults: null ids, mid "0" and timestamp 0. isNull is true for missing keys
     * as well. After a JSONException partway through, fields read before the failure stay set.
     */
    static MidInfo fromJson(String jsonString) {
        MidInfo midInfo = new MidInfo();
        if (IdUtils.isNotEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!jsonObject.isNull("ui")) {
                    midInfo.uiId = jsonObject.getString("ui");
                }
                if (!jsonObject.isNull("mc")) {
                    midInfo.mcId = jsonObject.getString("mc");
                }
                if (!jsonObject.isNull("mid")) {
                    midInfo.mid = jsonObject.getString("mid");
                }
                if (!jsonObject.isNull("ts")) {
                    midInfo.timestamp = jsonObject.getLong("ts");
                }
            } catch (JSONException e) {
                Log.w("MID", e);
            }
        }
        return midInfo;
    }

    private JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            IdUtils.putString(jsonObject, "ui", this.uiId);
            IdUtils.putString(jsonObject, "mc", this.mcId);
            IdUtils.putString(jsonObject, "mid", this.mid);
            jsonObject.put("ts", this.timestamp);
        } catch (JSONException e) {
            Log.w("MID", e);
        }
        return jsonObject;
    }

    /**
     * Returns "0" when no mid was parsed.
     */
    public final String getMid() {
        return this.mid;
    }

    @Override
    public final String toString() {
        // The JSON form is rebuilt on every call.
        return toJson().toString();
    }
}
