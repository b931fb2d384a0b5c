/*
 * Header view for a patients list. It inflates a layout and keeps its head section, three
 * clickable entries, a count label and a tip icon. Each entry routes to `onClick`, which opens one
 * of three activities with a "show.id" extra. Callers adjust the header after construction through
 * `setHeadVisible`, `setPatientCount` and `setUpdateTipVisible`.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.MassMessageActivity;
import com.belnora.zyj.ui.activity.SetConsultingFeeActivity;

import unnamed.ActivityUtil;
import unnamed.ViewInflater;

public class MyPatientsHeadView extends LinearLayout
        implements View.OnClickListener {

    private static final String TAG = "MyPatientsHeadView";

    private LinearLayout headLayout;

    private LinearLayout allPatientsLayout;
    private LinearLayout sendMessageLayout;
    private LinearLayout consultingFeesLayout;

    private NTTextView patientCountText;

    private ImageView updateTipIcon;

    public MyPatientsHeadView(Context context) {
        super(context);
        initView(context);
    }

    public MyPatientsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {

        // Uses `AbsListView` params, the type a list view expects for its rows and headers.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_my_patients_head, null);
        // The generic `findViewById` infers the target type, so no casts are needed.
        headLayout = topLayout.findViewById(R.id.ll_head);

        allPatientsLayout = topLayout.findViewById(R.id.ll_all_patients);
        consultingFeesLayout = topLayout.findViewById(R.id.ll_consulting_fees);
        sendMessageLayout = topLayout.findViewById(R.id.ll_send_message);

        patientCountText = topLayout.findViewById(R.id.tv_patient_count);

        updateTipIcon = topLayout.findViewById(R.id.iv_update_tip_me);

        // One listener serves all three entries; `onClick` tells them apart by view id.
        allPatientsLayout.setOnClickListener(this);
        consultingFeesLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);

        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * GONE removes the head from layout so it takes no space, unlike INVISIBLE.
     */
    public void setHeadVisible(boolean visible) {
        if (visible) {
            headLayout.setVisibility(VISIBLE);
        } else {
            headLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids other than the three entries fall through and do nothing. "show.id" is 1 for all
        // patients and mass message, and 0 for consulting fees.
        switch (v.getId()) {
            case R.id.ll_all_patients:
                intent = new Intent(getContext(), AllPatientsActivity.class);
                intent.putExtra("show.id", 1);
                ActivityUtil.startActivity2(getContext(), intent);
                break;
            case R.id.ll_consulting_fees:
                intent = new Intent(getContext(), SetConsultingFeeActivity.class);
                intent.putExtra("show.id", 0);
                ActivityUtil.startActivity2(getContext(), intent);
                break;
            case R.id.ll_send_message:
                intent = new Intent(getContext(), MassMessageActivity.class);
                intent.putExtra("show.id", 1);
                ActivityUtil.startActivity2(getContext(), intent);
                break;
        }
    }

    /**
     * Zero is ignored and the label keeps its previous text, e.g. 0 after 5 still shows "5". Other
     * values are turned to text by string concatenation, e.g. 12 gives "12".
     */
    public void setPatientCount(int count) {
        if (count != 0) {
            patientCountText.setText("" + count);
        }
    }

    /**
     * As with the head, GONE lets the surrounding layout reclaim the icon's space.
     */
    public void setUpdateTipVisible(boolean visible) {
        if (visible) {
            updateTipIcon.setVisibility(VISIBLE);
        } else {
            updateTipIcon.setVisibility(GONE);
        }
    }
}
