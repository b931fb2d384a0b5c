/*
 * Shows one comment: the commenter's avatar and name, an optional reply target, the floor and
 * relative time, the comment body through SuCaiShareItemView, and the like controls. setComment
 * stores the comment as this view's own tag. Every click handler reads it back from there before
 * calling the CommentClickListener, so a click always reports the comment bound last. setComment
 * skips rebinding when given the same instance and otherwise resets the view before binding the
 * new one. setHideReplyIcon depends on bindComment having stored the bare time string as the time
 * label's tag.
 */
package uilib.components.item;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.SuCaiShareItemView;

import unnamed.PriceFormatter;
import unnamed.GlideImageLoader;
import unnamed.FollowEngine;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.PageUtil;
import unnamed.ViewInflater;

public class NTCommentView extends LinearLayout {
    private static final String TAG = "NTCommentView";
    private NtBorderImageView avatarView;
    private NTTextView nicknameView;
    private ImageView mustIcon;
    private NTTextView huifuView;
    private NTTextView toView;
    private ImageView replyIcon;
    private NTTextView timeView;
    private SuCaiShareItemView shareView;
    private Button rightButton;
    private TextView rightValueView;
    private View likeView;

    /**
     * Receives the comment stored as this view's tag. Taps on the body image call onClick, taps on
     * the avatar or nickname call onAvatarCommenter, and taps on the reply target call
     * onAvatarCommentTo.
     */
    public interface CommentClickListener {
        void onClick(KModelCell.KComment item);

        void onAvatarCommenter(KModelCell.KComment item);

        void onAvatarCommentTo(KModelCell.KComment item);

        void onCommentDataChanged(KModelCell.KComment comment);
    }


    private CommentClickListener listener;

