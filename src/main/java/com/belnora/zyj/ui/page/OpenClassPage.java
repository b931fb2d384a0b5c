/*
 * Shows a course page. init reads a subscription detail and a user name from the activity's
 * intent, then binds views and fills the header, a one-fragment pager, the next button label and
 * an optional share-sell badge. The next button branches on the detail: subscribers open the
 * latest term's audio, free zero-fee details are subscribed through a network request, and the
 * rest go to payment or a group invite dialog. Results from full-screen screens come back through
 * onActivityResult, which loads a cover bitmap and passes it to ShareUtil. Both an EventCenter
 * observer and a successful subscribe close the page through finishOnUiThread.
 */
package com.belnora.zyj.ui.page;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelSubscribe;

import uilib.components.NTButton;
import uilib.components.NTCourseHeaderView;
import uilib.components.NTTextView;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

import unnamed.AlertDialogs;
import unnamed.BaseFragment;
import unnamed.BasePage;
import unnamed.RecipelPagerAdapter;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.IntroFragment;
import unnamed.IpPlot;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.ShareTextBuilder;
import unnamed.ShareUtil;
import unnamed.SkinManager;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewAnimations;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class OpenClassPage extends BasePage {
    @BindView(R.id.sweep_view_pager)
    TTHomeViewPager mViewPager;

    @BindView(R.id.scrollableLayout)
    ScrollableLayout mScrollLayout;

    @BindView(R.id.course_header_view)
    NTCourseHeaderView mNTCourseHeaderView;

    @BindView(R.id.btn_next)
    NTButton mNTButtonNext;

    /**
     * Created on the first showLoading call and reused afterwards, so repeated loads show the same
     * dialog instance.
     */
    private LoadingDialog loadingDialog;

    /**
     * Holds the pager's fragments; onPageSelected indexes into this list, so its order must match
     * the adapter's pages.
     */
    List<BaseFragment> pages;
    private FragmentManager fragmentManager;
    private IntroFragment detailPage;
    /**
     * Filled in init before any view is set up; every view method below reads it without a null
     * check, so init must run first.
     */
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    private String userName;

    /**
     * Event 10081 closes this page through finishOnUiThread. The observer is registered in
     * onCreate and removed in onDestroy, so it does not outlive the page.
     */
    private Observer notifyObserver = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... params) {
            if (id == 10081) {
                finishOnUiThread();
            }
        }
    };

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already dismissed, so it is safe to
     * call after a request whether or not showLoading ran.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    public OpenClassPage(Context context, FragmentManager fm) {
        super(context, R.layout.layout_open_class);
        this.fragmentManager = fm;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    public void init(Intent intent) {
        // The show-id intent takes priority over the activity's own intent. Both branches read the
        // same two extras keys and call getExtras without a null check.
        if (getBaseActivity().getShowIdItent() != null) {
            this.subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getShowIdItent().getExtras()
                    .get("KSubcrible");
            this.userName = getBaseActivity().getShowIdItent().getExtras()
                    .getString("KUserId.username");
        } else {
            this.subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getIntent().getExtras()
                    .get("KSubcrible");
            this.userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
        }
        // The extras are read before super.init and initViews so that the header, pager and button
        // already have the detail when they are built.
        super.init(intent);
        initViews();
    }

    private void initViews() {
        // Binding must happen first, because each helper that follows uses the @BindView fields.
        ButterKnife.bind(this, view);

        initHeader();
        initViewPager();
        updateNextButton();

        initShareSell();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initViewPager() {
        mViewPager.setOffscreenPageLimit(1);
        pages = new ArrayList<BaseFragment>();

        detailPage = IntroFragment.newInstance(subscribeDetail);

        pages.add(detailPage);

        // The scroll helper is pointed at the first fragment here because ViewPager does not fire
        // onPageSelected for the page shown at start; later selections update it in the listener
        // below.
        mScrollLayout.getHelper().setCurrentScrollableContainer(pages.get(0));

        RecipelPagerAdapter adapter = new RecipelPagerAdapter(fragmentManager, pages);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int page) {
                mScrollLayout.getHelper().setCurrentScrollableContainer(pages.get(page));
            }
        });
    }

    private void initShareSell() {
        RelativeLayout rlShareSell = (RelativeLayout) view.findViewById(R.id.rl_share_sell);
        ImageView ivShareSell = (ImageView) view.findViewById(R.id.iv_share_sell);
        NTTextView tvShareSell = (NTTextView) view.findViewById(R.id.tv_share_sell);

        // The badge text and slide-in run only when share-sell is on. The text is the earning
        // formatted by PriceFormatter with false as the first argument, wrapped in a fixed prefix
        // and suffix. Otherwise the badge views stay as the layout defines them.
        if (subscribeDetail.getShareSell()) {
            tvShareSell.setText("赚"
                    + PriceFormatter
                    .format(false, (double) subscribeDetail.getEarnMoney()) + "元");
            ViewAnimations.slideInAndRevealImage(rlShareSell, ivShareSell, tvShareSell);
        }
    }

    private void initHeader() {
        // The return icon finishes the whole activity, not just this page.
        mNTCourseHeaderView.getmImageViewReturn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().finish();
            }
        });
        // The share icon opens a full-screen screen for a result, and its answer comes back
        // through onActivityResult.
        mNTCourseHeaderView.getmImageViewShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil2.openFullScreenForResult(getBaseActivity(), subscribeDetail);
            }
        });
        mNTCourseHeaderView.bindDetail(subscribeDetail);
    }

    private void updateNextButton() {
        // There are three labels. Subscribers get one text, free details a join text, and others
        // the join text followed by the fee formatted with true. onClick uses a stricter test,
        // getFree and fee <= 0, so a free detail with a positive fee shows the plain join text but
        // goes to purchase.
        if (subscribeDetail.getSubscriber()) {
            mNTButtonNext.setText("进入课程");
        } else {
            if (subscribeDetail.getFree()) {
                mNTButtonNext.setText("加入学习");
            } else {
                mNTButtonNext.setText("加入学习"
                        + PriceFormatter
                        .format(true, (double) subscribeDetail.getFee()));
            }
        }
    }

    /**
     * Three view ids reach this method through the binder's debounced listeners. The two
     * share-sell ids open the same invite-card web page, built for this subscribe id.
     */
    @OnClick({R.id.btn_next, R.id.rl_share_sell, R.id.iv_share_sell})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_share_sell:
            case R.id.iv_share_sell:
                ActivityUtil
                        .openWebPage(context, false, "邀请卡", NetworkEngine.getDoUrl2(IpPlot.getInviteCardBySubscribeUrl(subscribeDetail.getSubscribeId())), 228);
                break;

            case R.id.btn_next:
                if (subscribeDetail.getSubscriber()) {
                    // 在线课程
                    if (subscribeDetail.getLatestTermsCount() > 0) {
                        ActivityUtil2.openAudioPlay(context, subscribeDetail.getLatestTerms(0), null);
                    }
                } else {
                    if (subscribeDetail.getFree() && subscribeDetail.getFee() <= 0) {
                        subscribe();
                    } else {
                        purchase();
                    }
                }
                break;
        }

    }

    /**
     * Sends a subscribe request with pay type 1 and zero account and third-party fees. The
     * callback posts hideLoading to the UI thread, then shows either a success toast and closes
     * the page, or PageUtil's error message.
     */
    private void subscribe() {
        showLoading();
        KModelSubscribe.CSSubscribe csSubscribe = KModelSubscribe.CSSubscribe.newBuilder()
                .setSubscribeId(subscribeDetail.getSubscribeId())
                .setPayType(1).setAcctFee(0)
                .setThirdFee(0).setUserName(userName)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSubscribe, csSubscribe, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, KCore.ECmd cmdId, int errCode, int errSubCode, String errMsg,
                                 GeneratedMessage body) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));
                // Success requires errCode and errSubCode both equal to 0 and a non-null body; any
                // other combination takes the error toast.
                if (errCode == 0 && errSubCode == 0 && body != null) {
                    ToastUtil.showToast(context, "订阅成功");
                    finishOnUiThread();
                } else {
                    ToastUtil.showToast(context, PageUtil.getNetworkErrorMessage(errCode, errSubCode, errMsg));
                }
            }
        });
    }

    private void purchase() {
        // A non-empty collage id diverts to the invite dialog instead of payment. Otherwise
        // PayActivity receives the page type, title, detail and user name as extras.
        if (!StringUtils.isEmpty(subscribeDetail.getMyCollage().getId())) {
            showCollageDialog();
        } else {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("type.page", 1);
            intent.putExtra("type.title.txt", "订阅公开课");
            intent.putExtra("KSubscribeDetail", subscribeDetail);
            intent.putExtra("KUserId.username", userName);
            ActivityUtil.startActivity(context, intent);
        }
    }

    private void showCollageDialog() {
        // Only the confirm button acts: it reopens the full-screen screen without asking for a
        // result, and cancel does nothing.
        AlertDialogs.showGravityAlert(context, 0, "提醒",
                "您已加入拼团，快去邀请好友一起订阅吧", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                "取消", new String[]{"邀请好友"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String text) {
                        ActivityUtil2.openFullScreen(getBaseActivity(), subscribeDetail);
                    }

                    @Override
                    public void cancel() {

                    }
                }, true, 0x00);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base page sees every result, including those this page ignores.
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with RESULT_OK and a non-null intent are handled; anything else is
        // ignored.
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                // Request codes 0x85 and 0x6c pick the two share paths, and any other code falls
                // through to the no-op default.
                case 0x85:
                    shareWithCover(data);
                    break;
                case 0x6c:
                    prepareShare(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the share type (default 1), a detail and a collage info from the result extras; the
     * local detail shadows the field. It then loads the small cover and shares with the bitmap and
     * url, or with both null if loading fails, so sharing goes ahead either way.
     */
    private void shareWithCover(Intent data) {
        final int shareType = data.getExtras().getInt("fs.v3", 1);
        final KModelSubscribe.KSubscribeDetail subscribeDetail = (KModelSubscribe.KSubscribeDetail) data.getExtras().get("KSubcrible");
        final KModelBase.KCollageInfo collageInfo = (KModelBase.KCollageInfo) data.getExtras().get("KCollageInfo");
        ToastUtil.showProgressToast(context, "正在获取分享链接...");
        final String coverUrl = subscribeDetail.getCoverMin().getRelativeUrl();
        GlideImageLoader.getInstance().loadRelativeBitmap(context, coverUrl, 4
                , new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        ShareUtil.shareCollage(shareType, subscribeDetail, collageInfo, resource, coverUrl, null);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ShareUtil.shareCollage(shareType, subscribeDetail, collageInfo, null, null, null);
                    }
                });
    }

    /**
     * Follows the same pattern as shareWithCover, but with a default share type of 7, the large
     * cover and no collage info. It skips the image load entirely when the cover url is empty.
     */
    private void prepareShare(Intent data) {
        int shareType = data.getExtras().getInt("fs.v3", 7);
        final KModelSubscribe.KSubscribeDetail subscribeDetail = (KModelSubscribe.KSubscribeDetail) data.getExtras().get("KSubcrible");
        ToastUtil.showProgressToast(context, "正在准备分享...");

        final String coverUrl = subscribeDetail.getCoverMax().getRelativeUrl();
        // Copied into a final local so the anonymous Glide target can read it.
        final int finalShareType = shareType;

        if (StringUtils.isEmpty(coverUrl)) {
            share(finalShareType, subscribeDetail, null, null);
        } else {
            GlideImageLoader.getInstance().loadRelativeBitmap(context, coverUrl, 4
                    , new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            share(finalShareType, subscribeDetail, resource, coverUrl);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            share(finalShareType, subscribeDetail, null, null);
                        }
                    });
        }
    }

    /**
     * ShareUtil prepares the share with the optional bitmap and url, and only once it reports a
     * resource url does the edit-topic screen open with that url.
     */
    private void share(int shareType, final KModelSubscribe.KSubscribeDetail subscribeDetail, Bitmap bitmap, String url) {
        ShareUtil.prepareSubscribeShare(shareType, subscribeDetail, bitmap, url, new ShareUtil.ShareCallback() {
            @Override
            public void onCallback(String resourceUrl) {
                ShareTextBuilder.startEditTopic(context, "公开课", subscribeDetail, false, resourceUrl);
            }
        });
    }

    /**
     * Posts to the UI thread so that it can be called from the network callback and from the event
     * observer. The subscribe detail screen opens before this activity finishes, and it uses the
     * field detail's subscribe id.
     */
    private void finishOnUiThread() {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.openSubscribeDetail(context, subscribeDetail.getSubscribeId(), 6);
                getBaseActivity().finish();
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the remove in onDestroy, so the observer is registered only while the page
        // exists.
        EventCenter.getInstance().addListener(10081, notifyObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventCenter.getInstance().remove(notifyObserver);
    }
}
