/*
 * Shows one follower notification as a row: an avatar, a nickname, and a line holding either the
 * follower's speciality or their follow and fan counts. setNotification clears the row when a
 * notification was bound before, stores the new one as the tag and binds it. bindNotification
 * decodes the follower record from the notification's data bytes and fills the inflated views.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.bumptech.glide.Glide;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTNotificationFansView extends LinearLayout {
	
	private NTTextView nameText;
	private NTTextView degreeText;
	private NtBorderImageView avatar;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.info("CheckClick", "NTNotificationView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		Logger.info("CheckClick", "NTNotificationView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	public NTNotificationFansView(Context context) {
		super(context);
		init(context);
	}
	
	public NTNotificationFansView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		// The row sets its own MATCH_PARENT params and vertical orientation before adding the
		// inflated layout as its only child.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(VERTICAL);
		
		View itemView = ViewInflater.inflate(R.layout.layout_list_item_notify_fans, null);
		nameText = (NTTextView)itemView.findViewById(R.id.tv_name);
		degreeText = (NTTextView)itemView.findViewById(R.id.tv_degree);
		avatar = (NtBorderImageView)itemView.findViewById(R.id.iv_touxiang);
		avatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		avatar.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		addView(itemView, lp2);
	}
	
	/**
	 * A null notification only resets the avatar image, its pending load and background. Any early return below leaves the
	 * previous texts and image in place.
	 */
	private void bindNotification(KModelCell.KNotification notification) {
		if (notification == null) {
			Glide.clear(avatar);
			avatar.setImageDrawable(null);
			avatar.setBackgroundResource(R.drawable.info_avatar_default);
			return;
		}
		
		KModelCell.KNtFollower ntFollower = null;
		try {
			// The data bytes are decoded as a KNtFollower; on a malformed payload the exception is
			// printed and ntFollower stays null.
			ntFollower = KModelCell.KNtFollower.parseFrom(notification.getData());
			} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

		if (ntFollower == null) {
			return;
		}

		KRegist.KUserId user = ntFollower.getFollower();
		String nickName = user.getNickName();
		if (!StringUtils.isBlank(nickName)) {
			nameText.setText(nickName);
		}
		String goodAt = user.getGoodAt();
		// A non-blank goodAt is shown as 擅长 followed by the text and makes the line visible.
		// Otherwise the line shows counts: 12 friends and 3 followers give '12关注  3粉丝'. Only the
		// goodAt branch sets the visibility.
		if (!StringUtils.isBlank(goodAt)) {
			degreeText.setVisibility(VISIBLE);
			degreeText.setText("擅长" + goodAt);
		} else {
			KRegist.KUserSum sum = user.getUserSum();
			if (sum != null) {
				degreeText.setText(sum.getFriendNum() + "关注" + "  " + sum.getFollowerNum()+ "粉丝");
			} else {
				degreeText.setText("0关注" + "  " + "0粉丝");			
			}
		}

		if (user.getAvatar() != null) {
			String avatorUrl = user.getAvatar().getRelativeUrl();
			// With no avatar url, the image loader is not called, and the row keeps the
			// reset default avatar.
			if (StringUtils.isEmpty(avatorUrl)) {
				return;
			}
			GlideImageLoader.getInstance().loadAvatar(getContext(), avatar, avatorUrl, 4);
		}
	}
	
	public void setNotification(KModelCell.KNotification notification) {
		// An existing tag means the row is being reused, so the avatar and its pending Glide load
		// are cleared before the new notification is bound.
		if (getTag() != null) {
			bindNotification(null);
		}
		setTag(notification);
		bindNotification(notification);		
	}
}
