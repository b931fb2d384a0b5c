/*
 * Shows the gift earned by a daily sign-in and lets the user share it. init reads the gift from
 * intent extras, binds and fills the views, then starts a background check of today's local sign
 * record. If no record exists, that check sends a sign request, stores the server's reply and
 * shows the day count. The share button opens a full-screen chooser, and its result captures the
 * share area as a bitmap. The bitmap is either uploaded and turned into a draft post, whose text
 * uses the shared signRecord, or handed to the share utility.
 */
package com.belnora.zyj.ui.page;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelPoint;

import uilib.components.NTButton;
import uilib.components.NTTextView;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager;
import unnamed.Base64Codec;
import unnamed.DateUtil;
import unnamed.TitleBar;
import unnamed.EventCenter;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.ServerRequests;
import unnamed.ShareUtil;
import unnamed.SignInfoDao;
import unnamed.ToastUtil;

public class DaySignGiftPage extends BasePage {
    @BindView(R.id.fl_share_content)
    FrameLayout mFrameLayoutShareContent;
    @BindView(R.id.iv_bg)
    ImageView mImageViewBg;
    @BindView(R.id.tv_day_num)
    NTTextView mNTTextViewDayNum;
    @BindView(R.id.ll_gift_content)
    LinearLayout mLinearLayoutContent;
    @BindView(R.id.iv_gift)
    ImageView mImageViewGift;
    @BindView(R.id.tv_gift_name)
    NTTextView mNTTextViewGiftName;
    @BindView(R.id.btn_share)
    NTButton mNTButtonShare;
    @BindView(R.id.iv_close)
    ImageView mImageViewClose;
    @BindView(R.id.iv_zyj)
    ImageView mImageViewZyj;

    /**
     * Gift model taken from the extra "v1". setupViews reads its images and name, so it has to be
     * set before setupViews runs.
     */
    KModelPoint.KSignGift signGift;
    private LoadingDialog loadingDialog;
    /**
     * Today's sign record, taken from the local store or built from the server reply on a
     * background thread. It stays null until one of those succeeds, and the post text then falls
     * back to gift-only wording.
     */
    SignInfoDao.SignInfo signRecord;

