/*
 * Resets the current user's login password using an SMS check code. initView shows the masked
 * bound phone and wires two actions. The first requests a code and, on success, starts a
 * one-second Timer countdown that keeps the request button disabled. The second submits the code
 * with the new password. A successful reset marks the stored user info as having a login password,
 * posts an event and opens SetLoginPasswordActivity. Countdown state is shared across the UI
 * thread, the network callback and the timer thread, so UI changes go through
 * updateCheckCodeButton and teardown goes through stopTimer.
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
import cyviro.core.KLogin;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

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

public class ForgetPasswordPage extends BasePage {
  /**
   * Read once in initView. Its bound phone is sent unmasked in both requests, while only the
   * masked form is displayed.
   */
  private KModelBase.KUserInfo userInfo;

  /**
   * Seconds left on the resend countdown; reset to 60 whenever a new code is sent.
   */
  private int countdown = 60;
  private Timer timer;
  private TimerTask timerTask;
  /**
   * Written in onDestroy and read in the network callback; volatile makes that write visible to
   * another thread.
   */
  private volatile boolean destroyed;
  private LoadingDialog loadingDialog;

  @BindView(R.id.regist_phone_value)
  NTTextView mNTTextViewPhone;
  @BindView(R.id.regist_phone_checkcode_value)
  NTEditText mNTEditTextCheckCode;
  @BindView(R.id.regist_phone_checkcode_get)
  NTTextView mNTTextViewGetcheckCode;
  @BindView(R.id.regist_phone_password_value)
  NTEditText mNTEditTextPassword;
  @BindView(R.id.btn_submit)
  NTButton mNTButtonSubmit;

  public ForgetPasswordPage(Context context) {
    super(context, R.layout.layout_forget_password);
  }

  @Override
  public BaseTitleBar createTitleBar() {
    TitleBar bar = new TitleBar(context, "重置密码", null, null, null, null, null, null, null, null);
    bar.setup();
    return bar;
  }

  @Override
  public void init(Intent show) {
    super.init(show);
    initView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Set before stopTimer so that a code response arriving afterwards skips starting a new timer.
    destroyed = true;
    stopTimer();
  }

  /** Cancels the countdown's task and its Timer and clears both fields. */
  private void stopTimer() {
    // Copies each field to a local because the timer thread may clear the fields concurrently; the
    // local keeps the null check and the cancel on the same object.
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

    // 配置输入框
    mNTEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

    userInfo = NetworkEngine.getInstance().getUserInfo();
    mNTTextViewPhone.setText(PriceFormatter.maskPhone(userInfo.getBindInfo().getPhone()));

    mNTButtonSubmit.setText("提交");
    mNTButtonSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitReset();
      }
    });

    mNTTextViewGetcheckCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phone = userInfo.getBindInfo().getPhone();
        // Disables the button before sending so repeated taps cannot fire a second request while
        // one is pending.
        updateCheckCodeButton(false, "正在获取");

        KRegist.CSGetCheckCode request = KRegist.CSGetCheckCode.newBuilder()
            .setType(KRegist.ECheckType.ECTT_FORGOT_PWD_LOGIN)
            .setPhone(phone).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, request,
            8, true, new NetworkCallback() {
              @Override
              public void onFinish(int cmdid, KCore.ECmd ecmd, int resultCode, int resultInnerCode,
                                   String resultMessage, GeneratedMessage output) {
                // Each failure path re-enables the button with its original label so the user can
                // retry. An inner error shows the server's message instead of the fixed one.
                if (resultCode != 0 || output == null) {
                  ToastUtil.show(context, "获取短信验证码失败");
                  updateCheckCodeButton(true, "获取验证码");
                  return;
                }

                if (resultInnerCode != 0) {
                  ToastUtil.show(context, resultMessage);
                  updateCheckCodeButton(true, "获取验证码");
                  return;
                }

                KRegist.SCGetCheckCode response = (KRegist.SCGetCheckCode) output;
                boolean succ = response.getSucc();
                if (!succ) {
                  ToastUtil.show(context, "获取短信验证码失败");
                  updateCheckCodeButton(true, "获取验证码");
                  return;
                }

                ToastUtil.show(context, "验证码已发送到您手机");

                // A page destroyed while the request was in flight gets no timer.
                if (destroyed) {
                  return;
                }
                countdown = 60;
                timer = new Timer();
                timerTask = new TimerTask() {
                  @Override
                  public void run() {
                    // Trace from 60: the first run, at delay 0, makes it 59 and shows "59s", and
                    // later runs count down to "2s". The run that reaches 1 re-enables the button
                    // and stops, about 58 seconds after the code was sent. The guard keeps
                    // countdown from going below 1.
                    if (countdown - 1 >= 1)
                      --countdown;
                    if (countdown > 1) {
                      updateCheckCodeButton(false, countdown + "s");
                    } else {
                      updateCheckCodeButton(true, "获取验证码");
                      // This runs on the timer thread. The task cancels itself and the timer, and
                      // clears both fields so onDestroy skips them.
                      stopTimer();
                    }
                  }
                };
                timer.schedule(timerTask, 0, 1 * 1000);
              }
            });
      }
    });
  }

  /**
   * Posts the change to the UI thread, since callers include the timer thread and the network
   * callback. Disabled means unclickable with gray text; enabled means clickable with blue text.
   */
  private void updateCheckCodeButton(final boolean enabled, final String text) {
    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
      @Override
      public void run() {
        if (enabled) {
          mNTTextViewGetcheckCode.setText(text);
          mNTTextViewGetcheckCode.setClickable(true);
          mNTTextViewGetcheckCode.setTextColor(SkinManager.getInstance().getColor(R
              .color.blue_text));
        } else {
          mNTTextViewGetcheckCode.setText(text);
          mNTTextViewGetcheckCode.setClickable(false);
          mNTTextViewGetcheckCode.setTextColor(SkinManager.getInstance().getColor(R
              .color.gray_value));
        }
      }
    }));
  }

  private void submitReset() {
    String phone = userInfo.getBindInfo().getPhone();

    // The code is checked before the password, so with both empty only the code prompt is shown
    // and nothing is sent.
    String checkCode = mNTEditTextCheckCode.getEditableText().toString();
    if (StringUtils.isEmpty(checkCode)) {
      ToastUtil.show(context, "请输入验证码");
      return;
    }
    String pwd = mNTEditTextPassword.getEditableText().toString();
    if (StringUtils.isEmpty(pwd)) {
      ToastUtil.show(context, "请输入登录密码");
      return;
    }

    loadingDialog = new LoadingDialog(context);
    loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
    loadingDialog.show();

    KLogin.CSForgotPwd request = KLogin.CSForgotPwd.newBuilder()
        .setUserName(phone).setNewPassword(pwd).setCheckCode(checkCode).build();
    NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSForgotPwd, request,
        8, true, new NetworkCallback() {
          @Override
          public void onFinish(int cmdid, KCore.ECmd ecmd, int resultCode, int resultInnerCode,
                        String resultMessage, GeneratedMessage output) {
            // Closes the dialog first so it goes away on every outcome, including errors.
            dismissLoading();
            if (resultCode != 0 || resultInnerCode != 0 || output == null) {
              PageUtil.showNetworkError(resultCode, resultInnerCode, resultMessage, true);
              return;
            }

            KLogin.SCForgotPwd response = (KLogin.SCForgotPwd) output;
            boolean succ = response.getSucc();
            if (!succ) {
              ToastUtil.show(context, "重设密码失败，请重试");
              return;
            }

            // Copies the current info with the login-password flag set instead of changing
            // userInfo, then stores the copy.
            KModelBase.KUserInfo info = KModelBase.KUserInfo.newBuilder(userInfo).setWithLoginPwd(true).build();
            NetworkEngine.getInstance().setUserInfo2(info, true, false);
            EventCenter.getInstance().notify(null, 10111,
                new Object[]{null});

            Intent intent = new Intent(context, SetLoginPasswordActivity.class);
            intent.putExtra("show.id", SetLoginPasswordActivity.LOGIN_PASSWORD_PAGE_4);
            intent.putExtra("v0", "重置密码");
            intent.putExtra("v1", "重置密码成功");
            navigator.gotoBasePage(intent, 4);
          }
        });
  }

  private void dismissLoading() {
    // loadingDialog is set in submitReset before the request is sent, so it is non-null here;
    // isShowing skips a dialog that is already closed.
    if (loadingDialog.isShowing())
      loadingDialog.dismiss();
  }
}
