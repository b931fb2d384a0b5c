/*
 * Shows the payment-management menu and turns its two rows into navigation. Each row opens
 * PayManageActivity with its own show.id extra: SHOW_ID_FOUR for the modify row and SHOW_ID_FIVE
 * for the forgot row. One shared click listener, attached in init, picks the target from the
 * clicked view's id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayManageActivity;

/**
 * 支付管理
 */
public class PayManagePage extends BasePage {

    public PayManagePage(Context context) {
        super(context, R.layout.layout_pwd_set);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "支付管理", null, null, null, null, null, null, null, null);
        titleBar.setupDefault();
        return titleBar;
    }

    @Override
    protected void init(Intent arg0) {
        super.init(arg0);
        // Attaches the shared listener to both rows once, when the page is initialised.
        bindClickListeners();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        LinearLayout modifyPwdLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_modify_pwd);
        modifyPwdLayout.setOnClickListener(clickListener);
        LinearLayout forgotPwdLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_forgot_pwd);
        forgotPwdLayout.setOnClickListener(clickListener);
    }

    /**
     * A single listener dispatches on the clicked view's id. Only the two row ids start an
     * activity; any other id does nothing.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(android.view.View arg0) {
            switch (arg0.getId()) {
                case R.id.layout_modify_pwd: {
                    // 修改支付密码
                    Intent intent = new Intent(context, PayManageActivity.class);
                    intent.putExtra("show.id", PayManageActivity.SHOW_ID_FOUR);
                    ActivityUtil.start(context, intent);
                }
                break;
                case R.id.layout_forgot_pwd: {
                    Intent intent = new Intent(context, PayManageActivity.class);
                    intent.putExtra("show.id", PayManageActivity.SHOW_ID_FIVE);
                    ActivityUtil.start(context, intent);
                }
                break;
                default:
                    break;
            }
        }
    };

}
