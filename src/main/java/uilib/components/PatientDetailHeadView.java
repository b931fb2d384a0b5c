/*
 * Header for a patient detail list: it shows the patient's avatar, name, a sex and birth summary
 * and a type icon that depends on whether the patient has a user id, and opens PatientDataActivity
 * with the patient when the info area is tapped. setData fills the views and keeps the patient for
 * that tap; setHeadVisible shows or removes the top section.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PatientDataActivity;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import unnamed.ActivityUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class PatientDetailHeadView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PatientDetailHeadView";
    private LinearLayout headLayout;

    private NtBorderImageView avatarImage;//头像

    private NTTextView nameText;
    private NTTextView basicInfoText;
    private ImageView typeImage;
    private RelativeLayout patientInfoLayout;
    private KModelCell.KPatient patient;

    public PatientDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public PatientDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // AbsListView.LayoutParams is the params type an AbsListView expects of its children.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout topBar = (LinearLayout) ViewInflater.inflate(R.layout.layout_patient_detail_head, null);
        headLayout = (LinearLayout) topBar.findViewById(R.id.ll_head);
        patientInfoLayout = (RelativeLayout) topBar.findViewById(R.id.rl_patient_info);
        avatarImage = (NtBorderImageView) topBar.findViewById(R.id.iv_patient_avatar);
        avatarImage.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        nameText = (NTTextView) topBar.findViewById(R.id.tv_patient_name);
        basicInfoText = (NTTextView) topBar.findViewById(R.id.tv_patient_basic_info);
        typeImage = (ImageView) topBar.findViewById(R.id.iv_patient_type);

        patientInfoLayout.setOnClickListener(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(topBar, lp2);
    }

    public void setHeadVisible(boolean isVisible) {
        if (isVisible) {
            headLayout.setVisibility(VISIBLE);
        } else {
            // GONE removes the section from layout rather than leaving empty space.
            headLayout.setVisibility(GONE);
        }
    }

    /**
     * A null patient is stored but leaves the views as they were, so an earlier patient's data
     * stays on screen while a tap then sends null.
     */
    public void setData(KModelCell.KPatient patient) {
        this.patient = patient;
        if (patient != null) {
            nameText.setText(patient.getName());
            // The summary is the sex word, then a full-width comma and the birth text when that is
            // not blank, e.g. male with a formatted birth gives 男，<birth>; an unlisted sex type
            // adds no word, so the text starts with the comma, and a blank birth leaves the sex
            // word alone.
            StringBuffer basicInfo = new StringBuffer();
            if (KRegist.ESexType.EST_Male == patient.getSexType()) {
                basicInfo.append("男");
            } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
                basicInfo.append("女");
            } else if (KRegist.ESexType.EST_NONE == patient.getSexType()) {
                basicInfo.append("无");
            }
            String strBirth = PriceFormatter.formatBirth(patient.getBirth());
            if (!StringUtils.isBlank(strBirth)) {
                basicInfo.append("，" + strBirth);
            }
            Logger.debug(TAG, "initData()", patient);
            basicInfoText.setText(basicInfo.toString());
            KRegist.KUserId user = patient.getUserId();
            // The type icon is gray when there is no user or its id is blank and green when an id
            // exists; the avatar is loaded only when a user is present, otherwise the previous
            // image stays.
            if (user != null) {
                if (StringUtils.isBlank(user.getUserId())) {
                    typeImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_gray));
                } else {
                    typeImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_green));
                }

                String url = user.getAvatar().getRelativeUrl();
                loadAvatar(url, avatarImage);
            } else {
                typeImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_gray));
            }

        }
    }

    private void loadAvatar(String avatarUrl, NtBorderImageView avatar) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatar, avatarUrl, 4);
    }

    /**
     * Only the patient info area is registered with this listener; it passes the patient from the
     * last setData as the KPatient extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_patient_info:
                //进入患者档案页面
                Intent intent = new Intent(getContext(), PatientDataActivity.class);
                intent.putExtra("KPatient", patient);
                ActivityUtil.startActivity2(getContext(), intent);
                break;
            default:
                break;
        }
    }
}
