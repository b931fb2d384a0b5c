/*
 * Shows one topic notification as a row. setNotification tags the view with the notification and
 * calls bindNotification, which parses the notification's byte payload into a KNtTopic and,
 * depending on its type value, fills the header, badge text, title, body, cover and bottom bar.
 * Binding also leaves state in fields (notification, topic, commenterId, clickTarget) that onClick
 * reads later to report avatar taps, open the comment page, or send a like. Images load through
 * loadAvatar, which tags the target view with its cache key so a late result meant for an earlier
 * bind is dropped. When a like completes, a rebuilt notification goes to the listener and the
 * handler plays the praise animation.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TopicCommentActivity;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.PageUtil;
import unnamed.FollowEngine;
import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.PraiseAnimator;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.FollowEngine;
import unnamed.ViewInflater;

public class NTNotificationTopicView extends LinearLayout implements View.OnClickListener{

	private static final String TAG = "NTNotificationView";

	/**
	 * Null until setINotificationViewOnClick is called; the avatar branch of onClick checks for
	 * null before using it.
	 */
	private NotificationClickListener clickListener;

	/**
	 * Last non-null notification passed to bindNotification; the like callback uses it as the base
	 * for the rebuilt notification.
	 */
	private KModelCell.KNotification notification;

	private TextView praiseText;
	private ImageView praiseIcon;
	private TextView commentText;

    private LinearLayout commentLayout;
    private LinearLayout praiseLayout;

	/**
	 * 根布局
	 */
	private LinearLayout rootLayout;
	/**
	 * 消息通知详情根布局
	 */
	private LinearLayout topicLayout;
	private LinearLayout topicView;
	/**
	 * 底部栏
	 */
	private View bottomBar;
	/**
	 * 头像
	 */
	private NtBorderImageView avatarView;
	/**
	 * vip icon
	 */
	private ImageView vipIcon;
	/**
	 * 用户名
	 */
	private NTTextView nameView;
	/**
	 * 时间
	 */
	private NTTextView timeView;
	private LinearLayout titleLayout;
	/**
	 * 标题
	 */
	private NTTextView titleView;
	/**
	 * 主体文本
	 */
	private NTTextView bodyView;
	/**
	 * 附图
	 */
	private NtBorderImageView coverView;
	/**
	 * @
	 */
	private NTTextView atNameView;
	/**
	 * 未读标示,以及评论内容
	 */
	private TextView newBadgeView;

	private LinearLayout contentLayout;
	
	/**
	 * Parsed payload of the last notification that yielded both a topic and a summary; a failed
	 * parse leaves the previous value in place.
	 */
	private KModelCell.KNtTopic topic;
    /**
     * Set to REQUEST_COMMENT for type 4 and REQUEST_REPLY for types 1, 2, 5 and 6; type 3 does not
     * set it, so it keeps the value from the previous bind.
     */
    private int clickTarget;
	/**
	 * Also used as the request code when starting the comment page and as the message code sent to
	 * handler after a like.
	 */
	private final static int REQUEST_COMMENT = 1001;
	private final static int REQUEST_REPLY = 1002;
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * this view; every message, whatever its code, plays the praise animation on praiseIcon.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PraiseAnimator.playPraise(praiseIcon);
		}
	};
	
	public NTNotificationTopicView(Context context){
		super(context);

		initView(context);
	}
	
	public NTNotificationTopicView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		initView(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTNotificationView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.trace("CheckClick", "NTNotificationView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	/**
	 * onAvatarClick and onNotificationUpdate are the only two methods this view calls.
	 */
	public interface NotificationClickListener{
		public void onNotificationClick(KModelCell.KNotification notification);
		public void onAvatarClick(KRegist.KUserId user);
		public void onNotificationUpdate(KModelCell.KNotification notification);
		public void onNotificationDelete(KModelCell.KNotification notification);
	}
	
	public void setINotificationViewOnClick(NotificationClickListener listener){
		clickListener = listener;
	}

    /**
     * User shown in the header; reset to null at the start of each non-null bind and passed to
     * onAvatarClick, so it can be null there.
     */
    KRegist.KUserId commenterId = null;
	
	private void initView(Context context){

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
		setOrientation(VERTICAL);

		// Inflated with no parent, so the root's layout params come from lp2 when it is added at
		// the end of this method.
		rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_notification, null);
        topicLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_notification_topic);
        bottomBar = (LinearLayout) rootLayout.findViewById(R.id.bar_bottom2);
		avatarView = (NtBorderImageView) rootLayout.findViewById(R.id.bar_top_2_title_avatar);
		avatarView.setCoverTyoe(2);
		avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		vipIcon = (ImageView) rootLayout.findViewById(R.id.bar_top_2_must);
		nameView = (NTTextView) rootLayout.findViewById(R.id.bar_top_2_title_value);
		timeView = (NTTextView) rootLayout.findViewById(R.id.bar_top_2_title_value_bt);
		newBadgeView = (NTTextView) rootLayout.findViewById(R.id.notification_new);
		titleView = (NTTextView) rootLayout.findViewById(R.id.bar_title);
		bodyView = (NTTextView) rootLayout.findViewById(R.id.bar_body_2);
		coverView = (NtBorderImageView) rootLayout.findViewById(R.id.bar_fengmian);
		atNameView = (NTTextView) rootLayout.findViewById(R.id.bar_atname);

        commentLayout = (LinearLayout) SkinManager.findView(rootLayout,R.id.ll_comment);
        praiseLayout = (LinearLayout) SkinManager.findView(rootLayout,R.id.ll_praise);
        praiseText = (TextView) SkinManager.findView(rootLayout,R.id.tv_praise);
        commentText = (TextView) SkinManager.findView(rootLayout,R.id.tv_comment);
        praiseIcon = (ImageView) SkinManager.findView(rootLayout,R.id.iv_praise);
        contentLayout = (LinearLayout) SkinManager.findView(rootLayout,R.id.topic_view);

        // The praise layout is not wired here; bindNotification attaches its listener only for
        // type 4.
        commentLayout.setOnClickListener(this);
     	avatarView.setOnClickListener(this);
     	nameView.setOnClickListener(this);

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		addView(rootLayout, lp2);
	}

	/**
	 * A null argument only resets background, avatar and cover to placeholders and leaves the text
	 * as it was. For a non-null argument the notification field is updated first, so an empty or
	 * unreadable payload returns with the previous row contents still shown.
	 */
	private void bindNotification(KModelCell.KNotification iNotification) {
		if(iNotification == null){
			Logger.debug(TAG, "initWithNotification() item null");
			rootLayout.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT, R.color.white));
			avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			if(coverView != null){
				coverView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_pic_normal_smal));
			}
		}else{
			this.notification = iNotification;

			/**
			 * 转化成具体消息对象
			 */
			KModelCell.KNtTopic tempTopic = null;
			KModelCell.KNtTopicSummary summary_ = null;

			if(iNotification.getData()!= null && iNotification.getData().size() != 0 ){
				try {
					// On InvalidProtocolBufferException tempTopic stays null and the check below
					// returns.
					tempTopic = 	KModelCell.KNtTopic.parseFrom(iNotification.getData());
					summary_ = tempTopic.getNotifySummary();
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}else {
                return;
            }
			// If either value is missing the method returns, and topic keeps the value from the
			// previous bind.
			if (tempTopic == null || summary_ == null) {
				return;
			}else{
				topic = tempTopic;
			}
			KModelCell.KCommentSumary newCommentSummary = summary_.getNewComment();
			KModelCell.KCommentSumary oldCommentSummary = summary_.getOldComment();
			/**
			 * 刚刚发生的里面附加的主题
			 */
			KModelCell.KTopic opTopic = summary_.getTopic();
			// The label is relative to the time of binding, computed by PriceFormatter.formatTime
			// from now and the notification timestamp.
			long createTime = iNotification.getTimeStamp();
			long current = System.currentTimeMillis();
			String timeStr = PriceFormatter.formatTime(current,createTime);
			timeView.setText(timeStr);
			String content = "";
			String summary = "";
			commenterId = null;

            // Type values other than 1 to 6 leave content and summary empty and keep the
            // visibilities from the previous bind.
            switch (tempTopic.getTypeValue()){
                case 4:
					clickTarget = REQUEST_COMMENT;
					bottomBar.setVisibility(View.VISIBLE);
					FollowEngine.applyDianZanState(praiseText, praiseIcon, opTopic.getLikeIt(), opTopic.getSum().getLikeCount());
					commentText.setText("评论");
					praiseLayout.setOnClickListener(this);
					// With attached topic type 5, that topic's summary becomes the badge text and
					// its publisher the header user; opTopic then becomes the referenced topic, so
					// title, body, cover and the deleted check below use that referenced topic.
					if(opTopic.getTopicTypeValue() == 5){
						content = opTopic.getSummary();
                        commenterId = opTopic.getPublisherId();
						opTopic = opTopic.getRefTopic();
						summary = opTopic.getSummary();

						contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
						atNameView.setVisibility(View.GONE);
						titleView.setVisibility(View.VISIBLE);
						coverView.setVisibility(View.VISIBLE);
						newBadgeView.setVisibility(View.VISIBLE);
					}else{
						summary = opTopic.getSummary();
						contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white));
						atNameView.setVisibility(View.GONE);
						titleView.setVisibility(View.VISIBLE);
						coverView.setVisibility(View.VISIBLE);
						newBadgeView.setVisibility(View.GONE);
                        commenterId = opTopic.getPublisherId();
					}
					break;

                // Reply-style binding: the badge shows the new comment, text for text comments and
                // a bracketed placeholder for image, audio or video; other attachment types leave
                // it empty.
                case 1:
                    clickTarget = REQUEST_REPLY;
                    contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                    bottomBar.setVisibility(View.VISIBLE);
					commentText.setText("回复");
					FollowEngine.bindCommentNotification(opTopic.getId(), iNotification, praiseIcon, praiseText);

	                KModelCell.EAttachType attachType = newCommentSummary.getType();
		            switch (attachType) {
			            case EAT_Text: {
				            content = newCommentSummary.getContentSumary();
			            }
				            break;
			            case EAT_Image: {
				            content = "[图片]";
			            }
				            break;
			            case EAT_Audio: {
				            content = "[语音]";
			            }
				            break;
			            case EAT_Vidio: {
				            content = "[视频]";
			            }
				            break;
		            }
                    // Attached topic type 5 hides title, cover and the @ prefix; any other type
                    // shows them with "@publisher:".
                    switch (opTopic.getTopicTypeValue()){
                        case 5:{
                            atNameView.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                            coverView.setVisibility(View.GONE);
                            newBadgeView.setVisibility(View.VISIBLE);
                            break;
                        }
                        default:{
                            atNameView.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.VISIBLE);
                            coverView.setVisibility(View.VISIBLE);
                            newBadgeView.setVisibility(View.VISIBLE);
                            atNameView.setText("@" + opTopic.getPublisherId().getNickName() + ":");
                            break;
                        }
                    }

                    commenterId = newCommentSummary.getCommenter();
                    summary = opTopic.getSummary();
                    break;

                // Reply to an earlier comment. Example: old commenter A, addressee B, old text
                // "hi", new text "ok" gives content "回复@A ok" and summary "@B:hi".
                case 2:
                {
                    clickTarget = REQUEST_REPLY;
                    bottomBar.setVisibility(View.VISIBLE);
                    contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                    atNameView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    newBadgeView.setVisibility(View.VISIBLE);
                    commentText.setText("回复");
                    FollowEngine.bindCommentNotification(opTopic.getId(), iNotification, praiseIcon, praiseText);

                    commenterId = newCommentSummary.getCommenter();
                    content = "回复@" + oldCommentSummary.getCommenter().getNickName() + " " + newCommentSummary.getContentSumary();
                    summary = "@" + oldCommentSummary.getCommentToUserId().getNickName() + ":" + oldCommentSummary.getContentSumary();
                    break;
                }
                case 5:{
                    bottomBar.setVisibility(View.VISIBLE);
                    contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));

                    clickTarget = REQUEST_REPLY;
                    FollowEngine.bindCommentNotification(opTopic.getId(), iNotification, praiseIcon, praiseText);

                    // Compares user names: when the new commenter published the topic, the label
                    // shows the topic's comment count (12 shows "12"), otherwise "回复".
                    if(newCommentSummary.getCommenter().getUserName().equals(opTopic.getPublisherId().getUserName())) {
                        commentText.setText("" + opTopic.getSum().getCommentCount());
                    } else {
                        commentText.setText("回复");
                    }
                    summary = opTopic.getSummary();
                    titleView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    newBadgeView.setVisibility(View.VISIBLE);
                    atNameView.setVisibility(View.GONE);
                    commenterId = newCommentSummary.getCommenter();
                    content = newCommentSummary.getContentSumary();
                    break;
                }
                // Summary comes from the old comment's text, not from the topic; title, cover and
                // @ prefix are hidden.
                case 6:{
					bottomBar.setVisibility(View.VISIBLE);
                    contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                    clickTarget = REQUEST_REPLY;
					FollowEngine.bindCommentNotification(opTopic.getId(), iNotification, praiseIcon, praiseText);
					commentText.setText("回复");
					atNameView.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
					coverView.setVisibility(View.GONE);
					newBadgeView.setVisibility(View.VISIBLE);
                    summary = oldCommentSummary.getContentSumary();
                    commenterId = newCommentSummary.getCommenter();
					content = newCommentSummary.getContentSumary();
					break;
				}
				// Like notification: no bottom bar, fixed badge text, and clickTarget is left
				// unchanged.
				case 3:{
                    summary = opTopic.getSummary();
					bottomBar.setVisibility(View.GONE);
                    contentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
					switch (opTopic.getTopicTypeValue()) {
						case 5: {
							atNameView.setVisibility(View.GONE);
							titleView.setVisibility(View.GONE);
							coverView.setVisibility(View.GONE);
							newBadgeView.setVisibility(View.VISIBLE);
                            commenterId = newCommentSummary.getCommenter();
							content = "赞了这条动态";
							break;
						}
						default: {
							atNameView.setVisibility(View.VISIBLE);
							titleView.setVisibility(View.VISIBLE);
							coverView.setVisibility(View.VISIBLE);
							newBadgeView.setVisibility(View.VISIBLE);
                            commenterId = newCommentSummary.getCommenter();
							content = "赞了这条动态";
                            atNameView.setText("@" + opTopic.getPublisherId().getNickName() + ":");
							break;
						}
					}
					break;
				}
            }

            // Set even when the badge is hidden, so it never keeps text from the previous bind.
            newBadgeView.setText(content);
			String title = opTopic.getTitle();

			// Title is only considered if the chosen case left it visible; an empty title then
			// hides it.
			if (titleView.getVisibility() == View.VISIBLE) {
				if (!StringUtils.isEmpty(title)) {
					titleView.setText(title);
					titleView.setVisibility(View.VISIBLE);
				} else {
                    titleView.setText(title);
					titleView.setVisibility(View.GONE);
				}
			}

			if (!StringUtils.isEmpty(summary)) {
				// Keeps at most the first 30 UTF-16 chars, so a 45-char summary shows chars 0 to
				// 29 with no ellipsis.
				String displaySummary = summary.length() > 30 ? summary.substring(0, 30) : summary;
				bodyView.setVisibility(View.VISIBLE);
				bodyView.setText(displaySummary);
			} else {
				bodyView.setVisibility(View.GONE);
			}

			// Same pattern as the title: only a cover left visible is loaded, with cover type 2,
			// and an empty relative URL hides it.
			if (coverView.getVisibility() == View.VISIBLE) {
				String coverUrl = opTopic.getCover().getRelativeUrl();
				if(!StringUtils.isEmpty(coverUrl)){
					coverView.setVisibility(View.VISIBLE);
					loadAvatar(coverUrl, coverView, 2);
				} else {
					coverView.setVisibility(View.GONE);
				}
			}
			
			//已删除
			if(opTopic != null && opTopic.getDeleted()) {
				// A deleted topic overrides the visibilities chosen above and replaces the body
				// text.
				atNameView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
				bodyView.setVisibility(View.VISIBLE);
				bodyView.setText("帖子已被删除");
				// Disabling the comment layout blocks opening the comment page; the else branch
				// re-enables it because the view is reused across binds.
				commentLayout.setEnabled(false);
			} else {
				commentLayout.setEnabled(true);
			}
			//更新用户名和头像
			KRegist.KUserId user = commenterId;
			// With no commenter only the name is cleared; avatar and vip icon keep what was shown
			// before.
			if(null != user){
				String imgUrl = user.getAvatar().getRelativeUrl();
				String key = BitmapCacheManager.toAbsolutePath(imgUrl);
				loadAvatar(imgUrl, avatarView, 4);
	            nameView.setTextStyleByName("f24_black");
				PageUtil.showCertIconWithBorder(user, vipIcon, avatarView);
				nameView.setText(user.getNickName());
			} else {
				nameView.setText("");
			}
		}


	}
    //异步加载防止多次加载不同用户的avatar，导致相互覆盖
	private void loadAvatar(String url, final NtBorderImageView imageView, int imageCoverType) {
		// The tag is set before the lookup, so a later call for the same view replaces it and any
		// pending callback for this URL fails the tag check.
		final String cacheKey = BitmapCacheManager.toAbsolutePath(url);
		imageView.setTag(cacheKey);
		// Cache hit: the bitmap is set right away and nothing asynchronous is started.
		Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(cacheKey, true, url, 4);
		if (bitmap == null) {
			// Passed to getBitmap2 and compared with the time in the callback; a mismatch means
			// the result belongs to another request and is only logged.
			final long requestTime = System.currentTimeMillis();
			BitmapCacheManager.getInstance().getBitmap2(requestTime, cacheKey, true, url, 4, 0, true, new BitmapCacheManager.GotBitmapListener(){
				@Override
				public void onGotBitmapOnThread(long time, boolean sync, int id,
						String key, String thumbPath, Bitmap bitmap) {
                    if (bitmap != null) {
                        if (requestTime != time) {
                            Logger.debug(TAG, "initWithComment() not my avatar", requestTime, time);
                        } else {
                            // Skips the bitmap if the view has since been tagged with another key,
                            // so rows reused for different users do not overwrite each other.
                            if (imageView.getTag().equals(cacheKey)) {
                                imageView.setImageBitmap(bitmap);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
			});
		} else {
			if (imageView.getTag().equals(cacheKey)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}


	public  void setNotification(KModelCell.KNotification notification){
		Logger.debug(TAG, "setNotification()");
		// A tag means the view was bound before, so placeholders are restored first and the old
		// images do not show while the new ones load.
		if(getTag() != null) {
			bindNotification(null);
		}
		setTag(notification);
		bindNotification(notification);
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			//点击头像
			case R.id.bar_top_2_title_avatar:{
				if(clickListener != null) {
					// May pass null when the last bind set no commenter.
					clickListener.onAvatarClick(commenterId);
				}
				break;
			}
            // Opens the comment page on the parsed root topic with page type 1.
            case R.id.ll_share:
                if(topic != null && topic.getNotifySummary().getTopic() != null) {
                    Intent intent = new Intent(getContext(), TopicCommentActivity.class);
                    intent.putExtra("KTopic", topic.getNotifySummary().getTopic());
                    intent.putExtra("type.page", 1);
                    ActivityUtil.startActivity2(getContext(), intent);
                }
                break;
            case R.id.ll_comment:
                //进入评论话题页
                if(topic == null) break;
                // Uses the topic stored in the parsed summary, not the referenced topic that
                // bindNotification may have switched to for display in the type 4 case.
                KModelCell.KTopic rootTopic = topic.getNotifySummary().getTopic();
                if(rootTopic  != null) {
                    Intent intent = new Intent(getContext(), TopicCommentActivity.class);
                    intent.putExtra("KTopic", rootTopic);
                    //目标锚点评论
                    if(clickTarget == REQUEST_REPLY) {
                        String commentId = topic.getNotifySummary().getNewComment().getId();
                        String commenterName = topic.getNotifySummary().getNewComment().getCommenter().getNickName();
                        intent.putExtra("v1", commentId);
                        intent.putExtra("v2", "回复" + commenterName + ":");
                    }
					// Needs the context to be a BaseActivity for the cast; the result comes back
					// with request code REQUEST_COMMENT.
					ActivityUtil.startActivityResult((BaseActivity)getContext(), intent, REQUEST_COMMENT);
                }
                break;
            case R.id.ll_praise:{
	            // Captured at tap time so the callback rebuilds from the state that was liked,
	            // even if the view is rebound before the request finishes.
	            final KModelCell.KNtTopic clickedTopic = topic;
	            final KModelCell.KNotification clickedNotification = notification;
	            // Sends the topic id and its current like state; the listener receives the new
	            // state and counts.
	            FollowEngine.getInstance().topicDianZan(topic.getNotifySummary().getTopic().getId(), topic.getNotifySummary().getTopic().getLikeIt(), new TopicBodyView.LikeCompleteListener() {
		            @Override
		            public void handleLikeComplete(final boolean likeIt, final KModelCell.KSum sum) {
			            // The rebuild, the listener call and the animation all run on the UI
			            // thread.
			            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				            @Override
				            public void run() {
					            // Rebuilds the nested messages from the inside out: the topic with
					            // the new like flag and sum, then the summary, the KNtTopic, and
					            // finally the notification, whose data is the reserialized
					            // KNtTopic.
					            KModelCell.KTopic updatedTopic = KModelCell.KTopic.newBuilder(clickedTopic.getNotifySummary().getTopic())
							            .setLikeIt(likeIt)
							            .setSum(sum)
							            .build();
					            KModelCell.KNtTopicSummary summary = KModelCell.KNtTopicSummary.newBuilder(clickedTopic.getNotifySummary()).setTopic(updatedTopic).build();
					            KModelCell.KNtTopic ntTopic = KModelCell.KNtTopic.newBuilder(clickedTopic).setNotifySummary(summary).build();
								KModelCell.KNotification updatedKNotification = KModelCell.KNotification.newBuilder(clickedNotification).setData(ntTopic.toByteString()).build();

					            // This view is not rebound here; the listener gets the updated
					            // notification.
					            clickListener.onNotificationUpdate(updatedKNotification);
					            // The message code is not read; any message triggers the
					            // animation.
					            handler.sendEmptyMessage(REQUEST_COMMENT);
				            }
			            }));
		            }
	            });
	            break;
            }
        }
	}
}
