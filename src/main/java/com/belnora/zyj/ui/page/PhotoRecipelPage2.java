/*
 * Shows a photographed prescription record and, once it has been turned into a prescription, lets
 * the doctor set fees and send or buy it. init reads the record from an intent, loads the rebate
 * range and binds views, and refreshRecipelView then lays the screen out by buy status. For a
 * created record it loads the drug list, asks the server for pharmacy prices, and builds the fee
 * breakdown and a treatment fee picker from the first price. The consulting fee choice, balance
 * and treatment fee are kept in fields and copied into new immutable copies of recipelRecord.
 * Sending opens a share screen for a result; that result is reported to the server, shared, and
 * then the activity finishes.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditAInfoActivity;
import com.belnora.zyj.ui.activity.EditRecipelActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.DrugAddDecViewNoEdit;
import uilib.components.EditDrugListView;
import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.item.FeeDetailItemView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.BitmapCacheManager;
import unnamed.CommonDialog;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.OptionsPicker;
import unnamed.BaseTitleBar;
import unnamed.PhoneDialer;
import unnamed.PrefsManager;
import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.ServerRequests;
import unnamed.ShareUtil;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.WeixinEngine;
import unnamed.ActivityUtil2;

/**
 * The recipelRecord field is rebuilt by fee choices but read as-is by the title bar, the purchase
 * callback and the share request.
 */
public class PhotoRecipelPage2 extends BasePage {

    @BindView(R.id.iv_step)
    ImageView mImageViewStep;
    @BindView(R.id.ll_hint)
    LinearLayout mLinearLayoutHint;
    @BindView(R.id.tv_hint1)
    NTTextView mNTTextViewHint1;
    @BindView(R.id.tv_hint2)
    NTTextView mNTTextViewHint2;
    @BindView(R.id.et_patient_name)
    NTEditText mNTEditTextPatientName;
    @BindView(R.id.ll_last_img)
    LinearLayout mLinearLayoutLastImg;
    @BindView(R.id.iv1_last)
    NtBorderImageView mNtBorderImageView1Last;
    @BindView(R.id.iv2_last)
    NtBorderImageView mNtBorderImageView2Last;
    @BindView(R.id.iv3_last)
    NtBorderImageView mNtBorderImageView3Last;
    @BindView(R.id.drug_list_view)
    EditDrugListView mDrugListView;
    @BindView(R.id.ll_img)
    LinearLayout mLinearLayoutImg;
    @BindView(R.id.iv1)
    NtBorderImageView mNtBorderImageView1;
    @BindView(R.id.iv2)
    NtBorderImageView mNtBorderImageView2;
    @BindView(R.id.iv3)
    NtBorderImageView mNtBorderImageView3;
    @BindView(R.id.ll_recipel)
    LinearLayout mLinearLayoutRecipel;
    @BindView(R.id.tv_recipel_num)
    NTTextView mNTTextViewRecipelNum;
    @BindView(R.id.tv_type_value)
    TextView mNTTextViewType;
    @BindView(R.id.view_pharmacy)
    RelativeLayout mViewPharmacy;
    @BindView(R.id.tv_pharmacy_value)
    TextView mNTTextViewPharmaryValue;
    @BindView(R.id.view_pharmacy_line)
    ImageView mImageViewPharmacyLine;
    @BindView(R.id.tv_dosage_value)
    TextView mNTTextViewDosage;
    @BindView(R.id.view_method)
    RelativeLayout mViewMethod;
    @BindView(R.id.tv_method_value)
    TextView mNTTextViewMethodValue;
    @BindView(R.id.view_method_line)
    ImageView mImageViewMethodLine;
    @BindView(R.id.tv_advice_value)
    TextView mNTTextVieAdvice;
    @BindView(R.id.tv_set_cost)
    NTTextView mNTTextViewSetCost;
    @BindView(R.id.ll_set_cost)
    LinearLayout mLinearLayoutSetCost;
    @BindView(R.id.ll_select_consulting_fees)
    LinearLayout mLinearLayoutSelectConsultingFees;
    @BindView(R.id.tv_consulting_fees)
    NTTextView mNTTextViewConsultingFees;
    @BindView(R.id.ll_medical_expense)
    LinearLayout mLinearLayoutMedicalExpense;
    @BindView(R.id.tv_medical_expense)
    NTTextView mNTTextViewMedicalExpense;
    @BindView(R.id.ll_fee_list)
    LinearLayout mLinearLayoutFeeList;
    @BindView(R.id.tv_income_statement)
    NTTextView mNTTextViewIncomeStatement;
    @BindView(R.id.fee_list_view)
    EditDrugListView mEditDrugListView;
    @BindView(R.id.ll_bottom)
    LinearLayout mLinearLayoutBottom;
    @BindView(R.id.ll_phone)
    LinearLayout mLinearLayoutPhone;
    @BindView(R.id.btn_photo_again)
    NTButton mNTButtonPhotoAgain;
    @BindView(R.id.ll_bottom1)
    LinearLayout mLinearLayoutBottom1;
    @BindView(R.id.tv_phone)
    NTTextView mNTTextViewPhone;
    @BindView(R.id.tv_send)
    NTTextView mNTTextViewSend;
    @BindView(R.id.btn_purchase)
    NTButton mNTButtonPurchase;

