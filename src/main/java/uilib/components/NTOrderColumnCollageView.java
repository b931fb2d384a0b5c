/*
 * Custom vertical LinearLayout that shows a subscription's collage (group-buy) offer: collage
 * price, struck-through normal price, a list of open collages and a start or my-collage button.
 * setData stores the context and detail and sets the prices. It then picks list and hint
 * visibility from the collage status, and button text and action from the user's own collage
 * status. The list auto-scrolls on a java.util.Timer whose ticks post to the UI thread; the timer
 * is stopped on detach and restarted on attach. Taps lead to the pay screen, the collage screen,
 * an invite dialog or the guide web page.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.OrderColumnCollageActivity;
import com.belnora.zyj.ui.activity.PayActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.model.KModelBase;
import cyviro.model.KModelSubscribe;

import uilib.components.list.ListViewForScrollView2;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.CollageAdapter;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTOrderColumnCollageView extends LinearLayout {
    /**
     * Set by setData, not by the constructor. The list, click and dialog code all use this stored
     * context.
     */
    private Context context;
    @BindView(R.id.tv_collage_price)
    NTTextView mNTTextViewCollagePrice;
    @BindView(R.id.tv_price)
    NTTextView mNTTextViewPrice;
    @BindView(R.id.ll_guide)
    LinearLayout mLinearLayoutGuide;
    @BindView(R.id.listview)
    ListViewForScrollView2 mListView;
    @BindView(R.id.tv_hint)
    NTTextView mNTTextViewHint;
    @BindView(R.id.tv_start)
    NTTextView mNTTextViewStart;
    /**
     * Created by initList. onAttachedToWindow treats a non-null adapter as the sign that
     * auto-scroll may be restarted.
     */
    CollageAdapter adapter;
    /**
     * Non-null only while auto-scroll runs; cancelTimer resets both to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    /**
     * The user's own collage from the detail. An empty ID means the user has not joined one, and
     * that decides what a list tap does.
     */
    private KModelBase.KCollageInfo myCollage;

    public NTOrderColumnCollageView(Context context) {
        super(context);
        initView(context);
    }

    public NTOrderColumnCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER;
        this.setLayoutParams(ll);
        setOrientation(VERTICAL);
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_collage_view, null);
        ButterKnife.bind(this, layout);
        this.addView(layout, ll);
    }


    /**
     * Must run before any tap handler fires, since those handlers read the fields stored here.
     */
    public void setData(Context context, KModelSubscribe.KSubscribeDetail subscribeDetail) {
        this.context = context;
        this.subscribeDetail = subscribeDetail;
        this.myCollage = this.subscribeDetail.getMyCollage();

        mNTTextViewCollagePrice.setText(PriceFormatter.format(true, this.subscribeDetail.getCollagePrice(), 2, null));
        mNTTextViewPrice.setText(PriceFormatter.format(true, this.subscribeDetail.getFee(), 2, null));
        // setFlags replaces the whole flag set on this paint, so the current flags are kept and
        // strike-through is added to them.
        mNTTextViewPrice.getPaint().setFlags(mNTTextViewPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        // Both processing states build the list and differ only in whether the start button shows.
        // The ended state shows a hint instead of the list. Any other status hides the list and
        // button without a hint.
        switch (this.subscribeDetail.getCollageStatus()) {
            case ECSS_PROCESSING:
                mNTTextViewStart.setVisibility(VISIBLE);
                initList();
                break;
            case ECSS_PROCESSING_HIDE:
                mNTTextViewStart.setVisibility(GONE);
                initList();
                break;
            case ECSS_END:
                mListView.setVisibility(GONE);
                mNTTextViewHint.setText("拼团活动已结束");
                mNTTextViewHint.setVisibility(VISIBLE);
                mNTTextViewStart.setVisibility(GONE);
                break;
            default:
                mListView.setVisibility(GONE);
                mNTTextViewStart.setVisibility(GONE);
                break;
        }

        // The button follows the user's own collage. INIT and unknown states offer to start a
        // collage at the collage price, and PROCESSING and COMPLETE open the user's collage. FAIL
        // leaves text and listener as they were.
        switch (myCollage.getCollageInfoStatus()) {
            case ECIS_INIT:
                showStartCollage();
                break;
            case ECIS_PROCESSING:
                mNTTextViewStart.setText("我的拼团");
                mNTTextViewStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCollageActivity(myCollage, true);
                    }
                });
                break;
            case ECIS_COMPLETE:
                mNTTextViewStart.setText("我的拼团");
                mNTTextViewStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCollageActivity(myCollage, true);
                    }
                });
                break;
            case ECIS_FAIL:
                break;
            default:
                showStartCollage();
                break;
        }
    }


    /**
     * Builds the adapter over the detail's collage list, then sizes the list. With two or more
     * entries it is fixed at 132 dp, twice the 66 dp offset the auto-scroll uses. With one entry
     * it wraps its content, and with none it is hidden behind a hint.
     */
    private void initList() {
        adapter = new CollageAdapter(context, subscribeDetail.getCollageInfoList(), R.layout.list_item_collage_info);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so the tapped
                // collage is read back from the detail.
                KModelBase.KCollageInfo info = subscribeDetail.getCollageInfoList().get(position);
                // A user with no collage of their own opens the tapped one. Otherwise the user is
                // already in a collage and is only prompted to invite friends.
                if (StringUtils.isEmpty(myCollage.getId())) {
                    openCollageActivity(info, false);
                } else {
                    showInviteDialog();
                }
            }
        });
        mListView.setAdapter(adapter);

        if (subscribeDetail.getCollageInfoList().size() > 0) {
            mListView.setVisibility(VISIBLE);
            if (subscribeDetail.getCollageInfoList().size() > 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 132));
                layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 15);
                mListView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 15);
                mListView.setLayoutParams(layoutParams);
            }

        } else {
            mListView.setVisibility(GONE);
            mNTTextViewHint.setText("目前暂无可参与的团");
            mNTTextViewHint.setVisibility(VISIBLE);
        }
        // startAutoScroll returns at once for fewer than two entries, so short lists never scroll.
        startAutoScroll();
    }

    /**
     * Waits 3000 ms on the UI thread, then replaces any running timer with one that ticks
     * immediately and every 3000 ms after that. Each tick moves the list one row down and wraps to
     * the top. Example with 4 rows: if the last visible position is 2, row 3 is scrolled to 66 dp
     * below the top. On the next tick the last visible position is 3, which equals count minus 1,
     * so the list jumps back to row 0.
     */
    private void startAutoScroll() {
        if (subscribeDetail.getCollageInfoList().size() < 2) {
            return;
        }
        ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps a second start, such as one from attach after setData,
                // from leaving two timers running.
                cancelTimer();
                // No window token means the view was detached during the delay. onAttachedToWindow
                // starts the scroll again later.
                if (getWindowToken() == null) {
                    return;
                }
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the list calls are posted
                        // back to the UI thread.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                int last = mListView.getLastVisiblePosition();
                                if (last < adapter.getCount() - 1) {
                                    last = last + 1;
                                    mListView.smoothScrollToPositionFromTop(last, ImageUtils2.dpToPx(getContext(), 66));
                                } else {
                                    mListView.setSelection(0);
                                }
                            }
                        }));

                    }
                };
                timer.schedule(timerTask, 0, 3000);
            }
        }), 3000);
    }

    /**
     * Stops the auto-scroll. This class also calls it before starting a new Timer and when the
     * view is detached; the holder may call it earlier.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-scroll after a detach, but only once setData has built the list. A timer
        // that is still set means the scroll is already running.
        if (adapter != null && subscribeDetail != null && timer == null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the timer thread from posting scrolls to a view that is no longer
        // attached.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @OnClick({R.id.ll_guide})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_guide:
                ActivityUtil.openWebPage(context, false, "拼团须知", IpPlot.getCollageGuideUrl());
                break;
        }
    }

    /**
     * collageInfo is the collage to show. ownCollage is true for the user's own collage and false
     * for one picked from the list.
     */
    private void openCollageActivity(KModelBase.KCollageInfo collageInfo, boolean ownCollage) {
        Intent intent = new Intent(context, OrderColumnCollageActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        intent.putExtra("KSubscribeDetail", subscribeDetail);
        intent.putExtra("v1", collageInfo);
        intent.putExtra("v2", ownCollage);
        // NEW_TASK lets the start work even when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil2.startActivity2(context, intent);
    }

    private void showStartCollage() {
        mNTTextViewStart.setText("发起拼团 " + PriceFormatter.format(true, subscribeDetail.getCollagePrice(), 2, null));
        mNTTextViewStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayActivity();
            }
        });
    }

    private void openPayActivity() {
        String title = "支付";
        // The pay screen title follows the subscription type. Types other than lesson, column and
        // open class keep the generic pay title.
        if (subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Lesson) {
            title = "订阅课程";
        } else if (subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Column) {
            title = "订阅专栏";
        } else if (subscribeDetail.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_OpenClass) {
            title = "订阅公开课";
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("type.page", 1);
        intent.putExtra("type.title.txt", title);
        intent.putExtra("KSubscribeDetail", subscribeDetail);
        intent.putExtra("v2", true);
        intent.putExtra("v3", "");
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Shown when a user who already has a collage taps another one. Cancel does nothing, and
     * confirm calls openFullScreen with this detail.
     */
    private void showInviteDialog() {
        AlertDialogs.showGravityAlert(context, 0, "提醒", "您已加入拼团，快去邀请好友一起订阅吧", Gravity.CENTER,
                "取消", new String[]{"邀请好友"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm(String content) {
                        // Casts the stored context to BaseActivity, so setData must have been
                        // given an activity context for this path.
                        ActivityUtil2.openFullScreen(((BaseActivity) context), subscribeDetail);
                    }
                }, true, 0);
    }

}
