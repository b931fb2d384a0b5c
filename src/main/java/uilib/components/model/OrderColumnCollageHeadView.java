/*
 * Draws the header of a group-join page for a subscription: its cover, title, author, price and
 * new badge, then one of three group states with a live countdown. Construction inflates the
 * layout and binds the view fields. setData must come next, because it stores the subscription
 * detail and group info that every later click and tick reads. setData fills the text views and
 * then hands off to setCollageInfo, which sets the panels' visibility and the join button's look
 * and action from the group status and expiry time. While a group is open and unexpired,
 * countdownTask reposts itself each second on timerHandler; on expiry it redraws the failed state
 * and messages finishHandler to stop, and stopCountdown can stop it from outside.
 */
package uilib.components.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayActivity;
import com.belnora.zyj.ui.activity.TranslucenceShadeActivity;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil2;
import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.IpPlot;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 拼团-专栏简介
 */
public class OrderColumnCollageHeadView extends LinearLayout {

    /**
     * The generated ViewBinder fills these fields when initView calls ButterKnife.bind, so they
     * are non-null once construction ends; every method below relies on that.
     */
    @BindView(R.id.ll_order_column)
    LinearLayout mLinearLayoutOrderColumn;
    @BindView(R.id.iv_img)
    ImageView mImageViewImg;
    @BindView(R.id.iv_new)
    ImageView mImageViewNew;
    @BindView(R.id.tv_order_num)
    TextView mTextViewOrderNum;
    @BindView(R.id.tv_title)
    TextView mTextViewTitle;
    @BindView(R.id.tv_author)
    TextView mTextViewAuthor;
    @BindView(R.id.tv_new)
    TextView mTextViewNew;
    @BindView(R.id.tv_price)
    TextView mTextViewPrice;
    //拼团成功
    @BindView(R.id.ll_collage_succ)
    LinearLayout mLinearLayoutCollageSucc;
    @BindView(R.id.tv_collage_time)
    NTTextView mNTTextViewCollageTime;
    //拼团中
    @BindView(R.id.ll_collage_ing)
    LinearLayout mLinearLayoutCollageIng;
    @BindView(R.id.tv_day)
    NTTextView mNTTextViewDay;
    @BindView(R.id.tv_hour)
    NTTextView mNTTextViewHour;
    @BindView(R.id.tv_minute)
    NTTextView mNTTextViewMinute;
    @BindView(R.id.tv_second)
    NTTextView mNTTextViewSecond;

    @BindView(R.id.ll_few_people)
    LinearLayout mLinearLayoutFewPeople;
    @BindView(R.id.tv_few_people)
    NTTextView mNTTextViewFewPeople;
    //拼团失败
    @BindView(R.id.ll_collage_fail)
    LinearLayout mLinearLayoutCollageFail;

    @BindView(R.id.tv_join_collage)
    NTTextView mNTTextViewJoinCollage;
    @BindView(R.id.tv_collage_num)
    NTTextView mNTTextViewCollageNum;
    @BindView(R.id.ll_guide)
    LinearLayout mLinearLayoutGuide;

    /**
     * subscribeDetail and collageInfo stay null until setData runs, and the click handlers, the
     * pay page and the countdown tick all dereference them.
     */
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    private KModelBase.KCollageInfo collageInfo;
    private LoadingDialog loadingDialog;
    /**
     * The word for the subscription kind, used in the share button text and the pay page title.
     * setData replaces it for lessons and open classes and leaves it unchanged for any other type.
     */
    private String subscribeTypeName = "专栏";

    public OrderColumnCollageHeadView(Context context) {
        super(context);
        initView(context);
    }