    /**
     * Immutable protobuf record. Each fee change replaces it with a copy built from a builder
     * instead of changing it in place.
     */
    private KModelRecipel.KRecipelRecord recipelRecord;

    /**
     * Created on first use and reused for every call to the pharmacist.
     */
    private CommonDialog callDialog;
    /**
     * Null until showTreatFeePicker runs, which only happens for non-patent prescriptions after
     * prices load; until then the medical expense row does nothing when tapped.
     */
    private OptionsPicker feePicker;

    /**
     * Both created on first use by showRecordOptions and passed to the delete request helper.
     */
    private LoadingDialog payView;
    private CommonDialog payDialog;

    private FeeDetailItemView feeDetailView;

    /**
     * Null until the doctor picks a consulting fee option; the send action refuses to go on while
     * it is null.
     */
    private KModelRecipel.EPaymentType paymentType;
    /**
     * Consulting fee amount. It starts from the record's balance, is set to 0 for the free and
     * reward choices, and is set from the custom fee result.
     */
    private long balance;
    private int treatmentFee;
    /**
     * The rebate bounds come from the "recipel" preferences, default 0, and scale the drug cost
     * into the treatment fee range in showFeeDetail.
     */
    private int lowRebate;
    private int highRebate;

    public PhotoRecipelPage2( Context context) {
        super(context, R.layout.layout_photo_recipel2);
    }

    /**
     * Reads recipelRecord, so the record must already be set when the title bar is built. Only a
     * created record gets the menu listener; every other status gets a null right listener, even
     * though the icon is still set.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar;
        android.view.View.OnClickListener rightListener1;
        switch (recipelRecord.getBuyStatus()) {
            case EBS_RECIPEL_CREATED:
                rightListener1 = new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View v) {
                        // For a patent prescription type, the second option is dropped from the
                        // menu.
                        String[] optionList = new String[]{"快速开方","添加到自备良方","删除"};
                        if(RecipelUtils.isPatentType(recipelRecord.getRecipelType())){
                            optionList = new String[]{"快速开方","删除"};
                        }
                        AlertDialogs.showRadioMenu(getBaseActivity(), "", optionList, new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String value) {
                                if("快速开方".equals(value)){
                                    // Copies the record through a builder and passes it to the
                                    // editing screen with the record-list origin.
                                    KModelRecipel.KRecipelRecord recipelRecord2 = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).build();
                                    Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                    intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
                                    intent.putExtra("KRecipelRecord", recipelRecord2);
                                    ActivityUtil.startActivity(context, intent);
                                }else if("添加到自备良方".equals(value)){
                                    // Builds a new recipe from the record's type, pill type, name,
                                    // drugs, method, advice and dose count; patient and fee fields
                                    // are not carried over.
                                    KModelRecipel.KRecipel recipel = KModelRecipel.KRecipel.newBuilder()
                                            .setRecipelType(recipelRecord.getRecipelType())
                                            .setPillType(recipelRecord.getPillType())
                                            .setName(recipelRecord.getName())
                                            .addAllDrugItems(recipelRecord.getDrugItemsList())
                                            .setMethod(recipelRecord.getMethod())
                                            .setAdvice(recipelRecord.getAdvice())
                                            .setDoseNum(recipelRecord.getDoseNum())
                                            .build();
                                    Intent intent = new Intent(context, EditRecipelActivity.class);
                                    intent.putExtra("show.id", 1);
                                    intent.putExtra("KRecipel", recipel);
                                    ActivityUtil.startActivity(context, intent);
                                }else if("编辑".equals(value)){
                                    KModelRecipel.KRecipelRecord recipelRecord2 = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).build();
                                    Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                    intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
                                    intent.putExtra("KRecipelRecord", recipelRecord2);
                                    ActivityUtil.startActivity(context, intent);
                                }else if("删除".equals(value)){
                                    // Confirming deletion finishes the activity through the
                                    // callback in showRecordOptions.
                                    showRecordOptions(recipelRecord);
                                }

                            }
                        },null);
                    }
                };
                break;
            case EBS_RECIPEL_CHECKING:
            case EBS_RECIPEL_CHECK_REFUSE:
            default:
                rightListener1 = null;
                break;
        }

        titleBar = new TitleBar(context, "拍方抓药", null,null,null,null,null,null,rightListener1,null);

        titleBar.setRightIcon(R.drawable.icon_menu_more);
        titleBar.build();
        return titleBar;
    }

    /**
     * Lazily creates the two dialogs, then hands them and the record to the delete helper; the
     * callback finishes the activity once the delete is done.
     */
    private void showRecordOptions(final KModelRecipel.KRecipelRecord declareInfo) {
        if (payDialog == null) {
            payDialog = new CommonDialog(context);
        }
        if (payView == null) {
            payView = new LoadingDialog(context);
        }
        ServerRequests.showDelRecipelDialogWithCallback(payDialog, payView, context, declareInfo,
                new ServerRequests.ReportCallback() {
                    @Override
                    public void onDone() {
                        getBaseActivity().finish();
                    }
                }
        );
    }


