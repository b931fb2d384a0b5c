/*
 * Fetches one bill by the id passed in the launching intent and, when the server answers, opens
 * the bill detail screen with it, showing a loading view in the meantime. init reads the id,
 * onCreate starts loadBill, and the network callback either forwards the bill or shows an error on
 * the loading view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BillDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelWallet;

import uilib.frame.BaseActivity;

public class BillDetailPage extends BasePage {
    private String billId;
    private LoadingView loadingView;

    public BillDetailPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(this.context, "账单详情", null, null, null, null, null, null, null, null);
        titleBar.applyStyle();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        // The show-id intent takes precedence over the activity intent; a missing v0 extra gives
        // an empty id rather than null.
        if (getBaseActivity().getShowIdItent() != null) {
            billId = getBaseActivity().getShowIdItent().getExtras().getString("v0", "");
        } else
            billId = getBaseActivity().getIntent().getExtras().getString("v0", "");
        // billId is read before super.init runs.
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        loadBill();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadBill() {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // A request already in flight is not sent again, so repeated calls while loading start no
        // second fetch.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        KModelWallet.CSGetBill aReq = KModelWallet.CSGetBill.newBuilder().setBillId(billId).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetBill, aReq, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestSeq, KCore.ECmd cmd, int ec, int ack, final String msg, GeneratedMessage msgData) {
                // Success needs a zero error code, a zero ack and a response body; anything else
                // goes to the error branch.
                if (ec == 0 && ack == 0 && msgData != null) {
                    final KModelWallet.SCGetBill result = (KModelWallet.SCGetBill) msgData;
                    // 切换到UI线程
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.stopLoading(null, null, null);
                            // The bill is forwarded under v0, with show.id set to SHOW_SUCC, the
                            // same value passed to gotoBasePage.
                            Intent intent = new Intent(context, BillDetailActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("v0", result.getBill());
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }));
                } else {
                    // The error code, ack and server message are handed over together with the
                    // loading view for display.
                    LoadingDialogHelper.showError(loadingView, ec, ack, msg, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                        }
                    });
                }
            }
        });
    }
}
