/*
 * Builds a scrollable work-room tab whose tiles show stored counters and open the doctor's feature
 * screens. Construction inflates one layout and attaches a single shared click listener to every
 * tile. It then fills the counters from the "workroom" preferences and checks the message store
 * for unread consults. On login-gated tiles a tap first sends a usage report and then starts the
 * target screen without waiting for the reply. The card and QR entries start activities for a
 * result through the Activity passed to setResultActivity. registerDataListener lets later cache
 * updates refresh the counters on the UI thread.
 */
package com.belnora.zyj.ui.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.CaseListActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.NoteActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.activity.RecipelMainActivity;
import com.qrcode.MipcaActivityCapture;

import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.CSReport;
import cyviro.model.KModelBase.EReport;
import cyviro.model.KModelBase.KUserInfo;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.ViewInflater;
import unnamed.PrefsManager;
import unnamed.Logger;
import unnamed.IpPlot;
import unnamed.ActivityUtil;
import unnamed.MessageDao;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.Base64Codec;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.PriceFormatter;

/**
 * 我的工作 Tab
 */
public class NTTabWorkView extends ScrollView {

    private static final String TAG = "NTTabWorkView";
    /**
     * Receives the results of the card screen (request code 8) and the QR scanner (request code
     * 1001). It must be set before those entries are tapped.
     */
    private BaseActivity resultActivity;

    private LinearLayout rootLayout;
    /**
     * Shown by showUnreadConsultMessage when a consult has unread messages. Only
     * setUpdateTipVisible hides it again.
     */
    private ImageView updateTipView;
    private View patientView;
    private View recipelView;
    private View inquiryView;
    private View pennantView;
    private View qrView;
    private NTTextView healthCountText;
    private NTTextView patientCountText;
    private NTTextView recipelCountText;
    private NTTextView inquiryCountText;
    private NTTextView pennantCountText;
    private LinearLayout cardLayout;
    private LinearLayout noteLayout;
    private LinearLayout caseLayout;
    private LinearLayout recipelLayout;
    private LinearLayout patientLayout;
    private LinearLayout inquiryLayout;

    public NTTabWorkView(Context context) {
        super(context);
        initUI(context);
    }

    public NTTabWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * 设置父Activity
     * 
     * @param activity
     */
    public void setResultActivity(BaseActivity activity) {
        resultActivity = activity;
    }

    /**
     * Called once at the end of initUI, after every view has been looked up. Calling it earlier
     * would dereference null fields.
     */
    private void refreshData() {
        updateCounts();
        showUnreadConsultMessage();
    }

    /**
     * Each counter comes from the "workroom" preferences and falls back to 0 when its key is
     * absent, so a fresh install shows zeros. For example, missing "patient_num" and "recipel_num"
     * keys both display the formatted value of 0.
     */
    private void updateCounts() {
        // 已为患者提供健康帮助的次数
        int num = PrefsManager.getInstance().getPrefs("workroom").getInt("workroom_num", 0);
        // Only this counter is wrapped in a sentence. The four tile counters show the bare
        // formatted number.
        healthCountText.setText("已为患者提供了" + PriceFormatter.formatNumber(num) + "次健康帮助");

        // 1、 我的病人
        num = PrefsManager.getInstance().getPrefs("workroom").getInt("patient_num", 0);
        patientCountText.setText(PriceFormatter.formatNumber(num));
        // 2、 我的处方。
        num = PrefsManager.getInstance().getPrefs("workroom").getInt("recipel_num", 0);
        recipelCountText.setText(PriceFormatter.formatNumber(num));
        // 3、 问诊记录。
        num = PrefsManager.getInstance().getPrefs("workroom").getInt("inquiry_num", 0);
        inquiryCountText.setText(PriceFormatter.formatNumber(num));
        // 4、 锦旗榜记录。
        num = PrefsManager.getInstance().getPrefs("workroom").getInt("pennant_num", 0);
        pennantCountText.setText(PriceFormatter.formatNumber(num));
    }

