/*
 * Shows the result of grabbing one red package. onCreate reads a KTopic from the "obj0" extra,
 * sizes the card and sends a grab request for the topic's package id. The network callback moves
 * the response to the UI thread. There, showRedBag stores the response, fills the amount and
 * status texts according to the package status, loads the avatar, posts event 10114 when money was
 * received and fills the share card. Taps close the screen, open the package square or the
 * history, or ask FullScreenActivity for a share target. Result 108 renders the share card to a
 * bitmap and shares it.
 */
package com.belnora.zyj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.BitmapCacheManager;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;
import unnamed.ShareUtil;

public class GetRedBagActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. Any view missing from the layout makes binding fail.
     */
    @BindView(R.id.iv_avatar)
    NtBorderImageView     ivAvatar;
    @BindView(R.id.tv_count)
    TextView              tvCount;
    @BindView(R.id.tv_status)
    TextView              tvStatus;
    @BindView(R.id.tv_detail)
    TextView              tvDetail;
    @BindView(R.id.view_detail)
    RelativeLayout        viewDetail;
    @BindView(R.id.tv_more)
    TextView              tvMore;
    @BindView(R.id.iv_close)
    ImageView             ivClose;
    @BindView(R.id.tv_share)
    TextView              tvShare;
    @BindView(R.id.view_root)
    RelativeLayout        viewRoot;

    /**
     * Share card views. showShareCard fills them, and onActivityResult captures viewShare as a
     * bitmap for request 108.
     */
    @BindView(R.id.iv_avatar_share)
    NtBorderImageView     ivAvatarShare;
    @BindView(R.id.tv_name_share)
    NTTextView            tvNameShare;
    @BindView(R.id.tv_count_share)
    TextView              tvCountShare;
    @BindView(R.id.iv_qrcode_share)
    NtBorderImageView     ivQrcodeShare;
    @BindView(R.id.view_share)
    RelativeLayout        viewShare;
    @BindView(R.id.view_redbag)
    RelativeLayout        viewRedbag;

    /**
     * Set from the "obj0" extra. It supplies the package id for the grab request and the detail
     * screen, and it is the payload of event 10114.
     */
    private KModelCell.KTopic  topic;

    /**
     * Returns no page. This screen builds itself from layout_activity_get_redbag in onCreate
     * instead.
     */
    @Override
    public BasePage createView() {
        return null;
    }

    /**
     * The transition override comes right after super.finish, so closing plays the scale-out
     * animation instead of the default exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pickerview_dialog_scale_in, R.anim.pickerview_dialog_scale_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both slide flags are set before super.onCreate, so they are already in place when the
        // base setup runs.
        mWithSlideRigntinLeftout = false;
        mWithSlideBottominTopout = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the required views
        // up in the content view.
        setContentView(R.layout.layout_activity_get_redbag);

        ButterKnife.bind(this);

        // Without a topic the method stops after binding. The card is then not resized and no
        // request is sent, so the layout defaults stay on screen.
        topic = (KModelCell.KTopic) getIntent().getExtras().get("obj0");

        if (topic == null) {
            return;
        }

        initViews();

        fetchRedBag();
    }

    /**
     * view_redbag is registered but has no case. A tap on the card is taken by its own listener
     * and ignored, so it does not close the screen.
     */
    @OnClick({ R.id.view_redbag, R.id.iv_close, R.id.tv_more, R.id.tv_share, R.id.view_detail, R.id.view_root })
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.view_root:
                finish();
                break;

            case R.id.tv_more:
                intent = new Intent(this, RedBagSquareActivity.class);
                ActivityUtil.startActivity(this, intent);
                break;

            case R.id.tv_share:
                intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("fs.vt", 7);
                intent.putExtra("fs.v5", 99);
                // Request code 108 must match the case in onActivityResult, which performs the
                // actual share.
                ActivityUtil.startActivityResult(this, intent, 108);
                break;

            case R.id.view_detail:
                intent = new Intent(this, RedBagHistoryActivity.class);
                // Passes the last grab response, which is null until the network reply has been
                // shown, together with the package id from the topic.
                intent.putExtra("show.id", 1);
                intent.putExtra("obj0", grabRedPackage);
                intent.putExtra("id", topic.getRedPackageId());
                ActivityUtil.startActivity(this, intent);
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries data is handled. Cancellation or a null intent does
        // nothing.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 108:
                    // The share card is rendered from its current state, so it only shows data if
                    // showShareCard ran earlier. A failed render or scaling step ends the method
                    // without a message.
                    final Bitmap viewBitmap = BitmapCacheManager.getViewBitmap2(viewShare);
                    if (viewBitmap == null) {
                        return;
                    }

                    // The rendered bitmap goes through decodeSampled with argument 2. Only the
                    // result of that call is shared.
                    Bitmap sharedBitmap = BitmapCacheManager.decodeSampled(viewBitmap, 2);
                    if (sharedBitmap == null) {
                        return;
                    }

                    ShareUtil.shareBitmapFromIntent(data, sharedBitmap);
                    break;
            }
        }
    }

    /**
     * Sizes the card from the screen. For example, a 1080x1920 px screen at density 3 gives a 180
     * px margin, so the width is 900 and the height is (int)(1920 * 0.63) = 1209. The card is then
     * centered in its parent.
     */
    private void initViews() {
        int margin = ImageUtils2.dpToPx(this, 60.0F);
        int width = ViewInflater.screenWidth - margin;
        int height = (int) (ViewInflater.screenHeight * 0.63d);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewRedbag.setLayoutParams(params);

        ivAvatar.setCoverTyoe(2);
        ivAvatar.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
    }

    /**
     * The request is skipped when the topic or its package id is missing, so no toast and no later
     * UI update happen.
     */
    private void fetchRedBag() {
        if (topic == null || StringUtils.isEmpty(topic.getRedPackageId())) {
            return;
        }

        KModelTopic.CSGrabRedPackage csgrp = KModelTopic.CSGrabRedPackage.newBuilder().setRedPackageId(topic.getRedPackageId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGrabRedPackage, csgrp, false, new NetworkCallback() {

            @Override
            public void onFinish(int seqId, KCore.ECmd cmd, int errCode, int cmdErrCode, String errMsg, GeneratedMessage response) {
                if (errCode != 0 || cmdErrCode != 0 || response == null) {
                    ToastUtil.show(GetRedBagActivity.this, "获取信息失败，" + errMsg);
                }

                if (response == null) {
                    return;
                }

                final KModelTopic.SCGrabRedPackage scgrp = (KModelTopic.SCGrabRedPackage) response;
                // showRedBag changes views, so it runs through the thread pool's UI-thread runner
                // and not in this callback directly.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        showRedBag(scgrp);
                    }
                }));
            }
        });
    }

    /**
     * The latest grab response, set by showRedBag. It is handed to the history screen when
     * view_detail is tapped.
     */
    KModelTopic.SCGrabRedPackage grabRedPackage;

    /**
     * Fills the card from one response. The status picks the amount text and detail visibility.
     * Then the avatar, status line and share button follow from the received amount and the
     * showFollow flag.
     */
    private void showRedBag(KModelTopic.SCGrabRedPackage scgrp) {
        if (scgrp == null) {
            return;
        }

        grabRedPackage = scgrp;

        // PROCESS always shows the amount, even when it is 0, and shows viewDetail. LEAD_END shows
        // the amount only when it is above 0, otherwise a fixed message, and also shows
        // viewDetail.
        if (scgrp.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_PROCESS) {
            tvCount.setText(PriceFormatter.format(false, scgrp.getOwnMoney()) + "元");
            viewDetail.setVisibility(View.VISIBLE);

        } else if (scgrp.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_LEAD_END) {
            if (scgrp.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.format(false, scgrp.getOwnMoney()) + "元");

            } else {
                tvCount.setText("红包被抢完了");
            }

            viewDetail.setVisibility(View.VISIBLE);

        } else if (scgrp.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_EXPRESS) {
            if (scgrp.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.format(false, scgrp.getOwnMoney()) + "元");

            } else {
                tvCount.setText("红包已过期");
            }

            // The package owner is recognised by comparing the response user's name with the
            // logged-in user's name from NetworkEngine.
            if (scgrp.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                tvDetail.setVisibility(View.VISIBLE);

            } else if (scgrp.getOwnMoney() > 0) {
                tvDetail.setVisibility(View.VISIBLE);

            } else {
                tvDetail.setVisibility(View.GONE);
            }

        } else if (scgrp.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_DEL) {
            if (scgrp.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.format(false, scgrp.getOwnMoney()) + "元");

            } else {
                tvCount.setText("红包已过期");
            }

            if (scgrp.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                tvDetail.setVisibility(View.VISIBLE);

            } else if (scgrp.getOwnMoney() > 0) {
                tvDetail.setVisibility(View.VISIBLE);

            } else {
                tvDetail.setVisibility(View.GONE);
            }

        } else {
            // Any other status shows a fixed message and hides viewDetail, leaving tvDetail as it
            // was.
            tvCount.setText("红包不可用");
            viewDetail.setVisibility(View.GONE);
        }

        // The main avatar comes from the response's user info, and the default avatar drawable is
        // used as placeholder.
        loadAvatar(scgrp.getUserInfo().getAvatar().getRelativeUrl(), ivAvatar, 4);

        // Receiving money sets the status line and posts event 10114 with the topic. With ownMoney
        // 0 the line is hidden only when showFollow is true, otherwise it keeps its layout state.
        if (scgrp.getOwnMoney() > 0) {
            tvStatus.setText("你领取了" + scgrp.getUserInfo().getNickName() + "的红包");
            tvStatus.setVisibility(View.VISIBLE);

            EventCenter.getInstance().notify(null, 10114, new Object[]{topic});

        } else if (scgrp.getShowFollow()) {
            tvStatus.setVisibility(View.GONE);
        }

        // The share button and card need both received money and a non-empty QR code. Otherwise
        // the button is hidden only when showFollow is true.
        if (scgrp.getOwnMoney() > 0 && !StringUtils.isEmpty(scgrp.getQrcode())) {
            tvShare.setVisibility(View.VISIBLE);

            showShareCard(scgrp);

        } else if (scgrp.getShowFollow()) {
            tvShare.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the share card that onActivityResult later renders. The name line uses the logged-in
     * user's nickname, while the avatar and QR image come from the response.
     */
    public void showShareCard(final KModelTopic.SCGrabRedPackage scgrp) {
        if (scgrp == null) {
            return;
        }

        tvCountShare.setText(PriceFormatter.format(false, scgrp.getOwnMoney()) + "元");

        tvNameShare.setText(NetworkEngine.getInstance().getUserInfo().getNickName() + "抢到了红包");

        ivAvatarShare.setCoverTyoe(2);

        GlideImageLoader.getInstance().loadRelativeImageWithSize(this, ivAvatarShare, scgrp.getUserInfo().getAvatar().getRelativeUrl(), 4,
                R.drawable.info_avatar_default);

        GlideImageLoader.getInstance().loadRelativeImageWithSize(this, ivQrcodeShare, scgrp.getQrcode(), 3, R.drawable.image_defalut);
    }

    private void loadAvatar(String relativeUrl, NtBorderImageView iv, int type) {
        GlideImageLoader.getInstance().loadRelativeImageWithSize(this, iv, relativeUrl, type, R.drawable.info_avatar_default);
    }
}
