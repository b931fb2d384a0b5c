/*
 * Shows one row of a notification list: a title and icon chosen from the notification's numeric
 * type, an optional summary, a relative time and a count badge. setData is the entry point. It
 * stores the item as the view tag and calls bindContent, which fills the child views that
 * initViews looked up once. A null item, or one with no notification, blanks every field through
 * clearContent. Touch events go to LinearLayout unchanged and are only logged.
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
import com.belnora.zyj.model.ZYJData;

import uilib.components.NTTextView;

import unnamed.MessageDispatcher;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * Each child view is looked up in initViews, cast, and used without a null check, so the inflated
 * layout must contain every id.
 */
public class NTNotificationTypeItemView extends LinearLayout {

    private NTTextView titleText;
    private NTTextView summaryText;
    private NTTextView timeText;
    private NTTextView countText;
    private ImageView typeIcon;


    public NTNotificationTypeItemView(Context context) {
        super(context);
        initViews(context);
    }

    public NTNotificationTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The parent's result is returned as is, so logging never changes which view consumes a
        // touch. The same holds for onTouchEvent below.
        boolean handled = super.dispatchTouchEvent(e);
        Logger.info("CheckClick", "NTNotificationView dispatchTouchEvent", handled, PriceFormatter.actionToString(e.getAction()));
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = super.onTouchEvent(e);
        Logger.info("CheckClick", "NTNotificationView onTouchEvent", handled, PriceFormatter.actionToString(e.getAction()));
        return handled;
    }

    /**
     * Both constructors call this before any setData, so every view field is non-null by the time
     * bindContent runs.
     */
    private void initViews(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(VERTICAL);

        // The layout is inflated with no parent and then added as this view's only child, filling
        // it through the MATCH_PARENT params below.
        LinearLayout patientRoot = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_notification_type_item,
                null);
        titleText = (NTTextView) patientRoot.findViewById(R.id.text1);
        summaryText = (NTTextView) patientRoot.findViewById(R.id.text2);
        timeText = (NTTextView) patientRoot.findViewById(R.id.text3);
        countText = (NTTextView) patientRoot.findViewById(R.id.tv_notification_count);
        typeIcon = (ImageView) patientRoot.findViewById(R.id.img_type);


        LayoutParams patientParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        patientParams.gravity = Gravity.CENTER | Gravity.LEFT;
        addView(patientRoot, patientParams);
    }

    /**
     * Only texts and the icon are blanked; visibility is left alone. A later non-null bind sets
     * the visibility of the summary, time and count itself.
     */
    private void clearContent() {
        titleText.setText("");
        summaryText.setText("");
        timeText.setText("");
        countText.setText("");
        typeIcon.setImageDrawable(null);
    }

    private void bindContent(ZYJData.NotificationItem notificationItem, int position) {
        // A missing item and an item whose notification is null both end in the same blank row,
        // and nothing below runs.
        if (notificationItem == null) {
            clearContent();
            return;
        }
        if (notificationItem.notification == null) {
            clearContent();
            return;
        }

        // Every listed type sets both the title and the icon, so a reused row never keeps the
        // previous type's label. Types 2 and 3 show the same title and icon, and types 1 and 12
        // share the message icon.
        switch (notificationItem.notification.getNtTypeValue()) {
            case 1:
                titleText.setText("评论");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_ms));
                break;
            case 2:
                titleText.setText("系统通知");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_sys));
                break;
            case 11: {
                titleText.setText("中医家小助手");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_assitant));
                break;
            }
            case 3: {
                titleText.setText("系统通知");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_sys));
                break;
            }
            case 4: {
                //钱包
                titleText.setText("钱包");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_wallet));
                break;
            }
            case 5: {
                //问诊单
                titleText.setText("问诊单");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_inquiry));
                break;
            }
            case 6: {
                //我的病人
                titleText.setText("我的患者");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_group));
                break;
            }
            case 7: {
                //报名
                titleText.setText("报名");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_action));
                break;
            }
            case 8: {
                //@
                titleText.setText("@我的");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_at));
                break;
            }
            case 9: {
                titleText.setText("点赞");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_like));
                break;
            }
            case 10: {
                //粉丝
                titleText.setText("我的粉丝");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_fans));
                break;
            }
            case 12: {
                //私聊
                titleText.setText("私聊");
                typeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_ms));
                break;
            }
            // Any unlisted value, for example 0 or 13, gets an empty title and no icon rather than
            // keeping an earlier row's.
            default: {
                titleText.setText("");
                typeIcon.setImageDrawable(null);
                break;
            }
        }

        // An empty summary hides the line instead of leaving blank space, and a row reused from an
        // item that had a summary is hidden again here.
        if (!StringUtils.isEmpty(notificationItem.notification.getSummary())) {
            summaryText.setText(notificationItem.notification.getSummary());
            summaryText.setVisibility(VISIBLE);
        }
        else{
            summaryText.setVisibility(GONE);
        }


        // A zero or negative timestamp hides the time. The span is measured
        // against the clock at bind time, so it does not update while the row stays on screen.
        long time = notificationItem.notification.getTimeStamp();
        if (time > 0) {
            timeText.setVisibility(View.VISIBLE);
            long nowtime = System.currentTimeMillis();
            String timeStr = PriceFormatter.formatTimeSpan(nowtime, time);
            timeText.setText(timeStr);
        } else {
            timeText.setVisibility(View.GONE);
        }

        // The count is a string. An empty or non-numeric value counts as 0; "0" hides the badge.
        if (MessageDispatcher.countOf(notificationItem.notification) > 0) {
            countText.setVisibility(View.VISIBLE);
            // The badge shows the raw value from getCount(), not the number that countOf derived
            // for the check above.
            countText.setText(notificationItem.notification.getCount() + "");
        } else {
            countText.setVisibility(View.GONE);
        }

    }

    /**
     * Called once per row. A row that was bound before is first bound with null, which clears it.
     * The new item then becomes the tag and is bound. For example, binding a null item leaves a
     * blank row with a null tag, so the next call skips the clearing step.
     */
    public void setData(ZYJData.NotificationItem notificationItem, int position) {
        if (getTag() != null) {
            bindContent(null, position);
        }
        setTag(notificationItem);
        bindContent(notificationItem, position);
    }


}
