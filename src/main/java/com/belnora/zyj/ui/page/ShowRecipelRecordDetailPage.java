/*
 * Shows one saved prescription record read-only: patient text, diagnosis or up to three photos,
 * the drug list, type, pharmacy, usage, advice, payment lines and a server-priced fee breakdown.
 * init reads the record and three mode flags from the intents before super.init and initViews,
 * because createTitleBar and all the fill methods read them. initViews binds the views and calls
 * refreshRecipelDetails, which fills every section. The drug-list fill sends a price request, and
 * the reply fills the fee box on the UI thread. The title-bar menu can resend or share the record,
 * open a copy of it for editing, or turn it into a saved recipe; the delete path sends a request
 * and closes the activity when the server confirms.
 */
package com.belnora.zyj.ui.page;

import unnamed.GlideImageLoader;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PatientInformationActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordDetailHintShadeActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.EDrugUseType;
import cyviro.model.KModelRecipel.EPaymentType;
import cyviro.model.KModelRecipel.ERecipelState;
import cyviro.model.KModelRecipel.KDrugItem;
import cyviro.model.KModelRecipel.KEntPrice;
import cyviro.model.KModelRecipel.KPayRet;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelRecipel.SCGetDrugPrice;

import uilib.components.DrugAddDecViewNoEdit;
import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.PatentAddDecViewNoEdit;
import uilib.components.item.FeeDetailItemView;
import uilib.frame.BaseActivity;

import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.CommonDialog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.ImageUtils2;
import unnamed.PrefsManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ShareUtil;

public class ShowRecipelRecordDetailPage extends BasePage implements View.OnClickListener {

    private static final String TAG = "ShowRecipelRecordDetailPage";

    /**
     * Views filled in by the generated ViewBinder during initViews; they stay null until then and
     * after unbind.
     */
    @BindView(R.id.rl_view_questionnaire)
    RelativeLayout mRelativeLayoutViewQuestionnaire;

    @BindView(R.id.et_patient_info)
    NTEditText mNTEditTextPatientInfo;
    @BindView(R.id.ll_diagnosis)
    LinearLayout mLinearLayoutDiagnosis;
    @BindView(R.id.et_diagnosis)
    NTEditText mNTEditTextDiagnosis;
    @BindView(R.id.ll_recipel_photo)
    LinearLayout mLinearLayoutRecipelPhoto;
    @BindView(R.id.iv1)
    NtBorderImageView mNtBorderImageView1;
    @BindView(R.id.iv2)
    NtBorderImageView mNtBorderImageView2;
    @BindView(R.id.iv3)
    NtBorderImageView mNtBorderImageView3;

    /**
     * The type, pharmacy, dosage, method and advice sections each have a row view, a separator
     * line view and a value TextView; refreshRecipelDetails shows or hides them according to the
     * record.
     */
    @BindView(R.id.tv_type_value)
    TextView mNTTextViewType;
    @BindView(R.id.view_pharmacy_line)
    View mViewPharmacyLine;
    @BindView(R.id.view_pharmacy)
    View mViewPharmacy;
    @BindView(R.id.tv_pharmacy_value)
    TextView mNTTextViewPharmacy;

    @BindView(R.id.view_dosage_line)
    View mViewDosageLine;
    @BindView(R.id.view_dosage)
    View mViewDosage;
    @BindView(R.id.tv_dosage_value)
    TextView mNTTextViewDosage;

    @BindView(R.id.view_method_line)
    View mViewMethodLine;
    @BindView(R.id.view_method)
    View mViewMethod;
    @BindView(R.id.tv_method_value)
    TextView mNTTextVieMethod;

    @BindView(R.id.view_advice_line)
    View mViewAdviceLine;
    @BindView(R.id.view_advice)
    View mViewAdvice;
    @BindView(R.id.tv_advice_value)
    TextView mNTTextVieAdvice;

    @BindView(R.id.ll_fees)
    LinearLayout mLinearLayoutFees;
    @BindView(R.id.tv_fees)
    NTTextView mNTTextViewFees;

