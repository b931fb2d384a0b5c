/*
 * Shows a loading view while it fetches the clock info for one subject. On success it hands the
 * response and the subject to the ClockInfoActivity page through the navigator. On failure it
 * shows an error whose retry runs the request again. init must set subject before onCreate starts
 * the request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ClockInfoActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

public class LoadingClockPage extends BasePage {
    /**
     * Looked up on the first load and reused on each retry.
     */
    private LoadingView loadingView;
    private KModelTopic.KSubject subject;

    public LoadingClockPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "", null, null, null, null, null, null, null, null);
        titleBar.hideBackButton();
        titleBar.hideMenuButton();
        return titleBar;
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        // The show-id intent takes precedence over the activity's intent when present. subject
        // must be set before onCreate calls loadClockInfo.
        if (getBaseActivity().getShowIdItent() != null) {
            subject = (KModelTopic.KSubject) getBaseActivity().getShowIdItent().getExtras().get("v1");
        } else {
            subject = (KModelTopic.KSubject) getBaseActivity().getIntent().getExtras().get("v1");
        }
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadClockInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The isLoading check keeps a second request from starting while one is in flight. Success
     * needs both error codes 0 and non-null data and is posted to the UI thread; any failure goes
     * straight to LoadingDialogHelper from the callback, and its retry calls this method again.
     */
    private void loadClockInfo() {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findViewById(view, R.id.layout_loading_page_loading_view);
        }

        if (loadingView.isLoading()) {
            return;
        }

        loadingView.showLoading();
        KModelTopic.CSGetClockInfo clockInfo = KModelTopic.CSGetClockInfo.newBuilder().setSubjectId(subject.getSubjectId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetClockInfo, clockInfo, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int errorCode, int errorSubCode, String errorMsg, GeneratedMessage data) {
                if (errorCode == 0 && errorSubCode == 0 && data != null) {
                    final KModelTopic.SCGetClockInfo clockInfo = (KModelTopic.SCGetClockInfo) data;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the loading state, then opens the result page with SHOW_SUCC,
                            // the response under "v1" and the subject under "v2".
                            loadingView.showContent(null, null, null);
                            Intent intent = new Intent(context, ClockInfoActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("v1", clockInfo);
                            intent.putExtra("v2", subject);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }));
                } else {
                    LoadingDialogHelper.showError(loadingView, errorCode, errorSubCode, errorMsg, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadClockInfo();
                        }
                    });
                }
            }
        });
    }
}
