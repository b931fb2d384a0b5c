/*
 * Runs a form for writing one prescription record: patient details, diagnosis, a drug list, dosing
 * fields, a consultation fee and a treatment fee, gathered into the protobuf message
 * currentRecord, which is replaced by a rebuilt copy whenever the code changes it. Changes to the
 * drugs, the dose count, the drug type or the pill type call requestDrugPrice. The server's answer
 * redraws the drug rows, fills the pharmacy list and may open a signature dialog for overdosed or
 * incompatible drugs. Picking a pharmacy fills a fee breakdown and rebuilds the treatment-fee
 * picker. The send and purchase buttons share the validation in submitRecipel, and
 * CreateRecordCallback finishes the activity once the server has created the record. Leaving with
 * edits, judged against the originalRecord snapshot, offers to save a draft, and a stored draft is
 * offered back when the page opens outside the chat flow.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.DoctorAdviceActivity;
import com.belnora.zyj.ui.activity.EditAInfoActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.GoodRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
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
import uilib.components.PatentAddDecViewNoEdit;
import uilib.components.item.FeeDetailItemView;
import uilib.components.list.BetterListView;
import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.AlertDialogs;
import unnamed.BaseTitleBar;
import unnamed.CommonDialog;
import unnamed.PrefsManager;
import unnamed.ImageUtils2;
import unnamed.DrugTypePopup;
import unnamed.EventCenter;
import unnamed.Logger;
import unnamed.LoadingDialog;
import unnamed.RecipelEngine;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ViewInflater;
import unnamed.SignDialog;
import unnamed.OptionsPicker;
import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.ActivityUtil;
import unnamed.WeixinEngine;
import unnamed.ServerRequests;
import unnamed.ToastUtil;
import unnamed.RecipelPriceAdapter;
import unnamed.TitleBar;
import unnamed.StringUtils;
import unnamed.ShareUtil;

/**
 * Page hosted by a BaseActivity; its view fields are bound only when initViews runs, so helpers
 * that touch them assume init has happened. currentRecord is the base from which draft records and
 * submitted records are built. Field text is folded back into it at submit or draft time, while
 * some choices (drug use type, pill type, advice, patient, drug items) are written into it as soon
 * as they are made.
 */
public class CreateRecipelRecordPage extends BasePage {
    private static final String TAG = "CreateRecipelRecordPage";

    /**
     * Names shown in the drug-type popup, loaded from R.array.drug_type_list in loadPreferences.
     * The code relies on positions: createTitleBar shows drugTypes[0], applyDrugType has layout
     * branches for indexes 0 to 4, moving onto or off index 4 goes through switchDrugType, and the
     * name at index 2 shows the pill-type row.
     */
    private String[] drugTypes;   // 药物类型数组
    /**
     * Choices for the pill-type menu; the picked text is shown and converted for the record with
     * RecipelUtils.parsePillType.
     */
    private String[] pillTypes;
    /**
     * Read from the recipel preference recipelAutoCase with default false, and passed unchanged to
     * every createRecipelRecordWithOptions call made by this page.
     */
    private boolean autoCase;

    /**
     * Consultation fee choice. It starts from currentRecord in initRecord or from a loaded draft,
     * changes through the fee menu or request 107, and is copied into the record at submit and
     * draft time. hasConsultFee treats an enum number of 0 or less as no choice made.
     */
    private KModelRecipel.EPaymentType paymentType;
    /**
     * Consultation fee amount paired with paymentType: 0 after picking free or random reward, and
     * for a custom fee the value PriceFormatter.toFen gives for the typed amount. updateFeeDetail
     * shows it as the consultation fee.
     */
    private long balance;
    /**
     * Treatment fee last chosen in the expense picker, stored by collectRecord and compared by
     * isRecordChanged. requestDrugPrice resets it to 0, and the picker updates it only once
     * feeDetailView exists. submitRecipel does not read this field; it parses the treatment fee
     * from the on-screen expense text.
     */
    private int treatmentFee;

    /**
     * Display name of the current drug type, set from RecipelUtils.getDrugTypeName in refreshViews
     * and from drugTypes in applyDrugType. onDrugTypeSelected compares it with drugTypes entries
     * by string equality, so both sources must give identical text.
     */
    private String currentDrugType;

    /**
     * Rates in ten-thousandths from the recipel preferences, default 0, that updateFeeDetail
     * applies to the total drug cost to get the default and the maximum treatment fee. With
     * highRebate 1500 and a total of 13000 the maximum is 1500 * 13000 / 10000 = 1950; integer
     * division drops any remainder.
     */
    private int lowRebate;
    private int highRebate;
    /**
     * Built once on first use. Its three exits, cancel, discard and use, each end in refreshViews,
     * which is how the form is first drawn when a draft exists.
     */
    private CommonDialog draftDialog;
    /**
     * Created once, but relabelled and given fresh button listeners on each showSaveDialog call.
     */
    private CommonDialog saveDialog;
    /**
     * Built in initBirthdayPicker and opened from both the birthday and the age fields.
     */
    private OptionsPicker birthdayPicker;
    /**
     * Title bar that doubles as the drug-type selector: its title shows currentDrugType, tapping
     * it toggles the popup, and its back button is routed through isRecordChanged.
     */
    private TitleBar drugTypeSelector;
    /**
     * Created only on the purchase path of submitRecipel; CreateRecordCallback dismisses it when
     * the server answers or reports an error.
     */
    private LoadingDialog loadingDialog;

    /**
     * Pharmacy price entries from the last non-empty price answer. It is created on the first such
     * answer and afterwards cleared and refilled in place, followed by notifyDataSetChanged, since
     * the adapter was constructed with this list object. allDrugsPurchasable looks up the record's
     * entId here.
     */
    private List<KModelRecipel.KEntPrice> pharmacyList;

    private RecipelPriceAdapter pharmacyAdapter;
    private SignDialog signDialog;

    /**
     * Replaced by every setupExpensePicker call, so its options and default follow the latest
     * pharmacy pick.
     */
    private OptionsPicker expensePicker;

    /**
     * Source of the page, read from the launch extras in init; initRecord uses it to decide which
     * record fields to reset, and openDrugSearch tells the search page whether it is
     * ERF_RECIPEL_BOOK.
     */
    private KModelRecipel.ERecipelFrom recipelFrom;
    /**
     * Working prescription. Before initRecord it holds whatever the launch extras carried,
     * possibly null; initRecord makes sure a record exists.
     */
    private KModelRecipel.KRecipelRecord currentRecord;
    /**
     * Snapshot that isRecordChanged compares against. It is reset whenever a whole record is
     * adopted: at the end of initRecord, after a draft is loaded, and when checkFromChat applies a
     * patient from the launch extras.
     */
    private KModelRecipel.KRecipelRecord originalRecord;

