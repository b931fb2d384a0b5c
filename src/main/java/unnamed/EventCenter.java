/*
 * Turns network changes, auth results and timing broadcasts into integer event notifications for
 * observers, as a lazily created singleton Observable. Creating the instance registers a network
 * listener and an auth listener with NetworkEngine, registers a broadcast receiver for timing and
 * screen actions, and schedules two repeating alarms, so the first getInstance call needs
 * AppConfig.APP_CONTEXT already set. Network changes end in handleRevivePoint2. It runs on the
 * ThreadPool under a private lock, maps some revive types straight to events, and fires periodic
 * events once their intervals have passed, with the timestamps kept in the "freq" preferences.
 * Every notification passes null as its first argument and an Object[] payload.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.base.common.Observable;
import com.base.common.ThreadPool;
import com.belnora.zyj.model.TimingReceiver;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;

public class EventCenter extends Observable {
	/**
	 * Event ids passed to notify. Observers see only the int, so EVENT_n and REVIVE_EVENT_n with
	 * the same value (for example EVENT_1 and REVIVE_EVENT_1, both 1) arrive as the same id.
	 */
	public static final int EVENT_0 = 0;
	public static final int EVENT_1 = 1;
	public static final int EVENT_2 = 2;
	public static final int EVENT_3 = 3;
	public static final int EVENT_4 = 4;
	public static final int EVENT_5 = 5;
	public static final int EVENT_6 = 6;
	private static final String TAG = "EventCenter";

	public static class EventIds {
		
		/**
		 * Ids 10001 to 10139 for callback results; the constructor's auth listener sends 10001 to
		 * 10005, each with the payload described there.
		 */
		public static class CallbackEventIds {
			public static final int CALLBACK_10001 = 10001;
			public static final int CALLBACK_10002 = 10002;
			public static final int CALLBACK_10003 = 10003;
			public static final int CALLBACK_10004 = 10004;
			public static final int CALLBACK_10005 = 10005;
			public static final int CALLBACK_10006 = 10006;
			public static final int CALLBACK_10007 = 10007;
			public static final int CALLBACK_10008 = 10008;
			public static final int CALLBACK_10009 = 10009;
			public static final int CALLBACK_10010 = 10010;
			
			public static final int CALLBACK_10011 = 10011;
			public static final int CALLBACK_10012 = 10012;
			public static final int CALLBACK_10013 = 10013;
			public static final int CALLBACK_10014 = 10014;
			public static final int CALLBACK_10015 = 10015;
			public static final int CALLBACK_10016 = 10016;
			public static final int CALLBACK_10017 = 10017;
			public static final int CALLBACK_10018 = 10018;
			public static final int CALLBACK_10019 = 10019;
			public static final int CALLBACK_10020 = 10020;
			
			public static final int CALLBACK_10021 = 10021;
			public static final int CALLBACK_10022 = 10022;
			public static final int CALLBACK_10023 = 10023;
			public static final int CALLBACK_10024 = 10024;
			public static final int CALLBACK_10025 = 10025;
			public static final int CALLBACK_10026 = 10026;
			public static final int CALLBACK_10027 = 10027;
			public static final int CALLBACK_10028 = 10028;
			public static final int CALLBACK_10029 = 10029;
			public static final int CALLBACK_10030 = 10030;
			
			public static final int CALLBACK_10031 = 10031;
			public static final int CALLBACK_10032 = 10032;
			public static final int CALLBACK_10033 = 10033;
			public static final int CALLBACK_10034 = 10034;
			public static final int CALLBACK_10035 = 10035;
			public static final int CALLBACK_10036 = 10036;
			public static final int CALLBACK_10037 = 10037;
			public static final int CALLBACK_10038 = 10038;
			public static final int CALLBACK_10039 = 10039;
			public static final int CALLBACK_10040 = 10040;
			
			public static final int CALLBACK_10041 = 10041;
			public static final int CALLBACK_10042 = 10042;
			public static final int CALLBACK_10043 = 10043;
			public static final int CALLBACK_10044 = 10044;
			public static final int CALLBACK_10045 = 10045;
			public static final int CALLBACK_10046 = 10046;
			public static final int CALLBACK_10047 = 10047;
			public static final int CALLBACK_10048 = 10048;
			public static final int CALLBACK_10049 = 10049;
			public static final int CALLBACK_10050 = 10050;
			
			public static final int CALLBACK_10051 = 10051;
			public static final int CALLBACK_10052 = 10052;
			public static final int CALLBACK_10053 = 10053;
			public static final int CALLBACK_10054 = 10054;
			public static final int CALLBACK_10055 = 10055;
			public static final int CALLBACK_10056 = 10056;
			public static final int CALLBACK_10057 = 10057;
			public static final int CALLBACK_10058 = 10058;
			public static final int CALLBACK_10059 = 10059;
			public static final int CALLBACK_10060 = 10060;
			
			public static final int CALLBACK_10061 = 10061;
			public static final int CALLBACK_10062 = 10062;
			public static final int CALLBACK_10063 = 10063;
			public static final int CALLBACK_10064 = 10064;
			public static final int CALLBACK_10065 = 10065;
			public static final int CALLBACK_10066 = 10066;
			public static final int CALLBACK_10067 = 10067;
			public static final int CALLBACK_10068 = 10068;
			public static final int CALLBACK_10069 = 10069;
			public static final int CALLBACK_10070 = 10070;
			
			public static final int CALLBACK_10071 = 10071;
			public static final int CALLBACK_10072 = 10072;
			public static final int CALLBACK_10073 = 10073;
			public static final int CALLBACK_10074 = 10074;
			public static final int CALLBACK_10075 = 10075;
			public static final int CALLBACK_10076 = 10076;
			public static final int CALLBACK_10077 = 10077;
			public static final int CALLBACK_10078 = 10078;
			public static final int CALLBACK_10079 = 10079;
			public static final int CALLBACK_10080 = 10080;
			
			public static final int CALLBACK_10081 = 10081;
			public static final int CALLBACK_10082 = 10082;
			public static final int CALLBACK_10083 = 10083;
			public static final int CALLBACK_10084 = 10084;
			public static final int CALLBACK_10085 = 10085;
			public static final int CALLBACK_10086 = 10086;
			public static final int CALLBACK_10087 = 10087;
			public static final int CALLBACK_10088 = 10088;
			public static final int CALLBACK_10089 = 10089;
			public static final int CALLBACK_10090 = 10090;
			
			public static final int CALLBACK_10091 = 10091;
			public static final int CALLBACK_10092 = 10092;
			public static final int CALLBACK_10093 = 10093;
			public static final int CALLBACK_10094 = 10094;
			public static final int CALLBACK_10095 = 10095;
			public static final int CALLBACK_10096 = 10096;
			public static final int CALLBACK_10097 = 10097;
			public static final int CALLBACK_10098 = 10098;
			public static final int CALLBACK_10099 = 10099;
			public static final int CALLBACK_10100 = 10100;
			
			public static final int CALLBACK_10101 = 10101;
			public static final int CALLBACK_10102 = 10102;
			public static final int CALLBACK_10103 = 10103;
			public static final int CALLBACK_10104 = 10104;
			public static final int CALLBACK_10105 = 10105;
			public static final int CALLBACK_10106 = 10106;
			public static final int CALLBACK_10107 = 10107;
			public static final int CALLBACK_10108 = 10108;
			public static final int CALLBACK_10109 = 10109;
			public static final int CALLBACK_10110 = 10110;
			
			public static final int CALLBACK_10111 = 10111;
			public static final int CALLBACK_10112 = 10112;
			public static final int CALLBACK_10113 = 10113;
			public static final int CALLBACK_10114 = 10114;
			public static final int CALLBACK_10115 = 10115;
			public static final int CALLBACK_10116 = 10116;
			public static final int CALLBACK_10117 = 10117;
			public static final int CALLBACK_10118 = 10118;
			public static final int CALLBACK_10119 = 10119;
			public static final int CALLBACK_10120 = 10120;
			
			public static final int CALLBACK_10121 = 10121;
			public static final int CALLBACK_10122 = 10122;
			public static final int CALLBACK_10123 = 10123;
			public static final int CALLBACK_10124 = 10124;
			public static final int CALLBACK_10125 = 10125;
			public static final int CALLBACK_10126 = 10126;
			public static final int CALLBACK_10127 = 10127;
			public static final int CALLBACK_10128 = 10128;
			public static final int CALLBACK_10129 = 10129;
			public static final int CALLBACK_10130 = 10130;
			
			public static final int CALLBACK_10131 = 10131;
			public static final int CALLBACK_10132 = 10132;
			public static final int CALLBACK_10133 = 10133;
			public static final int CALLBACK_10134 = 10134;
			public static final int CALLBACK_10135 = 10135;
			public static final int CALLBACK_10136 = 10136;
			public static final int CALLBACK_10137 = 10137;
			public static final int CALLBACK_10138 = 10138;
			public static final int CALLBACK_10139 = 10139;
		}
	
		/**
		 * Revive types accepted by handleRevivePoint2 and ids it notifies. Types 0 and 2 to 5
		 * select a direct event, 9 to 15 are the periodic events it fires, and 16 to 18 are the
		 * events it sends for types 3 to 5.
		 */
		public static class ReviveEventIds {
			public static final int REVIVE_EVENT_0 = 0;
			public static final int REVIVE_EVENT_1 = 1;
			public static final int REVIVE_EVENT_2 = 2;
			public static final int REVIVE_EVENT_3 = 3;
			public static final int REVIVE_EVENT_4 = 4;
			public static final int REVIVE_EVENT_5 = 5;
			public static final int REVIVE_EVENT_6 = 6;
			public static final int REVIVE_EVENT_7 = 7;
			public static final int REVIVE_EVENT_8 = 8;
			public static final int REVIVE_EVENT_9 = 9;
			
			public static final int REVIVE_EVENT_10 = 10;
			public static final int REVIVE_EVENT_11 = 11;
			public static final int REVIVE_EVENT_12 = 12;
			public static final int REVIVE_EVENT_13 = 13;
			public static final int REVIVE_EVENT_14 = 14;
			public static final int REVIVE_EVENT_15 = 15;
			public static final int REVIVE_EVENT_16 = 16;
			public static final int REVIVE_EVENT_17 = 17;
			public static final int REVIVE_EVENT_18 = 18;
			
			public static final int REVIVE_EVENT_10000 = 10000;
		}
	}
	
	/**
	 * Held for the whole body of each handleRevivePoint2 task, so two concurrent tasks cannot both
	 * read the same old timestamp and fire a periodic event twice.
	 */
	private final Object lock = new Object();
	
	/**
	 * Holder idiom: the JVM creates the instance once, thread-safely, when getInstance first
	 * touches this class. All of the constructor's registrations run at that moment.
	 */
	private static class EventCenterHolder {
		public static EventCenter instance = new EventCenter();
	}

	public static EventCenter getInstance() {
		return EventCenterHolder.instance;
	}
	
	private EventCenter() {
		// Called by NetworkEngine on each network change. It always sends EVENT_2 first, then
		// exactly one of EVENT_3 or EVENT_4, then at most one type-specific event, then runs the
		// periodic checks.
		NetworkMonitor.NetworkStateListener dataListener = new NetworkMonitor.NetworkStateListener() {
			@Override
			public void onNetworkChanged(byte type, int value, int entValue, String apnDri) {
				Logger.debug(TAG, "NETWORK_TYPE", type,"ENT_VALUE",value,"APN_NAME_VALUE",entValue,"APN_NAME_DRI",apnDri);
				
				// Payload order is type, value, entValue, apnDri. EVENT_3 and EVENT_4 repeat it,
				// while the type-specific events below carry an empty array.
				EventCenter.this.notify(null, EVENT_2, new Object[]{type, value, entValue, apnDri});
				
				/*
				 * 当前是否网络可用
				 */
				if (NetworkUtil.isNetworkAvailable()) {
					EventCenter.this.notify(null, EVENT_3, new Object[]{type, value, entValue, apnDri});
				} else {
					EventCenter.this.notify(null, EVENT_4, new Object[]{type, value, entValue, apnDri});
				}
				
				/*
				 * 按网络类型进一步触发
				 */
				switch (type) {
					// Type 1 gives EVENT_6, type 2 gives the id REVIVE_EVENT_7 (7) and type 3
					// gives EVENT_5; any other type sends nothing here.
					case 1: {
						EventCenter.this.notify(null, EVENT_6, new Object[0]);
						break;
					}
					case 2: {
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_7, new Object[0]);
						break;
					}
					case 3: {
						EventCenter.this.notify(null, EVENT_5, new Object[0]);
						break;
					}
				}
				
				// REVIVE_EVENT_1 matches none of the direct branches in handleRevivePoint2, so a
				// network change only triggers the interval checks there.
				handleRevivePoint2(EventIds.ReviveEventIds.REVIVE_EVENT_1);
			}
		};
		NetworkEngine.getInstance().setDataListener(dataListener);
		
		NetworkEngine.getInstance().setAuthListener(new NetworkEngine.AuthCallback() {
			@Override
			public void onUserIdResult(int errType, int errId, String moreInfo, KRegist.KUserId kuserId) {
				// Success requires errType and errId both 0 and a non-null id. On success
				// CALLBACK_10001 carries the KUserId; otherwise CALLBACK_10002 carries errType,
				// errId and moreInfo.
				if (errType == 0 && errId == 0 && kuserId != null) {
					EventCenter.this.notify(null, EventIds.CallbackEventIds.CALLBACK_10001, new Object[]{kuserId});
				} else {
					Logger.error(TAG, "onRegistFinished()", "retCode", errType);
					EventCenter.this.notify(null, EventIds.CallbackEventIds.CALLBACK_10002, new Object[]{errType, errId, moreInfo});
				}
			}
			
			@Override
			public void onUserInfoResult(int errType, int errId, String moreInfo, KModelBase.KUserInfo kuserInfo, boolean fromCache) {
				// Here only errType and the info are checked, not errId. errType 0 with non-null
				// info sends CALLBACK_10003 with the info and the fromCache flag; anything else
				// sends CALLBACK_10004.
				if (errType == 0 && kuserInfo != null) {
					Logger.debug(TAG, "onGetUserInfoFinished()", fromCache);
					EventCenter.this.notify(null, EventIds.CallbackEventIds.CALLBACK_10003, new Object[]{kuserInfo, fromCache});
				} else {
					Logger.error(TAG, "onGetUserInfoFinished()", "retCode", errType);
					EventCenter.this.notify(null, EventIds.CallbackEventIds.CALLBACK_10004, new Object[]{errType, errId, moreInfo});
				}
			}
			
			@Override
			public void onLoginResult(boolean succ, KRegist.KUserId kuserId, int reason, String more) {
				Logger.debug(TAG, "onUnRegistFinished()", succ, more);
				
				// Only a successful login is broadcast, as CALLBACK_10005 with the KUserId; a
				// failed login sends no event.
				if (succ) {
					EventCenter.this.notify(null, EventIds.CallbackEventIds.CALLBACK_10005, new Object[]{kuserId});
				}
			}
		});
		
		// Timing broadcasts drive the periodic revive points
		IntentFilter filter = new IntentFilter();
		// TIME_TICK, SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at
		// runtime, which is why this filter is registered in code.
		filter.addAction("com.belnora.zyj.model.ACTION_MINUTE_FREQUENCY");
		filter.addAction("com.belnora.zyj.model.ACTION_HOUR_FREQUENCY");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction("android.intent.action.TIME_TICK");
		TimingReceiver receiver = new TimingReceiver();
		// From API 33 a receiver of the app's own broadcasts must say it is not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			AppConfig.APP_CONTEXT.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			AppConfig.APP_CONTEXT.registerReceiver(receiver, filter);
		}
		// These alarms send the two custom actions in the filter above. The receiver is registered
		// first so that it is in place when they go off.
		AlarmerUtil.addAlarm2(AppConfig.APP_CONTEXT, "com.belnora.zyj.model.ACTION_MINUTE_FREQUENCY", 12, 5);
		AlarmerUtil.addAlarm2(AppConfig.APP_CONTEXT, "com.belnora.zyj.model.ACTION_HOUR_FREQUENCY", 10, 1);
	}
	
	/**
	 * Queues the work on the ThreadPool and returns at once, so callers such as the network
	 * listener never wait on the lock or the preference reads. Type 0 sends EVENT_0, type 2 sends
	 * EVENT_1, and types 3 to 5 send REVIVE_EVENT_16 to 18. Other types send nothing directly, and
	 * every type then runs the interval checks.
	 */
	public void handleRevivePoint2(final int reviveType) {
		Logger.debug(TAG, "handleRevivePoint()", "reviveType", reviveType);
		
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					if (reviveType == EventIds.ReviveEventIds.REVIVE_EVENT_0) {
						EventCenter.this.notify(null, EVENT_0, new Object[0]);
					} 
					if (EventIds.ReviveEventIds.REVIVE_EVENT_2 == reviveType) {
						EventCenter.this.notify(null, EVENT_1, new Object[0]);
					}
					if (EventIds.ReviveEventIds.REVIVE_EVENT_3 == reviveType) {
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_16, new Object[0]);
					}
					if (EventIds.ReviveEventIds.REVIVE_EVENT_4 == reviveType) {
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_17, new Object[0]);
					}
					if (EventIds.ReviveEventIds.REVIVE_EVENT_5 == reviveType) {
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_18, new Object[0]);
					}
					
					// One timestamp serves all the checks, so every event that fires in this run
					// stores the same time.
					long nowTime = System.currentTimeMillis();
					
					// Fire each periodic event once its interval has elapsed since it last fired
					PrefsManager.SharedPrefsStore freqStore = PrefsManager.getInstance().getPrefs("freq");
					// Each key holds the time its event last fired. When the matching count
					// reaches its threshold, the key is rewritten to now before notifying, so the
					// next task to take the lock already sees the new time and does not fire
					// again.
					long lastTime5Minute = freqStore.getLong("5minute");
					long lastTime1Hour = freqStore.getLong("1h");
					long lastTime1 = freqStore.getLong("1d");
					long lastTime3 = freqStore.getLong("3d");
					long lastTime7 = freqStore.getLong("7d");
					long lastTime1m = freqStore.getLong("1m");
					long lastTime3m = freqStore.getLong("3m");
					
					// If minutesBetween returns 7, that meets the threshold of 5: REVIVE_EVENT_9
					// fires and "5minute" moves to now. A call whose count is 2 fires nothing and
					// leaves the key alone.
					int count5Minute = DateUtil.minutesBetween(nowTime, lastTime5Minute);
					Logger.debug(TAG, "count5Minute", count5Minute);
					if (count5Minute >= 5) {
						freqStore.putLong("5minute", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_9, new Object[0]);
					}
					
					int count1Hour = DateUtil.hoursBetween(nowTime, lastTime1Hour);
					Logger.debug(TAG, "count1Hour", count1Hour);
					if (count1Hour >= 1) {
						freqStore.putLong("1h", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_10, new Object[0]);
					}
					
					// The day-based periods are counted in hours: 24 for one day, 72 for three and
					// 168 for seven.
					int count1 = DateUtil.hoursBetween(nowTime, lastTime1);
					Logger.debug(TAG, "count1", count1);
					if (count1 >= 24) {
						freqStore.putLong("1d", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_11, new Object[0]);
					}
					
					int count3 = DateUtil.hoursBetween(nowTime, lastTime3);
					Logger.debug(TAG, "count3", count3);
					if (count3 >= 72) {
						freqStore.putLong("3d", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_12, new Object[0]);
					}
					
					int count7 = DateUtil.hoursBetween(nowTime, lastTime7);
					Logger.debug(TAG, "count7", count7);
					if (count7 >= 168) {
						freqStore.putLong("7d", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_13, new Object[0]);
					}
					
					int count1m = DateUtil.hoursBetween(nowTime, lastTime1m);
					Logger.debug(TAG, "count1m", count1m);
					// 744 is 31 × 24 hours and 2232 is 3 × 744, so the "1m" and "3m" periods are
					// fixed spans rather than calendar months.
					if (count1m >= 744) {
						freqStore.putLong("1m", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_14, new Object[0]);
					}
					
					int count3m = DateUtil.hoursBetween(nowTime, lastTime3m);
					Logger.debug(TAG, "count3m", count3m);
					if (count3m >= 2232) {
						freqStore.putLong("3m", nowTime, true);
						EventCenter.this.notify(null, EventIds.ReviveEventIds.REVIVE_EVENT_15, new Object[0]);
					}
				}
			}
		}, "handleRevivePoint"));
	}
}
