/*
 * Toggleable text tab with an underline image. A click on the inflated inner layout flips the
 * selected field, restyles the text and underline through setSelected, then calls the stored
 * listener with this view as the source. The overridden setOnClickListener only stores the
 * listener and does not register it on the view, so clicks reach it only through the inner layout.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.SkinManager;

public class NTLineTextView extends LinearLayout{

	private NTTextView textView;
	private ImageView imageView;
	/**
	 * Tracks the toggle state apart from View's own selected state; calling setSelected directly
	 * does not update it, so the next click flips from this field's value.
	 */
	private boolean selected;
	private OnClickListener clickListener;

	public NTLineTextView(Context context) {
		super(context);
		initView(context);
	}

	public NTLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public String getText() {
		return textView.getText().toString();
	}
	
	public void setText(String str) {
		textView.setText(str);
	}
	
	/**
	 * 修改此view点击监听
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stored for the inner layout's click handler to call after the toggle.
		this.clickListener = listener;
	}
	
	private void initView(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.HORIZONTAL);
		
		initChildViews();
	}

	private void initChildViews() {
		LinearLayout lineLayout = (LinearLayout) SkinManager.getInstance().inflate(getContext(), R.layout.layout_line_text, null);
		textView = (NTTextView) lineLayout.findViewById(R.id.item_text);
		imageView = (ImageView) lineLayout.findViewById(R.id.item_image);
		addView(lineLayout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		lineLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle happens before the listener runs, so a listener that calls isSelected
				// sees the new state.
				selected = !selected;
				setSelected(selected);
				if(clickListener != null) {
					clickListener.onClick(NTLineTextView.this);
				}
			}
		});
		
	}
	
	/**
	 * Selected shows the f24_green style with the green underline; unselected shows f24_gray with
	 * the line_heng_sx_up image.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if(selected) {
			textView.setTextStyleByName("f24_green");
			imageView.setBackgroundResource(R.drawable.line_heng_sx_green);
		}else{
			textView.setTextStyleByName("f24_gray");
			imageView.setBackgroundResource(R.drawable.line_heng_sx_up);
		}
	}


}