    /**
     * getTag() here resolves to the enclosing NTCommentView, not the clicked child, so it returns
     * the comment stored by setComment. Before any setComment call it returns null, and the
     * listener receives null.
     */
    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bar_top_2_title_avatar:
                    if (listener != null) {
                        listener.onAvatarCommenter((KModelCell.KComment) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_value:
                    if (listener != null) {
                        listener.onAvatarCommenter((KModelCell.KComment) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_value_to:
                    if (listener != null) {
                        listener.onAvatarCommentTo((KModelCell.KComment) getTag());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setICommentViewOnClick(CommentClickListener commentClickListener) {
        listener = commentClickListener;
    }

    /**
     * Hiding the icon also replaces the "floor, time" label with the time alone, taken from the
     * tag that bindComment stored. Showing the icon again does not restore the floor prefix.
     */
    public void setHideReplyIcon(boolean isHideReplyIcon) {
        if (isHideReplyIcon) {
            replyIcon.setVisibility(View.GONE);

            //只显示时间
            if (timeView.getTag() != null)
                timeView.setText((String) timeView.getTag());
        } else {
            replyIcon.setVisibility(View.VISIBLE);
        }
    }

    public NTCommentView(Context context) {
        super(context);
        initView(context);
    }

    public NTCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logs the dispatch result and the action name, then returns the base result unchanged, so
        // touch routing stays the same as in LinearLayout.
        boolean b = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "NTCommentView dispatchTouchEvent", b, PriceFormatter.actionName(ev.getAction()));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        Logger.info("CheckClick", "NTCommentView onTouchEvent", b, PriceFormatter.actionName(event.getAction()));
        return b;
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        // The layout is inflated without a parent, and each child is looked up on it before the
        // whole layout is added to this view at the end.
        LinearLayout rootView = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_comment, null);
        LinearLayout topBarView = (LinearLayout) rootView
                .findViewById(R.id.bar_top_2);

        avatarView = (NtBorderImageView) rootView
                .findViewById(R.id.bar_top_2_title_avatar);
        avatarView.setCoverTyoe(2);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        //设置头像响应评论
        avatarView.setOnClickListener(clickListener);

        mustIcon = (ImageView) rootView.findViewById(R.id.bar_top_2_must);

        nicknameView = (NTTextView) rootView
                .findViewById(R.id.bar_top_2_title_value);
        //设置名字响应评论
        nicknameView.setOnClickListener(clickListener);

        huifuView = (NTTextView) rootView.findViewById(R.id.bar_top_2_title_value_huifu);
        //被评论人名称
        toView = (NTTextView) rootView.findViewById(R.id.bar_top_2_title_value_to);
        toView.setOnClickListener(clickListener);
        ImageView toMust = (ImageView) rootView.findViewById(R.id.bar_top_2_must_to);

        timeView = (NTTextView) rootView
                .findViewById(R.id.bar_top_2_title_value_bt);
        shareView = (SuCaiShareItemView) rootView.findViewById(R.id.view_comment);
        rightButton = (Button) rootView.findViewById(R.id.bar_top_2_title_right_right_value);
        rightValueView = (TextView) rootView.findViewById(R.id.bar_top_2_title_right_value);
        likeView = rootView.findViewById(R.id.view_dianzan);

        replyIcon = (ImageView) rootView.findViewById(R.id.iv_comment);

        // Taps on the image inside the comment body report the comment stored as this view's tag.
        shareView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick((KModelCell.KComment) getTag());
                }
            }
        }, null);

        LayoutParams rootViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(rootView,
                rootViewParams);
    }

    private void bindComment(KModelCell.KComment comment) {
        // A null comment resets only the avatar and the body. The text fields keep their values
        // until the next bind overwrites them.
        if (comment == null) {
            Logger.debug(TAG, "initWithComment() item null");
            avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            shareView.clearData2();
            return;
        }
        shareView.setCommentData(comment, 0, 0, false, false);

        Logger.debug(TAG, "initWithComment() 判断是否同一个view", this.hashCode(),
                shareView.hashCode());
        KRegist.KUserId user = comment.getCommenter();
        // The commenter and its avatar are dereferenced without checks, so every comment passed in
        // must carry both.
        String url = user.getAvatar().getRelativeUrl();
        GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(),
                avatarView, url, 4, R.drawable.info_avatar_default);

        nicknameView.setTextStyleByName("f24_black");
        PageUtil.showCertIconWithBorder(user, mustIcon, avatarView);

        // A blank reply-target id hides both the reply word and the target name, so a top-level
        // comment shows only its commenter.
        String toUserId = comment.getCommentToUserId().getUserId();

        toView.setTextStyleByName("f24_black");
        //判断被评论的人
        if (StringUtils.isBlank(toUserId)) {
            huifuView.setVisibility(GONE);
            toView.setVisibility(GONE);
            toView.setText("");
        } else {
            huifuView.setVisibility(VISIBLE);
            toView.setVisibility(VISIBLE);
            toView.setText(comment.getCommentToUserId().getNickName());
        }

        nicknameView.setText(user.getNickName());

        long commentTime = comment.getTimeStamp();
        // A server timestamp of 0 falls back to the client timestamp, so a comment with no server
        // time still shows a time.
        if (0 == commentTime) {
            commentTime = comment.getClientTimeStamp();
        }
        String time = PriceFormatter.formatTime(System.currentTimeMillis(),
                commentTime);

        //楼层
        int floor = comment.getFloor();
        // For floor 3 the label reads "3楼，" followed by the formatted time. The bare time goes
        // into the tag for setHideReplyIcon.
        timeView.setText(floor + "楼，" + time);
        timeView.setTag(time);

        // FollowEngine receives the like state, the count and both ids together with the button,
        // the count label and the like view, and sets up those views.
        FollowEngine.bindTopicLikeButtons(comment.getUp(), comment.getUpCount(),
                comment.getTopicId(), comment.getId(), rightButton, rightValueView, likeView);
    }

    public void setComment(final KModelCell.KComment comment) {
        Logger.debug(TAG, "setComment()");
        Object obj = getTag();
        if (obj != null) {
            Logger.debug(TAG, "initWithComment()", "oldCommentId",
                    ((KModelCell.KComment) obj).getId(), "newCommentId",
                    comment.getId());
            // The check compares identity: the same object returns early, while an equal comment
            // held in a new object is rebound.
            boolean isNew = obj != comment;
            Logger.verbose(TAG, "obj is not null", isNew, "oldCommentId",
                    ((KModelCell.KComment) obj).getId(), "newCommentId",
                    comment.getId());
            if (!isNew) {
                Logger.info(TAG, "setComment() don't need clear");
                return;
            }
            // Resetting first clears the previous avatar and body before the new comment's data
            // loads.
            bindComment(null);
        }
        setTag(comment);
        bindComment(comment);
    }
}
