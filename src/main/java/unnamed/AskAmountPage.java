/*
 * Shows an input page for the price of asking a question, keeps the typed amount to at most two
 * decimals, and saves it to the server when confirmed. initViews wires the buttons and the input
 * filter and pre-fills the value already stored in the user info. onClick checks the amount is
 * between 1 and 10000 and passes it, through PriceFormatter.toCents, to saveAskMoney. saveAskMoney
 * sends it over NetworkEngine. On a successful reply it writes the same int back into the cached
 * user info, fires event 10127 and closes the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class AskAmountPage extends BasePage implements View.OnClickListener {

    private NTEditText amountEditText;

    public AskAmountPage(Context con) {
        super(con, R.layout.layout_input_ask_amount);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // Views are looked up only after super.init, which is expected to have inflated the layout
        // into view.
        initViews();
    }

    private void initViews() {
        NTTextView cancelBtn = (NTTextView) SkinManager.findView(view, R.id.tv_cancel);
        NTTextView confirmBtn = (NTTextView) SkinManager.findView(view, R.id.tv_confirm);
        amountEditText = (NTEditText) SkinManager.findView(view, R.id.et_input_amount);
        NTTextView titleView = (NTTextView) SkinManager.findView(view, R.id.tv_title);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Each rule may call setText, which fires this watcher again on the rewritten text. Every
        // rewrite produces text that passes the rule that caused it, so the re-entry settles after
        // one extra pass.
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no decimal point the integer part is capped at 5 characters, for example
                // "123456" becomes "12345". Values above 10000 still get through here and are
                // rejected on confirm.
                if (!s.toString().contains(".")) {
                    if (s.length() > 5) {
                        s = s.toString().subSequence(0, 5);
                        amountEditText.setText(s);
                        amountEditText.setSelection(s.length());
                    }
                }

                if (s.toString().contains(".")) {
                    // Digits after the point are counted as length - 1 - indexOf("."). For
                    // "12.345" that is 6 - 1 - 2 = 3, so the text is cut to indexOf + 3 and
                    // becomes "12.34".
                    if(s.length() - 1 - s.toString().indexOf(".")>2){
                        s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        amountEditText.setText(s);
                        amountEditText.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0.", and the caret goes after the point at index 2.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    amountEditText.setText(s);
                    amountEditText.setSelection(2);
                }

                // A leading zero may only be followed by a point, so "05" collapses to "0" while
                // "0.5" is kept.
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

        titleView.setText("向我提问需支付");
        amountEditText.setHint("¥1.00～10000.00");
        // A zero ask money counts as unset and leaves only the hint showing. Otherwise the stored
        // value is formatted with two decimals and the caret moves to the end.
        if (NetworkEngine.getInstance().getUserInfo().getAskMoney() != 0){
            amountEditText.setText(PriceFormatter.formatMoney(false, NetworkEngine.getInstance().getUserInfo().getAskMoney(), 2, null));
            amountEditText.setSelection(amountEditText.getText().length());
        }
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
                // Input is limited to digits and at most one point by the watcher, so parseFloat
                // accepts forms such as "12." (12.0) or "0.5".
                float bet = Float.parseFloat(betStr);
                // Both bounds are inclusive: "1" and "10000" pass, while "0.99" and "10000.01"
                // show the range toast.
                if (bet > 10000 || bet < 1) {
                    ToastUtil.show(context,"提问支付金额为1～10000");
                    return;
                }
                // The converted int is the value sent to the server and, on success, the value
                // stored as askMoney.
                saveAskMoney(PriceFormatter.toCents(bet));
                break;
        }
    }
    
    public void saveAskMoney(final int money) {
        KModelCell.CSSetQaDoctor cs = KModelCell.CSSetQaDoctor.newBuilder().setMoney(money).build();
        // The result is treated as a success only when resultCode and subCode are both 0 and a
        // reply message exists. Any other outcome goes to PageUtil.showNetworkError.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSetQaDoctor, cs, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd ecmd, int resultCode, int subCode, String msg, GeneratedMessage item) {
                if(resultCode == 0 && subCode == 0 && item != null){
                    KModelCell.SCSetQaDoctor sc = (KModelCell.SCSetQaDoctor)item;
                    // A well-formed reply can still report failure through getSucc. In that case
                    // the page stays open so the user can retry.
                    if (sc.getSucc()) {
                        ToastUtil.show(context,"保存成功");
                        // The cached user info is copied with only askMoney replaced, so the
                        // pre-fill in initViews shows the new value next time.
                        KModelBase.KUserInfo user = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo()).setAskMoney(money).build();
                        NetworkEngine.getInstance().saveUserInfo(user, true);
                        // The saved amount goes with event 10127 to any listener, before the
                        // activity finishes.
                        EventCenter.getInstance().notify(null, 10127, money);
                        getBaseActivity().finish();
                    } else {
                        ToastUtil.show(context,"保存失败，请重试");
                    }
                }else{
                    PageUtil.showNetworkError(resultCode, subCode, msg, true);
                }
            }
        });
    }
}
