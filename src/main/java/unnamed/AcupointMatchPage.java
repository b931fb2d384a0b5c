/*
 * Shows a loading page that, as soon as it is created, asks the server for knowledge-base acupoint
 * matches and hands the returned list to AdjunctAcupointActivity. onCreate calls
 * requestMatchPoints, which sends a CSGetKbMatchPoint request through NetworkEngine. The callback
 * checks both result codes and the response, then moves to the UI thread to stop the loading view
 * and navigate. Any failure goes to LoadingDialogHelper.showError together with the loading view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AdjunctAcupointActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.io.Serializable;

import cyviro.core.KCore;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

public class AcupointMatchPage extends BasePage {

    /**
     * Looked up on the first request and reused afterwards. The network callback also reads it.
     */
    private LoadingView loadingView;

    public AcupointMatchPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "配穴",
                null,null,null,null,null,null,null,null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent pageParams) {
        getBaseActivity().getShowIdItent();
        super.init(pageParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestMatchPoints();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestMatchPoints(){
        // Needs the page view to be inflated already. The first call comes from onCreate, after
        // super.onCreate has run.
        if (loadingView == null) {
            loadingView = SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // Guards against duplicate requests: while an earlier request is still loading, a second
        // call does nothing.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        // The request is built with no fields set.
        KModelRecipel.CSGetKbMatchPoint message = KModelRecipel.CSGetKbMatchPoint.newBuilder()
            .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetKbMatchPoint, message, false,
                new NetworkCallback() {
                    public void onFinish(int seqID, KCore.ECmd ecmd, int resultFlag,
                                         int modelErrorCode, String msg,
                                         GeneratedMessage generatedMsg) {
                        // Success needs all three: resultFlag 0, modelErrorCode 0 and a non-null
                        // response. Anything else takes the error branch.
                        if (resultFlag == 0 && modelErrorCode == 0 &&
                                generatedMsg != null) {
                            // Final so that the UI-thread runnable below can capture it.
                            final KModelRecipel.SCGetKbMatchPoint response = (KModelRecipel
                                .SCGetKbMatchPoint) generatedMsg;
                            // Stopping the loading view and navigating are posted to the UI thread
                            // through ThreadPool rather than done directly in the callback.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.
                                TPRunnable(new Runnable() {
                                public void run() {
                                    loadingView.finishLoading(null,null,null);
                                    Intent intent = new Intent(context, AdjunctAcupointActivity.class);
                                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                    // The list is cast to Serializable so it can go into the
                                    // Intent as the extra obj0, next to show.id set to SHOW_SUCC.
                                    intent.putExtra("obj0", (Serializable) response
                                            .getKbMatchPointsList());
                                    navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                                }
                            }));
                        } else {
                            LoadingDialogHelper.
                                showError(loadingView, resultFlag, modelErrorCode, msg, new
                                    LoadingDialogHelper.RetryCallback() {
                                    public void onRetry() {
                                    }
                                });
                        }
                    }
                });
    }

}
