/*
 * Runs a three-step payment-password dialog. The current password is checked with checkPayPwd, the
 * new password is entered and then repeated, and the done action sends both through updatePayPwd.
 * step is advanced by the input listener and by the check callback, and oldPwd and confirmPwd
 * carry values between steps. Unlike the modify flow, a confirmation mismatch keeps the user at
 * step 3, and the wrong-password alert is shown without hiding the input first.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayManageActivity;
import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView;

/**
 * 设置支付密码
 */
public class SetPayPwdPage extends BasePage {
    /**
     * Reused across calls; its message and buttons are reassigned every time it is shown.
     */
    private CommonDialog cancelDialog;
    private InputPwdController pwdInputDialog;
    /**
     * The step-2 entry that step 3 must match; it keeps its value after a mismatch.
     */
    private String confirmPwd = "";
    /**
     * Holds the current password verified in step 1. submitConfirmPwd sends it as
     * the first argument of updatePayPwd, and the password from onDone as the second.
     */
    private String oldPwd = "";
    /**
     * 1 = check the current password, 2 = enter the new one, 3 = confirm it. It leaves 1 only
     * through requestSetPwd's success callback and never goes back from 3.
     */
    private int step = 1;
    private LoadingDialog loadingDialog;

    public SetPayPwdPage(Context context) {
        super(context);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent arg0) {
        super.init(arg0);
        showPwdInput();
    }

    private void showPwdInput() {
        // Opens straight from init; the title changes to set-password once step 1 is accepted.
        pwdInputDialog = new InputPwdController(context, "验证密码");
        pwdInputDialog.setTopHintText("请输入支付密码密码以验证身份");
        pwdInputDialog.setListener(new InputPwdView.OnPwdInputListener() {
            @Override
            public void onPwdComplete(String pwd) {
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtil.show(context, "密码为空");
                    return;
                }
                // Step 1 passes the entry to the server and does not advance here.
                if (step == 1) {
                    requestSetPwd(pwd);
                } else if (step == 2) {
                    pwdInputDialog.setTopHintText("请再次填写以确认");
                    pwdInputDialog.hideInput();
                    confirmPwd = pwd;
                    step++;
                } else if (step == 3) {
                    // Compares the trimmed repeat with the untrimmed step-2 entry; a match shows
                    // the done button.
                    if (pwd.trim().equals(confirmPwd)) {
                        pwdInputDialog.setDoneVisible(true);
                    } else {
                        // On a mismatch it shows an inline hint and hides the input, but step
                        // stays at 3 and confirmPwd is unchanged, so the next entry is compared
                        // with the same step-2 password.
                        pwdInputDialog.setBottomHintText("两次密码输入不一致");
                        pwdInputDialog.hideInput();
                    }
                }
            }

            @Override
            public void onDone(String pwd) {
                submitConfirmPwd(pwd);
            }

            @Override
            public void onClose() {
                getBaseActivity().finish();
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }

            // Like onClose, this only finishes the host activity; routing to the forgot page
            // happens only from the wrong-password alert.
            @Override
            public void onForgetPwd() {
                getBaseActivity().finish();
            }

            @Override
            public DialogInterface.OnKeyListener getKeyListener() {
                return new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The first Back press opens the give-up dialog and is consumed; repeats
                        // from a held key are left to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            showCancelDialog();
                            return true;
                        }
                        return false;
                    }
                };
            }

            @Override
            public void onDismiss() {

            }
        });
        pwdInputDialog.show();
    }

    private void requestSetPwd(final String pwd) {
        showLoading();
        // Only the password is sent; code and phone are null. Here clear, not notifyDataChanged,
        // signals that the server accepted it.
        ServerRequests.checkPayPwd(pwd, null, null, new  DataListLoader.RecipelRecordListView(){
            @Override
            public void notifyDataChanged() {
            }

            @Override
            public void clear() {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The dialog switches to set-password mode and step goes from 1 to 2 in a
                        // single UI-thread run, so the next complete entry is treated as the new
                        // password.
                        pwdInputDialog.setTitle("设置支付密码");
                        pwdInputDialog.setTopHintText("请输入支付密码，用于钱包支付验证");
                        pwdInputDialog.hideInput();
                        oldPwd = pwd;
                        step++;
                    }
                }));
            }

            @Override
            public void onFail(String msgInfo) {
                hideLoading();
                // A failure message containing the wrong-password text opens the alert; an empty
                // or different message is shown as a toast unchanged.
                if(!StringUtils.isEmpty(msgInfo) && msgInfo.contains("密码错误")) {
                    showPwdError();
                }else{
                    ToastUtil.show(context, msgInfo);
                }
            }
        });
    }

    private void showPwdError() {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // Step remains 1, so the next complete entry is checked again. The forgot action
                // opens PayManageActivity with SHOW_ID_FIVE and then finishes this activity.
                AlertDialogs.showButtonAlert(context, 0, "支付密码错误，请重试", null, "取消", new String[]{"忘记密码"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String data) {
                        Intent intent = new Intent(context, PayManageActivity.class);
                        intent.putExtra("show.id", PayManageActivity.SHOW_ID_FIVE);
                        ActivityUtil.start(context, intent);
                        getBaseActivity().finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });

            }
        }));
    }


    /**
     * The parameter shadows the confirmPwd field. The value submitted is the one onDone hands
     * over, paired with oldPwd from step 1.
     */
    private void submitConfirmPwd(String confirmPwd) {
        showLoading();
        // Success arrives through notifyDataChanged, which shows a toast and finishes the activity
        // on the UI thread. On failure the loading dialog is hidden and the server's message is
        // shown.
        ServerRequests.updatePayPwd(oldPwd, confirmPwd, new DataListLoader.RecipelRecordListView() {
            @Override
            public void notifyDataChanged() {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtil.show(context, "设置成功");
                        getBaseActivity().finish();
                    }
                }));
            }

            @Override
            public void onFail(String msgInfo) {
                hideLoading();
                ToastUtil.show(context, msgInfo);
            }

            @Override
            public void clear() {

            }
        });
    }


    /**
     * 放弃修改
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new CommonDialog(context);
        }
        // The message and both buttons are set again on every call to the shared dialog. Give-up
        // finishes the activity, while the other button only hides the dialog.
        cancelDialog.setTitleIcon(-1);
        cancelDialog.setMessage("确定放弃修改支付密码吗？");
        cancelDialog.setButtonTwo("放弃", new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                hideCancelDialog();
                getBaseActivity().finish();
            }
        });
        cancelDialog.setButtonOne("取消", new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                hideCancelDialog();
            }
        });

        cancelDialog.show();
    }

    private void hideCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }


}
