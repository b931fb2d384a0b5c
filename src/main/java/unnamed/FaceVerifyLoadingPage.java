/*
 * Starts a face verification. It signs a request locally from app credentials, sends it on a
 * background thread, and waits for validate data in the reply. Non-empty validate data opens the
 * identity verification activity in face mode. That intent carries v0–v2, v4 and v5 copied from
 * the launching intent, with v3 set to the validate data. A null result, empty data or a client or
 * server exception shows a toast and ends the loading view on the UI thread. The loading view's
 * state keeps a second start from running while one is pending.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.TencentColundBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.belnora.zyj.ui.view.LoadingView;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;

public class FaceVerifyLoadingPage extends BasePage {

    private LoadingView loadingView;

    /**
     * One client per page, used for every request this page sends.
     */
    private FaceVerifyClient faceIdClient = new FaceVerifyClient(context, TencentColundBean.APP_ID);

    public FaceVerifyLoadingPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "人脸认证", null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        startFaceVerify();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void startFaceVerify() {
        if (loadingView == null) {
            this.loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        if (this.loadingView.isLoading()) {
            return;
        }
        this.loadingView.showLoading();

        final String bucketName = TencentColundBean.BUCKET_NAME;
        FaceVerifySigner tencentCloudAPI = new FaceVerifySigner(TencentColundBean.APP_ID, TencentColundBean.SECRET_ID,
                TencentColundBean.SECRET_KEY);
        // A new signature is made on each attempt, valid for the configured effective duration.
        String sign = tencentCloudAPI.sign(bucketName, TencentColundBean.EFFECTIVE_DURATION);
        // The order number is the current time in milliseconds as text. Two starts in the same
        // millisecond would share a number.
        String orderNo = System.currentTimeMillis() + "";
        runFaceVerifyRequest(bucketName, sign, orderNo);
    }

    private void runFaceVerifyRequest(String bucketName, String sign, String orderNo) {
        final FaceVerifyRequest request = new FaceVerifyRequest(bucketName, orderNo);
        request.setSign(sign);
        // The request is signed and prepared on the calling thread before it is handed to the
        // worker thread.
        request.prepare();

        // execute runs on a plain new thread. Each outcome there either posts navigation or ends
        // the loading view through the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    FaceVerifyResult result = faceIdClient.execute(request);
                    if (result != null) {
                        gotoFaceVerify(result.getValidateData());
                    } else {
                        // A null result gets the same treatment as an exception: a toast, then the
                        // loading view is ended.
                        showToast("result == null");
                        finishLoadingInUi();
                    }
                } catch (ClientException e) {
                    // Client and server exceptions are handled the same way, with their text shown
                    // in a toast.
                    e.printStackTrace();
                    showToast(e.toString());
                    finishLoadingInUi();
                } catch (ServerException e) {
                    e.printStackTrace();
                    showToast(e.toString());
                    finishLoadingInUi();
                }
            }
        }.start();
    }

    /**
     * Calls ToastUtil directly on whatever thread calls it, including the request thread.
     */
    private void showToast(final String log) {
        ToastUtil.show(context, log);
    }

    /**
     * Posts finishLoading to the UI thread, so the request thread can call it safely.
     */
    private void finishLoadingInUi() {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                loadingView.finishLoading(null, null, null);
            }
        }));
    }

    /**
     * Runs on the request thread, so only the navigation is posted to the UI thread. Empty
     * validate data stops here and finishes the loading view.
     */
    private void gotoFaceVerify(String result) {
        if (StringUtils.isEmpty(result)) {
            ToastUtil.show(context, "validateData is null");
            finishLoadingInUi();
            return;
        }

        // Copied into a final local so the UI runnable can capture it.
        final String valiteData = result;
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

            @Override
            public void run() {
                loadingView.finishLoading(null, null, null);

                Intent intent = new Intent(context, PersonIdentityVerifyActivity.class);
                // v0–v2 pass null when a key is absent, while v4 and v5 fall back to an empty
                // string.
                intent.putExtra("v0", getBaseActivity().getIntent().getExtras().getString("v0"));
                intent.putExtra("v1", getBaseActivity().getIntent().getExtras().getString("v1"));
                intent.putExtra("v2", getBaseActivity().getIntent().getExtras().getString("v2"));
                intent.putExtra("v3", valiteData);
                intent.putExtra("v4", getBaseActivity().getIntent().getExtras().getString("v4", ""));
                intent.putExtra("v5", getBaseActivity().getIntent().getExtras().getString("v5", ""));
                intent.putExtra("show.id", PersonIdentityVerifyActivity.VERIFY_FACE_MODE);
                // The request code is the same value as the face mode set in "show.id".
                navigator.gotoBasePage(intent, PersonIdentityVerifyActivity.VERIFY_FACE_MODE);
            }
        }));
    }
}
