/*
 * Fetches one cell from the server, using the id of a KCell passed in the intent extras, and on
 * success opens ShowNoteActivity with the result. init reads the cell and resource extras.
 * onCreate registers the event-3 observer and then calls loadCell. loadCell shows the loading
 * view, sends Cmd_CSGetCell, and from the network callback posts either navigation or an error
 * dialog to the UI thread. The loadingView, cell and resource fields are shared by all of these
 * steps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShowNoteActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

public class CellDetailPage extends BasePage {


    //loading view
    private final static  int DEFAULT_STATUS=0;
    /**
     * Looked up lazily on the first loadCell call; while it is showing, loadCell sends nothing.
     */
    private LoadingView loadingView;


    /**
     * Set in init from the "KCell.KCell" extra; only its id goes into the request.
     */
    private KModelCell.KCell cell ;
    /**
     * Read alongside cell in init and passed unchanged into the navigation intent.
     */
    private KModelCell.KResource resource ;

    /**
     * loadCell finds layout_loading_page_loading_view in this layout, so the layout must keep that
     * id.
     */
    public CellDetailPage(Context context ) {
        super(context ,  R.layout.layout_loading_page);

    }

    @Override
    public BaseTitleBar createTitleBar() {

        return new TitleBar( context , "手记详情", null , null ,
                null, null, null, null, null, null );
    }


    @Override
    public void onResume() {
        super.onResume() ;
    }

    @Override
    protected void init( Intent intent  ) {

        super.init( intent );
        // The show-id intent is tried first. Its extras bundle must be present, since getExtras()
        // is dereferenced directly.
        if(getBaseActivity().getShowIdItent()!=null)
        {
            cell = (KModelCell.KCell)getBaseActivity().getShowIdItent().getExtras().get("KCell.KCell");
            resource = (KModelCell.KResource)getBaseActivity().getShowIdItent().getExtras().get("KResource");
        }
        // Also reached when a show-id intent exists but holds no KCell; resource is then read from
        // the activity intent as well, replacing any earlier value.
        if(cell==null)
        {
            cell = (KModelCell.KCell)getBaseActivity().getIntent().getExtras().get("KCell.KCell");
            resource = (KModelCell.KResource)getBaseActivity().getIntent().getExtras().get("KResource");
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        // The listener for event 3 is removed in onDestroy, and also as soon as navigation
        // succeeds.
        EventCenter.getInstance().addListener( 3  , observer );
        loadCell() ;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    /**
     * Listens for id 3 and posts a runnable to the UI thread; every other id falls to the default
     * branch.
     */
    private Observer observer = new Observer() {
        public void onNotify(Object sender , int id , Object... args ) {
            switch( id ) {
                case 3:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }));

                    break ;
                default :
                    break ;
            }
        }
    };


    // 事件处理
    private Handler handler12 = new Handler() {
        // msg.obj is expected to be an Object[] of result state, protocol result and message. An
        // error is shown when the state is nonzero, or when the protocol result is nonzero and the
        // message is not empty. For example, state 0 with result 5 and an empty message shows no
        // dialog.
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case DEFAULT_STATUS:
                    Object[] obj = (Object[]) msg.obj;
                    int resultState = (Integer)obj[0];
                    int protocolResult =(Integer) obj[1];
                    if(resultState != 0 || (protocolResult != 0 && !StringUtils.isEmpty((String)obj[2])))
                    {
                        LoadingDialogHelper.showError(loadingView, resultState, protocolResult, (String)obj[2],
                                new LoadingDialogHelper.RetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        loadingView.hide(null, null, null);
                                        loadCell();
                                    }
                                });
                        return;
                    }

                    break;
            }

        }
    };

    /**
     * The request runs asynchronously: the callback arrives off the UI thread, and each view
     * change is posted back through ThreadPool.runInUiThread.
     */
    private void loadCell() {
        if(loadingView==null){
            loadingView = (LoadingView) SkinManager.findViewById(view, R.id.layout_loading_page_loading_view);
        }
        // A showing loading view means a request is in flight. Repeated calls return here without
        // sending again; retries hide the view first.
        if(loadingView.isShowing())
            return;

        loadingView.show();

        // With no cell there is no id to send, so no request goes out.
        if(cell==null)
            return;

        KModelCell.CSGetCell req = KModelCell.CSGetCell.newBuilder()
                .setCellId(cell.getId())
                .build();

        // This page passes true as the third sendItem2 argument, where the other pages here pass
        // false.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCell,
                req, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, KCore.ECmd cmd, final int resultState, final int resultCode, final String message, GeneratedMessage obj) {
                        // Success requires all three conditions: transport state 0, protocol code
                        // 0 and a non-null response.
                        if (resultState == 0
                                && resultCode == 0
                                && obj != null) {
                            // 正常数据拉取成功
                            final KModelCell.KCell cell = ((KModelCell.SCGetCell)obj).getCell();

                            // Each resource in the fetched cell's parsed note data is only logged.
                            // The loop variable is scoped to the loop, so the resource field keeps
                            // its value.
                            for(KModelCell.KResource resource:PbUtil.parseNote(cell.getData()).getResourceListList())
                            {
                                Logger.debug("SuCaiViewShare","resId",resource.getId(),
                                        "text",resource.getText());
                            }
                            // Inside this runnable, cell is the freshly fetched local that shadows
                            // the field, while resource is still the field read in init.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.hide(null, null, null);
                                    Intent intent = new Intent(context, ShowNoteActivity.class);
                                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                    intent.putExtra("KCell.KCell", cell);
                                    intent.putExtra("KResource", resource);
                                    navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                                    // After navigation this page's observer no longer receives
                                    // event-3 notices.
                                    EventCenter.getInstance().remove(observer);
                                }
                            }));
                        } else {

                            // Retry hides the loading view first, since loadCell returns early
                            // while it still reports isShowing.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogHelper.showError(loadingView, resultState, resultCode, message, new LoadingDialogHelper.RetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            loadingView.hide(null, null, null);
                                            loadCell();
                                        }
                                    });
                                }
                            }));
                        }
                    }
                });
    }

}
