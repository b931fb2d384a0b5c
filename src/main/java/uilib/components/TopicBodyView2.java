/*
 * Renders one topic as a vertical block: a publisher header, then either the topic's own title,
 * body, cover and resource items or, for a forwarded topic, a card of the referenced topic, and
 * finally a like and reward footer. The constructors call initView, which inflates the layout,
 * finds the child views and attaches the shared click listeners. setKTopic stores the topic and
 * its body and calls bindTopic, which fills the views and posts short-delayed UI tasks for the
 * like and reward state and for the resource list. Clicks open other screens through ActivityUtil.
 * A like goes through TopicManager, and the result replaces the topic field with a rebuilt copy.
 * Rewarder avatars come from a network request whose result is parsed and drawn on the UI thread.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RewardActivity;
import com.belnora.zyj.ui.activity.RewardRecordActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;
import com.belnora.zyj.ui.view.tags.TagListView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.ETopicType;
import cyviro.model.KModelCell.KAtUser;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KSum;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelCell.KTopicBody;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelTopic.CSGetRewardUsers;
import cyviro.model.KModelTopic.KListRewarder;
import cyviro.model.KModelTopic.KRewarder;
import cyviro.model.KModelTopic.KSubject;
import cyviro.model.KModelTopic.SCGetRewardUsers;

import unnamed.ClickableSpanMovement;
import unnamed.ConfigStrings;
import unnamed.ImageUtils2;
import unnamed.EventCenter;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.PrefsManager;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TopicManager;
import unnamed.TopicTextFormatter;
import unnamed.ViewInflater;

/**
 * Holds the topic being shown in the topic and topicBody fields, and the public methods other than
 * setKTopic and setHeadVisible read those fields, so setKTopic has to be called first.
 */
public class TopicBodyView2 extends LinearLayout {
	
	private final static String TAG = "TopicBodyView2";
	
	/**
	 * Kept from the constructor and used as the context for the rewarder avatar views created in
	 * showRewarders.
	 */
	private Context context;
	/**
	 * Null until setKTopic runs. It is replaced with rebuilt copies after a like and when a
	 * forwarded topic's at-user list is extended, and listeners read the field when they fire, so
	 * they see the latest copy.
	 */
	private KTopic topic;
	/**
	 * Source of the resource list used by refreshResourceList, setBodyWordSize and the image
	 * viewer. It is set together with topic.
	 */
	private KTopicBody topicBody;
	
	private LinearLayout headLayout;
	private NtBorderImageView avatarImage;
	private ImageView verifiedImage;
	private NTTextView nameText;
	private NTTextView timeText;
	private LinearLayout teamLayout;
	private NTTextView teamNameText;
	private TextView relationText;  //关系
	
	private NTTextView titleText;
	private NTTextView bodyText;
	private SuCaiShareListView resourceListView;
	private TagListView tagListView;
	
	private Button likeButton;
	private TextView likeCountText;
	private NTTextView rewardText;
	private NTTextView rewardCountText;
	private LinearLayout rewarderLayout;
	
	//分享话题
	private LinearLayout topicDetailLayout;
	
	private LinearLayout shareDetailLayout;
	private NTTextView shareCommentText;
	private LinearLayout shareBgLayout;
	private NTTextView shareTitleText;
	private NTTextView shareBodyText;
	private NTTextView sharePosterText;
	private NtBorderImageView shareCoverImage;
	
