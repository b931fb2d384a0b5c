/*
 * Shows a loading view, asks the server for the acupoint list as soon as the page is created, and
 * on success opens the acupoint activity with the returned list. onCreate starts the request. The
 * network callback either shows an error whose retry re-runs the same load, or switches to the UI
 * thread to stop the spinner and navigate. The loadingView field is looked up on the first load
 * and reused on every retry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AcupointActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

public class AcupointLoadingPage extends BasePage {
    private LoadingView loadingView;
    
    public AcupointLoadingPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    public BaseTitleBar createTitleBar() {
        TitleBar tBar = new TitleBar(this.context, "穴位", null, null, null, null, null, null, null, null);
        tBar.build();
        return tBar;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    protected void init(Intent intent) {
        getBaseActivity().getShowIdItent();

        super.init(intent);

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the request starts only once the base page setup has
        // finished.
        loadAcupointList();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }
    
    private void loadAcupointList() {
        // The view is found only on the first call; retries from the error callback reuse the same
        // instance.
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        
        // Stops overlapping requests: while a load is in progress, a second call returns without
        // sending anything.
        if (loadingView.isLoading()) {
            return ;
        }
        loadingView.startLoading();
        
        // Cmd_CSGetKbMacc
        final KModelRecipel.CSGetKbMacc req = KModelRecipel.CSGetKbMacc.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetKbMacc, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, ECmd cmd, int errType, int errCode, String errMsg, GeneratedMessage message) {
                
                // A nonzero error type, a nonzero error code or an absent message all lead to the
                // error display. Its retry calls loadAcupointList again, which restarts the
                // spinner and resends the same empty request.
                if (errType != 0 || errCode != 0 || message == null) {
                    LoadingDialogHelper.showError(loadingView, errType, errCode, errMsg, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadAcupointList();
                        }
                    });
                    return;
                }
                final KModelRecipel.SCGetKbMacc result = (KModelRecipel.SCGetKbMacc) message;
                
                // On success, stopping the spinner and navigating are posted through runInUiThread
                // rather than done directly inside the network callback.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        loadingView.finishLoading(null, null, null);
                        
                        Intent intent = new Intent(context, AcupointActivity.class);
                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                        
                        // The maccs list is copied into an ArrayList so it can travel as a
                        // Serializable extra under "obj0", next to "show.id" set to SHOW_SUCC.
                        ArrayList datas = new ArrayList(result.getMaccsList());
                        intent.putExtra("obj0", datas);
                        navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                    }}));
                
                
            }
        });

        
    }


}
