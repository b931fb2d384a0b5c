/*
 * Renders a search response as up to four stacked sections: users, teams, recipe books and topics.
 * Each section's entries arrive as serialized protobuf bytes inside the response. showResults
 * clears the result container and parses each section in that order. It converts the parsed
 * entries into item models bound to a click listener and adds an NTSearchCommonView only for
 * non-empty sections. The shared hasResults flag then decides whether the empty layout shows. The
 * views must exist before showResults runs, so onCreate only reads the arguments and onCreateView
 * inflates the layout and then renders. Every click listener opens a detail screen and then
 * records the current keyword through MainSearchEngine.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCard;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

import uilib.components.NTSearchCommonView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.item.NTNewTopicView;
import uilib.components.item.NTRecipeContentItemView;
import uilib.components.item.NTTeamItemView;
import uilib.frame.BaseActivity;

/**
 * 搜索结果
 */
public class SearchResultFragment extends KnowledgeFragmentItem implements ListFragmentHost.ListFragmentCallback {

    /**
     * Reset to false at the start of each showResults run and set by any section builder that adds
     * a view, so after a run it tells whether at least one section was non-empty.
     */
    private boolean hasResults = false; //是否有查询结果

    /**
     * Holds the last keyword shown; all four click listeners record this value, so it must be
     * updated whenever new results are shown. onCreate replaces the initial "" with argument "v1",
     * which is null if that key is absent.
     */
    private String keyword = "";
    private KModelTopic.SCSearch search;

    /**
     * Returned by getContentView; null until onCreateView has run.
     */
    private View rootView;
    private LinearLayout emptyLayout;
    private LinearLayout resultLayout;

    /**
     * The argument keys "type.page", "obj0" and "v1" written here are read back by onCreate, so a
     * key renamed on one side must also be renamed on the other.
     */
    public static SearchResultFragment newInstance(int types_pager, String keyword, KModelTopic.SCSearch arg0) {
        SearchResultFragment crf = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("type.page", types_pager);
        args.putSerializable("obj0", arg0);
        args.putString("v1", keyword);
        crf.setArguments(args);
        return crf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("type.page");
            keyword = args.getString("v1");
            search = (KModelTopic.SCSearch) args.getSerializable("obj0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.fragment_hot_search, container, false);
        emptyLayout = rootView.findViewById(R.id.consilialist_default_empty);
        resultLayout = rootView.findViewById(R.id.result_ly);

        // Rendering starts here, not in onCreate, because showResults writes to emptyLayout and
        // resultLayout, which exist only after inflation.
        showResults(keyword, search);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onKeywordChanged(String nkey) {
    }

    /**
     * 展示搜索结果
     */
    public void showResults(String keyword, KModelTopic.SCSearch search) {
        // A fragment with no Context shows nothing, since every section view is built with
        // getContext().
        if (getContext() == null) {
            return;
        }

        // An empty keyword or a null response returns early, leaving the previous keyword,
        // response and views unchanged.
        if (StringUtils.isEmpty(keyword) || search == null) {
            return;
        }
        this.keyword = keyword;
        this.search = search;
        // The flag is reset before the builders run so that a rebuild with no hits ends with the
        // empty layout visible, even if earlier results had hidden it.
        hasResults = false;
        clearResultViews();
        addUserResults(search);
        addTeamResults(search);
        addRecipeBookResults(search);
        addTopicResults(search);

        // Only emptyLayout's visibility changes; resultLayout stays visible and is simply left
        // with no children when nothing matched.
        if (hasResults) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * addResultView, getResultLayout and clearResultViews act directly on resultLayout, so they
     * may only be called after onCreateView.
     */
    public void addResultView(View view) {
        resultLayout.addView(view);
    }

    public LinearLayout getResultLayout() {
        return resultLayout;
    }

    public void clearResultViews() {
        resultLayout.removeAllViews();
    }

    /**
     * Section builders share one pattern: build models, skip an empty list, and otherwise mark
     * results and append one NTSearchCommonView; the second setData argument (1 here) is passed as
     * given.
     */
    private void addUserResults(KModelTopic.SCSearch search) {
        ArrayList<CardInfoItemModel> data = buildUserItems(search);
        if (data.size() > 0) {
            hasResults = true;
            NTSearchCommonView layout = new NTSearchCommonView(getContext());
            layout.setData(data, 1);
            addResultView(layout);
        }
    }

    private void addTeamResults(KModelTopic.SCSearch search) {
        ArrayList<TeamItemView> data = buildTeamItems(search);
        if (data.size() > 0) {
            hasResults = true;
            NTSearchCommonView layout = new NTSearchCommonView(getContext());
            layout.setData(data, 2);
            addResultView(layout);
        }
    }

    /**
     * A null tag skips navigation, but the keyword is still recorded; the user listener follows
     * the same rule.
     */
    private ItemClickListener teamClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            KModelTeam.KTeam team;
            team = (KModelTeam.KTeam) model.getTag();
            if (team != null) {
                ActivityUtil.openTeamDetail(getContext(), team.getTeamId(), null);
            }
            MainSearchEngine.getInstance().addMainSearchRecord2(keyword, eventListener);
        }
    };

    /**
     * Decodes the team page's list bytes into KListTeam, copies the teams into a TeamList and lets
     * DataListLoader build the items with no per-team listener and teamClickListener for row
     * clicks.
     */
    private ArrayList<TeamItemView> buildTeamItems(KModelTopic.SCSearch search) {
        ByteString bs = search.getTeamPage().getList();
        KModelTeam.KListTeam list = null;
        try {
            list = KModelTeam.KListTeam.parseFrom(bs);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        ZYJData.TeamList teamList = new ZYJData.TeamList();
        teamList.addAllToTail(list.getTeamList());
        ArrayList<TeamItemView> array = DataListLoader.buildTeamItems(teamList, (NTTeamItemView.TeamClickListener) null, teamClickListener, 2);

        return array;
    }

    private ItemClickListener userClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            // The model is cast to CardInfoItemModel, and its tag is expected to be a KUserId.
            KRegist.KUserId uid = (KRegist.KUserId) ((CardInfoItemModel) model).getTag();
            if (uid != null) {
                openUserProfile(uid);
            }
            MainSearchEngine.getInstance().addMainSearchRecord2(keyword, eventListener);
        }
    };

