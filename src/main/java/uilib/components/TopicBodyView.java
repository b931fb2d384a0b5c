/*
 * A vertical LinearLayout used as the head of a list, showing one topic. bindTopic stores a topic
 * and its body, and useTopicCell picks a layout by topic type: forwarded-topic card, ordinary or
 * action-mode body, or red-packet topic. It then refreshes the like and reward areas. For body
 * topics, each resource becomes a child view of its own class and listener, built on the UI thread
 * 50 ms later. Clicks on the publisher, like and reward views go through onClick, and like results
 * return through LikeResultHandler. The constructors inflate and bind first, and bindTopic must
 * precede clicks or setWordSize2, which read topic and topicBody without null checks.
 */
package uilib.components;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RewardActivity;
import com.belnora.zyj.ui.activity.RewardRecordActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.BitmapCacheManager;
import unnamed.ClickableSpanMovement;
import unnamed.EventCenter;
import unnamed.FollowEngine;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.PrefsManager;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

import uilib.frame.BaseActivity;

// 显示帖子列表, 作为列表的Head
public class TopicBodyView extends LinearLayout
{
	private static final String LOG_TAG = "TopicBodyView";

	/**
	 * Protobuf messages are immutable, so this field is replaced rather than edited. That happens
	 * in the forwarded-topic branch, where an extra at-user is appended, and after a like
	 * completes, with the new like flag and sum. Later readers see the replaced message.
	 */
	private KModelCell.KTopic topic;
	/**
	 * Replaced in refreshResourceList when the topic body text is put at the front of the list.
	 * The image viewer and setWordSize2 read this field, so they see that text resource too.
	 */
	private KModelCell.KTopicBody topicBody;

	@BindView(R.id.rl_publish_info) RelativeLayout mRelativeLayoutPublishInfo;
	@BindView(R.id.iv_avatar) NtBorderImageView mNtBorderImageViewAvatar;
	@BindView(R.id.tv_name) NTTextView mNTTextViewName;
	@BindView(R.id.iv_must) ImageView mImageViewMust;
	@BindView(R.id.tv_time) NTTextView mNTTextViewTime;
	@BindView(R.id.ll_team) LinearLayout mLinearLayoutTeam;
	@BindView(R.id.tv_team_name) NTTextView mNTTextViewTeamName;
	@BindView(R.id.tv_attention_status) TextView mNTTextViewAttentionStatus;

	@BindView(R.id.ll_topic_detail) LinearLayout mLinearLayoutTopicDetail;
	@BindView(R.id.ll_topic_head) LinearLayout mLinearLayoutTopicHead;
	@BindView(R.id.tv_topic_title) NTTextView mNTTextViewTopicTitle;
	@BindView(R.id.iv_topi_fengmian) NtBorderImageView mImageViewFengmian;
	// 活动特有标题
	@BindView(R.id.ll_action_topic_head) LinearLayout mLinearLayoutActionTopicHead;
	@BindView(R.id.tv_action_topic_title) NTTextView mNTTextViewActionTopicTitle;
	@BindView(R.id.iv_action_topic_fengmian) ImageView mImageViewActionFengmian;
	@BindView(R.id.topic_body_list_view) SuCaiShareListView mSuCaiShareListViewTopicBody;

	@BindView(R.id.ll_share_topic_detail) LinearLayout mLinearLayoutShareTopicDetail;
	@BindView(R.id.tv_share_topic_comment) NTTextView mNTTextViewShareTopicComment;
	@BindView(R.id.ll_share_topic_bg) LinearLayout mLinearLayoutShareTopicBg;
	@BindView(R.id.tv_share_topic_title) NTTextView mNTTextViewShareTopicTitle;
	@BindView(R.id.tv_share_topic_body) NTTextView mNTTextViewShareTopicBody;
	@BindView(R.id.tv_share_topic_poster) NTTextView mNTTextViewShareTopicPoster;
	@BindView(R.id.iv_share_topic_fengmian) NtBorderImageView mNtBorderImageViewShareTopicCover;

	@BindView(R.id.view_redbag) NTRedBagCommonView mNTRedBagCommonView;

	@BindView(R.id.bt_dianzan) Button mButtondianzan;
	@BindView(R.id.tv_dianzannum) TextView mTextViewdianzan;

	@BindView(R.id.tv_reward) NTTextView mNTTextViewReward;
	@BindView(R.id.tv_reward_num) NTTextView mNTTextViewRewardNum;
	@BindView(R.id.ll_rewarder_list) LinearLayout mLinearLayoutRewarderList;

	/**
	 * Set only by the (Context, boolean) constructor. The XML constructor leaves it false, which
	 * selects the ordinary topic head.
	 */
	private boolean actionMode;
	/**
	 * Kept separately from getContext() and used only to construct the rewarder avatar views.
	 */
	private Context context;

