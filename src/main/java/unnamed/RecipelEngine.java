/*
 * Keeps three per-user histories, of drugs, recipe books and good recipes, both in a DAO and in an
 * in-memory list that the add methods keep newest first, plus one stored draft record. Each public
 * operation queues a task on the shared ThreadPool, takes the lock for its category, updates
 * storage and memory together, and hands the callback a shallow copy of the list. Users are told
 * apart by the Base64 form of their user id's bytes, mostly computed inside the task, so results
 * follow whichever user NetworkEngine reports when the task runs. Whether a draft exists is also
 * mirrored in a boolean preference.
 */
package unnamed;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Objects;

import cyviro.model.KModelRecipel;

public class RecipelEngine {
    private final static String LOG_TAG = "ZYJRecipelEngine";
    /**
     * There is one lock per category, so work on one history never waits on another. Every task
     * that touches a list or its DAO holds the matching lock, and that is what keeps the list and
     * the DAO in step.
     */
    final private Object drugLock = new Object();
    final private Object bookLock = new Object();
    final private Object goodLock = new Object();
    final private Object draftLock = new Object();
    private ArrayList<KModelRecipel.KDrug> drugList = new ArrayList<>();
    /**
     * The DAOs are built with whatever AppConfig.APP_CONTEXT holds when the singleton is created,
     * so it has to be set before the first getInstance call.
     */
    private DrugHistoryDao drugHistory = new DrugHistoryDao(AppConfig.APP_CONTEXT);

    private ArrayList<KModelRecipel.KRecipelBook> bookList = new ArrayList<>();
    private RecipelHistoryDao bookHistory = new RecipelHistoryDao(AppConfig.APP_CONTEXT);

    private ArrayList<KModelRecipel.KRecipel> goodList = new ArrayList<>();
    private GoodRecipelHistoryDao goodHistory = new GoodRecipelHistoryDao(AppConfig.APP_CONTEXT);

    /**
     * The JVM initializes the holder class on first use, so INSTANCE is created once, lazily, on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        public static RecipelEngine INSTANCE = new RecipelEngine();
    }

    private RecipelEngine() {
        super();
    }

    public static RecipelEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every list callback below runs on a pool thread while the category lock is still held, and
     * it receives a copy it can keep or change.
     */
    public interface DrugCallback {
        void onResult(ArrayList<KModelRecipel.KDrug> list);
    }

    public interface RecipelBookCallback {
        void onResult(ArrayList<KModelRecipel.KRecipelBook> list);
    }

    public interface RecipelCallback {
        void onResult(ArrayList<KModelRecipel.KRecipel> list);
    }

    public interface SaveCallback {
        void onSaved(boolean good);
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface RecipelRecordCallback {
        void onRecord(KModelRecipel.KRecipelRecord record);
    }

    /**
     * Stores drug as the current user's newest entry. It evicts one stored row once
     * drugHistory.count() is above 30, deletes any earlier row with the same drug id, inserts the
     * new row, and moves the drug to index 0 in memory. Because eviction only starts above 30, the
     * store settles at 31 rows. At that size, re-adding a drug already present drops both the
     * evicted row and the old copy, which leaves 31 - 2 + 1 = 30.
     */
    public void addDrugHistory(final KModelRecipel.KDrug drug, final DrugCallback callback) {
        Logger.debug(LOG_TAG, "addDrugHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.drugLock) {
                    if (drugHistory.count() > 30) {
                        DrugHistoryDao.DrugHistoryItem first = drugHistory.getFirstItem();
                        if (first != null) {
                            drugHistory.deleteById(first.rowId);
                            // drugList holds only the current user's drugs, so it is changed only
                            // when the evicted row belongs to that user. The search runs from the
                            // end and stops at the first match.
                            if (Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes()).equals(first.udbsKey)) {
                                for (int i = drugList.size() - 1; i >= 0; --i) {
                                    if (drugList.get(i).getId().equals(first.drugId)) {
                                        drugList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    String mUDBS = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());

                    DrugHistoryDao.DrugHistoryItem item = new DrugHistoryDao.DrugHistoryItem();
                    item.udbsKey = mUDBS;
                    item.drugId = drug.getId();
                    // The whole message is serialized into the row so that loadDrugHistory can
                    // rebuild it with parseFrom.
                    item.drugDate = drug.toByteArray();
                    // 会重复，要删除再加入
                    DrugHistoryDao.DrugHistoryItem tmp = drugHistory.getItemByDrugId(mUDBS, drug.getId());
                    if (tmp != null) {
                        drugHistory.deleteById(tmp.rowId);
                    }
                    drugHistory.addItem(item);
                    // 处理内存
                    int idx = indexOfDrug(drug);
                    // Removing the existing copy before inserting at 0 keeps one copy of this id
                    // in memory and puts it first.
                    if (idx >= 0) {
                        drugList.remove(idx);
                    }
                    drugList.add(0, drug);

                    if (callback != null) {
                        // clone makes a shallow copy, so the caller can change its list without
                        // touching drugList.
                        callback.onResult((ArrayList<KModelRecipel.KDrug>) drugList.clone());
                    }
                }
            }
        }));
    }

