// Stand-in for the Umeng push SDK's UmengNotificationClickHandler: what a tapped push notification does (no push arrives here).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
