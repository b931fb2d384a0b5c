/*
 * Lets the logged-in user set a login password after confirming a check code sent to the phone
 * bound to the account. init binds the views and wires two buttons. The check-code text requests a
 * code for that phone and, on success, starts a one-second Timer countdown that keeps it disabled.
 * The submit button validates the three inputs and sends CSSetPwd; on success the cached user info
 * is rebuilt with withLoginPwd set, stored through NetworkEngine, and the navigator opens the
 * result page. The timer task runs on the Timer's own thread, so every change to the check-code
 * button goes through setCheckCodeButton.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SetLoginPasswordActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 设置登录密码
 */
public class SetLoginPasswordPage extends BasePage {

    @BindView(R.id.regist_phone_value) NTTextView mNTTextViewPhone;
    @BindView(R.id.regist_phone_checkcode_value) NTEditText mNTEditTextCheckCode;
    @BindView(R.id.regist_phone_checkcode_get) NTTextView mNTTextViewGetcheckCode;
    @BindView(R.id.regist_phone_password_value) NTEditText mNTEditTextPassword;
    @BindView(R.id.regist_phone_password_value_again) NTEditText mNTEditTextPasswordAgain;
    @BindView(R.id.btn_submit) NTButton mNTButtonSubmit;

    /**
     * The task and timer drive the check-code countdown. Both are cancelled and nulled together
     * when the countdown ends and in onDestroy.
     */
    private TimerTask countdownTask;
    private Timer countdownTimer;
    /**
     * Seconds shown on the check-code button; reset to 60 for each sent code and lowered by the
     * timer task, but never below 1.
     */
    private int countdown = 60;
    /**
     * Volatile so the value written in onDestroy is seen wherever the check-code callback runs.
     */
    private volatile boolean destroyed;
    /**
     * Snapshot taken in initViews; both requests take the phone from it, and the rebuilt user info
     * starts from it.
     */
    private KModelBase.KUserInfo userInfo;
    /**
     * Created on each submit; dismissProgress relies on a submit having happened first.
     */
    private LoadingDialog progressDialog;

