package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Records the microphone as AMR-NB. Between start and stop the volume is reported about ten times
 * a second; stop hands over what was recorded as one segment (mode 1): the AMR header and the
 * frames after it, so segments of one recording can be appended behind a single header.
 */
public class AudioEncoder {

	private static final String TAG = "AudioEncoder";
	/** Mode of onEncoded: header and body of one recorded segment. */
	public static final int MODE_SEGMENT = 1;
	/** Length of the AMR-NB file header "#!AMR\n". */
	private static final int AMR_HEADER = 6;
	private static final int VOLUME_INTERVAL = 100;

	public interface EncodeListener {
		void onVolumeChanged(int amplitude);

		void onEncoded(int mode, byte[] header, byte[] body, int length, long duration, String filePath);
	}

	private static final AudioEncoder INSTANCE = new AudioEncoder();

	public static AudioEncoder getInstance() {
		return INSTANCE;
	}

	private Context context;
	private EncodeListener listener;
	private MediaRecorder recorder;
	private File segmentFile;
	private long startTime;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable volumeTask = new Runnable() {
		@Override
		public void run() {
			MediaRecorder r = recorder;
			if (r == null) {
				return;
			}
			if (listener != null) {
				try {
					listener.onVolumeChanged(r.getMaxAmplitude());
				} catch (RuntimeException e) {
					Logger.d(TAG, "volume", e.toString());
				}
			}
			handler.postDelayed(this, VOLUME_INTERVAL);
		}
	};

	private AudioEncoder() {
	}

	public void configure(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setEncodeListener(EncodeListener listener) {
		this.listener = listener;
	}

	/** Starts a new segment; does nothing while one is being recorded. */
	public synchronized void start() {
		if (recorder != null || context == null) {
			return;
		}
		segmentFile = new File(context.getCacheDir(), "segment" + System.currentTimeMillis() + ".amr");
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(segmentFile.getAbsolutePath());
			r.prepare();
			r.start();
		} catch (Exception e) {
			Logger.d(TAG, "start()", e.toString());
			r.release();
			return;
		}
		recorder = r;
		startTime = System.currentTimeMillis();
		handler.post(volumeTask);
	}

	/** Ends the segment and reports it to the listener before returning. */
	public synchronized void stop() {
		MediaRecorder r = recorder;
		if (r == null) {
			return;
		}
		recorder = null;
		handler.removeCallbacks(volumeTask);
		long duration = System.currentTimeMillis() - startTime;
		try {
			r.stop();
		} catch (RuntimeException e) {
			// Stopped right after starting: nothing was recorded
			Logger.d(TAG, "stop()", e.toString());
		}
		r.release();
		byte[] data = readFile(segmentFile);
		segmentFile.delete();
		if (listener != null && data != null && data.length > AMR_HEADER) {
			byte[] header = Arrays.copyOfRange(data, 0, AMR_HEADER);
			byte[] body = Arrays.copyOfRange(data, AMR_HEADER, data.length);
			listener.onEncoded(MODE_SEGMENT, header, body, body.length, duration, null);
		}
	}

	private static byte[] readFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return off == data.length ? data : Arrays.copyOf(data, off);
		} catch (IOException e) {
			Logger.d(TAG, "readFile()", e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.d(TAG, "readFile() close", e.toString());
				}
			}
		}
	}
}