    /**
     * A linear scan that returns the index of the first entry whose id equals drug's id, or -1.
     * The caller must hold drugLock.
     */
    private int indexOfDrug(KModelRecipel.KDrug drug) {
        if (drugList == null || drugList.size() < 0) {
            return -1;
        }
        int size = drugList.size();
        for (int i = 0; i < size; ++i) {
            if (drug.getId().equals(drugList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the in-memory list with the current user's stored drugs, in the order getAllByUdbs
     * returns them. Rows whose bytes fail to parse are logged and skipped. When the DAO returns
     * null the list is left as it was, and the callback still gets a copy of it.
     */
    public void loadDrugHistory(final DrugCallback callback) {
        Logger.debug(LOG_TAG, "loadDrugHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.drugLock) {
                    String mUDBS = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    ArrayList<DrugHistoryDao.DrugHistoryItem> items = drugHistory.getAllByUdbs(mUDBS);
                    if (items != null) {
                        drugList.clear();
                        for (DrugHistoryDao.DrugHistoryItem i : items) {
                            KModelRecipel.KDrug drug = null;
                            try {
                                drug = KModelRecipel.KDrug.parseFrom(i.drugDate);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                                continue;
                            }
                            drugList.add(drug);
                        }
                    }

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KDrug>) drugList.clone());
                    }
                }
            }
        }));
    }

    /**
     * Clears memory first and then deletes the user's rows. The callback always receives an empty
     * list.
     */
    public void clearDrugHistory(final DrugCallback callback) {
        Logger.debug(LOG_TAG, "clearDrugHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.drugLock) {
                    drugList.clear();
                    String mUDBS = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    drugHistory.deleteByUdbs(mUDBS);

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KDrug>) drugList.clone());
                    }
                }
            }
        }));
    }

    /**
     * Works like addDrugHistory, but a book is identified by its id together with its book id, so
     * the same id under two books makes two entries. Eviction starts at 15 or more stored rows, so
     * each add leaves the count at 15 or fewer.
     */
    public void addRecipelBookHistory(final KModelRecipel.KRecipelBook book, final RecipelBookCallback callback) {
        Logger.debug(LOG_TAG, "addRecipelBookHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.bookLock) {
                    if (bookHistory.getCount() >= 15) {
                        RecipelHistoryDao.RecipelHistoryItem first = bookHistory.getFirst();
                        if (first != null) {
                            bookHistory.deleteItem(first.id);
                            if (Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes()).equals(first.udbs)) {
                                for (int i = bookList.size() - 1; i >= 0; --i) {
                                    // The match uses both ids. Objects.equals treats two null book
                                    // ids as equal and a null book id as different from any other
                                    // value.
                                    if (bookList.get(i).getId().equals(first.recipelId)
                                            && Objects.equals(bookList.get(i).getBookId(), first.bookId)) {
                                        bookList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    RecipelHistoryDao.RecipelHistoryItem item = new RecipelHistoryDao.RecipelHistoryItem();
                    item.udbs = udbs;
                    item.recipelId = book.getId();
                    item.bookId = book.getBookId();
                    item.dt = book.toByteArray();
                    // 会重复
                    RecipelHistoryDao.RecipelHistoryItem tmp = bookHistory.getItem(udbs, book.getId(), book.getBookId());
                    if (tmp != null) {
                        Logger.debug(LOG_TAG, "addRecipelBookHistory()", "delItem");
                        bookHistory.deleteItem(tmp.id);
                    }
                    Logger.debug(LOG_TAG, "addRecipelBookHistory()", "addItem");
                    bookHistory.addItem(item);

                    // The in-memory match uses getId() and the book id, like the DAO lookup above.
                    int idx = indexOfRecipelBook(book);
                    if (idx >= 0) {
                        bookList.remove(idx);
                    }
                    bookList.add(0, book);

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KRecipelBook>) bookList.clone());
                    }
                }
            }
        }));
    }

    /**
     * A linear scan matching both id and book id, as the eviction loop does. The caller must hold
     * bookLock.
     */
    private int indexOfRecipelBook(KModelRecipel.KRecipelBook book) {
        if (bookList == null || bookList.size() < 0) {
            return -1;
        }
        int size = bookList.size();
        for (int i = 0; i < size; ++i) {
            if (book.getId().equals(bookList.get(i).getId())
                    && Objects.equals(book.getBookId(), bookList.get(i).getBookId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same pattern as loadDrugHistory: memory is rebuilt from getItems, rows that fail to parse
     * are skipped, and a null result leaves the list unchanged.
     */
    public void loadRecipelBookHistory(final RecipelBookCallback callback) {
        Logger.debug(LOG_TAG, "loadRecipelBookHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.bookLock) {
                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    ArrayList<RecipelHistoryDao.RecipelHistoryItem> items = bookHistory.getItems(udbs);
                    if (items != null) {
                        Logger.debug(LOG_TAG, "loadRecipelBookHistory()", items.size());
                        bookList.clear();
                        for (RecipelHistoryDao.RecipelHistoryItem i : items) {
                            Logger.info(LOG_TAG, "loadRecipelBookHistory()", i.recipelId, i.bookId);
                            KModelRecipel.KRecipelBook book = null;
                            try {
                                book = KModelRecipel.KRecipelBook.parseFrom(i.dt);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                                continue;
                            }
                            bookList.add(book);
                        }
                    }

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KRecipelBook>) bookList.clone());
                    }
                }
            }
        }));
    }

    /**
     * Queued with ThreadPool.run instead of runImport, which the add and load tasks use. The
     * callback always receives an empty list.
     */
    public void clearRecipelBookHistory(final RecipelBookCallback callback) {
        Logger.debug(LOG_TAG, "clearRecipelBookHistory()");
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.bookLock) {
                    bookList.clear();
                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    bookHistory.deleteItems(udbs);

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KRecipelBook>) bookList.clone());
                    }
                }
            }
        }));
    }

    /**
     * The same scheme as the book history, keyed by recipe id alone, with eviction at 15 or more
     * stored rows.
     */
    public void addGoodRecipelHistory(final KModelRecipel.KRecipel recipel, final RecipelCallback callback) {
        Logger.debug(LOG_TAG, "addGoodRecipelHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.goodLock) {
                    if (goodHistory.countItems() >= 15) {
                        GoodRecipelHistoryDao.RecipeHistoryItem first = goodHistory.getFirstItem();
                        if (first != null) {
                            goodHistory.deleteItem(first.id);
                            if (Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes()).equals(first.udbs)) {
                                for (int i = goodList.size() - 1; i >= 0; --i) {
                                    if (goodList.get(i).getId().equals(first.recipeId)) {
                                        goodList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    GoodRecipelHistoryDao.RecipeHistoryItem item = new GoodRecipelHistoryDao.RecipeHistoryItem();
                    item.udbs = udbs;
                    item.recipeId = recipel.getId();
                    item.data = recipel.toByteArray();
                    // 会重复
                    GoodRecipelHistoryDao.RecipeHistoryItem tmp = goodHistory.getItem(udbs, recipel.getId());
                    if (tmp != null) {
                        Logger.debug(LOG_TAG, "addGoodRecipelHistory()", "delItem");
                        goodHistory.deleteItem(tmp.id);
                    }
                    Logger.debug(LOG_TAG, "addGoodRecipelHistory()", "addItem");
                    goodHistory.addItem(item);

                    int idx = indexOfGoodRecipel(recipel);
                    if (idx >= 0) {
                        goodList.remove(idx);
                    }
                    goodList.add(0, recipel);

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KRecipel>) goodList.clone());
                    }
                }
            }
        }));
    }

    /**
     * A linear scan matching on getId only. The caller must hold goodLock.
     */
    private int indexOfGoodRecipel(KModelRecipel.KRecipel recipel) {
        if (goodList == null || goodList.size() < 0) {
            return -1;
        }
        int size = goodList.size();
        for (int i = 0; i < size; ++i) {
            if (recipel.getId().equals(goodList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds goodList from queryItemsByUdbs. Parse failures are skipped, and a null result keeps
     * the current list.
     */
    public void loadGoodRecipelHistory(final RecipelCallback callback) {
        Logger.debug(LOG_TAG, "loadGoodRecipelHistory()");
        ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.goodLock) {
                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    ArrayList<GoodRecipelHistoryDao.RecipeHistoryItem> items = goodHistory.queryItemsByUdbs(udbs);
                    if (items != null) {
                        Logger.debug(LOG_TAG, "loadGoodRecipelHistory()", items.size());
                        goodList.clear();
                        for (GoodRecipelHistoryDao.RecipeHistoryItem i : items) {
                            Logger.info(LOG_TAG, "loadGoodRecipelHistory()", i.recipeId);
                            KModelRecipel.KRecipel recipel = null;
                            try {
                                recipel = KModelRecipel.KRecipel.parseFrom(i.data);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                                continue;
                            }
                            goodList.add(recipel);
                        }
                    }

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KRecipel>) goodList.clone());
                    }
                }
            }
        }));
    }

    /**
     * Empties memory, then deletes the user's stored good recipes. The callback always gets an
     * empty list.
     */
    public void clearGoodRecipelHistory(final RecipelCallback callback) {
        Logger.debug(LOG_TAG, "clearRecipelBookHistory()");
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (RecipelEngine.this.goodLock) {
                    goodList.clear();
                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    goodHistory.deleteByUdbs(udbs);

                    if (callback != null) {
                        callback.onResult((ArrayList<KModelRecipel.KRecipel>) goodList.clone());
                    }
                }
            }
        }));
    }

    /**
     * Keeps a single draft. With a null callback nothing is saved at all. deleteAll() runs in the
     * queued task under draftLock, and it removes every user's drafts, not just this
     * user's.
     */
    public void syncSaveRecipelDraft(final KModelRecipel.KRecipelRecord record, final SaveCallback callback) {
        Logger.info(LOG_TAG, "syncSaveRecipelDraft()");
        if (callback == null) {
            return;
        }

        // The user key is read on the calling thread before the task is queued, so the draft is
        // stored under the user current at call time.
        final String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
        final RecipelDraftDao dao = new RecipelDraftDao(AppConfig.APP_CONTEXT);

        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (draftLock) {
                    dao.deleteAll();
                    RecipelDraftDao.RecipelDraftItem item = new RecipelDraftDao.RecipelDraftItem();
                    item.udbs = udbs;
                    item.draftData = record.toByteArray();
                    boolean good = dao.insertIfAbsent(item);
                    Logger.info(LOG_TAG, "syncSaveRecipelDraft()", good);
                    // The flag is set to true whatever insertIfAbsent returned. Only the callback
                    // learns whether the insert succeeded.
                    PrefsManager.getInstance().getPrefs("recipel").putBoolean("tp_recipel_have", true, true);
                    callback.onSaved(good);
                }
            }
        }));
    }

    /**
     * With a null callback this returns without queuing anything. A missing row and bytes that
     * fail to parse both reach the callback as null.
     */
    public void syncLoadRecipelDraft(final RecipelRecordCallback callback) {
        Logger.debug(LOG_TAG, "syncLoadRecipelDraft()");
        if (callback == null) {
            return;
        }
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (draftLock) {
                    Logger.debug(LOG_TAG, "syncLoadRecipelDraft() do");
                    String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());
                    RecipelDraftDao dao = new RecipelDraftDao(AppConfig.APP_CONTEXT);
                    RecipelDraftDao.RecipelDraftItem item = dao.getItem(udbs);
                    if (item == null) {
                        callback.onRecord(null);
                        return;
                    }
                    KModelRecipel.KRecipelRecord record = null;
                    try {
                        record = KModelRecipel.KRecipelRecord.parseFrom(item.draftData);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    callback.onRecord(record);
                }
            }
        }));
    }

    /**
     * Reads only the preference flag, not the draft table, and the flag has no user key.
     * syncSaveRecipelDraft sets it and syncDelRecipelDraft clears it.
     */
    public boolean hasRecipelDraft() {
        boolean b = PrefsManager.getInstance().getPrefs("recipel").getBoolean("tp_recipel_have");
        return b;
    }

    /**
     * Clears the flag first, then calls the same deleteAll the save path uses. The callback is
     * optional and runs while draftLock is held.
     */
    public void syncDelRecipelDraft(final DoneCallback callback) {
        Logger.debug(LOG_TAG, "syncDelRecipelDraft()");

        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (draftLock) {
                    Logger.debug(LOG_TAG, "syncDelRecipelDraft() do");
                    PrefsManager.getInstance().getPrefs("recipel").putBoolean("tp_recipel_have", false, true);
                    new RecipelDraftDao(AppConfig.APP_CONTEXT).deleteAll();
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            }
        }));
    }
}
