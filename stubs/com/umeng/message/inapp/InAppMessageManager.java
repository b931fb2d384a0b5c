// Stand-in for the Umeng push SDK's InAppMessageManager: keeps the main activity's class name; no in-app message is fetched.
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {
    private static InAppMessageManager instance;

    private String mainActivityPath;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debug) {
    }

    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }

    String getMainActivityPath() {
        return mainActivityPath;
    }
}
