/*
 * Runs a camera page that collects photos and saves each one as a JPEG in the upload directory,
 * then hands the list of frame ids, timestamps and file paths back to the calling activity. Photos
 * come from the in-page CameraContainer through onPhotoTaken, from the system camera when the
 * in-page camera fails to open, or from a gallery pick, and each of these paths ends in
 * saveBitmap. saveBitmap registers a CapturedFrame in the CaptureEngine singleton, whose frame
 * list is the state shared across the page. onCreate clears that list, the bottom bar, back
 * handling and the save dialog read its count, and finishWithResult packs it into the result and
 * then clears it. The saving flag makes finishWithResult refuse to run while a file write is still
 * in progress.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.media.album.view.FilterImageView;
import com.media.camera.view.CameraContainer;
import com.media.camera.view.CameraContainer.PhotoCallback;
import com.media.camera.view.CameraView.FlashMode;
import com.media.camera.view.CameraView.OnCameraListener;
import com.media.camera.view.TempImageView;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ZYJCapturePreviewActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uilib.components.NTLoadingView;
import uilib.components.NTTextView;

/**
 * 相机主页面
 */
public class CapturePage extends BasePage implements OnClickListener, PhotoCallback {
    public static final String TAG = "ZYJCapturePage2";
    /**
     * Toggled by the btn_switch_mode branch of onClick; while true, both shutter buttons and the
     * header bar are hidden.
     */
    private boolean mVideoMode = false;
    /**
     * Becomes true only when startRecord reports success, and is cleared by stopRecording.
     */
    private boolean mRecording = false;
    /**
     * Set by showPreview and cleared by resetToCamera; while it is true, shutter clicks are
     * ignored.
     */
    private boolean mIsPreviewShowing = false;
    /**
     * Defaults to 4, which takes the default branch of setCaptureType; each photo is tagged with
     * the value this field holds when the photo arrives.
     */
    private int captureType = 4;
    //单拍照模式，发送评论用
    private boolean mSingleMode = false;

    /**
     * These request codes are dispatched in onActivityResult.
     */
    public static final int REQUEST_PICK_LOCAL = 1;//选择本地图片
    public static final int REQUEST_SYSTEM_CAMERA = 2;//使用系统相机拍照
    public static final int REQUEST_PREVIEW = 3;//预览

    /**
     * Supplies this page's own TitleBar, built on the page context.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not key auto-repeat; with frames pending, the key is
        // consumed and the save dialog is shown instead of leaving.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            Logger.d(TAG, "onKeyDown() back");
            if (CaptureEngine.getInstance().getFrameCount() > 0) {
                showSaveDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the focus circle on start; onStop stops it, so the two stay paired across
        // visibility changes.
        cameraContainer.startFocusCircle2();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraContainer.stopFocusCircle2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the singleton's frame list so a new page never starts with frames left from an
        // earlier session.
        CaptureEngine.getInstance().clearFrames();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts from the engine so the nine-photo limit matches the frames actually held,
        // rather than the local counter.
        mImageCount = CaptureEngine.getInstance().getFrames().size();
        // Refreshes the bottom bar without the spinner; with no bitmap passed, the thumbnail falls
        // back to the newest frame.
        updateBottomBar(false, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes the camera2 layout to BasePage, and initViews looks up its views from that layout.
     */
    public CapturePage(Context context) {
        super(context, R.layout.camera2);
    }

    @Override
    protected void init(Intent data) {
        super.init(data);
        // Missing keys fall back to type 4 and single mode off; the "v1" extra is what switches on
        // single-photo mode.
        captureType = data.getExtras().getInt("take.note.type", 4);
        mSingleMode = data.getExtras().getBoolean("v1", false);
        initViews();
    }

