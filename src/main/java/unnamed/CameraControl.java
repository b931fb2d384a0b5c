package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.media.camera.view.CameraContainer;
import com.media.camera.view.CameraView;

/**
 * What CameraView does with its camera: recording (stopRecord returns the video's thumbnail),
 * switching front and back, pictures, flash and zoom.
 */
public interface CameraControl {

	boolean startRecord();

	Bitmap stopRecord();

	void switchCamera();

	void takePicture(Camera.PictureCallback pictureCallback, CameraContainer.PhotoCallback photoCallback);

	CameraView.FlashMode getFlashMode();

	void setFlashMode(CameraView.FlashMode flashMode);

	int getMaxZoom();

	void setZoom(int zoom);

	int getZoom();
}
