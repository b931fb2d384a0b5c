/*
 * Stacks item views vertically at full width, with a 10 dp margin above and below each one.
 * addItemWithBottomLine can also hide the divider of the two read-only drug row types before
 * adding them; any other view type is added unchanged.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.ViewInflater;

public class EditDrugListView extends LinearLayout {
	public EditDrugListView(Context context) {
    	super(context);
    	initView();
    }
    
    public EditDrugListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initView();
    }

    private void initView() {
    	applyFullWidthParams();
		setOrientation(VERTICAL);
    }
    
    /**
     * Also called from initView, and public, so full-width, wrap-height, horizontally centred
     * params can be applied again later.
     */
    public void applyFullWidthParams() {
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	lp.gravity = Gravity.CENTER_HORIZONTAL;
    	setLayoutParams(lp);
    }
    
    public void setMainBackground() {
    	setBackgroundColor(ViewInflater.getColor(getContext(), R.color.main_f8_color));
    }
    
    public void addItem(View itemView) {
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	lp.gravity = Gravity.CENTER_HORIZONTAL;	
    	// LinearLayout does not collapse margins, so two neighbouring items sit 10 + 10 = 20 dp
    	// apart.
    	lp.topMargin = ImageUtils2.dpToPx(getContext(), 10.0F);
    	lp.bottomMargin=ImageUtils2.dpToPx(getContext(), 10.0F);
    	addView(itemView, lp);
    }
    
    /**
     * When hideBottomLine is true, the item's own bottom line is hidden.
     */
    public void addItemWithBottomLine(View itemView, boolean hideBottomLine){
    	if(hideBottomLine){
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	lp.gravity = Gravity.CENTER_HORIZONTAL;	
        	lp.topMargin = ImageUtils2.dpToPx(getContext(), 10.0F);
        	lp.bottomMargin=ImageUtils2.dpToPx(getContext(), 10.0F);
        	
        	// Only these two types get their divider hidden; any other view is added with its
        	// divider untouched.
        	if(itemView instanceof DrugAddDecViewNoEdit){
        		DrugAddDecViewNoEdit view = (DrugAddDecViewNoEdit)itemView;
        		view.setBottomLineVisible(false);
        	}else if(itemView instanceof PatentAddDecViewNoEdit){
        		PatentAddDecViewNoEdit view = (PatentAddDecViewNoEdit)itemView;
        		view.setBottomLineVisible(false);
        	}
        	
        	addView(itemView, lp);
    	}else{
    		// Same params as the hiding branch and as addItem; only the divider handling differs.
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	lp.gravity = Gravity.CENTER_HORIZONTAL;	
        	lp.topMargin = ImageUtils2.dpToPx(getContext(), 10.0F);
        	lp.bottomMargin=ImageUtils2.dpToPx(getContext(), 10.0F);
        	
        	addView(itemView, lp);
    	}
    }
}
