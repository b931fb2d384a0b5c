/*
 * Shows one institution as a list row with a single name line. initView inflates
 * layout_institution_item, lets ButterKnife fill mNTTextViewName from it, and adds the row to this
 * vertical LinearLayout. refreshViews passes the inherited item to renderItem, which writes the
 * institution's name. clearViews blanks the name. The touch overrides log whether the parent
 * consumed each event and return that result unchanged.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelMy;

import uilib.components.NTTextView;

import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTInstitutionItemView extends BaseItemView<KModelMy.KInstitution> {
    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;

    public NTInstitutionItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTInstitutionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The parent's dispatch result is logged under "CheckClick" with the action name, then
     * returned as is.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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

        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_institution_item, null);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER;
        // Binding looks up tv_name inside the detached inflated view, so it works before the view
        // is attached. The field must be set before refreshViews or clearViews run.
        ButterKnife.bind(this, view);
        this.addView(view, layoutParams2);
    }

    @Override
    public void refreshViews() {
        renderItem(item);
    }

    /**
     * The name is written directly, so the item passed in must not be null.
     */
    @Override
    public void renderItem(KModelMy.KInstitution item) {
        mNTTextViewName.setText(item.getName());
    }

    @Override
    public void clearViews() {
        mNTTextViewName.setText("");
    }
}
