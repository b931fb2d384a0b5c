/*
 * Shows one patient consultation row with the patient's avatar, name, chief text and time. setData
 * stores the advisory as the view tag and calls bindAdvisory, which fills the views that initViews
 * looked up. A null advisory leaves the views as they are. The avatar is loaded from a relative
 * URL through GlideImageLoader.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

/**
 * 患者咨询的列表项视图
 */

public class NTPatienterConsultItemView extends LinearLayout {

    private NTTextView nameText, contentText;
    private NtBorderImageView avatarView;


    private NTTextView timeText;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    public NTPatienterConsultItemView(Context context) {
        super(context);
        initViews(context);
    }

    public NTPatienterConsultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean b = super.dispatchTouchEvent(e);
        Logger.info("CheckClick", "NTPatienterItemView dispatchTouchEvent", b, PriceFormatter.actionToString(e.getAction()));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean b = super.onTouchEvent(e);
        Logger.info("CheckClick", "NTPatienterItemView onTouchEvent", b, PriceFormatter.actionToString(e.getAction()));
        return b;
    }

    /**
     * Children are looked up once here and cast without null checks, so the layout must contain
     * each id used.
     */
    private void initViews(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(VERTICAL);

        LinearLayout menBuConsultItem = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_patienter_consult_item,
                null);
        nameText = (NTTextView) menBuConsultItem
                .findViewById(R.id.tv_name);
        contentText = (NTTextView) menBuConsultItem
                .findViewById(R.id.tv_content);
        avatarView = (NtBorderImageView) menBuConsultItem
                .findViewById(R.id.iv_avatar);
        avatarView.setCoverTyoe(2);
        ImageView updateTipImage = (ImageView) menBuConsultItem.findViewById(R.id.iv_update_tip_me);

        timeText = (NTTextView) menBuConsultItem.findViewById(R.id.tv_time);

        LayoutParams patientParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        patientParams.gravity = Gravity.CENTER;
        addView(menBuConsultItem, patientParams);
    }

    private void bindAdvisory(KModelAdvisory.KAdvisory advisory, boolean needUpdateTip) {
        if (advisory == null) return;
        // The patient, its user id and its avatar are chained without null checks, so the advisory
        // must carry all three.
        KModelCell.KPatient patient = advisory.getPatient();
        setPatientAvatar(patient.getUserId().getAvatar().getRelativeUrl());
        nameText.setText(patient.getName());
        contentText.setText(advisory.getChief());
        // The timestamp is shown as month, day, hour and minute, with no year.
        timeText.setText(DateUtil.formatTime(advisory.getTimestamp(),"MM-dd kk:mm"));
    }

    private void setPatientAvatar(String url) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarView, url, 4);
    }


    /**
     * A row that was bound before calls bindAdvisory with null, which returns at once. The new
     * advisory then overwrites each field and is kept as the view tag.
     */
    public void setData(KModelAdvisory.KAdvisory advisory, boolean needUpdateTip) {
        if (getTag() != null) {
            bindAdvisory(null, false);
        }
        setTag(advisory);
        bindAdvisory(advisory, needUpdateTip);
    }

    public void setIAdvisoryViewOnClick(AdvisoryClickListener listener) {
    }

    /**
     * Two callbacks, each of which receives the advisory the row shows.
     */
    public interface AdvisoryClickListener {
        void onAdvisoryClick(KModelAdvisory.KAdvisory item);

        void onAdvisoryAction(KModelAdvisory.KAdvisory item);
    }
}
