/*
 * Horizontal toolbar that turns a list of TextItemModel into equally weighted NTButton children.
 * init sets the background colour, 10dp side padding and a 66.7dp minimum height, then
 * setDataModel stores the list and layoutButtons rebuilds every button. buttons stays
 * index-aligned with dataModel, which getButton, getButtonByModel and updateButtons rely on. When
 * there are two or more models, the first, middle and last buttons get positional styles and, for
 * button types 19, 21 and 17, matching left, middle or right backgrounds.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageUtils2;
import unnamed.TextItemModel;
import unnamed.ViewInflater;

public class NTOperationBar extends LinearLayout {
	private static final int DEFAULT_GRAVITY = Gravity.NO_GRAVITY;
	private static final int PADDING_DP = 10;
	private static final float MIN_HEIGHT_DP = 66.7f;
	private Context context;

	private List<TextItemModel> dataModel;
	private ArrayList<NTButton> buttons = new ArrayList<NTButton>();

	public NTOperationBar(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public NTOperationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The attrs constructor passes a null model, so a bar built from XML has no buttons until
		// setDataModel is called.
		init(context, null);
	}

	public NTOperationBar(Context context, List<TextItemModel> dataModel) {
		super(context);
		this.context = context;
		init(context, dataModel);
	}

	private void init(Context context, List<TextItemModel> dataModel) {
		setBackgroundColor(ViewInflater.getColor(context, R.color.toolbar_bg));
		int padding = ImageUtils2.dpToPx(context, 10.0F);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding, 0, padding, 0);
		setMinimumHeight(ImageUtils2.dpToPx(context, MIN_HEIGHT_DP));
		setDataModel(dataModel);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Loads the drawable through ViewInflater instead of the framework resource lookup.
		super.setBackgroundDrawable(ViewInflater.loadDrawable(context, resid));
	}


	/**
	 * An index outside the button list throws IndexOutOfBoundsException from ArrayList.
	 */
	public NTButton getButton(int index) {
		return buttons.get(index);
	}

	public NTButton getButtonByModel(TextItemModel model) {
		// indexOf compares with equals, so when models are duplicated the first matching button is
		// returned.
		int index = dataModel.indexOf(model);
		if (index >= 0) {
			return getButton(index);
		} else {
			return null;
		}
	}
	
	/**
	 * Assigns each model to its button, then layoutButtons discards these buttons and builds new
	 * ones from dataModel. The loop expects dataModel to have at least as many entries as buttons.
	 */
	public void updateButtons() {
		int count = buttons.size();
		for (int i = 0; i < count; i++) {
			buttons.get(i).setModel(dataModel.get(i));
		}
		layoutButtons(this);
	}
	
	public void setDataModel(List<TextItemModel> dataModel) {
		this.dataModel = dataModel;
		layoutButtons(this);
	}

	protected void layoutButtons(LinearLayout layout) {
		// A null model returns early and leaves the existing children in place.
		if (dataModel == null) {
			return;
		}
		layout.removeAllViews();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		buttons.clear();
		int count = dataModel.size();
		for (int i = 0; i < count; i++) {
			NTButton button = new NTButton(context, dataModel.get(i));
			// A single button gets no positional style or background. With count 3: i=0 gets style
			// 1 (left), i=1 style 2 (middle), i=2 style 3 (right). With count 2 there is only a
			// left and a right.
			if (count >= 2) {
				if (i == 0) {
					button.mStyle = 1;
					if (button.getButtonType() == 19) {//蓝色按钮
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_left_bule));
					}else if (button.getButtonType() == 21) {//红色按钮
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_left_red));
					}else if (button.getButtonType() == 17) {//白色按钮
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_left_white));
					}
				} else if (i == count - 1) {
					button.mStyle = 3;
					if (button.getButtonType() == 19) {
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_right_bule));
					}else if (button.getButtonType() == 21) {
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_right_red));
					}else if (button.getButtonType() == 17) {
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_right_white));
					}
				} else {
					button.mStyle = 2;
					if (button.getButtonType() == 19) {
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_middle_bule));
					}else if (button.getButtonType() == 21) {
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_middle_red));
					}else if (button.getButtonType() == 17) {
						button.setBackgroundDrawable(ViewInflater.getDrawable(context, R.drawable.operationbar_button_middle_white));
					}
				}
			}
			int mMargin = ImageUtils2.dpToPx(context, 0.0F);
			// -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height. Weight 1 on every button
			// shares the width equally, with 0dp margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			lp.weight = 1;
			lp.leftMargin = mMargin;
			lp.rightMargin = mMargin;
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			layout.addView(button, lp);
			buttons.add(button);
		}
	}

	public List<TextItemModel> getDataModel() {
		return dataModel;
	}


}
