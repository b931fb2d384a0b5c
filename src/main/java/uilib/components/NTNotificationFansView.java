/*
 * Shows one follower notification as a list row. initView inflates the item layout once, and
 * setNotification rebinds the row to a KNotification whose data is parsed as a KNtFollower. The
 * row's tag holds the bound notification, and the asynchronous avatar callback compares against it
 * so that a reused row does not take an image loaded for its previous item.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.core.KRegist.KUserId;
import cyviro.core.KRegist.KUserSum;
import cyviro.model.KModelCell.KNotification;
import cyviro.model.KModelCell.KNtFollower;

import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTNotificationFansView extends LinearLayout {
	private static final String TAG = "NTNotificationView";
	private NtBorderImageView avatarView;
	private NTTextView nameView;
	private NTTextView degreeView;

	public NTNotificationFansView(Context context) {
		super(context);
		initView(context);
	}

	public NTNotificationFansView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch handling is left to the default behaviour; the result and the action name are only
		// logged, and the return value is passed on unchanged.
		boolean toReturn = super.dispatchTouchEvent(ev);
		Logger.logValues("CheckClick", "NTNotificationView dispatchTouchEvent", toReturn,
				PriceFormatter.actionName(ev.getAction()));
		return toReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean toReturn = super.onTouchEvent(ev);
		Logger.logValues("CheckClick", "NTNotificationView onTouchEvent", toReturn,
				PriceFormatter.actionName(ev.getAction()));
		return toReturn;
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams lp = null;

		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.VERTICAL);

		View inner = ViewInflater.inflate(R.layout.layout_list_item_notify_fans, null);

		nameView = (NTTextView) inner.findViewById(R.id.tv_name);
		degreeView = (NTTextView) inner.findViewById(R.id.tv_degree);
		avatarView = (NtBorderImageView) inner.findViewById(R.id.iv_touxiang);
		// The avatar is configured once here, with cover type 2 and the skin's circle colour as
		// its border.
		avatarView.setCoverTyoe(2);
		int borderColor = SkinManager.getInstance().getResources().getColor(R.color.circle_color);
		avatarView.setBorderColor(borderColor);
	
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.addView(inner, lp);
	}

	private void bindNotification(KNotification item) {
		// Null clears the avatar image and restores the default background; setNotification uses
		// this before rebinding a reused row.
		if (null == item) {
			avatarView.setImageDrawable(null);
			avatarView.setBackgroundResource(R.drawable.info_avatar_default);
		} else {
			if (item != null) {
				KUserId user = null;
				// If parsing fails, user stays null, so the row keeps its current texts and the
				// default avatar set by the reset.
				try {
					KNtFollower data = KNtFollower.parseFrom(item.getData());
					user = data.getFollower();
				} catch (InvalidProtocolBufferException e) {
					
					e.printStackTrace();
				}

				if (null != user) {
					String userName = user.getNickName();
					// An empty nickname is skipped, so the name view keeps whatever text it
					// already had.
					if (!StringUtils.isEmpty(userName)) {
						nameView.setText(userName);
					}
					String userTeam = user.getGoodAt();
					if (!StringUtils.isEmpty(userTeam)) {
						degreeView.setVisibility(View.VISIBLE);
						degreeView.setText("擅长" + userTeam);
					} else {
						// Without a speciality the line falls back to counts; for example, 3
						// friends and 12 followers give "3关注  12粉丝".
						KUserSum sum = user.getUserSum();
						if (null != sum) {
							degreeView.setText(sum.getFriendNum() + "关注  " + sum.getFollowerNum()
									+ "粉丝");
						} else {
							degreeView.setText("0关注  0粉丝");
						}
					}
					if (user.getAvatar() != null) {
						String iconUrl = user.getAvatar().getRelativeUrl();
						// A blank URL skips loading and keeps the reset default avatar.
						if (!StringUtils.isBlank(iconUrl)) {
							String cacheId = BitmapCacheManager.toAbsolutePath(iconUrl);
							// The listener captures item, so the check inside it compares against
							// the notification that requested this load.
							BitmapCacheManager.getInstance().getBitmap2(0L, cacheId, true, iconUrl, 2, 0,
									true,  new BitmapCacheManager.GotBitmapListener(){
												@Override
												public void onGotBitmapOnThread(long reqid,
														boolean incache, int resid, String cacheId,
														String url, Bitmap bitmap) {
													// A null bitmap, or one that comes after the row was bound to another
													// notification, keeps the current avatar.
													if (null != bitmap && getTag() == item) {
														 avatarView.setImageBitmap(bitmap);
													}
												
												}});
						}
					}
				}

			}
		}
	}

	public void setNotification(KNotification item) {
		// Only a row that is already bound gets the reset. The tag is set before binding so that
		// the avatar callback of this binding finds its own item in it.
		if (getTag() != null) {
			bindNotification(null);
		}
		setTag(item);
		bindNotification(item);
	}

}
