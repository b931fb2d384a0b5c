/*
 * Shows one user as a card: a view inflated from a layout resource supplies a round avatar,
 * several name and detail texts, a follow or invite button and an arrow. bind stores the user,
 * listener and display mode, tags this view with the user, and calls bindUserInfo, which writes
 * the name, sets visibility for the mode through applyModeVisibility, then fills that mode's own
 * fields. Avatar taps, and the invite button in mode 8, report the bound user to the
 * UserClickListener.
 */
package uilib.components.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.AppConfig;
import unnamed.FollowEngine;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTCardInfoItemView extends LinearLayout implements View.OnClickListener{
	private NtBorderImageView avatarView;
	private NTTextView nameView;
	private NTTextView degreeView;
	private NTTextView historyView;
	private NTTextView nameRightView;
	
	private NTTextView attentionView;
	private View rightLayout,cardLayout;
	private View arrowView;
	
	/**
	 * Receives the bound user when the avatar is tapped, or when the invite button is tapped in
	 * mode 8.
	 */
	public static interface UserClickListener{
		public void onUserClick(KRegist.KUserId user);
	}
	
	private KRegist.KUserId userId;
	private int displayMode;//显示模式，决定显示哪些视图
	private UserClickListener userClickListener;

	public NTCardInfoItemView(Context context) {
		super(context);
		initViews();
	}

	public NTCardInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	 /**
	  * Keeps the default handling and only logs its result with the action as described by
	  * PriceFormatter.
	  */
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 boolean touchEvent = super.onTouchEvent(event);
		 Logger.info("CheckClick", "NTCardInfoItemView onTouchEvent", touchEvent,PriceFormatter.describeAction(event.getAction()));
		 return touchEvent;
	 }
	 
	 
	 
	 /**
	  * The avatar gets the circle cover type and the skin's circle color as border, and this view
	  * handles its taps; the inflated view is added centered at MATCH_PARENT size.
	  */
	 private void initViews(){
		 LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 lp.gravity = Gravity.CENTER_VERTICAL;
		 setLayoutParams(lp);
		 setOrientation(VERTICAL);
		 View view = ViewInflater.inflate(R.layout.layout_list_item_card_info, null);
		 nameView = (NTTextView) view.findViewById(R.id.tv_name);
		 degreeView = (NTTextView) view.findViewById(R.id.tv_degree);
		 historyView = (NTTextView) view.findViewById(R.id.tv_history);
		 nameRightView = (NTTextView) view.findViewById(R.id.tv_name_right);
		 
		 attentionView = (NTTextView) view.findViewById(R.id.tv_attention);
		 rightLayout = view.findViewById(R.id.right_ly);
		 cardLayout = view.findViewById(R.id.card_ly);
		 arrowView = view.findViewById(R.id.iv_arrow);
		  
		 avatarView = (NtBorderImageView) view.findViewById(R.id.iv_touxiang);
		 avatarView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		 avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		 avatarView.setOnClickListener(this);
		 LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 viewLp.gravity = Gravity.CENTER;
		 addView(view, viewLp);
	 }
	 
	 /**
	  * The tag check compares references: when the tag is the same user object, bind returns at
	  * once and a new listener, mode or showChat value is ignored. A different user first resets
	  * the avatar to the default through bindUserInfo(null), so the old picture is not left
	  * behind, e.g. when the new user has no avatar. On the first bind the tag is null and no
	  * reset runs.
	  */
	 public void bind(KRegist.KUserId user, UserClickListener listener, int displayMode, boolean showChat){
		 boolean userChange = false;
		 if(this.getTag() != null){
			 userChange = !(this.getTag() == (user));
			 if(!userChange){
				 return;
			 }
		 }
		 if(userChange){
			 bindUserInfo(null, showChat);
		 }
		 this.userId = user;
		 this.userClickListener = listener;
		 this.displayMode = displayMode;
		 this.setTag(userId);
		 bindUserInfo(user, showChat);
	 }
	 /**
	  * An empty URL shows the default avatar directly; otherwise the image loader fetches the
	  * relative URL at size 4, with the default resource passed along.
	  */
	 private void loadAvatar(String url,final  NtBorderImageView view, int avatarSize){
		 if(StringUtils.isEmpty(url)){
			 final Drawable defaultAvatar = SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default);
			 view.setImageDrawable(defaultAvatar);
		 }else{
			 GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), view, url, avatarSize, R.drawable.info_avatar_default);
		 }
		 }
	 /**
	  * A null user only resets the avatar and leaves every text as it was; a blank name likewise
	  * leaves the three name views with their previous text.
	  */
	 private void bindUserInfo(final KRegist.KUserId user, boolean showChat){
    	if(user == null){
    		final Drawable defaultAvatar = SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default);
			avatarView.setImageDrawable(defaultAvatar);
			return;
    	} 
    	String name = user.getNickName();
		 if (!StringUtils.isBlank(name)){
			 nameView.setText(name);
			 nameRightView.setText(name);
			 historyView.setText(name);
		 }
		 // Visibility is set for the mode before the mode's fields are filled, so modes 7 and 8
		 // can still show or hide degreeView from the user's data.
		 applyModeVisibility(displayMode);
		 switch(displayMode){
		 case 1 :
			 bindAvatar(user);
			 break;
		 case 2: 
			 break;
		 case 3 : 
			 bindDegreeText(user);
			 bindAvatar(user);
			 break;
			
		 case 4 : {
			 // Shows the title alone or, when a degree is also present, the title, a space and the
			 // degree in parentheses, e.g. "A" and "B" give "A (B)"; with no title degreeView is
			 // left unchanged.
			 final String basicDegree = user.getNewTechTitle();
			 final String goodAtDegree = user.getDegree();
			 boolean hasTitle = !StringUtils.isEmpty(basicDegree);
			 boolean hasDegree = !StringUtils.isEmpty(goodAtDegree);
			 if (hasTitle) {
				 if (hasDegree) {
					 if (goodAtDegree.equals("")) {
						 degreeView.setText(basicDegree);
					 }else {
						 degreeView.setText(basicDegree + " (" + goodAtDegree + ")");
					 }
				 }else {
					 degreeView.setText(basicDegree);
				 }
			 }
			 bindAvatar(user);
			 break;
			 
		 }
		 case 5 :
			 bindDegreeText(user);
			 bindAvatar(user);
			 break;
		 case 6:
			 bindDegreeText(user);
			 bindAvatar(user);
			 // Modes 6, 7 and 9 pass the signed-in user's name, this user, its relation type and
			 // the attention button to a FollowEngine variant.
			 String myName = NetworkEngine.getInstance().getUserId2().getUserName();
			 FollowEngine.bindFollowRelation(myName, user,user.getRelationType(),attentionView, 1);
			 break;
		 case 7: 
			 bindAvatar(user);
			 String goodAt = user.getGoodAt();
			 boolean showGoodAt = !StringUtils.isBlank(goodAt);
			 if (showGoodAt) {
				 degreeView.setVisibility(VISIBLE);
				 degreeView.setText("昵称：" + user.getGoodAt());
			 }else {
				 degreeView.setVisibility(GONE);
			 }
			 String myName1 = NetworkEngine.getInstance().getUserId2().getUserName();
			 FollowEngine.bindFollowRelationFlagged(true,myName1, user,user.getRelationType(),attentionView, 1);
			 break;
		 case 8:
			 // Mode 8 turns the attention button into a blue invite button whose tap reports this
			 // user to the listener, and shows the short intro in degreeView when it is not blank.
			 attentionView.setText("邀请");
			 attentionView.setTextColor(AppConfig.APP_CONTEXT.getResources().getColor(R.color.blue_text));
			 attentionView.setBackgroundResource(R.drawable.bg_topic_follow_blue);
			 
			 attentionView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userClickListener != null)
						userClickListener.onUserClick(user);
				}
			});
			 
			 String shortIntro = user.getShortIntro();
			 boolean showIntro = !StringUtils.isBlank(shortIntro);
			 if (showIntro) {
				 degreeView.setVisibility(VISIBLE);
				 degreeView.setText(user.getShortIntro());
			 }else {
				 degreeView.setVisibility(GONE);
			 }
			 break;
		 case 9:
			 bindDegreeText(user);
			 bindAvatar(user);
			 String myName2 = NetworkEngine.getInstance().getUserId2().getUserName();
			 FollowEngine.bindFollowRelationAlt(myName2, user,user.getRelationType(),attentionView, 1);
			 break;
		 }
	 }
	 
	 /**
	  * Picks the degreeView text in order: a non-blank good-at value after a fixed prefix, else
	  * the short intro, else, when either count is above zero, the friend and follower counts each
	  * followed by a fixed label, e.g. 3 and 0 give 3, its label, two spaces, 0 and its label.
	  * With none of these the view is gone.
	  */
	 private void bindDegreeText(KRegist.KUserId user) {
		 String goodAt = user.getGoodAt();
		 boolean hasGoodAt = !StringUtils.isBlank(goodAt);
		 if (hasGoodAt) {
			 degreeView.setText("擅长"+user.getGoodAt());
			 degreeView.setVisibility(VISIBLE);
		 }else {
			 String shortIntro = user.getShortIntro();
			 boolean hasIntro = !StringUtils.isBlank(shortIntro);
			 if (!hasIntro) {
				 KRegist.KUserSum userSum = user.getUserSum();
				 if (null != userSum) {
					 if (userSum.getFriendNum() > 0 || userSum.getFollowerNum() > 0) {
						 shortIntro = userSum.getFriendNum() + "关注" + "  " + userSum.getFollowerNum() + "粉丝";
					 }
				 }
			 }
			 boolean showIntro = !StringUtils.isBlank(shortIntro);
			 if (showIntro) {
				 degreeView.setVisibility(VISIBLE);
				 degreeView.setText(shortIntro);
			 }else {
				 degreeView.setVisibility(GONE);
			 }
		 }
	 }
	 
	 /**
	  * A user with no avatar object leaves the current image, which after a user change is the
	  * default set in bind.
	  */
	 private void bindAvatar(KRegist.KUserId user) {
		 if(user.getAvatar() != null)
			 loadAvatar(user.getAvatar().getRelativeUrl(),avatarView,4);
	 }
	 
	 
	 /**
	  * Only the visibility named in each case changes; other views keep their earlier state. Mode
	  * 0 and unknown modes change nothing, mode 2 leaves rightLayout as it was, only mode 5 shows
	  * the arrow and sets text sizes of 14 and 16 sp, and only mode 8 hides the avatar, with no
	  * case showing it again.
	  */
	 private void applyModeVisibility(int mode){
		 switch(mode){
		 case 0: 
			 break;
		 case 1 :
			 nameView.setVisibility(VISIBLE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(GONE);
			 historyView.setVisibility(GONE);
			 break;
		 case 2: 
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(GONE);
			 historyView.setVisibility(VISIBLE);
			 break;
		 case 3:
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 historyView.setVisibility(GONE);
			 break;
		 case 4:
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 historyView.setVisibility(GONE);
			 break;
		 case 5:
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 historyView.setVisibility(GONE);
			 arrowView.setVisibility(VISIBLE);
			 degreeView.setTextSize(14f);
			 nameView.setTextSize(16f);
			 break;
		 case 6: 
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 historyView.setVisibility(GONE);
			 attentionView.setVisibility(VISIBLE);
			 break;	 
		 case 7:
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 historyView.setVisibility(GONE);
			 attentionView.setVisibility(VISIBLE);
			 break;
		 case 8:
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 avatarView.setVisibility(GONE);
			 historyView.setVisibility(GONE);
			 degreeView.setVisibility(VISIBLE);
			 attentionView.setVisibility(VISIBLE);
			 break;
		 case 9:
			 nameView.setVisibility(GONE);
			 cardLayout.setVisibility(VISIBLE);
			 rightLayout.setVisibility(VISIBLE);
			 historyView.setVisibility(GONE);
			 attentionView.setVisibility(VISIBLE);
			 break;
		 }
	 }

	/**
	 * Only the avatar's id reacts; the listener receives the user stored by the last bind that did
	 * not return early.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_touxiang){
			if (userClickListener != null)
				userClickListener.onUserClick(this.userId);
		}		
	}

}
