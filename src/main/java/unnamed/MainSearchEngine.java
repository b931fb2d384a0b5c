/*
 * Loads trending search words from the server and keeps the current user's search history both in
 * memory and in MainSearchHistoryDao. History rows are keyed by the Base64 encoding of the
 * account's user id. Every history task runs on the ThreadPool while holding lock, so loads,
 * clears and additions touch the shared list one at a time. Each history callback receives a copy
 * of the list and is invoked on the pool thread inside the lock.
 */
package unnamed;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelTopic.CSGetHotWords;
import cyviro.model.KModelTopic.SCGetHotWords;

/**
 * 主搜索引擎类
 *
 */
public class MainSearchEngine {
    private static final String TAG = "ZYJMainSearchEngine";

    /**
     * Holder idiom: the engine and its DAO are created on the first getInstance call, using
     * whatever AppConfig.APP_CONTEXT holds at that moment.
     */
    static class MainSearchEngineHolder {
        public static MainSearchEngine INSTANCE = new MainSearchEngine();

        private MainSearchEngineHolder() {
        }
    }

    public static MainSearchEngine getInstance() {
        return MainSearchEngineHolder.INSTANCE;
    }

    /**
     * Guards searchHistory and historyStore; each history task body runs wholly inside it.
     */
    private final Object lock = new Object();

    /**
     * In-memory mirror of the user's history; addMainSearchRecord2 keeps the newest keyword at
     * index 0 and holds no duplicates.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();
    private MainSearchHistoryDao historyStore;


    private MainSearchEngine() {
        historyStore = new MainSearchHistoryDao(AppConfig.APP_CONTEXT);
    }

    /**
     * 热门搜索回调接口定义
     */
    public interface HotSearchCallback {
        /**
         * 处理完成回调方法
         *
         * @param mainSearchHotList 搜索热门列表
         * @param searchTerm        搜索项
         */
        void onHotWordsLoaded(List<String> mainSearchHotList, String searchTerm);

    }

    /**
     * 加载首页搜索热门
     */
    public void loadHotSearch(final SearchPage.SearchCallback callback) {
        Logger.d(TAG, "loadHotSearchInfo()");

        // Requests hot words with an empty CSGetHotWords. This overload reports through
        // SearchPage.SearchCallback.onSuggestUpdated; the other reports the same words and search
        // term to a HotSearchCallback.
        CSGetHotWords csGetHotWords =
                CSGetHotWords.newBuilder()
                        .build();

        NetworkEngine.getInstance().
                sendItem2(ECmd.Cmd_CSGetHotWords, csGetHotWords, false, new NetworkCallback() {

                    @Override
                    public void onFinish(int seqNo, ECmd ecmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataBody) {

                        Logger.d(TAG, "loadHotSearchInfo() onFinish()", retCode, dataRetCode, dataRetString);


                        // On failure the callback is not called, so the caller keeps whatever it
                        // already shows.
                        if (retCode != 0 || dataRetCode != 0 || dataBody == null) {
                            Logger.error(TAG, "loadHotSearchInfo() get failed");
                            return;
                        }

                        Logger.d(TAG, "loadHotSearchInfo() Succ");


                        SCGetHotWords scGetHotWords = (SCGetHotWords) dataBody;
                        List<String> mainSearchHotList = scGetHotWords.getWordsList();
                        Logger.d(TAG, "loadHotSearchInfo() Succ", mainSearchHotList.size());

                        if (callback != null) {
                            callback.onSuggestUpdated(mainSearchHotList, scGetHotWords.getSearchTerm());
                        } else {
                            Logger.d(TAG, "mIOnLoadCallBack is null");
                        }

                    }
                });
    }

    /**
     * 加载首页搜索热门
     */
    public void loadHotSearch(final HotSearchCallback callback) {
        Logger.d(TAG, "loadHotSearchInfo()");

        CSGetHotWords csGetHotWords =
                CSGetHotWords.newBuilder()
                        .build();

        NetworkEngine.getInstance().
                sendItem2(ECmd.Cmd_CSGetHotWords, csGetHotWords, false, new NetworkCallback() {

                    @Override
                    public void onFinish(int seqNo, ECmd ecmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataBody) {

                        Logger.d(TAG, "loadHotSearchInfo() onFinish()", retCode, dataRetCode, dataRetString);


                        // Same failure handling as the overload above: no callback on error.
                        if (retCode != 0 || dataRetCode != 0 || dataBody == null) {
                            Logger.error(TAG, "loadHotSearchInfo() get failed");
                            return;
                        }

                        Logger.d(TAG, "loadHotSearchInfo() Succ");


                        SCGetHotWords scGetHotWords = (SCGetHotWords) dataBody;
                        List<String> mainSearchHotList = scGetHotWords.getWordsList();
                        Logger.d(TAG, "loadHotSearchInfo() Succ", mainSearchHotList.size());

                        if (callback != null) {
                            callback.onHotWordsLoaded(mainSearchHotList, scGetHotWords.getSearchTerm());
                        } else {
                            Logger.d(TAG, "mIOnLoadCallBack is null");
                        }

                    }
                });
    }


