/*
 * Lets a user reset a forgotten password by phone in two network steps. The get-code link
 * validates the phone and sends a check-code request of type ECTT_FORGOT_PWD_LOGIN; a successful
 * reply starts a java.util.Timer that counts down once per second and keeps the link disabled
 * until it ends. The reset button sends phone, check code and new password in a CSForgotPwd
 * request behind a loading dialog, and finishes the activity on success. countdownTimer,
 * countdownTask, countdownSeconds and destroyed are shared by the UI thread, the network callback
 * and the timer thread, and onDestroy cancels any running countdown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KLogin;
import cyviro.core.KRegist;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class ForgotPasswordView extends BasePage
{
    /**
     * Both are created only after a successful code request. They are set back to null when the
     * countdown ends or the page is destroyed.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Set in onDestroy and read in the code-request callback, which may arrive after the page is
     * gone; volatile makes the write visible to whichever thread runs that callback.
     */
    private volatile boolean destroyed;
    /**
     * Seconds left on the countdown. It is reset to 60 on each successful code request and lowered
     * once per timer tick, never below 1.
     */
    private int countdownSeconds = 60;

    /**
     * Replaced by a fresh dialog on each reset attempt; dismissLoading closes whichever was shown
     * last.
     */
    private LoadingDialog loadingDialog;

    public ForgotPasswordView(Context ctx)
    {
        super(ctx, R.layout.layout_login_phone_find_password);
    }

    private NTEditText phoneEdit;
    private NTEditText checkCodeEdit;
    private NTEditText passwordEdit;
    private NTTextView getCodeText;

    @Override
    public BaseTitleBar createTitleBar()
    {
        TitleBar titlebar = new TitleBar(context, "忘记密码", null, null, null, null, null, null, null, null);
        titlebar.setListener(new TitleBar.TitleBarListener()
        {
            @Override
            public boolean onLeftClick()
            {
                // Pressing back hides the soft keyboard for all three fields, whichever holds
                // focus.
                ImageUtils2.hideSoftInput(context, phoneEdit);
                ImageUtils2.hideSoftInput(context, checkCodeEdit);
                ImageUtils2.hideSoftInput(context, passwordEdit);
                return false;
            }
        });
        titlebar.init();
        return titlebar;
    }


    @Override
    protected void init(Intent intent)
    {
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle intent)
    {
        super.onCreate(intent);
    }

    @Override
    public void onDestroy()
    {
        // Set before the base teardown, so a code-request reply arriving from here on returns
        // before creating a timer.
        destroyed = true;
        super.onDestroy();
        // Cancels the countdown so no further tick posts text changes to getCodeText; Timer.cancel
        // also discards any scheduled runs and lets the timer's background thread end.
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

    private void initViews()
    {
        // Tapping the page background hides the keyboard.
        SkinManager.findView(rootView, R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils2.hideSoftInput(context, phoneEdit);
                ImageUtils2.hideSoftInput(context, checkCodeEdit);
                ImageUtils2.hideSoftInput(context, passwordEdit);
            }
        });
        phoneEdit = (NTEditText) SkinManager.findView(rootView, R.id.regist_phone_value);
        checkCodeEdit = (NTEditText) SkinManager.findView(rootView, R.id.regist_phone_checkcode_value);
        passwordEdit = (NTEditText) SkinManager.findView(rootView, R.id.regist_phone_password_value);
        // Masks the new password as it is typed.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phoneEdit.setBackgroundResource(R.color.bg_edit_card_info);
        checkCodeEdit.setBackgroundResource(R.color.bg_edit_card_info);
        passwordEdit.setBackgroundResource(R.color.bg_edit_card_info);

        NTButton findPasswordButton = (NTButton) SkinManager.findView(rootView, R.id.phone_find_password_button);
        findPasswordButton.setButtonByType(16);
        findPasswordButton.setText("重设密码");
        findPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitResetPassword();
            }
        });

        // getCodeText serves as the button that requests an SMS code; its text, enabled state and
        // colour change only through setCodeButtonState.
        getCodeText = (NTTextView) SkinManager.findView(rootView, R.id.regist_phone_checkcode_get);
        getCodeText.setText("获取验证码");
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPhone = phoneEdit.getText().toString();
                if(StringUtils.isEmpty(inputPhone)){
                    ToastUtil.showToast(context, "请输入手机号码");
                    return;
                }
                // Only length and the first character are checked: "12345678901" passes, while
                // "1234" or an 11-character value starting with "2" shows the format toast and
                // sends nothing.
                if(inputPhone.length() == 11 && "1".equals(inputPhone.substring(0, 1))){
                    // Disables the link while the request is pending, so a second tap cannot send
                    // another request or start a second timer over the same fields.
                    setCodeButtonState(false, "正在获取");
                    KRegist.CSGetCheckCode cs = KRegist.CSGetCheckCode.newBuilder()
                            .setType(KRegist.ECheckType.ECTT_FORGOT_PWD_LOGIN)
                            .setPhone(inputPhone)
                            .build();
                    // Each failure path below re-enables the link with its original text: a send
                    // failure or empty body, a non-zero resultCode (whose errorDesc is shown), or
                    // a reply whose getSucc is false.
                    NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, cs, 8, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int seqId, KCore.ECmd cmdId, int sendResult, int resultCode, String errorDesc, GeneratedMessage body) {
                            //获取验证码
                            if(sendResult==0&&body!=null){
                                if(resultCode==0){
                                    KRegist.SCGetCheckCode sc = (KRegist.SCGetCheckCode)body;
                                    if(sc.getSucc()){
                                        ToastUtil.showToast(context, "验证码已发送到您手机");
                                        // A page destroyed while the request was in flight still
                                        // gets the toast but no timer, because onDestroy has
                                        // already run its cancel step and would not see a timer
                                        // created later.
                                        countdownSeconds = 60;
                                        if (destroyed) {
                                            return;
                                        }
                                        countdownTimer = new Timer();
                                        // run executes on the Timer's own thread, so every view
                                        // change goes through setCodeButtonState, which posts it
                                        // to the UI thread.
                                        countdownTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Trace from 60: the first tick makes it 59 and
                                                // shows "59s"; ticks continue down to "2s"; the 59th
                                                // tick, about 58 seconds after scheduling, makes it
                                                // 1, re-enables the link and cancels. The guard
                                                // keeps the value from dropping below 1 if a tick
                                                // runs after that.
                                                if (countdownSeconds - 1 >= 1) {
                                                    --countdownSeconds;
                                                }
                                                if(countdownSeconds>1){
                                                    setCodeButtonState(false, countdownSeconds+"s");
                                                }else{
                                                    setCodeButtonState(true, "获取验证码");
                                                }
                                                // At 1 the task cancels itself and its timer and
                                                // clears both fields, so the next successful request
                                                // starts from null.
                                                if(countdownSeconds<=1){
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
                                        // Delay 0 runs the first tick at once, replacing the
                                        // pending text with the countdown; period 1000 gives one
                                        // tick per second.
                                        countdownTimer.schedule(countdownTask, 0, 1000);
                                    }else{
                                        ToastUtil.showToast(context, "获取短信验证码失败");
                                        setCodeButtonState(true, "获取验证码");
                                    }
                                }else{
                                    ToastUtil.showToast(context, errorDesc);
                                    setCodeButtonState(true, "获取验证码");
                                }
                            }else{
                                ToastUtil.showToast(context, "获取短信验证码失败");
                                setCodeButtonState(true, "获取验证码");
                            }
                        }
                    });
                }else{
                    ToastUtil.showToast(context, "手机格式错误");
                }
            }
        });
        initPlaceholder();
    }

    /**
     * Both branches set the same text; enabled makes the link clickable with blue text, disabled
     * makes it unclickable with grey text. Posting to the UI thread lets the timer thread and
     * network callback call it.
     */
    private void setCodeButtonState(final boolean enabled, final String textString){
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if(enabled){
                    getCodeText.setText(textString);
                    getCodeText.setEnabled(true);
                    getCodeText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                }else{
                    getCodeText.setText(textString);
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                }
            }
        }));
    }

    /**
     * Checks phone, check code and password in that order and stops at the first empty one with a
     * toast; the phone format is not checked here.
     */
    private void submitResetPassword(){
        //检查参数合法性
        String inputPhoneRight = phoneEdit.getEditableText().toString();
        if(StringUtils.isEmpty(inputPhoneRight)){
            ToastUtil.showToast(context, "请输入手机号码");
            return;
        }

        String inputCheckCodeRight = checkCodeEdit.getEditableText().toString();
        if(StringUtils.isEmpty(inputCheckCodeRight)){
            ToastUtil.showToast(context, "请输入验证码");
            return;
        }

        String inputPasswordRight = passwordEdit.getEditableText().toString();
        if(StringUtils.isEmpty(inputPasswordRight)){
            ToastUtil.showToast(context, "请输入密码");
            return;
        }

        // A new dialog per attempt; it stays up until the reply arrives.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在重设密码");
        loadingDialog.show();

        KLogin.CSForgotPwd logincs = KLogin.CSForgotPwd.newBuilder()
                .setUserName(inputPhoneRight)
                .setNewPassword(inputPasswordRight)
                .setCheckCode(inputCheckCodeRight)
                .build();

        // The reply handler closes the dialog first, so it is dismissed on every outcome.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSForgotPwd, logincs, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, KCore.ECmd cmdId, int sendResult, int resultCode, String errorDesc, GeneratedMessage body) {
                dismissLoading();
                // A send failure, missing body or non-zero resultCode shows one toast carrying the
                // three values, e.g. "(0,3,desc)" for a reply with sendResult 0 and resultCode 3.
                if(sendResult!=0||body==null||resultCode!=0){
                    ToastUtil.showToast(context, "重设密码失败，请重试(" + sendResult + "," + resultCode + "," + errorDesc + ")");
                    return;
                }
                KLogin.SCForgotPwd result = (KLogin.SCForgotPwd)body;
                // A reply with getSucc false gets a shorter toast without the codes and leaves the
                // page open for another try.
                if(!result.getSucc()){
                    ToastUtil.showToast(context, "重设密码失败，请重试");
                    return;
                }else{
                    // On success the long toast is shown and then the activity is finished.
                    ToastUtil.showLongToast(context, "重设密码成功，请使用新密码登录");
                    getBaseActivity().finish();
                    return;
                }
            }
        });
    }

    private void dismissLoading(){
        // Only reached from the reset reply, by which time submitResetPassword has assigned
        // loadingDialog.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }


    private void initPlaceholder()
    {
    }
}
