/*
 * Lets a user change the bound phone number by proving the login password. The page shows the
 * masked current number, requests an SMS code for the new number, and then submits the password,
 * both numbers and the code in one CSChangePhone request. Getting a code disables its link; once
 * the server confirms the send, a Timer countdown starts and later re-enables the link, with the
 * Timer thread, network callbacks and onDestroy sharing the timer fields and the destroyed flag. A
 * reply saying the number is already registered shows a prompt whose confirm resubmits with
 * registConfirmed set, while a plain success stores the new bind info and opens a result page.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.ChangePhoneActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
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
 * 登录密码方式
 */

public class PWDChangePhonePage extends BasePage {

    /**
     * ButterKnife.bind in initView fills these fields, so they stay null until init has run, and
     * all listeners and setCheckCodeState rely on that order.
     */
    @BindView(R.id.regist_phone_value)
    NTTextView mNTTextViewPhone;
    @BindView(R.id.regist_phone_password_value)
    NTEditText mNTEditTextPassword;
    @BindView(R.id.new_regist_phone_value)
    NTEditText mNTEditTextNewPhone;
    @BindView(R.id.new_regist_phone_checkcode_value)
    NTEditText mNTEditTextNewCheckCode;
    @BindView(R.id.new_regist_phone_checkcode_get)
    NTTextView mNTTextViewGetNewCheckCode;
    @BindView(R.id.btn_submit)
    NTButton mNTButtonSubmit;
    @BindView(R.id.tv_forget_pwd)
    NTTextView mNTTextViewForgetPwd;
    /**
     * Holds the seconds left on the resend countdown. It is reset to 60 for each code sent and
     * lowered by the timer thread, never below 1.
     */
    private int countdownSeconds = 60;
    /**
     * Sent as the confirm flag. It becomes true only after the server reports the new number as
     * already registered. A cancel, a success or a failed reply sets it back to false.
     */
    private boolean registConfirmed = false;
    /**
     * Finishes the hosting activity on event 10110. It is registered in onCreate and removed in
     * onDestroy.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                case 10110:
                    getBaseActivity().finish();
                    break;
            }
        }
    };
    /**
     * Read from NetworkEngine in initView. A submit takes the old number from its bind info, and
     * on success a copy of it with new bind info replaces the stored user info.
     */
    private KModelBase.KUserInfo userInfo;

    /**
     * Both fields are non-null only while a countdown runs. The last tick clears them, and
     * onDestroy clears them if the page goes first.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Read by the code-request callback, which can arrive after teardown. It is volatile so the
     * write in onDestroy is seen on whatever thread that callback runs.
     */
    private volatile boolean destroyed;

