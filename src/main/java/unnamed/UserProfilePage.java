/*
 * Shows one user's profile: a header view with that user's details, a refreshable list of their
 * topics, and actions to pin, delete, share and follow. init reads the user and a select-mode flag
 * from an intent, then builds the views; select mode leaves out refresh, paging and the header
 * bindings. Topic data lives in topicPage, and the list shows topics, the same list object the
 * adapter holds. Loader callbacks, EventCenter notifications and delete results all end up
 * rebuilding or trimming that list on the UI thread. Results from the edit-info screen (request
 * 104) and the share screen (request 108) come back through onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.base.emchat.ui.ChatActivity;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.MyInfoActivity;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.NTPersonalHeadView;
import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

public class UserProfilePage extends BasePage {

    private ImageView backView;
    private TextView titleView;
    private ImageView shareView;
    private ImageView settingView;
    private TextView followView;
    private View topView;
    private NTRefreshListView listView;

    private View bottomView;
    private View chatView;
    private ItemListAdapter topicAdapter;

    /**
     * Item models backing topicAdapter; the adapter is built over this exact list, so it is only
     * cleared and refilled, never reassigned.
     */
    private List<BaseItemModel> topics = new ArrayList<BaseItemModel>();
    /**
     * Paged topic data that the loader fills and that updateTopic edits before it rebuilds the
     * items.
     */
    private ZYJData.TopicList topicPage = new ZYJData.TopicList();
    /**
     * Page index for the next load-more request; set by topicListener after each refresh or load.
     */
    private int nextPage = 0;
    /**
     * When true, setupContent turns off refresh, footer and sharing and shows an empty user
     * header.
     */
    private boolean selectMode = false;
    private TextView addView;
    private NTPersonalHeadView headView;
    private KModelBase.KUserInfo userInfo;

    private CommonDialog confirmDialog;
    private LoadingDialog loadingDialog;

    public UserProfilePage(Context context) {
        super(context, R.layout.layout_user_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each listener added here is dropped by the remove(observer) in onDestroy. Without that,
        // the page would still get notifications after it is destroyed.
        EventCenter.getInstance().addListener(10053, observer);
        EventCenter.getInstance().addListener(10015, observer);
        EventCenter.getInstance().addListener(10096, observer);
        EventCenter.getInstance().addListener(10137, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    /**
     * Applies one topic change to topicPage, then rebuilds every item model from the whole page
     * with the profile list type. Passing isRemove true drops the topic; false replaces the stored
     * copy, for example after a like.
     */
    private void updateTopic(final KModelCell.KTopic topic, final boolean isRemove) {
        if (topic == null) {
            return;
        }

        if (isRemove) {
            topicPage.remove(topic);
        } else {
            topicPage.replace(topic);
        }

        // The local list shadows the field; its contents are copied into the field so the adapter
        // keeps its list reference.
        ArrayList<BaseItemModel> topics = DataListLoader.buildTopicItems(topicPage, topicActions, itemClickListener, false, false, KModelCell.ETopicListType.ETLT_Topic_Profile, null, 257);
        this.topics.clear();
        this.topics.addAll(topics);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is created once and reused, but both buttons are rebound on every call so the
     * delete button captures the topic passed this time.
     */
    private void confirmDelete(final KModelCell.KTopic topic) {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(context);
        }

        confirmDialog.setMessage("确认删除帖子？");
        confirmDialog.setButtonTwo("取消", new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.setButtonOne("删除", new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                deleteTopic(topic);
            }
        });
        confirmDialog.show();
    }

    /**
     * Checks run in order before any request: the user must be signed in, and the signed-in user
     * name must match the topic publisher's user name.
     */
    private void deleteTopic(final KModelCell.KTopic topic) {
        if (topic == null) {
            return;
        }

        if (!NetworkEngine.getInstance().isRegisted2()) {
            ToastUtil.showToast(context, "您未登录");
            return;
        }

        if (!NetworkEngine.getInstance().getUserId2().getUserName().equals(topic.getPublisherId().getUserName())) {
            ToastUtil.showToast(context, "您不能删除他人的帖子");
            return;
        }

        // The progress dialog stays up until the callback hides it on each of the three outcomes:
        // transport error, server refusal or success.
        showDeletingDialog();
        KModelCell.CSDelTopic request = KModelCell.CSDelTopic.newBuilder().setTopicId(topic.getId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelTopic, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int errCode, int transCode, String transDesc,
                                 GeneratedMessage msg) {
                // Failure toasts include the error code, transaction code and description so they
                // can be told apart.
                if (errCode != 0 || transCode != 0 || msg == null) {
                    ToastUtil.showToast(context, "删除失败，请重试" + "(" + errCode + "," + transCode + "," + transDesc + ")");
                    hideDeletingDialog();
                    return;
                } else {
                    KModelCell.SCDelTopic scDelTopic = (KModelCell.SCDelTopic) msg;
                    // A well-formed reply can still report failure through its succ flag, which is
                    // handled like a transport error but without the codes.
                    if (!scDelTopic.getSucc()) {
                        ToastUtil.showToast(context, "删除失败，请重试");
                        hideDeletingDialog();
                        return;
                    }

                    ToastUtil.showToast(context, "删除成功");
                    // Broadcasting 10015 also reaches this page's own observer, which schedules
                    // removeTopic too; the second removal finds no match and changes nothing.
                    EventCenter.getInstance().notify(null, 10015, topic);
                    hideDeletingDialog();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            removeTopic(topic.getId());
                        }
                    }));
                }
            }
        });
    }

    /**
     * Removes list items whose tagged cell item has the given topic id, matched by string
     * equality, and redraws after each removal. An empty or null id is ignored.
     */
    private void removeTopic(String topicId) {
        if (StringUtils.isEmpty(topicId)) {
            return;
        }

        for (int i = 0; i < this.topics.size(); i++) {
            ZYJData.CellItem cellItem = (ZYJData.CellItem) this.topics.get(i).getTag();
            if (cellItem.topic.getId().equals(topicId)) {
                topics.remove(i);
                topicAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showDeletingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }

        loadingDialog.setMessage("正在删除帖子");
        loadingDialog.show();
    }

    /**
     * Pairs with showDeletingDialog, which is always called before any path that reaches this
     * method.
     */
    private void hideDeletingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only successful results that carry data are handled. Request 104 comes from openMyInfo and
     * request 108 from openShare.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 104: {
                    if (headView != null) {
                        userInfo = (KModelBase.KUserInfo) data.getExtras().getSerializable("KUserInfo");
                        // If the edit screen returned no user, the signed-in user's info from
                        // NetworkEngine is shown instead.
                        if (userInfo == null) {
                            userInfo = NetworkEngine.getInstance().getUserInfo();
                        }
                        headView.showUserInfo(userInfo);
                        titleView.setText(userInfo.getNickName());
                    }
                }
                break;
                // The share screen hands back what to share; shareProfile reads it from the result
                // intent.
                case 108:
                    shareProfile(data);

                    break;
            }
        }

    }

    /**
     * Reads the user, user id, avatar relative URL and share type from the result extras; the
     * share type falls back to 99 when absent.
     */
    private void shareProfile(Intent intent) {
        KModelBase.KUserInfo userInfo = (KModelBase.KUserInfo) intent.getExtras().get("KUserInfo");
        String userId = intent.getExtras().getString("KUserId.id");
        String relUrl = intent.getExtras().getString("relUrl");
        int shareType = intent.getExtras().getInt("fs.v3", 99);

        ToastUtil.showWaiting(context, "正在准备分享...");
        shareWithImage(shareType, relUrl, userId, userInfo);
    }

    /**
     * With no avatar URL the app icon is shared at once. Otherwise the avatar bitmap is loaded and
     * shared, and the share goes ahead even if loading fails.
     */
    private void shareWithImage(final int shareType, final String relUrl, final String userId, final KModelBase.KUserInfo userInfo) {
        if (StringUtils.isEmpty(relUrl)) {
            //分享图片
            Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
            doShare(shareType, userId, userInfo, bitmap, null);
        } else {
            //分享图片
            GlideImageLoader.getInstance().loadRelativeBitmap(context, relUrl, 4, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    doShare(shareType, userId, userInfo, bitmap, relUrl);
                }

                // On a failed load the app icon is used and relUrl is passed as null, the same
                // arguments as the empty-URL case.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                    doShare(shareType, userId, userInfo, bitmap, null);

                }
            });
        }
    }

    /**
     * The share callback's close info is handed to the topic editor, so finishing a share leads
     * into editing a topic with that text.
     */
    private void doShare(final int shareType, final String userId, final KModelBase.KUserInfo userInfo, Bitmap bitmap, String relUrl) {
        ShareUtil.sharePersonalMainPage2(shareType, userId, userInfo, bitmap, relUrl, new ShareUtil.ShareCallback() {
            @Override
            public void onCallback(String closeInfo) {
                //返回编辑帖子
                openEditTopic(userInfo, closeInfo);
            }
        });
    }

    private void openEditTopic(KModelBase.KUserInfo userInfo, String closeInfo) {
        Intent intent = new Intent(context, EditTopicActivity.class);
        intent.putExtra("v2", "编辑帖子");
        intent.putExtra("v3", closeInfo);
        intent.putExtra("KUserInfo", userInfo);

        ActivityUtil.startActivity(context, intent);
    }

    //分享我的主页
    protected void openShare() {
        // Opens the full-screen share chooser for result 108, passing the user, id and avatar URL
        // that come back to shareProfile. Needs userInfo and its avatar to be set.
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        intent.putExtra("KUserId.id", userInfo.getUserId());
        intent.putExtra("KUserInfo", userInfo);
        intent.putExtra("relUrl", userInfo.getAvatar().getRelativeUrl());
        intent.putExtra("fs.v5", 99);
        intent.putExtra("fs.v8", "分享主页");
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    /**
     * This page draws its own top bar from the layout, so only a plain TitleBar is returned here.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    /**
     * super.init runs first so the page view exists before bindViews looks up children in it.
     */
    @Override
    protected void init(Intent intent) {
        super.init(intent);

        // The show-id intent is tried first; the launch intent is used only if that gave no user.
        if (getBaseActivity().getShowIdItent() != null) {
            userInfo = (KModelBase.KUserInfo) getBaseActivity().getShowIdItent().getExtras().get("KUserInfo");
            selectMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode", false);
        }

        // When this fallback is taken it also overwrites selectMode, so both values come from the
        // same intent.
        if (userInfo == null) {
            userInfo = (KModelBase.KUserInfo) getBaseActivity().getIntent().getExtras().get("KUserInfo");
            selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode", false);
        }

        // userInfo and selectMode have to be set before this call, since the header and list setup
        // read them.
        bindViews();
    }

    /**
     * Finds the fixed header and bottom views and wires back and share clicks. setupList has to
     * run before setupContent, because setupList creates headView and listView, which setupContent
     * uses.
     */
    private void bindViews() {
        SkinManager.getInstance();
        backView = (ImageView) SkinManager.findView(view, R.id.left_top_return);
        SkinManager.getInstance();
        followView = (TextView) SkinManager.findView(view, R.id.right_top_follow);
        SkinManager.getInstance();
        settingView = (ImageView) SkinManager.findView(view, R.id.right_top_setting);
        SkinManager.getInstance();
        titleView = (TextView) SkinManager.findView(view, R.id.tv_titile);
        shareView = (ImageView) SkinManager.findView(view, R.id.iv_share);
        shareView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        topView = SkinManager.findView(view, R.id.top_view);
        bindBottomViews();

        setupList();
        setupContent();
    }

    private void bindBottomViews() {
        SkinManager.getInstance();
        bottomView = SkinManager.findView(view, R.id.view_bottom);
        SkinManager.getInstance();
        addView = (TextView) SkinManager.findView(view, R.id.tv_add);
        SkinManager.getInstance();
        chatView = SkinManager.findView(view, R.id.ll_chat);
    }

    /**
     * Select mode shows a bare header and a fixed list; the normal mode binds the full header and
     * turns on refresh and paging.
     */
    private void setupContent() {
        if (selectMode) {
            listView.setFreshEnable(false);
            listView.setFooterVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            shareView.setEnabled(true);
            headView.setEmptyUserView(userInfo);
        } else {
            bindHeader();
            setupRefresh();
        }
    }

    /**
     * Hides the follow and chat bar for a missing user or when the profile is the signed-in user's
     * own; otherwise binds follow and chat actions for the shown user.
     */
    private void bindFollowAndChat() {
        if (userInfo == null || userInfo.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            FollowEngine.applyRelationStyle(addView, userInfo.getRelationType(), false, -1);
            addView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The current follow state is read from how addView is styled, and the
                    // callback restyles it with the relation the server returned.
                    TopicEngine.getInstance().followPeople3(userInfo.getUserName(), FollowEngine.isFollowing(addView), new FollowEngine.RelationCallback() {
                        @Override
                        public void onRelationChanged(final KRegist.EFollowRelationType relationType) {
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    FollowEngine.applyRelationStyle(addView, relationType, true, -1);
                                    // Copies the shown user's fields into a user id with the new
                                    // relation so listeners of 10054 get the updated follow state.
                                    KRegist.KUserId userId = KRegist.KUserId.newBuilder()
                                            .setUserId(userInfo.getUserId())
                                            .setUserName(userInfo.getUserName())
                                            .setNickName(userInfo.getNickName())
                                            .setAvatar(userInfo.getAvatar())
                                            .setDegree(userInfo.getDegree())
                                            .setGoodAt(userInfo.getGoodAt())
                                            .setGrade(userInfo.getGrade())
                                            .setNewTechTitle(userInfo.getNewTechTitle())
                                            .setSexType(userInfo.getSexType())
                                            .setUserSum(userInfo.getUserSum())
                                            .setUserType(userInfo.getUserType())
                                            .setRelationType(relationType).build();

                                    //关注状态变化后通知
                                    EventCenter.getInstance().notify(null, 10054, userId);
                                }
                            }));
                        }
                    });
                }
            });

            chatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user without a user name cannot be chatted with, so the click does
                    // nothing.
                    if (StringUtils.isEmpty(userInfo.getUserName())) {
                        return;
                    }

                    Intent chatIntent = new Intent(getBaseActivity(), ChatActivity.class);
                    chatIntent.putExtra("chatType", 4);
                    chatIntent.putExtra("KUserInfo", userInfo);
                    chatIntent.putExtra("userId", userInfo.getUserName());
                    ActivityUtil.startActivity(context, chatIntent);
                }
            });
        }
    }

    /**
     * A user with an empty nickname leaves the title, settings and share bindings unset.
     */
    private void bindHeader() {
        if (StringUtils.isEmpty(userInfo.getNickName())) {
            return;
        }
        titleView.setText(userInfo.getNickName());
        backView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        // The settings button shows only when the profile's user name equals the signed-in user's.
        if (userInfo.getUserName().equals(NetworkEngine.getInstance().getUserId2().getUserName())) {
            settingView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
        }

        headView.getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });

        // Binds follow state between the signed-in user and the shown user to both the top follow
        // view and the header's follow text.
        FollowEngine.bindUserFollowPair(NetworkEngine.getInstance().getUserId2().getUserName(), userInfo, followView, headView.getFollowTextView());
    }

    /**
     * Refresh and load-more run the loader on a worker thread; results return through
     * topicListener, which posts to the UI thread. Without a user nothing is wired.
     */
    private void setupRefresh() {
        if (this.userInfo == null) {
            return;
        }

        final KModelCell.ETopicListType listType = KModelCell.ETopicListType.ETLT_Topic_Profile;
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    public void run() {
                        DataListLoader.refreshUserTopics(topicPage, userInfo.getUserName(), topicListener, topicActions, itemClickListener, false, false, listType);
                    }
                }, "doRefreshTopicByUserId"));
            }
        });
        // Load-more requests page nextPage for this user and appends into the same topicPage.
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    public void run() {
                        // nextPage is read when the load starts. It is updated only in
                        // topicListener.onRefresh and onLoad10.
                        DataListLoader.loadUserTopics(topicPage, userInfo.getUserName(), nextPage, topicListener, topicActions, itemClickListener, false, false, listType);
                    }
                }, "doLoadTopicByUserId"));
            }
        }, false);
    }

    private void openMyInfo() {
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KUserId.id", userInfo.getUserId());
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 104);
    }

    /**
     * The adapter gets the topics field itself, which is why later updates only change that list's
     * contents.
     */
    private void setupList() {
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.user_pub_list_view);
        topicAdapter = new ItemListAdapter(context, topics, null);

        headView = new NTPersonalHeadView(context);
        // headerHandler lets the header ask for openMyInfo by sending message 1002.
        headView.bindUserInfo(userInfo, headerHandler, selectMode);
        // The header is list item zero, so it scrolls with the topics.
        listView.addHeaderView(headView, null, true);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(topicAdapter);
        // Only onScroll is used: it switches the top overlay bar from the header name view's
        // position.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view1, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view1, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] locationNameView = new int[2];
                headView.getNameView().getLocationInWindow(locationNameView);

                // The name view's top y in window coordinates decides: y 120 means it is still
                // below the window top, so the overlay hides; y 0 or -40 means it has scrolled
                // past, so the overlay shows.
                if (locationNameView[1] > 0) {
                    topView.setVisibility(View.GONE);
                } else {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Handles the four ids registered in onCreate. 10053 updates a topic in place on the calling
     * thread, 10137 removes a topic from topicPage, 10015 removes the matching list item, and
     * 10096 refreshes the avatar.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object from, int notifyId, Object... ps) {
            // This branch calls updateTopic directly without posting, unlike the other branches.
            if (notifyId == 10053) {
                KModelCell.KTopic topic = (KModelCell.KTopic) ps[0];
                updateTopic(topic, false);
                return;
            } else if (notifyId == 10137) {
                final KModelCell.KTopic changedTopic = (KModelCell.KTopic) ps[0];
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateTopic(changedTopic, true);
                    }
                }));
                return;
            } else if (notifyId == 10015) {
                // A null topic returns before the avatar refresh; otherwise this branch has no
                // return and goes on to post the avatar refresh below as well.
                final KModelCell.KTopic finalTopic = (KModelCell.KTopic) ps[0];
                if (finalTopic == null) {
                    return;
                }
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removeTopic(finalTopic.getId());
                    }
                }));
            } else if (notifyId != 10096) {
                return;
            }

            // The avatar is refreshed only when this profile belongs to the signed-in user.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (headView != null) {
                        if (userInfo.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                            headView.refreshAvatar();
                        }
                    }
                }
            }));
        }
    };
    /**
     * Actions from each topic item view: a like rebuilds from topicPage, the item menu offers pin
     * and delete, an avatar tap opens the publisher's profile, and delete does nothing here.
     */
    private NTNewTopicView.ITopicViewListener topicActions = new NTNewTopicView.ITopicViewListener() {
        public void onLike(ZYJData.CellItem item) {
            updateTopic(item.topic, false);
        }

        public void onClick(final ZYJData.CellItem cellItem) {
            if (cellItem.topic == null) {
                return;
            }

            // The first label depends on whether the topic is pinned to the profile, and the
            // choice is later matched by comparing label text.
            final String[] items = {cellItem.topic.getProfileTop() ? "取消置顶" : "主页置顶", "删除"};
            AlertDialogs.showRadioMenu(getBaseActivity(), "", items, new AlertDialogs.SelectionListener() {
                public void confirm(String selected) {
                    if (selected.equals(items[0])) {
                        // The current pin flag is sent along, and the local topic is not changed,
                        // so the toast below reads the value from before the change.
                        TopicEngine.getInstance().setTopicTop2(cellItem.topic.getId(), cellItem.topic.getProfileTop(), new TopicEngine.TopResultCallback() {
                            @Override
                            public void onResult(final boolean success) {
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!success) {
                                            ToastUtil.showToast(context, "置顶失败");
                                            return;
                                        }

                                        // True here means the topic was pinned before the request,
                                        // so the success message is for unpinning. The list
                                        // refresh then reloads the new state.
                                        if (cellItem.topic.getProfileTop()) {
                                            ToastUtil.showToast(context, "已取消置顶！");
                                        } else {
                                            ToastUtil.showToast(context, "置顶成功！");
                                        }
                                        //刷新
                                        listView.notifyRefresh();
                                    }
                                }));
                            }
                        });
                    } else if (selected.equals(items[1])) {
                        confirmDelete(cellItem.topic);
                    }
                }
            }, null);
        }

        @Override
        public void onDelete(ZYJData.CellItem item) {
        }

        @Override
        public void onAvatar(ZYJData.CellItem cellItem) {
            if (cellItem.topic == null) {
                return;
            }

            // A topic without a publisher id does not open a profile.
            if (cellItem.topic.getPublisherId() == null) {
                return;
            }

            KRegist.KUserId userId = cellItem.topic.getPublisherId();
            ActivityUtil.openUserInfo(getBaseActivity(), userId);
        }
    };

    /**
     * A tap on a list item opens the topic held in the item's tag; items without a tag are
     * ignored.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        public void onClick(BaseItemModel itemModel, int position) {
            ZYJData.CellItem cellItem = (ZYJData.CellItem) itemModel.getTag();
            if (cellItem == null) {
                return;
            }
            ActivityUtil2.openTopic(context, cellItem.topic);
        }
    };

    /**
     * Loader results come back through here and are posted to the UI thread before the list is
     * touched.
     */
    private DataListLoader.TopicListCallback topicListener = new DataListLoader.TopicListCallback() {
        public void onComplete(ArrayList<BaseItemModel> models) {
        }

        public void onRefresh(int pls, ZYJData.TopicList page, final ArrayList<BaseItemModel> items, final int count,
                              final int ls) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                public void run() {
                    listView.updateLastUpdateTime();
                    // A successful refresh got page 0, so the next load asks for page 1.
                    nextPage = pls == 0 ? 1 : 0;
                    showTopics(items, count, ls);
                }
            }));
        }

        // The loader supplies the next page index, which replaces the field because the parameter
        // of the same name shadows it.
        public void onLoad10(int pls, ZYJData.TopicList page, final ArrayList<BaseItemModel> items, final int count,
                             final int nextPage, final int ls) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                public void run() {
                    listView.finishLoad();
                    UserProfilePage.this.nextPage = nextPage;
                    showTopics(items, count, ls);
                }
            }));
        }
    };

    /**
     * Replaces the list contents and picks the footer result type. An empty or null list hides the
     * footer and shows the header's empty view.
     */
    public void showTopics(List<BaseItemModel> list, int count, int ls) {
        if (list != null && list.size() > 0) {
            listView.setFooterVisibility(View.VISIBLE);
            headView.setEmptyViewVisible(false);
        } else {
            listView.setFooterVisibility(View.GONE);
            headView.setEmptyViewVisible(true);
        }

        topics.clear();
        if (list != null) {
            topics.addAll(list);
        }
        topicAdapter.notifyDataSetChanged();

        // A short batch sets type 2 and a full one type 1. For example, with ls 10, count 7 gives
        // 2, count 10 gives 1, and count 0 always gives 2.
        if (count == 0 || count < ls) {
            listView.setResultType(2);
        } else {
            listView.setResultType(1);
        }
    }

    /**
     * Message 1002 from the header opens the edit-info screen; other messages are ignored.
     */
    private Handler headerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002: {
                    openMyInfo();
                }
                break;
            }
        }
    };

    /**
     * Shared click handler chosen by view id: back finishes the hosting activity, settings opens
     * edit-info, and share opens the share chooser.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_top_return:
                    ((Activity) context).finish();
                    break;
                case R.id.right_top_setting:
                    openMyInfo();
                    break;
                case R.id.iv_share:
                    openShare();
                    break;
                // Opens the avatar full screen, passing both its relative URL and the absolute
                // cache path made from it.
                case R.id.user_info_view_info_avatar:
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    intent.putExtra("fs.vt", 4);
                    intent.putExtra("obj1", userInfo.getAvatar().getRelativeUrl());
                    intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(userInfo.getAvatar().getRelativeUrl()));
                    ActivityUtil.startActivity(context, intent);
                    break;
            }
        }
    };
}
