/*
 * A row that shows the latest assistant notification. initView binds the fields and calls refresh
 * right away. refresh takes the assistant entry from MessageDispatcher's notification list and
 * passes it to setData. setData sets the summary, time and unread count, and installs a click
 * handler that opens a web page, clears that notification type and reports it as read.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import java.util.List;
import java.util.Map;

import cyviro.model.KModelCell;

import unnamed.ActivityUtil2;
import unnamed.MessageDispatcher;
import unnamed.IpPlot;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTTabWorkAssistantView extends LinearLayout {


    @BindView(R.id.text1)
    NTTextView mText1;
    @BindView(R.id.text2)
    NTTextView mText2;
    @BindView(R.id.text3)
    NTTextView mText3;
    @BindView(R.id.tv_notification_count)
    NTTextView mTextCount;
    @BindView(R.id.img_type)
    ImageView mImageViewType;


    public NTTabWorkAssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTTabWorkAssistantView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {



        // The height wraps its content, so the row is only as tall as its layout.
        AbsListView.LayoutParams lparam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        setOrientation(VERTICAL);
        setLayoutParams(lparam);



        LinearLayout headView = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_tab_work_assistant_view, null);

        ButterKnife.bind(this, headView);
        addView(headView);
        // Data is loaded during construction, so the row shows the current notification without
        // any call from the caller.
        refreshData();
    }

    private void refreshData() {
        refresh();
    }

    public void refresh() {

        // Each map is expected to hold its notification under the "key" entry.
        List<Map<String, KModelCell.KNotification>> list = MessageDispatcher.getInstance().getNotificationList();
        for (int i = 0; i < list.size(); i++) {
            // Only the first assistant-type entry is used. If there is none, setData is not called
            // and the row keeps its previous state and visibility.
            if (list.get(i).get("key").getNtTypeValue() == KModelCell.ENtType.ENT_Assistant_VALUE) {
                setData(list.get(i).get("key"));
                break;
            }
        }
    }

    public void setData(final KModelCell.KNotification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);


            // An empty summary leaves the previous text in place instead of clearing it.
            if (!StringUtils.isEmpty(notification.getSummary())) {
                mText2.setText(notification.getSummary());
            }

            long timeStamp = notification.getTimeStamp();
            if (timeStamp > 0) {
                mText3.setVisibility(View.VISIBLE);
                String timeStr = PriceFormatter.formatTime(System.currentTimeMillis(), timeStamp);
                mText3.setText(timeStr);
            } else {
                mText3.setVisibility(View.GONE);
            }

            // Whether the badge is visible depends on MessageDispatcher.countOf. The number shown
            // comes from the notification's own getCount.
            if (MessageDispatcher.countOf(notification) > 0) {
                mTextCount.setVisibility(View.VISIBLE);
                mTextCount.setText(notification.getCount()+"");
            } else {
                mTextCount.setVisibility(View.GONE);
            }

            String extra = notification.getExtra();
            // An empty extra falls back to the assistant share URL. Otherwise the extra is used as
            // the page address.
            final String url = (StringUtils.isEmpty(extra) == true ? IpPlot.getAssistantShareUrl() : extra);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil2.openWebView(getContext(), false, "中医家小助手", url);
                    MessageDispatcher.getInstance().clearByType(notification.getNtTypeValue());
                    MessageDispatcher.getInstance().report(KModelCell.EReportType.ERP_READ, null, notification.getNtType(), null);
                }
            });
        }
    }

}
