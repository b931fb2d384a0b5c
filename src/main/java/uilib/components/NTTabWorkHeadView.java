/*
 * Header that inflates a fixed layout, binds its shortcut rows through ButterKnife, and sends each
 * row tap through two checks to an event report and a screen launch. It also fills a container
 * with tappable images built from a list cached as a string in the "workroom" preferences.
 * initView draws whatever is cached, then starts a fetch whose completion callback redraws from
 * the same preference on the UI thread. The callback holds the view only weakly, so a fetch that
 * outlives the view does not keep it in memory.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.base.utils.GlideRoundCornersTransUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.CaseListActivity;
import com.belnora.zyj.ui.activity.ConsultingSetActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.activity.TeacherCenterActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import unnamed.CommonEngine;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.PrefsManager;
import unnamed.ActivityUtil2;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

import uilib.frame.BaseActivity;

public class NTTabWorkHeadView extends LinearLayout {

    @BindView(R.id.update_tip)
    ImageView updateTip;
    @BindView(R.id.ll_card)
    LinearLayout mLinearLayoutCard;
    @BindView(R.id.ll_inquiry)
    LinearLayout mLinearLayoutInquiry;
    @BindView(R.id.ll_recipel)
    LinearLayout mLinearLayoutRecipel;
    @BindView(R.id.ll_diagnosis)
    LinearLayout mLinearLayoutDiagnosis;
    @BindView(R.id.ll_patient)
    LinearLayout mLinearLayoutPatient;
    @BindView(R.id.ll_set)
    LinearLayout mLinearLayoutSet;
    @BindView(R.id.ll_teach)
    LinearLayout mLinearLayoutTeach;
    @BindView(R.id.ll_case)
    LinearLayout mLinearLayoutCase;
    @BindView(R.id.ll_ad)
    LinearLayout mLinearLayoutAd;

    /**
     * Both constructors run the same initView, so inflation, binding and the first image draw
     * happen whether the view comes from XML or from code.
     */
    public NTTabWorkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTTabWorkHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Full width with height from content; the AbsListView type matches what a list parent
        // expects of its children.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(layoutParams);
        LinearLayout headView = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_work_head_view, null);
        // Binding must come before the updateTip and mLinearLayoutAd reads below; it searches
        // headView, which becomes this view's only child on the next line.
        ButterKnife.bind(this, headView);
        addView(headView);
        // The flag defaults to true, so the tip is shown unless the "first_patent_medicine" entry
        // in the "shade" preferences is stored as false; nothing here hides it again, that is left
        // to setUpdateTipShow.
        if (PrefsManager.getInstance().getPrefs("shade").getBoolean("first_patent_medicine", true)) {
            updateTip.setVisibility(VISIBLE);
        }
        // Draws the cached images first so the container is filled before getAdInfo's fetch
        // finishes.
        refreshAdList();
        getAdInfo();
    }


    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it straight to the tip.
     */
    public void setUpdateTipShow(int show) {
        updateTip.setVisibility(show);
    }

    @OnClick({R.id.ll_card, R.id.ll_diagnosis, R.id.ll_patient, R.id.ll_recipel, R.id.ll_inquiry, R.id.ll_case, R.id.ll_teach, R.id.ll_set})
    public void onClick(View view) {
        // Both checks must pass before anything is reported or opened; a false result from either
        // ends the tap with nothing done.
        if (!DataListLoader.checkAvailable(getContext())) {
            return;
        }

        if (!PageUtil.checkBindPhone(getContext())) {
            return;
        }

        Intent intent = null;
        switch (view.getId()) {
            // Every case reports its event before starting its screen; the card screen also
            // receives the current user's name.
            case R.id.ll_card:
                // 上报
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Card);
                KModelBase.KUserInfo user = NetworkEngine.getInstance().getUserInfo();
                intent = new Intent(getContext(), MyCardActivity.class);
                intent.putExtra("KUserId.username", user.getUserName());
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("check.cert.result", true);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_inquiry:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Inquiry);
                intent = new Intent(getContext(), QuestionnaireActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("check.cert.result", true);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_recipel:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Recipel);
                ActivityUtil2.openRecipelHelper(getContext(), true);
                break;
            case R.id.ll_diagnosis:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Visit);
                intent = new Intent(getContext(), FollowUpVisitActivity.class);
                intent.putExtra("check.cert.result", true);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_patient:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Patienter);
                intent = new Intent(getContext(), AllPatientsActivity.class);
                intent.putExtra("check.cert.result", true);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            // Here "show.id" is 0, where the card and inquiry screens get
            // BaseActivity.SHOW_LOADING.
            case R.id.ll_set:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Advisory_Setting);
                intent = new Intent(getContext(), ConsultingSetActivity.class);
                intent.putExtra("show.id", 0);
                intent.putExtra("check.cert.result", true);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            // The teaching and case screens are started with no extras.
            case R.id.ll_teach:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Edu);
                intent = new Intent(getContext(), TeacherCenterActivity.class);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_case:
                CommonEngine.reportEvent(KModelBase.EReport.ERPT_Case);
                intent = new Intent(getContext(), CaseListActivity.class);
                ActivityUtil.startActivity(getContext(), intent);
                break;

        }
    }

    /**
     * The result comes back through AdRefreshCallback rather than a return value, so the redraw
     * happens later on the UI thread.
     */
    public void getAdInfo() {
        CommonEngine.getInstance().fetchWorkInfo(new AdRefreshCallback(this));

    }

    /**
     * Called from initView and from the runnable that AdRefreshCallback posts to the UI thread,
     * since it changes child views.
     */
    private void refreshAdList() {
        if (mLinearLayoutAd == null) {
            return;
        }
        String adJsonString = PrefsManager.getInstance().getPrefs("workroom").getString("showActivityList", "");
        // An empty or missing cache returns without touching the container, so it keeps its
        // current state; a cache that decodes to nothing hides it instead.
        if (StringUtils.isEmpty(adJsonString)) {
            return;
        }

        // 处理列表数据
        List<KModelCell.KNtItem> kActivityCellArrayList = null;
        // A decode failure is only logged and leaves the list null, which the check below handles
        // the same way as an empty list.
        try {
            kActivityCellArrayList = PageUtil.decodeList(adJsonString);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (kActivityCellArrayList == null || kActivityCellArrayList.size() == 0) {
            mLinearLayoutAd.setVisibility(View.GONE);
            return;
        }

        mLinearLayoutAd.setVisibility(View.VISIBLE);
        // Old images are removed before re-adding, so repeated refreshes do not stack duplicates.
        mLinearLayoutAd.removeAllViews();
        for (int i = 0; i < kActivityCellArrayList.size(); i++) {
            LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_ad_list_item, null);
            ImageView mImageView = (ImageView) layout.findViewById(R.id.iv_ad);
            final KModelCell.KNtItem item = kActivityCellArrayList.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            KModelCell.KUiInfo uiInfo = null;
            // Items whose UI data fails to parse are logged and skipped, and nothing is added for
            // them.
            try {
                uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (uiInfo != null) {
                KCore.KFileUrl imageUrl = uiInfo.getImageUrl();
                // Loads the item's relative image URL rounded on all corners, passing 2dp
                // converted to pixels.
                GlideImageLoader.getInstance().loadRoundRelativeImage(getContext(), mImageView, imageUrl.getRelativeUrl(), 2,
                        ImageUtils2.dpToPx(getContext(), 2.0F),
                        GlideRoundCornersTransUtils.CornerType.ALL);
                // The final item captured here is handed to ActivityUtil.handleNtItem2 on tap, so
                // each image opens its own entry.
                mImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.handleNtItem2(getContext(), false, 0, item);
                    }
                });

                // item 之间的间距
                if (i == 0) {
                    // The first image gets no left margin and each later one 15dp converted to
                    // pixels; for example, three images get margins of 0, 15dp and 15dp.
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = ImageUtils2.dpToPx(getContext(), 15.0F);
                }
                mLinearLayoutAd.addView(layout, params);
            }
        }
    }

    /**
     * Static, so it holds no hidden reference to the outer view, only the weak one below.
     */
    static class AdRefreshCallback implements CommonEngine.DoneCallback {

        private WeakReference<NTTabWorkHeadView> activityRef;

        private AdRefreshCallback(NTTabWorkHeadView activity) {
            activityRef = new WeakReference<NTTabWorkHeadView>(activity);
        }

        @Override
        public void onDone() {
            // Checked here to skip posting once the view is gone, and again inside the runnable
            // because the view can be collected before the UI thread runs it.
            if (activityRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        NTTabWorkHeadView view = activityRef.get();
                        if (view != null) {
                            view.refreshAdList();
                        }
                    }
                }));
            }
        }
    }
}
