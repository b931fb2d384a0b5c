/*
 * Asks for a reward amount between 1 and 200 with at most two decimals, and returns it to the
 * calling activity. init inflates through the base class and then wires the cancel and confirm
 * buttons and the input filter. onClick validates the confirmed value and sends it back as the
 * float extra "v1" with result -1 (Activity.RESULT_OK). Nothing is saved on this page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class RewardAmountPage extends BasePage implements View.OnClickListener {

    private NTEditText amountEditText;

    public RewardAmountPage(Context con) {
        super(con, R.layout.layout_input_reward_amount);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initViews();
    }

    private void initViews() {
        initAmountInput();
    }

    private void initAmountInput() {
        NTTextView cancelBtn = (NTTextView) SkinManager.findView(view, R.id.tv_cancel);
        NTTextView confirmBtn = (NTTextView) SkinManager.findView(view, R.id.tv_confirm);
        amountEditText = (NTEditText) SkinManager.findView(view, R.id.et_input_amount);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Each rewrite calls setText, which fires the watcher again on text that already satisfies
        // the rule. The rules are applied in order: length cap, decimals cap, lone point, then
        // leading zero.
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without a point the integer part is capped at 3 characters, for example "2000"
                // becomes "200". Values up to 999 can still be typed and are rejected on confirm.
                if (!s.toString().contains(".")) {
                    if (s.length() > 3) {
                        s = s.toString().subSequence(0, 3);
                        amountEditText.setText(s);
                        amountEditText.setSelection(s.length());
                    }
                }
                if (s.toString().contains(".")) {
                    // For "5.678", 5 - 1 - 1 = 3 digits follow the point, so the text is cut to
                    // indexOf + 3 and becomes "5.67".
                    if(s.length() - 1 - s.toString().indexOf(".")>2){
                        s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        amountEditText.setText(s);
                        amountEditText.setSelection(s.length());
                    }
                }

                // A lone "." is turned into "0." with the caret after the point.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    amountEditText.setText(s);
                    amountEditText.setSelection(2);
                }

                // A leading zero may be followed only by a point, so "07" becomes "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 ) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountEditText.setText(s.subSequence(0, 1));
                        amountEditText.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                getBaseActivity().finish();
                break;
            case R.id.tv_confirm:
                String betStr = amountEditText.getText().toString();
                if (StringUtils.isEmpty(betStr)) {
                    ToastUtil.show(context,"输入不能为空");
                    return;
                }
                // The watcher leaves only digits and at most one point, so forms such as "3."
                // parse as 3.0.
                float bet = Float.parseFloat(betStr);
                // Both bounds are inclusive: "1" and "200" pass, while "0.5" and "200.01" show the
                // range toast.
                if (bet > 200 || bet < 1) {
                    ToastUtil.show(context,"赞赏金额为1～200");
                    return;
                }

                // The amount is returned as a float, not converted, under "v1" in a new intent.
                Intent intent = new Intent();
                intent.putExtra("v1", bet);
                getBaseActivity().setResult(-1, intent);
                getBaseActivity().finish();
                break;
        }
    }
}
