/*
 * Runs a two-step pay-password setup. The input dialog opens during init, and the first complete
 * entry is stored while the dialog asks for it again. A matching second entry reveals a done
 * control, and its onDone submits the password to the server. A mismatch resets firstPassword and
 * inputStep, so entry starts again from step one. On success the cached user info is rebuilt with
 * the pay-password flag set and saved before the activity finishes. Closing the input finishes the
 * activity directly, while cancelling or pressing back goes through an abandon confirmation first.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView;

import cyviro.model.KModelBase;

public class PayPasswordSetPage extends BasePage {

    /**
     * Holds the first entry between the two steps. Each completed step-one entry overwrites it,
     * and it is reset to empty when the confirmation does not match.
     */
    private String firstPassword = "";
    // 1: first entry, 2: confirmation entry
    private int inputStep = 1;

    private InputPwdController payPwdInput;

    /**
     * Both dialogs are created lazily on first use and then reused, so repeated calls show the
     * same instance.
     */
    private LoadingDialog loadingDialog;
    private CommonDialog confirmDialog;

    public PayPasswordSetPage(Context context) {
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
        // The isShowing check lets hideLoading be called from either server callback without
        // dismissing a dialog that is not on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initPayPwdInput();
    }

    /**
     * The input dialog is built and shown as soon as init runs, so the page opens straight into
     * entry.
     */
    private void initPayPwdInput() {
        payPwdInput = new InputPwdController(context, "设置支付密码");
        payPwdInput.setListener(new InputPwdView.OnPwdInputListener() {
            @Override
            public void onClose() {
                getBaseActivity().finish();
            }

            @Override
            public void onPwdComplete(String pwd) {
                // An empty entry leaves inputStep unchanged, so the user stays on the same step.
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtil.show(context, "密码为空");
                    return;
                }

                // Step one stores the entry, switches the hint to the confirmation prompt and
                // calls hideInput before advancing. For example, entering 123456 twice moves
                // inputStep from 1 to 2 and then shows the done control. Entering 123456 and then
                // 654321 returns to step 1 with firstPassword empty.
                if (inputStep == 1) {
                    payPwdInput.setTopHintText("请再次填写以确认");
                    payPwdInput.hideInput();
                    firstPassword = pwd;
                    inputStep++;
                } else if (inputStep == 2) {
                    if (pwd.trim().equals(firstPassword)) {
                        // A match only reveals the done control. Submission happens later through
                        // onDone.
                        payPwdInput.setDoneVisible(true);
                    } else {
                        // On a mismatch the title, hint and step state are all restored to their
                        // initial values, so the next completed entry is treated as a new first
                        // entry.
                        ToastUtil.show(context, "两次密码输入不一致");
                        payPwdInput.setTitle("设置支付密码");
                        payPwdInput.setTopHintText("请输入支付密码，用于钱包支付验证");
                        payPwdInput.hideInput();
                        firstPassword = "";
                        inputStep = 1;
                    }
                }
            }

            @Override
            public void onDone(String pwd) {
                // The password submitted is the one the controller hands to onDone, not
                // firstPassword.
                submitPayPassword(pwd);
            }

            @Override
            public void onCancel() {
                showAbandonDialog();
            }

            @Override
            public DialogInterface.OnKeyListener getKeyListener() {
                // Back presses on the input dialog open the abandon confirmation instead of
                // closing it. Only an event with repeat count 0 is consumed; other keys and
                // repeats return false, so default handling continues.
                return new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (event.getRepeatCount() == 0) {
                                    showAbandonDialog();
                                    return true;
                                }
                        }
                        return false;
                    }
                };
            }

            @Override
            public void onForgetPwd() {

            }

            @Override
            public void onDismiss() {

            }
        });
        payPwdInput.show();
    }

    /**
     * Shows the loading dialog and then sends the password. The listener either updates the cached
     * user info and finishes the page, or hides the loading dialog and shows the server's error
     * text.
     */
    private void submitPayPassword(String pwd) {
        showLoading();
        ServerRequests.setPayPwd(pwd, new DataListLoader.RecipelRecordListView() {
            @Override
            public void notifyDataChanged() {
                // Dismissing the loading dialog is posted to the UI thread through ThreadPool.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));
                ToastUtil.show(context, "设置成功！");
                // The cached user info is rebuilt from a builder copy with the pay-password flag
                // set, then saved back to NetworkEngine.
                KModelBase.KUserInfo kUserInfo = NetworkEngine.getInstance().getUserInfo();
                kUserInfo = KModelBase.KUserInfo.newBuilder(kUserInfo).setWithPayPwd(true).build();
                NetworkEngine.getInstance().saveUserInfo(kUserInfo, false);
                getBaseActivity().finish();
            }

            @Override
            public void onFail(String err) {
                hideLoading();
                ToastUtil.show(context, err);
            }

            @Override
            public void clear() {
            }
        });
    }


    /**
     * The dialog instance is reused, but its message and both button listeners are set again on
     * every call. The abandon button dismisses the dialog and finishes the activity, while the
     * cancel button only dismisses it.
     */
    private void showAbandonDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(context);
        }
        confirmDialog.setTitleIcon(-1);
        confirmDialog.setMessage("确定放弃设置支付密码吗？");
        confirmDialog.setButtonTwo("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAbandonDialog();
                getBaseActivity().finish();
            }
        });
        confirmDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAbandonDialog();
            }
        });
        confirmDialog.show();
    }

    private void hideAbandonDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
