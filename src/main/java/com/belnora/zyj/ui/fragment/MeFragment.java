/*
 * Shows the signed-in user's personal-centre page: the profile header, follow, fan and score
 * counters, and one row per personal feature, each opening its own screen. View fields are bound
 * in onCreateView and cleared in onDestroyView, and viewReady marks that window. Data comes from
 * two sources: the cached NetworkEngine user info, and two asynchronous paths, the event-10003
 * observer and the fetchUserSum2 callback. Both asynchronous paths post to the UI thread and then
 * call updateUserInfo, updateUserSum and updateCertStatus. Those methods return early when the
 * views are unbound. Red dots for the resume and welfare rows are driven by flags in the "shade"
 * preferences and clear after the first visit.
 */
package com.belnora.zyj.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.ColumnOrderActivity;
import com.belnora.zyj.ui.activity.GetResumeActivity;
import com.belnora.zyj.ui.activity.ManageAudioActivity;
import com.belnora.zyj.ui.activity.MyFavoriteActivity;
import com.belnora.zyj.ui.activity.MyQuestionActivity;
import com.belnora.zyj.ui.activity.MyRegistrationListActivity;
import com.belnora.zyj.ui.activity.PersonTeamActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.SettingActivity;
import com.belnora.zyj.ui.activity.WalletActivity;

import java.lang.ref.WeakReference;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.CommonEngine;
import unnamed.EventCenter;
import unnamed.TopicEngine;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.ServerRequests;
import unnamed.ToastUtil;
import unnamed.PrefsManager;
import unnamed.IpPlot;
import unnamed.ActivityUtil2;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

/**
 * 个人中心.
 */

public class MeFragment extends Fragment {

    /**
     * The tips bar is shared by the bind-phone prompt and the verify prompt. updateCertStatus
     * decides which one, if any, is shown.
     */
    @BindView(R.id.rl_tips) View mViewTips; //消息提示条
    @BindView(R.id.tips_tv) TextView mTextViewTips;
    @BindView(R.id.iv_cancel) ImageView mImageViewCancel;

    // 个人信息所在View
    @BindView(R.id.tab_me_view_info) View mViewHead;
    @BindView(R.id.tab_me_view_info_avatar) NtBorderImageView mNtBorderImageView;
    @BindView(R.id.tab_me_info_nickname) LinearLayout mLinearLayoutNickName;
    @BindView(R.id.tab_me_info_techtitle_value) NTTextView mNTTextViewTechTitle;

    @BindView(R.id.view_score) View mViewScore;
    @BindView(R.id.view_attention) View mViewAttention;
    @BindView(R.id.view_fans) View mViewFans;
    @BindView(R.id.view_card) View mViewCard;
    @BindView(R.id.tv_score) NTTextView mNTTextViewScore;
    @BindView(R.id.tv_attention) NTTextView mNTTextViewAttention;
    @BindView(R.id.tv_fans) NTTextView mNTTextViewFans;

    @BindView(R.id.rl_verify) RelativeLayout mRelativeLayoutVerify;
    @BindView(R.id.tv_verify_status) NTTextView mNTTextViewVerifyStatus;
    @BindView(R.id.rl_resume) RelativeLayout mRelativeLayoutResume;
    @BindView(R.id.tv_resume) NTTextView mNTTextViewResume;
    @BindView(R.id.resume_update_tip) ImageView mImageViewResumeUpdateTip;
    @BindView(R.id.rl_registration) RelativeLayout mRelativeLayoutRegistration;
    @BindView(R.id.rl_my_question) RelativeLayout mRelativeLayoutMyQuestion;
    @BindView(R.id.rl_favorite) RelativeLayout mRelativeLayoutFavorite;
    @BindView(R.id.rl_team) RelativeLayout mRelativeLayoutTeam;
    @BindView(R.id.rl_suscribe) RelativeLayout mRelativeLayoutSuscribe;
    @BindView(R.id.rl_download_manage) RelativeLayout mRelativeLayoutDownloadManage;
    @BindView(R.id.rl_wallet) RelativeLayout mRelativeLayoutWallet;
    @BindView(R.id.rl_fuli) RelativeLayout mRelativeLayoutFuli;
    @BindView(R.id.update_tip) ImageView mImageViewUpdateTip;
    @BindView(R.id.rl_share_app) RelativeLayout mRelativeLayoutShareApp;
    @BindView(R.id.rl_setting) RelativeLayout mRelativeLayoutSetting;