    @BindView(R.id.root_layout)
    View mViewRoot;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.view_shade)
    View mViewShade;

    @BindView(R.id.iv_line)
    View mViewLine;

    @BindView(R.id.et_patient_name)
    NTEditText mNTEditTextPatientName;

    @BindView(R.id.et_sex)
    NTEditText mNTEditTextPatientSex;

    @BindView(R.id.et_pregnant)
    NTEditText mNTEditTextPregnant;

    @BindView(R.id.et_birthday)
    NTEditText mNTEditTextPatientBirthday;

    @BindView(R.id.et_age)
    NTEditText mNTEditTextPatientAge;

    /**
     * Consultation fee label; a watcher in setupTextWatchers mirrors its amount into the fee
     * breakdown.
     */
    @BindView(R.id.tv_consulting_fees)
    NTTextView mNTTextViewConsultingFees;

    @BindView(R.id.ll_select_patient)
    LinearLayout mLinearLayoutSelectPatient;

    @BindView(R.id.ll_select_consulting_fees)
    LinearLayout mLinearLayoutSelectConsultingFees;

    @BindView(R.id.et_diagnosis)
    NTEditText mNTEditTextDiagnosis;

    @BindView(R.id.tv_recipel_num)
    NTTextView mNTTextViewNum;

    @BindView(R.id.tv_edit_recipel)
    NTTextView mNTTextViewEditRecipel;

    @BindView(R.id.ll_dose_hint)
    LinearLayout mLinearLayoutDoseHint;

    @BindView(R.id.tv_dose_hint)
    TextView mTextViewDoseHint;

    @BindView(R.id.tv_total_dose)
    TextView mTextViewTotalDose;

    @BindView(R.id.ll_pill_type)
    View mViewPillType;

    /**
     * Pill type label; submitRecipel requires it to be non-empty for ERCT_PILL records.
     */
    @BindView(R.id.tv_pill_type)
    NTTextView mNTTextViewPillType;

    @BindView(R.id.ll_drug_method)
    LinearLayout mLinearLayoutDrugMethod;

    @BindView(R.id.ll_decoction_method)
    LinearLayout mLinearLayoutDecoctionMethod;

    /**
     * Dosing inputs. Going by the text buildMethod writes, et_dose, et_day_dose and et_times hold
     * the total dose count, doses per day and takes per dose for recipe type number 1, while
     * et_day_times and et_times_dose hold takes per day and grams per take for type numbers 4 to
     * 6.
     */
    @BindView(R.id.et_dose)
    EditText mEditTextDose;

    @BindView(R.id.et_day_dose)
    EditText mEditTextDayDose;

    @BindView(R.id.et_times)
    EditText mEditTextTimes;

    @BindView(R.id.et_day_times)
    EditText mEditTextDayTimes;

    @BindView(R.id.et_times_dose)
    EditText mEditTextTimesDose;

    @BindView(R.id.ll_medical_expense)
    LinearLayout mLinearLayoutMedicalExpense;

    /**
     * Treatment fee text that submitRecipel parses; written by the expense picker and by
     * updateFeeDetail.
     */
    @BindView(R.id.tv_medical_expense)
    NTTextView mNTTextViewMedicalExpense;

    @BindView(R.id.tv_preparation_method)
    NTTextView mNTTextViewPreparationMethod;

    @BindView(R.id.tv_doctor_advice)
    NTTextView mNTTextViewDoctorAdvice;

    /**
     * Pharmacy price list; initViews gives it a thin divider plus empty header and footer views,
     * and updatePharmacyList sets its adapter on the first non-empty price answer.
     */
    @BindView(R.id.pharmacy_list_view)
    BetterListView mListViewPharmacy;

    /**
     * Holds one row view per drug item, in the same order as currentRecord's drug list;
     * applySignature finds a drug's row by that index.
     */
    @BindView(R.id.drug_list_view)
    EditDrugListView mDrugListView;

    /**
     * Container for the single FeeDetailItemView that updateFeeDetail adds on the first pharmacy
     * pick.
     */
    @BindView(R.id.fee_list_view)
    EditDrugListView mFeeListView;

    @BindView(R.id.btn_purchase_medicine)
    NTButton mNTButtonPurchaseMedicine;

    @BindView(R.id.tv_income_statement)
    NTTextView mNTTextViewIncomeStatement;

    @BindView(R.id.tv_send_recipel)
    NTTextView mNTTextViewSend;

    @BindView(R.id.ll_bottom)
    LinearLayout mLinearLayoutBottom;

    @BindView(R.id.tv_create_recipel)
    NTTextView mNTTextViewCreateRecipel;

    /**
     * When checked on a non-patent recipe, submit requires a name in et_recipel_name and passes
     * true as needPdf with that name as pdfName.
     */
    @BindView(R.id.cb_create_recipel)
    CheckBox mCheckBoxCreateRecipel;

    @BindView(R.id.line_drug_method)
    View mViewLineDrugMethod;

    @BindView(R.id.line_pill_type)
    View mViewLinePillType;

    @BindView(R.id.et_recipel_name)
    NTEditText mNTEditTextRecipelName;

    @BindView(R.id.ll_create_recipel)
    LinearLayout mLinearLayoutCreateRecipel;

    @BindView(R.id.ll_doctor_advice)
    LinearLayout mLinearLayoutDoctorAdvice;

    @BindView(R.id.view_draugs)
    View mViewDraugs;

    @BindView(R.id.ll_fee_list)
    LinearLayout mLinearLayoutFeeList;

    /**
     * Shown while the drug list is empty, with the pharmacy section hidden.
     */
    @BindView(R.id.view_placeHolder)
    View mViewPlaceHolder;

    @BindView(R.id.ll_pharmacy)
    View mViewPharmacy;

    @BindView(R.id.ll_preparation_method)
    LinearLayout mLinearLayoutPreparationMethod;

    // 是否在查询药价时检查配伍禁忌
    private boolean withPair = true;
    // 为 true 时，下一次药价结果不重新刷新药物列表
    private boolean refreshPending = false;
    // 为 false 时，跳过下一次剂量和配伍提示
    private boolean skipPriceCheck = true;
    private final int sendMode = 0;
    private final int buyMode = 1;
    /**
     * Created lazily by getDrugTypePopup. applyDrugType uses the field directly; within this class
     * it is reached only from the popup's own listener, after the popup exists.
     */
    private DrugTypePopup drugTypePopup;
    /**
     * Fee breakdown row, null until the first pharmacy pick. The consultation-fee watcher and the
     * expense picker skip their updates while it is null, so a fee chosen before then reaches only
     * the text labels.
     */
    FeeDetailItemView feeDetailView;
    /**
     * Applies the picked type, then calls toggleDrugTypePopup, which dismisses the popup if it is
     * still showing.
     */
    private DrugTypePopup.OnTypeSelectListener drugTypeListener = new DrugTypePopup.OnTypeSelectListener() {

        @Override
        public void onTypeSelected(int index) {
            onDrugTypeSelected(index);
            toggleDrugTypePopup();
        }
    };
    /**
     * Reacts to the pharmacy list: choosing a price row records its entId and refreshes the fee
     * breakdown, and the about action opens that pharmacy's intro page.
     */
    private RecipelPriceAdapter.PriceSelectListener pharmacyListener = new RecipelPriceAdapter.PriceSelectListener() {
        @Override
        public void onPriceSelected(KModelRecipel.KEntPrice entPrice, int position) {
            // The entId set here is what allDrugsPurchasable later matches against pharmacyList at
            // submit time; an empty entId leaves the previous one in place.
            applyEntId(entPrice);
            updateFeeDetail(entPrice);
        }

        @Override
        public void onPriceAbout(KModelRecipel.KEntPrice price, int position) {
            // Entries without an intro link do nothing.
            if (StringUtils.isEmpty(price.getIntroUrl())) {
                return;
            }
            ActivityUtil.openWebView(context, true, price.getName(), price.getIntroUrl());
        }
    };

    /**
     * True while a price request is in flight. requestDrugPrice drops calls made meanwhile rather
     * than queueing them, so a change made during a query is priced only when another trigger
     * arrives.
     */
    private boolean priceQueryRunning = false;
    /**
     * Registered in onCreate for events 10107, 10117 and 10129 and removed in onDestroy. Each case
     * posts its work to the UI thread through ThreadPool, since it touches views or the activity.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                // Hides the tips marker that createTitleBar shows while the first_patent_medicine
                // flag is still true.
                case 10129:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            drugTypeSelector.setTipsVisibility(View.GONE);
                        }

                    }));
                    break;
                // Re-queries prices for the current drug list; the call is dropped if a query is
                // already running.
                case 10117:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            requestDrugPrice();
                        }

                    }));
                    break;
                // Closes the hosting activity.
                case 10107:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().finish();
                        }

                    }));
                    break;

            }
        }

    };

    /**
     * Inflates layout_edit_recipel_record through BasePage; the view fields stay unbound until
     * init runs initViews.
     */
    public CreateRecipelRecordPage(Context context) {
        super(context, R.layout.layout_edit_recipel_record);
    }

    /**
     * Builds the record saved as a draft from the current form without validation, starting from
     * currentRecord so drugs, entId, pill type and other fields not on screen carry over. Unlike
     * submitRecipel it stores the treatmentFee field rather than parsing the expense text. The
     * birthday field is read with Long.valueOf, so it must hold digits; fillPatientInfo and
     * setBirthday write millisecond values there.
     */
    private KModelRecipel.KRecipelRecord collectRecord() {
        String patientName = mNTEditTextPatientName.getText().toString();
        String patientSex = mNTEditTextPatientSex.getText().toString();
        String birthday = mNTEditTextPatientBirthday.getText().toString();
        String disease = mNTEditTextDiagnosis.getText().toString();
        String drugUseType = mNTTextViewPreparationMethod.getText().toString();
        String doctorAdvice = mNTTextViewDoctorAdvice.getText().toString();
        boolean isPregnancy = false;
        KRegist.ESexType sexType = KRegist.ESexType.EST_NONE;
        // Maps the sex text to the enum; text other than the male and female labels, including
        // empty, stays EST_NONE. The pregnancy flag is read only when the text is the female
        // label, so a male patient is stored as not pregnant whatever the pregnancy field says.
        switch (patientSex) {
            case "男":
                sexType = KRegist.ESexType.EST_Male;
                break;
            case "女":
                sexType = KRegist.ESexType.EST_Female;
                if (mNTEditTextPregnant.getText().toString().equals("孕妇")) {
                    isPregnancy = true;
                }
                break;
        }
        // Copies the stored patient and overrides name, birth and sex, so other patient fields
        // from an earlier selection survive.
        KModelCell.KPatient patient = KModelCell.KPatient.newBuilder(currentRecord.getPatient()).setName(patientName).setBirth(Long.valueOf(birthday))
                .setSexType(sexType).build();
        KModelRecipel.KRecipelRecord record = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).setPregnant(isPregnancy).setPaymentType(paymentType).setBalance(balance)
                .setDoseNum(getDoseCount()).setPatient(patient).setJudge(disease)
                .setMethod(buildMethod())
                .setDrugUseType(RecipelUtils.parseDrugUseType(drugUseType))
                .setAdvice(doctorAdvice).setTreatmentFee(treatmentFee).build();

        return record;
    }

    /**
     * Shared handler for the send button (openChatPage true) and the purchase button (false).
     * Checks run in a fixed order and the first failure shows a toast and returns before anything
     * is changed: name, sex, birthday, diagnosis, at least one drug, type-specific quantities,
     * pill type, consultation fee for sending, and a formula name when saving as a formula. Only
     * after all pass is currentRecord rebuilt from the form and sent or purchased.
     */
    private void submitRecipel(boolean openChatPage) {
        String patientName = mNTEditTextPatientName.getText().toString();
        String patientSex = mNTEditTextPatientSex.getText().toString();
        String birthday = mNTEditTextPatientBirthday.getText().toString();
        String disease = mNTEditTextDiagnosis.getText().toString();
        boolean isPregnancy = false;
        KRegist.ESexType sexType = KRegist.ESexType.EST_NONE;
        switch (patientSex) {
            case "男":
                sexType = KRegist.ESexType.EST_Male;
                break;
            case "女":
                sexType = KRegist.ESexType.EST_Female;
                if (mNTEditTextPregnant.getText().toString().equals("孕妇")) {
                    isPregnancy = true;
                }
                break;
        }

        if (StringUtils.isBlank(patientName)) {
            ToastUtil.show(context, "请填写患者姓名");
            return;
        }
        if (StringUtils.isBlank(patientSex)) {
            ToastUtil.show(context, "请选择性别");
            return;
        }
        if (StringUtils.isBlank(birthday)) {
            ToastUtil.show(context, "请选择年龄");
            return;
        }
        if (StringUtils.isBlank(disease)) {
            ToastUtil.show(context, "请填写诊断");
            return;
        }
        // A record without drugs cannot be priced, so it cannot be submitted either.
        if (currentRecord.getDrugItemsCount() <= 0) {
            ToastUtil.show(context, "请填写处方");
            return;
        }
        // Quantity checks depend on the recipe type number: type 1 needs total doses, doses per
        // day and takes per dose; types 4 to 6 need takes per day and grams per take; other types
        // skip this step. The getters give 0 for a blank field and parse anything else.
        switch (currentRecord.getRecipelType().getNumber()) {
            case 1:
                if (getDoseCount() == 0) {
                    ToastUtil.show(context, "请填写剂数");
                    return;
                }
                if (getDayDose() == 0) {
                    ToastUtil.show(context, "请填写每日剂数");
                    return;
                }
                if (getTimesPerDose() == 0) {
                    ToastUtil.show(context, "请填写每剂次数");
                    return;
                }
                break;
            case 4:
            case 5:
            case 6:
                if (getDayTimes() == 0) {
                    ToastUtil.show(context, "请填写每日次数");
                    return;
                } else if (getTimesDose() == 0) {
                    ToastUtil.show(context, "请填写每次剂数");
                    return;
                }
                break;
        }

        // The pill type label must be non-empty for ERCT_PILL records; other types ignore it.
        if (currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_PILL) {
            if (StringUtils.isEmpty(mNTTextViewPillType.getText().toString())) {
                ToastUtil.show(context, "请选择丸剂类型");
                return;
            }
        }

        // Only sending needs a consultation fee choice; the doctor-purchase path never calls
        // hasConsultFee.
        if (openChatPage && !hasConsultFee()) {
            return;
        }

        // 勾选保存为方剂时需要填写方名
        if (!RecipelUtils.isPatentType(currentRecord.getRecipelType())
                && mCheckBoxCreateRecipel.isChecked()) {
            // The formula name is required only here; it is later sent as pdfName on the purchase
            // path and on the share path that handleShareResult starts.
            String recipelName = mNTEditTextRecipelName.getText().toString();
            if (StringUtils.isBlank(recipelName)) {
                ToastUtil.show(context, "请输入方名");
                return;
            }
        }

        // The submitted treatment fee comes from the on-screen expense text, not from
        // treatmentFee. Patent types send 0. Text that fails to parse after fromMoneyText is
        // logged and sent as 0.
        int medicalExpense = 0;
        if (!RecipelUtils.isPatentType(currentRecord.getRecipelType())) {
            String expense = mNTTextViewMedicalExpense.getText().toString();
            expense = PriceFormatter.fromMoneyText(expense);
            try {
                medicalExpense = PriceFormatter.toFen(Float.parseFloat(expense));
            } catch (Exception e) {
                Logger.d(TAG, "金额转换异常");
                medicalExpense = 0;
            }
        }

        KModelCell.KPatient patient = KModelCell.KPatient.newBuilder(currentRecord.getPatient()).setName(patientName).setBirth(Long.valueOf(birthday))
                .setSexType(sexType).build();
        // currentRecord is replaced before branching, so the preview, the share request and the
        // purchase request all carry these validated values, and a later draft save or change
        // check sees them too.
        currentRecord = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).setPregnant(isPregnancy).setPaymentType(paymentType).setBalance(balance)
                .setDoseNum(getDoseCount()).setPatient(patient).setJudge(disease)
                .setMethod(buildMethod())
                .setDrugUseType(
                        RecipelUtils.parseDrugUseType(mNTTextViewPreparationMethod.getText().toString()))
                .setAdvice(mNTTextViewDoctorAdvice.getText().toString()).setTreatmentFee(medicalExpense).build();
        // Send path. With a buyable selected pharmacy, a page opened from the chat (EFromType
        // erf_reciple_chat) creates the record at once with share type -1 and no PDF; otherwise a
        // copy marked as bought by the patient goes to the full-screen preview, whose result
        // returns as request 108.
        if (openChatPage) {
            if (allDrugsPurchasable()) {
                if (getBaseActivity().getIntent().getExtras().getString("EFromType") != null
                        && getBaseActivity().getIntent().getExtras().getString("EFromType").equals("erf_reciple_chat")) {
                    createRecordForShare(-1, this.autoCase, false, "", currentRecord);
                } else {
                    KModelRecipel.KRecipelRecord record = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).setBuyUser(KModelRecipel.EBuyUser.EBU_PATIENT)
                            .build();
                    this.openFullScreen(record);
                }
            } else {
                // When the chosen pharmacy cannot sell the drugs, the alert's cancel callback
                // carries on with the same send as the buyable case, and confirm does nothing,
                // leaving the doctor on the form to edit.
                AlertDialogs.showButtonAlert(context, 0, "提醒", "处方中包含不支持在线购买的药物，建议修改后再发送给患者", "继续发送",
                        new String[]{
                                "返回修改"}, new AlertDialogs.ConfirmListener() {

                            @Override
                            public void cancel() {
                                if (getBaseActivity().getIntent().getExtras().getString("EFromType") != null
                                        && getBaseActivity().getIntent().getExtras().getString("EFromType").equals("erf_reciple_chat")) {
                                    createRecordForShare(-1, autoCase, false, "", currentRecord);
                                } else {
                                    KModelRecipel.KRecipelRecord record = KModelRecipel.KRecipelRecord.newBuilder(currentRecord)
                                            .setBuyUser(KModelRecipel.EBuyUser.EBU_PATIENT).build();
                                    openFullScreen(record);
                                }
                            }

                            @Override
                            public void confirm(String content) {
                            }

                        });
            }
        } else if (allDrugsPurchasable()) {
            this.loadingDialog = new LoadingDialog(this.context);
            this.loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
            this.loadingDialog.show();
            KModelRecipel.KRecipelRecord record = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).setBuyUser(KModelRecipel.EBuyUser.EBU_DOCTOR).build();
            if (RecipelUtils.isPatentType(currentRecord.getRecipelType())) {
                this.createRecordAndBuy(record, autoCase, false, "");
            } else {
                this.createRecordAndBuy(record, this.autoCase, this.mCheckBoxCreateRecipel.isChecked(),
                        this.mCheckBoxCreateRecipel.isChecked() ? this.mNTEditTextRecipelName.getText().toString() : "");
            }
        } else {
            // Purchase is refused whenever allDrugsPurchasable is false, which also covers having
            // no matching pharmacy; the alert only informs.
            AlertDialogs.showButtonAlert(context, 0, "提醒", "处方中包含不支持购买的药物，请修改后再点击\"代拍购药\"",
                    "确定", null,
                    new AlertDialogs.ConfirmListener() {

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void confirm(String content) {

                        }
                    });
        }
    }

    /**
     * Total dose count: for recipe type number 1 it is the et_dose value, with blank giving 0 so
     * submitRecipel can report it missing. Every other type counts as one dose, and this value
     * also feeds price requests and the fee total.
     */
    private int getDoseCount() {
        int num = 1;
        if (this.currentRecord.getRecipelType().getNumber() == 1) {//汤剂
            num = StringUtils.isBlank(this.mEditTextDose.getText().toString()) ? 0 : Integer.parseInt(this.mEditTextDose.getText().toString());
        }
        return num;
    }

    /**
     * Doses per day are parsed as a float because the day-dose field allows one decimal place;
     * blank gives 0.
     */
    private float getDayDose() {
        float dayDose = 0;
        dayDose = StringUtils.isBlank(this.mEditTextDayDose.getText().toString()) ? 0 : Float.parseFloat(this.mEditTextDayDose.getText().toString());
        return dayDose;
    }

    /**
     * This getter and the two below read takes per dose, takes per day and grams per take; blank
     * gives 0, which submitRecipel reports as missing.
     */
    private int getTimesPerDose() {
        int times = 0;
        times = StringUtils.isBlank(this.mEditTextTimes.getText().toString()) ? 0 : Integer.parseInt(this.mEditTextTimes.getText().toString());
        return times;
    }

    private int getDayTimes() {
        int dayTimes = 0;
        dayTimes = StringUtils.isBlank(this.mEditTextDayTimes.getText().toString()) ? 0 : Integer.parseInt(this.mEditTextDayTimes.getText().toString());
        return dayTimes;
    }

    private int getTimesDose() {
        int times = 0;
        times = StringUtils.isBlank(this.mEditTextTimesDose.getText().toString()) ? 0 : Integer.parseInt(this.mEditTextTimesDose.getText().toString());
        return times;
    }

    /**
     * Builds the method sub-message from the dosing fields, starting from the existing method so
     * count, frequency and timing set in initRecord survive. For type 1 with fields 7, 2 and 3 it
     * yields content 共7剂，每日2剂，1剂分3次服用, dayPreDoseNew 2.0 and dosePreTake 3. For types 4 to 6 with
     * 2 and 20 it yields 每日2次，1次20克, 2.0 and 20. Other types get empty content and zeros; a blank
     * field gives 0 in the numbers but appears empty inside the text.
     */
    private KModelRecipel.KMethod buildMethod() {
        float frequencyCount = 0.0F;
        String method = "";
        int timesDose = 0;
        switch (this.currentRecord.getRecipelType().getNumber()) {
            case 1:
                if (!StringUtils.isBlank(this.mEditTextDayDose.getText().toString())) {
                    frequencyCount = Float.parseFloat(this.mEditTextDayDose.getText().toString());
                }
                if (!StringUtils.isBlank(this.mEditTextTimes.getText().toString())) {
                    timesDose = Integer.parseInt(this.mEditTextTimes.getText().toString());
                }
                method = "共" + this.mEditTextDose.getText().toString() + "剂，每日" + this.mEditTextDayDose.getText().toString() + "剂，1剂分" + this.mEditTextTimes.getText()
                        .toString() + "次服用";
                break;
            case 4:
            case 5:
            case 6:
                if (!StringUtils.isBlank(this.mEditTextDayTimes.getText().toString())) {
                    frequencyCount = Integer.parseInt(this.mEditTextDayTimes.getText().toString());
                }
                if (!StringUtils.isBlank(this.mEditTextTimesDose.getText().toString())) {
                    timesDose = Integer.parseInt(this.mEditTextTimesDose.getText().toString());
                }
                method = "每日" + this.mEditTextDayTimes.getText().toString() + "次，1次" + this.mEditTextTimesDose.getText().toString() + "克";
                break;
        }

        KModelRecipel.KMethod kmethod = KModelRecipel.KMethod.newBuilder(this.currentRecord.getMethod()).setContent(method)
                .setDayPreDoseNew(frequencyCount).setDosePreTake(timesDose).build();
        return kmethod;
    }

    /**
     * True only when pharmacyList has an entry whose entId equals the record's entId and that
     * entry's canBuy is set. A missing or empty list, or an entId that matches no entry, gives
     * false.
     */
    private boolean allDrugsPurchasable() {
        if (this.pharmacyList != null && this.pharmacyList.size() > 0) {
            for (int i = 0; i < this.pharmacyList.size(); ++i) {
                if (this.pharmacyList.get(i).getEntId().equals(this.currentRecord.getEntId())) {
                    if (this.pharmacyList.get(i).getCanBuy()) {
                        return true;
                    }

                    return false;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Opens the share preview in FullScreenActivity with the record under fs.v11; the result comes
     * back as request 108 and handleShareResult reads the record back from the same key.
     */
    private void openFullScreen(KModelRecipel.KRecipelRecord record) {
        Intent intent = new Intent(this.context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
        intent.putExtra("fs.v5", 129);
        intent.putExtra("fs.v8", "");
        intent.putExtra("fs.v11", record);
        ActivityUtil.startActivityResult(this.getBaseActivity(), intent, 108);
    }

    /**
     * An enum number of 0 or below means no consultation fee was chosen; the toast asks for one
     * and submission stops.
     */
    private boolean hasConsultFee() {
        if (this.paymentType.getNumber() <= 0) {
            ToastUtil.show(this.context, "请选择诊金");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the originalRecord snapshot with the form fields and with currentRecord, returning
     * at the first difference and logging which field differed. Drug items are compared by
     * position on id, amount and remark, so the same drugs in another order count as a change. The
     * birthday field is parsed with Long.valueOf, so it must hold a number. Fields outside these
     * checks, such as pregnancy or the dosing inputs, do not affect the result.
     */
    private boolean isRecordChanged() {
        if (!this.originalRecord.getPatient().getName().equals(this.mNTEditTextPatientName.getText().toString())) {
            Logger.d("CreateRecipelRecordPage", "checkChanged()", "getName()");
            return true;
        }
        // An unset sex maps to an empty string, matching the empty text fillPatientInfo writes for
        // it.
        String sexType = "";
        KRegist.ESexType sex = this.originalRecord.getPatient().getSexType();
        if (sex == KRegist.ESexType.EST_Male) {
            sexType = "男";
        } else if (sex == KRegist.ESexType.EST_Female) {
            sexType = "女";
        }
        if (!sexType.equals(this.mNTEditTextPatientSex.getText().toString())) {
            Logger.d("CreateRecipelRecordPage", "checkChanged()", "getSexType()");
            return true;
        } else if (this.originalRecord.getPatient().getBirth() != Long.valueOf(this.mNTEditTextPatientBirthday.getText().toString())) {
            Logger.d("CreateRecipelRecordPage", "checkChanged()", "getYmdTime()");
            return true;
        } else if (!this.originalRecord.getJudge().equals(this.mNTEditTextDiagnosis.getText().toString())) {
            Logger.d("CreateRecipelRecordPage", "checkChanged()", "getJudge()");
            return true;
        } else if (this.originalRecord.getDrugItemsList().size() != this.currentRecord.getDrugItemsList().size()) {
            Logger.d("CreateRecipelRecordPage", "checkChanged()", "getDrugItemsList()");
            return true;
        } else {

            int i;
            // Both lists have the same size at this point, so indexing both by i stays in range.
            for (i = 0; i < this.currentRecord.getDrugItemsList().size(); ++i) {
                if (!this.originalRecord.getDrugItemsList().get(i).getDrug().getId()
                        .equals(this.currentRecord.getDrugItemsList().get(i).getDrug().getId())) {
                    Logger.d("CreateRecipelRecordPage", "checkChanged()", "getDrug()");
                    return true;
                }

                if (this.originalRecord.getDrugItemsList().get(i).getNum() != this.currentRecord.getDrugItemsList().get(i).getNum()) {
                    Logger.d("CreateRecipelRecordPage", "checkChanged()", "getNum()");
                    return true;
                }

                if (!this.originalRecord.getDrugItemsList().get(i).getRemark().equals(this.currentRecord.getDrugItemsList().get(i).getRemark())) {
                    Logger.d("CreateRecipelRecordPage", "checkChanged()", "getRemark()");
                    return true;
                }
            }

            if (!this.originalRecord.getAdvice().equals(this.mNTTextViewDoctorAdvice.getText().toString())) {
                return true;
            } else if (this.originalRecord.getPaymentType() != this.paymentType) {
                Logger.d("CreateRecipelRecordPage", "checkChanged()", "getPaymentType()");
                return true;
            } else if (this.originalRecord.getBalance() != this.balance) {
                Logger.d("CreateRecipelRecordPage", "checkChanged()", "getBalance()");
                return true;
            } else if (this.originalRecord.getTreatmentFee() != this.treatmentFee) {
                Logger.d("CreateRecipelRecordPage", "checkChanged()", "getTreatmentFee()");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Offers a stored draft. Using it loads the draft asynchronously and, on the UI thread, adopts
     * it as both currentRecord and the snapshot together with its fee fields, so the loaded draft
     * does not count as a change; a null result keeps the record initRecord built. Discarding
     * deletes the stored draft without waiting for a result.
     */
    private void showDraftDialog() {
        Logger.d("CreateRecipelRecordPage", "showInputDialogDraft()");
        if (this.draftDialog == null) {
            this.draftDialog = new CommonDialog(this.context);
            this.draftDialog.setTitleIcon(-1);
            this.draftDialog.setTitle("提醒");
            this.draftDialog.setMessage("您有一个开方草稿，是否使用");
            this.draftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissDraftDialog();
                    refreshViews();
                }
            });
            this.draftDialog.setButtonTwo("放弃草稿",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissDraftDialog();
                            RecipelEngine.getInstance().syncDelRecipelDraft((RecipelEngine.DoneCallback) null);
                            refreshViews();
                        }
                    });
            this.draftDialog.setButtonOne("使用草稿", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RecipelEngine.getInstance().syncLoadRecipelDraft(new RecipelEngine.RecipelRecordCallback() {
                        @Override
                        public void onRecord(final KModelRecipel.KRecipelRecord record) {
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    dismissDraftDialog();
                                    if (record != null) {
                                        currentRecord = record;
                                        originalRecord = currentRecord;
                                        paymentType = currentRecord.getPaymentType();
                                        balance = currentRecord.getBalance();
                                        treatmentFee = currentRecord.getTreatmentFee();
                                    }
                                    refreshViews();
                                }

                            }));

                        }
                    });
                }
            });
        }

        this.draftDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it can be called from any exit
     * path.
     */
    private void dismissDraftDialog() {
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialog.dismiss();
        }

    }

    /**
     * Asked when leaving with changes. The 否 button finishes the activity without saving. The 是
     * button builds the draft with collectRecord, saves it, and finishes on the UI thread once the
     * save callback fires, whatever its success flag.
     */
    private void showSaveDialog() {
        Logger.d("CreateRecipelRecordPage", "showSaveDialog()");
        if (this.saveDialog == null) {
            this.saveDialog = new CommonDialog(this.context);
        }

        this.saveDialog.setTitleIcon(-1);
        this.saveDialog.setTitle("提醒");
        this.saveDialog.setMessage("是否保存为草稿");
        this.saveDialog.setButtonTwo("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSaveDialog();
                getBaseActivity().finish();
            }
        });
        this.saveDialog.setButtonOne("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSaveDialog();
                KModelRecipel.KRecipelRecord record = collectRecord();
                RecipelEngine.getInstance().syncSaveRecipelDraft(record, new RecipelEngine.SaveCallback() {
                    @Override
                    public void onSaved(boolean success) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                            @Override
                            public void run() {
                                dismissSaveDialog();
                                getBaseActivity().finish();
                            }

                        }));
                    }
                });
            }

        });
        this.saveDialog.show();
    }

    private void dismissSaveDialog() {
        if (this.saveDialog != null && this.saveDialog.isShowing()) {
            this.saveDialog.dismiss();
        }
    }

    /**
     * A back tap with changes opens the save prompt and returns true to consume the tap; without
     * changes it hides the keyboard and returns false, leaving the back action to the title bar.
     * The tips marker shows while the shade preference first_patent_medicine is still true, which
     * is its default, and event 10129 hides it.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        this.drugTypeSelector = new TitleBar(this.context, this.drugTypes[0], null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleDrugTypePopup();
                    }
                },
                null, null, null, null, null, null);
        this.drugTypeSelector.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackClick() {
                if (isRecordChanged()) {
                    showSaveDialog();
                    return true;
                } else {
                    ImageUtils2.hideSoftInput(context, mNTEditTextPatientName);
                    return false;
                }
            }
        });
        this.drugTypeSelector.setTitleRightIcon(R.drawable.icon_cf_arry_down);
        this.drugTypeSelector.setTitleIconPadding(ImageUtils2.dpToPx(this.context, 10.0F));
        this.drugTypeSelector.setTitleTextColor(R.color.blue_text);
        this.drugTypeSelector.showTitleIcon();
        boolean isShowShade = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_patent_medicine", true);
        if (isShowShade) {
            drugTypeSelector.setTipsVisibility(View.VISIBLE);
        }
        return this.drugTypeSelector;
    }

    /**
     * Registers eventObserver for the three events it handles; onDestroy removes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These listeners are removed in onDestroy.
        EventCenter.getInstance().addListener(10107, this.eventObserver);
        EventCenter.getInstance().addListener(10117, this.eventObserver);
        EventCenter.getInstance().addListener(10129, this.eventObserver);
    }

    /**
     * Reads the record and its source from the internal show-id intent first and falls back to the
     * activity's launch intent when that gave no record; the intent used must carry extras.
     * Preferences are loaded before super.init and initViews because createTitleBar indexes
     * drugTypes and later fee code reads the rebate values.
     */
    @Override
    public void init(Intent intent) {
        if (this.getBaseActivity().getShowIdItent() != null) {
            this.recipelFrom = (KModelRecipel.ERecipelFrom) this.getBaseActivity().getShowIdItent().getExtras().get("ERecipelFrom");
            this.currentRecord = (KModelRecipel.KRecipelRecord) this.getBaseActivity().getShowIdItent().getExtras().get("KRecipelRecord");
            Logger.d("CreateRecipelRecordPage", "内部activity页面跳转", this.recipelFrom);
        }

        if (this.currentRecord == null) {
            this.recipelFrom = (KModelRecipel.ERecipelFrom) this.getBaseActivity().getIntent().getExtras().get("ERecipelFrom");
            this.currentRecord = (KModelRecipel.KRecipelRecord) this.getBaseActivity().getIntent().getExtras().get("KRecipelRecord");
            Logger.d("CreateRecipelRecordPage", "外部activity页面跳转", this.recipelFrom);
        }

        this.loadPreferences();
        super.init(intent);
        this.initViews();
    }

    /**
     * Loads the two string arrays and the rebate and auto-case settings; missing preferences give
     * 0, 0 and false.
     */
    private void loadPreferences() {
        this.drugTypes = ViewInflater.getResources(this.context).getStringArray(R.array.drug_type_list);
        this.pillTypes = ViewInflater.getResources(this.context).getStringArray(R.array.pill_type_list);
        this.lowRebate = PrefsManager.getInstance().getPrefs("recipel").getInt("lowRebate", 0);
        this.highRebate = PrefsManager.getInstance().getPrefs("recipel").getInt("highRebate", 0);
        this.autoCase = PrefsManager.getInstance().getPrefs("recipel").getBoolean("recipelAutoCase", false);
    }

    /**
     * Binds the views first, since every step after it uses them. The expense picker starts with a
     * maximum of 0, so its only option is the free entry until updateFeeDetail rebuilds it.
     * initRecord then draws the form or offers a draft, and the fee notice comes last.
     */
    private void initViews() {
        ButterKnife.bind(this, view);

        // 设置输入框的padding
        mNTEditTextPatientName.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextPatientSex.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextPatientBirthday.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextPatientAge.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextDiagnosis.setPadding(ImageUtils2.dpToPx(context, 20.0F), ImageUtils2.dpToPx(context, 15.0F), ImageUtils2
                .dpToPx(context, 20.0F), ImageUtils2.dpToPx(context, 15.0F));

        mListViewPharmacy.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color)));
        mListViewPharmacy.setDividerHeight(ImageUtils2.dpToPx(context, 0.5f));
        mListViewPharmacy.addHeaderView(new View(context));
        mListViewPharmacy.addFooterView(new View(context));
        setupLayoutListener();

        initBirthdayPicker();
        setupExpensePicker("", 0, 0);

        initRecord();
        showMedicalExpenseTips();

    }

    private void setupTextWatchers() {
        // A change to the total dose count reprices the recipe, since the fee total multiplies
        // drug money by the dose count.
        mEditTextDose.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onDoseChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Mirrors the consultation fee into the fee breakdown: the parsed amount for a fixed fee,
        // 0 for any other payment type, and 0 when parsing fails. Nothing happens before a
        // pharmacy is picked; updateFeeDetail then seeds the row from balance.
        mNTTextViewConsultingFees.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (feeDetailView != null) {
                    int fee;
                    if (paymentType == KModelRecipel.EPaymentType.EPMT_FIXED) {
                        try {
                            fee = PriceFormatter.toFen(Float.parseFloat(PriceFormatter.fromMoneyText(mNTTextViewConsultingFees.getText()
                                    .toString())));
                        } catch (Exception e) {
                            Logger.d(TAG, "金额转换异常");
                            fee = 0;
                        }
                    } else {
                        fee = 0;
                    }
                    feeDetailView.setConsultationFee(fee);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // 每日剂数：整数最多两位，小数最多一位
        mEditTextDayDose.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits when there is no decimal point: typing 123 becomes 12
                // with the cursor at the end. Each setText re-enters this watcher with the trimmed
                // text, which then passes the checks.
                if (!s.toString().contains(".") && s.length() > 2) {
                    s = s.toString().subSequence(0, 2);
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(s.length());
                }
                // Keeps one digit after the point: 1.25 becomes 1.2.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 1) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(s.length());
                }
                // A lone point becomes 0. with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(2);
                }
                // A leading zero followed by another digit collapses to the zero: 05 becomes 0,
                // while 0.5 is left alone.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    mEditTextDayDose.setText(s.subSequence(0, 1));
                    mEditTextDayDose.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Dose-count edits reprice with two one-shot flags: skipPriceCheck false makes
     * showDangerWarning skip its next run, and refreshPending true keeps the next setDrugItems
     * from rebuilding the drug rows.
     */
    private void onDoseChanged() {
        notifyPharmacyChanged();
        skipPriceCheck = false;
        refreshPending = true;
        requestDrugPrice();
    }

    /**
     * Redraws the pharmacy rows when there are any; the adapter and the list stay null until the
     * first non-empty price answer.
     */
    private void notifyPharmacyChanged() {
        if (pharmacyAdapter != null && pharmacyList != null && pharmacyList.size() > 0)
            pharmacyAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the treatment-fee notice until it is dismissed through either callback; both set
     * showMedicalExpenseDialog to false, and confirm also opens the tips_url page. Nothing shows
     * when the treatment_fee_tips preference is blank.
     */
    private void showMedicalExpenseTips() {
        boolean show = PrefsManager.getInstance().getPrefs("workroom").getBoolean("showMedicalExpenseDialog", true);
        if (show) {
            String tips = PrefsManager.getInstance().getPrefs("recipel")
                    .getString("treatment_fee_tips", "");
            final String tipsUrl = PrefsManager.getInstance().getPrefs("recipel")
                    .getString("tips_url", "");
            if (!StringUtils.isBlank(tips)) {
                AlertDialogs.showGravityAlert(context, 0, "新增治疗服务费", tips,
                        Gravity.LEFT, "不再提醒", new String[]{"收入说明"}, new AlertDialogs.ConfirmListener() {
                            @Override
                            public void cancel() {
                                PrefsManager.getInstance().getPrefs("workroom").putBoolean("showMedicalExpenseDialog", false, true);
                            }

                            @Override
                            public void confirm(String content) {
                                PrefsManager.getInstance().getPrefs("workroom").putBoolean("showMedicalExpenseDialog", false, true);
                                ActivityUtil.openWebView(context, true, "收入说明", tipsUrl);
                            }
                        }, true, 0);
            }
        }
    }

    /**
     * Builds one picker with two ways to choose: a year, month and day wheel bounded by a fixed
     * earliest date and today, and a linked age wheel of years by months. Either listener writes
     * the birthday field as epoch milliseconds and the age field as text.
     */
    private void initBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1986, 11, 8);
        Calendar endDate = Calendar.getInstance();
        endDate.set(1900, 0, 1);
        Calendar today = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so this keeps today's date
        // as the upper bound of the range.
        today.set(today.get(1), today.get(2), today.get(5));
        this.birthdayPicker = new OptionsPicker.OptionsPickerBuilder(this.context,
                new OptionsPicker.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        setBirthday(date.getTime());
                        mNTEditTextPatientAge.setText(PriceFormatter.formatAge(date));
                    }
                }, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Turns an age into a birthday on the first of a month; when the month offset
                // exceeds the current month index the year drops by one more. With the current
                // month index 2 and option2 5, the month becomes 2 + 12 - 5 = 9 of the year
                // before.
                int year = today.get(Calendar.YEAR) - option1;
                int month;
                if (today.get(Calendar.MONTH) >= option2) {
                    month = today.get(Calendar.MONTH) - option2;
                } else {
                    year--;
                    month = today.get(Calendar.MONTH) + 12 - option2;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, 1);
                setBirthday(calendar.getTime().getTime());
                mNTEditTextPatientAge.setText(PriceFormatter.formatAgeByYearMonth(option1, option2));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "",
                "", "").setCenterLabel(false).setDividerColor(-12303292).setContentTextSize(21)
                .setDate(selectedDate).setRangDate(endDate, today).setDecorView((ViewGroup) null).build();
        // Each of the 131 year entries, 0 to 130, shares one list of 12 month labels, 0 to 11.
        ArrayList<String> options1Items = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        ArrayList<String> options2Items_00 = new ArrayList<>();
        for (int i = 0; i <= 11; i++) {
            options2Items_00.add(i + "月");
        }
        for (int i = 0; i <= 130; i++) {
            options1Items.add(i + "岁");
            options2Items.add(options2Items_00);
        }
        this.birthdayPicker.setSelectOptions(30, 0);
        this.birthdayPicker.setLinkedPicker(options1Items, options2Items);
    }

    /**
     * Stores the birthday as epoch milliseconds in text form; collectRecord, submitRecipel and
     * isRecordChanged parse it back with Long.valueOf.
     */
    private void setBirthday(long ymdTime) {
        this.mNTEditTextPatientBirthday.setText(String.valueOf(ymdTime));
    }

    /**
     * Treats a root-layout shrink of more than a third of the display height as the soft keyboard
     * opening and hides the bottom bar, and a growth of that size as it closing. Layout passes
     * where the old or new bottom is 0 are ignored.
     */
    private void setupLayoutListener() {
        int keypadHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 3;
        mViewRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                Logger.d(TAG, "addOnLayoutChangeListener()");
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keypadHeight) {
                    mLinearLayoutBottom.setVisibility(View.GONE);
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keypadHeight) {
                    mLinearLayoutBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        // A touch on the scroll view hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtils2.hideSoftInput(context, mNTEditTextPatientName);
                return false;
            }
        });
    }

    /**
     * Normalises the incoming record by source, then decides how the form is first drawn. MAIN,
     * INQUIRY, VISIT and ADVISORY sources get the default method (count 3, once a day, after
     * lunch) and the default advice; RECIPEL only records its source; RECORD also clears the
     * inquiry and visit ids; BOOK keeps its method but takes the default advice; other sources
     * keep the record as it came. The default advice is set_advice, falling back to
     * service_advice.
     */
    private void initRecord() {
        int frequencyCount = 3;
        KModelRecipel.KMethod cl = KModelRecipel.KMethod.newBuilder().setCount(frequencyCount).setFrequence(KModelRecipel.EFrequnceType.EFT_ONE_DAY)
                .setTimeing(KModelRecipel.ETimeType.ETTM_AFTER_LUNCH).build();
        String advice = PrefsManager.getInstance().getPrefs("recipel").getString("set_advice", "");
        if (StringUtils.isBlank(advice)) {
            advice = PrefsManager.getInstance().getPrefs("recipel").getString("service_advice", "");
        }

        if (this.currentRecord != null) {
            if (this.recipelFrom != KModelRecipel.ERecipelFrom.ERF_RECIPEL_MAIN && this.recipelFrom != KModelRecipel.ERecipelFrom.ERF_RECIPEL_INQUIRY
                    && this.recipelFrom != KModelRecipel.ERecipelFrom.ERF_RECIPEL_VISIT && this.recipelFrom != KModelRecipel.ERecipelFrom.ERF_RECIPEL_ADVISORY) {
                if (this.recipelFrom == KModelRecipel.ERecipelFrom.ERF_RECIPEL) {
                    this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setRecipelFrom(this.recipelFrom).build();
                } else if (this.recipelFrom == KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD) {
                    this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setInquiryId("").setVisitId("").setRecipelFrom(this.recipelFrom).build();
                } else if (this.recipelFrom == KModelRecipel.ERecipelFrom.ERF_RECIPEL_BOOK) {
                    this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setRecipelFrom(this.recipelFrom).setAdvice(advice).build();
                }
            } else {
                this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setRecipelFrom(this.recipelFrom).setMethod(cl).setAdvice(advice).build();
            }
        } else {
            this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder().setRecipelFrom(this.recipelFrom).setMethod(cl).setAdvice(advice).setState(KModelRecipel.ERecipelState.ERPS_Temp).build();
        }

        // A record without a type becomes ERCT_DECOCTION with 5 doses, 1 dose per day and 2 takes
        // per dose, keeping the rest of its method.
        if (this.currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_NONE) {
            KModelRecipel.KMethod methoda = KModelRecipel.KMethod.newBuilder(this.currentRecord.getMethod()).setDayPreDoseNew(1.0).setDosePreTake(2).build();
            this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setRecipelType(KModelRecipel.ERecipelType.ERCT_DECOCTION).setDoseNum(5)
                    .setMethod(methoda).build();
        }

        // The snapshot and fee fields are taken after normalisation, so these defaults do not
        // count as changes; treatmentFee is not copied here.
        this.originalRecord = this.currentRecord;
        this.paymentType = this.currentRecord.getPaymentType();
        this.balance = this.currentRecord.getBalance();

        // A chat launch skips the draft offer; otherwise a stored draft is offered and the dialog
        // draws the form when it closes.
        if (this.checkFromChat()) {
            this.refreshViews();
        } else if (RecipelEngine.getInstance().hasRecipelDraft()) {
            this.showDraftDialog();
        } else {
            this.refreshViews();
        }
    }

    /**
     * Redraws the whole form from currentRecord. The drug list branch ends in
     * setPlaceholderVisible, which starts a price query when drugs exist, so a redraw also
     * reprices.
     */
    private void refreshViews() {
        currentDrugType = RecipelUtils.getDrugTypeName(currentRecord.getRecipelType(), null);
        this.drugTypeSelector.setTitleText(currentDrugType);
        this.fillPatientInfo();

        if (!StringUtils.isBlank(this.currentRecord.getJudge())) {
            this.mNTEditTextDiagnosis.setText(this.currentRecord.getJudge());
        }

        this.updatePillType();
        this.updateDoseHint();
        this.updateMethodViews();
        this.mNTTextViewPreparationMethod.setText(RecipelUtils.getDrugUseTypeName(currentRecord.getDrugUseType()));
        this.mNTTextViewDoctorAdvice.setText(currentRecord.getAdvice());
        this.showConsultingFees();

        if (RecipelUtils.isPatentType(currentRecord.getRecipelType())) {
            refreshPatentList();
            mLinearLayoutMedicalExpense.setVisibility(View.GONE);
        } else {
            refreshDrugList();
            mLinearLayoutMedicalExpense.setVisibility(View.VISIBLE);
        }

        setupTextWatchers();
    }

    /**
     * Shows the record's pill type, then writes back the value parsed from that label, so the
     * record holds exactly what the label maps to.
     */
    private void updatePillType() {
        this.mNTTextViewPillType.setText(RecipelUtils.getPillTypeName(this.currentRecord.getPillType()));
        this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord)
                .setPillType(RecipelUtils.parsePillType(this.mNTTextViewPillType.getText().toString()))
                .build();
        if (this.currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_PILL) {
            this.mViewPillType.setVisibility(View.VISIBLE);
            this.mViewLinePillType.setVisibility(View.VISIBLE);
        } else {
            this.mViewPillType.setVisibility(View.GONE);
            this.mViewLinePillType.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the dosing inputs for the record's type. For decoction the day dose drops a .0, so 1.0
     * shows as 1 while 1.5 stays. Types other than decoction and ERCT_PATENT show the day value
     * truncated to an int, so 2.0 shows as 2.
     */
    private void updateMethodViews() {
        if (this.currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_DECOCTION) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.VISIBLE);
            this.mLinearLayoutDrugMethod.setVisibility(View.GONE);
            this.mEditTextDose.setText(String.valueOf(this.currentRecord.getDoseNum()));
            this.mEditTextDayDose.setText(String.valueOf(this.currentRecord.getMethod().getDayPreDoseNew())
                    .replace(".0", ""));
            this.mEditTextTimes.setText(String.valueOf(this.currentRecord.getMethod().getDosePreTake()));
        } else if (this.currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_PATENT) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
            this.mLinearLayoutDrugMethod.setVisibility(View.GONE);
            this.mViewLineDrugMethod.setVisibility(View.GONE);
        } else {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
            this.mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
            this.mEditTextDayTimes.setText(String.valueOf((int) this.currentRecord.getMethod().getDayPreDoseNew()));
            this.mEditTextTimesDose.setText(String.valueOf(this.currentRecord.getMethod().getDosePreTake()));
        }
    }

    /**
     * Writes the fee label from the record's own payment type, not the paymentType field; a fixed
     * fee shows the record's balance through formatMoney, and other enum values leave the label as
     * it was.
     */
    private void showConsultingFees() {
        Logger.d("CreateRecipelRecordPage", "showRewardFees()", this.currentRecord.getPaymentType());
        if (this.currentRecord.getPaymentType() == KModelRecipel.EPaymentType.EPMT_FREE) {
            this.mNTTextViewConsultingFees.setText("免费");
        } else if (this.currentRecord.getPaymentType() == KModelRecipel.EPaymentType.EPMT_FIXED) {
            this.mNTTextViewConsultingFees.setText(PriceFormatter.formatMoney(true, (int) this.currentRecord.getBalance()));
        } else if (this.currentRecord.getPaymentType() == KModelRecipel.EPaymentType.EPMT_REWARD) {
            this.mNTTextViewConsultingFees.setText("患者随机打赏");
        }

    }

    /**
     * Rebuilds the treatment-fee wheel. Options run from 0, shown as free, to maxMoney in steps of
     * 1 up to 100, 10 up to 1000 and 100 above that. The default lands on defMoney only when
     * defMoney is one of the steps, otherwise on free: with maxMoney 1950 and defMoney 650 the
     * options are free, 100 and so on to 1900, and free is preselected. A negative maxMoney gives
     * an empty list.
     */
    private void setupExpensePicker(String textPrice, int defMoney, int maxMoney) {
        final List<String> options1Items = new ArrayList<>();
        int i;
        int position = 0;
        if (maxMoney <= 100) {
            for (i = 0; i <= maxMoney; ++i) {
                if (i == 0) {
                    options1Items.add("免费");
                } else {
                    options1Items.add(String.valueOf(i));
                }

                // With a step of 1 the option index equals the amount.
                if (i == defMoney) {
                    position = defMoney;
                }
            }
        } else if (maxMoney > 100 && maxMoney <= 1000) {
            for (i = 0; i <= maxMoney; i += 10) {
                if (i == 0) {
                    options1Items.add("免费");
                } else {
                    options1Items.add(String.valueOf(i));
                }

                if (i == defMoney) {
                    position = options1Items.size() - 1;
                }
            }
        } else {
            for (i = 0; i <= maxMoney; i += 100) {
                if (i == 0) {
                    options1Items.add("免费");
                } else {
                    options1Items.add(String.valueOf(i));
                }

                if (i == defMoney) {
                    position = options1Items.size() - 1;
                }
            }
        }

        // A non-blank textPrice titles the wheel with the drug price.
        String title = "";
        if (!StringUtils.isBlank(textPrice)) {
            title = "药价" + textPrice + "元";
        }

        this.expensePicker = new OptionsPicker.OptionsPickerBuilder(this.context,
                null, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Picking an option updates the expense text at once, but treatmentFee and the fee
                // breakdown change only after a pharmacy has been picked.
                if (option1 == 0) {
                    mNTTextViewMedicalExpense.setText("免费");
                    if (feeDetailView != null) {
                        treatmentFee = 0;
                        feeDetailView.setTreatFee(treatmentFee);
                    }

                } else {
                    mNTTextViewMedicalExpense.setText(PriceFormatter.toMoneyText(options1Items.get(option1)));
                    if (feeDetailView != null) {
                        // The option text is a whole amount, parsed and converted with toFen.
                        treatmentFee = PriceFormatter.toFen(Float.parseFloat(options1Items.get(option1)));
                        feeDetailView.setTreatFee(treatmentFee);
                    }
                }
            }
        }).setPickerMode(2).setTitleText(title).build();

        this.expensePicker.setPicker(options1Items);
        this.expensePicker.setSelectOption(position);
        // Seeds the breakdown with the default amount, even when the wheel fell back to free.
        if (feeDetailView != null) feeDetailView.setTreatFee(PriceFormatter.toFen((float) defMoney));
    }

    /**
     * Click router for the bound views. Screens it launches report back through onActivityResult
     * under request codes 131 advice, 109 patient, 107 custom fee, 106 saved formula and 110 drug
     * search.
     */
    @OnClick({R.id.tv_send_recipel, R.id.btn_purchase_medicine, R.id.view_draugs, R.id.et_birthday, R.id.et_age, R.id.et_sex, R.id.et_pregnant, R.id.ll_select_patient, R.id.ll_select_consulting_fees,
            R.id.ll_medical_expense, R.id.ll_pill_type
            , R.id.ll_doctor_advice, R.id.ll_preparation_method, R.id.tv_income_statement, R.id.tv_edit_recipel, R.id.tv_create_recipel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_recipel:
                submitRecipel(true);
                break;
            case R.id.btn_purchase_medicine:
                submitRecipel(false);
                break;
            case R.id.et_birthday:
            // Birthday and age open the same picker.
            case R.id.et_age:
                if (this.birthdayPicker != null) {
                    this.birthdayPicker.show(this.mNTEditTextPatientBirthday);
                }
                break;
            case R.id.et_sex:
                // The picked sex shows the pregnancy field for the female label and hides it for
                // the male label.
                AlertDialogs.showRadioMenu(this.getBaseActivity(), "", new String[]{"男", "女"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String item) {
                        mNTEditTextPatientSex.setText(item);
                        updatePregnantVisibility(item);
                    }
                }, null);
                break;
            case R.id.et_pregnant:
                AlertDialogs.showRadioMenu(this.getBaseActivity(), "", new String[]{"非孕妇", "孕妇"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String item) {
                        mNTEditTextPregnant.setText(item);
                        updatePregnantVisibility(item);
                    }
                }, null);
                break;
            case R.id.ll_doctor_advice:
                // Sends the current advice text as v0; the edited text returns under the same key
                // for request 131.
                Intent intent = new Intent(this.context, DoctorAdviceActivity.class);
                intent.putExtra("v0", this.mNTTextViewDoctorAdvice.getText().toString());
                ActivityUtil.startActivityResult((BaseActivity) this.context, intent, 131);
                break;
            case R.id.ll_medical_expense:
                this.expensePicker.show(this.view);
                break;
            case R.id.ll_pill_type:
                showPillTypePicker();
                break;
            case R.id.ll_preparation_method:
                AlertDialogs.showRadioMenu(this.getBaseActivity(), "", new String[]{"内服", "外用"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String item) {
                        mNTTextViewPreparationMethod.setText(item);
                        // The drug use type is written to the record right away as well as shown;
                        // submit parses it again from the label.
                        currentRecord = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).setDrugUseType(RecipelUtils.parseDrugUseType(item)).build();
                    }
                }, null);
                break;
            case R.id.ll_select_patient:
                Intent patientsIntent = new Intent(this.context, AllPatientsActivity.class);
                // Passes v1 true to the patient list; the chosen KPatient comes back as request
                // 109.
                patientsIntent.putExtra("v1", true);
                ActivityUtil.startActivityResult(this.getBaseActivity(), patientsIntent, 109);
                break;
            case R.id.ll_select_consulting_fees:
                // The first entry gets false in the flag array and selecting it falls to default,
                // doing nothing. Free and random reward set balance to 0 at once; the custom entry
                // opens an amount editor whose result, request 107, sets a fixed fee.
                AlertDialogs.showRadioMenu(this.getBaseActivity(), "", new String[]{"选择诊金", "免费",
                        "患者随机打赏", "自定义"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String item) {
                        switch (item) {
                            case "免费":
                                paymentType = KModelRecipel.EPaymentType.EPMT_FREE;
                                balance = 0;
                                mNTTextViewConsultingFees.setText(item);
                                break;
                            case "患者随机打赏":
                                paymentType = KModelRecipel.EPaymentType.EPMT_REWARD;
                                balance = 0;
                                mNTTextViewConsultingFees.setText(item);
                                break;
                            case "自定义":
                                Intent intent = new Intent(context, EditAInfoActivity.class);
                                intent.putExtra("v1", "设置诊金");
                                intent.putExtra("v3", "输入单次诊金（1~2000元之间）");
                                intent.putExtra("v4", 204);
                                intent.putExtra("v5", 10);
                                ActivityUtil.startActivityResult(getBaseActivity(), intent, 107);
                                break;
                            default:
                                break;
                        }
                    }
                }, new Boolean[]{false, true, true, true});
                break;
            case R.id.tv_edit_recipel:
                Intent editRecipelIntent = new Intent(this.context, GoodRecipelActivity.class);
                // Opens saved formulas in select mode; the chosen formula's drugs are merged into
                // the list on request 106.
                editRecipelIntent.putExtra("select.mode", true);
                ActivityUtil.startActivityResult(this.getBaseActivity(), editRecipelIntent, 106);

                break;
            case R.id.tv_income_statement:
                String url = PrefsManager.getInstance().getPrefs("recipel")
                        .getString("tips_url", "");
                ActivityUtil.openWebView(context, true, "收入说明", url);
                break;
            case R.id.tv_create_recipel:
                // Tapping the label flips the checkbox.
                this.mCheckBoxCreateRecipel.setChecked(!this.mCheckBoxCreateRecipel.isChecked());
                break;
            case R.id.view_draugs:
                openDrugSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a copy of the current drug items and the recipe type to the search page; v1 is true
     * only for records from ERF_RECIPEL_BOOK. The returned list replaces the current one on
     * request 110.
     */
    private void openDrugSearch() {
        ArrayList<KModelRecipel.KDrugItem> drugs = new ArrayList<>();
        drugs.addAll(this.currentRecord.getDrugItemsList());
        Intent intent = new Intent(this.context, SearchActivity.class);
        intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1002);
        intent.putExtra("v1", KModelRecipel.ERecipelFrom.ERF_RECIPEL_BOOK == this.recipelFrom);
        intent.putExtra("KDrugItemList", drugs);
        intent.putExtra("recipel_type", this.currentRecord.getRecipelTypeValue());
        ActivityUtil.startActivityResult(this.getBaseActivity(), intent, 110);
    }

    //丸剂
    private void showPillTypePicker() {
        // A new pill type reprices without rebuilding the drug rows and without warnings. withPair
        // stays false until applyDrugType or replaceDrugItems sets it back, so later price answers
        // also skip the warning dialog until then.
        AlertDialogs.showRadioMenu(this.getBaseActivity(), "", this.pillTypes, new AlertDialogs.SelectionListener() {
            @Override
            public void confirm(String item) {
                mNTTextViewPillType.setText(item);
                currentRecord = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).setPillType(RecipelUtils.parsePillType(item)).build();
                refreshPending = true;
                withPair = false;
                requestDrugPrice();
            }
        }, null);
    }

    /**
     * Opens the popup under the title line with the shade and turns the arrow up; the popup's
     * dismiss listener hides the shade and turns the arrow back down.
     */
    private void toggleDrugTypePopup() {
        if (!this.getDrugTypePopup().isShowing()) {
            this.getDrugTypePopup().show(this.mViewLine, this.mViewShade);
            this.drugTypeSelector.setTitleRightIcon(R.drawable.icon_cf_arry_up);
        } else {
            this.getDrugTypePopup().dismiss();
        }
    }

    /**
     * Creates the popup on first use with the type names, the tips flag and the current type's
     * index, taken from RecipelUtils.getPillTypeIndex.
     */
    public DrugTypePopup getDrugTypePopup() {
        if (drugTypePopup == null) {
            this.drugTypePopup = new DrugTypePopup(this.context);
            boolean isShowShade = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_patent_medicine", true);
            this.drugTypePopup.setTypes(this.drugTypes, isShowShade);
            this.drugTypePopup.setSelectedIndex(RecipelUtils.getPillTypeIndex(this.currentRecord.getRecipelType()));
            this.drugTypePopup.setOnTypeSelectListener(this.drugTypeListener);
            this.drugTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CreateRecipelRecordPage.this.mViewShade.setVisibility(View.GONE);
                    CreateRecipelRecordPage.this.drugTypeSelector.setTitleRightIcon(R.drawable.icon_cf_arry_down);
                }
            });
        }

        return this.drugTypePopup;
    }

    /**
     * Redraws the patent rows and shows the placeholder when there are none; otherwise
     * setPlaceholderVisible(false) starts a price query.
     */
    private void refreshPatentList() {
        fillPatentViews();
        if (currentRecord.getDrugItemsList() != null && currentRecord.getDrugItemsList().size() > 0)
            setPlaceholderVisible(false);
        else setPlaceholderVisible(true);

    }

    /**
     * Rebuilds the patent rows from scratch in record order. The last row gets the bottom-line
     * flag, found by comparing indexOf with the last index.
     */
    private void fillPatentViews() {
        if (currentRecord.getDrugItemsList() != null && currentRecord.getDrugItemsList().size() > 0) {
            mNTTextViewNum.setText("处方");
            mDrugListView.removeAllViews();

            for (final KModelRecipel.KDrugItem drugItem : currentRecord.getDrugItemsList()) {
                final PatentAddDecViewNoEdit patentView = new PatentAddDecViewNoEdit(context);

                patentView.setTag(drugItem);
                patentView.setName(drugItem.getDrug().getName());

                patentView.setType(PriceFormatter.getCategoryText(drugItem.getDrug().getDrugCategory()));

                patentView.setMethod("用法用量：" + drugItem.getDrug().getDosage());
                patentView.setDosage("规格：" + drugItem.getDrug().getGoodsNorms());
                patentView.setPharmacy("厂商：" + drugItem.getDrug().getGoodsOrgin());
                patentView.setUnit(RecipelUtils.getQuantityLabel(drugItem));

                drugItem.getDrug().getDrugBuyStatus();
                KModelRecipel.EDrugBuyStatus status = KModelRecipel.EDrugBuyStatus.EDBT_CANNOT;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ImageUtils2.dpToPx(context, 8.0F);
                patentView.setLayoutParams(layoutParams);
                mDrugListView.addItemWithBottomLine(patentView, currentRecord.getDrugItemsList().indexOf(drugItem) == currentRecord.getDrugItemsList().size() -
                        1);

            }

        } else {
            mNTTextViewNum.setText("处方");
            mDrugListView.removeAllViews();
        }
    }

    /**
     * Counterpart of refreshPatentList for regular drug rows, with the same placeholder and
     * repricing behaviour.
     */
    private void refreshDrugList() {
        fillDrugViews();

        if (currentRecord.getDrugItemsList() != null && currentRecord.getDrugItemsList().size() > 0)
            setPlaceholderVisible(false);
        else setPlaceholderVisible(true);

    }

    /**
     * Rebuilds the drug rows in record order with name, buy status, remark and amount; the header
     * shows the item count, for example 处方 (8味) for eight drugs. applySignature depends on this
     * one-row-per-item order.
     */
    private void fillDrugViews() {
        if (currentRecord.getDrugItemsList() != null && currentRecord.getDrugItemsList().size() > 0) {
            mNTTextViewNum.setText("处方 (" + currentRecord.getDrugItemsList().size() + "味)");

            mDrugListView.removeAllViews();
            for (final KModelRecipel.KDrugItem drugItem : currentRecord.getDrugItemsList()) {
                final DrugAddDecViewNoEdit drugView = new DrugAddDecViewNoEdit(context);

                drugView.setTag(drugItem);
                drugView.setName(drugItem.getDrug().getName());
                drugView.setBuyStatus(drugItem.getDrug().getDrugBuyStatus(), currentRecord.getRecipelType());
                drugView.setMethod(drugItem.getRemark());
                drugView.setUnit(RecipelUtils.getNumWithUnit(drugItem));

                drugItem.getDrug().getDrugBuyStatus();
                KModelRecipel.EDrugBuyStatus status = KModelRecipel.EDrugBuyStatus.EDBT_CANNOT;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ImageUtils2.dpToPx(context, 8.0F);
                drugView.setLayoutParams(layoutParams);
                mDrugListView.addItem(drugView);
            }
        } else {
            mNTTextViewNum.setText("处方");
            mDrugListView.removeAllViews();
        }
    }

    /**
     * Closes any open signature dialog first. Showing the placeholder hides the pharmacy section;
     * hiding it starts a price query whose answer sets the pharmacy section's visibility.
     */
    private void setPlaceholderVisible(boolean isShow) {
        dismissSignDialog();
        if (isShow) {
            mViewPlaceHolder.setVisibility(View.VISIBLE);
            mViewPharmacy.setVisibility(View.GONE);
        } else {
            mViewPlaceHolder.setVisibility(View.GONE);
            requestDrugPrice();
        }
    }

    /**
     * For ERCT_PILL, ERCT_PLASTER and ERCT_PULVIS records with drugs, shows a hint and the summed
     * amount in the first item's unit: amounts 10, 15 and 20 give 共计45 followed by that unit.
     * Other cases hide the hint.
     */
    private void updateDoseHint() {
        if (currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_PILL || currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_PLASTER
                || currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_PULVIS) {
            if (currentRecord.getDrugItemsList() != null && currentRecord.getDrugItemsList().size() > 0) {
                this.mLinearLayoutDoseHint.setVisibility(View.VISIBLE);
                mTextViewDoseHint.setText(RecipelUtils.getDrugTypeName(currentRecord.getRecipelType(), null) + "请按总量选取克数");
                mTextViewDoseHint.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                int weight = 0;
                for (int index = 0; index < currentRecord.getDrugItemsCount(); index++) {
                    weight = weight + currentRecord.getDrugItems(index).getNum();
                }
                mTextViewTotalDose.setText("共计" + weight + RecipelUtils.getUnitName(currentRecord.getDrugItemsList().get(0)));
            } else mLinearLayoutDoseHint.setVisibility(View.GONE);
        } else mLinearLayoutDoseHint.setVisibility(View.GONE);
    }

    /**
     * 药物类型改变
     */
    private void onDrugTypeSelected(int index) {
        // Reselecting the current type does nothing. Moving onto or off index 4 goes through
        // switchDrugType, which clears the drugs, with isToPatent true when moving onto it; moves
        // between other types keep the drugs and go straight to applyDrugType.
        if (currentDrugType.equals(drugTypes[index])) {
            return;
        }
        if (index == 4 && !currentDrugType.equals(drugTypes[4])) {
            switchDrugType(true, index);
        } else if (index != 4 && currentDrugType.equals(drugTypes[4])) {
            switchDrugType(false, index);
        } else {
            applyDrugType(index);
        }
    }

    /**
     * 切换药物剂型
     */
    private void applyDrugType(int index) {
        // Resets the expense title, marks the popup, updates the title and sets the record's type
        // value from RecipelUtils.getDrugTypeIndex of the name. Indexes 1 to 3 overwrite takes per
        // day and grams per take with 2 and 20, 2 and 9, or 2 and 2; index 0 keeps the decoction
        // fields as they were; index 4 hides the dosing and formula controls. It ends by turning
        // pair checks back on and repricing.
        if (this.expensePicker != null) {
            this.expensePicker.setTitle("");
        }
        this.drugTypePopup.setSelectedIndex(index);
        this.currentDrugType = this.drugTypes[index];
        this.drugTypeSelector.setTitleText(this.currentDrugType);
        this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setRecipelTypeValue(RecipelUtils.getDrugTypeIndex(this.drugTypes[index])).build();
        if (index == 0) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.VISIBLE);
            this.mLinearLayoutDrugMethod.setVisibility(View.GONE);
            this.mViewLineDrugMethod.setVisibility(View.VISIBLE);
            this.mNTTextViewEditRecipel.setVisibility(View.VISIBLE);
            this.mLinearLayoutCreateRecipel.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
            this.mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
            this.mViewLineDrugMethod.setVisibility(View.VISIBLE);
            this.mEditTextDayTimes.setText("2");
            this.mEditTextTimesDose.setText("20");
            this.mNTTextViewEditRecipel.setVisibility(View.VISIBLE);
            this.mLinearLayoutCreateRecipel.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
            this.mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
            this.mViewLineDrugMethod.setVisibility(View.VISIBLE);
            this.mEditTextDayTimes.setText("2");
            this.mEditTextTimesDose.setText("9");
            this.mNTTextViewEditRecipel.setVisibility(View.VISIBLE);
            this.mLinearLayoutCreateRecipel.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
            this.mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
            this.mViewLineDrugMethod.setVisibility(View.VISIBLE);
            this.mEditTextDayTimes.setText("2");
            this.mEditTextTimesDose.setText("2");
            this.mNTTextViewEditRecipel.setVisibility(View.VISIBLE);
            this.mLinearLayoutCreateRecipel.setVisibility(View.VISIBLE);
        } else if (index == 4) {
            this.mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
            this.mLinearLayoutDrugMethod.setVisibility(View.GONE);
            this.mViewLineDrugMethod.setVisibility(View.GONE);
            this.mNTTextViewEditRecipel.setVisibility(View.GONE);
            this.mLinearLayoutCreateRecipel.setVisibility(View.GONE);
        }

        // The pill-type row appears for the type named like drugTypes[2], and the pill type on
        // screen is written into the record.
        if (this.drugTypes[index].equals(this.drugTypes[2])) {
            this.mViewPillType.setVisibility(View.VISIBLE);
            this.mViewLinePillType.setVisibility(View.VISIBLE);
            this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setPillType(RecipelUtils.parsePillType(this.mNTTextViewPillType.getText().toString())).build();
        } else {
            this.mViewPillType.setVisibility(View.GONE);
            this.mViewLinePillType.setVisibility(View.GONE);
        }
        updateDoseHint();
        this.withPair = true;
        requestDrugPrice();
    }

    /**
     * Clears the drugs when changing onto or off index 4. With no drugs it proceeds at once;
     * otherwise an alert runs the same steps on confirm, and cancel leaves everything. The list is
     * redrawn empty, which shows the placeholder and hides the pharmacies, before applyDrugType
     * changes the type, so its price query finds no drugs and returns.
     */
    public void switchDrugType(final boolean isToPatent, final int index) {
        if (this.currentRecord.getDrugItemsCount() <= 0) {
            this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).clearDrugItems().build();
            if (isToPatent) {
                refreshDrugList();
                mLinearLayoutMedicalExpense.setVisibility(View.GONE);
            } else {
                refreshPatentList();
                mLinearLayoutMedicalExpense.setVisibility(View.VISIBLE);
            }

            applyDrugType(index);
        } else {
            AlertDialogs.showGravityAlert(context, 0, "提醒", "切换药物剂型后，添加的药材将被清空",
                    Gravity.CENTER, "取消", new String[]{
                            "切换剂型"}, new AlertDialogs.ConfirmListener() {

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm(String content) {
                            currentRecord = KModelRecipel.KRecipelRecord.newBuilder(currentRecord).clearDrugItems().build();
                            if (isToPatent) {
                                refreshDrugList();
                                mLinearLayoutMedicalExpense.setVisibility(View.GONE);
                            } else {
                                refreshPatentList();
                                mLinearLayoutMedicalExpense.setVisibility(View.VISIBLE);
                            }

                            applyDrugType(index);
                        }
                    }, true, 0);
        }
    }

    /**
     * Ignores a null answer; otherwise stores the server's drug list, refreshes the pharmacy rows,
     * then checks whether a warning dialog is needed.
     */
    private void applyDrugPrice(KModelRecipel.SCGetDrugPrice answer) {
        if (answer == null) {
            return;
        }
        // 更新药物和药房列表，并提示剂量和配伍问题
        setDrugItems(answer.getDrugItemsList());
        updatePharmacyList(answer.getEntPriceList());
        showDangerWarning(answer);
    }

    /**
     * Builds the warning text from the answer. withPair is checked before skipPriceCheck, so a
     * pending one-shot skip survives answers fetched without pair checks.
     */
    private void showDangerWarning(KModelRecipel.SCGetDrugPrice ans) {
        // 手动切换丸剂类型后不需要配伍禁忌等提示
        if (!this.withPair) {
            return;
        }
        // 剂数修改后跳过一次提示
        if (!skipPriceCheck) {
            // Consumes the one-shot skip that onDoseChanged set.
            skipPriceCheck = true;
            return;
        }
        // 准备文字
        StringBuilder warningText = new StringBuilder();
        // drugNames collects the drugs to mark as signed; a drug that appears in several pairs is
        // added more than once.
        List<String> drugNames = new ArrayList<>();
        // Overdose is checked only for decoction records, item by item: a drug with codexDose 30
        // and amount 45 is listed, while a codexDose of 0 or less is skipped.
        if (currentRecord.getRecipelType() == KModelRecipel.ERecipelType.ERCT_DECOCTION) {
            StringBuilder oversize = new StringBuilder();
            for (int i = 0; i < ans.getDrugItemsList().size(); i++) {
                KModelRecipel.KDrugItem drugItem = ans.getDrugItemsList().get(i);
                if (drugItem.getDrug().getCodexDose() > 0 && drugItem.getNum() > drugItem.getDrug().getCodexDose()) {
                    oversize.append(ans.getDrugItemsList().get(i).getDrug().getName());
                    oversize.append(RecipelUtils.getCodexDoseWithUnit(drugItem));
                    oversize.append("\n");
                    drugNames.add(drugItem.getDrug().getName());
                }
            }
            if (!StringUtils.isEmpty(oversize.toString())) {
                warningText.append("以下药物剂量已超过药典建议剂量：");
                warningText.append("\n");
                warningText.append(oversize.toString());
            }
        }
        // Each incompatible pair adds one line with both names and adds both names to drugNames.
        if (ans.getDangerDrugPairCount() > 0) {
            warningText.append("以下药物存在配伍禁忌：");
            warningText.append("\n");
            for (int i = 0; i < ans.getDangerDrugPairList().size(); i++) {
                warningText.append(ans.getDangerDrugPairList().get(i).getDrugA().getName());
                warningText.append("——");
                warningText.append(ans.getDangerDrugPairList().get(i).getDrugB().getName());
                warningText.append("\n");
                drugNames.add(ans.getDangerDrugPairList().get(i).getDrugA().getName());
                drugNames.add(ans.getDangerDrugPairList().get(i).getDrugB().getName());
            }
        }
        // No overdose and no pairs means no dialog.
        if (StringUtils.isEmpty(warningText.toString())) {
            return;
        }

        warningText.append("确认药物无需修改并签字么？");

        showSignDialog(warningText.toString(), drugNames);
    }

    /**
     * Fills the fee breakdown for the picked pharmacy, creating the row once. Drug cost is
     * preDrugMoney times getDoseCount plus processCost, and the consultation fee shows balance.
     * For non-patent types the treatment fee is reset and the picker rebuilt: preDrugMoney 2000, 5
     * doses and processCost 3000 give a total of 13000, and rebates 500 and 1500 give a default of
     * 650 and a maximum of 1950. A default of 0 shows as free.
     */
    private void updateFeeDetail(KModelRecipel.KEntPrice entPrice) {
        if (feeDetailView == null) {
            feeDetailView = new FeeDetailItemView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ImageUtils2.dpToPx(context, 15.0F);
            layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 15.0F);
            feeDetailView.setLayoutParams(layoutParams);
            mFeeListView.addItem(feeDetailView);

            feeDetailView.setDrugAndProcessCost(entPrice.getPreDrugMoney(), getDoseCount(), entPrice.getProcessCost
                    ());

            feeDetailView.setConsultationFee(balance);
        } else {
            feeDetailView.setDrugAndProcessCost(entPrice.getPreDrugMoney(), getDoseCount(), entPrice.getProcessCost
                    ());

            feeDetailView.setConsultationFee(balance);
        }

        this.mLinearLayoutFeeList.setVisibility(View.VISIBLE);
        if (!RecipelUtils.isPatentType(currentRecord.getRecipelType())) {
            feeDetailView.setTreatFeeVisible(View.VISIBLE);
            feeDetailView.setTreatFee(0);

            int totalMoney = entPrice.getPreDrugMoney() * getDoseCount() + entPrice.getProcessCost();

            int low = lowRebate * totalMoney / 10000;
            final int high = highRebate * totalMoney / 10000;

            if (low == 0) mNTTextViewMedicalExpense.setText("免费");
            else mNTTextViewMedicalExpense.setText(PriceFormatter.toMoneyText(String.valueOf(low)));

            setupExpensePicker(PriceFormatter.formatPrice(false, totalMoney), low, high);
        } else {
            feeDetailView.setTreatFeeVisible(View.GONE);
            feeDetailView.setTreatFee(0);
        }
    }

    /**
     * Dismisses only when the dialog exists and is showing.
     */
    private void dismissSignDialog() {
        if (this.signDialog != null && this.signDialog.isShowing()) {
            signDialog.dismiss();
        }
    }

    /**
     * Reuses one dialog. Declining opens the drug search so drugs can be changed; accepting goes
     * on to find a signature name for the listed drugs.
     */
    private void showSignDialog(String message, final List<String> names) {
        if (this.signDialog == null) {
            this.signDialog = new SignDialog(this.context, R.style.alertView);
        }
        this.signDialog.setMessage(message);
        this.signDialog.setCallback(new AlertDialogs.ConfirmListener() {
            @Override
            public void cancel() {
                openDrugSearch();
            }

            @Override
            public void confirm(String content) {
                checkSignName(names);
            }
        });
        this.signDialog.show();
    }

    /**
     * The signature name comes from the user profile, then from the record, and only when both are
     * empty from an input prompt.
     */
    private void checkSignName(final List<String> names) {
        String name = NetworkEngine.getInstance().getUserInfo().getSignName();
        if (StringUtils.isEmpty(name)) {
            name = this.currentRecord.getSignName();
        }
        if (StringUtils.isEmpty(name)) {
            AlertDialogs.showEditAlert(this.context, 0, "签字确认", "请输入您本人真实姓名", true, 7,
                    null, new String[]{"提交"}, new AlertDialogs.ConfirmListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm(String inputText) {
                            applySignature(inputText, names);
                        }
                    }, false);
        } else {
            applySignature(name, names);
        }
    }

    /**
     * Marks every item whose drug name is in names as signed, shows the name on its row, and
     * stores the signer on the record. Rows are found with getChildAt at the item's index and cast
     * to DrugAddDecViewNoEdit, so this relies on the one-row-per-item order of fillDrugViews.
     */
    private void applySignature(final String name, final List<String> names) {
        List<KModelRecipel.KDrugItem> result = new ArrayList<>();
        for (int i = 0; i < this.currentRecord.getDrugItemsList().size(); i++) {
            KModelRecipel.KDrugItem item = this.currentRecord.getDrugItemsList().get(i);
            for (int j = 0; j < names.size(); j++) {
                String drugName = names.get(j);
                if (drugName.equals(item.getDrug().getName())) {
                    DrugAddDecViewNoEdit addDecView = (DrugAddDecViewNoEdit) mDrugListView.getChildAt(i);
                    addDecView.setSignContent(name, true);
                    item = KModelRecipel.KDrugItem.newBuilder(item).setSign(true).build();
                }
            }
            result.add(item);
        }
        this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).clearDrugItems()
                .addAllDrugItems(result).setSignName(name).build();
    }

    /**
     * A null or empty list from the server leaves the current items and rows as they are.
     */
    private void setDrugItems(List<KModelRecipel.KDrugItem> list) {
        if (list == null || list.size() <= 0)
            return;
        this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).clearDrugItems()
                .addAllDrugItems(list).build();
        updateDrugViewsOnce();
    }

    /**
     * A pending flag is consumed without redrawing, so just the first answer after a dose or
     * pill-type change leaves the rows untouched.
     */
    private void updateDrugViewsOnce() {
        if (refreshPending) {
            refreshPending = false;
        } else {
            if (RecipelUtils.isPatentType(currentRecord.getRecipelType())) {
                fillPatentViews();
                this.mLinearLayoutMedicalExpense.setVisibility(View.GONE);
            } else {
                fillDrugViews();
                this.mLinearLayoutMedicalExpense.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An answer without entries hides the pharmacy section. The adapter is made once with the pick
     * listener; later answers update its recipe type and refill the list.
     */
    private void updatePharmacyList(List<KModelRecipel.KEntPrice> list) {
        if (list == null || list.size() <= 0) {
            this.mViewPharmacy.setVisibility(View.GONE);
            return;
        }

        this.mViewPharmacy.setVisibility(View.VISIBLE);
        if (this.pharmacyList == null) {
            this.pharmacyList = new ArrayList<>();
            this.pharmacyAdapter = new RecipelPriceAdapter(context, this.pharmacyList, R.layout.list_item_pharmacy);
            this.pharmacyAdapter.setRecipelType(currentRecord.getRecipelType());
            this.mListViewPharmacy.setAdapter(this.pharmacyAdapter);
            this.pharmacyAdapter.setSelectListener(this.pharmacyListener);
        } else {
            this.pharmacyAdapter.setRecipelType(currentRecord.getRecipelType());
            this.pharmacyList.clear();
        }

        this.pharmacyList.addAll(list);
        this.pharmacyAdapter.notifyDataSetChanged();
    }

    /**
     * An empty entId keeps the record's previous one.
     */
    private void applyEntId(KModelRecipel.KEntPrice entPrice) {
        if (StringUtils.isEmpty(entPrice.getEntId())) {
            return;
        }
        this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setEntId(entPrice.getEntId()).build();
    }

    /**
     * Asks the server for prices of the current drugs. It first resets treatmentFee and hides the
     * fee breakdown, even when it then stops for an empty drug list or a query already running.
     * Patent requests leave out pill type and withPair. A successful answer is applied on the UI
     * thread before the running flag clears; a failure only logs and clears the flag, leaving the
     * fee section hidden.
     */
    private void requestDrugPrice() {
        treatmentFee = 0;
        mLinearLayoutFeeList.setVisibility(View.GONE);

        if (currentRecord.getDrugItemsList().size() <= 0)
            return;

        if (priceQueryRunning) {
            return;
        }
        priceQueryRunning = true;
        KModelRecipel.CSGetDrugPrice request = null;
        if (RecipelUtils.isPatentType(currentRecord.getRecipelType()))
            request = KModelRecipel.CSGetDrugPrice.newBuilder().setRecipelType(currentRecord.getRecipelType())
                    .addAllDrugItems(currentRecord.getDrugItemsList()).setDoseNum(getDoseCount()).build();
        else
            request = KModelRecipel.CSGetDrugPrice.newBuilder().setPillType(currentRecord.getPillType()).setRecipelType(currentRecord.getRecipelType())
                    .setWithPair(withPair).addAllDrugItems(currentRecord.getDrugItemsList()).setDoseNum(getDoseCount()).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetDrugPrice, request, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int id, KCore.ECmd cmdId, int retCode, final int dataRetCode,
                                         String dataRetString, GeneratedMessage dataRsp) {
                        Logger.d(TAG, "doRefreshFriends()", "seqNo", id, "cmdId", cmdId, "retCode",
                                retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                        // Success needs both return codes at 0 and a response, which is cast to
                        // SCGetDrugPrice.
                        if (retCode == 0 && dataRetCode == 0 && dataRsp != null) {
                            final KModelRecipel.SCGetDrugPrice ans = (KModelRecipel.SCGetDrugPrice) dataRsp;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    applyDrugPrice(ans);
                                    priceQueryRunning = false;
                                }
                            }));
                        } else {
                            Logger.error(TAG, "doRefreshFriends() failed");
                            priceQueryRunning = false;
                        }
                    }
                });
    }

    /**
     * Handles screens launched with request codes: 106 merges a saved formula's drugs, 107 sets a
     * fixed consultation fee, 108 handles the share preview, 109 sets the patient, 110 replaces
     * the drugs from search and 131 sets the advice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("CreateRecipelRecordPage", "onActivityResult()", requestCode);
        // Cancelled or empty results are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 106:
                // The formula's drugs are merged, so drugs already in the list keep their current
                // amounts.
                KModelRecipel.KRecipel pharmacy = (KModelRecipel.KRecipel) data.getExtras().get("KRecipel");
                ArrayList<KModelRecipel.KDrugItem> recipelItems = new ArrayList<>();
                recipelItems.addAll(pharmacy.getDrugItemsList());
                mergeDrugItems(recipelItems);
                break;
            // A custom fee makes the payment type fixed. The returned text is shown as money and
            // parsed back into balance; if parsing fails, balance keeps its previous value.
            case 107:
                this.paymentType = KModelRecipel.EPaymentType.EPMT_FIXED;
                String feeText = (String) data.getExtras().get("v2");
                this.mNTTextViewConsultingFees.setText(PriceFormatter.toMoneyText(feeText));
                try {
                    this.balance = PriceFormatter.toFen(Float.parseFloat(PriceFormatter.fromMoneyText(this.mNTTextViewConsultingFees.getText().toString())));
                } catch (Exception e) {
                    Logger.d("CreateRecipelRecordPage", "金额转换异常");
                }
                break;
            case 108:
                this.handleShareResult(data);
                break;
            case 109:
                // Replaces the whole patient, then redraws only the patient fields.
                KModelCell.KPatient patient = (KModelCell.KPatient) data.getExtras().get("KPatient");
                Logger.d("CreateRecipelRecordPage", "onActivityResult()", patient.toString());
                this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setPatient(patient).build();
                this.fillPatientInfo();
                break;
            case 110:
                // The search result replaces the drug list as a whole.
                ArrayList<KModelRecipel.KDrugItem> searchItems = (ArrayList<KModelRecipel.KDrugItem>) data.getExtras().get("KDrugItemList");
                replaceDrugItems(searchItems);
                break;
            case 131:
                // The advice goes both to the label and to the record.
                String advice = data.getExtras().getString("v0", "");
                mNTTextViewDoctorAdvice.setText(advice);
                this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setAdvice(advice).build();
                break;
        }

    }


    /**
     * Replaces all drug items, turns pair checks back on and redraws; the redraw starts a price
     * query when items remain.
     */
    private void replaceDrugItems(List<KModelRecipel.KDrugItem> pItems) {
        currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).clearDrugItems().addAllDrugItems(pItems).build();
        this.withPair = true;
        if (RecipelUtils.isPatentType(this.currentRecord.getRecipelType())) {
            this.refreshPatentList();
        } else {
            this.refreshDrugList();
        }
        updateDoseHint();
    }

    /**
     * Membership is by drug id alone, so an item with the same drug but another amount or remark
     * counts as present; a null or empty list gives false.
     */
    private boolean containsDrug(List<KModelRecipel.KDrugItem> items, KModelRecipel.KDrugItem pItem) {
        if (items != null && items.size() > 0) {
            Iterator<KModelRecipel.KDrugItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                KModelRecipel.KDrugItem item = iterator.next();
                Logger.info("CreateRecipelRecordPage", "isExist()", pItem.getDrug().getId(), item.getDrug().getId());
                if (pItem.getDrug().getId().equals(item.getDrug().getId())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Works on a copy of the current items and hands the result to replaceDrugItems, which redraws
     * and reprices.
     */
    private void mergeDrugItems(List<KModelRecipel.KDrugItem> newItems) {
        List<KModelRecipel.KDrugItem> items = new ArrayList<>();
        items.addAll(this.currentRecord.getDrugItemsList());
        Iterator<KModelRecipel.KDrugItem> iterator = newItems.iterator();

        while (iterator.hasNext()) {
            KModelRecipel.KDrugItem pItem = iterator.next();
            // Existing items win: an incoming drug whose id is already present is skipped, so its
            // dose and remark are not taken over. Because items grows as new ones are appended, a
            // duplicate inside newItems itself is also added only once. Current items stay first and new
            // ones follow in their incoming order.
            if (this.containsDrug(items, pItem)) {
                continue;
            }
            items.add(pItem);
        }

        this.replaceDrugItems(items);
    }

    /**
     * Handles the preview's choice, read from fs.v3 with 1 as default. Choice 1 creates the record
     * for sharing with the formula PDF settings from the checkbox; choice 7 hands the record to
     * the patient list with is_from_send set; other values do nothing. The record used is the one
     * returned by the preview, not currentRecord.
     */
    private void handleShareResult(Intent data) {
        Logger.d("CreateRecipelRecordPage", "handleShare()");
        int sharePage = data.getExtras().getInt("fs.v3", 1);
        final KModelRecipel.KRecipelRecord record = (KModelRecipel.KRecipelRecord) data.getExtras().get("fs.v11");
        Logger.d("CreateRecipelRecordPage", "handleShare()", sharePage);
        switch (sharePage) {
            case 1:
                ToastUtil.show(this.context, "正在准备分享...");
                this.createRecordForShare(sharePage, this.autoCase, this.mCheckBoxCreateRecipel.isChecked(),
                        this.mCheckBoxCreateRecipel.isChecked() ? this.mNTEditTextRecipelName.getText().toString() : "", record);
                break;
            case 7:
                Intent intent = new Intent(this.context, AllPatientsActivity.class);
                intent.putExtra("is_from_send", true);
                intent.putExtra("KRecipelRecord", record);
                intent.putExtra("type.page", 4);
                ActivityUtil.startActivity2(this.getBaseActivity(), intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the given record, which need not be currentRecord; on success CreateRecordCallback
     * stores the server's record into currentRecord.
     */
    private void createRecordForShare(int shareType, boolean autoCase, boolean needPdf, String pdfName, KModelRecipel.KRecipelRecord record) {
        Logger.info("CreateRecipelRecordPage", "createRecipelRecord()", record);
        // Callback type 0 is the share path, and shareType becomes the id handed to ShareUtil.
        ServerRequests.createRecipelRecordWithOptions(record, autoCase, needPdf, pdfName, new CreateRecordCallback(this, 0, shareType));
    }

    /**
     * Callback type 1 is the purchase path, and the id -1 is not read on that path.
     */
    private void createRecordAndBuy(KModelRecipel.KRecipelRecord record, boolean autoCase, boolean needPdf, String pdfName) {
        Logger.info("CreateRecipelRecordPage", "createRecipelRecord()", record);
        ServerRequests.createRecipelRecordWithOptions(record, autoCase, needPdf, pdfName, new CreateRecordCallback(this, 1, -1));
    }

    /**
     * Writes the patient fields from the record. A blank stored name leaves the name field as it
     * was; sex maps to the two labels or to empty, and the pregnancy field follows through
     * updatePregnantVisibility. The birthday is written as millisecond text and the age derived
     * from it.
     */
    private void fillPatientInfo() {
        if (!StringUtils.isBlank(this.currentRecord.getPatient().getName())) {
            this.mNTEditTextPatientName.setText(this.currentRecord.getPatient().getName());
            this.mNTEditTextPatientName.setSelection(this.mNTEditTextPatientName.getText().length());
        }

        String sex = "";
        if (KRegist.ESexType.EST_Male == this.currentRecord.getPatient().getSexType()) {
            sex = "男";
        } else if (KRegist.ESexType.EST_Female == this.currentRecord.getPatient().getSexType()) {
            sex = "女";
        }

        this.mNTEditTextPatientSex.setText(sex);
        updatePregnantVisibility(sex);

        this.mNTEditTextPatientBirthday.setText(String.valueOf(this.currentRecord.getPatient().getBirth()));
        this.mNTEditTextPatientAge.setText(PriceFormatter.formatAgeByBirth(this.currentRecord.getPatient().getBirth()));
    }

    /**
     * Only the male and female labels change visibility; empty or other text leaves it as it is.
     */
    private void updatePregnantVisibility(String sex) {
        if (sex.equals("男")) {
            mNTEditTextPregnant.setVisibility(View.GONE);
        } else if (sex.equals("女")) {
            mNTEditTextPregnant.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns whether the page came from the chat (EFromType erf_reciple_chat), and in that case
     * hides the purchase button and gives send the blue background and white text. Separately, a
     * KPatient under the petient extra replaces the record's patient and resets the snapshot. The
     * launch intent must carry extras.
     */
    private boolean checkFromChat() {
        boolean isFromChat = false;
        if (this.getBaseActivity().getIntent().getExtras().getString("EFromType") != null
                && this.getBaseActivity().getIntent().getExtras().getString("EFromType").equals("erf_reciple_chat")) {
            isFromChat = true;
            this.mNTButtonPurchaseMedicine.setVisibility(View.GONE);
            this.mNTTextViewSend.setBackgroundResource(R.drawable.content_button_blue_big_selector);
            this.mNTTextViewSend.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        }
        KModelCell.KPatient patient = (KModelCell.KPatient) this.getBaseActivity().getIntent().getExtras().get("petient");
        if (patient != null) {
            this.currentRecord = KModelRecipel.KRecipelRecord.newBuilder(this.currentRecord).setPatient(patient).build();
            this.originalRecord = this.currentRecord;
        }

        return isFromChat;
    }

    /**
     * Calls the base handler first, then consumes the press only when there are changes, after
     * opening the save prompt.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        Logger.d("CreateRecipelRecordPage", "onBackPressed()");
        if (isRecordChanged()) {
            this.showSaveDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the observer registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(this.eventObserver);
    }

    /**
     * Holds the page weakly so a pending create request does not keep it alive. Type 0 means send
     * or share and type 1 means buy; id is the share type passed to ShareUtil.
     */
    static class CreateRecordCallback implements ServerRequests.RecipelRecordCallback {
        /**
         * pageRef holds the page weakly; each handler and each posted runnable checks it before
         * use and stops if the page is gone.
         */
        private final WeakReference<CreateRecipelRecordPage> pageRef;
        private final WeakReference<Integer> typeRef;
        private final WeakReference<Integer> idRef;

        private CreateRecordCallback(CreateRecipelRecordPage page, int type, int id) {
            this.pageRef = new WeakReference<>(page);
            this.typeRef = new WeakReference<>(Integer.valueOf(type));
            this.idRef = new WeakReference<>(Integer.valueOf(id));
        }

        /**
         * Runs once the server has created the record. It dismisses the loading dialog, then for
         * both types deletes the stored draft, adopts the server's record as currentRecord and
         * posts event 10026 with the new id before branching.
         */
        @Override
        public void onCreated(final KModelRecipel.KRecipelRecord record,
                              final KModelRecipel.SCCreateRecipelRecord response) {
            if (this.pageRef.get() == null || this.pageRef.get().context == null) {
                return;
            }
            if (this.pageRef.get().loadingDialog != null && this.pageRef.get().loadingDialog.isShowing()) {
                this.pageRef.get().loadingDialog.dismiss();
            }
            // Send path: from the chat it posts event 10104 with the record and finishes;
            // otherwise it shares the record using idRef's share type, and when ShareUtil reports
            // a result it posts 10086 and finishes 100 ms later. onFailure leaves the page open.
            if (this.typeRef.get() == 0) {
                RecipelEngine.getInstance().syncDelRecipelDraft((RecipelEngine.DoneCallback) null);
                this.pageRef.get().currentRecord = record;
                EventCenter.getInstance().notify(this.pageRef.get().currentRecord, 10026, new Object[]{response.getId()});
                if (this.pageRef.get().getBaseActivity().getIntent().getExtras().getString("EFromType") != null
                        && this.pageRef.get().getBaseActivity().getIntent().getExtras().getString("EFromType").equals("erf_reciple_chat")) {
                    EventCenter.getInstance().notify(this.pageRef.get().currentRecord, 10104, new Object[]{this.pageRef.get().currentRecord});
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            if (pageRef.get() == null) {
                                return;
                            }
                            pageRef.get().getBaseActivity().finish();
                        }

                    }));
                } else {
                    ShareUtil.shareRecipelRecordTo(this.idRef.get(), this.pageRef.get().currentRecord, new WeixinEngine.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            Logger.d("CreateRecipelRecordPage", "sharePersonalPage() 分享成功");
                            ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    if (pageRef.get() == null) {
                                        return;
                                    }
                                    EventCenter.getInstance().notify(pageRef.get().currentRecord, 10086, new Object[0]);
                                    pageRef.get().getBaseActivity().finish();
                                }

                            }), 100L);
                        }

                        @Override
                        public void onFailure() {
                        }

                    });
                }
            } else if (this.typeRef.get() == 1) {
                // Purchase path: same draft deletion, record adoption and event 10026 as sending.
                RecipelEngine.getInstance().syncDelRecipelDraft((RecipelEngine.DoneCallback) null);
                this.pageRef.get().currentRecord = record;
                EventCenter.getInstance().notify(this.pageRef.get().currentRecord, 10026, new Object[]{response.getId()});
                // Patent records open the payment page in MODE_TWO with the pay and detail URLs
                // from the response; other records open the purchase page in SHOW_LOADING mode
                // with just the record.
                if (RecipelUtils.isPatentType(this.pageRef.get().currentRecord.getRecipelType())) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (pageRef.get() == null) {
                                return;
                            }
                            Intent intent = new Intent(pageRef.get().context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", PurchaseMedicineActivity.MODE_TWO);
                            intent.putExtra("web.view.url.name", "支付");
                            intent.putExtra("web.view.url", response.getPayUrl());
                            intent.putExtra("detail.url", response.getDetailUrl());
                            intent.putExtra("KRecipelRecord", pageRef.get().currentRecord);
                            intent.putExtra("obj1", true);
                            ActivityUtil.startActivity2(pageRef.get().context, intent);
                        }

                    }));
                } else {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (pageRef.get() == null) {
                                return;
                            }
                            Intent intent = new Intent(pageRef.get().context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            intent.putExtra("KRecipelRecord", pageRef.get().currentRecord);
                            ActivityUtil.startActivity2(pageRef.get().context, intent);
                        }
                    }));
                }

                // In both cases a step delayed by 100 ms posts event 10084 and finishes the page.
                ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if (pageRef.get() == null) {
                            return;
                        }
                        EventCenter.getInstance().notify(pageRef.get().currentRecord, 10084, new Object[0]);
                        pageRef.get().getBaseActivity().finish();
                    }

                }), 100L);
            }
        }

        /**
         * A failure only closes the loading dialog, leaving the form as it was so it can be
         * submitted again.
         */
        @Override
        public void onError2() {
            if (this.pageRef.get() == null || this.pageRef.get().context == null) {
                return;
            }
            if (this.pageRef.get().loadingDialog != null && this.pageRef.get().loadingDialog.isShowing()) {
                this.pageRef.get().loadingDialog.dismiss();
            }
        }
    }
}
