/*
 * Binds one feed topic, given as a ZYJData.CellItem, to the inflated layout_new_topic row and
 * turns taps on it into navigation or listener callbacks. setTopic2 is the entry point: it keeps
 * the item as the view tag, clears the row through initWithTopic(null) when a different item
 * replaces it, and then fills the avatar, publisher, time, cover or thumbnail, title, summary and
 * counts. The summary becomes clickable spans whose taps reach topicClickListener, which looks up
 * subjects, mentioned users and recipes in the topic's reference lists. The topic field is shared
 * by the click handlers and holds the bound topic. When a like completes while the row still shows
 * that topic, the field is swapped for an updated copy.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CommentInputActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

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
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewAnimations;
import unnamed.ViewInflater;

/**
 * One topic row in a feed. It inflates layout_new_topic as its only child and binds a
 * ZYJData.CellItem to it through setTopic2. The bound item is kept as the view tag, and the click
 * listeners read it back from there.
 */
public class NTNewTopicView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NTNewTopicView";

    /**
     * Topic of the bound item, read by the team, comment, share and like handlers; a finished like
     * may replace it with an updated copy. It stays null until the first non-null bind, because a
     * null bind never touches it.
     */
    private KModelCell.KTopic topic;

    private ImageView settopIcon;
    private ImageView commentIcon;
    private View profileTopIcon;
    private NtBorderImageView avatar;
    private NTTextView publisherName;
    private ImageView mustIcon;
    private NTTextView timeText;

    private View teamLayout;
    private NTTextView teamName;

    private ImageView coverImage;

    private NTTextView originText;
    private NTTextView titleText;
    private NTTextView bodyText;
    private NtBorderImageView thumbImage;

    private NTTextView commentCountText;
    private ImageView praiseIcon;
    private NTTextView praiseCountText;
    private NTTextView shareCountText;

    /**
     * Receives avatar, settop and like callbacks; every call site checks it for null, so the row
     * also works without a listener.
     */
    private ITopicViewListener listener;

    public interface ITopicViewListener {
        void onAvatar(ZYJData.CellItem topicItem);

        void onLike(ZYJData.CellItem topicItem);

        void onDelete(ZYJData.CellItem topicItem);

        void onClick(ZYJData.CellItem topicItem);
    }

    /**
     * Both touch overrides only log the superclass result and the action name, and return that
     * result, so touch handling itself is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "NTNewTopicView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);
        Logger.info("CheckClick", "NTNewTopicView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
        return ret;
    }

    /**
     * The callbacks receive the CellItem stored in the tag. The exception is onLike, which gets a
     * new CellItem wrapping the updated topic.
     */
    public void setITopicViewOnClick(ITopicViewListener v) {
        listener = v;
    }

    public NTNewTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public NTNewTopicView(Context context) {
        super(context);
        init(context);
    }

    /**
     * init layout
     */
    public void init(Context context) {
        // Inflated without a parent, so the layout root's own params are not applied; the params
        // built below are passed when it is added as this view's only child.
        View itemView = ViewInflater.inflate(R.layout.layout_new_topic, null);
        profileTopIcon = itemView.findViewById(R.id.tv_icon_settop_top_right);

        commentIcon = (ImageView) itemView.findViewById(R.id.img_icon_comment_top_right);
        settopIcon = (ImageView) itemView.findViewById(R.id.img_icon_settop_top_right);
        // The settop icon, avatar and publisher name share clickListener, which reports the row's
        // tagged item. The share, like and comment layouts go to this view's onClick, which works
        // on the topic field instead.
        settopIcon.setOnClickListener(clickListener);
        avatar = (NtBorderImageView) itemView.findViewById(R.id.bar_top_2_title_avatar);
        avatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        avatar.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        avatar.setOnClickListener(clickListener);

        publisherName = (NTTextView) itemView.findViewById(R.id.bar_top_2_title_value);
        publisherName.setOnClickListener(clickListener);
        mustIcon = (ImageView) itemView.findViewById(R.id.bar_top_2_must);
        timeText = (NTTextView) itemView.findViewById(R.id.bar_top_2_title_value_bt);

        teamLayout = itemView.findViewById(R.id.ll_team);
        teamName = (NTTextView) itemView.findViewById(R.id.tv_team_name);

        coverImage = (ImageView) itemView.findViewById(R.id.bar_fengmian);

        originText = (NTTextView) itemView.findViewById(R.id.bar_origin);
        titleText = (NTTextView) itemView.findViewById(R.id.bar_title);
        bodyText = (NTTextView) itemView.findViewById(R.id.bar_body_2);
        thumbImage = (NtBorderImageView) itemView.findViewById(R.id.iv_thumb);
        thumbImage.setCoverTyoe(NtBorderImageView.TYPE_NORMAL);

        LinearLayout commentLayout = (LinearLayout) SkinManager.findView(itemView, R.id.ll_comment);
        commentCountText = (NTTextView) SkinManager.findView(itemView, R.id.tv_comment);

        LinearLayout praiseLayout = (LinearLayout) SkinManager.findView(itemView, R.id.ll_praise);
        praiseIcon = (ImageView) SkinManager.findView(itemView, R.id.iv_praise);
        praiseCountText = (NTTextView) SkinManager.findView(itemView, R.id.tv_praise);

        LinearLayout shareLayout = (LinearLayout) SkinManager.findView(itemView, R.id.ll_share);
        shareCountText = (NTTextView) SkinManager.findView(itemView, R.id.tv_share);

        shareLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(itemView, lp);

        // The body text is drawn with the bundled icon font; the recipe branch below strips the
        // ttf_icon_recipel string from the span text of this same summary.
        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
        bodyText.setTypeface(iconFont);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // getTag here resolves to the row's own tag, not the tapped child's, so every case
            // reports the currently bound CellItem; the name and the avatar both map to onAvatar.
            switch (v.getId()) {
                case R.id.bar_top_2_title_value:
                    if (listener != null) {
                        listener.onAvatar((ZYJData.CellItem) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_avatar:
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

    private PageUtil.ClickCallback topicClickListener = new PageUtil.ClickCallback() {
        @Override
        public void onClick(String uri, int clickType, KModelCell.KTopic kTopic) {
            Logger.debug(TAG, "onClick()");

            // Subject span: every '#' is removed from the span text, so '#cooking#' becomes
            // 'cooking', and the first ref subject whose tag name equals it supplies the id.
            if (clickType == 215) {
                String id = "";
                String tsubjectId = uri.replaceAll("#", "");
                for (int i = 0; i < kTopic.getRefSubjectList().size(); i++) {
                    if (kTopic.getRefSubjectList().get(i).getTagName().equals(tsubjectId)) {
                        id = kTopic.getRefSubjectList().get(i).getSubjectId();
                        break;
                    }
                }

                // With no matching subject, SubjectActivity gets a subject built from the name
                // alone plus SHOW_SUCC; otherwise it gets only the id plus SHOW_LOADING.
                // FLAG_ACTIVITY_NEW_TASK lets the start work even from a context that is not an
                // Activity.
                if (StringUtils.isEmpty(id)) {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    KModelTopic.KSubject subject = KModelTopic.KSubject.newBuilder().setName(tsubjectId).build();
                    intent.putExtra("KSubject", subject);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KSubject_Id", id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                }

            } else if (clickType == 216) {
                String id = "";
                // Mention span: every '@' is stripped, only at-users with a non-null nickname are
                // compared, and the first equal one gives its user name as the id.
                String nickName = uri.replaceAll("@", "");

                Logger.debug(TAG, "onClick()", nickName, kTopic.getAtUserList().toString());

                for (int i = 0; i < kTopic.getAtUserList().size(); i++) {
                    if (kTopic.getAtUserList().get(i).getNickName() != null) {
                        if (kTopic.getAtUserList().get(i).getNickName().equals(nickName)) {
                            id = kTopic.getAtUserList().get(i).getUserName();
                            break;
                        }
                    }
                }

                // An unmatched nickname reaches openUserPage with an empty id and the stripped
                // nickname.
                if (StringUtils.isEmpty(id)) {
                    ActivityUtil.openUserPage(getContext(), id, nickName);
                } else {
                    ActivityUtil.openUserPage(getContext(), id, nickName);
                }
            } else if (clickType == 217) {
                String id = "";
                // Recipe span: only the first occurrence of the ttf_icon_recipel string is
                // removed. escapeRegex is applied first because replaceFirst reads its first
                // argument as a regular expression.
                String recipeName = uri.replaceFirst(PriceFormatter.escapeRegex(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
                for (int i = 0; i < kTopic.getRefRecipelList().size(); i++) {
                    Logger.debug(TAG, "onClick()", kTopic.getRefRecipelList().size(), recipeName, kTopic.getRefRecipelList().get(i).getName(), kTopic.getRefRecipelList().get(i).getRecipelId());
                    if (kTopic.getRefRecipelList().get(i).getName().equals(recipeName)) {
                        id = kTopic.getRefRecipelList().get(i).getRecipelId();
                        Logger.debug(TAG, "onClick()", "recipelId", id);
                        break;
                    }
                }
                // An unmatched name opens the recipe book built from the name, with 2 as the third
                // argument; a match opens it by recipe id with 0.
                if (StringUtils.isEmpty(id)) {
                    KModelRecipel.KRecipelBook kRecipelBook = KModelRecipel.KRecipelBook.newBuilder().setName(recipeName).build();
                    ActivityUtil2.openRecipel(getContext(), kRecipelBook, 2);
                } else {
                    KModelRecipel.KRecipelBook kRecipelBook = KModelRecipel.KRecipelBook.newBuilder().setId(id).build();
                    ActivityUtil2.openRecipel(getContext(), kRecipelBook, 0);
                }
            }

        }
    };

    /**
     * Every message, whatever its what value, plays the scale animation on the like icon; the like
     * completion sends one only while the row still shows the liked topic.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewAnimations.playScaleAnimation(praiseIcon);
        }
    };

    /**
     * A null item resets the avatar to the default and hides both the thumbnail and the whole row,
     * leaving the other views as they were. The thumbnail is hidden only here, because loadThumb
     * can show it but never hides it.
     */
    private void initWithTopic(ZYJData.CellItem _topicItem, boolean _isFromCircleList, boolean profileTopVisble, KModelCell.ETopicListType topicListType, int topicBodyType) {
        if (_topicItem == null) {
            Logger.debug(TAG, "initWithTopic() item null");
            avatar.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            thumbImage.setVisibility(View.GONE);
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        this.topic = _topicItem.topic;
        // Recorded on each full bind, but not when setTopic2 only refreshes the time of the same
        // item.
        CommonEngine.getInstance().recordTopicView(topic);

        // The corner stick icon shows only in circle lists, and only when the topic has the
        // new-stick flag.
        if (_isFromCircleList && _topicItem.topic.getNewStick()) {
            commentIcon.setVisibility(View.VISIBLE);
            commentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_comment_top_right));
        } else {
            commentIcon.setVisibility(View.GONE);
        }

        // On the profile list, the settop icon shows only when the publisher's user name equals
        // the current user's, and the profile-top marker follows the topic flag; on other lists
        // both are hidden.
        if (topicListType == KModelCell.ETopicListType.ETLT_Topic_Profile) {
            if (_topicItem.topic.getPublisherId().getUserName().equals(NetworkEngine.getInstance().getCurrentUser().getUserName())) {
                settopIcon.setVisibility(View.VISIBLE);
            } else {
                settopIcon.setVisibility(View.GONE);
            }
            if (_topicItem.topic.getProfileTop()) {
                profileTopIcon.setVisibility(View.VISIBLE);
            } else {
                profileTopIcon.setVisibility(View.GONE);
            }
        } else {
            profileTopIcon.setVisibility(View.GONE);
            settopIcon.setVisibility(View.GONE);
        }

        PageUtil.showCertIconWithBorder(_topicItem.topic.getPublisherId(), mustIcon, avatar);
        publisherName.setText(_topicItem.topic.getPublisherId().getNickName());
        loadAvatar(_topicItem.topic.getPublisherId().getAvatar().getRelativeUrl(),
                avatar, 4);

        updateTimeText(_topicItem);

        // A cover image takes precedence: with a cover the body is held to 3 lines, and without
        // one the thumbnail is tried and the body may use 7.
        if (!StringUtils.isEmpty(_topicItem.topic.getCover().getRelativeUrl())) {
            loadImage(_topicItem.topic.getCover().getRelativeUrl(), coverImage
                    , 2);
            coverImage.setVisibility(View.VISIBLE);
            bodyText.setMaxLines(3);
        } else {
            loadThumb(_topicItem.topic.getThumb());
            coverImage.setVisibility(View.GONE);
            bodyText.setMaxLines(7);
        }

        String titile = topic.getTitle();
        // A blank title hides the title view and enlarges the body text from 14 to 16.
        if (StringUtils.isBlank(titile)) {
            titleText.setVisibility(View.GONE);
            bodyText.setTextSize(16);
        } else {
            titleText.setText(titile);
            titleText.setVisibility(View.VISIBLE);
            bodyText.setTextSize(14);
        }

        originText.setVisibility(topic.getOriginal() ? View.VISIBLE : View.GONE);

        // The team line is hidden for body type 259 or when fromShow is empty; otherwise a tap on
        // the name goes to onClick, which opens the team by that name.
        if (topicBodyType == 259 || StringUtils.isEmpty(topic.getFromShow())) {
            teamLayout.setVisibility(View.GONE);
            teamName.setVisibility(View.GONE);
        } else {
            teamLayout.setVisibility(View.VISIBLE);
            teamName.setVisibility(View.VISIBLE);
            teamName.setText(topic.getFromShow());
            teamName.setOnClickListener(this);
        }

        if (!StringUtils.isEmpty(topic.getSummary())) {
            // The summary becomes clickable spans that call topicClickListener with the span text,
            // a click type and the topic; ClickableSpanMovement is set so that the spans receive
            // taps.
            bodyText.setText(new PageUtil().getClickableSpan2(getContext(), topic.getSummary(), topic, topicClickListener));
            bodyText.setMovementMethod(new ClickableSpanMovement());
            bodyText.setVisibility(View.VISIBLE);
        } else {
            bodyText.setVisibility(View.GONE);
        }

        // Zero comment or forward counts show a fixed label instead of a number.
        if (_topicItem.topic.getSum().getCommentCount() > 0) {
            commentCountText.setText(PriceFormatter.formatCount(_topicItem.topic.getSum().getCommentCount()));
        } else {
            commentCountText.setText("评论");
        }
        if (_topicItem.topic.getSum().getForwardCount() > 0) {
            shareCountText.setText(PriceFormatter.formatCount(_topicItem.topic.getSum().getForwardCount()));
        } else {
            shareCountText.setText("转发");
        }

        // FollowEngine sets the like icon and the count text from the topic's like flag and like
        // count.
        FollowEngine.applyDianZanState(praiseCountText, praiseIcon, _topicItem.topic.getLikeIt(),
                _topicItem.topic.getSum().getLikeCount());

    }


    /**
     * The tag is compared by reference. Passing the very same CellItem again only refreshes the
     * time text, so a changed item must be a new object to be redrawn. topicItem is dereferenced
     * whenever a tag is already set.
     */
    public void setTopic2(ZYJData.CellItem topicItem, boolean isFromCircleList, boolean profileTopVisble, KModelCell.ETopicListType topicListType, int topicBodyType) {
        Logger.debug(TAG, "setTopic()");

        Object obj = getTag();
        if (obj != null) {
            Logger.debug(TAG, "setTopic()", "oldTopicId", ((ZYJData.CellItem) obj).topic.getId(), "newTopicId", topicItem.topic.getId());
            boolean isNull = (obj != topicItem);
            Logger.verbose(TAG, "obj is not null", isNull, "oldTopicId", ((ZYJData.CellItem) obj).topic.getId(), "newTopicId", topicItem.topic.getId());

            if (!isNull) {
                Logger.info(TAG, "setTopic() don't need clear");
                this.updateTimeText(topicItem);
                return;
            }

            // Clearing first hides the row and thumbnail and resets the avatar, so a reused row
            // shows nothing from the old item; the full bind below makes the row visible again.
            initWithTopic(null, isFromCircleList, profileTopVisble, topicListType, topicBodyType);
        }
        // The tag is set before binding, so the click listeners, which read the tag, already see
        // the new item.
        setTag(topicItem);
        initWithTopic(topicItem, isFromCircleList, profileTopVisble, topicListType, topicBodyType);
    }

    private void updateTimeText(ZYJData.CellItem topicItem) {
        // The server timestamp is preferred, and a zero value falls back to the client one; the
        // formatted time is relative to now.
        long timeStamp = topicItem.topic.getTimeStamp();
        if (0 == timeStamp) {
            timeStamp = topicItem.topic.getClientTimeStamp();
        }
        long now = System.currentTimeMillis();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PriceFormatter.formatTime(now, timeStamp));

        // A positive view count is appended after a space, as the formatted count followed by 浏览;
        // a view count of zero leaves only the time.
        if (topicItem.topic.getSum().getPvCount() > 0) {
            stringBuilder.append(" ");
            stringBuilder.append(PriceFormatter.formatCount(topicItem.topic.getSum().getPvCount()));
            stringBuilder.append("浏览");
        }

        timeText.setText(stringBuilder.toString());
    }

    private void loadAvatar(String relativeUrl, NtBorderImageView avatar, int avatarSize) {
        // Passes size code 4 and info_avatar_default to GlideImageLoader.displayAvatar; loadImage
        // below uses img_topic_default instead.
        GlideImageLoader.getInstance().displayAvatar(getContext(), avatar, relativeUrl, avatarSize, R.drawable.info_avatar_default);
    }

    private void loadImage(String relativeUrl, ImageView image, int sizeData) {
        GlideImageLoader.getInstance().loadImage(getContext(), image, relativeUrl, sizeData, R.drawable.img_topic_default);
    }

    @Override
    public void onClick(View v) {
        // These cases act on the topic field, which after a completed like may be an updated copy
        // rather than the topic inside the tag.
        switch (v.getId()) {
            case R.id.tv_team_name: {
                // The team is opened with an empty id and the fromShow name.
                ActivityUtil2.openTeam(getContext(), "", topic.getFromShow());
            }
            break;
            case R.id.ll_comment:
                ActivityUtil2.openComments(getContext(), topic);
                break;
            case R.id.ll_share:
                // Share opens CommentInputActivity with the topic and type.page set to 1.
                Intent i = new Intent(getContext(),
                        CommentInputActivity.class);
                i.putExtra("KTopic", topic);
                i.putExtra("type.page", 1);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(getContext(), i);
                break;
            case R.id.ll_praise:
                // likedTopic pins which topic was liked, so the completion can tell whether the
                // row was rebound in the meantime; toggleLike gets the current like flag to switch
                // from.
                final KModelCell.KTopic likedTopic = topic;
                FollowEngine.getInstance().toggleLike(likedTopic.getId(), likedTopic.getLikeIt(), new TopicBodyView.LikeCompleteListener() {
                    @Override
                    public void handleLikeComplete(final boolean isLike, final KModelCell.KSum ksum) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The topic message is immutable, so a copy is built carrying the
                                // new like flag and sums, and the field is replaced while the row
                                // still shows the liked topic.
                                KModelCell.KTopic updated = KModelCell.KTopic.newBuilder(likedTopic).setLikeIt(isLike).setSum(ksum).build();
                                // Reference comparison: after a rebind the field holds another
                                // topic, so it is left alone and no animation plays, but the
                                // listener still receives the updated copy. The count text on
                                // screen is not redrawn here, and the tag keeps the old CellItem.
                                boolean stillBound = (topic == likedTopic);
                                if (stillBound) {
                                    topic = updated;
                                }
                                if (listener != null) {
                                    listener.onLike(new ZYJData.CellItem(updated));
                                }
                                if (stillBound) {
                                    handler.sendEmptyMessage(1001);
                                }
                            }
                        }));
                    }
                });
                break;
        }
    }

    private void loadThumb(KCore.KFileUrl fileUrl) {
        // An empty url leaves the thumbnail as it is, so it is hidden only if an earlier null bind
        // hid it.
        if (!StringUtils.isEmpty(fileUrl.getRelativeUrl())) {
            float w = 0f, h = 0f;
            // Landscape: when getWidth() / getHeight() is above 1.4, as for 2000x1000 (quotient
            // 2), the box is a fixed 140 by 100 dp. Otherwise the width is 140 dp and the height
            // keeps the aspect, so 1200x1000 gives 140 by about 116.7 dp.
            if (fileUrl.getWidth() > fileUrl.getHeight()) {
                if (fileUrl.getWidth() / fileUrl.getHeight() > 1.4) {
                    w = ImageUtils2.dpToPx(getContext(), 140);
                    h = ImageUtils2.dpToPx(getContext(), 100);
                } else {
                    w = ImageUtils2.dpToPx(getContext(), 140);
                    h = w * fileUrl.getHeight() / fileUrl.getWidth();
                }
            } else if (fileUrl.getWidth() < fileUrl.getHeight()) {
                // Portrait: a quotient below 0.7142857142857143 gets a fixed box 100 dp wide and
                // 140 dp high; otherwise the height is 140 dp and the width is computed from the
                // two sides.
                if (fileUrl.getWidth() / fileUrl.getHeight() < 0.7142857142857143) {
                    h = ImageUtils2.dpToPx(getContext(), 140);
                    w = ImageUtils2.dpToPx(getContext(), 100);
                } else {
                    h = ImageUtils2.dpToPx(getContext(), 140);
                    w = h * fileUrl.getHeight() / fileUrl.getWidth();
                }
            } else {
                // Equal sides give a 140 dp square.
                w = ImageUtils2.dpToPx(getContext(), 140);
                h = w;
            }
            // The float sizes are truncated to whole pixels before the layout params are applied
            // again.
            ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
            lp.height = (int) h;
            lp.width = (int) w;
            thumbImage.setLayoutParams(lp);

            thumbImage.setVisibility(View.VISIBLE);
            loadImage(fileUrl.getRelativeUrl(), thumbImage, 2);
        }
    }

}
