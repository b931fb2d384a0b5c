// Stand-in for the Tencent stats SDK's settings helper (com.tencent.wxop.stat.common.g): reads and writes a value in
// Settings.System; null when it can't.
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.provider.Settings;

public class g {
    private final Context context;

    private g(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static g a(Context context) {
        return new g(context);
    }

    public String a(String key) {
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean a(String key, String value) {
        try {
            return Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception e) {
            return false;
        }
    }
}