    /**
     * In-memory copy of the "first_my_resume" preference, read in initRedDots. It becomes false
     * after the first click on the resume row.
     */
    private boolean resumeTipShown;
    /**
     * In-memory copy of the "first_welfare_center" preference. It follows the same life cycle as
     * resumeTipShown, but for the rl_fuli row.
     */
    private boolean welfareTipShown;
    /**
     * Returned by ButterKnife.bind in onCreateView. It is null before the first view is created,
     * which is why onDestroyView checks it.
     */
    private Unbinder unbinder;
    /**
     * True only between onCreateView and onDestroyView. UserSumListenerHolder reads it from
     * callback threads before touching any view.
     */
    private boolean viewReady = false;
    /**
     * Dismissal flags for the two tips. Only the cancel icon clears them, and they live only in
     * this instance, so a new fragment shows the tips again.
     */
    private boolean verifyTipEnabled = true, bindPhoneTipEnabled = true;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;

    /**
     * Receives clicks from all 17 bound views. The target is picked by the clicked view's id.
     */
    @OnClick({R.id.tab_me_view_info,R.id.rl_verify, R.id.rl_resume, R.id.rl_registration,
            R.id.rl_my_question, R.id.rl_favorite, R.id.rl_team, R.id.rl_suscribe,
            R.id.rl_download_manage, R.id.rl_fuli, R.id.rl_wallet, R.id.rl_share_app,
            R.id.rl_setting, R.id.view_attention, R.id.view_fans, R.id.view_score, R.id.view_card})
    public void onClick(View v) {
        // Every row requires login. When checkLogin returns false, the click does nothing further
        // here.
        if(!DataListLoader.checkLogin(getContext())){
            return;
        }
        switch (v.getId()) {
            case R.id.tab_me_view_info://个人信息
                openUserProfile();
                break;
            case R.id.rl_verify://专业资格认证
                Intent intent = new Intent(getContext(), PersonVerifyActivity.class);
                intent.putExtra("show.id", PersonVerifyActivity.MODE_ONE);
                ActivityUtil.startIntent(getContext(), intent);
                break;
            // Opens the resume screen with the cached user name. If the red dot was showing, it is
            // persisted as seen, and event 10130 then carries both tip flags plus 0. The welfare
            // branch sends 1, the same values setTipVisibility takes for these icons.
            case R.id.rl_resume://我的简历
                Intent resumeIntent = new Intent(getContext(), GetResumeActivity.class);
                resumeIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                resumeIntent.putExtra("KUserId.username", NetworkEngine.getInstance().getUserInfo().getUserName());
                ActivityUtil.startIntent(getContext(), resumeIntent);
                if (resumeTipShown) {
                    PrefsManager.getInstance().getPrefs("shade").putBoolean("first_my_resume", false, true);
                    // The flag is cleared before notify, so listeners receive the updated false
                    // value.
                    resumeTipShown = false;
                    EventCenter.getInstance().notify(null, 10130, welfareTipShown, resumeTipShown,0);
                }
                break;
            case R.id.rl_registration://我的报名
                ActivityUtil.startActivity(getContext(), MyRegistrationListActivity.class);
                break;
            case R.id.rl_my_question://我的问答
                Intent questionIntent = new Intent(getContext(), MyQuestionActivity.class);
                questionIntent.putExtra("v0",0);
                ActivityUtil.startIntent(getContext(),questionIntent);
                break;
            case R.id.rl_favorite://我的收藏
                ActivityUtil.startActivity(getContext(), MyFavoriteActivity.class);
                break;
            case R.id.rl_team://团队管理
                Intent teamIntent = new Intent(getContext(), PersonTeamActivity.class);
                ActivityUtil.startIntent(getContext(), teamIntent);
                break;
            case R.id.rl_suscribe://我的付费
                Intent columnOrderIntent = new Intent(getContext(), ColumnOrderActivity.class);
                columnOrderIntent.putExtra("show.id", 4);
                ActivityUtil.startIntent(getContext(), columnOrderIntent);
                break;
            case R.id.rl_download_manage://下载管理
                Intent downloadIntent = new Intent(getContext(), ManageAudioActivity.class);
                ActivityUtil2.startActivity2(getContext(), downloadIntent);
                break;
            case R.id.rl_wallet://我的钱包
                Intent walletIntent = new Intent(getContext(), WalletActivity.class);
                walletIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                walletIntent.putExtra("EFromType", KModelBase.EFromType.EFROMT_FROM_DEFAULT);
                ActivityUtil.startIntent(getContext(), walletIntent);
                break;
            case R.id.rl_fuli://福利中心
                ActivityUtil.openWebPage(getContext(), false, "福利中心", NetworkEngine.getDoUrl(IpPlot.getWelfareShareUrl()),221);
                // Mirrors the resume branch for the welfare red dot. It persists
                // "first_welfare_center" as false and notifies with 1 as the last argument.
                if (welfareTipShown) {
                    PrefsManager.getInstance().getPrefs("shade").putBoolean("first_welfare_center", false, true);
                    welfareTipShown = false;
                    EventCenter.getInstance().notify(null, 10130, welfareTipShown, resumeTipShown,1);
                }
                break;
            case R.id.rl_share_app:
                ServerRequests.shareAppInvitation(getContext());
                break;
            case R.id.rl_setting://设置
                ActivityUtil.startActivity(getContext(), SettingActivity.class);
                break;
            // Attention and fans open the same search page with the same user name. Only EFromType
            // differs: 1 for attention, 2 for fans.
            case R.id.view_attention://我的关注
                Intent attentionIntent = new Intent(getContext(), SearchActivity.class);
                attentionIntent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1001);
                attentionIntent.putExtra("KUserId.name", NetworkEngine.getInstance().getUserId2().getUserName());
                attentionIntent.putExtra("EFromType", 1);
                ActivityUtil.startIntent(getContext(), attentionIntent);
                break;
            case R.id.view_fans://我的粉丝
                Intent fansIntent = new Intent(getContext(), SearchActivity.class);
                fansIntent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1001);
                fansIntent.putExtra("KUserId.name", NetworkEngine.getInstance().getUserId2().getUserName());
                fansIntent.putExtra("EFromType", 2);
                ActivityUtil.startIntent(getContext(), fansIntent);
                break;
            case R.id.view_score://我的积分
                ActivityUtil2.openPersonScores(getContext(), false);
                break;
            case R.id.view_card://会员卡片
                // The member card opens only for a registered user. Otherwise the click is ignored
                // after the login check.
                if(NetworkEngine.getInstance().isRegisted()) {
                    ActivityUtil.openUserCard(getContext(), NetworkEngine.getInstance().getUserId2().getUserName());
                }
                break;
        }
    }

    /**
     * type 0 toggles the resume red dot and type 1 toggles mImageViewUpdateTip. Any other type is
     * ignored. The view fields must still be bound when this is called.
     */
    public void setTipVisibility(int visibility, int type) {
        if (type == 0) {
            mImageViewResumeUpdateTip.setVisibility(visibility);
        } else if (type == 1) {
            mImageViewUpdateTip.setVisibility(visibility);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to happen before initHeadView, which styles mNtBorderImageView and
        // mViewHead.
        View view = inflater.inflate(R.layout.layout_tab_me_head, container, false);
        unbinder = ButterKnife.bind(this, view);
        viewReady = true;
        initHeadView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the red-dot icons and header views initRedDots touches are
        // already bound.
        super.onActivityCreated(savedInstanceState);
        initRedDots();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just the view lifetime. Events can
        // therefore arrive while no view exists, which the update methods tolerate through their
        // null checks.
        EventCenter.getInstance().addListener(10003, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(userInfoObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground requests fresh counters. The result comes back through
        // userSumListener.
        CommonEngine.getInstance().fetchUserSum2(userSumListener);
    }

    /**
     * Public way to trigger the same counter fetch as onResume, for example after the user's data
     * changed elsewhere.
     */
    public void reregisterUserSumListener() {
        CommonEngine.getInstance().fetchUserSum2(userSumListener);
    }

    /**
     * Opens the profile only when the cached info has a non-empty user id. Otherwise it shows a
     * loading toast and asks NetworkEngine to refresh. The refreshed info can then reach
     * updateUserInfo through the 10003 observer.
     */
    private void openUserProfile() {
        KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserId())) {
            KRegist.KUserId userId = NetworkEngine.getInstance().getUserId2();
            ActivityUtil.openUserInfo(getContext(), userId);
        } else {
            ToastUtil.showToast(getContext(),"个人信息缓存加载中，请稍候");
            NetworkEngine.getInstance().refreshUserInfo();
        }
    }

    /**
     * Uses the signature label as the bound check. When it is null, onDestroyView has run and no
     * view is touched.
     */
    private void updateUserInfo(KModelBase.KUserInfo userInfo) {
        if (mNTTextViewTechTitle == null) {
            return;
        }
        // For a registered user, it fills the signature (or a placeholder prompt), the counters,
        // the avatar and the nickname with certificate icons. Otherwise it hides the nickname and
        // resets the avatar, the signature and all three counters to "0".
        if (NetworkEngine.getInstance().isRegisted()) {
            if (!StringUtils.isEmpty(userInfo.getShortIntro())) {
                mNTTextViewTechTitle.setText(userInfo.getShortIntro());
            } else {
                mNTTextViewTechTitle.setText("编辑您的个性签名");
            }
            updateUserSum(userInfo.getUserSum());
            // An empty avatar path shows the default drawable directly, without a load request.
            if (!StringUtils.isEmpty(userInfo.getAvatar().getRelativeUrl())) {
                loadAvatar(userInfo.getAvatar().getRelativeUrl());
            } else {
                mNtBorderImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            }
            PageUtil.showCertIconsWithName(getContext(), userInfo, mLinearLayoutNickName, true, false);
            mLinearLayoutNickName.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutNickName.setVisibility(View.GONE);
            mNtBorderImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            mNTTextViewTechTitle.setText("");
            mNTTextViewAttention.setText("0");
            mNTTextViewFans.setText("0");
            mNTTextViewScore.setText("0");
        }
    }

    /**
     * ECS_FAIL, ECS_PASS and ECS_PROCESSING each get a label. Every other status, including
     * ECS_WAIT, shows the prompt to verify.
     */
    private void updateCertStatus(KModelBase.ECertStatus eCertStatus) {
        if (mNTTextViewVerifyStatus == null) {
            return;
        }
        if (eCertStatus == KModelBase.ECertStatus.ECS_FAIL) {
            mNTTextViewVerifyStatus.setText("认证失败");
        } else if (eCertStatus == KModelBase.ECertStatus.ECS_PASS) {
            mNTTextViewVerifyStatus.setText("已认证");
        } else if (eCertStatus == KModelBase.ECertStatus.ECS_PROCESSING) {
            mNTTextViewVerifyStatus.setText("认证中");
        } else {
            mNTTextViewVerifyStatus.setText("去认证");
        }
        // The bind-phone prompt takes priority over the verify prompt. It shows when its flag is
        // still set, bind info exists, and the bound phone is empty.
        if (bindPhoneTipEnabled && NetworkEngine.getInstance().getUserInfo().getBindInfo()!=null && StringUtils.isEmpty(NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone())) {
            mTextViewTips.setText("为了您的账号安全，请点此绑定手机号");
            mViewTips.setVisibility(View.VISIBLE);
            // Each call installs new listeners on the tips bar and the cancel icon, replacing the
            // ones from the previous call. Whatever prompt is currently shown therefore decides
            // where the bar leads.
            mViewTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                    intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_1);
                    ActivityUtil.startIntent(getContext(), intent);
                }
            });
            mImageViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal lasts only for this fragment instance, because the flag is not
                    // persisted.
                    bindPhoneTipEnabled = false;
                    mViewTips.setVisibility(View.GONE);
                }
            });
        } else if (verifyTipEnabled && eCertStatus == KModelBase.ECertStatus.ECS_WAIT) {
            mTextViewTips.setText("点此进行资格认证，获取更多特权");
            mViewTips.setVisibility(View.VISIBLE);
            mViewTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PersonVerifyActivity.class);
                    intent.putExtra("show.id", PersonVerifyActivity.MODE_ONE);
                    ActivityUtil.startIntent(getContext(), intent);
                }
            });
            mImageViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyTipEnabled = false;
                    mViewTips.setVisibility(View.GONE);
                }
            });
        } else {
            mViewTips.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the attention label as the bound check. Each counter is formatted through
     * PriceFormatter, and the point count is also pushed to PageUtil.
     */
    private void updateUserSum(KRegist.KUserSum userSum) {
        if (mNTTextViewAttention == null) {
            return;
        }
        mNTTextViewAttention.setText(PriceFormatter.format(userSum.getFriendNum()));
        mNTTextViewFans.setText(PriceFormatter.format(userSum.getFollowerNum()));
        mNTTextViewScore.setText(PriceFormatter.format(userSum.getPointCount()));
        PageUtil.updateUserPoints(userSum.getPointCount(), false);
        // A ratio of 0 shows the prompt to complete the resume. Any other value shows the
        // percentage, for example 80 gives "完整度80%".
        if (userSum.getResumeRatio() == 0) {
            mNTTextViewResume.setText("去完善");
        } else {
            mNTTextViewResume.setText("完整度" + userSum.getResumeRatio() + "%");
        }
    }

    /**
     * May be called off the UI thread, so the update is posted to the UI thread. It runs only for
     * event type 10003.
     */
    private Observer userInfoObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int type, Object... args) {
            if (type == 10003) {
                // The first argument is assumed to be a KUserInfo. Both updates run from that same
                // object, so the profile and certification state stay consistent.
                final KModelBase.KUserInfo userInfo = (KModelBase.KUserInfo) args[0];
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateUserInfo(userInfo);
                        updateCertStatus(userInfo.getCertStatus());
                    }
                }));
            }
        }
    };

    /**
     * A single holder is created with the fragment and reused for every fetch.
     */
    private UserSumListenerHolder userSumListener = new UserSumListenerHolder(this);

    /**
     * Holds the fragment only weakly, so a pending fetch does not keep a discarded fragment in
     * memory.
     */
    static class UserSumListenerHolder implements CommonEngine.UserSumCallback {
        private WeakReference<MeFragment> targetRef;

        private UserSumListenerHolder(MeFragment meFragment) {
            targetRef = new WeakReference<>(meFragment);
        }

        @Override
        public void onSuccess(final KModelCard.SCGetUserSum userSum) {
            // Checked once before posting to avoid useless UI work, and again inside run. The view
            // can be destroyed, or the fragment collected, between posting and running.
            if (targetRef.get() != null && targetRef.get().viewReady) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (targetRef.get() == null || !targetRef.get().viewReady) {
                            return;
                        }
                        targetRef.get().updateUserSum(userSum.getUserSum());
                        targetRef.get().updateCertStatus(userSum.getCertStatus());
                    }
                }));
            }
        }

        /**
         * On failure nothing changes, and the counters keep their last displayed values.
         */
        @Override
        public void onFail() {

        }
    }

    /**
     * Fills the header from cached info, then reads the two first-visit flags. Their default of
     * true means a fresh install shows both red dots until each row is opened.
     */
    private void initRedDots() {
        refreshUserInfo();
        welfareTipShown = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_welfare_center", true);
        if (welfareTipShown) {
            mImageViewUpdateTip.setVisibility(View.VISIBLE);
        }
        resumeTipShown = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_my_resume", true);
        if (resumeTipShown) {
            mImageViewResumeUpdateTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the cached info directly. No network request is made here.
     */
    private void refreshUserInfo() {
        updateUserInfo(NetworkEngine.getInstance().getUserInfo());
    }

    private void loadAvatar(String relativeUrl) {
        GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), mNtBorderImageView, relativeUrl, 3, R.drawable.info_avatar_default);
    }

    /**
     * Styles the avatar border and applies the optional festival header colour. It requires the
     * bound views, so it is called only from onCreateView.
     */
    private void initHeadView() {
        mNtBorderImageView.setCoverTyoe(2);
        mNtBorderImageView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        applyHeadBackground();
    }

    /**
     * The header is recolored only when a fest setting with a non-empty, parseable topbar color exists.
     * Color.parseColor throws IllegalArgumentException on a value it cannot parse.
     */
    private void applyHeadBackground() {
        KModelTopic.SCGetFestSetting festSetting =  TopicEngine.getInstance().getFestSetting();
        if(festSetting != null){
            KModelTopic.KTopbar kTopbar =  festSetting.getTopbar();
            if(kTopbar!=null&&!StringUtils.isEmpty(kTopbar.getBgcolor())){
                try {
                    mViewHead.setBackgroundColor(Color.parseColor(kTopbar.getBgcolor()));
                } catch (IllegalArgumentException e) {
                    // Keep the layout's default header background.
                }
            }
        }
    }

    /**
     * Public entry that reloads the avatar from the cached user info's avatar path. It skips the
     * empty-path check that updateUserInfo performs.
     */
    public void reloadAvatar() {
        loadAvatar(NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
