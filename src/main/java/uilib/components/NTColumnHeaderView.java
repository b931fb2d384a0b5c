/*
 * Header for a column page. It inflates a fixed-height layout, wires the back arrow to close the
 * hosting Activity, and fills the title, summary and article and follower counts from a
 * KProfileColumn. When the column's user name matches the logged-in user, the title gets an edit
 * icon and opens ColumnEditActivity. bindCounts and bindTitleAndSummary refresh parts of the
 * header after a full bindColumn.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnEditActivity;

import cyviro.core.KRegist;

import unnamed.ActivityUtil;
import unnamed.ImageUtils2;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTColumnHeaderView extends LinearLayout {
	private NTTextView titleView;
	private NTTextView describeView;
	private NTTextView followView;
	private ImageView shareView;
	private NTTextView summaryView;
	/**
	 * Used for finish() and for starting activities, so it must be an Activity.
	 */
	private Context context;
	
	public NTColumnHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public NTColumnHeaderView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent, so the layout params are supplied when it is added below.
		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_column_header, null);
		ImageView finishView = (ImageView) SkinManager.findView(layout, R.id.iv_return);
		shareView = (ImageView) SkinManager.findView(layout, R.id.iv_share);
		titleView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_title);
		summaryView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_des);
		describeView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_describe);
		followView = (NTTextView) SkinManager.findView(layout, R.id.tv_attention);
		
		// Height is fixed at 210 dp whatever the content.
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 210)));
		// The cast fails on click if the view was built with a non-Activity context.
		finishView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) NTColumnHeaderView.this.context).finish();
			}
		});
	}
	
	public void bindColumn(final KRegist.KProfileColumn column, final OnClickListener listener) {
		titleView.setText(column.getTitle());
		// getUserName() is dereferenced directly, so the column must carry a user name.
		if (column.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
			Drawable drawable = getResources().getDrawable(
			        R.drawable.icon_menu_edit_white);
			// setCompoundDrawables draws nothing without bounds, so a 24 dp square is set first.
			drawable.setBounds(0, 0,
			        ImageUtils2.dpToPx(getContext(), 24),
			        ImageUtils2.dpToPx(getContext(), 24));
			titleView.setCompoundDrawables(null, null, drawable, null);
			titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ColumnEditActivity.class);
					// The whole column travels as an extra for the edit screen.
					intent.putExtra("KProfileColumn", column);
					ActivityUtil.startActivity2(context, intent);
				}
			});
		}
		// Produces text such as "12篇文章  30人关注". bindCounts uses the same format.
		describeView.setText(column.getTopicNum() + "篇文章  " + column.getFollowNum() + "人关注");
		// Share handling is left to the caller's listener.
		shareView.setOnClickListener(listener);
		summaryView.setText(column.getSummary());
	}
	
	public void bindCounts(KRegist.KProfileColumn column) {
		describeView.setText(column.getTopicNum() + "篇文章  " + column.getFollowNum() + "人关注");
	}
	
	public View getTitleView() {
		return titleView;
	}
	
	public NTTextView getFollowTextView() {
		return followView;
	}
	
	public void bindTitleAndSummary(KRegist.KProfileColumn column) {
		titleView.setText(column.getTitle());
        summaryView.setText(column.getSummary());
    }
}
