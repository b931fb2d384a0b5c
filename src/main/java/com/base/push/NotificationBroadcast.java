package com.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.ui.activity.NotificaionActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.MessageDispatcher;

/**
 * Receives the tap ("ACTION" 10) and the dismissal (11) of a notification that
 * MyNotificationService showed, with the push message's JSON in "MSG". A tap records the
 * message's notification and opens the notification screen.
 */
public class NotificationBroadcast extends BroadcastReceiver {
    private static final String TAG = "NotificationBroadcast";
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("ACTION", -1);
        UMessage msg;
        try {
            msg = new UMessage(new JSONObject(intent.getStringExtra("MSG")));
        } catch (JSONException | NullPointerException e) {
            Logger.error(TAG, "onReceive()", e.toString());
            return;
        }
        // The shown message is done with either way.
        MyNotificationService.pendingMessage = null;
        if (action == ACTION_CLICK) {
            MessageDispatcher.getInstance().handleNotificationJson(msg.custom);
            Intent open = new Intent(context, NotificaionActivity.class);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else if (action == ACTION_DISMISS) {
            UTrack.getInstance(context).trackMsgDismissed(msg);
        }
    }
}
