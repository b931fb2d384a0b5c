/*
 * Builds the points home header: a vertical LinearLayout that inflates its own layout, binds the
 * child views, and fills them from server data. bindHomeData is the main entry, feeding the user
 * summary, the sign-in strip, the combined day and fresh task list, and the coupon row. The task
 * list is stored as the task container's tag, and that tag is the shared state that
 * markTaskFinished edits and re-renders after reportTaskPoint succeeds. Coupon cards are tagged
 * with their coupon so bindCoupon can find one by id and refresh it in place. Most navigation
 * casts the context to BaseActivity, so the view must live inside one.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddFriendsActivity;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.belnora.zyj.ui.activity.AllAttentionActivity;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.CouponDetailActivity;
import com.belnora.zyj.ui.activity.DaysignListActivity;
import com.belnora.zyj.ui.activity.HomeColumnsActivity;
import com.belnora.zyj.ui.activity.IntegralRecordActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.activity.MyInfoActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.RecipelHelperActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.activity.SubjectListChoiceActivity;
import com.belnora.zyj.ui.activity.TakeTopicActivity;
import com.belnora.zyj.ui.activity.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCoupon;
import cyviro.model.KModelPoint;

import uilib.components.item.NTCouponItemView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.PageUtil;
import unnamed.ImageUtils2;
import unnamed.EventCenter;
import unnamed.IpPlot;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.NetworkCallback;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;
import unnamed.ToastUtil;
import unnamed.ServerRequests;

/**
 * Both constructors call initView, so the bound fields below are set before any bind method can
 * run; they are package-private so the generated binder can assign them.
 */
public class NTPersonScoresHeadView extends LinearLayout {
    @BindView(R.id.left_top_return)
    ImageView mImageViewReturn;

    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageViewAvatar;

    @BindView(R.id.tv_score_record)
    NTTextView mNTTextViewScoreRecord;

    @BindView(R.id.tv_scores)
    NTTextView mNTTextViewScores;

    @BindView(R.id.tv_continue)
    NTTextView mNTTextViewContinue;

    @BindView(R.id.ll_history_sign)
    LinearLayout mLinearLayoutHistorySign;

    @BindView(R.id.daysignview)
    NTDaySignView mNTDaySignView;

    @BindView(R.id.ll_task)
    LinearLayout mLinearLayoutTask;

    @BindView(R.id.rl_welfare_center)
    RelativeLayout mRelativeLayoutWelfareCenter;

    @BindView(R.id.ll_coupon)
    LinearLayout mLinearLayoutCoupon;

    @BindView(R.id.rl_exchange_gift)
    RelativeLayout mRelativeLayoutExchangeGift;


    /**
     * Passed to the invite share request in the task handler; it refers back to this view only
     * weakly.
     */
    private UrlCallback urlListener = new UrlCallback(this);

    /**
     * Shared by both coupon renderers for the card's action button; callers in this class always
     * pass page 1 and a null user coupon.
     */
    private NTCouponItemView.ItemClickListener couponListener = new NTCouponItemView.ItemClickListener() {
        @Override
        public void onPrimaryAction(int page, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCoupon) {

            // The primary action depends on status: a claimed coupon opens its detail page, a new
            // one sends the claim request with the given page and user coupon, and any other
            // status does nothing.
            if (coupon.getStatus() == KModelCoupon.ECouponStatus.ECPS_GET) {
                Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                intent.putExtra("KCoupon", coupon);
                intent.putExtra("type.page", 1);
                ActivityUtil.startActivity2(getContext(), intent);
            } else if (coupon.getStatus() == KModelCoupon.ECouponStatus.ECPS_NEW) {
                ServerRequests.receiptCoupon2(getContext(), page, coupon, userCoupon);
            }
        }

        @Override
        public void onSecondaryAction(int page, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCoupon) {
            // The secondary action opens the detail page whatever the coupon's status.
            Intent intent = new Intent(getContext(), CouponDetailActivity.class);
            intent.putExtra("KCoupon", coupon);
            intent.putExtra("type.page", 1);
            ActivityUtil.startActivity2(getContext(), intent);
        }
    };


