/*
 * Acts as a loading step rather than a list. On creation it requests the point tasks from the
 * server while a LoadingView spins. On failure it shows an error with a retry; on success it hands
 * three lists from the reply to PersonScoresActivity through navigator. loadingView is looked up
 * once, and its loading state keeps overlapping requests out.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonScoresActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.io.Serializable;

import cyviro.core.KCore;
import cyviro.model.KModelPoint;

/**
 * 积分任务
 */
public class PointTasksPage extends BasePage {
    private LoadingView loadingView;

    public PointTasksPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The title is left empty because the page only shows the loading view.
        TitleBar titleBar = new TitleBar(context, "", null, null, null, null, null, null, null, null);
        titleBar.setupDefault();
        titleBar.setupForLoadingPage();
        return titleBar;
    }

    @Override
    protected void init(Intent arg0) {
        super.init(arg0);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Each creation starts one fetch; retries come back into loadPointTasks from the error
        // view.
        loadPointTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadPointTasks() {
        // Looked up lazily and cached, so retries reuse the same view.
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // Returns early while a request is in flight, so a retry during loading does not send a
        // second request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();

        // The request carries no fields; the reply supplies the fresh tasks, day tasks and button
        // lists.
        final KModelPoint.CSGetPointTasks getPointTasks = KModelPoint.CSGetPointTasks.newBuilder()
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPointTasks, getPointTasks,
                true, new NetworkCallback() {

                    @Override
                    public void onFinish(int arg0, KCore.ECmd arg1, int result,
                                         int code, String msg, GeneratedMessage polo) {

                        // 协议获取失败
                        if (result != 0 || code != 0 || polo == null) {
                            // One branch covers a transport failure, a nonzero server code and an
                            // empty body. showError receives all three values, and its retry
                            // callback simply restarts the whole fetch.
                            LoadingDialogHelper.showError(loadingView, result, code, msg, new LoadingDialogHelper.RetryCallback() {
                                @Override
                                public void onRetry() {
                                    loadPointTasks();
                                }
                            });
                            return;
                        }

                        final KModelPoint.SCGetPointTasks data = (KModelPoint.SCGetPointTasks) polo;

                        // Stopping the loading view and navigating are both posted to the UI
                        // thread through ThreadPool.
                        ThreadPool.getInstance().runInUiThread(
                                new ThreadPool.TPRunnable(new Runnable() {
                                    public void run() {
                                        loadingView.stopLoading(null, null, null);

                                        Intent goodsDetailIntent = new Intent(context, PersonScoresActivity.class);
                                        goodsDetailIntent.putExtra("show.id", 1);
                                        // The protobuf repeated-field lists are cast to
                                        // Serializable so that putExtra resolves to its
                                        // Serializable overload; they travel as obj0, obj1 and
                                        // obj2.
                                        goodsDetailIntent.putExtra("obj0", (Serializable) data
                                                .getFreshTasksList());
                                        goodsDetailIntent.putExtra("obj1", (Serializable) data
                                                .getDayTasksList());
                                        goodsDetailIntent.putExtra("obj2", (Serializable) data
                                                .getBtnsList());
                                        navigator.gotoBasePage(goodsDetailIntent, 1);
                                    }
                                }));


                    }
                });
    }

}