    public OrderColumnCollageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // AbsListView.LayoutParams are the kind an AbsListView expects of its children, so this
        // view can be placed directly inside a list.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        // The layout is inflated without a parent and bound so the fields point into it. It is
        // then added as the single child that fills this view.
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_order_column_collage_head, null);
        ButterKnife.bind(this, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both model arguments must be non-null, because they are dereferenced at once. isCollageowner
     * chooses the invite menu over the plain join button, and isJoinSubscribe chooses what a tap
     * on the header block does.
     */
    public void setData(final KModelSubscribe.KSubscribeDetail subscribeDetail, final KModelBase.KCollageInfo collageInfo, final boolean isCollageowner, final boolean isJoinSubscribe) {
        this.subscribeDetail = subscribeDetail;
        if (this.subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Lesson) {
            subscribeTypeName = "课程";
        } else if (this.subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_OpenClass) {
            subscribeTypeName = "公开课";
        }
        this.collageInfo = collageInfo;
        // When isJoinSubscribe is false, the tap closes the hosting screen, which requires the
        // view's context to be a BaseActivity.
        mLinearLayoutOrderColumn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJoinSubscribe) {
                    jumpToSubscribe();
                } else {
                    //否则返回上一页
                    ((BaseActivity) getContext()).finish();
                }
            }
        });
        // An empty title, author or latest-term text leaves the layout's existing text in place
        // instead of blanking it.
        if (!StringUtils.isEmpty(this.subscribeDetail.getTitle())) {
            mTextViewTitle.setText(this.subscribeDetail.getTitle());
        }
        // The count text is still filled, but the view is hidden right after, so it never shows.
        mTextViewOrderNum.setText(this.subscribeDetail.getMemberCount() + "订阅");
        mTextViewOrderNum.setVisibility(GONE);
        if (!StringUtils.isEmpty(this.subscribeDetail.getAuthor())) {
            mTextViewAuthor.setText(this.subscribeDetail.getAuthor() + "  " + this.subscribeDetail.getAuthorAbout());
        }
        if (!StringUtils.isEmpty(this.subscribeDetail.getLatestTermTitle())) {
            mTextViewNew.setText("最新：" + this.subscribeDetail.getLatestTermTitle());
        }
        // Paid items show the fee through PriceFormatter, and free items show a fixed label
        // instead.
        if (!this.subscribeDetail.getFree()) {
            mTextViewPrice.setText("" + PriceFormatter.format(true, this.subscribeDetail.getFee()));
        } else {
            mTextViewPrice.setText("免费");
        }
        // Without a cover path, the image view keeps whatever visibility the layout gave it.
        if (!StringUtils.isEmpty(this.subscribeDetail.getCoverMin().getRelativeUrl())) {
            mImageViewImg.setVisibility(VISIBLE);
            GlideImageLoader.getInstance().loadRelativeImage(getContext(), mImageViewImg, this.subscribeDetail.getCoverMin().getRelativeUrl(), 3);
        }
        if (this.subscribeDetail.getNp()) {
            mImageViewNew.setVisibility(VISIBLE);
        } else {
            mImageViewNew.setVisibility(GONE);
        }

        // This runs last because setCollageInfo reads this.collageInfo and subscribeTypeName, and
        // both are set above.
        setCollageInfo(isCollageowner);
    }

    /**
     * Opens the page that matches the subscription type; a type other than lesson, column or open
     * class does nothing.
     */
    private void jumpToSubscribe() {
        if (subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Lesson) {
            ActivityUtil.openSubscribeDetail(getContext(), subscribeDetail.getSubscribeId(), 5);
        } else if (subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Column) {
            ActivityUtil.openColumnOrder(getContext(), subscribeDetail.getSubscribeId());
        } else if (subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_OpenClass) {
            ActivityUtil.openSubscribeDetail(getContext(), subscribeDetail.getSubscribeId(), 6);
        }
    }

    /**
     * Milliseconds left in the running countdown. The tick recomputes it from the expiry time and
     * stopCountdown zeroes it.
     */
    private long remainingMillis;

    /**
     * author is setData's isCollageowner. Each status branch sets the panels' visibility and the
     * join button, and a status outside the three cases changes none of them. The member counter
     * and the guide link after the switch are set for every status; for example, 2 joined of 3
     * gives "拼团人(2/3)".
     */
    private void setCollageInfo(final boolean author) {
        switch (collageInfo.getCollageInfoStatus()) {
            case ECIS_PROCESSING:
                //获取剩余时间
                mLinearLayoutCollageSucc.setVisibility(GONE);
                mLinearLayoutCollageIng.setVisibility(VISIBLE);
                mLinearLayoutFewPeople.setVisibility(VISIBLE);
                mLinearLayoutCollageFail.setVisibility(GONE);
                updateJoinButton(author);
                // An open group whose expiry time has already passed is drawn as failed, and no
                // countdown is started.
                if (System.currentTimeMillis() < collageInfo.getExipireTime()) {
                    mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                    mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_red_big_corners);
                    // Places still open are collageNum minus collagedNum; for example, 5 - 3 = 2.
                    mNTTextViewFewPeople.setText(String.valueOf(collageInfo.getCollageNum() - collageInfo.getCollagedNum()));
                    // The countdown is painted once right away so the digits are correct before
                    // the first tick; for example, an expiry 3,723,000 ms ahead shows 00 01 02 03.
                    remainingMillis = collageInfo.getExipireTime() - System.currentTimeMillis();
                    updateCountdownView(remainingMillis);
                    // The first tick comes one second after the initial paint. Any earlier tick
                    // chain is removed first, so only one runs.
                    timerHandler.removeCallbacks(countdownTask);
                    timerHandler.postDelayed(countdownTask, 1000);
                } else {
                    mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
                    mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_e5_big_corners);
                    // setOnClickListener in updateJoinButton makes the view clickable again, so
                    // this call must stay after it to keep the expired button inert.
                    mNTTextViewJoinCollage.setClickable(false);
                    mLinearLayoutFewPeople.setVisibility(GONE);
                    mLinearLayoutCollageFail.setVisibility(VISIBLE);
                    updateCountdownView(0l);
                }
                break;
            case ECIS_COMPLETE:
                mLinearLayoutCollageSucc.setVisibility(VISIBLE);
                // The duration is the span from startTime to succTime, formatted by
                // formatDuration.
                mNTTextViewCollageTime.setText("拼团时长：" + formatDuration(collageInfo.getSuccTime(), collageInfo.getStartTime()));
                mLinearLayoutCollageIng.setVisibility(GONE);
                // Here the button's label and action ignore author: a tap opens the subscription
                // page through jumpToSubscribe.
                mNTTextViewJoinCollage.setText("分享 " + subscribeTypeName + " 赚现金红包");
                mNTTextViewJoinCollage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToSubscribe();
                    }
                });
                mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_red_big_corners);
                break;
            // A failed group keeps the in-progress panel visible with its countdown at zero, and
            // it swaps the people-needed row for the failure row.
            case ECIS_FAIL:
                mLinearLayoutCollageSucc.setVisibility(GONE);
                mLinearLayoutCollageIng.setVisibility(VISIBLE);
                updateCountdownView(0l);
                mLinearLayoutFewPeople.setVisibility(GONE);
                mLinearLayoutCollageFail.setVisibility(VISIBLE);
                updateJoinButton(author);
                // As in the expired branch, this must come after updateJoinButton, whose
                // setOnClickListener would otherwise leave the button clickable.
                mNTTextViewJoinCollage.setClickable(false);
                mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
                mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_e5_big_corners);
                break;
        }
        mNTTextViewCollageNum.setText("拼团人(" + collageInfo.getCollagedNum() + "/" + collageInfo.getCollageNum() + ")");
        mLinearLayoutGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.openWebPage(getContext(), false, "拼团须知", IpPlot.getCollageGuideUrl());
            }
        });
    }

    /**
     * The owner gets a two-item menu; anyone else gets a button that opens the pay page.
     */
    private void updateJoinButton(boolean author) {
        if (author) {
            mNTTextViewJoinCollage.setText("邀请好友来报名");
            mNTTextViewJoinCollage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogs.showRadioMenu(getContext(), "",
                            new String[]{"生成邀请卡", "分享链接"},
                            new AlertDialogs.SelectionListener() {
                                @Override
                                public void confirm(String item) {
                                    // The chosen item is matched by its label text, so these
                                    // strings must stay identical to the ones in the array passed
                                    // to showRadioMenu.
                                    if (item.equals("生成邀请卡")) {
                                        getCollageShareImgUrl();
                                    } else if (item.equals("分享链接")) {
                                        ActivityUtil2.openFullScreen((BaseActivity) getContext(), subscribeDetail);
                                    }
                                }
                            },
                            null);
                }
            });
        } else {
            mNTTextViewJoinCollage.setText("加入拼团");
            mNTTextViewJoinCollage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToPayPage();
                }
            });
        }
    }

    /**
     * Passes the subscription detail and the group id to PayActivity. Both come from setData, so
     * this can only work after setData has run.
     */
    private void jumpToPayPage() {
        Intent intent = new Intent(getContext(), PayActivity.class);
        intent.putExtra("type.page", 1);
        intent.putExtra("type.title.txt", "订阅" + subscribeTypeName);
        intent.putExtra("KSubscribeDetail", subscribeDetail);
        intent.putExtra("v2", true);
        intent.putExtra("v3", collageInfo.getId());
        ActivityUtil.startIntent(getContext(), intent);
    }

    /**
     * Formats a millisecond span. For example, 90061000 gives "1天01时01分01秒". Days are left out
     * when zero. Hours, minutes and seconds from 0 to 9 are padded, e.g. 5000 gives "00时00分05秒".
     */
    public String formatDuration(long succTime, long startTime) {
        // Each unit is what remains after the larger units are taken out, so for a non-negative
        // span hours stay below 24 and minutes and seconds stay below 60.
        long diff = succTime - startTime;

        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60)) - (days * 24);
        long min = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
        long s = (diff / 1000 - (days * 60 * 60 * 24) - (hours * 60 * 60) - (min * 60));
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days);
            sb.append("天");
        }
        String format_hours, format_min, format_s;
        // Only values from 0 to 9 are padded; a negative span, where succTime is before startTime,
        // prints its minus signs unpadded.
        if (hours < 10 && hours >= 0) {
            format_hours = "0" + String.valueOf(hours);
        } else {
            format_hours = String.valueOf(hours);
        }
        if (min < 10 && min >= 0) {
            format_min = "0" + String.valueOf(min);
        } else {
            format_min = String.valueOf(min);
        }
        if (s < 10 && s >= 0) {
            format_s = "0" + String.valueOf(s);
        } else {
            format_s = String.valueOf(s);
        }
        sb.append(format_hours);
        sb.append("时");
        sb.append(format_min);
        sb.append("分");
        sb.append(format_s);
        sb.append("秒");
        return sb.toString();
    }

    /**
     * Splits the span the same way as formatDuration, but it always writes days and pads every
     * unit below 10. Zero therefore shows 00 in all four boxes, and 100 days shows three digits.
     * The argument is unboxed at once, so null throws a NullPointerException; the callers here
     * pass only zero or a positive value.
     */
    public void updateCountdownView(Long remainingTime) {
        long days = remainingTime / (1000 * 60 * 60 * 24);
        long hours = (remainingTime / (1000 * 60 * 60)) - (days * 24);
        long min = ((remainingTime / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
        long s = (remainingTime / 1000 - (days * 60 * 60 * 24) - (hours * 60 * 60) - (min * 60));

        if (days < 10) {
            mNTTextViewDay.setText("0" + String.valueOf(days));
        } else {
            mNTTextViewDay.setText(String.valueOf(days));
        }
        if (hours < 10) {
            mNTTextViewHour.setText("0" + String.valueOf(hours));
        } else {
            mNTTextViewHour.setText(String.valueOf(hours));
        }
        if (min < 10) {
            mNTTextViewMinute.setText("0" + String.valueOf(min));
        } else {
            mNTTextViewMinute.setText(String.valueOf(min));
        }
        if (s < 10) {
            mNTTextViewSecond.setText("0" + String.valueOf(s));
        } else {
            mNTTextViewSecond.setText(String.valueOf(s));
        }
    }

    /**
     * Only countdownTask schedules ticks, so removing the one pending post ends the chain. A later
     * setData for an open group starts a new chain.
     */
    public void stopCountdown() {
        remainingMillis = 0;
        this.timerHandler.removeCallbacks(countdownTask);
    }

    /**
     * Both handlers are created with no Looper argument, so they run their work on the thread that
     * built this view, which must be the UI thread for the view updates they make.
     */
    private Handler timerHandler = new Handler();
    /**
     * The chain stops only when the remaining time reaches zero, or when stopCountdown or
     * finishHandler removes the pending post.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Recomputed from the expiry time on every tick, so late ticks do not make the
            // display drift.
            remainingMillis = collageInfo.getExipireTime() - System.currentTimeMillis();
            if (remainingMillis > 0) {
                updateCountdownView(remainingMillis);
                // 每隔1s刷新时间
                timerHandler.postDelayed(this, 1000);
            } else {
                // When the count reaches zero, the display shows zero and the group is drawn as
                // failed.
                updateCountdownView(0l);
                mNTTextViewJoinCollage.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
                mNTTextViewJoinCollage.setBackgroundResource(R.drawable.bg_e5_big_corners);
                mNTTextViewJoinCollage.setClickable(false);
                mLinearLayoutFewPeople.setVisibility(GONE);
                mLinearLayoutCollageFail.setVisibility(VISIBLE);
                // This branch posts no further tick; finishHandler then zeroes remainingMillis and
                // removes any tick still queued.
                Message message = new Message();
                message.what = 1;
                finishHandler.sendMessage(message);
            }
        }
    };

    /**
     * Ignores any message other than what == 1, which only countdownTask sends.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                remainingMillis = 0;
                timerHandler.removeCallbacks(countdownTask);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks the server for a share image for this group, keyed by the group id, and passes the
     * returned URL to TranslucenceShadeActivity. A loading dialog covers the wait, and each call
     * creates a new dialog.
     */
    public void getCollageShareImgUrl() {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        loadingDialog.show();
        KModelBase.CSGetCollageShareImgUrl request = KModelBase.CSGetCollageShareImgUrl
                .newBuilder()
                .setCollageId(collageInfo.getId())
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCollageShareImgUrl, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int id, KCore.ECmd cmd, int error, int subError, String tip, GeneratedMessage response) {
                // The dialog is dismissed before the branch, so it closes on success and on error
                // alike.
                loadingDialog.dismiss();
                // Success needs both error codes at zero and a non-null response; anything else is
                // reported through PageUtil.showNetworkError.
                if (error == 0 && subError == 0 && response != null) {
                    KModelBase.SCGetCollageShareImgUrl scGetCollageShareImgUrl = (KModelBase.SCGetCollageShareImgUrl) response;
                    Intent intent = new Intent(OrderColumnCollageHeadView.this.getContext(), TranslucenceShadeActivity.class);
                    intent.putExtra("show.id", 3);
                    intent.putExtra("v1", scGetCollageShareImgUrl.getUrl());
                    ActivityUtil2.startActivity2(OrderColumnCollageHeadView.this.getContext(), intent);
                } else {
                    PageUtil.showNetworkError(error, subError, tip, false);
                }
            }
        });
    }

}
