/*
 * Runs a three-step payment-password change inside a password dialog. Step 1 checks the current
 * password with the server, step 2 takes the new password, and step 3 repeats it; the dialog's
 * done action then sends the change. The step field, advanced by the input listener and by the
 * check callback, decides what each completed entry means. newPwd keeps the password accepted in
 * step 1 and confirmPwd keeps the step-2 entry. Back, cancel and a wrong current password lead to
 * dialogs that either finish the host activity or route to PayManageActivity.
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
 * 修改支付密码
 */
public class ModifyPayPwdPage extends BasePage {
    /**
     * Built once and reused; showCancelDialog sets its message and buttons again every time it is
     * shown.
     */
    private CommonDialog cancelDialog;
    private InputPwdController pwdInputDialog;
    private String confirmPwd = "";
    private String newPwd = "";
    /**
     * 1 = check the current password, 2 = enter the new one, 3 = confirm it. It moves to 2 only
     * after the server accepts step 1, and falls back from 3 to 2 on a mismatch.
     */
    private int step = 1;
    private LoadingDialog loadingDialog;

    public ModifyPayPwdPage(Context context) {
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
        // All interaction takes place in the password dialog, which opens as soon as the page
        // initialises.
        showPwdInput();
    }

    private void showPwdInput() {
        pwdInputDialog = new InputPwdController(context, "修改支付密码");
        pwdInputDialog.setTopHintText("请输入原密码以验证身份");
        pwdInputDialog.setListener(new InputPwdView.OnPwdInputListener() {
            @Override
            public void onPwdComplete(String pwd) {
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtil.show(context, "密码为空");
                    return;
                }
                // Step 1 does not advance here; requestSetPwd advances it only after the server
                // accepts the password.
                if (step == 1) {
                    requestSetPwd(pwd);
                } else if (step == 2) {
                    // Stores the first new entry and hides the input so the repeat can be typed.
                    pwdInputDialog.setTopHintText("请再次填写以确认");
                    pwdInputDialog.hideInput();
                    confirmPwd = pwd;
                    step++;
                } else if (step == 3) {
                    // Only the repeat is trimmed before comparing it with the stored step-2 entry.
                    // A match reveals the done button, whose onDone submits the change.
                    if (pwd.trim().equals(confirmPwd)) {
                        pwdInputDialog.setDoneVisible(true);
                    } else {
                        ToastUtil.show(context, "两次密码输入不一致");
                        // On a mismatch the dialog returns to step 2 with the set-password title
                        // and hint, so both new entries must be typed again.
                        pwdInputDialog.setTitle("设置支付密码");
                        pwdInputDialog.setTopHintText("请输入支付密码，用于钱包支付验证");
                        pwdInputDialog.hideInput();
                        confirmPwd = "";
                        step = 2;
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

            @Override
            public void onForgetPwd() {
                getBaseActivity().finish();
            }

            @Override
            public void onDismiss() {

            }

            // Handles only the first Back press (repeat count 0) and returns true to consume it,
            // opening the give-up dialog instead. Repeats from a held key fall through to default
            // handling.
            @Override
            public DialogInterface.OnKeyListener getKeyListener() {
                return new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            showCancelDialog();
                            return true;
                        }
                        return false;
                    }
                };
            }
        });
        pwdInputDialog.show();;
    }

    private void requestSetPwd(final String pwd) {
        showLoading();
        // Only the password is sent; code and phone are null. In this listener clear is the
        // success path.
        ServerRequests.checkPayPwd(pwd, null, null, new DataListLoader.RecipelRecordListView(){
            @Override
            public void notifyDataChanged() {
            }

            @Override
            public void clear() {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        pwdInputDialog.setTitle("设置支付密码");
                        pwdInputDialog.setTopHintText("请输入支付密码，用于钱包支付验证");
                        pwdInputDialog.hideInput();
                        // The accepted current password is kept in newPwd, and submitConfirmPwd
                        // later sends it as the first argument of updatePayPwd.
                        newPwd = pwd;
                        // Step goes from 1 to 2 in the same UI-thread run that switches the dialog
                        // to set-password mode.
                        step++;
                    }
                }));
            }

            @Override
            public void onFail(String msgInfo) {
                hideLoading();
                // A failure message containing the wrong-password text opens the retry / forgot
                // alert; any other message, including an empty one, is shown as a toast.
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
                // Hides the rejected entry before the alert appears. Step stays at 1, so the next
                // complete entry is checked again.
                pwdInputDialog.hideInput();
                AlertDialogs.showButtonAlert(context, 0, "支付密码错误，请重试", null, "重试", new String[]{"忘记密码"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String data) {
                        // The forgot action opens PayManageActivity with SHOW_ID_FIVE, the same
                        // target as PayManagePage's forgot-password row, and then finishes this
                        // activity.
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
     * The parameter shadows the field, so the value sent is the one onDone passes. Unlike
     * checkPayPwd, success here arrives through notifyDataChanged, and clear is left empty.
     */
    private void submitConfirmPwd(String confirmPwd) {
        showLoading();
        ServerRequests.updatePayPwd(newPwd, confirmPwd, new DataListLoader.RecipelRecordListView() {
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
        cancelDialog.setTitleIcon(-1);
        cancelDialog.setMessage("确定放弃修改支付密码吗？");
        // The shared dialog gets its listeners again on every call. Give-up finishes the host
        // activity, while the other button only hides the dialog.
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
