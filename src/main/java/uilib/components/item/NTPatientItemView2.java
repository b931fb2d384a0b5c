/*
 * Shows one patient case as a date line and a list of its attached resources. Tapping an image
 * opens a full-screen viewer over all of the case's resources. setData stores the case as this
 * view's tag and calls bindData, which formats the patient time and rebuilds the resource list.
 * itemClickListener reads that same tag back, so the viewer gets the resources of the case
 * currently bound.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;

import cyviro.model.KModelCase;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.SuCaiShareItemView;
import uilib.components.SuCaiShareListView;

import unnamed.ActivityUtil;
import unnamed.DateUtil;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTPatientItemView2 extends LinearLayout {


    /**
     * Set by ButterKnife.bind in initViews from the inflated layout, and null until then.
     */
    @BindView(R.id.sucai_list_view)
    SuCaiShareListView mSuCaiShareListView;


    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;


    public NTPatientItemView2(Context context) {
        super(context);
        initViews(context);
    }

    public NTPatientItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean b = super.dispatchTouchEvent(e);
        Logger.info("CheckClick", "NTPatientItemView dispatchTouchEvent", b, PriceFormatter.actionToString(e.getAction()));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean b = super.onTouchEvent(e);
        Logger.info("CheckClick", "NTPatientItemView onTouchEvent", b, PriceFormatter.actionToString(e.getAction()));
        return b;
    }

    private void initViews(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(VERTICAL);

        LinearLayout patientRoot = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_patient_item,
                null);

        // Binding runs against the inflated root before it is added, so both annotated fields are
        // set before any setData call.
        ButterKnife.bind(this, patientRoot);

        LayoutParams patientParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        patientParams.gravity = Gravity.CENTER;
        addView(patientRoot, patientParams);
    }


    private void bindData(KModelCase.KPatientItem item, String formath) {
        if (item == null) {
            return;
        }
        // The patient time is shown as a date only, with year, month and day.
        mNTTextViewTime.setText(DateUtil.formatTime(item.getBase().getPatientTime(), "yyyy-MM-dd"));
        bindResources(item);
    }

    private void bindResources(KModelCase.KPatientItem item) {


        // count fixes how many positions are visited, and getAllList() is read again for each
        // index inside the loop.
        int count = item.getAllList().size();

        // The earlier case's children are removed first, so a case with no resources shows none.
        mSuCaiShareListView.removeAllViews();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            KModelCell.KResource resource = item.getAllList().get(i);
            // Null entries are skipped, so fewer than count items can be added.
            if (resource != null) {
                SuCaiShareItemView suCaiShareItemView = new SuCaiShareItemView(getContext());

                // Only image resources get the click listener. Other types are still added, but
                // they do not open the viewer from here.
                if (resource.getType() == KModelCell.EAttachType.EAT_Image) {
                    suCaiShareItemView.setImageClickListener(itemClickListener, resource);
                }

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                // Adds a 5 dp top margin, converted to pixels for the current screen, to space the
                // items apart.
                params.topMargin = ImageUtils2.
                        dpToPx(getContext(), 5.0F);

                suCaiShareItemView.setLayoutParams(params);
                suCaiShareItemView.setData3(resource, 2, 2, false, false);
                mSuCaiShareListView.addViewWithMargin(suCaiShareItemView, 18);
            }
        }




    }

    /**
     * The tag set here is the case that itemClickListener reads to build the full resource list.
     */
    public void setData(KModelCase.KPatientItem patientItem, String formath) {
        if (getTag() != null) {
            bindData(null, formath);
        }
        setTag(patientItem);
        bindData(patientItem, formath);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the resource, and a view with no tag does nothing.
            if (v.getTag() == null) {
                return;
            }
            ArrayList<KModelCell.KResource> list = new ArrayList<>();

            // The whole list comes from this row's tag, so that tag must be the KPatientItem
            // stored by setData.
            list.addAll(((KModelCase.KPatientItem) getTag()).getAllList());

            KModelCell.KResource attach = (KModelCell.KResource) v.getTag();
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("fs.vt", 2);
            intent.putExtra("KResourceList", list);
            intent.putExtra("KResource", attach);
            ActivityUtil.startActivity(getContext(), intent);
        }
    };
}
