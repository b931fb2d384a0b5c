/*
 * Builds and fills the header of a collage sign-up screen: it inflates its own layout, binds the
 * views through ButterKnife, then fills them from a topic, an action and a collage info given to
 * setData. setData sets the fields shared by every state, then setCollageInfo shows the success,
 * failure or in-progress panel according to the collage status. In the in-progress state, a
 * once-per-second countdown runs on timerHandler. When it runs out, it shows the failed look and
 * messages finishHandler, which cancels any pending tick. The join button either offers invitation
 * card and share-link choices or opens registration, and the invitation card is fetched over the
 * network first.
 */
package uilib.components.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RegistrationInfoActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.activity.TranslucenceShadeActivity;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.IpPlot;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * Whichever constructor is used, initView inflates and binds the content, so the bound fields are
 * set before setData can be called.
 */
public class SignUpCollageHeadView extends LinearLayout {

	@BindView(R.id.ll_topic)
	LinearLayout mLinearLayoutTopic;

	@BindView(R.id.iv_cover)
	NtBorderImageView mNtBorderImageViewCover;

	@BindView(R.id.iv_category)
	ImageView mImageViewCategory;

	@BindView(R.id.iv_finished)
	ImageView mImageViewFinished;

	@BindView(R.id.tv_title)
	NTTextView mNTTextViewTitle;

	@BindView(R.id.tv_time)
	NTTextView mNTTextViewTime;

	@BindView(R.id.tv_address)
	NTTextView mNTTextViewAddress;

	@BindView(R.id.tv_earn)
	NTTextView mNTTextViewEarn;

	@BindView(R.id.tv_earn_value)
	NTTextView mNTTextViewEarnValue;

	@BindView(R.id.tv_fee)
	NTTextView mNTTextViewFee;

	@BindView(R.id.ll_collage_succ)
	LinearLayout mLinearLayoutCollageSucc;

	@BindView(R.id.tv_collage_time)
	NTTextView mNTTextViewCollageTime;

	@BindView(R.id.ll_collage_ing)
	LinearLayout mLinearLayoutCollageIng;

	@BindView(R.id.tv_day)
	NTTextView mNTTextViewDay;

	@BindView(R.id.tv_hour)
	NTTextView mNTTextViewHour;

	@BindView(R.id.tv_minute)
	NTTextView mNTTextViewMinute;

	@BindView(R.id.tv_second)
	NTTextView mNTTextViewSecond;

	@BindView(R.id.ll_few_people)
	LinearLayout mLinearLayoutFewPeople;

	@BindView(R.id.tv_few_people)
	NTTextView mNTTextViewFewPeople;

	@BindView(R.id.ll_collage_fail)
	LinearLayout mLinearLayoutCollageFail;

	@BindView(R.id.tv_join_collage)
	NTTextView mNTTextViewJoinCollage;

	@BindView(R.id.tv_collage_num)
	NTTextView mNTTextViewCollageNum;

	@BindView(R.id.ll_guide)
	LinearLayout mLinearLayoutGuide;

	/**
	 * These three models are stored by setData and read later by click handlers and intents; they
	 * are null until setData runs.
	 */
	private KModelCell.KTopic topic;
	private KModelTopic.KAction action;
	private KModelBase.KCollageInfo collageInfo;

