package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.media.camera.view.CameraContainer;
import com.media.camera.view.CameraView;

/**
 * What CameraContainer offers its page: recording, taking pictures, flash and zoom.
 */
public interface CameraOperations {

	boolean startRecord();

	void stopRecord();

	/** Starts taking a picture; the picture arrives through the container's PhotoCallback. */
	Bitmap takePhoto();

	void takePicture(Camera.PictureCallback pictureCallback, CameraContainer.PhotoCallback photoCallback);

	CameraView.FlashMode getFlashMode();

	void setFlashMode(CameraView.FlashMode flashMode);

	int getMaxZoom();

	void setZoom(int zoom);

	int getZoom();
}
