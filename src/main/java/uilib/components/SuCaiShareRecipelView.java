/*
 * Shows a shared prescription resource as a card with a title and summary. setResource skips a
 * null resource. Otherwise it tags this view with the resource, makes the content frame visible
 * and sets both texts through setTexts. bind is separate: it tags the content frame with the
 * caller's data and routes the frame's clicks to the given listener. Content and click handling
 * can therefore be set in either order, but the frame is hidden until setResource has run.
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

public class SuCaiShareRecipelView extends LinearLayout {

	private FrameLayout contentFrame;
	private NTTextView titleView;
	private NTTextView summaryView;
	
	public SuCaiShareRecipelView(Context context) {
		super(context);
		initView(context);
	}
	
	public SuCaiShareRecipelView(Context context, AttributeSet attrs) {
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
		setTexts(resource.getTitle(), resource.getSummary());
	}
	
	/**
	 * Both texts are set together, so the title and summary always come from the same resource.
	 */
	private void setTexts(String title, String summary) {
		titleView.setText(title);
		summaryView.setText(summary);
	}
	
	private void initView(Context context) {
		LayoutParams selfParams = new LayoutParams(-1, -2);
		selfParams.gravity = Gravity.CENTER;
		this.setLayoutParams(selfParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater
				.inflate(R.layout.layout_sucai_share_recipel, null);
		contentFrame = (FrameLayout) view.findViewById(R.id.sucai_prescription_frame);
		titleView = (NTTextView) view.findViewById(R.id.tv_prescription_title);
		summaryView = (NTTextView) view.findViewById(R.id.tv_prescription_summary);
		
		addView(view, selfParams);
	}
	
	/**
	 * Null data keeps the frame's previous tag, while the click listener is still replaced.
	 */
	public void bind(OnClickListener l, Object data) {
		if (data != null) {
			contentFrame.setTag(data);
		}
		contentFrame.setOnClickListener(l);
	}
}