	/**
	 * Remaining countdown time in milliseconds, lowered by countdownRunnable and set to zero by
	 * finishHandler and stopCountdown.
	 */
	private long countdownMillis;
	/**
	 * new Handler() attaches to the constructing thread's Looper, so ticks run on that thread,
	 * normally the main thread where views may be changed.
	 */
	private Handler timerHandler = new Handler();
	/**
	 * Started only by setCollageInfo, and it reposts itself every 1000 ms while time remains.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// The remaining time is reduced by a fixed 1000 per tick rather than re-read from the
			// clock. Once it reaches zero or below, the expired state is shown and the stop is
			// handed to finishHandler.
			countdownMillis -= 1000;

			// Example: with 2,500 ms left, the first tick leaves 1,500 and shows 01 seconds. The
			// next leaves 500 and shows 00, and the third reaches -500 and takes the expired
			// branch.
			if (countdownMillis > 0) {
				updateCountdown(countdownMillis);
				timerHandler.postDelayed(this, 1000);
			} else {
				// Passing 0 instead of the negative remainder makes every field show 00.
				updateCountdown(0l);
				mLinearLayoutFewPeople.setVisibility(View.GONE);
				mLinearLayoutCollageFail.setVisibility(View.VISIBLE);
				// The button is disabled and greyed in the same way as the failed state in
				// setCollageInfo.
				mNTTextViewJoinCollage.setClickable(false);
				mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
				mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_e5_big_corners);
				// This branch does not repost, and the message makes finishHandler zero the
				// remaining time and drop any tick still queued.
				Message msg = new Message();
				msg.what = 1;
				finishHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * It uses the same constructing-thread Looper as timerHandler. Only what == 1 is acted on, and
	 * other messages fall to the default handling.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				countdownMillis = 0;
				timerHandler.removeCallbacks(countdownRunnable);
			}
			super.handleMessage(msg);
		}
	};

	public SignUpCollageHeadView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Used when inflated from XML; attrs reach only the LinearLayout superclass.
	 */
	public SignUpCollageHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// AbsListView layout params are the type a ListView or GridView expects for the views
		// placed in it.
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		// Inflated with no parent, so the layout's root params are ignored and replaced by the -1,
		// -1 (MATCH_PARENT) params given to addView.
		LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_collage_head, null);
		// Binding targets this object but searches the inflated view, so the fields are set before
		// the content is attached.
		ButterKnife.bind(this, view);
		addView(view, new LayoutParams(-1, -1));
	}

	/**
	 * The three models must be non-null, because their getters run at once. isInitiator selects
	 * the join button's behaviour, and openTopic selects what a tap on the topic row does.
	 */
	public void setData(final KModelCell.KTopic topic, KModelTopic.KAction action, KModelBase.KCollageInfo collageInfo, final boolean isInitiator, final boolean openTopic) {
		this.topic = topic;
		this.action = action;
		this.collageInfo = collageInfo;

		mLinearLayoutTopic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without openTopic, the tap returns RESULT_OK and finishes the host, which must
				// be a BaseActivity or the cast throws ClassCastException.
				if (openTopic) {
					ActivityUtil.openTopic(getContext(), SignUpCollageHeadView.this.topic.getId());
				} else {
					((BaseActivity) getContext()).setResult(Activity.RESULT_OK);
					((BaseActivity) getContext()).finish();
				}
			}
		});

		// An empty relative URL skips loading and leaves the layout's own image; 2 is passed
		// through as the loader's type argument.
		String coverUrl = this.topic.getCover().getRelativeUrl();
		if (!StringUtils.isEmpty(coverUrl)) {
			loadCover(coverUrl, mNtBorderImageViewCover, 2);
		}

		if (!StringUtils.isEmpty(this.action.getTitle())) {
			mNTTextViewTitle.setText(this.action.getTitle());
		} else {
			mNTTextViewTitle.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(this.action.getAddress())) {
			mNTTextViewAddress.setVisibility(View.VISIBLE);
			mNTTextViewAddress.setText(this.action.getAddress());
		} else {
			mNTTextViewAddress.setVisibility(View.GONE);
		}

		// Only a collage action touches the earn label and value: a zero collage price hides both,
		// and any other price is shown through PriceFormatter.
		if (this.action.getCollage()) {
			mNTTextViewEarn.setText("拼课价");
			if (this.action.getCollagePrice() == 0) {
				mNTTextViewEarn.setVisibility(View.GONE);
				mNTTextViewEarnValue.setVisibility(View.GONE);
			} else {
				mNTTextViewEarn.setVisibility(View.VISIBLE);
				mNTTextViewEarnValue.setVisibility(View.VISIBLE);
				mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, this.action.getCollagePrice(), 2, null));
			}
		}

		// A zero floor price shows the free text. Otherwise the price is struck through, added to
		// the paint's other flags.
		if (this.action.getFloorPrice() == 0) {
			mNTTextViewFee.setText("免费");
		} else {
			mNTTextViewFee.setText(PriceFormatter.formatPrice(true, this.action.getFloorPrice(), 2, null));
			mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// After the action's end time, sign-up is shown as closed and the fee is greyed and struck
		// through, even when it shows the free text. Before that, the start date is shown in
		// yyyy-MM-dd form with a suffix.
		if (System.currentTimeMillis() > this.action.getEndTime()) {
			mNTTextViewTime.setText("报名已截止");
			mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
			mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			mNTTextViewTime.setText(DateUtil.formatTime(this.action.getStartTime(), "yyyy-MM-dd") + "开始");
		}

		if (System.currentTimeMillis() > this.action.getEndTime()) {
			// The finished badge uses the same end-time test as the text above.
			mImageViewFinished.setVisibility(View.VISIBLE);
		} else {
			mImageViewFinished.setVisibility(View.GONE);
		}

		setCategoryDrawable(this.action.getType());

		// setCollageInfo runs last, so the collage panels and countdown are applied after the
		// shared fields.
		setCollageInfo(isInitiator);
	}

	private void setCollageInfo(boolean isInitiator) {

		// A status outside the three cases leaves the panels as the layout sets them, but the
		// member count and guide link below are still set.
		switch (collageInfo.getCollageInfoStatus()) {

			case ECIS_COMPLETE: // 成功
				mLinearLayoutCollageSucc.setVisibility(View.VISIBLE);
				// The duration runs from the collage start time to its success time; see
				// formatDuration.
				mNTTextViewCollageTime.setText("拼团时长：" + formatDuration(collageInfo.getSuccTime(), collageInfo.getStartTime()));

				mLinearLayoutCollageIng.setVisibility(View.GONE);
				mNTTextViewJoinCollage.setText("分享活动赚现金红包");
				mNTTextViewJoinCollage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil2.startActivity3(getContext(), RegistrationListActivity.class);
					}
				});
				mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_red_big_corners);
				break;

			case ECIS_FAIL: // 失败
				mLinearLayoutCollageSucc.setVisibility(View.GONE);
				mLinearLayoutCollageIng.setVisibility(View.VISIBLE);
				updateCountdown(0l);
				mLinearLayoutFewPeople.setVisibility(View.GONE);
				mLinearLayoutCollageFail.setVisibility(View.VISIBLE);

				// setJoinButton comes before setClickable(false) because setOnClickListener makes
				// a view clickable again. Reversing the order would leave the greyed button still
				// working.
				setJoinButton(isInitiator);

				mNTTextViewJoinCollage.setClickable(false);
				mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
				mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_e5_big_corners);
				break;

			case ECIS_PROCESSING: // 拼团中
				mLinearLayoutCollageSucc.setVisibility(View.GONE);
				mLinearLayoutCollageIng.setVisibility(View.VISIBLE);
				mLinearLayoutFewPeople.setVisibility(View.VISIBLE);
				mLinearLayoutCollageFail.setVisibility(View.GONE);

				setJoinButton(isInitiator);

				// The expiry time is compared with the wall clock in milliseconds, so an already
				// expired collage goes straight to the failed look.
				if (System.currentTimeMillis() < collageInfo.getExipireTime()) {
					mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.white));
					mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_red_big_corners);

					// Shows how many members are still needed, e.g. 5 required and 3 joined shows
					// 2.
					mNTTextViewFewPeople.setText(String.valueOf(
							collageInfo.getCollageNum() - collageInfo.getCollagedNum()));

					// The first frame is drawn at once. Removing callbacks before posting stops a
					// repeated setData from running two tick chains that would each subtract 1000
					// per second.
					countdownMillis = collageInfo.getExipireTime() - System.currentTimeMillis();
					updateCountdown(countdownMillis);
					timerHandler.removeCallbacks(countdownRunnable);
					timerHandler.postDelayed(countdownRunnable, 1000);
				} else {
					mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
					mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_e5_big_corners);
					// Disabled after setJoinButton for the same listener reason as in the failure
					// case.
					mNTTextViewJoinCollage.setClickable(false);

					mLinearLayoutFewPeople.setVisibility(View.GONE);
					mLinearLayoutCollageFail.setVisibility(View.VISIBLE);

					updateCountdown(0l);
				}
				break;

			default:
				break;
		}

		// Example: 3 joined out of 5 gives "(3/5)" after the prefix.
		mNTTextViewCollageNum.setText("拼团人" + "(" + collageInfo.getCollagedNum() + "/" + collageInfo.getCollageNum() + ")");

		mLinearLayoutGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openWebPage(getContext(), false, "拼团须知", IpPlot.getCollageGuideUrl());
			}
		});
	}

	/**
	 * Sets both the label and the action: an initiator gets a two-choice menu, and anyone else
	 * goes straight to registration.
	 */
	private void setJoinButton(boolean isInitiator) {

		if (isInitiator) {
			mNTTextViewJoinCollage.setText("邀请好友来报名");
			mNTTextViewJoinCollage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogs.showRadioMenu(getContext(), "", new String[]{"生成邀请卡", "分享链接"},
							new AlertDialogs.SelectionListener() {
								@Override
								public void confirm(String info) {

									// Choices are matched by label text, so these strings must
									// stay identical to the ones in the menu array.
									if (info.equals("生成邀请卡")) {
										getCollageShareImgUrl();
									} else if (info.equals("分享链接")) {
										openShareActivity();
									}
								}
							}, null);
				}
			});
		} else {
			mNTTextViewJoinCollage.setText("加入拼团");
			mNTTextViewJoinCollage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRegistration();
				}
			});
		}
	}

	/**
	 * Opens the full-screen share page with the action and collage info as extras. Request code
	 * 133 lets the host BaseActivity recognise the result, and the cast fails for any other host.
	 */
	private void openShareActivity() {
		Intent intent = new Intent(getContext(), FullScreenActivity.class);

		intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
		intent.putExtra("fs.v5", 99);
		intent.putExtra("KAction", action);
		intent.putExtra("KCollageInfo", collageInfo);

		ActivityUtil.startActivityForResult((BaseActivity) getContext(), intent, 133);
	}

	/**
	 * Builds a price object that carries only the collage price as its discount fee, and passes it
	 * with the action, topic and collage id.
	 */
	private void openRegistration() {
		Intent intent = new Intent(getContext(), RegistrationInfoActivity.class);

		intent.putExtra("KAction", action);
		KModelTopic.KPrice price = KModelTopic.KPrice.newBuilder()
				.setDiscountFee(action.getCollagePrice())
				.build();
		intent.putExtra("KPrice", price);
		intent.putExtra("KTopic", topic);
		intent.putExtra("v2", new ArrayList<String>());
		intent.putExtra("v0", true);
		intent.putExtra("v1", collageInfo.getId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.startActivity(getContext(), intent);
	}

	/**
	 * A type outside the five listed leaves drawable null, which clears the category image.
	 */
	private void setCategoryDrawable(KModelTopic.EActionType type) {
		Drawable drawable = null;
		if (type == KModelTopic.EActionType.EATP_MEETING) {
			drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_hy_opa);
		} else if (type == KModelTopic.EActionType.EATP_TRAIN) {
			drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_px_opa);
		} else if (type == KModelTopic.EActionType.EATP_ACADEMIC) {
			drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_xs_opa);
		} else if (type == KModelTopic.EActionType.EATP_ACU) {
			drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_zt_opa);
		} else if (type == KModelTopic.EActionType.EATP_DIAGNOSE) {
			drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_zf_opa);
		}

		mImageViewCategory.setImageDrawable(drawable);
	}

	private void loadCover(String imageUrl, NtBorderImageView imageView, int type) {
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, imageUrl, type);
	}

	/**
	 * Example: 90,061,000 ms gives "1天01时01分01秒". The day part appears only when it is above zero.
	 * A zero hour, minute or second prints as "00".
	 */
	public String formatDuration(long succTime, long startTime) {
		// Both times are in milliseconds. Parts are truncated, not rounded, and a negative
		// difference prints unpadded negatives, e.g. -1000 gives "00时00分-1秒".
		long diff = succTime - startTime;

		// Each smaller unit subtracts the larger units already counted, so for a non-negative
		// difference the hour is 0..23 and the minute and second are 0..59.
		long day = diff / (1000 * 60 * 60 * 24);
		long hour = (diff / (1000 * 60 * 60)) - (day * 24);
		long min = ((diff / (1000 * 60)) - (day * 24 * 60) - (hour * 60));
		long sec = (diff / 1000) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (min * 60);

		StringBuilder sb = new StringBuilder();

		if (day > 0) {
			sb.append(day);
			sb.append("天");
		}

		String hourStr = hour < 10 && hour >= 0 ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
		String minStr = min < 10 && min >= 0 ? ("0" + String.valueOf(min)) : String.valueOf(min);
		String secStr = sec < 10 && sec >= 0 ? ("0" + String.valueOf(sec)) : String.valueOf(sec);

		sb.append(hourStr);
		sb.append("时");

		sb.append(minStr);
		sb.append("分");

		sb.append(secStr);
		sb.append("秒");

		return sb.toString();
	}

	/**
	 * Writes each part at least two digits wide, e.g. 93,784,000 ms shows 01, 02, 03, 04. Days
	 * from 10 upward print in full, and a null argument throws on unboxing.
	 */
	public void updateCountdown(Long millis) {
		long day = millis / (24 * 60 * 60 * 1000);
		long hour = (millis / (60 * 60 * 1000) - day * 24);
		long min = ((millis / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long sec = (millis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		if (day < 10) {
			mNTTextViewDay.setText("0" + String.valueOf(day));
		} else {
			mNTTextViewDay.setText(String.valueOf(day));
		}

		if (hour < 10) {
			mNTTextViewHour.setText("0" + String.valueOf(hour));
		} else {
			mNTTextViewHour.setText(String.valueOf(hour));
		}

		if (min < 10) {
			mNTTextViewMinute.setText("0" + String.valueOf(min));
		} else {
			mNTTextViewMinute.setText(String.valueOf(min));
		}

		if (sec < 10) {
			mNTTextViewSecond.setText("0" + String.valueOf(sec));
		} else {
			mNTTextViewSecond.setText(String.valueOf(sec));
		}
	}

	/**
	 * Has the same effect as finishHandler's message, but takes hold at once instead of after the
	 * message is handled.
	 */
	public void stopCountdown() {
		countdownMillis = 0;
		timerHandler.removeCallbacks(countdownRunnable);
	}

	/**
	 * Kept as a field so the network callback can dismiss the dialog that was shown before the
	 * request.
	 */
	private LoadingDialog shareDialog;
	
	/**
	 * Requests an invitation image URL for the current collage id, which needs setData to have
	 * run. On success, it opens the translucent overlay activity with that URL.
	 */
	public void getCollageShareImgUrl() {

		shareDialog = new LoadingDialog(getContext());
		shareDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		shareDialog.show();

		KModelBase.CSGetCollageShareImgUrl req = KModelBase.CSGetCollageShareImgUrl.newBuilder()
				.setCollageId(collageInfo.getId())
				.build();

		NetworkCallback callback = new NetworkCallback() {
			@Override
			public void onFinish(int wParam, KCore.ECmd cmd, int errorCode, int detailCode,
								 String errorDesc, GeneratedMessage ret) {

				// Dismissed before the result is checked, so both success and failure close the
				// dialog.
				shareDialog.dismiss();

				// Success needs zero error and detail codes and a non-null reply, which is then
				// cast to this command's response type.
				if (errorCode == 0 && detailCode == 0 && ret != null) {

					KModelBase.SCGetCollageShareImgUrl rsp = (KModelBase.SCGetCollageShareImgUrl) ret;

					Intent intent = new Intent(SignUpCollageHeadView.this.getContext(), TranslucenceShadeActivity.class);
					intent.putExtra("show.id", 3);
					intent.putExtra("v1", rsp.getUrl());
					ActivityUtil2.startActivity2(SignUpCollageHeadView.this.getContext(), intent);

				} else {
					PageUtil.showNetworkError(errorCode, detailCode, errorDesc, false);
				}
			}
		};

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCollageShareImgUrl, req, false, callback);
	}
}
