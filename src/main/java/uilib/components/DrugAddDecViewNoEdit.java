/*
 * Shows one read-only drug row with a name, unit, method, a buy-status tip and an optional
 * signature area, inflated from a display layout. setSignContent shows the signature area only for
 * non-blank content. When verification is needed and the current user's identity is not certified,
 * it also shows a marker icon and makes the area open a dialog that can start the identity
 * verification screen. setBottomLineVisible lets a containing list hide the row's divider.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;

import cyviro.model.KModelRecipel;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.NetworkEngine;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class DrugAddDecViewNoEdit extends LinearLayout {
	private NTTextView nameView;
    private NTTextView unitView;
    private NTTextView methodView;
    private NTTextView tipsView;
    private NTTextView signView;
    private ImageView signIcon;
    private View signLayout;
    private View bottomLine;
    
    
    public interface NoEditListener{
    	public void onItemAction(DrugAddDecViewNoEdit view, Object tag, int count);
    	public void onCancel(Object tag);
    }
    
    public DrugAddDecViewNoEdit(Context context) {
    	super(context);
    	initView(context);
    }
    
    public DrugAddDecViewNoEdit(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initView(context);
    }
    
    public void setName(String name){
    	nameView.setText(name);
    }

    public void setUnit(String unit){
    	unitView.setText(unit);
    }
    
    public void setMethod(String method){
    	if(StringUtils.isBlank(method))
    		methodView.setVisibility(GONE);
    	else{
    		methodView.setVisibility(VISIBLE);
    		methodView.setText(method);
    	}
    }
    
    /**
     * Unlike the editable row, the self-supplied tip depends on the recipe type: it shows only for
     * ERCT_DECOCTION and is hidden for every other type. The tip texts here are wrapped in
     * parentheses.
     */
    public void setBuyStatus(KModelRecipel.EDrugBuyStatus status, KModelRecipel.ERecipelType type){
    	if(status == KModelRecipel.EDrugBuyStatus.EDBT_SELF){
    		if(type == KModelRecipel.ERecipelType.ERCT_DECOCTION){
    			tipsView.setVisibility(VISIBLE);
            	tipsView.setText("(饮片自备)");
    		}else{
    			tipsView.setVisibility(GONE);
    		}
    	}else if(status == KModelRecipel.EDrugBuyStatus.EDBT_CANNOT){
	    	tipsView.setVisibility(VISIBLE);
	    	tipsView.setText("(不支持购买)");
    	}else if(status == KModelRecipel.EDrugBuyStatus.EDBT_NONE){
    		tipsView.setVisibility(GONE);
    	}else if(status == KModelRecipel.EDrugBuyStatus.EDBT_CAN){
    		tipsView.setVisibility(GONE);
    	}
    }
    
    /**
     * Blank content returns before any view is touched, so the signature area keeps whatever
     * visibility the layout gave it.
     */
    public void setSignContent(String content, boolean needVerify){
    	if(StringUtils.isBlank(content))
    		return;
    	
    	signLayout.setVisibility(VISIBLE);
    	signView.setText(content);
    	if(needVerify){
    		// Certification is read from the shared user info at the moment of this call; a later
    		// certification does not change the row until this method runs again.
    		if(NetworkEngine.getInstance().getUserInfo().getIdentifyCert()){
    			signIcon.setVisibility(GONE);
    		}else{
    			signIcon.setVisibility(VISIBLE);

    			// The click handler is attached only in this uncertified branch, so the certified
    			// and no-verify branches add no handler.
    			signLayout.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					showSignDialog();
    				}
    			});
    		}
    	}else{
    		signIcon.setVisibility(GONE);
    	}
    }
    /**
     * Shows a centred dialog with a cancel button and one action button. confirm compares the
     * pressed button's label with the same literal, so the two strings must stay identical.
     */
    private void showSignDialog() {
		AlertDialogs.showGravityAlert(getContext(), 0, "签字确认"
				, getContext().getResources().getString(R.string.verify_tips3)
				, Gravity.CENTER, "取消", new String[] { "去认证" },
				new AlertDialogs.ConfirmListener() {

					@Override
					public void confirm(String btnName) {
						if (btnName.equals("去认证")) {
							Intent intent = new Intent(getContext(),
									PersonIdentityVerifyActivity.class);
							intent.putExtra("show.id", 2);
							ActivityUtil.startActivity(
									getContext(), intent);
						}
					}

					@Override
					public void cancel() {

					}

				}, true, 0);
	}
    
    private void initView(Context context) {
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Inflated without a parent from the read-only layout, then added as the only child with
		// the same full-width params used for this row.
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_drug_add_dec_show, null);
		nameView = (NTTextView)root.findViewById(R.id.tv_name);
        unitView = (NTTextView)root.findViewById(R.id.tv_unit);
        methodView = (NTTextView)root.findViewById(R.id.tv_method);
        tipsView = (NTTextView)root.findViewById(R.id.tv_tips);
        signView = (NTTextView)root.findViewById(R.id.tv_sign);
        signLayout = root.findViewById(R.id.ll_sign);
        signIcon = (ImageView)root.findViewById(R.id.iv_sign);
        
        // Kept in a field so setBottomLineVisible can hide it, as
        // EditDrugListView.addItemWithBottomLine does.
        bottomLine = root.findViewById(R.id.view_line_bottom);
        
		this.addView(root, lp);
    }
    
    public void setBottomLineVisible(boolean visible){
    	if(visible){
    		bottomLine.setVisibility(VISIBLE);
    	}else{
    		bottomLine.setVisibility(GONE);
    	}
    }
}
