/*
 * Fetches the QaDoctor record for a doctor uid and then opens QuestionActivity with it. init reads
 * the uid and a source tag from the extras and calls loadQaDoctor once super.init has run. On
 * success the record, the help URL and the unchanged source tag are passed on as "v0", "v1" and
 * "v4" with SHOW_SUCC. On failure the page shows an error view whose retry sends the same request
 * again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.QuestionActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelCell.CSGetQaDoctor;
import cyviro.model.KModelCell.SCGetQaDoctor;

import uilib.frame.BaseActivity;

/**
 * Description : 提问页面
 */
public class QaDoctorPage extends BasePage {

    /**
     * Looked up from the layout on the first load and reused by the retry.
     */
    private LoadingView loadingView;
    /**
     * Taken from extra "id" with a String cast and sent as the request uid.
     */
    private String doctorUid;
    /**
     * Taken from "v4", with "" when the extra is absent, and forwarded under the same key.
     */
    private String sourceTag;

    public QaDoctorPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(context,"提问", null, null, null, null, null, null, null, null);
        title.initView();
        return title;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void init(Intent intent){
        // The show-id intent is used whenever it exists; otherwise both values come from the
        // activity intent.
        if(getBaseActivity().getShowIdItent()!=null){
            doctorUid = (String) getBaseActivity().getShowIdItent().getExtras().get("id");
            sourceTag = getBaseActivity().getShowIdItent().getExtras().getString("v4","");
        }else{
            doctorUid = (String) getBaseActivity().getIntent().getExtras().get("id");
            sourceTag = getBaseActivity().getIntent().getExtras().getString("v4","");
        }
        super.init(intent);
        // Loading starts right after super.init. A repeat call while a request is pending returns
        // without sending.
        loadQaDoctor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void loadQaDoctor() {
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // Returns while a request is pending, so a retry that comes too early cannot send a second
        // request.
        if (loadingView.isLoading())
            return;

        loadingView.startLoading();
        CSGetQaDoctor request = CSGetQaDoctor.newBuilder().setUid(doctorUid).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetQaDoctor, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int coid, ECmd cmdId, int opRet, int opCode, String opStr, GeneratedMessage obj) {
                // A non-zero opRet or opCode, or a missing body, counts as failure and shows the
                // error view instead of navigating.
                if (opRet != 0 || opCode != 0 || obj == null) {
                    LoadingDialogHelper.showError(loadingView, opRet, opCode, opStr, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadQaDoctor();
                        }
                    });
                    return;
                }
                // Held in a final local so the UI runnable can read the record and help URL from
                // it.
                final SCGetQaDoctor respond = (SCGetQaDoctor) obj;
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {// 切换到UI线程
                    @Override
                    public void run() {
                        // Loading is stopped before navigation, so the loader no longer shows as
                        // running afterwards.
                        loadingView.stopLoading(null, null, null);
                        Intent intent = new Intent(context, QuestionActivity.class);
                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                        intent.putExtra("v0", respond.getQaDoctor());
                        intent.putExtra("v1", respond.getHelpUrl());
                        intent.putExtra("v4", sourceTag);
                        navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                    }
                }));
            }
        });
    }

}
