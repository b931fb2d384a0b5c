/*
 * Runs a repeating upload loop and receives two push commands for messaging. start2 registers one
 * push listener with NetworkEngine for EPC_SCGetStuff and EPC_SCReceiveMsg. It also starts a
 * main-thread Handler loop that calls uploadStuff and reschedules itself every 5000 ms while
 * running is true. stop2 unregisters both commands and clears the flag. uploadStuff sends the "st"
 * string from the "msg" preferences as CSUploadStuff and only logs the outcome.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore;
import cyviro.core.KPush;
import cyviro.model.KModelMsg;

public class MsgEngine {
	private static final String TAG = "MsgEngine";
	
	private static final int MSG_CIRCLE = 0;
	
	/**
	 * Checked only when a tick finishes. Clearing it stops rescheduling, but a tick already queued
	 * still runs once more and uploads.
	 */
	private boolean running = false;
	private Handler handler = new Handler(AppConfig.APP_CONTEXT.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CIRCLE: {
					// Drops any other queued tick first, so calling start2 while a delayed tick is
					// pending still leaves a single loop rather than two.
					handler.removeMessages(MSG_CIRCLE);
					
					onCircleTick();
					
					Logger.debug(TAG, "MSG_CIRCLE");
					
					if (running) {
						Message msg2 = handler.obtainMessage(MSG_CIRCLE);
						handler.sendMessageDelayed(msg2, 5000);
					}
					
					break;
				}
			}
		}
	};
	
	/**
	 * One instance serves both registered commands. It casts the message to the type matching
	 * cmdId, ignores any other command and always returns null.
	 */
	private NetworkEngine.PushListener pushListener = new NetworkEngine.PushListener() {
		
		@Override
		public PushResult<Long, KPush.EPushCmd, GeneratedMessage> onPush2(int errType, long seq, KPush.EPushCmd cmdId, GeneratedMessage message) {
			Logger.debug(TAG, "onRecvPush()", errType, seq, cmdId);
			switch (cmdId) {
				case EPC_SCGetStuff: {
					handleGetStuff(errType, seq, (KModelMsg.SCGetStuff)message);
					break;
				}
				case EPC_SCReceiveMsg: {
					handleReceiveMsg(errType, seq, (KModelMsg.SCReceiveMsg)message);
					break;
				}
			}
			
			return null;
		}
	};
	
	private static class MsgEngineHolder {
		public static MsgEngine instance = new MsgEngine();
	}

	public static MsgEngine getInstance() {
		return MsgEngineHolder.instance;
	}
	
	private MsgEngine() {
		
	}
	
	public void start2() {
		Logger.info(TAG, "start()");
		
		NetworkEngine.getInstance().registerPushListener(KPush.EPushCmd.EPC_SCGetStuff, this.pushListener);
		NetworkEngine.getInstance().registerPushListener(KPush.EPushCmd.EPC_SCReceiveMsg, this.pushListener);
		
		running = true;
		handler.sendEmptyMessage(MSG_CIRCLE);
	}
	
	public void stop2() {
		Logger.info(TAG, "stop()");
		
		NetworkEngine.getInstance().unregisterPushListener(KPush.EPushCmd.EPC_SCGetStuff);
		NetworkEngine.getInstance().unregisterPushListener(KPush.EPushCmd.EPC_SCReceiveMsg);
		
		running = false;
	}
	
	private void onCircleTick() {
		this.uploadStuff();
	}
	
	private void handleGetStuff(int errType, long seq, final KModelMsg.SCGetStuff message) {
		Logger.debug(TAG, "handleGetStuff()");
		
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, "handleGetStuff"));
	}
	
	private void handleReceiveMsg(int errType, long seq, final KModelMsg.SCReceiveMsg message) {
		Logger.debug(TAG, "handleReceiveMsg()");
		
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, "handleReceiveMsg"));
	}
	
	private void uploadStuff() {
		PrefsManager.SharedPrefsStore msgStore = PrefsManager.getInstance().getPrefs("msg");
		// An empty string is returned when nothing is stored under "st", and the upload is sent
		// either way.
		String st = msgStore.getString("st", "");
		Logger.info(TAG, "uploadStuff()", st);
		
		KModelMsg.CSUploadStuff dest = KModelMsg.CSUploadStuff.newBuilder().setStuff(st).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUploadStuff, dest, false, new NetworkCallback() {
			
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String more, GeneratedMessage msg) {
				Logger.debug(TAG, "uploadStuff()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
				
				// Only retCode and a non-null reply are checked; dataRetCode is logged but not
				// tested. A reply whose getSucc is false is logged as an error. Nothing is
				// retried, and the next tick sends again.
				if (retCode == 0 && msg != null) {
					KModelMsg.SCUploadStuff result = (KModelMsg.SCUploadStuff)msg;
					
					if (!result.getSucc()) {
						Logger.error(TAG, new Object[]{"uploadStuff() succ false"});
						return;
					} else {
						Logger.info(TAG, "uploadStuff() succ");
					}
				} else {
					Logger.error(TAG, new Object[]{"uploadStuff() failed"});
				}
			}
		});
	}
	
	/**
	 * Wraps the caller's callback so that a null callback is allowed; the result is forwarded
	 * unchanged.
	 */
	private void sendMsg(KModelMsg.KMsg kmsg, final NetworkCallback callback) {
		KModelMsg.CSSendMsg dest = KModelMsg.CSSendMsg.newBuilder().setMsg(kmsg).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSendMsg, dest, false, new NetworkCallback() {
			
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String more, GeneratedMessage msg) {
				if (callback != null) {
					callback.onFinish(seqNo, cmdId, retCode, dataRetCode, more, msg);
				}
			}
		});
	}
	
	private void handleIncomingMsg(KModelMsg.KMsg kmsg) {
		
	}
	
	private void handleOutgoingMsg(KModelMsg.KMsg kmsg) {
		
	}
}
