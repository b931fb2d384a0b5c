/*
 * Shows each push message forwarded as JSON under "UmengMsg" as a system notification and keeps
 * only the latest one on screen. Before showing a new one, the previous message, held in the
 * static pendingMessage, is reported to UTrack as dismissed, and all of this app's notifications
 * are cancelled. Clicking or dismissing sends a broadcast to NotificationBroadcast carrying the
 * raw JSON and an ACTION code of 10 for a click or 11 for a dismiss.
 */
package com.base.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belnora.zyj.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service {
	private static final String UMENG_SERVICE_CLASS = UmengNotificationService.class.getName();
	/**
	 * Static, so it survives across starts for the life of the process. It stays null until the
	 * first message is shown.
	 */
	public static UMessage pendingMessage = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		String msg = intent.getStringExtra("UmengMsg");
		try {
			UMessage message = new UMessage(new JSONObject(msg));
			// The earlier notification is about to be cancelled by cancelAll, so it is reported as
			// dismissed first.
			if (pendingMessage != null) {
				UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(pendingMessage);
			}
			showNotification(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(UMessage msg) {
		// A random id; cancelAll just below has already removed any earlier notification, so
		// collisions do not matter.
		int nNotifyId = new Random(System.nanoTime()).nextInt();
		pendingMessage = msg;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		Notification.Builder builder = new Notification.Builder(this);
		// Set the icon, scrolling text and timestamp
		builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker)
				.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon)
				.setAutoCancel(true);
		// The deprecated equivalent of build, hence the suppression on this method.
		Notification notification = builder.getNotification();

		PendingIntent clickIntent = createClickIntent(this, msg);
		PendingIntent dismissIntent = createDismissIntent(this, msg);
		notification.deleteIntent = dismissIntent;
		notification.contentIntent = clickIntent;

		notificationManager.notify(nNotifyId, notification);
	}

	/**
	 * 创建点击通知栏打开通知的intent
	 */
	public PendingIntent createClickIntent(Context context, UMessage msg) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBroadcast.class);
		intent.putExtra("MSG", msg.getRaw().toString());
		intent.putExtra("ACTION", 10);

		// PendingIntents that differ only in extras count as equal, so each gets its own request
		// code, the current time truncated to int. FLAG_CANCEL_CURRENT replaces any existing
		// intent with the same code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	/**
	 * 创建点击通知栏通知消失的intent
	 */
	public PendingIntent createDismissIntent(Context context, UMessage msg) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBroadcast.class);
		intent.putExtra("MSG", msg.getRaw().toString());
		intent.putExtra("ACTION", 11);

		// The +1 keeps the dismiss code different from the click code even when both are created
		// in the same millisecond.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() + 1),
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}
}
