/*
 * Renders one inquiry as a list row. The row is a vertical LinearLayout that inflates its layout
 * once, keeps handles to the name, time and marker text views and to a next icon, and refills them
 * each time setKInquiry binds an inquiry. setKInquiry stores the inquiry both in the inquiry field
 * and as the view tag. Taps on the next icon go through nextClickListener to the
 * QuestionnaireClickListener given to setIQuestionnaireViewOnClick, which receives the inquiry
 * held in the field. The touch overrides only log each event and its result, then return whatever
 * the superclass returned.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTQuestionnaireItemView extends LinearLayout {
	private static final String TAG = "NTQuestionnaireItemView";
    private NTTextView titleText;
    private NTTextView timeText;
    private NTTextView notPrescribeText;
    private ImageView nextIcon;
	/**
	 * Set by initWithInquiry2 only for a non-null inquiry, and handed to the listener on a
	 * next-icon tap. It stays null until the first non-null binding, and it keeps the previous
	 * inquiry when null is bound.
	 */
	private KModelInquiry.KInquiry inquiry;
	
	private QuestionnaireClickListener clickListener;
	
	public interface QuestionnaireClickListener {
		public void onNextClick(KModelInquiry.KInquiry inquiry); 
	}
	
	/**
	 * Only a click on iv_next is forwarded. clickListener is called without a null check, so
	 * setIQuestionnaireViewOnClick must run before the icon can be tapped; the icon is visible
	 * only for paid rows.
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_next:
				clickListener.onNextClick(inquiry);
				break;
			default:
				break;
			}
		}
	};
	
    public NTQuestionnaireItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTQuestionnaireItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		Logger.trace("CheckClick", "NTQuestionnaireItemView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
    
	private void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		// Inflated without a parent, then attached below with its own MATCH_PARENT params and
		// centered gravity, so the row's content comes from layout_questionnaire_item.
		LinearLayout container = (LinearLayout) ViewInflater.inflate(R.layout.layout_questionnaire_item, null);
		
		titleText = (NTTextView)container.findViewById(R.id.tv_name);
        timeText =(NTTextView)container.findViewById(R.id.tv_time);
        notPrescribeText = (NTTextView)container.findViewById(R.id.tv_not_prescribe);
        nextIcon = (ImageView)container.findViewById(R.id.iv_next);
        nextIcon.setOnClickListener(nextClickListener);
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams2.gravity = Gravity.CENTER;
		this.addView(container, layoutParams2);
	}
    
    /**
     * A null inquiry only logs and returns, so every view keeps its earlier content. Views that no
     * branch touches also keep their earlier state. For example, in a state other than the three
     * checked below, the marker keeps the visibility left by the previous inquiry unless isPaid
     * hides it.
     */
    private void initWithInquiry2(KModelInquiry.KInquiry inquiry, boolean isPaid) {
        if (null == inquiry) {
            Logger.d(TAG, "initWithRecipelRecord() item null");
            return;
        }
        Logger.d(TAG, "initWithInquiry()", "initWithInquiryId", inquiry.getId());      
        this.inquiry = inquiry;
        KModelCell.KPatient patientOld = inquiry.getPatientOld();
		if(!StringUtils.isEmpty(patientOld.getName()))
			titleText.setText(patientOld.getName());
		else
			titleText.setText("无名氏");
        timeText.setText(DateUtil.formatTime(inquiry.getTimestamp(), "yyyy-MM-dd kk:mm"));
        // Example: an unpaid inquiry in EIS_NoRecipel shows the marker and hides the next icon.
        // The same inquiry when paid hides the marker and shows the icon.
        if(inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveRecipel){
        	notPrescribeText.setVisibility(View.GONE);
        }else if(inquiry.getState() == KModelInquiry.EInquiryState.EIS_NoRecipel || inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveFill){
        	notPrescribeText.setVisibility(View.VISIBLE);
        }
        // Paid takes precedence over the state check: the marker is hidden and the next icon
        // shown. When not paid, the icon is hidden.
        if(isPaid){
        	notPrescribeText.setVisibility(View.GONE);
        	nextIcon.setVisibility(View.VISIBLE);
        }else{
        	nextIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Stores the receiver for next-icon taps; a later call replaces it.
     */
    public void setIQuestionnaireViewOnClick(QuestionnaireClickListener clickListener) {
    	this.clickListener = clickListener;
    }
	
	/**
	 * The reset pass with null only logs, so it is the second call that overwrites the name, time
	 * and visibilities. Binding null clears the tag but leaves the inquiry field and all views on
	 * the previous item.
	 */
	public void setKInquiry(KModelInquiry.KInquiry inquiry, boolean isPaid) {
		Logger.d(TAG, "setKInquiry()");
		// 如果有回收的view，那么就先重置view
		if (null != this.getTag()) {
			initWithInquiry2(null, isPaid);
		}
		this.setTag(inquiry);
		initWithInquiry2(inquiry, isPaid);
	}
	

}
