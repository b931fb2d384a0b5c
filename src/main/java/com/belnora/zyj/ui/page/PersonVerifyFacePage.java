/*
 * Runs face verification against an ID number. init reads the name, ID number and two ID-card
 * image paths from the show-id or launching intent, and onCreate binds the views, lays out the ID
 * number digit by digit and creates the face client. The button requests camera, storage and audio
 * permission and opens CameraActivity. A returned video path is uploaded: the bucket is signed,
 * the file checked, and verifyImage called on a worker thread. The result is wrapped in
 * IdentityResultBean and handed to PersonIdentityVerifyActivity on the UI thread, while
 * hideLoadingHandler closes the progress dialog and event 10116 finishes the activity.
 */
package com.belnora.zyj.ui.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.IdentityResultBean;
import com.belnora.zyj.Bean.TencentColundBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.CameraActivity;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import uilib.components.NTButton;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.FaceVerifySigner;
import unnamed.EventCenter;
import unnamed.FaceVerifyClient;
import unnamed.FaceVerifyResult;
import unnamed.FileUtils;
import unnamed.IdCardVerifyRequest;
import unnamed.IdCardVerifyResult;
import unnamed.ImageUtils2;
import unnamed.ImageVerifyRequest;
import unnamed.ImageVerifyResult;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 人脸认证页面
 */

public class PersonVerifyFacePage extends BasePage {

    /**
     * Request code that onActivityResult treats as a finished capture; the camera flow below
     * starts with request code 100.
     */
    public static final int REQUEST_CODE_CAPTURE = 1;

    @BindView(R.id.bt_take_video)
    NTButton btTakeVideo;
    @BindView(R.id.tv_hint1)
    TextView tvHint1;
    @BindView(R.id.tv_hint2)
    TextView tvHint2;
    @BindView(R.id.ll_number)
    LinearLayout llNumber;
    /**
     * Created on the first showLoading and reused; hideLoading tolerates it being null.
     */
    private LoadingDialog loadingDialog;
    @BindView(R.id.iv_show)
    ImageView mImageViewShow;


