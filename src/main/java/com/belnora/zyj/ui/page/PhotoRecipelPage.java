/*
 * Runs a form that collects prescription photos, patient details and dosage settings and submits
 * them as a recipel record. init loads the pill type labels, binds the views, attaches layout
 * listeners, builds the working record and a baseline copy, then builds the birthday picker. Click
 * handlers and onActivityResult later update both the form and the working record. Photos from the
 * camera or album are uploaded, and each returned file reference is appended to fileUrls on the UI
 * thread, which also refreshes the photo strip. Back navigation checks the form against the
 * baseline to offer a discard dialog; submitRecipel validates the fields, rebuilds the record from
 * them and posts it.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.DoctorAdviceActivity;
import com.belnora.zyj.ui.activity.PhotoExamplelActivity;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist.ESexType;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.UploadRecipelsView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.ActivityUtil;
import unnamed.BitmapCacheManager;
import unnamed.CommonDialog;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.CommonEngine;
import unnamed.FileUtils;
import unnamed.ImagePickerIntents;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.OptionsPicker;
import unnamed.PermissionHelper;
import unnamed.PriceFormatter;
import unnamed.PrefsManager;
import unnamed.RecipelUtils;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class PhotoRecipelPage extends BasePage {

    /**
     * These fields are filled by the view binder during initViews and are null before that; every
     * init step after initViews relies on them.
     */
    @BindView(R.id.ll_select_patient)
    LinearLayout mLinearLayoutSelectPatient;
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

    @BindView(R.id.ll_decoction_method)
    LinearLayout mLinearLayoutDecoctionMethod;
    @BindView(R.id.et_dose)
    EditText mEditTextDose;
    @BindView(R.id.et_day_dose)
    EditText mEditTextDayDose;
    @BindView(R.id.et_times)
    EditText mEditTextTimes;

    @BindView(R.id.ll_drug_method)
    LinearLayout mLinearLayoutDrugMethod;
    @BindView(R.id.et_day_times)
    EditText mEditTextDayTimes;
    @BindView(R.id.et_times_dose)
    EditText mEditTextTimesDose;

    @BindView(R.id.ll_dosage)
    LinearLayout mLinearLayoutDosage;
    @BindView(R.id.tv_dosage)
    NTTextView mNTTextViewDosage;
    @BindView(R.id.ll_pill_type)
    View mViewPillType;
    @BindView(R.id.tv_pill_type)
    NTTextView mNTTextViewPillType;
    @BindView(R.id.line_pill_type)
    View mViewLinePillType;

    @BindView(R.id.ll_doctor_advice)
    LinearLayout mLinearLayoutDoctorAdvice;
    @BindView(R.id.tv_doctor_advice)
    NTTextView mNTTextViewDoctorAdvice;
    @BindView(R.id.btn_create_electron_recipel)
    NTButton mNTButtonCreateElectronRecipel;

    @BindView(R.id.recipels_view)
    UploadRecipelsView mUploadRecipelsView;
    /**
     * Receives actions from the photo strip. Adding a photo opens a two-item menu: the camera item
     * asks for camera and storage permission and launches capture with request code 113, and the
     * album item asks for storage permission and launches the picker with 112. Both results come
     * back through onActivityResult.
     */
    private UploadRecipelsView.RecipelActionListener itemListener = new UploadRecipelsView.RecipelActionListener() {

        @Override
        public void onDeleteImage(int position) {
            // position is an index into fileUrls, and the strip is refreshed from the same list
            // right after, so the strip's positions and the list stay aligned.
            fileUrls.remove(position);
            mUploadRecipelsView.setFileUrls(fileUrls);
        }

        @Override
        public void onAddPhoto() {
            AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"拍照", "从本地相册"},
                    new AlertDialogs.SelectionListener() {

                        @Override
                        public void confirm(String selected) {
                            // The branch is chosen by comparing the selected label with the
                            // literals in the menu array, so the two must change together.
                            if (selected.equals("拍照")) {
                                PermissionHelper.requestPermissions(getBaseActivity(),
                                        new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                                        new PermissionHelper.PermissionGrantListener() {

                                            @Override
                                            public void onGetPermisson() {
                                                // The target path is stored before the camera is
                                                // launched because the result carries no path;
                                                // importCapturedPhoto later reads this field. The
                                                // millisecond timestamp makes each capture a new
                                                // file.
                                                photoPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                                                ImagePickerIntents.startCamera(getBaseActivity(), photoPath, 113);
                                            }
                                        });
                            } else if (selected.equals("从本地相册")) {
                                PermissionHelper.requestPermission(getBaseActivity(), "android.permission.WRITE_EXTERNAL_STORAGE",
                                        new PermissionHelper.PermissionGrantListener() {

                                            @Override
                                            public void onGetPermisson() {
                                                ImagePickerIntents.pickImage(getBaseActivity(), 112);
                                            }
                                        });
                            }
                        }
                    }, null);
        }

        @Override
        public void onExampleClick() {
            ActivityUtil.startActivity3(context, PhotoExamplelActivity.class);
        }
    };

    /**
     * Path of the pending camera capture; uploadImage resets it to empty after a successful
     * upload.
     */
    private String photoPath;

    /**
     * Created on first use and then reused; showDiscardDialog sets its text and buttons again each
     * time it is shown.
     */
    private CommonDialog discardDialog;
    /**
     * Each import creates a new dialog and stores it here. dismissProgress reads this field, so it
     * must be set before any import callback can run.
     */
    private LoadingDialog progressDialog;

    /**
     * recipel is the working record and is replaced through its builder on every edit.
     * originalRecipel is the record exactly as initRecord first built it, and hasUnsavedChanges
     * compares the form against it.
     */
    private KModelRecipel.KRecipelRecord recipel, originalRecipel;
    /**
     * Uploaded image references in the order they were added. Created in initRecord, shown by the
     * photo strip and copied into the record on submit.
     */
    private ArrayList<KCore.KFileUrl> fileUrls;

    private OptionsPicker birthdayPicker;
    /**
     * Labels for the pill type menu, read from resources at the start of init.
     */
    private String[] pillTypes;

    public PhotoRecipelPage(Context context) {
        super(context, R.layout.layout_photo_recipel);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The back handler returns true to consume the back action and opens the discard dialog
        // when the form differs from its initial state. Otherwise it hides the keyboard and lets
        // the default back handling run.
        TitleBar titleBar = new TitleBar(context, "拍方抓药", null, null,
                null, null, null, null, null, null);
        titleBar.setListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBackClick() {
                if (hasUnsavedChanges()) {
                    showDiscardDialog();
                    return true;
                }
                ImageUtils2.hideSoftInput(context, mNTEditTextPatientName);
                return false;
            }
        });
        titleBar.init();
        return titleBar;
    }

    /**
     * Confirming discard dismisses the dialog and finishes the hosting activity; cancelling only
     * dismisses it and leaves the form as it was.
     */
    private void showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = new CommonDialog(context);
        }
        discardDialog.setTitleIcon(-1);
        discardDialog.setMessage("放弃本次修改？");
        discardDialog.setButtonTwo("放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissDiscardDialog() {
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }

    /**
     * The order of the later steps matters. initViews binds the views, and initLayoutListeners,
     * initRecord and initBirthdayPicker all attach to or write into them. initRecord also creates
     * fileUrls, which the photo strip callbacks use.
     */
    @Override
    public void init(Intent intent) {
        // Loaded before super.init so the pill type list exists before any later setup runs.
        pillTypes = ViewInflater.getResources(context).getStringArray(R.array.pill_type_list);
        super.init(intent);
        initViews();
        initLayoutListeners();
        initRecord();
        initBirthdayPicker();
    }

    /**
     * Builds one picker with two ways to select. A date selection fills the birthday and computes
     * the age from it. An age selection of 0 to 130 years and 0 to 11 months derives a birthday.
     * Either path writes both fields, so they stay consistent with each other.
     */
    private void initBirthdayPicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1986, 11, 8);
        Calendar endDate = Calendar.getInstance();
        endDate.set(1900, 0, 1);

        final Calendar currentDate = Calendar.getInstance();
        // currentDate is captured once here and held by the listener, so age picks are measured
        // from the day the page was initialised; it also bounds the selectable date range.
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

        birthdayPicker = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                mNTEditTextPatientBirthday.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd"));
                mNTEditTextPatientAge.setText(PriceFormatter.formatAgeFromDate(date));
            }
        }, new OptionsPicker.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Turns an age pick of years and months back into a birth year and month. With the
                // current month index 2 and a pick of 30岁 3月, month 2 < 3, so birthMonth = 2 + 12 - 3 = 11
                // and birthYear = current year - 31.
                int birthYear = currentDate.get(Calendar.YEAR) - options1;
                int birthMonth = 0;
                if (currentDate.get(Calendar.MONTH) >= options2) {
                    birthMonth = currentDate.get(Calendar.MONTH) - options2;
                } else {
                    birthMonth = currentDate.get(Calendar.MONTH) + 12 - options2;
                    birthYear--;
                }
                Calendar c = Calendar.getInstance();
                // The day is fixed at the first of the month because an age pick resolves only to
                // a month.
                c.set(birthYear, birthMonth, 1);
                mNTEditTextPatientBirthday.setText(PriceFormatter.formatBirthday(c.getTime()));
                mNTEditTextPatientAge.setText(PriceFormatter.formatAgeFromYearMonth(options1, options2));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabels("", "", "", "", "", "").setCyclic(false).setTextColorCenter(Color.DKGRAY)
                .setContentTextSize(21).setDate(startDate).setRangeDate(endDate, currentDate)
                .setDecorView(null).build();

        // Every year row shares the same month list instance, giving 131 rows of 12 months each.
        List<String> yearOptions = new ArrayList<>();
        List<List<String>> monthOptions = new ArrayList<>();
        List<String> months = new ArrayList<>();
        for (int i = 0; i <= 11; i++) {
            months.add(i + "月");
        }
        for (int i = 0; i <= 130; i++) {
            yearOptions.add(i + "岁");
            monthOptions.add(months);
        }
        // Preselects the 30-year row and month 0 for the age selection.
        birthdayPicker.setSelectOptions(30, 0);
        birthdayPicker.setPicker(yearOptions, monthOptions);
    }

    private void initLayoutListeners() {
        ScrollView scrollView = (ScrollView) SkinManager.findView(view, R.id.scroll_view);
        View root = SkinManager.findView(view, R.id.root_layout);
        // threshold is one third of the display height, and a root layout that shrinks by more
        // than that is taken as the keyboard opening. On a 1920-pixel display the threshold is
        // 640: bottom moving from 1800 to 1000 hides the button, and moving back to 1800 shows it.
        // Zero bottoms, as on a first layout pass, are ignored.
        final int threshold = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 3;
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // Hides the create button while the soft keyboard takes up the screen.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > threshold) {
                    mNTButtonCreateElectronRecipel.setVisibility(View.GONE);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > threshold) {
                    mNTButtonCreateElectronRecipel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Any touch on the scroll view hides the keyboard; returning false leaves the touch to the
        // scroll view, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtils2.hideSoftInput(context, mNTEditTextPatientName);
                return false;
            }
        });
    }

    /**
     * Binding must come first because every statement after it uses the bound fields. The patient
     * fields then get two dp of vertical padding.
     */
    private void initViews() {
        ButterKnife.bind(this, view);
        mNTEditTextPatientName.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextPatientSex.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextPatientBirthday.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        mNTEditTextPatientAge.setPadding(0, ImageUtils2.dpToPx(context, 2.0F), 0, ImageUtils2.dpToPx(context, 2.0F));
        bindTextWatchers();
    }

    private void bindTextWatchers() {
        // The photo strip callbacks are registered here, so they are in place before any image can
        // be added.
        mUploadRecipelsView.setItemIconClick(itemListener);

        // Keeps the daily dose to at most two integer digits and one decimal place.
        mEditTextDayDose.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Worked cases: typing 123 without a dot is cut to 12; 1.25 becomes 1.2; a lone
                // dot becomes 0.; 05 becomes 0. After each rewrite the caret moves to the end.
                // Because setText runs inside onTextChanged, it calls this watcher again on the
                // rewritten text.
                if (!s.toString().contains(".")) {
                    if (s.length() > 2) {
                        s = s.toString().subSequence(0, 2);
                        mEditTextDayDose.setText(s);
                        mEditTextDayDose.setSelection(s.length());
                    }
                }

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        mEditTextDayDose.setText(s);
                        mEditTextDayDose.setSelection(s.length());
                    }
                }

                // substring(0) returns the whole trimmed text, so this matches only text that is
                // exactly one dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditTextDayDose.setText(s);
                    mEditTextDayDose.setSelection(2);
                }

                // A leading zero followed by anything but a dot collapses to a single 0, and the
                // method returns without further checks.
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

    /**
     * These nine ids are the views the view binder wires to this method; the switch dispatches on
     * the clicked view's id.
     */
    @OnClick({
            R.id.ll_select_patient,
            R.id.et_sex,
            R.id.et_pregnant,
            R.id.et_birthday,
            R.id.et_age,
            R.id.ll_dosage,
            R.id.ll_pill_type,
            R.id.ll_doctor_advice,
            R.id.btn_create_electron_recipel})
    public void onClick(View v) {
        switch (v.getId()) {
            // Picking a sex also shows or hides the pregnancy field.
            case R.id.et_sex:
                AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"男", "女"}, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String selected) {
                        mNTEditTextPatientSex.setText(selected);
                        updatePregnantVisibility(selected);
                    }
                }, null);
                break;
            case R.id.et_pregnant:
                AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"非孕妇", "孕妇"}, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String selected) {
                        mNTEditTextPregnant.setText(selected);
                        // Visibility is recomputed from the current sex text, not from the
                        // pregnancy choice.
                        updatePregnantVisibility(mNTEditTextPatientSex.getText().toString());
                    }
                }, null);
                break;
            case R.id.et_birthday:
            case R.id.et_age:
                // The birthday and age fields both open the same picker, anchored on the birthday
                // field; the null check covers clicks that arrive before initBirthdayPicker has
                // run.
                if (birthdayPicker != null) {
                    birthdayPicker.show(mNTEditTextPatientBirthday);
                }
                break;
            case R.id.ll_dosage:
                AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"中药饮片", "膏方", "丸剂", "散剂"}, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String selected) {
                        // Picking the dosage form already shown returns early, so the presets
                        // below do not overwrite values the user has typed.
                        if (selected.equals(mNTTextViewDosage.getText())) {
                            return;
                        }
                        // pillType stays EPTE_NONE unless the branch that shows the pill type row
                        // runs; that branch parses the label currently in the row. Switching to
                        // any other form therefore clears the pill type on the record.
                        KModelRecipel.EPillType pillType = KModelRecipel.EPillType.EPTE_NONE;
                        switch (selected) {
                            case "中药饮片":
                                mLinearLayoutDecoctionMethod.setVisibility(View.VISIBLE);
                                mLinearLayoutDrugMethod.setVisibility(View.GONE);
                                mViewPillType.setVisibility(View.GONE);
                                mViewLinePillType.setVisibility(View.GONE);
                                break;
                            case "膏方":
                                mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
                                mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
                                mViewPillType.setVisibility(View.GONE);
                                mViewLinePillType.setVisibility(View.GONE);
                                // Forms that use the drug-method row get preset values for daily
                                // times and amount per time: 2 and 20, 2 and 9, or 2 and 2,
                                // depending on the branch.
                                mEditTextDayTimes.setText("2");
                                mEditTextTimesDose.setText("20");
                                break;
                            case "丸剂":
                                mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
                                mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
                                mViewPillType.setVisibility(View.VISIBLE);
                                mViewLinePillType.setVisibility(View.VISIBLE);
                                pillType = RecipelUtils.parsePillType(mNTTextViewPillType.getText().toString());
                                mEditTextDayTimes.setText("2");
                                mEditTextTimesDose.setText("9");
                                break;
                            case "散剂":
                                mLinearLayoutDecoctionMethod.setVisibility(View.GONE);
                                mLinearLayoutDrugMethod.setVisibility(View.VISIBLE);
                                mViewPillType.setVisibility(View.GONE);
                                mViewLinePillType.setVisibility(View.GONE);
                                mEditTextDayTimes.setText("2");
                                mEditTextTimesDose.setText("2");
                                break;
                        }
                        mNTTextViewDosage.setText(selected);
                        // submitRecipel, getDose and buildMethod later switch on the record type
                        // set here from the label, so validation follows the same choice as the
                        // visible rows.
                        recipel = KModelRecipel.KRecipelRecord.newBuilder(recipel)
                                .setRecipelTypeValue(RecipelUtils.getDrugTypeIndex(selected))
                                .setPillType(pillType).build();
                    }
                }, null);
                break;
            case R.id.ll_pill_type:
                showPillTypePicker();
                break;
            case R.id.ll_doctor_advice:
                Intent adviceIntent = new Intent(context, DoctorAdviceActivity.class);
                // The current advice is sent under the key v0, and the edited text comes back
                // under the same key with request code 131.
                adviceIntent.putExtra("v0", mNTTextViewDoctorAdvice.getText().toString());
                ActivityUtil.startActivityResult((BaseActivity) context, adviceIntent, 131);
                break;
            case R.id.ll_select_patient:
                Intent intent = new Intent(context, AllPatientsActivity.class);
                // The picked patient comes back with request code 109 as a KPatient extra, and
                // onActivityResult passes it to fillPatient.
                intent.putExtra("v1", true);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 109);
                break;
            case R.id.btn_create_electron_recipel:
                submitRecipel();
                break;
            default:
                break;
        }
    }

    /**
     * Only the female label shows the pregnancy field. Hiding the field keeps its text, but
     * submitRecipel reads it only when the sex maps to female.
     */
    private void updatePregnantVisibility(String sex) {
        if (sex.equals("女")) {
            mNTEditTextPregnant.setVisibility(View.VISIBLE);
        } else {
            mNTEditTextPregnant.setVisibility(View.GONE);
        }
    }

    /**
     * Updates both the visible label and the record's pill type; parsePillType maps the picked
     * label back to the enum.
     */
    private void showPillTypePicker() {
        AlertDialogs.showRadioMenu(getBaseActivity(), "", pillTypes, new AlertDialogs.SelectionListener() {

            @Override
            public void confirm(String selected) {
                mNTTextViewPillType.setText(selected);
                recipel = KModelRecipel.KRecipelRecord.newBuilder(recipel)
                        .setPillType(RecipelUtils.parsePillType(selected)).build();
            }
        }, null);
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns without sending. Photos
     * are checked first, then the fields the record type number requires. Type 1 needs the dose,
     * daily dose and times per dose. Types 4, 5 and 6 need daily times and amount per time. Any
     * other type skips the field checks.
     */
    private void submitRecipel() {
        String name = mNTEditTextPatientName.getText().toString();
        String sex = mNTEditTextPatientSex.getText().toString();
        ESexType sexType = null;
        // Any sex text other than the two labels, including empty text, maps to EST_NONE.
        switch (sex) {
            case "男":
                sexType = ESexType.EST_Male;
                break;
            case "女":
                sexType = ESexType.EST_Female;
                break;
            default:
                sexType = ESexType.EST_NONE;
                break;
        }
        // Pregnancy is recorded only for female patients, whatever the hidden field holds.
        boolean pregnant = false;
        if (sexType == ESexType.EST_Female) {
            pregnant = mNTEditTextPregnant.getText().toString().equals("孕妇");
        }
        String birthday = mNTEditTextPatientBirthday.getText().toString();
        if (fileUrls.size() <= 0) {
            ToastUtil.show(context, "请上传处方照片");
            return;
        }
        switch (recipel.getRecipelType().getNumber()) {
            case 1:
                if (getDose() == 0) {
                    ToastUtil.show(context, "请填写剂数");
                    return;
                }

                if (getDayDose() == 0) {
                    ToastUtil.show(context, "请填写每日剂数");
                    return;
                }

                if (getTimes() == 0) {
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
                }

                if (getTimesDose() == 0) {
                    ToastUtil.show(context, "请填写每次剂数");
                    return;
                }
                break;
            default:
                break;
        }

        // Calling clearImgFiles before addAllImgFiles makes the record's images equal fileUrls
        // instead of appending to earlier ones. The patient is built on top of the record's
        // existing patient, so fields not set here carry over.
        recipel = KModelRecipel.KRecipelRecord.newBuilder(recipel)
                .setRecipelFrom(KModelRecipel.ERecipelFrom.ERF_PHOTEO)
                .setPregnant(pregnant)
                .clearImgFiles().addAllImgFiles(fileUrls).setDoseNum(getDose())
                .setPatient(KModelCell.KPatient.newBuilder(recipel.getPatient())
                        .setName(name).setBirth(PriceFormatter.parseBirthday(birthday, "yyyy-MM-dd")).setSexType(sexType).build())
                .setMethod(buildMethod()).setAdvice(mNTTextViewDoctorAdvice.getText().toString()).build();
        createRecipel(recipel);
    }

    private void createRecipel(KModelRecipel.KRecipelRecord recipel) {
        ServerRequests.createRecipelRecord(recipel, new RecipelCreateCallback(this));
    }

    /**
     * Static, and holds the page only weakly, so a pending request does not keep a closed page
     * alive; if the page or its context is gone, the result is dropped. On success it stores the
     * record with a checking buy status. Then, on the UI thread, it hides the keyboard, notifies
     * EventCenter and opens PhotoRecipelActivity with the record.
     */
    static class RecipelCreateCallback implements ServerRequests.RecipelRecordCallback {
        private final WeakReference<PhotoRecipelPage> pageRef;

        private RecipelCreateCallback(PhotoRecipelPage page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void onCreated(KModelRecipel.KRecipelRecord recipel, KModelRecipel.SCCreateRecipelRecord response) {
            final PhotoRecipelPage page = pageRef.get();
            if (page == null || page.context == null) {
                return;
            }
            // The stored record is the one passed to this callback, with its buy status
            // overwritten, not the record that submitRecipel built.
            page.recipel = KModelRecipel.KRecipelRecord.newBuilder(recipel).setBuyStatus(KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING).build();
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    ImageUtils2.hideSoftInput(page.context, page.mNTEditTextPatientName);
                    EventCenter.getInstance().notify(page.recipel, 10085, new Object[0]);
                    Intent intent = new Intent(page.context, PhotoRecipelActivity.class);
                    intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
                    intent.putExtra("KRecipelRecord", page.recipel);
                    page.navigator.gotoBasePage(intent, 2);
                }
            }));
        }

        @Override
        public void onError2() {

        }
    }

    /**
     * Seeds the working record with a default method, the decoction type and advice from
     * preferences: set_advice, or service_advice when set_advice is empty. This record becomes the
     * baseline for hasUnsavedChanges, so anything changed here changes what counts as unsaved.
     */
    private void initRecord() {
        KModelRecipel.KMethod method = KModelRecipel.KMethod.newBuilder().setDayPreDoseNew(1.0)
                .setDosePreTake(2).setCount(3).setFrequence(KModelRecipel.EFrequnceType.EFT_ONE_DAY)
                .setTimeing(KModelRecipel.ETimeType.ETTM_AFTER_LUNCH).build();

        String advice = PrefsManager.getInstance().getPrefs("recipel")
                .getString("set_advice", "");
        if (StringUtils.isEmpty(advice)) {
            advice = PrefsManager.getInstance().getPrefs("recipel")
                    .getString("service_advice", "");
        }

        recipel = KModelRecipel.KRecipelRecord.newBuilder().setRecipelType(KModelRecipel.ERecipelType.ERCT_DECOCTION)
                .setMethod(method).setAdvice(advice).build();
        fileUrls = new ArrayList<>();
        // The dosage label is derived from the default type, so the form starts out matching the
        // baseline that hasUnsavedChanges checks.
        mNTTextViewDosage.setText(RecipelUtils.getDrugTypeName(recipel.getRecipelType(), null));
        mNTTextViewDoctorAdvice.setText(recipel.getAdvice());
        originalRecipel = recipel;
    }

    @Override
    public boolean onBackPressed() {
        // The base handler runs first. This method then opens the discard dialog and returns true
        // to consume back when there are unsaved changes.
        super.onBackPressed();
        if (hasUnsavedChanges()) {
            showDiscardDialog();
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first difference from originalRecipel: patient name, sex label, parsed
     * birthday, dosage form label, advice, or any uploaded photo. Dose fields, pregnancy and pill
     * type take no part in the check.
     */
    private boolean hasUnsavedChanges() {
        if (!originalRecipel.getPatient().getName().equals(mNTEditTextPatientName.getText().toString())) {
            return true;
        }
        String sex = "";
        // The baseline sex is mapped to the same labels the form shows, and to empty for any other
        // value, so the comparison is between texts.
        if (originalRecipel.getPatient().getSexType() == ESexType.EST_Male) {
            sex = "男";
        } else if (originalRecipel.getPatient().getSexType() == ESexType.EST_Female) {
            sex = "女";
        }
        if (!sex.equals(mNTEditTextPatientSex.getText().toString())) {
            return true;
        }

        // The field text is parsed with the same pattern submitRecipel uses before being compared
        // with the baseline birth value.
        if (originalRecipel.getPatient().getBirth() != PriceFormatter.parseBirthday(mNTEditTextPatientBirthday.getText().toString(), "yyyy-MM-dd")) {
            return true;
        }
        if (!mNTTextViewDosage.getText().toString().equals(RecipelUtils.getDrugTypeName(originalRecipel.getRecipelType(), null))) {
            return true;
        }
        if (!originalRecipel.getAdvice().equals(mNTTextViewDoctorAdvice.getText().toString())) {
            return true;
        }
        return fileUrls.size() > 0;
    }

    /**
     * The name is replaced only when the picked patient has one, so typed text is kept otherwise,
     * and the caret moves to its end. Sex, birthday and age are always overwritten, and the
     * pregnancy field follows the mapped sex label.
     */
    private void fillPatient(KModelCell.KPatient patient) {
        if (!StringUtils.isEmpty(patient.getName())) {
            mNTEditTextPatientName.setText(patient.getName());
            mNTEditTextPatientName.setSelection(mNTEditTextPatientName.getText().length());
        }
        String sex = "";
        if (ESexType.EST_Male == patient.getSexType()) {
            sex = "男";
        } else if (ESexType.EST_Female == patient.getSexType()) {
            sex = "女";
        }
        updatePregnantVisibility(sex);
        mNTEditTextPatientSex.setText(sex);
        mNTEditTextPatientBirthday.setText(DateUtil.formatTime(patient.getBirth(), "yyyy-MM-dd"));
        mNTEditTextPatientAge.setText(PriceFormatter.formatAgeFromBirth(patient.getBirth()));
    }

    /**
     * Each request code pairs with one launch from this page: 112 from the album picker, 113 from
     * the camera, 109 from the patient list and 131 from the advice editor. For 114, a returned
     * index v2 removes that image, and -1 means none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 112:
                // A cancelled or empty result is ignored.
                if (Activity.RESULT_OK != resultCode || data == null) {
                    return;
                }
                importGalleryImage(data);
                break;
            // The camera result ignores resultCode; importCapturedPhoto checks instead whether the
            // capture file exists.
            case 113:
                importCapturedPhoto();
                break;
            case 114:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    int index = data.getExtras().getInt("v2", -1);
                    if (index != -1) {
                        fileUrls.remove(index);
                        mUploadRecipelsView.setFileUrls(fileUrls);
                    }
                }
                break;
            case 109:
                if (Activity.RESULT_OK != resultCode || data == null) {
                    return;
                }
                // The KPatient extra fills only the form; the working record takes the patient
                // fields at submit time.
                fillPatient((KModelCell.KPatient) data.getExtras().get("KPatient"));
                break;
            case 131:
                if (Activity.RESULT_OK != resultCode || data == null) {
                    return;
                }
                // The returned advice updates both the visible label and the working record, so
                // both stay in step.
                String advice = data.getExtras().getString("v0", "");
                mNTTextViewDoctorAdvice.setText(advice);
                recipel = KModelRecipel.KRecipelRecord.newBuilder(recipel)
                        .setAdvice(advice).build();
                break;
        }
    }

    /**
     * Shows a progress dialog, then resolves the image on a pool thread. When the content resolver
     * returns a cursor, the file path from the DATA column is used as it is. When it returns none,
     * the stream is decoded and saved as a new JPEG in the upload directory. Either way the result
     * goes to uploadImage, or an error toast appears when no path was found.
     */
    private void importGalleryImage(final Intent data) {
        if (data == null) {
            return;
        }
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage("正在导入图片");
        progressDialog.show();
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

            @Override
            public void run() {
                // Only a copy made in the upload directory is deleted after the upload.
                boolean needToClear = true;
                Bitmap bm;
                String imagePath;
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                ContentResolver cr = getBaseActivity().getContentResolver();
                Cursor cursor = cr.query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) {
                    Uri uri = data.getData();
                    ContentResolver res = cr;
                    InputStream in = null;
                    try {
                        in = res.openInputStream(uri);
                        bm = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        bm = null;
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The decoded bitmap is recycled after saving; a failed decode leaves
                    // imagePath null.
                    imagePath = bm != null ? BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bm, System.currentTimeMillis() + ".jpg") : null;
                    if (bm != null) {
                        bm.recycle();
                    }
                } else {
                    try {
                        // An empty cursor or a missing DATA column leaves imagePath null, which
                        // the emptiness check below turns into the failure toast.
                        int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                        imagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    } finally {
                        cursor.close();
                    }
                    needToClear = false;
                }

                if (StringUtils.isEmpty(imagePath)) {
                    ToastUtil.showError(context, "获取图片失败");
                    dismissProgress();
                    return;
                }
                uploadImage(imagePath, needToClear);
            }
        }));
    }

    /**
     * Relies on progressDialog having been set by the import that is running.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing when no file exists at photoPath, for example after a cancelled capture.
     */
    private void importCapturedPhoto() {
        if (!FileUtils.exists(photoPath)) {
            return;
        }
        importLocalPhoto(photoPath);
    }

    /**
     * Loads the captured file, deletes the original and writes the bitmap to a new timestamped
     * JPEG in the upload directory. It then uploads that copy, deletes it after success and
     * appends the returned reference. A failed load or upload dismisses the progress dialog and
     * shows a toast.
     */
    private void importLocalPhoto(final String path) {
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage("正在导入图片");
        progressDialog.show();

        BitmapCacheManager.getInstance().getBitmap2(0L, path, false, path, 0, Integer.MAX_VALUE, false, new BitmapCacheManager.GotBitmapListener() {

            @Override
            public void onGotBitmapOnThread(long taskId, boolean isURL, int reqType, String tag, String filePath, Bitmap bm) {
                Bitmap bitmap = bm;
                if (bitmap == null) {
                    dismissProgress();
                    ToastUtil.show(context, "导入图片失败");
                    return;
                }
                FileUtils.delete(path);
                final String tmp = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
                BitmapCacheManager.uploadBitmapPath2(0L, tmp, new CommonEngine.UploadCallback() {

                    @Override
                    public void onUploaded(long taskId, int retCode, int dataRetCode, String dataRetString, String fileId, String relativeUrl, String absoluteUrl, KCore.KFileUrl fileUrl) {
                        // A nonzero retCode or dataRetCode counts as a failed upload.
                        if (retCode != 0 || dataRetCode != 0) {
                            dismissProgress();
                            ToastUtil.show(context, "导入图片失败");
                            return;
                        }
                        FileUtils.delete(tmp);
                        // Added on the UI thread, together with the strip refresh.
                        final KCore.KFileUrl file = fileUrl;

                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                            @Override
                            public void run() {
                                fileUrls.add(file);
                                dismissProgress();
                                mUploadRecipelsView.setFileUrls(fileUrls);
                            }
                        }));
                    }
                });
            }
        });
    }

    /**
     * Uploads the file at path. When needToClear is set, the file is deleted only after a
     * successful upload. On success photoPath is reset, and the returned reference is appended and
     * shown on the UI thread.
     */
    private void uploadImage(final String path, final boolean needToClear) {
        BitmapCacheManager.uploadBitmapPath2(0L, path, new CommonEngine.UploadCallback() {

            @Override
            public void onUploaded(long taskId, int retCode, int dataRetCode, String dataRetString, String fileId, String relativeUrl, String absoluteUrl, KCore.KFileUrl fileUrl) {
                if (retCode != 0 || dataRetCode != 0) {
                    ToastUtil.show(context, "导入图片失败");
                    dismissProgress();
                    return;
                }
                // An upload without a relative URL is also treated as failed.
                if (StringUtils.isBlank(relativeUrl)) {
                    ToastUtil.show(context, "导入图片失败");
                    dismissProgress();
                    return;
                }
                if (needToClear) {
                    FileUtils.delete(path);
                }
                photoPath = "";
                final KCore.KFileUrl file = fileUrl;

                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        fileUrls.add(file);
                        dismissProgress();
                        mUploadRecipelsView.setFileUrls(fileUrls);
                    }
                }));
            }
        });
    }

    /**
     * Only record type 1 reads the dose field, returning 0 when it is empty; every other type
     * returns 1, which setDoseNum stores as the record's dose count.
     */
    private int getDose() {
        if (recipel.getRecipelType().getNumber() == 1) {
            return !StringUtils.isEmpty(mEditTextDose.getText().toString()) ? Integer.parseInt(mEditTextDose.getText().toString()) : 0;
        }
        return 1;
    }

    /**
     * Empty text counts as 0, the value submitRecipel treats as missing; the field getters below
     * follow the same rule.
     */
    private float getDayDose() {
        return !StringUtils.isEmpty(mEditTextDayDose.getText().toString()) ? Float.parseFloat(mEditTextDayDose.getText().toString()) : 0;
    }

    private int getTimes() {
        return !StringUtils.isEmpty(mEditTextTimes.getText().toString()) ? Integer.parseInt(mEditTextTimes.getText().toString()) : 0;
    }

    private int getDayTimes() {
        return !StringUtils.isEmpty(mEditTextDayTimes.getText().toString()) ? Integer.parseInt(mEditTextDayTimes.getText().toString()) : 0;
    }

    private int getTimesDose() {
        return !StringUtils.isEmpty(mEditTextTimesDose.getText().toString()) ? Integer.parseInt(mEditTextTimesDose.getText().toString()) : 0;
    }

    /**
     * Builds the method from the rows matching the record type, on top of the record's current
     * method, so the count, frequency and timing seeded in initRecord carry over. Type 1 with 7,
     * 1.5 and 3 typed gives content 共7剂，每日1.5剂，1剂分3次服用, daily dose 1.5 and dose per take 3. Types
     * 4 to 6 with 2 and 9 give 每日2次，1次9克, 2.0 and 9. Other types give empty content and zeros.
     */
    private KModelRecipel.KMethod buildMethod() {
        String content = "";
        float dayDose = 0;
        int dose = 0;
        switch (recipel.getRecipelType().getNumber()) {
            case 1:
                if (!StringUtils.isEmpty(mEditTextDayDose.getText().toString())) {
                    dayDose = Float.parseFloat(mEditTextDayDose.getText().toString());
                }
                if (!StringUtils.isEmpty(mEditTextTimes.getText().toString())) {
                    dose = Integer.parseInt(mEditTextTimes.getText().toString());
                }
                content = "共" + mEditTextDose.getText().toString() + "剂" + "，每日" + mEditTextDayDose.getText().toString() + "剂，1剂分" + mEditTextTimes.getText().toString() + "次服用";
                break;
            case 4:
            case 5:
            case 6:
                if (!StringUtils.isEmpty(mEditTextDayTimes.getText().toString())) {
                    dayDose = Float.parseFloat(mEditTextDayTimes.getText().toString());
                }
                if (!StringUtils.isEmpty(mEditTextTimesDose.getText().toString())) {
                    dose = Integer.parseInt(mEditTextTimesDose.getText().toString());
                }
                content = "每日" + mEditTextDayTimes.getText().toString() + "次，1次" + mEditTextTimesDose.getText().toString() + "克";
                break;
            default:
                break;
        }
        return KModelRecipel.KMethod.newBuilder(recipel.getMethod()).setContent(content).setDayPreDoseNew(dayDose).setDosePreTake(dose).build();
    }
}
