/*
 * A vertical block that shows a heading and a row of tappable cards below a topic. The cards are
 * either one card for a user's original column or one card per related subject. setColumn and
 * setSubjects each clear the card container and rebuild it, so whichever is called last decides
 * what is shown. A null or empty input hides the whole view instead of leaving old cards visible.
 * Each card's click handler captures its own column or subject object and starts the matching
 * activity with that object's id or user name.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import unnamed.AppConfig;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.StringUtils;

import uilib.frame.BaseActivity;

public class NTTopicBottomSubjectView extends LinearLayout implements View.OnClickListener {

	/**
	 * Heading text, switched between the column and subject captions by the two show methods.
	 */
	private NTTextView typeView;
	/**
	 * Container for the cards; it is emptied and refilled on every show call, and its own clicks
	 * go to onClick.
	 */
	private LinearLayout bottomLayout;

	public NTTopicBottomSubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NTTopicBottomSubjectView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);

		// The header layout is inflated without a parent and added as this view's only child, so
		// both child lookups below search that inflated tree.
		LinearLayout theme = (LinearLayout) ViewInflater.inflate(R.layout.layout_topic_bottom_subject_view, null);
		bottomLayout = (LinearLayout) SkinManager.getInstance().findView(theme, R.id.ll_bottom);
		typeView = (NTTextView) SkinManager.getInstance().findView(theme, R.id.tv_type);

		bottomLayout.setOnClickListener(this);
		addView(theme);

	}

	public void setSubjects(final List<KModelCell.KRefSubject> list) {
		showSubjects(list);
	}

	public void setColumn(KRegist.KProfileColumn column) {
		showColumn(column);
	}

	/**
	 * Acts only when the clicked view's id is ll_activity, opening the registration list on page
	 * 1; clicks from any other id fall through and do nothing.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_activity:
				Intent intent = new Intent(getContext(), RegistrationListActivity.class);
				intent.putExtra("type.page", 1);
				ActivityUtil.startActivity(getContext(), intent);
				break;
		}
	}

	private void showColumn(final KRegist.KProfileColumn column) {
		// This hides the whole view. The show paths below make this view visible again, so a
		// later valid call undoes it.
		if (column == null || StringUtils.isEmpty(column.getUserName())) {
			setVisibility(GONE);
			return;
		}

		typeView.setText("原创专栏");
		setVisibility(VISIBLE);
		bottomLayout.setVisibility(VISIBLE);
		// Clears cards from an earlier call, so switching from subjects to a column (or back)
		// never stacks both sets.
		bottomLayout.removeAllViews();
		// The card is the screen width less 30dp and sits 15dp in from the left; for example, a
		// 1080px screen at density 3 gives a 990px card with a 45px left margin.
		final int length = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30.0F);

		LinearLayout.LayoutParams params = new LayoutParams(length, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ImageUtils2.dpToPx(getContext(), 15.0F);

		LinearLayout theme = (LinearLayout) ViewInflater.inflate(R.layout.layout_topic_bottom_subject_item, null);
		NTTextView titleView = (NTTextView) SkinManager.findView(theme, R.id.tv_title);
		NTTextView deslView = (NTTextView) SkinManager.findView(theme, R.id.tv_des);
		View column_right_view = SkinManager.findView(theme, R.id.ll_enter_column);
		column_right_view.setVisibility(VISIBLE);

		// Topic and follower counts go through the same count formatter that the subject cards use
		// for participant counts.
		deslView.setText(PriceFormatter.formatCount(column.getTopicNum()) + "篇文章   " + PriceFormatter.formatCount(column.getFollowNum()) + "人关注");
		titleView.setText(column.getNickName()+"的原创专栏");

		bottomLayout.addView(theme, params);

		// The column is final so the listener can read its user name when the card is tapped, not
		// when it is built.
		theme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getContext(), ColumnActivity.class);
				intent.putExtra("show.id", 0);
				intent.putExtra("KUserId.username",column.getUserName());
				ActivityUtil.startActivity(getContext(), intent);

			}
		});
	}

	private void showSubjects(final List<KModelCell.KRefSubject> subjects) {

		// An empty list is treated like null and hides the view, so no heading is left without
		// cards.
		if (subjects == null || subjects.size() == 0) {
			setVisibility(GONE);
			return;
		}

		typeView.setText("相关话题");
		setVisibility(VISIBLE);
		bottomLayout.setVisibility(VISIBLE);
		bottomLayout.removeAllViews();
		final int length = subjects.size();
		final int width = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30.0F);

		LinearLayout.LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// With two or more subjects each card loses a further 20dp: at 1080px and density 3 a
		// single card is 990px wide, while several cards are 930px each.
		if (length >= 2) {
			params = new LayoutParams(AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 50.0F), LayoutParams.WRAP_CONTENT);
		}

		for (int i = 0; i < length; i++) {
			LinearLayout theme = (LinearLayout) ViewInflater.inflate(R.layout.layout_topic_bottom_subject_item, null);
			NTTextView titleView = (NTTextView) SkinManager.findView(theme, R.id.tv_title);
			NTTextView deslView = (NTTextView) SkinManager.findView(theme, R.id.tv_des);
			final KModelCell.KRefSubject subject = subjects.get(i);

			titleView.setText("#" + subject.getTagName() + "#");
			deslView.setText(PriceFormatter.formatCount(subject.getCount()) + "人参与" + "  " + subject.getSummary());
			// each item gets its own params so its margins are not shared with the others
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(params.width, params.height);
			// The first card gets only a 15dp left margin; each later card gets 10dp on the left
			// and 15dp on the right.
			if (i == 0) {
				itemParams.leftMargin = ImageUtils2.dpToPx(getContext(), 15.0F);
			} else {
				itemParams.leftMargin = ImageUtils2.dpToPx(getContext(), 10.0F);
				itemParams.rightMargin = ImageUtils2.dpToPx(getContext(), 15.0F);
			}
			bottomLayout.addView(theme, itemParams);

			theme.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getContext(), SubjectActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					intent.putExtra("KSubject_Id", subject.getSubjectId());
					// Unlike the column card, the subject launch adds FLAG_ACTIVITY_NEW_TASK
					// before handing the intent to ActivityUtil.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity(getContext(), intent);

				}
			});

		}

	}
}
