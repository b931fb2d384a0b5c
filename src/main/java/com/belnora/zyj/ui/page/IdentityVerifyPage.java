/*
 * Lets the user submit a name, an identity number and an uploaded photo for review. init prefills
 * the name and number from the activity intent's "v1" and "v2" extras. Tapping the empty photo
 * view offers camera or gallery; the result comes back through onActivityResult, the chosen file
 * is uploaded, and the returned remote URL is both shown in the photo view and stored as its tag.
 * That tag is the page's state: it decides whether a tap previews or picks, and submitVerification
 * sends it with the text fields and, on success, broadcasts the pending result and opens the
 * status page.
 */
package com.belnora.zyj.ui.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PersonVerifyStatusActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.EventCenter;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImagePickerIntents;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PermissionHelper;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TitleBar;
import unnamed.CommonEngine;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class IdentityVerifyPage extends BasePage implements View.OnClickListener {
    @BindView(R.id.et_name)
    NTEditText mNTEditTextName;
    @BindView(R.id.et_id_number)
    NTEditText mNTEditTextIdNumber;
    @BindView(R.id.iv_sfz)
    ImageView mImageViewSfz;
    @BindView(R.id.iv_sl_sfz)
    ImageView mImageViewSLsfz;
    @BindView(R.id.tv_sl_sfz)
    NTTextView mNTTextViewSLsfz;
    @BindView(R.id.btn_verify)
    NTButton mNTButtonVerify;

    /**
     * These are prefill values only, shown by fillFields; submitVerification reads the edit texts
     * instead.
     */
    private String name;
    private String idNumber;

    /**
     * Camera output file, chosen right before the camera starts. It is null until then and is
     * overwritten by each new capture.
     */
    private String photoPath;
    /**
     * Shared by the import and submit flows. showLoading and submitVerification create it lazily,
     * but handleGalleryResult replaces it with a new one each time it runs with data.
     */
    private LoadingDialog loadingDialog;

    public IdentityVerifyPage(Context context) {
        super(context, R.layout.layout_identity_verify);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context,
                "实名认证",
                null, null,
                null, null, null, null,
                null, null);
        titleBar.setup();
        return titleBar;
    }


    @Override
    public void init(Intent intent) {

        // getString with a default gives an empty string when an extra is missing, so the fields
        // are never set to null; getExtras itself must be non-null here.
        name = getBaseActivity().getIntent().getExtras().getString("v1", "");
        idNumber = getBaseActivity().getIntent().getExtras().getString("v2", "");

        // The values are read before super.init and bindViews, and fillFields runs last because it
        // needs the bound views.
        super.init(intent);
        bindViews();
        fillFields();
    }

    /**
     * Calling mutate before setAlpha keeps the alpha of 50 out of 255 on this view's background
     * only, rather than on every view that shares the drawable from the same resource.
     */
    private void fillFields() {
        // 设置为半透明
        mNTTextViewSLsfz.getBackground().mutate().setAlpha(50);

        mNTEditTextName.setText(name);
        mNTEditTextIdNumber.setText(idNumber);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void bindViews() {
        // Runs the binder, which also installs the click listeners for the three @OnClick ids, so
        // onClick works only after this call.
        ButterKnife.bind(this, view);
    }


    /**
     * Only shows a bundled sample image. It is started without a request code, so nothing comes
     * back to onActivityResult.
     */
    private void showSampleImage(int drawableResourceId) {

        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 8);
        intent.putExtra("obj1", drawableResourceId);
        ActivityUtil2.startActivity2(getBaseActivity(), intent);


    }

    @OnClick({R.id.iv_sfz, R.id.iv_sl_sfz, R.id.btn_verify})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sfz:
                // The tag holds the uploaded photo's remote URL; loadIdPhoto sets it and a 114
                // result clears it. With a tag, a tap previews the photo; without one, it starts a
                // new pick.
                if (mImageViewSfz.getTag() != null) {
                    showFullScreenPreview(mImageViewSfz.getTag().toString());
                } else {
                    showPhotoChooser();
                }
                break;
            // The sample view only shows the bundled example and never changes the photo state.
            case R.id.iv_sl_sfz:
                showSampleImage(R.drawable.img_verify_real);
                break;
            case R.id.btn_verify:
                submitVerification();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the chooser from the latest showPhotoChooser call. It is never reset to null, so
     * onResume dismisses it on every resume once a chooser has been shown.
     */
    Dialog dialog;

    /**
     * confirm matches these labels by string equality, so a label changed here must change there
     * too. The dialog is kept in a field so onResume can dismiss it after the camera or gallery
     * returns.
     */
    private void showPhotoChooser() {
        String[] items = new String[]{"拍照", "从本地相册"};
        dialog = AlertDialogs.showRadioMenu(
                getBaseActivity(),
                "",
                items,
                new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String result) {
                        if (result.equals("拍照")) {
                            // Camera capture needs both camera and storage access, while the
                            // gallery branch below asks for storage only.
                            PermissionHelper.requestPermissions(getBaseActivity(),
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new PermissionHelper.PermissionGrantListener() {
                                        @Override
                                        public void onGetPermisson() {
                                            // The path is fixed before the camera starts and read
                                            // back in uploadCapturedPhoto. The millisecond
                                            // timestamp gives each capture its own file name.
                                            // Request codes 112 (gallery), 113 (camera) and 114
                                            // (preview) must match the cases in onActivityResult.
                                            photoPath = AppConfig.getToUploadImageDir()
                                                    + System.currentTimeMillis() + ".jpg";
                                            ImagePickerIntents
                                                    .startCamera(getBaseActivity(), photoPath,
                                                            113);
                                        }
                                    });
                        } else if (result.equals("从本地相册")) {
                            PermissionHelper.requestPermission(getBaseActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    new PermissionHelper.PermissionGrantListener() {
                                        @Override
                                        public void onGetPermisson() {
                                            ImagePickerIntents.pickImage(getBaseActivity(),
                                                    112);
                                        }
                                    });
                        }
                    }
                }, null);
    }

    /**
     * Started for result 114. An OK result from this preview removes the current photo in
     * onActivityResult.
     */
    private void showFullScreenPreview(String absolutePath) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_REVIEW);
        intent.putExtra("v1", true);
        intent.putExtra("obj1",
                absolutePath);
        // obj1 carries the tag value as given, and obj2 carries its absolute cache path from
        // BitmapCacheManager.
        intent.putExtra("obj2",
                BitmapCacheManager.toAbsolutePath(absolutePath));

        ActivityUtil.startActivityResult(getBaseActivity(),
                intent, 114);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three codes, so the photo view keeps its
        // state.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 112:
                    handleGalleryResult(data);
                    break;
                case 113:
                    uploadCapturedPhoto();
                    break;
                case 114:
                    // Resets the view to the camera placeholder and drops the tag. After this,
                    // submitVerification refuses to send until a new photo is picked, and the next
                    // tap opens the chooser.
                    mImageViewSfz.setImageBitmap(null);
                    mImageViewSfz.setBackgroundResource(R.drawable.icon_verify_camera);
                    mImageViewSfz.setTag(null);
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadCapturedPhoto() {
        // The camera may return OK without writing the file, so only an existing file is uploaded.
        // It is marked temporary, so a successful upload deletes it.
        if (FileUtils.exists(photoPath)) {
            showLoading();
            uploadPhoto(photoPath, true);
        }
    }

    private void showLoading() {

        // The message is set only when the dialog is created, so once a submit has changed it,
        // later imports show the submit message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("正在导入图片");
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when no dialog exists or it is already hidden, so each failure path can
        // call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private void handleGalleryResult(Intent data) {
        if (data != null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("正在导入图片");
            loadingDialog.show();
            // The content query and any decoding run on the pool so the UI thread is not blocked;
            // the upload is also started from that worker thread.
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Uri uri = data.getData();
                    ContentResolver cr = getBaseActivity().getContentResolver();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Asks the provider for the file path column. A null cursor means no path is
                    // available, and the image is then decoded from the stream and copied into the
                    // upload folder.
                    Cursor cursor = cr.query(uri, projection, null, null, null);
                    String path = "";
                    boolean isTemp = false;
                    if (cursor == null) {
                        // Try again using same URI passed to activity
                        uri = data.getData();
                        Bitmap bitmap = null;
                        try (InputStream in = cr.openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (bitmap != null) {
                            path = BitmapCacheManager
                                    .saveToFile2(AppConfig.getToUploadImageDir(), bitmap,
                                            System.currentTimeMillis() + ".jpg");
                            // The bitmap is needed only to write the copy, so it is recycled at
                            // once.
                            bitmap.recycle();
                        }
                        // A copy made here is temporary and is deleted after a successful upload,
                        // while a path from the cursor points at the user's own file and is kept.
                        isTemp = true;
                    } else {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor
                                        .getColumnIndex(projection[0]);
                                // getColumnIndex returns -1 when the column is missing, which
                                // leaves path empty.
                                if (columnIndex >= 0) {
                                    path = cursor.getString(columnIndex);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                        isTemp = false;
                    }

                    // An empty cursor, a missing column or a failed decode all leave path blank
                    // and end here.
                    if (StringUtils.isBlank(path)) {
                        ToastUtil.showLong(context, "获取图片失败");

                        hideLoading();
                    } else {
                        final boolean isTemp2 = isTemp;
                        uploadPhoto(path, isTemp2);
                    }
                }
            }));
        }
    }

    private void uploadPhoto(final String path, final boolean isTemp) {
        // Uploads the local file. The callback counts success as zero result and error codes
        // together with a non-empty remote URL.
        BitmapCacheManager.uploadBitmapPath2(0L, path,
                new CommonEngine.UploadCallback() {

                    @Override
                    public void onUploaded(long reqCookie,
                                           int resultCode, int errorCode,
                                           String imgpath, String uploadContext,
                                           String remoteUrl, String extParams,
                                           KCore.KFileUrl kfileUrl) {
                        if (resultCode == 0 && errorCode == 0) {
                            // Temporary copies are deleted only after a successful upload; on
                            // failure the file is left in place.
                            if (isTemp) {
                                FileUtils.delete(path);
                            }
                            if (StringUtils
                                    .isEmpty(remoteUrl)) {
                                ToastUtil.show(context, "导入图片失败");
                                hideLoading();
                            } else {

                                // hideLoading and loadIdPhoto touch views, so they are posted to
                                // the UI thread; the failure branches call hideLoading directly
                                // from the callback.
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        loadIdPhoto(remoteUrl);
                                    }
                                }));
                            }
                        } else {
                            ToastUtil.show(context, "导入图片失败");
                            hideLoading();
                        }
                    }

                });
    }

    private void loadIdPhoto(String remoteUrl) {
        final String url = remoteUrl;
        // Loads the uploaded image back by its remote URL. A failed load leaves the view and its
        // tag unchanged, so the photo does not count as chosen.
        GlideImageLoader.getInstance().loadRelativeBitmap(context,remoteUrl,
                2, new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        Bitmap bmp = (Bitmap) resource;
                        showBitmap(bmp, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                    }

                    public void showBitmap(Bitmap bmp,
                                           GlideAnimation<? super Bitmap> transition) {
                        // The tag is set together with the image, only after a successful load, so
                        // submitVerification sends only a photo that was shown.
                        mImageViewSfz.setTag(url);
                        mImageViewSfz.setBackgroundResource(R.color.white);
                        mImageViewSfz.setImageBitmap(bmp);
                    }
                });
    }

    private void submitVerification() {
        // Checks run in the order name, number, photo and stop at the first failure, so only one
        // toast shows.
        String name = mNTEditTextName.getText().toString();
        String idNumber = mNTEditTextIdNumber.getText().toString();
        if (StringUtils.isBlank(name)) {
            ToastUtil.show(context, "请填写姓名");
            return;
        }

        if (StringUtils.isBlank(idNumber)) {
            ToastUtil.show(context, "请填写身份证号");
            return;
        }

        if (mImageViewSfz.getTag() == null) {
            ToastUtil.show(context, "请上传手持本人身份证的半身照");
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // The message is reset on every submit because showLoading may have left the import text
        // on a reused dialog.
        loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        loadingDialog.show();

        List<String> files = new ArrayList<String>();
        files.add(mImageViewSfz.getTag().toString());
        // The unlast-commit flag and the identity type are fixed, and the files list holds exactly
        // one entry, the photo tag.
        KModelMy.CSCertificate sendMsg = KModelMy.CSCertificate.newBuilder()
                .setUnLastCommit(true)
                .setCertName(name)
                .setCertNo(idNumber)
                .setCertType(KModelMy.ECertType.ECRT_IDENTIFY)
                .addAllFiles(files)
                .build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSCertificate,
                sendMsg,
                true,
                new NetworkCallback() {
                    // The loading dialog is closed on every outcome, because hideLoading is posted
                    // to the UI thread before any result is checked.
                    @Override
                    public void onFinish(int reqCookie, KCore.ECmd reqEcmd,
                                         int resultCode,
                                         int errorCode,
                                         String errorMsg,
                                         GeneratedMessage resultMsg) {
                        // 隐藏进度条
                        ThreadPool.getInstance()
                                .runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }
                                }));


                        // Success needs zero codes and a reply message; the reply's succ flag then
                        // decides between the retry toast and the status flow.
                        if (resultCode == 0
                                && errorCode == 0 && resultMsg != null) {
                            KModelMy.SCCertificate result = (KModelMy.SCCertificate) resultMsg;
                            if (!result.getSucc()) {
                                ToastUtil.show(context, "提交认证失败，请重试！");
                            } else {

                                // Each sent relative path becomes a KFileUrl, so the local result
                                // lists the same files that were submitted.
                                ArrayList<KCore.KFileUrl> fileUrls = new ArrayList<>();
                                for (int i = 0; i < files.size(); i++) {
                                    KCore.KFileUrl fileUrl = KCore.KFileUrl.newBuilder().setRelativeUrl(files.get(i)).build();
                                    fileUrls.add(fileUrl);
                                }


                                // 提交成功，可以查看认证状态
                                final KModelMy.KCertResult certResult = KModelMy.KCertResult.newBuilder()
                                        .setCertCategory(KModelMy.ECertCategory.ECC_IDENTIFY)
                                        .setCertType(KModelMy.ECertType.ECRT_IDENTIFY)
                                        .setStatus(KModelBase.ECertStatus.ECS_PROCESSING)
                                        .addAllFiles(fileUrls)
                                        .build();

                                // Two events are sent before navigating: 10116 with a null
                                // payload, then 10117 carrying the processing-state result built
                                // above.
                                EventCenter.getInstance().notify(
                                        null,
                                        10116,
                                        new Object[]{null});
                                EventCenter.getInstance().notify(
                                        null,
                                        10117,
                                        new Object[]{certResult});

                                //  延迟后再跳转
                                ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Runs 500 ms after the events. The status activity
                                        // receives the processing result as obj0 and opens in
                                        // MODE_TWO.
                                        Intent intent = new Intent(context, PersonVerifyStatusActivity.class);
                                        intent.putExtra("obj0", certResult);
                                        intent.putExtra("show.id", PersonVerifyStatusActivity.MODE_TWO);
                                        navigator.gotoBasePage(intent, 2);
                                    }
                                }), 500);
                            }
                        } else {
                            // Transport or server failures show a message built from both codes
                            // and the server text.
                            ToastUtil.show(context, PageUtil.getNetworkErrorMessage(
                                    resultCode, errorCode,
                                    errorMsg));
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog may already be gone, for example after a normal selection, so this dismiss
        // can repeat on an old dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
