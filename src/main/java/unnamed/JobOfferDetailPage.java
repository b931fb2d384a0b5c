/*
 * Loads one job offer by id and forwards to a GetOfferJobActivity page that shows it. init takes
 * the id from the show-id intent if there is one, otherwise from the activity's intent, and
 * onCreate then calls loadJob. loadJob shows the loading view and sends the request. On success a
 * UI-thread step shows content and navigates with the offer under "obj0". On failure
 * LoadingDialogHelper shows the error with a retry that calls loadJob again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetOfferJobActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelRecruit;

import uilib.frame.BaseActivity;

public class JobOfferDetailPage extends BasePage{

    private LoadingView loadingView;
    private String jobId;

    public JobOfferDetailPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "职位详情", null, null, null, null, null, null, null, null);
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
            // The extras must be non-null; a missing "v1" leaves jobId null.
            jobId = getBaseActivity().getShowIdItent().getExtras().getString("v1");
        } else {
            jobId = getBaseActivity().getIntent().getExtras().getString("v1");
        }
       super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadJob runs after super.onCreate so that view exists when the loading view is looked
        // up.
        loadJob();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadJob() {
        // The loading view is looked up once and cached for later calls and retries.
        if (loadingView == null)
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        // While the loading view is showing, a new call returns without sending, so repeated calls
        // do not start overlapping requests.
        if (loadingView.isShowing())
            return;

        loadingView.showLoading();

        KModelRecruit.CSGetOfferJob req = KModelRecruit.CSGetOfferJob.newBuilder().setId(jobId).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetOfferJob,	req, false, new NetworkCallback() {

            @Override
            public void onFinish(int pObjectId, KCore.ECmd cmd, int error1, int error2, String error3, GeneratedMessage msg) {
                if (error1 == 0 && error2 == 0 && msg != null) {
                    final KModelRecruit.SCGetOfferJob response = (KModelRecruit.SCGetOfferJob) msg;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The loading state is replaced with content before navigating to the
                            // offer page.
                            loadingView.showContent(null,  null, null);
                           Intent intent = new Intent(context, GetOfferJobActivity.class);
                            // SHOW_SUCC is passed both as the "show.id" extra and as the
                            // navigation argument.
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("obj0", response.getOfferJob());
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }));
                } else {
                    LoadingDialogHelper.showError(loadingView,error1, error2,error3, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            // A retry goes through loadJob again, including its check of whether
                            // loading is showing.
                            loadJob();
                        }
                    });
                }
            }
        });
    }
}