	/**
	 * Handles taps on keyword spans built by PageUtil.getClickableSpan2. name is the tapped text
	 * and type selects a branch. Each branch strips its marker, searches the item's reference list
	 * for an exact name match, and then opens the target. It opens by id when a match is found and
	 * falls back to the bare name when none is.
	 */
	private PageUtil.ClickCallback mentionClickListener = new PageUtil.ClickCallback()
	{
		@Override
		public void onClick(String name, int type, KModelCell.KTopic item)
		{
			// 点击内容中的关键字
			if(type == 215)
			{
				// #话题
				String strSubjectid = "";
				// Every '#' is removed, not only the leading one. For example, "#Cold#" becomes
				// "Cold", and that must equal a subject's tag name exactly for the id to be found.
				String strSubjectName = name.replaceAll("#", "");
				for(int i = 0; i < item.getRefSubjectList().size(); i++)
				{
					if(item.getRefSubjectList().get(i).getTagName().equals(strSubjectName))
					{
						strSubjectid = item.getRefSubjectList().get(i).getSubjectId();
						break;
					}
				}
				// With no match, SubjectActivity gets a subject built only from its name, together
				// with SHOW_SUCC. With a match, it gets just the id and SHOW_LOADING.
				// FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not
				// an Activity.
				if(StringUtils.isEmpty(strSubjectid))
				{
					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
					intent.putExtra("KSubject", KModelTopic.KSubject.newBuilder().setName(strSubjectName).build());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);
				}
				else
				{
					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					intent.putExtra("KSubject_Id", strSubjectid);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);
				}
			}
			else if(type == 216)
			{
				// @用户
				String strUserid = "";
				String strUsername = name.replaceAll("@", "");
				for(int i = 0; i < item.getAtUserList().size(); i++)
				{
					// Nicknames are checked for null before comparing. On a match, the user's user
					// name, not the nickname, becomes the id passed on.
					if((item.getAtUserList().get(i). getNickName() != null) && (item.getAtUserList().get(i).getNickName().equals(strUsername)))
					{
						strUserid = item.getAtUserList().get(i).getUserName();
						break;
					}
				}
				Logger.debug(LOG_TAG, "onClick()", strUsername, strUserid);
				if(StringUtils.isEmpty(strUserid))
				{
					ActivityUtil.openAtUser(getContext(), strUserid, strUsername);
				}
				else
				{
					ActivityUtil.openAtUser(getContext(), strUserid, strUsername);
				}
			}
			else if(type == 217)
			{
				// 处方
				String strRecipelid = "";
				String strRecipelName = name;
				// The icon text is built from a string resource, and only its first occurrence is
				// removed. The remainder must equal a recipe's name exactly.
				strRecipelName = name.replaceFirst(PriceFormatter.toIconText(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
				for(int i = 0; i < item.getRefRecipelList().size(); i++)
				{
					if(item.getRefRecipelList().get(i).getName().equals(strRecipelName))
					{
						strRecipelid = item.getRefRecipelList().get(i). getRecipelId();
						break;
					}
				}
				// A recipe that is not found is opened from a book carrying only its name, with
				// mode 2. A found one is opened from a book carrying only its id, with mode 0.
				if(StringUtils.isEmpty(strRecipelid))
				{
					ActivityUtil2.openRecipeContent(getContext(), KModelRecipel.KRecipelBook.newBuilder().setName(strRecipelName).build(), 2);
				}
				else
				{
					ActivityUtil2.openRecipeContent(getContext(), KModelRecipel.KRecipelBook.newBuilder().setId(strRecipelid).build(), 0);
				}
			}
		}
	};