    /**
     * Passed to every addMainSearchRecord2 call; only onHistoryLoaded acts, forwarding the history
     * list wrapped in a one-element Object array to EventCenter under code 10068.
     */
    private SearchPage.SearchCallback eventListener = new SearchPage.SearchCallback() {

        @Override
        public void onHistoryHidden() {
        }

        @Override
        public void onHistoryLoaded(ArrayList<String> items) {
            EventCenter.getInstance().notify(null, 10068, new Object[]{items});
        }

        @Override
        public void onSuggestUpdated(List<String> list, String text) {
        }

        @Override
        public void onSearchResultLoaded(ArrayList<String> items) {

        }
    };

    /**
     * Decodes the user page's bytes as KListCard and takes its card list as user ids; convertUsers
     * then gets no user listener, userClickListener and extra value 3.
     */
    private ArrayList<CardInfoItemModel> buildUserItems(KModelTopic.SCSearch search) {
        ByteString bs = search.getUserPage().getList();
        KModelCard.KListCard list = null;
        try {
            list = KModelCard.KListCard.parseFrom(bs);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        ZYJData.UserIdList userIdList = new ZYJData.UserIdList();
        userIdList.addAllToTail(list.getCardListList());
        ArrayList<CardInfoItemModel> array = convertUsers(userIdList, null, userClickListener, 3);

        return array;
    }

    private void addRecipeBookResults(KModelTopic.SCSearch search) {
        ArrayList<CommonItemModel> data = buildRecipeBookItems(search);
        if (data.size() > 0) {
            hasResults = true;
            NTSearchCommonView layout = new NTSearchCommonView(getContext());
            layout.setData(data, 3);
            addResultView(layout);
        }
    }

    /**
     * Decodes the recipe book page's bytes as KListRecipelBook, wraps the books in a
     * RecipelBookList and converts them with recipeBookClickListener.
     */
    private ArrayList<CommonItemModel> buildRecipeBookItems(KModelTopic.SCSearch search) {
        ByteString bs = search.getRecipelBookPage().getList();
        KModelRecipel.KListRecipelBook list = null;
        try {
            list = KModelRecipel.KListRecipelBook.parseFrom(bs);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        ZYJData.RecipelBookList rbList = new ZYJData.RecipelBookList();
        rbList.addAllToTail(list.getListList());
        ArrayList<CommonItemModel> array = convertRecipeBooks(rbList, null, recipeBookClickListener);

        return array;
    }

    private ItemClickListener recipeBookClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            // The tag is the MediaInfo built in convertRecipeBooks, where name holds the book id
            // and path the display text. The navigation call below rebuilds a minimal
            // KRecipelBook, with setId taking name and setBookName taking path.
            ZYJData.MediaInfo obj = (ZYJData.MediaInfo) ((CommonItemModel) model).getTag();
            if (obj == null) {
                return;
            }

            //跳转方剂
            ActivityUtil2.openRecipeContent(getContext(), KModelRecipel.KRecipelBook.newBuilder().setId(obj.getName()).setBookName(obj.getPath()).build(), 0);

            MainSearchEngine.getInstance().addMainSearchRecord2(keyword, eventListener);
        }
    };

