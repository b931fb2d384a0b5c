/*
 * Shows a seven-day sign-in reward strip with a sign button, built from a KModelPoint.KSignInfo.
 * The constructors inflate the strip and bind its view fields; setSignData must come next, since
 * it stores the context, flag and data, styles the button through setSigned and then has
 * populateDays tag each day cell with its gift and run the matching bindDay method. Those methods
 * thread a flag through the days in order to choose the gift the sign button opens, and attach a
 * tap popup to gift-bag days. refreshState later replays the same bindDay calls from the stored
 * tags with a new day count.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TranslucenceShadeActivity;

import java.util.List;

import cyviro.model.KModelPoint;

import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * NTDaySignView 是一个在签到页面显示奖励内容的view视图。
 */
public class NTDaySignView extends LinearLayout
{
	/**
	 * Set by setSignData and used only to start activities in openGiftPage and openSignPage; the
	 * popups use getContext() instead.
	 */
	Context context;

	/**
	 * Kept for populateDays, which dereferences it without a check, so setSignData needs a
	 * non-null value.
	 */
	KModelPoint.KSignInfo signInfo;

	/**
	 * The gift last given to setSignClick. In populateDays, after the loop, the bare name signGift
	 * resolves to this field rather than the loop variable, so this is what triggerSign receives.
	 */
	KModelPoint.KSignGift signGift;

	/**
	 * Each of the seven day slots has an image, a gift cell and a day label. After populateDays
	 * each gift cell's view tag holds its KSignGift, which refreshState reads back. A reached day
	 * N paints the image with index N+1 blue, and day 1 also paints mImageView1.
	 */
	@BindView(R.id.iv_1)
	ImageView mImageView1;

	@BindView(R.id.tv_1)
	NTTextView mNTTextView1;

	@BindView(R.id.tv_day1)
	NTTextView mNTTextViewDay1;

	@BindView(R.id.iv_2)
	ImageView mImageView2;

	@BindView(R.id.tv_2)
	NTTextView mNTTextView2;

	@BindView(R.id.tv_day2)
	NTTextView mNTTextViewDay2;

	@BindView(R.id.iv_3)
	ImageView mImageView3;

	@BindView(R.id.tv_3)
	NTTextView mNTTextView3;

	@BindView(R.id.tv_day3)
	NTTextView mNTTextViewDay3;

	@BindView(R.id.iv_4)
	ImageView mImageView4;

	@BindView(R.id.tv_4)
	NTTextView mNTTextView4;

	@BindView(R.id.tv_day4)
	NTTextView mNTTextViewDay4;

	@BindView(R.id.iv_5)
	ImageView mImageView5;

	@BindView(R.id.tv_5)
	NTTextView mNTTextView5;

	@BindView(R.id.tv_day5)
	NTTextView mNTTextViewDay5;

	@BindView(R.id.iv_6)
	ImageView mImageView6;

	@BindView(R.id.tv_6)
	NTTextView mNTTextView6;

	@BindView(R.id.tv_day6)
	NTTextView mNTTextViewDay6;

	@BindView(R.id.iv_7)
	ImageView mImageView7;

	@BindView(R.id.tv_7)
	NTTextView mNTTextView7;

	@BindView(R.id.tv_day7)
	NTTextView mNTTextViewDay7;

	@BindView(R.id.iv_8)
	ImageView mImageView8;

	/**
	 * The sign button. Its view tag is the Boolean written by setSigned; bindDay2 to bindDay7 and
	 * triggerSign unbox it, so a null tag there would throw.
	 */
	@BindView(R.id.tv_sign)
	NTTextView mNTTextViewSign;

	/**
	 * Set by setSignData; only triggerSign reads it, to decide whether an unsigned state opens a
	 * page at once.
	 */
	boolean canSign;

	/**
	 * Both popups are replaced on every bind. The left tap listener reads its field when tapped,
	 * so it shows whichever left popup was created last. Each right tap listener keeps its own.
	 */
	PopupWindow rightGiftPopup;

