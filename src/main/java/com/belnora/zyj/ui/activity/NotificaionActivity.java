/*
 * Shows the notification list inside NotificationHeadView and handles push messages that reach
 * this Umeng click activity. onCreate inflates the layout, and initViews adds the head view, wires
 * the return button and registers notifyObserver with EventCenter; onDestroy removes it again.
 * Incoming pushes are unwrapped from nested JSON and passed to MessageDispatcher, while event
 * 10035 refreshes the list on the UI thread. Leaving through the back key or the return button
 * opens MainActivity when ActivityUtil2.hasActivities() returns false.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.main.MainActivity;
import com.belnora.zyj.ui.page.NotificationHeadView;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.EventCenter;
import unnamed.Logger;
import unnamed.MessageDispatcher;

/** 消息通知
 *
 */
public class NotificaionActivity extends UmengNotifyClickActivity {
	private static String LOG_TAG = "NotificaionActivity";

	private NotificationHeadView headView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		setContentView(R.layout.layout_notification_list);
		initViews();
	}

	private void initViews() {
		Logger.d(LOG_TAG, "initUI()");
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.layout_left_top_return);
		headView = new NotificationHeadView(this);
		container.addView(headView);
		llLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishAndReturn();
			}
		});
		// 10035: new notification event
		EventCenter.getInstance().addListener(10035, notifyObserver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(notifyObserver);
	}
	
	// 收到推送消息
	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		MessageDispatcher.getInstance().onMessageArrived();
		String message = intent.getStringExtra("body");
		Logger.d(LOG_TAG, message);
		// Stays empty if any parse step fails, and the empty string is still handed to
		// handleNotificationJson below.
		String custom = "";
		try {
			JSONObject jsonObject = new JSONObject(message);
			String body = jsonObject.getString("body");
			Logger.d(LOG_TAG, "body", body);
			// The body field holds JSON text of its own, so it is parsed a second time: an extra
			// whose body field is the text {"custom":"x"} yields custom x.
			JSONObject jsonObject2 = new JSONObject(body);
			custom = jsonObject2.getString("custom");
			Logger.d(LOG_TAG, "custom", custom);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(LOG_TAG, e.toString());
		}
		MessageDispatcher.getInstance().handleNotificationJson(custom);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAndReturn();
	}
	
	private void finishAndReturn() {
		Logger.d(LOG_TAG, ActivityUtil2.hasActivities());
		if (!ActivityUtil2.hasActivities()) {
			startMainActivity();
		}
		finish();
	}

	private void startMainActivity() {
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtra("show.id", 2);
		// Required because the intent is started from the base context, which is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.startActivity(getBaseContext(), intent);
	}

	/**
	 * Initialised with the instance, before onCreate, so it is non-null when initViews registers
	 * it.
	 */
	private Observer notifyObserver  = new Observer() {
		
		@Override
		public void onNotify(Object sender, int mode, Object... objects) {
			if (mode == 10035) {
				Logger.d(LOG_TAG, "MODE_NEW_NOTIFICATION");
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					
					@Override
					public void run() {
						if (headView != null) {
							headView.refreshList();
						}
					}
				}));
			}
			
		}
	};

}
