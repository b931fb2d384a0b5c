/*
 * Shows one reply under a post: init inflates layout_comment once and keeps the avatar, name,
 * reply-target, time, body and like views, and setComment binds a KComment into them. The bound
 * comment is held in two places: the view tag, which setComment compares against and every click
 * handler reads, and the comment field, which the asynchronous avatar callback checks to detect a
 * rebind. Clicks on the name, avatar, reply target or body image are forwarded to the
 * CommentActionListener given to setICommentViewOnClick; while no listener is set those clicks do
 * nothing.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelCell.KComment;

import unnamed.PageUtil;
import unnamed.FollowEngine;
import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * 帖子子回复view
 */
public class NTCommentView extends LinearLayout {
    private final static String TAG = "NTCommentView";

    private LinearLayout topBarView;
    private NtBorderImageView avatarView;
    private ImageView mustView;
    private NTTextView nameView;
    private NTTextView replyView;
    private NTTextView toView;
    private ImageView mustToView;
    private NTTextView timeView;
    private SuCaiShareItemView commentView;
    View dianZanView;
    private Button upButton;
    private TextView countView;// 点赞数


    /**
     * Last non-null comment bound by initWithComment2; binding null does not clear it, so the
     * avatar callback compares against the most recent real comment.
     */
    private KComment comment;

    /**
     * Click receiver; each handler checks it for null before calling it.
     */
    private CommentActionListener listener;

    /**
     * Can be set before or after setComment, because handlers read the listener and the tag only
     * when the click happens.
     */
    public void setICommentViewOnClick(CommentActionListener l) {
        this.listener = l;
    }

    public interface CommentActionListener {
        public void onAvatarCommenter(KComment comment);

        public void onAvatarCommentTo(KComment comment);

        public void onClick(KComment comment);

        public void onCommentDataChanged(KComment comment);
    }

    public NTCommentView(Context context) {
        super(context);
        init(context);
    }

