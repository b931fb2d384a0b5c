/*
 * Declares a camcorder contract. A caller sets a TextureView preview and a listener, starts and
 * stops recording, reads the output file, then releases. The listener gets a start event, a finish
 * event with a video path and command string, or an error.
 */
package com.tencent.cloud.cameralib;

import android.view.TextureView;

import java.io.File;

public interface ICamcorder {

	void startRecording();

	void stopRecording();

	void setListener(CamcorderListener listener);

	void setPreview(TextureView textureView);

	void release();

	File getOutputFile();

	interface CamcorderListener {
		void onStart();

		void onFinish(String idVideoPath, String command);

		void onError(Exception E);
	}

	public class PrepareCameraTimeoutException extends Exception {
		public PrepareCameraTimeoutException(String message) {
			super(message);
		}
	}

	public class PrepareRecorderTimeoutException extends Exception {
		public PrepareRecorderTimeoutException(String message) {
			super(message);
		}
	}

}
