/*
 * Shows a clock-in card for a subject, drawn twice from the same data: a first copy on screen and
 * a second copy that is captured for sharing. init reads the clock info and subject from the
 * activity's intent extras, preferring getShowIdItent over getIntent, then calls super.init and
 * binds and fills both copies. Save shows a one-item menu and, on confirm, saves a capture of
 * llClock. Share starts FullScreenActivity for a result with request code 108, and
 * onActivityResult shares a capture of llClock2 using the returned intent; close finishes the
 * activity.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager;
import unnamed.DateUtil;
import unnamed.TitleBar;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.ShareUtil;

public class ClockInfoShadePage extends BasePage {

	@BindView(R.id.btn_save)
	Button btnSave;
	@BindView(R.id.iv_logo)
	ImageView ivLogo;
	@BindView(R.id.tv_name2)
	NTTextView tvName2;
	@BindView(R.id.tv_des2)
	NTTextView tvDes2;
	@BindView(R.id.tv_date2)
	NTTextView tvDate2;
	@BindView(R.id.tv_continuousDay2)
	NTTextView tvContinuousDay2;
	@BindView(R.id.tv_overCount2)
	NTTextView tvOverCount2;
	@BindView(R.id.iv_avatar2)
	NtBorderImageView ivAvatar2;
	@BindView(R.id.iv_close)
	ImageView ivClose;
	@BindView(R.id.btn_share)
	Button btnShare;
	@BindView(R.id.ll_bg)
	LinearLayout llBg;
	@BindView(R.id.tv_name)
	NTTextView tvName;
	@BindView(R.id.tv_des)
	NTTextView tvDes;
	@BindView(R.id.tv_date)
	NTTextView tvDate;
	@BindView(R.id.tv_continuousDay)
	NTTextView tvContinuousDay;
	@BindView(R.id.tv_overCount)
	NTTextView tvOverCount;
	@BindView(R.id.iv_avatar)
	NtBorderImageView ivAvatar;
	@BindView(R.id.tv_slogan)
	NTTextView tvSlogan;
	@BindView(R.id.tv_sloganFrom)
	NTTextView tvSloganFrom;
	@BindView(R.id.tv_slogan2)
	NTTextView tvSlogan2;
	@BindView(R.id.tv_sloganFrom2)
	NTTextView tvSloganFrom2;
	@BindView(R.id.ll_bg2)
	LinearLayout llBg2;
	@BindView(R.id.ll_clock)
	LinearLayout llClock;
	@BindView(R.id.tv_day)
	NTTextView tvDay;
	@BindView(R.id.tv_day2)
	NTTextView tvDay2;

	@BindView(R.id.ll_clock2)
	LinearLayout llClock2;

	/**
	 * Read once in init; both fill methods dereference it for the slogan, count and day values.
	 */
	private KModelTopic.SCGetClockInfo clockInfo;
	/**
	 * Only its name is used, inside the description line of each card.
	 */
	private KModelTopic.KSubject subject;

	/**
	 * Only the layout id is passed here; the views are bound later, in bindViews.
	 */
	public ClockInfoShadePage(Context context) {
		super(context, R.layout.layout_clock_info_shade);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(mContext);
	}

	@Override
	public void init(Intent intent) {
		// The show-id intent is tried first; the activity's own intent is read only when clockInfo
		// is still null, so subject comes from the same intent that supplied clockInfo.
		if (getBaseActivity().getShowIdItent() != null) {
			clockInfo = (KModelTopic.SCGetClockInfo) getBaseActivity().getShowIdItent().getExtras().get("v1");
			subject = (KModelTopic.KSubject) getBaseActivity().getShowIdItent().getExtras().get("v2");
		}
		if (clockInfo == null) {
			clockInfo = (KModelTopic.SCGetClockInfo) getBaseActivity().getIntent().getExtras().get("v1");
			subject = (KModelTopic.KSubject) getBaseActivity().getIntent().getExtras().get("v2");
		}

		// Views are filled only after super.init. By then clockInfo and subject must be non-null,
		// or the fill methods throw NullPointerException.
		super.init(intent);
		bindViews();

	}

	private void bindViews() {
		// Binding must come before both fill methods, since they write to the bound fields.
		ButterKnife.bind(this, mContentView);
		fillPrimaryViews();
		fillSecondaryViews();
	}

	private void fillPrimaryViews() {
		tvSlogan.setText(clockInfo.getSlogan());
		tvSloganFrom.setText(clockInfo.getSloganFrom());
		// String.valueOf turns the day count into text, e.g. 12 becomes "12".
		tvContinuousDay.setText(String.valueOf(clockInfo.getClockSumDay()));
		tvOverCount.setText(clockInfo.getOverCount());
		// The subject's name sits between two '#' markers inside a fixed phrase.
		tvDes.setText("在#" + subject.getName() + "#完成打卡");
		tvName.setText(NetworkEngine.getInstance().getUserInfo().getNickName());
		// The avatar comes from the user info held by NetworkEngine, with info_avatar_default
		// passed as the fallback image.
		GlideImageLoader.getInstance().loadRelativeImageWithSize(mContext, ivAvatar,
				NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl(), 4,
				R.drawable.info_avatar_default);
		// tvDay shows the day of the month, and tvDate joins the year and month with '/'.
		tvDay.setText(String.valueOf(DateUtil.getDayOfMonth()));
		tvDate.setText(DateUtil.getYear() + "/" + DateUtil.getMonth());
	}

	// Fills the second copy of the card, which is captured for sharing.
	private void fillSecondaryViews() {
		// Mirrors fillPrimaryViews line for line; a change to one copy must be made here too, or
		// the shared image will differ from the card shown.
		tvSlogan2.setText(clockInfo.getSlogan());
		tvSloganFrom2.setText(clockInfo.getSloganFrom());
		tvContinuousDay2.setText(String.valueOf(clockInfo.getClockSumDay()));
		tvOverCount2.setText(clockInfo.getOverCount());
		tvDes2.setText("在#" + subject.getName() + "#完成打卡");
		tvName2.setText(NetworkEngine.getInstance().getUserInfo().getNickName());
		GlideImageLoader.getInstance().loadRelativeImageWithSize(mContext, ivAvatar2,
				NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl(), 4,
				R.drawable.info_avatar_default);
		tvDay2.setText(String.valueOf(DateUtil.getDayOfMonth()));
		tvDate2.setText(DateUtil.getYear() + "/" + DateUtil.getMonth());
	}

	@OnClick({ R.id.btn_save, R.id.btn_share, R.id.iv_close })
	public void onViewClicked(View view) {
		// One handler serves three views, so the branch is chosen by view id.
		switch (view.getId()) {
		case R.id.btn_save:
			// confirm compares the picked text with this same option label, so both strings must
			// match for the save to run.
			AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "保存到相册" },
					new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String params) {
							if ("保存到相册".equals(params)) {
								// Captures the first copy, llClock, as it looks at the moment the
								// option is confirmed.
								BitmapCacheManager.saveToLocal2(mContext, BitmapCacheManager.captureView(llClock));
							}
						}
					}, null);
			break;
		case R.id.btn_share:
			// The share screen is opened for a result; the request code 108 given here is the one
			// onActivityResult checks.
			Intent intent = new Intent(mContext, FullScreenActivity.class);
			intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE_IMAGE);
			intent.putExtra("fs.v5", 99);
			ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
			break;
		case R.id.iv_close:
			getBaseActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result first.
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 108 is handled; resultCode is not inspected, and data goes straight to
		// ShareUtil.
		if (requestCode == 108) {
			// Captures the second copy, llClock2, when the result arrives, not when share was
			// tapped.
			ShareUtil.shareBitmapFromIntent(data, BitmapCacheManager.captureView(llClock2));
		}
	}

}
