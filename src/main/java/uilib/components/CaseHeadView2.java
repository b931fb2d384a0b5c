/*
 * Edits one patient's name, sex and birth date inside a case and writes those edits back into the
 * case model. init inflates the layout, binds the views and builds an age/month and date picker;
 * fillPatient fills the fields and aligns the picker with the stored birth date. Clicks on the
 * sex, birthday and age fields open a radio menu or the picker, whose callbacks rewrite the
 * birthday and age fields together. getKCase, buildPatient and hasChanges read the field texts
 * back, mapping the two sex labels to KRegist sex types. getKCase and hasChanges start from the
 * case given to setKCase, so that setter must be called first.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;

import unnamed.AlertDialogs;
import unnamed.DateUtil;
import unnamed.ImageUtils2;
import unnamed.OptionsPicker;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class CaseHeadView2 extends LinearLayout {


    @BindView(R.id.iv_sort)
    ImageView mImageViewSort;
    @BindView(R.id.et_patient_name)
    NTEditText mNTEditTextPatientName;
    @BindView(R.id.et_sex)
    NTEditText mNTEditTextPatientSex;
    @BindView(R.id.et_age)
    NTEditText mNTEditTextPatientAge;
    @BindView(R.id.et_birthday)
    NTEditText mNTEditTextPatientBirthday;
    @BindView(R.id.ll_select_patient)
    LinearLayout mLinearLayoutSelectPatient;
    @BindView(R.id.ll_course)
    LinearLayout mLinearLayoutCourse;

    /**
     * Holds the case passed to setKCase, or the one last rebuilt by getKCase; getKCase and
     * hasChanges both read its patient.
     */
    private KModelCase.KCase kCase;

    /**
     * Built once in init; the null checks in onClick and fillPatient guard any use made before
     * that.
     */
    private OptionsPicker datePicker;

    /**
     * Receives ll_select_patient clicks; it is only stored here and is called from onClick.
     */
    private View.OnClickListener selectPatientListener;


    @OnClick({R.id.et_sex, R.id.et_birthday, R.id.et_age, R.id.ll_select_patient})
    public void onClick(View view) {
        // Each case handles one of the four ids the binder routes here; clicks from any other view
        // fall through unhandled.
        switch (view.getId()) {

            case R.id.ll_select_patient:
                selectPatientListener.onClick(mLinearLayoutSelectPatient);
                break;
            case R.id.et_sex:
                // The label the user confirms is written into the sex field as-is; getKCase and
                // buildPatient map the same two labels back, and any other text becomes EST_NONE.
                AlertDialogs.showRadioMenu(getContext(), "", new String[]{"男", "女"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String s) {
                        mNTEditTextPatientSex.setText(s);
                    }
                }, null);
                break;
            case R.id.et_birthday:
            // The birthday and age fields share the picker, which is always shown against the
            // birthday field; its callbacks then update both fields.
            case R.id.et_age:
                if (datePicker != null) {
                    datePicker.show(mNTEditTextPatientBirthday);
                }
                break;
        }
    }


    public CaseHeadView2(Context context) {
        super(context);
        init(context);
    }

    public CaseHeadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The tag is set to false here, and getSortTag and getImageViewSortTag unbox it, so this
     * method must run before either one reads the tag.
     */
    public void setOnClickSort(OnClickListener sortListener) {
        mImageViewSort.setTag(false);
        mImageViewSort.setOnClickListener(sortListener);
    }

    public boolean getSortTag() {
        return (Boolean) mImageViewSort.getTag();
    }

    /**
     * Gives the same result as getSortTag; it reads and unboxes the same tag.
     */
    public boolean getImageViewSortTag() {
        return (boolean) mImageViewSort.getTag();
    }

    public void setOnClickSelectPatient(OnClickListener patientListener) {
        this.selectPatientListener = patientListener;
    }

    public void setPatient(KModelCell.KPatient patient) {
        fillPatient(patient);
    }

    public void setKCase(KModelCase.KCase kCase) {
        this.kCase = kCase;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCourseVisible(int state) {
        mLinearLayoutCourse.setVisibility(state);
    }

    public void setSeletVisible(int state) {
        mLinearLayoutSelectPatient.setVisibility(state);
    }

    /**
     * Fills the fields from the patient held in the base's relation id; like fillPatient, it does
     * nothing when that patient is null.
     */
    public void fillFromCase(KModelCase.KCaseBase base) {
        fillPatient(base.getRelationId().getPatient());
    }

    public void fillPatient(KModelCell.KPatient patient) {
        // A null patient leaves every field and the picker unchanged.
        if (patient == null) {
            return;
        }


        // A blank name keeps whatever name is already shown; a new name moves the cursor to its
        // end so typing continues from there.
        if (!StringUtils.isBlank(patient.getName())) {
            mNTEditTextPatientName.setText(patient.getName());
            mNTEditTextPatientName.setSelection(mNTEditTextPatientName.getText().length());
        }
        // A sex type other than male or female leaves the sex field empty, which hasChanges treats
        // as matching such a patient.
        String sex = "";
        if (KRegist.ESexType.EST_Male == patient.getSexType()) {
            sex = "男";
        } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
            sex = "女";
        }
        mNTEditTextPatientSex.setText(sex);
        mNTEditTextPatientBirthday.setText(DateUtil.formatTime(patient.getBirth(), "yyyy-MM-dd"));
        mNTEditTextPatientAge.setText(PriceFormatter.getAgeText(patient.getBirth()));


        //    设置出生日期
        if (this.datePicker != null) {
            // The birth date is read back from the field text rather than from the patient, so if
            // that text is blank the picker is aligned to a fixed default date.
            String birthStr = this.mNTEditTextPatientBirthday.getText().toString();
            if (StringUtils.isBlank(birthStr)) {
                birthStr = "1986-12-08";
            }
            Date birthDate = new Date(PriceFormatter.parseTime(birthStr, "yyyy-MM-dd"));
            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTime(birthDate);

            // Age counts whole months and ignores the day: with the current month index 5, a birth
            // month index 8 and a year difference of 31, the else branch gives 30 years and 5 + 12
            // - 8 = 9 months.
            int ageYears = 0;
            int ageMonths = 0;
            Calendar today = Calendar.getInstance();
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

            int yearMinus = today.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) >= birthCalendar.get(Calendar.MONTH)) {
                ageYears = yearMinus;
                ageMonths = today.get(Calendar.MONTH) - birthCalendar.get(Calendar.MONTH);
            } else {
                ageYears = yearMinus - 1;
                ageMonths = today.get(Calendar.MONTH) + 12 - birthCalendar.get(Calendar.MONTH);
            }

            // Preselects the age and month columns and sets the date view, so the picker opens on
            // the patient's own values.
            this.datePicker.setCurrentItems(ageYears, ageMonths);
            this.datePicker.setDate(birthCalendar);
        }

    }

    private void init(Context context) {
        // Asks for MATCH_PARENT in both directions as AbsListView parameters before the inflated
        // content is added.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_case_head,
                null);
        // Binds with this view as target and the inflated layout as source, so the fields are set
        // before the layout is added; the padding calls below depend on that order.
        ButterKnife.bind(this, linearLayout);
        // Adds 2 dp of vertical padding to the name, sex and birthday fields; the age field keeps
        // its layout padding.
        mNTEditTextPatientName.setPadding(0, ImageUtils2.dpToPx(getContext(), 2), 0, ImageUtils2.dpToPx(getContext(), 2));
        mNTEditTextPatientSex.setPadding(0, ImageUtils2.dpToPx(getContext(), 2), 0, ImageUtils2.dpToPx(getContext(), 2));
        mNTEditTextPatientBirthday.setPadding(0, ImageUtils2.dpToPx(getContext(), 2), 0, ImageUtils2.dpToPx(getContext(), 2));
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Runs last, after binding, because the picker's callbacks write into the bound fields.
        initDatePicker();
    }



    private void initDatePicker() {



        // The default selection and the lower range bound are fixed, while presentDate is taken
        // when the view is built and captured by the options listener, so the ages chosen there
        // are measured from that day.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1986, 11, 8);

        Calendar birthdate = Calendar.getInstance();
        birthdate.set(1900, 0, 1);

        final Calendar presentDate = Calendar.getInstance();

        presentDate.set(presentDate.get(Calendar.YEAR), presentDate.get(Calendar.MONTH), presentDate.get(Calendar.DAY_OF_MONTH));

        // 时间选择器
        datePicker = new OptionsPicker.OptionsPickerBuilder(getContext(), new OptionsPicker.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // A date chosen in the date view fills the birthday as yyyy-MM-dd and
                        // derives the age text from the same date.
                        mNTEditTextPatientBirthday.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd"));
                        mNTEditTextPatientAge.setText(PriceFormatter.getAgeTextFromDate(date));
                    }
                }, new OptionsPicker.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 is the chosen age in years and options2 the chosen month index.
                        // With current month index 5, age 30 and month 2, birthYear is the current year
                        // minus 30 and birthMonth is 3. With month 8, birthYear is the current year minus
                        // 31 and birthMonth is 5 + 12 - 8 = 9.
                        int birthYear = 0;
                        int birthMonth = 0;
                        int yearMinus = presentDate.get(Calendar.YEAR) - options1;
                        if (presentDate.get(Calendar.MONTH) >= options2) {
                            birthYear = yearMinus;
                            birthMonth = presentDate.get(Calendar.MONTH) - options2;
                        } else {
                            birthYear = yearMinus - 1;
                            birthMonth = presentDate.get(Calendar.MONTH) + 12 - options2;
                        }
                        Calendar birthCalendar = Calendar.getInstance();
                        // Day 0 rolls back to the last day of the month before birthMonth, since
                        // Calendar is lenient by default.
                        birthCalendar.set(birthYear, birthMonth, 0);
                        mNTEditTextPatientBirthday.setText(PriceFormatter.formatDate(birthCalendar.getTime()));

                        mNTEditTextPatientAge.setText(PriceFormatter.formatAge(options1, options2));

                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).setLabels("", "", "", "", "", "")
                .setCyclic(false).setDividerColor(Color.DKGRAY).setTextSize(21) // 不显示时分选项

                .setDate(selectedDate).setRangeDate(birthdate, presentDate).setDecorView((ViewGroup) null).build();// 时间范围

        // Builds 131 age entries from 0 to 130, each paired with the same 12-entry month list, so
        // options2 stays between 0 and 11 and matches the Calendar.MONTH arithmetic in
        // onOptionsSelect.
        List<String> yearList = new ArrayList<>();
        List<List<String>> timeOptions = new ArrayList<>();
        List<String> monthOption = new ArrayList<>();
        for (int month = 0; month <= 11; month++) {
            monthOption.add(month + "月");
        }

        for (int index = 0; index <= 130; index++) {
            yearList.add(index + "岁");
            timeOptions.add(monthOption);
        }

        datePicker.setPicker(yearList, timeOptions);




    }


    /**
     * Rebuilds the case with the edited patient: each nested builder copies the existing message
     * and replaces only the patient. The result is stored back in kCase, so a later hasChanges
     * compares against these saved values.
     */
    public KModelCase.KCase getKCase() {
        String patientName = mNTEditTextPatientName.getText().toString();
        String sexStr = mNTEditTextPatientSex.getText().toString();
        KRegist.ESexType sexType = KRegist.ESexType.EST_NONE;
        switch (sexStr) {
            case "男":
                sexType = KRegist.ESexType.EST_Male;
                break;
            case "女":
                sexType = KRegist.ESexType.EST_Female;
                break;
        }
        String birthStr = mNTEditTextPatientBirthday.getText().toString();


        // Starting from the existing patient keeps its other fields; only name, sex and birth are
        // overwritten.
        KModelCell.KPatient kPatient = KModelCell.KPatient.newBuilder(kCase.getBase().getRelationId().getPatient()).
                setName(patientName).
                setSexType(sexType).
                setBirth(PriceFormatter.parseTime(birthStr, "yyyy-MM-dd")).build();

        KModelCell.KRelationId kRelationId = KModelCell.KRelationId.newBuilder(kCase.getBase().getRelationId()).setPatient(kPatient).build();
        KModelCase.KCaseBase kCaseBase = KModelCase.KCaseBase.newBuilder(kCase.getBase()).setRelationId(kRelationId).build();

        kCase = KModelCase.KCase.newBuilder(kCase).setBase(kCaseBase).build();

        return kCase;
    }

    /**
     * Works like getKCase but returns only the patient; with a null org it starts from an empty
     * builder, otherwise it copies org and overwrites name, sex and birth.
     */
    public KModelCell.KPatient buildPatient(KModelCell.KPatient org) {
        String patientName = mNTEditTextPatientName.getText().toString();
        String sexStr = mNTEditTextPatientSex.getText().toString();
        KRegist.ESexType sexType = KRegist.ESexType.EST_NONE;
        switch (sexStr) {
            case "男":
                sexType = KRegist.ESexType.EST_Male;
                break;
            case "女":
                sexType = KRegist.ESexType.EST_Female;
                break;
        }
        String birthStr = mNTEditTextPatientBirthday.getText().toString();

        if (org == null) {
            return KModelCell.KPatient.newBuilder().
                    setName(patientName).
                    setSexType(sexType).
                    setBirth(PriceFormatter.parseTime(birthStr, "yyyy-MM-dd")).build();
        } else {
            return KModelCell.KPatient.newBuilder(org).
                    setName(patientName).
                    setSexType(sexType).
                    setBirth(PriceFormatter.parseTime(birthStr, "yyyy-MM-dd")).build();

        }

    }


    public String getPatientName() {
        return mNTEditTextPatientName.getText().toString();
    }

    public boolean getPatientEditTextFocused() {
        return mNTEditTextPatientName.isFocused();
    }

    /**
     * Checks sex, then name, then birth date, and returns true at the first difference; for
     * example, a stored male patient whose sex field now shows the female label returns true
     * without comparing the name.
     */
    public boolean hasChanges() {

        KModelCell.KPatient org = kCase.getBase().getRelationId().getPatient();

        String sexStr = mNTEditTextPatientSex.getText().toString();
        KRegist.ESexType sexType = org.getSexType();
        String sex = "";
        // Converts the stored sex type to the same label fillPatient would show, so a patient with
        // neither type compares equal to an empty field.
        switch (sexType) {
            case EST_Male:
                sex = "男";
                break;
            case EST_Female:
                sex = "女";
                break;
        }

        if (!sex.equals(sexStr)) {
            return true;
        }

        String patientName = mNTEditTextPatientName.getText().toString();

        if (!org.getName().equals(patientName)) {
            return true;
        }


        String birthStr = mNTEditTextPatientBirthday.getText().toString();


        // The stored birth is formatted with the same yyyy-MM-dd pattern fillPatient uses, so a
        // field left untouched compares equal.
        String orgBirthStr = DateUtil.formatTime(org.getBirth(), "yyyy-MM-dd");

        return !orgBirthStr.equals(birthStr);

    }

    /**
     * Toggles the name, sex and age fields; the birthday field's enabled state is left unchanged.
     */
    public void setPatientEditActive(boolean active) {
        mNTEditTextPatientName.setEnabled(active);
        mNTEditTextPatientSex.setEnabled(active);
        mNTEditTextPatientAge.setEnabled(active);
    }
}