    public NTCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Shared by the name, avatar and reply-target views and dispatched by view id. Name and avatar
     * both report onAvatarCommenter. The comment passed is read from the tag at click time, so a
     * reused row reports the comment it shows now, not the one it showed when the listener was
     * attached.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bar_top_2_title_value:
                    if (listener != null) {
                        listener.onAvatarCommenter((KComment) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_avatar:
                    if (listener != null) {
                        listener.onAvatarCommenter((KComment) getTag());
                    }
                    break;
                case R.id.bar_top_2_title_value_to:
                    if (listener != null) {
                        listener.onAvatarCommentTo((KComment) getTag());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs once per instance from either constructor; every later bind reuses the child views
     * found here.
     */
    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(VERTICAL);

        // The casts below require layout_comment to hold views of these exact types under these
        // ids; a mismatch fails during construction.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_comment, null);
        topBarView = (LinearLayout) layout.findViewById(R.id.bar_top_2);
        avatarView = (NtBorderImageView) layout.findViewById(R.id.bar_top_2_title_avatar);
        avatarView.setCoverTyoe(2);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        avatarView.setOnClickListener(clickListener);
        mustView = (ImageView) layout.findViewById(R.id.bar_top_2_must);
        nameView = (NTTextView) layout.findViewById(R.id.bar_top_2_title_value);
        nameView.setOnClickListener(clickListener);
        replyView = (NTTextView) layout.findViewById(R.id.bar_top_2_title_value_huifu);
        toView = (NTTextView) layout.findViewById(R.id.bar_top_2_title_value_to);
        toView.setOnClickListener(clickListener);
        mustToView = (ImageView) layout.findViewById(R.id.bar_top_2_must_to);
        timeView = (NTTextView) layout.findViewById(R.id.bar_top_2_title_value_bt);
        commentView = (SuCaiShareItemView) layout.findViewById(R.id.view_comment);
        upButton = (Button) layout.findViewById(R.id.bar_top_2_title_right_right_value);
        countView = (TextView) layout.findViewById(R.id.bar_top_2_title_right_value);
        dianZanView = layout.findViewById(R.id.view_dianzan);
        // Taps on the body image report the tagged comment through listener.onClick.
        commentView.setOnClickImage(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick((KComment) getTag());
                }
            }
        }, null);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        this.addView(layout, layoutParams);
    }

    /**
     * With a null item it only puts back the default avatar and resets the body, leaving names,
     * time and like state untouched; setComment relies on this to clear the old row before binding
     * a new one. The t1 to t7 readings only feed the timing logs.
     */
    private void initWithComment2(KComment item) {
        if (item == null) {
            Logger.debug(TAG, "initWithComment() item null");
            avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            commentView.reset();
            return;
        }
        comment = item;
        Logger.debug(TAG, "initWithComment()1", "commentId", item.getId());
        long t1 = System.currentTimeMillis();
        commentView.setComment(item, 0, 0, false);
        Logger.debug(TAG, "initWithComment() 判断是否同一个view", this.hashCode(), commentView.hashCode());
        long t2 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()2", t2 - t1);

        // Commenter, its avatar and the reply-target user are dereferenced without checks, so a
        // non-null item must carry all three.
        KUserId user = item.getCommenter();
        String url = user.getAvatar().getRelativeUrl();
        String md5 = BitmapCacheManager.toAbsolutePath(url);
        int index = 4;
        // A cache hit is drawn at once; only on a miss is the default avatar shown and a
        // background load started with the same key, URL and index.
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(md5, true, url, index);
        if (bitmap != null) {
            Logger.debug(TAG, "initWithComment() 有缓存图");
            avatarView.setImageBitmap(bitmap);
        } else {
            Logger.debug(TAG, "initWithComment() 没缓存图");
            avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            // The request id is the current time in milliseconds. A result whose callback id
            // differs, or that arrives after the row was rebound, is dropped, so a late reply
            // cannot overwrite this avatar.
            final long requestId = System.currentTimeMillis();
            // Captured so the callback can tell whether the row still shows this comment when the
            // bitmap arrives.
            final KComment boundItem = item;
            BitmapCacheManager.getInstance().getBitmap2(requestId, md5, true, url, index, 0, true,
                    new BitmapCacheManager.GotBitmapListener() {
                        @Override
                        public void onGotBitmapOnThread(long callbackId, boolean isThread,
                                                        int sampleSize, String url, String cacheKey, Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            if (requestId != callbackId || comment != boundItem) {
                                Logger.debug(TAG, "initWithComment() not my avatar",
                                        requestId, callbackId);
                                return;
                            } else {
                                avatarView.setImageBitmap(bitmap);
                            }
                        }
                    }
            );
        }

        long t3 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()3", t3 - t2);


        long t4 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()4", t4 - t3);
        nameView.setTextStyleByName("f24_black");
        PageUtil.showCertIconWithBorder(user, mustView, avatarView);
        long t5 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()5", t5 - t4);
        // An empty target id means a direct reply: the reply label and target name are hidden and
        // the text emptied, so a reused row never keeps an earlier target's name.
        String toid = item.getCommentToUserId().getUserId();
        toView.setTextStyleByName("f24_black");
        if (StringUtils.isEmpty(toid)) {
            replyView.setVisibility(GONE);
            toView.setVisibility(GONE);
            toView.setText("");
        } else {
            replyView.setVisibility(VISIBLE);
            toView.setVisibility(VISIBLE);
            toView.setText(item.getCommentToUserId().getNickName());
        }
        nameView.setText(user.getNickName());
        long t6 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()6", t6 - t5);
        // A server timestamp of 0 falls back to the client-side timestamp before the relative time
        // is formatted.
        long timestamp = item.getTimeStamp();
        if (0L == timestamp) {
            timestamp = item.getClientTimeStamp();
        }
        long now = System.currentTimeMillis();
        String strTime = PriceFormatter.formatTimeAgo(now, timestamp);
        int floor = item.getFloor();
        // Floor number first, then relative time; floor 3 yields "3楼，" followed by whatever
        // formatTimeAgo returned.
        timeView.setText(floor + "楼，" + strTime);

        long t7 = System.currentTimeMillis();
        Logger.info(TAG, "initWithComment()7", t7 - t6);
        // The like button and count are bound from the comment's own up flag and count, keyed by
        // its topic id and comment id.
        FollowEngine.bindTopicLikeButtons(comment.getUp(), comment.getUpCount(), this.comment.getTopicId(), this.comment.getId(), upButton, countView, dianZanView);

    }

    /**
     * Rebinds only when the new comment is a different object from the tag; the same instance
     * returns at once, so repeated calls during scrolling cost nothing. The comparison is by
     * reference, so an equal but newly created KComment is still rebound. The tag is updated
     * before binding so clicks and the avatar check see the new comment.
     */
    public void setComment(KComment comment) {
        Logger.debug(TAG, "setComment()");
        Object o = getTag();
        if (o != null) {
            Logger.debug(TAG, "initWithComment()", "oldCommentId", ((KComment) o).getId(), "newCommentId", comment.getId());
            // Despite its name, objectSame is true when the objects differ; the return below fires
            // only for the same instance.
            boolean objectSame = o != comment;
            Logger.verbose(TAG, "obj is not null", objectSame, "oldCommentId", ((KComment) o).getId(), "newCommentId", comment.getId());
            if (!objectSame) {
                Logger.info(TAG, "setComment() don't need clear");
                return;
            }
            // Clears the previous avatar and body first so nothing from the old comment shows
            // while the new avatar loads.
            initWithComment2(null);
        }
        setTag(comment);
        initWithComment2(comment);
    }


    int viewState = 0;

    /**
     * Only logs the action and the result; dispatch itself is left to LinearLayout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "NTCommentView dispatchTouchEvent", result, PriceFormatter.actionToString(ev.getAction()));
        return result;
    }

    /**
     * Logs and returns the LinearLayout result unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        Logger.info("CheckClick", "NTCommentView onTouchEvent", result, PriceFormatter.actionToString(ev.getAction()));
        return result;
    }
}
