/*
 * Fetches a resume and forwards to one of three GetResumeActivity pages, depending on the
 * read-only flag and the resume's state. init reads the resume id, user name and read-only flag
 * from the show-id intent if there is one, otherwise from the activity's intent. onCreate then
 * calls loadResume, which shows the loading view and requests the resume. On success a UI-thread
 * step chooses the page: preview when read-only, otherwise the completed page or the basic-info
 * page. On failure a retryable error is shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetResumeActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelRecruit;

import uilib.frame.BaseActivity;

public class ResumeEditPage extends BasePage {

    private LoadingView loadingView;
    private String resumeId;
    private String userName;

    /**
     * Set from the boolean extra "obj0"; when true, the page only previews the resume.
     */
    private boolean readOnly;

    public ResumeEditPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // When readOnly is already true at call time, a plain TitleBar is returned without a title
        // and without show().
        if(readOnly)
            return new TitleBar(context);
        TitleBar titleBar = new TitleBar(context, "完善简历", null, null, null, null, null, null, null, null);
        titleBar.show();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void init(Intent intent) {
       if(getBaseActivity().getShowIdItent() != null) {
            // Missing id or user name extras become empty strings rather than null, but
            // getExtras() itself must be non-null.
            resumeId = getBaseActivity().getShowIdItent().getExtras().getString("id", "");
            userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username", "");
            readOnly = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj0", false);
        } else {
            resumeId = getBaseActivity().getIntent().getExtras().getString("id", "");
            userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username", "");
            readOnly = getBaseActivity().getIntent().getExtras().getBoolean("obj0", false);
        }
       super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadResume runs after super.onCreate so that view exists when the loading view is looked
        // up.
        loadResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadResume() {
        if (loadingView == null)
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        // While the loading view is showing, a new call returns without sending, so retries cannot
        // overlap a running request.
        if (loadingView.isShowing())
            return;

        loadingView.showLoading();
        // The request carries the resume id and user name as read in init, and may carry empty
        // strings.
        KModelRecruit.CSGetResume req = KModelRecruit.CSGetResume.newBuilder().setResumeSendId(resumeId).setUserName(userName).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetResume,	req, false, new NetworkCallback() {

            @Override
            public void onFinish(int callId, KCore.ECmd cmd, int netErrorCode, int errorCode, String errMsg, GeneratedMessage msg) {
                if (netErrorCode == 0 && errorCode == 0 && msg != null) {
                    final KModelRecruit.SCGetResume response = (KModelRecruit.SCGetResume) msg;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showContent(null, null, null);
                            // Read-only is checked first, and its return skips both of the other
                            // pages.
                            if(readOnly) {
                                Intent intent = new Intent(context, GetResumeActivity.class);
                                intent.putExtra("show.id", GetResumeActivity.TYPE_PREVIEW);
                                intent.putExtra("v1", response.getResume());
                                navigator.gotoBasePage(intent, 2);
                                return;
                            }
                            // getUnRestart decides the page: true opens SHOW_SUCC with the
                            // completion ratio under "v0", false opens the basic-info page.
                            if(response.getResume().getUnRestart()) {
                                  Intent intent = new Intent(context, GetResumeActivity.class);
                                  intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                  intent.putExtra("v0", response.getCompleteRatio());
                                  intent.putExtra("v1", response.getResume());
                                navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                            } else {
                                Intent intent = new Intent(context, GetResumeActivity.class);
                                intent.putExtra("show.id", GetResumeActivity.TYPE_PERFECT_BASIC_INFO);
                                intent.putExtra("v1", response.getResume());
                                navigator.gotoBasePage(intent, 3);
                            }
                        }
                    }));
                } else {
                    // The error view's retry calls loadResume again with the same id and user
                    // name.
                    LoadingDialogHelper.showError(loadingView,netErrorCode, errorCode,errMsg, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadResume();
                        }
                    });
                }
            }
        });
    }
}
