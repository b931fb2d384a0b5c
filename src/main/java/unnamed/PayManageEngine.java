/*
 * Static helpers for the payment password flow: checking that a payment password exists before
 * showing the password dialog, and reacting to a payment result. Every helper except
 * checkPayPasswordSet queues its work on the UI thread through ThreadPool.runInUiThread;
 * checkPayPasswordSet acts on the calling thread. The alerts offer buttons that open
 * PayManageActivity on a given screen id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.base.common.ThreadPool;
import com.belnora.zyj.ui.activity.PayManageActivity;

/**
 * 支付管理引擎类
 */
public class PayManageEngine {

    private static final String TAG = "ZYJPayManageEngine";


    /**
     * 支付结果回调接口定义
     */
    public interface PayResultCallback {
        void onResult(int retCode, String dataRetString);
    }

    /**
     * 检查支付密码是否设置了
     *
     * @param context     上下文
     * @param passwordDlg 密码框
     */
    public static void checkPayPasswordSet(final Context context, PayPasswordDialog passwordDlg) {
        // Without a payment password, an alert offers to open PayManageActivity at SHOW_ID_TWO,
        // and the password dialog is not shown. The cancel button does nothing.
        boolean withPayPwd = NetworkEngine.getInstance().getUserInfo().getWithPayPwd();
        if (!withPayPwd) {
            AlertDialogs.showButtonAlert(context,
                    0,
                    "您还未设置支付密码",
                    "为了您的账户安全，请设置支付密码",
                    "取消",
                    new String[]{"设置支付密码"},
                    new AlertDialogs.ConfirmListener() {
                        @Override
                        public void confirm(String buttonName) {
                            Intent intent = new Intent(context, PayManageActivity.class);
                            intent.putExtra("show.id", PayManageActivity.SHOW_ID_TWO);
                            ActivityUtil.startActivity(context, intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            return;
        }


        // A null dialog means nothing is shown, even when a password exists.
        if (passwordDlg != null) {
            passwordDlg.show();
        }

    }

    /**
     * 在UI线程显示支付密码错误弹窗
     *
     * @param context     上下文
     * @param passwordDlg 密码框
     */
    public static void showPayPasswordError(final Context context, final PayPasswordDialog passwordDlg) {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {

                // passwordDlg must be non-null here. The typed password is cleared but the dialog
                // stays open, so the "重试" button, which is the cancel action and does nothing,
                // leaves the user ready to type again.
                passwordDlg.clearPassword();

                AlertDialogs.showButtonAlert(context,
                        0,
                        "支付密码错误，请重试",
                        null,
                        "重试",
                        new String[]{"忘记密码"},
                        new AlertDialogs.ConfirmListener() {
                            @Override
                            public void confirm(String buttonName) {

                                Intent intent = new Intent(context, PayManageActivity.class);
                                // The "忘记密码" button opens PayManageActivity at SHOW_ID_FIVE.
                                intent.putExtra("show.id", PayManageActivity.SHOW_ID_FIVE);
                                ActivityUtil.startActivity(context, intent);

                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }
        };
        ThreadPool.TPRunnable task = new ThreadPool.TPRunnable(showTask);
        ThreadPool.getInstance().runInUiThread(task);
    }

    /**
     * 在ＵＩ线程处理支付结果
     *
     * @param context          上下文
     * @param passwordDlg      密码框
     * @param retCode          返回码
     * @param dataRetCode      返回程序码
     * @param dataRetString    返回消息字符串
     */
    public static void handlePayResult(final Context context, final PayPasswordDialog passwordDlg, final int retCode, final int dataRetCode, final String dataRetString) {

        Runnable handleTask = new Runnable() {
            @Override
            public void run() {

                // 100029: 支付密码错误
                if (dataRetCode == 100029) {
                    // The error alert is queued as a further UI task, and only when a dialog
                    // exists; with a null dialog nothing is shown for this code.
                    if (passwordDlg != null) {
                        PayManageEngine.showPayPasswordError(context, passwordDlg);
                    }
                } else {
                    // Any other code closes the dialog, if there is one, and lets PageUtil show
                    // the codes and message.
                    if (passwordDlg != null) {
                        passwordDlg.dismiss();
                    }
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, false);
                }
            }
        };
        ThreadPool.TPRunnable task = new ThreadPool.TPRunnable(handleTask);
        ThreadPool.getInstance().runInUiThread(task);
    }

    /**
     * 安全消失密码弹窗
     *
     * @param passwordDlg 密码框
     */
    public static void dismissDialogSafely(final PayPasswordDialog passwordDlg) {

        Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                // Checks isShowing first, so a dialog that is null or already closed is left
                // alone.
                if (passwordDlg != null && passwordDlg.isShowing()) {
                    passwordDlg.dismiss();
                }
            }
        };

        ThreadPool.TPRunnable task = new ThreadPool.TPRunnable(dismissTask);
        ThreadPool.getInstance().runInUiThread(task);
    }

}
