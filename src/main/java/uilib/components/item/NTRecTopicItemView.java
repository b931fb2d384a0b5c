/*
 * Renders one recommended-topic list cell by inflating a layout into itself and binding the topic
 * of a ZYJData.CellItem: publisher avatar and name, comment and view counts, title, summary with
 * clickable spans, and cover. The footer switches between a normal bar and an ad bar with a delete
 * menu. setTopic is the entry point: the view tag holds the bound item, so binding the same
 * instance again does nothing, while a different instance is first cleared with bindData(null).
 * Taps on spans in the summary go to topicClickListener, which opens subject, user or recipe pages
 * by span type. Shielding an ad is sent through ServerRequests.shieldCommon2, and
 * TopicShieldCallback then posts an EventCenter notification carrying the topic.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.ClickableSpanMovement;
import unnamed.EventCenter;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTRecTopicItemView extends LinearLayout {
	
	private NTTextView titleView;
	private NTTextView bodyView;
	private NtBorderImageView avatarImage;
	private NtBorderImageView coverImage;
	private NTTextView posterNameView;
	private NTTextView commentNumView;
	private NTTextView attentionNumView;
	private RelativeLayout bottomLayout;                 //非广告时的底部布局
	private LinearLayout bottomLinearLayout;             //广告底部布局
	private NTTextView adTitleView;                    //广告标题
	private NTTextView adDescView;                     //广告描述
	private ImageView deleteIcon;                        //广告删除图标

	
	private static final String TAG = "NTRecTopicItemView";
	

	public NTRecTopicItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTRecTopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflates the cell layout with no parent and looks up every child, some through
	 * SkinManager.findView. It then adds the root so it fills this view. A Typeface is created
	 * from the asset font on every construction and is applied only to bodyView, so glyphs from
	 * that font in the summary can render.
	 */
	public void initView(Context context) {
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_home_recommand_topic, null);
		titleView = (NTTextView)root.findViewById(R.id.bar_title);
		bodyView = (NTTextView)root.findViewById(R.id.bar_body_2);
		coverImage = (NtBorderImageView)root.findViewById(R.id.iv_fengmian);
		avatarImage = (NtBorderImageView)SkinManager.findView(root, R.id.iv_poster_avatar);
		avatarImage.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		posterNameView = (NTTextView)SkinManager.findView(root, R.id.tv_poster_name);
		commentNumView = (NTTextView)SkinManager.findView(root, R.id.tv_comment_num);
		attentionNumView = (NTTextView)SkinManager.findView(root, R.id.tv_attention_num);
		
		bottomLayout = (RelativeLayout)root.findViewById(R.id.rl_bottom);
		bottomLinearLayout = (LinearLayout)root.findViewById(R.id.ll_bottom);
		adTitleView = (NTTextView)root.findViewById(R.id.tv_ad_title);
		adDescView = (NTTextView)root.findViewById(R.id.tv_ad_des);
		deleteIcon = (ImageView)root.findViewById(R.id.iv_delete);

		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.LEFT|Gravity.CENTER;
		addView(root, lp);
		
		Typeface mIconfont = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/icomoon.ttf");
		bodyView.setTypeface(mIconfont);
		
		
	}
	
	/**
	 * Holds the last topic bound with non-null data. bindData(null) returns early and leaves the
	 * previous value here; the ad delete menu reads it.
	 */
	private KModelCell.KTopic topic;
	
	/**
	 * A null item or null topic resets the avatar to the default drawable, hides the whole cell
	 * and stops there. Otherwise the cell is made visible and every part is refilled, so a
	 * recycled view shows no stale content in the parts handled below.
	 */
	private void bindData(final ZYJData.CellItem item){
		if (item == null || item.topic== null){
        	avatarImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
        	setVisibility(GONE);
        	return;
        }
        setVisibility(VISIBLE);
        topic = item.topic;
		
		GlideImageLoader.getInstance().loadRelativeImage(getContext(),avatarImage, item.topic.getPublisherId().getAvatar().getRelativeUrl(), 4);
		posterNameView.setText(item.topic.getPublisherId().getNickName());
		commentNumView.setText(PriceFormatter.formatCount(item.topic.getSum().getCommentCount()));
		attentionNumView.setText(PriceFormatter.formatCount(item.topic.getSum().getPvCount()));

		
		String title = topic.getTitle();
		// With a blank title, the title row is hidden and the body is drawn at size 16 instead of
		// 14.
		if (StringUtils.isBlank(title)) {
			titleView.setVisibility(View.GONE);
			bodyView.setTextSize(16);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			bodyView.setTextSize(14);
		}

		// The summary is turned into spanned text holding topic and topicClickListener, and a
		// movement method is set so taps on those spans are delivered. An empty summary hides the
		// body.
		if (!StringUtils.isEmpty(topic.getSummary())) {
			bodyView.setVisibility(VISIBLE);
			PageUtil pageUtil = new PageUtil();
			bodyView.setText(pageUtil.getClickableSpan2(getContext(), topic.getSummary(),
					topic, topicClickListener));
			bodyView.setMovementMethod(new ClickableSpanMovement());
		} else {
			bodyView.setVisibility(GONE);
		}
		
		// An empty relative cover URL hides the cover; otherwise the image is loaded.
		if (!StringUtils.isEmpty(item.topic.getCover().getRelativeUrl())){
			coverImage.setVisibility(View.VISIBLE);
			GlideImageLoader.getInstance().loadRelativeImage(getContext(),coverImage, item.topic.getCover().getRelativeUrl(), 2);
		} else {
			coverImage.setVisibility(View.GONE);
		}

		//列表广告设置
		if (item.topic.getTopicType()==KModelCell.ETopicType.ETT_Qa_Ad) {
			bottomLinearLayout.setVisibility(VISIBLE);
			bottomLayout.setVisibility(GONE);
			List<KModelBase.KPair> pairs = topic.getPairsList();
			if (pairs.size() >= 2) {
				adTitleView.setText(pairs.get(0).getValue());
				adDescView.setText(pairs.get(1).getValue());
			}
			// The listener is replaced on each bind of an ad. It opens a four-entry menu whose
			// choice is sent to the server as a shield request.
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogs.showRadioMenu(getContext(), "", new String[] { "不感兴趣", "看过了", "内容质量差", "举报" }, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String action) {
							// Each of the four menu labels maps to one EShieldTopicType. Any other
							// action leaves ESTTY_NONE, and the request is still sent.
							KModelRecruit.EShieldTopicType type = KModelRecruit.EShieldTopicType.ESTTY_NONE;
							switch (action) {
							case "不感兴趣":
								type = KModelRecruit.EShieldTopicType.ESTTY_UNINTERESTED;
								break;
							case "看过了":
								type = KModelRecruit.EShieldTopicType.ESTTY_SEEN;
								break;
							case "内容质量差":
								type = KModelRecruit.EShieldTopicType.ESTTY_NASTY;
								break;
							case "举报":
								type = KModelRecruit.EShieldTopicType.ESTTY_REPORT;
								break;

							default:
								break;
							}
							// Reads the topic field when the user confirms, so the request targets
							// whichever topic was bound last, not necessarily the one shown when
							// the menu opened.
							ServerRequests.shieldCommon2(topic.getId(), KModelRecruit.EShieldCategory.ESC_Topic, type.getNumber(),
									new TopicShieldCallback(NTRecTopicItemView.this, topic));
						}
					}, null);
				}
			});
		} else {
			bottomLinearLayout.setVisibility(GONE);
			bottomLayout.setVisibility(VISIBLE);
		}
	
		
	}
	
	public void setITopicViewOnClick(NTNewTopicView.ITopicViewListener listener) {
		
	}

	/**
	 * First call: no tag, so the item is tagged and bound. Binding A twice returns early on the
	 * second call. Then binding B compares instances, sees a change, clears the view with
	 * bindData(null) (hiding it), tags B and binds it, which makes it visible again.
	 */
	public void setTopic(ZYJData.CellItem item) {
		Logger.debug(TAG, "setTopic()");
		Object obj = getTag();
		if(obj != null){
			Logger.debug(TAG, "setTopic()","oldTopicId",((ZYJData.CellItem)obj).topic.getId(),"newTopicId",item.topic.getId());
			// Compares by identity, so an equal but distinct CellItem still counts as a change and
			// is rebound.
			boolean changed = obj != item;
			Logger.warn(TAG, "obj is not null", changed,"oldTopicId",((ZYJData.CellItem)obj).topic.getId(),"newTopicId",item.topic.getId());
			
			if(changed){
				bindData(null);
			}else{
				Logger.info(TAG, "setTopic() don't need clear");
				return;
			}
		}
		setTag(item);
		bindData(item);
		
	}
	
	/**
	 * Dispatches by the span type code. The topic parameter is the one given to getClickableSpan2
	 * and shadows the field. Type codes other than the three handled are ignored.
	 */
	private PageUtil.ClickCallback topicClickListener = new PageUtil.ClickCallback() {
		
		@Override
		public void onClick(String clickString, int type, KModelCell.KTopic topic) {
			Logger.debug(TAG, "onClick()");
			// Strips every '#' from the tapped text, for example "#Foo#" becomes "Foo", and takes
			// the subjectId of the first referenced subject whose tag name equals it. With no
			// match, SubjectActivity gets a KSubject built from the name only and SHOW_SUCC; with
			// a match, it gets the id and SHOW_LOADING.
			if(type == 215){
				String temp = clickString.replaceAll("#", "");
				String subjectId = "";
				for(int i = 0;i < topic.getRefSubjectList().size();i++){
					if(topic.getRefSubjectList().get(i).getTagName().equals(temp)){
						subjectId = topic.getRefSubjectList().get(i).getSubjectId();
						break;
					}
				}
				if(StringUtils.isEmpty(subjectId)){
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when getContext() is not
					// an Activity.
					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
					KModelTopic.KSubject subject = KModelTopic.KSubject.newBuilder().setName(temp).build();
					intent.putExtra("KSubject", subject);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);
				}else{
					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					intent.putExtra("KSubject_Id", subjectId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);
				}
				
			}else if(type == 216){
				String userName = "";
				String temp = clickString.replaceAll("@", "");
				Logger.debug(TAG, "onClick()",temp,topic.getAtUserList().toString());
				for(int i = 0;i < topic.getAtUserList().size();i++){
					if(topic.getAtUserList().get(i).getNickName()!= null && topic.getAtUserList().get(i).getNickName().equals(temp)){
						userName = topic.getAtUserList().get(i).getUserName();
						break;
					}
				}
				if(StringUtils.isEmpty(userName)){
					ActivityUtil.openUserPage(getContext(),userName,temp);
				}else{
					ActivityUtil.openUserPage(getContext(),userName,temp);
				}
			}else if(type == 217){
				// Removes the first match of the recipe icon string, turned into a regex by
				// PriceFormatter.toRegex, and matches the remainder against the referenced recipe
				// names. With no match the recipe is opened by name with mode 2; with a match it
				// is opened by id with mode 0.
				String temp = clickString.replaceFirst(PriceFormatter.toRegex(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
				String recipelId = "";
				for(int i = 0;i < topic.getRefRecipelList().size();i++){
					Logger.debug(TAG, "onClick()",topic.getRefRecipelList().size(),temp,
							topic.getRefRecipelList().get(i).getName(),topic.getRefRecipelList().get(i).getRecipelId());
					if(topic.getRefRecipelList().get(i).getName().equals(temp)){
						recipelId = topic.getRefRecipelList().get(i).getRecipelId();
						Logger.debug(TAG, "onClick()","recipelId",recipelId);
						break;
					}
				}
				if(StringUtils.isEmpty(recipelId)){
					KModelRecipel.KRecipelBook referRecipelBook = KModelRecipel.KRecipelBook.newBuilder().setName(temp).build();
					ActivityUtil2.openRecipeContent(getContext(), referRecipelBook, 2);
				}else{
					ActivityUtil2.openRecipeContent(getContext(), KModelRecipel.KRecipelBook.newBuilder().setId(recipelId).build(), 0);
				}
			}
		}
	};
	
	/**
	 * Static and holding only weak references, so a pending shield request does not keep the view
	 * or topic alive. onShielded does nothing once the view has been collected. The topic sent in
	 * event 10137 can be null if it was collected while the view was not.
	 */
	static class TopicShieldCallback implements ServerRequests.ShieldCallback {

		private WeakReference<NTRecTopicItemView> viewRef;
		private WeakReference<KModelCell.KTopic> topicRef;

		private TopicShieldCallback(NTRecTopicItemView view, KModelCell.KTopic topic) {
			viewRef = new WeakReference<>(view);
			topicRef = new WeakReference<>(topic);
		}

		@Override
		public void onShielded() {
			NTRecTopicItemView view = viewRef.get();
			if (view == null)
				return;
			EventCenter.getInstance().notify(null, 10137, new Object[] { topicRef.get() });
		}

	}
}
