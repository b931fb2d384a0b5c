/*
 * Opens one camera chosen by facing direction, picks a preview size near 640x480 and starts the
 * preview on a TextureView. The chosen id and size are recorded in a CameraConfig that callers
 * read through getConfig. It also lends the camera to a MediaRecorder by unlocking it and takes it
 * back by locking it. isOpen requires both camera and config, but config is written only after the
 * preview has started. releaseCamera clears both fields and is also called from the camera error
 * callback.
 */
package unnamed;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

/**
 * CameraHelper takes care of opening the camera via {@link Camera} and start the preview.
 */
class CameraHelper implements CamcorderImpl.PrepareCallback {

    private static final String TAG = "CameraHelper";
    private Camera camera;
    private CameraConfig config;
    private LogCallback logger;

    CameraHelper(LogCallback logger) {
        this.logger = logger;
    }

    void openCamera(int facing, TextureView textureView)
            throws CameraNotFoundException, IOException, PreviewUnavailableException {
        // A second call while already open keeps the existing camera and ignores the new facing
        // and view.
        if (isOpen()) {
            return;
        }
        int cameraId = findCameraId(facing);
        // camera is stored before the preview is set up, so if setupPreview throws, releaseCamera
        // can still release it even though config stays null.
        Camera mycamera = Camera.open(cameraId);
        this.camera = mycamera;
        mycamera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {
                String msg;
                switch (error) {
                    case Camera.CAMERA_ERROR_EVICTED:
                        msg = "Camera.ErrorCallback.onError( CAMERA_ERROR_EVICTED )";
                        break;
                    case Camera.CAMERA_ERROR_SERVER_DIED:
                        msg = "Camera.ErrorCallback.onError( CAMERA_ERROR_SERVER_DIED )";
                        break;
                    case Camera.CAMERA_ERROR_UNKNOWN:
                        msg = "Camera.ErrorCallback.onError( CAMERA_ERROR_UNKNOWN )";
                        break;
                    default:
                        msg = "Camera.ErrorCallback.onError( code=" + error + " )";
                }
                // On any camera error the camera is released and only a log line is produced;
                // nothing reaches the caller.
                releaseCamera();
                logger.onLog(msg + "\nreleaseCamera() was invoked !!");
            }
        });
        Camera.Size size = setupPreview(mycamera, textureView);
        // config is written last, so isOpen stays false until the preview is actually running.
        this.config = new CameraConfig(cameraId, size.width, size.height);
    }

    private boolean isOpen() {
        return camera != null && config != null;
    }

    CameraConfig getConfig() {
        return config;
    }

    /**
     * 设置 Preview 的大小
     */
    private Camera.Size setupPreview(Camera camera, TextureView textureView) throws IOException, PreviewUnavailableException {
        // Parameters are applied before the preview texture is attached and startPreview is
        // called.
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> supportedVideoSizes = params.getSupportedVideoSizes();
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

        Camera.Size size = chooseVideoSize(supportedVideoSizes, supportedPreviewSizes, 640, 480);

        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);

        // Only the on-screen preview is rotated; the returned size keeps its width and height
        // unswapped.
        camera.setDisplayOrientation(90);

        // This check comes after the camera is configured, so on failure the opened camera is left
        // for the caller to release.
        if (!textureView.isAvailable()) {
            throw new PreviewUnavailableException("textureView.isAvailable()=false");
        }

        camera.setPreviewTexture(textureView.getSurfaceTexture());
        camera.startPreview();

        return size;
    }

    @Override
    public void onRecorderReady(MediaRecorder recorder) {
        try {
            // The camera must be unlocked before MediaRecorder.setCamera for the recorder to use
            // it. Failures are only printed.
            camera.unlock();
            recorder.setCamera(camera);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCameraReady() {
        try {
            camera.lock();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Locking first reclaims the camera if it was lent to a recorder, and a failed lock is ignored
     * so stopPreview and release still run. config is cleared even when there is no camera, which
     * keeps isOpen false.
     */
    void releaseCamera() {
        if (camera != null) {
            try {
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        config = null;
    }

    /**
     * 选择最合适的视频尺寸
     * <p>
     * 选择标准：
     * 1. 宽高比与目标比例相差不超过 0.1;
     * 2. 高度相差值最小；
     * 3. 不在 supportedPreviewSizes ，不选；
     */
    private Camera.Size chooseVideoSize(List<Camera.Size> supportedVideoSizes, List<Camera.Size> supportedPreviewSizes, int w, int h) {
        final double EPS = 0.1;
        Camera.Size result = null;

        double v_ratio = w / (double) h; //宽高比
        double cha; //比例差额
        int minHcha = Integer.MAX_VALUE;

        List<Camera.Size> candidateSizes = supportedVideoSizes;
        if (candidateSizes == null) {
            candidateSizes = supportedPreviewSizes;
        }

        //选高差最小的
        for (Camera.Size size : candidateSizes) {
            cha = Math.abs(size.width / (double) size.height - v_ratio);
            if (cha > EPS) {
                continue;
            }
            int hcha = Math.abs(size.height - h);
            if (hcha < minHcha) {
                if (supportedPreviewSizes.contains(size)) {
                    minHcha = hcha;
                    result = size;
                }
            }
        }

        //不成功，先随便找找哈
        if (result == null) {
            // Fallback pass takes the nearest height regardless of shape. Example: with only
            // 1280x720 and 352x288 offered, both fail the ratio test (off by 0.444 and 0.111), and
            // 352x288 wins with a height gap of 192 against 240.
            minHcha = Integer.MAX_VALUE;
            for (Camera.Size size : candidateSizes) {
                int hcha = Math.abs(size.height - h);
                if (hcha < minHcha) {
                    if (supportedPreviewSizes.contains(size)) {
                        minHcha = hcha;
                        result = size;
                    }
                }
            }
        }

        // Builds one log message listing both size lists, the target and the choice; it has no
        // effect on the result.
        StringBuilder builder = new StringBuilder();

        builder.append("Supported Video Sizes:");
        builder.append("\n");
        if (supportedVideoSizes != null) {
            for (Camera.Size size : supportedVideoSizes) {
                builder.append(size.width);
                builder.append(" x ");
                builder.append(size.height);
                builder.append(",  w/h=" + (float) size.width / size.height);
                builder.append("\n");
            }
        } else {
            builder.append("null");
            builder.append("\n");
        }

        builder.append("Supported Preview Sizes:");
        builder.append("\n");
        if (supportedPreviewSizes != null) {
            for (Camera.Size size : supportedPreviewSizes) {
                builder.append(size.width);
                builder.append(" x ");
                builder.append(size.height);
                builder.append(",  w/h=" + (float) size.width / size.height);
                builder.append("\n");
            }
        } else {
            builder.append("null");
            builder.append("\n");
        }

        builder.append("View is: ");
        builder.append(w);
        builder.append(" x ");
        builder.append(h);
        builder.append(",  w/h=" + (float) w / h);
        builder.append("\n");

        if (result != null) {
            builder.append("Chosen Video Size is: ");
            builder.append(result.width);
            builder.append(" x ");
            builder.append(result.height);
            builder.append(",  w/h=" + (float) result.width / result.height);
        } else {
            builder.append("Chosen Video Size is: ");
            builder.append("null");
        }

        log(builder.toString());

        return result;
    }

    /**
     * Returns the first index whose facing matches, so among several matching cameras the lowest
     * index is used; throws when none matches.
     */
    private static int findCameraId(int cameraFacing) throws CameraNotFoundException {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        final int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                return i;
            }
        }
        String msg;
        switch (cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                msg = "CameraInfo.CAMERA_FACING_BACK";
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                msg = "CameraInfo.CAMERA_FACING_FRONT";
                break;
            default:
                msg = "unknown";
                break;
        }
        throw new CameraNotFoundException("Camera at position " + msg + " Not Found");
    }

    private void log(String msg) {
        if (this.logger != null) {
            this.logger.onLog(msg);
        }
    }

    interface LogCallback {
        void onLog(String log);
    }

    /**
     * Holds the opened camera id and the preview size that was actually applied.
     */
    static class CameraConfig {

        final int cameraId;
        final int width;
        final int height;

        CameraConfig(int cameraId, int width, int height) {
            this.cameraId = cameraId;
            this.width = width;
            this.height = height;
        }
    }

    static class PreviewUnavailableException extends Exception {

        PreviewUnavailableException(String msg) {
            super(msg);
        }
    }

    static class CameraNotFoundException extends Exception {
        CameraNotFoundException(String msg) {
            super(msg);
        }
    }
}
