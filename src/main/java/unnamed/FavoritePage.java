/*
 * Shows the user's favourites as a refreshable list with a search header, and opens the right
 * screen when an entry is tapped. The base list page drives loading through loadRefreshData and
 * loadMoreData, and routes taps to onItemClick4, which reads the favourite stored as the row's
 * tag. onItemClick4 picks a target from the favourite's type and its key/value parameters. An
 * event observer is registered in onCreate and removed in onDestroy; when one of its events
 * arrives, it re-runs the base listener setup on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.SearchHeadView;

public class FavoritePage extends BaseListPage {
    /**
     * Search term passed to both list loads. It starts empty and nothing in this class changes it,
     * so every request sends an empty keyword.
     */
    private String keyword = "";

    public FavoritePage(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "收藏", null, null, null, null, null, null, null, null);
        titleBar.build();

        return titleBar;
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        // The background set in initListView uses the same colour as the dividers and the
        // header/footer areas, so they read as one surface.
        PageViewConfigBean bean = new PageViewConfigBean(8);
        bean.setDividerColorResId(R.color.main_f8_color);
        bean.setHeaderAndFooterColorResId(R.color.main_f8_color);
        bean.setHeaderDividersEnabled(true);
        return bean;
    }

    @Override
    public void initListView() {
        // The background is set before the base list setup runs, so the base class builds the list
        // on an already coloured view.
        view.setBackgroundResource(R.color.main_f8_color);
        super.initListView();
    }

    @Override
    public View createHeaderView() {
        // The header works only as a button. Tapping it opens SearchActivity on the favourites
        // search screen, and the header does not filter this list itself.
        SearchHeadView view = new SearchHeadView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1023);
                ActivityUtil.startActivity(context, intent);
            }
        });
        return view;
    }

    @Override
    public void loadRefreshData() {
        // A refresh starts the list over. The load-more call below adds pageIndex from the base
        // class, and the trailing 58 and 0 are passed the same way in both calls, so change them
        // together.
        DataListLoader.refreshFavorites(keyword, dataList, refreshCallback, clickListener, 58, 0);
    }

    @Override
    public void loadMoreData() {
        DataListLoader.loadFavorites(keyword, dataList, refreshCallback, pageIndex, clickListener, 58, 0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onItemClick4(BaseItemModel model) {
        // The row view is expected to carry a KFavorite as its tag. Any other tag type fails this
        // cast, and a missing tag ends the tap without action.
        KModelMy.KFavorite item = (KModelMy.KFavorite)((UniversalElementView)model).getTag();
        if (item == null){
            return;
        }
        List<KModelBase.KPair> params = item.getParamsList();
        // Every target below needs at least one parameter, so a favourite with an empty parameter
        // list is ignored.
        if (params.size() == 0){
            return;
        }
        // Each branch looks up values by key in the parameter list and opens its screen only when
        // the needed values are non-empty. A type with no case here does nothing.
        switch (item.getType()){
            case EFVT_TOPIC: {
                String id = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(id)){
                    ActivityUtil.openTopic(context, id);
                }
            }
            break;

            case EFVT_CARD: {
                String userName = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_USER_NAME);
                if (!StringUtils.isEmpty(userName))
                    ActivityUtil.openCard(context, userName);
            }
            break;

            // The three web-view cases need both a URL and a reference id. They differ only in the
            // number passed to openWebView, and all of them reuse the favourite's name and summary
            // for the page.
            case EFVT_DRUG: {
                String url = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_URL);
                String id = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(id)){
                    ActivityUtil.openWebView(context, id, true, item.getName(), url, 229, item.getSummary());
                }
            }
            break;

            case EFVT_MACC: {
                String url = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_URL);
                String id = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(id)){
                    ActivityUtil.openWebView(context, id, true, item.getName(), url, 231, item.getSummary());
                }
            }
            break;

            case EFVT_POINT: {
                String url = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_URL);
                String id = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(id)){
                    ActivityUtil.openWebView(context, id, true, item.getName(), url, 230, item.getSummary());
                }
            }
            break;

            case EFVT_OFFER_JOB: {
                String id = ShareEngine.findShareUrl(params, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(id)) {
                    ActivityUtil2.openGetOfferJob(context, id);
                }
            }
            break;
        }
    }

    /**
     * Events 10016 to 10021 all lead to the same action. initListeners is posted to the UI thread
     * because the notification may arrive on another thread.
     */
    private com.base.common.Observer favoriteObserver = new com.base.common.Observer() {
        @Override
        public void onNotify(Object observerable, int event, Object... args) {
            switch (event) {
                case 10016:
                case 10017:
                case 10018:
                case 10019:
                case 10020:
                case 10021:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            initListeners();
                        }
                    }));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same observer is registered once for each of the six event ids it handles in
        // onNotify.
        EventCenter.getInstance().addListener(10016, favoriteObserver);
        EventCenter.getInstance().addListener(10017, favoriteObserver);
        EventCenter.getInstance().addListener(10018, favoriteObserver);
        EventCenter.getInstance().addListener(10019, favoriteObserver);
        EventCenter.getInstance().addListener(10020, favoriteObserver);
        EventCenter.getInstance().addListener(10021, favoriteObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so that events sent after the page is destroyed no longer run
        // initListeners on it.
        EventCenter.getInstance().remove(favoriteObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
