/*
 * Loads the order for a recipe record and forwards to the matching purchase screen, with an
 * optional payment step first. init reads the record id, the record, the flags and the web view
 * URLs from the extras. onCreate then opens the payment web view after 500 ms when "obj1" is set,
 * or loads the order at once. When the web view returns RESULT_OK for request code 123, the order
 * is loaded; with fromPay, an unbought order finishes the activity and a bought one goes to
 * PurchaseMedicineActivity in MODE_THREE. Without fromPay the page goes to PurchaseOrderActivity
 * and posts event 10083 if the buy status changed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.PurchaseOrderActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel.CSGetRecipelRecordOrder;
import cyviro.model.KModelRecipel.EBuyStatus;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelRecipel.SCGetRecipelRecordOrder;

import uilib.frame.BaseActivity;

/**
 * Description : 处方订单
 */
public class RecipelOrderPage extends BasePage {

    private LoadingView loadingView;
    /**
     * Sent as the order request id and passed to the web view; it is replaced by recipelRecord's
     * id whenever a record is given.
     */
    private String recipelRecordId;
    /**
     * Optional; when present it supplies the id and the old buy status that is compared with the
     * fresh order.
     */
    private KRecipelRecord recipelRecord;
    /**
     * Taken from "obj1"; it chooses the title, the start path in onCreate and how the order result
     * is handled.
     */
    private boolean fromPay;
    /**
     * Taken from "obj0" with default false and forwarded under "obj0".
     */
    private boolean selectMode = false;
    /**
     * Used only on the fromPay path, where it goes to the web view with the two URLs below.
     */
    private String webViewUrlName;
    private String webViewUrl;
    private String detailUrl;
    /**
     * Event 10108 finishes the whole activity. The listener lives from onCreate until onDestroy,
     * or until navigation away.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... datas) {
            if (id == 10108) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getBaseActivity().finish();
                    }
                }));
            }
        }
    };

    public RecipelOrderPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Reads fromPay, which init assigns before it calls super.init.
        String title = fromPay?"支付":"购药订单";
        TitleBar titleBar = new TitleBar(context,title, null, null, null, null, null, null, null, null);
        titleBar.initView();
        return titleBar;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void init(Intent intent){
        if(getBaseActivity().getShowIdItent()!=null){
            // Here the three URL strings have no default and are null when absent, while the
            // fallback branch below defaults them to "".
            recipelRecordId = getBaseActivity().getShowIdItent().getExtras().getString("KRecipelRecordId", "");
            selectMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj0", false);
            recipelRecord = (KRecipelRecord) getBaseActivity().getShowIdItent().getExtras().get("KRecipelRecord");
            fromPay = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj1",false);
            webViewUrlName = getBaseActivity().getShowIdItent().getExtras().getString("web.view.url.name");
            webViewUrl = getBaseActivity().getShowIdItent().getExtras().getString("web.view.url");
            detailUrl = getBaseActivity().getShowIdItent().getExtras().getString("detail.url");
        }else{
            recipelRecordId = getBaseActivity().getIntent().getExtras().getString("KRecipelRecordId", "");
            selectMode = getBaseActivity().getIntent().getExtras().getBoolean("obj0", false);
            recipelRecord =  (KRecipelRecord) getBaseActivity().getIntent().getExtras().get("KRecipelRecord");
            fromPay = getBaseActivity().getIntent().getExtras().getBoolean("obj1",false);
            webViewUrlName = getBaseActivity().getIntent().getExtras().getString("web.view.url.name", "");
            webViewUrl = getBaseActivity().getIntent().getExtras().getString("web.view.url", "");
            detailUrl = getBaseActivity().getIntent().getExtras().getString("detail.url", "");
        }
        // A record in the extras takes priority over "KRecipelRecordId": an id extra "a" together
        // with a record whose id is "b" leaves "b".
        if (recipelRecord != null) recipelRecordId = recipelRecord.getId();
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().addListener(10108,observer);
        // With fromPay the loader runs while the web view opens 500 ms later; no order request is
        // sent until onActivityResult sees the result.
        if(fromPay){
            showLoading();
            ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Request code 123 is the one onActivityResult checks before it reloads the
                    // order.
                    ActivityUtil2.openWebViewForResult(context, false, webViewUrlName, webViewUrl, detailUrl, recipelRecordId, 123);
                }
            }),500L);
        }else{
            loadRecipelOrder();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    /**
     * Unlike the other pages' load methods, this has no early return: if the loader is already
     * running it is left running, so loadRecipelOrder always goes on to send its request.
     */
    private void showLoading(){
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        if (!loadingView.isLoading())
            loadingView.startLoading();
    }

    private void loadRecipelOrder() {
        // On the fromPay path the loader is already running from onCreate, and showLoading lets
        // the request go ahead anyway.
        showLoading();
        CSGetRecipelRecordOrder request = CSGetRecipelRecordOrder.newBuilder().setRecipelRecordId(recipelRecordId).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelRecordOrder, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int coid, ECmd cmdId, int opRet, int opCode, String opStr, GeneratedMessage obj) {
                // A non-zero opRet or opCode, or a missing body, shows the error view; its retry
                // calls loadRecipelOrder again.
                if (opRet != 0 || opCode != 0 || obj == null) {
                    LoadingDialogHelper.showError(loadingView, opRet, opCode, opStr, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadRecipelOrder();
                        }
                    });
                    return;
                }
                final SCGetRecipelRecordOrder respond = (SCGetRecipelRecordOrder) obj;
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {// 切换到UI线程
                    @Override
                    public void run() {
                        // The fresh record from the server decides the branch, not the record
                        // passed in through the extras.
                        KRecipelRecord recipel = respond.getRecipel();
                        if(fromPay){
                            if(recipel.getBuyStatus() == EBuyStatus.EBS_NOT_BUY){// 没买要关闭界面
                                loadingView.stopLoading(null, null, null);
                                getBaseActivity().finish();
                            }else{
                                // A bought order opens PurchaseMedicineActivity in MODE_THREE with
                                // the whole order response under "v1".
                                Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                                intent.putExtra("show.id", PurchaseMedicineActivity.MODE_THREE);
                                intent.putExtra("v1", respond);
                                intent.putExtra("obj0", selectMode);
                                navigator.gotoBasePage(intent, 3);
                                // After navigation, event 10082 is posted with a single null
                                // argument, and the listener is removed.
                                EventCenter.getInstance().notify(null, 10082, new Object[]{null});
                                EventCenter.getInstance().remove(observer);
                            }
                        }else{
                            // Event 10083 is posted only when a record came in and its buy status
                            // differs from the server's; with a null recipelRecord the event is
                            // skipped.
                            if(recipelRecord!=null&&recipelRecord.getBuyStatus()!=recipel.getBuyStatus()){
                                EventCenter.getInstance().notify(null, 10083, new Object[]{recipel});
                            }
                            loadingView.stopLoading(null, null, null);
                            Intent intent = new Intent(context, PurchaseOrderActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("v1", respond);
                            intent.putExtra("obj0", selectMode);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                            EventCenter.getInstance().remove(observer);
                        }
                    }
                }));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 123 reloads the order; any other result or request code
        // does nothing here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 123) {
                    // The reload is posted through the thread pool instead of being called
                    // directly inside onActivityResult.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadRecipelOrder();
                        }
                    }));
                }
                break;
        }

    }

}