    private String userName;
    private String idNumber;
    /**
     * Set from the camera's returned path; uploadVideo and onVerifyResult both read its path, so
     * they need it set.
     */
    private Uri videoUri;
    /**
     * Created in initNumberViews only when idNumber is non-empty, and released in onDestroy.
     */
    private FaceVerifyClient faceClient;
    /**
     * Id of the most recent request built by startCloudVerify or startVideoVerify; cancelVerify
     * acts on this one only.
     */
    private int requestId;
    private String frontImagePath, backImagePath;
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            // Event 10116 finishes the hosting activity; the listener is added in onCreate and
            // removed in onDestroy.
            switch (id) {
                case 10116:
                    getBaseActivity().finish();
                    break;
            }
        }
    };

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "人脸认证", null, null, null, null, null, null, null, null);
        titleBar.applyStyle();

        return titleBar;
    }

    public PersonVerifyFacePage(Context context) {
        super(context, R.layout.layout_person_verify_face);
    }

    @Override
    public void init(Intent intent) {
        // Tries the show-id extras first. If they are absent or lack 'v3', all four values are
        // read again from the activity's own intent, overwriting any taken from the show-id
        // intent.
        if (getBaseActivity().getShowIdItent()!=null) {
            userName = (String) getBaseActivity().getShowIdItent().getExtras().get("v0");       //姓名
            frontImagePath = (String) getBaseActivity().getShowIdItent().getExtras().get("v1"); //身份证正面
            backImagePath = (String) getBaseActivity().getShowIdItent().getExtras().get("v2"); //身份证反面
            idNumber = (String) getBaseActivity().getShowIdItent().getExtras().get("v3");       //证件号码

        }
        if(idNumber==null){
            userName = (String) getBaseActivity().getIntent().getExtras().get("v0");       //姓名
            frontImagePath = (String) getBaseActivity().getIntent().getExtras().get("v1"); //身份证正面
            backImagePath = (String) getBaseActivity().getIntent().getExtras().get("v2"); //身份证反面
            idNumber = (String) getBaseActivity().getIntent().getExtras().get("v3");       //证件号码
        }
        super.init(intent);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here, so llNumber and the button exist only after onCreate.
        ButterKnife.bind(this, view);
        EventCenter.getInstance().addListener(10116, observer);
        initNumberViews();
    }


    /**
     * 逐位显示证件号码
     */
    private void initNumberViews() {
        // With no ID number nothing is drawn, and faceClient stays null.
        if (StringUtils.isEmpty(idNumber))
            return;

        faceClient = new FaceVerifyClient(context, TencentColundBean.APP_ID);

        // Adds one white-on-blue 50x45 dp box per character with a 5 dp right margin, so an
        // 18-character number yields 18 boxes.
        for (int i = 0; i < idNumber.length(); i++) {
            TextView tv = new TextView(context);
            tv.setText(idNumber.charAt(i) + "");
            tv.setTextColor(getBaseActivity().getResources().getColor(R.color.white));
            tv.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.blue_text));

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getBaseActivity(), 50), ImageUtils2.dpToPx(getBaseActivity(), 45));
            params.setMargins(0, 0, ImageUtils2.dpToPx(getBaseActivity(), 5), 0);
            params.gravity = Gravity.CENTER;
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            llNumber.addView(tv);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // faceClient is null when no ID number was supplied.
        if (faceClient != null) {
            faceClient.release();
        }
        EventCenter.getInstance().remove(observer);
    }

    private void cancelVerify() {
        // Cancels only the request whose id was stored last, and needs faceClient to exist.
        if (faceClient.cancel(requestId)) {
            showMessage("cancel success.");
        } else {
            showMessage("cancel failed.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.bt_take_video)
    public void onClick() {
        takeVideo();
    }

    private void takeVideo() {
        //请求相机权限
        requestCameraPermission();
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Requests all three permissions together; once they are granted, CameraActivity starts
        // for a result with request code 100, and onActivityResult reads the outcome from the
        // result code.
        PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {

                        getBaseActivity().startActivityForResult(new Intent(context,
                                CameraActivity.class), 100);

                    }
                });
    }


    private File createVideoFile() {
        // Returns null after a toast when external storage is not mounted. Otherwise it makes sure
        // DCIM/MyCameraApp exists and names the file VID_ plus a yyyyMMdd_HHmmss stamp and .3gp,
        // so two calls in the same second give the same name.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(context, "请检查SDCard！", Toast.LENGTH_SHORT).show();
            return null;
        }

        // 获取SDCard指定目录下
        File sdCardDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyCameraApp");

        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }

        // 以时间戳命名文件
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(sdCardDir.getPath() + File.separator + "VID_" + timeStamp + ".3gp");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 101 to 103 come from the camera screen and are handled before the RESULT_OK
        // check; none equals RESULT_OK, so each ends at that return.
        if (resultCode == 101) {
            //图片 处理
            Log.i("CJT", "picture");
            String path = data.getStringExtra("path");
        }
        if (resultCode == 102) {
            //视频 处理
            Log.i("CJT", "video");
            String path = data.getStringExtra("path");
            // An empty path aborts with a toast and leaves videoUri as it was.
            if(StringUtils.isEmpty(path)){
                ToastUtil.show(context,"获取视频地址失败,请重试");
                return;
            }
            videoUri = Uri.fromFile(new File(path));
            uploadVideo();
        }

        if (resultCode == 103) {
            ToastUtil.show(context, "请检查相机权限");
        }


        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //摄像头的回调
        if (requestCode == REQUEST_CODE_CAPTURE) {
            uploadVideo();
        }
    }


    ///上传视频
    private void uploadVideo() {
        // Both ID-card image paths must be non-empty; otherwise nothing happens, with no dialog
        // and no message.
        if (!StringUtils.isEmpty(frontImagePath) && !StringUtils.isEmpty(backImagePath)) {
            //显示上传 视频进度条
            showLoading();
            // The order number is the current time in milliseconds as text.
            String orderNo = System.currentTimeMillis() + "";
            String bucketName = TencentColundBean.BUCKET_NAME;
            FaceVerifySigner credential = new FaceVerifySigner(TencentColundBean.APP_ID, TencentColundBean.SECRET_ID, TencentColundBean.SECRET_KEY);
            // 第一步，获取签名
            String sign = credential.sign(bucketName, TencentColundBean.EFFECTIVE_DURATION);

            // 第二步，开始核身
            //获取本地视频的
            if (!FileUtils.isFileExists(videoUri.getPath())) {
                ToastUtil.show(context, "视频文件不存在");
                hideLoading();
                return;
            }
            File file = new File(videoUri.getPath());
            long fileSize = getFileSize(file);
            String text = String.format("文件路径 %s 大小%s", videoUri.getPath(), formatFileSize(fileSize));

            // Verification continues on a worker thread, which closes the dialog through
            // hideLoadingHandler.
            startCloudVerify(idNumber, videoUri.getPath(), userName, orderNo, sign, bucketName);
        }

        return;
    }


    // 获取的是字节
    private static String formatFileSize(long total) {
        // Sizes below 1024*1024 bytes are shown in KB, larger ones in MB, as raw floats: 512000
        // gives "500.0KB" and 2097152 gives "2.0MB". A negative size, which getFileSize returns
        // for a missing file, gives a fixed message.
        String strUnit = "KB";
        float intDivisor = 1024;
        if (total < 0) {
            return "无法获取文件大小";
        }
        if (total < 1024 * intDivisor) {
            return total * 1.0f / intDivisor + strUnit;
        }
        strUnit = "MB";
        return total * 1.0f / (intDivisor * intDivisor) + strUnit;
    }

    public static long getFileSize(File file) {
        // Returns the length in bytes, or -1 when the file does not exist.
        if (file.exists()) {
            return file.length();
        } else {
            return -1;
        }
    }

    private void startVideoVerify(String idNumber, String videoPath, String name, String orderNo, String sign, String cloudTag,
                                  String extras) {


        // The request carries the cloud tag, name, order number, video path, ID number and
        // signature, plus extras; its id is stored before the thread starts so cancelVerify can
        // reach it.
        final IdCardVerifyRequest request = new IdCardVerifyRequest(cloudTag,
                name, orderNo, videoPath, idNumber, sign);

        request.setExtras(extras);
        // 获取requestId
        requestId = request.getRequestId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 发放视频比对核身请求
                    IdCardVerifyResult result = faceClient.verifyIdCard(request);
                    // The dialog is hidden here and again in finally; the second hide sees the
                    // dialog is no longer showing and does nothing.
                    hideLoadingHandler.sendEmptyMessage(1);
                    if (result != null) {

                        onVerifyResult(result);
                    } else {
                        showMessage("result == null");
                    }
                } catch (ClientException e) {
                    e.printStackTrace();
                    showMessage(e.toString());
                } catch (ServerException e) {
                    e.printStackTrace();
                    showMessage(e.toString());
                } finally {
                    hideLoadingHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * 开始视频比对核身
     */
    private void startCloudVerify(String idNumber, String videoPath, String name, String orderNo, String sign, String bucketName) {
        final ImageVerifyRequest request;

        // An empty name selects the constructor without a name; otherwise the name is passed along
        // with a true flag.
        if (TextUtils.isEmpty(name)) {
            request = new ImageVerifyRequest(bucketName, idNumber
                    , videoPath, orderNo);
        } else {

            request = new ImageVerifyRequest(bucketName,
                    idNumber, videoPath, name, true, orderNo);
        }
        // 设置签名
        request.setSign(sign);
        // 获取requestId
        requestId = request.getRequestId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 发放视频比对核身请求
                    //进行 比对
                    ImageVerifyResult result = faceClient.verifyImage(request);
                    // The dialog is hidden before the result is handled and again in finally.
                    // Exceptions other than the two caught types still pass through finally.
                    hideLoadingHandler.sendEmptyMessage(1);
                    if (result != null) {
                        // Called on this worker thread; onVerifyResult posts its navigation to the
                        // UI thread itself.
                        onVerifyResult(result);
                    } else {
                        showMessage("result == null");
                    }
                } catch (ClientException e) {
                    e.printStackTrace();
                    showMessage(e.toString());
                } catch (ServerException e) {
                    e.printStackTrace();
                    showMessage(e.toString());
                } finally {
                    hideLoadingHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void showMessage(String message) {
        ToastUtil.show(context, message);
    }

    /**
     * 视频比对结果处理
     */
    private void onVerifyResult(FaceVerifyResult result) {

        if (result == null) {
            ToastUtil.show(context, "result=null");
            return;
        }
        //跳转到新面回调界面
        final IdentityResultBean identityResult = new IdentityResultBean();


        // A result of neither subtype leaves the bean unfilled, but navigation still happens.
        if (result instanceof ImageVerifyResult) {
            identityResult.setImageResult((ImageVerifyResult) result);
        } else if (result instanceof IdCardVerifyResult) {
            identityResult.setIdResult((IdCardVerifyResult) result);
        }

        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // v0 to v3 carry the video path, both image paths and the ID number. v4 and v5 are
                // copied from the activity's own intent, which must have extras.
                Intent intent = new Intent(context, PersonIdentityVerifyActivity.class);
                intent.putExtra("obj0", identityResult);
                intent.putExtra("v0", videoUri.getPath());
                intent.putExtra("v1", frontImagePath);
                intent.putExtra("v2", backImagePath);
                intent.putExtra("v3", idNumber);
                intent.putExtra("v4", getBaseActivity().getIntent().getExtras().getString("v4"));
                intent.putExtra("v5", getBaseActivity().getIntent().getExtras().getString("v5"));

                intent.putExtra("show.id", PersonIdentityVerifyActivity.VERIFY_STATUS_MODE);   //设置跳转地址参数
                navigator.gotoBasePage(intent, 6);
            }
        }));
    }

    private void showLoading() {
        // The message is set only when the dialog is first created.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("视频上传中...");
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private void setupViews() {
    }

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that constructs the page; worker threads send message 1 to close the dialog there.
     */
    Handler hideLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoading();
                    break;
            }
        }
    };
}
