/*
 * Posts notifications described by a NotifyParams object through a single shared
 * NotificationManager. showNotification wraps the params' intent in a PendingIntent that opens an
 * activity or sends a broadcast, keyed by the notification id. It builds a plain notification when
 * none is supplied, then sets its own vibration pattern, ticker and auto-cancel. notifyNt2 and
 * cancelNt log any failure from the manager instead of passing it to the caller.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.R;

public class NotifyEngine {

	static class InstanceHolder {
		public static NotifyEngine instance = new NotifyEngine();

		private InstanceHolder() {}
	}

	public static NotifyEngine getInstance() {
		return InstanceHolder.instance;
	}

	private final String tag = "NotifyEngine";

	protected NotificationManager notificationManager;

	public static final String EXTRA_FROM_NT = "from.nt";
	public static final String EXTRA_NT_ID = "nt.id";

	private NotifyEngine() {
		notificationManager = (NotificationManager) AppConfig.APP_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotification(NotifyParams args) {
		if (args == null) {
			return;
		}

		// Without a caller intent an empty Intent is wrapped, so the PendingIntent still exists
		// but names no target.
		final Intent intent = args.intent != null ? args.intent : new Intent();
		PendingIntent pintent = null;
		switch (args.type) {
		case PendingType.ACTIVITY:
			// These extras let the opened activity tell that it came from a notification and which
			// id it had.
			intent.putExtra(EXTRA_FROM_NT, true);
			intent.putExtra(EXTRA_NT_ID, args.id);
			// args.id is also the request code. Different ids give separate PendingIntents, while
			// reusing an id with FLAG_UPDATE_CURRENT updates the existing one's extras.
			pintent = PendingIntent.getActivity(AppConfig.APP_CONTEXT, args.id, intent, args.flags);
			break;
		case PendingType.BROADCAST:
			pintent = PendingIntent.getBroadcast(AppConfig.APP_CONTEXT, args.id, intent, args.flags);
			break;
		// Any other type leaves pintent null, so the notification gets no tap action.
		default:
			break;
		}

		Notification notification = args.notification;
		if (notification == null) {
			notification = new Notification.Builder(AppConfig.APP_CONTEXT).setContentTitle(args.title).setContentText(args.text).setSmallIcon(R.drawable.icon_notify).build();
		} else {
			// A caller-built notification keeps its own title and text. Only its icon is replaced,
			// here with args.icon.
			notification.icon = args.icon;
		}
		notification.contentIntent = pintent;
		// Clearing DEFAULT_VIBRATE lets the explicit pattern below apply: start at once, vibrate
		// 100 ms, pause 200 ms, vibrate 300 ms.
		notification.defaults &= ~Notification.DEFAULT_VIBRATE;
		notification.vibrate = new long[]{0, 100, 200, 300};
		notification.tickerText = args.text;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notifyNt2(args.id, notification);
	}

	public void notifyNt2(int notifyId, Notification notification) {
		// RuntimeException, other Exception and Error are all caught and logged, so a failed post
		// never reaches showNotification's caller.
		try {
			notificationManager.notify(notifyId, notification);
		} catch (RuntimeException e) {
			Logger.log(tag, "notifyNt()", "RuntimeException: " + e.getMessage());
		} catch (Exception e) {
			Logger.log(tag, "notifyNt()", "Exception: " + e.getMessage());
		} catch (Error e) {
			Logger.log(tag, "notifyNt()", "Error: " + e.getMessage());
		}
	}

	public void cancelNt(int notifyId) {
		try {
			notificationManager.cancel(notifyId);
		} catch (RuntimeException e) {
			Logger.log(tag, "notifyNt()", "RuntimeException: " + e.getMessage());
		} catch (Exception e) {
			Logger.log(tag, "notifyNt()", "Exception: " + e.getMessage());
		} catch (Error e) {
			Logger.log(tag, "notifyNt()", "Error: " + e.getMessage());
		}
	}

	/**
	 * Defaults: id 0, empty title and text, an activity PendingIntent and FLAG_UPDATE_CURRENT.
	 */
	public static class NotifyParams {
		public int id;
		public int icon;
		public String title = "";
		public String text = "";
		public Intent intent = null;
		public int type = PendingType.ACTIVITY;
		public int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		public Notification notification = null;
	}

	public static final class PendingType {
		public static final int ACTIVITY = 1;
		public static final int BROADCAST = 2;
	}

}
