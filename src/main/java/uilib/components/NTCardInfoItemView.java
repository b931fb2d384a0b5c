/*
 * Renders one user entry as an avatar, a name and a detail line whose layout depends on a content
 * type from 1 to 6. Callers pass the user, a click listener and the type to setData. setData uses
 * the view tag to skip rebinding the same object and to reset a recycled view before bindUserInfo
 * fills it. bindUserInfo picks the visible sections through applyContentType, fills text for the
 * type and starts an avatar load through loadAvatar, which keys the image view's tag so that a
 * bitmap arriving for an earlier user is dropped. Tapping the avatar reports the bound user to the
 * listener.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;

import unnamed.FollowEngine;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTCardInfoItemView extends LinearLayout implements View.OnClickListener{
	private final static String TAG = "NTCardInfoItemView";
	private NtBorderImageView avatarImage;
	private NTTextView nameText;
	private NTTextView nameRightText;
	private NTTextView degreeText;
	private NTTextView historyText;
	private NTTextView attentionText;
	private View rightLayout;
	private View cardLayout;
	private View allLayout;
	private View arrowView;
	private OnUserIdClickListener listener;
	/**
	 * User last bound by setData; drawAttentionPage reads it and avatar clicks report it.
	 */
	private KRegist.KUserId userId;
	private Context context;
	/**
	 * Assigned by setData before binding, because bindUserInfo switches on this field rather than
	 * on a parameter.
	 */
	private int contentType;
	/**
	 * Receives the bound user when the avatar is tapped; when no listener is set, taps do nothing.
	 */
	public interface OnUserIdClickListener{
		void onUserClick(KRegist.KUserId info);
	}
	
	public NTCardInfoItemView(Context context) {
		super(context);
		init(context);
	}

	public NTCardInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.trace("CheckClick", "NTCardInfoItemView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}


	private void init(Context context) {
		LayoutParams ll = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(ll);
		this.setOrientation(LinearLayout.VERTICAL);
		
		// Inflated without a parent and attached below with its own match-parent, centred layout
		// params.
		View v = ViewInflater.inflate(R.layout.layout_list_item_card_info, null);
		nameText = (NTTextView) v.findViewById(R.id.tv_name);
		degreeText= (NTTextView) v.findViewById(R.id.tv_degree);
		historyText= (NTTextView) v.findViewById(R.id.tv_history);
		nameRightText= (NTTextView) v.findViewById(R.id.tv_name_right);
		rightLayout= v.findViewById(R.id.right_ly);
		cardLayout = v.findViewById(R.id.card_ly);
		allLayout = v.findViewById(R.id.all_ly);
		arrowView = v.findViewById(R.id.iv_arrow);
		attentionText= (NTTextView) v.findViewById(R.id.tv_attention);
		avatarImage = (NtBorderImageView) v.findViewById(R.id.iv_touxiang);
		avatarImage.setCoverTyoe(2);
		avatarImage.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		// Only the avatar gets this view as its click listener, so onClick only ever sees that
		// view's id.
		avatarImage.setOnClickListener(this);
		LayoutParams ll2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll2.gravity = Gravity.CENTER;
		addView(v, ll2);
		
	}
	
	public void setData(KRegist.KUserId info, OnUserIdClickListener listener, int contentType,boolean isReset) {
		// The tag holds the user currently shown and is compared by reference. An equal but
		// distinct object causes a full rebind, while the same object returns at once without
		// applying the new listener, type or reset flag.
		Object oldObj = getTag();
		// On first use the tag is null and there is nothing to clear. Otherwise the reset below
		// nulls the avatar tag, so a pending load for the previous user fails its key check and is
		// ignored.
		if (oldObj != null) {
			boolean isNew = (oldObj != info);
			if (!isNew) {
				return;
			}
			// 先一些清空
			bindUserInfo(null, isReset);
		}
		// These fields are stored before binding because bindUserInfo and drawAttentionPage read
		// them rather than their arguments.
		userId = info;
		this.listener = listener;
		this.contentType = contentType;
		setTag(info);
		bindUserInfo(info, isReset);
	}
	
	/**
	 * Tags the image view with the absolute cache key before the lookup, so both paths can confirm
	 * the view still belongs to this URL. A cache hit is shown immediately; a miss requests the
	 * bitmap and applies it in the callback.
	 */
	private void loadAvatar(final String urlString, final NtBorderImageView avatarView, int cornerPixelRadius) {
		final String key = BitmapCacheManager.toAbsolutePath(urlString);
		avatarView.setTag(key);
		Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(key, true, urlString, 4);
		if (bitmap == null) {
			// The id is the current time in milliseconds; the callback drops any delivery whose id
			// differs from the one captured here.
			final long requestId = System.currentTimeMillis();
			BitmapCacheManager.getInstance().getBitmap2(requestId, key, true, urlString, 4, 0, true, new BitmapCacheManager.GotBitmapListener() {
				@Override
				public void onGotBitmapOnThread(long requestId2, boolean byUrl, int displayId, String key2, String cacheUrl, Bitmap bitmap) {
					// A null bitmap is ignored, so the view keeps whatever image it already had,
					// such as the default set on reset.
					if (bitmap != null) {
						if (requestId != requestId2) {
							Logger.d(TAG, "setImage() not my avatar", requestId, requestId2);
							return;
						}
						// only apply the bitmap if the view still shows this avatar
						if(key.equals(avatarView.getTag())){
							avatarView.setImageBitmap(bitmap);
							avatarView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else {
			if(avatarView.getTag().equals(key)){
				avatarView.setImageBitmap(bitmap);
				avatarView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * When given null, it only clears the avatar tag and restores the default drawable. Otherwise
	 * it writes the nickname to three text views when the nickname is non-empty, then runs the
	 * branch for the stored content type.
	 */
	private void bindUserInfo(KRegist.KUserId info, boolean isReset) {
		if (info == null) {
			avatarImage.setTag(null);
			avatarImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			return;
		}
		Logger.trace(TAG, "initWithUserInfo()", info.toString());
		String userName = info.getNickName();
		
		Logger.d(TAG, "contentType", ""+contentType, userName);
		if (!StringUtils.isEmpty(userName)) {
			nameText.setText(userName);
			nameRightText.setText(userName);
			historyText.setText(userName);
		}
		// Types 1, 3, 4 and 5 load the avatar here when it has a non-blank relative URL, type 6
		// loads it through drawAttentionPage, and type 2 loads none.
		switch(contentType){
		case 1:
			applyContentType(1);
			if (info.getAvatar() != null) {
				String avatarUrl = info.getAvatar().getRelativeUrl();
				Logger.d(TAG, "relativeUrl", avatarUrl);
				if (!StringUtils.isBlank(avatarUrl)) {
					loadAvatar(avatarUrl, avatarImage, 4);
				}
			} else {
				Logger.d(TAG, "getAvatar() is null");
			}
			break;
		case 2:
			applyContentType(2);
			break;
		case 3:
			applyContentType(3);
			// The skill line is shown with a fixed prefix when goodAt is non-empty and is hidden
			// otherwise.
			String goodAt =info.getGoodAt();
			if(!StringUtils.isEmpty(goodAt)){
				degreeText.setVisibility(View.VISIBLE);
				degreeText.setText("擅长"+goodAt);
			}else{
				degreeText.setVisibility(View.GONE);
			}
			if (info.getAvatar() != null) {
				String avatarUrl = info.getAvatar().getRelativeUrl();
				if (!StringUtils.isBlank(avatarUrl)) {
					loadAvatar(avatarUrl,avatarImage, 4);
				}
			}
			break;
		case 4:
			// TYPE_COLLECT_CARD
			applyContentType(4);
			String newTechTitle = info.getNewTechTitle();
			String wenPin = info.getDegree();
			Logger.d(TAG, "TYPE_COLLECT_CARD", newTechTitle,wenPin);
			// With title A and degree B the line reads "A (B)". A blank degree gives just "A". A
			// blank title leaves degreeText unchanged.
			if(!StringUtils.isBlank(newTechTitle)){
				if(!StringUtils.isBlank(wenPin)){
					if(wenPin.equals("")){
						degreeText.setText(newTechTitle);
					}else{
						degreeText.setText(newTechTitle+" ("+wenPin+")");
					}
				}else{
					degreeText.setText(newTechTitle);
				}
			}
			if (info.getAvatar() != null) {
				String avatarUrl = info.getAvatar().getRelativeUrl();
				Logger.d(TAG, "relativeUrl", avatarUrl);
				if (!StringUtils.isBlank(avatarUrl)) {
					loadAvatar(avatarUrl, avatarImage, 4);
				}
			} else {
				Logger.d(TAG, "getAvatar() is null");
			}
			break;
		case 5:
			applyContentType(5);
			// If goodAt is empty, the line shows follow counts instead. Friend count 3 and
			// follower count 10 give 3, a label, two spaces, 10 and a second label. Without a sum
			// object both counts read 0.
			String goodAt2 =info.getGoodAt();
			if(!StringUtils.isEmpty(goodAt2)){
				degreeText.setVisibility(View.VISIBLE);
				degreeText.setText("擅长"+goodAt2);
			}else{
				KRegist.KUserSum infoSum = info.getUserSum();
				if(infoSum!=null){
					degreeText.setText(infoSum.getFriendNum()+"关注  "+infoSum.getFollowerNum()+"粉丝");
				}else{
					degreeText.setText("0关注  0粉丝");
				}
			}
			
			if (info.getAvatar() != null) {
				String avatarUrl = info.getAvatar().getRelativeUrl();
				if (!StringUtils.isBlank(avatarUrl)) {
					loadAvatar(avatarUrl,avatarImage, 4);
				}
			}
			break;
		case 6:
			drawAttentionPage();
			break;
		}
	}
	/**
	 * Reads this.userId, which setData assigned to the same object just before bindUserInfo ran.
	 */
	private void drawAttentionPage(){
		Logger.d(TAG, "drawAttentionPage()", this.userId.getRelationType());
		applyContentType(6);
		setAvatar(this.userId);
		String goodAt =this.userId.getGoodAt();
		if(!StringUtils.isEmpty(goodAt)){
			degreeText.setVisibility(View.VISIBLE);
			degreeText.setText("擅长"+goodAt);
		}else{
			degreeText.setVisibility(View.GONE);
		}
		// Needs a current user from NetworkEngine; passes that user's name, the bound user, its
		// relation type and the attention label to be filled with the follow state.
		FollowEngine.bindFollowRelation(NetworkEngine.getInstance().getCurrentUser().getUserName(), this.userId, this.userId.getRelationType(), attentionText, 1);
	}
	
	private void setAvatar(KRegist.KUserId info){
		if (info.getAvatar() != null) {
			String avatarUrl = info.getAvatar().getRelativeUrl();
			Logger.d(TAG, "relativeUrl", avatarUrl);
			if (!StringUtils.isBlank(avatarUrl)) {
				loadAvatar(avatarUrl, avatarImage, 4);
			}
		} else {
			Logger.d(TAG, "getAvatar() is null");
		}
	}
	/**
	 * Types 3, 4 and 6 share the same base visibility. Only type 5 changes text sizes and shows
	 * the arrow, and only type 6 shows the attention label. Type 2 hides the name and card and
	 * shows the history text.
	 */
	private void applyContentType(int contentType){
		switch(contentType){
		case 1:
			nameText.setVisibility(View.VISIBLE);
			cardLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.GONE);
			historyText.setVisibility(View.GONE);
			break;
		case 2:
			nameText.setVisibility(View.GONE);
			cardLayout.setVisibility(View.GONE);
			historyText.setVisibility(View.VISIBLE);
			break;
		case 3:
			nameText.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			historyText.setVisibility(View.GONE);
			break;
		case 4:
			nameText.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			historyText.setVisibility(View.GONE);
			break;
		case 6:
			nameText.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			historyText.setVisibility(View.GONE);
			attentionText.setVisibility(View.VISIBLE);
			break;
		case 5:
			nameText.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			historyText.setVisibility(View.GONE);
			arrowView.setVisibility(View.VISIBLE);
			degreeText.setTextSize(14);
			nameText.setTextSize(16);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_touxiang:
			if(this.listener!=null){
				this.listener.onUserClick(userId);
			}
			break;
		}
	}
}
