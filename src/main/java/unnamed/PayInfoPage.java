/*
 * Loads the payment info for one recipe record and forwards to PurchaseMedicineActivity in one of
 * two modes. onCreate takes the KRecipelRecord from the extras and then calls loadPayInfo, which
 * sends the record's id. A patent-type record that is not yet paid goes on with show id 2, the pay
 * and detail URLs and "obj1" set to true. Any other result goes on with SHOW_SUCC and the whole
 * pay info under "v1".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel.CSGetRecipelPayInfo;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelRecipel.SCGetRecipelPayInfo;

import uilib.frame.BaseActivity;

/**
 * Description : 拍购-支付
 */
public class PayInfoPage extends BasePage {

    /**
     * Read from extra "KRecipelRecord" in onCreate; loadPayInfo uses its id for the request and
     * its recipe type to pick the next screen.
     */
    private KRecipelRecord recipelRecord;
    /**
     * Found lazily; its isLoading flag keeps a second request from starting while one is pending.
     */
    private LoadingView loadingView;

    public PayInfoPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(context,"代拍购药", null, null, null, null, null, null, null, null);
        title.initView();
        return title;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void init(Intent intent){
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The show-id intent is used whenever it exists; the activity intent is read only when
        // getShowIdItent returns null.
        if(getBaseActivity().getShowIdItent()!=null){
            recipelRecord = (KRecipelRecord) getBaseActivity().getShowIdItent().getExtras().get("KRecipelRecord");
        }else{
            recipelRecord = (KRecipelRecord) getBaseActivity().getIntent().getExtras().get("KRecipelRecord");
        }
        // The record is read before loading starts, because loadPayInfo reads
        // recipelRecord.getId() at once.
        super.onCreate(savedInstanceState);
        loadPayInfo();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void loadPayInfo() {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // Returns while a request is pending, so a retry or repeated call cannot send twice.
        if (loadingView.isLoading())
            return;

        loadingView.startLoading();
        // An empty record id stops the loader and returns, so no request is sent and the page does
        // not navigate.
        if (StringUtils.isEmpty(recipelRecord.getId())) {
            loadingView.stopLoading(null, null, null);
            return;
        }
        CSGetRecipelPayInfo request = CSGetRecipelPayInfo.newBuilder().setRecipelRecordId(recipelRecord.getId()).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelPayInfo, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int coid, ECmd cmdId, int opRet, int opCode, String opStr, GeneratedMessage obj) {
                // A non-zero opRet or opCode, or a missing body, shows the error view; its retry
                // reruns loadPayInfo, including the empty-id check.
                if (opRet != 0 || opCode != 0 || obj == null) {
                    LoadingDialogHelper.showError(loadingView, opRet, opCode, opStr, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadPayInfo();
                        }
                    });
                    return;
                }
                final SCGetRecipelPayInfo payInfo = (SCGetRecipelPayInfo) obj;
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {// 切换到UI线程
                    @Override
                    public void run() {
                        loadingView.stopLoading(null, null, null);
                        // Both conditions are needed for the payment path: a patent-type record
                        // with getHadPay false goes to payment, while a paid patent-type record or
                        // any other type goes to the SHOW_SUCC branch.
                        if(RecipelUtils.isPatentType(recipelRecord.getRecipelType())&&!payInfo.getHadPay()){
                            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", 2);
                            intent.putExtra("web.view.url.name", "支付");
                            intent.putExtra("web.view.url", payInfo.getPayUrl());
                            intent.putExtra("detail.url", payInfo.getDetailUrl());
                            intent.putExtra("KRecipelRecord", recipelRecord);
                            // These keys, with "obj1" as true, are the ones RecipelOrderPage.init
                            // reads into webViewUrlName, webViewUrl, detailUrl and fromPay.
                            intent.putExtra("obj1", true);
                            navigator.gotoBasePage(intent, 2);
                        }else{
                            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            // The whole pay info message is passed on under "v1" along with the
                            // original record.
                            intent.putExtra("v1", payInfo);
                            intent.putExtra("KRecipelRecord", recipelRecord);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }
                }));
            }
        });
    }

}
