/*
 * Keeps the signed-in user's cell list and resource pages in step with the server, and pushes
 * locally captured images, audio and text up to it. List fetches go out as CSFetchCell or
 * CSGetResourceList requests. Fetched cells are written to CellListCacheDao and the shown page is
 * then read back from that table, so a failed or offline fetch still shows cached cells. New
 * content is first stored as rows in CellUploadDao (cells awaiting creation) and FileUploadDao
 * (resources awaiting upload), merged into the shared cellList and announced to EngineListener.
 * doCheckUpload then creates missing cells, copies their server ids onto resource rows, uploads
 * files and attaches each resource with CSAddResToCell. The localCache monitor serializes most
 * upload-table access together with localCache and creatingCells, while heavy work is posted to
 * ThreadPool and server replies arrive through NetworkCallback.
 */
package unnamed;

import android.graphics.Bitmap;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.ResourceBean;
import com.belnora.zyj.model.ZYJData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.item.NTCellView;
import uilib.components.item.NTResourceView;
import uilib.components.list.NTRefreshListView;

public class NoteEngine {

    /**
     * Receives the changes the engine makes to the display list. onCellsRefreshed follows a
     * rebuild by doReInitLocalCells, and onCellUpdated follows a server copy replacing a cell with
     * forceReload set. onCellAdded or onCellMerged follows addUploadTask storing new resources.
     * Only one listener is held at a time, and setListener replaces it.
     */
    public interface EngineListener {

        int REFRESH_TYPE_1 = 1;

        int REFRESH_TYPE_2 = 2;

        int REFRESH_TYPE_3 = 3;

        /**
         * The three arguments are the ones given to reInitLocalCells, handed through unchanged
         * once the rebuilt list is sorted.
         */
        void onCellsRefreshed(int refreshType, boolean fromLocal, boolean needComplete);

        void onCellUpdated(KModelCell.KCell cell);

        void onCellAdded(KModelCell.KCell cell, List<KModelCell.KResource> resources);

        void onCellMerged(KModelCell.KCell cell, List<KModelCell.KResource> resources);
    }

    public interface CommentCallback {
        void onComment(KModelCell.KComment comment, int position, int count, String commentId);
    }

    public interface TopicCallback {

        void onTopicChanged(KModelCell.KTopic topic, String deleteTopicId, String topicName, String cellId);

        void onTopicCreated(String cellId);
    }

    /**
     * Receives the created cell, or null when creation failed. createNewNoteCellLocal reports a
     * cell built locally without a server id, while createNoteCell reports the cell returned by
     * the server.
     */
    public interface NewCellCallback {

        void onCellCreated(KModelCell.KCell newCell);
    }

    /**
     * Called with the resource the server returned from CSUpdateResToCell, or with null when the
     * request failed.
     */
    public interface UpdateResourceCallback {

        void onUpdateResource(KModelCell.KResource updatedResource);
    }

    public interface DeleteResourceCallback {

        /**
         * @param cellId
         * @param deletedResIds   删除成功的资源id，null说明删除失败了
         * @param deletedResource
         */
        void onDeleteResource(String cellId, List<String> deletedResIds, KModelCell.KResource deletedResource);
    }

    /**
     * Progress hooks for doCheckUpload. onCheckStart fires once a check gets past the network
     * test, and onRemainCountChanged reports the pending count when there is no network.
     * onUploadProgress reports the count again after each CSAddResToCell reply.
     */
    public interface UploadStateCallback {

        void onCheckStart();

        void onRemainCountChanged(int remainCount);

        void onUploadProgress(int remainCount);
    }

    public interface ShareCallback {
        void onShare(String share_time_line, String share_weixin,
                     String share_friends, String share_weibo,
                     String share_facebook);
    }

    /**
     * Receives remainResourceCount after requestRemainResourceCount has recounted it on a pool
     * thread.
     */
    public interface RemainCountCallback {

        void onRemainCount(int remainCount);
    }

    public static final String TAG = "ZYJNoteEngine";
    public static final int MAX_CACHE_ITEMS = 200;
    /**
     * Serves both as the page size of CSFetchCell and as the row limit of the local cache query,
     * so a refresh shows at most this many cached cells.
     */
    public static final int CELL_FETCH_COUNT = 5;
    /**
     * Page size sent with every CSGetResourceList request and echoed back to the RListCallback
     * next to the number of items actually received.
     */
    public static final int RESOURCE_PAGE_SIZE = 20;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, so the
     * constructor and its observer registration run lazily and once.
     */
    static class InstanceHolder {
        public static NoteEngine INSTANCE = new NoteEngine();

        private InstanceHolder() {
        }
    }

    public static NoteEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Shared display list of cells. doReInitLocalCells, addUploadTask and updateCellCache2 edit it
     * in place, and getCellList hands out this same object.
     */
    private ZYJData.CellList cellList = new ZYJData.CellList();

    /**
     * Serializes the saves and the following query inside filterCellCache, so one fetch's writes
     * and reads are not interleaved with another fetch's.
     */
    private final Object cacheLock = new Object();

    /**
     * resource的cache，同步相关，一定记得加锁
     * key为KCell的clientTimestamp，value为对应该cell的本地素材记录
     */
    private final HashMap<Long, ArrayList<FileUploadDao.UploadItem>> localCache = new HashMap<>();

    /**
     * clientTimestamp of cells whose create request is still waiting for a reply, guarded by localCache
     */
    private final HashSet<Long> creatingCells = new HashSet<>();

    /**
     * Three stores. cellDao holds server cells per user key as a display cache. resourceDao holds
     * cells created locally that still need a server id. uploadDao holds one row per locally
     * captured resource together with its upload flag.
     */
    private CellListCacheDao cellDao = new CellListCacheDao(AppConfig.APP_CONTEXT);
    private CellUploadDao resourceDao = new CellUploadDao(AppConfig.APP_CONTEXT);
    private FileUploadDao uploadDao = new FileUploadDao(AppConfig.APP_CONTEXT);
    /**
     * Serializes the writes made by cacheResourceList.
     */
    private final Object resourceLock = new Object();


    /**
     * Returns false as soon as any resource has timestamp 0, and true otherwise; a null list
     * counts as valid, and so does an empty one.
     */
    public static boolean hasValidTimestamps(List<KModelCell.KResource> resourceList) {
        if (resourceList == null) {
            return true;
        }
        for (KModelCell.KResource r : resourceList) {
            if (0 == r.getTimeStamp()) {
                return false;
            }
        }
        return true;
    }

    public ZYJData.CellList getCellList() {
        return cellList;
    }

