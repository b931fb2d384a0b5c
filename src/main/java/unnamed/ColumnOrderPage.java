/*
 * Fetches a subscription's detail by id and opens ColumnOrderActivity, choosing the show id from a
 * page type read in the extras. init reads the id, a username, a page type and an optional
 * notification id. When a from-notification flag is set, it updates the badge count, then calls
 * loadSubscribe. loadSubscribe sends Cmd_CSGetSubscribe with the loading view as a busy guard. On
 * success it branches on pageType and, for other types, on the subscriber flag; on failure it
 * shows an error dialog with a retry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnOrderActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelSubscribe;

import uilib.frame.BaseActivity;

public class ColumnOrderPage extends BasePage {


    //loading view
    private LoadingView loadingView;


    /**
     * Read from "KUserId.username", defaulting to an empty string. It is forwarded on every
     * navigation path except the one for an existing subscriber.
     */
    private String username;

    /**
     * Read from "type.page", defaulting to 0. The values 5 and 6 pick a fixed show id; any other
     * value lets the fetched subscriber flag decide.
     */
    private int pageType;

    /**
     * Defaults to an empty string when the "id" extra is absent; loadSubscribe's isBlank check
     * then decides whether to send.
     */
    private String subscribeId ;
    public ColumnOrderPage(Context context ) {
        super(context ,  R.layout.layout_loading_page);

    }

    @Override
    public BaseTitleBar createTitleBar() {

        // The title text is empty here, while the back and right buttons are both shown.
        TitleBar titleBar =  new TitleBar( context , "", null , null ,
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
       // These locals live only for the badge update below.
       boolean fromNt;
       int ntId;
       // Only a null getShowIdItent selects the activity intent, and each getString or getInt
       // supplies its own default.
       if(getBaseActivity().getShowIdItent()!=null)
       {
           subscribeId = getBaseActivity().getShowIdItent().getExtras().getString("id","");
            username = getBaseActivity().getShowIdItent().getExtras().getString(
                   "KUserId.username", "");
           fromNt = getBaseActivity().getShowIdItent().getExtras().getBoolean("from.nt", false);
           ntId = getBaseActivity().getShowIdItent().getExtras().getInt("nt.id", 0);
           pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page", 0);
       }
       else {
           subscribeId = getBaseActivity().getIntent().getExtras().getString("id","");
           username = getBaseActivity().getIntent().getExtras().getString(
                   "KUserId.username","");
           fromNt = getBaseActivity().getIntent().getExtras().getBoolean("from.nt", false);
           ntId = getBaseActivity().getIntent().getExtras().getInt("nt.id", 0);
           pageType = getBaseActivity().getIntent().getExtras().getInt("type.page", 0);
       }

        // The badge update runs on every init call, before the request and whatever its outcome.
        super.init( intent );

        // Only when "from.nt" is true, the "nt.id" value (0 when absent) goes to updateBadgeCount.
        // This happens before the request and whatever its outcome.
        if(fromNt){
            TopicEngine.getInstance().updateBadgeCount(ntId);
        }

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
        // A blank id returns before the loading view is looked up or shown.
        if(StringUtils.isBlank(subscribeId))
            return;

        if(loadingView==null){
            loadingView = (LoadingView) SkinManager.findViewById(view, R.id.layout_loading_page_loading_view);
        }
        // A showing loading view counts as a request in flight, so no second request is sent.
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
                                    // Worked cases: pageType 5 gives show.id 5 with username, and
                                    // 6 gives show.id 6 with username. Any other type, such as 0,
                                    // gives show.id 2 without username when getSubscriber() is
                                    // true, or SHOW_SUCC with username when it is false.
                                    if (pageType == 5)
                                    {
                                        Intent intent = new Intent(context, ColumnOrderActivity.class);
                                        intent.putExtra("KSubcrible",subscribeDetail);
                                        intent.putExtra("show.id",5);
                                        intent.putExtra("KUserId.username", username);
                                        navigator.gotoBasePage( intent ,5);
                                    }
                                    else if (pageType == 6)
                                    {
                                        Intent intent = new Intent(context, ColumnOrderActivity.class);
                                        intent.putExtra("KSubcrible",subscribeDetail);
                                        intent.putExtra("show.id", 6);
                                        intent.putExtra("KUserId.username", username);
                                        navigator.gotoBasePage( intent ,6);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(context, ColumnOrderActivity.class);
                                        intent.putExtra("KSubcrible",subscribeDetail);
                                        // The subscriber flag of the fetched detail chooses
                                        // between show id 2 and SHOW_SUCC.
                                        if(subscribeDetail.getSubscriber()){
                                            intent.putExtra("show.id",2);
                                            navigator.gotoBasePage( intent ,2);

                                        }else{
                                            intent.putExtra("show.id",BaseActivity.SHOW_SUCC);
                                            intent.putExtra("KUserId.username", username);
                                            navigator.gotoBasePage( intent ,BaseActivity.SHOW_SUCC);
                                        }
                                    }
                                }
                            }));
                        } else {
                            // A failed request leads to an error dialog whose retry calls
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
