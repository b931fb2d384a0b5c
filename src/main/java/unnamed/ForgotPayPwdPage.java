/*
 * Lets a user who has forgotten the payment password prove ownership of the bound phone with an
 * SMS code. requestCode checks the bound phone number and sends a check-code request through
 * NetworkEngine. On success it starts a one-second Timer that counts the get-code button down and
 * then re-enables it. submit sends the typed code and the phone to checkPayPwd; on success it
 * opens PayManageActivity and finishes the host activity. The countdown fields are shared by the
 * network callback, the Timer thread and onDestroy, which cancels them, and setCodeButton routes
 * every button change onto the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayManageActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * 忘记支付密码
 */
public class ForgotPayPwdPage extends BasePage {
    private LoadingDialog progressDialog;
    private NTEditText codeInput;
    private Button getCodeButton;
    private Timer countdownTimer;
    private NTTextView hintText;
    private TimerTask countdownTask;
    /**
     * Set at the start of onDestroy and read in the send-code callback before a countdown is
     * started; volatile makes the write visible if that callback runs on another thread.
     */
    private volatile boolean destroyed;
    /**
     * Seconds left on the get-code button. It is reset to 60 on each successful send and lowered
     * by the timer task, which stops once it reaches 1.
     */
    private int countdown = 60;
    private boolean sendingCode = false;
    private LoadingDialog loadingDialog;

    public ForgotPayPwdPage(Context context) {
        super(context, R.layout.layout_forgot_pwd);
    }

