/*
 * Fetches the outpatient schedule list for a user and opens SchedulingSettingsActivity with it.
 * init reads a username and user id from the extras and calls loadOutpatient. loadOutpatient
 * normalises both values and shows the loading view as a busy guard, then sends
 * Cmd_CSGetOutpatient. On success it posts navigation to the UI thread; on failure it shows an
 * error dialog whose retry calls loadOutpatient again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SchedulingSettingsActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelMy;

import uilib.frame.BaseActivity;

public class SchedulingSettingsPage2 extends BasePage {


    //loading view
    private LoadingView loadingView;


    /**
     * Read from "KUserId.username" and sent with the user id in every request.
     */
    private String username;
    private String userId;


    public SchedulingSettingsPage2(Context context ) {
        super(context ,  R.layout.layout_loading_page);

    }

    @Override
    public BaseTitleBar createTitleBar() {

        TitleBar titleBar =  new TitleBar( context , "预约设置", null , null ,
                null, null, null, null, null, null );

        titleBar.showBackButton() ;
        return  titleBar ;
    }


    @Override
    public void onResume() {
        super.onResume() ;
    }

    @Override
    protected void init( Intent intent  ) {
        // The show-id intent is tried first; the activity intent is used whenever username is
        // still null, and userId is then replaced as well.
        if(getBaseActivity().getShowIdItent()!=null)
        {
            username = getBaseActivity().getShowIdItent().getExtras().getString(
                    "KUserId.username");
            userId = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.id");
        }
        if(username==null){
            username = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
            userId = getBaseActivity().getIntent().getExtras().getString("KUserId.id");
        }

        super.init( intent );
        loadOutpatient();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //我的出诊
    private void loadOutpatient() {
        // Null or empty values become empty strings, because protobuf builder string setters throw
        // on null.
        if(StringUtils.isEmpty(username))
            username="";
        if(StringUtils.isEmpty(userId))
            userId="";
        if(loadingView==null){
            loadingView = (LoadingView) SkinManager.findViewById(view, R.id.layout_loading_page_loading_view);
        }
        // A showing loading view means a request is already in flight, so nothing is sent.
        if(loadingView.isShowing())
            return;

        loadingView.show();

        KModelMy.CSGetOutpatient req = KModelMy.CSGetOutpatient.newBuilder()
                .setUserId(userId)
                .setUserName(username)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetOutpatient, req,false ,  new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int resultState, int resultCode, String message, GeneratedMessage obj) {
                // Success needs transport state 0, protocol code 0 and a non-null response.
                if (resultState == 0
                        && resultCode == 0
                        && obj != null) {
                    // 正常数据拉取成功
                    final KModelMy.SCGetOutpatient scGetOutpatient =
                            ((KModelMy.SCGetOutpatient)obj);


                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hide(null, null, null);
                            Intent intent = new Intent(context, SchedulingSettingsActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            // The protobuf list is copied into an ArrayList so the intent can
                            // carry it as a serializable extra.
                            intent.putExtra("v1", new ArrayList<>(scGetOutpatient.getOutpatientsList()));
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }));
                }
                else {
                    // On failure, the retry callback runs loadOutpatient again.
                    LoadingDialogHelper.showError(loadingView, resultState, resultCode, message, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadOutpatient();
                        }
                    });
                }
            }
        });


    }


}
