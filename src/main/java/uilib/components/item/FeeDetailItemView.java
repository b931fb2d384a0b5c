/*
 * Shows a fee breakdown of drug money, process cost, consultation fee and treatment fee, plus
 * their total. The four amounts are kept in fields. Each setter updates its own field and text,
 * then recomputes the total from all four, so the setters can be called in any order; an amount
 * not yet set counts as zero. The visibility setters only show or hide a row and never change the
 * total.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class FeeDetailItemView extends LinearLayout {

    @BindView(R.id.ll_drug_money)
    LinearLayout mLinearLayoutDrugMoney;
    @BindView(R.id.tv_drug_money)
    NTTextView mNTTextViewDrugMoney;

    @BindView(R.id.ll_process_cost)
    LinearLayout mLinearLayoutProcessCost;
    @BindView(R.id.tv_process_cost)
    NTTextView mNTTextViewProcessCost;

    @BindView(R.id.ll_consultation_fee)
    LinearLayout mLinearLayoutConsultationFee;
    @BindView(R.id.tv_consultation_fee)
    NTTextView mNTTextViewConsultationFee;

    @BindView(R.id.ll_treat_fee)
    LinearLayout mLinearLayoutTreatFee;
    @BindView(R.id.tv_treat_fee)
    NTTextView mNTTextViewTreatFee;

    @BindView(R.id.ll_amount)
    LinearLayout mLinearLayoutAmount;
    @BindView(R.id.tv_amount)
    NTTextView mNTTextViewAmount;

    /**
     * All four start at 0, so a total computed before every setter has run treats the missing fees
     * as zero.
     */
    private long drugMoney;
    private long processCost;
    private long consultationFee;
    private long treatFee;

    public FeeDetailItemView(Context context) {
        super(context);
        initView(context);
    }

    public FeeDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The same params object sets this view's own layout and is reused for the inflated child
        // below.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_detail_list_item, null);
        ButterKnife.bind(this, layout);
        // The treatment text starts as a formatted zero, matching treatFee's starting value, until
        // setTreatFee is called.
        mNTTextViewTreatFee.setText(PriceFormatter.format(true, 0L));
        addView(layout, lp);
    }

    public void setDrugAndProcessCost(int price, int num, int cost) {
        // price * num is multiplied as int and then widened, so a product beyond the int range
        // wraps before it is stored. For example, price 1200 and num 3 give 3600.
        drugMoney = price * num;
        mNTTextViewDrugMoney.setText(PriceFormatter.format(true, drugMoney));
        processCost = cost;
        // A cost of zero or below hides the process row but is still added to the total.
        if (processCost > 0) {
            mLinearLayoutProcessCost.setVisibility(VISIBLE);
            mNTTextViewProcessCost.setText(PriceFormatter.format(true, processCost));
        } else {
            mLinearLayoutProcessCost.setVisibility(GONE);
        }
        // With drug money 3600, consultation 500, treatment 0 and process 200, the total is 4300.
        long result = drugMoney + consultationFee + treatFee + processCost;
        mNTTextViewAmount.setText(PriceFormatter.format(true, result));
    }

    /**
     * Unlike the process row, the consultation row stays visible when the fee is zero.
     */
    public void setConsultationFee(long fee) {
        consultationFee = fee;
        mNTTextViewConsultationFee.setText(PriceFormatter.format(true, consultationFee));
        long result = drugMoney + consultationFee + treatFee + processCost;
        mNTTextViewAmount.setText(PriceFormatter.format(true, result));
    }

    public void setTreatFee(int cost) {
        treatFee = cost;
        mNTTextViewTreatFee.setText(PriceFormatter.format(true, treatFee));
        long result = drugMoney + consultationFee + treatFee + processCost;
        mNTTextViewAmount.setText(PriceFormatter.format(true, result));
    }

    /**
     * Takes a View visibility constant. A hidden row's amount still counts in the total.
     */
    public void setTreatFeeVisible(int visible) {
        mLinearLayoutTreatFee.setVisibility(visible);
    }

    public void setDrugMoneyVisible(int visible) {
        mLinearLayoutDrugMoney.setVisibility(visible);
    }

    public void setProcessCostVisible(int visible) {
        mLinearLayoutProcessCost.setVisibility(visible);
    }

    public void setConsultationFeeVisible(int visible) {
        mLinearLayoutConsultationFee.setVisibility(visible);
    }

    public void setAmountVisible(int visible) {
        mLinearLayoutAmount.setVisibility(visible);
    }
}