    /**
     * Creates the dialog lazily on first use and reuses it afterwards, so repeated submits share
     * one instance.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so failure paths can call
     * it without checking first.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "忘记支付密码", null, null, null, null, null, null, null, null);
        titleBar.setupDefault();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void onDestroy() {
        // Raised before the base teardown, so a send-code reply that arrives during or after
        // teardown sees the page as destroyed.
        destroyed = true;
        super.onDestroy();
        // Stops the countdown so no tick touches the views after the page is gone.
        TimerTask task = countdownTask;
        if (task != null) {
            task.cancel();
            countdownTask = null;
        }
        Timer t = countdownTimer;
        if (t != null) {
            t.cancel();
            countdownTimer = null;
        }
    }

    private void initViews() {
        hintText = (NTTextView) SkinManager.findView(view, R.id.tv_phone_hint);
        // The phone number comes from the cached user info and is never typed, so the user only
        // enters the code; requestCode and submit read the same value again.
        hintText.setText("验证码将发送至您的手机" + NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone());
        codeInput = (NTEditText) SkinManager.findView(view, R.id.et_phone_checkcode);
        NTButton button = (NTButton) SkinManager.findView(view, R.id.done_button);
        button.setButtonByType(16);
        button.setText("提交");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // 设置获取验证码按钮
        getCodeButton = (Button) SkinManager.findView(view, R.id.bt_checkcode_get);
        getCodeButton.setText("获取验证码");
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
    }

    /**
     * Always posts to the UI thread, because its callers include the Timer thread and the network
     * callback. Both branches set the same text and differ only in whether the button accepts
     * clicks.
     */
    private void setCodeButton(final boolean btnUseable, final String textStr) {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (btnUseable) {
                    // 按钮可用
                    getCodeButton.setText(textStr);
                    getCodeButton.setClickable(true);
                } else {
                    getCodeButton.setText(textStr);
                    getCodeButton.setClickable(false);
                }
            }
        }));
    }

    private void submit() {
        // Reads the bound number again rather than parsing the hint text, so the request carries
        // the current value.
        final String phone = NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone();
        if (StringUtils.isBlank(phone)) {
            ToastUtil.show(context, "手机号不能为空");
            return;
        }

        String code = codeInput.getEditableText().toString();
        if (StringUtils.isBlank(code)) {
            ToastUtil.show(context, "验证码不能为空");
            return;
        }
        // The loading dialog stays up until clear or onFail hides it.
        showLoading();

        // The password argument is null and the code plus phone are sent instead. In this listener
        // clear is the success path, and notifyDataChanged is left empty.
        ServerRequests.checkPayPwd(null, code, phone,
                new DataListLoader.RecipelRecordListView() {
                    @Override
                    public void notifyDataChanged() {
                    }

                    @Override
                    public void clear() {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Opens PayManageActivity with SHOW_ID_TWO and finishes the
                                // current activity, so Back does not return to the code form.
                                Intent goodsDetailIntent = new Intent(context, PayManageActivity.class);
                                goodsDetailIntent.putExtra("show.id", PayManageActivity.SHOW_ID_TWO);
                                ActivityUtil2.startActivity2(context, goodsDetailIntent);
                                getBaseActivity().finish();
                            }
                        }));
                    }

                    @Override
                    public void onFail(String msgInfo) {
                        hideLoading();
                        ToastUtil.show(context, msgInfo);
                    }
                });
    }

    /**
     * Checks the bound number, disables the button, then asks the server for a check code of the
     * forgot-pay-password type.
     */
    public void requestCode() {
        final String phone = NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone();
        if (StringUtils.isBlank(phone)) {
            ToastUtil.show(context, "请输入手机号码");
            return;
        }
        // Accepts only 11-character numbers whose first character is '1'. For example, eleven
        // digits starting with 1 pass, while ten digits or a leading 2 are rejected. A blank phone
        // has already returned, so substring(0, 1) is never applied to an empty string.
        if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
            ToastUtil.show(context, "手机格式错误");
            return;
        }
        // 设置按钮不可用
        setCodeButton(false, "正在获取");
        final KRegist.CSGetCheckCode getCode = KRegist.CSGetCheckCode.newBuilder()
                .setType(KRegist.ECheckType.ECTT_FORGOT_PWD_PAY).setPhone(phone)
                .build();
        // The reply arrives in onFinish. Every failure path below restores the button text and
        // clickability so the user can try again.
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, getCode, 8, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int id, KCore.ECmd protocal, int result, int code,
                                         String msg, GeneratedMessage polo) {
                        // Failures are checked in three layers: a transport error or missing body,
                        // then a nonzero server code (whose message is shown unchanged), then a
                        // false succ flag in the reply.
                        if (result != 0 || polo == null) {
                            ToastUtil.show(context, "获取短信验证码失败");
                            setCodeButton(true, "获取验证码");
                            return;
                        }
                        if (code != 0) {
                            ToastUtil.show(context, msg);
                            setCodeButton(true, "获取验证码");
                            return;
                        }
                        KRegist.SCGetCheckCode data = (KRegist.SCGetCheckCode) polo;
                        if (!data.getSucc()) {
                            ToastUtil.show(context, "获取短信验证码失败");
                            setCodeButton(true, "获取验证码");
                        } else {
                            hintText.setText("验证码已发送至您的手机" + NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone());
                            // Reset before the destroyed check, so every successful send counts
                            // down from 60.
                            countdown = 60;
                            // A reply can arrive after onDestroy has cancelled the timer;
                            // returning here stops a new Timer from being started for a page that
                            // is gone.
                            if (destroyed) {
                                return;
                            }
                            // Each successful send creates a fresh Timer and task. The button is
                            // unclickable while a countdown runs, so a new send is normally only
                            // possible after the previous timer has cancelled itself.
                            countdownTimer = new Timer();
                            countdownTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's background thread. Starting from 60, the
                                    // first tick (delay 0) lowers the value to 59 and shows "59s",
                                    // and each later second shows one less. The tick that lowers 2
                                    // to 1, about 58 seconds in, re-enables the button. The guard
                                    // keeps countdown from going below 1.
                                    if ((countdown - 1) >= 1) {
                                        countdown = countdown - 1;
                                    }
                                    if (countdown > 1) {
                                        setCodeButton(false, countdown + "s");
                                    } else {
                                        setCodeButton(true, "获取验证码");
                                        // Copies each field to a local before cancelling, so a
                                        // concurrent onDestroy that nulls the fields cannot cause
                                        // a null dereference here.
                                        TimerTask task = countdownTask;
                                        if (task != null) {
                                            task.cancel();
                                            countdownTask = null;
                                        }
                                        Timer t = countdownTimer;
                                        if (t != null) {
                                            t.cancel();
                                            countdownTimer = null;
                                        }
                                    }
                                }
                            };
                            // Delay 0 makes the first tick replace the sending text at once; later
                            // ticks follow every 1000 ms.
                            countdownTimer.schedule(countdownTask, 0, 1000);
                        }
                    }
                });
    }
}
