/*
 * Shows a live camera preview in a SurfaceView through the android.hardware.Camera API, and adds
 * video recording, still capture, tap-to-focus, flash, zoom and front/back switching. The surface
 * callback drives the lifecycle. Creation opens the camera if needed, applies sizes, flash, zoom
 * and an orientation listener through configureParameters, then starts the preview; destruction
 * stops any recording and releases the camera. Recording lends the camera to a MediaRecorder and
 * keeps the earlier parameters in cameraParameters, which stopRecord uses to reconnect, restore
 * the preview and save a JPEG thumbnail of the clip. The orientation listener buckets device
 * rotation into orientation and recomputes from, the shooting direction returned by
 * getFromWitchNow. The camera, recorder, flash mode, zoom and focus flag are plain fields shared
 * by all of these paths.
 */
package com.media.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CameraControl;
import unnamed.FileUtils;
import unnamed.ToastUtil;
import unnamed.Logger;

/**
 * The view's own holder is the preview target; a camera is opened eagerly in each constructor and
 * opened again on surface creation if it was released in between.
 */
public class CameraView extends SurfaceView implements CameraControl {
    public static final String TAG = "CameraView";

    /***********************************************************************************************
     *  构造和初始化
     **********************************************************************************************/
    public CameraView(Context context) {
        super(context);
        // Field initializers, including surfaceCallback, run right after super() returns, so the
        // callback already exists when it is registered here.
        this.getHolder().addCallback(surfaceCallback);
        // Opens the back camera at once, because useFrontCamera already holds its initializer
        // value false; no listener can be set yet, so surfaceCreated reports this open later.
        openCamera2();

        useFrontCamera = false;
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getHolder().addCallback(surfaceCallback);
        // Same eager open as the one-argument constructor; this two-argument form is the one
        // layout inflation calls.
        openCamera2();

        useFrontCamera = false;
    }

    /**
     * Null whenever no camera is held: before a successful open, after a failed one and after
     * surfaceDestroyed releases it; most methods return early on null.
     */
    private Camera camera;  //Camera对象
    /**
     * Non-null only while a recording is active, which is what isRecording() tests.
     */
    private MediaRecorder recorder;  //录像
    /**
     * Parameters captured just before the camera is handed to the recorder; non-null means
     * stopRecord still has a restore pending, and setZoom writes into this object while it is set.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Tap point, in view pixels, of the last focus request that got past the null and busy checks.
     */
    private Point lastFocusPoint;

    private OnCameraListener listener;  //相机状态监听器

    /**
     * Remembered choice that configureParameters applies again after every open, so it carries
     * across camera switches.
     */
    private FlashMode flashMode = FlashMode.ON;  //当前闪光模式
    /**
     * Last zoom index applied successfully, replayed by configureParameters after each open.
     */
    private int zoom = 0; //当前相机焦距
    /**
     * Device rotation bucketed to 0, 90, 180 or 270 by the orientation listener; the input to
     * updateCameraOrientation2.
     */
    private int orientation = 0;
    /**
     * Absolute path of the clip being or last recorded; saveThumbnail reads it and clears it when
     * no frame can be read.
     */
    private String videoPath = null;
    /**
     * Replaced on each configureParameters call and disabled on surface destruction.
     */
    private OrientationEventListener orientationEventListener;

    private SurfaceHolder.Callback surfaceCallback =  new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Anything thrown while opening is shown as a toast; success is judged afterwards only
            // by whether camera is set.
            try {
                if (camera == null) {
                    openCamera2();
                } else if (listener != null) {
                    // A camera opened in the constructor, before any listener was set, is reported here.
                    listener.onCameraOpened();
                }
            } catch (Exception e) {
                ToastUtil.show(getContext(), "相机初始化失败");
                Logger.e(TAG, "surfaceCreated()", e.getMessage());
            }

            // Without a camera there is nothing to configure or preview, so the listener gets the
            // failure and setup stops.
            if (camera == null) {
                if (listener != null) listener.onCameraOpenFailed();
                return;
            }

            try {
                // configureParameters catches its own errors, so this catch only sees what escapes
                // it; the preview below is started either way.
                configureParameters();
            } catch (Exception e) {
                ToastUtil.show(getContext(), "相机设置失败");
                Logger.e(TAG, "surfaceCreated()", e.getMessage());
            }

