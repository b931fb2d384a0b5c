/*
 * Phone-and-password login screen that also links to registration, password recovery, a
 * no-password login activity and WeChat login through WeixinEngine. bindViews runs from init; it
 * finds the views and wires each click. doLogin checks that both fields are non-empty, shows a
 * LoadingDialog and calls NetworkEngine.loginByPhoneUser with LoginCallback. LoginCallback holds
 * the page weakly. In onUserIdResult it dismisses the dialog and, only when both codes are 0,
 * shows a success toast and finishes the host activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PhoneFindPasswordActivity;
import com.belnora.zyj.ui.activity.PhoneRegistActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;

import java.lang.ref.WeakReference;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class LoginPage extends BasePage{
    private NTEditText phoneInput;
    private NTEditText passwordInput;
    /**
     * A new dialog is created for each login attempt. dismissLoading needs it to be non-null, and
     * that holds because results only follow a doLogin call.
     */
    private LoadingDialog loadingDialog;
    /**
     * One instance per page, so every login attempt reports to the same weak callback.
     */
    private LoginCallback loginCallback = new LoginCallback(this);

    public LoginPage(Context context) {
        super(context, R.layout.layout_login);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "账户密码登录",
                null,null,null,null,null,null,null,null);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBack() {
                // Hides the keyboard of both fields before going back.
                ImageUtils2.hideSoftInput(context,phoneInput);
                ImageUtils2.hideSoftInput(context, passwordInput);
                return false;
            }
        });
        titleBar.init();
        return titleBar;
    }

    @Override
    protected void init(Intent pageParams) {
        super.init(pageParams);
        // Views are bound after super.init, which this code relies on to have the layout ready.
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews(){
        // Tapping the main container dismisses the keyboard of both fields.
        SkinManager.findView(view, R.id.ll_main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtils2.hideSoftInput(context, phoneInput);
                ImageUtils2.hideSoftInput(context, passwordInput);
            }
        });
        phoneInput = SkinManager.findView(view, R.id.login_phone_value);
        passwordInput = SkinManager.findView(view, R.id.login_phone_password_value);
        // Masks the typed password characters.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        NTButton phoneLoginButton = SkinManager.findView(view, R.id.zyj_login_button);
        ImageView wxLogin = SkinManager.findView(view, R.id.iv_wx_login);
        NTTextView noPasswordLogin = SkinManager.findView(view, R.id.tv_no_password_login);
        phoneInput.setBackgroundResource(R.color.bg_edit_card_info);
        passwordInput.setBackgroundResource(R.color.bg_edit_card_info);
        phoneLoginButton.setButtonByType(16);
        phoneLoginButton.setText("登录");
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doLogin();
            }
        });
        NTButton r = SkinManager.findView(view, R.id.zyj_regist_button);
        r.setText("注册");
        r.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneRegistActivity.class);
                ActivityUtil.startActivity2(context, intent);
            }
        });
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the login entirely to WeixinEngine; no result comes back to this page
                // here.
                WeixinEngine.getInstance2().login();
            }
        });
        NTTextView forgetPassword = SkinManager.findView(view,R.id.text_forget_password);
        forgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneFindPasswordActivity.class);
                ActivityUtil.startActivity2(context, intent);
            }
        });
        noPasswordLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZYJLoginActivity.class);
                ActivityUtil.startActivity2(context, intent);
            }
        });

    }

    /**
     * Validation stops at the first empty field, checking the phone first. It only checks for
     * emptiness, not format.
     */
    private void doLogin(){
        String phone = phoneInput.getEditableText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(context, "请输入手机号码");
            return;
        }
        String password = passwordInput.getEditableText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }

        // The dialog is shown before the request is sent, so onUserIdResult always has a dialog to
        // dismiss.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在登录");
        loadingDialog.show();

        NetworkEngine.getInstance().loginByPhoneUser(phone, password, null, loginCallback);
    }

    /**
     * Static and holding the page weakly, so a pending request does not keep the page reachable.
     * If the page is gone, the result is dropped.
     */
    static class LoginCallback implements NetworkEngine.AuthCallback {
        private final WeakReference<LoginPage> pageRef;
        private LoginCallback(LoginPage page)  {
            this.pageRef = new WeakReference<LoginPage>(page);
        }

        @Override
        public void onUserIdResult(int flag, int errorCode, String errorMsg,
                                   KRegist.KUserId userId) {
            if (pageRef.get() != null) {
                pageRef.get().dismissLoading();
                // On failure the dialog closes and the page stays open. This code does not show
                // errorMsg.
                if (flag != 0 || errorCode != 0) {
                    return;
                }

                ToastUtil.show(pageRef.get().context, "登录成功");
                // Success closes the activity that hosts this page.
                pageRef.get().getBaseActivity().finish();
            }
        }

        /**
         * Only the user-id result is handled; this callback and onLoginResult are left empty.
         */
        @Override
        public void onUserInfoResult(int flag, int errorCode,
                                     String errorMsg,
                                     KModelBase.KUserInfo userInfo,
                                     boolean verificationRequired) {
        }

        @Override
        public void onLoginResult(boolean needVerification, KRegist.KUserId userId, int localResultFlag, String msg) {
        }
    }

    /**
     * Dismisses only while the dialog is showing, so a dialog that is already closed is not
     * dismissed again.
     */
    private void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
