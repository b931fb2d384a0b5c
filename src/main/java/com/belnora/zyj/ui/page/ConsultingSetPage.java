/*
 * Shows and edits a user's consulting settings: a service switch, the fee, the automatic follow-up
 * visit type, a start and end time, and an automatic case switch. init reads a
 * KModelAdvisory.KUserSet from the host activity's intent, binds the views and fills them. Each
 * later edit is sent to the server as a list of key/value pairs through ServerRequests. The fee is
 * edited in SetConsultingFeeActivity and comes back through an EventCenter event of type 10091,
 * which the observer registered in onCreate turns into a server update and new fee text. The
 * auto-case choice is also mirrored into the "recipel" preferences.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.enump.VisitType;
import com.belnora.zyj.ui.activity.SetConsultingFeeActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.EventCenter;
import unnamed.TimeSelector;
import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.ServerRequests;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.PrefsManager;

public class ConsultingSetPage extends BasePage implements View.OnClickListener {
    @BindView(R.id.cb_start_consulting_services)
    CheckBox mCheckBoxStartConsultingServices;
    @BindView(R.id.ll_consulting_fee)
    LinearLayout mLinearLayoutConsultingFee;
    @BindView(R.id.tv_consulting_fee)
    NTTextView mNTTextViewConsultingFee;
    @BindView(R.id.ll_subsequent_visit)
    LinearLayout mLinearLayoutSubsequentVisit;
    @BindView(R.id.tv_subsequent_visit)
    NTTextView mNTTextViewSubsequentVisit;
    @BindView(R.id.tv_start_time)
    NTTextView mNTTextViewStartTime;
    @BindView(R.id.tv_end_time)
    NTTextView mNTTextViewEndTime;
    @BindView(R.id.cb_generate_case_auto)
    CheckBox mCheckBoxGenerateCaseAuto;

    /**
     * Each time field has its own selector, so reading getTimeText in a confirm callback returns
     * the value of the picker that was shown.
     */
    private TimeSelector startTimePicker, endTimePicker;

    /**
     * Settings are read once in init; later edits change the server and the views but not this
     * object.
     */
    private KModelAdvisory.KUserSet userSet;
    /**
     * Choices for the follow-up dialog, in the order of visit type 1, 2, 11, 20, 21, 22 and 0;
     * filled in initViews.
     */
    private String[] visitTypeNotes;

    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object source, int type, Object... args) {
            if (type == 10091) {
                // The event carries the fee as an int in args[0] and its display text in args[1];
                // other event types are ignored.
                final int fee = (int) args[0];
                final String note = (String) args[1];
                // The work runs on the UI thread because it sets text on a view.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // The fee goes to the server as its decimal string under key KUserSet.fee,
                        // so an int of 500 is sent as "500"; the label shows the event's note text
                        // rather than a value formatted here.
                        KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("KUserSet.fee")
                                .setValue(String.valueOf(fee)).build();
                        List<KModelBase.KPair> pairs = new ArrayList<>();
                        pairs.add(pair);
                        ServerRequests.updateUserSet2(pairs);
                        mNTTextViewConsultingFee.setText(note);
                    }
                }));
            }
        }
    };

    public ConsultingSetPage(Context context) {
        super(context, R.layout.layout_consulting_set);
    }


    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(mContext, "咨询设置", null, null, null, null, null, null, null, null);
        title.setup();
        return title;
    }

    @Override
    public void init(Intent intent) {
        // The settings arrive as extra "v0" of the host activity's intent, not the intent passed
        // in; a true "check.cert.result" extra also runs PageUtil.checkDoctorCert.
        userSet = (KModelAdvisory.KUserSet) getHostActivity().getShowIdItent().getExtras().get("v0");
        if (getHostActivity().getShowIdItent().getExtras().getBoolean("check.cert.result", false)) {
            PageUtil.checkDoctorCert(mContext);
        }
        // Views are bound only after super.init, and initViews needs the bound fields. Keep this
        // order.
        super.init(intent);
        ButterKnife.bind(this, mContentView);
        initTimePickers();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy. The two calls must stay paired so the
        // observer does not outlive the page.
        EventCenter.getInstance().addListener(10091, observer);
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePickers() {
        startTimePicker = new TimeSelector(mContext);
        endTimePicker = new TimeSelector(mContext);
    }

    private void initViews() {
        visitTypeNotes = new String[]{
                VisitType.valueOf(1).getNote(),
                VisitType.valueOf(2).getNote(),
                VisitType.valueOf(11).getNote(),
                VisitType.valueOf(20).getNote(),
                VisitType.valueOf(21).getNote(),
                VisitType.valueOf(22).getNote(),
                VisitType.valueOf(0).getNote()
        };
        // The stored settings are applied before any checked-change listener is attached below, so
        // filling the switches sends no update to the server.
        if (userSet.getMasterOn()) {
            mCheckBoxStartConsultingServices.setChecked(true);
        } else {
            mCheckBoxStartConsultingServices.setChecked(false);
        }
        // A fee above zero is shown through PriceFormatter with a per-visit unit; zero or a
        // negative value shows the free label.
        if (userSet.getFee() > 0) {
            mNTTextViewConsultingFee.setText(PriceFormatter.format(true, userSet.getFee()) + "元/次");
        } else {
            mNTTextViewConsultingFee.setText("免费");
        }
        // The visit type is looked up by its number, so the label shows the same note text that
        // visitTypeNotes offers for that type.
        mNTTextViewSubsequentVisit.setText(VisitType.valueOf(userSet.getVisitType().getNumber()).getNote());
        mNTTextViewStartTime.setText(userSet.getDndStart());
        mNTTextViewEndTime.setText(userSet.getDndEnd());
        mCheckBoxGenerateCaseAuto.setChecked(userSet.getRecipelAutoCase());
        // The local "recipelAutoCase" preference is brought in line with the server value each
        // time the page opens.
        PrefsManager.getInstance().getPrefs("recipel").putBoolean("recipelAutoCase", userSet.getRecipelAutoCase(), true);
        // Turning the main switch sends masterOn and txtOn together in one request, both set to
        // the new checked state.
        mCheckBoxStartConsultingServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("KUserSet.masterOn")
                        .setValue(String.valueOf(isChecked)).build();
                KModelBase.KPair pair2 = KModelBase.KPair.newBuilder().setKey("KUserSet.txtOn")
                        .setValue(String.valueOf(isChecked)).build();
                List<KModelBase.KPair> pairs = new ArrayList<>();
                pairs.add(pair);
                pairs.add(pair2);
                ServerRequests.updateUserSet2(pairs);
            }
        });
        mCheckBoxGenerateCaseAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("KUserSet.recipelAutoCase")
                        .setValue(String.valueOf(isChecked)).build();
                List<KModelBase.KPair> pairs = new ArrayList<>();
                pairs.add(pair);
                // Unlike the other edits, this one waits for the callback before writing the
                // preference, so the local flag changes only once the update is reported done; the
                // checkbox itself has already flipped.
                ServerRequests.updateUserSetWithCallback(pairs, new ServerRequests.UserSetCallback() {

                    @Override
                    public void onUserSetUpdated() {
                        PrefsManager.getInstance().getPrefs("recipel").putBoolean("recipelAutoCase", isChecked, true);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    @OnClick({R.id.ll_consulting_fee, R.id.ll_subsequent_visit, R.id.tv_start_time, R.id.tv_end_time})
    @Override
    public void onClick(View v) {
        // All four bound click views share this handler, and the case is chosen by the clicked
        // view's id.
        switch (v.getId()) {
            case R.id.ll_consulting_fee:
                // The new fee comes back only through event 10091. onActivityResult adds nothing for
                // this page.
                Intent intent = new Intent(mContext, SetConsultingFeeActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                ActivityUtil.startActivity(mContext, intent);
                break;
            case R.id.ll_subsequent_visit:
                // The picked item's text is shown at once, then turned back into a visit type
                // number by PriceFormatter.parseVisitType before it is sent.
                AlertDialogs.showRadioMenu(getHostActivity(), "设置自动发送随访复诊", visitTypeNotes,
                        new AlertDialogs.SelectionListener() {

                            @Override
                            public void confirm(String text) {
                                mNTTextViewSubsequentVisit.setText(text);
                                KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("KUserSet.visitType")
                                        .setValue(String.valueOf(PriceFormatter.parseVisitType(text))).build();
                                List<KModelBase.KPair> pairs = new ArrayList<>();
                                pairs.add(pair);
                                ServerRequests.updateUserSet2(pairs);
                            }
                        }, null);
                break;
            case R.id.tv_start_time:
                // The dialog opens at the time currently shown: "22:30" splits into hour 22 and
                // minute 30, while text that does not split into exactly two parts, such as an
                // empty label, opens at 0:00.
                String start = mNTTextViewStartTime.getText().toString();
                String[] startParts = start.split(":");
                int starthour = 0;
                int startminute = 0;
                if (startParts.length == 2) {
                    starthour = Integer.parseInt(startParts[0]);
                    startminute = Integer.parseInt(startParts[1]);
                }
                startTimePicker.show("开始时间", starthour, startminute, new TimeSelector.Callback() {

                    @Override
                    public void onConfirm() {
                        // The label and the KUserSet.dndStart value both take the picker's text;
                        // cancelling leaves both unchanged.
                        String time = startTimePicker.getTimeText();
                        mNTTextViewStartTime.setText(time);
                        KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("KUserSet.dndStart")
                                .setValue(String.valueOf(time)).build();
                        List<KModelBase.KPair> pairs = new ArrayList<>();
                        pairs.add(pair);
                        ServerRequests.updateUserSet2(pairs);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.tv_end_time:
                // Same parsing as the start time, with 0:00 as the fallback when the label does
                // not split into two parts.
                String end = mNTTextViewEndTime.getText().toString();
                String[] endParts = end.split(":");
                int endhour = 0;
                int endminute = 0;
                if (endParts.length == 2) {
                    endhour = Integer.parseInt(endParts[0]);
                    endminute = Integer.parseInt(endParts[1]);
                }
                endTimePicker.show("结束时间", endhour, endminute, new TimeSelector.Callback() {

                    @Override
                    public void onConfirm() {
                        // The chosen end time updates the label and is sent as KUserSet.dndEnd; a
                        // cancel does nothing.
                        String time = endTimePicker.getTimeText();
                        mNTTextViewEndTime.setText(time);
                        KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("KUserSet.dndEnd")
                                .setValue(String.valueOf(time)).build();
                        List<KModelBase.KPair> pairs = new ArrayList<>();
                        pairs.add(pair);
                        ServerRequests.updateUserSet2(pairs);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
