/*
 * Displays one wallet transaction: its title, a signed amount, its time, an optional month header
 * and a status line. refreshViews picks one of two paths based on the inherited payload. Without a
 * payload, bindItem always shows the month header. With one, bindItemWithPrevious treats the
 * payload as the preceding item and shows the header only when the month changes. Both paths end
 * in bindDetails, which fills the other views and derives the status text from order status, bill
 * type, income flag and refund type.
 */
package uilib.components.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import uilib.components.NTTextView;

import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.DateUtil;

public class NTWalletItemView extends BaseItemView<KModelWallet.KWalletItem> {

    private NTTextView somethingView;// 什么事
    private NTTextView valueView;// 价值
    private NTTextView timeView;// 时间点
    private NTTextView dateView;// 日期
    private NTTextView statusView;
    /**
     * The status view's text colors as inflated, saved so that each bind can undo the red refund
     * color left by an earlier item.
     */
    private ColorStateList statusDefaultColors;

    public NTWalletItemView(Context context) {
        super(context);
        initView(context);
    }


    public NTWalletItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTWalletItemView dispatchTouchEvent",
                result, PriceFormatter.actionName(ev.getAction()));

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTWalletItemView onTouchEvent", ret,
                PriceFormatter.actionName(event.getAction()));
        return ret;
    }

    /**
     * The layout is inflated with no parent, so its size comes from the full-size params passed to
     * addView. The cached views and the saved default colors are ready before any bind.
     */
    private void initView(Context context) {

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout mainLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_wallet_item, null);
        RelativeLayout wallet_item = (RelativeLayout) mainLayout.findViewById(R.id.layout_wallet_item);

        somethingView = (NTTextView) mainLayout.findViewById(R.id.wallet_item_something);
        valueView = (NTTextView) mainLayout.findViewById(R.id.wallet_item_value);
        timeView = (NTTextView) mainLayout.findViewById(R.id.wallet_item_time);
        dateView = (NTTextView) mainLayout.findViewById(R.id.tv_time);
        statusView = (NTTextView) mainLayout.findViewById(R.id.tv_status);
        statusDefaultColors = statusView.getTextColors();


        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;


        this.addView(mainLayout, params);
    }

    @Override
    public void refreshViews() {
        // With no payload the item is bound as if it starts a new month, so its header is shown
        // unconditionally.
        if (this.payload == null) {
            bindItem(this.item);
        } else {
            bindItemWithPrevious(this.item, this.payload);
        }
    }

    @Override
    public void clearViews() {
        somethingView.setText("");
        valueView.setText("");
        timeView.setText("");
        dateView.setText("");
        statusView.setText("");
    }


    private void bindItem(KModelWallet.KWalletItem walletItem) {

        dateView.setVisibility(View.VISIBLE);
        dateView.setText(DateUtil.formatTime(walletItem.getTimeStamp(), "yyyy年MM月"));

        bindDetails(walletItem);
    }

    // The month header is only shown when the month differs from the previous item's
    private void bindItemWithPrevious(KModelWallet.KWalletItem walletItem, KModelWallet.KWalletItem previousItem) {


        // Both timestamps are formatted to the same year-month pattern and the strings compared.
        // Two items from the same month but different days hide the header, while a change of
        // month or year shows it.
        if (DateUtil.formatTime(walletItem.getTimeStamp(), "yyyy年MM月").equals(
                DateUtil.formatTime(previousItem.getTimeStamp(), "yyyy年MM月"))) {

            dateView.setVisibility(View.GONE);
        } else {

            dateView.setVisibility(View.VISIBLE);
            dateView.setText(DateUtil.formatTime(walletItem.getTimeStamp(),
                    "yyyy年MM月"));
        }


        bindDetails(walletItem);
    }


    private void bindDetails(KModelWallet.KWalletItem walletItem) {

        somethingView.setText(walletItem.getTitle());
        // The sign and text style come from the income flag, not from the balance: "+" or "-" is
        // prepended to the formatted balance.
        if (walletItem.getIncome() == true) {
            valueView.setTextStyleByName("f24_blue");
            valueView.setText("+" + PriceFormatter.formatPrice(false, walletItem.getBalance(), 2, null));
        }
        else {
            valueView.setTextStyleByName("f24_common");
            valueView.setText("-" + PriceFormatter.formatPrice(false, walletItem.getBalance(), 2, null));
        }
        timeView.setText(DateUtil.formatTime(walletItem.getTimeStamp(),
                "yyyy-MM-dd kk:mm"));

        // A processing item of one of the seven listed bill types reads as awaiting arrival when
        // it is income and as processing otherwise. Every other processing item reads as
        // processing. A failed item reads as transaction failed for income and payment failed for
        // spending. Any other status hides the line.
        if (walletItem.getStatus() == KModelWallet.EOrderStatus.EOS_PROCESSING) {
            if (walletItem.getBillType() == KModelWallet.EBillType.EBTP_RECIPEL_RECORD_REWARD ||
                    walletItem.getBillType() == KModelWallet.EBillType.EBTP_REBATE ||
                    walletItem.getBillType() == KModelWallet.EBillType.EBTP_DOCTOR_REWARD_GAIN
                    || walletItem.getBillType() == KModelWallet.EBillType.EBTP_TOPIC_REWARD ||
                    walletItem.getBillType() == KModelWallet.EBillType.EBTP_ADVISORY ||
                    walletItem.getBillType() == KModelWallet.EBillType.EBTP_RESERVATION ||
                    walletItem.getBillType() == KModelWallet.EBillType.EBTP_ASK) {
                if (walletItem.getIncome() == true)
                    statusView.setText("待到账");
                else statusView.setText("处理中");
            } else
                statusView.setText("处理中");
            statusView.setVisibility(View.VISIBLE);
        }
        else if (walletItem.getStatus() == KModelWallet.EOrderStatus.EOS_FAIL) {
            if (walletItem.getIncome() == true)
                statusView.setText("交易失败");
            else statusView.setText("支付失败");
            statusView.setVisibility(View.VISIBLE);
        }
        else {
            statusView.setVisibility(View.GONE);
        }

        // Resetting on every bind keeps a red set by an earlier refund bind from carrying over to
        // a later item's status text.
        statusView.setTextColor(statusDefaultColors);
        // A refund overrides the status chosen above, even a hidden one. For example, a failed
        // income item with a partial refund ends up visible and red, showing the refunded amount
        // in brackets instead of the failure text.
        switch (walletItem.getRefundType()) {
            case ERFP_REFUND_ALL:
                // The red color is set only in the refund cases. Other status texts use the
                // view's original color.
                statusView.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                statusView.setText("已全额退款");
                statusView.setVisibility(View.VISIBLE);
                break;
            case ERFP_REFUND_PART:
                statusView.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                statusView.setText("已退款(" + PriceFormatter.formatAmount(true, walletItem.getRefundBalance()) + ")");
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


}
