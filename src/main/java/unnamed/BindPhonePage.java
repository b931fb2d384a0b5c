/*
 * Binds a phone number to the current account. It requests an SMS check code, runs a countdown on
 * the request button, then submits phone, code and password and handles the server's reply. The
 * Timer thread drives the get-code button, so its state changes go through setGetCodeButtonState,
 * while the destroyed flag and the timer fields let onDestroy stop the countdown and keep a late
 * reply from starting one. A submit may come back asking for confirmation, in which case
 * confirmRebind carries the user's choice into a second submit. On success the stored user info is
 * updated and the success page opens.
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
import com.belnora.zyj.ui.activity.BindPhoneActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class BindPhonePage extends BasePage {
    /**
     * The phone passed in extra v1; it is shown in the hint view when non-empty and does not
     * prefill the phone input.
     */
    private String phone;
    private NTTextView hintView;
    private NTEditText phoneInput;
    private NTEditText checkCodeInput;
    private NTEditText passwordInput;
    private NTTextView getCodeButton;

    // 验证码获取计时器
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Volatile so a value set in onDestroy is seen by the get-code callback, which checks it
     * before creating a timer.
     */
    private volatile boolean destroyed;
    /**
     * Counts down in one-second ticks and is reset to 60 before each new countdown.
     */
    private int countdownSeconds = 60;

    // 手机号绑定进度框
    private LoadingDialog bindingDialog;

    // 确认更换绑定
    private boolean confirmRebind = false;

    public BindPhonePage(Context context) {
        super(context, R.layout.layout_bind_phone);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(this.context, "绑定手机号", null, null, null, null, null, null, null, null);
        titleBar.applyStyle();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            // A show-id intent without v1 yields an empty string, not null, so the activity intent
            // is consulted only when there is no show-id intent; in that case the hint keeps its
            // layout text.
            phone = getBaseActivity().getShowIdItent().getExtras().getString("v1", "");
        }
        if (phone == null) {
            phone = getBaseActivity().getIntent().getExtras().getString("v1", "");
        }
        // Views are looked up only after super.init has run.
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void onDestroy() {
        // Set before anything is cancelled, so a get-code reply arriving after this point sees it
        // and creates no timer.
        destroyed = true;
        super.onDestroy();
        // Each field is copied to a local and nulled after cancelling, the same pattern the
        // countdown task uses when it stops itself.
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
        hintView = (NTTextView) SkinManager.findView(view, R.id.tv_bind_hint);

        phoneInput = (NTEditText) SkinManager.findView(view, R.id.regist_phone_value);
        checkCodeInput = (NTEditText) SkinManager.findView(view, R.id.regist_phone_checkcode_value);
        passwordInput = (NTEditText) SkinManager.findView(view, R.id.regist_phone_password_value);

        // 密码输入模式为隐藏型
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 确定按钮
        NTButton ntButton = (NTButton) SkinManager.findView(view, R.id.phone_find_password_button);
        ntButton.setButtonByType(16);
        ntButton.setText("提交");
        ntButton.setOnClickListener(new View.OnClickListener() {
            // 提交
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });

        // 获取验证码
        getCodeButton = (NTTextView) SkinManager.findView(view, R.id.regist_phone_checkcode_get);
        getCodeButton.setText("获取验证码");
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证手机号码
                String phone = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.show(context, "请输入手机号码");
                    return;
                }
                // Accepts only 11 characters starting with 1; a 10-digit entry, or 11 digits
                // starting with 2, gets the format toast and sends no request.
                if (phone.length() == 11 && "1".equals(phone.substring(0, 1))) {
                    // Disabling the button before sending keeps further taps out until a reply or
                    // the end of the countdown re-enables it.
                    setGetCodeButtonState(false, "正在获取");
                    KRegist.CSGetCheckCode aReq = KRegist.CSGetCheckCode.newBuilder()
                            .setType(KRegist.ECheckType.ECTT_BIND)
                            .setPhone(phone)
                            .build();
                    NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, aReq, 8, true, new NetworkCallback() {
                        @Override
                        public void onFinish(int requestSeq, KCore.ECmd cmd, int ec, int ack, final String msg, GeneratedMessage msgData) {
                            // Every failure path below re-enables the button: a false succ, a
                            // nonzero ack (with the server message shown), or an error code or
                            // empty body.
                            if (ec == 0 && msgData != null) {
                                if (ack == 0) {
                                    KRegist.SCGetCheckCode result = (KRegist.SCGetCheckCode) msgData;
                                    if (result.getSucc()) {
                                        ToastUtil.show(context, "验证码已发送到您手机");
                                        countdownSeconds = 60;
                                        // Checked after the toast so a page already destroyed
                                        // starts no timer.
                                        if (destroyed) {
                                            return;
                                        }
                                        countdownTimer = new Timer();
                                        countdownTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // The guard stops the count at 1. Starting from 60,
                                                // the immediate first tick shows 59s and each second
                                                // drops one, so 2s shows on the tick at 57 seconds
                                                // and the tick at 58 seconds reaches 1 and restores
                                                // the button.
                                                if (countdownSeconds - 1 >= 1) {
                                                    countdownSeconds--;
                                                }
                                                if (countdownSeconds > 1) {
                                                    setGetCodeButtonState(false, countdownSeconds + "s");
                                                } else {
                                                    setGetCodeButtonState(true, "获取验证码");
                                                    // The task cancels itself and its Timer from inside
                                                    // run; cancelling a Timer from its own task lets the
                                                    // current run finish and then ends the timer thread.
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
                                        // Fixed-delay schedule with no initial delay, so the first
                                        // tick runs at once on the Timer's thread.
                                        countdownTimer.schedule(countdownTask, 0, 1000);
                                    } else {
                                        ToastUtil.show(context, "获取短信验证码失败");
                                        setGetCodeButtonState(true, "获取验证码");
                                    }
                                } else {
                                    ToastUtil.show(context, msg);
                                    setGetCodeButtonState(true, "获取验证码");
                                }
                            } else {
                                ToastUtil.show(context, "获取短信验证码失败");
                                setGetCodeButtonState(true, "获取验证码");
                            }
                        }
                    });
                } else {
                    ToastUtil.show(context, "手机格式错误");
                }
            }
        });

        showHint();
    }

    // 从子线程切换到UI线程安全更新“获取验证码”按钮状态
    private void setGetCodeButtonState(final boolean enabled, final String text) {
        // Posts to the UI thread because the countdown calls this from the Timer thread.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // Enabled means clickable with blue text and disabled means unclickable with gray
                // text; the text is applied in both cases.
                if (enabled) {
                    // 恢复按钮状态
                    getCodeButton.setText(text);
                    getCodeButton.setClickable(true);
                    getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                } else {
                    // 显示倒计时
                    getCodeButton.setText(text);
                    getCodeButton.setClickable(false);
                    getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                }
            }
        }));
    }

    private void showHint() {
        // An empty phone leaves the hint view's layout text unchanged.
        if (!StringUtils.isEmpty(phone)) {
            hintView.setText(phone);
        }
    }

    // 提交绑定信息检测
    private void submitBind() {
        // Fields are checked in the order phone, code, password, and the first empty one stops the
        // submit with its own toast; the phone format is not checked here.
        String phone = phoneInput.getEditableText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(context, "手机号不能为空");
            return;
        }
        String checkCode = checkCodeInput.getEditableText().toString();
        if (StringUtils.isEmpty(checkCode)) {
            ToastUtil.show(context, "验证码不能为空");
            return;
        }
        String pwd = passwordInput.getEditableText().toString();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtil.show(context, "密码不能为空");
            return;
        }

        // 显示绑定进度
        bindingDialog = new LoadingDialog(context);
        bindingDialog.setMessage("正在绑定手机号");
        bindingDialog.show();

        // 绑定
        KRegist.CSBind aReq = KRegist.CSBind.newBuilder()
                .setBindType(KRegist.EBindType.ECT_PHONE)
                .setPhone(phone)
                .setCheckCode(checkCode)
                .setPassword(pwd)
                .setConfirm(confirmRebind)
                .build();
        // confirmRebind goes out as the confirm flag: false on a first try, true only on the
        // resubmit made from the alert below.
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSBind, aReq, 8, false, new NetworkCallback() {
            @Override
            public void onFinish(int requestSeq, KCore.ECmd cmd, int ec, int ack, final String msg, GeneratedMessage msgData) {
                // Dismissed before any branch, so every reply closes the progress dialog.
                dismissBindingDialog();
                if (ec == 0 && ack == 0 && msgData != null) {
                    // A good reply while isRegisted2 is false only shows the login prompt and
                    // resets confirmRebind.
                    if (!NetworkEngine.getInstance().isRegisted2()) {
                        ToastUtil.show(context, "请先登录再绑定");
                        confirmRebind = false;
                        return;
                    }

                    KRegist.SCBind result = (KRegist.SCBind) msgData;
                    // When the reply reports getRegisted, confirmRebind becomes true and the alert
                    // offers to continue. Choosing to continue calls submitBind again, which
                    // re-reads the fields and sends confirm true; cancel resets the flag to false.
                    if (result.getRegisted()) {
                        confirmRebind = result.getRegisted();
                        AlertDialogs.showGravityAlert(context,
                                0,
                                "提醒",
                                SkinManager.getInstance().getString(R.string.verify_tips_bind4),
                                17,
                                "取消",
                                new String[]{"继续绑定"},
                                new AlertDialogs.ConfirmListener() {
                                    @Override
                                    public void confirm(String s) {
                                        submitBind();
                                    }

                                    @Override
                                    public void cancel() {
                                        confirmRebind = false;
                                    }
                                },
                                true,
                                0);
                    } else {
                        // confirmRebind is reset on every other outcome, so a later submit starts
                        // unconfirmed.
                        confirmRebind = false;
                        // 更新绑定的手机号到当前保持登录状态中
                        KModelBase.KUserInfo info = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo())
                                .setBindInfo(result.getBindInfo())
                                .setWithLoginPwd(true)
                                .build();
                        // The bind info from the reply is merged into the stored user info, with
                        // withLoginPwd set, before the success page opens.
                        NetworkEngine.getInstance().setUserInfo2(info, true, false);

                        // 进入绑定成功页面
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        // The success page gets its title in v0, its headline in v1 and, in v2, a
                        // note naming the bound phone.
                        intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_3);
                        intent.putExtra("v0", "绑定手机号");
                        intent.putExtra("v1", "绑定手机号成功");
                        intent.putExtra("v2", "下次可使用手机号" + result.getBindInfo().getPhone() + "登录");
                        navigator.gotoBasePage(intent, 3);
                    }
                } else {
                    PageUtil.showNetworkError(ec, ack, msg, true);
                    confirmRebind = false;
                }
            }
        });
    }

    private void dismissBindingDialog() {
        // bindingDialog is set before each request goes out, and it is dismissed only while it is
        // still showing.
        if (bindingDialog.isShowing()) {
            bindingDialog.dismiss();
        }
    }
}
