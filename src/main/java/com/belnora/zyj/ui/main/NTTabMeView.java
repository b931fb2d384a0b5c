/*
 * Builds the "me" tab as a vertically scrolling header of profile details, counters, a sign-in
 * button and menu rows, and keeps it in step with the account state held by NetworkEngine.
 * Construction inflates the layouts, wires one shared click listener, subscribes to EventCenter
 * ids and fills the header from the current login state, in that order. Event callbacks and
 * network replies are moved onto the UI thread before they touch views. Sign-in state is read from
 * a local per-day cache before the server is asked. Profile edits started from here come back
 * through handleActivityResult, which saves the returned user info into NetworkEngine.
 */
package com.belnora.zyj.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.DaySignActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.activity.MyFavoriteActivity;
import com.belnora.zyj.ui.activity.MyInfoActivity;
import com.belnora.zyj.ui.activity.MyRegistrationListActivity;
import com.belnora.zyj.ui.activity.NotificaionActivity;
import com.belnora.zyj.ui.activity.PersonAttentionOrFansActivity;
import com.belnora.zyj.ui.activity.PersonScoresActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.SettingActivity;
import com.belnora.zyj.ui.activity.UserInfoActivity;
import com.belnora.zyj.ui.activity.WalletActivity;
import com.belnora.zyj.ui.activity.WebViewActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.ToastUtil;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.IpPlot;
import unnamed.BitmapCacheManager;
import unnamed.StringUtils;
import unnamed.SignInCache;
import unnamed.EventCenter;
import unnamed.MessageCounter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.Base64Codec;
import unnamed.ServerRequests;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.SkinManager;
import unnamed.PriceFormatter;

/**
 * The "me" tab is a scrolling header of profile, counters and menu rows. It is built and
 * subscribed to account events as soon as it is constructed; it stops listening when detached.
 */
public class NTTabMeView extends ScrollView {
    private static final String TAG = "NTTabMeView";
    private final int modeDefault = 0;
    private final int modeAlternate = 1;
    private View scoreView;
    private LinearLayout nicknameLayout;
    private View attentionView;
    private View dynamicView;
    private View infoView;
    private View cardView;
    private View fansView;
    private LinearLayout headLayout;
    private LinearLayout contentLayout;
    private LinearLayout registDoneLayout;
    private RelativeLayout notificationRow;
    private RelativeLayout favoriteRow;
    private RelativeLayout topicRow;
    private RelativeLayout shareRow;
    private RelativeLayout settingRow;
    private RelativeLayout walletRow;
    private RelativeLayout registrationRow;
    private RelativeLayout welfareRow;
    private RelativeLayout verifyRow;
    private TextView tipsText;
    private View tipsLayout;
    private BaseActivity resultActivity;
    /**
     * Holds the last successful user-sum reply from fetchUserSum2; nothing else in this class
     * writes it.
     */
    KModelCard.SCGetUserSum userSum;
    private NTButton wxLoginButton;
    private NTTextView nicknameText;
    private NTTextView techTitleText;
    private NTTextView editInfoText;
    private NTTextView verifyStatusText;
    private NTTextView notificationCountText;
    private NTTextView attentionCountText;
    private NTTextView scoreCountText;
    private NTTextView fansCountText;
    private NTTextView dynamicCountText;
    private NTTextView signInButton;
    private NtBorderImageView avatarView;
    private ImageView editIcon;
    private ImageView infoEditIcon;
    private ImageView myselfIcon;
    private ImageView workIcon;
    private ImageView cancelIcon;
    /**
     * These flags turn false when the user closes the matching tip and only live as long as this
     * view, so a freshly built tab shows the tips again.
     */
    private boolean verifyTipEnabled = true;
    private boolean bindTipEnabled = true;

