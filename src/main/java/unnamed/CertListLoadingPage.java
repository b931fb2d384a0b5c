/*
 * Shows a loading view while it asks the server for the user's certification results, then opens
 * the person verification screen. init starts the request, and the network callback posts all
 * result handling to the UI thread. There, if the launching intent's "set.cert.result" flag is set
 * and a doctor certification has a status other than ECS_WAIT, that one result opens in mode four.
 * Otherwise the whole list opens in mode two. A failed response shows an error on the loading
 * view, and its retry sends the same request again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

public class CertListLoadingPage extends BasePage{

    /**
     * Found on the first load and kept after that. Its loading state also stops a second request
     * from starting while one is still pending.
     */
    private LoadingView loadingView;
    public CertListLoadingPage(Context context) {
        super(context,R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar tb=new TitleBar(context,"认证",null,null,null,null,null,null,null,null);
        tb.init();
        return tb;
    }


    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // The request starts as soon as the page is initialised, with no user action.
        loadCertResults();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadCertResults(){
        if(this.loadingView==null){
            this.loadingView=(LoadingView)SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // A repeated init or retry returns here while the loading view is showing, so only one
        // request runs at a time.
        if(this.loadingView.isLoading()){
            return;
        }
        this.loadingView.showLoading();
        // No category is set on this request, unlike the single-category request in
        // VerifyStatusPage.
        KModelMy.CSGetCertResult2 send=KModelMy.CSGetCertResult2.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCertResult2,send,false,new NetworkCallback() {
            @Override
            public void onFinish(int requestID, KCore.ECmd recvCmd, int recvCode, int recvSbCode, String hints, GeneratedMessage recvMsg) {
                // Success needs both codes to be zero and a message to be present. A zero code
                // with a null message takes the error branch.
                if(recvCode==0&&recvSbCode==0&&recvMsg!=null){
                    final List<KModelMy.KCertResult> certResults=((KModelMy.SCGetCertResult2)recvMsg).getCertResultsList();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.finishLoading(null,null,null);
                            // Stays true unless a doctor result is forwarded. It decides whether
                            // the list page is opened.
                            boolean doctor_cert_valid = true;
                            List<KModelMy.KCertResult> mCertApplyList=new ArrayList<>();

                            // Copying into an ArrayList lets the list be cast and passed as one
                            // Serializable extra later. A null list leaves it empty.
                            if(certResults!=null){
                                for (int i = 0; i < certResults.size(); i++) {
                                    mCertApplyList.add(certResults.get(i));
                                }
                            }
                            // A reviewed doctor certification opens its own result page instead of the list
                            if (getBaseActivity().getIntent().getBooleanExtra("set.cert.result", false)) {
                                // Only the first doctor result that is not waiting is forwarded,
                                // because break ends the scan. Example: with [identify, doctor
                                // ECS_WAIT, doctor reviewed], the third entry opens mode four.
                                for (int i = 0; i < mCertApplyList.size(); i++) {
                                    if (mCertApplyList.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_DOCTOR
                                            && mCertApplyList.get(i).getStatus() != KModelBase.ECertStatus.ECS_WAIT) {
                                        doctor_cert_valid = false;
                                        Intent intent = new Intent(context, PersonVerifyActivity.class);
                                        intent.putExtra("show.id", PersonVerifyActivity.MODE_FOUR);
                                        intent.putExtra("obj0", mCertApplyList.get(i));
                                        navigator.gotoBasePage(intent, 4);
                                        break;
                                    }
                                }
                            }
                            if (doctor_cert_valid) {
                                Intent intent = new Intent(context, PersonVerifyActivity.class);
                                // The cast picks the Serializable overload of putExtra for the
                                // whole list.
                                intent.putExtra("obj0", (ArrayList<KModelMy.KCertResult>) mCertApplyList);
                                intent.putExtra("show.id", PersonVerifyActivity.MODE_TWO);
                                // Passes the flag on unchanged, so the list page sees the same
                                // mode this page was started with.
                                intent.putExtra("set.cert.result", getBaseActivity().getIntent().getBooleanExtra("set.cert.result", false));
                                navigator.gotoBasePage(intent, 2);
                            }
                        }
                    }));

                }else {
                    // Retry calls loadCertResults again and sends a fresh request, subject to the
                    // isLoading guard.
                    LoadingDialogHelper.showError(loadingView,recvCode,recvSbCode, hints, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadCertResults();
                        }
                    });

                }
            }
        });
    }
}
