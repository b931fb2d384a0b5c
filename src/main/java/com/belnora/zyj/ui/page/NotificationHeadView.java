/*
 * Shows the user's notifications as a list inside a vertical LinearLayout and opens the matching
 * screen when a row is tapped. Construction inflates the layout, styles the list, then runs
 * initData. initData registers a weakly held change listener with MessageDispatcher and then
 * checks a per-user settings flag that defaults to true: when set, it installs refresh and load
 * listeners that fetch on the ThreadPool; otherwise it asks the dispatcher to sync notifications.
 * A successful refresh saves the page index, feeds the data to the dispatcher's counts and clears
 * the flag. refreshList rebuilds queryParams from the dispatcher's maps and posts the resulting
 * items to the UI thread, and dispatcher change events lead back to it.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.NotificaionListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cyviro.model.KModelCell;

import uilib.components.list.NTRefreshListView;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.BaseItemModel;
import unnamed.IndexedItem;
import unnamed.IpPlot;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.MessageDispatcher;
import unnamed.NetworkEngine;
import unnamed.PrefsManager;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NotificationHeadView extends LinearLayout {

    private NTRefreshListView listView;
    /**
     * Backing list shared with the adapter; showNotifications replaces its contents in place, so
     * the adapter always sees the same list object.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    private ItemListAdapter adapter;
    /**
     * Reused on every refresh: refreshList clears and refills it, and the refresh and load tasks
     * pass it to the dispatcher from pool threads.
     */
    private ZYJData.NotificationList queryParams = new ZYJData.NotificationList();
    /**
     * History index from the last successful refresh, handed to loadMoreNotifications; it stays 0
     * until a refresh succeeds.
     */
    private int pageIndex = 0;

    public NotificationHeadView(Context context) {
        super(context);
        initView(context);
    }

    public NotificationHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // -1 is MATCH_PARENT in both directions; the AbsListView params type suits this view being
        // a child of a list, such as a header.
        setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        setOrientation(VERTICAL);
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_notify_head, null);
        listView = (NTRefreshListView) view.findViewById(R.id.list_view);
        // The list must be styled and given its adapter before initData, since data reaching the
        // view goes through showNotifications, which uses the adapter.
        initListView();
        initData();
        addView(view, new LayoutParams(-1, -1));
    }

    public void initData() {
        // Field initializers run before the constructor body, so refreshCallback already exists
        // when initView reaches this call.
        MessageDispatcher.getInstance().setChangeListener(refreshCallback);
        // The key joins the user id with a fixed suffix, so each user keeps a separate flag; it
        // reads true until a successful refresh writes false.
        if (PrefsManager.getInstance().getPrefs("settings")
                .getBoolean(NetworkEngine.getInstance().getUserInfo().getUserId() + "iflnoti", true)) {
            setupListeners();
        } else {
            // On this path no refresh or load listeners are installed, so the list changes only
            // when refreshCallback fires.
            MessageDispatcher.getInstance().syncInitNotifications();
        }
    }

    private void saveNotifications(ArrayList<KModelCell.KNotification> notifications) {
        MessageDispatcher.getInstance().updateNotificationCounts(notifications, true);
        refreshList();
    }

    public void setupListeners() {
        // 设置事件监听
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetching runs on the ThreadPool; results come back through loadCallback, which
                // moves to the UI thread itself.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.refreshNotifications(queryParams, loadCallback, itemClickListener);
                    }
                }, "onRefresh Notifications"));
            }
        }, true);

        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.getInstance().loadMoreNotifications(queryParams, pageIndex, loadCallback, itemClickListener);
                    }
                }, "onLoad Notifications"));
            }
        }, false);

    }

    public void refreshList() {
        // Each map holds its notification under the key "key"; those values become the new
        // contents of queryParams.
        List<Map<String, KModelCell.KNotification>> tempList = MessageDispatcher.getInstance().getNotificationMaps();
        List tempList2 = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i) == null) return;
            tempList2.add(tempList.get(i).get("key"));
        }
        queryParams.clear();
        queryParams.addAllToTail(tempList2);
        final ArrayList notifications = MessageDispatcher.toIndexedItems(queryParams, itemClickListener, 0);
        // Posting to the UI thread lets refreshList be called from any thread, including through
        // the dispatcher's change callback.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                showNotifications(notifications);
            }
        }));
    }

    private void initListView() {
        // 设置风格
        listView.setFreshEnable(false);
        Drawable drawable = new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color));
        listView.setDivider(drawable);
        // Divider height is in pixels, giving a one-pixel line in the skin's item line color.
        listView.setDividerHeight(1);
        // 设置适配器
        adapter = new ItemListAdapter(getContext(), items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void showNotifications(List<? extends IndexedItem> list) {
        listView.setLoadEnable(false);
        // A null or empty result hides the list but leaves the old items and the adapter
        // untouched.
        if (list == null || list.size() <= 0) {
            listView.setVisibility(GONE);
            return;
        }

        listView.setVisibility(VISIBLE);

        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        NTRefreshListView.setListViewHeightBasedOnChildren(listView);
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onClick(BaseItemModel item, int action) {

            // Rows must carry a NotificationItem tag; a missing tag or notification returns before
            // anything is opened, marked read or reported.
            ZYJData.NotificationItem notificationItem = (ZYJData.NotificationItem) item.getTag();
            if (notificationItem == null) return;
            if (notificationItem.notification == null) return;
            // Types 1, 8 and 9 open the list screen with SHOW_ID_ONE, 2 through 7 with
            // SHOW_ID_TWO, 10 with SHOW_ID_THREE, and 11 opens a web view; type 5, for example,
            // lands in the second group. Every list screen receives the notification itself and
            // its type as extras.
            switch (notificationItem.notification.getNtTypeValue()) {
                case 1:
                case 8:
                case 9: {
                    Intent intent = new Intent(getContext(), NotificaionListActivity.class);
                    intent.putExtra("show.id", NotificaionListActivity.SHOW_ID_ONE);
                    intent.putExtra("nt_type", notificationItem.notification.getNtType());
                    intent.putExtra("KNotification", notificationItem.notification);
                    ActivityUtil.startActivity(getContext(), intent);
                    break;
                }
                case 2: {
                    Intent intent = new Intent(getContext(), NotificaionListActivity.class);
                    intent.putExtra("show.id", NotificaionListActivity.SHOW_ID_TWO);
                    intent.putExtra("KNotification", notificationItem.notification);
                    intent.putExtra("nt_type", notificationItem.notification.getNtType());
                    ActivityUtil.startActivity(getContext(), intent);
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: {
                    Intent intent = new Intent(getContext(), NotificaionListActivity.class);
                    intent.putExtra("show.id", NotificaionListActivity.SHOW_ID_TWO);
                    intent.putExtra("KNotification", notificationItem.notification);
                    intent.putExtra("nt_type", notificationItem.notification.getNtType());
                    ActivityUtil.startActivity(getContext(), intent);
                    break;
                }
                case 10: {
                    Intent intent = new Intent(getContext(), NotificaionListActivity.class);
                    intent.putExtra("show.id", NotificaionListActivity.SHOW_ID_THREE);
                    intent.putExtra("KNotification", notificationItem.notification);
                    intent.putExtra("nt_type", notificationItem.notification.getNtType());
                    ActivityUtil.startActivity(getContext(), intent);
                    break;
                }
                case 11: { // open the notification's link, or the default page when it has none
                    String url = notificationItem.notification.getExtra();
                    if (StringUtils.isEmpty(url)) {
                        url = IpPlot.getAssistantShareUrl();
                    }
                    ActivityUtil2.openWebView(getContext(), false, "中医家小助手", url);
                    break;
                }
            }
            // Reached for every type, including values with no case, so tapping an unmatched
            // notification still marks its type read and sends a read report.
            MessageDispatcher.getInstance().setTypeRead(notificationItem.notification.getNtTypeValue());
            MessageDispatcher.getInstance().report(KModelCell.EReportType.ERP_READ, null, notificationItem.notification.getNtType(), null);
        }
    };

    private MessageDispatcher.ListCallback loadCallback = new MessageDispatcher.ListCallback() {

        @Override
        public void onRefreshed(final int resultCode, final ZYJData.NotificationList data, ArrayList<IndexedItem> items, final int returnLatestHisIndex, int returnAddedNotifications, int returnTotalCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // A non-zero result code drops the response and leaves pageIndex and the
                    // per-user flag unchanged, so the next initData installs the listeners again.
                    if (resultCode != 0) {
                        return;
                    }
                    pageIndex = returnLatestHisIndex;
                    // saveNotifications updates the dispatcher's counts and then calls
                    // refreshList, which rebuilds the list from the dispatcher's maps rather than
                    // from data directly.
                    saveNotifications(data.getList11());
                    // Writing false makes later initData calls for this user take the sync path
                    // instead of installing listeners.
                    PrefsManager.getInstance().getPrefs("settings")
                            .putBoolean(NetworkEngine.getInstance().getUserInfo().getUserId() + "iflnoti", false, true);
                }
            }));
        }

        @Override
        public void onLoaded(int resultCode, ZYJData.NotificationList returnData, ArrayList<IndexedItem> returnMessages, int latestHisIndex, int returnAddedNotifications, int returnTotalCount) {

        }
    };

    private WeakHeadRefresher refreshCallback = new WeakHeadRefresher(this);

    /**
     * Refers to the view through a WeakReference, so registering with the dispatcher does not by
     * itself keep the view from being collected; after collection onChanged does nothing.
     */
    static class WeakHeadRefresher implements MessageDispatcher.ChangeListener {
        private final WeakReference<NotificationHeadView> viewRef;

        private WeakHeadRefresher(NotificationHeadView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onChanged() {
            NotificationHeadView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.refreshList();
        }
    }
}
