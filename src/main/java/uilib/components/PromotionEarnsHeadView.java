/*
 * A header view that shows two money amounts and a hint text taken from a wallet sum record. Both
 * constructors inflate a layout, bind the three text fields into it and add it as the only child.
 * setData then writes the formatted amounts and the hint into those fields.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import unnamed.ViewInflater;
import unnamed.PriceFormatter;

public class PromotionEarnsHeadView extends LinearLayout {
	@BindView(R.id.tv_received)
	NTTextView mNTTextViewReceived; // 已领取
	@BindView(R.id.tv_wait_account)
	NTTextView mNTTextViewWaitAccount; // 预计到账
	@BindView(R.id.tv_tips)
	NTTextView mNTTextViewTips;
	
	public PromotionEarnsHeadView(Context context) {
		super(context);
		initView(context);
	}
	
	public PromotionEarnsHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// AbsListView layout params are the kind a list view expects of its children, so the
		// header can sit inside one.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_promotion_earns_head, null);
		// Binding against the inflated child, before addView, fills the three fields that setData
		// writes to.
		ButterKnife.bind(PromotionEarnsHeadView.this, view);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setData(KModelWallet.SCShareSellSum data) {
		// data must be non-null. gotBalance goes to the received field and stayBalance to the
		// pending field, both through formatPrice with the same arguments.
		mNTTextViewReceived.setText(PriceFormatter.formatPrice(true, data.getGotBalance(), 2,null));
		mNTTextViewWaitAccount.setText(PriceFormatter.formatPrice(true, data.getStayBalance(), 2,null));
		mNTTextViewTips.setText(data.getWarmHint());
	};
}
