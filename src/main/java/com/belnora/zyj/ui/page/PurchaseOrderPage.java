/*
 * Shows one purchase order for a prescription record: shipping address, fees, order number and
 * time, a drug summary, and status-specific steps, hints and action buttons. init reads the order
 * and a returnable flag from intent extras, finds the views, then runs bindOrderInfo and
 * bindRecipelInfo in that order. The order and recipel fields are shared state: recipel is always
 * the order's own record, and bindOrderInfo reads the field, not its argument. From onCreate to
 * onDestroy an observer re-fetches the order on event 10087 and rebinds on the UI thread. One
 * shared listener handles the copy, detail, return and create taps.
 */
package com.belnora.zyj.ui.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import cyviro.core.KCore;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecipel;

import uilib.components.EditDrugListView;
import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.item.FeeListItemView;
import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.ServerRequests;
import unnamed.CommonDialog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.ImageUtils2;
import unnamed.DateUtil;
import unnamed.StringUtils;

/**
 * 购药订单页面
 */
public class PurchaseOrderPage extends BasePage {
    /**
     * Found by SkinManager.findView in initViews; null until init has run.
     */
    private LinearLayout stepLayout;
    private ImageView stepImage;
    private NTTextView recipientsText;
    private NTTextView addressText;
    private NTTextView doseNumText;
    private NTTextView patientInfoText;
    private NTTextView recipelInfoText;
    private EditDrugListView drugListView;
    private FeeListItemView feeListItemView;
    private LinearLayout remarksLayout;
    private NTTextView remarksText;
    private LinearLayout logisticsLayout;
    private LinearLayout orderInfoLayout;
    private NTTextView orderNumberText;
    private NTTextView orderTimeText;
    private LinearLayout patentOrderInfoLayout;
    private LinearLayout bottomLayout;
    private LinearLayout bottomLayout1;
    private NTTextView actionText;
    private NTButton actionButton;
    private FrameLayout hintLayout;
    private NTTextView hintText1;
    private NTTextView hintText2;

    /**
     * Filled by ButterKnife.bind in initViews through the generated binder; they belong to the
     * section shown only for patent-type recipels.
     */
    @BindView(R.id.tv_pharmacy)
    NTTextView mNTTextViewPharmacy;
    @BindView(R.id.tv_payment)
    NTTextView mNTTextViewPayment;
    @BindView(R.id.ll_invoice_type)
    LinearLayout mLinearLayoutInvoiceType;
    @BindView(R.id.tv_invoice_type)
    NTTextView mNTTextViewInvoiceType;
    @BindView(R.id.line_invoice_type)
    View mLineInvoiceType;
    @BindView(R.id.ll_invoice_title)
    LinearLayout mLinearLayoutInvoiceTitle;
    @BindView(R.id.tv_invoice_title)
    NTTextView mNTTextViewInvoiceTitle;
    @BindView(R.id.line_invoice_title)
    View mLineInvoiceTitle;
    @BindView(R.id.tv1_order_time)
    NTTextView mNTTextViewOrderTime1;
    @BindView(R.id.tv1_order_number)
    NTTextView mNTTextViewOrderNumber1;
    @BindView(R.id.tv1_copy)
    NTTextView mNTTextViewCopy1;
    @BindView(R.id.ll_remark)
    LinearLayout mLinearLayoutRemark;
    @BindView(R.id.line_remark)
    View mLineRemark;
    @BindView(R.id.tv_remark)
    NTTextView mNTTextViewRemark;

    /**
     * Always set together with order, as order.getRecipel(), in init and in requestOrderDetail.
     */
    private KModelRecipel.KRecipelRecord recipel;
    private KModelRecipel.SCGetRecipelRecordOrder order;
    /**
     * Read from the "obj0" extra, default false; decides where the two return links navigate.
     */
    private boolean isReturnable;
    /**
     * Both dialogs are created on the first delete request and reused afterwards.
     */
    private CommonDialog dialogHelper;
    private LoadingDialog orderHelper;

