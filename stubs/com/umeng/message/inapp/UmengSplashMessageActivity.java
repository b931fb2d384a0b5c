// Stand-in for the Umeng push SDK's UmengSplashMessageActivity: shows no splash message; unless onCustomPretreatment
// answers true it opens the main activity set on InAppMessageManager and finishes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onCustomPretreatment()) {
            String path = InAppMessageManager.getInstance(this).getMainActivityPath();
            if (path != null) {
                startActivity(new Intent().setClassName(this, path));
            }
            finish();
        }
    }

    /** True when the subclass has handled the start itself. */
    public boolean onCustomPretreatment() {
        return false;
    }
}