    @Override
    public void init(Intent intent) {
        // The record comes from getShowIdItent when that is present; the plain activity intent is
        // read only if that gave no record. Either source can also ask for a consulting fee prompt
        // through the obj1 flag.
        if (getBaseActivity().getShowIdItent() != null) {
            this.recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getShowIdItent().getExtras().get("KRecipelRecord");
            if(getBaseActivity().getShowIdItent().getExtras().getBoolean("obj1",false)){
                ToastUtil.show(context,"请选择咨询费");
            }
        }

        if(recipelRecord == null){
            this.recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getIntent().getExtras().get("KRecipelRecord");
            if(getBaseActivity().getIntent().getExtras().getBoolean("obj1",false)){
                ToastUtil.show(context,"请选择咨询费");
            }
        }
        // No null check guards this read, so one of the two intents must carry a record.
        balance = recipelRecord.getBalance();
        // Rebates load before the views so that showFeeDetail, reached from refreshRecipelView,
        // sees the configured bounds and not zero.
        loadRebateConfig();
        super.init(intent);

        // Views must be bound before refreshRecipelView, because every field it writes is null
        // until ButterKnife.bind runs.
        bindViews();
        refreshRecipelView();
    }

    private void loadRebateConfig() {
        lowRebate = PrefsManager.getInstance().getPrefs("recipel").getInt("lowRebate", 0);
        highRebate = PrefsManager.getInstance().getPrefs("recipel").getInt("highRebate", 0);
    }

    /**
     * Binds the annotated fields against the page's view, then pads the patient name box by 20 dp
     * on the left and gives it a bordered background.
     */
    private void bindViews() {
        ButterKnife.bind(this,view);
        mNTEditTextPatientName.setPadding(ImageUtils2.dpToPx(context, 20.0F), 0, 0, 0);
        mNTEditTextPatientName.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
    }


