/*
 * Shows a doctor's reservations for the day picked in a calendar, pages through them from the
 * server, and confirms visits from scanned codes. Changing the calendar date resets the paging
 * state and requests page 0. Scrolling to the end requests the next page while the last page was
 * full. Each request records the reload generation it started under, so responses from before a
 * date change are dropped. A scan result leads to a confirm-visit request, which on success opens
 * the booking detail and reloads the list. An event listener registered in onCreate and removed in
 * onDestroy patches single reservations in place.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.necer.ncalendar.calendar.NCalendar;
import com.qrcode.MipcaActivityCapture;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AppointmentHintShadeActivity;
import com.belnora.zyj.ui.activity.SchedulingSettingsActivity;
import com.belnora.zyj.ui.view.recyclerview.MyAdapter;

import org.joda.time.DateTime;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelInquiry;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import com.necer.ncalendar.listener.OnCalendarChangedListener;
import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadMoreListener;
import unnamed.DividerItemDecoration;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.EmptyView;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.ImageUtils2;
import unnamed.PrefsManager;
import unnamed.ActivityUtil2;
import unnamed.DateUtil;

public class BookingManagementPage extends BasePage {


    /**
     * Kept so the calendar listener can update the title and the today toggle after the bar is
     * created.
     */
    TitleBar titleBar;

    /**
     * 上一年
     */
    @BindView(R.id.iv_last_year)
    ImageView mImageViewLastYear;
    @BindView(R.id.tv_this_year)
    NTTextView mNTTextViewThisYear;
    /**
     * 下一年
     */
    @BindView(R.id.iv_next_year)
    ImageView mImageViewNextYear;
    /**
     * 年信息布局
     */
    @BindView(R.id.ll_year)
    LinearLayout mLinearLayoutYear;

    /**
     * 日历控件
     */
    @BindView(R.id.ncalendar)
    NCalendar mNCalendar;
    /**
     * 预约列表
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * 取号按钮
     */
    @BindView(R.id.btn_take_number)
    NTButton mNTButtonTakeNumber;

    /**
     * The adapter's items are always replaced as a whole from reservationList, on the UI thread.
     */
    private MyAdapter adapter;

    /**
     * Shown as the adapter footer only while the reservation list is empty.
     */
    private EmptyView emptyView;

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set by the calendar listener in yyyy-MM-dd form, the same form as todayDate, so the two can
     * be compared with equals.
     */
    private String selectedDate;//选择的日期
    private String todayDate;//今天的日期

    /**
     * Stored from each successful page response.
     */
    private int totalCount = 0;
    /**
     * The size of the most recent page only, not a running total. onLoadMore relies on this to
     * tell whether more pages may exist.
     */
    private int loadedCount = 0;
    /**
     * The index of the last page loaded successfully. A value of -1 means none has loaded yet, so
     * the next request asks for page 0.
     */
    private int pageIndex = -1;
    private int pageSize = 15;
    /**
     * Increased on every reload. A response whose captured value differs from this one belongs to
     * an earlier date and is ignored.
     */
    private int reloadGeneration = 0;

    /**
     * Collects reservations across pages. reloadReservations clears it, and successful responses
     * append to it.
     */
    private BaseDataList reservationList = new BaseDataList();

    public BookingManagementPage(Context context) {
        super(context, R.layout.layout_booking_management);
    }

    @Override
    public BaseTitleBar createTitleBar() {

        // The first listener sets the calendar to today's date. The second opens the scheduling
        // settings screen, passing the current user's name and the outpatient card type.
        titleBar = new TitleBar(context, "预约管理", "设置", null, null, null, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String date = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
                mNCalendar.setDate(date);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //跳转至排班设置界面
                Intent intent = new Intent(context, SchedulingSettingsActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KUserId.username", NetworkEngine.getInstance().getUserInfo().getUserName());
                intent.putExtra("v0", KModelBase.EGetCardType.EGCT_OUT_PATIENT);
                ActivityUtil2.startActivity2(context, intent);
            }
        });
        titleBar.setRightIcon(R.drawable.icon_top_title_today);
        titleBar.setRightIconVisibility(View.VISIBLE);
        titleBar.setDefaultStyle();
        titleBar.setTitleColor(R.color.blue_text);
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        // This call's result is not used here.
        getBaseActivity().getShowIdItent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the remove() in onDestroy. Keep both, or the page stays registered after it
        // is gone.
        EventCenter.getInstance().addListener(10115, reservationObserver);

        // Views are bound only after the event listener is registered. initViews must come after
        // this line, because it uses the bound fields.
        ButterKnife.bind(this, view);

        initViews();

        // todayDate must be set before the calendar listener runs, because that listener calls
        // equals on it.
        initTodayDate();

        //首次启动时,加载视图显示
        if (PrefsManager.getInstance().getPrefs("shade").getBoolean("is_first_appointment", true)) {
            //如果是第一次使用，则跳转到引导布局
            Intent intentGuide = new Intent(context, AppointmentHintShadeActivity.class);
            ActivityUtil.startActivity(context, intentGuide);
            // The flag is cleared right after the guide is launched, so the guide appears only on
            // the first entry to this page.
            PrefsManager.getInstance().getPrefs("shade").putBoolean("is_first_appointment", false, true);
        }
    }

    /**
     * 初始化今天时间
     */
    private void initTodayDate() {
        todayDate = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds an 8dp gap between rows in the main_f8 color.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0, ImageUtils2.dpToPx(context, 8.0F), SkinManager.getInstance().getColor(R.color.main_f8_color)));

        adapter = new MyAdapter(context);

        View headerView = new View(context);
        // A 1dp blank header sits above the first reservation.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(context, 1.0F)));
        adapter.addHeaderView(headerView);

        emptyView = new EmptyView(context, ImageUtils2.dpToPx(context, 300.0F));

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object dataItem) {
                // This cast requires every data item in the adapter to be a KReservation.
                ActivityUtil2.openBookingDetail(context, ((KModelInquiry.KReservation) dataItem).getId(), KModelInquiry.EConfirmFrom.ERVS_DOCTOR);
            }
        });

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new LoadMoreListener(layoutManager) {

            @Override
            public void onLoadMore(int page) {
                // The scroll listener's page argument is ignored, and the next page is taken from
                // pageIndex. If the last response held fewer than pageSize items (for example 9 of
                // 15), or none, the end is assumed and nothing is requested.
                if (loadedCount == 0 || loadedCount < pageSize) {
                    return;
                }

                loadReservations(selectedDate, "");
            }
        });

        mNCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {

            @Override
            public void onCalendarChanged(DateTime dateTime) {
                // The title shows the year and month of the picked date.
                titleBar.setTitle(dateTime.getYear() + "年" + dateTime.getMonthOfYear() + "月");

                // Joda's LocalDate.toString yields yyyy-MM-dd, the same form as todayDate. This
                // lets the today toggle hide when today is picked.
                selectedDate = dateTime.toLocalDate().toString();
                if (todayDate.equals(selectedDate)) {
                    titleBar.setTodayVisible(false);
                } else {
                    titleBar.setTodayVisible(true);
                }

                reloadReservations();
            }
        });
    }

    /**
     * Resets paging to its start and advances the generation so that any in-flight responses are
     * discarded. It then requests page 0 for selectedDate.
     */
    private void reloadReservations() {
        totalCount = 0;
        loadedCount = 0;
        pageIndex = -1;
        reloadGeneration++;
        reservationList.clear();

        loadReservations(selectedDate, "");
    }

    @OnClick({R.id.iv_last_year, R.id.iv_next_year, R.id.btn_take_number})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_last_year:
                // The two year-arrow cases call calendar methods directly. The calendar listener
                // then handles any resulting date change.
                mNCalendar.e();
                break;
            case R.id.iv_next_year:
                mNCalendar.d();
                break;
            case R.id.btn_take_number://扫码取号
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                intent.putExtra("type.page", 232);
                // Request code 0x74 ties the scanner's result to the matching case in
                // onActivityResult.
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 0x74);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0x74:
                    // If the result is missing, is not JSON, or lacks a key, no confirm request
                    // is sent.
                    Bundle extras = data.getExtras();
                    String code = "";
                    String reservetionId = "";
                    try {
                        // The scanned result must be a JSON object with string fields orderNo and
                        // id. For example, {"orderNo":"A1","id":"7"} leads to confirmVisit("A1",
                        // "7", true). The break in the catch leaves the switch, so no request is
                        // sent.
                        JSONObject json = new JSONObject(extras.getString("result"));
                        code = json.getString("orderNo");
                        reservetionId = json.getString("id");
                    } catch (Exception e) {
                        break;
                    }
                    confirmVisit(code, reservetionId, true);
                    break;
            }
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a scan-confirmed visit for the order number while the loading dialog is shown. The
     * dialog is hidden once the callback runs, whether or not the request succeeded.
     */
    private void confirmVisit(String orderNo, final String reservationId, boolean isVisit) {
        showLoading();

        KModelInquiry.CSConfirmVisit csConfirmVisit = KModelInquiry.CSConfirmVisit.newBuilder()
                .setOrderNo(orderNo)
                .setComfirmFrom(KModelInquiry.EConfirmFrom.ERVS_SCAN)
                .setVisit(isVisit)
                .build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSConfirmVisit, csConfirmVisit, 8, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestCode, KCore.ECmd cmd, int system, int local, String message, GeneratedMessage data) {
                hideLoading();

                // Success requires both status codes to be 0 and a response message to be present.
                // Anything else goes to the shared network error display.
                if (system == 0 && local == 0 && data != null) {
                    KModelInquiry.SCConfirmVisit rsp = (KModelInquiry.SCConfirmVisit) data;
                    ToastUtil.showToast(context, "取号成功");

                    //跳转至预约详情页面
                    ActivityUtil.startBookingDetail(context, reservationId, KModelInquiry.EConfirmFrom.ERVS_SCAN);
                    // A full reload is used because the confirmed reservation's state has changed
                    // on the server.
                    reloadReservations();
                } else {
                    PageUtil.showNetworkError(system, local, message, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(reservationObserver);
    }

    private void loadReservations(String day, String reserveNo) {
        // pageIndex itself is advanced only in the success callback. If a request fails, the next
        // attempt asks for the same page again.
        final int nextPageIndex = pageIndex + 1;
        final int requestGeneration = reloadGeneration;

        KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(nextPageIndex)
                .setPageSize(pageSize)
                .build();

        KModelInquiry.CSGetReservations csGetReservations
                = KModelInquiry.CSGetReservations.newBuilder()
                .setDay(day.replaceAll("-", ""))
                .setFetchInfo(page)
                .setReserveNo(reserveNo)
                .setMtime(KModelInquiry.EMTime.EMTM_NONE)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetReservations, csGetReservations, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestCode, KCore.ECmd cmd, int system, int local, String message, GeneratedMessage data) {
                // If a reload happened after this request was sent, the response is for an earlier
                // date. Applying it would mix two days' rows in the list.
                if (requestGeneration != reloadGeneration) {
                    return;
                }
                if (system == 0 && local == 0 && data != null) {
                    KModelBase.KPage kPage = ((KModelInquiry.SCGetReservations) data).getPage();
                    totalCount = kPage.getTotalCount();
                    pageIndex = nextPageIndex;

                    ByteString blist = kPage.getList();
                    KModelInquiry.KListReservation kListReservation = null;
                    try {
                        kListReservation = KModelInquiry.KListReservation.parseFrom(blist);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    // The page's reservations are appended after earlier pages. loadedCount is
                    // then set to this page's size alone.
                    reservationList.addToTail(DataListLoader.toReservationItems(kListReservation.getReservationsList()));
                    loadedCount = kListReservation.getReservationsList().size();

                    // The adapter is refreshed on the UI thread. If the combined list is empty,
                    // the empty view is added as the footer; otherwise the footer is removed.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(reservationList.getList());

                            if (reservationList.getList().size() == 0) {
                                adapter.addFooterView(emptyView);
                            } else {
                                adapter.removeFooterView();
                            }
                        }
                    }));
                } else {
                    PageUtil.showNetworkError(system, local, message, true);
                }
            }
        });
    }


    /**
     * Only event 10115 is handled, and its first argument must be a KReservation. That reservation
     * is converted to a bean, updated in place in reservationList, and the adapter is refreshed on
     * the UI thread. Other ids are ignored.
     */
    private Observer reservationObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {//消息处理
                case 10115:
                    KModelInquiry.KReservation kReservation = (KModelInquiry.KReservation) args[0];
                    BaseBean reservation = DataListLoader.toReservationBean(kReservation);
                    reservationList.updateContent(reservation);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(reservationList.getList());
                        }
                    }));
                    break;
            }
        }
    };
}
