/*
 * Drives the hardware camera behind a SurfaceView. Surface callbacks open the camera, attach the
 * preview, apply parameters and start the preview, while a Handler loop requests autofocus every
 * three seconds until stopFocusLoop. takePicture hands JPEG bytes to pictureCallback, which writes
 * them to a temporary file, decodes it through BitmapCacheManager, stops the loop, releases the
 * camera, rotates the bitmap by 90 degrees and reports it to the PictureListener. mZoom is shared
 * by the tap handler, the zoom methods and applyParameters, which pushes it to the camera together
 * with picture format, rotation and size. Zoom calls read camera parameters, so they need a camera
 * opened by surfaceCreated and not yet released.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.base.common.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.FileUtils;
import unnamed.AppConfig;
import unnamed.BitmapCacheManager;
import unnamed.Logger;

/**
 * SurfaceView that ties a Camera to its surface. The camera opens on surfaceCreated and is
 * released on surfaceDestroyed or after a picture is decoded. The rotated result is stored in
 * AppConfig.takenPicture.
 */
public class CameraView extends SurfaceView {

    static private final String LOGTAG = "CameraView";

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private PictureListener takingListener;
    /**
     * Zoom index sent to the camera, kept between 0 and the camera's max zoom by zoomIn and
     * zoomOut; it survives releaseCamera, so a reopened camera gets the last value on the next
     * applyParameters.
     */
    private int mZoom = 0;
    private static final int MSG_FOCUS_CIRCLE = 0;
    private static final int MSG_FOCUS_FORCE = 1;
    private boolean isFocusSuccess = false;

    /**
     * onPictureReady receives the rotated bitmap that is also stored in AppConfig.takenPicture;
     * onCameraError reports a camera that failed to open, a write that threw IOException, or a
     * picture that failed to decode.
     */
    public static interface PictureListener {
        void onPictureReady(Bitmap bm);

        void onCameraError();
    }

    /**
     * Clears the stop flag and posts the first loop message after 200 ms; each later iteration
     * reposts itself 3000 ms after it runs.
     */
    public void startFocusLoop() {
        FLAG_AFTER_STOP_FOCUS = false;
        focusHandler.sendEmptyMessageDelayed(MSG_FOCUS_CIRCLE, 200);
    }

    /**
     * Only raises the flag, so a loop message that is already queued still runs one autofocus and
     * is then not reposted.
     */
    public void stopFocusLoop() {
        FLAG_AFTER_STOP_FOCUS = true;
    }

