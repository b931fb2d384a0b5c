/*
 * Wraps a red-bag view inflated from its own layout. setTopic only stores the topic. show then
 * makes the red-bag view visible, resets its layout and renders the stored topic with this view's
 * context. setTopic therefore has to be called before show, or show passes a null topic.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCell.KTopic;

import unnamed.SkinManager;
import unnamed.ViewInflater;

public class SuCaiShareRedBagView extends LinearLayout {
	
	private KTopic topic;
	private NTRedBagCommonView redBagView;
	
	public SuCaiShareRedBagView(Context context) {
		super(context);
		initView(context);
	}

	public SuCaiShareRedBagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutParams selfParams = new LayoutParams(-1, -2);
		selfParams.gravity = Gravity.CENTER;
		this.setLayoutParams(selfParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater
				.inflate(R.layout.layout_sucai_share_redbag, null);
		// The red-bag view is looked up through SkinManager rather than directly on the inflated
		// layout.
		redBagView = (NTRedBagCommonView) SkinManager.findView(view, R.id.view_ntredbag);
		addView(view, selfParams);
	}
	
	public void setTopic(KTopic topic) {
		this.topic = topic;
	}
	
	/**
	 * The layout is reset before the topic is rendered, so each call draws the stored topic on a
	 * fresh layout.
	 */
	public void show() {
		redBagView.setVisibility(View.VISIBLE);
		redBagView.resetBagLayout();
		redBagView.showTopic(getContext(), topic);
	}

}
