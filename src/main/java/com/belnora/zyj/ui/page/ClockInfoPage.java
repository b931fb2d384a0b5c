/*
 * Shows a clock-in result card. init takes the clock info from extra "v1" and the subject from
 * extra "v2", trying the activity's show-id intent first and then the activity's own intent, and
 * then fills the card. The slogan, streak and count come from the clock info, the sentence from
 * the subject name, the name and avatar from the signed-in user, and the day and date fields from
 * DateUtil.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.BasePage;
import unnamed.DateUtil;
import unnamed.BaseTitleBar;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.TitleBar;

/**
 * 打卡信息
 */
public class ClockInfoPage extends BasePage {

    @BindView(R.id.tv_day)
    NTTextView tvDay;
    @BindView(R.id.tv_date)
    NTTextView tvDate;
    @BindView(R.id.tv_slogan)
    NTTextView tvSlogan;
    @BindView(R.id.tv_sloganFrom)
    NTTextView tvSloganFrom;
    @BindView(R.id.iv_avatar)
    NtBorderImageView ivAvatar;
    @BindView(R.id.tv_name)
    NTTextView tvName;
    @BindView(R.id.tv_des)
    NTTextView tvDes;
    @BindView(R.id.tv_continuousDay)
    NTTextView tvContinuousDay;
    @BindView(R.id.tv_overCount)
    NTTextView tvOverCount;
    @BindView(R.id.ll_clock)
    LinearLayout llClock;
    @BindView(R.id.iv_logo)
    ImageView mImageViewLogo;
    @BindView(R.id.ll_bg)
    LinearLayout mLinearLayoutBg;

    /**
     * Both must be set before initViews runs, since it reads from them without checks.
     */
    private KModelTopic.SCGetClockInfo clockInfo;
    private KModelTopic.KSubject subject;

    public ClockInfoPage(Context context) {
        super(context, R.layout.layout_clock_info);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Uses the title bar's single-argument constructor with no title text.
        return new TitleBar(context);
    }

    @Override
    public void init(Intent intent) {
        // The show-id intent is preferred whenever it exists.
        if (getBaseActivity().getShowIdItent() != null) {
            clockInfo = (KModelTopic.SCGetClockInfo) getBaseActivity().getShowIdItent().getExtras().get("v1");
            subject = (KModelTopic.KSubject) getBaseActivity().getShowIdItent().getExtras().get("v2");
        }
        // If the show-id intent is absent or carried no clock info, both values are read again
        // from the activity's own intent.
        if (clockInfo == null) {
            clockInfo = (KModelTopic.SCGetClockInfo) getBaseActivity().getIntent().getExtras().get("v1");
            subject = (KModelTopic.KSubject) getBaseActivity().getIntent().getExtras().get("v2");
        }
        super.init(intent);
        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this, view);

        tvSlogan.setText(clockInfo.getSlogan());
        tvSloganFrom.setText(clockInfo.getSloganFrom());
        // The day count is converted to a String before setText.
        tvContinuousDay.setText(String.valueOf(clockInfo.getClockSumDay()));
        tvOverCount.setText(clockInfo.getOverCount());
        // The subject name is wrapped in '#' marks; for example, a subject named "Reading" shows
        // 在#Reading#完成打卡.
        tvDes.setText("在" + "#" + subject.getName() + "#" + "完成打卡");
        // The name and avatar come from the signed-in user in the engine, not from the clock info.
        tvName.setText(NetworkEngine.getInstance().getUserInfo().getNickName());
        GlideImageLoader.getInstance().loadRelativeImageWithSize(context, ivAvatar, NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl(), 4, R.drawable.info_avatar_default);
        // The day and the year/month text come from DateUtil, not from the clock info.
        tvDay.setText(String.valueOf(DateUtil.getDayOfMonth()));
        tvDate.setText(DateUtil.getYear() + "/" + DateUtil.getMonth());
    }
}