    /**
     * One listener serves every clickable header item; the view id picks the screen to open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "mOnClickListener()");
            // Every item handled here needs a login, so the check runs before the switch; when it
            // fails nothing opens.
            if (!DataListLoader.checkLogin(getContext())) {
                return;
            }
            switch (v.getId()) {
                // The argument 1 makes gotoEditMyUserInfo open the card screen with request code
                // 8, not the profile editor.
                case R.id.tab_me_view_info_avatar: //用户头像
                    gotoEditMyUserInfo(1);
                    break;
                // The topic counter, the topic row and the profile block all lead to the same user
                // page built by openUserInfo.
                case R.id.view_dynimic: //话题
                case R.id.rl_topic:
                case R.id.tab_me_view_info:
                    openUserInfo();
                    break;
                case R.id.iv_edit: //编辑用户信息
                    // Checks isLogin again although checkLogin has already passed, so the editor
                    // opens only if NetworkEngine also reports a login.
                    if (NetworkEngine.getInstance().isLogin()) {
                        Intent intent2 = new Intent(getContext(), MyInfoActivity.class);
                        intent2.putExtra("show.id", 0);
                        intent2.putExtra("KUserId.id", NetworkEngine.getInstance().getKUserId().getUserId());
                        ActivityUtil.startActivity2(getContext(), intent2);
                    }
                    break;
                // Attention and fans open the same activity; only the "EFromType" extra differs, 1
                // here and 2 for fans.
                case R.id.view_attention: //关注的人
                    Intent intent3 = new Intent(getContext(), PersonAttentionOrFansActivity.class);
                    intent3.putExtra("show.id", 1);
                    intent3.putExtra("KUserId.name", NetworkEngine.getInstance().getKUserId().getUserName());
                    intent3.putExtra("EFromType", 1);
                    ActivityUtil.startActivity2(getContext(), intent3);
                    break;
                case R.id.view_fans: //粉丝
                    Intent intent4 = new Intent(getContext(), PersonAttentionOrFansActivity.class);
                    intent4.putExtra("show.id", 1);
                    intent4.putExtra("KUserId.name", NetworkEngine.getInstance().getKUserId().getUserName());
                    intent4.putExtra("EFromType", 2);
                    ActivityUtil.startActivity2(getContext(), intent4);
                    break;
                case R.id.view_card: //卡包
                    if (NetworkEngine.getInstance().isLogin()) {
                        Intent intent5 = new Intent(getContext(), MyCardActivity.class);
                        intent5.putExtra("show.id", 0);
                        intent5.putExtra("KUserId.username", NetworkEngine.getInstance().getKUserId().getUserName());
                        ActivityUtil.startActivity2(getContext(), intent5);
                    }
                    break;
                // The sign-in screen opens even when the button already shows the signed-in state;
                // this view does not stop it.
                case R.id.tv_sign_in: //签到
                    Intent intentSign = new Intent(getContext(), DaySignActivity.class);
                    ActivityUtil.startActivity2(getContext(), intentSign);

                    break;
                case R.id.view_score: //积分
                    Intent intent = new Intent(getContext(), PersonScoresActivity.class);
                    intent.putExtra("show.id", 0);
                    ActivityUtil.startActivity2(getContext(), intent);
                    break;
                case R.id.rl_verify: //去认证
                    Intent intent6 = new Intent(getContext(), PersonVerifyActivity.class);
                    intent6.putExtra("show.id", 1);
                    ActivityUtil.startActivity2(getContext(), intent6);
                    break;
                case R.id.rl_notification: //我的消息
                    ActivityUtil.startActivity3(getContext(), NotificaionActivity.class);
                    break;
                case R.id.rl_favorite: //我的收藏
                    ActivityUtil.startActivity3(getContext(), MyFavoriteActivity.class);
                    break;
                case R.id.rl_registration: //我的报名
                    Intent intent7 = new Intent(getContext(), MyRegistrationListActivity.class);
                    intent7.putExtra("show.id", 1);
                    ActivityUtil.startActivity2(getContext(), intent7);
                    break;
                case R.id.rl_wallet: //我的钱包
                    Intent intent8 = new Intent(getContext(), WalletActivity.class);
                    intent8.putExtra("show.id", 0);
                    intent8.putExtra("EFromType", KModelBase.EFromType.EFROMT_FROM_NOTIFICATION_LIST);
                    ActivityUtil.startActivity2(getContext(), intent8);
                    break;
                // Ends with return instead of break, which has the same effect because nothing
                // follows the switch.
                case R.id.rl_fuli: //福利中心
                    Intent wallIntent = new Intent(getContext(), WebViewActivity.class);
                    wallIntent.putExtra("web.view.url.name", "福利中心");
                    wallIntent.putExtra("web.view.url", IpPlot.getWelfareShareUrl());
                    wallIntent.putExtra("type.page", 34);
                    ActivityUtil.startActivity2(getContext(), wallIntent);
                    return;
                case R.id.rl_share_app: //分享应用
                    ServerRequests.shareAppInvitation(getContext());
                    break;
                case R.id.rl_setting: //设置
                    ActivityUtil.startActivity3(getContext(), SettingActivity.class);
                    break;
            }
        }
    };

    /**
     * Reads the stored user id at click time, so the page opens for whichever account
     * NetworkEngine holds then.
     */
    private void openUserInfo() {
        final KRegist.KUserId userId = NetworkEngine.getInstance().getKUserId();
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("name", userId.getNickName());
        intent.putExtra("KUserId.id", userId.getUserId());
        ActivityUtil.startActivity2(getContext(), intent);
    }