    /**
     * Both constructors run the same initView, so instances from XML and from code end up with
     * identical children.
     */
    public NTPersonScoresHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTPersonScoresHeadView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Inflates the real content into a separate parentless LinearLayout, binds this view's fields
     * from it, then adds it as the only child.
     */
    private void initView(Context context) {
        // -1 is MATCH_PARENT for both width and height, given as AbsListView.LayoutParams.
        setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        setOrientation(VERTICAL);
        LinearLayout linearLayout = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_person_scores_head_view, null);

        // Binding has to happen before any field is used; the avatar shape call just below already
        // depends on it.
        ButterKnife.bind(this, linearLayout);


        //设置头像形状
        mNtBorderImageViewAvatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        addView(linearLayout);

    }


    /**
     * Refreshes the whole header from one home-points response. The red-dot flag reaches only the
     * sign-in view. Task and coupon containers are cleared and rebuilt, so calling this again
     * replaces content rather than appending.
     */
    public void bindHomeData(KModelPoint.SCGetHomePoint getHomePoint, boolean isShowRedpoint) {

        bindUserInfo(getHomePoint);

        mNTDaySignView.setSignData(getContext(), getHomePoint.getSignInfo(), isShowRedpoint);

        bindTaskInfo(getHomePoint.getPointTaskInfo());

        List<KModelCoupon.KCoupon> listCoupon = getHomePoint.getListCoupon().getCouponsList();

        bindCouponList(listCoupon);

    }

    /**
     * Forwards to the sign-in view only; tasks and coupons are left untouched.
     */
    public void updateSignState(boolean isShow, long validTime) {

        mNTDaySignView.refreshState(isShow, validTime);

    }

    /**
     * Avatar and point balance come from the cached user info in NetworkEngine, not from the
     * response; only the next-gift tip is read from getHomePoint.
     */
    private void bindUserInfo(KModelPoint.SCGetHomePoint getHomePoint) {
        KModelBase.KUserInfo kUserInfo = NetworkEngine.getInstance().getUserInfo();

        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewAvatar,
                kUserInfo.getAvatar().getRelativeUrl(), 4);

        mNTTextViewScores.setText("可用积分：" + PriceFormatter.formatCount(kUserInfo.getUserSum().getPointCount()));

        mNTTextViewContinue.setText(getHomePoint.getSignInfo().getNextGiftTips());

    }

    /**
     * Renders one card per task into the task container. The list itself becomes the container's
     * tag, and markTaskFinished later calls set on it, so it must be mutable; bindTaskInfo always
     * passes an ArrayList. Click handlers read tasks by index from this same list.
     */
    public void bindTaskList(final List<KModelPoint.KPointTask> tasksList) {
        // Clearing first means repeated calls replace the cards, and an empty list leaves the row
        // empty.
        mLinearLayoutTask.removeAllViews();
        mLinearLayoutTask.setTag(tasksList);
        for (int i = 0; i < tasksList.size(); i++) {
            LinearLayout itemView = (LinearLayout) ViewInflater.inflate(R.layout.layout_task_list_item, null);

            NTTextView mNTTextViewTaskType = SkinManager.findView(itemView, R.id.tv_type);
            NTTextView mNTTextViewReward = SkinManager.findView(itemView, R.id.tv_reward);
            NTTextView mNTTextViewExplain = SkinManager.findView(itemView, R.id.tv_explain);
            NTTextView mNTTextViewAction = SkinManager.findView(itemView, R.id.tv_task);

            mNTTextViewTaskType.setText(tasksList.get(i).getTitle());
            mNTTextViewReward.setText("（" + tasksList.get(i).getPoint() + "积分）");
            mNTTextViewExplain.setText(tasksList.get(i).getSummary());

            // One style each for EPTS_NEW, EPTS_FINISH and EPTS_GET; any other status keeps the
            // item layout's default text and colors.
            switch (tasksList.get(i).getStatus()) {
                case EPTS_NEW:
                    mNTTextViewAction.setText("做任务");
                    mNTTextViewAction.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                    mNTTextViewAction.setBackgroundResource(R.drawable.bg_person_score_list_item_action);
                    break;
                case EPTS_FINISH:
                    mNTTextViewAction.setText("领奖励");
                    mNTTextViewAction.setTextColor(SkinManager.getInstance().getColor(R.color.yellow));
                    mNTTextViewAction.setBackgroundResource(R.drawable.bg_person_score_list_item_action_yellow);
                    break;
                case EPTS_GET:
                    mNTTextViewAction.setText("已完成");
                    mNTTextViewAction.setTextColor(SkinManager.getInstance().getColor(R.color.gray));
                    mNTTextViewAction.setBackgroundResource(R.drawable.bg_person_score_list_item_action_gray);
                    break;
            }

            // Copied to a final local so the listener can index the list; the loop variable itself
            // cannot be captured.
            final int pos = i;
            mNTTextViewAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatch uses the numeric status value: 1 routes by task type to a screen,
                    // event or toast, 2 reports the task to the server to collect its points, 3
                    // does nothing, and any other value shows a reminder toast.
                    switch (tasksList.get(pos).getStatusValue()) {
                        case 1:
                            // Most screen launches use the task type as the request code (1, 4, 7,
                            // 9, 10, 16, 17 and 91 to 94), so the host activity can match a
                            // returning result to its task. Types 8 and 11 start without a result,
                            // 0 does nothing, and 13, 14, 15 and unknown types only show the
                            // reminder toast.
                            switch (tasksList.get(pos).getType()) {
                                case 0:
                                    break;
                                case 1:
                                    Intent intent = new Intent(getContext(), TakeTopicActivity.class);
                                    // This cast requires the hosting context to be a BaseActivity;
                                    // any other context throws ClassCastException here.
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent, 1);
                                    break;
                                case 2:
                                    // Types 2, 3 and 5 open no screen; they post the same
                                    // EventCenter notification with a null sender and the single
                                    // argument "1".
                                    EventCenter.getInstance().notify(null, 10063, new Object[]{String.valueOf(1)});
                                    break;
                                case 3:
                                    EventCenter.getInstance().notify(null, 10063, new Object[]{String.valueOf(1)});
                                    break;
                                case 4:
                                    Intent intent4 = new Intent(getContext(), SubjectListChoiceActivity.class);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent4, 4);
                                    break;
                                case 5:
                                    EventCenter.getInstance().notify(null, 10063, new Object[]{String.valueOf(1)});
                                    break;
                                case 7:
                                    Intent intent7 = new Intent(getContext(), AllAttentionActivity.class);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent7, 7);
                                    break;
                                case 8:
                                    Intent intent8 = new Intent(getContext(), RegistrationListActivity.class);
                                    intent8.putExtra("type.page", 1);
                                    ActivityUtil.startActivity2(getContext(), intent8);
                                    break;
                                case 9:
                                    Intent intent9 = new Intent(getContext(), HomeColumnsActivity.class);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent9, 9);
                                    break;
                                case 10:
                                    Intent intent10 = new Intent(getContext(), AddFriendsActivity.class);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent10, 10);
                                    break;
                                case 11:
                                    Intent intent11 = new Intent(getContext(), MyCardActivity.class);
                                    // Type 11 opens the card screen with the extra v1 set to true
                                    // and no result, while type 94 opens the same screen for a
                                    // result without that extra.
                                    intent11.putExtra("show.id", BaseActivity.SHOW_LOADING);
                                    intent11.putExtra("KUserId.username", NetworkEngine.getInstance().getUserId2().getUserName());
                                    intent11.putExtra("v1", true);
                                    ActivityUtil.startActivity2(getContext(), intent11);
                                    break;
                                case 12:
                                    // The invite link comes back asynchronously through
                                    // urlListener, which then opens the web view with request code
                                    // 12, the same as this task type.
                                    ServerRequests.shareAppInvitationUrl(urlListener);
                                    break;
                                case 13:
                                    ToastUtil.show(getContext(), "快去做任务吧！");
                                    break;
                                case 14:
                                    ToastUtil.show(getContext(), "快去做任务吧！");
                                    break;
                                case 15:
                                    ToastUtil.show(getContext(), "快去做任务吧！");
                                    break;
                                case 16:
                                    // When PageUtil.checkBindPhone returns false nothing is
                                    // launched.
                                    if (!PageUtil.checkBindPhone(getContext())) {
                                        return;
                                    }
                                    Intent intent16 = new Intent(getContext(), RecipelHelperActivity.class);
                                    intent16.putExtra("select.mode", false);
                                    intent16.putExtra("check.cert.result", false);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent16, 16);
                                    break;
                                case 17:
                                    Intent intent17 = new Intent(getContext(), AddPatientActivity.class);
                                    intent17.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());
                                    intent17.putExtra("add.patient.type", 213);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent17, 17);
                                    break;
                                case 91:
                                    Intent intent91 = new Intent(getContext(), MyInfoActivity.class);
                                    intent91.putExtra("show.id", BaseActivity.SHOW_LOADING);
                                    intent91.putExtra("KUserId.id", NetworkEngine.getInstance().getUserId2().getUserId());
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent91, 91);
                                    break;
                                case 92:
                                    // Opens phone binding only when the user has no bind info or
                                    // an empty phone; otherwise only a toast is shown.
                                    if (NetworkEngine.getInstance().getUserInfo().getBindInfo() == null ||
                                            !StringUtils.isNotEmpty(NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone())) {
                                        Intent intent92 = new Intent(getContext(), BindPhoneActivity.class);
                                        intent92.putExtra("show.id", 1);
                                        ActivityUtil.startActivityResult((BaseActivity) getContext(), intent92, 92);
                                    } else {
                                        ToastUtil.show(getContext(), "您已绑定了手机！");
                                    }
                                    break;
                                case 93:
                                    Intent intent93 = new Intent(getContext(), PersonVerifyActivity.class);
                                    intent93.putExtra("show.id", 1);
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent93, 93);
                                    break;
                                case 94:
                                    Intent intent94 = new Intent(getContext(), MyCardActivity.class);
                                    intent94.putExtra("show.id", BaseActivity.SHOW_LOADING);
                                    intent94.putExtra("KUserId.username", NetworkEngine.getInstance().getUserId2().getUserName());
                                    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent94, 94);
                                    break;
                                default:
                                    ToastUtil.show(getContext(), "快去做任务吧！");
                                    break;
                            }
                            break;
                        case 2:
                            // Only the type goes to the server; the point value here is used just
                            // for the success toast.
                            reportTaskPoint(tasksList.get(pos).getType(),
                                    tasksList.get(pos).getPoint());
                            break;
                        case 3:
                            break;
                        default:
                            ToastUtil.show(getContext(), "快去做任务吧！");
                            break;
                    }
                }
            });
            // Each task card is a fixed 140 by 143 dp with a 15 dp left gap, converted to pixels
            // for the current screen.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 140),
                    ImageUtils2.dpToPx(getContext(), 143));
            layoutParam.leftMargin = ImageUtils2.dpToPx(getContext(), 15);
            mLinearLayoutTask.addView(itemView, layoutParam);

        }
    }

    /**
     * Daily tasks come first, then fresh tasks, in one new ArrayList that becomes the mutable tag
     * list.
     */
    public void bindTaskInfo(KModelPoint.KPointTaskInfo pointTaskInfo) {
        List<KModelPoint.KPointTask> tasksList = new ArrayList<>();
        tasksList.addAll(pointTaskInfo.getDayTasksList());
        tasksList.addAll(pointTaskInfo.getFreshTasksList());
        bindTaskList(tasksList);
    }

    /**
     * Reports a task to the server and, on success, marks it claimed locally. The request carries
     * only the type. A nonzero return code or sub-code shows the network error instead and leaves
     * the card as it was.
     */
    private void reportTaskPoint(final int type, final int point) {
        KModelPoint.CSReportPoint csReportPoint = KModelPoint.CSReportPoint.newBuilder()
                .setType(type)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSReportPoint, csReportPoint
                , false, new NetworkCallback() {
                    @Override
                    public void onFinish(int iSeqNo, KCore.ECmd eCmd, int iRetCode, int iSubCode, String strMsg, GeneratedMessage body) {

                        if (iRetCode == 0 && iSubCode == 0) {
                            PageUtil.showPointToast(type, point);
                            // markTaskFinished rebuilds views, so it is posted to the UI thread
                            // through ThreadPool rather than run inside the callback.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    markTaskFinished(type);
                                }
                            }));
                        } else {
                            PageUtil.showNetworkError(iRetCode, iSubCode, strMsg, true);
                        }
                    }
                });
    }

    /**
     * Marks every task of the given type as EPTS_GET in the tag list and re-renders. Protobuf
     * messages are immutable, so each match is rebuilt from a builder copy and swapped into the
     * list. Does nothing if no task list has been bound yet.
     */
    public void markTaskFinished(int type) {
        if (mLinearLayoutTask.getTag() != null) {
            // Unchecked cast; in this class the tag is set only to a task list.
            List<KModelPoint.KPointTask> listTasks = (List<KModelPoint.KPointTask>) mLinearLayoutTask.getTag();

            for (int i = 0; i < listTasks.size(); i++) {
                if (listTasks.get(i).getType() == type) {

                    KModelPoint.KPointTask kPointTask = KModelPoint.KPointTask.newBuilder(listTasks.get(i))
                            .setStatus(KModelPoint.EPointTaskStatus.EPTS_GET)
                            .build();

                    listTasks.set(i, kPointTask);
                    // The balance update uses the point value of the rebuilt task, not the value
                    // passed to reportTaskPoint.
                    PageUtil.updateUserPoints(kPointTask.getPoint(), true);

                    mLinearLayoutTask.setTag(listTasks);
                    // Re-rendering clears and rebuilds every card from the same list, so the
                    // claimed task picks up the EPTS_GET style.
                    bindTaskList(listTasks);
                }
            }
        }

    }


    /**
     * Static and weakly referencing, so a pending share request does not keep the view or its
     * activity in memory.
     */
    static class UrlCallback implements ServerRequests.ShareUrlCallback {

        private WeakReference<NTPersonScoresHeadView> viewRef;

        private UrlCallback(NTPersonScoresHeadView personScoresHeadView) {
            viewRef = new WeakReference<>(personScoresHeadView);
        }

        @Override
        public void onShareUrl(final String url) {

            // The URL may arrive off the UI thread, so opening the web view is posted to it.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    NTPersonScoresHeadView view = viewRef.get();
                    // the view may already be gone when the url arrives
                    if (view != null) {
                        view.openInviteWebView(url);
                    }
                }
            }));
        }
    }

    /**
     * Like the task launches, this requires a BaseActivity context; the URL and a fixed title
     * travel as extras.
     */
    private void openInviteWebView(String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("web.view.url.name", "邀请好友");
        intent.putExtra("web.view.url", url);
        ActivityUtil.startActivityResult((BaseActivity) getContext(), intent, 12);
    }


    /**
     * Rebuilds the coupon row. Each card is tagged with its coupon for later lookup by bindCoupon
     * and gets a whole-card click that opens details for new and claimed coupons. Its button text
     * and action follow the coupon's status. Cards wrap their content with a 15 dp left gap.
     */
    public void bindCouponList(final List<KModelCoupon.KCoupon> coupons) {

        mLinearLayoutCoupon.removeAllViews();

        for (int i = 0; i < coupons.size(); i++) {

            LinearLayout itemOfCouponView = (LinearLayout) ViewInflater.inflate(R.layout.layout_coupon_list_item, null);
            itemOfCouponView.setTag(coupons.get(i));

            final int pos = i;

            itemOfCouponView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (coupons.get(pos) != null) {

                        switch (coupons.get(pos).getStatus()) {

                            case ECPS_NEW:

                                Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                                intent.putExtra("KCoupon", coupons.get(pos));
                                intent.putExtra("type.page", 1);
                                ActivityUtil.startActivity2(getContext(), intent);
                                break;
                            case ECPS_GET:
                                Intent intent2 = new Intent(getContext(), CouponDetailActivity.class);
                                intent2.putExtra("KCoupon", coupons.get(pos));
                                intent2.putExtra("type.page", 1);
                                ActivityUtil.startActivity2(getContext(), intent2);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });


            LinearLayout mLinearLayout = SkinManager.findView(itemOfCouponView, R.id.ll_cover);
            NTTextView mNTTextViewMoney = SkinManager.findView(itemOfCouponView, R.id.tv_money);
            NTTextView mNTTextViewCouponType = SkinManager.findView(itemOfCouponView, R.id.tv_type);
            NTTextView mNTTextViewGet = SkinManager.findView(itemOfCouponView, R.id.tv_get);
            NTTextView mNTTextViewCondition = SkinManager.findView(itemOfCouponView, R.id.tv_condition);
            ImageView mImageView = SkinManager.findView(itemOfCouponView, R.id.iv_status);

            // The type picks the background first, and the status switch runs after it, so an
            // expired coupon always ends on the disabled background whatever its type; an
            // ECPT_MONEY coupon in ECPS_EXPIRE gets bg_yhq_dyq, then bg_yhq_disable.
            switch (coupons.get(i).getType()) {

                case ECPT_ACTION:
                    mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_hd);
                    break;

                case ECPT_COLUMN:
                    mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_dy);
                    break;
                case ECPT_MONEY:
                    mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_dyq);
                    break;
                default:
                    break;
            }

            // Only new and claimed coupons get a button listener; ended and expired ones set text
            // and images only, and other statuses keep the item layout's defaults.
            switch (coupons.get(i).getStatus()) {

                case ECPS_END:
                    mNTTextViewGet.setText("领取");
                    mImageView.setBackgroundResource(R.drawable.icon_yhq_ylq_b);
                    break;

                case ECPS_EXPIRE://失效
                    mNTTextViewGet.setText("已失效");
                    mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                    break;
                case ECPS_NEW://新券
                    mNTTextViewGet.setText("领取");
                    mNTTextViewGet.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A coupon that costs points needs a confirmation dialog before the
                            // claim; one with 0 or fewer points is claimed at once. Cancelling the
                            // dialog changes nothing.
                            if (coupons.get(pos).getPoint() > 0) {
                                AlertDialogs.showGravityAlert(getContext(), 0, null,
                                        "确定要兑换该权益吗？", Gravity.CENTER,
                                        "暂时不换", new String[]{"确认兑换"}, new AlertDialogs.ConfirmListener() {
                                            @Override
                                            public void cancel() {
                                            }

                                            @Override
                                            public void confirm(String specTime) {
                                                couponListener.onPrimaryAction(1, coupons.get(pos), null);
                                            }
                                        }, true, 0);
                            } else {
                                couponListener.onPrimaryAction(1, coupons.get(pos), null);
                            }
                        }
                    });

                    break;
                case ECPS_GET://已领取
                    mNTTextViewGet.setText("去使用");
                    mImageView.setBackgroundResource(R.drawable.icon_yhq_ylq_b);
                    mNTTextViewGet.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            couponListener.onSecondaryAction(1, coupons.get(pos), null);

                        }
                    });
                    break;
            }

            // Amount, title and summary are set for every status, after the status-specific parts.
            mNTTextViewMoney.setText(PriceFormatter.formatAmount(false, coupons.get(i).getAmount()));
            mNTTextViewCouponType.setText(coupons.get(i).getTitle());
            mNTTextViewCondition.setText(coupons.get(i).getSummary());

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-2, -2);
            layoutParam.leftMargin = ImageUtils2.dpToPx(getContext(), 15);
            mLinearLayoutCoupon.addView(itemOfCouponView, layoutParam);
        }

    }


    /**
     * Refreshes an existing card in place after a coupon changes, matched by id against each
     * card's tag. Listeners are replaced with ones that close over the new coupon object, while
     * the tag keeps the coupon from bindCouponList. A coupon whose id matches no card changes
     * nothing.
     */
    public void bindCoupon(final KModelCoupon.KCoupon coupon) {

        for (int i = 0; i < mLinearLayoutCoupon.getChildCount(); i++) {
            LinearLayout itemOfCouponView = (LinearLayout) mLinearLayoutCoupon.getChildAt(i);
            // The walk stops at the first child without a tag; cards built by bindCouponList
            // always carry one.
            if (itemOfCouponView.getTag() != null) {
                // The loop continues after a match, so several cards sharing an id would all be
                // updated.
                if (((KModelCoupon.KCoupon) itemOfCouponView.getTag()).getId().equals(coupon.getId())) {

                    itemOfCouponView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            switch (coupon.getStatus()) {

                                case ECPS_NEW:

                                    Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                                    intent.putExtra("KCoupon", coupon);
                                    intent.putExtra("type.page", 1);
                                    ActivityUtil.startActivity2(getContext(), intent);
                                    break;
                                case ECPS_GET:
                                    Intent intent2 = new Intent(getContext(), CouponDetailActivity.class);
                                    intent2.putExtra("KCoupon", coupon);
                                    intent2.putExtra("type.page", 1);
                                    ActivityUtil.startActivity2(getContext(), intent2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });


                    LinearLayout mLinearLayout = SkinManager.findView(itemOfCouponView, R.id.ll_cover);
                    NTTextView mNTTextViewMoney = SkinManager.findView(itemOfCouponView, R.id.tv_money);
                    NTTextView mNTTextViewCouponType = SkinManager.findView(itemOfCouponView, R.id.tv_type);
                    NTTextView mNTTextViewGet = SkinManager.findView(itemOfCouponView, R.id.tv_get);
                    NTTextView mNTTextViewCondition = SkinManager.findView(itemOfCouponView, R.id.tv_condition);
                    ImageView mImageView = SkinManager.findView(itemOfCouponView, R.id.iv_status);

                    // Same type-then-status order as bindCouponList, so an expired coupon again
                    // ends on the disabled background.
                    switch (coupon.getType()) {

                        case ECPT_ACTION:
                            mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_hd);
                            break;

                        case ECPT_COLUMN:
                            mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_dy);
                            break;
                        case ECPT_MONEY:
                            mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_dyq);
                            break;
                        default:
                            break;
                    }

                    switch (coupon.getStatus()) {

                        case ECPS_END:
                            mNTTextViewGet.setText("领取");
                            mImageView.setBackgroundResource(R.drawable.icon_yhq_ylq_b);
                            break;

                        case ECPS_EXPIRE://失效
                            mNTTextViewGet.setText("已失效");
                            mLinearLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                            break;
                        case ECPS_NEW://新券
                            mNTTextViewGet.setText("领取");
                            mNTTextViewGet.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (coupon.getPoint() > 0) {
                                        AlertDialogs.showGravityAlert(getContext(), 0, null,
                                                "确定要兑换该权益吗？", Gravity.CENTER,
                                                "暂时不换", new String[]{"确认兑换"}, new AlertDialogs.ConfirmListener() {
                                                    @Override
                                                    public void cancel() {
                                                    }

                                                    @Override
                                                    public void confirm(String specTime) {
                                                        couponListener.onPrimaryAction(1, coupon, null);
                                                    }
                                                }, true, 0);
                                    } else {
                                        couponListener.onPrimaryAction(1, coupon, null);
                                    }
                                }
                            });

                            break;
                        case ECPS_GET://已领取
                            mNTTextViewGet.setText("去使用");
                            mImageView.setBackgroundResource(R.drawable.icon_yhq_ylq_b);
                            mNTTextViewGet.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    couponListener.onSecondaryAction(1, coupon, null);

                                }
                            });
                            break;
                    }

                    mNTTextViewMoney.setText(PriceFormatter.formatAmount(false, coupon.getAmount()));
                    mNTTextViewCouponType.setText(coupon.getTitle());
                    mNTTextViewCondition.setText(coupon.getSummary());
                }
            } else {
                return;
            }
        }
    }


    /**
     * The generated binder routes clicks on these five ids here, and the switch picks the action
     * by view id.
     */
    @OnClick({R.id.left_top_return, R.id.ll_history_sign, R.id.tv_score_record, R.id.rl_welfare_center, R.id.rl_exchange_gift})
    public void onClick(View view) {

        switch (view.getId()) {

            // Back closes the host activity, which again requires a BaseActivity context.
            case R.id.left_top_return:

                ((BaseActivity) getContext()).finish();

                break;
            case R.id.ll_history_sign:
                ActivityUtil.startActivity3(getContext(), DaysignListActivity.class);
                break;
            case R.id.tv_score_record:
                ActivityUtil.startActivity3(getContext(), IntegralRecordActivity.class);
                break;
            case R.id.rl_welfare_center://福利中心
                // The welfare URL is built by IpPlot and passed through NetworkEngine.getDoUrl2
                // before opening; the point mall URL is opened as IpPlot returns it, with an empty
                // argument.
                ActivityUtil.openWebView(getContext(), false, "福利中心", NetworkEngine.getDoUrl2(IpPlot.getWelfareShareUrl()), 221);
                break;
            case R.id.rl_exchange_gift://积分兑换
                //积分商城
                ActivityUtil.openWebView(getContext(), false, "积分商城", IpPlot.getPointMallUrl(""));
                break;
        }
    }


}
