/*
 * Starts, pauses, resumes and clears audio downloads requested by intents, each identified by the
 * item's id. onStartCommand looks up the running AudioDownloader in tasks. An item whose length is
 * still 0 first goes through DownloadTask on the shared executor: it asks the server for the size,
 * preallocates the file and posts MSG_INIT, and the handler then calls startDownload back on the
 * service's thread. The probing set links those two steps, so a clear that arrives while a probe
 * is running stops the handler from starting it. Clearing deletes the database row and file and
 * broadcasts ACTION_CLEAR.
 */
package com.base.multidownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.dao.DownloadedAudioDao.DownloadedAudioItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.AudioDownloader;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.NetworkEngine;

public class DownloadService extends Service {
	/** 初始化下载 */
	public static final int MSG_INIT = 0;
	public static final String ACTION_CLEAR = "ACTION_CLEAR";
	public static final String ACTION_FINISHED = "ACTION_FINISHED";
	public static final String ACTION_UPDATE = "ACTION_UPDATE";
	public static final String ACTION_REVERSE = "ACTION_REVERSE";
	public static final String ACTION_STOP = "ACTION_STOP";
	public static final String ACTION_START = "ACTION_START";
	public static final String TAG = "DownloadService";
	/**
	 * Running downloads keyed by item id, in insertion order. Entries are added only by
	 * startDownload and removed only by a clear, so paused tasks stay here and can be resumed.
	 */
	private Map<Integer, AudioDownloader> tasks = new LinkedHashMap<Integer, AudioDownloader>();
	/** Ids whose size probe runs and was not cleared since; same thread as tasks. */
	private Set<Integer> probing = new HashSet<Integer>();
	/**
	 * Returned from onBind, so bound clients can reach this instance through getService.
	 */
	public final IBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	/**
	 * Created without a Looper argument, so messages run on the thread that builds the service,
	 * the same thread as onStartCommand; tasks and probing are therefore changed from only one
	 * thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				// The probe set info.length to the server's size before posting, so startDownload
				// receives a nonzero length.
				DownloadedAudioItem info = (DownloadedAudioItem) msg.obj;
				Logger.log(TAG, "INIT:" + info.toString());
				// 启动下载任务; a second start's probe finds the task of the first already running
				if (!probing.remove(info.id) && !tasks.containsKey(info.id)) {
					// cleared while probing: start nothing and drop the file the probe reserved
					FileUtils.delete(AppConfig.getSubscribAudioDir(NetworkEngine
							.getInstance().getUserId2().getUserName()) + info.fileName);
				} else if (!tasks.containsKey(info.id)) {
					startDownload(info);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted sticky service can be handed a null intent, and intents without extras carry
		// no item, so both are ignored.
		if (intent == null || intent.getExtras() == null)
			return super.onStartCommand(intent, flags, startId);
		// 下载信息
		DownloadedAudioItem fileInfo = (DownloadedAudioItem) intent
				.getSerializableExtra("fileInfo");
		if (fileInfo == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Null when the item was never started or is still being probed.
		AudioDownloader task = tasks.get(fileInfo.id);
		if (ACTION_CLEAR.equals(intent.getAction())) {
			// 清除文件
			if (task != null) {
				task.paused = true;
				tasks.remove(fileInfo.id);
				task.cancel();
			}

			// Runs even when no task exists, so clearing an item that never started still deletes
			// its row and file; a probe still running then starts nothing.
			probing.remove(fileInfo.id);
			deleteDownload2(fileInfo);
		} else if (ACTION_STOP.equals(intent.getAction())) {
			// With no task this does nothing, so a probe still running for this id will go on to
			// start the download.
			if (task != null) {
				task.paused = true;
				task.pause();
			}
		} else if (ACTION_START.equals(intent.getAction())) {
			if (task != null) {
				// START only wakes a paused task and leaves a running one alone, unlike REVERSE,
				// which toggles.
				if (task.paused) {
					task.paused = false;
					task.resume();
				}
			} else {
				// Length 0 means the size is unknown, so it is probed off the main thread first.
				// For example, a server reporting 1048576 bytes leads to MSG_INIT carrying length
				// 1048576, and then startDownload. A nonzero length starts the download at once.
				if (fileInfo.length == 0) {
					DownloadTask download = new DownloadTask(fileInfo);
					AudioDownloader.EXECUTOR.execute(download);
				} else {
					startDownload(fileInfo);
				}
			}
		} else if (ACTION_REVERSE.equals(intent.getAction())) {
			// 反转状态
			if (task != null) {
				if (task.paused) {
					task.paused = false;
					task.resume();
				} else {
					task.paused = true;
					task.pause();
				}
			} else {
				// Same start path as ACTION_START; only the handling of an existing task differs.
				if (fileInfo.length == 0) {
					DownloadTask download = new DownloadTask(fileInfo);
					AudioDownloader.EXECUTOR.execute(download);
				} else {
					startDownload(fileInfo);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Deletes by url, subscribe id and user, then removes the file at the current user's audio dir
	 * plus fileName. The broadcast carries no extras, so receivers learn only that some item was
	 * cleared.
	 */
	public void deleteDownload2(DownloadedAudioItem info) {
		new DownloadedAudioDao(AppConfig.APP_CONTEXT).deleteItemByUrl(
				info.url, info.subscribeId, info.userIdBase64);
		Logger.logWithArgs(TAG, "deleteDownload()", info.url);
		FileUtils.delete(AppConfig.getSubscribAudioDir(NetworkEngine
				.getInstance().getUserId2().getUserName()) + info.fileName);

		Intent intent = new Intent();
		intent.setAction(ACTION_CLEAR);
		sendBroadcast(intent);
	}