    /**
     * 初始化视图
     * 
     * @param context
     */
    private void initUI(Context context) {
        Logger.d(TAG, "initUI()");

        // Full width but content height, so the inflated layout sets the height and the ScrollView
        // scrolls whatever does not fit.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        setLayoutParams(layoutParams);
        setVerticalScrollBarEnabled(false);
        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_work_view, null);
        cardLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_card);
        noteLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_note);
        caseLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_case);
        recipelLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_recipel);
        patientLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_patient);
        inquiryLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_inquiry);

        // The count views are looked up before refreshData runs, because updateCounts writes to
        // them directly.
        healthCountText = (NTTextView) rootLayout.findViewById(R.id.tv_health_count);
        updateTipView = (ImageView) rootLayout.findViewById(R.id.iv_update_tip_me);
        patientView = rootLayout.findViewById(R.id.view_patient);
        recipelView = rootLayout.findViewById(R.id.view_recipel);
        inquiryView = rootLayout.findViewById(R.id.view_inquiry);
        pennantView = rootLayout.findViewById(R.id.view_qj);

        patientCountText = (NTTextView) rootLayout.findViewById(R.id.tv_patient);
        recipelCountText = (NTTextView) rootLayout.findViewById(R.id.tv_recipel);
        inquiryCountText = (NTTextView) rootLayout.findViewById(R.id.tv_inquiry);
        pennantCountText = (NTTextView) rootLayout.findViewById(R.id.tv_qj);
        qrView = rootLayout.findViewById(R.id.rl_qr);

        // Every clickable view shares one listener that dispatches on view id. clickListener is
        // already assigned here, because field initializers run before the constructor body calls
        // initUI.
        patientView.setOnClickListener(clickListener);
        recipelView.setOnClickListener(clickListener);
        inquiryView.setOnClickListener(clickListener);
        pennantView.setOnClickListener(clickListener);
        cardLayout.setOnClickListener(clickListener);
        noteLayout.setOnClickListener(clickListener);
        caseLayout.setOnClickListener(clickListener);
        recipelLayout.setOnClickListener(clickListener);
        patientLayout.setOnClickListener(clickListener);
        inquiryLayout.setOnClickListener(clickListener);
        qrView.setOnClickListener(clickListener);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        this.addView(rootLayout, layoutParams);
        // Fills the counters and the unread tip immediately, so the tab shows stored values before
        // any cache update arrives.
        refreshData();
    }

    /**
     * 查询未读的患者咨询消息
     */
    public void showUnreadConsultMessage() {
        MessageDao messageDao = new MessageDao(AppConfig.APP_CONTEXT);
        // Messages are looked up by the Base64 encoding of the current user id's bytes, so only
        // that user's consults are checked.
        List<MessageDao.UnreadMessage> msgList = messageDao.queryMessages(Base64Codec.encode(NetworkEngine.getInstance().getCurrentUser().getUserId().getBytes()));
        Logger.d(TAG, "showUnreadConsultMessage()", msgList.size());
        for (MessageDao.UnreadMessage msg : msgList) {
            Logger.d(TAG, "showUnreadConsultMessage()", msg.unreadCount);
            // One consult with unread messages is enough to show the tip. The loop stops at the
            // first one. When none are found, the tip keeps its current visibility.
            if (msg.unreadCount > 0) {
                // 提示新消息
                updateTipView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 控制更新提示图标是否可见
     * 
     * @param isShow
     */
    public void setUpdateTipVisible(boolean isShow) {
        updateTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击事件监听器
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tiles in the layout_* group check login first and send a report. The view_*, view_qj
            // and rl_qr entries open their screens directly.
            switch (v.getId()) {
            case R.id.layout_card:
                // If the login check fails, neither the report nor the screen launch happens.
                if (DataListLoader.checkLogin(getContext())) {
                    CSReport cSReport = CSReport.newBuilder().setRt(EReport.ERPT_Card).build();
                    // The false argument and the callback, which only logs, make this report
                    // fire-and-forget. The activity below starts right away, whatever the report's
                    // outcome.
                    NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSReport, cSReport, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int sessionId, ECmd cmdId, int errCode, int errType, String errMessage, GeneratedMessage obj) {
                            // A report counts as successful only when both error fields are 0 and
                            // a response object came back. Anything else is logged as an error.
                            if (errCode == 0 && errType == 0 && obj != null) {
                                Logger.info(TAG, "统计成功 ERPT_Card");
                            } else {
                                Logger.error(TAG, "统计");
                            }
                        }
                    });
                    Intent intent = new Intent(getContext(), MyCardActivity.class);
                    // 用户名
                    KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
                    String userName = userInfo.getUserName();
                    // Passes the user name from NetworkEngine's user info to the card screen under
                    // the "KUserId.username" key.
                    intent.putExtra("KUserId.username", userName);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    // Started through resultActivity with request code 8, so the result goes to
                    // that Activity rather than to this view.
                    ActivityUtil.startActivityResult(resultActivity, intent, 8);
                }
                break;
            case R.id.layout_inquiry:
                if (DataListLoader.checkLogin(getContext())) {
                    CSReport cSReport = CSReport.newBuilder().setRt(EReport.ERPT_Inquiry).build();
                    NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSReport, cSReport, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int sessionId, ECmd cmdId, int errCode, int errType, String errMessage, GeneratedMessage obj) {
                            if (errCode == 0 && errType == 0 && obj != null) {
                                Logger.info(TAG, "统计成功 ERPT_Inquiry");
                            } else {
                                Logger.error(TAG, "统计");
                            }
                        }
                    });
                    Intent intent = new Intent(getContext(), QuestionnaireActivity.class);
                    // This entry and view_inquiry open the questionnaire screen with the same
                    // SHOW_SUCC extra, so both routes behave alike apart from the report.
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    ActivityUtil.startActivity2(getContext(), intent);
                }
                break;
            case R.id.layout_recipel:
                if (DataListLoader.checkLogin(getContext())) {
                    CSReport cSReport = CSReport.newBuilder().setRt(EReport.ERPT_Recipel).build();
                    NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSReport, cSReport, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int sessionId, ECmd cmdId, int errCode, int errType, String errMessage, GeneratedMessage obj) {
                            if (errCode == 0 && errType == 0 && obj != null) {
                                Logger.info(TAG, "统计成功 ERPT_Recipel");
                            } else {
                                Logger.error(TAG, "统计");
                            }
                        }
                    });
                    Intent intent = new Intent(getContext(), RecipelMainActivity.class);
                    // select.mode false opens the recipe screen for browsing rather than for
                    // picking an item.
                    intent.putExtra("select.mode", false);
                    ActivityUtil.startActivity2(getContext(), intent);
                }
                break;
            case R.id.layout_case:
                if (DataListLoader.checkLogin(getContext())) {
                    CSReport cSReport = CSReport.newBuilder().setRt(EReport.ERPT_Case).build();
                    NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSReport, cSReport, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int sessionId, ECmd cmdId, int errCode, int errType, String errMessage, GeneratedMessage obj) {
                            if (errCode == 0 && errType == 0 && obj != null) {
                                Logger.info(TAG, "统计成功 ERPT_Case");
                            } else {
                                Logger.error(TAG, "统计");
                            }
                        }
                    });
                    Intent intent = new Intent(getContext(), CaseListActivity.class);
                    // show.id here is the literal 1, while the card and inquiry entries pass
                    // BaseActivity constants under the same key.
                    intent.putExtra("show.id", 1);
                    ActivityUtil.startActivity2(getContext(), intent);
                }
                break;
            case R.id.layout_patient:
                if (DataListLoader.checkLogin(getContext())) {
                    CSReport cSReport = CSReport.newBuilder().setRt(EReport.ERPT_Patienter).build();
                    NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSReport, cSReport, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int sessionId, ECmd cmdId, int errCode, int errType, String errMessage, GeneratedMessage obj) {
                            if (errCode == 0 && errType == 0 && obj != null) {
                                Logger.info(TAG, "统计成功 ERPT_Patienter");
                            } else {
                                Logger.error(TAG, "统计");
                            }
                        }
                    });
                    Intent intent = new Intent(getContext(), AllPatientsActivity.class);
                    intent.putExtra("show.id", 1);
                    ActivityUtil.startActivity2(getContext(), intent);
                }
                break;
            case R.id.layout_note:
                if (DataListLoader.checkLogin(getContext())) {
                    CSReport cSReport = CSReport.newBuilder().setRt(EReport.ERPT_Note).build();
                    NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSReport, cSReport, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int sessionId, ECmd cmdId, int errCode, int errType, String errMessage, GeneratedMessage obj) {
                            if (errCode == 0 && errType == 0 && obj != null) {
                                Logger.info(TAG, "统计成功 ERPT_Note");
                            } else {
                                Logger.error(TAG, "统计");
                            }
                        }
                    });
                    // Unlike the other gated tiles, the note screen starts without any extras.
                    ActivityUtil.startActivity3(getContext(), NoteActivity.class);
                }
                break;
            // The view_* shortcuts open the same screens as their layout_* tiles but skip the
            // login check and the report.
            case R.id.view_patient:
                Intent patientIntent = new Intent(getContext(), AllPatientsActivity.class);
                patientIntent.putExtra("show.id", 1);
                ActivityUtil.startActivity2(getContext(), patientIntent);
                break;
            case R.id.view_recipel:
                Intent recipelIntent = new Intent(getContext(), RecipelMainActivity.class);
                recipelIntent.putExtra("select.mode", false);
                // The only route that adds the "v1" extra (value 2) to the recipe screen, which
                // sets it apart from the layout_recipel tile.
                recipelIntent.putExtra("v1", 2);
                ActivityUtil.startActivity2(getContext(), recipelIntent);
                break;
            case R.id.view_inquiry:
                Intent inquiryIntent = new Intent(getContext(), QuestionnaireActivity.class);
                inquiryIntent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                ActivityUtil.startActivity2(getContext(), inquiryIntent);
                break;
            case R.id.view_qj:
                // The pennant entry has no login check and no report. It opens a topic page titled
                // "锦旗榜" using the address from IpPlot.
                ActivityUtil.open(getContext(), "锦旗榜", IpPlot.getPennantListUrl());
                break;
            case R.id.rl_qr:
                Intent qrIntent = new Intent();
                qrIntent.setClass(getContext(), MipcaActivityCapture.class);
                // The scanner result is returned to resultActivity under request code 1001.
                ActivityUtil.startActivityResult(resultActivity, qrIntent, 1001);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 注册界面数据更新监听器
     */
    public void registerDataListener() {
        // 注册数据缓存更新监听器，以便使用新数据刷新UI
        CacheManager.getInstance().registerListener(new CacheManager.DataUpdateListener() {
            // Each call to registerDataListener registers another listener, so calling it
            // repeatedly makes every cache update run updateCounts once per registration.
            @Override
            public void onDataUpdated() {
                // 切换到UI线程刷新统计数
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Only the counters are refreshed here. The unread-message tip is left as
                        // it is.
                        updateCounts();
                    }
                }));
            }
        });
    }
}