            try {
                // The holder has to be attached before startPreview, or the preview has nowhere to
                // draw.
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (Exception e) {
                ToastUtil.show(getContext(), "相机预览失败");
                Logger.e(TAG, "surfaceCreated()", e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // stopRecord needs the camera still open to reconnect and restore it, so it runs
            // before the release below.
            stopRecord();
            // Rotation updates stop with the camera; the next surfaceCreated enables a fresh
            // listener through configureParameters.
            if (orientationEventListener != null) orientationEventListener.disable();

            if (camera != null) {
                // Nulling camera after release makes later calls see no camera, and makes
                // surfaceCreated open a new one.
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Size or format changes only refresh the display orientation and the shooting
            // direction; the preview size stays as chosen at creation.
            updateCameraOrientation2();
        }
    };

    /***********************************************************************************************
     *  自定义接口
     **********************************************************************************************/
    public interface OnCameraListener {
        void onCameraOpened(); // 相机启动
        void onCameraOpenFailed(); // 相机启动失败
    }

    /**
     * Only stores the listener; a camera already opened by the constructor is reported on the next
     * surfaceCreated.
     */
    public void setIOnCamera(OnCameraListener l) {
        listener = l;
    }

    /**
     * setFlashMode maps each value to a Camera.Parameters flash string; TORCH keeps the light on
     * continuously.
     */
    public enum FlashMode { ON, OFF, AUTO, TORCH };

    /***********************************************************************************************
     *  当前拍摄方向，取值为DIRECTION_*
     **********************************************************************************************/
    private int from = 1;

    /**
     * from starts at DIRECTION_90 until updateCameraOrientation2 first runs; that method shows how
     * each device rotation maps to a value.
     */
    public int getFromWitchNow() {
        return from;
    }

    /***********************************************************************************************
     *  录像和截图，摄像头前后切换
     **********************************************************************************************/
    protected boolean isRecording() {
        // True from a successful startRecord until stopRecord; a failed start also leaves it
        // false.
        return recorder != null;
    }

    @Override
    public boolean startRecord() {
        // START CHECK
        if (camera == null) {
            // A camera released by surfaceDestroyed is reopened here, though without configuring
            // parameters or starting a preview.
            openCamera2();
        }

        if (camera == null) { return false; }

        // START RECORDING
        if (recorder == null) {
            // A recorder left from an earlier start without a stop is reused, and reset returns it
            // to its initial state so its sources can be set again.
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }

        // Read while the camera is still locked to this process, so the preview settings can be
        // put back after recording.
        cameraParameters = camera.getParameters();
        try {
            // The camera has to be unlocked before MediaRecorder can use it, and setCamera has to
            // come before the sources are set.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // setProfile must come after both source calls, because it sets the output format and
            // the encoders for those sources.
            CamcorderProfile p = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            recorder.setProfile(p);
            // The hint assumes portrait whatever the device orientation: 90 for the back camera,
            // the sensor orientation for the front camera.
            int hint = 90;
            if (useFrontCamera) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
                    Camera.getCameraInfo(camIdx, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        hint = info.orientation;
                        break;
                    }
                }
            }
            // Example: a front sensor reporting 270 gives a hint of 270; when no front camera is
            // found the hint stays 90.
            recorder.setOrientationHint(hint);

            // 3：视频存储目录
            String videoDir = FileUtils.getStorageDir(getContext(), 3, "test");
            File videoDirFile = new File(videoDir);
            // If the directory still cannot be made, prepare fails and the catch below undoes the
            // setup.
            if (!videoDirFile.exists()) videoDirFile.mkdirs();

            // The .3gp ending is what saveThumbnail replaces to name the matching JPEG.
            String videoName = "video" + FileUtils.getTimeStampName(".3gp");
            videoPath = videoDir + File.separator + videoName;
            File videoFile = new File(videoPath);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            // prepare must follow every setter above; start then begins writing to the output
            // file.
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            // The recorder is released and the camera locked again, so isRecording() reports
            // false.
            recorder.release();
            recorder = null;
            cameraParameters = null;
            camera.lock();
            return false;
        }
    }

    @Override
    public Bitmap stopRecord() {
        // Returns null when nothing was recording, when no frame could be read or when saving the
        // JPEG failed.
        Bitmap thumbnailBitmap = null;
        try {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // Stopping before any frame is written fails; the recorder is still released.
                    Logger.e(TAG, "stopRecord()", e.toString());
                }
                // reset and release free the recorder even after a failed stop; nulling it makes
                // isRecording() false.
                recorder.reset();
                recorder.release();
                recorder = null;
                try {
                    // Read only after the recorder is released, so the clip file is already
                    // closed.
                    thumbnailBitmap = saveThumbnail();
                } catch (IOException e) {
                    Logger.e(TAG, "stopRecord() saveThumbnail", e.toString());
                }
            }

