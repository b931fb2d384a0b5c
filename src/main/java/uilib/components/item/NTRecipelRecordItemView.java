/*
 * Renders one prescription record as a list row showing a state marker, the patient's name, a
 * timestamp, the diagnosis and an action icon. The row layout is inflated once in the
 * constructors. setRecord then stores the record as the view's tag and rebinds the texts and
 * visibilities. A tap on the icon reads that tag back and passes the record to a
 * NTRecipelRecordItemView2.RecordActionListener. The touch overrides only log their results before
 * passing them on.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.DateUtil;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTRecipelRecordItemView extends RelativeLayout {

    private NTTextView typeText;
    private NTTextView nameText;
    private NTTextView timeText;
    private NTTextView judgeText;
    private ImageView iconView;

    /**
     * Optional, because the icon handler checks it for null; taps before
     * setIRecipelRecordViewOnClick are dropped.
     */
    private NTRecipelRecordItemView2.RecordActionListener listener;

    public NTRecipelRecordItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTRecipelRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Sends the tag that setRecord stored, cast to a record. A tap before any setRecord therefore
     * passes null to onItemClick.
     */
    private OnClickListener iconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.recipelrecord_icon) {
                if (listener != null) {
                    listener.onItemClick((KModelRecipel.KRecipelRecord) getTag());
                }
            }
        }
    };

    /**
     * Logs under the tag CheckClick whether the event was consumed, together with the action name
     * from PriceFormatter.getActionName. It then returns super's result unchanged, so dispatch
     * behaves as in RelativeLayout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTRecipelRecordItemView dispatchTouchEvent", bRet, PriceFormatter.getActionName(ev.getAction()));
        return bRet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTRecipelRecordItemView onTouchEvent", bRet, PriceFormatter.getActionName(event.getAction()));
        return bRet;
    }

    /**
     * Child views are looked up on the inflated layout before it is added as this view's only
     * child. The icon gets its click handler here, once.
     */
    private void initView(Context context) {

        RelativeLayout layout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_recipelrecord_item, null);

        typeText = (NTTextView) layout.findViewById(R.id.recipelrecord_type);
        nameText = (NTTextView) layout.findViewById(R.id.recipelrecord_name);
        timeText = (NTTextView) layout.findViewById(R.id.recipelrecord_time);
        judgeText = (NTTextView) layout.findViewById(R.id.recipelrecord_judge);
        iconView = (ImageView) layout.findViewById(R.id.recipelrecord_icon);
        iconView.setOnClickListener(iconClickListener);

        addView(layout);
    }

    /**
     * Visibility changes only for the temp and done states. Rows are rebound in place, so any
     * other state leaves the icon and type label as the previous bind left them.
     */
    private void bindRecord(KModelRecipel.KRecipelRecord record, boolean isInfo) {

        if (record == null) {
            return;
        }

        // A temp record gets the draft drawable, but the icon is hidden and the type label shows
        // instead.
        if (KModelRecipel.ERecipelState.ERPS_Temp == record.getState()) {
            iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_caogao));
            iconView.setVisibility(View.GONE);
            typeText.setVisibility(View.VISIBLE);
        } else if (KModelRecipel.ERecipelState.ERPS_Done == record.getState()) {
            // isInfo picks the info drawable; otherwise the edit drawable is used.
            if (isInfo) {
                iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
            } else {
                iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
            }
            iconView.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.GONE);
        }

        // An empty name falls back to a fixed placeholder, so the name field is never left blank.
        if (!StringUtils.isEmpty(record.getPatient().getName())) {
            nameText.setText(record.getPatient().getName());
        } else {
            nameText.setText("无名氏");
        }

        timeText.setText(DateUtil.formatTime(record.getTimestamp(), "yyyy-MM-dd kk:mm"));
        // The diagnosis line always keeps its prefix and shows a fixed "none" word when the judge
        // text is empty.
        if (!StringUtils.isEmpty(record.getJudge())) {
            judgeText.setText("诊断：" + record.getJudge());
        } else {
            judgeText.setText("诊断：无");
        }
    }

    public void setIRecipelRecordViewOnClick(NTRecipelRecordItemView2.RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * The tag is set before binding, so the icon handler reads the record currently shown.
     */
    public void setRecord(KModelRecipel.KRecipelRecord r, boolean isInfo) {
        if (getTag() != null) {
            bindRecord(null, isInfo);
        }
        setTag(r);
        bindRecord(r, isInfo);
    }

}
