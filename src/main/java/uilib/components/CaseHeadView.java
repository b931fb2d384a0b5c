/*
 * Shows a case header made of a patient block with name, phone and remark, and a summary block,
 * inflated from one layout and added as the only child of this vertical LinearLayout. bindCase
 * fills the four text views from a KCaseBase. Taps on either block go to the listener set with
 * setOnClickPatient or setOnClickSummary, which receives this view as the clicked view. Data and
 * listeners can be set in any order after construction, but a tap needs the matching listener to
 * be set first.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCase;

import uilib.frame.BaseActivity;

import unnamed.ViewInflater;
import unnamed.StringUtils;

/**
 * 病例头部内容显示view
 *
 */
public class CaseHeadView extends LinearLayout {

    private static final String LOGTAG = "CaseHeadView";



    private NTTextView patientNameView;
    private NTTextView patientPhoneView;
    private NTTextView patientRemarkView;

    private NTTextView summaryView;

    private LinearLayout patientLayout;
    private LinearLayout summaryLayout;

    private BaseActivity activity;

    private KModelCase.KCase aCase;

    public void setKCase(KModelCase.KCase aCase) {
        this.aCase = aCase;
    }

    /**
     * Each patient line shows a Chinese label followed by the value, or the label with the
     * placeholder 无 (none) when StringUtils.isEmpty holds; the summary shows its text alone or
     * just 无. The patient is read through getRelationId().getPatient() for every line, so caseBase
     * must carry both.
     */
    public void bindCase(KModelCase.KCaseBase caseBase) {
        if(!StringUtils.isEmpty(caseBase.getRelationId().getPatient().getName())){
            patientNameView.setText("姓名：" + caseBase.getRelationId().getPatient().getName());
        }else{
            patientNameView.setText("姓名：无");
        }

        if(!StringUtils.isEmpty(caseBase.getRelationId().getPatient().getPhone())){
            patientPhoneView.setText("手机：" + caseBase.getRelationId().getPatient().getPhone());
        }else{
            patientPhoneView.setText("手机：无");
        }

        if(!StringUtils.isEmpty(caseBase.getRelationId().getPatient().getRemark())){
            patientRemarkView.setText("备注：" + caseBase.getRelationId().getPatient().getRemark());
        }else{
            patientRemarkView.setText("备注：无");
        }

        if(!StringUtils.isEmpty(caseBase.getSummary())){
            summaryView.setText(caseBase.getSummary());
        }else{
            summaryView.setText("无");
        }
    }

    /**
     * One listener shared by both blocks dispatches on the clicked view's id and hands this
     * CaseHeadView, not the inner layout, to the caller's listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_peaple_name:
                    patientClickListener.onClick(CaseHeadView.this);
                    break;
                case R.id.layout_case_summary:
                    summaryClickListener.onClick(CaseHeadView.this);
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener patientClickListener;
    private View.OnClickListener summaryClickListener;

    public CaseHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CaseHeadView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public void setOnClickPatient(OnClickListener listener) {
        patientClickListener = listener;
    }

    public void setOnClickSummary(OnClickListener listener) {
        summaryClickListener = listener;
    }

    public void setResultActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void initView(Context context) {
        // Uses AbsListView.LayoutParams, the params type that list views such as ListView expect
        // of their child and header views.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_case_head,null);

        patientLayout = (LinearLayout)root.findViewById(R.id.layout_peaple_name);
        summaryLayout = (LinearLayout)root.findViewById(R.id.layout_case_summary);

        patientLayout.setOnClickListener(clickListener);
        summaryLayout.setOnClickListener(clickListener);

        patientNameView = (NTTextView)root.findViewById(R.id.text_peaple_name_value);
        patientPhoneView = (NTTextView)root.findViewById(R.id.text_peaple_phone_value);
        patientRemarkView = (NTTextView)root.findViewById(R.id.text_peaple_remark_value);

        summaryView = (NTTextView)root.findViewById(R.id.text_case_summary_value);

        // The params given here make the inflated root fill this view in both directions.
        this.addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
