/*
 * Reads a certification category number from "obj0", taken from the show-id intent first and then
 * from the activity intent. It requests the results for that category while a loading view shows.
 * On success it opens the status activity in mode two with the first result. If the category fails
 * to parse or the response has no results, the activity is finished. A failed response shows an
 * error whose retry sends the request again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonVerifyStatusActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelMy;

public class VerifyStatusPage extends BasePage{

    private LoadingView loadingView;
    /**
     * Kept as text and parsed on each load, so a bad value is caught at request time.
     */
    private String certCategory;
    public VerifyStatusPage(Context context) {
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
        // The category is read before super.init, with the show-id intent taking priority.
        if (getBaseActivity().getShowIdItent() != null) {
            certCategory = (String)getBaseActivity().getShowIdItent().getExtras().get("obj0");
        }
        if (certCategory == null) {
            certCategory = (String)getBaseActivity().getIntent().getExtras().get("obj0");
        }
        super.init(intent);
        loadCertResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadCertResult(){
        if(this.loadingView==null){
            this.loadingView=(LoadingView)SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // While the loading view is showing, a repeated init or retry returns here, so requests do
        // not overlap.
        if(this.loadingView.isLoading()){
            return;
        }
        this.loadingView.showLoading();
        // If the category does not parse, the activity is finished and no request is sent.
        int certValue = -1;
        try{
            // Example: "2" becomes 2. A null or non-numeric value throws, and the catch finishes
            // the activity.
            certValue = Integer.parseInt(certCategory);
        }catch (Exception e){
            getBaseActivity().finish();
            return;
        }
        // The parsed category is set on the request, so the server is asked about that one
        // category only.
        KModelMy.CSGetCertResult2 send=KModelMy.CSGetCertResult2.newBuilder().setCertCategoryValue(certValue).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCertResult2,send,false,new NetworkCallback() {
            @Override
            public void onFinish(int requestID, KCore.ECmd recvCmd, int recvCode, int recvSbCode, String hints, GeneratedMessage recvMsg) {
                // Success needs both codes to be zero and a non-null message. Anything else takes
                // the error branch.
                if(recvCode==0&&recvSbCode==0&&recvMsg!=null){
                    final List<KModelMy.KCertResult> certResults=((KModelMy.SCGetCertResult2)recvMsg).getCertResultsList();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.finishLoading(null,null,null);
                            Intent intent = new Intent(context, PersonVerifyStatusActivity.class);

                            KModelMy.KCertResult certResult = null;
                            // Only the first result is used, and any others are ignored. An empty
                            // or null list leaves certResult null and finishes the activity.
                            if(certResults!= null && certResults.size() > 0){
                                certResult = certResults.get(0);
                            }
                            if(certResult == null){
                                getBaseActivity().finish();
                                return;
                            }
                            intent.putExtra("obj0", certResult);
                            intent.putExtra("show.id", PersonVerifyStatusActivity.MODE_TWO);
                            navigator.gotoBasePage(intent, 2);
                        }
                    }));

                }else {
                    // Retry calls loadCertResult again. The category is parsed again before a new
                    // request is sent.
                    LoadingDialogHelper.showError(loadingView,recvCode,recvSbCode, hints, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadCertResult();
                        }
                    });

                }
            }
        });
    }
}
