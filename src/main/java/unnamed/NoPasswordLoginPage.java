/*
 * Logs a user in with a phone number and an SMS check code. The page reads an optional "v1"
 * message from its launch intent and, when it is not empty, shows it in an alert on start. The
 * get-code button sends a no-password-login CSGetCheckCode request; on success a Timer ticks every
 * second and counts the button label down until the button is enabled again. The login button
 * sends phone and code through NetworkEngine.loginByPhoneSms and finishes the activity with
 * RESULT_OK on success. Other controls open the password login or registration activity or call
 * WeixinEngine's login, and onDestroy stops any running countdown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.LoginPasswordActivity;
import com.belnora.zyj.ui.activity.PhoneRegistActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class NoPasswordLoginPage extends BasePage {

    /**
     * A new dialog is created for each login attempt.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created on first use and reused for every later alert.
     */
    private CommonDialog alertDialog;
    private NTEditText phoneInput;
    private NTEditText codeInput;
    private NTTextView getCodeButton;

    /**
     * Message from the launch extra "v1"; shown in the alert when not empty.
     */
    private String phone;

    /**
     * 计时变量
     */
    private int countdownSeconds = 60;
    /**
     * Timer and task of the running countdown; both are set after a successful code request and
     * are cancelled and nulled when the countdown ends or the page is destroyed.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * volatile so the write in onDestroy is seen by the network callback whichever thread it runs
     * on.
     */
    private volatile boolean destroyed;

    public NoPasswordLoginPage(Context context) {
        super(context, R.layout.layout_login_no_password);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "验证码登录",
                null, null, null, null,
                null, null, null, null);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackClick() {
                // Hides the keyboard for both fields before the back click is handled.
                ImageUtils2.hideSoftInput(context, phoneInput);
                ImageUtils2.hideSoftInput(context, codeInput);
                return false;
            }
        });
        // The title back is disabled and onKeyDown swallows the back key, so login success or
        // opening another activity are the only ways off this page.
        titleBar.setBackEnabled(false);
        titleBar.init();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // Reads v1 from the activity's launch intent, so the page must be started with extras;
        // getExtras() returning null would throw here.
        phone = getBaseActivity().getIntent().getExtras().getString("v1");
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed here and never reaches the base handler.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Set before anything else so a code response that arrives later creates no new timer.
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
        if (!StringUtils.isEmpty(phone)) {
            showAlert(phone);
        }

        // Tapping the page background hides the keyboard for both fields.
        SkinManager.findView(rootView, R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtils2.hideSoftInput(context, phoneInput);
                ImageUtils2.hideSoftInput(context, codeInput);
            }
        });
        phoneInput = SkinManager.findView(rootView, R.id.regist_phone_value);
        codeInput = SkinManager.findView(rootView, R.id.regist_phone_checkcode_value);
        getCodeButton = SkinManager.findView(rootView, R.id.regist_phone_checkcode_get);
        phoneInput.setBackgroundResource(R.color.bg_edit_card_info);
        codeInput.setBackgroundResource(R.color.bg_edit_card_info);

        NTButton loginButton = SkinManager.findView(rootView, R.id.zyj_login_button);
        ImageView wxRegistIcon = SkinManager.findView(rootView, R.id.iv_wx_regist);
        NTTextView noPsdLogoinTextView = SkinManager.findView(rootView, R.id.tv_no_password_login);
        noPsdLogoinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginPasswordActivity.class);
                ActivityUtil.startActivity(context, intent);
            }
        });
        NTButton registButton = SkinManager.findView(rootView, R.id.zyj_regist_button);
        registButton.setText("注册");
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registIntent = new Intent(context, PhoneRegistActivity.class);
                ActivityUtil.startActivity(context, registIntent);
            }
        });
        loginButton.setText("登录");
        getCodeButton.setText("获取验证码");
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local phone shadows the field and is used only for the request.
                final String phone = phoneInput.getText().toString();
                if (StringUtils.isBlank(phone)) {
                    ToastUtil.show(context, "请输入手机号码");
                    return;
                }
                // Only length and first character are checked: 12345678901 passes, while a
                // 10-character entry or one starting with 2 fails. Other characters are not
                // checked.
                if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
                    ToastUtil.show(context, "手机格式错误");
                    return;
                }
                // Disabled at once, so a second tap cannot send another request while this one is
                // pending.
                setCodeButtonState(false, "正在获取");
                KRegist.CSGetCheckCode build = KRegist.CSGetCheckCode.newBuilder()
                        .setType(KRegist.ECheckType.ECTT_LOGIN_NOPW)
                        .setPhone(phone)
                        .build();
                NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, build, 8, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, KCore.ECmd cmd, int result, int resultId, String errorMsg, GeneratedMessage msg) {
                        // Each of the three failure branches enables the button again: a transport
                        // failure or no message, a server logic error whose text is shown, and a
                        // reply whose succ flag is false.
                        if (result != 0 || msg == null) {
                            ToastUtil.show(context, "获取短信验证码失败");
                            setCodeButtonState(true, "获取验证码");
                            return;
                        }
                        if (resultId != 0) {
                            ToastUtil.show(context, errorMsg);
                            setCodeButtonState(true, "获取验证码");
                            return;
                        }
                        KRegist.SCGetCheckCode scsl = (KRegist.SCGetCheckCode) msg;
                        if (!scsl.getSucc()) {
                            ToastUtil.show(context, "获取短信验证码失败");
                            setCodeButtonState(true, "获取验证码");
                            return;
                        }
                        ToastUtil.show(context, "验证码已发送到您手机");
                        /**实时更新倒计时秒数*/
                        countdownSeconds = 60;
                        if (destroyed) {
                            return;
                        }
                        // The button stays disabled from the tap until the countdown ends, so a
                        // second countdown cannot be started from it while one runs.
                        countdownTimer = new Timer();
                        countdownTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Trace: the first run, at delay 0, takes 60 to 59 and shows 59s;
                                // each second drops one more. When the count reaches 1 the else
                                // branch enables the button and cancels the countdown. The label
                                // runs 59s down to 2s, and the button returns about 58 seconds
                                // after scheduling.
                                if (countdownSeconds - 1 >= 1) {
                                    --countdownSeconds;
                                }

                                if (countdownSeconds > 1) {
                                    // Runs on the timer thread; setCodeButtonState hands the view
                                    // change to the UI thread.
                                    setCodeButtonState(false, countdownSeconds + "s");
                                } else {
                                    setCodeButtonState(true, "获取验证码");
                                    // The task and its timer are cancelled from inside the task,
                                    // the same way onDestroy does it.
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
                        // First run with no delay, then once every 1000 ms.
                        countdownTimer.schedule(countdownTask, 0, 1000);
                    }
                });
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        wxRegistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeixinEngine.getInstance2().login();
            }
        });
    }

    /**
     * Each call resets title, message and the single 确定 button, which only dismisses. Touching
     * outside does not close the dialog.
     */
    private void showAlert(String message) {
        if (alertDialog == null) {
            alertDialog = new CommonDialog(context);
        }
        alertDialog.setTitleIcon(-1);
        alertDialog.setTitle("提醒");
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButtonTwo("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });
        alertDialog.show();
    }

    private void dismissAlert() {
        // Dismisses only when the dialog exists and is showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Called from the timer thread and the network callback as well as from the UI thread; the
     * view update goes through ThreadPool.runInUiThread. Enabled shows blue text, disabled gray.
     */
    private void setCodeButtonState(final boolean enable, final String text) {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    getCodeButton.setText(text);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                } else {
                    getCodeButton.setText(text);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                }
            }
        }));
    }


    /**
     * Checks only that phone and code are not blank; unlike the get-code button, it does not check
     * the number's format.
     */
    private void login() {
        String phoneTxt = phoneInput.getEditableText().toString();
        if (StringUtils.isBlank(phoneTxt)) {
            ToastUtil.show(context, "手机号不能为空");
            return;
        }
        String passwordTxt = codeInput.getEditableText().toString();
        if (StringUtils.isBlank(passwordTxt)) {
            ToastUtil.show(context, "验证码不能为空");
            return;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在登录");
        loadingDialog.show();

        // Only onUserIdResult acts; the other two callbacks are empty.
        NetworkEngine.getInstance().loginByPhoneSms(phoneTxt, passwordTxt, new NetworkEngine.AuthCallback() {
            @Override
            public void onLoginResult(boolean result, KRegist.KUserId userId, int flag, String msg) {

            }

            @Override
            public void onUserIdResult(int statusCode, int logicCode, String logicMsg, KRegist.KUserId userId) {
                dismissLoading();
                // On any non-zero status or logic code the dialog closes and the server message
                // (or a generic one) is shown; the user stays on the page.
                if (statusCode != 0 || logicCode != 0) {
                    ToastUtil.show(context, StringUtils.isEmpty(logicMsg) ? "登录失败" : logicMsg);
                    return;
                }

                ToastUtil.show(context, "登录成功");
                // RESULT_OK with no data is the only result this page sets.
                getBaseActivity().setResult(Activity.RESULT_OK);
                getBaseActivity().finish();
            }

            @Override
            public void onUserInfoResult(int statusCode, int logicCode, String logicMsg, KModelBase.KUserInfo userModle, boolean isInit) {

            }
        });
    }

    private void dismissLoading() {
        // loadingDialog is created in login() before the request is sent, and this method is
        // called only from that request's callback.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