    /**
     * 加载首页搜索记录
     */
    public void loadMainSearchHistory(final SearchPage.SearchCallback callback) {
        Logger.d(TAG, "loadMainSearchHistoryInfo()");

        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {

                    String userId = NetworkEngine.getInstance().getAccount().getUserId();
                    // The encoded account id is the key under which rows are stored, looked up and
                    // deleted by every history task.
                    String userNameEncoded = Base64Codec.encode(userId.getBytes());
                    ArrayList<MainSearchHistoryDao.SearchHistoryItem> list =
                            historyStore.getItemsByUidbs(userNameEncoded);

                    // A null result from the DAO leaves the in-memory list untouched, and the
                    // callback still gets a copy of it.
                    if (list != null) {
                        searchHistory.clear();
                        for (MainSearchHistoryDao.SearchHistoryItem item : list) {
                            String key = item.searchKey;
                            searchHistory.add(key);
                        }
                    }

                    Logger.d(TAG, "mCardHistoryDataList", searchHistory.size());

                    if (callback != null) {
                        // A copy is handed out so the receiver does not see later changes that
                        // other tasks make under the lock.
                        callback.onSearchResultLoaded((ArrayList<String>) searchHistory.clone());
                    }
                }
            }
        };

        ThreadPool.TPRunnable task = new ThreadPool.TPRunnable(loadTask);
        ThreadPool.getInstance().runImport(task);
    }

    /**
     * 清空搜索历史
     */
    public void clearMainSearchHistory(final SearchPage.SearchCallback callback) {

        Runnable clearTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {

                    // Memory and store are both cleared under the lock, so no other history task
                    // sees one cleared and the other not.
                    searchHistory.clear();


                    String userId = NetworkEngine.getInstance().getAccount().getUserId();
                    String userNameEncoded = Base64Codec.encode(userId.getBytes());
                    historyStore.deleteByUidbs(userNameEncoded);

                    if (callback != null) {
                        callback.onHistoryHidden();
                    }
                }
            }
        };
        ThreadPool.TPRunnable task = new ThreadPool.TPRunnable(clearTask);
        ThreadPool.getInstance().
                runImport(task);
    }

    /**
     * 新增搜索记录
     * @param keyword   关键字
     */
    public void addMainSearchRecord2(final String keyword, final SearchPage.SearchCallback callback) {
        Logger.d(TAG, "addMainSearchRecord()");


        // When StringUtils.isEmpty is true, nothing is scheduled and the callback is not called.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }


        Runnable addTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {

                    // At 10 or more stored rows, a new keyword first deletes the row returned by
                    // getFirstItem, from the store and from memory. A keyword already stored only
                    // moves, so the count stays the same.
                    int count = historyStore.getCount();
                    String userId = NetworkEngine.getInstance().getAccount().getUserId();
                    String userNameEncoded = Base64Codec.encode(userId.getBytes());
                    MainSearchHistoryDao.SearchHistoryItem existItem =
                            historyStore.
                                    getItemByKey(userNameEncoded, keyword);
                    if (count >= 10 && existItem == null) {
                        MainSearchHistoryDao.SearchHistoryItem item =
                                historyStore.getFirstItem();
                        if (item != null) {
                            historyStore.deleteItem(item.id);
                            searchHistory.remove(item.searchKey);
                        }
                    }

                    MainSearchHistoryDao.SearchHistoryItem newItem = new MainSearchHistoryDao.SearchHistoryItem();
                    newItem.uidbs = userNameEncoded;
                    newItem.searchKey = keyword;

                    // A repeated keyword loses its old row and gets a fresh one from insertItem,
                    // so in the store it takes the place of a newly added row.
                    if (existItem != null) {
                        Logger.d(TAG, "addMainSearchRecord()", "delItem");
                        historyStore.deleteItem(existItem.id);
                    }

                    Logger.d(TAG, "addMainSearchRecord()", "addItem");
                    historyStore.insertItem(newItem);

                    Logger.d(TAG, "addMainSearchRecord()", "addItem finish");

                    // Memory follows the store: any existing copy is removed and the keyword goes
                    // to the front. For example, [b, a] plus "a" gives [a, b], and plus "c" gives
                    // [c, b, a].
                    int index = indexOfSearchHistory(keyword);
                    if (index >= 0) {
                        searchHistory.remove(index);
                    }

                    searchHistory.add(0, keyword);

                    if (callback != null) {
                        callback.onHistoryLoaded((ArrayList<String>) searchHistory.clone());
                    }
                }
            }
        };
        ThreadPool.TPRunnable task = new ThreadPool.TPRunnable(addTask);
        ThreadPool.getInstance()
                .runImport(task);
    }

    /**
     * Linear search for the first entry equal to history; returns -1 when it is absent. The only
     * caller holds lock while it reads searchHistory.
     */
    private int indexOfSearchHistory(String history) {
        if (searchHistory == null || searchHistory.size() < 0) {
            return -1;
        }

        for (int i = 0, size = searchHistory.size(); i < size; i++) {
            if (history.equals(searchHistory.get(i))) {
                return i;
            }
        }

        return -1;
    }
}
