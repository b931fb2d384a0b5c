/*
 * Shows a system-style notification row. It inflates layout_sys_notification as its only child and
 * fills a title, an elapsed-time label and a summary from a KNotification. setNotification is the
 * entry point. It clears the row when a notification was bound before, stores the new one as the
 * view tag, and then calls updateContent. updateContent unwraps the notification's data bytes into
 * KNtCommon, and that message's ui data into KUiInfo, before it writes the texts. The two touch
 * overrides only log and pass the framework's result through unchanged.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;

import unnamed.AppConfig;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.StringUtils;

public class NTNotificationItemView extends LinearLayout {
    private LinearLayout contentLayout;
    private NTTextView titleView;
    private NTTextView timeView;
    private NTTextView summaryView;
    private NTTextView titleView2;
    private ImageView typeImageView;
    private View extraView;

    public NTNotificationItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTNotificationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * Delegates to the framework and logs the returned flag and a readable action name under the
     * "CheckClick" tag. Because the result is returned untouched, child views still consume
     * touches exactly as they would without this override.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick","NTNotificationView dispatchTouchEvent",result,PriceFormatter.describeAction(ev.getAction()));
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick","NTNotificationView onTouchEvent",result,PriceFormatter.describeAction(event.getAction()));
        return result;
    }
    /**
     * Sets this row to fill its parent, vertically centred and vertical in orientation. It then
     * looks up the three text views by id inside the inflated layout before that layout is
     * attached, so they are ready before any setNotification call.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the inflated layout becomes the single child with
        // contentParams as its layout params.
        contentLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_sys_notification,null);

        titleView = (NTTextView) contentLayout.findViewById(R.id.text1);
        timeView = (NTTextView)contentLayout.findViewById(R.id.text2);
        summaryView = (NTTextView)contentLayout.findViewById(R.id.text3);
        ImageView  img = (ImageView) contentLayout.findViewById(R.id.img_type);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(contentLayout,contentParams);

    }

    /**
     * A null notification resets the background to white and clears the title, time and summary.
     * A parse failure at either level returns early and leaves the texts as that reset left them.
     */
    private void updateContent(KModelCell.KNotification notification, int type){
        if(notification == null){
            contentLayout.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT,R.color.white));
            titleView.setText("");
            timeView.setText("");
            summaryView.setText("");
            return;
        }

        // Unwraps the data in two steps: the notification's data bytes become KNtCommon, and its
        // ui data bytes become KUiInfo. Each parse failure prints the stack trace and leaves its
        // variable null, which triggers the early return.
        KModelCell.KNtCommon KNtCommon = null;
        try {
            KNtCommon = KModelCell.KNtCommon.parseFrom(notification.getData());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if(KNtCommon == null ){
            return;
        }

        KModelCell.KUiInfo uiData = null;
        switch (type){
            case 1001:
                 KNtCommon.getCommonTypeValue();
                 break;
            default:
                 break;
        }

        try {
            uiData = KModelCell.KUiInfo.parseFrom(KNtCommon.getUiData());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        if(uiData == null){
            return;
        }
        // An empty title keeps whatever text titleView shows after the reset. The summary below
        // is always overwritten, even with an empty string.
        if(!StringUtils.isEmpty(uiData.getTitle())) {
            titleView.setText(uiData.getTitle());
        }

        // The time label is rebuilt on every bind from the current wall-clock milliseconds and the
        // notification's timestamp. A recycled row therefore never keeps the previous
        // notification's elapsed time once the ui data parses.
        long st = notification.getTimeStamp();
        long nowTime = System.currentTimeMillis();
        String time = PriceFormatter.formatElapsedTime(nowTime, st);
        timeView.setText(time);

        summaryView.setText(uiData.getSummary());
    }

    /**
     * The tag holds the notification bound by the last call. The reset runs only when that tag is
     * non-null, so on the very first bind, or after a bind with null, the texts are not cleared
     * before updateContent. For example, binding A, then B, first clears A's texts and then writes
     * B's. Passing null stores a null tag, and updateContent itself clears the row.
     */
    public void setNotification(KModelCell.KNotification notification, int type){
        if (getTag() != null) {
            updateContent(null,type);
        }
        // 现在正在绑定的notification
        setTag(notification);

        updateContent(notification,type);
    }
}