    @BindView(R.id.drug_list_view)
    EditDrugListView mDrugListView;
    @BindView(R.id.tv_recipel_num)
    NTTextView mNTTextViewRecipelNum;

    @BindView(R.id.ll_fee_list)
    LinearLayout mLinearLayoutFeeList;
    @BindView(R.id.fee_list_view)
    EditDrugListView mEditDrugListView;
    /**
     * Created once on the first price reply and reused after that, so later replies update the
     * same fee view instead of adding another one.
     */
    private FeeDetailItemView feeDetailItemView;

    /**
     * Set in init from the intent extras; the methods below read it without null checks, so the
     * page needs a record in one of the two intents.
     */
    private KModelRecipel.KRecipelRecord recipelRecord;
    /**
     * Replaced by a new dialog on every delete attempt; dismissDeletingDialog assumes
     * showDeletingDialog has already run.
     */
    private LoadingDialog deletingDialog;
    /**
     * Created lazily and reused; its button listeners are set again each time it is shown.
     */
    private CommonDialog deleteDialog;
    /**
     * True when a caller wants a record picked; the title bar then offers a select action that
     * returns this record.
     */
    private boolean selectMode = false;
    /**
     * True hides the title-bar menu by passing no listener for its icon.
     */
    private boolean viewMode = false;
    /**
     * True when the page was opened from a chat; resend then posts an event and closes the page
     * instead of sharing, and the questionnaire page is told to hide sending.
     */
    private boolean erfRecipelChat = false;

    /**
     * Passed as "show.id" to the edit activities started from the menu.
     */
    private static final int SHOW_ID_LOCAL = 1;
    @SuppressWarnings("unused")
    private static final int SHOW_ID_REMOTE = 2;

    /**
     * The layout id handed to BasePage is the one whose ids the ViewBinder looks up.
     */
    public ShowRecipelRecordDetailPage(Context context) {
        super(context, R.layout.layout_show_recipel_record);
    }