    private int remainResourceCount;
    private EngineListener listener;
    private UploadStateCallback uploadCallback;
    /**
     * If a user is already registered, both upload DAOs are bound to that id right away. Later
     * logins and logouts reach them through the observer below, which keeps each DAO's current
     * user in step with the login state.
     */
    private NoteEngine() {
        if (NetworkEngine.getInstance().isRegisted2()) {
            String userId = NetworkEngine.getInstance().getUserId2().getUserId();
            Logger.d(TAG, "手记账号", userId);
            resourceDao.setCurrentUser(userId);
            uploadDao.setCurrentUserId(userId);
        }

        Observer userStateObserver = new Observer() {
            @Override
            public void onNotify(Object sender, int mode, Object... params) {
                switch (mode) {
                    // The case logged as registration success: binds both upload DAOs to the new
                    // id and refreshes the note statistics.
                    case 10001: {
                        KRegist.KUserId userId = (KRegist.KUserId) params[0];
                        Logger.d(TAG, "MODE_REGIST_SUCCEED", userId.getUserId());
                        resourceDao.setCurrentUser(userId.getUserId());
                        uploadDao.setCurrentUserId(userId.getUserId());
                        updateNoteStats();
                        break;
                    }
                    // The case logged as unregistration: both DAOs get an empty user id instead of
                    // keeping the previous user's.
                    case 10005: {
                        Logger.d(TAG, "MODE_UNREGIST_SUCCEED");
                        resourceDao.setCurrentUser("");
                        uploadDao.setCurrentUserId("");
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // One observer serves both modes, and the switch above ignores any other mode.
        EventCenter.getInstance().addListener(10001, userStateObserver);
        EventCenter.getInstance().addListener(10005, userStateObserver);

    }

    /**
     * Skips null cells and cells with an empty id, and returns null when no cell has an id.
     * refreshCells and loadMoreCells use the result as the start of the range they send to the
     * server.
     */
    private KModelCell.KCell findFirstValidCell(ZYJData.CellList cells) {
        final int size = cells.getList5().size();
        for (int i = 0; i < size; ++i) {
            KModelCell.KCell cell = cells.getList5().get(i);
            if (null == cell || StringUtils.isEmpty(cell.getId())) {
                continue;
            }
            return cell;
        }
        return null;
    }

    /**
     * Applies the same rule scanning from the tail, which gives the end of the range. For
     * loadMoreCells, this cell's client timestamp is also the bound for the local cache query.
     */
    private KModelCell.KCell findLastValidCell(ZYJData.CellList cells) {
        for (int i = cells.getList5().size() - 1; i >= 0; --i) {
            KModelCell.KCell cell = cells.getList5().get(i);
            if (null == cell || StringUtils.isEmpty(cell.getId())) {
                continue;
            }
            return cell;
        }
        return null;
    }

    /**
     * Persists the server cells it is given and then answers from the local table, so the returned
     * list is whatever cellDao holds rather than what the server sent. With toHead it asks for the
     * CELL_FETCH_COUNT latest rows; otherwise it asks for that many rows before
     * endCellClientTimestamp. startCellClientTimestamp only reaches the log. Rows whose bytes fail
     * to parse are dropped, and a null or empty query result gives an empty list, never null.
     */
    private List<KModelCell.KCell> filterCellCache(final boolean toHead,
                                                   final long startCellClientTimestamp, final long endCellClientTimestamp,
                                                   List<KModelCell.KCell> list2) {
        Logger.i(TAG, "filtCellCache()", "是否是刷新", toHead, startCellClientTimestamp, endCellClientTimestamp);
        ArrayList<CellListCacheDao.CellListItem> items = null;
        synchronized (cacheLock) {
            // The user key is the Base64 of the user id bytes. cacheResourceList and
            // handleUploadItemsOfCell build the same key, so rows saved here can be found there.
            final String id = Base64Codec.encode(
                    NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
            // A null or empty list skips saving, which is how the failure paths read the cache
            // without writing to it.
            if (null != list2 && list2.size() > 0) {
                for (KModelCell.KCell c : list2) {
                    if (null == c) {
                        continue;
                    }
                    CellListCacheDao.CellListItem item = new CellListCacheDao.CellListItem();
                    item.userKey = id;
                    item.cellId = c.getId();
                    item.timeStamp = c.getTimeStamp();
                    item.clientTimeStamp = c.getClientTimeStamp();
                    item.data = c.toByteArray();
                    // Every cell written here came from a server reply, so it is stored as synced
                    // together with its id, both timestamps and the full serialized cell.
                    item.synced = true;
                    cellDao.saveItem(item);
                }
            }
            // Example: with the list ending at a cell whose client timestamp is 5000, a load-more
            // passes 5000 and 5 to queryItemsBefore, while a refresh ignores both bounds and asks
            // queryLatestItems for 5 rows.
            if (toHead) {
                items = cellDao.queryLatestItems(id, CELL_FETCH_COUNT);
            } else {
                items = cellDao
                        .queryItemsBefore(id, endCellClientTimestamp, CELL_FETCH_COUNT);
            }
        }

        ArrayList<KModelCell.KCell> ret = new ArrayList<KModelCell.KCell>();
        if (null != items && items.size() > 0) {
            Logger.i(TAG, "filtCellCache()", "是否是刷新", toHead, "本地缓存条数",
                    items.size());

            KModelCell.KCell kCell = null;
            for (CellListCacheDao.CellListItem item : items) {
                if (null == item) {
                    continue;
                }
                kCell = null;
                // Parse errors are logged and the row is skipped, so one damaged cache row does
                // not block the others.
                try {
                    kCell = KModelCell.KCell.parseFrom(item.data);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "filtCellCache()", e.toString());
                }

                if (null == kCell) {
                    continue;
                }
                ret.add(kCell);
            }
        }
        return ret;
    }

    /**
     * Wires pull-to-refresh and load-more on the list view to refreshCells and loadMoreCells with
     * the same arguments. Each runs on a pool thread, so the network request and database work
     * happen off the thread that fires the list events.
     */
    public void setupListListeners(final boolean isRefresh, final NTRefreshListView listView, ZYJData.CellList cells,
                                   final KModelCell.ECellListType listType, final boolean supportEndPoint,
                                   final DataListLoader.ItemsCallback callback,
                                   final NTCellView.CellClickListener clickListener, final ItemClickListener itemClickListener) {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                NoteEngine.this.refreshCells(isRefresh, listView, cells, listType,
                                        supportEndPoint, callback, clickListener, itemClickListener);
                                // A refresh also re-requests the account statistics; load-more
                                // does not.
                                NoteEngine.getInstance().updateNoteStats();
                            }
                        }, "onRefresh cell"));
            }
        });

        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                NoteEngine.this.loadMoreCells(isRefresh, listView, cells, listType,
                                        supportEndPoint, callback, clickListener, itemClickListener);
                            }
                        }, "onLoad cell"));
            }
        });
    }

    /**
     * Refreshes the head of the list. The current first and last cells with ids define the range
     * sent to the server, and the reply's cells are cached through filterCellCache. cells is then
     * cleared and refilled with the newest cached rows before changeToCellModels rebuilds the item
     * models. Every outcome, including a failed request or an unreadable payload, ends in
     * callback.onItemsLoaded with whatever the local cache holds.
     */
    public void refreshCells(final boolean isRefresh, final NTRefreshListView listView, final ZYJData.CellList cells,
                             final KModelCell.ECellListType listType, final boolean supportEndPoint,
                             final DataListLoader.ItemsCallback callback,
                             final NTCellView.CellClickListener clickListener, final ItemClickListener itemClickListener) {
        final int size = cells.getList5().size();
        KModelCell.KCell startCell = null;
        KModelCell.KCell endCell = null;
        if (size > 0) {
            startCell = findFirstValidCell(cells);
            endCell = findLastValidCell(cells);
        }
        // An empty list yields empty ids and zero timestamps, so the first refresh sends no range.
        final String startCellId = (null != startCell) ? startCell.getId() : "";
        final String endCellId = (null != endCell) ? endCell.getId() : "";
        final long startCellClientTimestamp = (null != startCell) ? startCell
                .getClientTimeStamp() : 0;
        final long endCellClientTimestamp = (null != endCell) ? endCell
                .getClientTimeStamp() : 0;

        Logger.i(TAG, "doRefreshCell()", "startId", startCellId, "endId", endCellId,
                "startCellClientTimestamp", startCellClientTimestamp,
                "endCellClientTimestamp", endCellClientTimestamp);

        // setToHead(true) asks for the newest page. supportEndPoint is passed through, so the
        // caller decides the endpoint flag, while loadMoreCells always sends false.
        KModelBase.FetchInfo fetchInfo = KModelBase.FetchInfo.newBuilder()
                .setToHead(true).setEndpoint(supportEndPoint).setStartId(startCellId)
                .setEndId(endCellId)
                .setFetchCount(CELL_FETCH_COUNT).build();
        KModelCell.CSFetchCell csFetchCells = KModelCell.CSFetchCell.newBuilder()
                .setFetchInfo(fetchInfo).setListType(listType).build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSFetchCell,
                csFetchCells, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {
                        Logger.d(TAG, "doRefreshCell()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode, "dataRetString", dataRetString);

                        KModelCell.KListCell kListCell = null;
                        List<KModelCell.KCell> newCells;
                        ArrayList<CellItemModel> cellItems;
                        boolean syncFail = false;

                        // A nonzero retCode or a missing payload falls through to the syncFail
                        // branch below. dataRetCode is logged but does not count as a failure
                        // here.
                        if (0 != retCode || null == data) {
                            syncFail = true;
                        } else {
                            KModelBase.FetchPage fetchPage = ((KModelCell.SCFetchCell) data)
                                    .getFetchPage();
                            ByteString list = fetchPage.getList();

                            try {
                                kListCell = KModelCell.KListCell.parseFrom(list);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.e(TAG, "doRefreshCell()", e.toString());
                                e.printStackTrace();
                            }

                            // An unparsable page is handled like a failure: nothing is saved, and
                            // the list is rebuilt from the cache alone.
                            if (kListCell == null || kListCell.getListList() == null) {
                                Logger.e(TAG, "doRefreshCell() list null");

                                newCells = filterCellCache(true,
                                        startCellClientTimestamp, endCellClientTimestamp, null);

                                // Clearing first means the refreshed list holds only what
                                // filterCellCache returned, not a mix with the previous page.
                                cells.clear();
                                cells.addAllToHead(newCells);

                                cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                                callback.onItemsLoaded(cellItems);
                                return;
                            } else {
                                newCells = filterCellCache(true,
                                        startCellClientTimestamp, endCellClientTimestamp,
                                        kListCell.getListList());

                                // On refresh, wetherMore and totalCount are only logged, because
                                // the one-argument onItemsLoaded carries no more-flag.
                                boolean wetherMore = fetchPage
                                        .getWetherMore();
                                int totalCount = fetchPage.getTotalCount();

                                cells.clear();
                                cells.addAllToHead(newCells);

                                cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                                Logger.i(TAG, "doRefreshCell()", "是否有更多",
                                        wetherMore, "服务器总手记条数", totalCount,
                                        "获取服务器手记条数",
                                        kListCell.getListList().size(),
                                        "获取本地缓存手记条数", newCells.size(), "显示手记条数",
                                        cellItems.size());

                                callback.onItemsLoaded(cellItems);
                                return;
                            }
                        }

                        // Reached only when the request failed, since both success branches return
                        // above.
                        if (syncFail) {
                            Logger.e(TAG, "onRefresh() failed");

                            newCells = filterCellCache(true,
                                    startCellClientTimestamp, endCellClientTimestamp, null);

                            cells.clear();
                            cells.addAllToHead(newCells);

                            cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                            callback.onItemsLoaded(cellItems);
                        }
                    }
                });
    }

    /**
     * Pages further down. It uses the same range as refreshCells but sends toHead false, and it
     * appends the cached rows found for the last shown cell's client timestamp instead of
     * replacing the list. Every path calls the two-argument onItemsLoaded, and the two failure
     * paths pass false as its second argument.
     */
    public void loadMoreCells(final boolean isRefresh, final NTRefreshListView listView, final ZYJData.CellList cells,
                              final KModelCell.ECellListType listType, final boolean supportEndPoint,
                              final DataListLoader.ItemsCallback callback,
                              final NTCellView.CellClickListener clickListener, final ItemClickListener itemClickListener) {
        final int size = cells.getList5().size();
        KModelCell.KCell startCell = null;
        KModelCell.KCell endCell = null;
        if (size > 0) {
            startCell = findFirstValidCell(cells);
            endCell = findLastValidCell(cells);
        }
        final String startCellId = (null != startCell) ? startCell.getId() : "";
        final String endCellId = (null != endCell) ? endCell.getId() : "";
        final long startCellClientTimestamp = (null != startCell) ? startCell
                .getClientTimeStamp() : 0;
        final long endCellClientTimestamp = (null != endCell) ? endCell
                .getClientTimeStamp() : 0;
        Logger.i(TAG, "doLoadCell()", "startId", startCellId, "endId", endCellId,
                "startCellClientTimestamp", startCellClientTimestamp,
                "endCellClientTimestamp", endCellClientTimestamp);

        // The endpoint flag is always false here, whatever supportEndPoint the listeners were set
        // up with.
        KModelBase.FetchInfo fetchInfo = KModelBase.FetchInfo.newBuilder()
                .setToHead(false).setEndpoint(false).setStartId(startCellId)
                .setEndId(endCellId).setFetchCount(CELL_FETCH_COUNT).build();
        KModelCell.CSFetchCell csFetchCells = KModelCell.CSFetchCell.newBuilder()
                .setFetchInfo(fetchInfo).setListType(listType).build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSFetchCell,
                csFetchCells, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {
                        Logger.d(TAG, "doLoadCell()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode, "dataRetString", dataRetString);

                        KModelCell.KListCell kListCell = null;
                        List<KModelCell.KCell> newCells;
                        ArrayList<CellItemModel> cellItems;

                        if (0 != retCode || data == null) {
                            Logger.e(TAG, "doLoadCell() failed");

                            {
                                newCells = filterCellCache(false,
                                        startCellClientTimestamp, endCellClientTimestamp, null);

                                cells.addAllToTail(newCells);

                                cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                                callback.onItemsLoaded(cellItems, false);
                                return;
                            }
                        }

                        KModelBase.FetchPage fetchPage = ((KModelCell.SCFetchCell) data)
                                .getFetchPage();

                        // Parses with PbUtil.parseListCell instead of inline as refreshCells does;
                        // a null result takes the same cache-only path as a failed request.
                        kListCell = PbUtil.parseListCell(fetchPage.getList());

                        if (kListCell == null || kListCell.getListList() == null) {
                            Logger.e(TAG, "doLoadCell() list null");
                            {
                                newCells = filterCellCache(false, startCellClientTimestamp, endCellClientTimestamp, null);

                                cells.addAllToTail(newCells);

                                cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                                callback.onItemsLoaded(cellItems, false);
                                return;
                            }
                        }

                        // The server returned a page with no cells. The local cache may still hold
                        // rows, so it is read and appended anyway.
                        if (kListCell.getListList().size() <= 0) {
                            Logger.d(TAG, "doLoadCell() list empty");

                            // Example: if every shown cell lacks an id, endCellId is empty and the
                            // second argument is true; with a valid last cell it is false.
                            boolean noMore = StringUtils.isEmpty(endCellId);
                            {
                                newCells = filterCellCache(false,
                                        startCellClientTimestamp, endCellClientTimestamp, null);

                                cells.addAllToTail(newCells);

                                cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                                callback.onItemsLoaded(cellItems, noMore);
                                return;
                            }
                        }

                        // Normal case: the server cells are saved, the next cached rows are
                        // appended, and the page's wetherMore is passed on.
                        newCells = filterCellCache(false,
                                startCellClientTimestamp, endCellClientTimestamp,
                                kListCell.getListList());

                        boolean wetherMore = fetchPage
                                .getWetherMore();
                        int totalCount = fetchPage.getTotalCount();

                        cells.addAllToTail(newCells);

                        cellItems = changeToCellModels(isRefresh, cells, clickListener, itemClickListener);

                        Logger.i(TAG, "doLoadCell()", "是否有更多",
                                wetherMore, "服务器总手记条数", totalCount,
                                "获取服务器手记条数", kListCell.getListList().size(),
                                "获取本地缓存手记条数", newCells.size(), "显示手记条数",
                                cellItems.size());

                        callback.onItemsLoaded(cellItems, wetherMore);
                        return;
                    }
                });
    }

    /**
     * Requests page 0 of CSGetResourceList for one album category (bodyParts) and list type,
     * starting from lastResId. On success the whole page is cached per category, resourceList is
     * replaced by it, and the list is regrouped by day into ResourceItems. Every failure reports
     * null lists and zeros through onRefresh.
     */
    public void refreshResourceList(
            final String bodyParts, final KModelCell.ECellListType listType, final String lastResId,
            final ZYJData.ResourceList resourceList, final DataListLoader.RListCallback callback,
            final NTResourceView.CellClickListener clickListener) {

        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(0).setPageSize(RESOURCE_PAGE_SIZE).build();

        KModelCell.CSGetResourceList getResourceList = KModelCell.CSGetResourceList.newBuilder()
                .setAlbumCategory(bodyParts).setPageRequest(pageRequest).setId(lastResId)
                .setListType(listType).build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetResourceList,
                getResourceList, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        Logger.d(TAG, "doRefreshResourceListDatas()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode, "dataRetString", dataRetString);

                        KModelCell.KListResource listToUse = null;

                        // Unlike refreshCells, a nonzero dataRetCode also counts as failure here.
                        // The callback still gets retCode, so a failure flagged only by
                        // dataRetCode arrives with code 0 and null lists.
                        if (0 != retCode || 0 != dataRetCode || null == data) {
                            Logger.e(TAG, "doRefreshResourceListDatas() failed");
                            callback.onRefresh(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        KModelBase.KPage page = ((KModelCell.SCGetResourceList) data).getPage();
                        if (null == page) {
                            callback.onRefresh(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        ByteString list = page.getList();
                        try {
                            listToUse = KModelCell.KListResource.parseFrom(list);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.e(TAG, "doRefreshFriends() refresh", e.toString());
                            e.printStackTrace();
                        }

                        ArrayList<ResourceItem> resourceItems;
                        if (null == listToUse) {
                            Logger.e(TAG, "doRefreshFriends() list null");
                            callback.onRefresh(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        // The raw page is cached before resourceList changes, so the cache holds
                        // exactly what the server sent for this category.
                        cacheResourceList(bodyParts, listToUse);

                        resourceList.clear();
                        resourceList.addAllToTail(listToUse.getListList());

                        resourceItems = changeToResourceModels(resourceList, clickListener, null);

                        // The arguments after the models are the page index (0 for a refresh), the
                        // number of items received and the requested page size, letting the caller
                        // compare received against requested.
                        callback.onRefresh(retCode, resourceList, resourceItems, 0,
                                listToUse.getListList().size(), RESOURCE_PAGE_SIZE);
                    }
                });
    }

    /**
     * @param bodyParts
     * @param list2
     */
    private void cacheResourceList(String bodyParts, KModelCell.KListResource list2) {
        Logger.i(TAG, "filtResourceListCache()");

        // Stores one row per user key and category, holding the serialized page; an empty
        // bodyParts marks the row as covering all categories.
        synchronized (resourceLock) {
            final String id = Base64Codec.encode(
                    NetworkEngine.getInstance().getUserId2().getUserId().getBytes());

            // A DAO is created on each call rather than held as a field like the others;
            // resourceLock still serializes the writes.
            ResourceListCacheDao dao = new ResourceListCacheDao(AppConfig.APP_CONTEXT);
            ResourceListCacheDao.ResourceListItem item = new ResourceListCacheDao.ResourceListItem();
            item.userKey = id;
            item.allCategories = StringUtils.isEmpty(bodyParts);
            item.category = bodyParts;
            item.data = list2.toByteArray();
            dao.saveItem(item);
        }
    }

    /**
     * Groups the resources into runs of the same calendar day. Each group is wrapped in a
     * ResourceItem that also gets the previous group (null for the first) and the optional item
     * click listener as its renderer.
     */
    public ArrayList<ResourceItem> changeToResourceModels(final ZYJData.ResourceList resourcelist, NTResourceView.CellClickListener clickListener, ItemClickListener itemClickListener) {
        ArrayList<ResourceItem> moodels = new ArrayList<>();

        resourcelist.getList19();

        //分组
        ArrayList<ResourceBean> groupBeanList = groupResourcesByDate(resourcelist.getList19());

        final int size = groupBeanList.size();
        Logger.d(TAG, "changeToModeResourceList()", size);
        for (int idx = 0; idx < size; ++idx) {
            ResourceBean rb = groupBeanList.get(idx);
            if (null == rb) {
                Logger.d(TAG, "changeToModeResourceList() null");
                continue;
            }
            Logger.i(TAG, "changeToModeResourceList() 转化成显示数据",
                    "clientTimeStamp", rb.getTimestamp());


            final int preIdx = idx - 1;
            ResourceItem model = new ResourceItem(false, rb,
                    preIdx < 0 ? null : groupBeanList.get(preIdx), clickListener);
            model.setRenderer(itemClickListener);
            moodels.add(model);
        }
        Logger.d(TAG, "changeToModeResourceList() end", moodels.size());
        return moodels;
    }

    //把服务器返回的数据分组
    public ArrayList groupResourcesByDate(List<KModelCell.KResource> rlist) {
        // Walks the list once and starts a new ResourceBean whenever an item's yyyy-MM-dd date
        // differs from the item before it. Only neighbours are compared, so dates A, A, B, A give
        // three groups: [A, A], [B] and [A]. An empty input still returns one ResourceBean, with
        // no resources and no timestamp set.
        ArrayList<ResourceBean> grouplist = new ArrayList<ResourceBean>();
        ResourceBean resourceBean = new ResourceBean();
        for (int i = 0; i < rlist.size(); i++) {
            String datestr = DateUtil.formatTime(rlist.get(i).getClientTimeStamp(),  "yyyy-MM-dd");
            if (i == 0) {
                resourceBean.addResource(rlist.get(i));
                resourceBean.setTimestamp(DateUtil.formatTime(rlist.get(i).getClientTimeStamp(), "yyyy-MM-dd"));
            } else {
                // Dates come from the client timestamp, so grouping follows getClientTimeStamp
                // rather than the server timeStamp field.
                if (datestr.equals(DateUtil.formatTime(rlist.get(i-1).getClientTimeStamp(), "yyyy-MM-dd"))) {
                    resourceBean.addResource(rlist.get(i));
                } else {
                    grouplist.add(resourceBean);
                    resourceBean = new ResourceBean();
                    resourceBean.addResource(rlist.get(i));
                    resourceBean.setTimestamp(DateUtil.formatTime(rlist.get(i).getClientTimeStamp(),  "yyyy-MM-dd"));
                }
            }
        }
        // The last open group is added after the loop; without this step, the final run of dates
        // would be lost.
        grouplist.add(resourceBean);
        return grouplist;

    }

    /**
     * Fetches the page after loadedPage with the same request shape as refreshResourceList and
     * appends it to resourceList. The page is not written to the resource cache, so the cache
     * keeps only the page 0 data stored by refreshResourceList.
     */
    public void loadMoreResources(
            final String bodyParts, final KModelCell.ECellListType listType, final String lastResId, final int loadedPage,
            final ZYJData.ResourceList resourceList, final DataListLoader.RListCallback callback,
            final NTResourceView.CellClickListener clickListener) {

        // Example: with loadedPage 2 the request asks for page index 3, and onLoad14 later reports
        // 3 as the reached page.
        final int nextPage = loadedPage + 1;
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(nextPage).setPageSize(RESOURCE_PAGE_SIZE).build();

        KModelCell.CSGetResourceList getResourceList = KModelCell.CSGetResourceList.newBuilder()
                .setAlbumCategory(bodyParts).setPageRequest(pageRequest)
                .setId(lastResId).setListType(listType).build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetResourceList,
                getResourceList, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        KModelCell.KListResource listToUse = null;
                        if (0 != retCode || 0 != dataRetCode || null == data) {
                            Logger.e(TAG, "doRefreshResourceListDatas() failed");
                            callback.onLoad14(retCode, null, null, 0, 0, 0);
                            return;
                        }

                        KModelBase.KPage page = ((KModelCell.SCGetResourceList) data).getPage();
                        if (null == page) {
                            callback.onLoad14(retCode, null, null, 0, 0, 0);
                            return;
                        }

                        final int reachedPage = nextPage;
                        ByteString list2 = page.getList();
                        try {
                            listToUse = KModelCell.KListResource.parseFrom(list2);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.e(TAG, "doRefreshFriends() refresh", e.toString());
                            e.printStackTrace();
                        }

                        ArrayList<ResourceItem> resourceItems;
                        if (null == listToUse) {
                            Logger.e(TAG, "doRefreshFriends() list null");
                            callback.onLoad14(retCode, null, null, 0, 0, 0);
                            return;
                        }

                        // The whole accumulated list is regrouped on each load, so a day whose
                        // items end one page and begin the next becomes a single group.
                        resourceList.addAllToTail(listToUse.getListList());
                        resourceItems = changeToResourceModels(resourceList, clickListener, null);
                        callback.onLoad14(retCode, resourceList, resourceItems,
                                reachedPage, listToUse.getListList().size(), RESOURCE_PAGE_SIZE);
                    }
                });
    }

    /**
     * Turns every non-null cell into a CellItemModel in list order. Each model gets the isRefresh
     * flag, its own cell and the previous list entry, with null for the first.
     */
    public static ArrayList<CellItemModel> changeToCellModels(boolean isRefresh, final ZYJData.CellList inCellList, NTCellView.CellClickListener clickListener, ItemClickListener itemClickListener) {
        ArrayList<CellItemModel> ret = new ArrayList<>();

        final ArrayList<KModelCell.KCell> list = inCellList.getList5();
        final int size = list.size();
        Logger.d(TAG, "changeToModeCellList()", size);

        for (int idx = 0; idx < size; ++idx) {
            KModelCell.KCell cell = list.get(idx);
            if (null == cell) {
                Logger.d(TAG, "changeToModeCellList() null");
                continue;
            }
            Logger.i(TAG, "changeToModeCellList() 转化成显示数据",
                    "timeStamp", cell.getTimeStamp(),
                    "clientTimeStamp", cell.getClientTimeStamp());

            final int preIdx = idx - 1;
            CellItemModel model = new CellItemModel(isRefresh, new ZYJData.CellItem(cell), preIdx < 0? null : new ZYJData.CellItem(list.get(preIdx)), clickListener);
            model.setRenderer(itemClickListener);
            ret.add(model);

        }

        Logger.d(TAG, "changeToModeCellList() end", ret.size());
        return ret;
    }

    /**
     * True once the server has stamped the resource; hasValidTimestamps applies the same test to a
     * whole list.
     */
    public static boolean hasTimestamp(KModelCell.KResource resource) {
        return 0 != resource.getTimeStamp();
    }

    /**
     * @param clientTimestamp
     * @return
     */
    public boolean hasLocalResource(Long clientTimestamp) {
        // Every cached key is logged before the lookup. A key is present only when
        // refreshCacheOfCellId or doReInitLocalCells found rows for it, so a cell whose rows are
        // all gone answers false.
        synchronized (localCache) {
            Logger.d(TAG, "hasLocalResource()", clientTimestamp, localCache.size());
            for (Long id : localCache.keySet()) {
                Logger.d(TAG, "hasLocalResource()", id);
            }
            return null != localCache.get(clientTimestamp);
        }
    }

    public void setListener(EngineListener lis) {
        listener = lis;
    }

    public void setUploadCallback(UploadStateCallback cb) {
        uploadCallback = cb;
    }

    /**
     * Schedules a full rebuild of the local resource cache and of the locally known cells in
     * cellList. The listener is called from the pool thread when the rebuild is done.
     */
    public void reInitLocalCells(final int refreshType, final boolean fromLocal, final boolean needComplete) {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        NoteEngine.this.doReInitLocalCells(refreshType, fromLocal, needComplete);
                    }
                }, "reInitLocalKCells"));
    }

    /**
     * Builds a bare note-type cell carrying only the id and client timestamp;
     * mergeCellWithResources fills in its resources afterwards.
     */
    private KModelCell.KCell buildCell(String cellId, long clientTimestamp) {
        return KModelCell.KCell.newBuilder().setId(cellId).setCellType(KModelCell.ECellType.EET_Note)
                .setClientTimeStamp(clientTimestamp).build();
    }

    /**
     * Rebuilds localCache from uploadDao and folds every cell that has stored rows into cellList.
     * Each distinct client timestamp is loaded, and its rows not yet uploaded become resources on
     * a fresh note. The result is merged into the shown cell with the same client timestamp, or
     * placed at the head of the list. The list is then sorted newest first, and the listener is
     * told outside the lock.
     */
    private void doReInitLocalCells(int refreshType, boolean fromLocal, boolean needComplete) {
        Logger.d(TAG, "doReInitLocalKCells()");

        synchronized (localCache) {
            Logger.i(TAG, "doReInitLocalKCells() 开始刷新全部手记cell缓存");
            // The cache is emptied first, so keys whose rows have left the table are dropped
            // instead of staying stale.
            localCache.clear();

            ArrayList<Long> cellClientTimestamps = uploadDao
                    .queryCellClientTimestamps();
            // A null query returns early, leaving localCache empty and the listener uncalled.
            if (cellClientTimestamps == null) {
                Logger.d(TAG, "doReInitLocalKCells() cellClientTimestamps null");
                return;
            }

            // The set removes duplicate timestamps so each cell is processed once. Its iteration
            // order is unspecified, which is why the list is sorted at the end.
            HashSet<Long> cellClientTimestamps2 = new HashSet<Long>(
                    cellClientTimestamps);

            Logger.i(TAG, "doReInitLocalKCells()", "本地cell条数",
                    cellClientTimestamps2.size());
            Logger
                    .i(TAG, "doReInitLocalKCells()", "显示cell条数", cellList.getList5().size());

            for (Long cellClientTimestamp : cellClientTimestamps2) {
                // Rows stored under timestamp 0 are neither cached nor shown.
                if (0 == cellClientTimestamp) {
                    Logger.w(TAG, "doReInitLocalKCells() 0 == cellClientTimestamp");
                    continue;
                }

                Logger.d(TAG, "doReInitLocalKCells()",
                        "cellClientTimestamp", cellClientTimestamp);
                ArrayList<FileUploadDao.UploadItem> items = uploadDao
                        .queryItemsByCellTs(cellClientTimestamp);
                if (null == items || items.size() <= 0) {
                    Logger.d(TAG, "doReInitLocalKCells() no items",
                            cellClientTimestamp);
                    continue;
                }

                // Every row is cached here, uploaded or not; only the resource list built below
                // leaves out uploaded rows.
                localCache.put(cellClientTimestamp, items);
                Logger.i(TAG, "doReInitLocalKCells() 本地素材", "cellClientTimestamp",
                        cellClientTimestamp, "size", items.size(), "cellId",
                        items.get(0).cellId, "cellClientTimeStamp",
                        cellClientTimestamp);
                {
                    // The cell id comes from the first row alone, even if other rows under this
                    // timestamp carry a different one.
                    KModelCell.KCell kCell = buildCell(items.get(0).cellId, cellClientTimestamp);
                    KModelCell.KNote kNote = getNote();
                    ArrayList<KModelCell.KResource> resourceList = convertToResources(items);
                    KModelCell.KCell correctCell = mergeCellWithResources(kCell, kNote, resourceList);


                    final ArrayList<KModelCell.KCell> list = cellList.getList5();
                    Logger.i(TAG, "doReInitLocalKCells() 显示列表条数",
                            list.size());
                    // Matching uses the client timestamp rather than the id, because cells built
                    // by buildCell or createNewNoteCellLocal can have an empty id.
                    int existIdx = -1;
                    for (int i = 0; i < list.size(); ++i) {
                        KModelCell.KCell cell = list.get(i);
                        if (null == cell) {
                            continue;
                        }
                        Logger.d(TAG, "doReInitLocalKCells()",
                                cell.getClientTimeStamp(),
                                correctCell.getClientTimeStamp());

                        if (cell.getClientTimeStamp() == correctCell
                                .getClientTimeStamp()) {
                            existIdx = i;
                            break;
                        }
                    }
                    Logger.d(TAG, "doReInitLocalKCells()", "existIdx", existIdx);

                    // For an existing cell, the pending resources are merged into its current
                    // note, again skipping client timestamps it already has. If either note cannot
                    // be parsed, the entry is left as it is.
                    if (existIdx >= 0) {
                        KModelCell.KCell oldKCell = list.get(existIdx);
                        if (null != oldKCell) {
                            KModelCell.KNote oldNote = PbUtil
                                    .parseNote(oldKCell.getData());
                            KModelCell.KNote newNote = PbUtil
                                    .parseNote(correctCell.getData());

                            if (null == oldNote || null == newNote) {
                                Logger.w(TAG, "doReInitLocalKCells() null == oldNote || null == noteToAdd");
                            } else {
                                KModelCell.KCell willAdd = mergeCellWithResources(oldKCell, oldNote, newNote
                                        .getResourceListList());
                                cellList.setAt(existIdx, willAdd);
                                Logger.i(TAG, "doReInitLocalKCells() 存在，合并显示",
                                        "cellId", willAdd.getId(), "clientTimestamp",
                                        willAdd.getClientTimeStamp(),
                                        "本地素材数", newNote.getResourceListList().size());
                            }
                        }
                    } else {
                        // New cells go to the head, and the final sort decides their real
                        // position.
                        cellList.addToHead5(correctCell);
                        Logger.i(TAG, "doReInitLocalKCells() 不存在，添加显示",
                                "cellId", correctCell.getId(), "clientTimestamp",
                                correctCell.getClientTimeStamp(),
                                "本地素材数", resourceList.size());
                    }
                }
            }

            // CellTimeComparator orders by client timestamp, newest first.
            sortCells(CellTimeComparator.SORT_BY_CLIENT_TIME, cellList.getList5());

        }

        Logger.i(TAG, "doReInitLocalKCells() 结束刷新，合并后总条数",
                cellList.getList5().size());

        // Runs after the synchronized block ends, so listener code does not execute while
        // localCache is held.
        if (null != listener) {
            listener.onCellsRefreshed(refreshType, fromLocal, needComplete);
        }
    }

    /**
     * An empty note used as the starting point when a cell is rebuilt from local rows.
     */
    private KModelCell.KNote getNote() {
        return KModelCell.KNote.newBuilder().build();
    }

    /**
     * The last cell made by createNewNoteCellLocal. addUploadTask compares against it to choose
     * between onCellAdded and onCellMerged.
     */
    private KModelCell.KCell newCell;

    /**
     * 先在本地记录新cell，再异步回调
     *
     * @param cellType
     * @param list
     * @param newNoteCallback
     */
    private void createNewNoteCellLocal(final KModelCell.ECellType cellType,
                                        final ArrayList<KModelCell.KResource> list,
                                        final NewCellCallback newNoteCallback) {
        Logger.d(TAG, "createNewNoteCellLocal()", cellType);

        // Without a callback there is nobody to receive the cell, so nothing is stored.
        if (null == newNoteCallback) {
            return;
        }

        final long timestamp = System.currentTimeMillis(); // 记下第一时间
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {

                CellUploadDao.CellUploadItem item = new CellUploadDao.CellUploadItem();
                item.userId = NetworkEngine.getInstance().getUserId2() != null ? NetworkEngine
                        .getInstance().getUserId2().getUserId()
                        : "";
                // The cell starts with no id and both flags false. doCheckUpload later creates it
                // on the server and fills in the id.
                item.cellId = "";
                item.cellType = cellType.getNumber();
                item.timestamp = timestamp;
                item.uploadSucceed = false;
                item.deleted = false;
                // The insert runs under localCache, so doCheckUpload's read of resourceDao does
                // not happen in the middle of it. If the insert fails, the callback gets null and
                // no cell is built.
                synchronized (localCache) {
                    if (!resourceDao.insertItem(item)) {
                        newNoteCallback.onCellCreated(null);
                        return;
                    }
                }

                // The returned cell has its type and client timestamp but no id, and the callback
                // runs on the pool thread.
                KModelCell.KCell newNoteCell = KModelCell.KCell.newBuilder().setCellType(cellType)
                        .setClientTimeStamp(timestamp).build();
                // Remembered so that addUploadTask can tell the first resources of this cell
                // apart from additions to an existing cell.
                newCell = newNoteCell;

                newNoteCallback.onCellCreated(newNoteCell);
            }
        }));
    }

    private void createNoteCell(final KModelCell.ECellType eCellType,
                                final ArrayList<KModelCell.KResource> list,
                                long clientTimeStamp, final NewCellCallback newCellCallback) {
        // Sends CSCreateCell for one cell type, with an empty relation id inside type-specific
        // base data and the given client timestamp. On success the callback gets the server's new
        // cell. On failure, a toast shows retCode, dataRetCode and the server message, and the
        // callback gets null.
        Logger.d(TAG, "createNewNoteCell()");
        ByteString oneOf = null;

        // EET_Note wraps the relation id in KNoteBase, and the other three types wrap it in a base
        // message inside their own wrapper; types not listed leave oneOf null.
        KModelCell.KRelationId relationId = KModelCell.KRelationId.newBuilder().build();
        switch (eCellType) {
            case EET_Note:
                oneOf = KModelCell.KNoteBase.newBuilder().setRelationId(relationId)
                        .build().toByteString();
                break;
            case EET_Consult:
                oneOf = KModelCell.KConsult.newBuilder()
                        .setBase(KModelCell.KConsultBase.newBuilder()
                                .setRelationId(relationId).build())
                        .build().toByteString();
                break;
            case EET_Consilia:
                oneOf = KModelCell.KConsilia.newBuilder()
                        .setBase(KModelCell.KConsiliaBase.newBuilder()
                                .setRelationId(relationId).build())
                        .build().toByteString();
                break;
            case EET_Card:
                oneOf = KModelCell.KCard.newBuilder()
                        .setBase(KModelCell.KCardBase.newBuilder()
                                .setRelationId(relationId).build())
                        .build().toByteString();
                break;
            default:
                break;
        }

        // Resources are attached only when the list is non-empty. doCheckUpload passes null, so
        // its cells are created empty and their resources follow through CSAddResToCell.
        KModelCell.CSCreateCell req = (list == null || list.size() <= 0) ? KModelCell.CSCreateCell
                .newBuilder().setType(eCellType).setBaseData(oneOf)
                .setClientTimeStamp(clientTimeStamp).build() : KModelCell.CSCreateCell
                .newBuilder().setType(eCellType).setBaseData(oneOf)
                .setClientTimeStamp(clientTimeStamp).addAllResourceList(list).build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSCreateCell,
                req, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        Logger.d(TAG, "createNewNoteCell()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode);

                        // Success needs both retCode and dataRetCode to be zero and a payload to
                        // be present.
                        if (0 == retCode && 0 == dataRetCode && null != data) {
                            KModelCell.SCCreateCell resp = (KModelCell.SCCreateCell) data;
                            Logger.d(TAG, "createNewNoteCell() cellId",
                                    resp.getNewCell().getId(), resp.getNewCell()
                                            .getClientTimeStamp(), resp
                                            .getNewCell().getTimeStamp());
                        } else {
                            Logger.e(TAG, "createNewNoteCell() failed");

                            // A null or empty server message shows as an empty last slot in the
                            // toast; for example, retCode 3 and dataRetCode 0 give (3,0,).
                            String errMsg = dataRetString;
                            if (StringUtils.isEmpty(dataRetString)) {
                                errMsg = "";
                            }

                            ToastUtil
                                    .show(AppConfig.APP_CONTEXT,
                                            "创建手记失败，请重试（" + retCode
                                                    + "," + dataRetCode
                                                    + "," + errMsg + "）");
                            newCellCallback.onCellCreated(null);
                            return;
                        }

                        // A returned cell with a client timestamp of 0 or less is only logged and
                        // is still handed to the callback.
                        if (data != null
                                && ((KModelCell.SCCreateCell) data)
                                .getNewCell().getClientTimeStamp() <= 0) {
                            Logger.e(TAG, "createNewNoteCell() cell ClientTimeStamp 为0");
                        }

                        if (null != newCellCallback) {
                            newCellCallback.onCellCreated(((KModelCell.SCCreateCell) data)
                                    .getNewCell());
                        }
                    }
                });
    }

    /**
     * Attaches a relation record to a server cell through CSUpdateRelationIdToCell. On success the
     * cell is fetched again from the server and pushed to the listener.
     */
    public void updateNoteRelationId(final KModelCell.KCell cell,
                                     final KModelCell.KRelationId kRelationId) {
        Logger.d(TAG, "updateNoteRelationId()", cell.getId(), kRelationId.getRelationType(),
                kRelationId.getValue(), kRelationId.getPhone(), kRelationId.getName(),
                kRelationId.getHospitalCode(), kRelationId.getRemark());

        KModelCell.CSUpdateRelationIdToCell req = KModelCell.CSUpdateRelationIdToCell
                .newBuilder().setCellId(cell.getId()).setRelationId(kRelationId).build();
        NetworkEngine.getInstance()
                .sendItem2(
                        KCore.ECmd.Cmd_CSUpdateRelationIdToCell,
                        req, true, new NetworkCallback() {

                            @Override
                            public void onFinish(int sn, KCore.ECmd cmdId,
                                                 int retCode, int dataRetCode,
                                                 String dataRetString,
                                                 GeneratedMessage data) {
                                Logger.d(TAG, "updateNoteRelationId()", "seqNo", sn,
                                        "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                        dataRetCode);
                                if (0 != retCode || 0 != dataRetCode || null == data) {
                                    Logger.e(TAG, "updateNoteRelationId() failed");
                                    ToastUtil
                                            .show(AppConfig.APP_CONTEXT,
                                                    "患者资料卡提交失败，请重试（"
                                                            + retCode + ","
                                                            + dataRetCode + ","
                                                            + dataRetString
                                                            + "）");
                                    return;
                                }

                                KModelCell.SCUpdateRelationIdToCell resp = (KModelCell.SCUpdateRelationIdToCell) data;
                                // The reply's succ flag is checked separately; false shows the
                                // same retry toast as a transport failure.
                                if (!resp.getSucc()) {
                                    ToastUtil
                                            .show(AppConfig.APP_CONTEXT,
                                                    "患者资料卡提交失败，请重试（"
                                                            + retCode + ","
                                                            + dataRetCode + ","
                                                            + dataRetString
                                                            + "）");
                                } else {
                                    ToastUtil.show(AppConfig.APP_CONTEXT,
                                            "患者资料卡提交成功");
                                    updateCellFromServer(cell.getId(), false,
                                            true);
                                }
                            }
                        });
    }

    /**
     * Renames a server cell. On success the cell is re-fetched with forceReload so the listener
     * receives the server's copy; on failure a toast shows the codes.
     */
    public void updateNoteName(final KModelCell.KCell cell, final String name) {
        Logger.d(TAG, "updateNoteName()", cell.getId(), name);

        KModelCell.CSUpdateNoteNameToCell req = KModelCell.CSUpdateNoteNameToCell.newBuilder()
                .setCellId(cell.getId()).setNoteName(name).build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSUpdateNoteNameToCell,
                req, true, new NetworkCallback() {

                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        Logger.d(TAG, "updateNoteName()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode);
                        if (0 != retCode || 0 != dataRetCode || null == data) {
                            Logger.e(TAG, "updateNoteName() failed");
                            ToastUtil.show(AppConfig.APP_CONTEXT,
                                    "提交手记名称失败，请重试（" + retCode + ","
                                            + dataRetCode + "," + dataRetString
                                            + "）");
                            return;
                        }

                        updateCellFromServer(cell.getId(), false, true);
                    }
                });
    }

    /**
     * Builds a copy of the resource with only its text replaced and sends it through
     * updateResource3, keyed by the original resource's id.
     */
    public void updateResourceText(KModelCell.KCell cell, KModelCell.KResource resource, String text,
                                   UpdateResourceCallback saveCb) {

        KModelCell.KResource newResource = KModelCell.KResource.newBuilder(resource).setText(text)
                .build();
        updateResource3(cell, resource, newResource, saveCb);
    }

    /**
     * Asks the server to remove one resource from a cell. The callback receives the cell id, the
     * ids the server reports as removed, and the original resource. On failure a network error
     * page is shown and all three arguments are null.
     */
    public void deleteResourceFromNote(final KModelCell.KCell cell,
                                       final KModelCell.KResource resource,
                                       final DeleteResourceCallback deleteCallback) {

        Logger.d(TAG, "delResourceFromNote()", cell.getId(), resource.getId());

        ArrayList<String> toUseList = new ArrayList<String>();
        toUseList.add(resource.getId());

        KModelCell.CSDelResFromCell req = KModelCell.CSDelResFromCell.newBuilder()
                .setCellId(cell.getId()).addAllResourceId(toUseList).build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSDelResFromCell,
                req, true, new NetworkCallback() {

                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        Logger.d(TAG, "delResourceFromNote()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode);
                        // Only retCode and the presence of a payload decide failure here;
                        // dataRetCode is passed on to the error page.
                        if (0 != retCode || null == data) {
                            Logger.e(TAG, "delResourceFromNote() failed", cell.getId(),
                                    resource.getId());
                            PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);

                            if (null != deleteCallback) {
                                deleteCallback.onDeleteResource(null, null, null);
                            }
                            return;
                        }

                        KModelCell.SCDelResFromCell resp = (KModelCell.SCDelResFromCell) data;
                        // The server's id list is passed on exactly as received, whatever its
                        // length.
                        List<String> toDelList = resp.getResourceIdList();
                        Logger.i(TAG, "delResourceFromNote() succ", cell.getId(),
                                resource.getId(), toDelList.size());

                        if (null != deleteCallback) {
                            deleteCallback.onDeleteResource(cell.getId(),
                                    toDelList, resource);
                        }
                    }
                });
    }

    /**
     * @param cell
     * @param resource
     * @param newResource
     * @param saveCb
     */
    public void updateResource3(final KModelCell.KCell cell, final KModelCell.KResource resource,
                                final KModelCell.KResource newResource, final UpdateResourceCallback saveCb) {
        Logger.d(TAG, "updateResource()", cell.getId(), resource.getId(),
                newResource.getId());

        // The request names the resource by the old object's id and carries the whole new
        // resource, so every field of newResource is sent, not just the changed one.
        KModelCell.CSUpdateResToCell req = KModelCell.CSUpdateResToCell.newBuilder()
                .setCellId(cell.getId()).setResourceId(resource.getId())
                .setResourceRaw(newResource).build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSUpdateResToCell,
                req, true, new NetworkCallback() {

                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        Logger.d(TAG, "updateResource()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode);
                        if (retCode != 0 || 0 != dataRetCode || null == data) {
                            Logger.e(TAG, "updateResource() failed");
                            if (null != saveCb) {
                                saveCb.onUpdateResource(null);
                            }
                            return;
                        }

                        KModelCell.SCUpdateResToCell resp = (KModelCell.SCUpdateResToCell) data;
                        KModelCell.KResource updatedRes = resp.getResource();
                        if (null != saveCb) {
                            saveCb.onUpdateResource(updatedRes);
                        }
                    }
                });
    }

    /**
     * 保存到cell的拍照手记图片目录下
     *
     * @param cell
     * @param tagList
     */
    @Deprecated
    public void addNoteWithBitmapBytes(final KModelCell.KCell cell, final byte[] bs,
                                       final ArrayList<String> tagList) {

        // Without a cell, a local cell record is created first, and the bytes are saved into that
        // cell from the creation callback. With a cell, saving runs on a pool thread. Either way,
        // saveBitmapAndAddResource writes the file and queues the upload.
        Logger.d(TAG, "addNoteToCellBitmapBytes()", cell != null ? cell.getId() : "", bs.length);

        // 先创建cell后保存
        if (null == cell) {
            createNewNoteCellLocal(KModelCell.ECellType.EET_Note, null, new NewCellCallback() {
                @Override
                public void onCellCreated(final KModelCell.KCell newNoteCell) {
                    // On creation failure only a toast is shown; this method writes no file in
                    // that case.
                    if (newNoteCell == null) {
                        Logger.e(TAG, "addNoteToCellBitmapBytes() newNoteCell failed");
                        ToastUtil.showLong(AppConfig.APP_CONTEXT,
                                "创建失败，图片已保存到手机相册");
                    } else {
                        Logger.i(TAG, "addNoteToCellBitmapBytes() 创建新cell成功",
                                newNoteCell.getId());
                        saveBitmapAndAddResource(newNoteCell, bs, tagList);
                    }
                }
            });
        } else {
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "addNoteToCellBitmapBytes() 无需创建新cell", "cellId", cell.getId());
                    saveBitmapAndAddResource(cell, bs, tagList);
                }
            }));
        }
    }

    /**
     * @param cell
     * @param bitmap
     * @param tagList
     */
    @Deprecated
    public void addNoteWithBitmap(final KModelCell.KCell cell, final Bitmap bitmap,
                                  final ArrayList<String> tagList) {

        // Follows the same flow as addNoteWithBitmapBytes, but the bitmap is encoded to JPEG bytes
        // on the worker thread just before saving.
        Logger.d(TAG, "addNoteToCellBitmap()", cell != null ? cell.getId() : "");

        // 先创建cell后保存
        if (null == cell) {
            createNewNoteCellLocal(KModelCell.ECellType.EET_Note, null, new NewCellCallback() {
                @Override
                public void onCellCreated(final KModelCell.KCell newNoteCell) {
                    if (newNoteCell == null) {
                        Logger.e(TAG, "addNoteToCellBitmap() newNoteCell failed");
                        ToastUtil.showLong(AppConfig.APP_CONTEXT,
                                "创建新手记失败，图片已保存到本机相册");
                    } else {
                        Logger.i(TAG, "addNoteToCellBitmap() 创建新cell成功");

                        byte[] bs = BitmapCacheManager.toJpegBytes(bitmap);
                        saveBitmapAndAddResource(newNoteCell, bs, tagList);
                    }
                }
            });
        } else {
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "addNoteToCellBitmap() 无需创建新cell", cell.getId());
                    byte[] bs = BitmapCacheManager.toJpegBytes(bitmap);
                    saveBitmapAndAddResource(cell, bs, tagList);
                }
            }));
        }
    }

    /**
     * 保存的文件名称是long时间戳
     *
     * @param cell
     * @param bs
     * @param tagList
     */
    private void saveBitmapAndAddResource(final KModelCell.KCell cell, byte[] bs, ArrayList<String> tagList) {
        // One millisecond value serves as both the file name and the resource's client timestamp.
        // For example, 1234 gives <upload dir>1234.jpg with client timestamp 1234, and
        // sendAddToCell later finds the row again by that timestamp.
        final long clientTimeStamp = System.currentTimeMillis();
        final String relPath = AppConfig.getToUploadImageDir()
                + clientTimeStamp + ".jpg";

        boolean svae = false;
        try {
            // A file already at the same path is deleted before writing.
            if (FileUtils.exists(relPath)) {
                FileUtils.delete(relPath);
            }
            svae = FileUtils.writeBytes(
                    new File(relPath), bs);
        } catch (IOException e) {
            Logger.e(TAG, "doAddNoteToCellBitmap()", e.toString());
        }

        Logger.i(TAG, "doAddNoteToCellBitmap()", cell.getId(), relPath);

        // A write that returns false or throws IOException stops here with a storage toast, and no
        // upload row is added.
        if (!svae) {
            Logger.e(TAG, "doAddNoteToCellBitmap() svae image failed",
                    cell.getId(), relPath);
            ToastUtil.show(AppConfig.APP_CONTEXT,
                    "保存图片失败，请查看手机内存是否已满。");
            return;
        }

        KCore.KFileUrl fileUrl = KCore.KFileUrl
                .newBuilder().setAbsoluteUrl(relPath).build();
        // An image resource pointing at the local path. handleUploadItemsOfCell later rebuilds it
        // with the uploaded file URL before attaching it.
        KModelCell.KResource resource = KModelCell.KResource.newBuilder()
                .setType(KModelCell.EAttachType.EAT_Image).setFileUrl(fileUrl)
                .setClientTimeStamp(clientTimeStamp).addAllTags(tagList).build();
        ArrayList<KModelCell.KResource> tempList = new ArrayList<KModelCell.KResource>();
        tempList.add(resource);
        addUploadTask(cell, tempList);

    }

    /**
     * Queues several image files for one cell. filepaths, clientTimeStamps and tagLists are read
     * at the same index, so the latter two must be at least as long as filepaths; each file keeps
     * its own timestamp and tag list.
     */
    public void addNoteWithImageFiles(final KModelCell.KCell cell,
                                      final ArrayList<String> filepaths,
                                      final ArrayList<Long> clientTimeStamps,
                                      final ArrayList<ArrayList<String>> tagLists) {
        Logger.d(TAG, "addNoteToCellBitmapFilePath()", cell != null ? cell.getId()
                : "", filepaths.size(), clientTimeStamps.size());

        // 先创建cell后保存
        if (null == cell) {
            createNewNoteCellLocal(KModelCell.ECellType.EET_Note, null, new NewCellCallback() {
                @Override
                public void onCellCreated(final KModelCell.KCell newNoteCell) {
                    // Unlike the bitmap variants, a failed creation here is only logged, with no
                    // toast.
                    if (newNoteCell == null) {
                        Logger.e(TAG, "addNoteToCellBitmapFilePath() newNoteCell failed",
                                filepaths);
                        return;
                    } else {
                        Logger.i(TAG, "addNoteToCellBitmapFilePath() 创建新cell成功", newNoteCell.getId());

                        ArrayList<KModelCell.KResource> resources = new ArrayList<KModelCell.KResource>();
                        for (int i = 0; i < filepaths.size(); ++i) {
                            String path = filepaths.get(i);
                            long clientTimeStamp = clientTimeStamps.get(i);
                            ArrayList<String> tagList = tagLists.get(i);

                            KCore.KFileUrl fileUrl = KCore.KFileUrl.newBuilder().setAbsoluteUrl(path).build();
                            KModelCell.KResource resource = KModelCell.KResource.newBuilder()
                                    .setType(KModelCell.EAttachType.EAT_Image).setFileUrl(fileUrl)
                                    .setClientTimeStamp(clientTimeStamp).addAllTags(tagList).build();
                            resources.add(resource);
                        }

                        addUploadTask(newNoteCell, resources);
                    }
                }
            });
        } else {
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "addNoteToCellBitmapFilePath() 无需创建新cell", cell.getId(),
                            filepaths);
                    ArrayList<KModelCell.KResource> resources = new ArrayList<KModelCell.KResource>();
                    for (int i = 0; i < filepaths.size(); ++i) {
                        String path = filepaths.get(i);
                        long clientTimeStamp = clientTimeStamps.get(i);
                        ArrayList<String> tagList = tagLists.get(i);

                        KCore.KFileUrl fileUrl = KCore.KFileUrl.newBuilder().setAbsoluteUrl(path).build();
                        KModelCell.KResource resource = KModelCell.KResource.newBuilder()
                                .setType(KModelCell.EAttachType.EAT_Image)
                                .setFileUrl(fileUrl)
                                .setClientTimeStamp(clientTimeStamp)
                                .addAllTags(tagList)
                                .build();
                        resources.add(resource);
                    }

                    addUploadTask(cell, resources);
                }
            }));
        }
    }

    /**
     * Queues audio files the same way. All files share one tag list, and a null tag list becomes
     * an empty one.
     */
    public void addNoteWithAudio(final KModelCell.KCell cell, final ArrayList<String> filepaths,
                                 final ArrayList<Long> clientTimeStamps,
                                 final ArrayList<String> tagList) {
        Logger.d(TAG, "addNoteToCellAudio()", cell != null ? cell.getId() : "", filepaths.size(),
                clientTimeStamps.size());

        final ArrayList<String> tagListToUse = (tagList == null) ? new ArrayList<String>() : tagList;

        // 先创建cell后保存
        if (null == cell) {
            createNewNoteCellLocal(KModelCell.ECellType.EET_Note, null, new NewCellCallback() {

                @Override
                public void onCellCreated(final KModelCell.KCell newNoteCell) {
                    if (newNoteCell == null) {
                        Logger.e(TAG, "addNoteToCellAudio() newNoteCell failed");
                        return;
                    } else {
                        Logger.i(TAG, "addNoteToCellAudio() 创建新cell成功", filepaths.size());

                        ArrayList<KModelCell.KResource> tempList = new ArrayList<KModelCell.KResource>();
                        for (int i = 0; i < filepaths.size(); ++i) {
                            String path = filepaths.get(i);
                            long clientTimeStamp = clientTimeStamps.get(i);
                            KCore.KFileUrl fileUrl = KCore.KFileUrl
                                    .newBuilder().setAbsoluteUrl(path)
                                    .build();
                            KModelCell.KResource resource = KModelCell.KResource
                                    .newBuilder()
                                    .setType(KModelCell.EAttachType.EAT_Audio)
                                    .setFileUrl(fileUrl)
                                    .setClientTimeStamp(clientTimeStamp).addAllTags(tagListToUse)
                                    .build();
                            tempList.add(resource);
                        }
                        addUploadTask(newNoteCell, tempList);
                    }
                }
            });
        } else {
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "addNoteToCellAudio() 无需创建新cell", cell.getId(), filepaths.size());

                    ArrayList<KModelCell.KResource> tempList = new ArrayList<KModelCell.KResource>();
                    for (int i = 0; i < filepaths.size(); ++i) {
                        String path = filepaths.get(i);
                        long clientTimeStamp = clientTimeStamps.get(i);
                        KCore.KFileUrl fileUrl = KCore.KFileUrl
                                .newBuilder().setAbsoluteUrl(path)
                                .build();
                        KModelCell.KResource resource = KModelCell.KResource
                                .newBuilder()
                                .setType(KModelCell.EAttachType.EAT_Audio)
                                .setFileUrl(fileUrl)
                                .setClientTimeStamp(clientTimeStamp).addAllTags(tagListToUse)
                                .build();
                        tempList.add(resource);
                    }
                    addUploadTask(cell, tempList);
                }
            }));
        }
    }

    /**
     * Queues text entries. Each string becomes an EAT_Text resource with no file, paired by index
     * with clientTimeStamps and sharing one tag list.
     */
    public void addNoteWithText(final KModelCell.KCell cell, final ArrayList<String> list,
                                final ArrayList<Long> clientTimeStamps, final ArrayList<String> tagList) {

        Logger.d(TAG, "addNoteToCellText()", cell != null ? cell.getId() : "", list.size());

        final ArrayList<String> tagListToUse = (tagList == null) ? new ArrayList<String>() : tagList;

        // 先创建cell后保存
        if (null == cell) {
            createNewNoteCellLocal(KModelCell.ECellType.EET_Note, null, new NewCellCallback() {

                @Override
                public void onCellCreated(final KModelCell.KCell newNoteCell) {
                    if (newNoteCell == null) {
                        Logger.e(TAG, "addNoteToCellText() newNoteCell failed", list.size());
                        return;
                    } else {
                        Logger.i(TAG, "addNoteToCellText() 创建新cell成功", list.size(),
                                clientTimeStamps.size());

                        ArrayList<KModelCell.KResource> tempList = new ArrayList<KModelCell.KResource>();
                        for (int i = 0; i < list.size(); ++i) {
                            String text = list.get(i);
                            long clientTimeStamp = clientTimeStamps.get(i);
                            KModelCell.KResource resource = KModelCell.KResource.newBuilder()
                                    .setType(KModelCell.EAttachType.EAT_Text)
                                    .setClientTimeStamp(clientTimeStamp).setText(text)
                                    .addAllTags(tagListToUse).build();
                            tempList.add(resource);
                        }
                        addUploadTask(newNoteCell, tempList);
                    }
                }
            });
        } else {
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "addNoteToCellText() 无需创建新cell", list.size(),
                            clientTimeStamps.size());

                    ArrayList<KModelCell.KResource> tempList = new ArrayList<KModelCell.KResource>();
                    for (int i = 0; i < list.size(); ++i) {
                        String text = list.get(i);
                        long clientTimeStamp = clientTimeStamps.get(i);
                        KModelCell.KResource resource = KModelCell.KResource.newBuilder()
                                .setType(KModelCell.EAttachType.EAT_Text)
                                .setClientTimeStamp(clientTimeStamp).setText(text)
                                .addAllTags(tagListToUse).build();
                        tempList.add(resource);
                    }
                    addUploadTask(cell, tempList);
                }
            }));
        }
    }

    /**
     * 插入到本地数据库，并添加到合适的显示列表cell里面
     *
     * @param cell
     * @param resourceList
     */
    private void addUploadTask(final KModelCell.KCell cell, final List<KModelCell.KResource> resourceList) {
        Logger.d(TAG, "addUploadTask()", cell.getId(), resourceList.size());

        // An empty batch returns before any row is written or any upload check is scheduled.
        if (resourceList.size() <= 0) {
            return;
        }

        ArrayList<KModelCell.KResource> savedList = new ArrayList<KModelCell.KResource>();
        boolean insertResult = false;
        // Inserting the rows and refreshing the cell cache happen under the same lock
        // doCheckUpload holds. A concurrent check therefore sees either none or all of this
        // batch.
        synchronized (localCache) {
            final int size = resourceList.size();
            for (int i = 0; i < size; ++i) {
                KModelCell.KResource temp = resourceList.get(i);
                if (null == temp) {
                    continue;
                }

                // Each resource becomes one FileUploadDao row for the current user, carrying the
                // cell id as given. That id is empty for a cell made by createNewNoteCellLocal.
                // The row also takes the type, timestamps, path, size, duration, show field, text
                // and tags, and is marked as not uploaded.
                FileUploadDao.UploadItem item = new FileUploadDao.UploadItem();
                item.userId = NetworkEngine.getInstance().getUserId2() != null ? NetworkEngine
                        .getInstance().getUserId2().getUserId()
                        : "";
                item.cellId = cell.getId();
                item.cellTs = temp.getClientTimeStamp();
                item.resType = temp.getType().getNumber();
                item.resTs = temp.getClientTimeStamp();
                item.resFp = temp.getFileUrl().getAbsoluteUrl();
                item.resFs = temp.getFileSize();
                item.resVl = temp.getDuration();
                item.resFsh = temp.getFileShow();
                item.resTxt = temp.getText();
                item.tags = temp.getTagsList();
                item.uploadSucceeded = false;

                // Rows that fail to insert are left out of savedList, so only stored resources are
                // shown and announced.
                insertResult = uploadDao.addItem(item);
                Logger.i(TAG, "addUploadTask() 添加素材到本地",
                        insertResult, "userId", item.userId, "cellId", item.cellId,
                        item.resTs, item.resFp);

                if (insertResult) {
                    savedList.add(temp);
                }
            }

            Logger.i(TAG, "addUploadTask() 添加素材结果", "目标存储条数", resourceList.size(), "成功存储条数",
                    savedList.size());
            if (savedList.size() >= 0) {
                // The cached rows for the cell's client timestamp are reloaded while the lock is
                // still held.
                refreshCacheOfCellId(cell.getClientTimeStamp());
                Logger.i(TAG, "addUploadTask() 刷新本地缓存成功", "cellId", cell.getId(),
                        "cellClientTimeStamp", cell.getClientTimeStamp());
            }
        }

        // Display updates need at least one stored resource and a listener; otherwise only the
        // upload check below runs.
        if (savedList.size() > 0 && null != listener) {
            // The cell's data is read as a KNote, and the merged copy built from it is what the
            // list and the listener receive.
            KModelCell.KNote kNote = PbUtil.parseNote(cell.getData());

            // A cell counts as new when newCell is set, the passed cell's note has no resources
            // yet, and the two ids are equal. Example: the first photo taken into a fresh local
            // cell has an empty note and takes the onCellAdded path. A call with a cell whose note
            // already lists resources takes onCellMerged instead.
            boolean isNewCell = (null != newCell) &&
                    (null != newCell.getId()) &&
                    (null != cell.getId()) &&
                    (kNote.getResourceListCount() <= 0);
            isNewCell = isNewCell ? cell.getId().equals(newCell.getId()) : false;

            KModelCell.KCell mergeCell = mergeCellWithResources(cell, kNote, savedList);
            if (null != kNote) {
                if (isNewCell) {
                    // New cells are put at the head of cellList, while existing ones are replaced
                    // in place by id.
                    addCellToList(mergeCell);
                    Logger.i(TAG, "addUploadTask() 新建手记，刷新本地缓存成功", "cellId",
                            mergeCell.getId(), "保存素材条数",
                            savedList.size());
                    // Listener exceptions are caught and logged, so a display error cannot stop
                    // the upload check that follows.
                    try {
                        listener.onCellAdded(mergeCell, savedList);
                    } catch (Exception e) {
                        Logger.e(TAG, "addUploadTask() 新建手记，刷新本地缓存成功，显示处理发生错误",
                                "cellId", mergeCell.getId(), "保存素材条数",
                                savedList.size(), e.toString());
                    }
                } else {
                    replaceCellInList(mergeCell);
                    Logger.i(TAG, "addUploadTask() 添加手记，刷新本地缓存成功", "cellId",
                            mergeCell.getId(), "保存素材条数",
                            savedList.size());
                    try {
                        listener.onCellMerged(mergeCell, savedList);
                    } catch (Exception e) {
                        Logger.e(TAG, "addUploadTask() 添加手记，刷新本地缓存成功，显示处理发生错误",
                                "cellId", mergeCell.getId(), "保存素材条数",
                                savedList.size(), e.toString());
                    }
                }
            }
        }

        // Runs for every non-empty batch, even when no row was stored.
        checkUpload();
    }

    /**
     * 把note中还没有的素材（按clientTimeStamp判断）合并进cell
     *
     * @param mergeCell
     * @param oldNote
     * @param resourceList
     * @return
     */
    private KModelCell.KCell mergeCellWithResources(final KModelCell.KCell mergeCell,
                                                    final KModelCell.KNote oldNote,
                                                    final List<KModelCell.KResource> resourceList) {
        Logger.d(TAG, "mergeKCell()", resourceList.size());
        List<KModelCell.KResource> listToAdd = new ArrayList<KModelCell.KResource>();

        // Dedupes incoming resources against the note by client timestamp only. Example: a note
        // with timestamps 100 and 200, merged with 200 and 300, gains only 300. The incoming list
        // is not checked against itself, so two incoming entries with 300 would both be added.
        List<KModelCell.KResource> rawList = oldNote.getResourceListList();
        for (KModelCell.KResource s : resourceList) {
            if (null == s) {
                continue;
            }

            boolean needAdd = true;
            for (KModelCell.KResource e : rawList) {
                if (null == e) {
                    continue;
                }
                Logger.d(TAG, "mergeKCell()", s.getClientTimeStamp(),
                        e.getClientTimeStamp());

                if (s.getClientTimeStamp() == e
                        .getClientTimeStamp()) {
                    needAdd = false;
                    break;
                }
            }

            if (needAdd) {
                listToAdd.add(s);
            }
        }
        Logger.d(TAG, "mergeKCell() needAdd", listToAdd.size());

        KModelCell.KNote noteToAdd = KModelCell.KNote.newBuilder(oldNote).
                addAllResourceList(listToAdd).build();
        // The cell is copied with only its data replaced; the protobuf inputs themselves stay
        // unchanged.
        return KModelCell.KCell.newBuilder(mergeCell).setData(noteToAdd.toByteString()).build();
    }

    /**
     * Puts one cell at the head of cellList without checking for an existing entry.
     */
    private void addCellToList(KModelCell.KCell cellToAdd) {
        Logger.d(TAG, "addCellInCellList()");

        ArrayList<KModelCell.KCell> list = new ArrayList<KModelCell.KCell>();
        list.add(cellToAdd);
        cellList.addAllToHead(list);
    }

    /**
     * Finds the first cell with the same non-empty id and swaps in the new one. With no match,
     * including when the new cell's id is empty, the list is left unchanged.
     */
    private void replaceCellInList(KModelCell.KCell cellToAdd) {
        Logger.d(TAG, "replaceCellInCellList()");

        ArrayList<KModelCell.KCell> list = cellList.getList5();
        final int size = list.size();
        int indexToReplace = -1;
        for (int i = 0; i < size; ++i) {
            KModelCell.KCell cell = list.get(i);
            if (null == cell || StringUtils.isEmpty(cell.getId())) {
                continue;
            }

            if (cell.getId().equals(cellToAdd.getId())) {
                indexToReplace = i;
                break;
            }
        }

        if (indexToReplace < 0) {
            return;
        }

        Logger.d(TAG, "replaceCellInCellList()",
                list.set(indexToReplace, cellToAdd).getId());
    }

    /**
     * @param cell
     * @param list
     */
    private void handleAddNewCellCache(KModelCell.KCell cell,
                                       ArrayList<KModelCell.KResource> list) {
        if (null == list || list.size() <= 0) {
            Logger.d(TAG, "handleAddNewCellCache() no items");
            return;
        }
        Logger.d(TAG, "handleAddNewCellCache()", list.size());

        // 合并数据
        KModelCell.KNote oldNote = null;
        ByteString wrapBytes = cell.getData();
        try {
            oldNote = KModelCell.KNote.parseFrom(wrapBytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.e(TAG, "handleAddNewCellCache()", e.toString());
        }

        List<KModelCell.KResource> listToAdd = new ArrayList<KModelCell.KResource>();

        List<KModelCell.KResource> rawList = oldNote.getResourceListList();
        for (KModelCell.KResource s : list) {
            if (null == s) {
                continue;
            }

            boolean needAdd = true;
            for (KModelCell.KResource e : rawList) {
                if (null == e) {
                    continue;
                }
                Logger.d(TAG, "handleAddNewCellCache()", e.getClientTimeStamp(),
                        s.getClientTimeStamp());

                if (e.getClientTimeStamp() == s
                        .getClientTimeStamp()) {
                    needAdd = false;
                    break;
                }
            }

            if (needAdd) {
                listToAdd.add(s);
            }
        }

        KModelCell.KNote noteToAdd = KModelCell.KNote.newBuilder(oldNote).
                addAllResourceList(listToAdd).build();
        cell = KModelCell.KCell.newBuilder(cell).setData(noteToAdd.toByteString()).build();
        Logger.d(TAG, "handleAddNewCellCache() after update size",
                rawList.size(), list.size(), listToAdd.size(), noteToAdd.getResourceListCount());
    }


    /**
     * 从数据库重新加载cell对应的本地素材缓存
     *
     * @param clientTimestamp
     */
    private void refreshCacheOfCellId(final long clientTimestamp) {
        // Drops and reloads the cached rows for one client timestamp. When the table has none
        // left, the key stays absent, so hasLocalResource turns false and getLocalResourceList
        // returns null for it.
        synchronized (localCache) {
            ArrayList<FileUploadDao.UploadItem> oldList = localCache.remove(clientTimestamp);
            if (null != oldList) {
                Logger.d(TAG, "refreshCacheOfCellId() removed");
            }

            ArrayList<FileUploadDao.UploadItem> reloadList = uploadDao
                    .queryItemsByCellTs(clientTimestamp);
            if (null != reloadList && reloadList.size() > 0) {
                localCache.put(clientTimestamp, reloadList);
                Logger.i(TAG, "refreshCacheOfCellId() 刷新cell对应缓存数据",
                        "cellClientTimestamp", clientTimestamp, "本地素材条数", reloadList.size());
            } else {
                Logger.d(TAG, "refreshCacheOfCellId() no items",
                        "cellClientTimestamp", clientTimestamp);
            }
        }
    }

    /**
     * Returns the last value computed by reloadRemainResourceCount; this getter does not recount.
     */
    public int getRemainResourceCount() {
        return remainResourceCount;
    }

    /**
     * Recounts on a pool thread and then calls back from that thread. cb may be null, in which
     * case only the field is updated.
     */
    public void requestRemainResourceCount(final RemainCountCallback cb) {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                reloadRemainResourceCount();
                if (null != cb) {
                    cb.onRemainCount(remainResourceCount);
                }
            }
        }));
    }

    /**
     * The count is taken under localCache, so it does not run in the middle of an insert or upload
     * mark made under the same lock.
     */
    private void reloadRemainResourceCount() {
        synchronized (localCache) {
            remainResourceCount = uploadDao.countUnuploadedItems();
            Logger.i(TAG, "reloadRemainResourceCount()", remainResourceCount);
        }
    }

    /**
     * Always defers to a pool thread, and each call schedules a separate run. creatingCells keeps
     * overlapping runs from sending a create request for the same record twice.
     */
    public void checkUpload() {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                NoteEngine.this.doCheckUpload();
            }
        }));
    }

    private void doCheckUpload() {
        Logger.d(TAG, "doCheckUpload()");
        // Without network nothing is sent; only the pending count is refreshed, and only when an
        // upload callback is registered.
        if (!NetworkEngine.getInstance().isNetworkAvailable()) {
            Logger.d(TAG, "doCheckUpload() 无网络");
            if (null != uploadCallback) {
                reloadRemainResourceCount();
                uploadCallback.onRemainCountChanged(remainResourceCount);
            }
            return;
        }

        // Step 1 brings the cell records up to date and step 2 sends the resources. Both run under
        // localCache so they do not interleave with inserts from addUploadTask.
        synchronized (localCache) {
            Logger.d(TAG, "doCheckUpload() in");
            // onCheckStart fires while localCache is held.
            if (null != uploadCallback) {
                uploadCallback.onCheckStart();
            }

            // 1，修正本地映像
            ArrayList<CellUploadDao.CellUploadItem> cacheList = resourceDao.queryItems();
            // Step 1 walks the cell records, each in one of three states. A record may not yet
            // exist on the server (uploadSucceed false), exist but still need its id copied onto
            // resource rows (uploadSucceed true), or be finished (deleted true).
            if (null == cacheList || cacheList.size() <= 0) {
                Logger.i(TAG, "doCheckUpload() 没有要创建的KCell容器");
            }

            if (null != cacheList && cacheList.size() > 0) {
                for (final CellUploadDao.CellUploadItem tempCacheItem : cacheList) {
                    if (null == tempCacheItem) {
                        continue;
                    }

                    // 已写入过cellId，再次更新素材记录
                    if (tempCacheItem.deleted) {
                        // For finished records the id is written again on each check, so rows
                        // added later under the same timestamp with an empty cell id receive it
                        // too.
                        boolean succ = updateCellIdOfUploadItems(tempCacheItem.timestamp, tempCacheItem.cellId);
                        Logger.i(TAG, "doCheckUpload() 再次更新FileUploadDao记录成功", "cellId",
                                tempCacheItem.cellId, "cellClientTimeStamp", tempCacheItem.timestamp, "updateSucc",
                                succ);
                        continue;
                    }

                    // 服务器已创建cell，把cellId写入素材记录
                    if (tempCacheItem.uploadSucceed) {
                        boolean succ = updateCellIdOfUploadItems(tempCacheItem.timestamp, tempCacheItem.cellId);
                        Logger.i(TAG, "doCheckUpload() 更新FileUploadDao记录成功", "cellId",
                                tempCacheItem.cellId, "cellClientTimeStamp", tempCacheItem.timestamp, "updateSucc",
                                succ);
                        // deleted is set only when every row took the id. Otherwise the record
                        // keeps this state, and the copy is retried on the next check.
                        if (succ) {
                            tempCacheItem.deleted = true;
                            resourceDao.replaceItem(tempCacheItem);
                        }
                        continue;
                    }

                    // 在服务器上创建cell
                    if (!creatingCells.add(tempCacheItem.timestamp)) {
                        // A record whose create request is still pending is skipped, so a second
                        // check before the reply does not send another CSCreateCell.
                        continue;
                    }
                    // The stored number is turned back into the enum for the request.
                    KModelCell.ECellType eCellTypeToCreate = KModelCell.ECellType
                            .valueOf(tempCacheItem.cellType);
                    createNoteCell(
                            eCellTypeToCreate,
                            null,
                            tempCacheItem.timestamp,
                            new NewCellCallback() {
                                @Override
                                public void onCellCreated(
                                        final KModelCell.KCell newNoteCell) {
                                    if (null == newNoteCell) {
                                        Logger.e(TAG,
                                                "doCheckUpload() null == newNoteCell");
                                        // Removing the timestamp on failure lets the next check
                                        // send the request again.
                                        synchronized (localCache) {
                                            creatingCells.remove(tempCacheItem.timestamp);
                                        }
                                        return;
                                    }

                                    synchronized (localCache) {
                                        // The record keeps the server id and uploadSucceed even if
                                        // the row update below fails, so the next check only
                                        // copies the id and does not create another cell.
                                        tempCacheItem.cellId = newNoteCell.getId();
                                        tempCacheItem.uploadSucceed = true;
                                        resourceDao.replaceItem(tempCacheItem);
                                        creatingCells.remove(tempCacheItem.timestamp);

                                        boolean succ2 = updateCellIdOfUploadItems(
                                                tempCacheItem.timestamp,
                                                newNoteCell.getId());
                                        Logger.i(TAG, "doCheckUpload() 更新cellId成功", tempCacheItem.cellId,
                                                succ2);

                                        if (succ2) {
                                            tempCacheItem.deleted = true;
                                            resourceDao.replaceItem(tempCacheItem);
                                        }

                                        // Uploads for this cell start at once instead of waiting
                                        // for the next check.
                                        handleUploadItemsOfCell(tempCacheItem.timestamp);
                                    }
                                }
                            });
                }
            }

            // 2，上传素材
            handleUploadDao();
        }
    }

    /**
     * @param cellClientTimestamp
     * @param id
     * @return 全部记录都更新成功时为true
     */
    private boolean updateCellIdOfUploadItems(long cellClientTimestamp,
                                              String id) {
        Logger.d(TAG, "doCheckUploadUpdateCellIdToFileUplodaDaoItem()", cellClientTimestamp, id);
        boolean succ = false;

        // Rewrites the cell id on every row of the client timestamp and reports true only when
        // each replaceItem returned a positive id. Example: 3 rows with 2 successful writes give
        // false. A null query or no rows at all also give false.
        ArrayList<FileUploadDao.UploadItem> items = uploadDao
                .queryItemsByCellTs(cellClientTimestamp);
        if (null == items) {
            Logger.e(TAG, "doCheckUploadUpdateCellIdToFileUplodaDaoItem() null == items");
            return succ;
        }

        if (items.size() <= 0) {
            Logger.e(TAG, "doCheckUploadUpdateCellIdToFileUplodaDaoItem() items size is 0");
            return succ;
        }

        int updateCount = 0;
        for (FileUploadDao.UploadItem t : items) {
            if (null == t) {
                continue;
            }

            t.cellId = id;
            long retId = uploadDao.replaceItem(t);
            if (retId > 0) {
                ++updateCount;
            }
        }

        if (items.size() == updateCount) {
            succ = true;
        }

        return succ;
    }

    /**
     * Step 2 of doCheckUpload: visits every cell timestamp that uploadDao reports as still having
     * rows not uploaded.
     */
    private void handleUploadDao() {
        Logger.d(TAG, "doCheckUploadHandleFileUploadDao()");
        ArrayList<Long> uniqueCellClientTimestamps = uploadDao
                .queryUnuploadedCellClientTimestamps();
        if (null == uniqueCellClientTimestamps
                || uniqueCellClientTimestamps.size() <= 0) {
            Logger.d(TAG, "doCheckUploadHandleFileUploadDao() 没有要上传的素材");
            return;
        }

        // The set removes repeated timestamps, so each cell's rows are handled once per check.
        HashSet<Long> hashSet = new HashSet<Long>(uniqueCellClientTimestamps);
        for (Long t : hashSet) {
            Logger.d(TAG, "doCheckUploadHandleFileUploadDao()",
                    "cellClientTimestamp", t);
            handleUploadItemsOfCell(t);
        }
    }

    /**
     * @param cellClientTimestamp
     */
    private void handleUploadItemsOfCell(long cellClientTimestamp) {
        // Handles every row of one cell. A missing cell id is filled from cellDao, and rows still
        // without one are skipped. For each row not yet uploaded, the file is uploaded if there is
        // one, and then the resource is attached. Timestamp 0 is rejected up front.
        if (0 == cellClientTimestamp) {
            Logger.e(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp() 0 == cellClientTimestamp");
            return;
        }
        Logger.d(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp()",
                "cellClientTimestamp", cellClientTimestamp);

        ArrayList<FileUploadDao.UploadItem> items = uploadDao.queryItemsByCellTs(cellClientTimestamp);
        if (null == items || items.size() <= 0) {
            Logger.d(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp() no items", "cellClientTimestamp", cellClientTimestamp);
            return;
        }

        final String id = Base64Codec.encode(
                NetworkEngine.getInstance().getUserId2().getUserId().getBytes());

        final int size2 = items.size();
        for (int i = 0; i < size2; ++i) {
            final FileUploadDao.UploadItem item = items.get(i);
            if (null == item) {
                continue;
            }

            if (StringUtils.isEmpty(item.cellId)) {
                // 尝试从服务器cell缓存中取得cellId
                CellListCacheDao.CellListItem cellItem = cellDao
                        .getItem(id, cellClientTimestamp);
                // The found id is written back to the row, so later checks no longer need the
                // lookup.
                if (null != cellItem && !StringUtils.isEmpty(cellItem.cellId)) {
                    Logger.i(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp() 素材在服务器映像中有cellId",
                            "cellClientTimestamp", cellClientTimestamp, "resClientTimeStamp",
                            item.resTs);
                    item.cellId = cellItem.cellId;
                    uploadDao.replaceItem(item);
                }
            }

            // A row still without a cell id is left as it is and waits for a later check.
            if (StringUtils.isEmpty(item.cellId)) {
                Logger.i(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp() 素材未有KCell容器", "cellClientTimestamp",
                        cellClientTimestamp, "resClientTimeStamp", item.resTs);
            } else {
                Logger.d(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp()",
                        "cellClientTimestamp", cellClientTimestamp,
                        "resClientTimeStamp", item.resTs, "uploadSucceed",
                        item.uploadSucceeded);

                if (!item.uploadSucceeded) {
                    // Only the row at the last index carries needSyncServ, so only that row's
                    // reply refreshes the cell from the server and the statistics. Example: with
                    // rows 0, 1 and 2 pending, only row 2's reply triggers the refresh. If that
                    // last row is already uploaded or lacks a cell id, no reply in this pass
                    // triggers it.
                    final boolean needSyncServ = ((size2 - 1) == i);
                    final KModelCell.EAttachType attType = KModelCell.EAttachType.valueOf(item.resType);
                    Logger.d(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp()",
                            "attType", attType);
                    // Images and audio are uploaded first and attached only from the upload
                    // callback, with the server file URL replacing the local path.
                    if (KModelCell.EAttachType.EAT_Image == attType) {
                        BitmapCacheManager.uploadBitmapPath2(0L,
                                item.resFp,
                                new CommonEngine.UploadCallback() {

                                    @Override
                                    public void onUploaded(long uploadTag,
                                                           int retCode,
                                                           int dataRetCode,
                                                           String dataRetString,
                                                           String id, String relativeUrl,
                                                           String absoluteUrl,
                                                           KCore.KFileUrl fileUrl) {
                                        // A failed upload returns without touching the row, so
                                        // uploadSucceeded stays false.
                                        if (0 != retCode
                                                || 0 != dataRetCode) {
                                            Logger.e(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp() EAT_Image", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                                            return;
                                        }

                                        Logger.d(TAG, "doCheckUploadHandleFileUploadDaoOneClientTimestamp() EAT_Image",
                                                "id", id, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);

                                        // The resource is rebuilt from the row's stored fields
                                        // plus the uploaded file URL. The client timestamp is kept
                                        // so sendAddToCell can find the row again.
                                        KModelCell.KResource kResource = KModelCell.KResource.newBuilder().setType(attType)
                                                .setFileUrl(fileUrl)
                                                .setClientTimeStamp(item.resTs)
                                                .setFileSize(item.resFs).setDuration(item.resVl)
                                                .setFileShow(item.resFsh).setText(item.resTxt)
                                                .addAllTags(item.tags).build();

                                        sendAddToCell(item.cellId, kResource, item, needSyncServ);
                                    }
                                });
                    } else if (KModelCell.EAttachType.EAT_Audio == attType) {
                        CommonEngine.getInstance().uploadAmr(
                                item.resFp,
                                new CommonEngine.UploadCallback() {

                                    @Override
                                    public void onUploaded(long uploadTag,
                                                           int retCode,
                                                           int dataRetCode,
                                                           String dataRetString,
                                                           String id, String relativeUrl,
                                                           String absoluteUrl, KCore.KFileUrl fileUrl) {
                                        if (0 != retCode
                                                || 0 != dataRetCode) {
                                            Logger.e(TAG,
                                                    "doCheckUploadHandleFileUploadDaoOneClientTimestamp() EAT_Audio",
                                                    "retCode", retCode, "dataRetCode",
                                                    dataRetCode, "dataRetString",
                                                    dataRetString);
                                            return;
                                        }
                                        Logger.d(TAG,
                                                "doCheckUploadHandleFileUploadDaoOneClientTimestamp() EAT_Audio",
                                                "id", id, "relativeUrl", relativeUrl,
                                                "absoluteUrl", absoluteUrl);

                                        KModelCell.KResource kResource = KModelCell.KResource.newBuilder()
                                                .setType(attType)
                                                .setFileUrl(fileUrl)
                                                .setClientTimeStamp(item.resTs)
                                                .setFileSize(item.resFs).setDuration(item.resVl)
                                                .setFileShow(item.resFsh).setText(item.resTxt)
                                                .addAllTags(item.tags).build();

                                        sendAddToCell(item.cellId, kResource, item,
                                                needSyncServ);
                                    }
                                });
                    } else if (KModelCell.EAttachType.EAT_Text == attType) {
                        // Text needs no file upload, so it is attached directly.
                        KModelCell.KResource kResource = KModelCell.KResource
                                .newBuilder().setType(attType)
                                .setClientTimeStamp(item.resTs)
                                .setFileSize(item.resFs)
                                .setDuration(item.resVl).setFileShow(item.resFsh)
                                .setText(item.resTxt).addAllTags(item.tags)
                                .build();
                        Logger.d(TAG,
                                "doCheckUploadHandleFileUploadDaoOneClientTimestamp() EAT_Text",
                                item.resTs);
                        sendAddToCell(item.cellId, kResource, item, needSyncServ);
                    } else {
                        KModelCell.EAttachType videoType = KModelCell.EAttachType.EAT_Vidio;
                    }
                }
            }
        }
    }

    /**
     * Attaches one resource to a server cell. On a reply, the rows of all returned resources are
     * marked uploaded, the cached rows are reloaded and the pending count is recomputed. When
     * needSyncServ is set, the cell and the statistics are fetched again. A failed request leaves
     * the rows as they were.
     */
    private void sendAddToCell(String cellId,
                               final KModelCell.KResource resource,
                               final FileUploadDao.UploadItem item, final boolean needSyncServ) {
        Logger.d(TAG, "sendAddToCell()", cellId);

        ArrayList<KModelCell.KResource> resourceList = new ArrayList<KModelCell.KResource>();
        resourceList.add(resource);

        KModelCell.CSAddResToCell req = KModelCell.CSAddResToCell.newBuilder().setCellId(cellId)
                .addAllResource(resourceList).build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSAddResToCell,
                req, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {

                        Logger.d(TAG, "sendAddToCell()", "seqNo", sn,
                                "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode);
                        // Only retCode and the presence of a payload decide failure here.
                        if (0 != retCode || null == data) {
                            Logger.e(TAG, "sendAddToCell() failed", cellId);
                            return;
                        }

                        KModelCell.SCAddResToCell cs = (KModelCell.SCAddResToCell) data;
                        // Rows are marked using the client timestamps the server echoes back,
                        // looked up through getItemByResTs, rather than through the request's own
                        // resource.
                        List<KModelCell.KResource> newResources = cs.getResourceList();
                        synchronized (localCache) {
                            for (KModelCell.KResource kr : newResources) {
                                if (null == kr) {
                                    continue;
                                }

                                long clientTimeStamp = kr.getClientTimeStamp();
                                // A returned resource without a client timestamp cannot be looked
                                // up and is skipped.
                                if (0 == clientTimeStamp) {
                                    Logger.e(TAG, "sendAddToCell() clientTimeStamp is 0, my god");
                                    continue;
                                }

                                // 标记本地记录为已上传
                                FileUploadDao.UploadItem temp = uploadDao
                                        .getItemByResTs(clientTimeStamp);
                                if (null != temp) {
                                    temp.uploadSucceeded = true;
                                    // replaceItem writes this row alone; updateItem has no where clause and
                                    // fails once a second row exists, so the row stayed unsynced
                                    boolean delTagSucc = uploadDao
                                            .replaceItem(temp) > 0;
                                    Logger.d(TAG, "sendAddToCell()", "cellId", cellId,
                                            "resId", kr.getId(), "clientTimestamp",
                                            clientTimeStamp, "delTagSucc",
                                            delTagSucc);
                                }
                            }

                            // Reloads the cache entry keyed by the row's cellTs after the marks
                            // are written.
                            refreshCacheOfCellId(item.cellTs);
                        }

                        // 再次计算共计多少待同步数据
                        reloadRemainResourceCount();
                        // The pending-count callback and the event carrying the returned resources
                        // are both sent only when an upload callback is registered.
                        if (null != uploadCallback) {
                            uploadCallback.onUploadProgress(remainResourceCount);

                            EventCenter.getInstance().notify(null, 10118, cs.getResourceList());
                        }

                        // Only the reply flagged by handleUploadItemsOfCell re-fetches the cell
                        // and statistics, giving one re-fetch per pass instead of one per
                        // resource.
                        if (needSyncServ) {
                            KModelCell.EAttachType imageType = KModelCell.EAttachType.EAT_Image;
                            resource.getType();
                            updateCellFromServer(cellId, true, true);

                            updateNoteStats();
                        }
                    }
                });
    }

    /**
     * @param cell
     * @param forceReload
     */
    public void updateCellCache2(KModelCell.KCell cell, final boolean forceReload) {
        // Replaces the cell in cellList, matched in the way ZYJData.CellList.replace does, and
        // notifies the listener only when forceReload is set.
        Logger.d(TAG, "updateCellCache()", cell.getId());

        cellList.replace(cell);

        if (null != listener && forceReload) {
            listener.onCellUpdated(cell);
        }
    }

    /**
     * @param cellId
     * @param needRefresh
     * @param forceReload
     */
    private void updateCellFromServer(final String cellId, final boolean needRefresh,
                                      final boolean forceReload) {
        Logger.d(TAG, "updateCellFromSvr()", cellId, needRefresh, forceReload);

        // Fetches one cell by id. On success the cache update runs on a pool thread; on failure
        // nothing changes and no caller is told.
        KModelCell.CSGetCell req = KModelCell.CSGetCell.newBuilder().setCellId(cellId).build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetCell,
                req, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int sn, KCore.ECmd cmdId, int retCode,
                                         int dataRetCode, String dataRetString,
                                         GeneratedMessage data) {
                        Logger.d(TAG, "onFinish", "seqNo", sn, "cmdId", cmdId,
                                "retCode", retCode, "dataRetCode",
                                dataRetCode);
                        if (0 != retCode || null == data) {
                            return;
                        }

                        KModelCell.KCell cell = ((KModelCell.SCGetCell) data)
                                .getCell();

                        // The cache update and listener call are moved from the network callback
                        // onto a pool thread.
                        ThreadPool.getInstance().run(
                                new ThreadPool.TPRunnable(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                Logger.i(TAG,
                                                        "updateCellFromSvr() cell从服务器更新成功",
                                                        "cellid",
                                                        cell.getId());
                                                updateCellCache2(cell,
                                                        forceReload);
                                                boolean refresh = needRefresh;
                                            }
                                        }));
                    }
                });
    }

    /**
     * Deletes the local files of rows already uploaded, then their rows, under localCache. A row
     * is removed only when its file was deleted, so a file that could not be removed keeps its row
     * and is tried again on the next call.
     */
    public void deleteUploadedLocalFiles() {

        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

            @Override
            public void run() {
                synchronized (localCache) {
                    ArrayList<FileUploadDao.UploadItem> uploadedItems = uploadDao
                            .queryUploadedItems();
                    if (null == uploadedItems || uploadedItems.size() <= 0) {
                        return;
                    }

                    for (FileUploadDao.UploadItem t : uploadedItems) {
                        if (null == t) {
                            continue;
                        }
                        Logger.i(TAG, "syncDelItemsOfUploadSucceed() 准备删除本地文件", t.resFp);

                        // 删除本地文件后再删除本地数据库记录
                        boolean delBitmapSucc = BitmapCacheManager.getInstance()
                                .delBitmapFile2(t.resFp);
                        if (delBitmapSucc) {
                            uploadDao.deleteItem(t.resTs);
                        }
                        Logger.i(TAG, "syncDelItemsOfUploadSucceed() 删除本地文件", t.resFp, delBitmapSucc);
                    }
                }
            }
        }));

    }

    /**
     * 返回本地缓存中尚未上传的素材
     */
    public ArrayList<KModelCell.KResource> getLocalResourceList(final long cellKey) {

        // Returns resources for the rows cached under cellKey that are not uploaded yet, or null
        // when the cache is empty or holds nothing for that key. It reads localCache, not the
        // database, so it reflects the last refreshCacheOfCellId or doReInitLocalCells.
        Logger.d(TAG, "getKResourceListInLocal()", cellKey, localCache.size());
        if (null == localCache || localCache.size() <= 0) {
            return null;
        }
        Logger.d(TAG, "getKResourceListInLocal() before");

        synchronized (localCache) {
            ArrayList<FileUploadDao.UploadItem> items = localCache.get(cellKey);
            if (null == items || items.size() <= 0) {
                Logger.d(TAG, "getKResourceListInLocal() null or empty");
                return null;
            }

            ArrayList<KModelCell.KResource> eventList = new ArrayList<KModelCell.KResource>();
            final int size = items.size();
            Logger.d(TAG, "getKResourceListInLocal() items", size);
            for (int i = 0; i < size; ++i) {
                FileUploadDao.UploadItem item = items.get(i);
                if (null == item) {
                    Logger.d(TAG, "getKResourceListInLocal() null == item", i);
                } else if (item.uploadSucceeded) {
                    Logger.i(TAG, "getKResourceListInLocal() 记录已上传", cellKey, item.resTs, item.resFp);
                } else {
                    Logger.i(TAG, "getKResourceListInLocal()", i);
                    KModelCell.KResource resource = convertToKResource(item);
                    eventList.add(resource);

                    Logger.i(TAG, "getKResourceListInLocal()", cellKey,
                            resource.getType().getNumber(),
                            BitmapCacheManager.toAbsolutePath(resource
                                    .getFileUrl().getRelativeUrl()),
                            resource.getClientTimeStamp(), resource.getFileSize(),
                            resource.getDuration(), resource.getFileShow(),
                            resource.getText(), resource.getTagsCount());
                }
            }

            Logger.i(TAG, "getKResourceListInLocal() ret", eventList.size());
            return eventList;
        }
    }

    /**
     * 只转换尚未上传的记录
     *
     * @param resList
     * @return
     */
    private ArrayList<KModelCell.KResource> convertToResources(ArrayList<FileUploadDao.UploadItem> resList) {
        // Skips null and uploaded rows and keeps the order of the rest.
        ArrayList<KModelCell.KResource> ret = new ArrayList<KModelCell.KResource>();
        for (FileUploadDao.UploadItem item : resList) {
            if (null == item || item.uploadSucceeded) {
                continue;
            }

            KModelCell.KResource resource = convertToKResource(item);
            ret.add(resource);
        }
        return ret;
    }

    /**
     * @param item
     * @return 转换失败时为null
     */
    private KModelCell.KResource convertToKResource(
            FileUploadDao.UploadItem item) {
        // Null path, show and text fields become empty strings; any exception while building is
        // logged and yields null.
        KModelCell.KResource resource = null;
        try {
            KCore.KFileUrl fileUrl = KCore.KFileUrl
                    .newBuilder().setAbsoluteUrl(item.resFp != null ? item.resFp : "").build();
            resource = KModelCell.KResource.newBuilder()
                    .setType(KModelCell.EAttachType.valueOf(item.resType))
                    .setFileUrl(fileUrl).setClientTimeStamp(item.resTs)
                    .setFileSize(item.resFs).setDuration(item.resVl)
                    .setFileShow(item.resFsh != null ? item.resFsh : "").setText(item.resTxt != null ? item.resTxt : "")
                    .addAllTags(item.tags).build();
        } catch (Exception e) {
            Logger.e(TAG, "changeToKResouce()", e.toString());
        }
        return resource;
    }

    /**
     * App start: refreshes the note statistics of a registered user.
     */
    public void onAppInit() {
        if (NetworkEngine.getInstance().isRegisted2()) {
            updateNoteStats();
        }
    }

    /**
     * Requests the account statistics with the current time and writes them to the note
     * preferences. The server timestamp goes under ts, and each known stat type stores a count and
     * a size under paired keys. Other types are ignored. Failures are only logged.
     */
    public void updateNoteStats() {
        Logger.d(TAG, "updateNoteState()");
        KModelCell.CSGetStatInfo req = KModelCell.CSGetStatInfo.newBuilder().setClientTimeStamp(System.currentTimeMillis()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetStatInfo, req, true, new NetworkCallback() {

            @Override
            public void onFinish(int sn, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                Logger.d(TAG, "updateNoteState()", "seqNo", sn, "cmdId", cmdId,
                        "retCode", retCode, "dataRetCode", dataRetCode);
                if (0 != retCode || 0 != dataRetCode || null == data) {
                    Logger.e(TAG, "updateNoteState() failed");
                } else {
                    KModelCell.SCGetStatInfo rCSGetStatInfo = (KModelCell.SCGetStatInfo) data;
                    List<KModelCell.KStatInfo> statList = rCSGetStatInfo.getStatList();
                    // The server's timestamp is stored before the per-type values.
                    PrefsManager.getInstance().getPrefs("note").putLong("ts", rCSGetStatInfo.getTimeStamp(), true);
                    for (KModelCell.KStatInfo statInfo : statList) {
                        if (null == statInfo) {
                            continue;
                        }
                        Logger.i(TAG, "updateNoteState()", statInfo.getType(), statInfo.getCount(), statInfo.getSize());
                        // Example: an ESIT_Image entry with count 12 and size 3400 stores 12 under
                        // img_ct and 3400 under img_sz.
                        switch (statInfo.getType()) {
                            case ESIT_Total:
                                PrefsManager.getInstance().getPrefs("note").putInt("tl_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("tl_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Used:
                                PrefsManager.getInstance().getPrefs("note").putInt("usd_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("usd_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Text:
                                PrefsManager.getInstance().getPrefs("note").putInt("txt_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("txt_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Image:
                                PrefsManager.getInstance().getPrefs("note").putInt("img_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("img_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Audio:
                                PrefsManager.getInstance().getPrefs("note").putInt("ado_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("ado_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Video:
                                PrefsManager.getInstance().getPrefs("note").putInt("vdo_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("vdo_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Note_Used:
                                PrefsManager.getInstance().getPrefs("note").putInt("nt_usd_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("nt_usd_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Image_Tongue:
                                PrefsManager.getInstance().getPrefs("note").putInt("img_tg_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("img_tg_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Image_Face:
                                PrefsManager.getInstance().getPrefs("note").putInt("img_fc_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("img_fc_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Image_Recipel:
                                PrefsManager.getInstance().getPrefs("note").putInt("img_re_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("img_re_sz", statInfo.getSize(), true);
                                break;
                            case ESIT_Image_Other:
                                PrefsManager.getInstance().getPrefs("note").putInt("img_ot_ct", statInfo.getCount(), true);
                                PrefsManager.getInstance().getPrefs("note").putLong("img_ot_sz", statInfo.getSize(), true);
                                break;
                            default:
                                break;
                        }
                    }

                    // The event is sent only after every entry has been written.
                    EventCenter.getInstance().notify(null, 10006);
                }
            }
        });
    }

    /**
     * @param putUrlId 为true时用FileUrlMark（有id时）替换FileUrl，并清空FileUrlMark
     * @param resList
     * @return
     */
    public static ArrayList<KModelCell.KResource> copyResourceList(boolean putUrlId, ArrayList<KModelCell.KResource> resList) {
        // With putUrlId false the same list object is returned, not a copy. With true, each
        // resource takes its FileUrlMark as FileUrl when that mark has a non-empty id, and keeps
        // its FileUrl otherwise. Its mark is reset to an empty KFileUrl, and null entries are
        // dropped.
        Logger.d(TAG, "copyResourceListWithCheck()", putUrlId);

        if (!putUrlId) {
            return resList;
        }

        KCore.KFileUrl empty = KCore.KFileUrl
                .newBuilder().build();
        ArrayList<KModelCell.KResource> copiedResList = new ArrayList<KModelCell.KResource>();
        for (KModelCell.KResource raw : resList) {
            if (null == raw) {
                continue;
            }

            // A resource whose mark has an id ends with that mark as its URL and an empty mark.
            // One whose mark id is empty keeps its own URL and also ends with an empty mark.
            KCore.KFileUrl local = (!StringUtils.isEmpty(raw.getFileUrlMark()
                    .getId())) ? raw.getFileUrlMark() : raw.getFileUrl();
            KModelCell.KResource added = KModelCell.KResource.newBuilder(raw)
                    .setFileUrlMark(empty).setFileUrl(local).build();

            Logger.i(TAG, "copyResourceListWithCheck()", "add",
                    added.getId(), added.getFileUrl().getRelativeUrl(),
                    added.getFileUrlMark().getRelativeUrl());
            copiedResList.add(added);
        }
        return copiedResList;
    }

    /**
     * @param type
     * @param cells
     */
    private void sortCells(final int type, ArrayList<KModelCell.KCell> cells) {
        // Sorts in place with the given mode. Only SORT_BY_CLIENT_TIME changes the order; other
        // modes compare every pair as equal.
        Collections.sort(cells, new CellTimeComparator(type));
    }

    /**
     * 按clientTimeStamp由新到旧排序
     */
    static class CellTimeComparator implements Comparator {

        /**
         * The only mode compareCells acts on.
         */
        public static final int SORT_BY_CLIENT_TIME = 1;

        private int sortMode;

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareCells((KModelCell.KCell) obj1, (KModelCell.KCell) obj2);
        }

        public CellTimeComparator(final int type) {
            sortMode = type;
        }

        /**
         * A null on either side compares equal, and so does any pair under an unknown mode.
         */
        public int compareCells(KModelCell.KCell first, KModelCell.KCell second) {
            int ret = 0;
            if (null == first || null == second) {
                return ret;
            }

            switch (sortMode) {
                case SORT_BY_CLIENT_TIME:
                    ret = compareClientTimes(first, second);
                    break;
                default:
                    break;
            }
            return ret;
        }

        private int compareClientTimes(KModelCell.KCell first,
                                       KModelCell.KCell second) {
            int ret = 0;
            // The difference is taken as a long and then converted, and only its sign matters.
            // Example: timestamps 2000 and 1000 give 1000, so the first cell returns -1 and sorts
            // earlier, which puts newer cells first; equal timestamps give 0.
            double temp = (float) (first.getClientTimeStamp() - second
                    .getClientTimeStamp());

            if (temp > 0.0001) {
                ret = -1;
            } else if (temp < -0.0001) {
                ret = 1;
            } else {
                ret = 0;
            }
            return ret;
        }

    }

}