    public PurchaseOrderPage(Context context) {
        super(context, R.layout.layout_purchase_order);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "购药订单", null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        // Extras from getShowIdItent take priority over the intent passed in.
        if (getBaseActivity().getShowIdItent() != null) {
            // The "v1" extra must hold an SCGetRecipelRecordOrder; recipel is read from it on the
            // next line but one.
            order = (KModelRecipel.SCGetRecipelRecordOrder) getBaseActivity().getShowIdItent().getExtras().get("v1");
            isReturnable = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj0", false);
            recipel = order.getRecipel();
        }

        // Runs only when the block above left order unset. It reads the same two extras from the
        // passed intent.
        if (order == null) {
            order = (KModelRecipel.SCGetRecipelRecordOrder) intent.getExtras().get("v1");
            isReturnable = intent.getExtras().getBoolean("obj0", false);
            recipel = order.getRecipel();
        }

        // order and recipel are already set here, before any bind reads them.
        super.init(intent);

        // initViews must come first because both binds write to views it finds. bindOrderInfo must
        // precede bindRecipelInfo: the first makes logisticsLayout visible and the second hides it
        // again for most buy statuses.
        initViews();
        bindOrderInfo(order);
        bindRecipelInfo(recipel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and matched by the remove in onDestroy.
        EventCenter.getInstance().addListener(10087, orderChangeObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this removal, event 10087 no longer triggers requestOrderDetail for this page.
        EventCenter.getInstance().remove(orderChangeObserver);
    }

    private void initViews() {
        // Fills the @BindView fields; it must run before mNTTextViewCopy1 gets its listener below.
        ButterKnife.bind(this, view);

        stepLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_step);
        stepImage = (ImageView) SkinManager.findView(view, R.id.iv_step);
        recipientsText = (NTTextView) SkinManager.findView(view, R.id.tv_recipients);
        addressText = (NTTextView) SkinManager.findView(view, R.id.tv_address);

        doseNumText = (NTTextView) SkinManager.findView(view, R.id.tv_dose_num);
        patientInfoText = (NTTextView) SkinManager.findView(view, R.id.tv_patient_info);
        // The detail layout, copyText, returnText, createButton and returnText1 are kept only as
        // locals because nothing but their listeners uses them.
        RelativeLayout recipelDetailLayout = (RelativeLayout) SkinManager.findView(view, R.id.rl_recipel_detail);
        recipelInfoText = (NTTextView) SkinManager.findView(view, R.id.tv_recipel_info);
        drugListView = (EditDrugListView) SkinManager.findView(view, R.id.drug_list_view);

        remarksLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_remarks);
        remarksText = (NTTextView) SkinManager.findView(view, R.id.tv_remarks);

        logisticsLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_view_logistics);
        orderInfoLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_order_info);
        orderNumberText = (NTTextView) SkinManager.findView(view, R.id.tv_order_number);
        orderTimeText = (NTTextView) SkinManager.findView(view, R.id.tv_order_time);
        NTTextView copyText = (NTTextView) SkinManager.findView(view, R.id.tv_copy);
        patentOrderInfoLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_patent_order_info);

        bottomLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_bottom);
        bottomLayout1 = (LinearLayout) SkinManager.findView(view, R.id.ll_bottom1);
        NTTextView returnText = (NTTextView) SkinManager.findView(view, R.id.tv_return);
        NTButton createButton = (NTButton) SkinManager.findView(view, R.id.btn_create);
        NTTextView returnText1 = (NTTextView) SkinManager.findView(view, R.id.tv_return1);
        actionText = (NTTextView) SkinManager.findView(view, R.id.tv1);
        actionButton = (NTButton) SkinManager.findView(view, R.id.btn1);
        hintLayout = (FrameLayout) SkinManager.findView(view, R.id.fl_hint);
        hintText1 = (NTTextView) SkinManager.findView(view, R.id.tv_hint1);
        hintText2 = (NTTextView) SkinManager.findView(view, R.id.tv_hint2);

        // All six share clickListener, which tells them apart by view id.
        copyText.setOnClickListener(clickListener);
        recipelDetailLayout.setOnClickListener(clickListener);
        returnText.setOnClickListener(clickListener);
        createButton.setOnClickListener(clickListener);
        returnText1.setOnClickListener(clickListener);
        mNTTextViewCopy1.setOnClickListener(clickListener);
    }

    private Observer orderChangeObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int eventId, Object... args) {
            // Only event 10087 starts a refresh; any other id delivered here is ignored.
            if (eventId == 10087) {
                requestOrderDetail();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ids not listed fall through and do nothing; the status buttons and the logistics row
            // get their own listeners in the bind methods.
            switch (view.getId()) {
                case R.id.tv_copy:
                case R.id.tv1_copy:
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Reads the order field at tap time, so after a refresh the newest flow number
                    // is copied.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", order.getFlowNo()));
                    ToastUtil.show(context, "订单号已复制到剪贴板");
                    break;

                case R.id.rl_recipel_detail:
                    Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
                    // Only the record id is passed, not the record itself.
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecordId", recipel.getId());
                    ActivityUtil.startActivity(context, intent);
                    break;

                case R.id.tv_return:
                case R.id.tv_return1:
                    // Returnable opens the recipel helper; otherwise the main page opens at its
                    // home tab.
                    if (isReturnable) {
                        ActivityUtil2.openRecipelHelper(context, false);
                    } else {
                        ActivityUtil.openMainTabAt(MainPage3.TAB_HOME);
                    }
                    break;

                case R.id.btn_create:
                    openEditRecipel();
                    break;
            }
        }
    };

    /**
     * Shared by btn_create and every quick-prescribe action; it passes the whole current recipel
     * with the record source, so editing starts from this record.
     */
    private void openEditRecipel() {
        Intent intent = new Intent(context, EditRecipelRecordActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
        intent.putExtra("KRecipelRecord", recipel);
        ActivityUtil.startActivity(context, intent);
    }

    @Override
    public void onResume() {
        // Only delegates; the page refreshes through event 10087, not on resume.
        super.onResume();
    }

    private void bindRecipelInfo(KModelRecipel.KRecipelRecord recipel) {
        // Builds one summary line across all drugs. Each drug adds its name, then its remark in
        // parentheses if non-empty, then a quantity label for patent types or number with unit
        // otherwise, then two spaces. Two drugs A (remark "x") and B give "A(x)<qty>  B<qty>  ",
        // trailing spaces included.
        patientInfoText.setText(PriceFormatter.formatRecipel(recipel));

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < recipel.getDrugItemsList().size(); i++) {
            KModelRecipel.KDrugItem drugItem = recipel.getDrugItemsList().get(i);
            sb.append(drugItem.getDrug().getName());
            if (!StringUtils.isEmpty(drugItem.getRemark())) {
                sb.append("(" + drugItem.getRemark() + ")");
            }
            // The patent check depends only on the recipel type, so every item takes the same
            // branch.
            if(RecipelUtils.isPatentType(recipel.getRecipelType())){
                sb.append(RecipelUtils.getQuantityLabel(drugItem));
                sb.append("  ");
            }else{
                sb.append(RecipelUtils.getNumWithUnit(drugItem));
                sb.append("  ");
            }
        }
        recipelInfoText.setText(sb.toString());

        // 购药状态
        switch (recipel.getBuyStatus()) {
            case EBS_PAY_PROCESSING:
                logisticsLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintText1.setText("支付结果处理中");
                // The second hint line shows the order's reason text.
                hintText2.setText(order.getOrderReason());
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout1.setVisibility(View.GONE);
                break;

            case EBS_PAY_FAIL:
                logisticsLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintText1.setText("支付失败");
                hintText2.setText(order.getOrderReason());
                bottomLayout.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.VISIBLE);
                actionText.setText("删除订单");
                actionButton.setText("快速开方");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // order.getRecipel() is read when tapped, so a refreshed order is the one
                        // deleted.
                        showDeleteOrderDialog(order.getRecipel());
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditRecipel();
                    }
                });
                break;

            case EBS_DRUG_CHECKING:
                logisticsLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                // The first step image; the return and create bar stays visible while drugs are
                // checked.
                stepImage.setImageResource(R.drawable.dd_step1);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout1.setVisibility(View.GONE);
                break;

            case EBS_DRUG_CHECK_REFUSE:
                logisticsLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintText1.setText("配药审核不通过");
                hintText2.setText(order.getOrderReason());
                bottomLayout.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.VISIBLE);
                actionText.setText("删除订单");
                actionButton.setText("快速开方");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteOrderDialog(order.getRecipel());
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditRecipel();
                    }
                });
                break;

            // Does not touch logisticsLayout, which stays visible from bindOrderInfo.
            case EBS_DISPENSING:
                stepLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                stepImage.setImageResource(R.drawable.dd_step2);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout1.setVisibility(View.GONE);
                break;

            case EBS_DELIVERY:
                stepLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                stepImage.setImageResource(R.drawable.dd_step3);
                bottomLayout.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.VISIBLE);
                actionText.setText("快速开方");
                actionButton.setText("确认收货");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditRecipel();
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing on this page changes here; within this class, only
                        // requestOrderDetail rebinds the views.
                        ServerRequests.confirmReceipt2(context,recipel.getId());
                    }
                });
                break;

            case EBS_CONFIRMATION:
                stepLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                stepImage.setImageResource(R.drawable.dd_step4);
                bottomLayout.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.VISIBLE);
                actionText.setText("删除订单");
                actionButton.setText("快速开方");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteOrderDialog(order.getRecipel());
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditRecipel();
                    }
                });
                break;

            case EBS_RETURN:
                logisticsLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintText1.setText("已退款");
                hintText2.setText(order.getOrderReason());
                bottomLayout.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.VISIBLE);
                actionText.setText("删除订单");
                actionButton.setText("快速开方");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteOrderDialog(order.getRecipel());
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditRecipel();
                    }
                });
                break;

            case EBS_CLOSE:
                logisticsLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintText1.setText("交易关闭");
                hintText2.setText(order.getOrderReason());
                bottomLayout.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.VISIBLE);
                actionText.setText("删除订单");
                actionButton.setText("快速开方");
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteOrderDialog(order.getRecipel());
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditRecipel();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Fills shipping, remarks, fees and order details from orderInfo, then picks the patent or
     * non-patent layout from the recipel field, which must belong to orderInfo.
     */
    private void bindOrderInfo(final KModelRecipel.SCGetRecipelRecordOrder orderInfo) {
        logisticsLayout.setVisibility(View.VISIBLE);
        // The listener captures this call's orderInfo, so each rebind installs one that opens the
        // newest express URL.
        logisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.openWebView(context, true, "查看物流", orderInfo.getExpressUrl());
            }
        });
        KModelMy.KShippingAddr addr = orderInfo.getShippingAddr();
        // For example, name N and phone P give "收件人：N  P". City and address are joined below with
        // no separator.
        recipientsText.setText("收件人：" + addr.getName() + "  " + addr.getPhone());
        addressText.setText("收件地址：" + addr.getCity() + addr.getAddr());

        // remarksLayout is set for both recipel types, independently of the patent section's own
        // remark row.
        if (StringUtils.isEmpty(orderInfo.getOrderRemark())) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(orderInfo.getOrderRemark());
        }

        // The fee view is created and added to drugListView only once; later binds just rebind it,
        // so refreshes add no duplicate rows.
        if (feeListItemView == null) {
            feeListItemView = new FeeListItemView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top and bottom margins of 15dp, converted to pixels.
            params.topMargin = ImageUtils2.dpToPx(context, 15.0F);
            params.bottomMargin = ImageUtils2.dpToPx(context, 15.0F);
            feeListItemView.setLayoutParams(params);
            drugListView.addItem(feeListItemView);
            feeListItemView.bindRecordOrder(orderInfo);
        } else {
            feeListItemView.bindRecordOrder(orderInfo);
        }


        // Patent types hide orderInfoLayout and show the ButterKnife-bound section; other types do
        // the reverse and add a dose count.
        if(RecipelUtils.isPatentType(recipel.getRecipelType())){
            doseNumText.setText(RecipelUtils.getDrugTypeName(recipel.getRecipelType(), recipel.getPillType()));
            orderInfoLayout.setVisibility(View.GONE);
            patentOrderInfoLayout.setVisibility(View.VISIBLE);

            mNTTextViewPharmacy.setText(orderInfo.getEntPrice().getName());
            mNTTextViewPayment.setText(orderInfo.getPayWayDesc());
            // Each invoice row is toggled together with its divider line.
            if(orderInfo.getInvoice()){
                mLinearLayoutInvoiceType.setVisibility(View.VISIBLE);
                mLineInvoiceType.setVisibility(View.VISIBLE);
                // Invoice types not listed fall back to the generic label "发票".
                switch (orderInfo.getInvoiceType()){
                    case EITP_PLAIN:
                        mNTTextViewInvoiceType.setText("普通发票");
                        break;
                    case EITP_ELECTRON_PLAIN:
                        mNTTextViewInvoiceType.setText("电子普通发票");
                        break;
                    case EITP_VAT_PLAIN:
                        mNTTextViewInvoiceType.setText("增值税普通发票");
                        break;
                    default:
                        mNTTextViewInvoiceType.setText("发票");
                        break;
                }

                // With an invoice present, the title row and its line are still hidden when the
                // title is empty.
                if(StringUtils.isEmpty(orderInfo.getInvoiceTitle())){
                    mLinearLayoutInvoiceTitle.setVisibility(View.GONE);
                    mLineInvoiceTitle.setVisibility(View.GONE);
                }else{
                    mNTTextViewInvoiceTitle.setText(orderInfo.getInvoiceTitle());
                    mLinearLayoutInvoiceTitle.setVisibility(View.VISIBLE);
                    mLineInvoiceTitle.setVisibility(View.VISIBLE);
                }
            }else{
                mLinearLayoutInvoiceType.setVisibility(View.GONE);
                mLineInvoiceType.setVisibility(View.GONE);
                mLinearLayoutInvoiceTitle.setVisibility(View.GONE);
                mLineInvoiceTitle.setVisibility(View.GONE);
            }
            // The same time pattern as the non-patent branch below.
            mNTTextViewOrderTime1.setText(DateUtil.formatTime(orderInfo.getOrderTime(), "yyyy-MM-dd kk:mm"));
            mNTTextViewOrderNumber1.setText(orderInfo.getFlowNo());
            if(StringUtils.isEmpty(orderInfo.getOrderRemark())){
                mLinearLayoutRemark.setVisibility(View.GONE);
                mLineRemark.setVisibility(View.GONE);
            }else{
                mNTTextViewRemark.setText(orderInfo.getOrderRemark());
                mLinearLayoutRemark.setVisibility(View.VISIBLE);
                mLineRemark.setVisibility(View.VISIBLE);
            }
        }else{
            // For example, a drug-type name X and dose count 7 give "X7剂".
            doseNumText.setText(RecipelUtils.getDrugTypeName(recipel.getRecipelType(), recipel.getPillType()) + orderInfo.getDoseNum() + "剂");
            orderInfoLayout.setVisibility(View.VISIBLE);
            patentOrderInfoLayout.setVisibility(View.GONE);
            orderNumberText.setText("订单号：" + orderInfo.getFlowNo());
            orderTimeText.setText("下单时间：" + DateUtil.formatTime(orderInfo.getOrderTime(), "yyyy-MM-dd kk:mm"));
        }
    }

    /**
     * The confirmation and loading dialogs are reused across calls; when deletion is done, onDone
     * finishes the hosting activity, which closes the page.
     */
    private void showDeleteOrderDialog(final KModelRecipel.KRecipelRecord recipel) {
        if (dialogHelper == null) {
            dialogHelper = new CommonDialog(context);
        }
        if (orderHelper == null) {
            orderHelper = new LoadingDialog(context);
        }
        // "订单" is passed as the prefix for the dialog's wording.
        ServerRequests.showDelRecipelDialogWithPrefix("订单", dialogHelper, orderHelper, context, recipel, new ServerRequests.ReportCallback() {
            @Override
            public void onDone() {
                getBaseActivity().finish();
            }
        });
    }

    private void requestOrderDetail() {
        // Asks for the order by the current recipel's id; the reply carries a new order and
        // recipel.
        KModelRecipel.CSGetRecipelRecordOrder request = KModelRecipel.CSGetRecipelRecordOrder.newBuilder()
                .setRecipelRecordId(recipel.getId())
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRecipelRecordOrder, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int sequence, KCore.ECmd ecmd, int retCode, int dataRetCode, String desc, GeneratedMessage data) {
                // Any non-zero code or null data is ignored, and the page keeps showing the
                // previous order.
                if (retCode == 0 && dataRetCode == 0 && data != null) {
                    // The fields are replaced and the views changed only inside the posted
                    // runnable. The two binds keep the same order as in init.
                    final KModelRecipel.SCGetRecipelRecordOrder newOrder = (KModelRecipel.SCGetRecipelRecordOrder) data;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            order = newOrder;
                            recipel = order.getRecipel();
                            bindOrderInfo(order);
                            bindRecipelInfo(recipel);
                        }
                    }));
                }
            }
        });
    }
}
