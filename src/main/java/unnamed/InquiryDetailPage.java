/*
 * Turns an inquiry id into the screen that shows that inquiry. init reads the id and options from
 * the launching intent and calls loadInquiry, which fetches the inquiry and branches on its state.
 * Only the state with a recipe makes a second request, loadRecipelRecordByInquiry, so the recipe
 * record is passed on as "v2" next to the inquiry in "v1". Both requests share one LoadingView,
 * whose isLoading flag makes a call return while a request is running. Each path that navigates
 * opens PatientInformationActivity with SHOW_SUCC and unregisters the observer that onCreate
 * added.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PatientInformationActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.EFromType;
import cyviro.model.KModelInquiry.CSGetInquiry;
import cyviro.model.KModelInquiry.CSGetRecipelRecordByInquiryId;
import cyviro.model.KModelInquiry.EInquiryState;
import cyviro.model.KModelInquiry.KInquiry;
import cyviro.model.KModelInquiry.SCGetInquiry;
import cyviro.model.KModelInquiry.SCGetRecipelRecordByInquiryId;
import cyviro.model.KModelRecipel.KRecipelRecord;

import uilib.frame.BaseActivity;

/**
 * Description : 问诊详情
 */
public class InquiryDetailPage extends BasePage {

    /**
     * Looked up from the layout on the first load and reused; its loading state is the only guard
     * against overlapping requests.
     */
    private LoadingView loadingView;
    /**
     * Taken from extra "v1" and sent as the id in the inquiry request and as the inquiry id in the
     * recipe request.
     */
    private String inquiryId;
    /**
     * Taken from extra "EFromType"; when it is null the request is sent with EFROMT_FROM_DEFAULT
     * instead.
     */
    private EFromType mFromType;
    /**
     * Copied from "select.mode" and forwarded unchanged under the same key on both navigation
     * paths.
     */
    private boolean selectMode = false;
    /**
     * Copied from "is_from_send" with default false and forwarded unchanged under the same key.
     */
    private boolean isFromSend;
    /**
     * Listens for event id 3. It is registered in onCreate, and removed in onDestroy or as soon
     * as navigation to the detail page starts.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... datas) {
            if (id == 3) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                    }
                }));
            }
        }
    };

    public InquiryDetailPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(context,"详情", null, null, null, null, null, null, null, null);
        title.initView();
        return title;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void init(Intent intent){
        // The show-id intent is read first; the activity's own intent is read only if that leaves
        // inquiryId null, either because getShowIdItent is null or because its extras have no
        // "v1".
        if(getBaseActivity().getShowIdItent()!=null){
            inquiryId = getBaseActivity().getShowIdItent().getExtras().getString("v1");
            mFromType = (EFromType) getBaseActivity().getShowIdItent().getExtras().get("EFromType");
            selectMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
            isFromSend = getBaseActivity().getShowIdItent().getExtras().getBoolean("is_from_send",false);
        }
        if(inquiryId == null){
            // This fallback rereads all four values, so any select mode, origin or send flag taken
            // from the show-id intent is replaced by the activity intent's values.
            inquiryId = getBaseActivity().getIntent().getExtras().getString("v1");
            mFromType = (EFromType) getBaseActivity().getIntent().getExtras().get("EFromType");
            selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
            isFromSend = getBaseActivity().getIntent().getExtras().getBoolean("is_from_send",false);
        }
        // Extras are read before super.init and before loading, because loadInquiry needs
        // inquiryId and mFromType.
        super.init(intent);
        loadInquiry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().addListener(3,observer);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    private void loadInquiry() {
        // The view is found lazily because this method also runs again from the retry callback,
        // which reuses the same instance.
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // A pending request makes this return at once, so a repeated call or a quick retry cannot
        // send a second request.
        if (loadingView.isLoading())
            return;

        loadingView.startLoading();
        CSGetInquiry getInquiryRequest;
        // The origin is always set in the request, falling back to the default enum value when no
        // origin was passed in.
        if (mFromType != null) {
            getInquiryRequest = CSGetInquiry.newBuilder().setId(inquiryId).setEft(mFromType).build();
        } else {
            getInquiryRequest = CSGetInquiry.newBuilder().setId(inquiryId).setEft(EFromType.EFROMT_FROM_DEFAULT).build();
        }

        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetInquiry, getInquiryRequest, false, new NetworkCallback() {
            @Override
            public void onFinish(int coid, ECmd cmdId, int opRet, int opCode, String opStr, GeneratedMessage obj) {
                // A non-zero opRet or opCode, or a missing body, counts as failure; the retry
                // calls loadInquiry again, which repeats the whole inquiry-then-recipe sequence.
                if (opRet != 0 || opCode != 0 || obj == null) {
                    LoadingDialogHelper.showError(loadingView, opRet, opCode, opStr, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadInquiry();
                        }
                    });
                    return;
                }
                SCGetInquiry sc = (SCGetInquiry) obj;
                // Held in a final local so the UI runnable and the later recipe request can use
                // it.
                final KInquiry kInquiry = sc.getInquiry();
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is stopped before the state check, which lets the isLoading
                        // guard in loadRecipelRecordByInquiry pass when the recipe request
                        // follows.
                        loadingView.stopLoading(null, null, null);
                        // EIS_HaveRecipel chains to the recipe request, while EIS_NoRecipel and
                        // EIS_HaveFill navigate with the inquiry alone; any other state stops the
                        // loader and neither navigates nor sends a request.
                        if (kInquiry.getState() == EInquiryState.EIS_HaveRecipel) {
                            loadRecipelRecordByInquiry(inquiryId, kInquiry);
                        } else if (kInquiry.getState() == EInquiryState.EIS_NoRecipel || kInquiry.getState() == EInquiryState.EIS_HaveFill) {
                            // This path sends no "v2", so the next screen gets no recipe record
                            // for these two states.
                            Intent intent = new Intent(context, PatientInformationActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("v1", kInquiry);// 问诊单详情
                            intent.putExtra("select.mode",selectMode);// 选方式过来的
                            intent.putExtra("is_from_send", isFromSend);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                            EventCenter.getInstance().remove(observer);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Fetches the recipe record for an inquiry that has one and opens PatientInformationActivity
     * with both. The parameters are final so the retry and UI callbacks can use them, and a retry
     * sends the request again with the same inquiry id and inquiry.
     */
    private void loadRecipelRecordByInquiry(final String inquiryId, final KInquiry inquiry) {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        if (loadingView.isLoading())
            return;

        loadingView.startLoading();
        CSGetRecipelRecordByInquiryId request = CSGetRecipelRecordByInquiryId.newBuilder().setInquiryId(inquiryId).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelRecordByInquiryId, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int coid, ECmd cmdId, int opRet, int opCode, String opStr, GeneratedMessage obj) {
                // Same failure test as the inquiry request; a retry here repeats only the recipe
                // request, not the inquiry fetch.
                if (opRet != 0 || opCode != 0 || obj == null) {
                    LoadingDialogHelper.showError(loadingView, opRet, opCode, opStr, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadRecipelRecordByInquiry(inquiryId, inquiry);
                        }
                    });
                    return;
                }
                final SCGetRecipelRecordByInquiryId respond = (SCGetRecipelRecordByInquiryId) obj;
                // Read on the callback thread and handed to the UI runnable as a final local.
                final KRecipelRecord recipelRecord = respond.getRecipelRecord();
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {// 切换到UI线程
                    @Override
                    public void run() {
                        loadingView.stopLoading(null, null, null);
                        Intent intent = new Intent(context, PatientInformationActivity.class);
                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                        intent.putExtra("v1", inquiry);// 问诊单详情
                        // The recipe record is added only on this path, next to the inquiry
                        // already fetched.
                        intent.putExtra("v2", recipelRecord);// 处方单
                        intent.putExtra("select.mode",selectMode);// 选方式过来的
                        intent.putExtra("is_from_send", isFromSend);
                        navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        EventCenter.getInstance().remove(observer);
                    }
                }));
            }
        });
    }

}
