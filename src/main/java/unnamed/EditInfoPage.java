/*
 * Edits a single text value set up by the launching intent: title, original value, hint, input
 * mode, maximum length and confirm-button text. The title bar's right-hand action runs a chain of
 * checks; each returns true to stop the save, and most show a toast. Only when all checks pass is
 * the trimmed text returned as a RESULT_OK result along with the title. A TextWatcher keeps a live
 * character counter and, in mode 204, reshapes the text into a money amount.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belnora.zyj.R;

import java.util.regex.Pattern;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class EditInfoPage extends BasePage {
    private String title;
    private String originalValue;
    private String hint;
    private NTEditText editText;
    /**
     * Taken from extra "v5" with a default of 100; going over it only turns the counter red, while
     * checkLength blocks the save.
     */
    private int maxLength;
    private NTTextView countText;
    /**
     * 202 turns on the numeric keyboard and phone check, 203 the illegal-text check, and 204 the
     * decimal keyboard, amount reshaping and the 1 to 2000 range check.
     */
    private int inputType;
    private String buttonText;

    public EditInfoPage(Context host) {
        super(host, R.layout.layout_edit_a_info);
    }

    /**
     * 创建标题栏
     * @return 标题栏
     */
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, title,
                buttonText, null,
                null, null, null,
                null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: blank input is refused; unchanged input closes without a result;
                // then come length (on trimmed text), phone, text and range checks. The empty
                // branches exist because each check has already reported the problem. Example:
                // original "abc" and input "abc " count as changed and return "abc".
                String newInfo = editText.getText().toString();
                if (StringUtils.isBlank(newInfo)) {
                    ToastUtil.show(context, "输入不能为空");
                } else if (!isChanged(newInfo)) {
                    getBaseActivity().finish();
                } else if (checkLength(newInfo.trim())) {
                } else if (checkPhone(newInfo)) {
                } else if (checkNameValid(newInfo)) {
                } else if (checkRange(newInfo)) {
                } else {
                    returnResult(newInfo.trim());
                }
            }
        });
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackClick() {

                // Hides the soft keyboard when leaving by the back button.
                ImageUtils2.hideSoftInput(EditInfoPage.this.context, EditInfoPage.this.editText);
                return false;
            }
        });
        titleBar.init();
        titleBar.setRightTextColor(R.color.blue_text);
        return titleBar;
    }

    private boolean isChanged(String newInfo) {
        // Any input counts as a change when there was no original value.
        return StringUtils.isEmpty(this.originalValue) || !this.originalValue.equals(newInfo);
    }

    @Override
    protected void init(Intent intent) {
        // Extras are read from the activity's own intent and stored before super.init and
        // initViews, so later setup finds them.
        title = (String) getBaseActivity().getIntent().getExtras().get("v1");
        originalValue = (String) getBaseActivity().getIntent().getExtras().get("v2");
        hint = (String) getBaseActivity().getIntent().getExtras().get("v3");
        inputType = getBaseActivity().getIntent().getExtras().getInt("v4", 0);
        maxLength = getBaseActivity().getIntent().getExtras().getInt("v5", 100);
        buttonText = getBaseActivity().getIntent().getExtras().getString("v6", "确定");
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    private void initViews() {
        editText = (NTEditText) view.findViewById(R.id.edit_value);
        // Adds 10 dp of padding on each side.
        editText.setPadding(ImageUtils2.dpToPx(context, 10.0F), ImageUtils2.dpToPx(context, 10.0F), ImageUtils2.dpToPx(context, 10.0F), ImageUtils2.dpToPx(context, 10.0F));
        if (!StringUtils.isEmpty(this.hint)) {
            editText.setHint(this.hint);
        }
        if (!StringUtils.isEmpty(this.originalValue)) {
            editText.setText(this.originalValue);
            // Puts the caret after the prefilled text.
            editText.setSelection(this.originalValue.length());
        }
        countText= (NTTextView) view.findViewById(R.id.tv_count_cur);
        NTTextView maxText = (NTTextView) view.findViewById(R.id.tv_count_total);
        int currLength = 0;
        if (!StringUtils.isEmpty(this.originalValue)) {
            currLength = this.originalValue.length();
        }
        countText.setText(currLength + "");
        maxText.setText("/" + maxLength);
        // Android input type 2 is a plain number keyboard; 8194 is a number keyboard that also
        // allows a decimal point.
        if (202 == inputType) {
            this.editText.setInputType(2);
        } else if (204==inputType) {
            this.editText.setInputType(8194);
        }
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 金额输入：最多两位小数，补全前导0，去掉多余的前导0
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (204==EditInfoPage.this.inputType) {
                    // Cuts the text to two decimals. Example: "12.345" has '.' at index 2 and
                    // 6-1-2 = 3 > 2, so it becomes "12.34". Each setText fires this watcher again,
                    // but the new text passes these checks, so the calls stop.
                    if (s.toString().contains(".")) {
                        if ((s.length() - 1) - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            EditInfoPage.this.editText.setText(s);
                            EditInfoPage.this.editText.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0." with the caret after it.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        EditInfoPage.this.editText.setText(s);
                        EditInfoPage.this.editText.setSelection(2);
                    }
                    // A leading zero not followed by '.' leaves only "0": "05" becomes "0", while
                    // "0.5" is kept.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                        EditInfoPage.this.editText.setText(s.subSequence(0, 1));
                        EditInfoPage.this.editText.setSelection(1);
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                // The counter is updated after every change, including the rewrites above.
                updateCounter();
            }
        });
    }

    private boolean checkRange(String value) {
        // Bounds are inclusive, so 1 and 2000 are both accepted.
        if (204==inputType && (Float.valueOf(value).floatValue() < 1.0f || (Float.valueOf(value).floatValue() > 2000.0f))) {
            ToastUtil.show(context, "咨询费用应在1~2000元之间");
            return true;
        }
        return false;
    }

    private boolean checkNameValid(String newInfo) {
        if (203 != inputType) {
            return false;
        }
        // Whether a message is shown here is up to StringUtils.containsIllegalText.
        return StringUtils.containsIllegalText(context, newInfo.trim());
    }

    private boolean checkPhone(String newInfo) {
        if (202 != inputType) {
            return false;
        }
        // A number is accepted only when it has exactly 11 characters and begins with '1'.
        if(newInfo.length() != 11 || !newInfo.substring(0, 1).equals("1")){
            ToastUtil.show(this.context, "输入合法的手机号码");
            return true;
        }
        return false;
    }

    private boolean checkLength(String newInfo) {
        // Length is measured on trimmed text here, while the counter counts the raw text.
        if (newInfo.length() <= this.maxLength) {
            return false;
        }
        ToastUtil.show(this.context, "输入不能超过最大字数限制");
        return true;
    }

    private boolean matchesAlphaNumeric(String val) {
        return Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$").matcher(val).matches();
    }

    private void returnResult(String result) {
        Intent data = new Intent();
        data.putExtra("v2", result);
        data.putExtra("v1", this.title);
        // -1 is Activity.RESULT_OK. The title is returned with the value so the caller can tell
        // which field was edited.
        getBaseActivity().setResult(-1, data);
        getBaseActivity().finish();
    }

    private void updateCounter() {
        if (editText.getText() == null || editText.getText().equals("")) {
            countText.setText("0");
        } else {
            countText.setText(editText.getText().length() + "");
        }
        // The counter uses a red style once the raw length is over maxLength and a gray style
        // otherwise.
        if (editText.getText().length() > maxLength) {
            countText.setTextStyleByName("f22_red");
        } else {
            countText.setTextStyleByName("f22_gray_low");
        }
    }
}
