package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.NotifyBean;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.main.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore.ECmd;
import cyviro.core.KPush.EPushCmd;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelCell.CSGetNotificationList;
import cyviro.model.KModelCell.CSGetNotify;
import cyviro.model.KModelCell.CSNotification;
import cyviro.model.KModelCell.CSNotificationReport;
import cyviro.model.KModelCell.ENtType;
import cyviro.model.KModelCell.EReportType;
import cyviro.model.KModelCell.KListNotification;
import cyviro.model.KModelCell.KNotification;
import cyviro.model.KModelCell.SCGetNotificationList;
import cyviro.model.KModelCell.SCGetNotify;
import cyviro.model.KModelCell.SCNotification;
import cyviro.model.KModelCell.SCNotificationReport;

import uilib.components.item.NTNotificationTopicView;

public class MessageDispatcher {
    private static final String TAG = "ZYJNotificationEngine";
    private static final int QUERY_LIMIT = 200;
    private static final int MAX_ITEMS = 2000;
    private List<Map<String, KNotification>> notificationMaps;
    private final Object lock = new Object();
    private ChangeListener changeListener;
    private ArrayList<KNotification> notificationItems = new ArrayList<>();
    private NetworkEngine.PushListener pushListener = new NetworkEngine.PushListener() {
        @Override
        public PushResult<Long, EPushCmd, GeneratedMessage> onPush2(int seqId, long userId, EPushCmd cmdId, GeneratedMessage msg) {
            Logger.d(TAG, "onRecvPush()", seqId, userId, cmdId);

            switch (cmdId) {
                case EPC_SCNotification:
                    return null;
                default:
                    break;
            }
            return null;
        }
    };
    private NotificationItemDao notificationItemDao;

    public void setChangeListener(ChangeListener cl) {
        this.changeListener = cl;
    }

    public interface ChangeListener {
        public void onChanged();
    }


    private MessageDispatcher() {
        notificationItemDao = new NotificationItemDao(AppConfig.APP_CONTEXT);
    }

    private static class InstanceHolder {
        public static MessageDispatcher INSTANCE = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Same as start(). */
    public void init() {
        start();
    }

    /** Listeners of app events, kept by the EventCenter. */
    public void addListener(int event, com.base.common.Observer observer) {
        EventCenter.getInstance().addListener(event, observer);
    }

    public void remove(com.base.common.Observer observer) {
        EventCenter.getInstance().remove(observer);
    }

    /** A push message arrived: the stored counts it updates must be loaded first. */
    public void onMessageArrived() {
        if (notificationMaps == null) {
            loadStoredNotifications();
        }
    }

    public void start() {
        loadStoredNotifications();

        try {
            NetworkEngine.getInstance().registerPushListener(EPushCmd.EPC_SCNotification, pushListener);
        } catch (Exception ex) {
            Logger.d(TAG, ex.toString());
        }
    }

