/*
 * Builds a numeric stepper: an edit field between a decrement and an increment button, inflated
 * from a layout and added as this row's child. The current number lives in value, which setValue,
 * both buttons and the text watcher all write. Typed changes and button presses report it through
 * OnAddDecListener. Decrement stops at 0, and increment is limited only by the field's input
 * filters, such as the length filter that setMaxLenth installs.
 */
package uilib.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.StringUtils;

public class AddDecView extends LinearLayout {
	/**
	 * Tracks the field's text; empty text, or text that is not a valid int, counts as 0.
	 */
	private int value;
	private OnAddDecListener listener;

	public interface OnAddDecListener {
		void onValueChanged(int value);
	}

	private NTEditText editText;
	private ImageView decButton;
	private ImageView addButton;

	public AddDecView(Context context) {
		super(context);
		initView(context);
	}

	public AddDecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setIOnAddDec(OnAddDecListener listener) {
		this.listener = listener;
	}

	public void setValue(int value) {
		this.value = value;
		// Setting the text fires the watcher below, which parses the text back into value and
		// notifies the listener, so every setValue call is reported.
		editText.setText(this.value + "");
		// Moves the cursor to the end of the new number.
		editText.setSelection(editText.getText().length());
	}

	/** Back to 0. */
	public void reset() {
		setValue(0);
	}

	public void setDecAddVisibility(int visibility) {
		decButton.setVisibility(visibility);
		addButton.setVisibility(visibility);
	}

	private void initView(Context context) {
		// The same params object serves both as this view's own layout params and as the inflated
		// child's params when it is added.
		LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		setLayoutParams(param);

		setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_add_dec, null);
		editText = (NTEditText) layout.findViewById(R.id.tv_value);
		editText.setBackgroundResource(R.drawable.edit_bg_input_dose);
		decButton = (ImageView) layout.findViewById(R.id.image_dec);
		addButton = (ImageView) layout.findViewById(R.id.image_add);
		decButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		addView(layout, param);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Falls back to 0 on failure: "12a", or a number past the int range such as
				// "99999999999", both leave value at 0.
				int value = 0;
				try {
					if (!StringUtils.isEmpty(text)) {
						value = Integer.parseInt(text);
					}
				} catch (Exception e) {
				}
				AddDecView.this.value = value;
				if (listener != null) {
					listener.onValueChanged(AddDecView.this.value);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText(editText.getText().toString());
				// Selects the whole number, so the next keystroke replaces it.
				Selection.selectAll(editText.getText());
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_dec:
				if (value > 0) {
					setValue(value - 1);
				}
				// The listener is called here even when value stayed at 0. When setValue did
				// change the value, the watcher has already reported the same number once.
				if (listener != null) {
					listener.onValueChanged(value);
				}
				break;
			case R.id.image_add:
				// The only upper bound comes from the field's filters: a value whose text they
				// would cut is not set.
				if (fitsFilters((value + 1) + "")) {
					setValue(value + 1);
				}
				if (listener != null) {
					listener.onValueChanged(value);
				}
				break;
			default:
				break;
			}
		}
	};

	public void focusEditText() {
		editText.requestFocus();
		// Selects all the text before the soft keyboard is shown.
		editText.setSelection(0, editText.getText().length());
		ImageUtils2.showSoftInput2(getContext(), editText);
	}

	/**
	 * Runs each filter as if text replaced the field's whole content; a filter that returns null
	 * accepts the text unchanged. With LengthFilter(2) and value 99, "100" comes back cut to "10",
	 * so the method returns false and the value stays at 99. With no filters, it returns true.
	 */
	private boolean fitsFilters(String text) {
		for (InputFilter filter : editText.getFilters()) {
			if (filter.filter(text, 0, text.length(), editText.getText(), 0, editText.getText().length()) != null) {
				return false;
			}
		}
		return true;
	}

	public void setMaxLenth(int maxLenth) {
		// Replaces any filters already on the field with this single length limit.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenth) });
	}

}