	//话题封面
	private NtBorderImageView coverImage;
	private View actionBodyView;
	private NTRedBagCommonView redBagView;
	/**
	 * Image resource items carry their KResource as the view tag. The click sends the clicked item
	 * and a copy of all of topicBody's resources to the full-screen viewer with "fs.vt" set to 2.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(null != v.getTag()){
				KResource tag = (KResource)v.getTag();
				ArrayList<KResource> list = new ArrayList<KResource>();
				list.addAll(topicBody.getResourceListList());
				Intent intent = new Intent(getContext(), FullScreenActivity.class);
				intent.putExtra("fs.vt", 2);
				intent.putExtra("KResourceList", list);
				intent.putExtra("KResource", tag);
				ActivityUtil.startActivity2(getContext(), intent);
			}
		}
	};
	
	/**
	 * Shared by the avatar, the name, the like button, the reward text, the reward count and the
	 * rewarder strip, all wired in initView. It dispatches on the clicked view's id.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//点击头像或昵称跳转到用户页面
			case R.id.layout_cell_title_peaple_name:
				KUserId userId = topic.getPublisherId();
				ActivityUtil.openUserInfo(getContext(), userId);
				break;
			case R.id.layout_cell_title_avatar:
				KUserId userIds = topic.getPublisherId();
				ActivityUtil.openUserInfo(getContext(), userIds);
				break;
			case R.id.bt_dianzan:
				// The current like flag is passed to TopicManager. The listener's callback posts
				// its work to the UI thread because it updates views.
				final boolean like = topic.getLikeIt();
				TopicManager.getInstance().likeTopic(topic.getId(), like, new LikeCompleteListener() {
					@Override
					public void handleLikeComplete(final boolean like, final KSum sum) {
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								updateLikeState(like, sum);
								// KTopic is an immutable protobuf message, so the new like flag
								// and sum go into a rebuilt copy. That copy is stored and then
								// sent through EventCenter under code 10053 so other holders of
								// the topic can update.
								topic = KTopic.newBuilder(topic).setLikeIt(like).setSum(sum).build();
								EventCenter.getInstance().notify(null, 10053, new Object[]{topic});
							}
						}));
					}
				});
				break;
			case R.id.tv_reward:
				Intent intent = new Intent(getContext(), RewardActivity.class);
				intent.putExtra("KTopic.id", topic.getId());
				ActivityUtil.startActivity2(getContext(), intent);
				break;
			// Both the count text and the avatar strip open the reward record screen for this
			// topic id.
			case R.id.tv_reward_num:
			case R.id.ll_rewarder_list:
				Intent intent1 = new Intent(getContext(), RewardRecordActivity.class);
				intent1.putExtra("KTopic.id", topic.getId());
				ActivityUtil.startActivity2(getContext(), intent1);
				break;
			default:
				break;
			}
		}
	};
	
	private boolean actionTopic = false;
	
	/**
	 * Gets the text of the clicked span and strips its marker. It then searches the clicked
	 * topic's matching reference list for an exact name, and the first match supplies the id. The
	 * topic parameter hides the field, so forwarded-topic spans resolve against whichever topic
	 * was formatted.
	 */
	private TopicTextFormatter.SpanClickListener linkClickListener = new TopicTextFormatter.SpanClickListener() {
		@Override
		public void onSpanClick(String topicid, int type, KTopic topic) {
			String id = "";
			// 215: #话题标签, 216: @用户, 217: 处方
			if (type == 215) {
				// replaceAll removes every '#', so a span such as "#abc#" becomes "abc" before it
				// is compared with the subject tag names.
				String msg = topicid.replaceAll("#", "");
				for(int i=0;i<topic.getRefSubjectList().size();i++){
					if(topic.getRefSubjectList().get(i).getTagName().equals(msg)){
						id = topic.getRefSubjectList().get(i).getSubjectId();
						break;
					}
				}
				// With no matching subject, the screen opens with show.id 1 and a KSubject that
				// holds only the name. A match opens it with show.id 0 and the subject id.
				// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
				// activity.
				if(StringUtils.isEmpty(id)){
					Intent tagintent = new Intent(getContext(), SubjectActivity.class);
					tagintent.putExtra("show.id", 1);
					tagintent.putExtra("KSubject", KSubject.newBuilder().setName(msg).build());
					tagintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity2(getContext(), tagintent);
				} else{
					Intent tagintent = new Intent(getContext(), SubjectActivity.class);
					tagintent.putExtra("show.id", 0);
					tagintent.putExtra("KSubject_Id", id);
					tagintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity2(getContext(), tagintent);
				}
			} else if (type == 216) {
				// Strips every '@' and looks up the user name by nickname. If no at-user matches,
				// id stays empty and openUserInfo still receives the nickname.
				String nickName = topicid.replaceAll("@", "");
				for(int i=0;i<topic.getAtUserList().size();i++){
					if(topic.getAtUserList().get(i).getNickName()!=null&&
							topic.getAtUserList().get(i).getNickName().equals(nickName)){
						id = topic.getAtUserList().get(i).getUserName();
						break;
					}
				}
				Logger.d(TAG, "onClick()",nickName,id);
				if (StringUtils.isEmpty(id)) {
					ActivityUtil.openUserInfo(getContext(), id, nickName);
				} else {
					ActivityUtil.openUserInfo(getContext(), id, nickName);
				}
			} else if (type == 217) {
				// Removes the first occurrence of the recipe icon text built by
				// PriceFormatter.getIconText, leaving the recipe name. A named match opens the
				// recipe by id in mode 0, otherwise by name only in mode 2.
				String msg = topicid.replaceFirst(PriceFormatter.getIconText(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
				for(int i=0;i<topic.getRefRecipelList().size();i++){
					if(topic.getRefRecipelList().get(i).getName().equals(msg)){
						id = topic.getRefRecipelList().get(i).getRecipelId();
						break;
					}
				}
				if(StringUtils.isEmpty(id)){
					ActivityUtil.openRecipel(getContext(), KRecipelBook.newBuilder().setName(msg).build(), 2);
				} else{
					ActivityUtil.openRecipel(getContext(), KRecipelBook.newBuilder().setId(id).build(), 0);
				}
			}
		}
	};
	
	/**
	 * Fallback for resource types with no dedicated handler. It logs the tagged resource but opens
	 * the URL read from ConfigStrings under "upver", not the resource's own URL.
	 */
	private OnClickListener otherClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != v.getTag()) {
				KResource res = (KResource) v.getTag();
				Logger.d(TAG, "onClick()", res, res.getExtraUrl());
				ActivityUtil.openUrl(getContext(), "", ConfigStrings.get("upver"));
			}
		}
	};
	
	/**
	 * Opens the tagged resource's extra URL under a fixed page title. The video, case and
	 * prescription listeners below do the same with their own titles. Nothing happens when the
	 * view has no tag.
	 */
	private OnClickListener audioLinkListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != v.getTag()) {
				KResource res = (KResource) v.getTag();
				Logger.d(TAG, "onClick()", res, res.getExtraUrl());
				ActivityUtil.openUrl(getContext(), "音频链接", res.getExtraUrl());
			}
		}
	};

	private OnClickListener videoLinkListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "onClick() mTopicBodyItemVideoLinkClick");
			if (null != v.getTag()) {
				KResource res = (KResource) v.getTag();
				Logger.d(TAG, "onClick()", res, res.getExtraUrl());
				ActivityUtil.openUrl(getContext(), "视频链接", res.getExtraUrl());
			}
		}
	};
	
	private OnClickListener caseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != v.getTag()) {
				KResource res = (KResource) v.getTag();
				Logger.d(TAG, "onClick()", res, res.getExtraUrl());
				ActivityUtil.openUrl(getContext(), "医案", res.getExtraUrl());
			}
		}
	};
	
	private OnClickListener prescriptionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != v.getTag()) {
				KResource res = (KResource) v.getTag();
				Logger.d(TAG, "onClick()", res, res.getExtraUrl());
				ActivityUtil.openUrl(getContext(), "处方", res.getExtraUrl());
			}
		}
	};
	
	/**
	 * Both constructors store the context and build the child view tree through initView, so every
	 * field view exists before setKTopic is called.
	 */
	public TopicBodyView2(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	public TopicBodyView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	/**
	 * Hides the relation label for relation values 2 and 3. For any other value it shows a fixed
	 * followed text, whereas bindTopic builds the label through TopicTextFormatter.showRelation.
	 */
	public void updateRelationState(){
		if(topic.getRelationTypeValue() == 3 || 
				topic.getRelationTypeValue() == 2){
			relationText.setVisibility(View.GONE);
		} else {
			relationText.setVisibility(View.VISIBLE);
			relationText.setText("√ 已关注");
		}
	}
	
	/**
	 * Liked: filled icon, white count, and the count is shown only when sum is present and above
	 * zero. Not liked: hollow icon, gray count, and "赞" instead of the number when the count is 0.
	 * The button tag holds the label of the next action.
	 */
	private void updateLikeState(boolean like,KSum sum){
		likeButton.setVisibility(View.VISIBLE);
		if(like){
			likeButton.setTag("取消点赞");
			likeCountText.setTextColor(SkinManager.getInstance().getColor(R.color.white));
			likeButton.setBackgroundResource(R.drawable.icon_topic_dz);
			if(null != sum){
				if (sum.getLikeCount() > 0) {
					likeCountText.setVisibility(View.VISIBLE);
					likeCountText.setText("" + sum.getLikeCount());
				} else {
					likeCountText.setVisibility(View.INVISIBLE);
				}
			}
		}else{ 
			likeButton.setTag("点赞");
			likeCountText.setVisibility(View.VISIBLE);
			likeCountText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
			if (sum.getLikeCount() > 0) {
				likeCountText.setText("" + sum.getLikeCount());
			} else {
				likeCountText.setText("赞");
			}
			likeButton.setBackgroundResource(R.drawable.icon_topic_dz_white);
		}
	}
	
	/**
	 * With rewards allowed, the reward button and avatar strip are shown and the first page of
	 * rewarders is requested. The count text is made visible only for a count above zero; for
	 * example, a count of 3 shows "3人已赞赏". With rewards not allowed, all three views are hidden.
	 */
	public void setRerward(boolean showreward,KSum sum){
		if(showreward){
			rewardText.setVisibility(View.VISIBLE);
			rewarderLayout.setVisibility(View.VISIBLE);
			if(null != sum && sum.getRewardCount() > 0){
				rewardCountText.setVisibility(View.VISIBLE);
				rewardCountText.setText(sum.getRewardCount()+"人已赞赏");
			}
			getRewarderList();
		}
		else{
			rewardText.setVisibility(View.GONE);
			rewardCountText.setVisibility(View.GONE);
			rewarderLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The team name is the topic's fromShow string, and an empty value hides the team row. The
	 * click listener reads topic.getFromShow() at click time rather than keeping the value read
	 * here.
	 */
	public void setTeamInfo(){
		String teamName = topic.getFromShow();
		if(StringUtils.isEmpty(teamName)){
			teamLayout.setVisibility(View.GONE);
		} else{
			teamLayout.setVisibility(View.VISIBLE);
			teamNameText.setText(teamName);
			teamLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.openTeam(getContext(), "", topic.getFromShow());
				}
			});
		}
	}
	
	/**
	 * Entry point for showing a topic. The listener is passed on to the resource items and is used
	 * when a resource is an action.
	 */
	public void setKTopic(KTopic topic,KTopicBody topicBody,SuCaiShareItemView.TopicSignUpListener mSignUpListener){
		this.topic = topic;
		this.topicBody = topicBody;
		bindTopic(mSignUpListener);
	}
	
	private void bindTopic(final SuCaiShareItemView.TopicSignUpListener signupListener){
		Logger.d(TAG, "useKCell()",topic.getTopicType());
		if (topic == null) return;
		
		// Reads the "word_size" preference from the "settings" store, defaulting to 17. It is
		// applied through TextView.setTextSize, which takes scaled-pixel units.
		final int wordSize = PrefsManager.getInstance().getStore("settings").getInt("word_size", 17);
		
		KUserId peaple = topic.getPublisherId();
		String avatarUrl = peaple.getAvatar().getRelativeUrl();
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarImage, avatarUrl, 4, R.drawable.info_avatar_default);
		TopicTextFormatter.loadPublisher(getContext(), peaple, verifiedImage, avatarImage);
		
		String nickName = topic.getPublisherId().getNickName();
		nameText.setText(nickName);
		long timeStamp =  topic.getTimeStamp();
		// A server timestamp of 0 falls back to the client timestamp. The time is then formatted
		// relative to the current clock.
		if(0L == timeStamp ){
			timeStamp = topic.getClientTimeStamp();
		}
		timeText.setText(PriceFormatter.formatTime(System.currentTimeMillis(), timeStamp));
		
		//设置关系状态
		if(topic.getRelationTypeValue() == 3 || 
				topic.getRelationTypeValue() == 2){
			relationText.setVisibility(View.GONE);
		} else {
			relationText.setVisibility(View.VISIBLE);
			TopicTextFormatter.showRelation(NetworkEngine.getInstance().getUser().getUserName(), topic.getPublisherId(), relationText);
		}
		
		//点赞，赞赏
		ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				updateLikeState(topic.getLikeIt(), topic.getSum());
				setRerward(topic.getAllowReward(), topic.getSum());
			}
		}), 100);
		
		//分享内容类型
		if(KModelCell.ETopicType.ETT_Topic_Forward == topic.getTopicType()){
			topicDetailLayout.setVisibility(View.GONE);
			shareDetailLayout.setVisibility(View.VISIBLE);
			Logger.d(TAG, "useKCell","summary",topic.getSummary(),"nickname",
					topic.getRefTopic().getPublisherId().getNickName() ,"title",
					topic.getRefTopic().getTitle() , "summary",
					topic.getRefTopic().getSummary(),"relativeUrl",
					topic.getRefTopic().getCover().getRelativeUrl());
			//评论内容
			if (StringUtils.isBlank(topic.getSummary())) {
				shareCommentText.setVisibility(View.GONE);
			} else {
				shareCommentText.setVisibility(View.VISIBLE);
				shareCommentText
						.setText(new TopicTextFormatter().format(getContext(), topic.getSummary(), topic, linkClickListener));
				shareCommentText.setMovementMethod(new ClickableSpanMovement());
			}
			
			//分享至，发表人
			if(topic.getRefTopic().getDeleted()){
				sharePosterText.setText("帖子已被删除");
			} else{
				
			KAtUser user = KModelCell.KAtUser.newBuilder()
					.setNickName(topic.getRefTopic().getPublisherId().getNickName())
					.setUserName(topic.getRefTopic().getPublisherId().getUserName()).build();
			List<KAtUser> atList = new ArrayList<KModelCell.KAtUser>();
			if (null != topic.getAtUserList())
				atList.addAll(topic.getAtUserList());
			atList.add(user);
			topic = KTopic.newBuilder(topic).clearAtUser().addAllAtUser(atList).build();
			sharePosterText.setText(new TopicTextFormatter().format(getContext(), 
					"@"+ topic.getRefTopic().getPublisherId().getNickName() + ":", topic, linkClickListener));
			sharePosterText.setMovementMethod(new ClickableSpanMovement());
			}
			
			//原帖标题、摘要
			if (StringUtils.isBlank(topic.getRefTopic().getTitle())) {
				shareTitleText.setVisibility(View.GONE);
			} else {
				shareTitleText.setVisibility(View.VISIBLE);
				shareTitleText.setText(topic.getRefTopic().getTitle());
			}
			if (StringUtils.isBlank(topic.getRefTopic().getSummary())) {
				shareBodyText.setVisibility(View.GONE);
			} else {
				shareBodyText.setVisibility(View.VISIBLE);
				shareBodyText.setText(new TopicTextFormatter().format(getContext(), topic.getRefTopic().getSummary(), topic.getRefTopic(), linkClickListener));
				shareBodyText.setMovementMethod(new ClickableSpanMovement());
			}
			
			//封面图
			if(topic.getRefTopic().getTopicType()==ETopicType.ETT_Red_Package){
				shareCoverImage.setVisibility(View.GONE);
				redBagView.setVisibility(View.VISIBLE);
				redBagView.setData(getContext(), topic.getRefTopic());
			} else{
			shareCoverImage.setVisibility(View.VISIBLE);
			loadCover(topic.getRefTopic().getCover().getRelativeUrl(), shareCoverImage);
			redBagView.setVisibility(View.GONE);
			}
			
			// Tapping the card opens the referenced topic by its id with show.id 0, reading the
			// topic field at click time.
			shareBgLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.d(TAG, "useKCell() onClick()");
					Intent intent = new Intent(getContext(), ShowTopicActivity.class);
					intent.putExtra("show.id", 0);
					intent.putExtra("KTopic.id", topic.getRefTopic().getId());
					ActivityUtil.startActivity2(getContext(), intent);
				}
			});
			// 根据KTopic，动态生成界面
		} else if(KModelCell.ETopicType.ETT_TopicBody == topic.getTopicType()){
			topicDetailLayout.setVisibility(View.VISIBLE);
			shareDetailLayout.setVisibility(View.GONE);
			// 设置标题
			String title = topic.getTitle();
			if (!StringUtils.isEmpty(title)) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
			} else {
				titleText.setVisibility(View.GONE);
			}
			// 设置正文
			if (!StringUtils.isEmpty(topic.getBody())) {
				bodyText.setVisibility(View.VISIBLE);
				bodyText.setText(new TopicTextFormatter().format(getContext(), topic.getBody(), topic, linkClickListener));
				bodyText.setTextSize(wordSize);
				bodyText.setMovementMethod(new ClickableSpanMovement());
			} else {
				bodyText.setVisibility(View.GONE);
			}
			
			// 加载封面图
			loadCover(topic.getCover().getRelativeUrl(), coverImage);
			// 添加资源列表
			ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					refreshResourceList(topic, signupListener,wordSize);
				}
			}), 50);
			
		}else if(KModelCell.ETopicType.ETT_Red_Package==topic.getTopicType()){
			topicDetailLayout.setVisibility(View.VISIBLE);
			shareDetailLayout.setVisibility(View.GONE);
			// 设置标题
			String title = topic.getTitle();
			if (!StringUtils.isEmpty(title)) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
			} else {
				titleText.setVisibility(View.GONE);
			}
			// 设置正文
			if (!StringUtils.isEmpty(topic.getBody())) {
				bodyText.setVisibility(View.VISIBLE);
				bodyText.setText(new TopicTextFormatter().format(getContext(), topic.getBody(), topic, linkClickListener));
				bodyText.setTextSize(wordSize);
				bodyText.setMovementMethod(new ClickableSpanMovement());
			} else {
				bodyText.setVisibility(View.GONE);
			}
			
			// 加载封面图
			loadCover(topic.getCover().getRelativeUrl(), coverImage);
			// 添加资源列表
			resourceListView.removeAllViews();
			SuCaiShareItemView itemView = new SuCaiShareItemView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = ImageUtils2.dpToPx((getContext()), 5);
			itemView.setLayoutParams(params);
			itemView.setTopic(topic);
			itemView.showRedPackage(); //红包时有用
			resourceListView.addItem(itemView, true, true);
		}
	}
	
	/**
	 * Rebuilds the item list only when topicBody has resources; with none, existing items are left
	 * in place. Null entries are skipped. Each item gets a handler chosen by type, a 5 dp top
	 * margin, the topic's subject, at-user and recipe references, and its resource.
	 */
	private void refreshResourceList(KTopic topic,SuCaiShareItemView.TopicSignUpListener mSignUpListener,int wordSize){
		Logger.d(TAG, "refreshResList()");
		int count = topicBody.getResourceListList().size();
        if (count > 0) {
        	resourceListView.removeAllViews();
        	Logger.d(TAG, "refreshResList()",topicBody.getRich());
        	for (int i = 0; i < count; ++i) {
        		KResource res = topicBody.getResourceListList().get(i);
        		if (null != res) {
        			Logger.d(TAG, "refreshResList()",res.getType());
        			SuCaiShareItemView itemView = new SuCaiShareItemView(getContext());
        			if(res.getType() == EAttachType.EAT_Text){
        				itemView.setWordSize(wordSize);
        			} else if(res.getType() == EAttachType.EAT_Image){
        				// The image handler reads the resource back from the view tag that
        				// setOnClickImage receives.
        				itemView.setOnClickImage(imageClickListener, res);
        			}else if(res.getType()==EAttachType.EAT_Case){
						itemView.setOnClickCase(caseClickListener, res);
					}else if(res.getType() == EAttachType.EAT_Recipel){
                        itemView.setOnClickPrescription(prescriptionClickListener, res);
                    }else if(res.getType() == EAttachType.EAT_RecipelBook){
                        itemView.setOnClickPrescription(prescriptionClickListener, res);
                    }else if(res.getType() == EAttachType.EAT_RecipelRecord){
                        itemView.setOnClickPrescription(prescriptionClickListener, res);
                    } else if (res.getType() == EAttachType.EAT_OuterVideo) {
                        itemView.setOnClickVideoLink(videoLinkListener, res);
                    } else if (res.getType() == EAttachType.EAT_OuterAudio) {
                        itemView.setOnClickAudioLink(audioLinkListener, res);
                    } else if (res.getType() == EAttachType.EAT_Action) {
                    	// For an action resource, the listener is told onFlagChanged(true) before
                    	// it is attached to the item. Here mSignUpListener is dereferenced, so a
                    	// caller whose topic has an action resource must pass one. The item is
                    	// marked as last when it is the final resource.
                    	mSignUpListener.onFlagChanged(true);
                    	itemView.setOnSignUpTopic(mSignUpListener);
                    	if(i == topicBody.getResourceListList().size() - 1){
                    		itemView.setTopicActionLast(true);
                    	}
                    	setActionTopic(true);
                    } else if (res.getType() == EAttachType.EAT_Lesson) {
                    	// Lesson items reuse the audio link listener and, like actions, mark the
                    	// view as an action topic.
                    	itemView.setOnClickAudioLink(audioLinkListener, res);
                    	setActionTopic(true);
                    } else {
                        itemView.setOnClickOther(otherClickListener, res);
                    }
        			
        			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        					LayoutParams.WRAP_CONTENT);
        			params.topMargin = ImageUtils2.dpToPx(getContext(), 5);
        			itemView.setLayoutParams(params);
        			itemView.setTopic(topic);
        			itemView.setRef(topic.getRefSubjectList(), topic.getAtUserList(), topic.getRefRecipelList());
        			itemView.setResource(res, 2, 2, false, false);
        			resourceListView.addItem(itemView, true, true);
        		}
        	}
		}
	}
	
	private void showActionView(){
		actionBodyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only ever sets the flag to true, and nothing in this class clears it. Once any action or
	 * lesson item has been built, getActionTopic returns true for this view instance.
	 */
	private void setActionTopic(boolean b){
		actionTopic = true;
	}
	
	public boolean getActionTopic(){
		return actionTopic;
	}
	
	/**
	 * Resizes the body text and every text resource item. Each item is found as the list's child
	 * at the same index as its resource, and the cast expects each such child to be a
	 * SuCaiShareItemView. topicBody must already be set.
	 */
	public void setBodyWordSize(int wordSize) {
		if (wordSize != bodyText.getTextSize()) {
			bodyText.setTextSize(wordSize);
			int count = topicBody.getResourceListList().size();
			if (count > 0) {
				for (int i = 0; i < count; ++i) {
					KModelCell.KResource res = topicBody.getResourceListList().get(i);
					if (null != res && (res.getType() == EAttachType.EAT_Text)) {
						SuCaiShareItemView itemView = (SuCaiShareItemView) resourceListView.getChildAt(i);
						itemView.setWordSize(wordSize);
					}
				}
			}
		}
	}
	
	/**
	 * Inflates layout_topic_body2 without a parent, keeps references to its views and attaches the
	 * click listeners. It then adds the root centered and filling this layout.
	 */
	private void initView(Context context){
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		// Views used by the share card and the red-package view are found here too, because
		// bindTopic switches between the detail layouts rather than inflating new ones.
		LinearLayout rootView = (LinearLayout)ViewInflater.inflate(R.layout.layout_topic_body2, null);
		headLayout = (LinearLayout)rootView.findViewById(R.id.ll_head);
		
		//话题封面
		coverImage = (NtBorderImageView)rootView.findViewById(R.id.bar_fengmian);
		avatarImage = (NtBorderImageView)rootView.findViewById(R.id.layout_cell_title_avatar);
		avatarImage.setCoverTyoe(2);
		avatarImage.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		avatarImage.setOnClickListener(actionClickListener);
		verifiedImage = (ImageView)rootView.findViewById(R.id.layout_cell_title_peaple_must);
		nameText = (NTTextView)rootView.findViewById(R.id.layout_cell_title_peaple_name);
		nameText.setOnClickListener(actionClickListener);
		timeText = (NTTextView)rootView.findViewById(R.id.bar_top_2_title_value_bt);
		teamLayout = (LinearLayout)rootView.findViewById(R.id.ll_team);
		teamNameText = (NTTextView)rootView.findViewById(R.id.tv_team_name);
		relationText = (TextView)rootView.findViewById(R.id.bar_topic_type_detail);
		
		titleText = (NTTextView)rootView.findViewById(R.id.sucai_share_title);
		bodyText = (NTTextView)rootView.findViewById(R.id.sucai_share_body);
		resourceListView = (SuCaiShareListView)SkinManager.findView(rootView, R.id.topic_body_list_view);
		tagListView = (TagListView)rootView.findViewById(R.id.tagview);
		
		likeButton = (Button)SkinManager.findView(rootView, R.id.bt_dianzan);
		likeButton.setOnClickListener(actionClickListener);
		likeCountText = (TextView)SkinManager.findView(rootView, R.id.tv_dianzannum);
		rewardText = (NTTextView)rootView.findViewById(R.id.tv_reward);
		rewardCountText = (NTTextView)rootView.findViewById(R.id.tv_reward_num);
		rewarderLayout = (LinearLayout)rootView.findViewById(R.id.ll_rewarder_list);
		
		//分享
		topicDetailLayout = (LinearLayout)rootView.findViewById(R.id.ll_topic_detail);
		shareDetailLayout = (LinearLayout)rootView.findViewById(R.id.ll_share_topic_detail);
		shareBgLayout = (LinearLayout)rootView.findViewById(R.id.ll_share_topic_bg);
		shareCommentText = (NTTextView)rootView.findViewById(R.id.tv_share_topic_comment);
		shareTitleText = (NTTextView)rootView.findViewById(R.id.bar_title);
		shareBodyText = (NTTextView)rootView.findViewById(R.id.bar_body_2);
		sharePosterText = (NTTextView)rootView.findViewById(R.id.tv_share_topic_poster);
		shareCoverImage = (NtBorderImageView)rootView.findViewById(R.id.iv_share_topic_fengmian);
		
		//报名
		actionBodyView = rootView.findViewById(R.id.view_topic_action_body);
		redBagView = (NTRedBagCommonView) SkinManager.findView(rootView, R.id.view_redbag);
		
		rewardText.setOnClickListener(actionClickListener);
		rewardCountText.setOnClickListener(actionClickListener);
		rewarderLayout.setOnClickListener(actionClickListener);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(rootView, params);
		
		// The icomoon font is loaded from assets each time a view is built. It is applied to the
		// three texts formatted by TopicTextFormatter so that icon characters inside them display
		// in that font.
		Typeface icoMoonFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
		bodyText.setTypeface(icoMoonFont);
		shareCommentText.setTypeface(icoMoonFont);
		shareBodyText.setTypeface(icoMoonFont);
	}
	
	/**
	 * Shows or removes the publisher header row. GONE also releases its space.
	 */
	public void setHeadVisible(boolean visible){
		if(visible)
			headLayout.setVisibility(View.VISIBLE);
		else
			headLayout.setVisibility(View.GONE);
	}
	
	public interface DataCallback {
        public void onResult(Object obj);
	}

	/**
	 * Passed to TopicManager.likeTopic. Although the first parameter is named success, the handler
	 * in actionClickListener treats it as the new like state and stores it in the topic.
	 */
	public interface LikeCompleteListener {
		public void handleLikeComplete(boolean success, KSum sum);
	}
	
	/**
	 * Requests page 0 with up to 8 rewarders for the current topic id. A non-zero return code, a
	 * missing page or bytes that fail to parse are logged, and the existing avatars are left
	 * unchanged.
	 */
	private void getRewarderList(){
		KPageRequest req = KPageRequest.newBuilder().setPageIndex(0).setPageSize(8).build();
		CSGetRewardUsers  getRewardUsers = CSGetRewardUsers.newBuilder().setTopicId(topic.getId()).setPageRequest(req).build();
		NetworkEngine.getInstance().request(ECmd.Cmd_CSGetRewardUsers, getRewardUsers, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String retMsg, 
					GeneratedMessage data) {
				Logger.d(TAG, "getRewarUsers()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, 
						"dataRetCode", dataRetCode, "dataRetString", retMsg);
				if (retCode == 0 && dataRetCode == 0 && data != null) {
					KPage fpage = ((SCGetRewardUsers) data).getPage();
					if (null == fpage) {
						Logger.e(TAG, "getRewarUsers() null == fpage");
						return;
					}
					// The page holds its entries as raw bytes, which are parsed as a KListRewarder
					// before the list is read.
					ByteString bs = fpage.getList();
					KListRewarder listRewarder = null;
					try {
						listRewarder = KListRewarder.parseFrom(bs);
					} catch (InvalidProtocolBufferException e) {
						Logger.e(TAG, "getRewarUsers()", e.toString());
						e.printStackTrace();
						return;
					}
					if (null == listRewarder.getRewardersList()) {
						Logger.e(TAG, "getRewarUsers() list null");
						return;
					}
					final List<KRewarder> rewarderlist = listRewarder.getRewardersList();
					// The network callback hands the list to the UI thread because showRewarders
					// changes views.
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							showRewarders(rewarderlist);
						}
					}));
				} else {
					Logger.e(TAG, "getRewarUsers() failed");
				}
			}
		});
	}
	
	/**
	 * Clears the strip and adds one 32 dp avatar with a 10 dp left margin per rewarder. For
	 * example, 3 rewarders take 3 × (32 + 10) = 126 dp. Each avatar shows the default drawable
	 * until its image loads.
	 */
	private void showRewarders(List<KRewarder> rewarderlist){
		rewarderLayout.removeAllViews();
		for(int i=0;i<rewarderlist.size();i++){
			KUserId rewarder = rewarderlist.get(i).getRewarder();
			NtBorderImageView imageview = new NtBorderImageView(context);
			imageview.setCoverTyoe(2);
			imageview.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			loadAvatar(rewarder.getAvatar().getRelativeUrl(), imageview);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 32.0f), ImageUtils2.dpToPx(getContext(), 32.0f));
			params.leftMargin = ImageUtils2.dpToPx(getContext(), 10);
			rewarderLayout.addView(imageview,params);
		}
	}
	
	/**
	 * Uses the same loader mode, 4, as the publisher avatar in bindTopic, but with no placeholder
	 * argument.
	 */
	private void loadAvatar(String url, NtBorderImageView imageview){
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageview, url, 4);
	}
	
	/**
	 * An empty URL hides the image view. Otherwise the image is loaded in mode 1 and a click opens
	 * the full-screen viewer with "fs.vt" 4, passing both the relative URL and its local cache
	 * path. This method does not make the view visible again.
	 */
	private void loadCover(final String url,final NtBorderImageView imageView){
		if (!StringUtils.isEmpty(url)) {
			GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, url, 1);
			final String localPath = BitmapCacheManager.toAbsolutePath(url);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), FullScreenActivity.class);
					intent.putExtra("fs.vt", 4);
					intent.putExtra("obj1", url);
					intent.putExtra("obj2", localPath);
					ActivityUtil.startActivity2(getContext(), intent);
				}
			});
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
}
