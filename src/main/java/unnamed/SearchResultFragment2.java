/*
 * Shows one tab of search results (users, teams, recipe books or topics) in a pull-to-refresh list
 * that pages through a server search ten entries at a time. newInstance stores the tab type and
 * search key as arguments, and onCreate reads them back and subscribes to topic-change events.
 * onCreateView then builds the list, picks the search category and installs the refresh and load
 * handlers through search. Each successful reply is applied on the UI thread: the page is appended
 * to a per-tab data store, and the whole row list is rebuilt from that store. A row click opens a
 * detail screen and records the search key in search history.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

import uilib.components.item.NTCardInfoItemView;
import uilib.components.item.NTNewTopicView;
import uilib.components.item.NTRecipeContentItemView;
import uilib.components.item.NTTeamItemView;
import uilib.components.list.NTRefreshListView;

public class SearchResultFragment2 extends KnowledgeFragmentItem {

    /**
     * Built in initAdapter over the items field; every change to items is followed by
     * notifyDataSetChanged on this adapter.
     */
    private ItemListAdapter adapter;
    /**
     * Visible only while items is empty; see updateEmptyState.
     */
    private LinearLayout emptyView;
    private NTRefreshListView refreshListView;

    /**
     * Index of the last page applied; a refresh resets it to 0, and a successful load moves it to
     * the page just received.
     */
    private int pageIndex = 0;
    /**
     * Number of entries in the most recent page only, not the running total; applyResults compares
     * it with the page size of 10 to pick the list's result type.
     */
    private int resultCount = 0;
    private int totalCount = 0;

    /**
     * Rows shown by the adapter, rebuilt in full from one of the four data stores below on every
     * reply.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Accumulated results for each tab. A refresh clears the store for the current tab, and each
     * reply appends its page to the tail, so a load keeps the earlier pages.
     */
    ZYJData.UserIdList userData = new ZYJData.UserIdList();
    ZYJData.RecipelBookList recipelBookData = new ZYJData.RecipelBookList();
    ZYJData.TopicList topicData = new ZYJData.TopicList();
    ZYJData.TeamList teamData = new ZYJData.TeamList();

    /**
     * Set from the "type.page" argument; it selects the search category, the parser, the click
     * listener and the list style.
     */
    private int pageType = 0;
    private String searchKey = "";

    /**
     * Sent with every search request; stays null until updateSearchCategory maps a known page
     * type.
     */
    private KModelTopic.ESearchCategory searchCategory;

    /**
     * Opens the team attached to the row; the search key is added to history even when the row
     * carries no team.
     */
    private ItemClickListener teamClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            KModelTeam.KTeam team = (KModelTeam.KTeam) item.getTag();
            if (team != null) {
                ActivityUtil.openTeamDetail(getActivity(), team.getTeamId(), null);
            }
            MainSearchEngine.getInstance().addMainSearchRecord2(searchKey, tagListener);
        }
    };

    /**
     * Opens the profile for the user id attached to the row, then records the search key.
     */
    private ItemClickListener userClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // Rows on the user tab are CardInfoItemModel instances, as created by buildUserItems.
            CardInfoItemModel cardItem = (CardInfoItemModel) item;
            KRegist.KUserId userId = (KRegist.KUserId) cardItem.getTag();
            if (userId != null) {
                openUserProfile(userId);
            }
            MainSearchEngine.getInstance().addMainSearchRecord2(searchKey, tagListener);
        }
    };

    /**
     * The media attached by buildRecipelBookItems carries the book id in its name and the display
     * text in its path; a row without media returns before anything is recorded.
     */
    private ItemClickListener recipelBookClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            CommonItemModel model = (CommonItemModel) item;
            ZYJData.MediaInfo media = (ZYJData.MediaInfo) model.getTag();
            if (media == null) {
                return;
            }

            // The book is rebuilt from the row, so bookName receives the display text, for example
            // "A (B)", rather than the stored book name alone.
            KModelRecipel.KRecipelBook book = KModelRecipel.KRecipelBook.newBuilder()
                    .setId(media.getName())
                    .setBookName(media.getPath())
                    .build();
            ActivityUtil2.openRecipeContent(getContext(), book, 0);
            MainSearchEngine.getInstance().addMainSearchRecord2(searchKey, tagListener);
        }
    };

    /**
     * Acts only on the article tab; on any other tab a click does nothing and records no history.
     */
    private ItemClickListener topicClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            if (pageType == SearchPage.TAB_ARTICLE) {
                ZYJData.CellItem topic = (ZYJData.CellItem) item.getTag();
                if (topic == null) {
                    return;
                }
                ActivityUtil2.openTopic(getContext(), topic.topic);
                MainSearchEngine.getInstance().addMainSearchRecord2(searchKey, tagListener);
            }
        }
    };

    /**
     * Passed with each history record. Only onHistoryLoaded has a body; the other callbacks from
     * recording a search are ignored.
     */
    private SearchPage.SearchCallback tagListener = new SearchPage.SearchCallback() {
        @Override
        public void onSuggestUpdated(List<String> suggestionList, String currentText) {
        }

        @Override
        public void onSearchResultLoaded(ArrayList<String> resultList) {
        }

        @Override
        public void onHistoryLoaded(ArrayList<String> historyList) {
            // Forward the loaded history list to the event listeners
            EventCenter.getInstance().notify(null, 10068, new Object[]{historyList});
        }

        @Override
        public void onHistoryHidden() {
        }
    };

    /**
     * Handles actions inside a topic row: the avatar opens the publisher's profile, and a like
     * re-renders the row through updateTopic. Click and delete do nothing here.
     */
    private NTNewTopicView.ITopicViewListener topicActionListener = new NTNewTopicView.ITopicViewListener() {
        @Override
        public void onClick(ZYJData.CellItem topic) {
        }

        @Override
        public void onAvatar(ZYJData.CellItem topic) {
            KRegist.KUserId userId = topic.topic.getPublisherId();
            ActivityUtil.openUserProfile(getContext(), userId);
        }

        @Override
        public void onLike(ZYJData.CellItem topic) {
            updateTopic(topic.topic);
        }

        @Override
        public void onDelete(ZYJData.CellItem topic) {

        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so topic changes announced elsewhere reach
     * this list while the fragment exists; any message id other than 10053 is ignored.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object obj, int msgid, Object... args) {
            switch (msgid) {
                // A changed topic is passed as the first argument
                case 10053: {
                    KModelCell.KTopic topic = (KModelCell.KTopic) args[0];
                    updateTopic(topic);
                }
                break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.layout_base_refreshlist, container, false);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_default_empty);
        refreshListView = (NTRefreshListView) view.findViewById(R.id.listview);
        // Order matters: initAdapter needs refreshListView from the lookup above, and
        // updateSearchCategory must run before search so the requests it builds carry a category.
        initAdapter();
        updateSearchCategory();
        // Uses the key read from the arguments in onCreate, which runs before onCreateView.
        search(searchKey);
        return view;
    }

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static SearchResultFragment2 newInstance(int pageType, String searchKey) {
        SearchResultFragment2 fragment = new SearchResultFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type.page", pageType);
        bundle.putString("v1", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same observer is removed in onDestroy.
        EventCenter.getInstance().addListener(10053, eventObserver);
        Bundle bundle = getArguments();
        // Without arguments, the page type and key keep their field defaults.
        if (bundle != null) {
            pageType = bundle.getInt("type.page");
            searchKey = bundle.getString("v1");
        }
    }

    // Page types 1002 to 1005 search users, teams, recipe books and topics
    private void updateSearchCategory() {
        // Any other page type leaves searchCategory null.
        switch (pageType) {
            case SearchPage.TAB_USER:
                searchCategory = KModelTopic.ESearchCategory.ESC_USER;
                break;
            case SearchPage.TAB_DOCTOR:
                searchCategory = KModelTopic.ESearchCategory.ESC_TEAM;
                break;
            case SearchPage.TAB_PRESCRIPTION:
                searchCategory = KModelTopic.ESearchCategory.ESC_RECIPELBOOK;
                break;
            case SearchPage.TAB_ARTICLE:
                searchCategory = KModelTopic.ESearchCategory.ESC_TOPIC;
                break;
        }
    }

    @Override
    public void onSearchKeyChanged(String key) {
    }

    /**
     * Resets paging and installs fresh refresh and load handlers on the list. It returns early
     * when the stored key is empty or the fragment has no context.
     */
    public void search(String searchKey) {
        if (StringUtils.isEmpty(this.searchKey) || getContext() == null) {
            return;
        }
        this.searchKey = searchKey;
        this.pageIndex = 0;
        // Clears the list's load state so loading can start over for the new key.
        refreshListView.resetLoadState();
        refreshListView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 0, using the same size of 10 that applyResults
                // treats as a full page.
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                        .setPageIndex(0)
                        .setPageSize(10)
                        .build();
                KModelTopic.CSSearch csSearch = KModelTopic.CSSearch.newBuilder()
                        .setSearchCategory(searchCategory)
                        .setSearchKey(SearchResultFragment2.this.searchKey)
                        .setPageRequest(pageRequest)
                        .build();
                // Replies are used only when result and reason are both 0 and the body is
                // non-null; any other reply changes nothing.
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearch, csSearch, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int reqId, KCore.ECmd cmd, int result, int reason, String tips, GeneratedMessage res) {
                        if (result == 0 && reason == 0) {
                            if (res != null) {
                                final KModelTopic.SCSearch searchRes = (KModelTopic.SCSearch) res;
                                // Views and items are touched only on the UI thread, and the
                                // context check drops replies that arrive after the fragment has
                                // been detached.
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() == null) {
                                            return;
                                        }
                                        pageIndex = 0;
                                        refreshListView.updateLastUpdateTime();
                                        applyResults(true, searchRes);
                                    }
                                }));
                            }
                        }
                    }
                });
            }
        }, true);
        refreshListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Computed before sending and applied only on success. After a refresh pageIndex
                // is 0, so a load requests page 1 and sets pageIndex to 1 when it succeeds. A
                // failed load leaves pageIndex unchanged, so the next load asks for the same page
                // again.
                final int nextPage = pageIndex + 1;
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                        .setPageIndex(nextPage)
                        .setPageSize(10)
                        .build();
                KModelTopic.CSSearch csSearch = KModelTopic.CSSearch.newBuilder()
                        .setSearchCategory(searchCategory)
                        .setSearchKey(SearchResultFragment2.this.searchKey)
                        .setPageRequest(pageRequest)
                        .build();

                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearch, csSearch, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int reqId, KCore.ECmd cmd, int result, int reason, String tips, GeneratedMessage res) {
                        if (result == 0 && reason == 0) {
                            if (res != null) {
                                final KModelTopic.SCSearch searchRes = (KModelTopic.SCSearch) res;
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() == null) {
                                            return;
                                        }
                                        pageIndex = nextPage;
                                        // Ends the footer's loading state before the rows are
                                        // rebuilt.
                                        refreshListView.finishLoad();
                                        applyResults(false, searchRes);
                                    }
                                }));
                            }
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * A refresh clears the stored data before adding the new page; a load appends to it. The rows
     * are rebuilt from all stored data. Only page types 1002 to 1005 add anything.
     */
    private void applyResults(boolean isRefresh, KModelTopic.SCSearch searchRes) {
        // Rows are cleared first in every case, so the switch always rebuilds the full list from
        // the store; the clears inside the refresh branches repeat this.
        items.clear();
        switch (pageType) {
            case SearchPage.TAB_DOCTOR:
                if (isRefresh) {
                    teamData.clear();
                    items.clear();
                }
                // For example, on the team tab a refresh returning 10 teams followed by a load
                // returning 4 leaves teamData holding 14 teams and items holding 14 rows.
                items.addAll(parseTeamResults(searchRes));
                break;
            case SearchPage.TAB_USER:
                if (isRefresh) {
                    userData.clear();
                    items.clear();
                }
                items.addAll(parseUserResults(searchRes));
                break;
            case SearchPage.TAB_ARTICLE:
                if (isRefresh) {
                    topicData.clear();
                    items.clear();
                }
                items.addAll(parseTopicResults(searchRes));
                break;
            case SearchPage.TAB_PRESCRIPTION:
                if (isRefresh) {
                    recipelBookData.clear();
                    items.clear();
                }
                items.addAll(parseRecipelBookResults(searchRes));
                break;
        }

        adapter.notifyDataSetChanged();
        // The result type depends on whether a full page of 10 came back
        if (resultCount < 10) {
            // Continuing the example, the load of 4 sets result type 2, while the refresh of 10
            // had set type 1.
            refreshListView.setResultType(2);
        } else {
            refreshListView.setResultType(1);
        }
        // Empty state and list style are reapplied after every reply.
        updateEmptyState();
        updateListStyle(this.pageType);
    }

    /**
     * Shows the empty view and hides the footer when no rows remain; otherwise it does the
     * reverse.
     */
    private void updateEmptyState() {
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshListView.setFooterVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshListView.setFooterVisibility(View.GONE);
        }
    }

    /**
     * Article rows are separated by an 8 dp colored gap. The other three tabs use the padded
     * divider drawable at 1 pixel high, replacing the 1 dp height set in initAdapter. A page type
     * outside the four tabs keeps the styling from initAdapter.
     */
    private void updateListStyle(int pageType) {
        switch (pageType) {
            case SearchPage.TAB_USER:
            case SearchPage.TAB_DOCTOR:
            case SearchPage.TAB_PRESCRIPTION:
                refreshListView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                refreshListView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.list_divider_padding));
                refreshListView.setDividerHeight(1);
                refreshListView.setHeaderDividersEnabled(false);
                break;
            case SearchPage.TAB_ARTICLE:
                refreshListView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color_low)));
                refreshListView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 8));
                refreshListView.setHeaderDividersEnabled(false);
                break;
        }
    }

    /**
     * The page body is a serialized card list parsed from the ByteString. Its cards are appended
     * to userData, and every stored user, not just this page, becomes a row.
     */
    private ArrayList<CardInfoItemModel> parseUserResults(KModelTopic.SCSearch searchRes) {
        KModelBase.KPage page = searchRes.getUserPage();
        totalCount = page.getTotalCount();

        ByteString data = page.getList();
        KModelCard.KListCard listCard = null;
        try {
            listCard = KModelCard.KListCard.parseFrom(data);
        } catch (InvalidProtocolBufferException e1) {
            e1.printStackTrace();
        }

        userData.addAllToTail(listCard.getCardListList());
        // Counts only this page's cards, which applyResults compares with 10.
        resultCount = listCard.getCardListList().size();
        return buildUserItems(userData, null, userClickListener, 3);
    }

    /**
     * Follows the same steps as parseUserResults for teams. Rows are built through DataListLoader
     * with no team-view click listener and with teamClickListener as the row listener.
     */
    private ArrayList<TeamItemView> parseTeamResults(KModelTopic.SCSearch searchRes) {
        KModelBase.KPage page = searchRes.getTeamPage();
        totalCount = page.getTotalCount();

        ByteString data = page.getList();
        KModelTeam.KListTeam listTeam = null;
        try {
            listTeam = KModelTeam.KListTeam.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        teamData.addAllToTail(listTeam.getTeamList());
        resultCount = listTeam.getTeamList().size();
        return DataListLoader.buildTeamItems(teamData, (NTTeamItemView.TeamClickListener) null, teamClickListener, 2);
    }

    /**
     * Follows the same steps for recipe books; rows come from buildRecipelBookItems over the whole
     * store.
     */
    private ArrayList<CommonItemModel> parseRecipelBookResults(KModelTopic.SCSearch searchRes) {
        KModelBase.KPage page = searchRes.getRecipelBookPage();
        totalCount = page.getTotalCount();

        ByteString data = page.getList();
        KModelRecipel.KListRecipelBook listRecipelBook = null;
        try {
            listRecipelBook = KModelRecipel.KListRecipelBook.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        recipelBookData.addAllToTail(listRecipelBook.getListList());
        resultCount = listRecipelBook.getListList().size();
        return buildRecipelBookItems(recipelBookData, null, recipelBookClickListener);
    }

    /**
     * Follows the same steps for topics. Row building is delegated to
     * DataListLoader.buildTopicItems, which receives both topic listeners.
     */
    private ArrayList<BaseItemModel> parseTopicResults(KModelTopic.SCSearch searchRes) {
        KModelBase.KPage page = searchRes.getTopicPage();
        totalCount = page.getTotalCount();

        ByteString data = page.getList();
        KModelCell.KListTopic listTopic = null;
        try {
            listTopic = KModelCell.KListTopic.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        topicData.addAllToTail(listTopic.getListList());
        resultCount = listTopic.getListList().size();

        return DataListLoader.buildTopicItems(topicData, topicActionListener, topicClickListener, false, false, true, null, null, 0x101);
    }

    /**
     * Makes one row for each non-null user id, in stored order, with renderer as the row's click
     * listener. Null entries are skipped, so a row's position can differ from its position in the
     * store.
     */
    private ArrayList<CardInfoItemModel> buildUserItems(ZYJData.UserIdList datas, NTCardInfoItemView.UserClickListener clickListener,
                                                        ItemClickListener renderer, int type) {
        ArrayList<CardInfoItemModel> items = new ArrayList<>();
        ArrayList<KRegist.KUserId> userList = datas.getList2();
        for (int i = 0, size = userList.size(); i < size; i++) {
            KRegist.KUserId userId = userList.get(i);
            if (userId != null) {
                CardInfoItemModel item = new CardInfoItemModel(userId, clickListener, type, false);
                item.setRenderer(renderer);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Each non-null book becomes a CommonItemModel over a MediaInfo. The name holds the book id,
     * the path holds the display text, and the extra holds the price formatted from the book's
     * drug items.
     */
    private ArrayList<CommonItemModel> buildRecipelBookItems(ZYJData.RecipelBookList datas, NTRecipeContentItemView.RecipelClickListener clickListener,
                                                             ItemClickListener renderer) {
        ArrayList<CommonItemModel> items = new ArrayList<>();
        ArrayList<KModelRecipel.KRecipelBook> listRecipelBook = datas.getList16();
        for (int i = 0, size = listRecipelBook.size(); i < size; i++) {
            KModelRecipel.KRecipelBook recipeBook = listRecipelBook.get(i);
            if (recipeBook != null) {
                ZYJData.MediaInfo media = new ZYJData.MediaInfo();
                media.setName(recipeBook.getId());
                StringBuilder path = new StringBuilder();
                path.append(recipeBook.getName());
                // For example, name "A" with book name "B" gives "A (B)"; a blank book name gives
                // just "A".
                if (!StringUtils.isBlank(recipeBook.getBookName())) {
                    path.append(" (").append(recipeBook.getBookName()).append(")");
                }
                media.setPath(path.toString());
                media.setExtra(PriceFormatter.format(recipeBook.getDrugItemsList()));
                CommonItemModel item = new CommonItemModel(media, null, 1, false);
                item.setRenderer(renderer);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Acts only on the article tab and only for topic-body topics. Rows are matched by topic id,
     * the first match is updated in place and the adapter is notified; a topic not in the list is
     * ignored.
     */
    private void updateTopic(KModelCell.KTopic topic) {
        if (topic == null) {
            return;
        }

        if (pageType == SearchPage.TAB_ARTICLE && topic.getTopicType() == KModelCell.ETopicType.ETT_TopicBody) {
            for (int i = 0; i < items.size(); i++) {
                // Each row is treated as a NewTopicItemView, the row type this loop expects on the
                // article tab.
                NewTopicItemView topicView = (NewTopicItemView) items.get(i);
                if (topicView.getTopic().topic.getId().equals(topic.getId())) {
                    topicView.updateTopic(new ZYJData.CellItem(topic), false);
                    items.set(i, topicView);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops message 10053 from reaching this fragment once it is destroyed.
        EventCenter.getInstance().remove(eventObserver);
    }

    private void openUserProfile(KRegist.KUserId userId) {
        if (userId == null) {
            return;
        }
        ActivityUtil.openUserProfile(getContext(), userId);
    }

    /**
     * Configures the list before the first reply arrives: no footer dividers, a background color,
     * the padded divider at 1 dp high and performance mode on. It then attaches the adapter built
     * over items.
     */
    private void initAdapter() {
        adapter = new ItemListAdapter(getContext(), items, null);
        refreshListView.setFooterDividersEnabled(false);
        refreshListView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        refreshListView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));
        refreshListView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 1));
        refreshListView.setIsEnablePerformanceModel(true);
        refreshListView.setAdapter(adapter);
    }
}
