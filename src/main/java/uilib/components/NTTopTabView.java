/*
 * Builds the home top tab: it inflates one layout holding a banner, four navigation icons and
 * several content sections (topics, subscriptions, followed users and teams, discussions, mall
 * goods, subjects and an ad), then fills them as data arrives. The constructor runs initView,
 * which binds views, registers this class as the click handler for the fixed entries, fills the
 * icons from the cached festival setting, starts the banner load on a worker thread and sets up
 * the two embedded lists. Callers then push every section at once through setData; each fill
 * method shows its header when it has content and hides it when empty. Afterwards
 * updateFollowState and updateTopic patch the stored focus and topic state and redraw. dataList
 * and columnDataList are the lists the adapters hold, so they are cleared and refilled in place,
 * followed by notifyDataSetChanged and a height recalculation.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData.CellItem;
import com.belnora.zyj.model.ZYJData.TopicList;
import com.belnora.zyj.ui.activity.AllAttentionActivity;
import com.belnora.zyj.ui.activity.ColumnsListActivity;
import com.belnora.zyj.ui.activity.HomeColumnsActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.activity.SubjectListChoiceActivity;
import com.belnora.zyj.ui.activity.TodayRecommendActivity;
import com.belnora.zyj.ui.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.KFileUrl;
import cyviro.core.KRegist.EFollowRelationType;
import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelBase.EReport;
import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KNtItem;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelCell.KUiInfo;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelSubscribe.KSubscribe;
import cyviro.model.KModelTeam.KTeam;
import cyviro.model.KModelTopic.EDiscussType;
import cyviro.model.KModelTopic.EFocusType;
import cyviro.model.KModelTopic.KComunityDiscuss;
import cyviro.model.KModelTopic.KComunityFocus;
import cyviro.model.KModelTopic.KListSubject;
import cyviro.model.KModelTopic.KNavbar;
import cyviro.model.KModelTopic.KRecommendAd;
import cyviro.model.KModelTopic.KShoppingMall;
import cyviro.model.KModelTopic.KSubject;
import cyviro.model.KModelTopic.SCGetFestSetting;

import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

import unnamed.BannerItemProvider;
import unnamed.BannerItemProvider.BannerItem;
import unnamed.DeepLinkRouter;
import unnamed.CommonEngine;
import unnamed.EventCenter;
import unnamed.FollowEngine;
import unnamed.TopicEngine;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.BaseItemModel;
import unnamed.NewTopicItemModel;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.ActivityUtil2;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

/**
 * Vertical container that adds the inflated tab layout as its one child and serves as the shared
 * click listener for the navigation and "more" entries; onClick maps each view id to its
 * destination.
 */
public class NTTopTabView extends LinearLayout implements OnClickListener {

    private static final String logTag = "NTTopTabView";
    private ImageView topicIcon, activityIcon, columnIcon, knowledgeIcon;
    private NTBannerView banner;
    private NTRefreshListView listView;
    private ItemListAdapter listAdapter;
    private NTRefreshListView columnListView;
    private ItemListAdapter columnListAdapter;
    private LinearLayout todayRecommendLayout;
    private LinearLayout columnOrderLayout;
    private LinearLayout addLayout;
    private LinearLayout subjectLayout;
    private LinearLayout mallLayout;
    private LinearLayout allAttentionLayout;
    private LinearLayout allDiscussionLayout;
    private NtBorderImageView adImage;
    private NoScrollGridView subjectGrid;
    private LinearLayout mallContainer, attentionContainer, discussionContainer;
    private NTTextView topicText, activityText, columnText, knowledgeText;
    /**
     * Backing list of listAdapter, passed to it in initListViews; it must be changed in place,
     * because a new list assigned here would not be seen by the adapter.
     */
    private List<BaseItemModel> dataList = new ArrayList<>();
    /**
     * Raw topics last given to fillTopics; updateTopic removes from this list and rebuilds the
     * rows from what remains, so it must match the rows on screen.
     */
    private TopicList topicData = new TopicList();
    /**
     * Backing list of columnListAdapter, with the same in-place rule as dataList.
     */
    private List<BaseItemModel> columnDataList = new ArrayList<>();
    private final boolean showHeader = false, showFooter = false;
    /**
     * Gets a click listener only in fillShoppingMall, and only when the mall has goods; until then
     * tapping it does nothing here.
     */
    private LinearLayout healthyMallLayout;

    /**
     * Both constructors run the same initView, so code-created and XML-inflated instances end up
     * identical.
     */
    public NTTopTabView(Context context) {
        super(context);
        initView(context);

    }

    public NTTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Re-runs only the banner load; the other sections change only through setData,
     * updateFollowState and updateTopic.
     */
    public void refresh() {
        loadBanner();
    }

