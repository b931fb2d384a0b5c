/*
 * Shows one patient as a row with a name area and an icon. setPatienter tags the view with the
 * patient, writes the name, and shows the icon only when isAll is true. The name area and the icon
 * share one listener that picks a callback by view id and passes the tagged patient to the
 * IPatienterViewOnClick given through setIPatienterViewOnClick. That callback is called without a
 * null check, so it must be set before the first tap.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ViewInflater;

/**
 * 患者条目视图
 */
public class NTPatienterItemView extends LinearLayout {

	private static final String TAG = "NTPatienterItemView";

	private LinearLayout nameLayout;
	
	private NTTextView nameView;

	private ImageView iconView;

	private IPatienterViewOnClick patienterViewOnClick;

	public NTPatienterItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public NTPatienterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.logEvent("CheckClick", "NTPatienterItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret =  super.onTouchEvent(event);
		Logger.logEvent("CheckClick", "NTPatienterItemView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.VERTICAL);

		// The layout's root must be a RelativeLayout, and the three ids below must match the cast
		// types.
		RelativeLayout root = (RelativeLayout)ViewInflater.inflate(R.layout.layout_patienter_item, null);

		nameLayout = (LinearLayout) root.findViewById(R.id.layout_patienter_name);
		nameView = (NTTextView) root.findViewById(R.id.patienter_name);
		iconView = (ImageView) root.findViewById(R.id.patienter_icon);

		// Both views share clickListener; the id of the tapped view decides which callback runs.
		nameLayout.setOnClickListener(clickListener);
		iconView.setOnClickListener(clickListener);

		NTPatienterItemView.LayoutParams childLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		childLp.gravity = Gravity.CENTER;
		this.addView(root, childLp);
	}

	/**
	 * 设置数据
	 * 
	 * @param patienter
	 * @param isAll
	 */
	private void initWithPatienter2(final KModelCell.KPatient patienter, final boolean isAll) {
		// A null patient logs and returns, leaving the name and icon as they were.
		if (patienter == null) {
			Logger.debug(TAG, "initWithPatienter() item null");
			return;
		}
		
		Logger.debug(TAG, "initWithPatienter()"
				, "patienterId", patienter.getId()
				, "birth", patienter.getBirth()
				);

		nameView.setText(patienter.getName());
		// isAll is the only input that controls the icon: true shows it, false removes it from
		// layout with GONE.
		if(isAll){
			iconView.setVisibility(View.VISIBLE);
		}else{
			iconView.setVisibility(View.GONE);
		}

	}
	
	private OnClickListener clickListener = new OnClickListener() { 
		@Override
		public void onClick(View v) {
			// The patient comes from getTag, so it is whatever setPatienter stored last. An id
			// matching neither case does nothing.
			switch (v.getId()) {
			case R.id.layout_patienter_name:
				patienterViewOnClick.onNameClick((KModelCell.KPatient) getTag());
				break;
			case R.id.patienter_icon:
				patienterViewOnClick.onIconClick((KModelCell.KPatient) getTag());
				break;
			default:
				break;
			}
		}
	};
	
	public void setIPatienterViewOnClick(IPatienterViewOnClick patienterViewOnClick) {
		this.patienterViewOnClick = patienterViewOnClick;
	}
	
	public void setPatienter(KModelCell.KPatient patienter, boolean isAll){
		Logger.debug(TAG, "setPatienter()");
		if (getTag() != null) {
			initWithPatienter2(null, false);
		}
		
		// The tag is stored before binding so that a click during or after the bind sees this
		// patient.
		this.setTag(patienter);
		initWithPatienter2(patienter, isAll);
	}
	
	public interface IPatienterViewOnClick {
		void onNameClick(KModelCell.KPatient patienterId);
		void onIconClick(KModelCell.KPatient patienterId);
	}
}
