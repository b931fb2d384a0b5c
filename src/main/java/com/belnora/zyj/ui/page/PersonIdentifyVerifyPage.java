/*
 * Runs the first step of ID-card verification: the user picks one photo for the front and one for
 * the back, each photo is loaded, saved as a JPEG and uploaded, and its URL is sent to the server
 * for OCR. The side field, set when a picker is launched, decides in the later asynchronous
 * callbacks which side an upload and its OCR result belong to. A side is marked done only after
 * its OCR result arrives, and the next button is enabled only when both sides are done.
 * goToNextPage then passes the recognized name and number, the front image's local copy and both
 * URLs to PersonIdentityVerifyActivity. A loading dialog stays up from the start of an upload
 * until the OCR reply arrives or a step fails.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.belnora.zyj.Bean.TencentColundBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.belnora.zyj.ui.view.ImagePicker.ImagePickerLoader;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelMy;

import uilib.components.NTButton;
import uilib.components.NTEditText;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.CommonEngine;
import unnamed.EventCenter;
import unnamed.FileUtils;
import com.lqr.imagepicker.ImagePicker;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 个人证件认证第一层
 */

public class PersonIdentifyVerifyPage extends BasePage implements View.OnClickListener {

    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.bt_take_photo1)
    Button btTakePhoto1;
    @BindView(R.id.bt_take_photo2)
    Button btTakePhoto2;
    @BindView(R.id.bt_next)
    NTButton btNext;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.et_number)
    NTEditText etNumber;
    @BindView(R.id.et_name)
    NTEditText etName;
    @BindView(R.id.view_back)
    RelativeLayout viewBack;
    @BindView(R.id.view_front)
    RelativeLayout viewFront;
    @BindView(R.id.iv_hint1)
    ImageView ivHint1;
    @BindView(R.id.view_info)
    LinearLayout viewInfo;
    @BindView(R.id.iv_hint2)
    ImageView ivHint2;

    /**
     * It is set in pickPhoto but read only when an upload or OCR reply finishes, so the value at
     * that moment decides where the result is stored.
     */
    private int side;  //  0 正面，1 反面
    private String frontUrl;  //正面地址
    private String backUrl;  //背面地址

    /**
     * It is set only for the front side and holds the saved upload copy rather than the picked
     * file; goToNextPage forwards it as extra "v0".
     */
    private String frontLocalPath;

    private LoadingDialog loadingDialog;   //全局加载圈

    // 消息 1：隐藏加载圈并显示证件信息
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                hideLoadingDialog();
                viewInfo.setVisibility(View.VISIBLE);
            }
        }
    };

    public PersonIdentifyVerifyPage(Context context) {
        super(context, R.layout.layout_person_identity_verify);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "认证", null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which uses the bound buttons.
        ButterKnife.bind(this, view);
        initViews();
        // Event 10116 closes the hosting activity. This registration is paired with the remove in
        // onDestroy.
        EventCenter.getInstance().addListener(10116, finishObserver);
        // The limit of one image matches onActivityResult, which uses only the first returned
        // item.
        ImagePicker.getInstance().init(new ImagePickerLoader(), true, false, true);
        ImagePicker.getInstance().setSelectLimit(1);   //设置只选择一张图
        initTencentConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(finishObserver);
    }

    /**
     * Only id 10116 has an effect, and it finishes the hosting activity; any other id is ignored.
     */
    private Observer finishObserver = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                case 10116:
                    getBaseActivity().finish();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 初始化视图
     */

    private void initViews() {

        //初始化 下一步 按钮
        btNext.setEnabled(false);

        //初始化 身份证的识别图标
        btTakePhoto1.setTag(false);
        // Both tags start as false so that the (Boolean) casts in showRecognizedInfo never unbox
        // null; a tag turns true only once its side is recognized.
        btTakePhoto2.setTag(false);
    }

    /**
     * 初始化远程云端存储配置信息
     */
    private boolean initTencentConfig() {

        // These static fields of TencentColundBean are assigned again on every onCreate;
        // EFFECTIVE_DURATION is 30 * 60 = 1800. The method returns false when
        // TencentColundBean.isEmpty() reports the configuration empty.
        TencentColundBean.APP_ID = "YOUR_APP_ID";
        TencentColundBean.BUCKET_NAME = "YOUR_BUCKET_NAME";
        TencentColundBean.SECRET_ID = "YOUR_SECRET_ID";
        TencentColundBean.SECRET_KEY = "YOUR_SECRET_KEY";
        TencentColundBean.EFFECTIVE_DURATION = 30 * 60;

        if (TencentColundBean.isEmpty()) {
            return false;
        }

        return true;
    }

    private void pickPhoto(int side) {

        // The side is stored before the picker opens, and the result comes back under request code
        // 112, which onActivityResult checks.
        this.side = side;
        Intent intent = new Intent(context, ImageGridActivity.class);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 112);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 112 with result code 1004 and non-null data is handled; any other
        // combination leaves the page unchanged.
        if (112 == requestCode && 1004 == resultCode && data != null) {

            ArrayList<ImageItem> imagepaths = (ArrayList<ImageItem>) data.getExtras().get("extra_result_items");
            if (imagepaths != null && imagepaths.size() > 0) {
                // Only the first item is used, and passing false keeps the saved copy on disk so
                // that a front-side frontLocalPath still points to an existing file.
                String path = imagepaths.get(0).path;
                uploadImage(path, false);
            }
        }
    }

    private void showLoadingDialog() {
        // The dialog is created once and then reused for every later upload.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("系统识别中");
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void uploadImage(final String path, final boolean isDeleteTheCacheFile) {

        // An empty path returns before the dialog is shown, so no dialog is left open.
        if (StringUtils.isEmpty(path)) {
            return;
        }

        showLoadingDialog();  //显示加载圈

        // 大图的加载
        BitmapCacheManager.getInstance().getBitmap2(0, path, false, null,
                1, 0, true,
                new BitmapCacheManager.GotBitmapListener() {

                    @Override
                    public void onGotBitmapOnThread(long requestId, boolean isLoading, int sourceType, String imgUrl, String absolutePath, Bitmap bmpToUse) {

                        // A missing bitmap ends the flow without a message and only closes the
                        // dialog.
                        if (bmpToUse == null) {
                            hideLoadingDialog();
                            return;
                        }

                        long tempTime = System.currentTimeMillis();
                        // Naming the file after the current time in milliseconds gives each save a
                        // distinct name: a save at time T is written as "T.jpg".
                        final String savedPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bmpToUse, tempTime + ".jpg");
                        BitmapCacheManager.uploadBitmapPath2(0, savedPath, new CommonEngine.UploadCallback() {

                            @Override
                            public void onUploaded(long requestId, final int resultId, final int subCode,
                                                   final String errorMsg, String keyname, String url, String eTag, KCore.KFileUrl fileUrl) {

                                // The upload counts as successful only when both resultId and
                                // subCode are 0.
                                if (0 != resultId || 0 != subCode) {

                                    ToastUtil.show(context, "上传图片失败");
                                    hideLoadingDialog();
                                    return;
                                }

                                // Deletion happens only after a successful upload, so a failed
                                // upload keeps the file; the one caller passes false.
                                if (isDeleteTheCacheFile) {
                                    FileUtils.deleteFile(savedPath);
                                }

                                if (StringUtils.isEmpty(url)) {
                                    ToastUtil.show(context, "上传图片失败请重试");
                                    hideLoadingDialog();
                                    return;
                                }

                                // Side 0 records both the local copy and the URL, and any other
                                // value records only backUrl.
                                if (side == 0) {
                                    frontLocalPath = savedPath;
                                    frontUrl = url;
                                } else {
                                    backUrl = url;
                                }

                                recognizeCard(url);
                            }
                        });
                    }
                }
        );
    }

    /**
     * 识别身份证
     */
    private void recognizeCard(String url) {

        // Side 0 maps to ECDT_Front and any other value maps to ECDT_Back.
        KModelMy.ECardType type = side == 0 ?
                KModelMy.ECardType.ECDT_Front : KModelMy.ECardType.ECDT_Back;

        KModelMy.CSCertOCR item = KModelMy.CSCertOCR.newBuilder()
                .setCardType(type)
                .setImg(url)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCertOCR, item, true, new NetworkCallback() {

            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int resultCode, int subCode, String msg, GeneratedMessage resultObj) {

                // The dialog is closed on the UI thread before the reply is checked, so it closes
                // on both success and failure.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {

                        hideLoadingDialog();
                    }
                }));

                // A null resultObj also counts as failure, so the cast below runs only on a
                // non-null reply.
                if (0 != resultCode || 0 != subCode || null == resultObj) {

                    PageUtil.showNetworkError(resultCode, subCode, msg, true);
                    return;
                }

                final KModelMy.SCCertOCR certOcr = (KModelMy.SCCertOCR) resultObj;

                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {

                        // The recognized fields change views, so they are applied on the UI
                        // thread.
                        showRecognizedInfo(certOcr.getName(), certOcr.getCertNo());
                    }
                }));
            }
        });

    }

    /**
     * 显示识别的信息
     *
     * @param name
     * @param number
     */
    private void showRecognizedInfo(String name, String number) {

        // Only the front result fills the name and number and shows viewInfo; on the back side
        // these arguments are not used.
        if (side == 0) {

            btTakePhoto1.setBackgroundResource(R.drawable.icon_sfz_success);
            btTakePhoto1.setTag(true);

            viewInfo.setVisibility(View.VISIBLE);
            etName.setText(name);
            etNumber.setText(number);

        } else {

            btTakePhoto2.setBackgroundResource(R.drawable.icon_sfz_success);
            btTakePhoto2.setTag(true);
        }


        // If the front is done and then the back finishes, both tags are true and btNext is
        // enabled; a single side leaves it disabled, and nothing in this page disables it again.
        if ((Boolean) btTakePhoto1.getTag() && (Boolean) btTakePhoto2.getTag()) {
            btNext.setEnabled(true);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 跳转下一页面
     */
    private void goToNextPage() {

        // btNext is enabled only after both sides are recognized, and each side's URL is stored
        // before its OCR runs. The name and number are read from the edit fields at click time, so
        // any edits the user made to the recognized text are what gets sent.
        Intent intent = new Intent(context, PersonIdentityVerifyActivity.class);
        intent.putExtra("show.id", PersonIdentityVerifyActivity.MODE_THREE);//跳转业务逻辑
        intent.putExtra("v0", frontLocalPath);
        intent.putExtra("v1", etName.getText().toString());
        intent.putExtra("v2", etNumber.getText().toString());
        intent.putExtra("v4", frontUrl);
        intent.putExtra("v5", backUrl);
        ActivityUtil.startActivity(context, intent);


    }

    @OnClick({R.id.bt_take_photo1, R.id.bt_take_photo2, R.id.bt_next, R.id.view_front, R.id.view_back})
    @Override
    public void onClick(View view) {
        // The button and the layout area for a side both start the same pick, bt_next moves on to
        // the next page, and any other id does nothing.
        switch (view.getId()) {
            case R.id.bt_take_photo1:
            case R.id.view_front:
                pickPhoto(0);
                break;

            case R.id.bt_take_photo2:
            case R.id.view_back:
                pickPhoto(1);
                break;

            case R.id.bt_next:

                goToNextPage();
                break;
        }
    }

}
