/*
 * Lets the user redeem a code. A click handler set up in initViews reads the edit text and rejects
 * blank input with a toast; otherwise it hands the code to requestExchange, which sends a
 * CSExchange request through NetworkEngine. On success the field is cleared and the reply's
 * summary is shown on the UI thread. A nonzero errorCode or subErrorCode, or a null result, goes
 * to PageUtil.showNetworkError instead. initViews relies on the view that super.init prepares, so
 * init calls it afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelCoupon;

import uilib.components.NTButton;
import uilib.components.NTEditText;

public class ExchangeCouponPage extends BasePage {
    /**
     * Kept as a field because both the click handler and the asynchronous network callback read or
     * clear it after initViews has returned.
     */
    private NTEditText codeEditText;

    public ExchangeCouponPage(Context context) {
        super(context, R.layout.layout_exchange_coupon);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "兑换券", null, null, null, null,
                null, null, null, null);
        titleBar.initStyle();
        return titleBar;
    }

    @Override
    protected void init(Intent data) {
        super.init(data);
        initViews();
    }

    private void initViews() {
        codeEditText = (NTEditText) view.findViewById(R.id.et_exchange_code);
        NTButton exchangeBtn = (NTButton) view.findViewById(R.id.btn_exchange);
        codeEditText.setPadding(ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F),
                ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F));
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString();
                // The blank check runs before any request is built, so an empty entry never
                // produces a network call.
                if (StringUtils.isBlank(code)) {
                    ToastUtil.show(context, "请输入兑换码");

                } else {
                    requestExchange(code);
                }
            }
        });
    }

    private void requestExchange(String code) {
        KModelCoupon.CSExchange cs = KModelCoupon.CSExchange.newBuilder()
                .setCode(code)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSExchange, cs, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, KCore.ECmd cmd, int errorCode, int subErrorCode, String errorMsg, GeneratedMessage result) {
                // All three conditions must hold before the cast. A zero errorCode with a null
                // result still takes the error branch, so the cast never sees null.
                if (errorCode == 0 && subErrorCode == 0 && result != null) {
                    final KModelCoupon.SCExchange scExchange = (KModelCoupon.SCExchange) result;
                    // The view updates are posted through runInUiThread because they run from
                    // inside the network callback rather than from the click.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            codeEditText.setText("");
                            ToastUtil.show(context, scExchange.getSummary());
                        }
                    }));
                } else {
                    PageUtil.showNetworkError(errorCode, subErrorCode, errorMsg, true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
