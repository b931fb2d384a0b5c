/*
 * Renders one patient inquiry as a list row: name, avatar, relation, submission time, a status
 * button, a line of basic body data and the chief complaint. Views are found with findViewById in
 * initView and kept in private fields. BaseItemView supplies the item and the listener:
 * refreshViews renders item through bindInquiry, and clearViews blanks every text and restores the
 * default avatar. A tap on the status button passes the current item to listener.onSelected.
 * bindInquiry attaches that click listener only for inquiries that still await a prescription.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTQuestionnaireItemView extends BaseItemView<KModelInquiry.KInquiry> {

    private NTTextView     nameView;
    private NTTextView     patientView;
    private NtBorderImageView avatarView;
    private NTTextView     statusView;
    private NTTextView     infoView;
    private NTTextView     timeView;
    private NTTextView     symptomView;
    private NTTextView     relationView;

    /**
     * The id check keeps this listener inert if it is ever attached to a view other than
     * tv_status. It reads item when clicked rather than when bound, so it always reports the
     * inquiry currently shown.
     */
    private View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v.getId() == R.id.tv_status) {
                listener.onSelected(item);
            }
        }
    };

    public NTQuestionnaireItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTQuestionnaireItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both touch overrides log whether the event was consumed and under which action, then return
     * super's result unchanged.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", result,
                PriceFormatter.actionName(ev.getAction()));
        return result;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        Logger.log("CheckClick", "NTQuestionnaireItemView onTouchEvent", result,
                PriceFormatter.actionName(ev.getAction()));
        return result;
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        // The inflated root must be a LinearLayout for this cast to succeed. Every lookup below
        // searches that root and must happen before it is used.
        LinearLayout parent = (LinearLayout) ViewInflater.inflate(R.layout.layout_questionnaire_item, null);
        nameView = (NTTextView) parent.findViewById(R.id.tv_name);
        patientView = (NTTextView) parent.findViewById(R.id.tv_patient);
        avatarView = (NtBorderImageView) parent.findViewById(R.id.iv_avatar);
        avatarView.setCoverTyoe(2);
        infoView = (NTTextView) parent.findViewById(R.id.tv_info);
        timeView = (NTTextView) parent.findViewById(R.id.tv_time);
        relationView = (NTTextView) parent.findViewById(R.id.tv_releation);
        statusView = (NTTextView) parent.findViewById(R.id.tv_status);
        symptomView = (NTTextView) parent.findViewById(R.id.tv_symptom);

        LinearLayout.LayoutParams contentLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        addView(parent, contentLayoutParams);
    }

    @Override public void refreshViews() {
        bindInquiry(item);
    }

    /**
     * Visibility of the patient and relation views and the status colors and listener are not
     * reset here. bindInquiry sets them again on the next bind.
     */
    @Override public void clearViews() {
        nameView.setText("");
        patientView.setText("");
        infoView.setText("");
        timeView.setText("");
        statusView.setText("");
        relationView.setText("");
        symptomView.setText("");
        avatarView.setImageResource(R.drawable.info_avatar_default);
    }

    private void bindInquiry(KModelInquiry.KInquiry inquiry) {
        // The display name comes from the new patient record, with a placeholder when it is empty.
        // The old patient record supplies the avatar, the secondary name and the relation.
        if (!StringUtils.isEmpty(inquiry.getPatientNew().getName())) {
            nameView.setText(inquiry.getPatientNew().getName());
        } else {
            nameView.setText("无名氏");
        }
        setPatientAvatar(inquiry.getPatientOld().getUserId().getAvatar().getRelativeUrl());// 现在头像取得是旧信息
        if (!StringUtils.isBlank(inquiry.getPatientOld().getName())) {
            patientView.setVisibility(VISIBLE);
            patientView.setText(inquiry.getPatientOld().getName());
        } else {
            patientView.setVisibility(GONE);
        }
        // relateTypeName maps the old record's relate type to a label. An empty label hides the
        // relation view instead of showing a blank tag.
        String relateType = PriceFormatter.relateTypeName(inquiry.getPatientOld().getRelateType());
        if (StringUtils.isEmpty(relateType)) {
            relationView.setVisibility(GONE);
        } else {
            relationView.setVisibility(VISIBLE);
            relationView.setText(relateType);
        }

        timeView.setText(DateUtil.formatTime(inquiry.getTimestamp(), "MM-dd kk:mm"));

        // States other than these three leave the status text, colors and listener as they were
        // before this call.
        if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveRecipel) {
            statusView.setText("已开方");
            statusView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.gray));
            statusView.setBackgroundResource(R.drawable.bg_gray_stroke_white_solid);
            statusView.setOnClickListener(null);
            // setOnClickListener(null) does not clear the clickable flag that an earlier listener
            // set, so it is cleared explicitly. Otherwise a reused row would still react to taps
            // with pressed feedback.
            statusView.setClickable(false);
        } else if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_NoRecipel
                || inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveFill) {
            statusView.setText("去开方");
            statusView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.orange));
            statusView.setBackgroundResource(R.drawable.bg_orange_stroke_white_solid);
            statusView.setOnClickListener(statusClickListener);// 只有待开方需要点击
        }

        // Each known part is appended with two trailing spaces. For example, a male patient with
        // age "30", height 175 and weight 0 gives "男  30岁  175cm  ". An unknown sex, blank age and
        // non-positive measurements add nothing.
        KModelCell.KPatient patient = inquiry.getPatientNew();
        StringBuilder sb = new StringBuilder();
        if (KRegist.ESexType.EST_Male == patient.getSexType()) {
            sb.append("男  ");
        } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
            sb.append("女  ");
        }
        String age = patient.getAge();
        if (!StringUtils.isBlank(age)) {
            sb.append(age).append("岁").append("  ");
        }
        if (inquiry.getHeight() > 0) {
            sb.append(inquiry.getHeight()).append("cm").append("  ");
        }
        if (inquiry.getWeight() > 0) {
            sb.append(inquiry.getWeight()).append("kg").append("  ");
        }
        // When nothing was appended, the builder is empty and the "no data" text is shown instead
        // of a bare prefix.
        if (StringUtils.isBlank(sb.toString())) {
            infoView.setText("资料：无");
        } else {
            infoView.setText("资料：" + sb.toString());
        }
        // The chief complaint is trimmed before the prefix is added, so leading or trailing
        // whitespace never shows.
        symptomView.setText("主诉：" + inquiry.getChief().trim());
    }

    /**
     * The URL is relative and is resolved by GlideImageLoader.loadRelativeImage, with the same
     * argument 4 that the other item views pass.
     */
    private void setPatientAvatar(String url) {
        GlideImageLoader.getInstance()
                .loadRelativeImage(getContext(), avatarView, url, 4);
    }
}