    private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Logger.debug(LOGTAG, "onAutoFocus()", success);
            isFocusSuccess = success;
        }
    };
    private PictureCallback pictureCallback = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The previous picture is recycled before a new one is produced, so any holder of the
            // old bitmap must stop drawing it once a new capture arrives.
            if (AppConfig.takenPicture != null && ! AppConfig.takenPicture.isRecycled()) {
                Logger.debug(LOGTAG, "onPictureTaken() recycle");
                AppConfig.takenPicture.recycle();
                AppConfig.takenPicture = null;
            }
            Logger.debug(LOGTAG, "onPictureTaken()", getWidth(), getHeight());
            // The timestamp gives each capture its own file name; a file that already has that
            // name is deleted before writing.
            String filePath = AppConfig.getToUploadImageDir() + "taking" + System.currentTimeMillis() + ".jpg";
            try {
                if (FileUtils.exists(filePath)) {
                    FileUtils.delete(filePath);
                }
                boolean saveBm = FileUtils.writeBytes(new File(filePath), data);
                Logger.debug(LOGTAG, "onPictureTaken() savebm", saveBm);
                // Decoding starts only when writeBytes reports success; a false result ends the
                // callback without calling the listener.
                if (saveBm) {
                    // Decoding runs through BitmapCacheManager. The callback fires on a loader thread, so
                    // this view's state is touched off the UI thread.
                    BitmapCacheManager.getInstance().getBitmap2(0L, filePath, false, null, 0, 0, true,
                            new BitmapCacheManager.GotBitmapListener() {

                                @Override
                                public void onGotBitmapOnThread(long index, boolean onUI, int eCode,
                                        String url, String path, Bitmap bitmap) {
                                    // If decoding fails, the camera is released, the file is
                                    // deleted and the listener is told of the error.
                                    if (bitmap == null) {
                                        Logger.error(LOGTAG, "onPictureTaken() null");
                                        stopFocusLoop();
                                        releaseCamera();
                                        FileUtils.delete(filePath);
                                        if (takingListener != null) {
                                            takingListener.onCameraError();
                                        }
                                    } else {
                                        Logger.info(LOGTAG, "onPictureTaken()", "width", bitmap.getWidth(),
                                                "height", bitmap.getHeight());
                                        stopFocusLoop();
                                        releaseCamera();
                                        // Rotation runs as a ThreadPool task after the camera has
                                        // been released; the temporary file is deleted once
                                        // rotation finishes, and the listener is then called from
                                        // that same task.
                                        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                                            @Override
                                            public void run() {
                                                AppConfig.takenPicture = (rotateBitmap(bitmap));
                                                Logger.debug(LOGTAG, "onPictureTaken() del", FileUtils.delete(filePath));
                                                if (takingListener != null) {
                                                    takingListener.onPictureReady(AppConfig.takenPicture);
                                                }
                                            }
                                        }));
                                    }
                                }
                            });
                }
            } catch (IOException e) {
                // An IOException from the file work reports onCameraError but leaves the camera
                // open.
                e.printStackTrace();
                Logger.debug(LOGTAG, "onPictureTaken() e", e.toString());
                if (takingListener != null) {
                    takingListener.onCameraError();
                }
            }

        }

    };
    /**
     * MSG_FOCUS_CIRCLE drives the periodic loop, while MSG_FOCUS_FORCE asks for a single focus, as
     * sent by surfaceChanged and by taps.
     */
    private Handler focusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FOCUS_CIRCLE:
                // Dropping pending loop messages keeps a single loop running even when
                // startFocusLoop is called again while a loop message is still queued.
                focusHandler.removeMessages(MSG_FOCUS_CIRCLE);
                focusHandler.obtainMessage(MSG_FOCUS_CIRCLE);
                Logger.debug(LOGTAG, "MSG_FOCUS_CIRCLE", isFocusSuccess);
                autoFocus();
                if (!FLAG_AFTER_STOP_FOCUS) {
                    focusHandler.sendEmptyMessageDelayed(MSG_FOCUS_CIRCLE, 3000);
                }
                break;
            case MSG_FOCUS_FORCE:
                Logger.debug(LOGTAG, "MSG_FOCUS_FORCE");
                autoFocus();
                break;
            default:
                break;
            }
        }
    };
    /**
     * Set to true by stopFocusLoop and read by the handler to decide whether to repost the loop
     * message.
     */
    private boolean FLAG_AFTER_STOP_FOCUS = false;

    public CameraView(Context context) {
        super(context);
        setupCallbacks();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupCallbacks();
    }

    public void setIPictureCallback(PictureListener pictureListener) {
        this.takingListener = pictureListener;
    }

    public void takePicture() {
        if (camera != null) {
            camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Maps a fraction of the maximum zoom to an index, truncated toward zero: with a max zoom of
     * 30, 0.5 gives 15 and 0.99 gives 29. Values outside 0 to 1 are ignored.
     */
    public void setZoom(float zoomScale) {
        if (zoomScale < 0 || zoomScale > 1) {
            return;
        }
        mZoom = (int) (camera.getParameters().getMaxZoom() * zoomScale);
        applyParameters();
    }

    /**
     * Adds one step only while below the camera's max zoom, but applies parameters even when the
     * index is already at the limit.
     */
    public void zoomIn() {
        if (mZoom + 1 <= camera.getParameters().getMaxZoom()) {
            ++mZoom;
        }
        Logger.info(LOGTAG, "addZoom()", mZoom);
        applyParameters();
    }

    /**
     * Subtracts one step only while above zero, then applies parameters either way.
     */
    public void zoomOut() {
        if (mZoom - 1 >= 0) {
            --mZoom;
        }
        Logger.info(LOGTAG, "dreZoom()", mZoom);
        applyParameters();
    }

    public int getZoom() {
        return mZoom;
    }

    /**
     * A 90 degree rotation swaps the sides, so a 2048 x 1536 capture becomes 1536 x 2048; the
     * filter flag smooths the resampled pixels.
     */
    private Bitmap rotateBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        int width = origin.getWidth();
        int height = origin.getHeight();
        matrix.setRotate(90);

        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    private void setupCallbacks() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Each surface change reapplies parameters before restarting the preview and asks
                // for one focus; nothing happens when the camera failed to open in surfaceCreated.
                Logger.debug(LOGTAG, "surfaceChanged()", width, height);
                if (camera != null) {
                    applyParameters();
                    camera.startPreview();
                    focusHandler.sendEmptyMessage(MSG_FOCUS_FORCE);
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.debug(LOGTAG, "surfaceCreated()");
                try {
                    // The camera is opened, and the focus loop started, only when none is held; a
                    // camera kept across a surface recreation is just reattached to the new
                    // holder.
                    if (camera == null) {
                        camera = Camera.open();
                        startFocusLoop();
                    }
                    camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                    // On failure the camera is released and set to null so a later surfaceCreated
                    // can try to open it again.
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    Logger.error(LOGTAG, "surfaceCreated() e", e.toString());
                    if (takingListener != null) {
                        takingListener.onCameraError();
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.debug(LOGTAG, "surfaceDestroyed()");
                // Frees the camera but leaves the focus loop flag as it is; autoFocus does nothing
                // while camera is null.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }

        });

        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(LOGTAG, "onClick()");
                focusHandler.sendEmptyMessage(MSG_FOCUS_FORCE);
                // Every tap forces a focus and, while the camera is open, zooms in by one step.
                if (camera != null) {
                    zoomIn();
                }
            }

        });
    }

    public void releaseCamera() {
        // After a release, camera is null, so a repeated call or surfaceDestroyed does nothing
        // more.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void autoFocus() {
        Logger.debug(LOGTAG, "focus()");
        if (camera != null) {
            // Exceptions from autoFocus are logged and swallowed so that the focus loop keeps
            // reposting.
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                Logger.error(LOGTAG, "focus() e", e.toString());
            }
        }
    }

    private void applyParameters() {
        // Every setting is written back in one setParameters call, so each zoom change also
        // resends the picture format, rotation and picture size.
        Parameters params = camera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);

        if (params.isZoomSupported()) {
            Logger.debug(LOGTAG, "setParameters()", mZoom);
            params.setZoom(mZoom);
        }
        applyRotation(params, camera);
        setPictureSize(params);
        camera.setParameters(params);
    }

    private void applyRotation(Parameters params, Camera camera) {
        // Build.VERSION.SDK is a string and is parsed first; on API level 8 and later the preview
        // display is turned 90 degrees through setDisplayOrientation, while earlier levels set the
        // rotation parameter instead.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            setCameraOrientation(camera, 90);
        } else {
            params.setRotation(90);
        }
    }

    private void setCameraOrientation(Camera camera, int degreesCW) {
        try {
            // The method is found by reflection so the class does not link against a method that
            // older API levels lack; any failure is only logged.
            Method m = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (m != null) {
                m.invoke(camera, degreesCW);
            }
        } catch (Exception e) {
            Logger.error(LOGTAG, "setDisplayOrientation() e", e.toString());
        }
    }

    /**
     * Picks the largest size with exactly the preview's aspect ratio that is at least as large as
     * the preview on both sides, else the largest size found. A size replaces a pick only when
     * both of its sides are at least as large, so the result depends on list order. With a 640 x
     * 480 preview (ratio 1.333) and sizes 2048 x 1536, 2592 x 1456 and 320 x 240, the first sets
     * both picks, the second is wider but shorter and has another ratio, and the third is smaller
     * than the preview, so 2048 x 1536 is used.
     */
    public static void setPictureSize(Parameters params) {
        List<Size> sizes = params.getSupportedPictureSizes();
        Size maxSize = null, properSize = null;
        // 根据预览画面的比例，选择尽量大且比例接近的正常图幅
        Size previewSize = params.getPreviewSize();
        // A missing preview size gives a ratio of 0, which skips the ratio match for every entry
        // and leaves the largest size as the result.
        float expectRatio = (previewSize != null) ? (float) previewSize.width
                / (float) previewSize.height : 0;
        if (sizes != null) {
            int count = sizes.size();
            for (int i = 0; i < count; i++) {
                Size s = sizes.get(i);
                if (maxSize == null || s.width >= maxSize.width && s.height >= maxSize.height) {
                    maxSize = s;
                }
                if (expectRatio <= 0 || s.width < previewSize.width
                        || s.height < previewSize.height) {
                    continue;
                }
                float value = (float) s.width / (float) s.height;
                // Ratios are compared as exact floats, so a size whose ratio differs from the
                // preview's only by rounding does not match.
                if (value == expectRatio
                        && (properSize == null
                        || s.width >= properSize.width
                        && s.height >= properSize.height)) {
                    properSize = s;
                }
            }
            if (properSize == null) {
                properSize = maxSize;
            }
            params.setPictureSize(properSize.width, properSize.height);
        }
    }
}
