/*
 * A header with five tappable rows that open other activities, plus four count labels filled from
 * outside. initView inflates the layout, attaches a click listener to each row by id and keeps
 * references to the count labels. It then adds the layout as the only child. setCounts writes the
 * numbers afterwards; the first label gets its count in parentheses only when that count is
 * positive.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllRecipelActivity;
import com.belnora.zyj.ui.activity.CreateElectronOrderActivity;
import com.belnora.zyj.ui.activity.GoodRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseListActivity;

import unnamed.ActivityUtil;
import unnamed.SkinManager;
import unnamed.ViewInflater;
import unnamed.PriceFormatter;

public class RecipelHelperHeadView extends LinearLayout {
	private NTTextView goodRecipelNum;
	private NTTextView electronOrderNum;
	private NTTextView patientPurchaseNum;
	private NTTextView doctorPurchaseNum;
	
	public RecipelHelperHeadView(Context context) {
		super(context);
		initView(context);
	}
	
	public RecipelHelperHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_recipel_helper_head, null);
		
		((LinearLayout) SkinManager.findView(view, R.id.ll_all_recipel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtil.startActivity3(getContext(), AllRecipelActivity.class);
			}
		});
		
		((LinearLayout) SkinManager.findView(view, R.id.ll_good_recipel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtil.startActivity3(getContext(), GoodRecipelActivity.class);
			}
		});
		
		((LinearLayout) SkinManager.findView(view, R.id.ll_doctor_purchase)).setOnClickListener(new OnClickListener() {
			// The doctor and patient rows open the same PurchaseListActivity and differ only in
			// the type.page extra: 1 here, 2 for the patient row.
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(), PurchaseListActivity.class);
				intent.putExtra("type.page", 1);
				ActivityUtil.startActivity2(getContext(), intent);
			}
		});
		
		((LinearLayout) SkinManager.findView(view, R.id.ll_patient_purchase)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(), PurchaseListActivity.class);
				intent.putExtra("type.page", 2);
				ActivityUtil.startActivity2(getContext(), intent);
			}
		});

		((LinearLayout) SkinManager.findView(view, R.id.ll_create_electron_order)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(), CreateElectronOrderActivity.class);
				ActivityUtil.startActivity2(getContext(), intent);
			}
		});
		
		// The labels are kept as fields because setCounts writes them after construction. They are
		// looked up in the inflated view, which is not yet a child of this one.
		goodRecipelNum = (NTTextView) SkinManager.findView(view, R.id.tv_good_recipel_num);
		electronOrderNum = (NTTextView) SkinManager.findView(view, R.id.tv_electron_order_num);
		patientPurchaseNum = (NTTextView) SkinManager.findView(view, R.id.tv_patient_purchase_num);
		doctorPurchaseNum = (NTTextView) SkinManager.findView(view, R.id.tv_doctor_purchase_num);
		
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * A count of zero or less drops the parentheses from the first label: 3 gives 自备良方 followed by
	 * formatCount(3) in parentheses, while 0 gives just 自备良方. The other three labels always show
	 * formatCount's text, zero included, and + "" turns it into a string.
	 */
	public void setCounts(int goodRecipels, int electronOrders, int patientPurchases, int doctorPurchases) {
		if (goodRecipels > 0) {
			goodRecipelNum.setText("自备良方 (" + PriceFormatter.formatCount(goodRecipels) + ")");
		}else{
			goodRecipelNum.setText("自备良方");
		}
		electronOrderNum.setText(PriceFormatter.formatCount(electronOrders) + "");
		patientPurchaseNum.setText(PriceFormatter.formatCount(patientPurchases) + "");
		doctorPurchaseNum.setText(PriceFormatter.formatCount(doctorPurchases) + "");
	}
}
