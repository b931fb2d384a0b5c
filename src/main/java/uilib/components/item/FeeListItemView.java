/*
 * Shows the fee list for a prescription order: drug money, freight, the od row, treatment fee,
 * process cost and total. initView inflates the layout once and keeps in fields the views that are
 * filled later. bindPayInfo and bindRecordOrder fill the same rows from two model types: fees
 * above zero show their row and others hide it, and the total comes from RecipelUtils and is
 * floored at zero. bindPayInfo takes decoction as an argument and writes the total into a view the
 * caller supplies. bindRecordOrder reads decoction from the record and shows the total in this
 * view's own amount row.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class FeeListItemView extends LinearLayout {

    /**
     * These are filled by the bind methods and are looked up once in initView.
     */
    private NTTextView drugMoneyText;
    private NTTextView treatFeeText;
    private NTTextView piecesText;
    private NTTextView freightText;
    private NTTextView amountText;
    private NTTextView odPiecesText;
    private NTTextView odHintText;

    private LinearLayout treatFeeLayout;
    private LinearLayout piecesLayout;
    private LinearLayout odLayout;
    private LinearLayout freightLayout;
    private LinearLayout amountLayout;

    public FeeListItemView(Context context) {
        super(context);
        initView(context);
    }

    public FeeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_fee_list_item, null);
        // Views found here but kept only in locals, such as the coupon and cut rows, are never
        // filled or toggled by this class, so they keep the layout's defaults.
        LinearLayout drugMoneyLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_drug_money);
        drugMoneyText = (NTTextView) SkinManager.findView(layout, R.id.tv_drug_money);
        treatFeeLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_treat_fee);
        treatFeeText = (NTTextView) SkinManager.findView(layout, R.id.tv_treat_fee);
        odLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_od);
        odPiecesText = (NTTextView) SkinManager.findView(layout, R.id.od_pieces);
        freightLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_freight);
        freightText = (NTTextView) SkinManager.findView(layout, R.id.tv_freight);
        piecesLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_pieces);
        piecesText = (NTTextView) SkinManager.findView(layout, R.id.tv_pieces);
        SkinManager.findView(layout, R.id.v_middle_line);
        NTTextView cutFreightText = (NTTextView) SkinManager.findView(layout, R.id.tv_cut_freight);
        LinearLayout cutPiecesLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_cut_pieces);
        NTTextView cutPiecesText = (NTTextView) SkinManager.findView(layout, R.id.tv_cut_pieces);
        LinearLayout couponFeeLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_coupon_fee);
        NTTextView couponFeeText = (NTTextView) SkinManager.findView(layout, R.id.tv_coupon_fee);
        odHintText = (NTTextView) SkinManager.findView(layout, R.id.tv_od_hint);
        amountLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_amount);
        amountText = (NTTextView) SkinManager.findView(layout, R.id.tv_amount);
        addView(layout, lp);
    }

    /**
     * An empty text hides the hint instead of showing a blank line.
     */
    public void setOBHint(String text) {
        if (!StringUtils.isEmpty(text)) {
            odHintText.setVisibility(VISIBLE);
            odHintText.setText(text);
        } else {
            odHintText.setVisibility(GONE);
        }
    }

    /**
     * Drug money and freight are always shown, even at zero. The total is not written to
     * amountText here but to amountView, and nothing is written when amountView is null.
     */
    public void bindPayInfo(KModelRecipel.SCGetRecipelPayInfo rp, boolean decoction, NTTextView amountView) {

        drugMoneyText.setText(PriceFormatter.format(true, rp.getEntPrice().getDrugMoney()));

        freightLayout.setVisibility(VISIBLE);

        freightText.setText(PriceFormatter.format(true, rp.getFreight()));

        // The od amount is the per-dose money times the dose count: 150 per dose for 7 doses shows
        // 1050. The row appears only when decoction is true and the per-dose amount is positive.
        if (decoction && rp.getEntPrice().getPerODMoney() > 0) {
            odPiecesText.setText(PriceFormatter.format(true, rp.getEntPrice().getPerODMoney() * rp.getDoseNum()));
            odLayout.setVisibility(VISIBLE);
        } else {
            odLayout.setVisibility(GONE);
        }

        if (rp.getTreatmentFee() > 0) {
            treatFeeText.setText(PriceFormatter.format(true, rp.getTreatmentFee()));
            treatFeeLayout.setVisibility(VISIBLE);
        } else {
            treatFeeLayout.setVisibility(GONE);
        }

        if (rp.getEntPrice().getProcessCost() > 0) {
            piecesText.setText(PriceFormatter.format(true, rp.getEntPrice().getProcessCost()));
            piecesLayout.setVisibility(VISIBLE);
        } else {
            piecesLayout.setVisibility(GONE);
        }

        // A negative total, for example -300, is shown as 0.
        int amount = RecipelUtils.calcPayInfoTotal(rp, decoction);
        if (amount < 0) {
            amount = 0;
        }

        if (amountView != null) {
            amountView.setText(PriceFormatter.format(true, amount));
        }
    }

    /**
     * Fills the same rows as bindPayInfo, but decoction comes from the record and the total goes
     * to this view's amount row.
     */
    public void bindRecordOrder(KModelRecipel.SCGetRecipelRecordOrder ro) {

        drugMoneyText.setText(PriceFormatter.format(true, ro.getEntPrice().getDrugMoney()));

        freightLayout.setVisibility(VISIBLE);
        freightText.setText(PriceFormatter.format(true, ro.getFreight()));

        if (ro.getDecoction() && ro.getEntPrice().getPerODMoney() > 0) {
            odPiecesText.setText(PriceFormatter.format(true, ro.getEntPrice().getPerODMoney() * ro.getDoseNum()));
            odLayout.setVisibility(VISIBLE);
        } else {
            odLayout.setVisibility(GONE);
        }

        if (ro.getTreatmentFee() > 0) {
            treatFeeText.setText(PriceFormatter.format(true, ro.getTreatmentFee()));
            treatFeeLayout.setVisibility(VISIBLE);
        } else {
            treatFeeLayout.setVisibility(GONE);
        }

        if (ro.getEntPrice().getProcessCost() > 0) {
            piecesText.setText(PriceFormatter.format(true, ro.getEntPrice().getProcessCost()));
            piecesLayout.setVisibility(VISIBLE);
        } else {
            piecesLayout.setVisibility(GONE);
        }

        // The total is floored at zero, as in bindPayInfo.
        int amount = RecipelUtils.calcOrderTotal(ro, ro.getDecoction());
        if (amount < 0) {
            amount = 0;
        }

        // Only this method shows the amount row; bindPayInfo leaves it as it is.
        amountLayout.setVisibility(VISIBLE);
        amountText.setText(PriceFormatter.format(true, amount));
    }
}
