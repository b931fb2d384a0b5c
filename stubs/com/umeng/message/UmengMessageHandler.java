// Stand-in for the Umeng push SDK's UmengMessageHandler: shows a push message as a plain notification (no push arrives here).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            // The id is the current time cut to an int, so each message gets its own notification
            // instead of replacing an earlier one.
            manager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    @SuppressWarnings("deprecation")
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context).setContentTitle(msg.title).setContentText(msg.text)
                .setTicker(msg.ticker).setSmallIcon(getSmallIconId(context, msg)).setAutoCancel(true)
                .getNotification();
    }

    /** The app's icon. */
    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
    }
}
