/*
 * Registers a new account by phone number with an optional invite code, or hands off to WeChat
 * login. The get-code link validates the phone and sends a check-code request of type ECTT_REGIST;
 * a successful reply starts a java.util.Timer that counts down once per second and keeps the link
 * disabled until it ends. The register button validates all fields and calls
 * NetworkEngine.registByPhone behind a loading dialog, finishing the activity when the user-id
 * reply has resultCode 0. The timer fields, countdownSeconds and destroyed are shared by the UI
 * thread, the network callback and the timer thread, and onDestroy cancels any running countdown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class RegisterPhoneView extends BasePage
{
    /**
     * Created only after a successful code request and set back to null when the countdown ends or
     * in onDestroy.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * volatile so the write in onDestroy is seen by whichever thread runs the code-request
     * callback.
     */
    private volatile boolean destroyed;
    /**
     * Seconds left on the countdown: 60 on each successful request, lowered once per tick, never
     * below 1.
     */
    private int countdownSeconds = 60;

    /**
     * A new dialog is created per submit; dismissLoading closes the latest one.
     */
    private LoadingDialog loadingDialog;

    public RegisterPhoneView(Context ctx)
    {
        super(ctx, R.layout.layout_regist_phone);
    }

    private NTEditText phoneEdit;
    private NTEditText checkCodeEdit;
    private NTEditText passwordEdit;
    private NTTextView getCodeText;
    /**
     * The invite code is optional and capped at 10 characters for both phone registration and the
     * WeChat path.
     */
    private NTEditText inviteCodeEdit;

    @Override
    public BaseTitleBar createTitleBar()
    {
        TitleBar titlebar = new TitleBar(context, "注册", null, null, null, null, null, null, null, null);
        titlebar.setListener(new TitleBar.TitleBarListener()
        {
            @Override
            public boolean onLeftClick()
            {
                // Back hides the keyboard for all four fields, whichever holds focus.
                ImageUtils2.hideSoftInput(context, phoneEdit);
                ImageUtils2.hideSoftInput(context, checkCodeEdit);
                ImageUtils2.hideSoftInput(context, passwordEdit);
                ImageUtils2.hideSoftInput(context, inviteCodeEdit);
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
        // Set first, so a code reply arriving during or after teardown returns before creating a
        // timer.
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

    /**
     * Only called from the registration reply, after submitRegister has assigned loadingDialog.
     */
    private void dismissLoading(){
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void initViews()
    {
        // Tapping the page background hides the keyboard for every field.
        SkinManager.findView(rootView, R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils2.hideSoftInput(context, phoneEdit);
                ImageUtils2.hideSoftInput(context, checkCodeEdit);
                ImageUtils2.hideSoftInput(context, passwordEdit);
                ImageUtils2.hideSoftInput(context, inviteCodeEdit);
            }
        });
        phoneEdit = (NTEditText) SkinManager.findView(rootView, R.id.regist_phone_value);
        checkCodeEdit = (NTEditText) SkinManager.findView(rootView, R.id.regist_phone_checkcode_value);
        inviteCodeEdit = (NTEditText) SkinManager.findView(rootView, R.id.ed_regist_invite_code);
        passwordEdit = (NTEditText) SkinManager.findView(rootView, R.id.regist_phone_password_value);
        // Masks the password while it is typed.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phoneEdit.setBackgroundResource(R.color.bg_edit_card_info);
        checkCodeEdit.setBackgroundResource(R.color.bg_edit_card_info);
        inviteCodeEdit.setBackgroundResource(R.color.bg_edit_card_info);
        passwordEdit.setBackgroundResource(R.color.bg_edit_card_info);

        LinearLayout phoneRegistProtocol = (LinearLayout) SkinManager.findView(rootView, R.id.phone_regist_protocol);
        phoneRegistProtocol.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The terms row opens a web view with the given title and page.
                ActivityUtil2.openWebView(context, false, "使用条款", "https://www.app-host.example/views/setting/privacy.html");
            }
        });

        NTButton registButton = (NTButton) SkinManager.findView(rootView, R.id.phone_regist_button);
        registButton.setButtonByType(16);
        registButton.setText("注册");
        registButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitRegister();
            }
        });

        // WeChat registration checks only the invite code: 11 or more characters show a toast and
        // stop; an empty code is accepted.
        ImageView ivWxRegist = (ImageView) SkinManager.findView(rootView, R.id.iv_wx_regist);
        ivWxRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteCodeEdit.getEditableText().toString().length() > 10) {
                    ToastUtil.showToast(RegisterPhoneView.this.context, "邀请码不能多余10位");
                    return;
                }
                // The invite text goes into the shared AppConfig.CurrentState.currentPath field
                // before WeChat login starts; this page sends nothing else for that path.
                AppConfig.CurrentState.currentPath = inviteCodeEdit.getEditableText().toString();
                WeixinEngine.getInstance2().login();
            }
        });

        // getCodeText is the tappable link for requesting an SMS code; its text, enabled state and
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
                // "1234" or an 11-character value starting with "2" gets the format toast and
                // sends nothing.
                if(inputPhone.length() == 11 && "1".equals(inputPhone.substring(0, 1))){
                    // Disabled while the request is pending, so another tap cannot send a second
                    // request or start a second timer over the same fields.
                    setCodeButtonState(false, "正在获取");
                    KRegist.CSGetCheckCode cs = KRegist.CSGetCheckCode.newBuilder()
                            .setType(KRegist.ECheckType.ECTT_REGIST)
                            .setPhone(inputPhone)
                            .build();
                    // Every failure path re-enables the link: a send failure or empty body, a
                    // non-zero resultCode (its errorDesc is toasted), or a reply whose getSucc is
                    // false.
                    NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, cs, 8, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int seqId, KCore.ECmd cmdId, int sendResult, int resultCode, String errorDesc, GeneratedMessage body) {
                            //获取验证码
                            if(sendResult==0&&body!=null){
                                if(resultCode==0){
                                    KRegist.SCGetCheckCode sc = (KRegist.SCGetCheckCode)body;
                                    if(sc.getSucc()){
                                        ToastUtil.showToast(context, "验证码已发送到您手机");
                                        countdownSeconds = 60;
                                        // A page destroyed during the request gets no timer,
                                        // because onDestroy has already run and would not cancel
                                        // one created now.
                                        if (destroyed) {
                                            return;
                                        }
                                        countdownTimer = new Timer();
                                        // Runs on the Timer's own thread, so view updates go
                                        // through setCodeButtonState, which posts them to the UI
                                        // thread.
                                        countdownTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // From 60, the first tick gives 59 and "59s"; the
                                                // 58th gives 2 and "2s"; the 59th, about 58 seconds
                                                // after scheduling, gives 1, re-enables the link and
                                                // ends the countdown. The guard keeps the value from
                                                // going below 1.
                                                if (countdownSeconds - 1 >= 1) {
                                                    --countdownSeconds;
                                                }
                                                if(countdownSeconds>1){
                                                    setCodeButtonState(false, countdownSeconds+"s");
                                                }else{
                                                    setCodeButtonState(true, "获取验证码");
                                                }
                                                // At 1 the task cancels itself and its timer and
                                                // nulls both fields, leaving them ready for the next
                                                // successful request.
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
                                        // First tick right away, replacing the pending text, then
                                        // one tick per second.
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
     * Posts to the UI thread so the timer thread and network callbacks can call it; enabled shows
     * blue text, disabled grey, and both show textString.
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
     * Checks run in order and stop at the first failure with a toast: phone non-empty, password
     * non-empty, password length, check code non-empty, invite code length. The phone format is
     * not checked here.
     */
    private void submitRegister(){
        //检查参数合法性
        String inputPhoneRight = phoneEdit.getEditableText().toString();
        if(StringUtils.isEmpty(inputPhoneRight)){
            ToastUtil.showToast(context, "请输入手机号码");
            return;
        }

        String inputPasswordRight = passwordEdit.getEditableText().toString();
        if(StringUtils.isEmpty(inputPasswordRight)){
            ToastUtil.showToast(context, "请输入密码");
            return;
        }

        int pwdlen = inputPasswordRight.length();
        // Inclusive bounds: 6 and 20 characters pass, 5 and 21 fail.
        if(pwdlen<6||pwdlen>20){
            ToastUtil.showToast(context, "密码长度必须为6-20个字符");
            return;
        }

        String inputCheckCodeRight = checkCodeEdit.getEditableText().toString();
        if(StringUtils.isEmpty(inputCheckCodeRight)){
            ToastUtil.showToast(context, "请输入验证码");
            return;
        }

        String invite = inviteCodeEdit.getEditableText().toString();
        // An empty invite code passes; 11 characters fail.
        if (invite.length() > 10) {
            ToastUtil.showToast(context, "邀请码不能多余10位");
            return;
        }

        // Shown until onUserIdResult dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在注册");
        loadingDialog.show();

        // Of the three callbacks, only onUserIdResult acts here.
        NetworkEngine.getInstance().registByPhone(inputPhoneRight, inputPasswordRight, inputCheckCodeRight, invite, new NetworkEngine.AuthCallback() {
            @Override
            public void onLoginResult(final boolean succ,final KRegist.KUserId userId,final int resultCode, final String errorDesc) {

            }

            @Override
            public void onUserIdResult(int seqId, int resultCode, String errorDesc, KRegist.KUserId userId) {
                // The dialog is closed before the result is checked, so it goes away on failure
                // too.
                dismissLoading();

                // A non-zero resultCode leaves the page open with no toast; zero shows a success
                // toast and finishes the activity.
                if(resultCode!=0){
                    return;
                }
                //注册成功直接返回
                ToastUtil.showToast(context, "手机号注册成功");
                getBaseActivity().finish();
            }

            @Override
            public void onUserInfoResult(int seqId, int resultCode, String errorDesc, KModelBase.KUserInfo userInfo,boolean isLoginSucc) {

            }
        });
    }

    private void initPlaceholder()
    {
    }
}
