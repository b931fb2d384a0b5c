/*
 * Shows one follow-up visit as a list row: a line with the patient's name, sex and age, a
 * round-cover avatar, the visit time, and the symptom remark. initView inflates layout_visit_item,
 * keeps direct references to four children through findViewById, and adds the row to this vertical
 * LinearLayout. refreshViews passes the inherited item to bindVisit, and clearViews blanks the
 * texts and restores the default avatar. The touch overrides only log and return the parent's
 * results.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTFollowUpVisitItemView extends BaseItemView<KModelAdvisory.KVisit> {
    private NTTextView nameView; // 患者名
    private NtBorderImageView avatarView; // 患者头像
    private NTTextView timeView; // 随访时间
    private NTTextView symptomView; // 症状变化

    public NTFollowUpVisitItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTFollowUpVisitItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent's result is logged under "CheckClick" with the action name and returned
        // unchanged, so dispatch behaves as in LinearLayout.
        boolean isDispatch = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", isDispatch, PriceFormatter.actionName(ev.getAction()));
        return isDispatch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTQuestionnaireItemView onTouchEvent", result, PriceFormatter.actionName(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_visit_item, null);
        this.nameView = (NTTextView) view.findViewById(R.id.tv_name);
        this.avatarView = (NtBorderImageView) view.findViewById(R.id.iv_avatar);

        // The cover type is set once at construction, so later binds never need to change it.
        this.avatarView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);

        this.timeView = (NTTextView) view.findViewById(R.id.tv_time);
        this.symptomView = (NTTextView) view.findViewById(R.id.tv_symptom);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER;
        this.addView(view, layoutParams2);
    }

    @Override
    public void refreshViews() {
        bindVisit(item);
    }

    @Override
    public void clearViews() {
        nameView.setText("");
        timeView.setText("");
        symptomView.setText("");
        avatarView.setImageResource(R.drawable.info_avatar_default);
    }

    /**
     * Builds the name line piece by piece. A patient named 张三, male, age "45" gives "张三 男 45岁". An
     * empty name becomes "无名氏 ". EST_NONE and any other sex value add nothing. A blank age drops
     * the age and its 岁 suffix.
     */
    private void bindVisit(KModelAdvisory.KVisit visit) {
        KModelCell.KPatient patient = visit.getPatient();
        StringBuilder nameBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(patient.getName())) {
            nameBuilder.append(patient.getName());
            nameBuilder.append(" ");
        } else {
            nameBuilder.append("无名氏 ");
        }
        if (KRegist.ESexType.EST_Male == patient.getSexType()) {
            nameBuilder.append("男 ");
        } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
            nameBuilder.append("女 ");
        } else if (KRegist.ESexType.EST_NONE == patient.getSexType()) {
            // 未知性别不显示
        }
        String age = patient.getAge();
        if (!StringUtils.isBlank(age)) {
            nameBuilder.append(age);
            nameBuilder.append("岁");
        }
        nameView.setText(nameBuilder.toString());
        // The avatar URL is reached through the patient's user id and avatar objects. Each getter
        // in this chain is dereferenced directly.
        setPatientAvatar(patient.getUserId().getAvatar().getRelativeUrl());
        timeView.setText(DateUtil.formatTime(visit.getTimestamp(), "MM-dd kk:mm"));
        // The label is always prepended, so an empty remark still shows "症状变化：".
        symptomView.setText("症状变化：" + visit.getRemark());

    }

    /**
     * Loads the avatar through Glide with no placeholder argument. clearViews is what puts the
     * default avatar back between items.
     */
    private void setPatientAvatar(String relativeUrl) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarView, relativeUrl, 4);
    }
}
