/*
 * Sets up push through the Umeng PushAgent and forwards analytics session calls to MobclickAgent.
 * init configures notification handling, a custom layout for builder_id 1, the click handler and
 * the intent service, then registers the device. On success the token is kept in deviceToken and
 * NetworkEngine.updateRegistDevice2 is called. onResume3 and onPause3 only log and forward to
 * MobclickAgent.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.belnora.zyj.R;
import com.base.push.UmengNotificationService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmengEngine {
	private static final String TAG = "UmengEngine";
	
	private static class UmengEngineHolder {
		public static UmengEngine instance = new UmengEngine();
	}

	public static UmengEngine getInstance() {
		return UmengEngineHolder.instance;
	}
	
	/**
	 * Empty until registration succeeds. getDeviceToken returns whatever is stored, so a read
	 * before onSuccess gets the empty string.
	 */
	private String deviceToken = "";
	
	private UmengEngine() {
		
	}
	
	public void init(Context context) {
		this.registerPush(context);
	}
	
	private void registerPush(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.setDisplayNotificationNumber(3);
		
		mPushAgent.setMessageHandler(new UmengMessageHandler() {
			
			@Override
			public void dealWithNotificationMessage(Context context, UMessage msg) {
				Logger.debug(TAG, "dealWithNotificationMessage()");
				
				// The superclass handles the notification first; only then is msg.custom handed to
				// MessageDispatcher.
				super.dealWithNotificationMessage(context, msg);
				
				MessageDispatcher.getInstance().handleNotificationJson(msg.custom);
			}
			
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Custom messages are only logged; nothing is shown or dispatched.
				Logger.debug(TAG, "dealWithCustomMessage()");
			}
			
			/**
			 * 通知栏样式
			 */
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Logger.debug(TAG, "getNotification()");
				
				/**
				 * 定制通知栏样式
				 */
				switch (msg.builder_id) {
					// builder_id 1 fills the custom layout with the message title, text and icons.
					// The small icon is set both in the view and on the builder, and the
					// notification cancels itself when tapped.
					case 1:
						Notification.Builder builder = new Notification.Builder(context);
						RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.item_notify_umeng_view);
						myNotificationView.setTextViewText(R.id.notification_title, msg.title);
						myNotificationView.setTextViewText(R.id.notification_text, msg.text);
						myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
						myNotificationView.setImageViewResource(R.id.notification_small_icon,
								getSmallIconId(context, msg));
						builder.setContent(myNotificationView).setSmallIcon(getSmallIconId(context, msg))
								.setTicker(msg.ticker).setAutoCancel(true);
						return builder.getNotification();
					default:
						// 其他builder_id使用默认样式
						return super.getNotification(context, msg);
				}
			}
		});
		
		mPushAgent.setNotificationClickHandler(new NotificationClickHandler());
		mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);
		
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				Logger.debug(TAG, "onSuccess()", deviceToken);
				
				// Stored before updateRegistDevice2 runs, so a read through getDeviceToken during
				// that call already sees the new token.
				UmengEngine.this.deviceToken = deviceToken;
				NetworkEngine.getInstance().updateRegistDevice2();
			}
			
			@Override
			public void onFailure(String s, String s1) {
				// Failure is only logged and deviceToken keeps its previous value; nothing here
				// retries registration.
				Logger.debug(TAG, "onFailure()", s, s1);
			}
		});
	}
	
	public String getDeviceToken() {
		return this.deviceToken;
	}
	
	/**
	 * MobclickAgent counts sessions from paired calls, so onResume3 and onPause3 belong together
	 * in an activity's onResume and onPause.
	 */
	public void onResume3(Context context) {
		Logger.info(TAG, "onResume()");
		
		MobclickAgent.onResume(context);
	}
	
	public void onPause3(Context context) {
		Logger.info(TAG, "onPause()");
		
		MobclickAgent.onPause(context);
	}
}
