/*
 * A read-only row showing an item's name, type, method, dosage, pharmacy and unit, with an
 * optional bottom divider. Unlike the editable row, it has no stepper, cancel icon or dialog. init
 * inflates layout_patent_add_dec_show and binds the fields from it before adding it as the only
 * child. The setters just write text into the bound labels. Because of that, they must run only
 * after construction, which is when the fields become non-null.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import unnamed.StringUtils;
import unnamed.ViewInflater;

public class PatentAddDecViewNoEdit extends LinearLayout {

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;
    @BindView(R.id.tv_type)
    NTTextView mNTTextViewType;
    @BindView(R.id.tv_method)
    NTTextView mNTTextViewMethod;
    @BindView(R.id.tv_dosage)
    NTTextView mNTTextViewDosage;
    @BindView(R.id.tv_pharmacy)
    NTTextView mNTTextViewPharmacy;
    @BindView(R.id.tv_unit)
    NTTextView mNTTextViewUnit;
    @BindView(R.id.view_line_bottom)
    View mViewLineBottom;

    public PatentAddDecViewNoEdit(Context context) {
        super(context);
        init(context);
    }

    public PatentAddDecViewNoEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setName(String name) {
        mNTTextViewName.setText(name);
    }

    public void setMethod(String method) {
        mNTTextViewMethod.setText(method);
    }

    /**
     * An empty or null type leaves the label untouched. This method never hides it, so a reused
     * row can keep an earlier type visible.
     */
    public void setType(String type) {
        if (!StringUtils.isEmpty(type)) {
            mNTTextViewType.setVisibility(VISIBLE);
            mNTTextViewType.setText(type);
        }
    }

    public void setDosage(String dosage) {
        mNTTextViewDosage.setText(dosage);
    }

    public void setPharmacy(String pharmacy) {
        mNTTextViewPharmacy.setText(pharmacy);
    }

    public void setUnit(String unit) {
        mNTTextViewUnit.setText(unit);
    }

    private void init(Context context) {
        // The row fills its parent's width and wraps its height, and the same params are reused
        // when the inflated child is added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        LinearLayout inflate = (LinearLayout) ViewInflater.inflate(R.layout.layout_patent_add_dec_show, null);
        // Binding reads views from the inflated layout, not from this view, so it works before the
        // child is attached.
        ButterKnife.bind(this, inflate);
        addView(inflate, params);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider also gives up its space, for example on the
     * last row of a list.
     */
    public void setBottomLineVisible(boolean visible) {
        mViewLineBottom.setVisibility(visible ? VISIBLE : GONE);
    }
}
