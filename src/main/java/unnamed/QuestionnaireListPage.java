/*
 * Fetches the inquiry template list and then opens QuestionnaireActivity. init copies four boolean
 * flags from the launching intent, each false when absent, and onCreate starts loadTemplateList.
 * On success the templates are copied into an ArrayList and passed as "obj0" with the four flags
 * under their own keys. On failure there is no retry: the page still opens QuestionnaireActivity,
 * but with only the show id, so the templates and flags are not passed on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelInquiry.CSGetInquiryTemplateList;
import cyviro.model.KModelInquiry.SCGetInquiryTemplateList;

import uilib.frame.BaseActivity;

/**
 * Description : 问诊单列表
 */
public class QuestionnaireListPage extends BasePage {

    /**
     * Found lazily; its isLoading flag keeps onCreate from starting a second request while one is
     * pending.
     */
    private LoadingView loadingView;
    /**
     * Taken from "select.mode" and forwarded only on the success path.
     */
    private boolean selectMode = false;
    /**
     * Taken from "check.cert.result" and forwarded unchanged on success.
     */
    private boolean checkCertResult = false;
    /**
     * Taken from "is_from_send" and forwarded unchanged on success.
     */
    private boolean isFromSend = false;
    /**
     * Taken from "extra_from_chat" and forwarded unchanged on success.
     */
    private boolean isFromChat = false;

    public QuestionnaireListPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(context,"问诊单", null, null, null, null, null, null, null, null);
        title.initView();
        return title;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void init(Intent intent){
        // The flags are read with getBooleanExtra on the intent itself, so a missing extra gives
        // false here.
        if(getBaseActivity().getShowIdItent()!=null){
            isFromSend = getBaseActivity().getShowIdItent().getBooleanExtra("is_from_send", false);
            isFromChat =getBaseActivity().getShowIdItent().getBooleanExtra("extra_from_chat",false);
            selectMode = getBaseActivity().getShowIdItent().getBooleanExtra("select.mode",false);
            checkCertResult = getBaseActivity().getShowIdItent().getBooleanExtra("check.cert.result",false);
        }else{
            isFromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
            isFromChat =getBaseActivity().getIntent().getBooleanExtra("extra_from_chat",false);
            selectMode = getBaseActivity().getIntent().getBooleanExtra("select.mode",false);
            checkCertResult = getBaseActivity().getIntent().getBooleanExtra("check.cert.result",false);
        }
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Unlike the other loading pages, the request starts in onCreate, not init.
        loadTemplateList();
    }

    private void loadTemplateList() {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // Returns while a request is pending.
        if (loadingView.isLoading())
            return;

        loadingView.startLoading();
        // The request carries no fields, so the same list is asked for whatever flags the page
        // got.
        CSGetInquiryTemplateList request = CSGetInquiryTemplateList.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetInquiryTemplateList, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int coid, ECmd cmdId, int opRet, int opCode, String opStr, GeneratedMessage obj) {
                // Any failure still navigates, after the loader is stopped on the UI thread, so
                // the user reaches the questionnaire screen without templates.
                if (opRet != 0 || opCode != 0 || obj == null) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {// 切换到UI线程
                        @Override
                        public void run() {
                            loadingView.stopLoading(null, null, null);
                            Intent intent = new Intent(context, QuestionnaireActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }));
                    return;
                }
                final SCGetInquiryTemplateList respond = (SCGetInquiryTemplateList) obj;
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {// 切换到UI线程
                    @Override
                    public void run() {
                        loadingView.stopLoading(null, null, null);
                        // ArrayList implements Serializable, which the cast below needs for the
                        // putExtra overload that takes a Serializable.
                        ArrayList items = new ArrayList<>(respond.getTemplatesList());
                        Intent intent = new Intent(context, QuestionnaireActivity.class);
                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                        intent.putExtra("obj0", (Serializable) items);// 问诊单模板列表
                        intent.putExtra("select.mode", selectMode);
                        intent.putExtra("is_from_send", isFromSend);
                        intent.putExtra("extra_from_chat",isFromChat);
                        intent.putExtra("check.cert.result",checkCertResult);
                        navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                    }
                }));
            }
        });
    }

}