    /**
     * One handler for all eight clickable views, picked by view id. The ViewBinder file routes
     * every listener here.
     */
    @OnClick({R.id.btn_photo_again, R.id.tv_income_statement, R.id.ll_phone, R.id.tv_phone, R.id.tv_send, R.id.btn_purchase, R.id.ll_select_consulting_fees, R.id.ll_medical_expense})
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.btn_photo_again:
                Intent intent = new Intent(context, PhotoRecipelActivity.class);
                intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_ONE);
                ActivityUtil.startActivity(context, intent);
                break;
            case R.id.ll_phone:
                // ll_phone and tv_phone both open the dialing dialog for the record's pharmacist
                // number.
                this.callPharmacist(recipelRecord.getPharmacistPhone());
                break;
            case R.id.tv_phone:
                this.callPharmacist(recipelRecord.getPharmacistPhone());
                break;
            case R.id.ll_select_consulting_fees:

                // Passed with the four labels, one flag per label; only the first, the heading
                // entry, is false.
                final Boolean[] enableButtons = new Boolean[]{false, true, true, true};
                AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"选择咨询费", "免费", "患者随机打赏", "自定义"},
                        new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String value) {
                                switch (value) {
                                    case "免费":
                                        // Free and reward both zero the balance and store it in a
                                        // new copy of the record; only the payment type tells them
                                        // apart.
                                        paymentType = KModelRecipel.EPaymentType.EPMT_FREE;
                                        balance = 0;
                                        recipelRecord = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).setBalance(balance).build();
                                        mNTTextViewConsultingFees.setText(value);
                                        break;
                                    case "患者随机打赏":
                                        paymentType = KModelRecipel.EPaymentType.EPMT_REWARD;
                                        balance = 0;
                                        recipelRecord = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).setBalance(balance).build();
                                        mNTTextViewConsultingFees.setText(value);
                                        break;
                                    case "自定义":
                                        // The custom option does not set paymentType here. It
                                        // opens an input screen with request code 107, and
                                        // onActivityResult sets the fixed type and balance when a
                                        // value comes back.
                                        Intent feeIntent = new Intent(context, EditAInfoActivity.class);
                                        feeIntent.putExtra("v1", "设置咨询费用");
                                        feeIntent.putExtra("v3", "输入单次咨询费用（1~2000元之间）");
                                        feeIntent.putExtra("v4", 204);
                                        feeIntent.putExtra("v5", 10);
                                        ActivityUtil.startActivityResult(getBaseActivity(), feeIntent, 107);
                                        break;
                                }
                            }
                        }, enableButtons);
                break;
            case R.id.ll_medical_expense:
                if (feePicker != null) {
                    feePicker.show(view);
                }
                break;
            case R.id.tv_send:
                // Sending is blocked with a toast until a consulting fee option has been chosen.
                if (paymentType == null) {
                    ToastUtil.show(context,"请选择咨询费");
                } else {
                    int fee = 0;
                    // For a fixed fee, the amount is read back from the label text. For example, a
                    // label showing 25 has its currency stripped, parses to 25.0 and goes through
                    // toFen. A parse failure sends a fee of 0.
                    if (paymentType == KModelRecipel.EPaymentType.EPMT_FIXED) {
                        String feeStr = mNTTextViewConsultingFees.getText().toString();
                        try {
                            float value = Float.parseFloat(PriceFormatter.stripCurrency(feeStr));
                            fee = PriceFormatter.toFen(value);
                        } catch (Exception e) {
                            fee = 0;
                        }
                    }
                    // The share screen gets a copy carrying the payment type and fee; the
                    // recipelRecord field itself is not given the payment type here.
                    this.openPaymentScreen(KModelRecipel.KRecipelRecord.newBuilder(recipelRecord)
                            .setPaymentType(paymentType).setBalance(fee).build());
                }
                break;
            case R.id.tv_income_statement:
                // An empty tips_url preference is passed through to the web view unchanged.
                String tips_url = PrefsManager.getInstance().getPrefs("recipel").getString("tips_url", "");
                ActivityUtil2.openWebView(context, true, "收入说明", tips_url);
                break;
            case R.id.btn_purchase:
                // Reports the doctor as buyer; the callback then opens the purchase screen and
                // finishes this activity.
                ServerRequests.reportRecipelBuyUser(context, recipelRecord, KModelRecipel.EBuyUser.EBU_DOCTOR,new PurchaseActivityCallback());
                break;
            default:
                break;
        }
    }

    /**
     * 转到 支付界面
     */
    private void openPaymentScreen(KModelRecipel.KRecipelRecord recipelRecord1) {
        // Opens the share view with request code 108; its result comes back through
        // handlePaymentResult, carrying the share target and the record.
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
        intent.putExtra("fs.v5", 1);
        intent.putExtra("fs.v8", "");
        intent.putExtra("fs.v11", recipelRecord1);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with data are handled below.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (Activity.RESULT_OK == resultCode && data != null) {

            switch (requestCode) {
                case 107:
                    // Result of the custom fee input. The returned string is formatted into the
                    // label, then parsed back from that label to get the balance. If parsing
                    // fails, balance keeps its earlier value but the payment type is still fixed.
                    paymentType = KModelRecipel.EPaymentType.EPMT_FIXED;
                    String fee = (String)data.getExtras().get("v2");
                    this.mNTTextViewConsultingFees.setText(PriceFormatter.formatPrice(fee));
                    try {
                        String value = PriceFormatter.stripCurrency(this.mNTTextViewConsultingFees.getText().toString());
                        int feeInt = PriceFormatter.toFen(Float.parseFloat(value));
                        balance = feeInt;
                    } catch (Exception e1) {
                        // pass
                    }
                    // The balance, new or kept, is written into a fresh copy of the record.
                    recipelRecord = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).setBalance(balance).build();
                    break;
                case 108:
                    this.handlePaymentResult(resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePaymentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Reads the share target (7 if missing) and the record from the result, not from the
            // field, so the payment type and fee set at send time are what get reported.
            final int shareTarget = data.getExtras().getInt("fs.v3", 7);
            final KModelRecipel.KRecipelRecord recipelRecord = (KModelRecipel.KRecipelRecord) data.getExtras().get("fs.v11");

            // Reports the patient as buyer with the returned payment type and balance; sharing
            // starts only after the report is done.
            ServerRequests.reportRecipelBuyUserPayment(context, recipelRecord, KModelRecipel.EBuyUser.EBU_PATIENT, recipelRecord.getPaymentType(), recipelRecord.getBalance(), new ServerRequests.ReportCallback() {
                @Override
                public void onDone() {
                    ToastUtil.show(context, "正在准备分享...");
                    ShareUtil.shareRecipelRecordTo(shareTarget, recipelRecord, new WeixinEngine.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            // Finishing is posted to the UI thread, whatever success flag the
                            // share reports.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                public void run() {
                                    getBaseActivity().finish();
                                }
                            }));
                        }

                        // On failure the activity stays open.
                        @Override
                        public void onFailure() {
                        }
                    });
                }
            });
        }
    }


    private void refreshDrugList() {
        // The count label shows the number of drugs. Views are cleared before items are re-added,
        // so calling this again does not duplicate rows.
        if(recipelRecord.getDrugItemsList()!=null && recipelRecord.getDrugItemsList().size() > 0){
            this.mNTTextViewRecipelNum.setText("处方 (" + recipelRecord.getDrugItemsList().size() + "味)");
            this.mDrugListView.removeAllViews();
            for (KModelRecipel.KDrugItem drugItem : recipelRecord.getDrugItemsList()) {
                DrugAddDecViewNoEdit item = new DrugAddDecViewNoEdit(this.context);
                item.setTag(drugItem);
                item.setName(drugItem.getDrug().getName());
                item.setBuyStatus(drugItem.getDrug().getDrugBuyStatus(), recipelRecord.getRecipelType());
                item.setMethod(drugItem.getRemark());
                item.setUnit(RecipelUtils.getNumWithUnit(drugItem));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ImageUtils2.dpToPx(this.context, 8.0F);
                item.setLayoutParams(params);
                // The second argument is true only for the last item in the list, so that item is
                // drawn with a bottom line.
                this.mDrugListView.addItemWithBottomLine(item, this.recipelRecord.getDrugItemsList().indexOf(drugItem) == this.recipelRecord.getDrugItemsList().size() - 1);
            }
            // Prices are requested only when there is at least one drug, so an empty prescription
            // never shows a fee breakdown.
            this.loadDrugPrice();
        }else{
            this.mNTTextViewRecipelNum.setText("处方");
            this.mDrugListView.removeAllViews();
        }


    }

    /**
     * Lays the page out by buy status. Patient, type, dosage and advice are filled in for every
     * status; any status other than the three handled leaves visibility as the layout defines it.
     */
    private void refreshRecipelView() {
        if(recipelRecord!=null){
            KModelCell.KPatient patient = recipelRecord.getPatient();
            KRegist.ESexType sexType = patient.getSexType();
            // The sex text carries its own spaces. For example, name "Li", male and a birth string
            // "1980" give "Li  男  1980"; an unknown sex leaves two spaces.
            String sex = "  ";
            if(sexType == KRegist.ESexType.EST_Male){
                sex = "  男  ";
            }else if(sexType == KRegist.ESexType.EST_Female){
                sex = "  女  ";
            }
            String name = "无名氏";
            if(!StringUtils.isEmpty(patient.getName())){
                name = patient.getName();
            }

            this.mNTEditTextPatientName.setText(name+sex+ PriceFormatter.formatBirth(recipelRecord.getPatient().getBirth()));
            this.mNTTextViewType.setText(RecipelUtils.getDrugTypeName(recipelRecord.getRecipelType(),recipelRecord.getPillType()));

            // Empty dosage or advice text is shown as a placeholder word, not left blank.
            if(!StringUtils.isEmpty(recipelRecord.getMethod().getContent())){
                this.mNTTextViewDosage.setText(recipelRecord.getMethod().getContent());
            }else{
                this.mNTTextViewDosage.setText("无");
            }
            if(!StringUtils.isEmpty(recipelRecord.getAdvice())){
                this.mNTTextVieAdvice.setText(recipelRecord.getAdvice());
            }else{
                this.mNTTextVieAdvice.setText("无");
            }
            KModelRecipel.EBuyStatus status = recipelRecord.getBuyStatus();
            switch (status) {
                // Still being checked: the hint and the first bottom bar are shown, the
                // prescription and fee sections are hidden, and the photos go into the current
                // image row.
                case EBS_RECIPEL_CHECKING:
                    this.mLinearLayoutHint.setVisibility(android.view.View.VISIBLE);
                    this.mNTTextViewHint1.setText("药师正在为您生成电子处方");
                    this.mNTTextViewHint2.setText("如需更改药方，请联系药师"+recipelRecord.getPharmacistPhone());
                    this.mLinearLayoutRecipel.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutRecipel.setVisibility(android.view.View.GONE);
                    this.mNTTextViewSetCost.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutBottom.setVisibility(android.view.View.VISIBLE);
                    this.mLinearLayoutBottom1.setVisibility(android.view.View.GONE);
                    this.loadImageViews(mNtBorderImageView1,mNtBorderImageView2,mNtBorderImageView3);
                    break;
                // Check refused: the refusal reason is shown under the hint, and the retake button
                // gets a new label.
                case EBS_RECIPEL_CHECK_REFUSE:
                    this.mNTTextViewHint1.setText("生成电子方失败");
                    this.mNTTextViewHint2.setText(recipelRecord.getReason());
                    this.mLinearLayoutRecipel.setVisibility(android.view.View.GONE);
                    this.mNTTextViewSetCost.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutSetCost.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutBottom.setVisibility(android.view.View.VISIBLE);
                    this.mLinearLayoutBottom1.setVisibility(android.view.View.GONE);
                    this.mNTButtonPhotoAgain.setText("重新拍方");
                    this.loadImageViews(mNtBorderImageView1,mNtBorderImageView2,mNtBorderImageView3);
                    break;
                // Created: the step image advances, the pharmacy and method rows appear, the
                // photos move to the last-image row, and the drug list loads, which also starts
                // the price request.
                case EBS_RECIPEL_CREATED:
                    this.mImageViewStep.setImageResource(R.drawable.pf_step3);
                    this.mLinearLayoutHint.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutRecipel.setVisibility(android.view.View.VISIBLE);
                    this.mNTTextViewSetCost.setVisibility(android.view.View.VISIBLE);
                    this.mLinearLayoutSetCost.setVisibility(android.view.View.VISIBLE);
                    this.mLinearLayoutBottom.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutBottom1.setVisibility(android.view.View.VISIBLE);
                    this.mLinearLayoutImg.setVisibility(android.view.View.GONE);
                    this.mLinearLayoutLastImg.setVisibility(android.view.View.VISIBLE);
                    this.loadImageViews(mNtBorderImageView1Last,mNtBorderImageView2Last,mNtBorderImageView3Last);
                    this.mViewPharmacy.setVisibility(android.view.View.VISIBLE);
                    this.mImageViewPharmacyLine.setVisibility(android.view.View.VISIBLE);
                    this.mViewMethod.setVisibility(android.view.View.VISIBLE);
                    this.mImageViewMethodLine.setVisibility(android.view.View.VISIBLE);
                    this.mNTTextViewMethodValue.setText(RecipelUtils.getDrugUseTypeName(recipelRecord.getDrugUseType()));
                    this.refreshDrugList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 装载处方图片地址
     */
    private void loadImageViews(NtBorderImageView mNtBorderImageView1,NtBorderImageView mNtBorderImageView2,NtBorderImageView mNtBorderImageView3) {
        if (this.recipelRecord.getImgFilesList() != null) {
            for (int i = 0; i < recipelRecord.getImgFilesList().size(); i++) {
                if (i == 0) {
                    this.loadImageInto(recipelRecord.getImgFilesList(), i, mNtBorderImageView1);
                }else if (i == 1) {
                    this.loadImageInto(recipelRecord.getImgFilesList(), i, mNtBorderImageView2);
                }else if (i == 2) {
                    this.loadImageInto(recipelRecord.getImgFilesList(), i, mNtBorderImageView3);
                }
            }

        }
    }

    /**
     * 加载药品价格
     */
    private void loadDrugPrice() {
        // Asks for prices of the record's drugs at its dose count, with pairing off.
        KModelRecipel.CSGetDrugPrice request = KModelRecipel.CSGetDrugPrice.newBuilder()
                .setRecipelType(recipelRecord.getRecipelType())
                .setDoseNum(recipelRecord.getDoseNum())
                .setWithPair(false)
                .addAllDrugItems(recipelRecord.getDrugItemsList())
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetDrugPrice, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int errCode, int score, String errMsg, GeneratedMessage item) {
                // Only a response with both codes zero and a message present is used; otherwise
                // nothing is shown and the fee rows keep their current state.
                if (errCode == 0 && score == 0 && item != null) {
                    final KModelRecipel.SCGetDrugPrice response = (KModelRecipel.SCGetDrugPrice) item;
                    // Views are only updated from the UI thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        public void run() {
                            showPharmacyPrices(response.getEntPriceList());
                        }
                    }));
                }
            }
        });
    }


    /**
     * 展示一个药店的价格和详细
     */
    private void showPharmacyPrices(List<KModelRecipel.KEntPrice> entPrices) {
        // Only the first pharmacy in the list is used, for both the name and the fee breakdown; an
        // empty list changes nothing.
        if (entPrices != null && entPrices.size() > 0) {
            this.mNTTextViewPharmaryValue.setText(entPrices.get(0).getName());
            this.showFeeDetail(entPrices.get(0));
        }
    }


    private void showFeeDetail(final KModelRecipel.KEntPrice value) {
        // The detail view is created and added to the fee list only once; later calls just update
        // its drug, process and consultation amounts.
        if (feeDetailView == null) {
            feeDetailView = new FeeDetailItemView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ImageUtils2.dpToPx(context, 15.0F);
            params.bottomMargin = ImageUtils2.dpToPx(context, 15.0F);
            feeDetailView.setLayoutParams(params);
            this.mEditDrugListView.addItem(feeDetailView);
            feeDetailView.setDrugAndProcessCost(value.getPreDrugMoney(), recipelRecord.getDoseNum(), value.getProcessCost());
            feeDetailView.setConsultationFee(balance);
        } else {
            feeDetailView.setDrugAndProcessCost(value.getPreDrugMoney(), recipelRecord.getDoseNum(), value.getProcessCost());
            feeDetailView.setConsultationFee(balance);
        }
        this.mLinearLayoutFeeList.setVisibility(android.view.View.VISIBLE);

        // The treatment fee row and picker exist only for non-patent prescriptions; for patent
        // types the row is hidden and no picker is built.
        if (!RecipelUtils.isPatentType(this.recipelRecord.getRecipelType())) {
            feeDetailView.setTreatFeeVisible(android.view.View.VISIBLE);
            feeDetailView.setTreatFee(0);
            // Worked example: drug money 2000 per dose, 7 doses and process cost 1000 give 15000;
            // with lowRebate 500 and highRebate 1000, minFee = 500*15000/10000 = 750 and maxFee =
            // 1500. Integer division rounds down, so small totals can give 0.
            int totalDrugCost = value.getPreDrugMoney() * recipelRecord.getDoseNum() + value.getProcessCost();
            int minFee = lowRebate * totalDrugCost / 10000;
            int maxFee = highRebate * totalDrugCost / 10000;
            // A zero minimum shows the free label; otherwise the minimum is formatted as a price.
            if(minFee == 0){
                this.mNTTextViewMedicalExpense.setText("免费");
            }else{
                this.mNTTextViewMedicalExpense.setText(PriceFormatter.formatPrice(String.valueOf(minFee)));
            }
            // The picker sets the treat fee to minFee at the end, which replaces the 0 written
            // just above.
            this.showTreatFeePicker(PriceFormatter.formatAmount(false, totalDrugCost), minFee, maxFee);
        } else {
            feeDetailView.setTreatFeeVisible(android.view.View.GONE);
            feeDetailView.setTreatFee(0);
        }
    }


    /**
     * Builds the choices from 0 ("免费") up to maxFee, and preselects minFee when it falls on a
     * step. If it does not, the preselection stays at 0.
     */
    private void showTreatFeePicker(String priceCount, int minFee, int maxFee) {
        List<String> options = new ArrayList<>();
        int selectIndex = 0;
        // Step 1 up to 100, so each index equals its value. For example, maxFee 50 gives 51
        // options, and minFee 20 selects index 20.
        if (maxFee <= 100) {
            for (int i = 0; i <= maxFee; i++) {
                if (i == 0) {
                    options.add("免费");
                } else {
                    options.add(String.valueOf(i));
                }
                if (i == minFee) {
                    selectIndex = minFee;
                }
            }
        } else if (maxFee > 100 && maxFee <= 1000){
            // Step 10. For example, maxFee 250 gives 0, 10, …, 250 (26 options), and minFee 120
            // selects index 12; minFee 125 matches no step and leaves index 0.
            for (int i = 0; i <= maxFee; i+=10) {
                if (i == 0) {
                    options.add("免费");
                } else {
                    options.add(String.valueOf(i));
                }
                if (i == minFee) {
                    selectIndex = options.size() - 1;
                }
            }
        } else if( maxFee > 1000){
            // Step 100 above 1000, so for example maxFee 1550 ends at 1500.
            for (int i = 0; i <= maxFee; i+=100) {
                if (i == 0) {
                    options.add("免费");
                } else {
                    options.add(String.valueOf(i));
                }
                if (i == minFee) {
                    selectIndex = options.size() - 1;
                }
            }
        }
        String title = "";
        // The title shows the total drug price only when the formatted amount is not empty.
        if (!StringUtils.isEmpty(priceCount)) {
            title = "药价"+priceCount+"元";
        }
        this.feePicker = new OptionsPicker.OptionsPickerBuilder(context, null, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index, int index1, int index2, android.view.View view) {
                // Index 0 is the free option, so the fee is 0; any other option's text is parsed
                // and turned into the stored fee through toFen. Either way the new fee is written
                // into a fresh copy of the record and into the detail view.
                if(index == 0){
                    mNTTextViewMedicalExpense.setText("免费");
                    if (feeDetailView != null) {
                        treatmentFee = 0;
                        recipelRecord = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).setTreatmentFee(treatmentFee).build();
                        feeDetailView.setTreatFee(treatmentFee);
                    }
                }else{
                    mNTTextViewMedicalExpense.setText(PriceFormatter.formatPrice(options.get(index)));
                    if (feeDetailView != null) {
                        treatmentFee = PriceFormatter.toFen(Float.parseFloat(options.get(index)));
                        recipelRecord = KModelRecipel.KRecipelRecord.newBuilder(recipelRecord).setTreatmentFee(treatmentFee).build();
                        feeDetailView.setTreatFee(treatmentFee);
                    }
                }
            }
        }).setSelectOptions(2).setTitleText(title).build();
        // Each price load builds a new picker that replaces the old one, so the options always
        // match the latest prices.
        this.feePicker.setPicker(options);
        this.feePicker.setSelectOptions(selectIndex);
        if (this.feeDetailView != null) {
            this.feeDetailView.setTreatFee(PriceFormatter.toFen((float) minFee));
        }
    }

    /**
     * The dialog is reused, but its message and both buttons are set again on every call, so the
     * buttons use the phone number from this call.
     */
    private void callPharmacist(final String phone) {
        if (this.callDialog == null) {
            this.callDialog = new CommonDialog(this.context);
        }

        this.callDialog.setTitleIcon(-1);
        this.callDialog.setMessage(phone);

        this.callDialog.setButtonTwo("取消", new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                PhotoRecipelPage2.this.dismissCallDialog();
            }
        });

        this.callDialog.setButtonOne("呼叫", new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                PhotoRecipelPage2.this.dismissCallDialog();

                // The dialog closes before dialing starts.
                PhoneDialer.dial(PhotoRecipelPage2.this.context, phone, true);
            }
        });
        this.callDialog.show();
    }

    private void dismissCallDialog() {
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
    }

    /**
     * 加载图片
     */
    private void loadImageInto(final List<KCore.KFileUrl> values, final int index,final  NtBorderImageView imageView) {
        // The view is made visible before the load, so the slot shows even if no bitmap arrives.
        imageView.setVisibility(android.view.View.VISIBLE);
        final String relativeUrl = values.get(index).getRelativeUrl();
        String fullUrl = BitmapCacheManager.toAbsolutePath(relativeUrl);
        BitmapCacheManager.getInstance().getBitmap2(0L, fullUrl, false, relativeUrl, 2, 0, true, new BitmapCacheManager.GotBitmapListener() {
            @Override
            public void onGotBitmapOnThread(long tag, boolean loadFromCache, int errorCode, String errorMessage, String uri, Bitmap bitmap) {
                // A failed load leaves the view without a bitmap or a click action.
                if (bitmap == null) {
                    return;
                }
                // The click opens a full-screen preview of the whole list, starting at this
                // photo's index.
                imageView.setTag(relativeUrl);
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View v) {
                        PhotoRecipelPage2.this.openImagePreview(values, index);
                    }
                });
            }
        });
    }

    private void openImagePreview(final List<KCore.KFileUrl> values, final int currentIndex) {
        android.content.Intent intent = new android.content.Intent(this.context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_FILE_URL_LIST);
        intent.putExtra("v1", false);
        // Copied into an ArrayList because putExtra takes a Serializable, which the List interface
        // is not.
        ArrayList<KCore.KFileUrl> uris = new ArrayList<>();
        uris.addAll(values);
        intent.putExtra("obj1", uris);
        intent.putExtra("obj2", currentIndex);
        ActivityUtil.startActivity(this.context, intent);
    }

    /**
     * Runs after the doctor is reported as buyer. It opens the purchase screen with the record as
     * it stands, including any fee changes, then finishes this activity.
     */
    class PurchaseActivityCallback implements ServerRequests.ReportCallback {
        private PurchaseActivityCallback() {
        }

        @Override
        public void onDone() {
            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KRecipelRecord", recipelRecord);
            ActivityUtil.startActivity(context, intent);
            getBaseActivity().finish();
        }
    }

}
