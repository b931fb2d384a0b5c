/*
 * Shows one existing KRecipel for editing and saves it back through the network engine. init reads
 * the recipel from the show-id intent or the activity intent. initViews then binds the views,
 * installs the daily-dose input filter, and calls fillFields, which snapshots it into
 * originalRecipel and copies it into the widgets; all of these need recipel to be set first. Drug
 * lists, advice and the preparation method rebuild recipel as they change, while the name, dose
 * counts and remark live only in the widgets until the title bar's save button merges them in and
 * sends a CSUpdateRecipel. Back navigation compares the widgets and recipel against
 * originalRecipel and asks before discarding changes.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.DoctorAdviceActivity;
import com.belnora.zyj.ui.activity.GoodRecipelActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelRecipel;

import uilib.components.DrugAddDecViewNoEdit;
import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.BaseTitleBar;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.CommonDialog;
import unnamed.EventCenter;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.RecipelUtils;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

public class EditRecipelPage extends BasePage {
    @BindView(R.id.et_recipel_name)
    NTEditText mNTEditTextRecipelName;
    @BindView(R.id.tv_edit_recipel)
    NTTextView mNTTextViewEditRecipel;
    @BindView(R.id.tv_recipel_num)
    NTTextView mNTTextViewNum;
    @BindView(R.id.view_draugs)
    View mViewDraugs;
    @BindView(R.id.drug_list_view)
    EditDrugListView mDrugListView;
    @BindView(R.id.view_placeHolder)
    View mViewPlaceHolder;
    @BindView(R.id.et_dose)
    EditText mEditTextDose;
    @BindView(R.id.et_day_dose)
    EditText mEditTextDayDose;
    @BindView(R.id.et_times)
    EditText mEditTextTimes;
    @BindView(R.id.ll_preparation_method)
    LinearLayout mLinearLayoutPreparationMethod;
    @BindView(R.id.tv_preparation_method)
    NTTextView mNTTextViewPreparationMethod;
    @BindView(R.id.ll_doctor_advice)
    LinearLayout mLinearLayoutDoctorAdvice;
    @BindView(R.id.tv_doctor_advice)
    NTTextView mNTTextViewDoctorAdvice;
    @BindView(R.id.et_remark)
    NTEditText mNTEditTextRemark;

    private LoadingDialog savingDialog;
    /**
     * Working copy. Protobuf messages are immutable, so every edit builds a new instance and
     * reassigns this field.
     */
    private KModelRecipel.KRecipel recipel;
    /**
     * Snapshot taken in fillFields before any edit. hasUnsavedChanges compares against it, and
     * buildMethod uses its KMethod as the base, so method fields not set there carry over.
     */
    private KModelRecipel.KRecipel originalRecipel;
    /**
     * Created on first use by showDiscardDialog and reused afterwards.
     */
    private CommonDialog discardDialog;


    /**
     * Handles the four bound click targets. The launched screens reply through onActivityResult,
     * and the request codes 106, 110 and 131 used here must match the cases there.
     */
    @OnClick({R.id.tv_edit_recipel,
            R.id.view_draugs,
            R.id.ll_preparation_method,
            R.id.ll_doctor_advice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_recipel:
                // Opens the good-recipe list in selection mode. The chosen recipel's drugs are
                // merged into the current ones, not swapped in, by case 106.
                Intent goodRecipelIntent = new Intent(context, GoodRecipelActivity.class);
                goodRecipelIntent.putExtra("select.mode", true);
                ActivityUtil.startActivityResult(getBaseActivity(),
                        goodRecipelIntent, 106);
                break;
            case R.id.view_draugs:
                // Sends the current drugs as an ArrayList extra so the search screen starts from
                // them; case 110 then replaces the whole list with what it returns.
                ArrayList<KModelRecipel.KDrugItem> drugs = new ArrayList<>();
                drugs.addAll(recipel.getDrugItemsList());
                Intent searchPageIntent = new Intent(context, SearchActivity.class);
                searchPageIntent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1002);
                searchPageIntent.putExtra("recipel_type", recipel.getRecipelTypeValue());
                searchPageIntent.putExtra("v1", false);
                searchPageIntent.putExtra("KDrugItemList", drugs);
                ActivityUtil.startActivityResult(getBaseActivity(),
                        searchPageIntent, 110);
                break;
            case R.id.ll_preparation_method:
                AlertDialogs.showRadioMenu(getBaseActivity(), "",
                        new String[]{"内服", "外用"},
                        new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String selection) {
                                // The chosen label is shown and is also parsed into the use type
                                // at once. Save parses the same label again from the text view, so
                                // both paths agree.
                                mNTTextViewPreparationMethod.setText(selection);
                                recipel = KModelRecipel.KRecipel.newBuilder(recipel)
                                        .setDrugUseType(RecipelUtils.parseDrugUseType(selection)).build();
                            }
                        }, null);
                break;
            case R.id.ll_doctor_advice:
                Intent doctorAdviceIntent = new Intent(context, DoctorAdviceActivity.class);
                // Passes the current advice text so the advice screen can start from it; the
                // edited text comes back in case 131.
                doctorAdviceIntent.putExtra("v0", mNTTextViewDoctorAdvice.getText().toString());
                ActivityUtil.startActivityResult((BaseActivity) context, doctorAdviceIntent, 131);
                break;
            default:
                break;
        }
    }

    public EditRecipelPage(Context context) {
        super(context, R.layout.layout_edit_recipel);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "自备良方", "保存", null, null, null, null, null, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in this order: name, drugs, dose count, daily doses, times
                        // per dose. The first failure shows a toast and returns, so nothing is
                        // sent; an empty field counts as 0 through the getters below.
                        if (StringUtils.isEmpty(mNTEditTextRecipelName.getText().toString())) {
                            ToastUtil.showToast(context, "请填写方名");
                            return;
                        }

                        if (recipel.getDrugItemsList().size() <= 0) {
                            ToastUtil.showToast(context, "请填写处方");
                            return;
                        }

                        int doseCount = getDoseCount();
                        if (doseCount == 0) {
                            ToastUtil.showToast(context, "请填写剂数");
                            return;
                        }
                        // The daily amount is a float, so "0.5" passes, while "0" or an empty
                        // field fails.
                        if (getDayDoseAmount() == 0) {
                            ToastUtil.showToast(context, "请填写每日剂数");
                            return;
                        }
                        if (getTimesPerDay() == 0) {
                            ToastUtil.showToast(context, "请填写每剂次数");
                            return;
                        }

                        // Kept in a field so the network callback can close it through
                        // dismissSavingDialog.
                        savingDialog = new LoadingDialog(context);
                        savingDialog.setMessage("正在保存处方");
                        savingDialog.show();

                        // Widget values enter recipel only here. Drug items come from the working
                        // copy, and advice, use type and remark are taken from the views.
                        recipel = KModelRecipel.KRecipel.newBuilder(recipel)
                                .setName(mNTEditTextRecipelName.getText().toString())
                                .setMethod(buildMethod())
                                .setDrugUseType(RecipelUtils.parseDrugUseType(mNTTextViewPreparationMethod.getText().toString()))
                                .setAdvice(mNTTextViewDoctorAdvice.getText().toString())
                                .setDoseNum(doseCount)
                                .setRemark(mNTEditTextRemark.getText().toString())
                                .build();

                        KModelRecipel.CSUpdateRecipel csUpdateRecipel = KModelRecipel.CSUpdateRecipel.newBuilder()
                                .setRecipel(recipel)
                                .build();

                        // The callback closes the saving dialog on every outcome. It treats the
                        // call as a success only when both error values are 0, a response exists
                        // and its succ flag is set.
                        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateRecipel, csUpdateRecipel, true,
                                new NetworkCallback() {
                                    @Override
                                    public void onFinish(int cmd, KCore.ECmd subCmd,
                                                         int errorType, int errorCode, String msg,
                                                         GeneratedMessage response) {
                                        dismissSavingDialog();
                                        if (errorType == 0 && errorCode == 0 && response != null) {
                                            KModelRecipel.SCUpdateRecipel scUpdateRecipel =
                                                    (KModelRecipel.SCUpdateRecipel) response;
                                            if (scUpdateRecipel.getSucc()) {
                                                ToastUtil.showToast(context, "保存成功");
                                                //通知改变处方信息
                                                EventCenter.getInstance().notify(recipel, 10025, new Object[0]);
                                                Intent data = new Intent();
                                                data.putExtra("KRecipel", recipel);
                                                getBaseActivity().setResult(Activity.RESULT_OK, data);
                                                getBaseActivity().finish();
                                            } else {
                                                ToastUtil.showToast(context, "保存失败，请重试");
                                            }
                                        } else {
                                            PageUtil.showNetworkError(errorType, errorCode, msg, true);
                                        }
                                    }
                                });
                    }
                });

        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBackClick() {
                // Returns true to consume the back click while the discard dialog is shown. With
                // no changes, it hides the keyboard and returns false, leaving the click
                // unconsumed.
                if (hasUnsavedChanges()) {
                    showDiscardDialog();
                } else {
                    //点back的时候主动隐藏键盘
                    ImageUtils2.hideSoftInput(context, mNTEditTextRecipelName);
                    return false;
                }
                return true;
            }
        });
        titleBar.setRightTextColor(R.color.blue_text);
        titleBar.applyStyle();
        return titleBar;
    }

    /**
     * Empty text gives 0, which the save checks treat as missing; "7" gives 7.
     */
    private int getDoseCount() {
        return StringUtils.isEmpty(mEditTextDose.getText().toString()) ? 0
                : Integer.parseInt(mEditTextDose.getText().toString());
    }

    /**
     * Parsed as a float because the watcher allows one decimal place; "1.5" gives 1.5f.
     */
    private float getDayDoseAmount() {
        return StringUtils.isEmpty(mEditTextDayDose.getText().toString()) ? 0
                : Float.parseFloat(mEditTextDayDose.getText().toString());
    }

    private int getTimesPerDay() {
        return StringUtils.isEmpty(mEditTextTimes.getText().toString()) ? 0
                : Integer.parseInt(mEditTextTimes.getText().toString());
    }

    /**
     * Starts from the original method, then overwrites the content text and two numbers. For dose
     * "7", daily "1.5" and times "2", the text reads 共7剂，每日1.5剂，1剂分2次服用, dayPreDoseNew is 1.5 and
     * dosePreTake is 2. The text uses the raw field strings, while the numbers use the parsed
     * values.
     */
    private KModelRecipel.KMethod buildMethod() {
        float dayDoseAmount = StringUtils.isEmpty(mEditTextDayDose.getText().toString()) ? 0 :
                Float.parseFloat(mEditTextDayDose.getText().toString());
        int dose = StringUtils.isEmpty(mEditTextTimes.getText().toString()) ? 0 : Integer.parseInt(mEditTextTimes.getText().toString());
        String methodContent = "共" + mEditTextDose.getText().toString() + "剂，每日"
                + mEditTextDayDose.getText().toString() + "剂，1剂分" + mEditTextTimes.getText().toString() + "次服用";

        return KModelRecipel.KMethod.newBuilder(originalRecipel.getMethod())
                .setContent(methodContent)
                .setDayPreDoseNew(dayDoseAmount)
                .setDosePreTake(dose)
                .build();
    }

    /**
     * Compares, in order: the name from its widget, the drug items by position (id, num, remark),
     * the use type label, the advice and the remark. Because the drug check goes by position, the
     * same drugs in a new order count as a change. The dose, daily dose and times fields take no
     * part in this comparison.
     */
    private boolean hasUnsavedChanges() {
        if (!originalRecipel.getName().equals(mNTEditTextRecipelName.getText().toString())) {
            return true;
        }

        // The length check comes first so the loop can index both lists with the same i.
        if (originalRecipel.getDrugItemsList().size() != recipel.getDrugItemsList().size()) {
            return true;
        }

        for (int i = 0; i < recipel.getDrugItemsList().size(); i++) {
            if (!originalRecipel.getDrugItemsList().get(i).getDrug().getId()
                    .equals(recipel.getDrugItemsList().get(i).getDrug().getId())) {
                return true;
            }
            if (originalRecipel.getDrugItemsList().get(i).getNum()
                    != recipel.getDrugItemsList().get(i).getNum()) {
                return true;
            }
            if (!originalRecipel.getDrugItemsList().get(i).getRemark()
                    .equals(recipel.getDrugItemsList().get(i).getRemark())) {
                return true;
            }
        }

        // The use type is compared through its display label, because the view holds only the
        // label text.
        if (!RecipelUtils.getDrugUseTypeName(originalRecipel.getDrugUseType())
                .equals(mNTTextViewPreparationMethod.getText().toString())) {
            return true;
        }

        if (!originalRecipel.getAdvice()
                .equals(mNTTextViewDoctorAdvice.getText().toString())) {
            return true;
        }

        if (!originalRecipel.getRemark()
                .equals(mNTEditTextRemark.getText().toString())) {
            return true;
        }

        return false;
    }

    /**
     * The dialog object is reused, but its message and buttons are set again on each show. The
     * discard button closes it and finishes the activity without saving; the cancel button only
     * closes it.
     */
    private void showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = new CommonDialog(context);
        }
        discardDialog.setTitleIcon(-1);
        discardDialog.setMessage("放弃本次修改？");
        discardDialog.setButtonTwo("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDiscardDialog();
                getBaseActivity().finish();
            }
        });
        discardDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
            }
        });
        discardDialog.show();
    }

    private void dismissDiscardDialog() {
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }

    /**
     * savingDialog is created only in the save handler, and this is called only from that
     * request's callback.
     */
    private void dismissSavingDialog() {
        if (savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
    }

    @Override
    public void init(Intent intent) {
        // The show-id intent wins, and the activity's own intent is the fallback. recipel must be
        // set before initViews, because fillFields reads it.
        if (getBaseActivity().getShowIdItent() != null) {
            recipel = (KModelRecipel.KRecipel) getBaseActivity().getShowIdItent()
                    .getExtras().get("KRecipel");
        }
        if (recipel == null) {
            recipel = (KModelRecipel.KRecipel) getBaseActivity().getIntent()
                    .getExtras().get("KRecipel");
        }
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void initViews() {
        // Binding happens here, not in the constructor, so the view fields are null until init has
        // run.
        ButterKnife.bind(this, view);
        mNTEditTextRecipelName.setPadding(ImageUtils2.dpToPx(context, 20.0F), ImageUtils2.dpToPx(context, 15.0F),
                ImageUtils2.dpToPx(context, 20.0F), ImageUtils2.dpToPx(context, 15.0F));
        mNTEditTextRecipelName.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        mNTEditTextRemark.setPadding(ImageUtils2.dpToPx(context, 20.0F), ImageUtils2.dpToPx(context, 15.0F),
                ImageUtils2.dpToPx(context, 20.0F), ImageUtils2.dpToPx(context, 15.0F));
        mNTEditTextRemark.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        bindDayDoseWatcher();
        fillFields();
    }

    /**
     * Corrects the daily dose text while it is typed. setText inside onTextChanged re-enters this
     * watcher with the corrected text, and the cursor is moved to the end after each rewrite.
     * Without a dot, at most two digits are kept ("123" becomes "12"). With a dot, one decimal
     * place is kept ("1.25" becomes "1.2"). A lone "." becomes "0.", and a leading 0 followed by
     * anything but a dot is cut to "0" ("05" becomes "0").
     */
    private void bindDayDoseWatcher() {
        mEditTextDayDose.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if ((!s.toString().contains(".")) && s.length() > 2) {
                    s = s.toString().subSequence(0, 2);
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(s.length());
                }

                if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 1) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(s.length());
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditTextDayDose.setText(s.subSequence(0, 1));
                        mEditTextDayDose.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void fillFields() {
        // The snapshot is taken before any widget is filled, so it equals the incoming recipel
        // exactly.
        originalRecipel = KModelRecipel.KRecipel.newBuilder(recipel).build();
        mNTEditTextRecipelName.setText(recipel.getName());
        mNTTextViewPreparationMethod.setText(RecipelUtils.getDrugUseTypeName(recipel.getDrugUseType()));
        mNTTextViewDoctorAdvice.setText(recipel.getAdvice());
        mNTEditTextRemark.setText(recipel.getRemark());
        mEditTextDose.setText(String.valueOf(recipel.getDoseNum()));
        // Strips ".0" so a whole amount such as 2.0 shows as "2", while 1.5 stays "1.5".
        mEditTextDayDose.setText(String.valueOf(recipel.getMethod().getDayPreDoseNew()).replace(".0", ""));
        mEditTextTimes.setText(String.valueOf(recipel.getMethod().getDosePreTake()));
        refreshDrugList();
    }

    /**
     * Rebuilds the drug rows from recipel on every call, clearing the old rows first. Each row is
     * tagged with its KDrugItem, and the header shows the count, so 3 items give 处方 (3味). An empty
     * list leaves only the bare title and shows the placeholder.
     */
    private void refreshDrugList() {
        if (recipel.getDrugItemsList() != null && recipel.getDrugItemsList().size() > 0) {
            mNTTextViewNum.setText("处方 (" + recipel.getDrugItemsList().size() + "味)");
            mDrugListView.removeAllViews();
            for (KModelRecipel.KDrugItem drugItem : recipel.getDrugItemsList()) {
                DrugAddDecViewNoEdit drugItemView = new DrugAddDecViewNoEdit(context);
                drugItemView.setTag(drugItem);
                drugItemView.setName(drugItem.getDrug().getName());
                drugItemView.setMethod(drugItem.getRemark());
                drugItemView.setUnit(RecipelUtils.getNumWithUnit(drugItem));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ImageUtils2.dpToPx(context, 10.0F);
                layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 10.0F);
                drugItemView.setLayoutParams(layoutParams);
                mDrugListView.addItem(drugItemView);
            }
            setPlaceHolderVisible(false);
        } else {
            mNTTextViewNum.setText("处方");
            mDrugListView.removeAllViews();
            setPlaceHolderVisible(true);
        }
    }

    private void setPlaceHolderVisible(boolean visible) {
        if (visible) {
            mViewPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            mViewPlaceHolder.setVisibility(View.GONE);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results with no data are ignored for every request code.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        switch (requestCode) {
            case 106:
                KModelRecipel.KRecipel goodRecipel = (KModelRecipel.KRecipel) data.getExtras().get("KRecipel");
                addDrugItems(goodRecipel.getDrugItemsList());
                break;
            case 110:
                ArrayList<KModelRecipel.KDrugItem> drugItems = (ArrayList<KModelRecipel.KDrugItem>) data.getExtras().get("KDrugItemList");
                // Replaces the whole list, since the search screen was given all current drugs and
                // returns the complete new list.
                recipel = KModelRecipel.KRecipel.newBuilder(recipel).clearDrugItems()
                        .addAllDrugItems(drugItems)
                        .build();
                refreshDrugList();
                break;
            case 131:
                String advice = data.getExtras().getString("v0", "");
                mNTTextViewDoctorAdvice.setText(advice);
                // Updates both the view and recipel; save later reads the advice from the view.
                recipel = KModelRecipel.KRecipel.newBuilder(recipel).setAdvice(advice).build();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the current drugs in order and appends only incoming drugs whose id is not yet
     * present. Each check runs against the growing list, so duplicates inside the incoming list
     * are dropped too: current [A, B] plus [B, C, C] gives [A, B, C].
     */
    private void addDrugItems(List<KModelRecipel.KDrugItem> drugItems) {
        List<KModelRecipel.KDrugItem> items = new ArrayList<>();
        items.addAll(recipel.getDrugItemsList());
        for (KModelRecipel.KDrugItem drugItem : drugItems) {
            if (!containsDrug(items, drugItem)) {
                items.add(drugItem);
            }
        }
        recipel = KModelRecipel.KRecipel.newBuilder(recipel).clearDrugItems().addAllDrugItems(items).build();
        refreshDrugList();
    }

    /**
     * Matches on drug id only, ignoring num and remark. A null or empty list gives false.
     */
    private boolean containsDrug(List<KModelRecipel.KDrugItem> drugItems, KModelRecipel.KDrugItem drugItem) {
        if (drugItems != null && drugItems.size() > 0) {
            for (KModelRecipel.KDrugItem oldDrugItem : drugItems) {
                if (drugItem.getDrug().getId().equals(oldDrugItem.getDrug().getId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // super runs first. The method then returns true only when there are changes and the
        // discard dialog is shown, and false otherwise.
        super.onBackPressed();
        if (hasUnsavedChanges()) {
            showDiscardDialog();
            return true;
        }
        return false;
    }
}
