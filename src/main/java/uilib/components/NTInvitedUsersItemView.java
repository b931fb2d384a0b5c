/*
 * List item for one invited user: inflates a layout, binds the four annotated fields through
 * ButterKnife, then renders a KShareInvited as avatar, nickname, invite time and join-status text.
 * refreshViews renders again the item held by BaseItemView, and clearViews resets the default
 * avatar and empty texts. Clicking the avatar opens that user's profile. Touch events go through
 * unchanged and are logged.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import uilib.components.item.BaseItemView;

import unnamed.ActivityUtil;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTInvitedUsersItemView extends BaseItemView<KModelWallet.KShareInvited> {

	//头像
	@BindView(R.id.iv_avatar)
	NtBorderImageView ivAvatar;

	//名字
	@BindView(R.id.tv_name)
	NTTextView tvName;

	//邀请时间
	@BindView(R.id.tv_time)
	NTTextView tvTime;

	//状态
	@BindView(R.id.tv_status)
	NTTextView tvStatus;

	public NTInvitedUsersItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTInvitedUsersItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isClick = super.dispatchTouchEvent(ev);
		Logger.log("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", isClick, PriceFormatter.actionName(ev.getAction()));
		return isClick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isClick = super.onTouchEvent(event);
		Logger.log("CheckClick", "NTQuestionnaireItemView onTouchEvent", isClick, PriceFormatter.actionName(event.getAction()));
		return isClick;
	}

	/**
	 * ButterKnife.bind has to run before setCoverTyoe, because ivAvatar stays null until it is
	 * bound.
	 */
	private void initView(Context context) {
		LayoutParams lodelaout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lodelaout.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lodelaout);
		setOrientation(LinearLayout.VERTICAL);

		RelativeLayout contentView = (RelativeLayout)ViewInflater.inflate(R.layout.layout_view_invited_users, null);
		// Binds against contentView rather than this, since the views live in the inflated layout,
		// which is only added to this view by addView below.
		ButterKnife.bind(this, contentView);
		ivAvatar.setCoverTyoe(2);

		LayoutParams lp = 
				new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(contentView, lp);
	}

	@Override
	public void refreshViews() {
		// Needs item to be set in BaseItemView; renderItem dereferences it at once.
		renderItem(this.item);
	}

	@Override
	public void clearViews() {
		ivAvatar.setImageResource(R.drawable.info_avatar_default);
		tvName.setText("");
		tvTime.setText("");
		tvStatus.setText("");
	}

	@Override
	public void renderItem(final KModelWallet.KShareInvited invited) {
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), ivAvatar, invited.getUserId().getAvatar().getRelativeUrl(), 4);
		// The listener captures this render's invited argument, so each render points the avatar
		// click at the newest user.
		ivAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityUtil.openUserProfile(getContext(), invited.getUserId());
			}
		});

		tvName.setText(invited.getUserId().getNickName());
		tvTime.setText(DateUtil.formatTime(invited.getInvitedTime(), "yyyy-MM-dd kk:mm"));
		// Only EJS_NORMAL clears the text and only EJS_CANCEL sets "已取消报名"; any other status keeps
		// the text from the previous render.
		switch (invited.getJoinStatus()) {
		case EJS_NORMAL:
			tvStatus.setText("");
			break;
		case EJS_CANCEL:
			tvStatus.setText("已取消报名");
			break;
		default:
			break;
		}
	}
}
