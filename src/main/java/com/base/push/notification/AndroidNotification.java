package com.base.push.notification;

import org.json.JSONObject;

/**
 * A push request for Android devices: its JSON payload and the app's master secret, which signs
 * the request.
 */
public abstract class AndroidNotification {
    protected final JSONObject rootJson = new JSONObject();
    protected String appMasterSecret;

    public void setAppMasterSecret(String secret) {
        appMasterSecret = secret;
    }

    /** Sets a top-level key of the payload. */
    public void setPredefinedKeyValue(String key, Object value) throws Exception {
        rootJson.put(key, value);
    }
}
