/*
 * Lets the user edit one text value passed in the hosting activity's intent extras and hands the
 * edited value back to that activity as a result. init copies the extras into fields, then
 * initViews fills the editor and a live length counter. createTitleBar wires the right button to
 * validate and then either return the text or just close, and wires back to optionally ask before
 * dropping edits. The original value is the baseline for every change test, and maxLength drives
 * both the counter colour and the save check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class EditTextPage extends BasePage
{
	/**
	 * Set from extra v4. When true, the right button reads as a save action instead of a confirm
	 * action, and back with unsaved edits asks before leaving.
	 */
	private boolean showDiscardDialog;
	private CommonDialog discardDialog;
	private CheckBox mustCheckBox;
	private NTEditText editText;
	private NTTextView countView;
	private String originalValue, title, hint;
	private int maxLength, inputType;

	public EditTextPage(Context context)
	{
		super(context, R.layout.layout_notice_info);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		String right = showDiscardDialog ? "保存" : "确定";

		TitleBar bar = new TitleBar(context, title, right, null, null, null, null, null, null, new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ImageUtils2.hideSoftInput(context, editText);

				String currentText = editText.getText().toString();
				if (StringUtils.isBlank(currentText))
				{
					ToastUtil.show(context, "输入不能为空");
					return;
				}

				// Unchanged text closes the page without setting a result, so only changed,
				// non-blank text within the limit reaches the caller.
				if (isChanged(currentText))
				{
					if (exceedsLimit(currentText))
					{
						return;
					}
					returnResult(currentText);
				}
				else
				{
					getBaseActivity().finish();
				}
			}
		});

		bar.setTitleBarListener(new TitleBar.TitleBarListener()
		{
			@Override
			public boolean onBackClick()
			{
				ImageUtils2.hideSoftInput(context, editText);

				String currentText = editText.getText().toString();
				// Returning true consumes the back press while the prompt is up. False leaves back
				// to the title bar's default handling, which happens with no edits or with the
				// prompt turned off.
				if (isChanged(currentText))
				{
					if (showDiscardDialog)
					{
						showDiscardDialog();
						return true;
					}
				}

				return false;
			}

		});

		bar.showBackButton();
		bar.setRightTextColor(R.color.blue_text);

		return bar;
	}

	private boolean isChanged(String input)
	{
		// A null original counts as empty, so opening with no v2 extra and leaving the field empty
		// is not a change.
		return !input.equals(originalValue == null ? "" : originalValue);
	}

	private boolean exceedsLimit(String input)
	{
		// Compares the UTF-16 length with maxLength: with the default 500, 500 characters pass,
		// while 501 show a toast and return true.
		if (input.length() > maxLength)
		{
			ToastUtil.show(context, "输入不能超过最大字数限制");
			return true;
		}
		return false;
	}

	@Override
	protected void init(Intent intent)
	{
		// Extras come from the hosting activity's intent, not the parameter; they must be set
		// before the title bar is built, since createTitleBar reads title and showDiscardDialog.
		title = (String) getBaseActivity().getIntent().getExtras().get("v1");
		originalValue = (String) getBaseActivity().getIntent().getExtras().get("v2");
		hint = (String) getBaseActivity().getIntent().getExtras().get("v3");
		showDiscardDialog = getBaseActivity().getIntent().getExtras().getBoolean("v4", false);
		maxLength = getBaseActivity().getIntent().getExtras().getInt("v5", 500);
		// The input type is not applied to the editor here; it is only passed back in the result.
		inputType = getBaseActivity().getIntent().getExtras().getInt("v6", 0);
		super.init(intent);

		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	private void initViews()
	{
		editText = (NTEditText) SkinManager.findView(view, R.id.edit_value);
		mustCheckBox = (CheckBox) view.findViewById(R.id.must_checkBox);

		editText.setPadding(ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F),
				ImageUtils2.dpToPx(context, 15.0F), 0);
		editText.setHint(hint);
		editText.setText(originalValue);

		if (!StringUtils.isEmpty(originalValue))
		{
			editText.setSelection(originalValue.length());
		}

		countView = (NTTextView) view.findViewById(R.id.tv_count_cur);
		NTTextView totalView = (NTTextView) view.findViewById(R.id.tv_count_total);

		// The counter is set by hand because the watcher below is added after setText and so does
		// not fire for the initial text.
		int length = 0;
		if (!StringUtils.isEmpty(originalValue))
		{
			length = originalValue.length();
		}
		countView.setText(length + "");
		totalView.setText("/" + maxLength);

		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateCount();
			}
		});
	}

	/**
	 * Result keys mirror the input keys loosely: v1 title, v2 new text, v3 input type, v4 checkbox
	 * state; the result is set before finish so the caller receives it.
	 */
	private void returnResult(String value)
	{
		Intent intent = new Intent();
		intent.putExtra("v1", title);
		intent.putExtra("v2", value);
		intent.putExtra("v3", inputType);
		intent.putExtra("v4", mustCheckBox.isChecked());

		getBaseActivity().setResult(Activity.RESULT_OK, intent);
		getBaseActivity().finish();
	}

	private void showDiscardDialog()
	{
		if (discardDialog == null)
		{
			discardDialog = new CommonDialog(context);
		}

		discardDialog.setTitleIcon(-1);
		discardDialog.setMessage("放弃本次修改？");
		discardDialog.setButtonTwo("放弃", new OnClickListener()
		{
			public void onClick(View view)
			{
				dismissDiscardDialog();
				getBaseActivity().finish();
			}
		});
		discardDialog.setButtonOne("取消", new OnClickListener()
		{
			public void onClick(View view)
			{
				dismissDiscardDialog();
			}
		});
		
		discardDialog.show();
	}

	private void dismissDiscardDialog()
	{
		if (discardDialog != null && discardDialog.isShowing())
		{
			discardDialog.dismiss();
		}
	}
	
	private void updateCount()
	{
		if (this.editText.getText() != null && !this.editText.getText().equals(""))
		{
			this.countView.setText(this.editText.getText().length() + "");
		}
		else
		{
			this.countView.setText("0");
		}

		// Red only above the limit, matching exceedsLimit: 500 of /500 stays grey, 501 turns red.
		if (this.editText.getText().length() > maxLength)
		{
			this.countView.setTextStyleByName("f22_red");
		}
		else
		{
			this.countView.setTextStyleByName("f22_gray_low");
		}
	}

}
