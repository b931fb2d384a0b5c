/*
 * Header bar for a red-bag square screen. It inflates a top layout, binds that layout's views into
 * the annotated fields and adds it as its only child. Tapping return finishes the hosting
 * Activity, and tapping send opens the send-bag screen. Callers can fetch the back and share views
 * to attach their own handling, and can toggle the empty-state view.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import unnamed.ActivityUtil;
import unnamed.ViewInflater;

public class NTRedBagSquareHeadView extends LinearLayout {
	@BindView(R.id.iv_return) ImageView ivReturn;
	@BindView(R.id.tv_send) NTTextView tvSend;
	@BindView(R.id.view_null) LinearLayout viewNull;
	@BindView(R.id.tv_share) TextView tvShare;
	/**
	 * Saved from the constructor and used by onClick for openSendBag, while the return branch uses
	 * getContext() instead.
	 */
	private Context context;
	public NTRedBagSquareHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	public NTRedBagSquareHeadView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	private void initView(Context context)
	{
		// Inflated with no parent, so the layout params are supplied when the layout is added
		// below.
		RelativeLayout topLayout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_redbag_square_top,null);
		// The inflated layout is the binding source, and this fills the @BindView fields that the
		// getters and setEmptyViewVisible depend on.
		ButterKnife.bind(this,topLayout);
		this.addView(topLayout,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@OnClick({R.id.iv_return, R.id.tv_send})
	public void onClick(View view) {
		int i = view.getId();
		// The return branch casts getContext() to Activity, so the view must be created with an
		// Activity context or a ClassCastException follows.
		if (i == R.id.iv_return) {
			((Activity) getContext()).finish();

		} else if (i == R.id.tv_send) {
			ActivityUtil.openSendBag(context);
		}
	}

	public View getBackView() {
		return ivReturn;
	}
	public View getSahreView()
	{
		return tvShare;
	}
	
	public void setEmptyViewVisible(boolean isVisible)
	{
		// GONE, unlike INVISIBLE, also removes the empty view's space from the layout.
		viewNull.setVisibility(isVisible ? VISIBLE:GONE);
	}
	
}