    public DaySignGiftPage(final Context context) {
        super(context, R.layout.layout_day_sign_gift);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    public void init(final Intent data) {
        // The show-id intent takes precedence, and the activity's own intent is used only when it
        // yields no gift.
        if (getBaseActivity().getShowIdItent() != null) {
            signGift = (KModelPoint.KSignGift) getBaseActivity().getShowIdItent().getExtras().get("v1");
        }
        if (signGift == null) {
            signGift = (KModelPoint.KSignGift) getBaseActivity().getIntent().getExtras().get("v1");
        }
        // Views are bound and filled before loadData starts the background task that later writes
        // to mNTTextViewDayNum.
        super.init(data);
        setupViews();
        loadData();
    }

    private void setupViews() {
        ButterKnife.bind(this, view);
        // mutate gives this layout its own drawable state, so the alpha of 50 (out of 255) does
        // not change other users of the same background resource.
        mLinearLayoutContent.getBackground().mutate().setAlpha(50);
        // A tap anywhere on the page root that no child consumes closes the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
        // The background is loaded as a raw bitmap through a callback target and converted to a
        // drawable when it is ready. The gift thumbnail below is loaded straight into its
        // ImageView.
        GlideImageLoader.getInstance().loadRelativeBitmap(context
                , signGift.getShareImg().getRelativeUrl(), 0, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        mImageViewBg.setImageDrawable(ImageUtils2.bitmapToDrawable(resource));
                    }
                });
        GlideImageLoader.getInstance().loadRelativeImage(context, mImageViewGift
                , signGift.getThumbnail().getRelativeUrl(), 4);
        mNTTextViewGiftName.setText(signGift.getGiftName());
    }

    private void loadData() {
        checkTodaySign();
    }

    private void checkTodaySign() {
        // The local store lookup and the request run on the thread pool, and each view update is
        // posted back with runInUiThread.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                final SignInfoDao signInfoDao = new SignInfoDao(context);
                // Records are keyed by the Base64 of the user id bytes plus today's local date as
                // yyyy-MM-dd, so only a record saved under that exact date string counts as signed
                // today.
                final String encodedUserId = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                String date = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
                signRecord = signInfoDao.getItem(encodedUserId, date);
                // A missing record triggers the sign request. Otherwise only the stored day count
                // is shown and nothing is sent.
                final boolean requestValue = signRecord == null;
                if (requestValue) {
                    KModelBase.CSSign cs = KModelBase.CSSign.newBuilder().build();
                    NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSSign, cs, true, new NetworkCallback() {
                        @Override
                        public void onFinish(int netResultCode, KCore.ECmd retCmd, int errCode, int subErrCode, String reason, GeneratedMessage message) {
                            // The reply counts as success only when both error codes are zero and
                            // a message is present. Any other case shows a network error and
                            // stores nothing.
                            if (errCode == 0 && subErrCode == 0 && message != null) {
                                final KModelBase.SCSign scSign = (KModelBase.SCSign) message;
                                // All earlier records for this user are removed first, so this
                                // path leaves a single record. Its date comes from the server
                                // timestamp, so the next lookup matches only if the server date
                                // equals the local date string.
                                signInfoDao.delByUdbs(encodedUserId);
                                SignInfoDao.SignInfo signInfo1 = new SignInfoDao.SignInfo();
                                signInfo1.udbs = encodedUserId;
                                signInfo1.signed = requestValue;
                                signInfo1.timeStamp = scSign.getTimeStamp();
                                signInfo1.time = DateUtil.formatTime(scSign.getTimeStamp(), "yyyy-MM-dd");
                                signInfo1.dayNum = scSign.getDayNum();
                                signInfo1.pointInc = scSign.getPointInc();
                                signInfoDao.addItem(signInfo1);
                                signRecord = signInfo1;
                                PageUtil.showPointToast(0, scSign.getPointInc());
                                // The day count is posted to the UI thread, as in the branch
                                // below.
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNTTextViewDayNum.setText(String.valueOf(scSign.getDayNum()));
                                    }
                                }));
                                EventCenter.getInstance().notify(null, 10062, new Object[0]);
                            } else {
                                PageUtil.showNetworkError(errCode, subErrCode, reason, false);
                            }
                        }
                    });
                } else {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mNTTextViewDayNum.setText(String.valueOf(signRecord.dayNum));
                        }
                    }));
                }
            }
        }));

    }

    /**
     * Both iv_bg and btn_share reach this method, but only btn_share acts; taps on iv_bg fall to
     * the default branch and do nothing.
     */
    @OnClick({R.id.iv_bg, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                openShareScreen();
                break;
            default:
                break;
        }
    }


    private void openShareScreen() {
        // The extras tell the full-screen activity what to show, and request code 108 is the one
        // matched in onActivityResult.
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE_IMAGE);
        intent.putExtra("fs.v5", 107);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 108:
                    // The share type defaults to 7 when the extra is absent. Type 4 takes the
                    // upload-and-post path, and every other value goes to ShareUtil.
                    final int shareType = data.getExtras().getInt("fs.v3", 7);
                    // iv_zyj is shown only for the synchronous capture and hidden right after, so
                    // it appears in the shared image but not on screen.
                    mImageViewZyj.setVisibility(View.VISIBLE);
                    Bitmap shareBitmap = BitmapCacheManager.captureView(mFrameLayoutShareContent);
                    mImageViewZyj.setVisibility(View.INVISIBLE);
                    if (shareType == 4) {
                        importShareImage(shareBitmap, true);
                    } else {
                        ShareUtil.shareBitmapFromIntent(data, shareBitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called from the upload callback, posted to the UI thread, after importShareImage has created
     * the dialog.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The delete flag travels through the upload and comes back in the callback. When it is true,
     * the temporary JPEG is removed after a successful upload.
     */
    private void importShareImage(Bitmap data, boolean delete) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在导入图片");
        loadingDialog.show();
        // The bitmap is first written to the upload directory under a name built from the current
        // milliseconds plus ".jpg".
        ServerRequests.uploadFile(BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir()
                , data, System.currentTimeMillis() + ".jpg"), delete, new ServerRequests.UploadCallback() {
            @Override
            public void onUploaded2(String filePath, boolean delete, long taskId, int netResultCode, int errCode
                    , String reason, String msg, String sign, String url, KCore.KFileUrl fileUrl) {
                // The dialog is dismissed whatever the outcome, before the result codes are
                // checked.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }));
                // Both the transport code and the server error code must be zero. Otherwise the
                // saved file is kept and only a failure toast appears.
                if ((netResultCode == 0) && (errCode == 0)) {
                    if (delete) {
                        FileUtils.deleteFile(filePath);
                    }
                    // The draft gets two resources in order: the uploaded image, then a text that
                    // includes the consecutive day count when a sign record exists.
                    List<KModelCell.KResource> rs = new ArrayList<>();
                    rs.add(KModelCell.KResource.newBuilder()
                            .setType(KModelCell.EAttachType.EAT_Image)
                            .setClientTimeStamp(System.currentTimeMillis())
                            .setFileUrl(fileUrl)
                            .build());
                    rs.add(KModelCell.KResource.newBuilder()
                            .setType(KModelCell.EAttachType.EAT_Text)
                            .setClientTimeStamp(System.currentTimeMillis())
                            .setText(signRecord != null
                                    ? "#中医家日签#我在中医家连续签到第" + signRecord.dayNum + "天，获得奖品：" + signGift.getGiftName()
                                    : "#中医家日签#获得奖品：" + signGift.getGiftName())
                            .build());
                    // The resource list goes to the topic editor as a Serializable extra, together
                    // with a title extra under "v2".
                    Intent topicIntent = new Intent(context, EditTopicActivity.class);
                    topicIntent.putExtra("v2", "编辑帖子");
                    topicIntent.putExtra("KResourceList", (Serializable) rs);
                    ActivityUtil.startActivity(context, topicIntent);
                } else {
                    ToastUtil.showToast(context, "导入图片失败");
                }
            }
        });
    }
}