    /**
     * Both constructors build the whole view and subscribe to events at once, before any attach.
     */
    public NTTabMeView(Context context) {
        super(context);
        initUI2(context);
    }

    public NTTabMeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI2(context);
    }

    /**
     * The activity given here receives the results of gotoEditMyUserInfo; it should be set before
     * the avatar or edit paths are used.
     */
    public void setResultActivity(BaseActivity activity) {
        this.resultActivity = activity;
    }

    /**
     * A null info leaves the header unchanged, including the avatar, cert icons and sign-in
     * button.
     */
    private void refreshUserInfo(KModelBase.KUserInfo kUserInfo) {
        Logger.d(TAG, "initUserInfoWithKUserInfo()");
        if (null != kUserInfo) {
            boolean isLogin = NetworkEngine.getInstance().isLogin();
            if (isLogin) {
                if (!StringUtils.isEmpty(kUserInfo.getNickName())) {
                    nicknameText.setText(kUserInfo.getNickName());
                } else {
                    nicknameText.setText("");
                }
                if (!StringUtils.isEmpty(kUserInfo.getShortIntro())) {
                    techTitleText.setText(kUserInfo.getShortIntro());
                } else {
                    techTitleText.setText("编辑您的个性签名");
                }
                // Counters are refreshed only when logged in, so after logout they keep their last
                // values.
                setFriends_and_followers(kUserInfo.getUserSum());
            } else {
                Logger.d(TAG, "未登录");
                nicknameText.setText("未登录");
                techTitleText.setText("未登录");
            }
            // The default avatar is used when logged out or when the avatar has an empty relative
            // URL; otherwise the image loads asynchronously.
            if (!isLogin || StringUtils.isEmpty(kUserInfo.getAvatar().getRelativeUrl())) {
                avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            } else {
                setUserAvatar(kUserInfo.getAvatar().getRelativeUrl());
            }
            // Cert icons and sign-in state are refreshed on every non-null call, whatever the
            // login state; refreshSignInfo itself does nothing when logged out.
            PageUtil.showCertIconsWithName(getContext(), kUserInfo, nicknameLayout, true, false);
            refreshSignInfo();
        }
    }

    /**
     * Updates signInButton directly on a cache hit, so callers must be on the UI thread; only the
     * network path hops threads itself.
     */
    public void getSignInfo() {
        final SignInCache cache = new SignInCache(getContext());
        // The cache key is the Base64 form of the user id bytes, so each account on the device has
        // its own records.
        final String key = Base64Codec.encode(NetworkEngine.getInstance().getKUserId().getUserId().getBytes());
        // A record counts only if its date matches today's formatted local date; a record from
        // yesterday misses and triggers a fetch.
        SignInCache.SignRecord entry = cache.find(key, PriceFormatter.formatDate(System.currentTimeMillis()));
        boolean fetchData = entry == null;
        if (fetchData) {
            Logger.d(TAG, "getSignInfo()", fetchData);
            KModelBase.CSGetSignInfo req = KModelBase.CSGetSignInfo.newBuilder()
                    .build();
            // Sent only on a cache miss; if the call fails the button keeps whatever it showed
            // before.
            NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetSignInfo, req, true, new NetworkCallback() {
                @Override
                public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage message) {
                    // Success needs a zero transport code, a zero data code and a non-null
                    // message; anything else is only logged.
                    if (retCode == 0 && dataRetCode == 0 && message != null) {
                        final KModelBase.SCGetSignInfo signInfo = (KModelBase.SCGetSignInfo) message;
                        Logger.d(TAG, "getSignInfo()", signInfo.getSigned(), signInfo.getTimeStamp(), signInfo.getDayNum(), signInfo.getPointInc());
                        // Old records for this key are removed first, so the cache holds at most
                        // one record per user after each fetch.
                        cache.delete(key);

                        SignInCache.SignRecord sign = new SignInCache.SignRecord();
                        sign.userKey = key;
                        sign.signed = signInfo.getSigned();
                        sign.timeStamp = signInfo.getTimeStamp();
                        // The stored date comes from the server timestamp, not the device clock;
                        // if the two fall on different days, the next lookup misses again.
                        sign.date = PriceFormatter.formatDate(signInfo.getTimeStamp());
                        sign.dayNum = signInfo.getDayNum();
                        sign.pointInc = signInfo.getPointInc();
                        cache.insert(sign);

                        // The network callback may run off the main thread, so the button update
                        // is posted to the UI thread.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (signInfo.getSigned()) {
                                    signInButton.setText("已签到");
                                    signInButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                                    signInButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_spent_coupon));
                                } else {
                                    signInButton.setText("签到");
                                    signInButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                                    signInButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_get_coupon_blue));
                                }
                            }
                        }));
                    } else {
                        Logger.error(TAG, "getSignInfo() get failed");
                    }
                }
            });
        } else {
            Logger.d(TAG, "getSignInfo()", fetchData);
            // The same two looks as the network path: grey "signed" text with the spent
            // background, or blue "sign in" text with the blue background.
            if (entry.signed) {
                signInButton.setText("已签到");
                signInButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                signInButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_spent_coupon));
            } else {
                signInButton.setText("签到");
                signInButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                signInButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_get_coupon_blue));
            }
        }
    }

    /**
     * A null status changes nothing. Any status other than fail, pass or processing shows the "go
     * verify" label.
     */
    private void updateCertStatus(KModelBase.ECertStatus certStatus) {
        if (certStatus != null) {
            if (certStatus == KModelBase.ECertStatus.ECS_FAIL) {
                verifyStatusText.setText("认证失败");
            } else if (certStatus == KModelBase.ECertStatus.ECS_PASS) {
                verifyStatusText.setText("已认证");
            } else if (certStatus == KModelBase.ECertStatus.ECS_PROCESSING) {
                verifyStatusText.setText("认证中");
            } else {
                verifyStatusText.setText("去认证");
            }
            // Tips are managed only when logged in; when logged out the tip bar keeps its current
            // visibility.
            if (NetworkEngine.getInstance().isLogin()) {
                // The phone-binding tip comes before the verification tip. It needs bind info that
                // is present but has an empty phone; null bind info falls through to the
                // verification check.
                if (bindTipEnabled && NetworkEngine.getInstance().getKUserInfo().getBindInfo() != null &&
                        StringUtils.isEmpty(NetworkEngine.getInstance().getKUserInfo().getBindInfo().getPhone())) {
                    tipsText.setText("为了您的账号安全，请点此绑定手机号");
                    tipsLayout.setVisibility(VISIBLE);
                    tipsLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent5 = new Intent(getContext(), BindPhoneActivity.class);
                            intent5.putExtra("show.id", 1);
                            ActivityUtil.startActivity2(getContext(), intent5);
                        }
                    });
                    cancelIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides only the binding tip for this instance; a later call can still
                            // show the verification tip in the same bar.
                            bindTipEnabled = false;
                            tipsLayout.setVisibility(GONE);
                        }
                    });
                } else if (verifyTipEnabled && certStatus == KModelBase.ECertStatus.ECS_WAIT) {
                    // Shown only for status ECS_WAIT; fail, pass or processing hide the bar
                    // through the final else.
                    tipsText.setText("点此进行资格认证，获取更多特权");
                    tipsLayout.setVisibility(VISIBLE);
                    tipsLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent6 = new Intent(getContext(), PersonVerifyActivity.class);
                            intent6.putExtra("show.id", 1);
                            ActivityUtil.startActivity2(getContext(), intent6);
                        }
                    });
                    cancelIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyTipEnabled = false;
                            tipsLayout.setVisibility(GONE);
                        }
                    });
                } else {
                    // Also the path once both tips are dismissed, so a closed tip does not come
                    // back on later refreshes.
                    tipsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //设置关注粉丝
    private void setFriends_and_followers(final KRegist.KUserSum userSum) {
        // A null sum leaves all four counters as they were.
        if (userSum != null) {
            attentionCountText.setText(PriceFormatter.formatCount(userSum.getFriendNum()));
            fansCountText.setText(PriceFormatter.formatCount(userSum.getFollowerNum()));
            dynamicCountText.setText(PriceFormatter.formatCount(userSum.getTopicCount()));
            scoreCountText.setText(PriceFormatter.formatCount(userSum.getPointCount()));
            // Also passes the point count to PageUtil, which receives it on every counter refresh.
            PageUtil.updateUserPoints(userSum.getPointCount(), false);
        }
    }

    /**
     * Needs cached user info with a non-empty user id; otherwise it shows a toast and asks
     * NetworkEngine to reload, opening nothing.
     */
    private void gotoEditMyUserInfo(int showId) {
        Logger.d(TAG, "gotoEditMyUerInfo()");
        KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getKUserInfo();
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserId())) {
            if (showId == 0) {
                Intent data = new Intent(getContext(), MyInfoActivity.class);
                if (userInfo != null)
                    data.putExtra("KUserInfo", userInfo);
                data.putExtra("KUserId.id", userInfo.getUserId());
                data.putExtra("show.id", 0);
                // Request code 6 matches a case in handleActivityResult, which saves the returned
                // user info.
                ActivityUtil.startActivityResult(resultActivity, data, 6); //这里是6
            } else if (showId == 1) {
                Intent data = new Intent(getContext(), MyCardActivity.class);
                data.putExtra("KUserId.username", userInfo.getUserName());
                data.putExtra("show.id", 0);
                // Request code 8 is handled by the same branch as 6; a showId other than 0 or 1
                // opens nothing.
                ActivityUtil.startActivityResult(resultActivity, data, 8); //这里是8
            }
        } else {
            // The reload request is asynchronous; the user has to tap again once the info has
            // arrived.
            ToastUtil.show(getContext(), "个人信息缓存加载中，请稍候");
            NetworkEngine.getInstance().reloadUserInfo();
        }
    }

    /**
     * Acts on ids 10001 and 10003 only; the other subscribed ids reach the default branch and are
     * ignored.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object arg0, int id, Object... arg1) {
            switch (id) {
                case 10001:
                    Logger.d(TAG, "MODE_REGIST_SUCCEED");
                    // The first extra argument is cast without a check, so a publisher of this id
                    // must send a KUserId there.
                    final KRegist.KUserId mUserId = (KRegist.KUserId) arg1[0];
                    // Events can arrive on any thread, so header updates are posted to the UI
                    // thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            initUserInfo2(mUserId);
                        }
                    }, "注册成功"));
                    break;
                case 10003:
                    Logger.d(TAG, "MODE_GETUSERINFO_SUCCEED");
                    final KModelBase.KUserInfo userInfo = (KModelBase.KUserInfo) arg1[0];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshUserInfo(userInfo);
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run after every view field is found, because initUserInfo2 and refreshMessageCount
     * write to them straight away.
     */
    private void registerEventListeners() {
        EventCenter.getInstance().addListener(10001, eventObserver);
        EventCenter.getInstance().addListener(10002, eventObserver);
        EventCenter.getInstance().addListener(10003, eventObserver);
        EventCenter.getInstance().addListener(10004, eventObserver);
        EventCenter.getInstance().addListener(10005, eventObserver);

        // Fills the header and badge once at construction instead of waiting for the first event.
        initUserInfo2(NetworkEngine.getInstance().getKUserId());
        refreshMessageCount();
    }

    /**
     * Listens again when a detached view is attached once more. On the first attach nothing is
     * added, since an observer is kept once per id.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int id = 10001; id <= 10005; id++) {
            EventCenter.getInstance().addListener(id, eventObserver);
        }
    }

    /**
     * The event center holds its observers strongly, so a detached view stops listening and does
     * not keep its activity alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventCenter.getInstance().remove(eventObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Row visibility and the header come from NetworkEngine's current state. Rows not listed here
     * (topic, setting, verify, welfare) stay visible whether or not the user is logged in.
     */
    private void initUserInfo2(final KRegist.KUserId userId) {
        // The userId argument is never read here.
        Logger.d(TAG, "initUserInfo()");
        final boolean isLogin = NetworkEngine.getInstance().isLogin();
        // Logged in shows the profile block and hides the WeChat login button; logged out is the
        // reverse.
        registDoneLayout.setVisibility(isLogin ? VISIBLE : GONE);
        wxLoginButton.setVisibility(isLogin ? GONE : VISIBLE);
        notificationRow.setVisibility(isLogin ? VISIBLE : GONE);
        favoriteRow.setVisibility(isLogin ? VISIBLE : GONE);
        shareRow.setVisibility(isLogin ? VISIBLE : GONE);
        walletRow.setVisibility(isLogin ? VISIBLE : GONE);
        registrationRow.setVisibility(isLogin ? VISIBLE : GONE);
        refreshUserInfo(NetworkEngine.getInstance().getKUserInfo());
    }

    //设置头像
    private void setUserAvatar(String relativeUrl) {
        // An empty URL does nothing, so the current image stays.
        if (!StringUtils.isEmpty(relativeUrl)) {
            final String fullUrl = relativeUrl;
            // The same URL serves as the download address, and its mapped absolute path is the
            // cache file name.
            String fileName = BitmapCacheManager.toAbsolutePath(fullUrl);
            // The listener is called on a worker thread, which is why a loaded bitmap is posted to
            // the UI thread before it is set.
            BitmapCacheManager.getInstance().getBitmap2(0L, fileName, true, fullUrl, 3, 0, true, new BitmapCacheManager.GotBitmapListener() {
                @Override
                public void onGotBitmapOnThread(long requestId, boolean fromLocal, int errorCode, String url, String uri, Bitmap bitmap) {
                    // A failed load, with a null bitmap, leaves the current avatar, usually the
                    // default drawable from refreshUserInfo.
                    if (bitmap != null) {
                        final Bitmap result = bitmap;
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                avatarView.setImageBitmap(result);
                            }
                        }));
                    }
                }
            });
        }
    }

    private void initUI2(Context context) {
        Logger.d(TAG, "initUI()");

        // The scroll view fills its parent and keeps content at the top; the content inside is
        // WRAP_CONTENT so it can be taller and scroll.
        LayoutParams l = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        l.gravity = Gravity.TOP;
        setLayoutParams(l);
        setVerticalScrollBarEnabled(false);
        // Both layouts are inflated with no parent; the header is placed into the content layout
        // further down.
        headLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_me_head, null);
        contentLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_me_view, null);
        registDoneLayout = (LinearLayout) headLayout.findViewById(R.id.layout_regist_done);
        avatarView = (NtBorderImageView) headLayout.findViewById(R.id.tab_me_view_info_avatar);
        avatarView.setCoverTyoe(2);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        nicknameLayout = (LinearLayout) headLayout.findViewById(R.id.tab_me_info_nickname);
        notificationRow = (RelativeLayout) headLayout.findViewById(R.id.rl_notification);
        favoriteRow = (RelativeLayout) headLayout.findViewById(R.id.rl_favorite);
        topicRow = (RelativeLayout) headLayout.findViewById(R.id.rl_topic);
        shareRow = (RelativeLayout) headLayout.findViewById(R.id.rl_share_app);
        walletRow = (RelativeLayout) headLayout.findViewById(R.id.rl_wallet);
        settingRow = (RelativeLayout) headLayout.findViewById(R.id.rl_setting);
        registrationRow = (RelativeLayout) headLayout.findViewById(R.id.rl_registration);
        verifyRow = (RelativeLayout) headLayout.findViewById(R.id.rl_verify);
        welfareRow = (RelativeLayout) headLayout.findViewById(R.id.rl_fuli);
        scoreView = headLayout.findViewById(R.id.view_score);
        notificationCountText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_notification_count);
        //初始化用户信息布局
        infoView = headLayout.findViewById(R.id.tab_me_view_info);
        // Every item given clickListener must have a case in its switch, or a tap does nothing
        // after the login check.
        infoView.setOnClickListener(clickListener);
        welfareRow.setOnClickListener(clickListener);
        notificationRow.setOnClickListener(clickListener);
        favoriteRow.setOnClickListener(clickListener);
        topicRow.setOnClickListener(clickListener);
        shareRow.setOnClickListener(clickListener);
        walletRow.setOnClickListener(clickListener);
        registrationRow.setOnClickListener(clickListener);
        settingRow.setOnClickListener(clickListener);
        verifyRow.setOnClickListener(clickListener);
        scoreView.setOnClickListener(clickListener);

        nicknameText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tab_me_info_nickname_value);
        techTitleText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tab_me_info_techtitle_value);
        editInfoText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tab_me_info_editinfo_value);
        infoEditIcon = (ImageView) headLayout.findViewById(R.id.iv_info_edit);

        attentionCountText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_attention);
        scoreCountText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_score);
        fansCountText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_fans);
        verifyStatusText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_rl_verify_status);
        //初始化话题等
        attentionView = headLayout.findViewById(R.id.view_attention);
        fansView = headLayout.findViewById(R.id.view_fans);
        dynamicView = headLayout.findViewById(R.id.view_dynimic);
        cardView = headLayout.findViewById(R.id.view_card);

        dynamicCountText = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_dynimic);
        editIcon = (ImageView) headLayout.findViewById(R.id.iv_edit);
        editIcon.setOnClickListener(clickListener);
        fansView.setOnClickListener(clickListener);
        attentionView.setOnClickListener(clickListener);
        dynamicView.setOnClickListener(clickListener);
        cardView.setOnClickListener(clickListener);
        signInButton = (uilib.components.NTTextView) headLayout.findViewById(R.id.tv_sign_in);
        signInButton.setOnClickListener(clickListener);
        // Must run after editInfoText and infoEditIcon are found, since the layout listener reads
        // both.
        syncEditIconSize();

        myselfIcon = (ImageView) headLayout.findViewById(R.id.tab_me_myself);
        workIcon = (ImageView) headLayout.findViewById(R.id.tab_me_work);
        tipsLayout = headLayout.findViewById(R.id.rl_tips);
        tipsText = (TextView) headLayout.findViewById(R.id.tips_tv);
        cancelIcon = (ImageView) headLayout.findViewById(R.id.iv_cancel);

        myselfIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        workIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        wxLoginButton = (NTButton) headLayout.findViewById(R.id.wx_regist_button);
        wxLoginButton.setText("使用微信登录");
        // The login button opens the login screen directly, without the checkLogin gate the shared
        // listener uses.
        wxLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ZYJLoginActivity.class);
                ActivityUtil.startActivity2(getContext(),intent);
            }
        });

        // The header goes inside the content layout, and the content layout is the single child
        // that ScrollView allows.
        contentLayout.addView(headLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;

        addView(contentLayout, params);

        // Subscribing last means the first header fill runs only after every view and listener
        // above exists.
        registerEventListeners();
    }

    /**
     * Reads the "channel_id" value from the application meta-data in the manifest and shows it in
     * a long toast and the log.
     */
    private void showChannelId() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Uses appInfo after the catch block, so it depends on the package lookup having
        // succeeded.
        String msg = appInfo.metaData.getString("channel_id");
        ToastUtil.showLong(getContext(), "渠道号：" + msg);
        Logger.d(TAG, " msg == " + msg);
    }

    // Keeps the edit icon square and as tall as the edit-info text
    private void syncEditIconSize() {

        // The listener stays registered and runs after every layout pass, so the icon follows
        // later height changes of the text.
        editInfoText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height is read after layout because it is zero before then; a text 48 px tall
                // gives a 48 by 48 px icon.
                int height = editInfoText.getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoEditIcon.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = height;
                infoEditIcon.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Does nothing when logged out, so the badge keeps its last state.
     */
    public void refreshMessageCount() {
        if (NetworkEngine.getInstance().isLogin()) {
            // A count of zero or less hides the badge; a positive count is shown through
            // formatBadgeCount.
            int count = MessageCounter.getInstance().getUnreadCount();
            if (count > 0) {
                notificationCountText.setVisibility(VISIBLE);
                notificationCountText.setText(PriceFormatter.formatBadgeCount(count));
            } else {
                notificationCountText.setVisibility(GONE);
            }
        }
    }

    /**
     * The login check matters because getSignInfo reads the stored user id to build its cache key.
     */
    public void refreshSignInfo() {
        if (NetworkEngine.getInstance().isLogin()) {
            getSignInfo();
        }
    }

    /**
     * 获取用户的话题等数目
     */
    public void fetchUserSum2() {
        // Uses the stored user name, so this should only be called while an account is present.
        KModelCard.CSGetUserSum req = KModelCard.CSGetUserSum.newBuilder()
                .setUserName(NetworkEngine.getInstance().getKUserId().getUserName())
                .build();
        // The call is asynchronous: the method returns before the reply, and the log line at its
        // end only means the request went out.
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetUserSum, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage message) {
                Logger.d(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && message != null) {
                    Logger.info(TAG, "fetchUserSum() Succ");
                    // The raw reply is kept in the userSum field before its parts go to the UI
                    // thread.
                    userSum = (KModelCard.SCGetUserSum) message;
                    final KRegist.KUserSum userSum1 = userSum.getUserSum();
                    final KModelBase.ECertStatus certStatus = userSum.getCertStatus();
                    // Counters and cert status are updated together on the UI thread from values
                    // taken off the reply.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            setFriends_and_followers(userSum1);
                            updateCertStatus(certStatus);
                        }
                    }));
                } else {
                    // On failure counters and tips keep their previous values.
                    Logger.error(TAG, "用户信息获取失败");
                    return;
                }
            }
        });
        Logger.d(TAG, "fetchUserSum() done");
    }

    /**
     * Expects the request codes 6 and 8 used by gotoEditMyUserInfo; other codes, a non-OK result
     * or null data are ignored.
     */
    public void handleActivityResult(int eventId, int retCode, Intent data) {
        Logger.d(TAG, "handleAddResult()", eventId, retCode);
        if (android.app.Activity.RESULT_OK == retCode && data != null) {
            switch (eventId) {
                case 6:
                case 8:
                    // Both codes expect a "KUserInfo" extra in the result, the same key
                    // gotoEditMyUserInfo sends for code 6.
                    final KModelBase.KUserInfo kUserInfo = (KModelBase.KUserInfo) data.getExtras().get("KUserInfo");
                    // Builds the short KUserId from the returned info so the saved login identity
                    // matches the edited profile.
                    KRegist.KUserId userId = KRegist.KUserId.newBuilder()
                            .setUserId(kUserInfo.getUserId())
                            .setUserName(kUserInfo.getUserName())
                            .setSexType(kUserInfo.getSexType())
                            .setNickName(kUserInfo.getNickName())
                            .setAvatar(kUserInfo.getAvatar())
                            .setGrade(kUserInfo.getGrade())
                            .build();
                    // The id is saved before the full info, so both NetworkEngine records end up
                    // describing the same user.
                    NetworkEngine.getInstance().saveUserId(userId);   //这里保存登录信息

                    NetworkEngine.getInstance().saveUserInfo(kUserInfo, true, false);
                    break;
                default:
                    break;
            }
        }
    }
}
