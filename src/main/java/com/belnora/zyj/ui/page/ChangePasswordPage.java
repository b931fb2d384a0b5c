/*
 * Lets the signed-in user replace their login password. init binds the views, masks the three
 * password fields and shows the formatted bound phone number. A tap on submit checks the inputs
 * locally, shows a loading dialog and sends an update-password request. On success it stores a
 * copy of the cached user info flagged as having a login password and opens the result screen; on
 * failure it shows a network error. The page also listens for event 10111 between onCreate and
 * onDestroy and closes its host activity when that event fires.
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
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SetLoginPasswordActivity;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.BaseTitleBar;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 修改登录密码
 */
public class ChangePasswordPage extends BasePage {

    /**
     * These fields stay null until ButterKnife.bind in initViews runs, so nothing may touch them
     * before init.
     */
    @BindView(R.id.regist_phone_value)
    NTTextView mNTTextViewPhone;       // 手机号
    @BindView(R.id.old_regist_phone_password_value)
    NTEditText mNTEditTextOldPassword; // 旧密码
    @BindView(R.id.regist_phone_password_value)
    NTEditText mNTEditTextPassword;    // 新密码
    @BindView(R.id.regist_phone_password_value_again)
    NTEditText mNTEditTextPasswordAgain;
    @BindView(R.id.tv_forget_pwd)
    NTTextView mNTTextViewForgetPwd;   // 忘记原密码
    @BindView(R.id.btn_submit)
    NTButton mNTButtonSubmit;          // 提交按钮


    /**
     * A new dialog is created on each submit; dismissLoading runs only from the request callback,
     * after one has been created.
     */
    private LoadingDialog progressDialog;

    /**
     * Snapshot taken in initViews; the success path copies this snapshot rather than reading the
     * user info again.
     */
    private KModelBase.KUserInfo userInfo;

    public ChangePasswordPage(Context context) {
        super(context, R.layout.layout_change_password);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Only the title text is supplied; every other title-bar slot is passed as null.
        TitleBar titleBar = new TitleBar(context, "更换登录密码", null, null, null, null, null, null, null, null);
        titleBar.init();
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
        // Listens for event 10111 for the lifetime of the page. onDestroy removes the listener so
        // the observer does not outlive the page.
        EventCenter.getInstance().addListener(10111, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    /**
     * As a field initializer this runs at construction, so the observer already exists when
     * onCreate registers it.
     */
    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... arg) {
            // Other event ids reach this observer but do nothing; 10111 finishes the host
            // activity, which closes this page.
            if (id == 10111) {
                getBaseActivity().finish();
            }
        }
    };

    private void initViews() {
        ButterKnife.bind(this, view);

        // Masks the typed characters in all three password fields.
        mNTEditTextOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNTEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNTEditTextPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());

        userInfo = NetworkEngine.getInstance().getUserInfo();
        // Assumes the cached user info and its bind info are present; the raw phone is passed
        // through formatPhone before display.
        mNTTextViewPhone.setText(PriceFormatter.formatPhone(userInfo.getBindInfo().getPhone()));
        mNTButtonSubmit.setText("提交");

        mNTButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChange();
            }
        });
        mNTTextViewForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forget-password link opens SetLoginPasswordActivity on its page 3 instead of
                // handling recovery here.
                Intent intent = new Intent(context, SetLoginPasswordActivity.class);
                intent.putExtra("show.id", SetLoginPasswordActivity.LOGIN_PASSWORD_PAGE_3);
                ActivityUtil.startActivity(context, intent);
            }
        });
    }

    private void submitChange() {
        String phone = NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone();

        String oldPassword = mNTEditTextOldPassword.getEditableText().toString();
        // The checks run in order (old, new, confirm, match), and the first failure shows a toast
        // and returns before any request is made; for example, old "a", new "b", confirm "c"
        // passes the three emptiness checks and stops at the mismatch toast.
        if (StringUtils.isEmpty(oldPassword)) {
            ToastUtil.show(context, "请输入旧登录密码");
            return;
        }

        String newPassword = mNTEditTextPassword.getEditableText().toString();
        if (StringUtils.isEmpty(newPassword)) {
            ToastUtil.show(context, "请输入新的密码");
            return;
        }
        String newPasswordAgain = mNTEditTextPasswordAgain.getEditableText().toString();
        if (StringUtils.isEmpty(newPasswordAgain)) {
            ToastUtil.show(context, "请再次输入新密码");
            return;
        }
        // The comparison is exact and case-sensitive, with no trimming, so "abc" and "abc " count
        // as different.
        if (!newPassword.equals(newPasswordAgain)) {
            ToastUtil.show(context, "两次输入的新密码不一致");
            return;
        }

        // The dialog is shown before the request is sent and is dismissed first thing in the
        // callback, whatever the outcome.
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        progressDialog.show();
        // The request marks the password as the login password and sends the old and new values as
        // typed, with the check type set to password.
        KRegist.CSUpdatePwd msg = KRegist.CSUpdatePwd.newBuilder().setPwdType(KRegist.EPasswordType.EPWT_PWD_LOGIN).setOldPwd(oldPassword).setNewPwd(newPassword)
                .setCheckType(KRegist.ECheckPwdType.ECPT_PWD).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSUpdatePwd, msg, 8, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestID, KCore.ECmd cmd, int err, int errcode, String errmsg, GeneratedMessage rsp) {
                dismissLoading();
                // Success needs the transport code and the server error code both to be 0 and a
                // non-null response; anything else takes the error branch.
                if (err == 0 && errcode == 0 && rsp != null) {
                    KRegist.SCUpdatePwd response = (KRegist.SCUpdatePwd) rsp;

                    // Builds a copy of the snapshot with withLoginPwd set to true and hands it to
                    // the engine as the new cached user info.
                    KModelBase.KUserInfo mUserInfo = KModelBase.KUserInfo.newBuilder(userInfo).setWithLoginPwd(true).build();
                    NetworkEngine.getInstance().setUserInfo2(mUserInfo, true, false);

                    // Opens page 4 of SetLoginPasswordActivity, passing the title in "v0" and the
                    // success message in "v1".
                    Intent intent = new Intent(context, SetLoginPasswordActivity.class);
                    intent.putExtra("show.id", SetLoginPasswordActivity.LOGIN_PASSWORD_PAGE_4);
                    intent.putExtra("v0", "更换登录密码");
                    intent.putExtra("v1", "登录密码更换成功");
                    navigator.gotoBasePage(intent, 4);
                } else {
                    PageUtil.showNetworkError(err, errcode, errmsg, true);
                }
            }
        });
    }

    private void dismissLoading() {
        // Dismisses only while the dialog is still showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
