/*
 * Shows one wallet bill item: its amount, time, order number, remark, counterpart, payment method,
 * status and refund record. init resolves the item from a "v0" extra and then calls super.init and
 * bindViews. bindViews binds the views, fills the common fields and then calls setupByBillType and
 * setRefundInfo in that order. The shared state is billItem plus the bound view fields, and later
 * setters overwrite text written by earlier ones, so call order decides what is shown. onClick
 * sends taps on the refund row or the view row to other screens, using ids looked up in the item's
 * params list.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BillDetailActivity;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.ShareEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.ActivityUtil2;
import unnamed.DateUtil;
import unnamed.StringUtils;

/**
 * @brief: 账单详情页
 *
 */
public class BillDetailPage extends BasePage{

    /**
     * Set by createTitleBar and kept as a field; nothing else in this page reads it.
     */
    TitleBar header;
    /**
     * Null until init resolves it. Every helper below except onClick runs only after bindViews
     * has checked it is non-null.
     */
    private    KModelWallet.KWalletItem billItem;
    /**
     * The layout passed here must contain every id that the binder requires, or binding throws.
     */
    public BillDetailPage(Context context){
        super(context, R.layout.layout_bill_detail);
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        // Only the title text is supplied; every other title bar argument is null.
        header = new TitleBar(context, "账单详情", null, null, null, null, null, null, null, null);
        header.build();
        return header;
    }

    /**
     * The item comes from the "v0" extra, and the show-id intent wins over the activity's own
     * intent. The item must be resolved before super.init and bindViews run, because bindViews
     * reads it.
     */
    @Override
    public void init(Intent intent) {
        // A KWalletItem under "v0" in the show-id intent takes priority. Any other type leaves
        // billItem unset, for example the String id that onClick puts under "v0".
        if(getBaseActivity().getShowIdItent() != null) {
            Object item = getBaseActivity().getShowIdItent().getExtras().get("v0");
            if(item instanceof KModelWallet.KWalletItem){
                billItem = (KModelWallet.KWalletItem) item;
            }
        }
        // Falls back to the activity's own intent only when the show-id intent gave no item.
        if(billItem == null){
            Object item = getBaseActivity().getIntent().getExtras().get("v0");
            if(item instanceof KModelWallet.KWalletItem){
                billItem = (KModelWallet.KWalletItem) item;
            }
        }
        // super.init runs before bindViews so the base page is initialised before views are bound
        // and filled.
        super.init(intent);
        bindViews();
    }

    private void bindViews(){
        // Views are bound before the null check, so without an item the page still shows the
        // layout's default content.
        ButterKnife.bind(this, view);
        if(billItem == null) return ;
        // The payment method row is only filled for outgoing bills; incoming bills never call
        // setPaymentText.
        if(billItem.getIncome()){
            mNTTextViewAmount.setText("收款金额");
        }else{
            mNTTextViewAmount.setText("付款金额");
            setPaymentText();
        }
        mNTTextViewAmountValue.setText(PriceFormatter.format(true,billItem.getBalance()));
        mNTTextViewTimeValue.setText(DateUtil.formatTime(billItem.getTimeStamp(),"yyyy-MM-dd HH:mm"));
        // An empty order number leaves whatever text the layout gives that view.
        if(!StringUtils.isEmpty(billItem.getOrderNo())){
            mNTTextViewNumber.setText(billItem.getOrderNo());
        }
        // The remark row is shown or hidden explicitly in both branches, so its final state never
        // depends on the layout default.
        if(StringUtils.isEmpty(billItem.getRemark())){
            mRelativeLayoutRemark.setVisibility(View.GONE);
        }else{
            mRelativeLayoutRemark.setVisibility(View.VISIBLE);
            mNTTextViewRemarkValue.setText(billItem.getRemark());
        }
        // setupByBillType must come after the amount label is set, because withdrawal and refund
        // overwrite it. setRefundInfo comes last so its status wins: an outgoing medicine bill
        // with status EOS_SUCESS and refund type ERFP_REFUND_PART first gets the success text,
        // which is then replaced by the partial refund text in red_low_value.
        setupByBillType();
        setRefundInfo();
    }