    /**
     * Builds one of two title bars. In select mode the bar has a select action that returns the
     * record with RESULT_OK under "KRecipelRecord" and finishes, and it has no menu. Otherwise the
     * bar carries the more-menu icon.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        if (selectMode) {
            return new TitleBar(context, "详情", "选择", null, null, null, null,
                    null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("KRecipelRecord", recipelRecord);
                    getBaseActivity().setResult(Activity.RESULT_OK,
                            intent);
                    getBaseActivity().finish();
                }
            });
        }

        // The item list depends on the record state, and patent types then replace it with a
        // two-item list (resend and quick prescribe), so they never get the option that copies
        // drugs into a saved recipe.
        View.OnClickListener menuOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = null;

                if (ERecipelState.ERPS_Temp == recipelRecord.getState()) {
                    items = new String[]{"再次发送", "快速开方", "添加到自备良方"};
                } else if (ERecipelState.ERPS_Done == recipelRecord.getState()) {
                    items = new String[]{"再次发送", "快速开方", "添加到自备良方"};
                }


                if (RecipelUtils.isPatentType(recipelRecord.getRecipelType())) {
                    items = new String[]{"再次发送", "快速开方"};
                }


                AlertDialogs.showRadioMenu(getBaseActivity(), "",	items, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String item) {
                        if ("快速开方".equals(item)) {
                            // The record is rebuilt through a builder so the edit activity gets
                            // its own copy, tagged as coming from a prescription record.
                            KRecipelRecord.Builder builder = KModelRecipel.KRecipelRecord
                                    .newBuilder(recipelRecord);
                            KRecipelRecord kRecipelRecord = builder.build();
                            Intent intent = new Intent(context,	EditRecipelRecordActivity.class);
                            intent.putExtra("show.id", SHOW_ID_LOCAL);
                            intent.putExtra("ERecipelFrom",	KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
                            intent.putExtra("KRecipelRecord", kRecipelRecord);
                            ActivityUtil.startActivity2(context, intent);
                        } else if ("添加到自备良方".equals(item)) {
                            // Only type, pill type, name, drug items, method, advice and dose
                            // count are copied into the new recipe; patient, diagnosis and payment
                            // fields are left unset.
                            KModelRecipel.KRecipel kRecipel = KRecipel.newBuilder()
                                    .setRecipelType(recipelRecord.getRecipelType())
                                    .setPillType(recipelRecord.getPillType())
                                    .setName(recipelRecord.getName())
                                    .addAllDrugItems(recipelRecord.getDrugItemsList())
                                    .setMethod(recipelRecord.getMethod())
                                    .setAdvice(recipelRecord.getAdvice())
                                    .setDoseNum(recipelRecord.getDoseNum())
                                    .build();

                            Intent intent = new Intent(context, EditRecipelActivity.class);
                            intent.putExtra("show.id",  SHOW_ID_LOCAL);
                            intent.putExtra("KRecipel", kRecipel);
                            ActivityUtil.startActivity2(context, intent);
                        } else if ("编辑".equals(item)) {
                            KRecipelRecord.Builder builder = KModelRecipel.KRecipelRecord
                                    .newBuilder(recipelRecord);
                            KRecipelRecord kRecipelRecord = builder.build();
                            Intent intent = new Intent(context,	EditRecipelRecordActivity.class);
                            intent.putExtra("show.id", SHOW_ID_LOCAL);
                            intent.putExtra("ERecipelFrom",	KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
                            intent.putExtra("KRecipelRecord", kRecipelRecord);
                            ActivityUtil.startActivity2(context, intent);
                        } else if ("删除".equals(item)) {
                            showDeleteDialog(recipelRecord);
                        } else if ("再次发送".equals(item)) {
                            // From a chat, the record is posted through EventCenter and the page
                            // closes. Otherwise the share picker opens, and the share finishes in
                            // onActivityResult.
                            if (erfRecipelChat) {
                                EventCenter.getInstance().notify(recipelRecord, 10104, new Object[]{recipelRecord});
                                getBaseActivity().finish();
                            } else {
                                shareRecord();
                            }
                        }
                    }
                }, null);
            }
        };

        // In view mode no listener is passed, so the menu icon is not wired to the menu.
        View.OnClickListener imageBtnClickListener = viewMode ? null : menuOnClickListener;

        TitleBar titleBar = new TitleBar(context, "详情", null, null, null, null, null, null, imageBtnClickListener, null);
        titleBar.setRightIcon(R.drawable.icon_menu_more);
        titleBar.build();
        return titleBar;
    }

    private void shareRecord() {
        // Opens the full-screen share picker with the record attached; request code 108 is what
        // onActivityResult matches to finish the share.
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
        intent.putExtra("fs.v5", 1);
        intent.putExtra("fs.v8", "");
        intent.putExtra("fs.v11", recipelRecord);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, "onActivityResult()", requestCode);
        if (Activity.RESULT_OK == resultCode
                && null != data) {
            if (requestCode == 108) {
                ToastUtil.show(context, "正在准备分享...");
                int shareChannel = data.getExtras().getInt("fs.v3", 7);
                KRecipelRecord kRecipelRecord = (KRecipelRecord) data.getExtras().get("fs.v11");
                Logger.debug(TAG, "handleShare()", shareChannel, kRecipelRecord.getId());
                ShareUtil.shareRecipelRecord2(shareChannel, kRecipelRecord);
            }
        }
    }

    @Override
    public void init(Intent data) {
        if (this.getBaseActivity().getShowIdItent() != null) {
            recipelRecord = (KRecipelRecord) this.getBaseActivity().getShowIdItent().getExtras()
                    .get("KRecipelRecord");
            selectMode = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
            viewMode = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("view.mode");
            erfRecipelChat = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("erf_reciple_chat");
            Logger.debug(TAG, "内部activity页面跳转");
        }

        if (recipelRecord == null) {
            recipelRecord = (KRecipelRecord) this.getBaseActivity().getIntent().getExtras()
                    .get("KRecipelRecord");
            selectMode = this.getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
            viewMode = this.getBaseActivity().getIntent().getExtras().getBoolean("view.mode");
            erfRecipelChat = this.getBaseActivity().getIntent().getExtras().getBoolean("erf_reciple_chat");
            Logger.debug(TAG, "外部activity页面跳转");
        }

        // Record and flags are assigned before super.init and initViews because createTitleBar
        // and all the view filling read them.
        super.init(data);

        initViews();

        // The hint overlay is shown only the first time a finished record is opened
        if (ERecipelState.ERPS_Done == recipelRecord.getState()) {
            final String key = "is_first_show_recipel_record_detail";
            // The default true makes a missing key count as a first show; the key is written false
            // right after the overlay starts, so it appears at most once per prefs store.
            boolean isFirstShow = PrefsManager.getInstance().getPrefs("shade").getBoolean(key, true);
            if (isFirstShow) {
                Intent intent = new Intent(context, ShowRecipelRecordDetailHintShadeActivity.class);
                ActivityUtil.startActivity2(context, intent);
                PrefsManager.getInstance().getPrefs("shade").putBoolean(key, false, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Binding must come first; the padding and listener calls below use the bound fields.
        ButterKnife.bind(this, view);
        // Paddings are given in dp and converted to pixels, for example 2dp becomes 6px at a
        // density of 3.
        int verticalPadding = ImageUtils2.dpToPx(context, 2);
        mNTEditTextPatientInfo.setPadding(0, verticalPadding, 0, verticalPadding);
        int padding = ImageUtils2.dpToPx(context, 20);
        int verticalPadding2 = ImageUtils2.dpToPx(context, 15);
        mNTEditTextDiagnosis.setPadding(padding, verticalPadding2, padding, verticalPadding2);


        // A tap on the questionnaire row goes to this page's onClick, which opens the patient
        // information screen.
        mRelativeLayoutViewQuestionnaire.setOnClickListener(this);

        refreshRecipelDetails();
    }

    private void fillPatientInfo() {
        // The patient text is built by PriceFormatter from the whole record.
        mNTEditTextPatientInfo.setText(PriceFormatter.getPatientInfoText(recipelRecord));
    }

    private void showDrugItems() {
        // The header shows the drug count, for example 12 items gives "处方 (12味)". The list is
        // cleared before filling, so calling this again does not duplicate rows. Only the last row
        // (i == size - 1) is passed true to addItemWithBottomLine.
        if (recipelRecord.getDrugItemsList() != null
                && recipelRecord.getDrugItemsList().size() > 0) {
            mNTTextViewRecipelNum.setText("处方 (" + recipelRecord.getDrugItemsList().size() + "味)");

            mDrugListView.removeAllViews();

            for (int i = 0; i < recipelRecord.getDrugItemsList().size(); ++i) {
                KDrugItem kDrugItem = recipelRecord.getDrugItemsList().get(i);
                DrugAddDecViewNoEdit drugAddDecViewNoEdit = new DrugAddDecViewNoEdit(context);
                drugAddDecViewNoEdit.setTag(kDrugItem);
                drugAddDecViewNoEdit.setName(kDrugItem.getDrug().getName());
                drugAddDecViewNoEdit.setBuyStatus(kDrugItem.getDrug().getDrugBuyStatus(), recipelRecord.getRecipelType());
                drugAddDecViewNoEdit.setMethod(kDrugItem.getRemark());
                drugAddDecViewNoEdit.setUnit(RecipelUtils.getNumWithUnit(kDrugItem));

                // Signed items show the record's sign name.
                if (kDrugItem.getSign()) {
                    drugAddDecViewNoEdit.setSignContent(recipelRecord.getSignName(), false);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ImageUtils2.dpToPx(context, 8);
                drugAddDecViewNoEdit.setLayoutParams(layoutParams);

                mDrugListView.addItemWithBottomLine(drugAddDecViewNoEdit,
                        i == (recipelRecord.getDrugItemsList().size() - 1));
            }

            Logger.debug(TAG, "refreshKDrugItems()", recipelRecord.getDrugPrice());
            // A price request is sent only when there are drugs; an empty record shows the bare
            // "处方" header and no fee breakdown.
            refreshDrugPrice();
        } else {
            mNTTextViewRecipelNum.setText("处方");

            mDrugListView.removeAllViews();
        }
    }

    private void showPatentDrugItems() {
        // Same flow as showDrugItems, but each row shows the category, usage and dosage, spec and
        // manufacturer taken from the drug itself. The header carries no count, and the quantity
        // label comes from getQuantityLabel.
        if (recipelRecord.getDrugItemsList() != null
                && recipelRecord.getDrugItemsList().size() > 0) {
            mNTTextViewRecipelNum.setText("处方");

            mDrugListView.removeAllViews();

            for (KDrugItem kDrugItem : recipelRecord.getDrugItemsList()) {
                PatentAddDecViewNoEdit patentAddDecViewNoEdit = new PatentAddDecViewNoEdit(context);
                patentAddDecViewNoEdit.setTag(kDrugItem);
                patentAddDecViewNoEdit.setName(kDrugItem.getDrug().getName());
                patentAddDecViewNoEdit.setType(PriceFormatter.getCategoryName(kDrugItem.getDrug().getDrugCategory()));
                patentAddDecViewNoEdit.setMethod("用法用量：" + kDrugItem.getDrug().getDosage());
                patentAddDecViewNoEdit.setDosage("规格：" + kDrugItem.getDrug().getGoodsNorms());
                patentAddDecViewNoEdit.setPharmacy("厂商：" + kDrugItem.getDrug().getGoodsOrgin());
                patentAddDecViewNoEdit.setUnit(RecipelUtils.getQuantityLabel(kDrugItem));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ImageUtils2.dpToPx(context, 8);
                patentAddDecViewNoEdit.setLayoutParams(layoutParams);

                mDrugListView.addItemWithBottomLine(patentAddDecViewNoEdit,
                        recipelRecord.getDrugItemsList().indexOf(kDrugItem) ==
                                (recipelRecord.getDrugItemsList().size() - 1));
            }

            refreshDrugPrice();
        } else {
            mNTTextViewRecipelNum.setText("处方");

            mDrugListView.removeAllViews();
        }
    }

    private void refreshRecipelDetails() {

        fillPatientInfo();
        if (!StringUtils.isEmpty(recipelRecord.getJudge())) {
            mNTEditTextDiagnosis.setText(recipelRecord.getJudge());
        } else {
            mNTEditTextDiagnosis.setText("无");
        }


        // Patent types use the patent row view and hide the dosage row and its line; other types
        // show them again, so the page is correct whichever branch ran before.
        if (RecipelUtils.isPatentType(recipelRecord.getRecipelType())) {
            showPatentDrugItems();
            mViewDosageLine.setVisibility(View.GONE);
            mViewDosage.setVisibility(View.GONE);
        } else {
            showDrugItems();
            mViewDosageLine.setVisibility(View.VISIBLE);
            mViewDosage.setVisibility(View.VISIBLE);
        }


        mNTTextViewType.setText(RecipelUtils.getDrugTypeName(recipelRecord.getRecipelType(),
                recipelRecord.getPillType()));

        // When there is no pharmacy or its name is blank, both the row and its separator are
        // hidden.
        if (recipelRecord.getEnt() != null && !StringUtils.isBlank(recipelRecord.getEnt().getName())) {
            mViewPharmacy.setVisibility(View.VISIBLE);
            mNTTextViewPharmacy.setText(recipelRecord.getEnt().getName());
        } else {
            mViewPharmacy.setVisibility(View.GONE);
            mViewPharmacyLine.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipelRecord.getMethod().getContent())) {
            mNTTextViewDosage.setText(recipelRecord.getMethod().getContent());
        } else {
            mNTTextViewDosage.setText("无");
        }

        // EDUT_NONE hides the method row and line; any other value shows them with the type's
        // display name.
        if (recipelRecord.getDrugUseType() == EDrugUseType.EDUT_NONE) {
            mViewMethod.setVisibility(View.GONE);
            mViewMethodLine.setVisibility(View.GONE);
        } else {
            mViewMethod.setVisibility(View.VISIBLE);
            mViewMethodLine.setVisibility(View.VISIBLE);
            mNTTextVieMethod.setText(RecipelUtils.getDrugUseTypeName(recipelRecord.getDrugUseType()));
        }

        if (!StringUtils.isEmpty(recipelRecord.getAdvice())) {
            mNTTextVieAdvice.setText(recipelRecord.getAdvice());
        } else {
            mNTTextVieAdvice.setText("无");
        }

        refreshPaymentFees();

        // A record without an inquiry id hides the questionnaire row, so onClick is only reachable
        // when an id exists.
        final String inquiryId = recipelRecord.getInquiryId();
        Logger.debug(TAG, "initData()", "inquiryId", inquiryId);
        if (StringUtils.isEmpty(inquiryId)) {
            mRelativeLayoutViewQuestionnaire.setVisibility(View.GONE);
        } else {
            mRelativeLayoutViewQuestionnaire.setVisibility(View.VISIBLE);
        }

        // At most three recipe photos are shown
        if (recipelRecord.getImgFilesList() != null && recipelRecord.getImgFilesList().size() > 0) {
            // Photos replace the diagnosis text row. Indices above 2 get no image view; for
            // example, with 5 photos indices 0 to 2 load into iv1 to iv3, while the preview still
            // receives all 5.
            mLinearLayoutDiagnosis.setVisibility(View.GONE);
            mLinearLayoutRecipelPhoto.setVisibility(View.VISIBLE);
            for (int i = 0; i < recipelRecord.getImgFilesList().size(); i++) {
                if (i == 0) {
                    loadImage(recipelRecord.getImgFilesList(), i, mNtBorderImageView1);
                } else if (i == 1) {
                    loadImage(recipelRecord.getImgFilesList(), i, mNtBorderImageView2);
                } else if (i == 2) {
                    loadImage(recipelRecord.getImgFilesList(), i, mNtBorderImageView3);
                }
            }
        }
    }

    /**
     * The image view is made visible before the download, and the sized URL comes from
     * GlideImageLoader. The click listener and tag are set only once a bitmap arrives, so tapping
     * a view that never loaded does nothing.
     */
    private void loadImage(final List<KFileUrl> imgFilesList, final int position, final NtBorderImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        final String imgUrl = imgFilesList.get(position).getRelativeUrl();
        String url = GlideImageLoader.getInstance().getRelativeUrlWithSize(imgUrl, 2);
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                Bitmap bitmap = (Bitmap) resource;
                if (null == bitmap) {
                    return;
                }

                imageView.setTag(imgUrl);
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImagePreview(imgFilesList, position);
                    }
                });
            }
        });
    }

    /**
     * Opens the full-screen viewer at the tapped position. The list is copied into an ArrayList so
     * it can be put as a Serializable extra.
     */
    private void showImagePreview(List<KFileUrl> imgFilesList, int position) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_FILE_URL_LIST);
        intent.putExtra("v1", false);
        ArrayList<KFileUrl> imgFileList2 = new ArrayList<>();
        imgFileList2.addAll(imgFilesList);
        intent.putExtra("obj1", imgFileList2);
        intent.putExtra("obj2", position);
        ActivityUtil.startActivity2(context, intent);
    }


    private void refreshDrugPrice() {
        // Sends the record's type, dose count and drug items with withPair false. The reply comes
        // back through the callback, and only the success path moves to the UI thread to touch
        // views.
        KModelRecipel.CSGetDrugPrice csGetDrugPrice = KModelRecipel.CSGetDrugPrice.newBuilder()
                .setRecipelType(recipelRecord.getRecipelType())
                .setDoseNum(recipelRecord.getDoseNum())
                .setWithPair(false)
                .addAllDrugItems(recipelRecord.getDrugItemsList())
                .build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetDrugPrice,
                csGetDrugPrice, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqId, KCore.ECmd cmdId,
                                         int retCode, int dataRetCode,
                                         String dataRetString,
                                         GeneratedMessage message) {

                        Logger.debug(TAG, "doRefreshFriends()", "seqNo", seqId, "cmdId",
                                cmdId, "retCode", retCode,
                                "dataRetCode", dataRetCode, "dataRetString",
                                dataRetString);
                        // All three conditions must hold before the message is cast to
                        // SCGetDrugPrice; on any failure the error is only logged and the fee view
                        // stays unchanged.
                        if (retCode == 0 && dataRetCode == 0 && message != null) {
                            final SCGetDrugPrice scGetDrugPrice = (SCGetDrugPrice) message;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    showEntPrices(scGetDrugPrice.getEntPriceList());
                                }
                            }));
                        } else {
                            Logger.error(TAG, "doRefreshFriends() failed");
                        }
                    }
                });

    }

    private void refreshPaymentFees() {
        // EPMT_FIXED shows paid consultation-fee lines (type 1) and EPMT_REWARD shows thank-you
        // lines (type 2); EPMT_FREE and any other type leave the fee section untouched.
        if (recipelRecord.getPaymentType() == EPaymentType.EPMT_FREE) {
        } else if (recipelRecord.getPaymentType() == EPaymentType.EPMT_FIXED) {
            showConsultingFees(1);
        } else if (recipelRecord.getPaymentType() == EPaymentType.EPMT_REWARD) {
            showConsultingFees(2);
        }
    }

    // Only the first pharmacy's price is shown
    private void showEntPrices(List<KModelRecipel.KEntPrice> entPriceList) {
        if (entPriceList != null && entPriceList.size() > 0) {
            showFeeDetail(entPriceList.get(0));
        }
    }

    /**
     * Fills the shared fee view with one pharmacy price, scaling drug and processing cost by the
     * record's dose count. The consultation fee shows only when the patient is the buyer. Patent
     * types get a hidden treatment fee of 0. The drug money, processing cost and total rows are
     * hidden on every call.
     */
    private void showFeeDetail(KEntPrice entPrice) {
        mLinearLayoutFeeList.setVisibility(View.VISIBLE);

        if (feeDetailItemView == null) {
            feeDetailItemView = new FeeDetailItemView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ImageUtils2.dpToPx(context, 15);
            layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 15);
            feeDetailItemView.setLayoutParams(layoutParams);

            mEditDrugListView.addItem(feeDetailItemView);
        }

        feeDetailItemView.setDrugAndProcessCost(entPrice.getPreDrugMoney(),
                recipelRecord.getDoseNum(), entPrice.getProcessCost());
        feeDetailItemView.setConsultationFee(recipelRecord.getBalance());

        if (recipelRecord.getBuyUser() == KModelRecipel.EBuyUser.EBU_PATIENT) {
            feeDetailItemView.setConsultationFeeVisible(View.VISIBLE);
        } else {
            feeDetailItemView.setConsultationFeeVisible(View.GONE);
        }

        if (!RecipelUtils.isPatentType(recipelRecord.getRecipelType())) {
            feeDetailItemView.setTreatFeeVisible(View.VISIBLE);
            feeDetailItemView.setTreatFee(recipelRecord.getTreatmentFee());
        } else {
            feeDetailItemView.setTreatFeeVisible(View.GONE);
            feeDetailItemView.setTreatFee(0);
        }


        feeDetailItemView.setDrugMoneyVisible(View.GONE);
        feeDetailItemView.setProcessCostVisible(View.GONE);
        feeDetailItemView.setAmountVisible(View.GONE);
    }

    /**
     * Builds one line per payment, each ending in a newline. For example, two payers with type 1
     * give two "收到…支付的诊金…" lines in list order. A count of zero hides the whole section.
     */
    private void showConsultingFees(int type) {
        int size = recipelRecord.getPayRetListCount();
        Logger.debug(TAG, "setConsultingFees()", size);

        if (size == 0) {
            mLinearLayoutFees.setVisibility(View.GONE);
        } else {
            List<KPayRet> payRetlist = recipelRecord.getPayRetListList();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < size; i++) {
                KPayRet kPayRet = payRetlist.get(i);
                Logger.debug(TAG, "setConsultingFees()", kPayRet);
                String payer = kPayRet.getPayer();
                String feeLine = null;
                if (type == 1) {
                    feeLine = "收到" + payer + "支付的诊金"
                            + PriceFormatter.formatPrice(true,kPayRet.getBalance()) + "\n";
                } else if (type == 2) {
                    feeLine = "收到" + payer + "的感谢" + PriceFormatter.formatPrice(true,kPayRet.getBalance())
                            + "\n";
                }
                text.append(feeLine);
            }
            mNTTextViewFees.setText(text.toString());
            mLinearLayoutFees.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the dialog and rebinds both buttons. Delete dismisses the dialog, shows the progress
     * dialog and sends the record id with the delete command.
     */
    private void showDeleteDialog(final KRecipelRecord delRecord) {
        Logger.debug(TAG, "showDialogDelRecipelRecord()");
        if (null == deleteDialog) {
            deleteDialog = new CommonDialog(context);
        }
        deleteDialog.setMessage("确认删除处方记录？");
        deleteDialog.setButtonTwo("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "showDialogDelRecipelRecord() 取消");
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
        deleteDialog.setButtonOne("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "showDialogDelRecipelRecord() 删除");
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }

                showDeletingDialog();

                KModelRecipel.CSDelRecipelRecord delRecipelRecord = KModelRecipel.CSDelRecipelRecord
                        .newBuilder().setId(delRecord.getId())
                        .build();
                NetworkEngine.getInstance().sendItem2(
                        KCore.ECmd.Cmd_CSDelRecipelRecord, delRecipelRecord,
                        true, new NetworkCallback() {
                            @Override
                            public void onFinish(int seqId,
                                                 KCore.ECmd cmdId, int retCode,
                                                 int dataRetCode, String dataRetString,
                                                 GeneratedMessage message) {
                                // The progress dialog is closed before the result is checked, so
                                // it goes away whether the delete succeeds or fails.
                                dismissDeletingDialog();
                                if (retCode == 0 && dataRetCode == 0 && message != null) {
                                    KModelRecipel.SCDelRecipelRecord scDelRecipelRecord = (KModelRecipel.SCDelRecipelRecord) message;
                                    // On success, EventCenter is notified with the deleted record
                                    // before the activity closes. A reply with succ false only
                                    // asks the user to retry, and a transport or server error
                                    // shows the three codes in the toast.
                                    if (scDelRecipelRecord.getSucc()) {
                                        ToastUtil.show(context, "删除成功");
                                        EventCenter.getInstance().notify(null, 10027, new Object[] { delRecord });
                                        getBaseActivity().finish();
                                    } else {
                                        ToastUtil.show(context, "删除失败，请重试");
                                    }
                                } else {
                                    Logger.error(TAG, "showDialogDelRecipelRecord() failed",retCode, dataRetCode, dataRetString);
                                    ToastUtil.show(context, "删除失败，请重试(" + retCode + "," + dataRetCode + "," + dataRetString + ")");
                                }
                            }
                        });
            }
        });
        deleteDialog.show();
    }

    /**
     * A new LoadingDialog is created on every delete, replacing the reference to any earlier one.
     */
    private void showDeletingDialog() {
        deletingDialog = new LoadingDialog(context);
        deletingDialog.setMessage("正在删除处方");
        deletingDialog.show();
    }

    private void dismissDeletingDialog() {
        // Depends on showDeletingDialog having run first; the delete callback is the only caller,
        // and it runs after that.
        if (deletingDialog.isShowing()) {
            deletingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_view_questionnaire:
                Intent intent = new Intent(context, PatientInformationActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("v1", recipelRecord.getInquiryId());
                if (erfRecipelChat) {
                    intent.putExtra("is_hide_send", true);
                }
                ActivityUtil.startActivity2(context, intent);
                break;
            default:
                break;
        }
    }
}
