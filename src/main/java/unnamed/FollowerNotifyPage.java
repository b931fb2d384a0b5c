/*
 * Shows a paged list of follower notifications for the notification type carried in the launching
 * intent, and lets the user clear all of them. init reads the KNotification extra, then initViews
 * sets up the list and adapter and asks MessageDispatcher for notifications of that type. Results
 * arrive two ways: through refreshListener, which rebuilds the rows from the dispatcher's current
 * items, or through loadCallback after a pull-to-refresh or load-more request run on the thread
 * pool. Every showItems call is posted to the UI thread, and showItems either refills the shared
 * items list behind the adapter or shows the empty view. Tapping a row parses the follower payload
 * and opens that user's profile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.list.NTRefreshListView;

public class FollowerNotifyPage extends BasePage {
    private TitleBar titleBar;
    private CommonDialog clearDialog;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Handed to the adapter in setupListView; showItems refills this same instance and calls
     * notifyDataSetChanged, and showClearDialog reads its size to choose the dialog message.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    /**
     * Taken from the intent's notification in setupList; it stays null when no notification was
     * passed, and the clear, paging and delete calls all pass it on.
     */
    private KModelCell.ENtType notifyType;
    private KModelCell.KNotification notification;
    /**
     * Page-local set of loaded notifications; onNotificationsChanged replaces its contents, each
     * refresh or load hands it to the dispatcher, and the load callbacks check its getList11 size
     * to decide whether an empty result shows the empty view.
     */
    private ZYJData.NotificationList notifyList = new ZYJData.NotificationList();
    /**
     * Starts at 0 and is overwritten with the issue value of every refresh or load callback, so
     * each request passes whatever the previous callback reported.
     */
    private int pageOffset = 0;

    public FollowerNotifyPage(Context context) {
        super(context, R.layout.layout_notify_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The reference is kept because showItems toggles the clear action on it, so
        // createTitleBar has to run before any showItems call; the last listener opens the clear
        // confirmation.
        titleBar = new TitleBar(context, "我的粉丝", "清空"
                , null, null, null, null,
                null,
                null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        return titleBar;
    }

    private void showClearDialog() {
        // The dialog is created once and reused, with its title, message and buttons set again
        // each time it opens.
        if (clearDialog == null) {
            clearDialog = new CommonDialog(context);
        }

        clearDialog.setTitleIcon(-1);
        clearDialog.setTitle("提醒");
        // 通知为空
        if (items.size() == 0) {
            // With no rows only a notice is set in this branch; the cancel button below is set in
            // both branches.
            clearDialog.setMessage("通知已清空，暂无可清空的通知");
        }
        else {
            clearDialog.setMessage("清空将删除所有通知并且不可恢复，确定清空吗？");
            // Local notifications of this type are deleted and the empty state is shown only after
            // the dispatcher reports the ERP_CLEAR success; on failure the list stays as it was
            // and a retry toast appears.
            clearDialog.setButtonOne("清空", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissClearDialog();
                    MessageDispatcher.getInstance().reportSaved(
                            KModelCell.EReportType.ERP_CLEAR, null, notifyType,
                            new MessageDispatcher.ClearCallback() {

                                @Override
                                public void onSuccess() {
                                    // 提示已删除
                                    ToastUtil.showToast(context, "清除成功");
                                    // 更新通知列表
                                    MessageDispatcher.getInstance().deleteNotificationsByType(notifyType);

                                    // The success callback's thread is not assumed to be the UI
                                    // thread, so the view change is posted; the null list sends
                                    // showItems into its empty branch, which hides the list and
                                    // disables clear.
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            showItems((List<NotificationTopicItem>) null);
                                        }
                                    }));
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtil.showToast(context, "清除失败请重试");
                                }
                            });
                }
            });
        }
        clearDialog.setButtonTwo("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissClearDialog();
            }
        });
        clearDialog.show();
    }

    private void dismissClearDialog() {
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
    }

    @Override
    protected void init(Intent intent) {
        // The extra from getShowIdItent is preferred and the activity's own intent is the
        // fallback; both are read before initViews, since setupList needs notification.
        if (getBaseActivity().getShowIdItent() != null) {
            notification = (KModelCell.KNotification) getBaseActivity().
                    getShowIdItent().getExtras().get("KNotification");
        }
        if (notification == null) {
            notification = (KModelCell.KNotification) getBaseActivity().
                    getIntent().getExtras().get("KNotification");
        }
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Both views come from the page layout; setupListView runs before setupList so the adapter
        // exists before any result can reach showItems.
        listView = (NTRefreshListView) view.findViewById(R.id.list_view);
        emptyView = (LinearLayout) view.findViewById(R.id.view_default_empty);
        setupListView();

        setupList();
    }

    private void setupList() {
        // Without a notification no type is known, so paging listeners are not installed and
        // nothing is requested.
        if (notification ==null) return;
        notifyType = notification.getNtType();
        setupPagination();
        // The numeric type is requested here and the answer comes back through refreshListener,
        // which rebuilds every row in onNotificationsChanged.
        MessageDispatcher.getInstance().getNotificationsByType(notifyType.getNumber(), refreshListener);
    }

    public void setupPagination() {
        // Both handlers run the dispatcher request on the thread pool with notifyList and the
        // current pageOffset; results come back through loadCallback.
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // The null argument fills the slot where TopicNotifyPage passes its topic
                        // listener; follower rows only get followerClickListener.
                        MessageDispatcher.getInstance().refreshNotificationTopics(
                                notifyType, notifyList, pageOffset, loadCallback, null, followerClickListener);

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
                                notifyType, notifyList, pageOffset, loadCallback, null, followerClickListener);

                    }
                }, "onLoad Notifications"));
            }
        }, false);
    }


    private ItemClickListener followerClickListener = new ItemClickListener() {

        @Override
        public void onClick(final BaseItemModel baseItem, final int pos) {
            // Row data is a KNotification whose data bytes hold a KNtFollower message; a parse
            // failure is printed and the tap is ignored.
            KModelCell.KNotification notification = (KModelCell.KNotification) baseItem.getData();
            if (notification == null) return;
            KModelCell.KNtFollower ntFollower = null;
            try {
                ntFollower = KModelCell.KNtFollower.parseFrom(notification.getData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (ntFollower == null) return;
            KRegist.KUserId kUserId = ntFollower.getFollower();
            ActivityUtil.openUserInfo(getBaseActivity(), kUserId);

        }
    };


    private void onNotificationsChanged() {
        // A null or empty result returns early, leaving notifyList and the shown rows unchanged,
        // so this path never shows the empty view.
        ArrayList<KModelCell.KNotification> kNotifies = MessageDispatcher.getInstance().getNotificationItems();
        if (kNotifies == null || kNotifies.size() == 0) return;
        notifyList.clear();
        notifyList.addAllToTail(kNotifies);
        // Rows are built on whichever thread delivered the change; only the showItems call is
        // posted to the UI thread.
        final ArrayList<NotificationTopicItem> items = MessageDispatcher.toNotificationTopicItems(notifyList, followerClickListener);
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

            @Override
            public void run() {
                showItems(items);
            }
        }));

    }

    private MessageDispatcher.ChangeListener refreshListener = new MessageDispatcher.ChangeListener() {
        @Override
        public void onChanged() {
            onNotificationsChanged();
        }
    };


    private MessageDispatcher.LoadCallback loadCallback = new MessageDispatcher.LoadCallback() {
        @Override
        public void onRefreshed(final int firstPage, final Object result, final int issue, final int page
                , final int pageSize) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The callback's issue becomes the next paging position before the result is
                    // checked. For example, a refresh reporting issue 20 with no items still sets
                    // pageOffset to 20.
                    pageOffset = issue;
                    listView.updateLastUpdateTime();

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationTopicItem> items = (ArrayList<NotificationTopicItem>) result;
                    // A non-empty result replaces the rows. An empty or null result shows the
                    // empty view only when notifyList holds nothing, so an empty refresh on a page
                    // that already has notifications keeps its current rows.
                    if (items != null && items.size() > 0) {
                        showItems(items);
                    }
                    else if (notifyList.getList11().size() == 0) {
                        showItems(items);
                    }
                }
            }));
        }

        @Override
        public void onLoaded(final int firstPage, final Object result, final int issue, final int page
                , final int pageSize) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    pageOffset = issue;
                    // After a load the load footer is finished, but the last update time is not
                    // changed.
                    listView.finishLoad();

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationTopicItem> items = (ArrayList<NotificationTopicItem>) result;
                    // Same rule as onRefreshed: rows are replaced only by a non-empty page, and
                    // the empty view appears only when notifyList is also empty.
                    if (items != null && items.size() > 0) {
                        showItems(items);
                    }
                    else if (notifyList.getList11().size() == 0) {
                        showItems(items);
                    }
                }
            }));
        }
    };


    private void setupListView() {
        // One-pixel divider from the skin's item line color, with no divider under the footer.
        listView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);

        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void showItems(List<NotificationTopicItem> items) {
        // For a non-empty list, clear is enabled, the list is shown with its footer hidden, and
        // the rows are replaced. For null or empty input, the empty view is shown, clear is
        // disabled, and the method returns without touching items, so the old rows stay behind the
        // hidden list.
        if (items != null && items.size() >0) {
            titleBar.setClearEnabled(true);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setFooterVisibility(View.INVISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            titleBar.setClearEnabled(false);
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

    }
}
