/*
 * Fetches a patient from the server, by username or else by id, and opens PatientDetailActivity
 * with the result. init reads both values from the extras and then calls loadPatient directly.
 * onCreate registers an event-3 observer. loadPatient shows the loading view as a busy guard,
 * sends Cmd_CSGetPatient, and posts navigation to the UI thread on success; on failure it shows an
 * error dialog whose retry calls loadPatient again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PatientDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

public class PatientDetailPage2 extends BasePage {


    //loading view
    private LoadingView loadingView;


    private String patientId;//查看患者的id
    private String patientName;//查看用户的用户名

    public PatientDetailPage2(Context context ) {
        super(context ,  R.layout.layout_loading_page);

    }

    @Override
    public BaseTitleBar createTitleBar() {

        TitleBar titleBar =  new TitleBar( context , "患者详情", null , null ,
                null, null, null, null, null, null );

        titleBar.showBackButton() ;
        return  titleBar ;
    }


    @Override
    public void onResume() {
        super.onResume() ;
    }

    @Override
    protected void init( Intent ii  ) {
        // The show-id intent is tried first; getExtras() is dereferenced directly, so it must
        // carry extras.
        if(getBaseActivity().getShowIdItent()!=null)
        {
            patientId = getBaseActivity().getShowIdItent().getExtras().getString(
                    "KPatient.id");
            patientName = getBaseActivity().getShowIdItent().getExtras().getString(
                    "KPatient.username");
        }
        // The fallback depends on patientId alone, so when it is null, patientName is also
        // replaced by the activity intent's value.
        if(patientId==null) {
            patientId = getBaseActivity().getIntent().getExtras().getString("KPatient.id");
            patientName = getBaseActivity().getIntent().getExtras().getString("KPatient.username");
        }
        super.init( ii );

        loadPatient();
    }

    @Override
    public void onCreate( Bundle b) {
        super.onCreate( b);
        // The observer is registered here, but loadPatient already starts from init.
        EventCenter.getInstance().addListener( 3  , observer );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    /**
     * Listens for id 3 and posts a runnable to the UI thread; every other id is ignored.
     */
    private Observer observer = new Observer() {
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                case 3:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }));

                    break;
                default:
                    break;
            }
        }
    };





    private void loadPatient() {

        if(loadingView==null){
            loadingView = (LoadingView) SkinManager.findViewById(view, R.id.layout_loading_page_loading_view);
        }
        // A showing loading view marks a request in flight, so a repeated call sends nothing.
        if(loadingView.isShowing())
            return;

        loadingView.show();

        // Name takes precedence over id, and setWithAdvisory(false) goes with either. For example,
        // name "" with an id set sends the id; with both empty, a request without any field set is
        // sent.
        KModelRecipel.CSGetPatient req ;
        if(!StringUtils.isEmpty(patientName))//获取patient用patient的用户名而不是patientId
            req = KModelRecipel.CSGetPatient.newBuilder()
                .setUserName(patientName)
                        .setWithAdvisory(false)
                .build();
        else if(!StringUtils.isEmpty(patientId))
            req = KModelRecipel.CSGetPatient.newBuilder()
                    .setId(patientId)
                    .setWithAdvisory(false)
                    .build();
        else
            req= KModelRecipel.CSGetPatient.newBuilder()
                    .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPatient, req,false ,  new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int resultState, int resultCode, String message, GeneratedMessage obj) {
                // Success needs transport state 0, protocol code 0 and a non-null response;
                // anything else goes to the error dialog.
                if (resultState == 0
                        && resultCode == 0
                        && obj != null) {
                    // 正常数据拉取成功
                    final KModelCell.KPatient patient =
                            ((KModelRecipel.SCGetPatient)obj).getPatient();


                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The loading view is hidden before the next page opens with the
                            // fetched patient.
                            loadingView.hide(null, null, null);
                            Intent intent = new Intent(context, PatientDetailActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("KPatient", patient);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                            // Removing the observer here means onDestroy later removes it a
                            // second time.
                            EventCenter.getInstance().remove(observer);
                        }
                    }));

                } else {
                    LoadingDialogHelper.showError(loadingView, resultState, resultCode, message, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadPatient();
                        }
                    });
                }
            }
        });
    }

}
