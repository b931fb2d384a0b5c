/*
 * Runs one step of a two-step phone-number change, chosen by pageType. Step 1 shows the bound
 * phone, sends a code to it and checks that code with the server; step 2 takes a new phone and its
 * code and submits them along with the step-1 values. Step 1 passes its verified phone and code to
 * step 2 through intent extras, which init reads before initView binds the views and picks labels
 * and click handlers. The check-code link disables itself, requests a code and, on success, runs a
 * Timer countdown that relabels it through the UI thread. A successful change updates the cached
 * user info, opens a result screen and posts event 10110, which each page of this kind still
 * registered answers by finishing its activity.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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

import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.PageUtil;
import unnamed.EventCenter;
import unnamed.PriceFormatter;
import unnamed.LoadingDialog;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.NetworkCallback;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.BaseTitleBar;
import unnamed.ToastUtil;

public class VerifyPhonePage extends BasePage {

    @BindView(R.id.ll_regist_phone)
    LinearLayout mLinearLayoutRegistPhone;
    @BindView(R.id.ll_new_regist_phone)
    LinearLayout mNewLinearLayoutRegistPhone;
    @BindView(R.id.regist_phone_value)
    NTTextView mNTTextViewPhone;
    @BindView(R.id.new_regist_phone_value)
    NTEditText mNTEditTextNewPhone;
    @BindView(R.id.regist_phone_checkcode_value)
    NTEditText mNTEditTextNewCheckCode;
    @BindView(R.id.regist_phone_checkcode_get)
    NTTextView mNTTextViewGetCheckCode;
    @BindView(R.id.btn_submit)
    NTButton mNTButtonSubmit;
    /**
     * A value of 1 selects the old-phone step and 2 the new-phone step; for any other value the
     * submit button does nothing.
     */
    private int pageType;
    private KModelBase.KUserInfo userInfo;
    private LoadingDialog loadingDialog;
    private String oldPhone;//旧手机号
    private String oldCode;//旧手机验证码
    /**
     * The timer and task are created per successful code request and cleared either by the task's
     * last tick or by onDestroy.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Reset to 60 before each new timer, then lowered once per tick on the timer thread.
     */
    private int countdownSeconds = 60;
    /**
     * Set in onDestroy so that a code reply arriving afterwards starts no new timer.
     */
    private volatile boolean destroyed;

    public VerifyPhonePage(Context context) {
        super(context, R.layout.layout_verify_phone);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "更换手机号", null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        // Extras from getShowIdItent take priority. Bundle.getInt returns 0 when "type.page" is
        // absent, which sends the lookup on to the activity's own intent below.
        if (getBaseActivity().getShowIdItent() != null) {
            pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page");
            oldPhone = getBaseActivity().getShowIdItent().getExtras().getString("v0", "");//旧手机号
            oldCode = getBaseActivity().getShowIdItent().getExtras().getString("v1", "");//旧手机验证码
        }
        // Falls back when the first source was null or carried no page type; the old phone and
        // code are then also taken from the activity intent.
        if (pageType == 0) {
            pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
            oldPhone = getBaseActivity().getIntent().getExtras().getString("v0", "");//旧手机号
            oldCode = getBaseActivity().getIntent().getExtras().getString("v1", "");//旧手机验证码
        }
        super.init(intent);
        // initView must run after pageType is set, since it picks labels, hints and handlers from
        // it.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so a successful change posted as 10110 also closes
        // the step-1 page still open beneath the step-2 page.
        EventCenter.getInstance().addListener(10110, observer);
    }

    @Override
    public void onDestroy() {
        // Set before anything else, so a pending callback already sees the page as gone.
        destroyed = true;
        super.onDestroy();
        // Each field is copied to a local before cancelling, the same way the timer task does when
        // it nulls these fields from the timer thread.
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
        EventCenter.getInstance().remove(observer);
    }

    /**
     * As a field initializer, the observer exists before onCreate registers it and is the same
     * instance onDestroy removes.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... datas) {
            switch (id) {
                // 手机号更换成功后关闭本页
                case 10110:
                    getBaseActivity().finish();
                    break;
            }
        }
    };

    private void initView() {
        // Binding comes first because every line below uses the bound views.
        ButterKnife.bind(this, view);
        // userInfo is the cached account from NetworkEngine; its bound phone is shown formatted
        // and is the number step 1 sends codes to.
        userInfo = NetworkEngine.getInstance().getUserInfo();
        mNTTextViewPhone.setText(PriceFormatter.formatPhone(userInfo.getBindInfo().getPhone()));
        if (pageType == 1) {
            mNTButtonSubmit.setText("下一步");
            mLinearLayoutRegistPhone.setVisibility(View.VISIBLE);
            mNewLinearLayoutRegistPhone.setVisibility(View.GONE);
            mNTEditTextNewCheckCode.setHint("输入旧手机验证码");
        } else if (pageType == 2) {
            mNTButtonSubmit.setText("提交");
            mLinearLayoutRegistPhone.setVisibility(View.GONE);
            mNewLinearLayoutRegistPhone.setVisibility(View.VISIBLE);
            mNTEditTextNewCheckCode.setHint("输入新手机验证码");
        }
        mNTButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageType == 1) {
                    submitOldPhoneCode();
                } else if (pageType == 2) {
                    submitNewPhone();
                }
            }
        });

        mNTTextViewGetCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Greys out and disables the link before the request; each failure branch below
                // turns it back on.
                updateCheckCodeButton(false, "正在获取");
                KRegist.ECheckType eCheckType = null;
                String phone = null;//当前的电话号码
                if (pageType == 1) {
                    eCheckType = KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_OLD;
                    phone = userInfo.getBindInfo().getPhone();
                } else if (pageType == 2) {
                    eCheckType = KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_NEW;
                    // In step 2 the code goes to whatever is typed in the new-phone field.
                    phone = mNTEditTextNewPhone.getText().toString();
                }
                KRegist.CSGetCheckCode csGetCheckCode = KRegist.CSGetCheckCode.newBuilder().setType(eCheckType).setPhone(phone).build();
                // The reply is delivered on the main thread, so the toasts and the destroyed check
                // run there.
                NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, csGetCheckCode, NetworkEngine.CALLBACK_ON_MAIN_THREAD, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, KCore.ECmd ecmd, int retCode, int resultCode, String errorMessage, GeneratedMessage generatedMessage) {
                        // Both a zero transport result retCode and a message are required. A nonzero
                        // resultCode then shows the server's own text.
                        if (retCode == 0 && generatedMessage != null) {
                            if (resultCode != 0) {
                                ToastUtil.showToast(context, errorMessage);
                                updateCheckCodeButton(true, "获取验证码");
                            } else {
                                KRegist.SCGetCheckCode scGetCheckCode = (KRegist.SCGetCheckCode) generatedMessage;
                                if (scGetCheckCode.getSucc()) {
                                    ToastUtil.showToast(context, "验证码已发送到您手机");
                                    // Checked after the toast, so a reply that comes after
                                    // onDestroy still shows the message but starts no timer.
                                    if (destroyed) {
                                        return;
                                    }
                                    countdownSeconds = 60;
                                    countdownTimer = new Timer();
                                    countdownTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Trace: starting at 60, the first tick drops the
                                            // count to 59 and shows "59s", then one less each
                                            // second down to "2s". On the tick where the count
                                            // reaches 1, about 58 seconds in, the else branch
                                            // re-enables the link. This guard keeps the count from
                                            // going below 1.
                                            if (countdownSeconds - 1 >= 1) {
                                                countdownSeconds--;
                                            }
                                            if (countdownSeconds > 1) {
                                                // This runs on the Timer thread, which is why
                                                // updateCheckCodeButton posts its view changes to
                                                // the UI thread.
                                                updateCheckCodeButton(false, countdownSeconds + "s");
                                            } else {
                                                updateCheckCodeButton(true, "获取验证码");
                                                // The task stops its own timer and clears the
                                                // fields, so onDestroy finds nothing left to
                                                // cancel.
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
                                    // Timer.schedule with a period: the first run is immediate,
                                    // then it repeats with a 1000 ms delay between runs.
                                    countdownTimer.schedule(countdownTask, 0, 1 * 1000);
                                } else {
                                    ToastUtil.showToast(context, "获取短信验证码失败");
                                    updateCheckCodeButton(true, "获取验证码");
                                }
                            }
                        } else {
                            // Reached when the transport failed or no message came back; the link
                            // is re-enabled for another try.
                            ToastUtil.showToast(context, "获取短信验证码失败");
                            updateCheckCodeButton(true, "获取验证码");
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新获取验证码button
     *
     * @param status true为可以获取验证码，false为不可点击
     * @param name   按钮文字
     */
    private void updateCheckCodeButton(final boolean status, final String name) {
        // Every view change is posted to the UI thread, because callers include the timer task on
        // a background thread.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    mNTTextViewGetCheckCode.setText(name);
                    mNTTextViewGetCheckCode.setClickable(true);
                    mNTTextViewGetCheckCode.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                } else {
                    mNTTextViewGetCheckCode.setText(name);
                    mNTTextViewGetCheckCode.setClickable(false);
                    mNTTextViewGetCheckCode.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                }
            }
        }));
    }


    /**
     * 提交验证码
     */
    private void submitOldPhoneCode() {
        // Step 1 always verifies the bound phone from userInfo, never a typed number.
        final String phone = userInfo.getBindInfo().getPhone();
        final String code = mNTEditTextNewCheckCode.getEditableText().toString();//用户输入的验证码
        if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(context, "请输入手机验证码");
            return;
        }

        // A fresh dialog is created on each submit; dismissLoading in the reply relies on this
        // field being set before the request goes out.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        loadingDialog.show();
        // The check type matches the one used when the old-phone code was requested.
        KRegist.CSCheckCode csCheckCode = KRegist.CSCheckCode.newBuilder().setCheckType(KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_OLD).setPhone(phone).setCode(code).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSCheckCode, csCheckCode, NetworkEngine.CALLBACK_ON_MAIN_THREAD, false, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd ecmd, int retCode, int resultCode, String errorMessage, GeneratedMessage generatedMessage) {
                dismissLoading();
                if (retCode == 0 && resultCode == 0 && generatedMessage != null) {
                    KRegist.SCCheckCode scCheckCode = (KRegist.SCCheckCode) generatedMessage;
                    // On success this page stays open. Step 2 receives the verified phone and code
                    // as "v0" and "v1", which its init reads back as oldPhone and oldCode.
                    Intent intent = new Intent(context, ChangePhoneActivity.class);
                    intent.putExtra("type.page", 2);
                    intent.putExtra("v0", phone);
                    intent.putExtra("v1", code);
                    ActivityUtil.startActivity2(context, intent);
                } else {
                    // Any failure, whether transport or server, is reported through PageUtil, and
                    // the page stays as it is for another try.
                    PageUtil.showNetworkError(retCode, resultCode, errorMessage, true);
                }
            }
        });
    }

    private void dismissLoading() {
        // Checking isShowing avoids dismissing a dialog that is already closed. It needs
        // loadingDialog to have been set by the submit that sent this request.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 提交新手机号
     */
    private void submitNewPhone() {
        String newPhone = mNTEditTextNewPhone.getEditableText().toString();//新手机号
        // Both inputs are checked only for emptiness; the phone format is left to the server.
        if (StringUtils.isEmpty(newPhone)) {
            ToastUtil.showToast(context, "请输入手机号");
            return;
        }
        String newCode = mNTEditTextNewCheckCode.getEditableText().toString();//新手机验证码
        if (StringUtils.isEmpty(newCode)) {
            ToastUtil.showToast(context, "请输入手机验证码");
            return;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在绑定手机号");
        loadingDialog.show();
        // oldPhone and oldCode come from init. They are empty strings when the extras lacked "v0"
        // or "v1".
        KRegist.CSChangePhone csChangePhone = KRegist.CSChangePhone.newBuilder()
                .setType(KRegist.EChangePhoneType.ECGT_PHONE)
                .setCheckPwdType(KRegist.ECheckPwdType.ECPT_PHONE)
                .setOldPhone(oldPhone)
                .setOldCode(oldCode)
                .setNewPhone(newPhone)
                .setNewCode(newCode)
                .build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSChangePhone, csChangePhone, NetworkEngine.CALLBACK_ON_MAIN_THREAD, false, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd ecmd, int retCode, int resultCode, String errorMessage, GeneratedMessage generatedMessage) {
                dismissLoading();
                if (retCode == 0 && resultCode == 0 && generatedMessage != null) {
                    KRegist.SCChangePhone scChangePhone = (KRegist.SCChangePhone) generatedMessage;
                    // Builds a copy of the cached user info with only its bind info replaced by
                    // the server's, so all other fields are kept.
                    KModelBase.KUserInfo newUserInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo()).setBindInfo(scChangePhone.getBindInfo()).build();
                    NetworkEngine.getInstance().setUserInfo2(newUserInfo, true, false);
                    //页面跳转
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    intent.putExtra("show.id", 3);
                    intent.putExtra("v0", "更换手机号");
                    intent.putExtra("v1", "更换手机号成功");
                    intent.putExtra("v2", "下次可使用手机号" + scChangePhone.getBindInfo().getPhone() + "登录");
                    ActivityUtil.startActivity2(context, intent);
                    // Posted after the result screen starts. The new phone goes along as data,
                    // though the observer here acts only on the id.
                    EventCenter.getInstance().notify(null, 10110, scChangePhone.getBindInfo().getPhone());//获得改变之后的新手机号

                } else {
                    PageUtil.showNetworkError(retCode, resultCode, errorMessage, true);
                }
            }
        });
    }

}
