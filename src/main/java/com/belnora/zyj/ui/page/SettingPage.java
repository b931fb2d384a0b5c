/*
 * Runs a settings screen that shows the account's phone and WeChat bindings, password state,
 * requested amount and app version, and opens the pages that change them. Views are bound in init,
 * bind state is refreshed on each resume, and a version check runs once on init and again when the
 * update row is tapped. WeChat binding is a loop: the WeChat engine reports an auth code through
 * event 10039, bindWeixin sends it to the server, and a reply that the account is already
 * registered asks the user to confirm before the code is sent again with the confirm flag set.
 * Server replies update the shared user info in NetworkEngine and post view changes through
 * ThreadPool's UI thread.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.InputAskAmountActivity;
import com.belnora.zyj.ui.activity.PayManageActivity;
import com.belnora.zyj.ui.activity.RegistActivity;
import com.belnora.zyj.ui.activity.ResultActivity;
import com.belnora.zyj.ui.activity.SetLoginPasswordActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelUpdate;

import uilib.components.NTButton;
import uilib.components.NTTextView;

import unnamed.AppUpdater;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
import unnamed.IpPlot;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PrefsManager;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.WeixinEngine;

public class SettingPage extends BasePage {

    /**
     * Set to 0 by the only constructor shown; the page type that changes behaviour is read from
     * the intent extra "type.page" in initViews, not from this field.
     */
    public final int mPageType;

    /**
     * Value of the "type.page" extra that makes the page open the amount-entry screen right after
     * init.
     */
    public static final int PAGE_TYPE_ONE = 1;

    private static final String TAG = "SettingPage";

    @BindView(R.id.layout_binder_phone)
    LinearLayout mNTTextViewBinderPhone;
    @BindView(R.id.layout_binder_weixin)
    LinearLayout mNTTextViewBinderWeixin;
    @BindView(R.id.layout_set_password)
    LinearLayout mLinearLayoutSetPassword;
    @BindView(R.id.layout_suggest)
    LinearLayout mNTTextViewSuggest;
    @BindView(R.id.layout_about)
    LinearLayout mNTTextViewAbout;
    @BindView(R.id.layout_update)
    LinearLayout mNTTextViewCurrentVersionLinearLayout;
    @BindView(R.id.layout_ask_money)
    LinearLayout mLinearLayoutAskMoney;
    @BindView(R.id.binder_phone_value)
    NTTextView mNTTextViewBinderPhoneValue;
    @BindView(R.id.binder_weixin_value)
    NTTextView mNTTextViewBinderWeixinValue;
    @BindView(R.id.set_password_value)
    NTTextView mNTTextViewPasswordValue;
    @BindView(R.id.current_version)
    NTTextView mNTTextViewCurrentVersion;
    @BindView(R.id.tools)
    NTTextView mNTTextViewTools;
    @BindView(R.id.set_ask_money)
    NTTextView mNTTextViewAskMoney;
    @BindView(R.id.wx_regist_button)
    NTButton mNTButtonRegist;
    @BindView(R.id.wx_unregist_button)
    Button mNTButtonUnRegist;

    @BindView(R.id.img_binder_phone)
    ImageView mImageViewBindPhone;

    @BindView(R.id.img_binder_weixin)
    ImageView mImageViewBindWeixin;

    @BindView(R.id.update_tip_new)
    ImageView mImageViewUpdateNew;

    @BindView(R.id.layout_pay_paw)
    LinearLayout mViewPayPaw;

    @BindView(R.id.layout_debug)
    View mViewDebug;

    @BindView(R.id.must_checkBox)
    CheckBox mCheckBoxDebug;

    /**
     * Registered for events 10039 and 10127 in onCreate and removed in onDestroy. Both calls
     * must stay paired or the page stays reachable from EventCenter.
     */
    private Observer mObserver;

    private LoadingDialog mProgressDialog;

    /**
     * Taps counted on the page body when the connection state is not 1; it is reset only when it
     * reaches 4.
     */
    private int mClickCount = 0;

    /**
     * Sent as the confirm flag of the next CSBind. It becomes true only after the server answers
     * that the WeChat account is already registered and the user picks "继续绑定". It returns to false
     * on cancel, on success, on failure, or when the user is not logged in.
     */
    private boolean mConfirmBind = false;

    /**
     * Builds the title bar titled "设置" (Settings); build must be called before the bar is
     * returned.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "设置", null, null, null, null, null, null, null, null);
        titleBar.build();
        return titleBar;
    }

    public SettingPage(Context context) {
        super(context, R.layout.layout_setting);
        mPageType = 0;
        // Handles two event ids: 10039 passes a WeChat auth code as data[0] and starts bindWeixin;
        // 10127 passes a new amount as data[0] and updates the amount text.
        mObserver = new Observer() {

            @Override
            public void onNotify(Object sender, int id, Object... data) {
                switch (id) {
                    case 10039: {
                        Logger.debug(TAG, "MODE_WX_AUTH");
                        final String code = (String) data[0];
                        Logger.debug(TAG, "onNotify()", code, hashCode(), SettingPage.this.hashCode());
                        bindWeixin(code);
                    }
                    break;
                    case 10127: {
                        // data[0] is unboxed to int, so the event must carry an Integer; the text
                        // change is posted to the UI thread because onNotify may be called from
                        // elsewhere.
                        final int amount = (int) data[0];
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                            @Override
                            public void run() {
                                // PriceFormatter.format is given two as its digit argument, the
                                // same call initViews uses for the stored amount.
                                mNTTextViewAskMoney.setText(PriceFormatter.format(true, amount, 2, null));
                            }
                        }));
                    }
                    break;
                }
            }
        };
    }

    /**
     * Returns false only when the user is registered, has bind info and has no phone; it then
     * shows a prompt whose confirm button opens the phone page. An unregistered user or missing
     * bind info returns true, so callers must cope with those cases themselves.
     */
    private boolean checkLoginAndPhone(String msg) {
        if (NetworkEngine.getInstance().isRegisted2() && NetworkEngine.getInstance().getUserInfo().getBindInfo() != null && StringUtils.isEmpty(NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone())) {
            AlertDialogs.showGravityAlert(context, 0, "提醒", msg, Gravity.CENTER, "取消", new String[]{"绑定手机"}, new AlertDialogs.ConfirmListener() {

                @Override
                public void confirm(String content) {
                    openPhonePage();
                }

                @Override
                public void cancel() {

                }
            }, true, 0);
            return false;
        }
        return true;
    }

    /**
     * Entry point for every clickable row bound in the view binder; the ids here must match the
     * views that binder attaches listeners to.
     */
    @OnClick({R.id.layout_about, R.id.layout_binder_phone, R.id.layout_binder_weixin, R.id.layout_update, R.id.layout_ask_money, R.id.layout_pay_paw, R.id.layout_set_password, R.id.layout_suggest, R.id.wx_regist_button, R.id.wx_unregist_button, R.id.tools})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_about: {
                ActivityUtil2.openWebView(context, false, "关于我们", IpPlot.getAboutUrl());
            }
            break;
            case R.id.layout_binder_phone: {
                openPhonePage();
            }
            break;
            case R.id.layout_binder_weixin: {
                onWeixinClick();
            }
            break;
            case R.id.layout_ask_money: {
                askMoney();
            }
            break;
            case R.id.layout_set_password: {
                // Both password rows require a bound phone first; for the login password, PAGE_2
                // is shown when the server says one is already set and PAGE_1 otherwise.
                if (checkLoginAndPhone(SkinManager.getInstance().getString(R.string.verify_tips_bind2))) {
                    if (NetworkEngine.getInstance().getUserInfo().getWithLoginPwd()) {
                        Intent intent = new Intent(context, SetLoginPasswordActivity.class);
                        intent.putExtra("show.id", SetLoginPasswordActivity.LOGIN_PASSWORD_PAGE_2);
                        ActivityUtil.startActivity(context, intent);
                    } else {
                        Intent intent = new Intent(context, SetLoginPasswordActivity.class);
                        intent.putExtra("show.id", SetLoginPasswordActivity.LOGIN_PASSWORD_PAGE_1);
                        ActivityUtil.startActivity(context, intent);
                    }
                }
            }
            break;
            case R.id.layout_pay_paw: {
                if (checkLoginAndPhone(SkinManager.getInstance().getString(R.string.verify_tips_bind1))) {
                    // Same pattern for the pay password: SHOW_ID_THREE when one exists,
                    // SHOW_ID_TWO to create one.
                    if (NetworkEngine.getInstance().getUserInfo().getWithPayPwd()) {
                        Intent intent = new Intent(context, PayManageActivity.class);
                        intent.putExtra("show.id", PayManageActivity.SHOW_ID_THREE);
                        ActivityUtil.startActivity(context, intent);
                    } else {
                        Intent intent = new Intent(context, PayManageActivity.class);
                        intent.putExtra("show.id", PayManageActivity.SHOW_ID_TWO);
                        ActivityUtil.startActivity(context, intent);
                    }
                }
            }
            break;
            case R.id.layout_suggest: {
                ActivityUtil2.openWebView(context, false, "帮助与反馈", IpPlot.getAssistantShareUrl());
            }
            break;
            case R.id.layout_update: {
                // A new dialog replaces the field on each tap; checkUpdate's callback dismisses
                // whatever dialog the field holds at that moment.
                mProgressDialog = new LoadingDialog(context);
                mProgressDialog.setMessage("正在检查更新...");
                mProgressDialog.show();

                checkUpdate(true);
            }
            break;
            case R.id.tools: {
                Intent intent = new Intent(context, ResultActivity.class);
                ActivityUtil.startActivity(context, intent);
            }
            break;
            case R.id.wx_regist_button: {
                Intent intent = new Intent(context, ZYJLoginActivity.class);
                ActivityUtil.startActivity(context, intent);
            }
            break;
            case R.id.wx_unregist_button: {
                Intent intent = new Intent(context, RegistActivity.class);
                ActivityUtil.startActivity(context, intent);
            }
            break;
        }
    }

    /**
     * Sends the WeChat auth code with the current mConfirmBind value. A first attempt goes with
     * false; if the server replies that the account is registered, the flag turns true and
     * confirming calls onWeixinClick, which asks WeChat for a new code and so re-enters here with
     * true.
     */
    private void bindWeixin(String code) {
        ToastUtil.show(getBaseActivity(), "正在绑定微信...");

        KRegist.CSBind bind = KRegist.CSBind.newBuilder().setBindType(KRegist.EBindType.ECT_WX)
                .setAuthCode(code)
                .setConfirm(mConfirmBind)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSBind, bind, true, new NetworkCallback() {
            @Override
            public void onFinish(int sn, KCore.ECmd cmdId, int retCode, int code, String msg, GeneratedMessage data) {
                Logger.debug(TAG, "handleSendAuthResp()", "seqNo", sn, "cmdId", cmdId, "retCode", retCode, "dataRetCode", code);
                // Success needs all three: transport code 0, business code 0 and a reply body;
                // anything else shows the network error and resets the flag.
                if (retCode == 0 && code == 0 && data != null) {
                    // The login check runs only after a successful reply, so a logged-out user
                    // still reaches the server before being told to log in.
                    if (!NetworkEngine.getInstance().isRegisted2()) {
                        ToastUtil.show(getBaseActivity(), "请先登陆再绑定");
                        mConfirmBind = false;
                        return;
                    }
                    KRegist.SCBind resp = (KRegist.SCBind) data;
                    boolean result = resp.getRegisted();
                    Logger.debug(TAG, "bindWX()", result);
                    if (result) {
                        mConfirmBind = result;
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogs.showGravityAlert(context, 0, "提醒", SkinManager.getInstance().getString(R.string.verify_tips_bind5), Gravity.CENTER, "取消", new String[]{"继续绑定"}, new AlertDialogs.ConfirmListener() {

                                    @Override
                                    public void confirm(String content) {
                                        onWeixinClick();
                                    }

                                    @Override
                                    public void cancel() {
                                        mConfirmBind = false;
                                    }
                                }, true, 0);
                            }
                        }));
                    } else {
                        mConfirmBind = false;
                        // The stored user info is rebuilt with only its bind info replaced by the
                        // server's, then saved through setUserInfo2 so other readers see the new
                        // binding.
                        KModelBase.KUserInfo userInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo())
                                .setBindInfo(resp.getBindInfo())
                                .build();
                        NetworkEngine.getInstance().setUserInfo2(userInfo, true, false);
                        ToastUtil.show(getBaseActivity(), "微信绑定成功");
                        // The view refresh is posted to the UI thread rather than run inside the
                        // network callback.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                refreshBindInfo();
                            }
                        }));

                    }
                } else {
                    PageUtil.showNetworkError(retCode, code, msg, true);
                    Logger.warn(TAG, "handleSendAuthResp() failed");
                    mConfirmBind = false;
                }
            }
        });
    }

    /**
     * Opens the amount-entry screen after 500 ms via the UI thread, both from the row tap and from
     * init when the page type is PAGE_TYPE_ONE.
     */
    private void askMoney() {
        ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, InputAskAmountActivity.class);
                ActivityUtil.startActivity(getBaseActivity(), intent);
            }
        }), 500);
    }

    /**
     * A bound WeChat union id offers an unbind menu; an empty one starts WeChat authorization,
     * whose result arrives later as event 10039. Either way a phone must be bound first.
     */
    private void onWeixinClick() {
        if (!checkLoginAndPhone(SkinManager.getInstance().getString(R.string.verify_tips_bind3))) {
            return;
        }

        if (!StringUtils.isEmpty(NetworkEngine.getInstance().getUserInfo().getBindInfo().getWxUnionId())) {
            AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"解除綁定"}, new AlertDialogs.SelectionListener() {
                @Override
                public void confirm(String item) {
                    unbindWx();
                }
            }, null);
        } else {
            ToastUtil.show(context, "正在等待微信授权...");

            WeixinEngine.getInstance2().bind();
        }
    }

    /**
     * An empty phone opens the bind flow (BIND_PHONE_PAGE_1); an existing phone opens
     * BIND_PHONE_PAGE_2.
     */
    private void openPhonePage() {
        if (StringUtils.isEmpty(NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone())) {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_1);
            ActivityUtil.startActivity(context, intent);

        } else {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_2);
            ActivityUtil.startActivity(context, intent);
        }
    }

    /**
     * Safe to call when no dialog was created, as happens for the silent check started from init.
     */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreate; without it EventCenter keeps delivering
        // events to this page.
        EventCenter.getInstance().remove(mObserver);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate()");

        // Both ids use the same observer, which switches on the id it is handed.
        EventCenter.getInstance().addListener(10039, mObserver);
        EventCenter.getInstance().addListener(10127, mObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume()");

        // Runs on every resume so bindings changed on the phone or password pages show when the
        // user comes back.
        refreshBindInfo();
    }

    /**
     * isSetting is true for a tap on the update row and false for the silent check on init: only a
     * tap shows toasts, errors or the update dialog, while the silent check only toggles the
     * new-version badge.
     */
    private void checkUpdate(final boolean isSetting) {
        // The request reports version "3.8.4" and build 124; the buildno comparison below and the
        // label in initViews use the same 124 and must change with it.
        KModelUpdate.CSCheckUpdateApp checkUpd = KModelUpdate.CSCheckUpdateApp.newBuilder().setVersion("3.8.4").setBuildno(124).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCheckUpdateApp, checkUpd, false, new NetworkCallback() {

            @Override
            public void onFinish(int sn, KCore.ECmd cmdId, int retCode, int code, String msg, GeneratedMessage data) {
                Logger.debug(TAG, "checkUpdateApp()", "seqNo", sn, "cmdId", cmdId, "retCode", retCode, "dataRetCode", code);
                // Dismissed before any branch so the loading dialog closes on success and failure
                // alike.
                dismissProgress();
                if (retCode == 0 && data != null) {
                    final KModelUpdate.SCCheckUpdateApp app = (KModelUpdate.SCCheckUpdateApp) data;

                    Logger.info(TAG, "checkUpdateApp()", app.getUrlType());
                    // Only url types 0 and 1 are treated as updates; any other type is reported as
                    // up to date and hides the badge.
                    if (app.getUrlType() == 0 || app.getUrlType() == 1) {
                        Logger.info(TAG, "checkUpdateApp()", app.getHasNew(), app.getNewVersion(), app.getNewBuildno(), app.getTitle(), app.getUrl(), app.getUrlType());
                        if (!app.getHasNew()) {
                            if (isSetting) {
                                ToastUtil.show(context, "已是最新版本");
                            }

                            Logger.warn(TAG, "checkUpdateApp() 是新版本");

                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewUpdateNew.setVisibility(View.GONE);
                                }
                            }));

                            return;
                        }

                        // A reply that claims an update but offers a build no newer than ours is
                        // ignored: with newBuildno 124 the user sees "已是最新版本", with 125 the update
                        // path below runs.
                        if (app.getNewBuildno() <= 124) {
                            if (isSetting) {
                                ToastUtil.show(context, "已是最新版本");
                            }

                            Logger.warn(TAG, "checkUpdateApp() old buildno");

                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewUpdateNew.setVisibility(View.GONE);
                                }
                            }));

                            return;
                        }

                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // A tap opens the update dialog without showing the badge; the
                                // silent check only shows the badge.
                                if (isSetting) {
                                    AppUpdater.showUpdate(app, context);
                                } else {
                                    mImageViewUpdateNew.setVisibility(View.VISIBLE);
                                }
                            }
                        }));
                    } else {
                        if (isSetting) {
                            ToastUtil.show(context, "已是最新版本");
                        }

                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mImageViewUpdateNew.setVisibility(View.GONE);
                            }
                        }));
                    }
                } else {
                    Logger.warn(TAG, "checkUpdateApp() failed");
                    if (isSetting) {
                        PageUtil.showNetworkError(retCode, code, msg, true);
                    }
                }
            }
        });
    }

    private void unbindWx() {

        // The unbind request carries no fields; the server identifies the account from the
        // session.
        KRegist.CSUnbindWx unbind = KRegist.CSUnbindWx.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUnbindWx, unbind, true, new NetworkCallback() {

            @Override
            public void onFinish(int sn, KCore.ECmd cmdId, int retCode, int code, String msg, GeneratedMessage data) {
                Logger.debug(TAG, "unBindWx()", "seqNo", sn, "cmdId", cmdId, "retCode", retCode, "dataRetCode", code);
                if (retCode == 0 && code == 0 && data != null) {
                    KRegist.SCUnbindWx resp = (KRegist.SCUnbindWx) data;
                    // As with binding, only the bind info of the stored user is replaced, so the
                    // cleared WeChat id is what refreshBindInfo will read.
                    KModelBase.KUserInfo userInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo())
                            .setBindInfo(resp.getBindInfo())
                            .build();
                    NetworkEngine.getInstance().setUserInfo2(userInfo, true, false);
                    ToastUtil.show(context, "解绑微信成功");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshBindInfo();
                        }
                    }));
                } else {
                    PageUtil.showNetworkError(retCode, code, msg, true);
                }
            }
        });
    }

    /**
     * Concatenation with an empty string turns the number into its decimal text, so 124 becomes
     * "124".
     */
    private String buildNoText(int buildNo) {
        return "" + buildNo;
    }

    private void initViews() {
        // Must run first: every line below uses fields that this call fills in.
        ButterKnife.bind(this, view);

        LinearLayout bodyLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_setting_body);
        // The four-tap shortcut to the tools page is wired only when the connection state is not
        // 1; otherwise the body has no listener.
        if (NetworkEngine.getInstance().getConnectState() != 1) {
            // Four taps on the page body open the tools page
            bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickCount++;
                    if (mClickCount >= 4) {
                        mClickCount = 0;
                        Intent intent = new Intent(context, ResultActivity.class);
                        ActivityUtil.startActivity(context, intent);
                    }
                }
            });
        }

        mNTTextViewCurrentVersion.setText("当前版本v3.8.4." + buildNoText(124));
        mNTButtonRegist.setText("登录");
        mNTButtonUnRegist.setText("退出登录");

        checkUpdate(false);

        // Reads "type.page" from the hosting activity's intent extras, defaulting to 0 when the
        // key is absent.
        int type = getBaseActivity().getIntent().getExtras().getInt("type.page", 0);
        if (type == PAGE_TYPE_ONE) {
            askMoney();
        }

        initSettings();

        // The amount text is filled only for a registered user; later changes arrive through event
        // 10127.
        if (NetworkEngine.getInstance().isRegisted2()) {
            mNTTextViewAskMoney.setText(PriceFormatter.format(true, NetworkEngine.getInstance().getUserInfo().getAskMoney(), 2, null));
        }
    }

    private void initSettings() {
        // A long press on the suggest view shows the debug section; returning false leaves the
        // event unconsumed, so the view's normal click handling is still allowed to run.
        View suggestlayout = SkinManager.findView(view, R.id.suggest);
        suggestlayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mViewDebug.setVisibility(View.VISIBLE);
                return false;
            }
        });

        mCheckBoxDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsManager pm = PrefsManager.getInstance();

                // Each toggle is written straight to the "settings" prefs under "open_debug".
                pm.getPrefs("settings").putBoolean("open_debug", isChecked, true);
            }
        });

        // The saved flag decides whether the debug section starts visible. The listener above is
        // already attached, so the setChecked call below writes the value back when it changes the
        // box.
        boolean isDebug = PrefsManager.getInstance().getPrefs("settings").getBoolean("open_debug", false);
        if (isDebug) {
            mViewDebug.setVisibility(View.VISIBLE);
        } else {
            mViewDebug.setVisibility(View.GONE);
        }
        mCheckBoxDebug.setChecked(isDebug);
    }

    /**
     * 刷新绑定信息
     */
    private void refreshBindInfo() {
        // Not registered leaves the views as they were, so whatever an earlier refresh set stays
        // on screen.
        if (!NetworkEngine.getInstance().isRegisted2()) {
            return;
        }

        KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
        if (userInfo != null) {
            KRegist.KBindInfo bindInfo = userInfo.getBindInfo();
            Logger.debug(TAG, "checkBinderInfo()", bindInfo);
            if (!StringUtils.isEmpty(bindInfo.getPhone())) {
                // The phone is shown through PriceFormatter.maskPhone, and the icon switches
                // between its bound and unbound drawables.
                mNTTextViewBinderPhoneValue.setText(PriceFormatter.maskPhone(bindInfo.getPhone()));
                mImageViewBindPhone.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_bind_phone));
            } else {
                mNTTextViewBinderPhoneValue.setText("");
                mImageViewBindPhone.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_bind_phone_inv));
            }

            if (!StringUtils.isEmpty(bindInfo.getWxUnionId())) {
                // A bound account is detected by the union id, but the nickname is what is
                // displayed.
                mNTTextViewBinderWeixinValue.setText(bindInfo.getWxNickName());
                mImageViewBindWeixin.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_bind_weixin));
            } else {
                mNTTextViewBinderWeixinValue.setText("");
                mImageViewBindWeixin.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_bind_weixin_inv));
            }

            Logger.info(TAG, "checkBinderInfo()", bindInfo.getPhone(), bindInfo.getWxUnionId(), bindInfo.getWxNickName());

            // Password state comes from the user info's flag, not from the bind info.
            if (userInfo.getWithLoginPwd()) {
                mNTTextViewPasswordValue.setText("已设置");
            } else {
                mNTTextViewPasswordValue.setText("未设置");
            }
        } else {
            // With no user info every bind field is blanked and both icons show their unbound
            // drawables.
            mNTTextViewBinderPhoneValue.setText("");
            mNTTextViewBinderWeixinValue.setText("");

            mImageViewBindPhone.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_bind_phone_inv));
            mImageViewBindWeixin.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_bind_weixin_inv));

            mNTTextViewPasswordValue.setText("");
        }
    }

}
