// Stand-in for the Umeng push SDK's UmengNotifyClickActivity: a plain Activity; onMessage is told of a push intent (none arrives here).
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {
    public void onMessage(Intent intent) {
    }
}
