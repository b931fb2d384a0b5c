/*
 * Shows a loading view while it fetches certification info for one certification type, then opens
 * the verification form with the reply. The type is read from the launching intent in init and is
 * used for both the title bar text and the request. onCreate starts the fetch. A failed reply
 * shows an error whose retry runs the same fetch again. A good reply is handled on the UI thread,
 * which hides the loader and navigates on with both the reply and the type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.VerifyInfoFillActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelMy;

import uilib.frame.BaseActivity;

public class CertInfoLoadingPage extends BasePage {

    private LoadingView loadingView;
    /**
     * Taken from the "v1" extra in init; it is sent in the request and passed on unchanged to the
     * next screen.
     */
    private KModelMy.ECertType certType;

    public CertInfoLoadingPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        String title;
        // Three certification types share one title and the school type has its own; any other
        // value gets the generic fallback title.
        switch (certType) {
            case ECRT_DOCTOR:
            case ECRT_WORKER:
            case ECRT_EMPLOYED:
                title = "医师资格认证";
                break;
            case ECRT_SCHOOL:
                title = "医学院师生认证";
                break;
            default:
                title = "认证";
        }

        TitleBar titleBar = new TitleBar(this.context, title, null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        // certType is set before super.init, so anything the base init does already sees it.
        if (getBaseActivity().getShowIdItent() != null) {
            this.certType = (KModelMy.ECertType) getBaseActivity().getShowIdItent().getExtras().get("v1");
        } else {
            this.certType = (KModelMy.ECertType) getBaseActivity().getIntent().getExtras().get("v1");
        }

        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCertInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Can run more than once, from onCreate and from the retry callback, so the view lookup is
     * lazy and a fetch already in progress is not started twice.
     */
    private void loadCertInfo() {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // A retry pressed while a request is still in flight returns here without sending a second
        // request.
        if (loadingView.isLoading()) {
            return;
        }

        loadingView.showLoading();

        KModelMy.CSGetCertInfo request = KModelMy.CSGetCertInfo.newBuilder().setCertType(certType).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCertInfo, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int errCode, int transCode, String transDesc, final GeneratedMessage msg) {
                // Any non-zero error or transaction code, or an empty reply, counts as failure,
                // and the error display gets a retry hook that re-enters loadCertInfo.
                if ((errCode != 0 || transCode != 0) || msg == null) {
                    LoadingDialogHelper.showError(loadingView, errCode, transCode, transDesc, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadCertInfo();
                        }
                    });
                    return;
                }
                // The network callback may arrive off the UI thread, so the view change and
                // navigation are posted to the UI thread.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showContent(null, null, null);
                        KModelMy.SCGetCertInfo response = (KModelMy.SCGetCertInfo) msg;

                        // The next screen gets the reply under "v0" and the type under "v1", and
                        // is shown with the success state.
                        Intent intent = new Intent(context, VerifyInfoFillActivity.class);
                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                        intent.putExtra("v0", response);
                        intent.putExtra("v1", certType);
                        navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                    }
                }));
            }
        });
    }
}