            // START RESTORE
            if (cameraParameters != null && camera != null) {
                // reconnect takes the camera back after the recorder used it; the preview then
                // restarts with the parameters saved in startRecord.
                camera.reconnect();
                camera.stopPreview();
                camera.setParameters(cameraParameters);
                camera.startPreview();
                // Cleared so that a second stopRecord, such as the one from surfaceDestroyed, does
                // not restore again.
                cameraParameters = null;
            }
        } catch (IOException e) {
            // A failed reconnect leaves the camera unusable, so the saved parameters are dropped.
            cameraParameters = null;
            Logger.e(TAG, "stopRecord()", e.toString());
        }
        return thumbnailBitmap;
    }

    /***
     * 利用mediaDataRetriever保存缩略图
     * @throws IOException
     */
    private Bitmap saveThumbnail() throws IOException {
        // Null when nothing has been recorded yet, or when an earlier frame read failed and
        // cleared the path.
        if (videoPath == null) return null;

        Bitmap bitmap = extractFrame(videoPath);
        if (bitmap == null) {
            videoPath = null;
            return null;
        }

        // 2：图片存储目录
        String imagePath = FileUtils.getStorageDir(getContext(), 2, "test");
        File imageDir = new File(imagePath);

        if (!imageDir.exists()) imageDir.mkdirs();
        File videoFile = new File(videoPath);
        // Example: the clip name video plus a timestamp plus .3gp becomes the same name with jpg
        // in place of 3gp, placed in the image directory.
        File myCaptureFile = new File(imageDir + File.separator + videoFile.getName().replace("3gp", "jpg"));

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // Quality 100 is the JPEG maximum; the bitmap itself is returned unchanged for the
            // caller to show.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            // Closing in finally frees the file even if compress or flush throws; the IOException
            // still reaches stopRecord.
            bos.close();
        }

        return bitmap;
    }

    // 取视频最后一帧，并按视图的宽高比缩放
    public Bitmap extractFrame(String videoPath) {
        Bitmap bitmap;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // A negative time makes the retriever ignore the position and return any frame it
            // considers representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            bitmap = null;
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            bitmap = null;
            ex.printStackTrace();
        } finally {
            try {
                // release runs whether or not reading succeeded; its own failure is only printed.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        Logger.i(TAG, "bitmap:" + bitmapW + " " + bitmapH);

        int screenW = this.getWidth();
        int screenH = this.getHeight();

        Logger.i(TAG, "parent:" + screenW + " " + screenH);

        // Example: a 480x640 frame in a 1080x1920 view gives ratios 0.444 and 0.333; the smaller
        // one yields 360x640, so the whole frame is resized to the view's aspect ratio at that
        // scale, not cropped.
        float ratio = Math.min((float) bitmapW / screenW, (float) bitmapH / screenH);
        Logger.i(TAG, "" + ratio);

        int newW = Math.round(ratio * screenW);
        int newH = Math.round(ratio * screenH);
        Logger.i(TAG, "parent:" + newW + " " + newH);

        bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        return bitmap;
    }

    /**
     * Read by openCamera2, startRecord, the orientation code and the tap-area mapping; only
     * switchCamera toggles it.
     */
    private boolean useFrontCamera = false; // 当前是否正在使用前置摄像头
    public boolean isFrontCamera() {
        return useFrontCamera;
    }

    @Override
    public void switchCamera() {
        // The flag flips before the open, so if the other side fails to open, camera is null and
        // the flag still names the side that failed.
        useFrontCamera = !useFrontCamera;

        openCamera2();

        if (camera != null) {
            // The surface already exists, so this repeats the parameter, orientation and preview
            // steps of surfaceCreated for the new camera.
            configureParameters();
            updateCameraOrientation2();
            //重新启动相机预览
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***********************************************************************************************
     *  摄像头打开和检验
     **********************************************************************************************/
    private boolean openCamera2() {
        // Whatever camera is held is released before opening, so switching sides never keeps two
        // cameras open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if (useFrontCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The first front-facing index wins; with none, camera stays null yet the method still
            // returns true, so callers test camera and not the result.
            for(int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
                Camera.getCameraInfo(camIdx, info);
                if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        camera = Camera.open(camIdx);
                    } catch (Exception e) {
                        camera = null;
                        return false;
                    }
                    break;
                }
            }
        } else {
            try {
                // open() with no id takes the first back-facing camera, and returns null rather
                // than throwing when there is none.
                camera = Camera.open(); //尝试打开后置摄像头
            } catch (Exception e) {
                camera = null;
                Logger.e(TAG, "openCamera()", e.toString());
                return false;
            }
        }

        // The listener hears of an open only if it was set before this call; the constructor's
        // open is reported later by surfaceCreated.
        if (listener != null && camera != null) listener.onCameraOpened();

        logCameraCapabilities();
        return true;
    }

    private void logCameraCapabilities() {
        // Only logs; nothing here changes the camera or any field.
        if (camera == null) return;

        Camera.Parameters params = camera.getParameters();
        if (params == null) return;

        // 输出摄像头的参数
        List<String> supportedAntibanding = params.getSupportedAntibanding();
        if (supportedAntibanding != null) {
            for (String sa : supportedAntibanding) {
                Logger.i(TAG, "check() 支持Antibanding", sa);
            }
        }

        List<String> supportedColorEffect = params.getSupportedColorEffects();
        if (supportedColorEffect != null) {
            for (String sce : supportedColorEffect) {
                Logger.i(TAG, "check() 支持颜色效果", sce);
            }
        }

        List<String> supportedFlashMode = params.getSupportedFlashModes();
        if (supportedFlashMode != null) {
            for (String sfm : supportedFlashMode) {
                Logger.i(TAG, "check() 支持闪光模式", sfm);
            }
        }

        List<String> supportedFocusMode = params.getSupportedFocusModes();
        if (supportedFocusMode != null) {
            for (String sfm: supportedFocusMode) {
                Logger.i(TAG, "check() 支持对焦模式", sfm);
            }
        }

        List<String> supportedWhiteBalance = params.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            for (String swb : supportedWhiteBalance) {
                Logger.i(TAG, "check() 支持白平衡", swb);
            }
        }

        List<Camera.Size> supportedJPEGThumbnailSizes = params.getSupportedJpegThumbnailSizes();
        if (supportedJPEGThumbnailSizes != null) {
            for (Camera.Size s : supportedJPEGThumbnailSizes) {
                Logger.i(TAG, "check() 支持图片缩略图大小", s.width, s.height);
            }
        }

        List<Integer> supportedPictureFormats = params.getSupportedPictureFormats();
        if (supportedPictureFormats != null) {
            for (Integer f : supportedPictureFormats) {
                Logger.i(TAG, "check() 支持相片格式", f);
            }
        }

        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        if (supportedPictureSizes != null) {
            for (Camera.Size s : supportedPictureSizes) {
                // The third value is the width-to-height ratio, e.g. about 1.778 for 1920x1080,
                // the same kind of value choosePreviewSize compares.
                Logger.i(TAG, "check() 支持图片输出大小", s.width, s.height, s.width / (float) s.height);
            }
        }

        List<Integer> supportedPreviewFormats = params.getSupportedPreviewFormats();
        if (supportedPreviewFormats != null) {
            for (Integer f : supportedPreviewFormats) {
                Logger.i(TAG, "check() 支持图片预览格式", f);
            }
        }

        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        if (supportedPreviewSizes != null) {
            for (Camera.Size s : supportedPreviewSizes) {
                Logger.i(TAG, "check() 支持预览大小", s.width, s.height, s.width / (float) s.height);
            }
        }

        List<String> supportedScreenModes = params.getSupportedSceneModes();
        if (supportedScreenModes != null) {
            for (String m : supportedScreenModes) {
                Logger.i(TAG, "check() 支持屏幕模式", m);
            }
        }

        //获取曝光补偿的最小值、最大值和当前值
        int maxBc = params.getMinExposureCompensation();
        int maxEc = params.getMaxExposureCompensation();
        int ec = params.getExposureCompensation();
        // The first of these three logs is the minimum compensation, the value read into maxBc.
        Logger.i(TAG, "check() 最小曝光补偿", maxBc);
        Logger.i(TAG, "check() 最大曝光补偿", maxEc);
        Logger.i(TAG, "check() 当前曝光补偿", ec);
    }
    /***********************************************************************************************
     *  摄像头闪光灯和对焦
     **********************************************************************************************/
    @Override
    public FlashMode getFlashMode () { return flashMode; }

    @Override
    public void setFlashMode(FlashMode fm) {
        // Returns before storing the mode when no camera is held.
        if (camera == null) return;

        // Stored before the support check, so an unsupported choice is still remembered and tried
        // again on the next open.
        this.flashMode = fm;

        Camera.Parameters params = camera.getParameters();
        String flashMode = Camera.Parameters.FLASH_MODE_OFF;
        switch (fm) {
            case ON:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;

            case AUTO:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;

            case TORCH:
                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                break;

            case OFF:
            default:
                break;
        }

        List<String> supportedFlashModes = params.getSupportedFlashModes();
        // A camera without this mode, or one reporting no flash modes, keeps its current flash
        // mode.
        if (supportedFlashModes == null || !supportedFlashModes.contains(flashMode)) return;

        params.setFlashMode(flashMode);
        camera.setParameters(params);
    }

    @Override
    public void takePicture(Camera.PictureCallback jpegHandler, CameraContainer.PhotoCallback phoneHandler) {
        try{
            // Only the JPEG callback is passed, not shutter or raw. The platform stops the preview
            // after a picture, and it stays stopped until startPreview is called again.
            camera.takePicture(null, null, jpegHandler);

        } catch(Exception e) {
            // A call with no camera, or one made while no preview is running, fails here and is
            // only logged.
            Logger.e(TAG, "takePicture()", e.toString());
        }
    }

    public Point getLastFocusPoint() {
        return lastFocusPoint;
    }

    /**
     * Set before autoFocus and cleared only on a failure below or by clearFocusing, so the focus
     * callback side must call clearFocusing or all later taps are ignored.
     */
    private boolean focusing = false;//记录是否正在对焦，正在对焦时，不能重复对焦

    protected void focusAt(Point point, Camera.AutoFocusCallback onAutoFocus) {
        Logger.d(TAG, "onFocus()");
        if(camera == null)
            return;

        Logger.d(TAG, "onFocus()", focusing);
        if (focusing) {
            Logger.i(TAG, "onFocus() 正在对焦，不用重复对焦");
            return;
        }

        Camera.Parameters params = camera.getParameters();
        if (params == null) return;

        // Stored before the capability check, so it is recorded even when the camera focuses
        // without areas.
        lastFocusPoint = point;

        int maxNumFocusArea = params.getMaxNumFocusAreas();
        // Without focus-area support the camera picks its own area; focusing is not set on this
        // path, so each tap starts a new focus.
        if(maxNumFocusArea <= 0) {
            Logger.d(TAG,  "onFocus() 不支持自定义对焦，不支持自定义测光区域");

            try{
                camera.autoFocus(onAutoFocus);
            } catch (Exception e) {
                Logger.e(TAG, "onFocus()", e.toString());
            }
            return;
        }

        // Focus and metering get the same 300-unit square, since both coefficients are 1.0.
        Rect focusRect = calculateTapArea2(point.x, point.y, 1.0f);
        Rect meteringRect = calculateTapArea2(point.x, point.y, 1.0f);
        Logger.i(TAG, "onFocus() focusRect", focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);
        Logger.i(TAG, "onFocus() meteringRect", meteringRect.left, meteringRect.top, meteringRect.right, meteringRect.bottom);

        Logger.d(TAG, "onFocus() MaxNumFocusAreas", params.getMaxNumFocusAreas());
        focusing = true;
        // Always true here after the early return above; metering support is checked on its own
        // below.
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            // 1000 is the largest weight a Camera.Area may carry.
            focusAreas.add(new Camera.Area(focusRect, 1000));

            params.setFocusAreas(focusAreas);
        }

        Logger.d(TAG, "onFocus() MaxNumMeteringAreas" , params.getMaxNumMeteringAreas());
        if (params.getMaxNumMeteringAreas() > 0){
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));

            params.setMeteringAreas(meteringAreas);
        }

        try {
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            List<Camera.Area> noAreas = new ArrayList<Camera.Area>();
            // If the areas are rejected, the focus area is cleared on the local params only, and
            // autoFocus below still runs with the camera's earlier settings.
            params.setFocusAreas(null);

            Logger.e(TAG, "onFocus() setParameters", e.toString());
            focusing = false;
        }

        try {
            // Completion arrives in onAutoFocus; the busy flag is cleared here only if the call
            // itself throws.
            camera.autoFocus(onAutoFocus);
        } catch (Exception e) {
            Logger.e(TAG, "onFocus() autoFocus", e.toString());
            focusing = false;
        }
    }

    /**
     * Meant for when an auto-focus ends; it opens focusAt to new taps again.
     */
    public void clearFocusing() {
        Logger.d(TAG, "setFocuseEnd()");
        this.focusing = false;
    }

    /**
     * Convert touch position x:y to {@link Camera.Area} position -1000:-1000 to 1000:1000.
     *
     */
    private Rect calculateTapArea2(float x, float y, float coefficient) {
        // With coefficient 1 the square's side is 300 units of the sensor's 2000-unit range.
        Float areaSize = Float.valueOf(300 * coefficient);
        int areaSizeLen = areaSize.intValue();

        // The tap is relative to this view, while areas are in sensor coordinates, and the preview
        // is always shown rotated by 90 (mirrored first for the front camera): the view's y runs
        // along the sensor's x, and the view's x against the sensor's y. In a 1080x1920 view a tap
        // at (540, 960) maps to (0, 0) and the area is (-150, -150, 150, 150).
        int parentW = getWidth();
        int parentH = getHeight();

        int halfAreaSizeLen = areaSizeLen / 2;
        int centerX = (int) (y / parentH * 2000 - 1000) * (useFrontCamera ? -1 : 1);
        int centerY = (int) (1000 - x / parentW * 2000);

        // Because right and bottom are built from the already clamped left and top, a square
        // pushed past -1000 keeps its full 300, while one past 1000 is cut short; a tap at (0, 0)
        // in 1080x1920 gives left -1000, right -700, top 850, bottom 1000.
        int left = clamp(centerX - halfAreaSizeLen, -1000, 1000);
        int top = clamp(centerY - halfAreaSizeLen, -1000, 1000);
        int right = clamp(left + areaSizeLen, -1000, 1000);
        int bottom = clamp(top + areaSizeLen, -1000, 1000);

        Logger.d(TAG, "calculateTapArea()", x, y);
        Logger.d(TAG, "calculateTapArea()", parentW, parentH);
        Logger.d(TAG, "calculateTapArea()", centerX, centerY);
        Logger.d(TAG, "calculateTapArea()", left, top, right, bottom);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Current preview size; needs an open camera.
     */
    private Camera.Size getResolution() {
        Camera.Parameters params = camera.getParameters();
        Camera.Size s = params.getPreviewSize();
        return s;
    }

    /**
     * Bounds value to the range min to max; here always the Camera.Area range -1000 to 1000.
     */
    private int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        }

        return value;
    }

    /***********************************************************************************************
     *  摄像头的参数设置和参数获取
     **********************************************************************************************/

    /**
     *  ZOOM
     */
