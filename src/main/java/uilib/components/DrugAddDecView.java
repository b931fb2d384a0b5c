/*
 * Builds one editable drug row with a name, a count stepper, unit, reference, method and tip text,
 * all inflated from one layout and kept as fields. The setters fill each part and switch its
 * visibility. Count changes from the stepper and taps on the cancel icon both go to a single
 * AddDecListener, together with this row's tag, so callers tell rows apart by the tag they set.
 * The listener and the tag must be set before the user can touch the row.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import unnamed.StringUtils;
import unnamed.ViewInflater;

public class DrugAddDecView extends LinearLayout {
	private NTTextView nameView;
    private AddDecView countView;
    private NTTextView unitView;
    private NTTextView refrenceView;
    private NTTextView methodView;
    private NTTextView tipsView;
    /**
     * Receives both callbacks wired in initView; set through setIOnAddDecCancel.
     */
    private AddDecListener listener;
    private View refrenceLine;
    private RelativeLayout drugNameLayout;
    
    public void setRefrenceLineVisible(boolean visible){
    	if(visible)
    		refrenceLine.setVisibility(VISIBLE);
    	else
    		refrenceLine.setVisibility(GONE);
    }
    
    /**
     * Callbacks for a row: tag is whatever the caller stored with setTag on this row, and count is
     * the stepper's new value.
     */
    public interface AddDecListener{
    	public void onCountChanged(View view, Object tag, int count);
    	public void onCancel(Object tag);
    }
    
    public DrugAddDecView(Context context) {
    	super(context);
    	initView(context);
    }
    
    public DrugAddDecView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initView(context);
    }
    
    public void setName(String name){
    	nameView.setText(name);
    }
    
    /**
     * A value of zero or less is ignored, so the stepper keeps its previous value; resetCount is
     * the way to clear it.
     */
    public void setValue(int value){
    	if(value > 0)
    		countView.setValue(value);
    }

    public void setUnit(String unit){
    	unitView.setText(unit);
    }
    
    public void setRefrenceVisible(boolean visible){
    	if(visible)
    		refrenceView.setVisibility(VISIBLE);
    	else
    		refrenceView.setVisibility(GONE);
    }
    
    /**
     * A blank method hides the line entirely; non-blank text makes it visible again, so a reused
     * row can switch either way.
     */
    public void setMethod(String method){
    	if(StringUtils.isBlank(method))
    		methodView.setVisibility(GONE);
    	else{
    		methodView.setVisibility(VISIBLE);
    		methodView.setText(method);
    	}
    }
    
    /**
     * For self-supplied drugs the tip appears only when count is exactly 1: count 1 shows it and
     * count 3 hides it. A status that matches none of the four branches leaves the tip as it was.
     */
    public void setBuyStatus(KModelRecipel.EDrugBuyStatus status, int count){
    	if(status == KModelRecipel.EDrugBuyStatus.EDBT_SELF){
    		if(count == 1){
    			tipsView.setVisibility(VISIBLE);
            	tipsView.setText("饮片自备");
    		}else{
    			tipsView.setVisibility(GONE);
    		}
    	}else if(status == KModelRecipel.EDrugBuyStatus.EDBT_CANNOT){
	    	tipsView.setVisibility(VISIBLE);
	    	tipsView.setText("不支持购买");
    	}else if(status == KModelRecipel.EDrugBuyStatus.EDBT_NONE){
    		tipsView.setVisibility(GONE);
    	}else if(status == KModelRecipel.EDrugBuyStatus.EDBT_CAN){
    		tipsView.setVisibility(GONE);
    	}
    }
    
    public void setRefrence(String refrence){
    	// Only an empty reference falls back to the dash placeholder; this check uses isEmpty
    	// rather than the isBlank check in setMethod.
    	if(!StringUtils.isEmpty(refrence)){
    		refrenceView.setText(refrence);
    	}else
    		refrenceView.setText("－－");
    }
    
    public void setIOnAddDecCancel(AddDecListener l){
    	listener = l;
    }
    
    private void initView(Context context) {
    	
    	// The same params object sets this row's own layout and, later, the inflated child's, so
    	// both fill the width and wrap their height.
    	LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		// Inflated without a parent; it becomes this view's only child at addView below, and every
		// field is looked up inside it.
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_drug_add_dec, null);
		nameView = (NTTextView)root.findViewById(R.id.tv_name);
        countView = (AddDecView)root.findViewById(R.id.count_add_dec);
        unitView = (NTTextView)root.findViewById(R.id.tv_unit);
        refrenceView = (NTTextView)root.findViewById(R.id.tv_refrence);
        ImageView cancelView = (ImageView)root.findViewById(R.id.image_cancel);
        methodView = (NTTextView)root.findViewById(R.id.tv_method);
        tipsView = (NTTextView)root.findViewById(R.id.tv_tips);
        refrenceLine = root.findViewById(R.id.view_refrence);
        drugNameLayout = (RelativeLayout)root.findViewById(R.id.rl_drug_name);
        
		this.addView(root, lp);
		
		// Every stepper change is reported with this row and its tag as read at the moment of the
		// change.
		countView.setIOnAddDec(new AddDecView.OnAddDecListener() {
			@Override
			public void onValueChanged(int value) {
				listener.onCountChanged(DrugAddDecView.this, DrugAddDecView.this.getTag(), value);
			}
		});
		
		// The cancel icon is not kept in a field; it is only reached here, and it reports just the
		// tag.
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(DrugAddDecView.this.getTag());
			}
		});
    }
    
    public void setOnDrugNameClickListener(OnClickListener l){
    	drugNameLayout.setOnClickListener(l);
    }
    
    public void resetCount(){
    	countView.reset();
    }
}
