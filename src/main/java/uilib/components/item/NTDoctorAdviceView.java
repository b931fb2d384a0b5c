/*
 * Shows one doctor advice entry as a list row, with two display modes chosen by the inherited
 * index. initView inflates the row layout and binds the annotated fields to it. refreshViews then
 * fills those fields from the inherited item, and clearViews hides the whole row. Taps on the
 * select, edit and delete areas go to onClick, which passes the item to the inherited listener.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.AdviceManagePage;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTDoctorAdviceView extends BaseItemView<KModelRecipel.KDoctorAdvice> {

	@BindView(R.id.tv_1) NTTextView mNTTextView1;
	@BindView(R.id.tv_2) NTTextView mNTTextView2;
	@BindView(R.id.ll_bottom) LinearLayout mLinearLayoutBottom;
	@BindView(R.id.ll_select) LinearLayout mLinearLayoutSelect;
	@BindView(R.id.iv_tick) ImageView mImageViewTick;
	@BindView(R.id.tv_tick) NTTextView mNTTextViewTick;
	@BindView(R.id.ll_edit) LinearLayout mLinearLayoutEdit;
	@BindView(R.id.ll_delete) LinearLayout mLinearLayoutDelete;

	public NTDoctorAdviceView(Context context) {
		super(context);
		initView(context);
	}

	public NTDoctorAdviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch dispatch and handling stay with the superclass. Both overrides only log the
		// returned result and the action name under the CheckClick tag.
		boolean result = super.dispatchTouchEvent(ev);
		Logger.log("CheckClick", "NTWalletItemView dispatchTouchEvent", result, PriceFormatter.actionToString(ev.getAction()));
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		Logger.log("CheckClick", "NTWalletItemView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
		return result;
	}

	private void initView(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(params);
		this.setOrientation(LinearLayout.VERTICAL);
		// The layout is inflated without a parent and bound before it is added as a child. The
		// fields are therefore valid as soon as the constructor returns.
		LinearLayout itemView = (LinearLayout) ViewInflater.inflate(R.layout.list_item_common_doctor_advice, null);
		ButterKnife.bind(this, itemView);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.CENTER;
		addView(itemView, params1);

	}

	@Override
	public void refreshViews() {
		// Visibility is restored here because clearViews sets the row to GONE. A recycled row
		// would otherwise stay hidden.
		this.setVisibility(VISIBLE);
		// Index 1 shows the bottom action bar and hides mNTTextView1, and the tick icon and text
		// reflect getDefaultOne. Any other index hides the bar and shows mNTTextView1 only for the
		// default advice. For example, index 0 with a default item shows mNTTextView1 and no bar.
		if (index == 1) {
			mLinearLayoutBottom.setVisibility(View.VISIBLE);
			if (item.getDefaultOne()) {
				mImageViewTick.setImageResource(R.drawable.icon_tick_blue);
				mNTTextViewTick.setText("默认医嘱");
			} else {
				mImageViewTick.setImageResource(R.drawable.icon_tick_gray);
				mNTTextViewTick.setText("设为默认");
			}
			mNTTextView1.setVisibility(View.GONE);
		} else {
			mLinearLayoutBottom.setVisibility(View.GONE);
			if (item.getDefaultOne()) {
				mNTTextView1.setVisibility(View.VISIBLE);
			} else {
				mNTTextView1.setVisibility(View.GONE);
			}
		}
		mNTTextView2.setText(item.getContent());
	}

	@OnClick({R.id.ll_select, R.id.ll_edit, R.id.ll_delete})
	public void onClick(View view) {
		int id = view.getId();
		// The edit area reports through the listener's onDeselected, and the select area reports
		// through onSelected.
		if (id == R.id.ll_edit) {
			listener.onDeselected(item);
		} else if (id == R.id.ll_select) {
			listener.onSelected(item);
		} else if (id == R.id.ll_delete) {
			// only the advice management callback supports deleting
			if (listener instanceof AdviceManagePage.AdviceItemCallback) {
				AdviceManagePage.AdviceItemCallback callback = (AdviceManagePage.AdviceItemCallback) listener;
				callback.onDelete(item);
			}
		}
	}

	@Override
	public void clearViews() {
		this.setVisibility(View.GONE);
	}

}