// 0 - MaxZoom
    @Override
    public int getMaxZoom() {
        // Returns -1 for no camera or no zoom support, otherwise the device maximum capped at 40:
        // a camera reporting 99 gives 40, one reporting 30 gives 30.
        if (camera == null) return -1;

        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) return -1;

        //进行缩放时最大的缩放值
        return params.getMaxZoom() <= 40 ? params.getMaxZoom() : 40;
    }

    //设置当前相机焦距
    @Override
    public void setZoom(int z) {
        if (camera == null) return;

        Camera.Parameters params = null;
        // During a recording the saved parameters are used, so the zoom applies now and also
        // survives stopRecord's restore of that same object.
        if (this.cameraParameters != null) {
            params = this.cameraParameters;
        } else {
            params = camera.getParameters();
        }

        if (!params.isZoomSupported()) return;

        params.setZoom(z);
        camera.setParameters(params);

        // Recorded only after setParameters returns, so a rejected value leaves zoom unchanged and
        // the exception goes to the caller.
        zoom = z;
    }

    //获取当前相机焦距
    @Override
    public int getZoom() { return zoom; }

    //调整相机的参数（预览和照片大小、闪光灯、缩放倍数），并启动方向监听
    private void configureParameters() {
        // The outer try keeps failures from reaching surfaceCreated or switchCamera; a failure
        // before the listener starts leaves orientation tracking off.
        try {
            Camera.Parameters params = camera.getParameters();

            // The preview size is chosen first because the picture size is matched to its aspect
            // ratio.
            Camera.Size size = choosePreviewSize(params);
            setPictureSize2(params, size);

            params.setPictureFormat(ImageFormat.JPEG);
            params.setJpegQuality(100);
            params.setJpegThumbnailQuality(100);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Auto focus is set only when the camera lists it; otherwise the camera keeps its
                // current focus mode.
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            try {
                camera.setParameters(params);
            } catch (Exception e) {
                Logger.e(TAG, "setCameraParameters()", e.toString());
            }

            // Flash and zoom go through their own setters, each reading and writing the parameters
            // again, so they build on the sizes applied just above.
            setFlashMode(flashMode);
            setZoom(zoom);
            // Each call replaces any earlier listener with a newly enabled one.
            startOrientationListener();
        } catch (Exception e) {
            Logger.d(TAG, "setCameraParameters()", e.toString());
        }
    }

        public Camera.Size choosePreviewSize(Camera.Parameters params) {
            Logger.d(TAG, "setPreviewSize()", getWidth(), getHeight());

            List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
            if (supportedPreviewSizes == null) return null;

            Camera.Size smallFitSize = null;
            // Screen height over width is compared with preview width over height, so a 1080x1920
            // screen, ratio 1.778, matches a 1920x1080 preview size.
            float desiredAspectRatio = (float) AppConfig.SCREEN_HEIGHT / AppConfig.SCREEN_WIDTH;
            Logger.i(TAG, "setPreviewSize() 目标预览大小", AppConfig.SCREEN_HEIGHT, AppConfig.SCREEN_WIDTH, desiredAspectRatio);

            Camera.Size smallSize = null;
            float threshHold = 0.01f;

            for (Camera.Size size : supportedPreviewSizes) {
                // The first size is always taken, then replaced by any later size at least as wide
                // and as tall, which makes it the fallback when no ratio matches.
                if (smallSize == null ||
                        size.width >= smallSize.width && size.height >= smallSize.height) {
                    smallSize = size;
                }

                if (desiredAspectRatio <= 0) continue;

                float aspectRatio = (float) size.width / size.height;
                Logger.i(TAG, "setPreviewSize()", size.width, size.height, "待选比例", aspectRatio, "目标比例", desiredAspectRatio);
                // Example for a 1.778 target: 1280x720 matches first, then 1920x1080 replaces it
                // as strictly larger in both sides; 640x480 at 1.333 is outside the 0.01
                // tolerance.
                if (Math.abs(aspectRatio - desiredAspectRatio) < threshHold) {
                    if (smallFitSize == null ||
                            size.width > smallFitSize.width && size.height > smallFitSize.height) {
                        smallFitSize = size;
                    }
                }
            }

            if (smallFitSize == null) {
                smallFitSize = smallSize;
                Logger.i(TAG, "setPreviewSize() 适配的小图模式预览大小", smallFitSize.width, smallFitSize.height);
            }

            Logger.i(TAG, "setPreviewSize() 适配的预览大小", smallFitSize.width, smallFitSize.height);
            // Set only on the caller's params object; configureParameters applies it with
            // setParameters.
            params.setPreviewSize(smallFitSize.width, smallFitSize.height);
            return smallFitSize;
        }

    public void setPictureSize2(Camera.Parameters params, Camera.Size appropriatePreviewSize) {
        // Stays 0 without a preview size, which turns off ratio matching below so only the
        // fallback is used.
        float desiredAspectRatio = 0;

        if (appropriatePreviewSize != null) {
            desiredAspectRatio = (float) appropriatePreviewSize.width / appropriatePreviewSize.height;
            Logger.i(TAG, "setPictureSize() 目标照片参考大小", appropriatePreviewSize.width, appropriatePreviewSize.height, "比例", desiredAspectRatio);
        }

        List<Camera.Size> supportedPictureSizes;
        supportedPictureSizes = params.getSupportedPictureSizes();
        if (supportedPictureSizes == null) return;

        Camera.Size smallSize = null;
        Camera.Size smallFitSize = null;

        float threshHold = 0.15f;

        for(Iterator<Camera.Size> it = supportedPictureSizes.iterator(); it.hasNext();) {
            Camera.Size size = it.next();

            // && binds tighter than ||, so the first size is always taken and later ones replace
            // it only if at least as wide and tall and under 5,000,000 pixels.
            if (smallSize == null || size.width >= smallSize.width && size.height >= smallSize.height
                    && size.width * size.height < 5000000) {
                smallSize = size;
            }

            if (!(desiredAspectRatio > 0)) continue;

            float aspectRatio = (float) size.width / size.height;
            Logger.i(TAG, "setPictureSize()", size.width, size.height, "待选比例", aspectRatio, "目标比例", desiredAspectRatio);
            if (Math.abs(aspectRatio - desiredAspectRatio) < threshHold) {

                // Example for a 1920x1080 preview (1.778): 4000x3000 (1.333) is off by more than
                // 0.15, 3840x2160 matches but has 8,294,400 pixels, and 2560x1440 matches with
                // 3,686,400, under the 4,000,000 cap, so it is chosen.
                if (size.width * size.height < 4000000 && (smallFitSize == null || size.width > smallFitSize.width && size.height > smallFitSize.height)) {
                    smallFitSize = size;
                }
            }
        }


        if (smallFitSize == null) {
            smallFitSize = smallSize;
            Logger.i(TAG, "setPictureSize() smallFitSize", smallFitSize.width, smallFitSize.height);
        }
        Logger.i(TAG, "setPictureSize() 适配的照片大小", smallFitSize.width, smallFitSize.height);
        params.setPictureSize(smallFitSize.width, smallFitSize.height);
    }

    /***********************************************************************************************
     *  拍摄方向的改变
     **********************************************************************************************/
    private void startOrientationListener() {
        Logger.d(TAG, "startOrientationChangeListener()");

        // The previous listener is disabled before being replaced, so only one listener delivers
        // updates.
        if (orientationEventListener != null) orientationEventListener.disable();
        orientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int i) {
                int tmp  = 0;

                // Buckets: 0-45 gives 0, 46-135 gives 90, 136-225 gives 180, 226-315 gives 270;
                // 316-359 and the unknown value -1 (device flat) fall through to 0.
                if(i>=0 && i<=45) tmp = 0;
                else if(i>45 && i<=135) {
                    tmp = 90;
                } else if(i>135 && i<=225) {
                    tmp = 180;
                } else if(i>225 && i<=315) {
                    tmp = 270;
                }

                // Only a change of bucket triggers an update, so the camera is not touched on
                // every sensor event.
                if (tmp != orientation) {
                    orientation = tmp;
                    updateCameraOrientation2();
                }
            }
        };

        orientationEventListener.enable();
    }

    /***********************************************************************************************
     *  手机旋转的angle的参数获得
     **********************************************************************************************/
    private void updateCameraOrientation2() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();

            // Example: orientation 270 gives 360, which wraps to 0; orientation 0 gives 90.
            int displayRotation = orientation + 90;
            if (orientation + 90 == 360) { displayRotation = 0; }

            // For the front camera 90 and 270 swap, and the from mapping below swaps them back, so
            // from depends only on orientation: 0 gives 1, 90 gives 2, 180 gives 3, 270 gives 0.
            if (useFrontCamera) {
                if (displayRotation == 90) {
                    displayRotation = 270;
                } else if (displayRotation == 270) {
                    displayRotation = 90;
                }
            }

            Logger.i(TAG, "updateCameraOrientation()", "rotation", displayRotation);
            // The preview itself is always rotated by 90; displayRotation only feeds the from
            // value below.
            camera.setDisplayOrientation(90);
            camera.setParameters(params);

            if (displayRotation == 0) {
                from = 0;
            } else if (90 == displayRotation) {
                from = isFrontCamera() ? 3 : 1;
            } else if (180 == displayRotation) {
                from = 2;
            } else if (270 == displayRotation) {
                from = isFrontCamera() ? 1 : 3;
            }
        }
    }

    private void applyDisplayOrientation(Camera.Parameters params, Camera c) { // 适配窗口的旋转
        // Build.VERSION.SDK is the API level as a string; setDisplayOrientation exists from level
        // 8, and below that the captured picture is rotated through setRotation instead of the
        // preview.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8)  {
            invokeSetDisplayOrientation(c, 90);
        } else {
            params.setRotation(90);
        }
    }

    private void invokeSetDisplayOrientation(Camera c, int rotation) {
        try {
            // Looked up by reflection so the class still links on platforms without the method; a
            // missing method throws and is logged.
            Method method = c.getClass().getMethod("setDisplayOrientation", int.class);
            if (method != null) {
                method.invoke(c, rotation);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setDisplayOrientation() e", e.toString());
        }
    }

    /**
     * The values from takes, 0 to 3, each named for the rotation it stands for.
     */
    public static final int DIRECTION_0 = 0;
    public static final int DIRECTION_90 = 1;
    public static final int DIRECTION_180 = 2;
    public static final int DIRECTION_270 = 3;
}