	/**
	 * Views without a tag are ignored. Otherwise the full resource list of the current topicBody,
	 * including any body text resource put at the front, is copied into an ArrayList. That list
	 * goes to the full-screen viewer together with the tapped resource, so the viewer can start at
	 * that item.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getTag() == null)
				return;

			List<KModelCell.KResource> resourcelist = new ArrayList<>();
			KModelCell.KResource resource;
			resourcelist.addAll(topicBody.getResourceListList());

			resource = (KModelCell.KResource) v.getTag();
			Intent intent = new Intent(getContext(), FullScreenActivity.class);
			intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_RESOURCE_LIST);
			intent.putExtra("KResourceList", (ArrayList<KModelCell.KResource>)resourcelist);
			intent.putExtra("KResource", resource);
			ActivityUtil.startActivity(getContext(), intent);
		}
	};

	/**
	 * The tagged resource is only logged. The page opened is the one IpPlot.getManPageUrl returns
	 * for a fixed key, with an empty title.
	 */
	private View.OnClickListener fileClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getTag() == null)
				return;
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			Logger.debug(LOG_TAG, "onClick()", resource, resource.getExtraUrl());
			ActivityUtil2.openWebView(getContext(), false, "", IpPlot.getManPageUrl("upver"));
		}
	};

	/**
	 * The audio, video, case and prescription listeners share one shape. Each ignores untagged
	 * views and opens the resource's extra URL in a web view under a fixed title. The video
	 * listener logs before its tag check, so it logs even for untagged views.
	 */
	private View.OnClickListener audioClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getTag() == null)
				return;
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			Logger.debug(LOG_TAG, "onClick()", resource, resource.getExtraUrl());
			ActivityUtil2.openWebView(getContext(), true, "音频链接", resource.getExtraUrl());
		}
	};

	private View.OnClickListener videoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Logger.debug(LOG_TAG, "onClick() mTopicBodyItemVideoLinkClick");
			if(v.getTag() == null)
				return;
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			Logger.debug(LOG_TAG, "onClick()", resource, resource.getExtraUrl());
			ActivityUtil2.openWebView(getContext(), true, "视频链接", resource.getExtraUrl());
		}
	};

	private View.OnClickListener caseClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getTag() == null)
				return;
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			Logger.debug(LOG_TAG, "onClick()", resource, resource.getExtraUrl());
			ActivityUtil2.openWebView(getContext(), true, "医案", resource.getExtraUrl());
		}
	};

	private View.OnClickListener prescriptionClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getTag() == null)
				return;
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			Logger.debug(LOG_TAG, "onClick()", resource, resource.getExtraUrl());
			ActivityUtil2.openWebView(getContext(), true, "处方", resource.getExtraUrl());
		}
	};

	/**
	 * Dispatches the six clicks wired by the view binder. The avatar and the name both open the
	 * publisher's profile. The reward count and the rewarder list both open the reward records for
	 * this topic id.
	 */
	@OnClick({R.id.iv_avatar, R.id.tv_name, R.id.bt_dianzan, R.id.tv_reward, R.id.tv_reward_num, R.id.ll_rewarder_list})
	public void onClick(View view)
	{
		Intent intent;
		KRegist.KUserId user;
		switch(view.getId())
		{
			case R.id.iv_avatar:
			case R.id.tv_name:
				user = topic.getPublisherId();
				ActivityUtil.openUserInfo(getContext(), user);
				break;
			case R.id.bt_dianzan:
				// Sends the topic id and its current like flag. The outcome comes back
				// asynchronously through a LikeResultHandler that holds this view only weakly, so
				// the request does not keep a discarded view alive.
				FollowEngine.getInstance().topicDianZan(topic.getId(), topic.getLikeIt(), new LikeResultHandler(this));
				break;
			case R.id.tv_reward:
			{
				intent = new Intent(getContext(), RewardActivity.class);
				intent.putExtra("KTopic.id", topic.getId());
				ActivityUtil.startActivity(getContext(), intent);
				break;
			}
			case R.id.tv_reward_num:
			case R.id.ll_rewarder_list:
			{
				intent = new Intent(getContext(), RewardRecordActivity.class);
				intent.putExtra("KTopic.id", topic.getId());
				ActivityUtil.startActivity(getContext(), intent);
				break;
			}
		}
	}

	/**
	 * Hides the follow label when the relation type value is 3 or 2. Otherwise it shows the label
	 * with fixed text. Unlike refreshPublisherInfo, this does not hand the label to FollowEngine.
	 */
	public void refreshAttentionStatus()
	{
		if((3 == topic.getRelationTypeValue()) || (2 == topic.getRelationTypeValue()))
		{
			mNTTextViewAttentionStatus.setVisibility(View.GONE);
		}
		else
		{
			mNTTextViewAttentionStatus.setVisibility(View.VISIBLE);
			mNTTextViewAttentionStatus.setText("√ 已关注");
		}
	}

	/**
	 * Shows the button in one of two states, and sets its tag to a label string for that state.
	 * When liked, a count of 0 makes the number INVISIBLE, so its space is kept. When not liked, a
	 * count of 0 shows a placeholder word instead, and for example a count of 12 shows "12".
	 */
	private void refreshLikeButton(boolean bIsDZ, KModelCell.KSum ksum)
	{
		mButtondianzan.setVisibility(View.VISIBLE);

		if(bIsDZ)
		{
			mButtondianzan.setTag("取消点赞");
			mTextViewdianzan.setTextColor(SkinManager.getInstance().getColor(R.color.white));

			mButtondianzan.setBackgroundResource(R.drawable.icon_topic_dz);
			if(ksum.getLikeCount() > 0)
			{
				mTextViewdianzan.setVisibility(VISIBLE);
				mTextViewdianzan.setText(ksum.getLikeCount() + "");
			}
			else
			{
				mTextViewdianzan.setVisibility(INVISIBLE);
			}
		}
		else
		{
			mButtondianzan.setTag("点赞");
			mTextViewdianzan.setVisibility(View.VISIBLE);
			mTextViewdianzan.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
			if(ksum.getLikeCount() > 0)
			{
				mTextViewdianzan.setText(ksum.getLikeCount() + "");
			}
			else
			{
				mTextViewdianzan.setText("赞");
			}
			mButtondianzan.setBackgroundResource(R.drawable.icon_topic_dz_white);
		}
	}

	/**
	 * When rewards are allowed, the reward button and avatar row are shown, and the count text is
	 * set only when the count is above 0. Each such call also starts a network fetch of rewarder
	 * avatars. When rewards are not allowed, all three views are set to GONE.
	 */
	public void refreshReward(boolean allowReward, KModelCell.KSum sum)
	{
		if(allowReward)
		{
			mNTTextViewReward.setVisibility(View.VISIBLE);
			mLinearLayoutRewarderList.setVisibility(View.VISIBLE);
			if(sum.getRewardCount() > 0)
			{
				mNTTextViewRewardNum.setVisibility(View.VISIBLE);
				mNTTextViewRewardNum.setText(sum.getRewardCount() + "人已赞赏");
			}
			getRewarderList();
		}
		else
		{
			mNTTextViewReward.setVisibility(View.GONE);
			mNTTextViewRewardNum.setVisibility(View.GONE);
			mLinearLayoutRewarderList.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the team row when the topic's from-show text is empty. The click listener reads
	 * topic.getFromShow() again when tapped, so it uses whatever topic the field holds at that
	 * moment.
	 */
	public void refreshTeam()
	{
		String team = topic.getFromShow();
		if(StringUtils.isEmpty(team))
		{
			mLinearLayoutTeam.setVisibility(View.GONE);
		}
		else
		{
			mLinearLayoutTeam.setVisibility(View.VISIBLE);
			mNTTextViewTeamName.setText(team);
			mLinearLayoutTeam.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ActivityUtil2.openTeamDetail(getContext(), "", topic.getFromShow());
				}
			});
		}
	}

	/**
	 * Used in code. initView runs after context and actionMode are stored, although initView
	 * itself reads neither.
	 */
	public TopicBodyView(Context context, boolean action)
	{
		super(context);

		this.context = context;
		actionMode = action;
		initView(context);
	}

	/**
	 * Used for inflation from XML. actionMode keeps its default of false.
	 */
	public TopicBodyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		initView(context);
	}

	// 通过该方法绑定Topic和TopicBody
	public void bindTopic(KModelCell.KTopic topic, KModelCell.KTopicBody topicBody, SuCaiShareSignUpView.SignUpListener signUpListener)
	{
		// Both fields are stored before rendering. If topic is null, useTopicCell returns at once,
		// leaving the views as they were, but the fields are still overwritten.
		this.topic = topic;
		this.topicBody = topicBody;
		useTopicCell(signUpListener);
	}

	private void useTopicCell(SuCaiShareSignUpView.SignUpListener signUpListener)
	{
		if(topic == null)
			return;
		Logger.debug(LOG_TAG, "useKCell()", topic.getTopicType());
		// Forwarded topic: the own-topic block is hidden and the share card is shown. The card
		// holds the forwarder's comment, the referenced topic's poster, title, summary and cover,
		// or a red-packet view when the referenced topic is a red packet.
		if(KModelCell.ETopicType.ETT_Topic_Forward == topic.getTopicType())
		{
			refreshPublisherInfo();
			mLinearLayoutTopicDetail.setVisibility(GONE);
			mLinearLayoutShareTopicDetail.setVisibility(VISIBLE);
			// 分享文章卡片
			Logger.debug(LOG_TAG, "useKCell", "summary", topic.getSummary(), "nickname", topic.getRefTopic().getPublisherId().getNickName(),
					"title", topic.getRefTopic().getTitle(),
					"summary", topic.getRefTopic().getSummary(),
					"relativeUrl", topic.getRefTopic().getCover().getRelativeUrl());

			if(StringUtils.isBlank(topic.getSummary()))
			{
				mNTTextViewShareTopicComment.setVisibility(GONE);
			}
			else
			{
				mNTTextViewShareTopicComment.setVisibility(VISIBLE);
				mNTTextViewShareTopicComment.setText(new PageUtil().getClickableSpan2(getContext(), topic.getSummary(), topic, mentionClickListener));
				mNTTextViewShareTopicComment.setMovementMethod(new ClickableSpanMovement());
			}

			if(topic.getRefTopic().getDeleted())
			{
				mNTTextViewShareTopicPoster.setText("帖子已被删除");
			}
			else
			{
				// The referenced topic's publisher is appended to this topic's at-user list, and
				// the topic field is rebuilt with it. mentionClickListener can then resolve the
				// "@nickname:" poster span to that publisher's user name. The rebuilt topic stays
				// in the field for later clicks and likes.
				KModelCell.KAtUser atUser = KModelCell.KAtUser.newBuilder().setNickName(topic.getRefTopic().getPublisherId().getNickName())
						.setUserName(topic.getRefTopic().getPublisherId().getUserName()).build();
				List<KModelCell.KAtUser> atUserList = new ArrayList<>();
				if(topic.getAtUserList() != null)
				{
					atUserList.addAll(topic.getAtUserList());
				}
				atUserList.add(atUser);
				topic = KModelCell.KTopic.newBuilder(topic).clearAtUser().addAllAtUser(atUserList).build();
				mNTTextViewShareTopicPoster.setText(new PageUtil().getClickableSpan2(getContext(), "@" + topic.getRefTopic().getPublisherId().getNickName() +
								":", topic,
								mentionClickListener));
				mNTTextViewShareTopicPoster.setMovementMethod(new ClickableSpanMovement());
			}

			if(StringUtils.isBlank(topic.getRefTopic().getTitle()))
			{
				mNTTextViewShareTopicTitle.setVisibility(GONE);
			}
			else
			{
				mNTTextViewShareTopicTitle.setVisibility(VISIBLE);
				mNTTextViewShareTopicTitle.setText(topic.getRefTopic().getTitle());
			}

			if(StringUtils.isBlank(topic.getRefTopic().getSummary()))
			{
				mNTTextViewShareTopicBody.setVisibility(GONE);
			}
			else
			{
				mNTTextViewShareTopicBody.setVisibility(VISIBLE);
				// The span is built against getRefTopic(), so its mentions resolve against the
				// referenced topic's own subject, user and recipe lists, not the forwarder's.
				mNTTextViewShareTopicBody.setText(new PageUtil().getClickableSpan2(getContext(), topic.getRefTopic().getSummary(), topic.getRefTopic(),
						mentionClickListener));
				mNTTextViewShareTopicBody.setMovementMethod(new ClickableSpanMovement());
			}

			// 红包分享的界面
			if(topic.getRefTopic().getTopicType() == KModelCell.ETopicType.ETT_Red_Package)
			{
				mNtBorderImageViewShareTopicCover.setVisibility(GONE);
				mNTRedBagCommonView.setVisibility(VISIBLE);
				mNTRedBagCommonView.showTopic(getContext(), topic.getRefTopic());
			}
			else
			{
				mNtBorderImageViewShareTopicCover.setVisibility(VISIBLE);
				loadCover(topic.getRefTopic().getCover().getRelativeUrl(), mNtBorderImageViewShareTopicCover);
				mNTRedBagCommonView.setVisibility(GONE);
			}


			// Tapping anywhere on the card opens the referenced topic by id in ShowTopicActivity,
			// with SHOW_LOADING. The id is read from the field at tap time.
			mLinearLayoutShareTopicBg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Logger.debug(LOG_TAG, "useKCell() onClick()");
					Intent intent = new Intent(getContext(), ShowTopicActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					intent.putExtra("KTopic.id", topic.getRefTopic().getId());
					ActivityUtil.startActivity(getContext(), intent);
				}
			});
		}
		else if(KModelCell.ETopicType.ETT_TopicBody == topic.getTopicType())
		{
			// Action mode swaps in the alternate head with its own title and cover views, and
			// shows no publisher info. The ordinary mode shows the normal head and also refreshes
			// the publisher row.
			if(actionMode)
			{
				mLinearLayoutTopicHead.setVisibility(GONE);
				mLinearLayoutActionTopicHead.setVisibility(VISIBLE);
				String title = topic.getTitle();
				if(!StringUtils.isEmpty(title))
				{
					mNTTextViewActionTopicTitle.setVisibility(VISIBLE);
					mNTTextViewActionTopicTitle.setText(title);
				}
				else
				{
					mNTTextViewActionTopicTitle.setVisibility(GONE);
				}
				// 封面
				loadCover(topic.getCover().getRelativeUrl(), mImageViewActionFengmian);
			}
			else
			{
				mLinearLayoutTopicHead.setVisibility(VISIBLE);
				mLinearLayoutActionTopicHead.setVisibility(GONE);
				String title = topic.getTitle();
				if(!StringUtils.isEmpty(title))
				{
					mNTTextViewTopicTitle.setVisibility(VISIBLE);
					mNTTextViewTopicTitle.setText(title);
				}
				else
				{
					mNTTextViewTopicTitle.setVisibility(GONE);
				}
				// 封面
				loadCover(topic.getCover().getRelativeUrl(), mImageViewFengmian);
				refreshPublisherInfo();
			}

			// Resource rendering is posted to the UI thread 50 ms later. The runnable reads the
			// "word_size" preference, defaulting to 17, and reads the topic field when it runs,
			// not when it is posted. A bindTopic in between therefore renders the newer topic with
			// the earlier sign-up listener.
			ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					int wordSize = PrefsManager.getInstance().getPrefs("settings").getInt("word_size", 17);
					refreshResourceList(topic, signUpListener, wordSize);
				}
			}), 50L);
		}
		else if(KModelCell.ETopicType.ETT_Red_Package == topic.getTopicType())
		{
			// 这里增加红包帖子的显示方式
			refreshPublisherInfo();
			String title = topic.getTitle();
			if(!StringUtils.isEmpty(title))
			{
				mNTTextViewTopicTitle.setVisibility(VISIBLE);
				mNTTextViewTopicTitle.setText(title);
			}
			else
			{
				mNTTextViewTopicTitle.setVisibility(GONE);
			}
			// 封面
			loadCover(topic.getCover().getRelativeUrl(), mImageViewFengmian);

			SuCaiShareRedBagView sucaiShareRedBagView = new SuCaiShareRedBagView(getContext());
			LinearLayout.LayoutParams redBagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			redBagParams.topMargin = ImageUtils2.dpToPx(getContext(), 5);
			sucaiShareRedBagView.setLayoutParams(redBagParams);
			sucaiShareRedBagView.setTopic(topic);
			sucaiShareRedBagView.show();
			mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareRedBagView, 18, 18, 18);
		}
		// Runs for every non-null topic, including types that match none of the branches above. In
		// the forwarded case it uses the rebuilt topic.
		refreshLikeButton(topic.getLikeIt(), topic.getSum());
		refreshReward(topic.getAllowReward(), topic.getSum());
	}

	/**
	 * Fills the avatar, certification icon, nickname, relative time and follow label from the
	 * topic's publisher.
	 */
	private void refreshPublisherInfo()
	{
		mRelativeLayoutPublishInfo.setVisibility(View.VISIBLE);
		KRegist.KUserId user = topic.getPublisherId();
		String avatar = user.getAvatar().getRelativeUrl();
		GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), mNtBorderImageViewAvatar, avatar, 4, R.drawable.info_avatar_default);
		PageUtil.showCertIconWithBorder(user, mImageViewMust, mNtBorderImageViewAvatar);
		mNTTextViewName.setText(topic.getPublisherId().getNickName());
		long timeStamp = topic.getTimeStamp();
		// A server timestamp of 0 falls back to the client timestamp. For example, a topic with
		// timeStamp 0 and clientTimeStamp T shows the time relative to T.
		if(0 == timeStamp)
		{
			timeStamp = topic.getClientTimeStamp();
		}
		mNTTextViewTime.setText(PriceFormatter.formatRelativeTime(System.currentTimeMillis(), timeStamp));
		if((3 == topic.getRelationTypeValue()) || (2 == topic.getRelationTypeValue()))
		{
			mNTTextViewAttentionStatus.setVisibility(View.GONE);
		}
		else
		{
			mNTTextViewAttentionStatus.setVisibility(View.VISIBLE);
			// For relation values other than 3 and 2, the label's state is delegated to
			// FollowEngine. It is given the signed-in user's name and the publisher.
			FollowEngine.bindFollowSimple(NetworkEngine.getInstance().getUserId2().getUserName(), topic.getPublisherId(), mNTTextViewAttentionStatus);
		}
	}

	/**
	 * Builds one child view per resource. If the topic has non-blank body text, that text is
	 * inserted at index 0 as a text resource, so it renders first, and topicBody is replaced with
	 * the result. With no resources, it returns before clearing, so existing children stay.
	 * Otherwise the container is emptied and rebuilt.
	 */
	private void refreshResourceList(KModelCell.KTopic topic, SuCaiShareSignUpView.SignUpListener signUpListener, int wordSize)
	{
		Logger.debug(LOG_TAG, "refreshResList()");

		String body = topic.getBody();
		if(!StringUtils.isBlank(body))
		{
			KModelCell.KResource textResource = KModelCell.KResource.newBuilder().setType(KModelCell.EAttachType.EAT_Text).setText(body).build();
			topicBody = KModelCell.KTopicBody.newBuilder(topicBody).addResourceList(0, textResource).build();
		}

		int brs = topicBody.getResourceListList().size();
		if(brs <= 0)
			return;

		mSuCaiShareListViewTopicBody.removeAllViews();

		Logger.debug(LOG_TAG, "refreshResList()", topicBody.getRich());
		for(int i = 0; i < brs; i++)
		{
			KModelCell.KResource kresource;
			kresource = topicBody.getResourceListList().get(i);
			if(kresource == null)
				continue;
			Logger.debug(LOG_TAG, "refreshResList()", kresource.getType());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every child shares this shape: full width, wrapped height and a 5 dp top margin. The
			// audio and outer-video views are added without it.
			layoutParams.topMargin = ImageUtils2.dpToPx(getContext(), 5);

			if(kresource.getType() == KModelCell.EAttachType.EAT_Text)
			{
				SuCaiShareTextView sucaiShareTextView = new SuCaiShareTextView((getContext()));
				sucaiShareTextView.setLayoutParams(layoutParams);
				sucaiShareTextView.setWordSize(wordSize);
				sucaiShareTextView.setTopic(topic);
				// Text views get the topic's subject, at-user and recipe lists, so keyword spans
				// inside the text can be matched the same way as in mentionClickListener.
				sucaiShareTextView.setReferences(topic.getRefSubjectList(), topic.getAtUserList(), topic.getRefRecipelList());
				sucaiShareTextView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareTextView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_Image)
			{
				SuCaiShareImageView sucaiShareImageView = new SuCaiShareImageView((getContext()));
				sucaiShareImageView.setLayoutParams(layoutParams);
				// The resource is passed with the listener, apparently so the view can tag itself
				// with it, because imageClickListener reads the tapped resource from the view's
				// tag.
				sucaiShareImageView.setClickListener(imageClickListener, kresource);
				sucaiShareImageView.setResource(kresource, 2, 2, true);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareImageView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_Audio)
			{
				SuCaiShareAudioView sucaiShareAudioView = new SuCaiShareAudioView(getContext());
				sucaiShareAudioView.setResource(kresource, false);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareAudioView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_Case)
			{
				SuCaiShareCaseView sucaiShareCaseView = new SuCaiShareCaseView(getContext());
				sucaiShareCaseView.setLayoutParams(layoutParams);
				sucaiShareCaseView.setClickListener(caseClickListener, kresource);
				sucaiShareCaseView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareCaseView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_Recipel || kresource.getType() == KModelCell.EAttachType.EAT_RecipelBook || kresource.getType() == KModelCell.EAttachType.EAT_RecipelRecord)
			{
				SuCaiShareRecipelView sucaiShareRecipelView = new SuCaiShareRecipelView(getContext());
				sucaiShareRecipelView.setLayoutParams(layoutParams);
				sucaiShareRecipelView.bind(prescriptionClickListener, kresource);
				sucaiShareRecipelView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareRecipelView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_OuterVideo)
			{
				SuCaiShareOutVideoView sucaiShareVideoView = new SuCaiShareOutVideoView(getContext());
				sucaiShareVideoView.bind(videoClickListener, kresource);
				sucaiShareVideoView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareVideoView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_OuterAudio || kresource.getType() == KModelCell.EAttachType.EAT_Lesson)
			{
				SuCaiShareOutAudioView sucaiShareAudioView = new SuCaiShareOutAudioView(getContext());
				sucaiShareAudioView.setLayoutParams(layoutParams);
				sucaiShareAudioView.setClickListener(audioClickListener, kresource);
				sucaiShareAudioView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareAudioView, 18, 18, 18);
			}
			else if(kresource.getType() == KModelCell.EAttachType.EAT_Action)
			{
				SuCaiShareSignUpView sucaiShareSignUpView = new SuCaiShareSignUpView(getContext());
				sucaiShareSignUpView.setLayoutParams(layoutParams);
				sucaiShareSignUpView.setOnSignUpTopic(signUpListener);
				sucaiShareSignUpView.setTopic(topic);
				sucaiShareSignUpView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargin(sucaiShareSignUpView, 18);
			}
			else
			{
				SuCaiShareOtherView sucaiShareOtherView = new SuCaiShareOtherView((getContext()));
				sucaiShareOtherView.setLayoutParams(layoutParams);
				sucaiShareOtherView.setClickListener(fileClickListener, kresource);
				sucaiShareOtherView.setResource(kresource);
				mSuCaiShareListViewTopicBody.addViewWithMargins(sucaiShareOtherView, 18, 18, 18);
			}
		}
	}

	// 设置字体的大小
	public void setWordSize2(int wordSize2)
	{
		// Relies on child i of the container being the view built for resource i of topicBody. It
		// casts that child to SuCaiShareTextView only where resource i is text.
		int brs = topicBody.getResourceListList().size();
		if(brs <= 0)
			return;

		for(int i = 0; i < brs; i++)
		{
			KModelCell.KResource kresource;
			kresource = topicBody.getResourceListList().get(i);
			if(kresource == null)
				continue;

			if(kresource.getType() == KModelCell.EAttachType.EAT_Text)
			{
				((SuCaiShareTextView) mSuCaiShareListViewTopicBody.getChildAt(i)).setWordSize(wordSize2);
			}
		}
	}

	private void initView(Context context)
	{
		// The layout params are the AbsListView type because this view is meant to be placed
		// directly into a list as a header.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);

		// The layout is inflated without a parent, and ButterKnife binds against the layout as the
		// source, so all lookups search it before it is attached. Binding must happen before any
		// field use here, such as the avatar styling that follows.
		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_topic_body, null);
		ButterKnife.bind(this, layout);
		mNtBorderImageViewAvatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		mNtBorderImageViewAvatar.setBorderColor(SkinManager.getInstance().getColor(R.color.circle_color));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(layout, layoutParams);

		// The typeface is loaded from assets on each construction and applied only to the two
		// views that show clickable span text.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
		mNTTextViewShareTopicComment.setTypeface(typeface);
		mNTTextViewShareTopicBody.setTypeface(typeface);
	}

	private void getRewarderList()
	{
		// Requests page 0 with a page size of 8, so at most one page of rewarders is asked for,
		// and the row is filled from whatever list comes back.
		KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(8).build();
		KModelTopic.CSGetRewardUsers cs = KModelTopic.CSGetRewardUsers.newBuilder().setTopicId(topic.getId()).setPageRequest(page).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRewardUsers, cs, false, new NetworkCallback()
		{
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage message)
			{
				Logger.debug(LOG_TAG, "getRewarUsers()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
				// Any failure only logs and returns, leaving the avatars that were there before.
				if(retCode != 0 || dataRetCode != 0 || message == null)
				{
					Logger.error(LOG_TAG, "getRewarUsers() failed");
					return;
				}
				KModelTopic.SCGetRewardUsers retcs = (KModelTopic.SCGetRewardUsers) message;
				KModelBase.KPage fpage = retcs.getPage();
				if(null == fpage)
				{
					Logger.error(LOG_TAG, "getRewarUsers() null == fpage");
					return;
				}
				KModelTopic.KListRewarder klist = null;
				try
				{
					// The page's list field holds serialized bytes that are parsed as a
					// KListRewarder. A parse error leaves klist null, and the null check below
					// then handles it.
					klist = KModelTopic.KListRewarder.parseFrom(fpage.getList());
				}
				catch(InvalidProtocolBufferException e)
				{
					Logger.error(LOG_TAG, "getRewarUsers()", e.toString());
					e.printStackTrace();
				}
				if(null == klist || null == klist.getRewardersList())
				{
					Logger.error(LOG_TAG, "getRewarUsers() list null");
					return;
				}

				final List<KModelTopic.KRewarder> list = klist.getRewardersList();
				// The network callback's thread is not assumed to be the UI thread, so building
				// views is posted there.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						showRewarders(list);
					}
				}));
			}
		});
	}

	private void showRewarders(List<KModelTopic.KRewarder> list)
	{
		// The row is cleared first, so repeated fetches replace the avatars instead of adding
		// more.
		mLinearLayoutRewarderList.removeAllViews();
		for(int i = 0; i < list.size(); i++)
		{
			KRegist.KUserId user = list.get(i).getRewarder();
			NtBorderImageView coverview = new NtBorderImageView((context));
			coverview.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
			coverview.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			GlideImageLoader.getInstance().loadRelativeImage(getContext(), coverview, user.getAvatar().getRelativeUrl(), 4);
			// Each avatar is a 32×32 dp circle with a 10 dp left margin. It shows the default
			// drawable until Glide loads the real image.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 32), ImageUtils2.dpToPx(getContext(), 32));
			params.leftMargin = ImageUtils2.dpToPx(getContext(), 10);
			mLinearLayoutRewarderList.addView(coverview, params);
		}
	}

	/**
	 * An empty URL hides the image view. Otherwise the image is loaded, and tapping it opens a
	 * full-screen preview. The preview gets both the relative URL and the absolute cache path from
	 * BitmapCacheManager. This method never sets the view back to VISIBLE.
	 */
	private void loadCover(final String url, final ImageView imageView)
	{
		if(!StringUtils.isEmpty(url))
		{
			GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, url, 1);
			// 加入点击图片显示封面的功能
			final String picPath = BitmapCacheManager.toAbsolutePath(url);
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(getContext(), FullScreenActivity.class);
					intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_REVIEW);
					intent.putExtra("obj1", url);
					intent.putExtra("obj2", picPath);
					ActivityUtil.startActivity(getContext(), intent);
				}
			});
		}
		else
		{
			imageView.setVisibility(GONE);
		}
	}

	public interface LikeCompleteListener
	{
		/**
		 * Called by FollowEngine with the new like state and the updated counts after a like
		 * request.
		 */
		void handleLikeComplete(final boolean bIsDZ, final KModelCell.KSum ksum);
	}

	/**
	 * Holds the view weakly so a pending like request cannot keep a discarded view alive. The
	 * reference is checked before posting and again inside the runnable, because the view can be
	 * collected in between.
	 */
	static class LikeResultHandler implements LikeCompleteListener
	{
		private WeakReference<TopicBodyView> viewRef;

		private LikeResultHandler(TopicBodyView view)
		{
			super();
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleLikeComplete(final boolean bIsDZ, final KModelCell.KSum ksum)
		{
			if(viewRef.get() != null)
			{
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						TopicBodyView view = viewRef.get();
						if(view == null)
						{
							return;
						}
						view.refreshLikeButton(bIsDZ, ksum);
						// The topic is rebuilt with the new flag and sum, so the next like click
						// sends the updated flag. Other screens are then notified with event code
						// 10053 and the new topic.
						view.topic = KModelCell.KTopic.newBuilder(view.topic).setLikeIt(bIsDZ).setSum(ksum).build();
						// 通知其它界面修改点赞状态
						EventCenter.getInstance().notify(null, 10053, new Object[]{view.topic});
					}
				}));
			}
		}
	}

	public interface ResultListener
	{
		void onResult(Object data);
	}
}
