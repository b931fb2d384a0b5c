/*
 * Shows a topic summary as a title line and a summary line inside a list item. The constructors
 * inflate the item layout once and keep its two text views. After that, refreshViews copies the
 * inherited item's title and body summary into them, and clearViews blanks both. The touch
 * overrides only log each event's outcome and action, and leave the handling to the superclass.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTTeacherCenterItemView extends BaseItemView<KModelCell.KTopicSumary> {


    private NTTextView titleView;
    private NTTextView summaryView;



    public NTTeacherCenterItemView(Context context) {
        super(context);
        initView(context);
    }


    public NTTeacherCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    /**
     * Logs whether the superclass consumed the event, with the action turned into a readable name,
     * then returns that same result so dispatch is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent",
                result, PriceFormatter.actionName(ev.getAction()));

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTQuestionnaireItemView onTouchEvent", ret,
                PriceFormatter.actionName(event.getAction()));
        return ret;
    }



    /**
     * The layout is inflated without a parent, so its sizing comes from the params given to
     * addView. The cached text views must be found here before any refresh or clear runs.
     */
    private void initView(Context context) {

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout mainLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_teacher_center_item, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        titleView = (NTTextView)mainLayout.findViewById(R.id.tv_title);
        summaryView = (NTTextView)mainLayout.findViewById(R.id.tv_sumary);



        this.addView(mainLayout, params);
    }

    @Override
    public void refreshViews() {
        bindSummary(item);
    }

    @Override
    public void clearViews() {
        titleView.setText("");
        summaryView.setText("");
    }

    private void bindSummary(KModelCell.KTopicSumary topicSumary){


        titleView.setText(topicSumary.getTitle());
        summaryView.setText(topicSumary.getBodySumary());



    }



}