	/**
	 * The task is registered after resume so that later intents with the same id find it.
	 */
	private void startDownload(DownloadedAudioItem fInfo) {
		AudioDownloader task = new AudioDownloader(this, fInfo, 3);
		task.resume();
		tasks.put(fInfo.id, task);
	}

	/**
	 * Passed to an executor, so run executes on a pool thread and not as a started thread. The
	 * constructor runs on the caller's thread and records the id in probing before the probe can
	 * post, so a clear sent right after the start still sees it.
	 */
	class DownloadTask extends Thread {
		private DownloadedAudioItem item = null;

		public DownloadTask(DownloadedAudioItem fileInfo) {
			super();
			this.item = fileInfo;
			probing.add(fileInfo.id);
		}

		@Override
		public void run() {
			// 获得文件保存目录
			HttpURLConnection conn = null;
			RandomAccessFile randOut = null;
			try {
				URL url = new URL(item.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				// 获取文件大小
				int length = -1;
				// A non-200 reply keeps -1, and getContentLength also gives -1 when the size
				// header is absent. Either way the probe returns without posting, and no download
				// starts.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					length = conn.getContentLength();
				}
				if (length <= 0) {
					return;
				}
				// 预分配文件所占的磁盘空间
				File dir = new File(AppConfig
						.getSubscribAudioDir(NetworkEngine.getInstance()
								.getUserId2().getUserName()));
				// A plain file occupying the directory path is deleted and replaced by a
				// directory.
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					if (!dir.isDirectory()) {
						FileUtils.delete(dir);
						dir = new File(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()));
						if (!dir.exists()) {
							dir.mkdirs();
						}
					}
				}
				File file = new File(dir, item.fileName);
				// Sized to the server's length up front; "rwd" writes file content to storage
				// synchronously.
				randOut = new RandomAccessFile(file, "rwd");
				randOut.setLength(length);
				item.length = length;

				Message msgInit = Message.obtain();
				msgInit.obj = item;
				msgInit.what = MSG_INIT;
				// Starting is handed back to the handler so that only its thread changes tasks and
				// probing. An exception above skips this, and nothing starts.
				handler.sendMessage(msgInit);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (randOut != null) {
						randOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}
}