    /**
     * 设置账单类型文字
     */
    private void setBillTypeText() {
        // Sets only the label; the value next to it always comes from getNote in setupByBillType.
        if(billItem.getIncome()){
            mNTTextViewBillType.setText("账单类型");
        }else{
            mNTTextViewBillType.setText("商品");
        }
    }

    /**
     * 设置付款方或收款方
     */
    private void setFromText() {
        // For income the layout's label is kept and only the payer is filled in. For outgoing
        // bills the label is swapped for the receiver label. An empty name hides the whole row in
        // either case.
        if(billItem.getIncome()){
            if(!StringUtils.isEmpty(billItem.getPayer())) {
                mNTTextViewFromValue.setText(billItem.getPayer());
                mLinearLayoutFrom.setVisibility(View.VISIBLE);
            }else{
                mLinearLayoutFrom.setVisibility(View.GONE);
            }
        }else{
            if(!StringUtils.isEmpty(billItem.getReceiver())) {
                mNTTextViewFrom.setText("收款方");
                mNTTextViewFromValue.setText(billItem.getReceiver());
                mLinearLayoutFrom.setVisibility(View.VISIBLE);
            }else{
                mLinearLayoutFrom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置状态
     */
    private void setStatusByState() {
        // Statuses with no case here leave the status text and colour exactly as the layout set
        // them.
        switch (billItem.getStatus()){
            case EOS_SUCESS:
                setSuccessStatus();
                break;
            case EOS_FAIL:
                setFailedStatus();
                break;
            case EOS_PROCESSING:
                setProcessingStatus();
                break;
        }
    }

    /**
     * 配置界面内容
     */
    private void setupByBillType() {
        // The note is written for every bill type before any type-specific changes.
        mNTTextViewBillTypeValue.setText(billItem.getNote());
        switch (billItem.getBillType()){
            case EBTP_MEDICINE://买药
                setBillTypeText();
                setStatusByState();
                break;
            case EBTP_JOIN_MACTION://参加活动
                setBillTypeText();
                setStatusByState();
                break;
            case EBTP_POINT_EXCHANGE://积分兑换
                setBillTypeText();
                setStatusByState();
                break;
            case EBTP_SUBSCRIBE://订阅
                setBillTypeText();
                setStatusByState();
                break;
            case EBTP_WITHDRAY://提现
                // Overrides the amount label set in bindViews. It also hides the payment row even
                // if setPaymentText showed it, because it runs later.
                mNTTextViewAmount.setText("出账金额");
                mLinearLayoutWithdrawWx.setVisibility(View.VISIBLE);
                mNTTextViewWx.setText(billItem.getWithdrawName());
                mLinearLayoutView.setVisibility(View.GONE);
                mLinearLayoutPayment.setVisibility(View.GONE);
                switch (billItem.getStatus()){
                    case EOS_SUCESS://提现成功
                        // Only failure and processing change the colour; success keeps the
                        // layout's colour.
                        mNTTextViewStatus.setText("提现");
                        break;
                    case EOS_FAIL://提现失败
                        mNTTextViewStatus.setText("提现失败");
                        mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                        break;
                    case EOS_PROCESSING://提现中
                        mNTTextViewStatus.setText("处理中");
                        mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                        break;
                }
                break;
            case EBTP_REFUND://退款
                // The view row stays visible here; onClick's EBTP_REFUND case opens another detail
                // screen for the original order.
                mLinearLayoutPayment.setVisibility(View.GONE);
                mNTTextViewAmount.setText("退款金额");
                mNTTextViewView.setText("查看原订单");
                switch (billItem.getStatus()){
                    case EOS_SUCESS:
                        mNTTextViewStatus.setText("已退款");
                        break;
                    case EOS_FAIL:
                        mNTTextViewStatus.setText("退款失败");
                        break;
                    case EOS_PROCESSING:
                        mNTTextViewStatus.setText("处理中");
                        break;
                }
                break;
            // Does not call setBillTypeText, so the type label keeps its layout text.
            case EBTP_ADVISORY://咨询
                mNTTextViewView.setText("查看咨询");
                setFromText();
                setStatusByState();
                break;
            case EBTP_RSS://文章打赏
                setBillTypeText();
                mLinearLayoutView.setVisibility(View.GONE);
                setStatusByState();
                break;
            // The view row stays visible; a tap opens the booking detail.
            case EBTP_RESERVATION:
                setStatusByState();
                break;
            case EBTP_RECIPEL_RECORD_REWARD://辩证论药打赏
                mNTTextViewView.setText("查看处方");
                setBillTypeText();
                setFromText();
                setStatusByState();
                break;
            case EBTP_TOPIC_REWARD://打赏
                setFromText();
                setStatusByState();
                break;
            case EBTP_DOCTOR_REWARD_GAIN://医生收到的打赏
                setFromText();
                setStatusByState();
                break;
            // The view row stays visible; a tap opens the red packet history.
            case EBTP_RED_PACKAGE://发放的红包
                setStatusByState();
                break;
            case EBTP_ASK://大家问
                mLinearLayoutView.setVisibility(View.GONE);
                setStatusByState();
                break;
            case EBTP_REBATE://二维码返现
                mLinearLayoutView.setVisibility(View.GONE);
                setStatusByState();
                break;
            // Any type not listed above hides the view row and only sets the status.
            default:
                mLinearLayoutView.setVisibility(View.GONE);
                setStatusByState();
                break;
        }
    }


    /**
     * 设置退款信息
     */
    private void setRefundInfo() {
        // Refund types other than these two leave the refund row as the layout sets it and keep
        // the status from setupByBillType.
        switch (billItem.getRefundType()){
            case ERFP_REFUND_PART://部分退款
                mLinearLayoutRefundRecord.setVisibility(View.VISIBLE);
                mNTTextViewRefundAmount.setText("已退款"+PriceFormatter.format(true,billItem.getRefundBalance()));
                mNTTextViewRefundAmount.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                // A refund time of 0 is treated as unknown and hides the time instead of
                // formatting it.
                if(billItem.getRefundTime() == 0){
                    mNTTextViewRefundTime.setVisibility(View.GONE);
                }else{
                    mNTTextViewRefundTime.setVisibility(View.VISIBLE);
                    mNTTextViewRefundTime.setText(DateUtil.formatTime(billItem.getRefundTime(),"yyyy-MM-dd HH:mm"));
                }
                // Replaces the status text and colour written by setupByBillType, including a
                // withdrawal or refund status.
                mNTTextViewStatus.setText("已部分退款");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                break;
            case ERFP_REFUND_ALL://全额退款
                mLinearLayoutRefundRecord.setVisibility(View.VISIBLE);
                mNTTextViewRefundAmount.setText("已退款"+PriceFormatter.format(true,billItem.getRefundBalance()));
                mNTTextViewRefundAmount.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                if(billItem.getRefundTime() == 0){
                    mNTTextViewRefundTime.setVisibility(View.GONE);
                }else{
                    mNTTextViewRefundTime.setVisibility(View.VISIBLE);
                    mNTTextViewRefundTime.setText(DateUtil.formatTime(billItem.getRefundTime(),"yyyy-MM-dd HH:mm"));
                }
                mNTTextViewStatus.setText("已全额退款");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                break;
        }
    }

    /**
     * 设置支付方式
     */
    private void setPaymentText() {
        // Pay types other than 1 to 5 leave the payment row as the layout sets it.
        switch (billItem.getPayType()){
            case 1://中医家钱包
                mLinearLayoutPayment.setVisibility(View.VISIBLE);
                mNTTextViewPayment.setText("中医家钱包");
                break;
            case 2://微信支付
                mNTTextViewPayment.setText("微信");
                mLinearLayoutPayment.setVisibility(View.VISIBLE);
                break;
            case 3://中医家钱包和微信
                mLinearLayoutPayment.setVisibility(View.VISIBLE);
                mNTTextViewPayment.setText("中医家钱包和微信");
                break;
            case 4://支付宝支付
                mLinearLayoutPayment.setVisibility(View.VISIBLE);
                mNTTextViewPayment.setText("支付宝");
                break;
            case 5://中医家钱包和支付宝
                mLinearLayoutPayment.setVisibility(View.VISIBLE);
                mNTTextViewPayment.setText("中医家钱包和支付宝");
                break;
        }
    }

    /**
     * 交易成功
     */
    private void setSuccessStatus() {
        // Success is worded differently for money received and money paid; the colour is never
        // changed here.
        if(billItem.getIncome()){
            mNTTextViewStatus.setText("已存入中医家钱包");
        }else{
            mNTTextViewStatus.setText("支付成功");
        }
    }

    /**
     * 交易失败
     */
    private void setFailedStatus() {
        // Both branches use the orange colour; only the wording depends on direction.
        if(billItem.getIncome()){
            mNTTextViewStatus.setText("交易失败");
            mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
        }else{
            mNTTextViewStatus.setText("支付失败");
            mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
        }
    }

    /**
     * 处理中
     */
    private void setProcessingStatus() {
        // Same pattern as failure: orange in both branches, with wording chosen by direction.
        if(billItem.getIncome()){
            mNTTextViewStatus.setText("待到账");
            mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
        }else{
            mNTTextViewStatus.setText("处理中");
            mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    /**
     * These fields are package-private so the binder in this package can assign and clear them;
     * they are null before binding and after unbind.
     */
    @BindView(R.id.tv_amount)
    NTTextView mNTTextViewAmount;
    @BindView(R.id.tv_amount_value)
    NTTextView mNTTextViewAmountValue;
    @BindView(R.id.ll_refund_record)
    LinearLayout mLinearLayoutRefundRecord;
    @BindView(R.id.tv_refund_amount)
    NTTextView mNTTextViewRefundAmount;
    @BindView(R.id.tv_refund_time)
    NTTextView mNTTextViewRefundTime;
    @BindView(R.id.tv_status)
    NTTextView mNTTextViewStatus;
    @BindView(R.id.tv_bill_type)
    NTTextView mNTTextViewBillType;
    @BindView(R.id.tv_bill_type_value)
    NTTextView mNTTextViewBillTypeValue;
    @BindView(R.id.ll_from)
    LinearLayout mLinearLayoutFrom;
    @BindView(R.id.tv_from)
    NTTextView mNTTextViewFrom;
    @BindView(R.id.tv_from_value)
    NTTextView mNTTextViewFromValue;
    @BindView(R.id.ll_payment)
    LinearLayout mLinearLayoutPayment;
    @BindView(R.id.tv_payment)
    NTTextView mNTTextViewPayment;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;
    @BindView(R.id.tv_time_value)
    NTTextView mNTTextViewTimeValue;
    @BindView(R.id.ll_withdraw_time)
    LinearLayout mLinearLayoutWithdrawTime;
    @BindView(R.id.tv_withdraw_time)
    NTTextView mNTTextViewWithdrawTime;
    @BindView(R.id.ll_withdraw_wx)
    LinearLayout mLinearLayoutWithdrawWx;
    @BindView(R.id.tv_withdraw_wx)
    NTTextView mNTTextViewWx;
    @BindView(R.id.tv_number)
    NTTextView mNTTextViewNumber;
    @BindView(R.id.rl_remark)
    RelativeLayout mRelativeLayoutRemark;
    @BindView(R.id.tv_remark_value)
    NTTextView mNTTextViewRemarkValue;
    @BindView(R.id.ll_view)
    LinearLayout mLinearLayoutView;
    @BindView(R.id.tv_view)
    NTTextView mNTTextViewView;
    /**
     * Reached through the binder's listeners for the two rows; it chooses its action from the
     * clicked view's id.
     */
    @OnClick({R.id.ll_refund_record, R.id.ll_view})
        public void onClick(View v) {
            List<KModelBase.KPair> params;
        switch (v.getId()){
            case R.id.ll_refund_record:
                // With a null params list the tap does nothing.
                params = billItem.getParamsList();
                if(params != null){
                    // The refund id is read from the params list under the refund id key.
                    String refundId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REFUND_ID);
                    Intent intent = new Intent(context, BillDetailActivity.class);
                    // Opens the bill detail activity again, passing the id as a String under "v0"
                    // together with the loading show id. This page's init does not take a String
                    // as a bill item.
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("v0", refundId);
                    context.startActivity(intent);
                }
                break;
            case R.id.ll_view:
                params = billItem.getParamsList();
                // Bill types without a case here do nothing on tap, even when their view row is
                // visible.
                switch (billItem.getBillType()){
                    case EBTP_MEDICINE://买药
                        if(params != null){
                            String orderId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            ActivityUtil.openMedicine(context, orderId);
                        }
                        break;
                    case EBTP_JOIN_MACTION://参加活动
                        if(params != null){
                            String orderId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            String actionId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_ACTION_ID);
                            ActivityUtil.openActionDetail(context, orderId, actionId);
                        }
                        break;
                    case EBTP_SUBSCRIBE://订阅
                        if(params != null){
                            String orderId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            ActivityUtil.openSubscribeDetail(context, orderId);
                        }
                        break;
                    case EBTP_RESERVATION:
                        if(params != null){
                            String reservationId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            // The booking detail is always opened with the ERVS_DOCTOR confirm
                            // source.
                            ActivityUtil2.openBookingDetail(context,reservationId, KModelInquiry.EConfirmFrom.ERVS_DOCTOR);
                        }
                        break;
                    case EBTP_RECIPEL_RECORD_REWARD:
                        if(params != null){
                            String recipelRecordId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            ActivityUtil.openRecipelRecord(context, recipelRecordId);
                        }
                        break;
                    case EBTP_ADVISORY:
                        // A null params list makes the tap do nothing, as in every other case.
                        if(params != null){
                            // For a consultation the lookup key is the patient user name, not the
                            // reference id.
                            String patientUserName = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_PATIENT_USER_NAME);
                            ActivityUtil.openAdvisory(context, patientUserName);
                        }
                        break;
                    case EBTP_TOPIC_REWARD:
                        if(params != null){
                            String topicId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            ActivityUtil.openTopic(context, topicId);
                        }
                        break;
                    case EBTP_REFUND://退款
                        if(params != null){
                            String orderId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_REF_ID);
                            Intent intent = new Intent(context, BillDetailActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            intent.putExtra("v0", orderId);
                            context.startActivity(intent);
                        }
                        break;
                    case EBTP_RED_PACKAGE:
                        if(params != null){
                            // Unlike the other cases, the id is read under the red packet id key
                            // rather than the reference id key.
                            String redPackageId = ShareEngine.findShareUrl(params,AppConfig.ExtraKeys.EXTRA_RED_PACKAGE_ID);
                            // The typed null cast picks the openRedBagHistory overload that takes
                            // an SCGrabRedPackage.
                            ActivityUtil2.openRedBagHistory(context,redPackageId,(KModelTopic.SCGrabRedPackage) null);
                        }
                        break;
                }
                break;
        }
    }
}
