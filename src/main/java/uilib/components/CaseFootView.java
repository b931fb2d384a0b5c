/*
 * Provides the footer of the medical record list: a vertical LinearLayout that fills its parent
 * and holds an inflated layout whose add-records button reports clicks to a listener the caller
 * sets.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

/**
 * Desc: 病历列表尾布局
 */

public class CaseFootView extends LinearLayout {
    /**
     * Can stay null, and button clicks are then ignored.
     */
    private View.OnClickListener addMedicalRecordsListener;

    /**
     * Forwards the button's click but passes this footer, not the button, as the clicked view, so
     * a caller that checks ids sees the footer's id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_medical_records:
                    if (CaseFootView.this.addMedicalRecordsListener != null) {
                        CaseFootView.this.addMedicalRecordsListener.onClick(CaseFootView.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CaseFootView(Context context) {
        super(context);
        initView(context);
    }

    public CaseFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnClickAddMedicalRecords(View.OnClickListener addMedicalRecordsListener) {
        this.addMedicalRecordsListener = addMedicalRecordsListener;
    }

    private void initView(Context context) {
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT
        ));
        setOrientation(VERTICAL);
        LinearLayout linearLayoutIndexView = (LinearLayout) ViewInflater.inflate(R.layout.layout_case_foot, null);

        // The button is wired once at construction, and the forwarding listener reads the caller's
        // listener at click time, so setOnClickAddMedicalRecords can be called before or after
        // this.
        NTButton mNTButtonAddRecords = (NTButton) linearLayoutIndexView.findViewById(R.id.btn_add_medical_records);
        mNTButtonAddRecords.setOnClickListener(buttonClickListener);

        addView(linearLayoutIndexView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

}
