/*
 * Receives Umeng push messages and forwards the "body" string unchanged to MyNotificationService
 * under "UmengMsg", where it is parsed and shown as a notification.
 */
package com.base.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

import unnamed.Logger;

public class UmengNotificationService extends UmengMessageService {
	
	@Override
	public void onMessage(Context context, Intent intent) {
		Logger.log("UmengNotificationService","onMessage");
        String message = intent.getStringExtra("body");
        
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, MyNotificationService.class);
        serviceIntent.putExtra("UmengMsg", message);
        context.startService(serviceIntent);

	}
}
