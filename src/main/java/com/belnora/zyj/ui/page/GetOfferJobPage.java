/*
 * Shows one recruitment job (a KOfferJob) read from the hosting activity's intent and lets the
 * user act on it through server requests. init reads the job before calling the base class, and
 * onCreate binds the views and calls fillJobInfo. fillJobInfo fills the views and uses
 * offerJob.getLeader() to choose between two bottom bars. Clicks arrive in onClick and more-menu
 * results in onActivityResult; each network reply hides the shared loading dialog, shows a toast
 * and updates view state. The current online and favourite states are stored as Boolean tags on
 * two text views, which the next request reads back. offerJob is replaced when event 10135 arrives
 * or a favourite change succeeds.
 */
package com.belnora.zyj.ui.page;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.GetOfferJobActivity;
import com.belnora.zyj.ui.activity.PostJobActivity;
import com.belnora.zyj.ui.activity.ReportActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecruit;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.CommonDialog;
import unnamed.EventCenter;
import unnamed.FavoriteEngine;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.PrefsManager;
import unnamed.ShareTextBuilder;
import unnamed.ShareUtil;
import unnamed.SkinManager;
import unnamed.StringUtils;
import com.zhy.view.flowlayout.TagAdapter;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 职位详情页面
 *
 * */

public class GetOfferJobPage extends BasePage {

