package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

import uilib.components.list.NTRefreshListView;

/**
 * Lists the notifications of one of the plain kinds (types 2 to 7: messages, system, wallet,
 * inquiry, patient and activity notices), of the type carried by the "KNotification" extra. Pages
 * are loaded through MessageDispatcher; the type's stored notifications show first.
 */
public class NotifyListPage extends BasePage {
    private NTRefreshListView listView;
    private LinearLayout emptyView;
    private ItemListAdapter adapter;
    /** The adapter's own list, only cleared and refilled. */
    private final List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    private KModelCell.ENtType notifyType;
    private KModelCell.KNotification notification;
    private final ZYJData.NotificationList notifyList = new ZYJData.NotificationList();
    /** The paging position the last load answered with. */
    private int pageOffset = 0;

    public NotifyListPage(Context context) {
        super(context, R.layout.layout_notify_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context, titleOf(readNotification()), null, null, null, null, null, null, null, null);
    }

    private KModelCell.KNotification readNotification() {
        if (notification == null && getBaseActivity().getShowIdItent() != null) {
            notification = (KModelCell.KNotification) getBaseActivity().getShowIdItent().getExtras().get("KNotification");
        }
        if (notification == null && getBaseActivity().getIntent().getExtras() != null) {
            notification = (KModelCell.KNotification) getBaseActivity().getIntent().getExtras().get("KNotification");
        }
        return notification;
    }

    private static String titleOf(KModelCell.KNotification notification) {
        if (notification == null) {
            return "";
        }
        switch (notification.getNtTypeValue()) {
            case 2:
                return "消息";
            case 3:
                return "系统通知";
            case 4:
                return "钱包";
            case 5:
                return "问诊";
            case 6:
                return "患者";
            case 7:
                return "活动";
            default:
                return "通知";
        }
    }

    @Override
    protected void init(Intent intent) {
        readNotification();
        super.init(intent);
        listView = (NTRefreshListView) view.findViewById(R.id.list_view);
        emptyView = (LinearLayout) view.findViewById(R.id.view_default_empty);
        listView.setDividerHeight(1);
        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        // Without a notification the page stays empty.
        if (notification == null) {
            showItems(null);
            return;
        }
        notifyType = notification.getNtType();
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.getInstance().refreshNotificationTopics(
                                notifyType, notifyList, pageOffset, loadCallback, null, null);
                    }
                }, "onRefresh Notifications"));
            }
        }, true);
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.getInstance().loadNotificationTopics(
                                notifyType, notifyList, pageOffset, loadCallback, null, null);
                    }
                }, "onLoad Notifications"));
            }
        }, false);
        MessageDispatcher.getInstance().getNotificationsByType(notifyType.getNumber(), new MessageDispatcher.ChangeListener() {
            @Override
            public void onChanged() {
                ArrayList<KModelCell.KNotification> stored = MessageDispatcher.getInstance().getNotificationItems();
                if (stored == null || stored.size() == 0) {
                    return;
                }
                notifyList.clear();
                notifyList.addAllToTail(stored);
                final ArrayList<NotificationItem> rows = MessageDispatcher.toNotificationItems(notifyList, null, NotificationItem.TYPE_PRIMARY);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showItems(rows);
                    }
                }));
            }
        });
    }

    private final MessageDispatcher.LoadCallback loadCallback = new MessageDispatcher.LoadCallback() {
        @Override
        public void onRefreshed(int retCode, final Object result, final int startIndex, int totalCount, int endIndex) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    pageOffset = startIndex;
                    listView.updateLastUpdateTime();
                    show(result);
                }
            }));
        }

        @Override
        public void onLoaded(int retCode, final Object result, final int startIndex, int totalCount, int endIndex) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    pageOffset = startIndex;
                    listView.finishLoad();
                    show(result);
                }
            }));
        }
    };

    /** An empty page keeps the rows already shown, unless there are none. */
    @SuppressWarnings("unchecked")
    private void show(Object result) {
        List<NotificationItem> rows = (List<NotificationItem>) result;
        if ((rows != null && rows.size() > 0) || notifyList.getList11().size() == 0) {
            showItems(rows);
        }
    }

    private void showItems(List<NotificationItem> rows) {
        if (rows == null || rows.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        items.clear();
        items.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