    public SetLoginPasswordPage(Context context) {
        super(context, R.layout.layout_set_password);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        String title = "\u8bbe\u7f6e\u767b\u5f55\u5bc6\u7801";
        TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Set first so a check-code reply arriving during teardown sees it and does not start a
        // new timer.
        destroyed = true;
        super.onDestroy();
        // Fields are copied to locals before cancelling because the timer task clears the same
        // fields from its own thread when the countdown ends.
        TimerTask task = countdownTask;
        if (task != null) {
            task.cancel();
            countdownTask = null;
        }
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
            countdownTimer = null;
        }
    }

    private void initViews() {
        // Binding is done in init, not onCreate, so the views exist before initViews configures
        // them.
        ButterKnife.bind(this, view);
        // Both password fields mask their input.
        mNTEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNTEditTextPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());

        userInfo = NetworkEngine.getInstance().getUserInfo();
        // The bound phone is shown masked, and getBindInfo must be present on the cached user
        // because it is dereferenced directly.
        mNTTextViewPhone.setText(PriceFormatter.maskPhone(userInfo.getBindInfo().getPhone()));
        mNTButtonSubmit.setText("\u63d0\u4ea4");
        mNTButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        mNTTextViewGetcheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read from userInfo at click time, not from the masked text on
                // screen.
                String phone = userInfo.getBindInfo().getPhone();
                // Disabling before sending stops repeated taps from issuing overlapping requests;
                // every failure path below re-enables the button.
                setCheckCodeButton(false, "\u6b63\u5728\u83b7\u53d6");
                KRegist.CSGetCheckCode request = KRegist.CSGetCheckCode.newBuilder()
                        .setType(KRegist.ECheckType.ECTT_SET_PWD_LOGIN)
                        .setPhone(phone)
                        .build();
                NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, request,
                        8,
                        true, new NetworkCallback() {
                            @Override
                            public void onFinish(int sequence, KCore.ECmd cmd, int result, int errorCode, String errorMsg, GeneratedMessage rsp) {
                                // result 0 with a response means the call completed; a nonzero
                                // errorCode then shows the server's message, otherwise the reply's
                                // succ flag decides.
                                if (result == 0 && rsp != null) {
                                    if (errorCode != 0) {
                                        ToastUtil.show(context, errorMsg);
                                        setCheckCodeButton(true, "\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                    } else {
                                        KRegist.SCGetCheckCode succ = (KRegist.SCGetCheckCode) rsp;
                                        if (!succ.getSucc()) {
                                            ToastUtil.show(context, "\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25");
                                            setCheckCodeButton(true, "\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                            return;
                                        }
                                        ToastUtil.show(context, "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u5230\u60a8\u624b\u673a");
                                        // The toast is still shown, but a destroyed page gets no
                                        // timer, since onDestroy has already run and would not
                                        // cancel it.
                                        if (destroyed) {
                                            return;
                                        }
                                        // 开启定时任务
                                        countdown = 60;
                                        // A new Timer is created per successful request; the
                                        // button stays disabled until the previous countdown
                                        // cancels its own timer.
                                        countdownTimer = new Timer();
                                        countdownTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Starting from 60, the first run shows 59s; after
                                                // run k the value is 60 - k, so run 59, about 58
                                                // seconds after the first, reaches 1, re-enables the
                                                // button and cancels both timer and task.
                                                if (countdown - 1 >= 1) {
                                                    countdown--;
                                                }
                                                if (countdown > 1) {
                                                    setCheckCodeButton(false, countdown + "s");
                                                } else {
                                                    setCheckCodeButton(true, "\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                                    // java.util.Timer allows cancel from inside a
                                                    // running task; the task does not run again after
                                                    // this.
                                                    TimerTask task = countdownTask;
                                                    if (task != null) {
                                                        task.cancel();
                                                        countdownTask = null;
                                                    }
                                                    Timer timer = countdownTimer;
                                                    if (timer != null) {
                                                        timer.cancel();
                                                        countdownTimer = null;
                                                    }
                                                }
                                            }
                                        };
                                        // A delay of 0 makes the first tick run immediately,
                                        // replacing the pending text with 59s right away.
                                        countdownTimer.schedule(countdownTask, 0, 1000);

                                    }
                                } else {
                                    // A transport failure or a missing response gets the same
                                    // fixed message as an unsuccessful reply, and the button is
                                    // re-enabled.
                                    ToastUtil.show(SetLoginPasswordPage.this.context, "\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25");
                                    setCheckCodeButton(true, "\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Posts to the UI thread because one caller is the Timer thread; both branches set the same
     * text and differ only in clickability and color.
     */
    private void setCheckCodeButton(final boolean canClick, final String text) {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

            @Override
            public void run() {
                if (canClick) {
                    mNTTextViewGetcheckCode.setText(text);
                    mNTTextViewGetcheckCode.setClickable(true);
                    mNTTextViewGetcheckCode.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.blue_text));
                } else {
                    mNTTextViewGetcheckCode.setText(text);
                    mNTTextViewGetcheckCode.setClickable(false);
                    mNTTextViewGetcheckCode.setTextColor(SkinManager.getInstance()
                            .getColor(R.color.gray_value));
                }
            }
        }));

    }

    /**
     * Checks run in field order and stop at the first empty field, each with its own toast; the
     * two passwords are not compared locally but sent as pwd and pwdConfirm.
     */
    private void submitPassword() {
        String phone = userInfo.getBindInfo().getPhone();
        String checkcode = mNTEditTextCheckCode.getEditableText().toString();
        if (StringUtils.isEmpty(checkcode)) {
            ToastUtil.show(context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        String password = mNTEditTextPassword.getEditableText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show(context, "\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801");
            return;
        }
        String passwordAgain = mNTEditTextPasswordAgain.getEditableText().toString();
        if (StringUtils.isEmpty(passwordAgain)) {
            ToastUtil.show(context, "\u8bf7\u518d\u6b21\u8f93\u5165\u767b\u5f55\u5bc6\u7801");
            return;
        }
        // A fresh dialog is created and shown for each submit, before the request is sent.
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        progressDialog.show();

        KRegist.CSSetPwd request = KRegist.CSSetPwd.newBuilder()
                .setPwdType(KRegist.EPasswordType.EPWT_PWD_LOGIN)
                .setPwd(password)
                .setPwdConfirm(passwordAgain)
                .setPhone(phone)
                .setCode(checkcode)
                .build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSSetPwd, request,
                8,
                true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sequence, KCore.ECmd cmd, int result, int errorCode, String errorMsg, GeneratedMessage rsp) {
                        // Dismissed before branching, so both the success path and the error path
                        // leave no dialog behind.
                        dismissProgress();
                        // Unlike the check-code callback, any nonzero errorCode here goes to the
                        // generic network error handler.
                        if (result == 0 && errorCode == 0 && rsp != null) {
                            KRegist.SCSetPwd succ = (KRegist.SCSetPwd) rsp;

                            // Rebuilds from the snapshot taken in initViews and changes only
                            // withLoginPwd before handing the copy to setUserInfo2.
                            KModelBase.KUserInfo.Builder builder = KModelBase.KUserInfo.newBuilder(userInfo);
                            builder.setWithLoginPwd(true);
                            KModelBase.KUserInfo info = builder.build();
                            // 更新userinfo到本地
                            NetworkEngine.getInstance().setUserInfo2(info, true, false);

                            // The v0, v1 and v2 extras follow the form SetSuccPage reads: v0
                            // becomes its title, and v1 and v2 its two message lines.
                            Intent intent = new Intent(SetLoginPasswordPage.this.context, SetLoginPasswordActivity.class);
                            intent.putExtra("show.id", SetLoginPasswordActivity.LOGIN_PASSWORD_PAGE_4);
                            intent.putExtra("v0", "\u8bbe\u7f6e\u767b\u5f55\u5bc6\u7801");
                            intent.putExtra("v1", "\u767b\u5f55\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f");
                            intent.putExtra("v2", "\u4e0b\u6b21\u53ef\u901a\u8fc7\u624b\u673a\u53f7\u52a0\u767b\u5f55\u5bc6\u7801\u767b\u5f55");
                            SetLoginPasswordPage.this.navigator.gotoBasePage(intent, 4);
                        } else {
                            PageUtil.showNetworkError(result, errorCode, errorMsg, true);
                        }

                    }
                });
    }

    private void dismissProgress() {
        // progressDialog is assigned only in submitPassword, whose request callback is the only
        // caller of this method, so it is non-null here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
