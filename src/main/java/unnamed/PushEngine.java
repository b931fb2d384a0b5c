/*
 * Sends CSPoke requests to the server. Most poke types are throttled to one every POKE_LIMIT (10)
 * minutes, using the last send time kept under "tmltpoke" in the "topic" preferences.
 */
package unnamed;

import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore;
import cyviro.core.KPush;

public class PushEngine {
	private static final String TAG = "PushEngine";
	
	private static final int POKE_LIMIT = 10;
	
	private static class PushEngineHolder {
		public static PushEngine instance = new PushEngine();
	}

	public static PushEngine getInstance() {
		return PushEngineHolder.instance;
	}
	
	private PushEngine() {
		
	}
	
	public void poke2(final KPush.EPokeType pokeType) {
		Logger.debug(TAG, "poke()", pokeType);
		
		// Login, screen on, getting Wi-Fi and entering the app list (plain or refresh) bypass the
		// limit; every other type is throttled.
		boolean needLimit = !(KPush.EPokeType.EPT_LOGIN == pokeType || KPush.EPokeType.EPT_SCREEN_ON == pokeType || KPush.EPokeType.EPT_TO_HAVE_WIFI == pokeType
				|| KPush.EPokeType.EPT_INTO_APP_LIST == pokeType || KPush.EPokeType.EPT_INTO_APP_LIST_REFRESH == pokeType);
		
		if (needLimit) {
			PrefsManager.SharedPrefsStore topicPrefs = PrefsManager.getInstance().getPrefs("topic");
			long Tl = topicPrefs.getLong("tmltpoke");
			
			// Example: if minutesBetween gives 6 since the last poke, 6 < 10 and the poke is
			// dropped without sending; at 10 or more it goes through.
			if (DateUtil.minutesBetween(System.currentTimeMillis(), Tl) < POKE_LIMIT) {
				Logger.debug(TAG, "poke() 频率限制");
				return;
			}
		}
		
		// The time is stored before sending, for every poke that reaches this line, exempt ones
		// included. An exempt poke or a failed send therefore also restarts the 10-minute window.
		PrefsManager.getInstance().getPrefs("topic").putLong("tmltpoke", System.currentTimeMillis(), true);
		KPush.CSPoke dest = KPush.CSPoke.newBuilder().setPokeType(pokeType).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSPoke, dest, false, new NetworkCallback() {
			
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String more, GeneratedMessage msg) {
				Logger.debug(TAG, "poke()", "seqNo",seqNo,"cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
				// The outcome is only logged; nothing is retried.
				if (retCode == 0 && dataRetCode == 0 && msg != null) {
					Logger.debug(TAG, "poke() 成功", pokeType);
				} else {
					Logger.error(TAG, new Object[]{"poke() failed"});
					return;
				}
			}
		});
	}
}