	/**
	 * Only bindDay1 creates this popup, so it always belongs to day 1's cell.
	 */
	PopupWindow leftGiftPopup;

	/**
	 * Used when the view is inflated from XML; both constructors build the same content through
	 * initView.
	 */
	public NTDaySignView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public NTDaySignView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * Inflates the strip layout, binds the annotated fields from that inflated layout onto this
	 * view and adds the layout as a child. Every other method reads those fields, so this has to
	 * finish before setSignData or refreshState.
	 */
	private void initView(Context context)
	{
		LayoutParams linearLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(linearLp);
		setOrientation(VERTICAL);

		LinearLayout mLinearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_day_sign_view, null);

		// 把这个控件绑定到 View 上。
		ButterKnife.bind(this, mLinearLayout);
		addView(mLinearLayout);

	}

	/**
	 * setSigned runs before populateDays because the bindDay methods and triggerSign read the
	 * Boolean tag it writes. If the user has not signed and canSign is true, this call ends by
	 * opening a page on its own through triggerSign.
	 */
	public void setSignData(Context context, KModelPoint.KSignInfo signInfo, boolean canSign)
	{
		this.context = context;
		this.signInfo = signInfo;
		this.canSign = canSign;
		setSigned(this.signInfo.getSigned());
		populateDays(); // 绑定数据
	}

	/**
	 * Replaces the sign button's click listener, so only the last call before a tap counts. The
	 * listener keeps the gift it was given: a gift bag opens openGiftPage with it, anything else
	 * openSignPage.
	 */
	private void setSignClick(final KModelPoint.KSignGift kSignGift)
	{
		this.signGift = kSignGift;
		mNTTextViewSign.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (kSignGift.getGiftBag())
				{
					openGiftPage(kSignGift);
				}
				else
				{
					openSignPage();
				}
			}
		});
	}

	/**
	 * 刷新签到状态和连续天数
	 *
	 * @param signed 是否签到
	 * @param day 当前签到的连续天数
	 */
	public void refreshState(boolean signed, long day)
	{
		setSigned(signed);
		boolean isSetSignClick = false;
		// Only cells tagged by an earlier populateDays are redrawn, so before setSignData this
		// changes just the button. The flag threads through the days in the same order as in
		// populateDays, re-pointing the button and rebuilding the popups, but unlike populateDays
		// nothing is opened automatically.
		if (mNTTextView1.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView1.getTag();
			isSetSignClick = bindDay1(mGift, day, isSetSignClick);
		}
		if (mNTTextView2.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView2.getTag();
			isSetSignClick = bindDay2(mGift, day, isSetSignClick);
		}
		if (mNTTextView3.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView3.getTag();
			isSetSignClick = bindDay3(mGift, day, isSetSignClick);
		}
		if (mNTTextView4.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView4.getTag();
			isSetSignClick = bindDay4(mGift, day, isSetSignClick);
		}
		if (mNTTextView5.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView5.getTag();
			isSetSignClick = bindDay5(mGift, day, isSetSignClick);
		}
		if (mNTTextView6.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView6.getTag();
			isSetSignClick = bindDay6(mGift, day, isSetSignClick);
		}
		if (mNTTextView7.getTag() != null)
		{
			KModelPoint.KSignGift mGift = (KModelPoint.KSignGift) mNTTextView7.getTag();
			isSetSignClick = bindDay7(mGift, day, isSetSignClick);
		}
	}

	/**
	 * 未签到且允许签到时，打开礼包页面或签到页面
	 */
	private void triggerSign(KModelPoint.KSignGift kSignGift)
	{
		if (kSignGift == null)
		{
			return;
		}
		final KModelPoint.KSignGift mGift = kSignGift;
		// Unboxes the tag from setSigned; a page opens only when not yet signed and canSign is
		// true, and otherwise nothing happens.
		if (!(boolean) mNTTextViewSign.getTag() && canSign)
		{
			if (mGift.getGiftBag())
			{
				openGiftPage(mGift);
			}
			else
			{
				openSignPage();
			}
		}
	}

	/**
	 * Reads the gift list and the consecutive-day count from signInfo, tags and styles the first
	 * seven cells, then gives triggerSign the gift the button ended up pointing at.
	 */
	private void populateDays()
	{
		// 签到部分
		List<KModelPoint.KSignGift> signGiftListList = signInfo.getSignGiftListList();
		// An empty list returns before any cell is touched or triggerSign runs, leaving the strip
		// as it was.
		if (signGiftListList.size() <= 0)
		{
			return;
		}
		int dayNum = signInfo.getDayNum();
		boolean isSetSignClick = false;
		// Index i maps to day slot i+1; entries past the seventh are skipped, and with fewer than
		// seven the remaining slots keep their earlier look.
		for (int i = 0; i < signGiftListList.size(); i++)
		{
			KModelPoint.KSignGift signGift = signGiftListList.get(i);
			if (i == 0)
			{// 第一天的签到
				// 保存这天的数据
				mNTTextView1.setTag(signGift);
				isSetSignClick = bindDay1(signGift, dayNum, isSetSignClick);
			}
			else if (i == 1)
			{
				// 保存这天的数据
				mNTTextView2.setTag(signGift);
				isSetSignClick = bindDay2(signGift, dayNum, isSetSignClick);
			}
			else if (i == 2)
			{// 第三天的签到
				// 保存这天的数据
				mNTTextView3.setTag(signGift);
				isSetSignClick = bindDay3(signGift, dayNum, isSetSignClick);
			}
			else if (i == 3)
			{
				// 保存这天的数据
				mNTTextView4.setTag(signGift);
				isSetSignClick = bindDay4(signGift, dayNum, isSetSignClick);
			}
			else if (i == 4)
			{
				// 保存这天的数据
				mNTTextView5.setTag(signGift);
				isSetSignClick = bindDay5(signGift, dayNum, isSetSignClick);
			}
			else if (i == 5)
			{
				// 保存这天的数据
				mNTTextView6.setTag(signGift);
				isSetSignClick = bindDay6(signGift, dayNum, isSetSignClick);
			}
			else if (i == 6)
			{
				// 保存这天的数据
				mNTTextView7.setTag(signGift);
				isSetSignClick = bindDay7(signGift, dayNum, isSetSignClick);
			}
		}
		// With a non-empty list bindDay1 always calls setSignClick, since the flag starts false,
		// so the field is non-null here.
		triggerSign(signGift);
	}

	/**
	 * 设置签到状态信息
	 *
	 * @param isSign 是否已签到
	 */
	public void setSigned(boolean isSign)
	{
		// The tag written here is the signed flag the rest of the class reads; text, color and
		// background only display it.
		if (isSign)
		{
			mNTTextViewSign.setText("今日日签");
			mNTTextViewSign.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
			mNTTextViewSign.setBackgroundResource(R.drawable.bg_get_sign_d);
			mNTTextViewSign.setTag(true);
		}
		else
		{
			mNTTextViewSign.setText("签到");
			mNTTextViewSign.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
			mNTTextViewSign.setBackgroundResource(R.drawable.bg_get_coupon_blue);
			mNTTextViewSign.setTag(false);
		}
	}

	/**
	 * Styles day 1 and returns the updated flag. A day is reached when its day number is at most
	 * dayNum. Reached days re-point the button without setting the flag, so later reached days
	 * override them; the first unreached day re-points it and sets the flag, freezing it. With day
	 * numbers 1 to 7 and dayNum 3, the button ends on day 4's gift if unsigned, day 3's if signed.
	 * Day 1 alone skips the signed check. Images and non-gift cells are only ever painted as
	 * reached, never reset.
	 */
	private boolean bindDay1(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextViewDay1.setText(kSignGift.getDayNum() + "天");
			mNTTextView1.setText("");

			if (kSignGift.getDayNum() <= dayNum)
			{
				mImageView1.setBackgroundResource(R.color.blue_bg);
				mNTTextView1.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView2.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView1.setBackgroundResource(R.drawable.icon_gift_rw);
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					// 设置这个按钮的点击
					setSignClick(kSignGift);
					isSetSignClick = true;
				}
			}
			// Day 1 alone uses the left-hand popup; days 2 to 7 use the right-hand one.
			showLeftGiftPopup(kSignGift, mNTTextView1);
		}
		else
		{
			// A non-gift day shows its amount, so a gift number of 10 shows +10, and the label
			// shows the day number followed by 天.
			mNTTextView1.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay1.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mImageView1.setBackgroundResource(R.color.blue_bg);
				mNTTextView1.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView1.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView2.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				// 设置这个按钮的点击
				setSignClick(kSignGift);
				isSetSignClick = true;
			}
		}
		return isSetSignClick;
	}

	/**
	 * Same as bindDay1 except that it paints only the next image, mImageView3, and at the first
	 * unreached day re-points the button only while the signed tag is false.
	 */
	private boolean bindDay2(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextViewDay2.setText(kSignGift.getDayNum() + "天");
			mNTTextView2.setText("");

			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView2.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView3.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView2.setBackgroundResource(R.drawable.icon_gift_rw);
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					// The flag is set even when signed, which still stops later days from
					// re-pointing the button.
					if (!(boolean) mNTTextViewSign.getTag())
					{
						// 设置这个按钮的点击
						setSignClick(kSignGift);
					}
					isSetSignClick = true;
				}
			}
			showRightGiftPopup(kSignGift, mNTTextView2);
		}
		else
		{
			mNTTextView2.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay2.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView2.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView2.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView3.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				if (!(boolean) mNTTextViewSign.getTag())
				{
					// 设置这个按钮的点击
					setSignClick(kSignGift);
				}
				isSetSignClick = true;
			}
		}
		return isSetSignClick;
	}

	/**
	 * Same logic as bindDay2, for cell 3 and image 4.
	 */
	private boolean bindDay3(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextView3.setText("");
			mNTTextViewDay3.setText(kSignGift.getDayNum() + "天");

			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView3.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView4.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView3.setBackgroundResource(R.drawable.icon_gift_rw);
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					if (!(boolean) mNTTextViewSign.getTag())
					{
						// 设置这个按钮的点击
						setSignClick(kSignGift);
					}
					isSetSignClick = true;
				}
			}
			showRightGiftPopup(kSignGift, mNTTextView3);
		}
		else
		{
			mNTTextView3.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay3.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView3.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView3.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView4.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				if (!(boolean) mNTTextViewSign.getTag())
				{
					// 设置这个按钮的点击
					setSignClick(kSignGift);
				}
				isSetSignClick = true;
			}
		}
		return isSetSignClick;
	}

	/**
	 * Same logic as bindDay2, for cell 4 and image 5.
	 */
	private boolean bindDay4(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextView4.setText("");
			mNTTextViewDay4.setText(kSignGift.getDayNum() + "天");

			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView4.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView5.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView4.setBackgroundResource(R.drawable.icon_gift_rw);
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					if (!(boolean) mNTTextViewSign.getTag())
					{
						// 设置这个按钮的点击
						setSignClick(kSignGift);
					}
					isSetSignClick = true;
				}
			}
			showRightGiftPopup(kSignGift, mNTTextView4);
		}
		else
		{
			mNTTextView4.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay4.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView4.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView4.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView5.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				if (!(boolean) mNTTextViewSign.getTag())
				{
					// 设置这个按钮的点击
					setSignClick(kSignGift);
				}
				isSetSignClick = true;
			}
		}
		return isSetSignClick;
	}

	/**
	 * Same logic as bindDay2, for cell 5 and image 6.
	 */
	private boolean bindDay5(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextView5.setText("");
			mNTTextViewDay5.setText(kSignGift.getDayNum() + "天");

			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView5.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView6.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView5.setBackgroundResource(R.drawable.icon_gift_rw);
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					if (!(boolean) mNTTextViewSign.getTag())
					{
						// 设置这个按钮的点击
						setSignClick(kSignGift);
					}
					isSetSignClick = true;
				}
			}
			showRightGiftPopup(kSignGift, mNTTextView5);
		}
		else
		{
			mNTTextView5.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay5.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView5.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView5.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView6.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				if (!(boolean) mNTTextViewSign.getTag())
				{
					// 设置这个按钮的点击
					setSignClick(kSignGift);
				}
				isSetSignClick = true;
			}
		}
		return isSetSignClick;
	}

	/**
	 * Same logic as bindDay2, except that an unreached gift-bag day 6 also gets white text.
	 */
	private boolean bindDay6(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextView6.setText("");
			mNTTextViewDay6.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView6.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView7.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView6.setBackgroundResource(R.drawable.icon_gift_rw);
				mNTTextView6.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					if (!(boolean) mNTTextViewSign.getTag())
					{
						// 设置这个按钮的点击
						setSignClick(kSignGift);
					}
					isSetSignClick = true;
				}
			}
			showRightGiftPopup(kSignGift, mNTTextView6);
		}
		else
		{
			mNTTextView6.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay6.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView6.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView6.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView7.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				if (!(boolean) mNTTextViewSign.getTag())
				{
					// 设置这个按钮的点击
					setSignClick(kSignGift);
				}
				isSetSignClick = true;
			}
		}
		return isSetSignClick;
	}

	/**
	 * Same logic as bindDay2; a reached day 7 paints mImageView8, the one image without a cell of
	 * its own.
	 */
	private boolean bindDay7(KModelPoint.KSignGift kSignGift, long dayNum, boolean isSetSignClick)
	{
		if (kSignGift.getGiftBag())
		{
			mNTTextView7.setText("");
			mNTTextViewDay7.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView7.setBackgroundResource(R.drawable.icon_gift_rr);
				mImageView8.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else
			{// 需要签到
				mNTTextView7.setBackgroundResource(R.drawable.icon_gift_rw);
				if (!isSetSignClick)
				{// 需要(只设置一次未完成任务的点击）
					if (!(boolean) mNTTextViewSign.getTag())
					{
						// 设置这个按钮的点击
						setSignClick(kSignGift);
					}
					isSetSignClick = true;
				}
			}
			showRightGiftPopup(kSignGift, mNTTextView7);
		}
		else
		{// 签到
			mNTTextView7.setText("+" + kSignGift.getGiftNum());
			mNTTextViewDay7.setText(kSignGift.getDayNum() + "天");
			if (kSignGift.getDayNum() <= dayNum)
			{
				mNTTextView7.setBackgroundResource(R.drawable.bg_round_blue_solid);
				mNTTextView7.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				mImageView8.setBackgroundResource(R.color.blue_bg);

				if (!isSetSignClick)
				{
					setSignClick(kSignGift);
				}
			}
			else if (!isSetSignClick)
			{// 需要(只设置一次未完成任务的点击）
				if (!(boolean) mNTTextViewSign.getTag())
				{
					// 设置这个按钮的点击
					setSignClick(kSignGift);
				}
				isSetSignClick = true;
			}
		}
		return isSetSignClick;

	}

	/**
	 * Starts TranslucenceShadeActivity with show.id 5 and the gift under v1; since putExtra
	 * accepts it, KSignGift is Serializable or Parcelable.
	 */
	private void openGiftPage(KModelPoint.KSignGift kSignGift)
	{
		Intent intent = new Intent(context, TranslucenceShadeActivity.class);
		intent.putExtra("show.id", 5);
		intent.putExtra("v1", kSignGift);
		ActivityUtil.startActivity(context, intent);
	}

	/**
	 * Same activity with show.id 4 and no gift; these extras are the only difference from
	 * openGiftPage.
	 */
	private void openSignPage()
	{
		Intent intent = new Intent(context, TranslucenceShadeActivity.class);
		intent.putExtra("show.id", 4);
		ActivityUtil.startActivity(context, intent);
	}

	/**
	 * 创建礼包气泡，点击 giftView 时展示
	 *
	 * @param giftView 气泡指向的View
	 */
	private void showLeftGiftPopup(KModelPoint.KSignGift mGift, NTTextView giftView)
	{
		// A new view and popup are built on every call, including each refreshState pass.
		final View giftPopup = ViewInflater.inflate(R.layout.layout_left_gift_popuwindow, null);

		ImageView iv_gift = (ImageView) giftPopup.findViewById(R.id.iv_gift);
		NTTextView tv_gift = (NTTextView) giftPopup.findViewById(R.id.tv_gift);

		GlideImageLoader.getInstance().loadRelativeImage(getContext(), iv_gift, mGift.getThumbnail().getRelativeUrl(),
				4);
		tv_gift.setText(mGift.getGiftName());

		// Width wraps the content while height is fixed at 55dp, which the click handler uses to
		// lift the popup above the cell.
		leftGiftPopup =
				new PopupWindow(giftPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ImageUtils2.dpToPx(getContext(), 55.0F));
		leftGiftPopup.setBackgroundDrawable(new BitmapDrawable());
		// Together with the background drawable, these let a tap outside the popup dismiss it.
		leftGiftPopup.setFocusable(true);
		leftGiftPopup.setTouchable(true);
		leftGiftPopup.setOutsideTouchable(true);

		// Replaces any earlier listener on the cell, so repeated binding leaves exactly one.
		giftView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int[] location = new int[2];
				// 获取按钮坐标
				v.getLocationOnScreen(location);
				// The popup's top-left goes 6dp left of the cell and one popup height above it:
				// with the cell at y 900 and 55dp coming to 110 px, y is 790.
				leftGiftPopup.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0] - ImageUtils2.dpToPx(getContext(), 6.0F),
						location[1] - leftGiftPopup.getHeight());

			}
		});
	}

	/**
	 * 创建礼包气泡，点击 giftView 时展示
	 *
	 * @param giftView 气泡指向的View
	 */
	private void showRightGiftPopup(KModelPoint.KSignGift mGift, NTTextView giftView)
	{
		final View giftPopup = ViewInflater.inflate(R.layout.layout_right_gift_popuwindow, null);

		ImageView iv_gift = (ImageView) giftPopup.findViewById(R.id.iv_gift);
		NTTextView tv_gift = (NTTextView) giftPopup.findViewById(R.id.tv_gift);

		GlideImageLoader.getInstance().loadRelativeImage(getContext(), iv_gift, mGift.getThumbnail().getRelativeUrl(),
				4);
		tv_gift.setText(mGift.getGiftName());

		rightGiftPopup =
				new PopupWindow(giftPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ImageUtils2.dpToPx(getContext(), 55.0F));
		rightGiftPopup.setBackgroundDrawable(new BitmapDrawable());
		rightGiftPopup.setFocusable(true);
		rightGiftPopup.setTouchable(true);
		rightGiftPopup.setOutsideTouchable(true);
		// Captured locally so each cell's listener keeps its own popup after the field is
		// replaced.
		final PopupWindow popup = rightGiftPopup;

		giftView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int[] location = new int[2];
				// 获取按钮坐标
				v.getLocationOnScreen(location);
				// x subtracts the popup height plus 13dp from the cell's left edge: with the cell
				// at (500, 900), a 110 px height and 13dp as 26 px, the popup goes to (364, 790).
				popup.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0] - popup.getHeight() - ImageUtils2.dpToPx(getContext(), 13.0F),
						location[1] - popup.getHeight());

			}
		});
	}
}