    private void addTopicResults(KModelTopic.SCSearch search) {
        ArrayList<CommonItemModel> data = buildTopicItems(search);
        if (data.size() > 0) {
            hasResults = true;
            NTSearchCommonView layout = new NTSearchCommonView(getContext());
            layout.setData(data, 4);
            addResultView(layout);
        }

    }

    /**
     * Decodes the topic page's bytes as KListTopic and converts them, with topicClickListener as
     * the row listener and 257 passed as the state value.
     */
    private ArrayList<CommonItemModel> buildTopicItems(KModelTopic.SCSearch search) {
        ByteString bs = search.getTopicPage().getList();
        KModelCell.KListTopic list = null;
        try {
            list = KModelCell.KListTopic.parseFrom(bs);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        ZYJData.TopicList topicList = new ZYJData.TopicList();
        topicList.addAllToTail(list.getListList());

        ArrayList<CommonItemModel> array = convertTopics(topicList, null, topicClickListener, false, false, null, null, 257);

        return array;
    }

    /**
     * Builds one CommonItemModel (type value 2) per displayable topic. It skips null, Cell and
     * Lesson topics. For each kept topic it stores the key from getTopicKey as name, the
     * subject/default state, the labelled title as path and the summary as extra.
     */
    private ArrayList<CommonItemModel> convertTopics(ZYJData.TopicList topics, NTNewTopicView.ITopicViewListener listener, ItemClickListener itemListener,
                                                     boolean isDeleteMode, boolean isTeaxHomePage, KModelCell.ETopicListType type, KModelCell.ETopicCategory selector,
                                                     int state) {
        ArrayList<CommonItemModel> items = new ArrayList<>();
        ArrayList<KModelCell.KTopic> temp = topics.getList3();
        int len = temp.size();
        for (int i = 0; i < len; i++) {
            KModelCell.KTopic topic = temp.get(i);

            // Null and Cell topics are filtered in this condition, and Lesson topics by the check
            // inside it, so only the remaining types get a row.
            if (topic != null && KModelCell.ETopicType.ETT_Cell != topic.getTopicType()) {
                if (KModelCell.ETopicType.ETT_Lesson == topic.getTopicType()) {
                    continue;
                }

                ZYJData.MediaInfo data = new ZYJData.MediaInfo();
                data.setName(getTopicKey(topic));
                data.setState(getTopicItemType(topic));

                // The subject test comes first, so a subject that also has a column is labelled as
                // a subject. For example, subject "Diet" gives "[话题]Diet", a column topic "Diet"
                // gives "[原创专栏]Diet", and any other topic keeps its bare title.
                if (topic.getTopicType() == KModelCell.ETopicType.ETT_Subject) {
                    data.setPath("[话题]" + topic.getTitle());
                } else if (topic.hasColumn()) {
                    data.setPath("[原创专栏]" + topic.getTitle());
                } else {
                    data.setPath(topic.getTitle());
                }
                data.setExtra(topic.getSummary());
                CommonItemModel item = new CommonItemModel(data, null, 2, false);
                item.setRenderer(itemListener); // 点击操作
                items.add(item);
            }
        }

        return items;
    }

    /**
     * For subjects the key is the subjectId decoded from the topic's data bytes as a KSubject; if
     * decoding fails it falls through to return null, so the row gets a null name. Every other
     * type uses the topic id.
     */
    private String getTopicKey(KModelCell.KTopic topic) {
        if (topic.getTopicType() == KModelCell.ETopicType.ETT_Subject) {
            KModelTopic.KSubject sub = null;
            try {
                sub = KModelTopic.KSubject.parseFrom(topic.getData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (sub != null) {
                return sub.getSubjectId();
            }
        } else {
            return topic.getId();
        }

        return null;
    }

    /**
     * The returned state is what topicClickListener later reads to choose between the subject
     * screen and the topic screen.
     */
    private static int getTopicItemType(KModelCell.KTopic topic) {
        if (topic.getTopicType() == KModelCell.ETopicType.ETT_Subject) {
            return ZYJData.MediaInfo.STATE_ALT;
        } else {
            return ZYJData.MediaInfo.STATE_DEFAULT;
        }
    }

    private ItemClickListener topicClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            ZYJData.MediaInfo obj = (ZYJData.MediaInfo) ((CommonItemModel) model).getTag();
            if (obj == null) {
                return;
            }

            // A subject row opens SubjectActivity with the subject id under "KSubject_Id". Any
            // other row opens ShowTopicActivity with the topic id under "KTopic.id" and
            // BaseActivity.SHOW_LOADING under "show.id".
            if (obj.getState() == ZYJData.MediaInfo.STATE_ALT) {
                Intent intent = new Intent(getContext(), SubjectActivity.class);
                intent.putExtra("KSubject_Id", obj.getName());
                ActivityUtil.startActivity2(getContext(), intent);
            } else {
                Intent intent = new Intent(getContext(), ShowTopicActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KTopic.id", obj.getName());
                ActivityUtil.startActivity2(getContext(), intent);
            }

            MainSearchEngine.getInstance().addMainSearchRecord2(keyword, eventListener);
        }
    };

    /**
     * Skips null ids. Every kept id becomes a CardInfoItemModel built with the given listener and
     * extra value, with itemListener set as its renderer.
     */
    private ArrayList<CardInfoItemModel> convertUsers(ZYJData.UserIdList users, NTCardInfoItemView.UserClickListener listener, ItemClickListener itemListener,
                                                      int extra) {
        ArrayList<CardInfoItemModel> items = new ArrayList<>();
        ArrayList<KRegist.KUserId> temp = users.getList2();
        for (int i = 0, len = temp.size(); i < len; i++) {
            KRegist.KUserId uid = temp.get(i);
            if (uid != null) {
                CardInfoItemModel data = new CardInfoItemModel(uid, listener, extra, false);
                data.setRenderer(itemListener);
                items.add(data);
            }
        }

        return items;
    }

    /**
     * Builds one CommonItemModel (type value 1) per non-null book. The path is the name plus the
     * book name in parentheses when that is not blank; for example, name "Guizhi Tang" and book
     * "Shanghan" give "Guizhi Tang (Shanghan)", while a blank book gives just "Guizhi Tang". The
     * extra is the formatted drug list.
     */
    private ArrayList<CommonItemModel> convertRecipeBooks(ZYJData.RecipelBookList books, NTRecipeContentItemView.RecipelClickListener listener, ItemClickListener itemListener) {
        ArrayList<CommonItemModel> items = new ArrayList<>();
        ArrayList<KModelRecipel.KRecipelBook> temp = books.getList16();
        for (int i = 0, len = temp.size(); i < len; i++) {
            KModelRecipel.KRecipelBook temp_book = temp.get(i);
            if (temp_book != null) {
                ZYJData.MediaInfo data = new ZYJData.MediaInfo();
                data.setName(temp_book.getId());
                StringBuilder sb = new StringBuilder();
                sb.append(temp_book.getName());
                if (!StringUtils.isBlank(temp_book.getBookName())) {
                    sb.append(" (");
                    sb.append(temp_book.getBookName());
                    sb.append(")");
                }
                data.setPath(sb.toString());
                data.setExtra(PriceFormatter.formatDrugItems(temp_book.getDrugItemsList()));
                CommonItemModel item = new CommonItemModel(data, null, 1, false);
                item.setRenderer(itemListener);
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Returns without opening anything for a null id; otherwise it opens the profile screen with
     * the fragment's current Context.
     */
    private void openUserProfile(KRegist.KUserId uid) {
        if (uid == null) {
            return;
        }
        Context context = getContext();
        ActivityUtil.openUserInfo(context, uid);
    }

    /**
     * Hands the host the inflated root, which is null before onCreateView.
     */
    @Override
    public View getContentView() {
        return rootView;
    }
}