    private void initView(Context context) {
        // Uses AbsListView.LayoutParams, the params type an AbsListView parent expects from its
        // children, filling both width and height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so the root's size comes from the addView call below.
        LinearLayout rootView = (LinearLayout) ViewInflater.inflate(R.layout.layout_top_tab_view, null);

        healthyMallLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_healthy_mall);
        LinearLayout activityLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_activity);
        LinearLayout columnLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_column);
        LinearLayout knowledgeLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_kownledge);
        attentionContainer = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_attention);
        discussionContainer = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_discussion);
        mallContainer = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_mall);
        todayRecommendLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_today_recommend);
        columnOrderLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_column_order);
        addLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_add);
        subjectLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_subject);
        mallLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_mall);
        allAttentionLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_all_attention);
        allDiscussionLayout = (LinearLayout) SkinManager.getInstance().findView(rootView, R.id.ll_go_all_discussion);
        topicText = (NTTextView) SkinManager.getInstance().findView(rootView, R.id.tv_topic);
        activityText = (NTTextView) SkinManager.getInstance().findView(rootView, R.id.tv_activity);
        columnText = (NTTextView) SkinManager.getInstance().findView(rootView, R.id.tv_column);
        knowledgeText = (NTTextView) SkinManager.getInstance().findView(rootView, R.id.tv_kownledge);
        topicIcon = (ImageView) SkinManager.getInstance().findView(rootView, R.id.iv_topic);
        activityIcon = (ImageView) SkinManager.getInstance().findView(rootView, R.id.iv_activity);
        columnIcon = (ImageView) SkinManager.getInstance().findView(rootView, R.id.iv_column);
        knowledgeIcon = (ImageView) SkinManager.getInstance().findView(rootView, R.id.iv_kownledge);
        subjectGrid = (NoScrollGridView) SkinManager.getInstance().findView(rootView, R.id.gridview);
        adImage = (NtBorderImageView) SkinManager.getInstance().findView(rootView, R.id.iv_ad);


        // Registers the fixed entries with this class; onClick has no case for ll_go_mall, so the
        // mall header does nothing until fillShoppingMall replaces its listener.
        columnLayout.setOnClickListener(this);
        knowledgeLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        todayRecommendLayout.setOnClickListener(this);
        allAttentionLayout.setOnClickListener(this);
        columnOrderLayout.setOnClickListener(this);
        allDiscussionLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);

        banner = (NTBannerView) SkinManager.getInstance().findView(rootView, R.id.view_banner);

        // Order matters: the navbar fill needs the bound text and icon views, and initListViews
        // creates the adapters that refreshDataMode2 and refreshColumnList later notify.
        addView(rootView);
        fillNavbar();
        // Asynchronous; the banner stays empty until the worker thread returns items.
        loadBanner();
        initListViews(rootView);
    }

    /**
     * 加载图片
     */
    private void loadImage(String url, NtBorderImageView mImageView) {
        //加载图片
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mImageView, url, 2);

    }

    /*填充 社区 关注*/
    private void fillAttentionList(List<KComunityFocus> recoveryData) {
        // An empty list hides the "all attention" header and clears the container.
        if (recoveryData.size() > 0) {
            // Clearing before adding lets updateFollowState call this again with the patched list
            // without duplicating rows.
            allAttentionLayout.setVisibility(View.VISIBLE);
            attentionContainer.removeAllViews();
            for (int i = 0; i < recoveryData.size(); i++) {
                LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_all_attention_list_item, null);
                NtBorderImageView mAvatar = (NtBorderImageView) SkinManager.findView(view, R.id.iv_avatar);
                NTTextView mName = (NTTextView) SkinManager.findView(view, R.id.tv_name);
                NTTextView mHref = (NTTextView) SkinManager.findView(view, R.id.tv_good);
                NTTextView mAttention = (NTTextView) SkinManager.findView(view, R.id.tv_attention);
                NTTextView mTeam = (NTTextView) SkinManager.findView(view, R.id.tv_type);

                KComunityFocus data = recoveryData.get(i);
                String name = data.getName();
                String summary = data.getSummary();
                String imgUrl = data.getImg().getRelativeUrl();

                // User entries hide the team badge, use cover type 2 and bind the follow button
                // with the current user's name; team entries use cover type 3, show the badge and
                // use the simpler binding. Any other focus type gets no follow binding and keeps
                // the layout's badge visibility.
                if (data.getFocusType() == EFocusType.EFCT_User) {
                    mTeam.setVisibility(View.GONE);
                    mAvatar.setCoverTyoe(2);
                    FollowEngine.bindCommunityFocus(NetworkEngine.getInstance().getUserId2().getUserName(), data, mAttention, 1);
                } else if (data.getFocusType() == EFocusType.EFCT_Team) {
                    mAvatar.setCoverTyoe(3);
                    mTeam.setVisibility(View.VISIBLE);
                    FollowEngine.bindCommunityFocusSimple(data, mAttention);
                }
                // The avatar loads for every type, including types matched by neither branch
                // above.
                loadImage(imgUrl, mAvatar);
                // Empty name or summary leaves the layout's default text in place instead of
                // blanking it.
                if (!StringUtils.isEmpty(name)) {
                    mName.setText(name);
                }
                if (!StringUtils.isEmpty(summary)) {
                    mHref.setText(summary);
                }
                // The listener captures this entry, so a click uses the data as of this fill; a
                // refill from updateFollowState installs listeners with the patched entries.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KComunityFocus news = data;
                        if (news.getFocusType() == EFocusType.EFCT_User) {
                            ActivityUtil.openUserProfile(getContext(), news.getParam(), news.getName());
                        } else if (news.getFocusType() == EFocusType.EFCT_Team) {
                            ActivityUtil.openTeamPage(getContext(), news.getParam(), null);
                        }
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first item sits flush left and later ones get a 20 pixel gap; this value is
                // raw pixels, while the mall rows convert 15 dp with dpToPx.
                if (i == 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = 20;
                }
                attentionContainer.addView(view, lp);
            }
        } else {
            allAttentionLayout.setVisibility(View.GONE);
            attentionContainer.removeAllViews();
        }


    }

    /*填充 社区 讨论*/
    private void fillDiscussList(List<KComunityDiscuss> recoveryData) {
        if (recoveryData.size() > 0) {
            allDiscussionLayout.setVisibility(View.VISIBLE);
            discussionContainer.removeAllViews();

            for (int i = 0; i < recoveryData.size(); i++) {
                FrameLayout view = (FrameLayout) ViewInflater.inflate(R.layout.layout_all_discussion_list_item, null);
                NTTextView mTitle = (NTTextView) SkinManager.findView(view, R.id.tv_prescription);
                NTTextView mNumber = (NTTextView) SkinManager.findView(view, R.id.tv_comment_num);
                ImageView mbg = (ImageView) SkinManager.findView(view, R.id.iv_bg);
                // Five background images are cycled by index modulo 5: item 0 gets rx1, item 4
                // rx5, item 5 rx1 again and item 7 rx3.
                int[] idArray = {R.drawable.rx1, R.drawable.rx2, R.drawable.rx3, R.drawable.rx4, R.drawable.rx5};

                //加载图片
                GlideImageLoader.getInstance().loadRes2(getContext(), mbg, idArray[i % 5]);

                KComunityDiscuss data = recoveryData.get(i);
                String name = data.getName();
                String number = "";
                // Builds the count line per type: a recipe book shows a discussion count and a
                // follow count split by a bar, a subject a participant count, a topic a read
                // count, and a topic category its summary text. Any other type leaves the string
                // empty, so the layout default stays.
                if (data.getDiscussType() == EDiscussType.EDCT_RecipelBook) {
                    number = PriceFormatter.formatCount(data.getCount1()) + "讨论" + "   |   " + PriceFormatter.formatCount(data.getCount2()) + "关注";
                } else if (data.getDiscussType() == EDiscussType.EDCT_Subject) {
                    number = PriceFormatter.formatCount(data.getCount1()) + "参与";
                } else if (data.getDiscussType() == EDiscussType.EDCT_Topic) {
                    number = PriceFormatter.formatCount(data.getCount1()) + "阅读";
                } else if (data.getDiscussType() == EDiscussType.EDCT_Topic_Category) {
                    number = data.getSummary();
                }

                if (!StringUtils.isEmpty(name)) {
                    mTitle.setText(name);
                }

                if (!StringUtils.isEmpty(number)) {
                    mNumber.setText(number);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = 20;
                }
                discussionContainer.addView(view, lp);
                // Click routing mirrors the branches above: a recipe book is rebuilt as a
                // KRecipelBook from name and param, subjects and topics open by param, and a topic
                // category is posted to EventCenter with event id 10102 and the param.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getDiscussType() == EDiscussType.EDCT_RecipelBook) {
                            KRecipelBook book = KRecipelBook.newBuilder().setBookName(data.getName()).setId(data.getParam()).build();
                            ActivityUtil2.openRecipeContent(getContext(), book, 0);
                        } else if (data.getDiscussType() == EDiscussType.EDCT_Subject) {
                            ActivityUtil2.openSubject(getContext(), data.getParam());
                        } else if (data.getDiscussType() == EDiscussType.EDCT_Topic) {
                            ActivityUtil2.openTopic(getContext(), data.getParam());
                        } else if (data.getDiscussType() == EDiscussType.EDCT_Topic_Category) {
                            EventCenter.getInstance().notify(null, 10102, new Object[]{data.getParam()});
                        }
                    }
                });
            }
        } else {
            // An empty list hides the header; unlike fillAttentionList this branch does not call
            // removeAllViews on the container.
            allDiscussionLayout.setVisibility(View.GONE);
        }
    }

    /*填充 积分商城*/
    private void fillShoppingMall(final KShoppingMall shoppingMallData) {
        // Visibility depends on the goods count only; the mall URL is not checked before the
        // listeners below use it.
        if (shoppingMallData.getGoodsList().getGoodsCount() > 0) {
            mallLayout.setVisibility(View.VISIBLE);
            mallContainer.removeAllViews();
            // Each good gets one inflated row with its image (cover type 3, mode 4), name and
            // price formatted by PriceFormatter with 2 as its digits argument.
            for (int i = 0; i < shoppingMallData.getGoodsList().getGoodsCount(); i++) {
                LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_mall_list_item, null);

                NtBorderImageView mImage = (NtBorderImageView) SkinManager.findView(view, R.id.iv_image);
                mImage.setCoverTyoe(3);

                //加载图片
                GlideImageLoader.getInstance().loadRelativeImage(getContext(), mImage, shoppingMallData.getGoodsList().getGoods(i).getImg().getRelativeUrl(), 4);
                NTTextView mTitle = (NTTextView) SkinManager.findView(view, R.id.tv_name);
                mTitle.setText(shoppingMallData.getGoodsList().getGoods(i).getName());
                NTTextView mPrice = (NTTextView) SkinManager.findView(view, R.id.tv_price);
                mPrice.setText(PriceFormatter.formatPrice(true, shoppingMallData.getGoodsList().getGoods(i).getPrice(), 2, null));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    lp.leftMargin = 0;
                } else {
                    // Gaps after the first row are 15 dp turned into pixels for the device
                    // density.
                    lp.leftMargin = ImageUtils2.dpToPx(getContext(), 15.0F);
                }
                mallContainer.addView(view, lp);
                // Copies the loop counter into a final local so the anonymous listener can read
                // it.
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil2.openWebView(getContext(), true, "示例商品", shoppingMallData.getGoodsList().getGoods(index).getUrl(), 0x00ee);
                    }
                });
            }
            // Replaces the listener set in initView; the mall header and the healthy mall entry
            // both open the same mall URL in the web view.
            mallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil2.openWebView(getContext(), true, "示例商城", shoppingMallData.getUrl(), 0x00ee);
                }
            });
            healthyMallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil2.openWebView(getContext(), true, "示例商城", shoppingMallData.getUrl(), 0x00ee);
                }
            });
        } else {
            mallLayout.setVisibility(View.GONE);
        }
    }


    /*填充 专题*/
    private void fillSubjects(KListSubject data) {
        // A non-empty list builds a new adapter on each call; an empty one only hides the section
        // and leaves the grid's previous adapter attached.
        if (data.getSubjectsCount() > 0) {
            subjectLayout.setVisibility(View.VISIBLE);

            final SubjectGridAdapter mSubjectGridAdapter = new SubjectGridAdapter(data.getSubjectsList());
            subjectGrid.setAdapter(mSubjectGridAdapter);
            subjectGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the adapter from the AdapterView instead of the local, so the click
                    // resolves against whatever adapter the grid holds at that moment.
                    SubjectGridAdapter adapter = (SubjectGridAdapter) adapterView.getAdapter();
                    KSubject subject = (KSubject) adapter.getItem(i);
                    ActivityUtil.openSubject(getContext(), subject.getSubjectId());
                }
            });
        } else {
            subjectLayout.setVisibility(View.GONE);
        }
    }

    /*填充 广告*/
    private void fillRecommendAd(final KRecommendAd recommendAd) {
        // The ad block is shown only when the message carries an image file; the click sends the
        // ad URL to DeepLinkRouter, which decides what to open.
        if (recommendAd.hasImgFile()) {
            addLayout.setVisibility(View.VISIBLE);
            //加载图片
            GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), adImage, recommendAd.getImgFile().getRelativeUrl(), 2, R.drawable.img_topic_default);
            adImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.handleLink(getContext(), recommendAd.getUrl());
                }
            });
        } else {
            addLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for section data; it fills topics, follows, subscriptions, discussions, mall,
     * subjects and ad in that order. All arguments except topicData are dereferenced directly, so
     * passing null for any of them throws.
     */
    public void setData(List<KTopic> topicData, List<KComunityFocus> attentionList, List<KComunityDiscuss>
            discussList, List<KSubscribe> subscribeData, KShoppingMall shoppingMallData,
                        KListSubject subject, KRecommendAd recommendAd) {
        fillTopics(topicData);
        updateFocusList(attentionList);
        fillSubscribes(subscribeData);
        fillDiscussList(discussList);
        fillShoppingMall(shoppingMallData);
        fillSubjects(subject);
        fillRecommendAd(recommendAd);
    }

    /**
     * Copy of the attention entries made in updateFollowState's own list, so patched entries
     * replace items here and not in the caller's list.
     */
    List<KComunityFocus> focusList = new ArrayList<>();
    private void updateFocusList(List<KComunityFocus> attentionList) {
        focusList.clear();
        focusList.addAll(attentionList);
        // The first render uses the caller's list; later re-renders from updateFollowState use
        // focusList.
        fillAttentionList(attentionList);
    }

    /**
     * Applies a follow change to the stored entries: a KUserId matches a user entry whose param
     * equals its user name, a KTeam a team entry whose param equals its team id. Only the first
     * match is rebuilt with the new followed flag and re-rendered, any other value type is
     * ignored, and the call returns early when focusList is empty.
     */
    public void updateFollowState(Object val) {
        if (val == null) {
            return;
        }

        if (focusList == null || focusList.size() <= 0) {
            return;
        }

        if (val instanceof KUserId) {
            KUserId newUserId = (KUserId) val;
            for (int i = 0; i < focusList.size(); ++i) {
                KComunityFocus data = focusList.get(i);
                if (data.getFocusType() == EFocusType.EFCT_User
                        && data.getParam().equals(newUserId.getUserName())) {
                    // The entry counts as followed only for the FRIEND or BOTH relation types; any
                    // other relation type sets followed to false.
                    boolean val2 = newUserId.getRelationType() == EFollowRelationType.EFRT_FRIEND || newUserId.getRelationType() == EFollowRelationType.EFRT_BOTH;
                    // The focus messages are immutable builders' output, so the entry is rebuilt
                    // from a builder and put back at the same index.
                    KComunityFocus build = KComunityFocus.newBuilder(data).setFollowed(val2).build();
                    focusList.set(i, build);
                    fillAttentionList(focusList);
                    return;
                }
            }
        } else if (val instanceof KTeam) {
            KTeam newTeam = (KTeam) val;
            for (int i = 0; i < focusList.size(); ++i) {
                KComunityFocus data = focusList.get(i);
                if (data.getFocusType() == EFocusType.EFCT_Team
                        && data.getParam().equals(newTeam.getTeamId())) {
                    KComunityFocus build = KComunityFocus.newBuilder(data).setFollowed(newTeam.getFollowed()).build();
                    focusList.set(i, build);
                    fillAttentionList(focusList);
                    return;
                }
            }
        }
    }

    /**
     * Replaces topicData with the new topics, turns them into row models wired to
     * topicActionListener and itemClickListener, and hands them to refreshDataMode2; the other
     * arguments to buildTopicItems are passed through unchanged.
     */
    private void fillTopics(List<KTopic> items) {
        this.topicData.clear();
        this.topicData.addAllToTail(items);
        List<BaseItemModel> data = DataListLoader.buildTopicItems(this.topicData, topicActionListener, itemClickListener, false, false, null, null, 258);
        this.refreshDataMode2(data);

    }

    /**
     * Wraps each non-null subscription in a default-mode NewTopicItemModel whose renderer is
     * subscribeClickListener; null entries are logged and skipped, so three entries with one null
     * yield two rows.
     */
    private void fillSubscribes(List<KSubscribe> kSubscribes) {
        ArrayList<NewTopicItemModel> val = new ArrayList<>();
        int size = kSubscribes.size();
        Logger.debug(logTag, "changeToModeTopicList()", size);
        for (int i = 0; i < size; ++i) {
            KSubscribe item = kSubscribes.get(i);
            if (item == null) {
                Logger.debug(logTag, "changeToModeTopicList() null");
                continue;
            }
            NewTopicItemModel entry = new NewTopicItemModel(item, null, NewTopicItemModel.MODE_DEFAULT);
            entry.setRenderer(subscribeClickListener);
            val.add(entry);
        }
        Logger.debug(logTag, "changeToModeTopicList() end", val.size());
        refreshColumnList(val);
    }


    /**
     * Replaces the topic rows in place; null input clears the list. The list view has scrolling
     * turned off in initListViews, so after notifying the adapter its height is reset from its
     * rows, and the "today recommend" header is shown only when rows exist.
     */
    public void refreshDataMode2(List<BaseItemModel> items) {
        Logger.debug(logTag, "refreshDataMode()");
        this.dataList.clear();
        if (items != null) {
            Logger.debug(logTag, "refreshDataMode()", items.size());
            this.dataList.addAll(items);
        }

        listAdapter.notifyDataSetChanged();
        NTRefreshListView.setListViewHeightBasedOnChildren(listView);

        if(this.dataList.size()>0){
            todayRecommendLayout.setVisibility(View.VISIBLE);
        }else {
            todayRecommendLayout.setVisibility(View.GONE);
        }




    }

    /**
     * Same flow as refreshDataMode2 for the subscription list, toggling the subscription header on
     * whether any rows remain.
     */
    public void refreshColumnList(ArrayList<NewTopicItemModel> items) {
        this.columnDataList.clear();
        if (items != null) {
            this.columnDataList.addAll(items);
        }

        columnListAdapter.notifyDataSetChanged();
        NTRefreshListView.setListViewHeightBasedOnChildren(columnListView);

        if(this.columnDataList.size()>0){
            columnOrderLayout.setVisibility(View.VISIBLE);
        }else {
            columnOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it; it removes the given topic from
     * topicData and rebuilds every topic row from what remains.
     */
    public void updateTopic(final KTopic mKTopic) {
        ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                topicData.remove(mKTopic);
                List<BaseItemModel> data = DataListLoader.buildTopicItems(topicData, topicActionListener, itemClickListener, false, false, null, null, 258);
                NTTopTabView.this.refreshDataMode2(data);
            }
        }));
    }

    /**
     * Configures both embedded lists the same way: pull-to-refresh and load-more off, scrolling
     * off, a 1 pixel gray divider and performance mode on, each bound to the adapter over its
     * field list.
     */
    private void initListViews(final LinearLayout rootView) {
        Logger.debug(logTag, "initListView()");
        listView = (NTRefreshListView)SkinManager.getInstance().findView(rootView,R.id.list_view);

        // This local is the same object as the field, so the adapter and the fill methods share
        // one list.
        List<BaseItemModel> dataList = this.dataList;
        listAdapter = new ItemListAdapter(getContext(), dataList, null);
        listView.setFreshEnable(false);
        listView.setLoadEnable(false);
        listView.setUnScroll(true);
        ColorDrawable dividerDrawable = new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color));
        listView.setDivider(dividerDrawable);
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(listAdapter);

        columnListView = (NTRefreshListView)SkinManager.getInstance().findView(rootView,R.id.column_list_view);
        List<BaseItemModel> columnDataList = this.columnDataList;
        columnListAdapter = new ItemListAdapter(getContext(), columnDataList, null);
        columnListView.setFreshEnable(false);
        columnListView.setLoadEnable(false);
        columnListView.setUnScroll(true);
        ColorDrawable columnDivderDrawble = new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color));
        columnListView.setDivider(columnDivderDrawble);
        columnListView.setDividerHeight(1);
        columnListView.setIsEnablePerformanceModel(true);
        columnListView.setAdapter(columnListAdapter);
    }

    /**
     * Loads banner entries through BannerItemProvider on a pool thread and builds the image views
     * on the UI thread; a null or empty result returns early and leaves the current banner
     * untouched.
     */
    private void loadBanner() {
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                final BannerItemProvider provider = new BannerItemProvider(getContext());
                final List<BannerItem> barItems = provider.loadItems();

                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (barItems == null || barItems.size() == 0) {
                            return;
                        }
                        ArrayList<ImageView> views = new ArrayList<>();
                        // Surrounds the items with copies for cycling: the last item first, then
                        // every item, then the first item again, so items A, B, C become views C,
                        // A, B, C, A.
                        NTTopTabView.this.addBannerItem(views, barItems.get(barItems.size() - 1));
                        for (BannerItem data : barItems) {
                            NTTopTabView.this.addBannerItem(views, data);
                        }
                        NTTopTabView.this.banner.setCycle(true);
                        NTTopTabView.this.addBannerItem(views, barItems.get(0));
                        // Items that fail to parse in addBannerItem add no view, so the views list
                        // can hold fewer than item count plus two while barItems is passed whole.
                        NTTopTabView.this.banner.setData(views, barItems);
                        NTTopTabView.this.banner.setWheel(true);
                        NTTopTabView.this.banner.setTime(4000);
                    }
                }));
            }
        }));
    }

    /**
     * 填充金刚区
     */
    private void fillNavbar() {
        // Uses the cached festival setting from TopicEngine; when it is null the layout's default
        // icons and labels stay.
        SCGetFestSetting data = TopicEngine.getInstance().getFestSetting();
        if (data == null) {
            return;
        }

        KNavbar navbar = data.getNavbar();
        if (navbar != null && navbar.getIconList().size() > 0) {
            // Positions 0 to 3 map to the topic, activity, column and knowledge entries; further
            // icons are ignored, blank text keeps the default label and a blank src keeps the
            // default icon.
            for (int i = 0; i < navbar.getIconList().size(); i++) {
                if (i == 0) {
                    String topic = navbar.getIconList().get(i).getText();
                    if (!StringUtils.isBlank(topic)) {
                        topicText.setText(topic);
                    }
                    setIconBackground(navbar.getIconList().get(i).getSrc(), topicIcon);
                } else if (i == 1) {
                    String activity = navbar.getIconList().get(i).getText();
                    if (!StringUtils.isBlank(activity)) {
                        activityText.setText(activity);
                    }
                    setIconBackground(navbar.getIconList().get(i).getSrc(), activityIcon);
                } else if (i == 2) {
                    String column = navbar.getIconList().get(i).getText();
                    if (!StringUtils.isBlank(column)) {
                        columnText.setText(column);
                    }
                    setIconBackground(navbar.getIconList().get(i).getSrc(), columnIcon);
                } else if (i == 3) {
                    String knowledge = navbar.getIconList().get(i).getText();
                    if (!StringUtils.isBlank(knowledge)) {
                        knowledgeText.setText(knowledge);
                    }
                    setIconBackground(navbar.getIconList().get(i).getSrc(), knowledgeIcon);
                }
            }
        }
    }

    /**
     * Looks up the icon bitmap synchronously in the local bitmap cache with mode 4 and sets it as
     * the view's background rather than its image source; a blank URL returns early.
     */
    private void setIconBackground(final String url, final ImageView imageView) {

        if (StringUtils.isBlank(url)) {
            return;
        }

        Bitmap localCacheBitmap = BitmapCacheManager.getInstance().getBitmapInLocal(
                BitmapCacheManager.toAbsolutePath(url), true, url, 4);

        Drawable drawable = ImageUtils2.bitmapToDrawable(localCacheBitmap);
        imageView.setBackground(drawable);

    }

    /**
     * Decodes two nested protobuf layers: item.data into a KNtItem, then its uiData into a
     * KUiInfo. A null item or a parse failure at either step prints the trace and adds no view.
     * The KNtItem is stored as the view tag, which OnImageClickListener reads on click.
     */
    private void addBannerItem(List<ImageView> target, BannerItem item) {

        if (item == null) {
            return;
        }
        KNtItem ntItem;

        try {
            ntItem = KModelCell.KNtItem.parseFrom(item.data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ntItem = null;
        }

        if (ntItem == null) {
            return;
        }
        KUiInfo uiInfo;

        try {
            uiInfo = KUiInfo.parseFrom(ntItem.getUiData());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            uiInfo = null;
        }

        if (uiInfo == null) {
            return;
        }

        Logger.debug(logTag, "initViewPager()", uiInfo);

        KFileUrl imageUrl = uiInfo.getImageUrl();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Logger.debug(logTag, "initViewPager()", imageUrl);
        loadBannerImage(imageUrl.getRelativeUrl(), imageView);
        imageView.setTag(ntItem);
        imageView.setOnClickListener(new OnImageClickListener());
        target.add(imageView);
    }

    /**
     * 订阅条目点击
     */
    private ItemClickListener subscribeClickListener = new ItemClickListener() {
        // Row models built in fillSubscribes carry their KSubscribe as tag; a null tag is ignored
        // and otherwise the subscription's id opens its column page.
        @Override
        public void onClick(final BaseItemModel model, int position) {
            KSubscribe data = (KSubscribe) model.getTag();
            if (data == null) {
                return;
            }
            ActivityUtil2.openColumnOrder(getContext(), data.getSubscribeId());
        }
    };

    /**
     * All four callbacks are empty, so avatar, delete, like and click actions raised by topic rows
     * do nothing in this view; row taps are handled by itemClickListener.
     */
    private NTNewTopicView.ITopicViewListener topicActionListener = new NTNewTopicView.ITopicViewListener() {
        @Override
        public void onAvatar(CellItem data) {
        }

        @Override
        public void onDelete(CellItem data) {
        }

        @Override
        public void onLike(CellItem data) {
        }

        @Override
        public void onClick(CellItem data) {

        }
    };


    /*点击 item*/
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel target, final int i) {
            // Rows from buildTopicItems carry a CellItem tag; a null tag is logged and the click
            // dropped, otherwise the cell's topic is opened.
            final CellItem cell = (CellItem) target.getTag();
            if (cell == null) {
                Logger.error(logTag, "onClick() IItemClickListener null");
                return;
            }

            ActivityUtil2.openTopic(getContext(), cell.topic);

        }
    };

    /**
     * Fetches the banner bitmap through BitmapCacheManager with a listener and sets it as the view
     * background when it arrives; a blank URL or null bitmap leaves the view without an image.
     */
    private void loadBannerImage(String url, final ImageView imageView) {

        if (StringUtils.isBlank(url)) {
            return;
        }

        final String absolutePath = BitmapCacheManager.toAbsolutePath(url);

        BitmapCacheManager.getInstance().getBitmap2(0L, absolutePath, true, url, 2, Integer.MAX_VALUE, true,
                new BitmapCacheManager.GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long requestId, boolean local, int mode, String path,
                                                    String sourceUrl, Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }


                        Drawable drawable = ImageUtils2.bitmapToDrawable(bitmap);
                        imageView.setBackground(drawable);
                    }
                });
    }

    /**
     * Reports an ads-click event with one key-value pair, key "KNtItem.id" and the item's id as
     * value.
     */
    private void reportAdsClick2(KNtItem item) {
        Logger.debug(logTag, "reportAdsClick()", item.getId());
        KPair pair = KPair.newBuilder().setKey("KNtItem.id").setValue(item.getId()).build();
        List<KPair> pairList = new ArrayList<KPair>();
        pairList.add(pair);
        CommonEngine.reportEventWithParams(EReport.ERPT_Ads_Click, pairList);
    }

    /**
     * Banner click handler: reads the KNtItem tag set in addBannerItem, reports the click first
     * and then passes the item to ActivityUtil.handleNtItem2 for navigation.
     */
    class OnImageClickListener implements OnClickListener {

        private OnImageClickListener() {
        }

        @Override
        public void onClick(View target) {

            KNtItem item = (KNtItem) target.getTag();
            if (item == null) {
                Logger.error(logTag, "onClick() IItemClickListener null");
                return;
            }

            Logger.debug(logTag, "onClick() IItemClickListener");

            reportAdsClick2(item);
            ActivityUtil.handleNtItem2(getContext(), false, 0, item);

        }
    }


    /**
     * Handles the fixed entries registered in initView. The activity entry opens the registration
     * list with extra "type.page" set to 1, the knowledge entry posts event 10102 with "17" as its
     * parameter, and ids without a case, such as the mall header, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_column: //专栏点击
                ActivityUtil.openActivity(getContext(), ColumnsListActivity.class);
                break;
            case R.id.ll_activity: //活动点击
                Intent intent = new Intent(getContext(), RegistrationListActivity.class);
                intent.putExtra("type.page", 1);
                ActivityUtil.startActivity(getContext(), intent);
                break;

            case R.id.ll_kownledge: //知识点击
                EventCenter.getInstance().notify(null, 10102, new Object[]{String.valueOf(17)});
                break;
            case R.id.ll_go_today_recommend: //今日推荐
                ActivityUtil.openActivity(getContext(), TodayRecommendActivity.class);
                break;
            case R.id.ll_go_all_attention: //更多关注
                ActivityUtil.openActivity(getContext(), AllAttentionActivity.class);
                break;

            case R.id.ll_go_column_order: //更多订阅
                ActivityUtil.openActivity(getContext(), HomeColumnsActivity.class);
                break;
            case R.id.ll_go_all_discussion: //更多专题
                ActivityUtil.openActivity(getContext(), SubjectListChoiceActivity.class);
                break;
            case R.id.ll_go_subject: //更多社区专题
                ActivityUtil2.startActivity3(getContext(), SubjectListChoiceActivity.class);
                break;



            default:
                break;
        }

    }



    /**
     * Grid adapter over the subject list it is given, held without copying. A null list gives a
     * count of 0 and null items, and item ids equal positions.
     */
    class SubjectGridAdapter extends BaseAdapter {

        List<KSubject> subjects;

        public SubjectGridAdapter(List<KSubject> datas) {
            this.subjects = datas;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (subjects != null)
                count = subjects.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            if (subjects != null)
                object = subjects.get(position);
            return object;
        }

        /**
         * Swaps in a new list and notifies the grid so it redraws with it.
         */
        public void setDatas(ArrayList<KSubject> datas) {
            this.subjects = datas;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in the recycled view's tag to avoid repeated lookups; the name
         * is wrapped in hash signs, so "Tea" shows as "#Tea#", and the image loads with mode 4 and
         * a default placeholder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = SkinManager.getInstance().inflate(getContext(), R.layout.layout_subject_grid_item, null);
                holder.mImageViewSubject = (NtBorderImageView) convertView.findViewById(R.id.iv_subject);
                holder.mImageViewSubject.setCoverTyoe(3);
                holder.mNTTextViewSubject = (NTTextView) convertView.findViewById(R.id.tv_subject);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mNTTextViewSubject.setText("#" + subjects.get(position).getName() + "#");
            //加载图片
            GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), holder.mImageViewSubject, subjects.get(position).getImg().getRelativeUrl(), 4, R.drawable.image_defalut_sc);

            return convertView;
        }

        class ViewHolder {
            public NtBorderImageView mImageViewSubject;
            public NTTextView mNTTextViewSubject;
        }
    }
}
