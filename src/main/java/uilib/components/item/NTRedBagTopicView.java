/*
 * Renders one topic cell in a list: the publisher's avatar and name, a relative time with view
 * count, an optional origin label, a body with clickable spans, a red-bag sub-view, and comment,
 * share and like counters. setTopic3 is the entry point. It keeps the bound CellItem in the view's
 * tag, so binding the same object again only refreshes the time. A different object first runs
 * initWithTopic(null) and then binds the new item. Taps are routed through onClick, and span taps
 * through topicClickListener. A like result comes back on the UI thread, may replace the topic
 * field, and then signals the handler to animate the praise icon.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CommentInputActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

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

public class NTRedBagTopicView extends LinearLayout  implements View.OnClickListener {

	private static final String TAG = "NTRedBagTopicView";
	/**
	 * Receives settop-icon taps, avatar and name taps, and like results. While it is null those
	 * taps do nothing, but a like is still sent through FollowEngine.
	 */
	private NTNewTopicView.ITopicViewListener listener;

	private NtBorderImageView avatar;// 头像
	private NTTextView nameText;// 昵称
	private ImageView mustIcon;// 认证
	private ImageView commentTopIcon;// 评论帖顶
	private ImageView settopIcon;// 垂直上下置顶
	private View settopTextIcon;// 图标，表示在综合社区或主页置顶
	private NTTextView timeText;// 时间
	private NTTextView bodyText;// 正文
	private NTRedBagCommonView redBagView;
	private NTTextView praiseText;// 点赞
	private NTTextView commentText;// 评论
	private NTTextView shareText;// 分享
	private ImageView praiseIcon;// 点赞icecon
	/**
	 * The topic currently shown. initWithTopic sets it, the click handlers read it, and a finished
	 * like replaces it when the ids still match.
	 */
	private KModelCell.KTopic topic;
	private View teamLayout;// 来自组局
	private NTTextView teamNameText;// 组局的名称


	/**
	 * Passed to PageUtil.getClickableSpan2, so each span in the summary calls back here with its
	 * text, a span type and the topic.
	 */
	private PageUtil.ClickCallback topicClickListener = new PageUtil.ClickCallback() {
		@Override
		public void onClick(String spanStr, int spanType, KModelCell.KTopic topic) {
			Logger.debug(TAG, "onClick()");
			// Type 215 removes every '#' (so "#Tea#" becomes "Tea") and takes the id of the first
			// referenced subject whose tag name matches. With an id, SubjectActivity opens in
			// loading mode by id; without one, it gets a subject built only from the name.
			if (spanType == 215) {
				String Id = "";
				String name = spanStr.replaceAll("#", "");
				for (int i = 0; i < topic.getRefSubjectList().size(); i++) {
					if (topic.getRefSubjectList().get(i).getTagName().equals(name)) {
						Id = topic.getRefSubjectList().get(i).getSubjectId();
						break;
					}
				}
				if (StringUtils.isEmpty(Id)) {
					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
					intent.putExtra("KSubject", KModelTopic.KSubject.newBuilder().setName(name).build());
					// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
					// activity, and getContext() is not checked here.
					intent.setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);
				} else {
					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					intent.putExtra("KSubject_Id", Id);
					intent.setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);
				}
			} else if (spanType == 216) {
				// Type 216 removes every '@' and takes the user name of the first at-user whose
				// non-null nickname equals the text. The user home opens with that id, which may
				// be empty, plus the name.
				String userId = "";
				String name = spanStr.replaceAll("@", "");
				Logger.debug(TAG, "onClick()", name, topic.getAtUserList().toString());
				for (int i = 0; i < topic.getAtUserList().size(); i++) {
					if (topic.getAtUserList().get(i).getNickName() != null && topic.getAtUserList().get(i).getNickName().equals(name)) {
						userId = topic.getAtUserList().get(i).getUserName();
						break;
					}
				}
				if (StringUtils.isEmpty(userId)) {
					ActivityUtil.openUserHome(getContext(), userId, name);
				} else {
					ActivityUtil.openUserHome(getContext(), userId, name);
				}
			} else if (spanType == 217) {
				String Id = "";
				// Type 217 removes the first occurrence of the recipe icon text and matches the
				// rest against recipe names. A match opens the book by id with mode 0; otherwise
				// the book is built from the name with mode 2.
				String name = spanStr.replaceFirst(PriceFormatter.toIconText(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");

				for (int i = 0; i < topic.getRefRecipelList().size(); i++) {
					Logger.debug(TAG, "onClick()", topic.getRefRecipelList().size(), name, topic.getRefRecipelList().get(i).getName(),
							topic.getRefRecipelList().get(i).getRecipelId());
					if (topic.getRefRecipelList().get(i).getName().equals(name)) {
						Id = topic.getRefRecipelList().get(i).getRecipelId();
						Logger.debug(TAG, "onClick()", "recipelId", Id);
						break;
					}
				}
				if (StringUtils.isEmpty(Id)) {
					ActivityUtil2.openRecipelBook(getContext(), KModelRecipel.KRecipelBook.newBuilder().setName(name).build(),
							2);
				} else {
					ActivityUtil2.openRecipelBook(getContext(), KModelRecipel.KRecipelBook.newBuilder().setId(Id).build(),
							0);
				}
			}
		}
	};

	public NTRedBagTopicView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Only logs the result of the normal dispatch; touch handling itself is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		Logger.verbose("CheckClick", "NTNewTopicView dispatchTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.verbose("CheckClick", "NTNewTopicView onTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
		return ret;
	}
	public void setITopicViewOnClick(NTNewTopicView.ITopicViewListener listener) {
		this.listener = listener;
	}

	public NTRedBagTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The click listeners for the settop icon, avatar, name and the comment, praise and share rows
	 * are set once here. The team-name listener is only set in initWithTopic, when that label is
	 * shown. The inflated layout fills this view.
	 */
	public void initView(Context context) {
		View view = ViewInflater.inflate(R.layout.layout_red_bag_topic, null);
		commentTopIcon = (ImageView) view.findViewById(R.id.img_icon_comment_top_right);
		settopIcon = (ImageView) view.findViewById(R.id.img_icon_settop_top_right);
		settopIcon.setOnClickListener(this);
		settopTextIcon = view.findViewById(R.id.tv_icon_settop_top_right);
		avatar = (NtBorderImageView) view.findViewById(R.id.bar_top_2_title_avatar);
		avatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		avatar.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		avatar.setOnClickListener(this);
		nameText = (NTTextView) view.findViewById(R.id.bar_top_2_title_value);
		nameText.setOnClickListener(this);
		mustIcon = (ImageView) view.findViewById(R.id.bar_top_2_must);
		timeText = (NTTextView) view.findViewById(R.id.bar_top_2_title_value_bt);
		teamLayout = view.findViewById(R.id.ll_team);
		teamNameText = (NTTextView) view.findViewById(R.id.tv_team_name);
		bodyText = (NTTextView) view.findViewById(R.id.bar_body_2);
		redBagView = (NTRedBagCommonView) SkinManager.findView(view, R.id.view_redbag);

		LinearLayout commentLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_comment);
		commentText = (NTTextView) SkinManager.findView(view, R.id.tv_comment);
		LinearLayout praiseLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_praise);
		praiseIcon = (ImageView) SkinManager.findView(view, R.id.iv_praise);
		praiseText = (NTTextView) SkinManager.findView(view, R.id.tv_praise);
		LinearLayout shareLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_share);
		shareText = (NTTextView) SkinManager.findView(view, R.id.tv_share);
		shareLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		this.addView(view, params);

		// Gives the body the icon font from assets, so icon characters placed in the summary text
		// are drawn from it.
		Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
		bodyText.setTypeface(iconfont);
	}

	/**
	 * @param isShowToTop 是否需要显示顶的位置
	 * @param profileTopicListType 自己主页的帖顶情况和其他的不同
	 */
	private void initWithTopic(final ZYJData.CellItem obj, boolean isShowToTop, boolean showAllProduct, KModelCell.ETopicListType profileTopicListType,
			final int from) {

		// A null item resets the avatar to the default image and hides the whole view. setTopic3
		// uses this to clear the view before it binds a different item.
		if (null == obj) {
			Logger.debug(TAG, "initWithTopic() item null");
			avatar.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}

		this.topic = obj.topic;
		// Reports a view of the topic on every full bind; a re-bind of the same object skips this.
		CommonEngine.getInstance().recordTopicView(topic);
		// 评论帖顶(只显示最新的)
		if (isShowToTop && obj.topic.getNewStick()) {
			commentTopIcon.setVisibility(View.VISIBLE);
			commentTopIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_comment_top_right));
		} else {
			commentTopIcon.setVisibility(View.GONE);
		}

		// In the profile list the settop icon shows only when the publisher's user name equals the
		// current user's, and the text badge shows when the topic is profile-pinned. Any other
		// list type hides both.
		if (profileTopicListType == KModelCell.ETopicListType.ETLT_Topic_Profile) {
			if (obj.topic.getPublisherId().getUserName().equals(NetworkEngine.getInstance().getUserId2().getUserName())) {
				settopIcon.setVisibility(View.VISIBLE);
			} else {
				settopIcon.setVisibility(View.GONE);
			}
			if (obj.topic.getProfileTop()) {
				settopTextIcon.setVisibility(View.VISIBLE);
			} else {
				settopTextIcon.setVisibility(View.GONE);
			}
		} else {
			settopTextIcon.setVisibility(View.GONE);
			settopIcon.setVisibility(View.GONE);
		}
		// 头像
		PageUtil.showCertIconWithBorder(obj.topic.getPublisherId(), mustIcon, avatar);

		// 昵称
		nameText.setText(obj.topic.getPublisherId().getNickName());

		loadAvatar(obj.topic.getPublisherId().getAvatar().getRelativeUrl(), avatar, 4);

		// 日期
		long originTime = obj.topic.getTimeStamp();
		// A timestamp of 0 falls back to the client timestamp. The text is the span from now to
		// that time, followed by " ", the formatted view count and "浏览" when the count is above 0.
		if (0 == originTime)
			originTime = obj.topic.getClientTimeStamp();
		long fromTime = System.currentTimeMillis();
		StringBuilder timeString = new StringBuilder();
		timeString.append(PriceFormatter.formatTimeSpan(fromTime, originTime));
		if (obj.topic.getSum().getPvCount() > 0) {
			timeString.append(" ");
			timeString.append(PriceFormatter.formatCount(obj.topic.getSum().getPvCount()));
			timeString.append("浏览");
		}
		timeText.setText(timeString.toString());


		// 来自
		if (from == 259 || StringUtils.isEmpty(topic.getFromShow())) {
			teamLayout.setVisibility(View.GONE);
			teamNameText.setVisibility(View.GONE);

		} else {
			teamLayout.setVisibility(View.VISIBLE);
			teamNameText.setVisibility(View.VISIBLE);
			teamNameText.setText(topic.getFromShow());
			teamNameText.setOnClickListener(this);

		}

		// The summary is preferred and turned into clickable spans. ClickableSpanMovement lets
		// taps on those spans reach topicClickListener. Without a summary the plain title is
		// shown, and with neither the body is hidden.
		if (!StringUtils.isEmpty(topic.getSummary())) {
			String summary = topic.getSummary();
			PageUtil pageUtil = new PageUtil();
			bodyText.setText(pageUtil.getClickableSpan2(getContext(), summary, topic, topicClickListener));
			bodyText.setMovementMethod(new ClickableSpanMovement());
			bodyText.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isEmpty(topic.getTitle())) {
			bodyText.setText(topic.getTitle());
			bodyText.setVisibility(View.VISIBLE);
		} else {
			bodyText.setVisibility(View.GONE);
		}

		redBagView.showTopic(getContext(), obj.topic);

		// A zero comment or forward count shows the label "评论" or "转发" instead of a number.
		if (obj.topic.getSum().getCommentCount() > 0) {
			commentText.setText(PriceFormatter.formatCount(obj.topic.getSum().getCommentCount()));
		} else {
			commentText.setText("评论");
		}

		if (obj.topic.getSum().getForwardCount() > 0) {
			shareText.setText(PriceFormatter.formatCount(obj.topic.getSum().getForwardCount()));
		} else {
			shareText.setText("转发");
		}

		FollowEngine.setDianZanState(praiseText, praiseIcon, obj.topic.getLikeIt(), obj.topic.getSum().getLikeCount());
	}

	/**
	 * Every message plays the scale animation on the praise icon. The like flow sends one only
	 * when the liked topic is still the one shown. The no-argument constructor binds the handler
	 * to the looper of the thread that creates the view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewAnimations.playScaleAnimation(praiseIcon);
		}
	};

	/**
	 * showAllProduct is accepted and passed along but never read. Whenever a tag is already set,
	 * obj must be non-null, because its topic id is logged before any check.
	 */
	public void setTopic3(ZYJData.CellItem obj, boolean isShowToTop, boolean showAllProduct, KModelCell.ETopicListType profileTopicListType,
			int from) {
		Logger.debug(TAG, "setTopic()");

		// 首先判断obj是不是一致clear掉
		Object lastObject = getTag();
		if (null != lastObject) {
			Logger.debug(TAG, "setTopic()", "oldTopicId", ((ZYJData.CellItem) lastObject).topic.getId()
					, "newTopicId", obj.topic.getId());
			// The comparison is by reference, not by topic id. An equal but newly built CellItem
			// is therefore treated as different and fully rebound.
			final boolean needClear = lastObject != obj;
			Logger.info(TAG, "obj is not null", needClear, "oldTopicId", ((ZYJData.CellItem) lastObject).topic.getId(),
					"newTopicId", obj.topic.getId());
			if (null != lastObject && needClear) {
				initWithTopic(null, isShowToTop, showAllProduct, profileTopicListType, from);
			} else {
				Logger.verbose(TAG, "setTopic() don't need clear");
				// For the same object, only the time text is rewritten, and the method returns
				// before setTag and the full bind.
				updateTime(obj);
				return;
			}
		}

		// 如果obj需要重新加载
		setTag(obj);
		initWithTopic(obj, isShowToTop, showAllProduct, profileTopicListType, from);
	}

	/**
	 * Uses the same timestamp fallback as initWithTopic, but writes only the time span, without
	 * the view-count suffix.
	 */
	private void updateTime(ZYJData.CellItem obj) {
		long originTime = obj.topic.getTimeStamp();
		if (0 == originTime)
			originTime = obj.topic.getClientTimeStamp();
		long fromTime = System.currentTimeMillis();
		timeText.setText(PriceFormatter.formatTimeSpan(fromTime, originTime));
	}

	/**
	 * 加载图片到imageview中
	 *
	 * @param url
	 * @param avatar
	 */
	private void loadAvatar(String url, NtBorderImageView avatar, int type) {
		// Loads the relative avatar URL at size type 4, with the default avatar drawable as the
		// fallback image.
		GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), avatar, url, type, R.drawable.info_avatar_default);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.img_icon_settop_top_right:
				if (listener != null) {
					// Both this case and the avatar and name cases pass the CellItem stored in the
					// tag, not the possibly updated topic field.
					listener.onClick((ZYJData.CellItem) getTag());
				}
				break;
			case R.id.ll_comment:// 评论
				ActivityUtil2.openTopicComment(getContext(), topic);
				break;
			case R.id.ll_share:// 转发
				// Forwarding opens the comment input screen with the current topic and page type
				// 1.
				intent = new Intent(getContext(), CommentInputActivity.class);
				intent.putExtra("KTopic", topic);// 将该条帖子发给评论界面
				intent.putExtra("type.page", 1);
				intent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityUtil.startActivity(getContext(), intent);
				break;
			case R.id.ll_praise:
				// 点赞
				final KModelCell.KTopic likedTopic = topic;
				// Sends the topic's current like state. The callback hops to the UI thread and
				// rebuilds the topic with the returned like flag and sums. The listener always
				// gets the rebuilt item, but the field and animation change only while this view
				// still shows the same id, compared as strings.
				FollowEngine.getInstance().topicDianZan(likedTopic.getId(), likedTopic.getLikeIt(), new TopicBodyView.LikeCompleteListener() {
					@Override
					public void handleLikeComplete(final boolean like, final KModelCell.KSum newSum) {
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								KModelCell.KTopic updated = KModelCell.KTopic.newBuilder(likedTopic).setLikeIt(like).setSum(newSum).build();
								if (listener != null) {
									listener.onLike(new ZYJData.CellItem(updated));
								}
								if (topic != null && String.valueOf(topic.getId()).equals(String.valueOf(likedTopic.getId()))) {
									topic = updated;
									handler.sendEmptyMessage(1001);
								}
							}
						}));
					}
				});
				break;
			case R.id.tv_team_name:
				ActivityUtil2.openTeam(getContext(), "", topic.getFromShow());
				break;
			case R.id.bar_top_2_title_avatar:
				if (listener != null) {
					listener.onAvatar((ZYJData.CellItem) getTag());
				}
				break;
			case R.id.bar_top_2_title_value:
				if (listener != null) {
					listener.onAvatar((ZYJData.CellItem) getTag());
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Declares tap, like and avatar callbacks for a topic cell, and the tap callback also carries
	 * a resource. This view itself reports through NTNewTopicView.ITopicViewListener.
	 */
	public interface TopicActionListener {
		void onClick(ZYJData.CellItem item, KModelCell.KResource object);

		/**
		 * 点赞
		 *
		 * @param item 帖子模型
		 */
		void onLike(ZYJData.CellItem item);

		void onAvatar(ZYJData.CellItem item);
	}


}
