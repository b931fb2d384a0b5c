/*
 * Shows one profile column as a pull-to-refresh list of its topics, under a column header whose
 * title scrolls away behind a floating title bar. init takes the KProfileColumn from the
 * activity's intent, then initViews builds the header, the owner's publish button or a follow
 * button, and the refresh and load listeners. Those listeners fetch pages of 15 topics from a pool
 * thread, add them to topicData and rebuild every row, and pageCallback swaps the rows in on the
 * UI thread. Events, likes and finished edits re-render single topics or the header, and sharing
 * runs a FullScreenActivity round trip that ends in a topic editor.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.bumptech.glide.request.animation.GlideAnimation;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.core.KRegist.KProfileColumn;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic.CSGetProfileColumn;
import cyviro.model.KModelTopic.SCGetProfileColumn;

import uilib.components.NTColumnHeaderView;
import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class ProfileColumnPage extends BasePage {
    /**
     * Request code for the publish button's editor launch; onActivityResult matches it to bump the
     * topic count and reload, while the share screen uses 108, so the two results are told apart.
     */
    private static final int EDIT_TOPIC_REQUEST_CODE = 1001;

    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private KProfileColumn profileColumn;
    private NTColumnHeaderView headerView;
    private RelativeLayout titleLayout;
    /**
     * Backing rows for the adapter; every update clears and refills this same list before
     * notifyDataSetChanged, and the field is never reassigned.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();

    private int totalCount = 0;
    /**
     * Index of the last page loaded: refresh sets it to 0 and a next-page response that parses
     * moves it to the requested index, so after a refresh the next load asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Every topic loaded since the last refresh, in page order; refresh clears it, next-page loads
     * append to it and applyTopicUpdate replaces one entry, and each of these rebuilds the full
     * row list from it.
     */
    private ZYJData.TopicList topicData = new ZYJData.TopicList();

    /**
     * Receives row lists built from all of topicData, not only the new page, which is why both
     * callbacks replace the rows instead of appending; both post their work to the UI thread
     * before touching the list view.
     */
    private PageCallback pageCallback = new PageCallback() {
        // The requestId passed in here is the error code from the request methods, which is 0 on
        // success.
        @Override
        public void onRefreshed(int requestId, boolean hasMore, ArrayList<BaseItemModel> list) {
            ThreadPool
                    .getInstance()
                    .runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A null list from a failed refresh clears every row, so the
                                    // empty result type below follows.
                                    updateItems(list);
                                    listView.updateLastUpdateTime();

                                    // Footer state: 0 when no rows are shown, 1 when more pages
                                    // are expected, 2 when the last page was short.
                                    if(items.size() == 0){
                                        listView.setResultType(0);
                                    }else if(hasMore){
                                        listView.setResultType(1);
                                    }else{
                                        listView.setResultType(2);
                                    }
                                }
                            }));
        }

        @Override
        public void onLoaded(int requestId, ArrayList<BaseItemModel> list, boolean hasMore) {
            ThreadPool
                    .getInstance()
                    .runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A null list keeps the rows loaded by earlier pages, so
                                    // only the failed page is missing and can be asked again.
                                    if (list != null) {
                                        updateItems(list);
                                    }
                                    listView.finishLoad();

                                    if(items.size() == 0){
                                        listView.setResultType(0);
                                    }else if(hasMore || list == null){
                                        listView.setResultType(1);
                                    }else{
                                        listView.setResultType(2);
                                    }
                                }
                            }));
        }
    };

    /**
     * Per-topic actions for rows built by DataListLoader; a like re-renders the liked topic from
     * its updated model through applyTopicUpdate.
     */
    private NTNewTopicView.ITopicViewListener topicClickListener =
            new NTNewTopicView.ITopicViewListener() {
                @Override
                public void onClick(ZYJData.CellItem cellItem) {
                    ActivityUtil2.openTopic(context, cellItem.topic);
                }

                @Override
                public void onAvatar(ZYJData.CellItem cellItem) {
                    ActivityUtil.openUserInfo(getBaseActivity(), cellItem.topic.getPublisherId());
                }

                @Override
                public void onLike(ZYJData.CellItem cellItem) {
                    applyTopicUpdate(cellItem.topic);
                }

                @Override
                public void onDelete(ZYJData.CellItem cellItem) {

                }
            };

    /**
     * Handles the two events registered in onCreate: 10053 carries a changed topic and updates it
     * in place, while 10093 carries a changed column and its header rebind is posted to the UI
     * thread.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int eventID, Object... e) {
            switch (eventID) {
                case 10053: {
                    // The payload is cast without a check, so senders of this event must put a
                    // KTopic first.
                    final KModelCell.KTopic topic = (KModelCell.KTopic) e[0];
                    applyTopicUpdate(topic);
                }
                break;
                case 10093: {
                    final KProfileColumn column = (KProfileColumn) e[0];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateHeader(column);
                        }
                    }));
                }
                break;
            }
        }
    };

    public ProfileColumnPage(Context context) {
        super(context, R.layout.layout_column);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        // The column comes from the show-id intent when the activity has one, otherwise from its
        // launch intent; it must be set before setupViews, because initViews reads it for the
        // header, the owner check and the follow binding.
        if(getBaseActivity().getShowIdItent() != null){
            profileColumn = (KProfileColumn) getBaseActivity().getShowIdItent().getExtras().get("KProfileColumn");
        }else{
            profileColumn = (KProfileColumn) getBaseActivity().getIntent().getExtras().get("KProfileColumn");
        }
        super.init(intent);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are paired with the single remove(observer) in onDestroy.
        EventCenter.getInstance().addListener(10053, observer);
        EventCenter.getInstance().addListener(10093, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    private void setupViews() {
        initViews();
    }

    /**
     * Binds pull-to-refresh to requestFirstPage and load-more to requestNextPage, each run through
     * ThreadPool so the request is built and sent off the UI thread; it is called from initViews
     * and again after a publish, and the listeners capture the arguments passed in rather than the
     * fields.
     */
    public void bindRefreshListeners(final NTRefreshListView listView,
                                      final PageCallback callback,
                                      final NTNewTopicView.ITopicViewListener topicListener,
                                      final ItemClickListener onItemClickListener) {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(
                        new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                requestFirstPage(callback, topicListener, onItemClickListener);
                            }
                        }, "onRefresh mCouponItemList"));
            }
        });

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
                                     @Override
                                     public void onLoad() {
                                         ThreadPool.getInstance().run(
                                                 new ThreadPool.TPRunnable(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         requestNextPage(callback, topicListener, onItemClickListener);
                                                     }
                                                 }, "onLoad mCouponItemList"));
                                     }
                                 }, false
        );
    }

    /**
     * Fetches page 0 with 15 topics for the column's user and on success replaces topicData with
     * that page before reporting the rebuilt rows; any error code, missing message or page,
     * unparsable bytes or null list reports a null list with no more pages, which clears the rows.
     */
    public void requestFirstPage(final PageCallback callback,
                                  final NTNewTopicView.ITopicViewListener topicListener,
                                  final ItemClickListener onItemClickListener) {
        final KPageRequest pageRequest = KPageRequest.newBuilder()
                .setPageIndex(0)
                .setPageSize(15)
                .build();

        final CSGetProfileColumn csGetProfileColumn = CSGetProfileColumn.newBuilder()
                .setUserName(profileColumn.getUserName())
                .setPageRequest(pageRequest)
                .build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetProfileColumn, csGetProfileColumn,
                false, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, ECmd eCmd, int errCode, int errParam,
                                         String errMsg, GeneratedMessage generatedMessage) {
                        // Both errCode and errParam must be 0; either one nonzero takes the
                        // failure branch.
                        if (errCode == 0 && errParam == 0 && generatedMessage != null) {
                            KPage topicPage = ((SCGetProfileColumn)generatedMessage).getTopicPage();
                            if(topicPage == null){
                                callback.onRefreshed(errCode, false, null);
                                return;
                            }
                            // The topics arrive as serialized bytes inside the page and are parsed
                            // into a KListTopic here.
                            ByteString by = topicPage.getList();

                            KModelCell.KListTopic topicList = null;
                            try {
                                topicList = KModelCell.KListTopic.parseFrom(by);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                                callback.onRefreshed(errCode, false, null);
                                return;
                            }

                            totalCount = topicPage.getTotalCount();
                            // Reset as soon as the response parses, so the next load asks for page
                            // 1 whatever the list holds.
                            currentPage = 0;
                            if(topicList.getListList() == null){
                                callback.onRefreshed(errCode, false, null);
                                return;
                            }
                            // This reduces to size < 15, so a short page ends the list: 15 topics
                            // gives hasMore true, while 7 or 0 give false.
                            boolean complete = topicList.getListList().size() == 0 ||
                                    (topicList.getListList().size() != 0
                                            && topicList.getListList().size() < 15);

                            topicPage.getTotalCount();
                            topicData.clear();
                            topicData.addAllToTail(topicList.getListList());
                            // Rows are built from all of topicData, which after a refresh holds
                            // only this page.
                            ArrayList<BaseItemModel> itemViewList = DataListLoader.buildTopicItems(topicData,
                                    topicListener, onItemClickListener, false, false, null, null, 257);
                            callback.onRefreshed(errCode, !complete, itemViewList);
                        }else{
                            callback.onRefreshed(errCode, false, null);
                        }
                    }
                });
    }

    /**
     * Requests the page after currentPage with the same size and user, appends its topics to
     * topicData and reports rows for everything loaded so far; every failure path reports a null
     * list before topicData is touched, so the rows already shown stay.
     */
    public void requestNextPage(final PageCallback callback,
            final NTNewTopicView.ITopicViewListener topicListener,
            final ItemClickListener onItemClickListener) {
        // Computed up front and written to currentPage only after the response parses; after a
        // refresh currentPage is 0, so this asks for page 1, then 2, and so on.
        final int nextPage = currentPage + 1;
        final KPageRequest pageRequest = KPageRequest.newBuilder()
                .setPageIndex(nextPage)
                .setPageSize(15)
                .build();

        final CSGetProfileColumn csGetProfileColumn = CSGetProfileColumn.newBuilder()
                .setUserName(profileColumn.getUserName())
                .setPageRequest(pageRequest)
                .build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetProfileColumn, csGetProfileColumn,
                false, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, ECmd eCmd, int errCode, int errParam,
                                         String errMsg, GeneratedMessage generatedMessage) {
                        if (errCode == 0 && errParam == 0 && generatedMessage != null) {
                            KPage topicPage = ((SCGetProfileColumn)generatedMessage).getTopicPage();
                            if(topicPage == null){
                                callback.onLoaded(errCode, null, false);
                                return;
                            }
                            ByteString by = topicPage.getList();

                            KModelCell.KListTopic topicList = null;
                            try {
                                topicList = KModelCell.KListTopic.parseFrom(by);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                                callback.onLoaded(errCode, null, false);
                                return;
                            }

                            totalCount = topicPage.getTotalCount();
                            currentPage = nextPage;
                            if(topicList.getListList() == null){
                                callback.onLoaded(errCode, null, false);
                                return;
                            }
                            boolean complete = topicList.getListList().size() == 0 ||
                                    (topicList.getListList().size() != 0
                                            && topicList.getListList().size() < 15);

                            topicPage.getTotalCount();
                            // Appends without clearing, unlike the refresh path, so the row list
                            // grows with each page.
                            topicData.addAllToTail(topicList.getListList());
                            ArrayList<BaseItemModel> itemViewList = DataListLoader.buildTopicItems(topicData,
                                    topicListener, onItemClickListener, false, false, null, null, 257);
                            callback.onLoaded(errCode, itemViewList, !complete);
                        }else{
                            callback.onLoaded(errCode, null, false);
                        }
                    }
                });
    }

    /**
     * Does nothing before initViews has created the header or for a null column; the new column
     * also replaces profileColumn, so later share and edit actions use it.
     */
    private void updateHeader(KProfileColumn profileColumnn){
        if(headerView == null || profileColumnn == null){
            return;
        }
        this.profileColumn = profileColumnn;
        headerView.bindColumn(profileColumn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            openShareScreen(profileColumn);
            }
        });
    }

    /**
     * Swaps the matching topic inside topicData, rebuilds every row with this page's listeners and
     * redraws; loaded pages stay, but all their rows are recomputed, and a null topic is ignored.
     */
    private void applyTopicUpdate(KModelCell.KTopic topic){
        if(topic == null){
            return;
        }

        topicData.replace(topic);
        ArrayList<BaseItemModel> itemViewList = DataListLoader.buildTopicItems(topicData,
                topicClickListener, this.itemClickListener, false, false, null, null, 257);
        items.clear();
        items.addAll(itemViewList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all rows with the given list, or empties them for null, then tells the adapter to
     * redraw.
     */
    public void updateItems(List<BaseItemModel> datas) {
        items.clear();
        if (datas != null) {
            items.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Contract between the request methods and this page: onRefreshed answers requestFirstPage and
     * onLoaded answers requestNextPage, each with the full row list or null on failure.
     */
    public interface PageCallback {
        void onRefreshed(int requestId, boolean hasMore, ArrayList<BaseItemModel> list);
        void onLoaded(int requestId, ArrayList<BaseItemModel> list, boolean hasMore);
    }

    private void initViews() {
        listView = (NTRefreshListView) SkinManager.findViewById(view, R.id.list_view);
        adapter = new ItemListAdapter(context, items, null);

        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(
                R.color.item_line_color_low)));
        // Topics are separated by an 8dp gap drawn in the low line color.
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8));
        listView.setFooterDividersEnabled(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        // The column header becomes a list header view, added at the end of initViews, so it
        // scrolls with the topics.
        headerView = new NTColumnHeaderView(context);
        titleLayout = (RelativeLayout) SkinManager.findViewById(view, R.id.rl_title_view);
        LinearLayout layout_left_top_return = (LinearLayout) SkinManager.findViewById(view, R.id.layout_left_top_return);
        ImageView iv_share = (ImageView) SkinManager.findViewById(view, R.id.iv_share);

        layout_left_top_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareScreen(profileColumn);
            }
        });

        // Header taps read the profileColumn field when clicked, so they share whatever column
        // updateHeader last stored.
        headerView.bindColumn(profileColumn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareScreen(profileColumn);
            }
        });

        // The signed-in user's name decides the button: the column owner gets a publish button
        // that opens the long-post editor, and anyone else gets the follow control bound to this
        // column.
        String userName = NetworkEngine.getInstance().getUserId2().getUserName();
        if(userName.equals(profileColumn.getUserName())){
            headerView.getFollowTextView().setText("发布文章");
            headerView.getFollowTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent = new Intent(context, EditTopicActivity.class);
                intent.putExtra("v2", "编辑长文");
                intent.putExtra("KProfileColumn", profileColumn);
                intent.putExtra("type.page", 5);
                // Launched for a result so onActivityResult can bump the topic count and reload
                // after publishing.
                ActivityUtil.startActivityResult(getBaseActivity(), intent, EDIT_TOPIC_REQUEST_CODE);
                }
            });
        }else{
            FollowEngine.bindProfileFollow(NetworkEngine.getInstance().getUserId2().getUserName(), profileColumn,
                    headerView.getFollowTextView(), 0, false);
        }

        // Connects the list's refresh and load gestures to the page requests, using this page's
        // callback and listeners.
        this.bindRefreshListeners(listView, pageCallback, topicClickListener, itemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header title's position in the window decides the floating title: while its
                // top is below the window top the bar stays hidden, and once it reaches or passes
                // the top the bar shows; y = 120 hides it, y = 0 or -30 shows it.
                int[] location = new int[2];
                headerView.getTitleView().getLocationInWindow(location);
                if (location[1] > 0) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * Row taps open the topic held by the row's CellItem tag; a null tag is ignored.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            ZYJData.CellItem cellItem = ((ZYJData.CellItem) item.getTag());
            if (cellItem == null) {
                return;
            }
            ActivityUtil2.openTopic(context, cellItem.topic);
        }
    };

    /**
     * Starts the full-screen share picker for a result with request code 108, which
     * onActivityResult routes to handleShareResult; the context is cast to Activity, so this page
     * must be hosted by one.
     */
    public void openShareScreen(KProfileColumn profileColumnn) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        intent.putExtra("fs.v5", 107);
        intent.putExtra("KProfileColumn", profileColumnn);
        ((Activity) context).startActivityForResult(intent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                handleShareResult(resultCode, data);
                break;
            case EDIT_TOPIC_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK){
                    // The column message is rebuilt as a copy with the topic count plus one, so 4
                    // becomes 5, and the header counts are redrawn from it.
                    profileColumn = KProfileColumn.newBuilder(profileColumn)
                            .setTopicNum(profileColumn.getTopicNum() + 1).build();
                    headerView.bindCounts(profileColumn);

                    // This resets the footer state and rebinds the listeners; binding the refresh
                    // listener starts a refresh, which lists the new topic.
                    listView.resetLoadState();
                    bindRefreshListeners(listView,
                            pageCallback,
                            topicClickListener,
                            itemClickListener);
                }
                break;
        }
    }

    /**
     * Acts only on RESULT_OK with data, and the share type defaults to 15 when absent; the
     * column's avatar, loaded through Glide, becomes the share image, and with no avatar or a
     * failed load the app icon is used and no picture URL is passed.
     */
    private void handleShareResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            final int shareType = data.getExtras().getInt("fs.v3", 15);
            final KProfileColumn column = (KProfileColumn) data.getExtras().get("KProfileColumn");
            ToastUtil.showToast(context, "正在准备分享...");

            final String avatarUrl = column.getAvatar().getRelativeUrl();
            if (StringUtils.isEmpty(avatarUrl)) {
                // use default bitmap
                Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                shareColumn(shareType, column, bitmap, null);
            } else {
                GlideImageLoader.getInstance().loadRelativeBitmap(context, avatarUrl,
                        4, new SimpleTarget(){
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation transition) {
                        shareColumn(shareType, column, (Bitmap) resource, avatarUrl);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                        shareColumn(shareType, column, bitmap, null);
                    }
                });
            }
        }
    }

    /**
     * Hands the column's id, nickname, image and URL to the share utility; the text it returns is
     * opened in the topic editor.
     */
    private void shareColumn(int shareType, final KProfileColumn column, Bitmap bitmap, String picUrl) {
        ShareUtil.shareColumn2(shareType, column.getColId(), column.getNickName(), bitmap, picUrl, new ShareUtil.ShareCallback() {
            @Override
            public void onCallback(String content) {
                openTopicEditor(column, content);
            }
        });
    }

    /**
     * Opens the post editor with the shared text filled in; it is started without a result, so
     * unlike the publish button it neither bumps the topic count nor reloads.
     */
    private void openTopicEditor(KProfileColumn column, String shareTopicConetnt) {
        Intent intent = new Intent(context, EditTopicActivity.class);
        intent.putExtra("v2", "编辑帖子");
        intent.putExtra("v3", shareTopicConetnt);
        intent.putExtra("KProfileColumn", column);
        ActivityUtil.startActivity(context, intent);
    }
}
