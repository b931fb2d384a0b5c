/*
 * Displays one comment: commenter avatar and name, an optional reply target, a timestamp, the
 * comment body and its action area. setComment stores the comment as the view's tag and binds it
 * through bindComment, skipping the work when the same object is set again; the click handlers
 * read that tag back and pass it to the CommentViewListener registered with
 * setICommentViewOnClick. The touch overrides only log and return the superclass result unchanged.
 */
package uilib.components;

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
import cyviro.model.KModelSubscribe;

import unnamed.CommentBinder;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTTermCommentView extends LinearLayout {
    private static final String TAG = "NTTermCommentView";
    /**
     * Null until setICommentViewOnClick is called; every callback checks it, so taps before then
     * are ignored.
     */
    private CommentViewListener listener;//评论view监听


    private LinearLayout topBar;

    View likeView;//点赞view
    private NTTextView titleText;//姓名
    private ImageView mustImage;
    private NTTextView replyText;//回复文字

    private NTTextView titleToText;//被回复人：
    private ImageView mustToImage;
    private NTTextView bottomText;//时间
    /**
     * Last non-null comment bound; bindComment(null) leaves it unchanged, and bindActions reads
     * it.
     */
    private KModelSubscribe.KTermComment comment;//评论

    private SuCaiShareItemView commentView;//评论内容view

    private Button rightButton;
    private TextView rightText;

    private ImageView commentIcon;//评论小图标
    private NtBorderImageView avatarImage;//头像
    /**
     * Avatar and name taps report onUserClick, a tap on the reply target reports onReplyClick;
     * each passes the comment from getTag, which is null until setComment has run.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bar_top_2_title_avatar:
                    if (listener != null) {
                        listener.onUserClick((KModelSubscribe.KTermComment) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_value:
                    if (listener != null) {
                        listener.onUserClick((KModelSubscribe.KTermComment) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_value_to:
                    if (listener != null) {
                        listener.onReplyClick((KModelSubscribe.KTermComment) getTag());
                    }
                default:
                    break;
            }
        }
    };


    public NTTermCommentView(Context context) {
        super(context);
        init(context);
    }

    public NTTermCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Logs whether the event was consumed, with the action name, and returns the same result, so
     * touch handling behaves as without the override.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bDown = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "NTCommentView dispatchTouchEvent", bDown, PriceFormatter.actionName(ev.getAction()));
        return bDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bMove = super.onTouchEvent(event);
        Logger.info("CheckClick", "NTCommentView onTouchEvent", bMove, PriceFormatter.actionName(event.getAction()));
        return bMove;
    }

    public void setICommentViewOnClick(CommentViewListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout comment = (LinearLayout) ViewInflater.inflate(R.layout.layout_comment, null);

        topBar = (LinearLayout) comment.findViewById(R.id.bar_top_2);

        avatarImage = (NtBorderImageView) comment.findViewById(R.id.bar_top_2_title_avatar);
        avatarImage.setCoverTyoe(2);
        avatarImage.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        avatarImage.setOnClickListener(clickListener);

        mustImage = (ImageView) comment.findViewById(R.id.bar_top_2_must);
        titleText = (NTTextView) comment.findViewById(R.id.bar_top_2_title_value);
        titleText.setOnClickListener(clickListener);
        replyText = (NTTextView) comment.findViewById(R.id.bar_top_2_title_value_huifu);
        titleToText = (NTTextView) comment.findViewById(R.id.bar_top_2_title_value_to);
        titleToText.setOnClickListener(clickListener);
        mustToImage = (ImageView) comment.findViewById(R.id.bar_top_2_must_to);
        bottomText = (NTTextView) comment.findViewById(R.id.bar_top_2_title_value_bt);
        commentView = (SuCaiShareItemView) comment.findViewById(R.id.view_comment);
        rightButton = (Button) comment.findViewById(R.id.bar_top_2_title_right_right_value);
        rightText = (TextView)  comment.findViewById(R.id.bar_top_2_title_right_value);

        commentIcon = (ImageView) comment.findViewById(R.id.iv_comment);
        commentIcon.setVisibility(View.VISIBLE);
        likeView = comment.findViewById(R.id.view_dianzan);
        // Taps on images inside the comment body are forwarded as onCommentImageClick with the
        // tagged comment.
        commentView.setOnClickImage(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentImageClick((KModelSubscribe.KTermComment) getTag());
                }
            }
        }, null);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(comment, lp2);
    }

    /**
     * With null it only resets the avatar to the default drawable and clears the body, leaving
     * name, reply and time text for the next bind to overwrite. Otherwise it fills body, avatar,
     * name, reply target and time, then refreshes the action area, logging the milliseconds
     * between the t1 to t6 marks.
     */
    private void bindComment(KModelSubscribe.KTermComment comment) {
        if (comment == null) {
            Logger.debug(TAG, "initWithComment() item null");
            avatarImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            commentView.clearContent();
            return;
        }
        this.comment = comment;
        Logger.debug(TAG, "initWithComment()1", "commentId", comment.getCommentId());
        long t1 = System.currentTimeMillis();
        commentView.setTermComment(comment, 0, 0, false, false);

        Logger.debug(TAG, "initWithComment() 判断是否同一个view", this.hashCode(), commentView.hashCode());
        long t2 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()2", (t2 - t1));
        final KRegist.KUserId user = comment.getCommenter();
        String avatarUrl = user.getAvatar().getRelativeUrl();
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarImage, avatarUrl, 4);
        long t3 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()3", (t3 - t2));

        long t4 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()4", (t4 - t3));
        titleText.setTextStyleByName("f24_black");
        CommentBinder.bindUser(getContext(), user, mustImage, avatarImage);

        long t5 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()5", (t5 - t4));

        String toID = comment.getCommentToUserId().getUserId();

        titleToText.setTextStyleByName("f24_black");
        // With no reply target, the reply label and target name are hidden and cleared; otherwise
        // they are shown with the target's name.
        if (StringUtils.isEmpty(toID)) {
            replyText.setVisibility(View.GONE);
            titleToText.setVisibility(View.GONE);
            titleToText.setText("");
        } else {
            replyText.setVisibility(View.VISIBLE);
            titleToText.setVisibility(View.VISIBLE);
            titleToText.setText(comment.getCommentToUserId().getNickName());
        }
        titleText.setText(user.getNickName());

        long t6 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()6", (t6 - t5));
        // The server timestamp is used unless it is 0, when the client timestamp is taken instead;
        // for example server 0 and client 1000 gives 1000. The shown text is the span from now to
        // that time as PriceFormatter.formatTimeSpan formats it.
        long time = comment.getTimeStamp();
        if (0 == time) {
            time = comment.getClientTimeStamp();
        }
        Logger.info(TAG, "initWithComment()", comment.getTimeStamp(), comment.getClientTimeStamp());
        String timeStr = PriceFormatter.formatTimeSpan(System.currentTimeMillis(), time);

        bottomText.setText(timeStr);

        Logger.info(TAG, "initWithComment()7", (System.currentTimeMillis() - t6));
        //刷新每条评论的动作区域
        CommentBinder.bindActions(this.comment,rightButton,rightText,likeView);
    }

    /**
     * The tag holds the comment currently shown. If it is the very same object, nothing is
     * rebound. If a different comment was shown, the view is cleared with bindComment(null) first,
     * then the new item is tagged and bound; tagging before binding lets click handlers read the
     * new item. Once a comment is tagged, item must be non-null, because its id is logged before
     * the compare.
     */
    public void setComment(KModelSubscribe.KTermComment item) {
        Logger.debug(TAG, "setComment()");
        Object oldItem = this.getTag();
        if (oldItem != null) {
            Logger.debug(TAG, "initWithComment()", "oldCommentId", ((KModelSubscribe.KTermComment) oldItem).getCommentId(),
                    "newCommentId", item.getCommentId());
            // True when the objects differ, so the early return below happens only for the same
            // reference; equal content in a new object still rebinds.
            boolean bSame = oldItem != item;
            Logger.warn(TAG, "obj is not null", bSame, "oldCommentId", ((KModelSubscribe.KTermComment) oldItem).getCommentId(), "newCommentId", item.getCommentId());
            if (!bSame) {
                Logger.info(TAG, "setComment() don't need clear");
                return;
            }
            bindComment(null);
        }
        this.setTag(item);
        bindComment(item);
    }

    /**
     * Callbacks for taps on this view, each handed the comment held in the view's tag, which is
     * null if no comment has been set.
     */
    public interface CommentViewListener {
        public void onUserClick(KModelSubscribe.KTermComment commentItem);

        public void onCommentImageClick(KModelSubscribe.KTermComment commentItem);

        public void onCommentOther(KModelSubscribe.KTermComment commentItem);

        public void onReplyClick(KModelSubscribe.KTermComment commentItem);
    }
}
