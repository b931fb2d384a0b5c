/*
 * Shows a refreshable list of red-packet topics under a header view, with a pinned top bar that
 * appears once the header scrolls away. init calls initTitleBar, which builds the list and header
 * in initListView, wires the title bar clicks, and installs the refresh and load-more listeners in
 * initRefresh. Those listeners run DataListLoader on a ThreadPool worker. Its callbacks return to
 * the UI thread, record the next pageIndex and pass the items to showTopics, which replaces what
 * is shown. A like rebuilds the rows from topicQuery, and the share button opens a full-screen
 * activity whose result triggers sharing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.NTRedBagSquareHeadView;
import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class RedBagSquarePage extends BasePage {
  
    // 视图引用
    private NTRefreshListView listView;
    /**
     * Title bar views, looked up in initTitleBar after initListView has run.
     */
    ImageView backButton;
    TextView titleView;
    TextView shareView;
    // 数据集
    private ItemListAdapter adapter;
    /**
     * Created in initListView and added as the list header. initTitleBar and the scroll listener
     * both need it to exist.
     */
    private NTRedBagSquareHeadView headView;
    private View topView;
    // 帖子信息数据
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();// 界面上显示的数据
    /**
     * Passed to every DataListLoader call, and reloadWithTopic rebuilds rows from it, so the
     * loaders and likes share this one object.
     */
    private ZYJData.TopicList topicQuery = new ZYJData.TopicList();// 数据加载器中的数据
    /**
     * Called by the loader after a refresh or a load-more. Both branches post to the UI thread
     * before touching the list.
     */
    DataListLoader.TopicListCallback topicListener= new DataListLoader.TopicListCallback() {

        @Override
        public void onRefresh(int seq, final ZYJData.TopicList topicQuery, final ArrayList<BaseItemModel> items, final int size, final int pageSize) {  
            
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // 帖子列表停止刷新
                    listView.updateLastUpdateTime();
                    // Next load-more page: 1 when seq is 0, otherwise 0. For example, a refresh
                    // answered with seq 0 leaves pageIndex at 1, so the next onLoad asks for page
                    // 1.
                    pageIndex = seq == 0 ? 1 : 0;
                    // 显示主题数据
                    showTopics(items, size, pageSize, true);
                }
            }));
        }

        @Override
        public void onLoad10(int seq, final ZYJData.TopicList topicQuery, final ArrayList<BaseItemModel> items, final int size ,final int pageNextIndex, final int pageSize) {            
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // 获取更多完成
                    listView.finishLoad();
                    // Load-more takes the loader's next index as given. showTopics clears and
                    // refills this.items in both cases, and isRefresh false keeps the load state.
                    pageIndex = pageNextIndex;
                    // 显示主题数据
                    showTopics(items, size, pageSize, false);
                }
            }));
        }

        @Override
        public void onComplete(ArrayList<BaseItemModel> items) {
            
        }
    };
    /** 数据项目点击事件，进入Topic详情页 或 进入个人信息界面 */
    private NTNewTopicView.ITopicViewListener topicItemListener = new NTNewTopicView.ITopicViewListener() {

        @Override
        public void onAvatar(ZYJData.CellItem cell) {
            // No navigation happens when the cell has no topic or the topic has no publisher id.
            if (cell.topic == null) { 
                return;
            }

            if (cell.topic.getPublisherId() == null) { 
                return;
            }

            KRegist.KUserId puid = cell.topic.getPublisherId();
            ActivityUtil.openUserHome(getBaseActivity(), puid);
        }

        @Override
        public void onLike(ZYJData.CellItem cell) {
            // A like is shown by rebuilding all rows from topicQuery with the updated topic.
            reloadWithTopic(cell.topic);
        }

        @Override
        public void onClick(ZYJData.CellItem cell) {

        }

        @Override
        public void onDelete(ZYJData.CellItem cell) {
        }
    };
   
    private ItemClickListener itemClickListener = new ItemClickListener() { // 点击帖子内部的任意部位都能打开详情，除去上述两个事件的情况

        @Override
        public void onClick(BaseItemModel item, int index) {
            // The row's tag must be a CellItem. A null tag ends the click without opening
            // anything.
            ZYJData.CellItem cell = (ZYJData.CellItem) item.getTag();
            if (cell == null) {
                return;
            }

            ActivityUtil2.openTopic(context, cell.topic);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shared by the back button, the title bar's share view and the header's share view,
            // and dispatched by view id.
            switch (v.getId()) {
                case R.id.left_top_return:
                    ((Activity) context).finish();
                    break;
                case R.id.tv_share:
                    // 打开分享图片
                    openShare();
                    break;
            }
        }
    };

    /**
     * Page to request on the next load-more. It starts at 0 and only topicListener's callbacks
     * change it.
     */
    int pageIndex = 0;

    public RedBagSquarePage(Context context) {
        super(context, R.layout.layout_redbag_square);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    } 
    /**
     * 更新指定的话题数据
     */
    private void reloadWithTopic(KModelCell.KTopic topic) {
        // Nothing is rebuilt for a null topic.
        if (topic == null) {
            return;
        }

        // 更新话题列表数据
        this.topicQuery.replace(topic);
        // Uses the same list type and trailing 257 as the loaders in initRefresh, so rebuilt rows
        // match loaded ones. Needs adapter, which initListView creates.
        ArrayList<BaseItemModel> newTopicData = DataListLoader.buildTopicItems(this.topicQuery, this.topicItemListener, this.itemClickListener, false, false, KModelCell.ETopicListType.ETLT_Topic_RedPackage, null,
                257);

        // 替换
        this.items.clear();
        this.items.addAll(newTopicData);
        this.adapter.notifyDataSetChanged();
    }

    private void openShare() {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("", 7);
        intent.putExtra("", 99);
        // Request code 108 is the one onActivityResult checks to recognise the share result.
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断分享是否成功
        if (Activity.RESULT_OK == resultCode && null != data && requestCode == 108) {
            // The chosen action is read from the result extras, defaulting to 15 when absent, and
            // passed to ShareUtil.
            int action = data.getExtras().getInt("", 15);
            ShareUtil.shareRedbagSquare2(action);
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        getBaseActivity().getShowIdItent();
        // 初始化标题栏
        initTitleBar();
    }

    /**
     * Order matters: initListView creates headView, which getSahreView below needs, and
     * initRefresh needs listView to exist.
     */
    private void initTitleBar() {
        // 初始化列表
        initListView();
        backButton = (ImageView) SkinManager.getInstance().findView(view, R.id.left_top_return);
        titleView = (TextView) SkinManager.getInstance().findView(view, R.id.tv_titile);
        shareView = (TextView) SkinManager.getInstance().findView(view, R.id.tv_share);
        backButton.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        headView.getSahreView().setOnClickListener(clickListener);
        topView = SkinManager.findView(view, R.id.top_view);
        // 设置数据刷新
        initRefresh();
    }

    /**
     * 设置数据刷新
     */
    private void initRefresh() {
        // Both listeners use the red-packet list type with no category, the same type
        // reloadWithTopic rebuilds with.
        final KModelCell.ETopicListType listType = KModelCell.ETopicListType.ETLT_Topic_RedPackage;
        final KModelCell.ETopicCategory category = KModelCell.ETopicCategory.ETC_NONE;
        // 捕获布局刷新事件
        this.listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader call runs on a ThreadPool worker rather than the UI thread. Results
                // return through topicListener.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // 加载数据
                        DataListLoader.refreshTopicList(topicQuery, listType, category, topicListener, topicItemListener, itemClickListener, false, false, 257, "");
                    }
                }, "doRefreshTopicByUserId"));
            }
        });

        // 捕获布局加载事件
        this.listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageIndex is read when the worker runs, so the load uses the value left by the
                // latest callback.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // 加载数据
                        DataListLoader.loadMoreTopicList(topicQuery, listType, category, pageIndex, topicListener, topicItemListener, itemClickListener, false, false, 257, "");
                    }
                }, "doLoadTopicByUserId"));
            }
        }, false);
    }

    private void initListView() {
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.list_view);
        // Built over this.items. The rest of the page changes that list in place and then calls
        // notifyDataSetChanged.
        adapter = new ItemListAdapter(context, items, null);
        headView = new NTRedBagSquareHeadView(context);

        // The header is added before setAdapter below, an order ListView needs on older platform
        // versions.
        listView.addHeaderView(headView, null, true);
        // 设置列表
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        // The 8 dp divider height is converted to pixels for setDividerHeight.
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(this.adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动状态改变时调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // 当listView滚动时调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final int[] location = new int[2];
                headView.getBackView().getLocationInWindow(location);
                // Same rule as the pinned bar on the grab-history page, measured on the header's
                // back view. Above 0 the bar hides, otherwise it shows.
                if (location[1] > 0) {
                    topView.setVisibility(View.GONE);
                } else {
                    topView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 显示话题列表数据
     * 
     * @param itemList 显示话题的数据集
     * @param responseCount 返回的个数
     * @param requestCount 请求的总数
     * @param isRefresh 是否是新的话题请求，更新了传递下来的全部数据
     */
    public void showTopics(final List<BaseItemModel> itemList, int responseCount, final int requestCount, boolean isRefresh) {
        // Only a refresh resets the list's load state.
        if (isRefresh) {
            listView.resetLoadState();
        }
        // A non-empty list shows the footer and hides the header's empty view. A null or empty
        // list does the opposite.
        if (itemList != null && itemList.size() > 0) {
            // 显示footer
            listView.setFooterVisibility(View.VISIBLE);
            headView.setEmptyViewVisible(false);
        } else {
            listView.setFooterVisibility(View.GONE);
            headView.setEmptyViewVisible(true);
        }

        // Replaces rather than appends. A null list leaves the page empty.
        this.items.clear();
        if (itemList != null) {
            this.items.addAll(itemList);
        }
        this.adapter.notifyDataSetChanged();

        // Result type 2 when the response is empty or shorter than requested, otherwise 1. For
        // example, with requestCount 20, a responseCount of 20 gives 1, while 12 or 0 gives 2.
        if (responseCount == 0 || responseCount < requestCount) {
            listView.setResultType(2);
        } else {
            listView.setResultType(1);
        }
    }

}
