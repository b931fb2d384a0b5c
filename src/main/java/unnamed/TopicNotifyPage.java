/*
 * Shows a paged list of topic notifications, with the page title chosen from the numeric
 * notification type, using the same intent lookup, clear dialog, dispatcher paging and
 * show-or-empty logic as the follower page but with compact topic rows. notifyType is assigned
 * only in createTitleBar, and setupList dereferences it, so createTitleBar must run before
 * initViews. EventCenter ids 10053, 10056 and 10058 patch single entries: each handler builds a
 * KNotification with updated embedded protobuf data and passes it to addNotification, which
 * replaces the entry in notifyList, rebuilds every row and forwards the change to the dispatcher.
 * Row taps open the topic, and user taps open a profile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.item.NTNotificationTopicView;
import uilib.components.list.NTRefreshListView;

public class TopicNotifyPage extends BasePage {
    private TitleBar titleBar;
    private CommonDialog clearDialog;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Handed to the adapter in setupList; showItems and addNotification both refill this same
     * instance, and showClearDialog reads its size.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    private KModelCell.ENtType notifyType;
    private KModelCell.KNotification notification;
    private ZYJData.NotificationList notifyList = new ZYJData.NotificationList();
    /**
     * Overwritten with the startIndex of every refresh or load callback and passed back on the
     * next request.
     */
    private int pageOffset = 0;

    public TopicNotifyPage(Context context) {
        super(context, R.layout.layout_notify_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // With no notification a plain title bar is returned, and neither titleBar nor notifyType
        // is assigned.
        if (notification ==null) return new TitleBar(context);
        String title = "";
        notifyType = notification.getNtType();
        // Only types 8, 9 and 1 get a title; any other number leaves the title empty.
        switch (notifyType.getNumber()) {
            case 8:
                title = "@我的";
                break;
            case 9:
                title = "点赞";
                break;
            case 1:
                title = "评论";
                break;
        }

        // Kept so showItems can toggle the clear action.
        titleBar = new TitleBar(context, title, "清空"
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
        // The dialog is created once and reused, with its message and buttons set again on every
        // opening.
        if (clearDialog == null) {
            clearDialog = new CommonDialog(context);
        }

        clearDialog.setTitleIcon(-1);
        clearDialog.setTitle("提醒");
        // 通知为空
        if (items.size() == 0) {
            // With no rows only a notice is set here; cancel is set for both branches below.
            clearDialog.setMessage("通知已清空，暂无可清空的通知");
        }
        else {
            clearDialog.setMessage("清空将删除所有通知并且不可恢复，确定清空吗？");
            clearDialog.setButtonOne("清空", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissClearDialog();
                    // The clear is reported to the dispatcher first, and local notifications of
                    // this type are deleted only on success; failure keeps the rows and shows a
                    // retry toast.
                    MessageDispatcher.getInstance().reportSaved(
                            KModelCell.EReportType.ERP_CLEAR, null, notifyType,
                            new MessageDispatcher.ClearCallback() {

                                @Override
                                public void onSuccess() {
                                    // 提示已删除
                                    ToastUtil.showToast(context, "清除成功");
                                    // 更新通知列表
                                    MessageDispatcher.getInstance().deleteNotificationsByType(notifyType);

                                    // Posted to the UI thread; the null list sends showItems into
                                    // its empty branch.
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            showItems((List<NotificationTopicCompactItem>) null);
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
        // The getShowIdItent extra wins, with the activity's own intent as fallback, and both are
        // read before initViews.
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
        // Registered here and removed in onDestroy. Both must change together, or the observer
        // outlives the page.
        EventCenter.getInstance().addListener(10053,
                eventObserver);
        // All three ids share one observer, which branches on the id; onDestroy removes that one
        // observer.
        EventCenter.getInstance().addListener(10056, eventObserver);
        EventCenter.getInstance().addListener(10058, eventObserver);
    }


    /**
     * Callbacks from the compact topic views. User taps with a null or empty user id are ignored,
     * like changes go through addNotification, and the share and item callbacks do nothing on this
     * page.
     */
    private NTNotificationTopicView.NotificationClickListener topicListener = new NTNotificationTopicView.NotificationClickListener() {
        @Override
        public void onUserClick(KRegist.KUserId userId) {
            if (userId == null || StringUtils.isEmpty(userId.getUserId())) return;
            ActivityUtil.openUserInfo(getBaseActivity(), userId);
        }

        @Override
        public void onLikeChanged(KModelCell.KNotification noti) {
            addNotification(noti);
        }

        @Override
        public void onShareClick(KModelCell.KNotification noti) {

        }

        @Override
        public void onItemClick(KModelCell.KNotification noti) {

        }
    };

    private void addNotification(KModelCell.KNotification noti) {
        if (noti == null) return;
        // replace swaps the given notification into notifyList, then every row is rebuilt from
        // notifyList and the adapter is notified directly, without showItems, so the empty view
        // and the clear state stay as they were. The dispatcher receives the updated notification
        // last.
        notifyList.replace(noti);
        ArrayList<NotificationTopicCompactItem> items = MessageDispatcher.toNotificationTopicCompactItems(notifyList, itemClickListener, topicListener);
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        MessageDispatcher.getInstance().updateNotification(noti);
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(final BaseItemModel baseItem, final int pos) {
            // The row's data bytes are parsed as a KNtTopic and followed through the summary to
            // the topic; a parse failure or any missing step ends the tap.
            KModelCell.KNotification notification = (KModelCell.KNotification) baseItem.getData();
            if (notification == null) return;
            KModelCell.KNtTopic ntTopic = null;
            try {
                ntTopic = KModelCell.KNtTopic.parseFrom(notification.getData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (ntTopic == null) return;
            KModelCell.KNtTopicSummary ntTopicSummary = ntTopic.getNotifySummary();
            if (ntTopicSummary == null) return;
            KModelCell.KTopic kTopic = ntTopicSummary.getTopic();
            if (kTopic == null) return;
            // Type value 1 opens the topic with openTopicNewTask, and every other type uses
            // openTopic.
            if (notification.getNtTypeValue() == 1) {
                ActivityUtil2.openTopicNewTask(context, kTopic);
            }
            else {
                ActivityUtil2.openTopic(context, kTopic);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreate for all three event ids.
        EventCenter.getInstance().remove(eventObserver);
    }

    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... data) {
            // For 10053, data[0] is the changed KTopic. notifyList is searched in order by topic
            // id, entries whose data fails to parse are skipped, and only the first match is
            // updated.
            if (id == 10053) {
                KModelCell.KTopic kTopic = (KModelCell.KTopic) data[0];
                int currentIndex = -1;
                KModelCell.KNtTopic targetTopic = null;
                for (int i = 0; i < notifyList.getList11().size(); i++) {
                    KModelCell.KNotification notification = notifyList.getList11().get(i);
                    KModelCell.KNtTopic ntTopic = null;
                    try {
                        ntTopic = KModelCell.KNtTopic.parseFrom(notification.getData());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    if (ntTopic == null || ntTopic.getNotifySummary() == null || ntTopic.getNotifySummary().getTopic() == null) continue;
                    if (ntTopic.getNotifySummary().getTopic().getId().equals(kTopic.getId())) {
                        currentIndex = i;
                        targetTopic = ntTopic;
                        break;
                    }
                }
                // 未找到匹配项
                if (currentIndex < 0) return;
                // Protobuf messages are immutable, so each level is rebuilt with a builder: the
                // summary with the new topic, the KNtTopic with that summary, then a copy of the
                // stored notification carrying the new data bytes.
                KModelCell.KNtTopicSummary summary = KModelCell.KNtTopicSummary.newBuilder(targetTopic.getNotifySummary()).setTopic(kTopic).build();
                targetTopic = KModelCell.KNtTopic.newBuilder(targetTopic).setNotifySummary(summary).build();
                KModelCell.KNotification notification = KModelCell.KNotification.newBuilder(notifyList.getList11().get(currentIndex)).setData(targetTopic.toByteString()).build();
                // 更新节点
                addNotification(notification);
            }
            else if (id == 10056) {
                // For 10056, data holds the comment id, the like flag and the like count as
                // strings. A blank id is ignored, the flag is true only for "true" in any case,
                // and the count goes through Integer.parseInt, which throws NumberFormatException
                // on non-numeric text. For example ("c1", "TRUE", "12") gives up true and cc 12.
                String commentId = (String) data[0];
                String isLike = (String) data[1];
                String likeCount = (String) data[2];
                if (StringUtils.isBlank(commentId)) return;
                boolean up = isLike.equalsIgnoreCase("true");
                int cc = Integer.parseInt(likeCount);
                int currentIndex = -1;
                KModelCell.KCommentSumary commentSumary = null;
                KModelCell.KNtTopic targetTopic = null;
                for (int i = 0; i < notifyList.getList11().size(); i++) {
                    KModelCell.KNotification notification = notifyList.getList11().get(i);
                    KModelCell.KNtTopic ntTopic = null;
                    try {
                        ntTopic = KModelCell.KNtTopic.parseFrom(notification.getData());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    if (ntTopic == null || ntTopic.getNotifySummary() == null || ntTopic.getNotifySummary().getNewComment() == null) continue;
                    KModelCell.KCommentSumary commentSum = ntTopic.getNotifySummary().getNewComment();
                    // Entries are matched on the id of their newest comment, and only the first
                    // match gets the new like state and count.
                    if (commentSum.getId().equals(commentId)) {
                        targetTopic = ntTopic;
                        commentSumary = commentSum;
                        commentSumary = KModelCell.KCommentSumary.newBuilder(commentSumary).setUp(up).setUpCount(cc).build();
                        currentIndex = i;
                        break;
                    }
                }
                // 未找到匹配项
                if (currentIndex < 0) return;
                // Rebuilt bottom-up as for 10053, with the updated comment summary in place of the
                // topic.
                KModelCell.KNtTopicSummary summary = KModelCell.KNtTopicSummary.newBuilder(targetTopic.getNotifySummary()).setNewComment(commentSumary).build();
                targetTopic = KModelCell.KNtTopic.newBuilder(targetTopic).setNotifySummary(summary).build();
                KModelCell.KNotification notification = KModelCell.KNotification.newBuilder(notifyList.getList11().get(currentIndex)).setData(targetTopic.toByteString()).build();
                // 更新节点
                addNotification(notification);
            }
            else if (id == 10058) {
                // For 10058, data[0] is a complete KNotification, which is passed on only if its
                // data parses to a KNtTopic whose summary has a newest comment.
                KModelCell.KNotification notification = (KModelCell.KNotification) data[0];
                if (notification == null) return;
                KModelCell.KNtTopic ntTopic = null;
                KModelCell.KNtTopicSummary ntTopicSummary = null;
                try {
                    ntTopic = KModelCell.KNtTopic.parseFrom(notification.getData());
                    ntTopicSummary = ntTopic.getNotifySummary();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (ntTopic == null || ntTopicSummary == null) return;
                KModelCell.KCommentSumary newComment = ntTopicSummary.getNewComment();
                // 最近评论内容
                if (newComment == null) return;
                addNotification(notification);
            }
        }} ;

    private void initViews() {
        listView = (NTRefreshListView) view.findViewById(R.id.list_view);
        emptyView = (LinearLayout) view.findViewById(R.id.view_default_empty);
        // setupList reads notifyType, which createTitleBar must already have set.
        setupList();
        registerListeners();
    }

    private void setupList() {
        // Type 9 gets a 0.5dp divider in the low line color, and every other type gets an 8dp
        // divider in the main_f8 color.
        if (notifyType.getNumber() == 9) {
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color_low)));
            listView.setDividerHeight(ImageUtils2.dpToPx(context, 0.5f));
        }
        else {
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.main_f8_color)));
            listView.setDividerHeight(ImageUtils2.dpToPx(context, 8f));
        }
        listView.setFooterDividersEnabled(false);

        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void registerListeners() {
        setupPagination();
        // Paging listeners are installed, then the initial request is made, and its answer arrives
        // through refreshListener.
        MessageDispatcher.getInstance().getNotificationsByType(notifyType.getNumber(), refreshListener);
    }
    private void onNotificationsChanged() {
        ArrayList<KModelCell.KNotification> kNotifies = MessageDispatcher.getInstance().getNotificationItems();
        // A null or empty result returns early, so this path never clears the rows or shows the
        // empty view.
        if (kNotifies == null || kNotifies.size() == 0) return;
        notifyList.clear();
        notifyList.addAllToTail(kNotifies);
        // Rows are built on the delivering thread; only showItems is posted to the UI thread.
        final ArrayList<NotificationTopicCompactItem> items = MessageDispatcher.toNotificationTopicCompactItems(notifyList, itemClickListener, topicListener);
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

    public void setupPagination() {
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // Unlike the follower page, both the topic listener and the row click
                        // listener are passed, so compact rows can report user taps and like
                        // changes.
                        MessageDispatcher.getInstance().refreshNotificationTopics(
                                notifyType, notifyList, pageOffset, loadCallback, topicListener, itemClickListener);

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
                                notifyType, notifyList, pageOffset, loadCallback, topicListener, itemClickListener);

                    }
                }, "onLoad Notifications"));
            }
        }, false);
    }



    private MessageDispatcher.LoadCallback loadCallback = new MessageDispatcher.LoadCallback() {
        @Override
        public void onRefreshed(final int retCode, final Object result, final int startIndex, final int totalCount
                , final int endIndex) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The start index becomes the next paging position, whether the load succeeded
                    // or failed.
                    pageOffset = startIndex;
                    // A refresh updates the last-update time, while a load only finishes the
                    // footer.
                    listView.updateLastUpdateTime();

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationTopicCompactItem> items = (ArrayList<NotificationTopicCompactItem>) result;
                    // A non-empty page replaces the rows. An empty or null page shows the empty
                    // view only when notifyList is also empty, so an empty refresh over existing
                    // notifications keeps them on screen.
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
        public void onLoaded(final int retCode, final Object result, final int startIndex, final int totalCount
                , final int endIndex) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The load's startIndex becomes the next paging position even when no items
                    // came back.
                    pageOffset = startIndex;
                    listView.finishLoad();

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationTopicCompactItem> items = (ArrayList<NotificationTopicCompactItem>) result;
                    // Same rule as onRefreshed: only a non-empty page replaces rows, and an empty
                    // view needs notifyList to be empty too.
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

    private void showItems(List<NotificationTopicCompactItem> items) {
        // For a non-empty list, clear is enabled, the list is shown with its footer hidden, and
        // the rows are replaced. For null or empty input, the empty view is shown, clear is
        // disabled, and the method returns without touching items.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code -1 with a non-null intent is handled. For request 2, the boolean extra
        // "v1" (default false) picks the toast: true shows "评论成功", and false shows "回复成功".
        if (-1 == resultCode) {
            if (data == null) return;
            if (requestCode == 2) {
                boolean checkIsReply = data.getBooleanExtra("v1", false);
                if (checkIsReply) {
                    ToastUtil.showToast(context, "评论成功");
                }
                else {
                    ToastUtil.showToast(context, "回复成功");
                }
            }
        }
    }
}
