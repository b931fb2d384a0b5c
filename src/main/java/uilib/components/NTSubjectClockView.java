/*
 * Builds a subject header. initViews inflates the layout, looks up its parts through SkinManager
 * and routes most taps to onClick. bindSubject then fills the cover, title, counts and
 * announcement from a KSubject, and bindButtons reveals one row per recognised button action type.
 * onClick reads the stored subject and casts the context to Activity for closing and sharing, so
 * the view must live in an Activity.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.GlideImageLoader;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TopicEngine;
import unnamed.ViewInflater;

public class NTSubjectClockView extends LinearLayout implements View.OnClickListener
{
	private ImageView backImage;
	private ImageView closeImage;
	private ImageView shareImage;

	private NtBorderImageView coverImage;
	private NTTextView titleText;
	private NTTextView descText;

	private View themeLayout;
	private NTTextView themeText;
	private View rankLayout;
	private NTTextView rankText;
	private View cardLayout;
	private NTTextView cardText;
	private View statisticLayout;
	private NTTextView statisticText;

	private RelativeLayout noticeLayout;
	private NTTextView introText;

	private KModelTopic.KSubject subject;

	public NTSubjectClockView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public NTSubjectClockView(Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		LinearLayout linearLayout = (LinearLayout)ViewInflater.inflate(R.layout.layout_top_subject_clock, null);

		backImage = (ImageView) SkinManager.getInstance().findView(linearLayout, R.id.iv_bac);
		closeImage = (ImageView) SkinManager.getInstance().findView(linearLayout, R.id.left_top_return);
		shareImage = (ImageView) SkinManager.getInstance().findView(linearLayout, R.id.iv_share);

		coverImage = (NtBorderImageView) SkinManager.getInstance().findView(linearLayout, R.id.iv_cover);
		titleText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_title);
		descText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_des);

		themeLayout = SkinManager.getInstance().findView(linearLayout, R.id.ll_theme);
		themeText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_theme);
		rankLayout = SkinManager.getInstance().findView(linearLayout, R.id.ll_rank);
		rankText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_rank);
		cardLayout = SkinManager.getInstance().findView(linearLayout, R.id.ll_card);
		cardText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_card);
		statisticLayout = SkinManager.getInstance().findView(linearLayout, R.id.ll_statistic);
		statisticText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_statistic);

		noticeLayout = (RelativeLayout) SkinManager.getInstance().findView(linearLayout, R.id.rl_noti);
		introText = (NTTextView) SkinManager.getInstance().findView(linearLayout, R.id.tv_intro);

		// backImage and the text views get no listener. ll_rank and ll_statistic fall to onClick's
		// default case until bindButtons replaces their listeners.
		closeImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		themeLayout.setOnClickListener(this);
		rankLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		statisticLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(linearLayout, layoutParams);
	}

	private void loadCover(String path, ImageView imageView)
	{
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, path, 2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Closing finishes the hosting activity, so getContext() must be an Activity.
			case R.id.left_top_return:
				((Activity)getContext()).finish();
				break;

			case R.id.iv_share:
				openClockFullScreen();
				break;

			case R.id.ll_theme:
				// This case reads subject directly, so it needs bindSubject to have run. The
				// dialog offers only the dismiss button.
				AlertDialogs.showDialog(getContext(), 0, "提醒", subject.getSummary(), Gravity.CENTER, "知道了", null, new AlertDialogs.ConfirmListener()
				{
					@Override
					public void cancel()
					{
					}

					@Override
					public void confirm(String var)
					{
					}
				}, true, R.color.blue_text);
				break;

			case R.id.ll_card:
				// Passes the stored subject and true to TopicEngine's loadClockInfo.
				TopicEngine.getInstance().loadClockInfo(subject, true);
				break;

			case R.id.rl_noti:
				// A tap before any subject is bound shows nothing.
				if(subject == null)
				{
					break;
				}
				AlertDialogs.showDialog(getContext(), 0, "提醒", subject.getAnnounce(), Gravity.CENTER, "知道了", null, new AlertDialogs.ConfirmListener()
				{
					@Override
					public void cancel()
					{
					}

					@Override
					public void confirm(String var)
					{
					}
				}, true, R.color.blue_text);
				break;

			default:
				break;
		}
	}

	/**
	 * Opens the share screen; the result returns to the hosting activity with request code 108.
	 */
	public void openClockFullScreen()
	{
		Intent intent = new Intent(getContext(), FullScreenActivity.class);
		intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
		intent.putExtra("fs.v5", 99);
		((Activity)getContext()).startActivityForResult(intent, 108);
	}

	/**
	 * A null subject is ignored and keeps whatever was bound before. Cover and title change only
	 * when present, so an image-less or untitled subject leaves the earlier cover or the layout
	 * text in place.
	 */
	public void bindSubject(KModelTopic.KSubject subject)
	{
		if(subject == null)
		{
			return;
		}

		this.subject = subject;

		if(this.subject.getImg() != null)
		{
			loadCover(this.subject.getImg().getRelativeUrl(), coverImage);
		}

		if(!StringUtils.isEmpty(this.subject.getTitle()))
		{
			titleText.setText(this.subject.getTitle());
		}

		// Joins the author count and topic count with fixed text, so 12 and 30 give "12人参与·30篇打卡".
		descText.setText(this.subject.getAuthorCount() + "人参与·" + this.subject.getTopicCount() + "篇打卡");
		introText.setText(this.subject.getAnnounce());
		bindButtons(this.subject);
	}

	/**
	 * Each recognised type only makes its row visible and sets its label. Rows are never hidden
	 * here, so a type missing from the list keeps its layout visibility, and rebinding does not
	 * hide rows shown before.
	 */
	private void bindButtons(final KModelTopic.KSubject subject)
	{
		List<KModelBase.KBtnAction> actions = subject.getBtnActionsList();
		if(actions == null || actions.size() <= 0)
		{
			return;
		}

		for(int i = 0; i < actions.size(); i++)
		{
			final KModelBase.KBtnAction btnAction = actions.get(i);
			// A null entry ends the whole method, so buttons after it are not shown.
			if(btnAction == null)
			{
				return;
			}

			// The theme and achievement rows keep the onClick listener, which shows the summary or
			// calls TopicEngine.
			if(btnAction.getBtnType() == KModelBase.EBtnType.EBT_ClockTheme)
			{
				themeLayout.setVisibility(VISIBLE);
				themeText.setText(btnAction.getBtnName());
			}
			else if(btnAction.getBtnType() == KModelBase.EBtnType.EBT_Ranking)
			{
				rankLayout.setVisibility(VISIBLE);
				rankText.setText(btnAction.getBtnName());
				// Replaces the listener set in initViews, so the ranking row opens the action's
				// URL in a web view titled with the button name.
				rankLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivityUtil2.openWebView(getContext(), true, btnAction.getBtnName(), btnAction.getBtnUrl());
					}
				});
			}
			else if(btnAction.getBtnType() == KModelBase.EBtnType.EBT_Achievement)
			{
				cardLayout.setVisibility(VISIBLE);
				cardText.setText(btnAction.getBtnName());
			}
			else if(btnAction.getBtnType() == KModelBase.EBtnType.EBT_Statistics)
			{
				statisticLayout.setVisibility(VISIBLE);
				statisticText.setText(btnAction.getBtnName());
				// As with the ranking row, the statistics row now opens its own URL instead of
				// going to onClick.
				statisticLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivityUtil2.openWebView(getContext(), true, btnAction.getBtnName(), btnAction.getBtnUrl());
					}
				});
			}
		}
	}
}
