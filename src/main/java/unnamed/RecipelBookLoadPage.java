/*
 * Shows a loading screen that fetches a recipe book by id from the server and then opens the
 * detail activity. init resolves the book and select mode from two intents, preferring the show-id
 * intent, and then loadRecipelBook starts the LoadingView and sends the request. On success the
 * server's book is forwarded with the current select mode. If the server reports the book missing,
 * the local copy is forwarded in non-select mode. Any other failure shows an error with a retry.
 * The refresh observer is removed on every navigation and in onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RecipeContentDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel.CSGetRecipelBook;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.SCGetRecipelBook;

import uilib.frame.BaseActivity;

public class RecipelBookLoadPage extends BasePage {

    //数据
    private KRecipelBook recipelBook;

    //控件
    private LoadingView loadingView;

    //模式判断 选择模式为true
    private boolean selectMode = false;

    public RecipelBookLoadPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The title is fixed and every other optional argument is null; bar.init runs here before
        // the bar is returned.
        TitleBar bar = new TitleBar(context, "详情", null, null, null,
                null, null, null, null, null);
        bar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackPressed() {
                return false;
            }
        });
        bar.init();
        return bar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        if (this.getBaseActivity().getShowIdItent() != null) {
            recipelBook = (KRecipelBook) this.getBaseActivity().getShowIdItent().getExtras().get("recipe.book.content.info");
            selectMode = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
        }

        if (recipelBook == null) {
            recipelBook = (KRecipelBook) this.getBaseActivity().getIntent().getExtras().get("recipe.book.content.info");
            selectMode = this.getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
        }

        // Both fields are set before super.init runs. loadRecipelBook needs recipelBook's id, so
        // one of the two intents must carry the book.
        super.init(intent);

        loadRecipelBook();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for notification 3 from onCreate until onDestroy or until this page navigates
        // on.
        EventCenter.getInstance().addListener(3, refreshObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(refreshObserver);
    }

    //监听器
    private Observer refreshObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int notifyno, Object... args) {
            // The number check repeats the registration filter, and the posted runnable is empty,
            // so notification 3 has no visible effect on this page.
            if (notifyno == 3) {
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                    }
                }));
            }
        }
    };

    //网络请求
    private void loadRecipelBook() {
        // The loading view is looked up once and cached. The isLoading guard drops calls while a
        // request is in flight, so a second call during loading sends nothing.
        if (loadingView == null) {
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        if (loadingView.isLoading()) {
            return;
        }

        loadingView.startLoading();

        // Only the id is sent, so recipelBook must be non-null here.
        CSGetRecipelBook csGetRecipelBook = CSGetRecipelBook.newBuilder()
                .setId(recipelBook.getId())
                .build();
        NetworkEngine.getInstance().sendItem2(
                ECmd.Cmd_CSGetRecipelBook, csGetRecipelBook, false,
                new NetworkCallback() {

                    @Override
                    public void onFinish(int reqseq, ECmd cmd, int code, int optcode, String optmsg,
                                         GeneratedMessage rsp) {
                        if (code == 0 && optcode == 0 && rsp != null) {
                            final KRecipelBook book = ((SCGetRecipelBook) rsp).getRecipel();   //这里是model获得的数据
                            //得到处方信息，跳转详情页
                            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // showContent with nulls ends the loading state before leaving
                                    // the page.
                                    RecipelBookLoadPage.this.loadingView.showContent(null, null, null);
                                    Intent it = new Intent(RecipelBookLoadPage.this.context, RecipeContentDetailActivity.class);
                                    it.putExtra("recipe.book.content.info", book);
                                    it.putExtra("select.mode", selectMode);
                                    // Select mode opens the detail with SHOW_SUCC and non-select
                                    // mode with MODE_TWO; both branches pass selectMode on and
                                    // unregister the observer after navigating.
                                    if (selectMode) {
                                        it.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                        RecipelBookLoadPage.this.navigator.gotoBasePage(it, BaseActivity.SHOW_SUCC);
                                        EventCenter.getInstance().remove(refreshObserver);
                                    }else {
                                        it.putExtra("show.id", RecipeContentDetailActivity.MODE_TWO);
                                        RecipelBookLoadPage.this.navigator.gotoBasePage(it, RecipeContentDetailActivity.MODE_TWO);
                                        EventCenter.getInstance().remove(refreshObserver);
                                    }
                                }
                            }));
                        }else if (optcode == 270001
                        || (!StringUtils.isEmpty(optmsg) && optmsg.trim().contains("处方不存在"))) {   //服务器上的处方删除
                            // Reached when optcode is 270001 or the trimmed optmsg contains the
                            // not-found text. It is checked only after the success test fails, so
                            // a successful response never ends up here.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    RecipelBookLoadPage.this.loadingView.showContent(null, null, null);
                                    //到了详情页将本地数据存进去
                                    Intent it = new Intent(RecipelBookLoadPage.this.context, RecipeContentDetailActivity.class);
                                    // Falls back to the book passed in through the intent and
                                    // forces select mode off, so a deleted book can only be
                                    // viewed, not selected.
                                    it.putExtra("recipe.book.content.info", recipelBook);
                                    it.putExtra("select.mode",false);
                                    it.putExtra("show.id",RecipeContentDetailActivity.MODE_TWO);
                                    RecipelBookLoadPage.this.navigator.gotoBasePage(it, RecipeContentDetailActivity.MODE_TWO);
                                    EventCenter.getInstance().remove(refreshObserver);
                                }
                            }));

                        }
                        else {
                            // Any other failure goes to LoadingDialogHelper with the raw codes and
                            // message. Its retry calls loadRecipelBook again, which still applies
                            // the isLoading guard.
                            LoadingDialogHelper.showError(loadingView, code, optcode, optmsg,
                                    new LoadingDialogHelper.RetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            loadRecipelBook();
                                        }
                                    });
                        }
                    }
                });
    }


}