    /**
     * Each field is filled by ButterKnife.bind in onCreate and nulled again by the binder's
     * unbind; none of them is usable before onCreate.
     */
    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_info)
    NTTextView mNTTextViewInfo;
    @BindView(R.id.tv_salary)
    NTTextView mNTTextViewSalary;
    @BindView(R.id.iv_image)
    NtBorderImageView mNtBorderImageViewImage;
    @BindView(R.id.ll_address)
    LinearLayout mLinearLayoutAddress;
    @BindView(R.id.tv_address)
    NTTextView mNTTextViewAddress;
    @BindView(R.id.tv_position_temptation)
    NTTextView mNTTextViewPositionTemptation;
    @BindView(R.id.flexbox_layout)
    TagFlowLayout mTagFlowLayout;
    @BindView(R.id.tv_job_description)
    NTTextView mNTTextViewJobDescription;
    @BindView(R.id.ll_recruiting_unit)
    LinearLayout mLinearLayoutRecruitingUnit;
    @BindView(R.id.rl_recruiting_unit)
    RelativeLayout mRelativeLayoutRecruitingUnit;
    @BindView(R.id.iv_recruiting_unit_image)
    NtBorderImageView mNtBorderImageViewRecruitingUnitImage;
    @BindView(R.id.tv_recruiting_unit_title)
    NTTextView mNTTextViewRecruitingUnitTitle;
    @BindView(R.id.tv_recruiting_unit_brief)
    NTTextView mNTTextViewRecruitingUnitBrief;
    @BindView(R.id.tv_recruiting_unit_position)
    NTTextView mNTTextViewRecruitingUnitPosition;
    @BindView(R.id.ll_bottom)
    LinearLayout mLinearLayoutBottom;
    @BindView(R.id.ll_share)
    LinearLayout mLinearLayoutShare;
    @BindView(R.id.ll_collect)
    LinearLayout mLinearLayoutCollect;
    @BindView(R.id.iv_collect)
    ImageView mImageViewCollect;
    @BindView(R.id.tv_collect)
    NTTextView mNTTextViewCollect;
    @BindView(R.id.btn_send)
    NTButton mNTButtonSend;
    @BindView(R.id.ll_bottom1)
    LinearLayout mLinearLayoutBottom1;
    @BindView(R.id.ll_edit)
    LinearLayout mLinearLayoutEdit;
    @BindView(R.id.ll_online)
    LinearLayout mLinearLayoutOnline;
    @BindView(R.id.iv_online)
    ImageView mImageViewOnline;
    @BindView(R.id.tv_online)
    NTTextView mNTTextViewOnline;
    @BindView(R.id.ll_delete)
    LinearLayout mLinearLayoutDelete;

    /**
     * Set in createTitleBar; its right-button listener opens the same more-menu as the share
     * button.
     */
    TitleBar titleBar;

    /**
     * Job shown on this page. Because the messages are rebuilt rather than edited, the favourite
     * callback and the 10135 observer replace this field with a new instance.
     */
    private KModelRecruit.KOfferJob offerJob;

    /**
     * Inflates layout_get_offer_job. The bound fields stay null until onCreate calls
     * ButterKnife.bind.
     */
    public GetOfferJobPage(Context context) {
        super(context, R.layout.layout_get_offer_job);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Only the right-button listener is supplied; it calls openMoreMenu(true), exactly like
        // the share button.
        titleBar = new TitleBar(context, "职位详情", "", null, null, null, null, null, (v) -> {
            openMoreMenu(true);
        }, null);
        titleBar.setRightButtonIcon(R.drawable.icon_menu_more);
        titleBar.show();
        return titleBar;
    }

    /**
     * Starts FullScreenActivity in share mode with the current job and isJobMore attached. Request
     * code 108 makes onActivityResult route the reply to handleFullScreenResult; 107 is sent as
     * fs.v5 as given.
     */
    private void openMoreMenu(boolean isJobMore) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
        intent.putExtra("fs.v5", 107);
        intent.putExtra("KOfferJob", offerJob);
        intent.putExtra("is_job_more", isJobMore);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    @Override
    public void init(Intent intent) {
        // Prefers the intent from getShowIdItent() when present and otherwise uses the activity's
        // own intent. Either way the job comes from extra obj0, not from the intent parameter.
        if (getBaseActivity().getShowIdItent() != null) {
            offerJob = (KModelRecruit.KOfferJob) getBaseActivity().getShowIdItent().getExtras().get("obj0");
        } else {
            offerJob = (KModelRecruit.KOfferJob) getBaseActivity().getIntent().getExtras().get("obj0");
        }
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for event 10135 so an edited job can refresh this page. The listener is removed
        // in onDestroy.
        EventCenter.getInstance().addListener(10135, jobUpdateObserver);

        // Binding must come before the setCoverTyoe calls and fillJobInfo below, since both use
        // the bound fields.
        ButterKnife.bind(this, view);
        mNtBorderImageViewImage.setCoverTyoe(3);
        mNtBorderImageViewRecruitingUnitImage.setCoverTyoe(3);
        fillJobInfo();
    }

    /**
     * Copies every displayed value from offerJob into the views and installs the address listener.
     * The 10135 observer calls it again with a new job, so each visibility choice sets both states
     * instead of only hiding.
     */
    private void fillJobInfo() {
        if (offerJob == null) {
            return;
        }
        mNTTextViewTitle.setText(offerJob.getJob());
        // Joins work years, qualification and job nature with "|"; formatted values A, B and C
        // become "A|B|C".
        mNTTextViewInfo.setText(PriceFormatter.formatWorkYear(offerJob.getOjWorkYear()) + "|" + PriceFormatter.formatQualification(offerJob.getQualification())
                + "|" + PriceFormatter.formatJobNature(offerJob.getJobNature()));
        mNTTextViewSalary.setText(PriceFormatter.formatSalaryWant(offerJob.getSalaryWant()));
        GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewImage, offerJob.getTeam().getLogo().getRelativeUrl(), 4);
        mNTTextViewAddress.setText(offerJob.getAddress());
        mNTTextViewPositionTemptation.setText(offerJob.getAttract());
        // Tags show only when the list is non-empty. Each tag inflates its own TextView from
        // view_job_describe_tag_item; an empty list hides the flow layout entirely.
        if (offerJob.getTagListList().size() > 0){
            mTagFlowLayout.setVisibility(View.VISIBLE);
            mTagFlowLayout.setAdapter(new TagAdapter<String>(offerJob.getTagListList()) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_job_describe_tag_item, parent, false);
                    tv.setText(tag);
                    return tv;
                }
            });
        } else {
            mTagFlowLayout.setVisibility(View.GONE);
        }
        mNTTextViewJobDescription.setText(offerJob.getDescribe());
        GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewRecruitingUnitImage, offerJob.getTeam().getLogo().getRelativeUrl(), 4);
        mNTTextViewRecruitingUnitTitle.setText(offerJob.getTeam().getName());
        mNTTextViewRecruitingUnitBrief.setText(offerJob.getTeam().getIntro());
        // Shows the team's count of open jobs followed by a fixed suffix.
        mNTTextViewRecruitingUnitPosition.setText(offerJob.getTeam().getTeamSum().getOfferingJob() + "个在招职位数");
        setFavouriteState(offerJob.getFavourite());
        // Only the two listed statuses update the online controls; any other status leaves their
        // icon, text and tag as they were.
        switch (offerJob.getStatus()) {
            case EOJS_Off_Line:
                setOnlineState(true);
                break;

            case EOJS_On_Line:
                setOnlineState(false);
                break;
        }
        // The address is read back from the text view set above, and each fill installs a new
        // listener that replaces the previous one.
        mLinearLayoutAddress.setOnClickListener(new MapNavClickListener(mNTTextViewAddress.getText().toString()));

        // A leader sees ll_bottom1 with the recruiting-unit card hidden; anyone else sees
        // ll_bottom and the card.
        if (offerJob.getLeader()) {
            mLinearLayoutBottom.setVisibility(View.GONE);
            mLinearLayoutBottom1.setVisibility(View.VISIBLE);
            mLinearLayoutRecruitingUnit.setVisibility(View.GONE);
        } else {
            mLinearLayoutBottom.setVisibility(View.VISIBLE);
            mLinearLayoutBottom1.setVisibility(View.GONE);
            mLinearLayoutRecruitingUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument means "job is offline". An offline job gets the go-online label, tag true and a
     * visible delete button. An online job gets the go-offline label, tag false and no delete
     * button. The tag is therefore the status the next click requests: an offline job carries
     * true, so a click asks for EOJS_On_Line.
     */
    private void setOnlineState(boolean isOffline) {
        if (isOffline) {
            mImageViewOnline.setImageResource(R.drawable.icon_yjh_sj);
            mNTTextViewOnline.setText("上线");
            mNTTextViewOnline.setTag(true);
            mLinearLayoutDelete.setVisibility(View.VISIBLE);
        } else {
            mImageViewOnline.setImageResource(R.drawable.icon_yjh_xj);
            mNTTextViewOnline.setText("下线");
            mNTTextViewOnline.setTag(false);
            mLinearLayoutDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Receives clicks from the binder for the seven listed IDs; any other ID falls through the
     * switch and does nothing.
     */
    @OnClick({R.id.ll_share, R.id.ll_collect, R.id.btn_send, R.id.ll_edit, R.id.ll_online, R.id.ll_delete, R.id.rl_recruiting_unit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share:
                openMoreMenu(true);
                break;

            case R.id.ll_collect:
                showLoading();
                // Passes the collect view's tag, which setFavouriteState writes, as the current
                // favourite state; the outcome arrives later in favCallback.
                FavoriteEngine.getInstance().favoriteDrug2(offerJob.getId(), KModelBase.EFavType.EFVT_OFFER_JOB, (boolean) mNTTextViewCollect.getTag(), favCallback);
                break;

            case R.id.btn_send:
                showLoading();
                sendResume(offerJob.getId());
                break;

            case R.id.ll_edit:
                // Opens the job editor with the whole job under obj0 and its team ID under v1.
                Intent intent = new Intent(context, PostJobActivity.class);
                intent.putExtra("obj0", offerJob);
                intent.putExtra("v1", offerJob.getTeamId());
                ActivityUtil2.startActivity2(context, intent);
                break;

            case R.id.ll_online:
                showLoading();
                // The online tag already names the target status, so this request flips the job's
                // current state; isDelete is false.
                updateJobStatus(offerJob.getId(), (boolean) mNTTextViewOnline.getTag(), false);
                break;

            case R.id.ll_delete:
                showDeleteConfirm();
                break;

            case R.id.rl_recruiting_unit:
                ActivityUtil.openTeamDetail(getBaseActivity(), offerJob.getTeamId(), null);
                break;
        }
    }
    private CommonDialog deleteDialog;
    /**
     * One dialog is reused, but its message and both buttons are reset on every show.
     */
    private void showDeleteConfirm() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }
        deleteDialog.setMessage("删除此职位？");
        deleteDialog.setButtonTwo("删除", (v) -> {
            dismissDeleteDialog();
            showLoading();
            // The online tag is passed too, but updateJobStatus ignores it when isDelete is true.
            updateJobStatus(offerJob.getId(), (boolean) mNTTextViewOnline.getTag(), true);
        });
        deleteDialog.setButtonOne("取消", (v) -> {
            dismissDeleteDialog();
        });
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Delete takes priority; otherwise isOnline true requests EOJS_On_Line and false requests
     * EOJS_Off_Line. For example, (id, false, true) sends EOJS_Del whatever the flag.
     */
    public void updateJobStatus(String jobId, boolean isOnline, boolean isDelete) {
        KModelRecruit.EOJStatus status = isDelete ? KModelRecruit.EOJStatus.EOJS_Del
                : (isOnline ? KModelRecruit.EOJStatus.EOJS_On_Line : KModelRecruit.EOJStatus.EOJS_Off_Line);
        KModelRecruit.CSUpdateOfferJobStatus cS = KModelRecruit.CSUpdateOfferJobStatus.newBuilder().setId(jobId).setStatus(status).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSUpdateOfferJobStatus, cS,
                8, true, new NetworkCallback() {

                    @Override
                    public void onFinish(int seq, KCore.ECmd cmd, int errorCode, int error2, String reason,
                                         GeneratedMessage message) {
                        // Hides the loading dialog that the caller showed, on every reply, whether
                        // it succeeded or failed.
                        hideLoading();
                        // Both error codes must be zero and a message must be present; anything
                        // else reaches showNetworkError with the server's reason.
                        if (errorCode == 0 && error2 == 0 && message != null) {
                            KModelRecruit.SCUpdateOfferJobStatus sCUpdateOfferJobStatus = (KModelRecruit.SCUpdateOfferJobStatus) message;
                            if (isDelete) {
                                if (sCUpdateOfferJobStatus.getSucc()) { // 修改成功
                                    ToastUtil.showToast(context, "删除成功");
                                    // A successful delete broadcasts event 10134 and closes the
                                    // activity; a successful status change broadcasts 10133
                                    // instead and keeps the page open.
                                    EventCenter.getInstance().notify(null, 10134, new Object[]{null});
                                    getBaseActivity().finish();
                                } else {
                                    ToastUtil.showToast(context, "删除失败，请重试！");
                                }
                            } else {
                                if (sCUpdateOfferJobStatus.getSucc()) { // 修改成功
                                    ToastUtil.showToast(context, "保存成功");
                                    EventCenter.getInstance().notify(null, 10133, new Object[]{null});
                                    // setOnlineState expects isOffline, so !isOnline matches the
                                    // new status: a job just set online gets false.
                                    setOnlineState(!isOnline);
                                } else {
                                    ToastUtil.showToast(context, "保存失败，请重试！");
                                }
                            }
                            return;
                        }

                        PageUtil.showNetworkError(errorCode, error2, reason, true);

                    }
                });
    }

    /**
     * Sends only the job ID; the reply produces a success or failure toast and changes no view
     * state.
     */
    public void sendResume(String offer_job_id) {
        KModelRecruit.CSSendResume cS = KModelRecruit.CSSendResume.newBuilder().setOfferJobId(offer_job_id).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSSendResume, cS, 8, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, KCore.ECmd cmd, int errorCode, int error2, String reason,
                                         GeneratedMessage message) {
                        hideLoading();
                        if (0 == errorCode && 0 == error2 && null != message) {

                            KModelRecruit.SCSendResume sCSendResume = (KModelRecruit.SCSendResume) message;
                            if (sCSendResume.getSucc()) {
                                ToastUtil.showToast(context, "简历发送成功");
                            } else {
                                ToastUtil.showToast(context, "简历发送失败，请重试！");
                            }
                            return;
                        }

                        PageUtil.showNetworkError(errorCode, error2, reason, true);
                    }
                });
    }

    /**
     * One handler serves the whole page lifetime and is shared by the collect button and the
     * menu's favourite action.
     */
    private FavoriteHandler favCallback = new FavoriteHandler(this);

    /**
     * Holds the page through a WeakReference so a late reply does not keep a closed page
     * reachable. It checks for null both before and after the hop to the UI thread, because the
     * page can be collected in between.
     */
    static class FavoriteHandler implements FavoriteEngine.FavoriteCallback {

        private final WeakReference<GetOfferJobPage> pageRef;

        private FavoriteHandler(GetOfferJobPage page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleComplete(String id, KModelBase.EFavType efvt, boolean favourite) {
            if (pageRef.get() == null) {
                return;
            }
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    GetOfferJobPage page = pageRef.get();
                    if (page == null) {
                        return;
                    }
                    if (favourite) {
                        ToastUtil.showToast(page.context, "收藏成功");
                        // offerJob is rebuilt with the new flag so menus and intents opened later
                        // carry the updated job.
                        pageRef.get().offerJob = KModelRecruit.KOfferJob.newBuilder(pageRef.get().offerJob).setFavourite(true).build();
                    } else {
                        ToastUtil.showToast(page.context, "取消收藏成功");
                        pageRef.get().offerJob = KModelRecruit.KOfferJob.newBuilder(pageRef.get().offerJob).setFavourite(false).build();
                    }
                    page.hideLoading();
                    // Refreshes text, icon and the tag that the next favourite toggle reads.
                    page.setFavouriteState(favourite);
                }
            }));

        }
    }

    /**
     * The tag stores the boolean so onClick and the menu's favourite action can send the current
     * state without consulting offerJob.
     */
    private void setFavouriteState(boolean isFavourite) {
        if (isFavourite) {
            mNTTextViewCollect.setText("已收藏");
            mNTTextViewCollect.setTag(isFavourite);
            mImageViewCollect.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_nav_shoucang_active));
        } else {
            mNTTextViewCollect.setText("收藏");
            mNTTextViewCollect.setTag(isFavourite);
            mImageViewCollect.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_nav_shoucang));
        }
    }

    /**
     * Created on the first showLoading and reused after that; hideLoading expects showLoading to
     * have run at least once.
     */
    private LoadingDialog loadingDialog;

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate, so the observer is no longer registered
        // once the page is destroyed.
        EventCenter.getInstance().remove(jobUpdateObserver);
    }

    /**
     * offerJob is assigned on whatever thread calls notify; only the view refresh is posted to the
     * UI thread.
     */
    private Observer jobUpdateObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object[] args) {
            if (id == 10135) {
                // args[0] must be a KOfferJob, or the cast throws.
                GetOfferJobPage.this.offerJob = (KModelRecruit.KOfferJob) args[0];
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        fillJobInfo();
                    }
                }));
            }
        }
    };

    /**
     * mapDialog is built once, and its listener reads mapAddress, which every click overwrites. A
     * dialog created for an earlier address therefore navigates to the latest one.
     */
    private Dialog mapDialog;

    private String mapAddress;

    public class MapNavClickListener implements View.OnClickListener {

        private String address;

        public MapNavClickListener(String address) {
            this.address = address;
        }

        public void onClick(View v) {
            // confirm branches on the selected label text, so these labels must match the strings
            // compared below; 220 and 219 are passed to openMapNavigation as given.
            String[] items = new String[]{"使用高德地图导航", "使用百度地图导航"};
            mapAddress = address;
            if (mapDialog == null) {
                mapDialog = AlertDialogs.showRadioMenu(context, "", items, new AlertDialogs.SelectionListener() {
                    public void confirm(String result) {
                        if ("使用高德地图导航".equals(result)) {
                            PageUtil.openMapNavigation(context, 220, mapAddress);
                        } else if ("使用百度地图导航".equals(result)) {
                            PageUtil.openMapNavigation(context, 219, mapAddress);
                        }
                    }
                }, null);
            }
            mapDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {

                case 4:
                    int wordSizeIndex = data.getExtras().getInt("v1");
                    PrefsManager.getInstance().getPrefs("settings").putInt("word_size",
                            wordSizeIndex, true);
                    break;

                // 更多菜单返回
                case 108:
                    handleFullScreenResult(resultCode, data);
                    break;
            }
        }
    }
    /**
     * Reads the chosen action from fs.v3, defaulting to 3, which no case handles, so a missing
     * action does nothing. Actions 1, 2, 4, 5 and 6 share the job returned in the result; the
     * other cases use the page's own offerJob.
     */
    private void handleFullScreenResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && null != data) {
            Bundle extraBundle = data.getExtras();
            int action = extraBundle.getInt("fs.v3", 3);
            switch (action) {
                // 分享
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    KModelRecruit.KOfferJob sharedJob = (KModelRecruit.KOfferJob) extraBundle.get("KOfferJob");
                    ToastUtil.showToastLong(context, "正在准备分享...");
                    // With no logo URL the app icon is shared and imageUrl is null. Otherwise the
                    // bitmap is loaded first and shareJob runs from the load callback, falling
                    // back to the icon if the load fails.
                    String logoUrl = sharedJob.getTeam().getLogo().getRelativeUrl();
                    if (StringUtils.isEmpty(logoUrl)) {
                        Bitmap mBitmap = ImageUtils2.drawableToBitmap(
                                SkinManager.getInstance().getDrawable(R.drawable.icon));
                        shareJob(action, sharedJob, mBitmap, null);
                    } else {
                        GlideImageLoader.getInstance().loadRelativeBitmap(context, logoUrl, 4,
                                new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, GlideAnimation transition) {
                                        // The untyped resource is cast to Bitmap, since
                                        // loadRelativeBitmap was asked for a bitmap.
                                        onBitmapReady((Bitmap) resource, transition);
                                    }

                                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                        shareJob(action, sharedJob, bitmap, logoUrl);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        Bitmap mBitmap = ImageUtils2.drawableToBitmap(
                                                SkinManager.getInstance().getDrawable(R.drawable.icon));
                                        shareJob(action, sharedJob, mBitmap, null);
                                    }
                                });

                    }
                    break;

                // 收藏
                case 1007:
                    showLoading();
                    FavoriteEngine.getInstance().favoriteDrug2(offerJob.getId(), KModelBase.EFavType.EFVT_OFFER_JOB, (boolean) mNTTextViewCollect.getTag(), favCallback);
                    break;

                // 举报
                case 1010:
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("show.id", ReportActivity.REPORT_PAGE_1);
                    intent.putExtra("KOfferJob", offerJob);
                    ActivityUtil.startActivity(getBaseActivity(), intent);
                    break;

                case 1009:
                    Intent jobIntent = new Intent(context, GetOfferJobActivity.class);
                    jobIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    jobIntent.putExtra("v1", offerJob.getId());
                    // Reopens this job by ID through the navigator, showing the loading state
                    // first.
                    navigator.gotoBasePage(jobIntent, BaseActivity.SHOW_LOADING);
                    break;
            }
        }
    }
    /**
     * ShareUtil's callback string is used as the URL of a new topic, which opens the topic editor
     * prefilled from the shared job.
     */
    private void shareJob(int shareTargetType, KModelRecruit.KOfferJob offerJob, Bitmap bitmap, String imageUrl) {
        ShareUtil.shareOfferJob2(shareTargetType, offerJob, bitmap, imageUrl, new ShareUtil.ShareCallback() {
            @Override
            public void onCallback(String params) {
                // offerJob here is the parameter, the job from the menu result, not the page's
                // field.
                openEditTopic(offerJob, params);
            }
        });
    }
    /**
     * Fills v2 with a fixed title, v3 with the URL and v6 with share text built from the job and
     * that URL.
     */
    private void openEditTopic(KModelRecruit.KOfferJob job, String url) {
        Intent intent = new Intent(context, EditTopicActivity.class);
        intent.putExtra("v2", "编辑帖子");
        intent.putExtra("v3", url);
        intent.putExtra("v6", ShareTextBuilder.build(job, url));
        ActivityUtil.startActivity(context, intent);
    }

}
