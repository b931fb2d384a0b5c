/*
 * Shows a single wallet bill entry taken from the hosting activity's extras. init looks up the
 * item under key "obj0", first in getShowIdItent and then in the launch intent. It then lets
 * BasePage set up, binds the views and fills them in showDetails. The item's income flag picks
 * both the amount caption and the type label, and a numeric status code picks the status text.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import uilib.components.NTTextView;

import unnamed.BasePage;
import unnamed.DateUtil;
import unnamed.BaseTitleBar;
import unnamed.PriceFormatter;
import unnamed.TitleBar;

public class RefundDetailPage extends BasePage {
    @BindView(R.id.tv_fee)
    NTTextView tvFee;
    @BindView(R.id.tv_name)
    NTTextView tvName;
    @BindView(R.id.tv_type)
    NTTextView tvType;
    @BindView(R.id.tv_status)
    NTTextView tvStatus;
    @BindView(R.id.tv_tips)
    NTTextView tvTips;
    @BindView(R.id.tv_time)
    NTTextView tvTime;
    @BindView(R.id.tv_order_nomber)
    NTTextView tvOrderNomber;
    @BindView(R.id.tv_type_title)
    NTTextView tvTypeTitle;
    /**
     * Null until init runs, and it stays null when neither intent carries "obj0"; in that case
     * showDetails leaves every view as the layout has it.
     */
    KModelWallet.KWalletItem walletItem;

    public RefundDetailPage(Context context) {
        super(context, R.layout.layout_refund_detail);

    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The title text means "bill details"; updateStyle runs after the black title colour is
        // set, so the colour is part of the applied style.
        TitleBar titleBar = new TitleBar(context, "账单详情",
                "", null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        titleBar.setTitleColor(R.color.black);
        titleBar.updateStyle();
        return titleBar;
    }

    @Override
    public void init(Intent intents) {
        // The show-id intent wins when it yields an item; the launch intent is read only when that
        // intent is absent or its "obj0" is null.
        if (getBaseActivity().getShowIdItent() != null) {
            walletItem = (KModelWallet.KWalletItem) getBaseActivity().getShowIdItent().getExtras().get("obj0");
        }
        if (walletItem == null) {
            walletItem = (KModelWallet.KWalletItem) getBaseActivity().getIntent().getExtras().get("obj0");
        }
        // Binding follows super.init and showDetails follows binding, because showDetails writes
        // to the bound fields.
        super.init(intents);
        ButterKnife.bind(this, view);
        showDetails();
    }

    /**
     * Fills every bound view from walletItem and does nothing at all when there is no item.
     */
    private void showDetails() {
        if (walletItem == null) {
            return;
        }
        // One flag drives both captions: an income item reads as amount in and income, and
        // anything else reads as amount out and expense.
        tvTypeTitle.setText(walletItem.getIncome() ? "入账金额" : "出账金额");
        // The balance is formatted to two decimals, with false as the first argument, whereas the
        // refund page passes true.
        tvFee.setText(PriceFormatter.format(false, walletItem.getBalance(), 2, null));
        tvName.setText(walletItem.getReceiver());
        tvType.setText(walletItem.getIncome() ? "收入" : "支出");
        String statesString = "";
        // Codes 1, 2 and 3 give refunded, refund failed and processing. Any other value, 0
        // included, falls to the text saying the status cannot be obtained.
        switch (walletItem.getStatusValue()) {
            case 1:
                statesString = "已退款";
                break;
            case 2:
                statesString = "退款失败";
                break;
            case 3:
                statesString = "处理中";
                break;
            default:
                statesString = "无法获得状态信息";
        }
        tvStatus.setText(statesString);
        tvTips.setText(walletItem.getTitle());
        tvTime.setText(DateUtil.formatDateMinute(walletItem.getTimeStamp()));
        tvOrderNomber.setText(walletItem.getOrderNo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
