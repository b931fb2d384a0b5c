/*
 * Renders one feed entry that forwards another topic. The header shows the forwarding user, the
 * time and the view count, and an inner panel shows the forwarded topic's author, title, summary
 * and either its cover or a red-packet card. Callers go through setTopic, which keeps the current
 * CellItem in the view tag. A different item resets the view and fully rebinds it, while the same
 * instance only refreshes the time line. bindTopic saves the item's topic in the topic field,
 * which the comment, share, like and team clicks read later. Clicks on links inside rendered text
 * go to linkClickListener.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CommentInputActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import uilib.components.NTRedBagCommonView;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.TopicBodyView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.ClickableSpanMovement;
import unnamed.CommonEngine;
import unnamed.FollowEngine;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewAnimations;
import unnamed.ViewInflater;

public class NTShareTopicView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "NTShareTopicView";

    private NtBorderImageView avatarView;
    private NTTextView publisherName;
    private ImageView mustIcon;
    private NTTextView timeText;
    private View teamLayout;
    private NTTextView teamName;
    private NTTextView titleText;
    private NTTextView summaryText;
    private LinearLayout contentLayout;
    private NTTextView posterText;
    private ImageView coverImage;
    private NTRedBagCommonView redBagView;
    private ImageView commentTopIcon;
    private ImageView setTopIcon;
    private View setTopIconText;
    /**
     * Topic of the currently bound item, assigned in bindTopic before that method rebuilds
     * cellItem.topic, so it keeps the version without the added at-user. After a like completes it
     * is replaced only if it still refers to the liked topic.
     */
    private KModelCell.KTopic topic;

    private NTTextView commentText;//评论
    private ImageView praiseIcon;//赞的图标
    private NTTextView praiseCount;//赞的个数
    private NTTextView commentCount;//评论个数
    private NTTextView shareCount;//分享个数

    /**
     * Receives avatar, pin-button and like events. The header click paths check it for null, but
     * the like callback calls it directly.
     */
    private NTNewTopicView.ITopicViewListener listener;

    public NTShareTopicView(Context context) {
        super(context);
        initView(context);
    }

    public NTShareTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setITopicViewOnClick(NTNewTopicView.ITopicViewListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates layout_share_topic without a parent and caches its children. Header avatar, name
     * and pin button go to clickListener, which forwards the tagged CellItem to listener. The
     * comment, like and share bars go to this view's own onClick. Field initializers such as
     * clickListener run before the constructor body, so they are already set when both
     * constructors call this method.
     */
    public void initView(Context context) {
        View sView = ViewInflater.inflate(R.layout.layout_share_topic, null);
        commentTopIcon = (ImageView) sView.findViewById(R.id.img_icon_comment_top_right);

        setTopIcon = (ImageView) sView.findViewById(R.id.img_icon_settop_top_right);
        setTopIcon.setOnClickListener(clickListener);

        setTopIconText = sView.findViewById(R.id.tv_icon_settop_top_right);

        avatarView = (NtBorderImageView) sView.findViewById(R.id.bar_top_2_title_avatar);
        avatarView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        avatarView.setOnClickListener(clickListener);

        publisherName = (NTTextView) sView.findViewById(R.id.bar_top_2_title_value);
        publisherName.setOnClickListener(clickListener);
        mustIcon = (ImageView) sView.findViewById(R.id.bar_top_2_must);
        timeText = (NTTextView) sView.findViewById(R.id.bar_top_2_title_value_bt);

        teamLayout = sView.findViewById(R.id.ll_team);
        teamName = (NTTextView) sView.findViewById(R.id.tv_team_name);

        titleText = (NTTextView) sView.findViewById(R.id.bar_title);
        summaryText = (NTTextView) sView.findViewById(R.id.bar_body_2);

        commentText = (NTTextView) SkinManager.findView(sView, R.id.tv_share_topic_comment);

        contentLayout = (LinearLayout) SkinManager.findView(sView, R.id.ll_share_topic_bg);
        posterText = (NTTextView) SkinManager.findView(sView, R.id.tv_share_topic_poster);
        coverImage = (ImageView) SkinManager.findView(sView, R.id.iv_share_topic_fengmian);


        redBagView = (NTRedBagCommonView) SkinManager.findView(sView, R.id.view_redbag);


        LinearLayout llComment = (LinearLayout) SkinManager.findView(sView, R.id.ll_comment);
        commentCount = (NTTextView) SkinManager.findView(sView, R.id.tv_comment);
        praiseIcon = (ImageView) SkinManager.findView(sView, R.id.iv_praise);

        LinearLayout llPraise = (LinearLayout) SkinManager.findView(sView, R.id.ll_praise);
        praiseCount = (NTTextView) SkinManager.findView(sView, R.id.tv_praise);

        LinearLayout llShare = (LinearLayout) SkinManager.findView(sView, R.id.ll_share);
        shareCount = (NTTextView) SkinManager.findView(sView, R.id.tv_share);
        llShare.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llComment.setOnClickListener(this);

        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(sView, params);

        // The font file is read from assets on every construction. It is applied to commentText
        // and summaryText, the two views that show topic summaries built by buildLinkText.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/icomoon.ttf");
        commentText.setTypeface(typeFace);
        summaryText.setTypeface(typeFace);

    }

    /**
     * Handles header clicks. The item passed to listener is this view's tag, the whole CellItem
     * stored by setTopic, not just the topic field. Before the first setTopic the tag is null, so
     * null is passed.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bar_top_2_title_avatar:
                case R.id.bar_top_2_title_value:
                    if (listener != null) {
                        listener.onAvatar((ZYJData.CellItem) getTag());
                    }
                    break;
                case R.id.img_icon_settop_top_right:
                    if (listener != null) {
                        listener.onClick((ZYJData.CellItem) getTag());
                    }
                    break;
            }
        }
    };

    /**
     * Fills every child view from cellItem. A null item restores the default avatar and hides the
     * whole view, and setTopic uses this to reset before rebinding. Each non-null bind records a
     * topic view through CommonEngine and may replace cellItem.topic with a rebuilt copy, which
     * changes the caller's object.
     */
    private void bindTopic(final ZYJData.CellItem cellItem, final boolean needShowCommentTopIcon, final boolean needShowRedBagTime, KModelCell.ETopicListType type, int position) {
        if (cellItem == null) {
            avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        topic = cellItem.topic;
        CommonEngine.getInstance().recordTopicView(topic);
        String fromShow = topic.getFromShow();
        // A non-empty fromShow shows the team row and makes it clickable, and onClick then opens
        // that team by the same value.
        if (StringUtils.isEmpty(fromShow)) {
            teamLayout.setVisibility(GONE);
        } else {
            teamLayout.setVisibility(VISIBLE);
            teamName.setText(fromShow);
            teamLayout.setOnClickListener(this);
        }

        //处理置顶icon
        if (needShowCommentTopIcon && cellItem.topic.getNewStick()) {
            commentTopIcon.setVisibility(VISIBLE);
            commentTopIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_comment_top_right));
        } else {
            commentTopIcon.setVisibility(GONE);
        }

        // Pin controls appear only in profile lists. The pin button shows only when the
        // publisher's user name equals the signed-in user's, and the pinned label follows
        // getProfileTop independently of that.
        if (type == KModelCell.ETopicListType.ETLT_Topic_Profile) {
            if (cellItem.topic.getPublisherId().getUserName().equals(NetworkEngine.getInstance().getUserId().getUserName())) {
                setTopIcon.setVisibility(VISIBLE);
            } else {
                setTopIcon.setVisibility(GONE);
            }

            if (cellItem.topic.getProfileTop()) {
                setTopIconText.setVisibility(VISIBLE);
            } else {
                setTopIconText.setVisibility(GONE);
            }
        } else {
            setTopIconText.setVisibility(GONE);
            setTopIcon.setVisibility(GONE);
        }

        PageUtil.showCertIconWithBorder(cellItem.topic.getPublisherId(), mustIcon, avatarView);
        publisherName.setText(cellItem.topic.getPublisherId().getNickName());

        loadAvatar(cellItem.topic.getPublisherId().getAvatar().getRelativeUrl(), avatarView, 4);

        //时间
        updateTime(cellItem);

        Logger.debug(TAG, "initWithTopic()", "hasRefTopic()", cellItem.topic.hasRefTopic());

        // The forwarded topic drives the inner panel, while the forwarding topic's own summary
        // goes into commentText above it.
        final KModelCell.KTopic refTopic = cellItem.topic.getRefTopic();

        commentText.setVisibility(View.VISIBLE);
        commentText.setText(new PageUtil().buildLinkText(getContext(), cellItem.topic.getSummary(), cellItem.topic, linkClickListener));
        commentText.setMovementMethod(new ClickableSpanMovement());

        contentLayout.setBackgroundResource(R.color.main_f8_color);
        // The panel's tag holds the forwarded topic so the ll_share_topic_bg branch of onClick can
        // open it by id.
        contentLayout.setTag(refTopic);
        contentLayout.setClickable(true);
        contentLayout.setOnClickListener(this);

        //被转发帖子的作者以 @昵称: 的形式显示在最前面
        if (refTopic.getDeleted()) {
            posterText.setText("帖子已被删除");
        } else {
            // The forwarded author is added to the at-user list only if no equal entry is already
            // there, so binding the same item again does not add a duplicate. The rebuilt topic is
            // written back into cellItem and passed to buildLinkText, so clicking the "@nickname:"
            // prefix lets linkClickListener find the author's user name in that list.
            KModelCell.KAtUser publisherAtUser = KModelCell.KAtUser.newBuilder().setNickName(refTopic.getPublisherId().getNickName()).setUserName(refTopic.getPublisherId().getUserName()).build();
            List<KModelCell.KAtUser> atUserList = new ArrayList<>();
            if (cellItem.topic.getAtUserList() != null) {
                atUserList.addAll(cellItem.topic.getAtUserList());
            }
            if (!atUserList.contains(publisherAtUser)) {
                atUserList.add(publisherAtUser);
            }
            cellItem.topic = KModelCell.KTopic.newBuilder(cellItem.topic).clearAtUser().addAllAtUser(atUserList).build();
            posterText.setText(new PageUtil().buildLinkText(getContext(), "@" + refTopic.getPublisherId().getNickName() + ":", cellItem.topic, linkClickListener));
        }
        posterText.setMovementMethod(new ClickableSpanMovement());
        posterText.setVisibility(View.VISIBLE);

        //判断是否有标题
        String title = refTopic.getTitle();
        if (StringUtils.isBlank(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(title);
            titleText.setVisibility(VISIBLE);
        }

        //判断是否有摘要
        if (StringUtils.isEmpty(refTopic.getSummary())) {
            summaryText.setVisibility(View.GONE);
        } else {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(new PageUtil().buildLinkText(getContext(), refTopic.getSummary(), refTopic, linkClickListener));
            summaryText.setMovementMethod(new ClickableSpanMovement());
        }

        //判断是否有图
        if (refTopic.getTopicType() == KModelCell.ETopicType.ETT_Red_Package) {
            coverImage.setVisibility(View.GONE);
            redBagView.setVisibility(View.VISIBLE);
            redBagView.showTopic(getContext(), cellItem.topic.getRefTopic());
        } else {
            if (!StringUtils.isEmpty(refTopic.getCover().getRelativeUrl())) {
                loadCover(refTopic.getCover().getRelativeUrl(), coverImage, 2);
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setVisibility(View.GONE);
            }
            redBagView.setVisibility(View.GONE);
        }

        //评论数、赞数、转发数
        if (cellItem.topic.getSum().getCommentCount() > 0) {
            commentCount.setText(PriceFormatter.formatCount(cellItem.topic.getSum().getCommentCount()));
        } else {
            commentCount.setText("评论");
        }

        if (cellItem.topic.getSum().getForwardCount() > 0) {
            shareCount.setText(PriceFormatter.formatCount(cellItem.topic.getSum().getForwardCount()));
        } else {
            shareCount.setText("转发");
        }
        // The like icon and like count are set from getLikeIt and getLikeCount of the forwarding
        // topic.
        FollowEngine.setDianZanState(praiseCount, praiseIcon, cellItem.topic.getLikeIt(), cellItem.topic.getSum().getLikeCount());//点赞

    }

    /**
     * 刷新time
     */
    private void updateTime(ZYJData.CellItem cellItem) {
        // The server time stamp is used, with the client stamp as a fallback only when it is 0.
        // This is the only part refreshed when setTopic receives the same item again, so relative
        // times stay current on reuse.
        long createTime = cellItem.topic.getTimeStamp();
        if (0 == createTime) {
            createTime = cellItem.topic.getClientTimeStamp();
        }
        long currentTime = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append(PriceFormatter.formatTime(currentTime, createTime));
        // A positive view count is appended after a space. For example, 1500 views gives the
        // relative time, a space, formatCount(1500) and "浏览".
        if (cellItem.topic.getSum().getPvCount() > 0) {
            builder.append(" ");
            builder.append(PriceFormatter.formatCount(cellItem.topic.getSum().getPvCount()));
            builder.append("浏览");
        }
        timeText.setText(builder.toString());
    }


    /**
     * The cover falls back to img_topic_default, and the avatar loader below falls back to
     * info_avatar_default.
     */
    private void loadCover(String url, ImageView imageView, int coverSize) {
        GlideImageLoader.getInstance().loadCoverImage(getContext(), imageView, url, coverSize, R.drawable.img_topic_default);
    }

    private void loadAvatar(String url, ImageView simpleDraweeView, int avatarSize) {
        GlideImageLoader.getInstance().loadAvatarImage(getContext(), simpleDraweeView, url, avatarSize, R.drawable.info_avatar_default);
    }

    /**
     * Handles the comment, share, like, inner-panel and team clicks. Every branch except the inner
     * panel reads the topic field, so it acts on the topic from the last bind or from a completed
     * like.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.ll_comment:
                //comment
                ActivityUtil2.openTopicComment(getContext(), topic);
                break;
            case R.id.ll_share:
                //share
                Intent intent = new Intent(getContext(), CommentInputActivity.class);
                intent.putExtra("KTopic", topic);
                intent.putExtra("type.page", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_praise:
                //like
                final KModelCell.KTopic likedTopic = topic;
                FollowEngine.getInstance().topicDianZan(likedTopic.getId(), likedTopic.getLikeIt(), new TopicBodyView.LikeCompleteListener() {
                    @Override
                    public void handleLikeComplete(final boolean likeIt, final KModelCell.KSum sum) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The topic field gets the server's like flag and counters while
                                // the liked topic is still bound. The on-screen counters are not
                                // rebound here; only the icon animates through the handler. The
                                // listener is called without a null check, so it must have been set.
                                KModelCell.KTopic updated = KModelCell.KTopic.newBuilder(likedTopic).setLikeIt(likeIt).setSum(sum).build();
                                boolean stillBound = (topic == likedTopic);
                                if (stillBound) {
                                    topic = updated;
                                }
                                listener.onLike(new ZYJData.CellItem(updated));
                                if (stillBound) {
                                    handler.sendEmptyMessage(1001);
                                }
                            }
                        }));
                    }
                });
                break;
            case R.id.ll_share_topic_bg:
                // Returns early when the tag's string form is empty. Otherwise the tag is the
                // KTopic stored by bindTopic, and only its id is sent, with SHOW_LOADING.
                if (StringUtils.isEmpty(contentLayout.getTag().toString())) {
                    return;
                }
                KModelCell.KTopic refTopic = (KModelCell.KTopic) contentLayout.getTag();
                intent = new Intent(getContext(), ShowTopicActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KTopic.id", refTopic.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_team:
                // The team page is opened with an empty first argument and the fromShow text.
                ActivityUtil2.openTeam(getContext(), "", topic.getFromShow());
                break;
        }
    }

    /**
     * A no-argument Handler uses the Looper of the thread that constructs the view. It ignores the
     * message contents and plays the scale animation on praiseIcon for any message, such as the
     * one sent after a like.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewAnimations.playScaleAnimation(praiseIcon);
        }
    };
    /**
     * Called by the link spans built by buildLinkText. tagName is the clicked span text, tag
     * selects the branch and fromTopic is the topic whose reference lists are searched.
     */
    private PageUtil.ClickCallback linkClickListener = new PageUtil.ClickCallback() {
        @Override
        public void onClick(String tagName, int tag, KModelCell.KTopic fromTopic) {
            Logger.debug(TAG, "onClick()");
            // Removes every '#' from the span text and looks for a subject with that tag name, so
            // "#abc#" becomes "abc". A match opens SubjectActivity by id with SHOW_LOADING. No
            // match passes a KSubject holding only the name, with SHOW_SUCC.
            if (tag == 215) {
                String tagName2 = tagName.replaceAll("#", "");
                String subjectId = "";
                for (int i = 0; i < fromTopic.getRefSubjectList().size(); i++) {
                    if (fromTopic.getRefSubjectList().get(i).getTagName().equals(tagName2)) {
                        subjectId = fromTopic.getRefSubjectList().get(i).getSubjectId();
                        break;
                    }
                }
                if (StringUtils.isEmpty(subjectId)) {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);// 0传递id，1传递name
                    intent.putExtra("KSubject", KModelTopic.KSubject.newBuilder().setName(tagName2).build());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);// 0传递id，1传递name
                    intent.putExtra("KSubject_Id", subjectId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                }

            } else if (tag == 216) {
                String userId = "";
                String tagName2 = tagName.replaceAll("@", "");
                Logger.debug(TAG, "onClick()", tagName2, fromTopic.getAtUserList().toString());
                for (int i = 0; i < fromTopic.getAtUserList().size(); i++) {
                    if (fromTopic.getAtUserList().get(i).getNickName() == null) {
                        continue;
                    }
                    if (fromTopic.getAtUserList().get(i).getNickName().equals(tagName2)) {
                        userId = fromTopic.getAtUserList().get(i).getUserName();
                        break;
                    }
                }
                if (StringUtils.isEmpty(userId)) {
                    ActivityUtil.openUserPage(getContext(), userId, tagName2);
                } else {
                    ActivityUtil.openUserPage(getContext(), userId, tagName2);
                }
            } else if (tag == 217) {
                String recipelId = "";
                String tagName2 = tagName.replaceFirst(PriceFormatter.formatIconText(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
                for (int i = 0; i < fromTopic.getRefRecipelList().size(); i++) {
                    Logger.debug(TAG, "onClick()", fromTopic.getRefRecipelList().size(), tagName2, fromTopic.getRefRecipelList().get(i).getName(), fromTopic.getRefRecipelList().get(i).getRecipelId());
                    if (fromTopic.getRefRecipelList().get(i).getName().equals(tagName2)) {
                        recipelId = fromTopic.getRefRecipelList().get(i).getRecipelId();
                        Logger.debug(TAG, "onClick()", "recipelId", recipelId);
                        break;
                    }
                }
                if (StringUtils.isEmpty(recipelId)) {
                    ActivityUtil2.openRecipelBook(getContext(), KModelRecipel.KRecipelBook.newBuilder().setName(tagName2).build(), 2);
                } else {
                    ActivityUtil2.openRecipelBook(getContext(), KModelRecipel.KRecipelBook.newBuilder().setId(recipelId).build(), 0);
                }
            }
        }

    };


    /**
     * Public entry point. Identity, not equality, decides reuse: the same CellItem object only
     * refreshes the time, and any other object triggers a reset and a full rebind. Because
     * bindTopic rewrites cellItem.topic in place, the same object handed back keeps its reference
     * and still takes the shortcut.
     */
    public void setTopic(final ZYJData.CellItem cellItem, final boolean needShowCommentTopIcon, final boolean needShowRedBagTime, KModelCell.ETopicListType type, int position) {
        Logger.debug(TAG, "setTopic()");
        Object obj = getTag();
        if (null != obj) {
            ZYJData.CellItem oldCellItem = (ZYJData.CellItem) obj;
            Logger.debug(TAG, "setTopic()", "oldTopicId", oldCellItem.topic.getId(), "newTopicId", cellItem.topic.getId());
            boolean bContainerChanged = (obj != cellItem);
            Logger.verbose(TAG, "obj is not null", bContainerChanged, "oldTopicId", oldCellItem.topic.getId(), "newTopicId", cellItem.topic.getId());

            if (!bContainerChanged) {
                Logger.info(TAG, "setTopic() don't need clear");
                // 同一个对象只更新时间
                updateTime(cellItem);
                return;
            }
            // The reset hides the view and restores the default avatar, and the bindTopic call
            // below makes it visible again.
            bindTopic(null, needShowCommentTopIcon, needShowRedBagTime, type, position);
        }
        // The tag is set before binding so header clicks see the new item.
        setTag(cellItem);
        bindTopic(cellItem, needShowCommentTopIcon, needShowRedBagTime, type, position);
    }
}
