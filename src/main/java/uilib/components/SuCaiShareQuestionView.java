/*
 * Shows a shared question resource's title and summary in an inflated card. setResource ignores
 * null, stores the resource as this view's tag, makes the content frame visible and fills both
 * texts. bind puts the given data on the content frame's tag and passes its clicks to the caller's
 * listener, so the listener can read the item back from the clicked view. The two calls do not
 * depend on each other, but only setResource makes the frame visible.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCell.KResource;

import unnamed.ViewInflater;

public class SuCaiShareQuestionView extends LinearLayout {
	
	private FrameLayout contentFrame;
	private NTTextView titleView;
	private NTTextView summaryView;
	
	public SuCaiShareQuestionView(Context context) {
		super(context);
		initView(context);
	}
	
	public SuCaiShareQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setResource(KResource resource) {
		if (resource == null) {
			return;
		}
		this.setTag(resource);
		setData(resource);
	}
	
	private void setData(KResource resource) {
		contentFrame.setVisibility(View.VISIBLE);
		titleView.setText(resource.getTitle());
		summaryView.setText(resource.getSummary());
	}
	
	private void initView(Context context) {
		LayoutParams selfParams = new LayoutParams(-1, -2);
		selfParams.gravity = Gravity.CENTER;
		this.setLayoutParams(selfParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater
				.inflate(R.layout.layout_sucai_share_question, null);
		contentFrame = (FrameLayout) view.findViewById(R.id.sucai_consultation_frame);
		titleView = (NTTextView) view.findViewById(R.id.tv_consultation_name);
		summaryView = (NTTextView) view.findViewById(R.id.tv_consultation_chief);
		
		addView(view, selfParams);
	}
	
	/**
	 * Null data leaves any earlier tag on the frame, but the listener is always replaced.
	 */
	public void bind(OnClickListener l, Object data) {
		if (data != null) {
			contentFrame.setTag(data);
		}
		contentFrame.setOnClickListener(l);
	}
}