    public PWDChangePhonePage(Context context) {
        super(context, R.layout.layout_psw_change_phone);
    }


    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar tb =
                new TitleBar(context, "更换手机号", null, null, null, null, null, null, null,
                        null);
        tb.init();
        return tb;
    }

    @Override
    public void init(Intent intent) {
        getBaseActivity().getShowIdItent();
        super.init(intent);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().addListener(10110, eventObserver);
    }

    @Override
    public void onDestroy() {
        // Set before anything else, so a code-request reply arriving during or after teardown
        // returns before it can create a new Timer.
        destroyed = true;
        super.onDestroy();
        // Stops any countdown still running so its thread no longer posts label updates for a
        // destroyed page.
        stopTimer();
        EventCenter.getInstance().remove(eventObserver);
    }

    /** Cancels the countdown's task and its Timer and clears both fields. */
    private void stopTimer() {
        // Each field is read once into a local, so the null check and the cancel act on the same
        // object even while the other caller (the task itself or onDestroy) clears the field.
        TimerTask task = timerTask;
        if (task != null) {
            task.cancel();
            timerTask = null;
        }
        Timer t = timer;
        if (t != null) {
            t.cancel();
            timer = null;
        }
    }


    private void initView() {
        ButterKnife.bind(this, view);
        // Masks the typed login password.
        mNTEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        userInfo = NetworkEngine.getInstance().getUserInfo();
        // The current number is shown only in the form PriceFormatter.maskPhone returns, while the
        // full value is kept in userInfo for the submit.
        mNTTextViewPhone.setText(PriceFormatter.maskPhone(userInfo.getBindInfo().getPhone()));
        mNTButtonSubmit.setText("提交");
        mNTButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneChange();
            }
        });
        mNTTextViewForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChangePhoneActivity.class);
                intent.putExtra("type.page", 1);
                ActivityUtil2.startActivity2(context, intent);
            }
        });
        mNTTextViewGetNewCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPhone = mNTEditTextNewPhone.getText().toString();
                if (StringUtils.isEmpty(newPhone)) {
                    ToastUtil.show(context, "请输入手机号");
                } else {
                    // A number passes only with exactly 11 characters and a leading 1: a 1
                    // followed by ten digits is sent, while a 10-character entry or one starting
                    // with 2 gets the format toast. The other characters are not checked.
                    if (newPhone.length() == 11 && "1".equals(newPhone.substring(0, 1))) {
                        // The link is disabled before sending so a second tap cannot send a
                        // duplicate request, and each failure branch below re-enables it.
                        setCheckCodeState(false, "正在获取");
                        KRegist.CSGetCheckCode.Builder builder = KRegist.CSGetCheckCode.newBuilder();
                        builder.setType(KRegist.ECheckType.ECTT_CHANGE_PHONE_PWD);
                        builder.setPhone(newPhone);
                        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, builder.build(),
                                8, true, new NetworkCallback() {
                                    @Override
                                    public void onFinish(int identifier, KCore.ECmd cmd, int callSucc, int result,
                                                         String desc, GeneratedMessage message) {
                                        // Transport failure or a missing reply is checked first,
                                        // then a server error code whose desc is shown as is. Only
                                        // after both checks pass is the reply cast to
                                        // SCGetCheckCode.
                                        if (callSucc != 0 || message == null) {
                                            ToastUtil.show(context, "获取短信验证码失败");
                                            setCheckCodeState(true, "获取验证码");
                                            return;
                                        }
                                        if (result != 0) {
                                            ToastUtil.show(context, desc);
                                            setCheckCodeState(true, "获取验证码");
                                            return;
                                        }
                                        KRegist.SCGetCheckCode msg = (KRegist.SCGetCheckCode) message;
                                        if (msg.getSucc()) {
                                            ToastUtil.show(context, "验证码已发送到您手机");
                                            countdownSeconds = 60;
                                            // If the page died while the request was pending, no
                                            // Timer is created, since onDestroy has already called
                                            // stopTimer and would never cancel it.
                                            if (destroyed) {
                                                return;
                                            }
                                            timer = new Timer();
                                            timerTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // Trace from 60: the first run, at once, takes it to
                                                    // 59 and shows 59s, and each later second lowers it
                                                    // by one. The tick at 57 s shows 2s, and the tick at
                                                    // 58 s drops it to 1, restores the link and stops
                                                    // the timer.
                                                    if (countdownSeconds - 1 >= 1) {
                                                        --countdownSeconds;
                                                    }
                                                    if (countdownSeconds > 1) {
                                                        // This runs on the Timer's own thread, so the label
                                                        // changes through setCheckCodeState, which posts the
                                                        // work to the UI thread.
                                                        setCheckCodeState(false, countdownSeconds + "s");
                                                    } else {
                                                        // The task cancels its own timer here. The fields
                                                        // are nulled so that onDestroy does not cancel them
                                                        // a second time.
                                                        setCheckCodeState(true, "获取验证码");
                                                        stopTimer();
                                                    }
                                                }
                                            };
                                            // A delay of 0 makes the first tick immediate,
                                            // followed by one tick every 1000 ms.
                                            timer.schedule(timerTask, 0, 1000);
                                        } else {
                                            ToastUtil.show(context, "获取短信验证码失败");
                                            setCheckCodeState(true, "获取验证码");
                                        }
                                    }
                                });
                    } else {
                        ToastUtil.show(context, "手机格式错误");
                    }
                }
            }
        });
    }

    /**
     * Both branches set the text, and able also sets clickability and the colour: blue_text when
     * clickable, gray_value when not. The work is posted to the UI thread, so Timer and network
     * callbacks can call this method directly.
     */
    private void setCheckCodeState(final boolean able, final String text) {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (able) {
                    mNTTextViewGetNewCheckCode.setText(text);
                    mNTTextViewGetNewCheckCode.setClickable(true);
                    mNTTextViewGetNewCheckCode.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                } else {
                    mNTTextViewGetNewCheckCode.setText(text);
                    mNTTextViewGetNewCheckCode.setClickable(false);
                    mNTTextViewGetNewCheckCode.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                }
            }
        }));
    }

    /**
     * Created anew on each submit and dismissed in the reply callback. dismissProgress expects a
     * submit to have assigned it first.
     */
    private LoadingDialog progressDialog;

    /**
     * Checks the password, then the new number, then the code, and stops at the first empty one
     * with its own toast. Unlike the code request, this does not check the number's format.
     */
    private void submitPhoneChange() {
        String oldPhone = userInfo.getBindInfo().getPhone();
        String loginPwd = mNTEditTextPassword.getEditableText().toString();
        if (StringUtils.isEmpty(loginPwd)) {
            ToastUtil.show(context, "请输入登录密码");
            return;
        }

        String newPhone = mNTEditTextNewPhone.getEditableText().toString();
        if (StringUtils.isEmpty(newPhone)) {
            ToastUtil.show(context, "请输入新手机号");
            return;
        }
        String newCode = mNTEditTextNewCheckCode.getEditableText().toString();
        if (StringUtils.isEmpty(newCode)) {
            ToastUtil.show(context, "请输入新手机验证码");
            return;
        }

        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage("正在绑定手机号");
        progressDialog.show();

        KRegist.CSChangePhone.Builder builder = KRegist.CSChangePhone.newBuilder();
        builder.setType(KRegist.EChangePhoneType.ECGT_PWD);
        builder.setCheckPwdType(KRegist.ECheckPwdType.ECPT_PWD);
        builder.setOldPhone(oldPhone);
        builder.setNewPhone(newPhone);
        builder.setNewCode(newCode);
        builder.setLoginPwd(loginPwd);
        // False on a first submit, and true only on the resubmit made from the already-registered
        // prompt below.
        builder.setConfirm(registConfirmed);
        KRegist.CSChangePhone msg = builder.build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSChangePhone, msg,
                8, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int identifier, KCore.ECmd cmd, int callSucc, int result, String desc,
                                         GeneratedMessage message) {
                        // Dismissed before any branch, so the loading dialog never stays up,
                        // whatever the reply.
                        dismissProgress();
                        if (callSucc == 0 && result == 0 && message != null) {
                            KRegist.SCChangePhone msg = (KRegist.SCChangePhone) message;
                            final boolean registed = msg.getRegisted();
                            // Nothing changes locally in this branch. Confirm calls
                            // submitPhoneChange again, which re-reads the fields and sends confirm
                            // as true, while cancel clears the flag so the next submit starts
                            // unconfirmed.
                            if (registed) {
                                // The new number is already registered: ask before binding it anyway
                                registConfirmed = registed;
                                AlertDialogs
                                        .showGravityAlert(context, 0, "提醒", SkinManager.getInstance().getString(R.string.verify_tips_bind4),
                                                17, "取消", new String[] {"继续绑定"}, new AlertDialogs.ConfirmListener() {
                                                    @Override
                                                    public void confirm(String selected) {
                                                        submitPhoneChange();
                                                    }

                                                    @Override
                                                    public void cancel() {
                                                        registConfirmed = false;
                                                    }
                                                }, true, 0);
                                }
                                else {
                                    registConfirmed = false;
                                    // The stored user info is rebuilt from the old one with only
                                    // the bind info replaced by the server's, then saved, and
                                    // event 10109 is raised carrying the new number.
                                    KModelBase.KUserInfo newUserInfo = KModelBase.KUserInfo.newBuilder(userInfo).setBindInfo(msg.getBindInfo()).build();
                                    NetworkEngine.getInstance().setUserInfo2(newUserInfo, true, false);
                                    EventCenter.getInstance().notify(null, 10109,
                                            msg.getBindInfo().getPhone());
                                    // The result page is picked by show.id, and the texts it
                                    // receives come as v0, v1 and v2, the last one naming the new
                                    // number.
                                    Intent intent = new Intent(context, BindPhoneActivity.class);
                                    intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_3);
                                    intent.putExtra("v0", "更换手机号");
                                    intent.putExtra("v1", "更换手机号成功");
                                    intent.putExtra("v2", "下次可使用手机号" + msg.getBindInfo().getPhone() + "登录");
                                    navigator.gotoBasePage(intent, 3);
                                    }
                                }
                                else {
                                    // A transport failure, server error or empty reply all go to
                                    // PageUtil.showNetworkError, and the flag is cleared so a
                                    // retry starts unconfirmed.
                                    PageUtil.showNetworkError(callSucc, result, desc, true);
                                    registConfirmed = false;
                                }
                            }

                        });
    }

    private void dismissProgress() {
        // The isShowing check skips the dismiss when the dialog is no longer showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
