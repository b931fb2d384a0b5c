/*
 * Splits one audio file into threadCount byte ranges and fetches them in parallel on a shared
 * pool, with each worker writing its range at that range's offset in one file. The per-range
 * counts in done survive pause and resume, so a resumed run asks each range only for the bytes it
 * still lacks. Every resume, pause or cancel takes a new run number, and workers and callbacks
 * that carry an older number do nothing more. Progress, completion and failure come back through
 * synchronized methods, which keep done, running and the saved item consistent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.base.multidownload.service.DownloadService;
import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.dao.DownloadedAudioDao.DownloadedAudioItem;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one audio item in threadCount byte ranges into the user's audio folder. The row in
 * DownloadedAudioDao follows the state (status 1 downloading, 2 paused; finished when done), and
 * DownloadService's actions are broadcast: ACTION_START/ACTION_STOP/ACTION_FINISHED/ACTION_UPDATE carry
 * the item as "fileInfo", ACTION_UPDATE also the percent done as "finished" and the item id as "id".
 */
public class AudioDownloader {

	/**
	 * A cached pool that every downloader shares: it creates threads as ranges start and reuses
	 * idle ones, so a run needs no thread of its own.
	 */
	public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final String TAG = "AudioDownloader";

	/** Set by DownloadService before it calls pause() or resume(). */
	public volatile boolean paused;

	private final Context context;
	private final DownloadedAudioItem item;
	private final int threadCount;
	/** Bytes done in each range; kept across pause and resume. */
	private final long[] done;
	/** Bumped by every resume, pause and cancel, so workers of an older run stop. */
	private volatile int run;
	/**
	 * Workers of the current run that have not reported done yet; rangeDone counts it down, and
	 * finish runs when it reaches zero. It is read and written only under the object lock.
	 */
	private int running;
	/**
	 * Starts at -1 so that the first progress call broadcasts even when it works out to 0%.
	 */
	private int lastPercent = -1;

	public AudioDownloader(Context context, DownloadedAudioItem item, int threadCount) {
		this.context = context;
		this.item = item;
		// At least one range, so the block division in resume never divides by zero and done
		// always has a slot.
		this.threadCount = Math.max(1, threadCount);
		this.done = new long[this.threadCount];
	}

	public synchronized void resume() {
		// A new run number makes a worker left from an earlier run stop at its next read and makes
		// its callbacks return early.
		final int myRun = ++run;
		item.status = 1;
		save();
		broadcast(DownloadService.ACTION_START);
		File dir = new File(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File file = new File(dir, item.fileName);
		// Example: a length of 1000 with 3 threads gives a block of 333 and the ranges 0-332,
		// 333-665 and 666-999; the last range takes the remainder.
		long block = item.length / threadCount;
		// Every worker's rangeDone needs the lock that resume holds, so running is fully counted
		// before any worker can count it down.
		running = 0;
		for (int i = 0; i < threadCount; i++) {
			final int index = i;
			final long start = block * i;
			final long end = (i == threadCount - 1) ? item.length - 1 : start + block - 1;
			// A range whose done bytes reach past its end is complete and is skipped. Example:
			// range 0-332 with 333 done gives 333 > 332. With a length of 0 the only range is 0 to
			// -1, so it is skipped too.
			if (start + done[i] > end) {
				continue;
			}
			running++;
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					download(myRun, index, start, end, file);
				}
			});
		}
		// When every range was already complete, no worker will call rangeDone, so the download is
		// finished here.
		if (running == 0) {
			finish();
		}
	}

	public synchronized void pause() {
		// Only the run number changes; done keeps its counts, so a later resume continues each
		// range where it stopped.
		run++;
		item.status = 2;
		save();
		broadcast(DownloadService.ACTION_STOP);
	}

	public synchronized void cancel() {
		// Stops the workers as pause does, but it leaves the status, the database row and the
		// broadcasts untouched.
		run++;
	}

	private void download(int myRun, int index, long start, long end, File file) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			// Resumes the range after the bytes that earlier runs already wrote.
			long from = start + done[index];
			conn = (HttpURLConnection) new URL(item.url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// HTTP byte ranges include both ends. Example: bytes=100-199 asks for 100 bytes.
			conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
				Logger.d(TAG, "download()", item.url, code);
				rangeFailed(myRun);
				return;
			}
			in = conn.getInputStream();
			// A server that ignores Range sends the whole file: skip to this range's start
			if (code == HttpURLConnection.HTTP_OK) {
				// skip may return fewer bytes than asked, so the loop keeps skipping until it
				// reaches from.
				long skip = from;
				while (skip > 0) {
					long n = in.skip(skip);
					if (n <= 0) {
						return;
					}
					skip -= n;
				}
			}
			// Each worker opens its own handle and seeks to its own offset, so ranges write into
			// the one file side by side; "rwd" writes content straight through to the device.
			out = new RandomAccessFile(file, "rwd");
			out.seek(from);
			byte[] buf = new byte[8 * 1024];
			// Both ends are included. Example: from 100 and end 199 leave 100 bytes.
			long left = end - from + 1;
			int n;
			// A read never asks for more than left, so a 200 answer carrying the whole file still
			// stops at this range's end.
			while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) != -1) {
				// This is checked after each read and before the write, so bytes read after a
				// pause are dropped uncounted and are requested again on resume.
				if (paused || run != myRun) {
					return;
				}
				out.write(buf, 0, n);
				left -= n;
				// Counted only after the write, so done never claims bytes that are not in the
				// file.
				progress(myRun, index, n);
			}
			rangeDone(myRun);
		} catch (Exception e) {
			Logger.d(TAG, "download()", e.toString());
			rangeFailed(myRun);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				Logger.d(TAG, "download() close", e.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Synchronized, so updates from parallel workers to done and lastPercent don't interleave.
	 * Example: 333 of 1000 bytes gives 33, and the broadcast goes out only when the percent
	 * changes.
	 */
	private synchronized void progress(int myRun, int index, int n) {
		if (run != myRun) {
			return;
		}
		done[index] += n;
		long total = 0;
		for (long d : done) {
			total += d;
		}
		int percent = item.length > 0 ? (int) (total * 100 / item.length) : 0;
		if (percent != lastPercent) {
			lastPercent = percent;
			item.progress = percent;
			Intent intent = new Intent(DownloadService.ACTION_UPDATE);
			intent.putExtra("finished", (long) percent);
			intent.putExtra("id", item.id);
			intent.putExtra("fileInfo", item);
			context.sendBroadcast(intent);
		}
	}

	private synchronized void rangeDone(int myRun) {
		// A stale run's report is ignored, so a paused run's leftover workers cannot finish a
		// later run.
		if (run == myRun && --running == 0) {
			finish();
		}
	}

	/**
	 * A failed range sets paused so that the run's other workers stop too; pause also marks the
	 * item paused, saves it and broadcasts the stop. The lock is reentrant, so calling pause from
	 * here is allowed.
	 */
	private synchronized void rangeFailed(int myRun) {
		if (run == myRun) {
			paused = true;
			pause();
		}
	}

	/**
	 * Runs under the lock through resume or rangeDone.
	 */
	private void finish() {
		item.finished = true;
		item.progress = 100;
		save();
		broadcast(DownloadService.ACTION_FINISHED);
	}

	private void save() {
		// Writes the item's current state through replaceItem2 with a fresh DAO on each call.
		new DownloadedAudioDao(context).replaceItem2(item);
	}

	private void broadcast(String action) {
		Intent intent = new Intent(action);
		intent.putExtra("fileInfo", item);
		context.sendBroadcast(intent);
	}
}