    private void loadStoredNotifications() {
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (null == notificationMaps) {
                        notificationMaps = new ArrayList<>();
                    }
                    notificationMaps.clear();
                    List<Map<String, KNotification>> tmp = null;
                    try {
                        tmp = PageUtil.decodeNotifications(PageUtil.getInitNoti());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (tmp == null || tmp.size() <= 0) {
                        createDefaultNotifications();
                    } else {
                        notificationMaps.addAll(tmp);
                    }
                    int count = countUnread();
                    EventCenter.getInstance().notify(null, 10034, new Object[]{count});
                }
            }
        }));
    }

    private void createDefaultNotifications() {
        ENtType[] ntTypes = new ENtType[]{ENtType.ENT_Assistant, ENtType.ENT_At, ENtType.ENT_TOPIC, ENtType.ENT_Like};
        for (ENtType ntType : ntTypes) {
            KNotification ntf = KNotification.newBuilder().setCount("0").setNtType(ntType).setSummary("").setId("" + ntType.getNumber()).setTimeStamp(0).build();
            Map<String, KNotification> tmp = new HashMap<>();
            tmp.put("key", ntf);
            notificationMaps.add(tmp);
        }
        try {
            PageUtil.saveInitNoti(PageUtil.encodeNotifications(notificationMaps));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PushResult<Long, EPushCmd, GeneratedMessage> handleNotification(int seqId, long userId, SCNotification data) {
        Logger.d(TAG, "handleNotification()", seqId, userId);
        if (null == data) {
            return null;
        }

        final List<KNotification> nts = data.getNtsList();

        final ArrayList<String> ntFids = new ArrayList<>();
        for (KNotification nt : nts) {
            if (null == nt) {
                continue;
            }
            String fid = nt.getId();
            ntFids.add(fid);
        }
        CSNotification cs = CSNotification.newBuilder().addAllNotificationIds(ntFids).build();
        PushResult<Long, EPushCmd, GeneratedMessage> pr = new PushResult<Long, EPushCmd, GeneratedMessage>(userId, EPushCmd.EPC_CSNotification, cs);

        if (nts.size() <= 0) {
            return pr;
        }


        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    ArrayList<String> ntfs = new ArrayList<>();
                    for (int i = nts.size() - 1; i >= 0; i--) {
                        KNotification nt = nts.get(i);
                        String uid = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                        NotificationItemDao.NotificationItem item = new NotificationItemDao.NotificationItem();
                        item.userId = uid;
                        item.notificationId = nt.getId();
                        item.timestamp = nt.getTimeStamp();
                        item.type = nt.getNtType().getNumber();
                        item.data = nt.toByteArray();
                        item.switched = false;
                        if (notificationItemDao.getItem(item.userId, item.notificationId) != null) {
                            ntfs.add(item.notificationId);
                        } else {
                            if (notificationItemDao.addItem(item) > 0) {
                                ntfs.add(item.notificationId);
                            }
                            showNotification(nt.getId(), (int) System.currentTimeMillis(), nt);
                            List<KNotification> ls = new ArrayList<>();
                            ls.add(nt);
                            updateNotificationCounts(ls, false);
                        }
                    }

                    reportSaved(EReportType.ERP_SAVED, ntfs, null, null);
                    int count = countUnread();
                    EventCenter.getInstance().notify(null, 10034, new Object[]{count});
                }
            }
        }, "handleNotification"));

        return pr;
    }



    public void handleNotificationJson(final String json) {
        Logger.d(TAG, "handleNotification()", json);
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                NotifyBean notifyBean = null;
                if (!StringUtils.isEmpty(json)) {
                    Gson converter = new Gson();
                    try {
                        notifyBean = converter.fromJson(json, NotifyBean.class);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
                if (notifyBean == null) {
                    Logger.d(TAG, "handleNotification()", "null == notifyBean");
                    return;
                }
                Logger.d(TAG, "handleNotification()", notifyBean.toString());
                List<KNotification> nts = new ArrayList<>();
                KNotification build = KNotification.newBuilder().setId(notifyBean.getNotificationId()).setNtType(PriceFormatter.toNtType(notifyBean.getNotify_type()))
                        .setSummary(notifyBean.getNotifySummary()).setTimeStamp(notifyBean.getTime()).build();
                nts.add(build);
                final ArrayList<String> ntFids = new ArrayList<>();
                ntFids.add(notifyBean.getNotificationId());

                if (nts.size() <= 0) {
                    return;
                }

                ArrayList<String> ntfs = new ArrayList<>();
                for (int i = nts.size() - 1; i >= 0; i--) {
                    KNotification nt = nts.get(i);
                    String uid = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    NotificationItemDao.NotificationItem item = new NotificationItemDao.NotificationItem();
                    item.userId = uid;
                    item.notificationId = nt.getId();
                    item.timestamp = nt.getTimeStamp() != 0 ? nt.getTimeStamp() : System.currentTimeMillis();
                    item.type = nt.getNtType().getNumber();
                    item.data = nt.toByteArray();
                    item.switched = false;
                    if (notificationItemDao.getItem(item.userId, item.notificationId) != null) {
                        ntfs.add(item.notificationId);
                    } else {
                        if (notificationItemDao.addItem(item) > 0) {
                            ntfs.add(item.notificationId);
                        }
                        List<KNotification> ls = new ArrayList<>();
                        ls.add(nt);
                        synchronized (lock) {
                            updateNotificationCounts(ls, false);
                        }
                    }
                }
                reportSaved(EReportType.ERP_SAVED, ntfs, null, null);

                int count;
                synchronized (lock) {
                    count = countUnread();
                }
                EventCenter.getInstance().notify(null, 10034, new Object[]{count});
                EventCenter.getInstance().notify(null, 10035, new Object[]{null});
            }
        }, "handleNotification"));
    }

    /** The notification's count; an empty or non-numeric count is 0, as countUnread takes it. */
    public static int countOf(KNotification notification) {
        try {
            return Integer.parseInt(notification.getCount());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int countUnread() {
        int actCount = 0;
        for (int i = 0; i < notificationMaps.size(); i++) {
            int count = 0;
            try {
                count = Integer.parseInt(notificationMaps.get(i).get("key").getCount());
            } catch (Exception ex) {
                Logger.error(TAG, ex.toString());
            }
            actCount = actCount + count;
        }
        return actCount;
    }

    public ArrayList<KNotification> getNotificationItems() {
        Logger.verbose(TAG, "getNotificationItems()", notificationItems.size());
        return notificationItems;
    }

    public void reportSaved(EReportType rt, ArrayList<String> fids, ENtType ntType, final ClearCallback callback) {
        ArrayList<String> ntfs = new ArrayList<>();
        if (null != fids) {
            ntfs = fids;
        }

        boolean isAll = false;
        if (ntfs.size() <= 0) {
            isAll = true;
        }

        Logger.d(TAG, "reportNotificationSaved()", rt);
        CSNotificationReport cs;
        if (null != ntType) {
            if (null != rt)
                cs = CSNotificationReport.newBuilder().setRt(rt).setNtType(ntType).build();
            else
                cs = CSNotificationReport.newBuilder().setNtType(ntType).build();
        } else if (isAll)
            cs = CSNotificationReport.newBuilder().setRt(rt).setAllRead(isAll).addAllNotificationIds(ntfs).build();
        else
            cs = CSNotificationReport.newBuilder().setRt(rt).addAllNotificationIds(ntfs).build();

        NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSNotificationReport, cs, false, new NetworkCallback() {
            @Override
            public void onFinish(int i, ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                if (retCode != 0 || dataRetCode != 0 || generatedMessage == null) {
                    Logger.error(TAG, "reportNotificationSaved() failed", retCode, dataRetCode, dataRetString);
                    return;
                }

                SCNotificationReport scReport = (SCNotificationReport) generatedMessage;
                if (scReport.getSucc()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    Logger.d(TAG, "reportNotificationSaved() succ");
                }
            }
        });
    }

    public void showNotification(String id, int nid, KNotification nt) {
        if (nt == null) {
            return;
        }

        NotifyEngine.NotifyParams np = new NotifyEngine.NotifyParams();
        np.id = nid;
        np.icon = R.drawable.icon_notify;
        np.title = "中医家";
        np.type = 1;
        np.flags = PendingIntent.FLAG_UPDATE_CURRENT;
        NetworkEngine.getInstance().getUserInfo().getUserName();
        if (nt.getUser() == null) {
            return;
        }

        switch (nt.getNtTypeValue()) {
            case 1:
                np.text = nt.getSummary();
                break;
            case 2:
                np.text = nt.getSummary();
            case 11:
                np.text = nt.getSummary();
                break;
            case 3:
                np.text = nt.getSummary();
                break;
            case 4:
                np.text = nt.getSummary();
                break;
            case 5:
                np.text = nt.getSummary();
                break;
            case 6:
                np.text = nt.getSummary();
                break;
            case 7:
                np.text = nt.getSummary();
                break;
            case 8:
                np.text = nt.getSummary();
                break;
            case 9:
                np.text = nt.getSummary();
                break;
            case 10:
                np.text = nt.getSummary();
                break;
            default:
                break;
        }

        Intent i = new Intent(AppConfig.APP_CONTEXT, MainActivity.class);
        i.putExtra("handle.cmd", 5);
        i.putExtra("KNotificationId", id);
        i.putExtra("KNotification", nt);
        np.intent = i;
        NotifyEngine.getInstance().showNotification(np);
    }

    public void cancelNotification(int nid) {
        NotifyEngine.getInstance().cancelNt(nid);
    }

    public void setTypeRead(final int type) {
        Logger.d(TAG, "setNotificationTypeRead()");
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                markTypeRead(type);

                if (null != changeListener) {
                    changeListener.onChanged();
                }
                int count = countUnread();
                EventCenter.getInstance().notify(null, 10034, new Object[]{count});
            }
        }));
    }

    public void syncInitNotifications() {
        Logger.d(TAG, "syncInitNotifications()");
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (null != changeListener) {
                    changeListener.onChanged();
                }
            }
        }));
    }

    static class NotificationComparator implements Comparator {
        public static final int TYPE_TIMESTAMP = 1;
        private static final String TAG = "KNotificationComparator";
        private int sortType;

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((KNotification) lhs, (KNotification) rhs);
        }

        public NotificationComparator(int type) {
            sortType = type;
        }

        public int compareItems(KNotification lhs, KNotification rhs) {
            if (null == lhs || null == rhs) {
                return 0;
            }

            switch (sortType) {
                case TYPE_TIMESTAMP:
                    return compareTimestamp(lhs, rhs);
                default:
                    break;
            }

            return 0;
        }

        private int compareTimestamp(KNotification lhs, KNotification rhs) {
            long timeNew = lhs.getTimeStamp();
            long timeOld = rhs.getTimeStamp();
            Logger.d(TAG, "timestampNew()", timeNew, timeOld);
            float dif = timeNew - timeOld;
            if (dif > 0.0001) {
                return -1;
            } else if (dif < -0.0001) {
                return 1;
            }
            return 0;
        }
    }

    static class HolderComparator implements Comparator {
        public static final int TYPE_TIMESTAMP = 1;
        private static final String TAG = "KNotificationComparator";
        private int sortType;

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((NotificationHolder) lhs, (NotificationHolder) rhs);
        }

        public HolderComparator(int type) {
            sortType = type;
        }

        public int compareItems(NotificationHolder lhs, NotificationHolder rhs) {
            if (null == lhs || null == rhs) {
                return 0;
            }
            if (sortType != TYPE_TIMESTAMP) {
                return 0;
            }
            return compareTimestamp(lhs.notification, rhs.notification);
        }

        private int compareTimestamp(KNotification lhs, KNotification rhs) {
            Logger.d(TAG, "timestampNew()", lhs.getTimeStamp(), rhs.getTimeStamp());
            double dif = (float) (lhs.getTimeStamp() - rhs.getTimeStamp());
            if (dif > 0.0001) {
                return -1;
            } else if (dif < -0.0001) {
                return 1;
            }
            return 0;
        }
    }

    public static class NotificationHolder {
        public KNotification notification;
        public boolean checked;
    }

    public static interface ListCallback {
        public void onRefreshed(int retCode, ZYJData.NotificationList friends, ArrayList<IndexedItem> items, int startIndex, int totalCount, int endIndex);

        public void onLoaded(int retCode, ZYJData.NotificationList friends, ArrayList<IndexedItem> items, int startIndex, int totalCount, int endIndex);
    }

    public static interface LoadCallback {
        public void onRefreshed(int retCode, Object o, int startIndex, int totalCount, int endIndex);

        public void onLoaded(int retCode, Object o, int startIndex, int totalCount, int endIndex);
    }

    public static interface ClearCallback {
        void onSuccess();

        void onFailure();
    }



    private void sortNotifications(final int sortType, ArrayList<KNotification> items) {
        if (null == items || items.size() <= 0) {
            return;
        }

        Logger.d(TAG, "sort()", sortType, items.size());
        Collections.sort(items, new NotificationComparator(sortType));
    }

    public static void refreshNotifications(final ZYJData.NotificationList notifications, final ListCallback callback, final ItemClickListener clickListener) {
        KPageRequest pr = KPageRequest.newBuilder().setPageIndex(0).setPageSize(20).build();
        CSGetNotificationList cs = CSGetNotificationList.newBuilder().setPageRequest(pr).build();
        NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSGetNotificationList, cs, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                Logger.d(TAG, "doRefreshNotifications()", "seqNo", seqId, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    SCGetNotificationList data = (SCGetNotificationList) msg;
                    KPage page = data.getPage();
                    page.getTotalCount();
                    ByteString lists = page.getList();
                    KListNotification knfs = null;
                    try {
                        knfs = KListNotification.parseFrom(lists);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "doRefreshFriends() refresh", e.toString());
                        e.printStackTrace();
                    }

                    if (knfs.getListList() == null) {
                        Logger.error(TAG, "doRefreshFriends() list null");
                        callback.onRefreshed(retCode, notifications, null, 0, 0, 0);
                        return;
                    }

                    notifications.clear();
                    notifications.addAllToTail(knfs.getListList());

                    ArrayList<IndexedItem> items = toIndexedItems(notifications, clickListener, 1001);
                    callback.onRefreshed(retCode, notifications, items,
                            0, knfs.getListList().size(), 20);

                } else {
                    Logger.error(TAG, "doRefreshNotifications() failed");
                    callback.onRefreshed(retCode, notifications, null, 0, 0, 0);
                }
            }
        });
    }

    public void updateNotificationCounts(List<KNotification> notificationList, boolean isAlreadyRead) {
        if (null == notificationMaps) {
            return;
        }
        if (notificationList == null || notificationList.size() <= 0) {
            return;
        }
        for (int i = 0; i < notificationList.size(); i++) {
            // Types 1, 8, 9 and 11 update their existing entry; other types replace it with a new one
            if (notificationList.get(i).getNtTypeValue() == 11 || notificationList.get(i).getNtTypeValue() == 8 || notificationList.get(i).getNtTypeValue() == 9 || notificationList.get(i).getNtTypeValue() == 1) {
                for (int j = 0; j < notificationMaps.size(); j++) {
                    if (notificationMaps.get(j).get("key").getId().equals(notificationList.get(i).getId())) {
                        break;
                    } else if (notificationMaps.get(j).get("key").getNtTypeValue() == notificationList.get(i).getNtTypeValue()) {
                        int count = countOf(notificationMaps.get(j).get("key"));
                        if (!isAlreadyRead) {
                            count = count + 1;
                        }
                        KNotification notification = KNotification.newBuilder(notificationList.get(i)).setCount("" + count).build();
                        Map<String, KNotification> map = new HashMap<>();
                        map.put("key", notification);
                        notificationMaps.set(j, map);
                    }
                }
            } else {
                boolean findFlag = false;
                int count = 0;
                for (int j = 0; j < notificationMaps.size(); j++) {
                    if (notificationMaps.get(j).get("key").getId().equals(notificationList.get(i).getId())) {
                        findFlag = true;
                        break;
                    } else if (notificationMaps.get(j).get("key").getNtTypeValue() == notificationList.get(i).getNtTypeValue()) {
                        count = countOf(notificationMaps.get(j).get("key"));
                        notificationMaps.remove(j);
                    }
                }
                if (!findFlag) {
                    if (!isAlreadyRead) {
                        count = count + 1;
                    }
                    KNotification notification = KNotification.newBuilder(notificationList.get(i)).setCount("" + count).build();
                    Map<String, KNotification> map = new HashMap<>();
                    map.put("key", notification);
                    if (isAlreadyRead) {
                        notificationMaps.add(map);
                    } else if (notificationMaps.size() > 4) {
                        notificationMaps.add(4, map);
                    } else {
                        notificationMaps.add(map);
                    }
                }
            }
        }
        try {
            PageUtil.saveInitNoti(PageUtil.encodeNotifications(notificationMaps));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateNotification(KNotification nt) {
        if (null == notificationMaps) {
            return;
        }
        if (nt == null) {
            return;
        }

        for (int i = 0; i < notificationMaps.size(); i++) {
            if (notificationMaps.get(i).get("key").getNtTypeValue() == nt.getNtTypeValue()) {
                KNotification notification = KNotification.newBuilder(nt).build();
                Map<String, KNotification> map = new HashMap<>();
                map.put("key", notification);
                notificationMaps.set(i, map);
            }
        }

        try {
            PageUtil.saveInitNoti(PageUtil.encodeNotifications(notificationMaps));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void markTypeRead(int type) {
        if (null == notificationMaps) {
            return;
        }
        for (int i = 0; i < notificationMaps.size(); i++) {

            KNotification n = notificationMaps.get(i).get("key");
            if (n == null) continue;
            if (n.getNtTypeValue() == type) {
                int count = countOf(n);
                if (count != 0) {
                    KNotification notification = KNotification.newBuilder(n).setCount("0").build();
                    Map<String, KNotification> map = new HashMap<>();
                    map.put("key", notification);
                    notificationMaps.set(i, map);
                }
            }

        }
        try {
            PageUtil.saveInitNoti(PageUtil.encodeNotifications(notificationMaps));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<Map<String, KNotification>> getNotificationList() {
        return getNotificationMaps();
    }

    /** Marks a notification type read. */
    public void clearByType(int type) {
        setTypeRead(type);
    }

    public void report(EReportType rt, ArrayList<String> fids, ENtType ntType, ClearCallback callback) {
        reportSaved(rt, fids, ntType, callback);
    }

    public List<Map<String, KNotification>> getNotificationMaps() {
        if (null == notificationMaps) {
            notificationMaps = new ArrayList<>();
        }
        return notificationMaps;
    }

    public static ArrayList<NotificationItem> toNotificationItems(ZYJData.NotificationList src, ItemClickListener clickListener, int viewType) {
        ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
        ArrayList<KNotification> nts = src.getList11();
        int count = nts.size();
        Logger.d(TAG, "changeToModeFansList()", count);
        for (int i = 0; i < count; i++) {
            KNotification item = nts.get(i);
            if (null == item) {
                Logger.d(TAG, "changeToModeFansList() null");
                continue;
            }

            NotificationItem nf = new NotificationItem(item, viewType);
            nf.setItemClickListener(clickListener);
            items.add(nf);
        }
        Logger.d(TAG, "changeToModeFansList() end", items.size());
        return items;
    }

    public static ArrayList<NotificationTopicItem> toNotificationTopicItems(ZYJData.NotificationList src, ItemClickListener clickListener) {
        ArrayList<NotificationTopicItem> items = new ArrayList<NotificationTopicItem>();
        ArrayList<KNotification> nts = src.getList11();
        int count = nts.size();
        Logger.d(TAG, "changeToModeFansList()", count);
        for (int i = 0; i < count; i++) {
            KNotification item = nts.get(i);
            if (null == item) {
                Logger.d(TAG, "changeToModeFansList() null");
                continue;
            }

            NotificationTopicItem nf = new NotificationTopicItem(item, null);
            nf.setItemClickListener(clickListener);
            items.add(nf);
        }
        Logger.d(TAG, "changeToModeFansList() end", items.size());
        return items;
    }

    public static ArrayList<IndexedItem> toIndexedItems(ZYJData.NotificationList src, ItemClickListener clickListener, int viewType) {
        ArrayList<IndexedItem> items = new ArrayList<IndexedItem>();
        ArrayList<KNotification> nts = src.getList11();
        int count = nts.size();
        Logger.d(TAG, "changeToModeNotificationsTypeList()", count);
        for (int i = 0; i < count; i++) {
            KNotification item = nts.get(i);
            if (null == item) {
                Logger.d(TAG, "changeToModeNotificationsTypeList() null");
                continue;
            }

            ZYJData.NotificationItem nf = new ZYJData.NotificationItem(item, false);
            IndexedItem itemLs = new IndexedItem(nf, viewType);
            itemLs.setItemClickListener(clickListener);
            items.add(itemLs);
        }
        Logger.d(TAG, "changeToModeNotificationsTypeList() end", items.size());
        return items;
    }

    public void loadMoreNotifications(final ZYJData.NotificationList notifications, int contactCount, final ListCallback callback, final ItemClickListener clickListener) {
        final int newPage = contactCount + 1;
        KPageRequest pr = KPageRequest.newBuilder().setPageIndex(contactCount).setPageSize(20).build();
        CSGetNotificationList cs = CSGetNotificationList.newBuilder().setPageRequest(pr).build();

        NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSGetNotificationList, cs, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                Logger.d(TAG, "doRefreshFriends()", "seqNo", seqId, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    SCGetNotificationList data = (SCGetNotificationList) msg;
                    KPage page = data.getPage();
                    ByteString lists = page.getList();
                    KListNotification knfs = null;
                    try {
                        knfs = KListNotification.parseFrom(lists);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "doRefreshFriends() refresh", e.toString());
                        e.printStackTrace();
                    }

                    if (knfs.getListList() == null) {
                        Logger.error(TAG, "doRefreshFriends() list null");
                        callback.onLoaded(retCode, notifications, null, 0, 0, 0);
                        return;
                    }

                    notifications.addAllToTail(knfs.getListList());

                    sortNotifications(NotificationComparator.TYPE_TIMESTAMP, notifications.getList11());

                    ArrayList<IndexedItem> items = toIndexedItems(notifications, clickListener, 1001);
                    callback.onLoaded(retCode, notifications, items,
                            newPage, knfs.getListList().size(), 20);

                } else {
                    Logger.error(TAG, "doRefreshFriends() failed");
                    callback.onLoaded(retCode, notifications, null, 0, 0, 0);
                }
            }
        });
    }

    public void loadNotificationTopics(final ENtType ntType, final ZYJData.NotificationList notifications, int contactCount, final LoadCallback callback, final NTNotificationTopicView.NotificationClickListener notifyClickListener, final ItemClickListener clickListener) {
        final long maxId = PrefsManager.getInstance()
                .getPrefs("settings")
                .getLong(NetworkEngine.getInstance().getUserInfo().getUserId() + "nmi" + ntType.getNumber(), 0L);

        long tmpMax = maxId;
        if ("3.8.4".contains("3.7") && tmpMax > 1000000000L) {
            tmpMax = 0l;
        }
        final long finalMaxId = tmpMax;
        KPageRequest pr;
        if (finalMaxId > 0) {
            pr = KPageRequest.newBuilder().setMaxId(finalMaxId).setPageIndex(contactCount).setPageSize(30).build();
        } else {
            pr = KPageRequest.newBuilder().setPageIndex(contactCount).setPageSize(30).build();
        }
        CSGetNotify cs = CSGetNotify.newBuilder().setPageRequest(pr).setNtType(ntType).build();

        NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSGetNotify, cs, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                Logger.d(TAG, "doLoadNotificationTopics()", "seqNo", seqId, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    SCGetNotify data = (SCGetNotify) msg;
                    KPage page = data.getPage();
                    ByteString lists = page.getList();
                    KListNotification knfs = null;
                    try {
                        knfs = KListNotification.parseFrom(lists);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "doLoadNotificationTopics() refresh", e.toString());
                        e.printStackTrace();
                    }
                    if (knfs.getListList() == null) {
                        Logger.error(TAG, "doLoadNotificationTopics() list null");
                        callback.onLoaded(retCode, null, 0, 0, 0);
                        return;
                    }

                    notifications.addAllToTail(knfs.getListList());
                    sortNotifications(NotificationComparator.TYPE_TIMESTAMP, notifications.getList11());

                    int number = ntType.getNumber();
                    if (number != 1) {
                        switch (number) {
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7: {
                                ArrayList<NotificationItem> items = toNotificationItems(notifications, clickListener, 1001);
                                callback.onLoaded(retCode, items, 0, knfs.getListList().size(), 30);
                                break;
                            }
                            case 8:
                            case 9: {
                                ArrayList<NotificationTopicCompactItem> items1 = toNotificationTopicCompactItems(notifications, clickListener, notifyClickListener);
                                callback.onLoaded(retCode, items1, 0, knfs.getListList().size(), 30);
                                break;
                            }
                            case 10: {
                                ArrayList<NotificationTopicItem> items3 = toNotificationTopicItems(notifications, clickListener);
                                callback.onLoaded(retCode, items3, 0, knfs.getListList().size(), 30);
                                break;
                            }
                            default:
                                callback.onLoaded(retCode, null, 0, 0, 0);
                                break;
                        }
                    } else {
                        ArrayList<NotificationTopicCompactItem> items2 = toNotificationTopicCompactItems(notifications, clickListener, notifyClickListener);
                        callback.onLoaded(retCode, items2, 0, knfs.getListList().size(), 30);
                    }

                    if (knfs.getListList().size() > 0) {
                        KNotification nt = knfs.getListList().get(knfs.getListList().size() - 1);
                        Long maxNotifyId = Long.valueOf(nt.getId());
                        PrefsManager.getInstance().getPrefs("settings").putLong(NetworkEngine.getInstance().getUserInfo().getUserId() + "nmi" + ntType.getNumber(), maxNotifyId, true);
                    }

                    cacheNotifications(ntType, knfs.getListList());

                } else {
                    Logger.error(TAG, "doLoadNotificationTopics() failed");
                    callback.onLoaded(retCode, null, 0, 0, 0);
                }
            }
        });
    }

    public void refreshNotificationTopics(final ENtType ntType, final ZYJData.NotificationList notifications, int contactCount, final LoadCallback callback, final NTNotificationTopicView.NotificationClickListener notifyClickListener, final ItemClickListener clickListener) {
        final long sinceId = PrefsManager.getInstance()
                .getPrefs("settings")
                .getLong(NetworkEngine.getInstance().getUserInfo().getUserId() + "nsi" + ntType.getNumber(), 0L);
        long tmpId = sinceId;
        if ("3.8.4".contains("3.7") && tmpId > 1000000000L) {
            tmpId = 0l;
        }
        final long finalSinceId = tmpId;

        KPageRequest pr;
        if (finalSinceId > 0) {
            pr = KPageRequest.newBuilder().setSinceId(finalSinceId).setPageIndex(0).setPageSize(30).build();
        } else {
            pr = KPageRequest.newBuilder().setPageIndex(0).setPageSize(30).build();
        }
        CSGetNotify cs = CSGetNotify.newBuilder().setPageRequest(pr).setNtType(ntType).build();

        NetworkEngine.getInstance().sendRequest(ECmd.Cmd_CSGetNotify, cs, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                Logger.d(TAG, "doRefreshFriends()", "seqNo", seqId, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    SCGetNotify data = (SCGetNotify) msg;
                    KPage page = data.getPage();
                    ByteString lists = page.getList();
                    KListNotification knfs = null;
                    try {
                        knfs = KListNotification.parseFrom(lists);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "doRefreshFriends() refresh", e.toString());
                        e.printStackTrace();
                    }
                    if (knfs.getListList() == null) {
                        Logger.error(TAG, "doRefreshFriends() list null");
                        callback.onRefreshed(retCode, null, 0, 0, 0);
                        return;
                    }

                    if (knfs.getListList() == null || knfs.getListList().size() <= 0) {
                        callback.onRefreshed(retCode, null, 0, 0, 0);
                        return;
                    }

                    notifications.addAllToHead(knfs.getListList());
                    sortNotifications(NotificationComparator.TYPE_TIMESTAMP, notifications.getList11());

                    int number = ntType.getNumber();
                    if (number != 1) {
                        switch (number) {
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7: {
                                ArrayList<NotificationItem> items = toNotificationItems(notifications, clickListener, 1001);
                                callback.onRefreshed(retCode, items, 0, knfs.getListList().size(), 30);
                                break;
                            }
                            case 8:
                            case 9: {
                                ArrayList<NotificationTopicCompactItem> items1 = toNotificationTopicCompactItems(notifications, clickListener, notifyClickListener);
                                callback.onRefreshed(retCode, items1, 0, knfs.getListList().size(), 30);
                                break;
                            }
                            case 10: {
                                ArrayList<NotificationTopicItem> items3 = toNotificationTopicItems(notifications, clickListener);
                                callback.onRefreshed(retCode, items3, 0, knfs.getListList().size(), 30);
                                break;
                            }
                            default:
                                callback.onRefreshed(retCode, null, 0, 0, 0);
                                break;
                        }
                    } else {
                        ArrayList<NotificationTopicCompactItem> items2 = toNotificationTopicCompactItems(notifications, clickListener, notifyClickListener);
                        callback.onRefreshed(retCode, items2, 0, knfs.getListList().size(), 30);
                    }

                    if (notifications.getList11().size() > 0) {
                        KNotification nt = knfs.getListList().get(0);
                        Long maxNotifyId = Long.valueOf(nt.getId());
                        PrefsManager.getInstance().getPrefs("settings").putLong(NetworkEngine.getInstance().getUserInfo().getUserId() + "nsi" + ntType.getNumber(), maxNotifyId, true);
                    }

                    if (finalSinceId <= 0) {
                        KNotification n = knfs.getListList().get(knfs.getListList().size() - 1);
                        Long maxNotifyId = Long.valueOf(n.getId());
                        PrefsManager.getInstance().getPrefs("settings").putLong(NetworkEngine.getInstance().getUserInfo().getUserId() + "nmi" + ntType.getNumber(), maxNotifyId, true);
                    }

                    cacheNotifications(ntType, knfs.getListList());

                } else {
                    Logger.error(TAG, "doRefreshFriends() failed");
                    callback.onRefreshed(retCode, null, 0, 0, 0);
                }
            }
        });
    }

    public static ArrayList<NotificationTopicCompactItem> toNotificationTopicCompactItems(ZYJData.NotificationList src, ItemClickListener clickListener, NTNotificationTopicView.NotificationClickListener notifyClickListener) {
        ArrayList<NotificationTopicCompactItem> items = new ArrayList<NotificationTopicCompactItem>();
        ArrayList<KNotification> nts = src.getList11();
        int count = nts.size();
        Logger.d(TAG, "changeToModeFansList()", count);
        for (int i = 0; i < count; i++) {
            KNotification item = nts.get(i);
            if (null == item) {
                Logger.d(TAG, "changeToModeFansList() null");
                continue;
            }

            NotificationTopicCompactItem nf = new NotificationTopicCompactItem(item, notifyClickListener);
            nf.setItemClickListener(clickListener);
            items.add(nf);
        }
        Logger.d(TAG, "changeToModeFansList() end", items.size());
        return items;
    }

    private void cacheNotifications(final ENtType ntType, final List<KNotification> nts) {
        if (nts == null) {
            return;
        }
        if (ntType == null) {
            return;
        }
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = nts.size() - 1; i >= 0; i--) {
                    KNotification nt = nts.get(i);
                    String uid = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    NotificationItemDao.NotificationItem item = new NotificationItemDao.NotificationItem();
                    item.userId = uid;
                    item.notificationId = nt.getId();
                    item.timestamp = nt.getTimeStamp();
                    item.type = nt.getNtType().getNumber();
                    item.data = nt.toByteArray();
                    item.switched = false;
                    if (notificationItemDao.getItem(item.userId, item.notificationId) != null) {
                        notificationItemDao.updateItemData(uid, item);
                    } else {
                        long row = notificationItemDao.addItem(item);
                        if (row > 0) {
                            Logger.info(TAG, "addItem", "success");
                        }
                    }

                }
            }
        }));
    }

    public void cacheNotification(final KNotification notification) {
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                NotificationItemDao.NotificationItem item = new NotificationItemDao.NotificationItem();
                item.userId = uid;
                item.notificationId = notification.getId();
                item.timestamp = notification.getTimeStamp();
                item.type = notification.getNtType().getNumber();
                item.data = notification.toByteArray();
                item.switched = false;
                notificationItemDao.updateItemData(uid, item);

            }
        }));

    }

    public ArrayList<KNotification> getNotificationsByType(final int type, final ChangeListener callback) {
        Logger.d(TAG, "getIOnNotificationsByType()");
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                notificationItems.clear();
                trimNotificationItems();
                String uid = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                ArrayList<NotificationItemDao.NotificationItem> items = notificationItemDao.queryItemsByType(uid, "" + type, QUERY_LIMIT);
                if (items == null) {
                    return;
                }
                Logger.d(TAG, "getIOnNotificationsByType()", "列表条数", items.size());
                for (NotificationItemDao.NotificationItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    KNotification nt;
                    try {
                        nt = KNotification.parseFrom(item.data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (nt != null) {
                        if (nt.getData() != null && nt.getData().size() > 0) {
                            if (type == nt.getNtTypeValue()) {
                                addNotificationItem(nt);
                            }
                        }
                    }

                }


                sortNotifications(NotificationComparator.TYPE_TIMESTAMP, notificationItems);
                Logger.d(TAG, "getIOnNotificationsByType() nfs", notificationItems.size());
                if (null != callback) {
                    callback.onChanged();
                }
            }
        }));
        return notificationItems;

    }

    public void deleteNotificationsByType(final ENtType type) {
        Logger.d(TAG, "syncDeleteNotificationsByType()");
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                String userId = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                boolean clear = notificationItemDao.deleteItemsOfType(userId, type.getNumber());
                if (!clear) {
                    return;
                }
                KNotification notification = KNotification.newBuilder().setCount("0").setNtType(type).setSummary("").setId("" + type.getNumber()).setTimeStamp(0).build();
                updateNotification(notification);
                if (changeListener != null) {
                    changeListener.onChanged();
                }
            }
        }));

    }

    private void addNotificationItem(KNotification nt) {
        notificationItems.add(nt);
    }

    private void trimNotificationItems() {
        Logger.d(TAG, "checkMaxSizeNotificationItem()");
        String userId = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
        int count = notificationItemDao.getCount(userId);
        if (count <= MAX_ITEMS) {
            return;
        }
        boolean deleteOldestItems = notificationItemDao.deleteOldestItems(userId, count - MAX_ITEMS);
        Logger.d(TAG, "checkMaxSizeNotificationItem()", "总条数", count, deleteOldestItems);
    }
}
