/*
 * Shows one patient's details read-only and offers to dial the patient's phone. init finds the
 * patient in an Intent's extras. Then bindViews looks up the text views and fillPatientData copies
 * the patient's fields into them. Tapping the phone number opens a one-choice menu, and confirming
 * it places the call.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;

public class PatientDataPage extends BasePage implements View.OnClickListener {

    private NTTextView nameView;
    private NTTextView genderView;
    private NTTextView phoneView;
    private NTTextView birthdayView;
    private NTTextView heightView;
    private NTTextView weightView;
    private NTTextView relationView;
    private NTTextView caseView;
    private NTTextView allergyView;

    /**
     * Set only in init. If neither Intent holds a patient it stays null, so the views keep their
     * layout text and no call is placed.
     */
    private KModelCell.KPatient patient;
    /**
     * Built on the first phone tap and reused for later taps.
     */
    private Dialog phoneDialog;

    public PatientDataPage(Context context) {
        super(context, R.layout.layout_patient_data);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "患者信息", null, null, null,
                null, null, null, null, null);
        titleBar.showBackButton();
        titleBar.setRightTextColor(R.color.blue_text);
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {

        // The Intent from getShowIdItent is tried first, and the activity's own Intent is the
        // fallback. When getShowIdItent returns an Intent, that Intent must carry extras, since
        // getExtras is dereferenced straight away.
        if(getBaseActivity().getShowIdItent() != null){
            this.patient = (KModelCell.KPatient)(getBaseActivity().getShowIdItent().getExtras().get(IntentKeys.patientKey));
        }
        if(patient == null){
            // Reached only when the first lookup found no patient, and the activity's own Intent
            // must then have extras.
            this.patient = (KModelCell.KPatient)(getBaseActivity().getIntent().getExtras().get(IntentKeys.patientKey));
        }
        super.init(intent);
        // The views are looked up and filled only after super.init has run.
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        this.nameView = (NTTextView) view.findViewById(R.id.tv_name);
        this.genderView = (NTTextView) view.findViewById(R.id.tv_gender);
        this.birthdayView = (NTTextView) view.findViewById(R.id.tv_birthday);
        this.heightView = (NTTextView) view.findViewById(R.id.tv_height);
        this.weightView = (NTTextView) view.findViewById(R.id.tv_weight);
        this.phoneView = (NTTextView) view.findViewById(R.id.tv_phone);
        this.relationView = (NTTextView) view.findViewById(R.id.tv_relation);
        this.caseView = (NTTextView) view.findViewById(R.id.tv_case);
        this.allergyView = (NTTextView) view.findViewById(R.id.tv_allergy);

        phoneView.setOnClickListener(this);
        fillPatientData();
    }

    private void fillPatientData() {
        if (patient != null) {
            String sex = null;
            // Any sex type other than the three checked leaves sex null, and that null is passed
            // to setText as it is.
            if (KRegist.ESexType.EST_Male == patient.getSexType()) {
                sex = "男";
            } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
                sex = "女";
            } else if (KRegist.ESexType.EST_NONE == patient.getSexType()) {
                sex = "无";
            }
            genderView.setText(sex);
            phoneView.setText(patient.getPhone());
            // Both parts come from the same getBirth value: the age text first, then the birth
            // date as yyyy-MM-dd in brackets.
            birthdayView.setText(PriceFormatter.formatAge(patient.getBirth()) + "(" + DateUtil.formatTime(patient.getBirth(), "yyyy-MM-dd") + ")");
            // The unit is appended to the raw number, so a height of 170 shows as "170cm".
            heightView.setText(patient.getHeight() + "cm");
            weightView.setText(patient.getWeight() + "kg");
            relationView.setText(PriceFormatter.getRelateTypeName(patient.getRelateType()));
            String caseStr = patient.getHistory();
            // Empty history and empty allergy both show "无" instead of a blank.
            if (StringUtils.isEmpty(caseStr)) {
                caseView.setText("无");
            } else {
                caseView.setText(caseStr);
            }

            String allergyStr = patient.getAllergy();
            if (StringUtils.isEmpty(allergyStr)) {
                allergyView.setText("无");
            } else {
                allergyView.setText(allergyStr);
            }
            nameView.setText(patient.getName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_phone) {
            // The dialog and its listener are made once. The listener reads patient only when the
            // choice is confirmed.
            if (phoneDialog == null) {

                String[] items = new String[1];
                items[0] = "拨打手机电话";

                phoneDialog = AlertDialogs.showRadioMenu(context, "", items, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String result) {
                        if (patient != null) {
                            // Dials the same number that fillPatientData put in phoneView.
                            PhoneDialer.call(context, patient.getPhone(), true);
                        }
                    }
                }, null);
            }

            phoneDialog.show();
        }
    }
}
