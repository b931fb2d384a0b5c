/*
 * Fetches a subscription's detail by id and forwards it to OrderColumnCollageActivity. init reads
 * the id and an owner flag from the extras and then calls loadSubscribe directly. loadSubscribe
 * shows the loading view and sends Cmd_CSGetSubscribe. On success it posts navigation to the UI
 * thread; on failure it shows an error dialog whose retry calls loadSubscribe again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.OrderColumnCollageActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelSubscribe;

import uilib.frame.BaseActivity;

public class CollageOrderPage extends BasePage {


    //loading view
    private LoadingView loadingView;

    /**
     * Read from the "v1" extra, defaulting to false when absent, and passed on as "v3" in the
     * navigation intent.
     */
    private boolean showAsOwner;

    /**
     * Read from the "id" extra; loadSubscribe returns at once when isBlank reports it blank.
     */
    private String subscribeId ;
    public CollageOrderPage(Context context ) {
        super(context ,  R.layout.layout_loading_page);

    }

    @Override
    public BaseTitleBar createTitleBar() {

        TitleBar titleBar =  new TitleBar( context , "我的拼团", null , null ,
                null, null, null, null, null, null );

        titleBar.showBackButton() ;
        titleBar.showRightButton();
        return  titleBar ;
    }


    @Override
    public void onResume() {
        super.onResume() ;
    }

    @Override
    protected void init( Intent intent  ) {
       // Only a null getShowIdItent selects the activity intent; a show-id intent without an id is
       // still used as it is.
       if(getBaseActivity().getShowIdItent()!=null)
       {
           subscribeId = (String)getBaseActivity().getShowIdItent().getExtras().get("id");
           showAsOwner = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1", false);
       }
       else {
           subscribeId = (String)getBaseActivity().getIntent().getExtras().get("id");
           showAsOwner = getBaseActivity().getIntent().getExtras().getBoolean("v1", false);
       }

        // Both fields must be set before loadSubscribe runs, because the request starts from init
        // and not from onCreate.
        super.init( intent );
        loadSubscribe();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadSubscribe() {
        // This check comes first, so a blank id returns before the loading view is even looked up
        // or shown.
        if(StringUtils.isBlank(subscribeId))
            return;

        if(loadingView==null){
            loadingView = (LoadingView) SkinManager.findViewById(view, R.id.layout_loading_page_loading_view);
        }
        // A showing loading view marks a request in flight, so a repeated call returns here
        // without sending again.
        if(loadingView.isShowing())
            return;

        loadingView.show();

        KModelSubscribe.CSGetSubscribe req = KModelSubscribe.CSGetSubscribe.newBuilder()
                .setSubscribeId(subscribeId)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetSubscribe,
                req, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, KCore.ECmd cmd, int resultState, int resultCode, String message, GeneratedMessage obj) {
                        if (resultState == 0
                                && resultCode == 0
                                && obj != null) {
                            // 正常数据拉取成功
                            final KModelSubscribe.KSubscribeDetail subscribeDetail =((KModelSubscribe.SCGetSubscribe)obj).getSubscribe();
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.hide(null, null, null);
                                    Intent intent = new Intent(context, OrderColumnCollageActivity.class);
                                    intent.putExtra("show.id",BaseActivity.SHOW_SUCC);
                                    intent.putExtra("KSubscribeDetail",subscribeDetail);
                                    // "v1" carries the fetched detail's own collage flag, "v2" is
                                    // always true, and "v3" repeats the owner flag read in init.
                                    intent.putExtra("v1",subscribeDetail.getMyCollage());
                                    intent.putExtra("v2",true);
                                    intent.putExtra("v3",showAsOwner);
                                    navigator.gotoBasePage( intent ,BaseActivity.SHOW_SUCC);
                                }
                            }));

                        } else {
                            // A failed request leads to an error dialog whose retry runs
                            // loadSubscribe again.
                            LoadingDialogHelper.showError(loadingView, resultState, resultCode, message, new LoadingDialogHelper.RetryCallback() {
                                @Override
                                public void onRetry() {
                                    loadSubscribe();
                                }
                            });
                        }
                    }
                });
    }


}
