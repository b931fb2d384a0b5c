/*
 * Fetches one share-sell record by id behind a loading view, then forwards to the income details
 * page with it. init reads the id, onCreate starts loadShareSell, and the network callback either
 * navigates on the UI thread or shows an error with a retry that calls loadShareSell again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.IncomeDetailsActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelWallet;

import uilib.frame.BaseActivity;

public class IncomeDetailLoadPage extends BasePage{
    private LoadingView loadingView;
    /**
     * Id read in init from extra v0; an absent key gives the empty string, which is still sent in
     * the request.
     */
    private String shareSellId;

    public IncomeDetailLoadPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "收益详情", null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        // The id is read before super.init, from the show-id intent when present, else from the
        // activity intent.
        if (getBaseActivity().getShowIdItent() != null){
            shareSellId=getBaseActivity().getShowIdItent().getExtras().getString("v0","");
        }else {
            shareSellId=getBaseActivity().getIntent().getExtras().getString("v0","");
        }
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadShareSell();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadShareSell(){
        // Looked up lazily on the first call and reused by retries.
        if(loadingView == null){
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // A request already in flight makes this a no-op, so a retry cannot start a second one.
        if (loadingView.isLoading()){
            return;
        }
        loadingView.startLoading();
        final KModelWallet.CSGetShareSell getShareSell= KModelWallet.CSGetShareSell.newBuilder().setShareSellId(shareSellId).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetShareSell, getShareSell, true, new NetworkCallback() {
            @Override
            public void onFinish(int iCurrentReqId, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                // Both codes must be zero and a message present; anything else goes to the error
                // path with a retry.
                if(retCode==0&&dataRetCode==0&&generatedMessage!=null){
                    final KModelWallet.SCGetShareSell scGetShareSell=(KModelWallet.SCGetShareSell)generatedMessage;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.stopLoading(null,null,null);
                            Intent intent = new Intent(context, IncomeDetailsActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            // The record goes under v0, the key IncomeDetailPage reads it from.
                            intent.putExtra("v0",scGetShareSell.getShareSell());
                            navigator.gotoBasePage(intent,BaseActivity.SHOW_SUCC);
                        }
                    }));
                }else{
                    // Retry reruns loadShareSell, which restarts the loading view before sending
                    // the request again.
                    LoadingDialogHelper.showError(loadingView, retCode, dataRetCode, dataRetString, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadShareSell();
                        }
                    });
                }
            }
        });
    }
}