    /**
     * Created once on first use and reused; the message and both buttons are set again each time
     * showSaveDialog runs.
     */
    private CommonDialog dialog;

    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Either choice ends the page. "不保存" finishes without setting a result, and "保存" goes through
     * finishWithResult, which can refuse while a save is running and leave the dialog open.
     */
    private void showSaveDialog() {
        Logger.d(TAG, "showInputDialogCancel()");
        if (null == dialog) {
            dialog = new CommonDialog(context);
        }
        dialog.setMessage("您有照片未保存，是否保存照片？");
        dialog.setButtonTwo("不保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Finishes without a result and without clearing frames; the engine keeps them
                // until the next onCreate clears them.
                getBaseActivity().finish();
            }

        });
        dialog.setButtonOne("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a save is still in progress, finishWithResult only shows a toast, so the
                // dialog stays on screen.
                finishWithResult();
            }
        });
        dialog.show();
    }

    private View bottomBar;
    private View previewBottomBar;
    private CameraContainer cameraContainer;
    private TempImageView tempImageView;
    private NTLoadingView loadingView;
    private ImageButton cameraShutterButton;
    private ImageButton recordShutterButton;
    private LinearLayout headerBar;
    private ImageView flashModeButton;
    private ImageButton switchModeButton;
    private View headerBarView;
    private ImageView reviewImage;

    private NTTextView tongueTypeText;
    private NTTextView faceTypeText;
    private NTTextView recipelTypeText;
    private NTTextView otherTypeText;

    private ImageView tongueTypeIcon;
    private ImageView faceTypeIcon;
    private ImageView recipelTypeIcon;

    private ImageView blackMask;

    private ImageView useItButton;

    /**
     * Updated from getFromWitchNow on each shutter press; the default 1 maps to a rotation of 0 in
     * getRotation.
     */
    private int mCurrentFacing = 1;

    private FrameLayout thumbnailLayout;
    private NTTextView triangleCountText;
    private FilterImageView thumbnailView;

    /**
     * Binds every view field and registers this page as the click listener, so anything that
     * touches these fields depends on init having run first.
     */
    private void initViews() {
        // headerBarView and headerBar are both looked up from R.id.camera_header_bar, so they
        // refer to the same view.
        headerBarView = SkinManager.findView(view,
                R.id.camera_header_bar);
        bottomBar = SkinManager.findView(view, R.id.camera_bottom_bar);
        previewBottomBar = SkinManager.findView(view,
                R.id.camera_bottom_bar_preview);
        cameraContainer = (CameraContainer) SkinManager.findView(view,
                R.id.container);
        tempImageView = (TempImageView) SkinManager.findView(view,
                R.id.tempImageView);
        thumbnailView = (FilterImageView) SkinManager.findView(view,
                R.id.btn_thumbnail);
        loadingView = (NTLoadingView) SkinManager.findView(view, R.id.image_loading);
        loadingView.setLoadingViewByType(1);

        thumbnailLayout = (FrameLayout) SkinManager.findView(view, R.id.layout_capture_triangle_half_count);
        triangleCountText = (NTTextView) SkinManager.findView(view, R.id.capture_triangle_half_count);

        ImageView videoIconView = (ImageView) SkinManager.findView(view,
                R.id.videoicon);
        cameraShutterButton = (ImageButton) SkinManager.findView(view,
                R.id.btn_shutter_camera);
        recordShutterButton = (ImageButton) SkinManager.findView(view,
                R.id.btn_shutter_record);
        ImageView switchCameraButton = (ImageView) SkinManager.findView(view,
                R.id.btn_switch_camera);
        ImageView returnButton = (ImageView) SkinManager.findView(view,
                R.id.btn_return);
        flashModeButton = (ImageView) SkinManager.findView(view,
                R.id.btn_flash_mode);
        useItButton = (ImageView) SkinManager.findView(view, R.id.btn_use_it);
        switchModeButton = (ImageButton) SkinManager.findView(view,
                R.id.btn_switch_mode);
        ImageView otherSettingButton = (ImageView) SkinManager.findView(view,
                R.id.btn_other_setting);
        reviewImage = (ImageView) SkinManager.findView(view,
                R.id.layout_capture_review);
        tongueTypeIcon = (ImageView) SkinManager.findView(view,
                R.id.layout_capture_view_type_tongue);
        faceTypeIcon = (ImageView) SkinManager.findView(view,
                R.id.layout_capture_view_type_face);
        recipelTypeIcon = (ImageView) SkinManager.findView(view,
                R.id.layout_capture_view_type_recipel);
        NTTextView localPickText = (NTTextView) SkinManager.findView(view,
                R.id.layout_capture_view_from_local);

        blackMask = (ImageView) SkinManager.findView(view,
                R.id.image_capture_black);

        headerBar = (LinearLayout) SkinManager.findView(view,
                R.id.camera_header_bar);

        tongueTypeText = (NTTextView) SkinManager.findView(view,
                R.id.capture_type_tongue);
        faceTypeText = (NTTextView) SkinManager.findView(view,
                R.id.capture_type_face);
        recipelTypeText = (NTTextView) SkinManager.findView(view,
                R.id.capture_type_recipel);
        otherTypeText = (NTTextView) SkinManager.findView(view,
                R.id.capture_type_other);

        thumbnailView.setOnClickListener(this);
        cameraShutterButton.setOnClickListener(this);
        recordShutterButton.setOnClickListener(this);
        flashModeButton.setOnClickListener(this);
        useItButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        otherSettingButton.setOnClickListener(this);
        localPickText.setOnClickListener(this);
        tongueTypeText.setOnClickListener(this);
        faceTypeText.setOnClickListener(this);
        recipelTypeText.setOnClickListener(this);
        otherTypeText.setOnClickListener(this);

        cameraContainer.setRootPath("test");
        // Starts with the flash off, which is one of the two states the flash button cycles
        // between.
        cameraContainer.setFlashMode(FlashMode.OFF);
        cameraContainer.setIOnCamera(new OnCameraListener() {
            @Override
            public void onCameraOpened() {

            }

            // When the in-page camera cannot open, the system capture intent is used instead, and
            // its result is handled in handleActivityResultTakeSystemCamera.
            @Override
            public void onCameraOpenFailed() {
                Logger.d(TAG, "onOpenFailed() 打开相机失败，改用系统相机拍照");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_SYSTEM_CAMERA);
            }
        });
        Logger.d(TAG, "initUI()", captureType);
        // Sets the initial bottom bar, highlights the incoming capture type, and then puts the
        // page into camera mode with the shutter clickable.
        updateBottomBar(false, null);
        setCaptureType(captureType);
        resetToCamera();
    }

    /**
     * Shows at most one of the three icons: type 1, 2 or 3 shows its own icon, and any other
     * value, including 4, hides all three. Exactly one of the four type texts gets "f24_green" and
     * the other three get "f24_white_s".
     */
    private void setCaptureType(int type) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ImageUtils2.dpToPx(context, 50f), ImageUtils2.dpToPx(context, 50f));
        params1.gravity = Gravity.CENTER;
        params1.leftMargin = ImageUtils2.dpToPx(context, 5f);
        params1.rightMargin = ImageUtils2.dpToPx(context, 5f);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ImageUtils2.dpToPx(context, 35f), ImageUtils2.dpToPx(context, 35f));
        params2.gravity = Gravity.CENTER;
        params2.leftMargin = ImageUtils2.dpToPx(context, 5f);
        params2.rightMargin = ImageUtils2.dpToPx(context, 5f);

        // Stored so that later photos, and saves triggered by activity results, are tagged with
        // the chosen type.
        captureType = type;
        switch (captureType) {
            case 1:
                tongueTypeIcon.setVisibility(View.VISIBLE);
                faceTypeIcon.setVisibility(View.GONE);
                recipelTypeIcon.setVisibility(View.GONE);

                tongueTypeText.setTextStyleByName("f24_green");
                faceTypeText.setTextStyleByName("f24_white_s");
                recipelTypeText.setTextStyleByName("f24_white_s");
                otherTypeText.setTextStyleByName("f24_white_s");
                break;
            case 2:
                tongueTypeIcon.setVisibility(View.GONE);
                faceTypeIcon.setVisibility(View.VISIBLE);
                recipelTypeIcon.setVisibility(View.GONE);

                tongueTypeText.setTextStyleByName("f24_white_s");
                faceTypeText.setTextStyleByName("f24_green");
                recipelTypeText.setTextStyleByName("f24_white_s");
                otherTypeText.setTextStyleByName("f24_white_s");
                break;
            case 3:
                tongueTypeIcon.setVisibility(View.GONE);
                faceTypeIcon.setVisibility(View.GONE);
                recipelTypeIcon.setVisibility(View.VISIBLE);

                tongueTypeText.setTextStyleByName("f24_white_s");
                faceTypeText.setTextStyleByName("f24_white_s");
                recipelTypeText.setTextStyleByName("f24_green");
                otherTypeText.setTextStyleByName("f24_white_s");
                break;
            default:
                tongueTypeIcon.setVisibility(View.GONE);
                faceTypeIcon.setVisibility(View.GONE);
                recipelTypeIcon.setVisibility(View.GONE);

                tongueTypeText.setTextStyleByName("f24_white_s");
                faceTypeText.setTextStyleByName("f24_white_s");
                recipelTypeText.setTextStyleByName("f24_white_s");
                otherTypeText.setTextStyleByName("f24_green");
                break;
        }
    }

    private boolean isPreviewShowing() {
        return mIsPreviewShowing;
    }

    /**
     * Undoes showPreview: shows the camera bars again, hides the review image and re-enables the
     * shutter that was disabled at capture time.
     */
    private void resetToCamera() {
        bottomBar.setVisibility(View.VISIBLE);
        previewBottomBar.setVisibility(View.GONE);
        headerBar.setVisibility(View.VISIBLE);
        cameraShutterButton.setClickable(true);
        reviewImage.setVisibility(View.GONE);
        mIsPreviewShowing = false;
    }

    /**
     * Hides the camera bars, shows the bitmap full-size in reviewImage and disables the shutter;
     * the camera preview is stopped until startPreview is called again.
     */
    private void showPreview(Bitmap bitmap) {
        bottomBar.setVisibility(View.GONE);
        previewBottomBar.setVisibility(View.VISIBLE);
        headerBar.setVisibility(View.INVISIBLE);
        cameraShutterButton.setClickable(false);
        reviewImage.setVisibility(View.VISIBLE);
        mIsPreviewShowing = true;
        reviewImage.setBackgroundDrawable(ImageUtils2.bitmapToDrawable(bitmap));
        cameraContainer.stopPreview();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in initViews by view id.
        switch (view.getId()) {
            case R.id.btn_flash_mode:
                // Cycles only between OFF and AUTO; if the container reports any other mode,
                // nothing changes.
                if (cameraContainer.getFlashMode() == FlashMode.OFF) {
                    cameraContainer.setFlashMode(FlashMode.AUTO);
                    flashModeButton.setImageDrawable(SkinManager.getInstance()
                            .getDrawable(R.drawable.btn_flash_auto));
                } else if (cameraContainer.getFlashMode() == FlashMode.AUTO) {
                    cameraContainer.setFlashMode(FlashMode.OFF);
                    flashModeButton.setImageDrawable(SkinManager.getInstance()
                            .getDrawable(R.drawable.btn_flash_off));
                }
                break;
            case R.id.btn_use_it:
                finishWithResult();
                break;
            case R.id.btn_shutter_record:
                if (!mRecording) {
                    // Uses the return value of startRecord, so a failed start leaves the flag
                    // false and the button icon unchanged.
                    mRecording = cameraContainer.startRecord();
                    if (mRecording) {
                        recordShutterButton
                                .setBackgroundResource(R.drawable.btn_shutter_recording);
                    }
                } else {
                    stopRecording();
                }
                break;
            case R.id.btn_shutter_camera:
                // A shutter press during preview does nothing.
                if (isPreviewShowing()) {
                    break;
                }
                // In single mode, a capture is refused once one frame exists. Otherwise the limit
                // is nine: with mImageCount at 9, only the toast appears and no picture is taken.
                if (!(mSingleMode && CaptureEngine.getInstance().getFrameCount() == 1)) {
                    if (mImageCount >= 9) {
                        ToastUtil.show(context, "最多同时拍摄9张照片");
                        break;
                    }
                    // The shutter stays disabled until onPhotoTaken calls resetToCamera, which
                    // blocks double captures.
                    cameraShutterButton.setClickable(false);
                    // Records the camera in use at the moment of the press, so getRotation applies
                    // to this shot.
                    mCurrentFacing = cameraContainer.getFromWitchNow();
                    cameraContainer.takePicture(this);
                } else {
                    //评论用 只允许拍一张
                    ToastUtil.show(context, "评论只支持发一张照片");
                }
                break;
            case R.id.btn_switch_camera:
                cameraContainer.switchCamera();
                break;
            case R.id.btn_switch_mode:
                // Leaving video mode restores the photo shutter and header, sets zoom back to 0
                // and stops any recording. Entering video mode hides both shutter buttons and the
                // header and sets zoom to 0.2.
                if (mVideoMode) {
                    switchModeButton.setImageDrawable(SkinManager.getInstance()
                            .getDrawable(R.drawable.ic_switch_camera));
                    cameraShutterButton.setVisibility(View.VISIBLE);
                    recordShutterButton.setVisibility(View.GONE);
                    headerBarView.setVisibility(View.VISIBLE);
                    mVideoMode = false;
                    cameraContainer.setZoomWithProgress(0.0f);
                    stopRecording();
                } else {
                    switchModeButton.setImageDrawable(SkinManager.getInstance()
                            .getDrawable(R.drawable.ic_switch_video));
                    cameraShutterButton.setVisibility(View.GONE);
                    recordShutterButton.setVisibility(View.GONE);
                    headerBarView.setVisibility(View.GONE);
                    mVideoMode = true;
                    cameraContainer.setZoomWithProgress(0.2f);
                }
                break;
            case R.id.btn_other_setting:
                cameraContainer.toggleWaterMark();
                break;
            case R.id.btn_return:
                Logger.d(TAG, "return back");
                // Same rule as the back key: with unsaved frames, ask first; otherwise finish at
                // once.
                if (CaptureEngine.getInstance().getFrameCount() > 0) {
                    Logger.d(TAG, "has images");
                    showSaveDialog();
                } else {
                    Logger.d(TAG, "exit");
                    getBaseActivity().finish();
                }
                break;
            case R.id.layout_capture_view_from_local:
                // Opens a picker over external images; the choice comes back through
                // onActivityResult with REQUEST_PICK_LOCAL.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_PICK_LOCAL);
                break;
            case R.id.capture_type_tongue:
                // Each type text selects its value: tongue 1, face 2, recipel 3, other 4.
                setCaptureType(1);
                break;
            case R.id.capture_type_face:
                setCaptureType(2);
                break;
            case R.id.capture_type_recipel:
                setCaptureType(3);
                break;
            case R.id.capture_type_other:
                setCaptureType(4);
                break;
            case R.id.btn_thumbnail:
                // Opened without a request code, so nothing returns through onActivityResult;
                // execution then falls into the default branch's break.
                ActivityUtil.openActivity(getBaseActivity(), ZYJCapturePreviewActivity.class);
            default:
                break;
        }
    }

    /**
     * Always calls stopRecord, clears the flag and restores the idle icon, even when no recording
     * is running, as happens when switching out of video mode.
     */
    private void stopRecording() {
        cameraContainer.stopRecord();
        mRecording = false;
        recordShutterButton.setBackgroundResource(R.drawable.btn_shutter_record);
    }

    /**
     * Set to true at the start of saveBitmap and back to false on both its success and failure
     * exits; only finishWithResult and handleActivityResultPreview read it.
     */
    private boolean saving = false;
    /**
     * Incremented right after each multi-photo capture, before the save finishes, so quick presses
     * are counted; onResume resets it from the engine.
     */
    private int mImageCount = 0;

    private void finishWithResult() {
        // saving is set at the start of saveBitmap and cleared once the write has finished.
        // While it is set, finishing is refused and any open dialog stays up.
        if (saving) {
            ToastUtil.show(context, "正在处理图片，请稍候");
            return;
        }
        // All three lists are read before clearFrames, because the engine is emptied immediately
        // after.
        Intent intent = new Intent();
        intent.putExtra("take.note.type.list", CaptureEngine.getInstance().getFrameIds());
        intent.putExtra("take.note.timestamp.list", CaptureEngine.getInstance().getTimestamps());
        intent.putExtra("take.note.filepath.list", CaptureEngine.getInstance().getFramePaths());
        CaptureEngine.getInstance().clearFrames();
        // RESULT_OK is set even when the frame lists are empty.
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    /**
     * Runs entirely on the caller's thread, and the callers in this page invoke it from ThreadPool
     * runnables. The frame is added with enabled false before the file exists, and enabled becomes
     * true only after a successful write. On failure the frame stays in the engine with enabled
     * false.
     */
    private void saveBitmap(int id, Bitmap bitmap) {
        long timestamp = System.currentTimeMillis();
        Logger.debug(TAG, "saveBitmapToFile()", bitmap.getWidth(), bitmap.getHeight());
        saving = true;
        long saveStartTime = System.currentTimeMillis();
        // The file name is the millisecond timestamp, for example 1234 gives "1234.jpg". The
        // same timestamp is stored as the frame timestamp.
        String fileName = timestamp + ".jpg";
        // Compression happens up front, so the bytes are ready before the frame becomes visible in
        // the engine.
        byte[] imageBytes = BitmapCacheManager.compressToBytes(bitmap, 2048, TAG + "Compress");
        String filePath = AppConfig.getToUploadImageDir() + fileName;
        Logger.d(TAG, "saveBitmapToFile()", filePath);
        CaptureEngine.CapturedFrame frame = new CaptureEngine.CapturedFrame();
        frame.id = id;
        frame.timestamp = timestamp;
        frame.bitmap = bitmap;
        frame.path = filePath;
        frame.enabled = false;
        CaptureEngine.getInstance().addFrame(frame);
        // In single mode the preview activity opens as soon as the frame is registered, possibly
        // before the write finishes; handleActivityResultPreview therefore checks saving.
        if (mSingleMode) {
            Logger.d(TAG, "saveBitmapToFile() mSingleMode");
            Intent intent = new Intent(getBaseActivity(), ZYJCapturePreviewActivity.class);
            intent.putExtra("v1", true);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_PREVIEW);
        } else {
            // Posted to the UI thread because saveBitmap runs off it; the refresh shows the frame
            // that was just added and its new count.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    updateBottomBar(false, null);
                }
            }));

        }

        //生成文件
        boolean success = true;
        try {
            // Removes any file with the same name before writing; names clash only when two saves
            // share the same millisecond.
            if (FileUtils.exists(filePath)) {
                FileUtils.deleteFile(filePath);
            }
            // Also false if writeBytes reports failure, not only when it throws an IOException.
            success &= FileUtils.writeBytes(new File(filePath), imageBytes);
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmapToFile() use it", e.toString());
            success = false;
        }

        Logger.debug(TAG, "saveBitmapToFile()", "耗时", (System.currentTimeMillis() - saveStartTime));

        // Failure clears saving before returning, so finishWithResult is not blocked afterwards.
        if (!success) {
            saving = false;
            ToastUtil.show(context, "保存图片失败");
            return;
        }
        Logger.debug(TAG, "saveBitmapToFile()", id, timestamp, filePath);
        frame.enabled = true;
        saving = false;
    }

    /**
     * The front-camera case rotates by 270 and then mirrors horizontally; any other case rotates
     * by 90. Either way the dimensions swap, for example 640x480 becomes 480x640, and the result
     * is a new filtered bitmap.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, boolean flip) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (flip) {
            matrix.setRotate(270);
            matrix.postScale(-1, 1);
        } else {
            matrix.setRotate(90);
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * Maps the facing recorded at the shutter press: 0 gives 270, 1 gives 0, 2 gives 90, 3 gives
     * 180, and any other value gives 0. The result is applied after rotateBitmap.
     */
    private int getRotation() {
        switch (mCurrentFacing) {
            case 0:
                return 270;
            case 1:
                return 0;
            case 2:
                return 90;
            case 3:
                return 180;
        }
        return 0;
    }

    @Override
    public void onPhotoTaken(final Bitmap bitmap) {
        // Taken at entry so that changing the type after the shutter does not retag this photo.
        final int type = captureType;
        new SoundPlayer(context).play("file:///system/media/audio/ui/camera_click.ogg");
        // The black mask hides the screen briefly; the delayed runnable below removes it after 15
        // ms.
        blackMask.setVisibility(View.VISIBLE);
        // isPreviewing() tells whether the front camera is in use: only its photos are mirrored.
        final boolean isFlip = cameraContainer.isPreviewing();
        // Re-enables the shutter and restarts the camera preview before the slow rotate and save
        // work begins.
        resetToCamera();
        cameraContainer.startPreview();
        ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                blackMask.setVisibility(View.GONE);
            }
        }), 15);
        Logger.d(TAG, "onTakePictureEnd()", type, mSingleMode);
        if (mSingleMode) {
            // Single mode rotates on the current thread and saves on a pool thread; saveBitmap
            // then opens the preview activity.
            final Bitmap result = ImageUtils2.rotateBitmap(rotateBitmap(bitmap, isFlip),
                    getRotation());
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    saveBitmapAsync(type, result);
                }
            }));
        } else {
            // Shows the unrotated bitmap immediately. On the first photo the engine may still be
            // empty here, so the thumbnail area stays hidden until saveBitmap posts its own
            // refresh.
            updateBottomBar(false, bitmap);
            mImageCount++;

            ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Rotation runs off the UI thread; the thumbnail is then swapped for the
                    // rotated bitmap, and the extra getRotation turn is applied only to the saved
                    // copy.
                    final Bitmap result = rotateBitmap(bitmap, isFlip);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateBottomBar(false, result);
                        }
                    }));
                    int rotation = getRotation();
                    Logger.debug(TAG, "rotate", rotation);
                    saveBitmapAsync(type, ImageUtils2.rotateBitmap(result, rotation));
                }
            }));
        }

    }

    /**
     * With showLoading set, the thumbnail area, the use-it button and the spinner are shown
     * whatever the frame count. Otherwise the spinner stops and the thumbnail and use-it button
     * appear only when frames exist. The thumbnail uses the given bitmap, or else the newest
     * frame's bitmap, and the count text shows the frame total; for example, three frames show
     * "3".
     */
    private void updateBottomBar(boolean showLoading, Bitmap bitmap) {
        Logger.d(TAG, "checkBottomShow()", showLoading);
        if (showLoading) {
            thumbnailLayout.setVisibility(View.VISIBLE);
            useItButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            if (null != bitmap) {
                thumbnailView.setImageBitmap(bitmap);
            } else {
                thumbnailView.setImageDrawable(SkinManager.getInstance()
                        .getDrawable(R.drawable.thumbnail_bg));
            }
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
            if (CaptureEngine.getInstance().getFrameCount() > 0) {
                thumbnailLayout.setVisibility(View.VISIBLE);
                useItButton.setVisibility(View.VISIBLE);
            } else {
                thumbnailLayout.setVisibility(View.GONE);
                useItButton.setVisibility(View.GONE);
            }
            if (null != bitmap) {
                thumbnailView.setImageBitmap(bitmap);
            } else {
                ArrayList<CaptureEngine.CapturedFrame> frames = CaptureEngine.getInstance().getFrames();
                if (frames.size() > 0) {
                    CaptureEngine.CapturedFrame newestFrame = frames.get(frames.size() - 1);
                    if (null != newestFrame && null != newestFrame.bitmap) {
                        thumbnailView.setImageBitmap(newestFrame.bitmap);
                    }
                }
            }
            triangleCountText.setText(CaptureEngine.getInstance().getFrameCount() + "");
        }
    }


    /**
     * Calls saveBitmap directly on the current thread; both callers in onPhotoTaken invoke it from
     * ThreadPool runnables.
     */
    private void saveBitmapAsync(final int type, final Bitmap bitmap) {
        saveBitmap(type, bitmap);
    }

    /**
     * Makes this page the temp view's listener, tags the view with the id as an Integer, and plays
     * the show animation over the given bitmap.
     */
    private void showTempImage(int id, Bitmap bitmap) {
        tempImageView.setListener(this);
        tempImageView.setShown(false);
        tempImageView.setTag(Integer.valueOf(id));
        tempImageView.setImageBitmap(bitmap);
        tempImageView.playAnimation(R.anim.tempview_show);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult()");
        // Request codes other than the three defined here are ignored.
        switch (requestCode) {
            case REQUEST_PICK_LOCAL:
                handleActivityResultTakeLocal(requestCode, resultCode, data);
                break;
            case REQUEST_SYSTEM_CAMERA:
                handleActivityResultTakeSystemCamera(requestCode, resultCode, data);
                break;
            case REQUEST_PREVIEW:
                handleActivityResultPreview(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * An OK result whose "v1" extra is true returns the frames to the caller; if a save is still
     * running, finishWithResult only shows a toast and the page stays open. Any non-OK result or
     * null data finishes without a result, and an OK result with "v1" false leaves the page open.
     */
    private void handleActivityResultPreview(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && null != data) {
            if (data.getExtras().getBoolean("v1")) {
                finishWithResult();
                if (!saving) {
                    getBaseActivity().finish();
                }
            }
        } else {
            getBaseActivity().finish();
        }
    }

    private void handleActivityResultTakeSystemCamera(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "handleActivityResultTakeSystemCamera()", requestCode, resultCode);
        if (Activity.RESULT_OK == resultCode && null != data) {
            // Without an output URI, the capture intent returns its bitmap in the "data" extra.
            final Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (null == photo) {
                ToastUtil.show(context, "拍摄失败，请重试");
                return;
            }
            // Save and finish run in order on one pool thread, so the new frame is written before
            // the result is packed. A cancelled or empty result closes the page.
            ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    saveBitmap(captureType, photo);
                    finishWithResult();
                }
            }));
        } else {
            getBaseActivity().finish();
        }
    }

    /**
     * Reads the file path from the picked item's DATA column and loads it through
     * BitmapCacheManager; if the query returns no cursor, the image is decoded from the URI stream
     * instead. A non-OK result or a null intent leaves the page open, while a bitmap that cannot
     * be decoded finishes the page after a toast.
     */
    private void handleActivityResultTakeLocal(int requestCode, int resultCode, final Intent intent) {
        Logger.d(TAG, "handleActivityResultTakeLocal()", requestCode, resultCode);
        if (Activity.RESULT_OK == resultCode) {
            if (null != intent) {
                final Uri uri = intent.getData();
                final ContentResolver resolver = getBaseActivity().getContentResolver();
                final String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (null == cursor) {
                    ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final Uri uri = intent.getData();
                            Bitmap bitmap = null;
                            try (InputStream in = resolver.openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Logger.error(TAG, "handleActivityResultTakeLocal()", e.toString());
                            }
                            if (null == bitmap) {
                                ToastUtil.show(context, "保存图片失败，请重试");
                                getBaseActivity().finish();
                                return;
                            }
                            Logger.d(TAG, "handleActivityResultTakeLocal()", bitmap.getWidth(), bitmap.getHeight());
                            saveBitmap(captureType, bitmap);
                            finishWithResult();
                        }
                    }));
                    // Returns here so the cursor path below runs only when the query produced a
                    // cursor.
                    return;
                }
                String path;
                try {
                    // The path becomes null when the cursor has no row or lacks the DATA column;
                    // the finally block closes the cursor in every case.
                    int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(projection[0]) : -1;
                    path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                } finally {
                    cursor.close();
                }
                Logger.d(TAG, "handleActivityResultTakeLocal()", path);
                BitmapCacheManager.getInstance().getBitmap2(0L, path, false, null, 0, 0, true, new BitmapCacheManager.GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long sessionId, boolean succ, int key, String url, String filePath, final Bitmap bitmap) {
                        if (null == bitmap) {
                            Logger.error(TAG, "handleActivityResultTakeLocal() null == bitmap");
                            ToastUtil.show(context, "保存图片失败，请重试");
                            getBaseActivity().finish();
                            return;
                        }
                        // The save and the finish run together on a pool thread, so the result
                        // includes the picked image once it is written.
                        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                saveBitmap(captureType, bitmap);
                                finishWithResult();
                            }
                        }));
                    }
                });
            }
        }
    }

    @Override
    public void onPhotoSaved(Object tag, Bitmap bitmap, boolean succ) {
        if (null == bitmap) {
            return;
        }
    }
}
