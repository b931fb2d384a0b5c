/*
 * Coordinates app-wide background work. One lazily created instance listens for numbered events
 * from EventCenter and, for each event, starts network requests, file uploads and local-store
 * refreshes. Most fetch methods build a request, send it through NetworkEngine.sendItem2 and check
 * the reply in the callback: a nonzero retCode, a nonzero dataRetCode or a null reply ends the
 * callback early, though a few checks omit one of these. On success they replace rows in a DAO or
 * write preference keys. Every upload goes through uploadFile, and uploadModeFile turns the server
 * reply into an UploadCallback. Statistics and topic-view counters build up locally and are
 * deleted once a flush completes.
 */
package unnamed;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.core.KLogin;
import cyviro.core.KPush;
import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelCell;
import cyviro.model.KModelEvent;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

public class CommonEngine {

    private static final String TAG = "CommonEngine";

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, not when
     * CommonEngine loads. That is when the one CommonEngine is built and its event listeners are
     * registered.
     */
    static class InstanceHolder {
        public static CommonEngine instance = new CommonEngine();

        private InstanceHolder() {}
    }

    /**
     * Public monitors. fetchStartImgs holds startImgLock while it clears and refills the
     * start-image table, and fetchLots holds lotsLock while it rewrites the lots table. Code that
     * reads those tables can synchronize on the same object so it never sees a table halfway
     * through a rewrite.
     */
    public final Object startImgLock = new Object();
    public final Object lotsLock = new Object();

    /**
     * Created lazily on a pool thread by whichever of addStatis or uploadStatistics runs first. It
     * holds queued event statistics until a successful upload deletes them.
     */
    private StatisticsDao statisStore;
    /**
     * Created lazily by uploadTopicViews and used only to wipe the stored topic page-view rows
     * after a flush.
     */
    private TopicPvCountDao reportStore;

    public static CommonEngine getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Result hook for fetchUserSum2. Exactly one of the two methods runs per request, and
     * onSuccess runs only after the merged user info has been saved.
     */
    public interface UserSumCallback {
        void onSuccess(KModelCard.SCGetUserSum userSum);
        void onFail();
    }

    /**
     * Called by fetchWorkInfo only after a successful reply has been written to preferences. It is
     * never called on failure.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Receives each uploadImage or uploadAmr result. On any failure, fileId, both URLs and fileUrl
     * are null while the return codes are still passed through. requestId echoes the value the
     * caller supplied.
     */
    public interface UploadCallback {
        void onUploaded(long requestId, int retCode, int dataRetCode, String dataRetString,
                        String fileId, String relativeUrl, String absoluteUrl, KCore.KFileUrl fileUrl);
    }

    /**
     * Connects one anonymous Observer to every event id registered below, and all dispatches land
     * in the switch. An event id only reaches its case here if it also has an addListener call.
     */
    private CommonEngine() {
        Observer observer = new Observer() {
            @Override
            public void onNotify(Object sender, int eventId, Object... args) {
                // Event groups: 0 runs the start-up chain, 11 runs a batch of uploads and
                // refreshes, 16 and 17 forward screen state to the push engine, and 10002 and
                // 10004 show errors to the user. Event 18 is registered but its case does nothing.
                switch (eventId){
                    case 0:
                        CommonEngine.reportEvent(KModelBase.EReport.ERPT_Open_App);
                        // TopicEngine.init is called before onAppInit. Each fetch call that
                        // follows sends a request and returns at once; its result is handled later
                        // in that method's network callback.
                        TopicEngine.getInstance().init();
                        TopicEngine.getInstance().onAppInit();
                        NetworkEngine.getInstance().onAppInit();
                        NoteEngine.getInstance().onAppInit();
                        fetchStartImgs();
                        fetchLots();
                        fetchFestSetting();
                        fetchCategories();
                        fetchEnterApp();
                        break;
                    case 1:
                        AppUpdater.checkUpdate(10037);
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_INTO_APP_MAIN);
                        break;
                    case 3:
                        // Events 3 and 5 both poke the push engine and check pending note uploads.
                        // Event 5, logged as a change to wifi, also sends an alive ping.
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_TO_HAVE_NETWORK);
                        NoteEngine.getInstance().checkUpload();
                        break;
                    case 4:
                        NoteEngine.getInstance().checkUpload();
                        break;
                    case 5:
                        Logger.logDebug(TAG, "onNotify() NETWORK_CHANGE_TO_WIFI");
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_TO_HAVE_WIFI);
                        NoteEngine.getInstance().checkUpload();
                        reportAlive();
                        break;
                    case 9:
                        // Passes true so topic counts are reported even when the threshold used by
                        // recordTopicView has not been reached.
                        CommonEngine.getInstance().uploadTopicViews(true);
                        break;
                    case 10:
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_POLLING);
                        fetchHotWords();
                        break;
                    case 11:
                        // Batch for event 11: it re-registers the device and uploads crash files
                        // from yesterday and today. It also uploads queued statistics and ad
                        // counters, sends an alive ping, and refreshes start images, lots and
                        // categories.
                        NetworkEngine.getInstance().updateRegistDevice2();
                        uploadCrashLogs();
                        uploadStatistics();
                        reportAlive();
                        fetchStartImgs();
                        fetchLots();
                        fetchCategories();
                        CommonEngine.getInstance().reportStatisticsPoints();
                        break;
                    case 12:
                        fetchRecipelStat();
                        break;
                    case 13:
                        fetchRewardFeeList();
                        fetchEduTypes();
                        break;
                    case 16:
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_SCREEN_ON);
                        break;
                    case 17:
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_SCREEN_OFF);
                        break;
                    case 18:
                        break;
                    case 10001:
                        PushEngine.getInstance().poke2(KPush.EPokeType.EPT_LOGIN);
                        break;
                    case 10002:
                        // The payload for 10002 is positional: two Integers, then a String. Fewer
                        // or differently typed arguments throw ArrayIndexOutOfBoundsException or
                        // ClassCastException here.
                        int isLogin = (int)args[0];
                        int isTimeout = (int)args[1];
                        String errorMsg = (String)args[2];
                        PageUtil.showNetworkError(isLogin, isTimeout, errorMsg, true);
                        break;
                    case 10004:
                        // Joins the first three arguments with commas for the toast text. For
                        // example, arguments 500, 2 and "x" give "500,2,x".
                        String info = args[0] +","+args[1]+","+args[2];
                        ToastUtil.show(AppConfig.APP_CONTEXT, "获取用户信息失败（" + info + "）");
                        break;
                    case 10005:
                        // args[0] must be a KRegist.KUserId; only its id is logged.
                        KRegist.KUserId userId = (KRegist.KUserId) args[0];
                        Logger.logDebug(TAG, "注销成功",userId.getUserId());
                        break;
                    default:
                        break;
                }
            }
        };
        // Registration runs inside the private constructor, so it happens once, when the singleton
        // is built.
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.addListener(0, observer);
        eventCenter.addListener(1, observer);
        eventCenter.addListener(3, observer);
        eventCenter.addListener(4, observer);
        eventCenter.addListener(5, observer);
        eventCenter.addListener(9, observer);
        eventCenter.addListener(10, observer);
        eventCenter.addListener(11, observer);
        eventCenter.addListener(12, observer);
        eventCenter.addListener(13, observer);
        eventCenter.addListener(16, observer);
        eventCenter.addListener(17, observer);
        eventCenter.addListener(18, observer);
        //登录
        eventCenter.addListener(10001, observer);
        //注销
        eventCenter.addListener(10005, observer);
        //网络异常
        eventCenter.addListener(10002, observer);
    }

    /**
     * Sends a CSAlive ping with buildno 124. The reply is only logged, and a nonzero dataRetCode
     * is not treated as a failure here.
     */
    private void reportAlive() {
        Logger.logDebug(TAG, "tagAlive()");
        // 上报存活
        KLogin.CSAlive csAlive = KLogin.CSAlive.newBuilder()
                .setBuildno(124)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSAlive, csAlive , false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                        Logger.logDebug(TAG, "tagAlive()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                        if (!(retCode == 0) || (retObj == null)) {
                            Logger.logError(TAG, "tagAlive()");
                            return;
                        }
                        KLogin.SCAlive scAlive = (KLogin.SCAlive)retObj;
                        Logger.logDebug(TAG, "tagAlive() 存活", scAlive.getSucc());
                    }
        });
    }

    /**
     * Asks MainSearchEngine for hot search words. The callback switches to the UI thread before
     * touching preferences, then broadcasts event 10067.
     */
    public void fetchHotWords() {
        // get hot word of search
        MainSearchEngine.getInstance().loadHotSearch(new MainSearchEngine.HotSearchCallback() {
            @Override
            public void onHotWordsLoaded(final List<String> list, final String str) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A blank hot word leaves the stored value as it was instead of
                            // overwriting it. Likewise, a null or empty list below leaves
                            // search_hot_list unchanged.
                            if(!StringUtils.isEmpty(str)){
                                PrefsManager.getInstance().getPrefs("settings").putString("search_hot_word", str, true);
                            }
                            if(list!=null && list.size()>0){
                                // Copies the elements into a new ArrayList<String> owned by this
                                // method, so encodeList never works on the list object the search
                                // engine passed in.
                                List<String> strings = new ArrayList<>();
                                strings.addAll(list);
                                PrefsManager.getInstance().getPrefs("settings").putString("search_hot_list", PageUtil.encodeList(strings), true);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Fires on every callback, including when nothing was stored or the write
                        // threw. Listeners should therefore re-read the preferences rather than
                        // assume new data arrived.
                        EventCenter.getInstance().notify(null, 10067, new Object[]{});
                    }
                }));
            }
        });
    }

    /**
     * Refreshes the topic category list into the "settings" key catogray_list. A failed or empty
     * reply keeps the previous value.
     */
    public void fetchCategories() {
        KModelTopic.CSGetTopicCategory csGetTopicCategory = KModelTopic.CSGetTopicCategory.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetTopicCategory, csGetTopicCategory, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        Logger.logDebug(TAG, "getCatograyData() onFinish()", retCode, dataRetCode, dataRetString);
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getCatograyData() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getCatograyData() Succ");
                        final List<?> types = ((KModelTopic.SCGetTopicCategory) generatedMessage).getTypesList();
                        if (types != null && types.size() > 0) {
                            // Encoding and the preference write run on a pool thread instead of
                            // inside the network callback.
                            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PrefsManager.getInstance().getPrefs("settings").putString("catogray_list", PageUtil.encodeList(types), true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }));
                        }
                    }
                });
    }

    /**
     * Resets the six "conf" keys: strings to empty and ints to 0. Only the last write passes true
     * as the third argument; the other five pass false.
     */
    public void resetConfDefaults() {
        PrefsManager.getInstance().getPrefs("conf").putString("nv","",false);
        PrefsManager.getInstance().getPrefs("conf").putInt("nb",0,false);
        PrefsManager.getInstance().getPrefs("conf").putString("ntl","",false);
        PrefsManager.getInstance().getPrefs("conf").putString("nmsg","",false);
        PrefsManager.getInstance().getPrefs("conf").putString("nurl","",false);
        PrefsManager.getInstance().getPrefs("conf").putInt("nurltp",0,true);
    }

    /**
     * Relies on the deprecated java.util.Date setters, which normalize out-of-range values. For
     * example, setDate(getDate()-1) on March 1 gives the last day of February. Hours run from 1
     * through 23: i=0 sets hour 1 and i=22 sets hour 23. Minutes and seconds keep the values
     * captured when the Date was created.
     */
    public void uploadCrashLogs() {
        Logger.logDebug(TAG,"reportCrashLog()");
        Date date = new Date();
        Logger.logInfo(TAG, "crash today", date.toString());
        // The first loop covers yesterday and the second today. Each pass sets the hour, then
        // uploads any crash file found for that hour.
        date.setDate(date.getDate()-1);
        for (int i=0;i<23;i++){
            date.setHours(i+1);
            uploadCrashLogForDate(date);
        }
        // Adds the day back, restoring today's date before the second pass. The normalization
        // above also handles the month boundary in this direction.
        date.setDate(date.getDate()+1);
        for (int i=0;i<23;i++){
            date.setHours(i+1);
            uploadCrashLogForDate(date);
        }
    }

    // 上报小时日志(date)
    private void uploadCrashLogForDate(Date date) {
        // Uploads one hour's crash file as type "crashlog" if the file exists. The local file is
        // deleted only after the server returns succ true, so after a failed upload the file stays
        // on disk for a later call to find.
        final String crashUrl = Logger.crashLogPath(date);
        final String fileName = Logger.crashLogName(date);
        Logger.logDebug(TAG, "handleCrashLog()","filePath", crashUrl);
        if (!FileUtils.fileExists(crashUrl)) {
            Logger.logDebug(TAG, "handleCrashLog() file not exist filePath", crashUrl);
            return;
        }
        String type = "crashlog";
        // Reads the whole file into memory and sends it in one message, with no chunking.
        byte[] contents = FileUtils.readBytes(crashUrl);
        uploadFile(type, contents, fileName, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                Logger.logDebug(TAG, "handleCrashLog()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                if (!(retCode == 0) || (retObj == null)) {
                    Logger.logError(TAG, "handleCrashLog() failed", fileName);
                    return;
                }
                KCore.SCUploadFile scUplodaFile = (KCore.SCUploadFile)retObj;
                if (!scUplodaFile.getSucc()) {
                    Logger.logError(TAG, "handleCrashLog() failed succ false");
                    return;
                }
                Logger.logInfo(TAG, "handleCrashLog() done", fileName);
                // Deletes the path captured when the upload started instead of recomputing it from
                // date. The caller keeps changing that Date object in its loop after this method
                // returns, so recomputing could point at a different hour's file.
                FileUtils.deleteFile(crashUrl);
            }
        });
    }

    // 上报日志
    public void reportCrashLog2(String crashLog) {
        // Null or empty text is dropped before any work. Otherwise the method appends the stored
        // "guid" ud and the decoded "usid" id, prepends a device-info header and ends with a
        // dashed separator line. It uploads the result as type "reportCrashLog" under a name
        // derived from the current time.
        if (StringUtils.isEmpty(crashLog)){
            return;
        }
        Date currData = new Date();
        String fileName = Logger.crashLogFileName(currData);
        String userId = PrefsManager.getInstance().getPrefs("guid").getString("ud","");
        String USID = PrefsManager.getInstance().getPrefs("usid").getString("id","");
        // The stored id is Base64-encoded and is decoded only when non-blank, so a missing id
        // stays the empty default.
        if(!StringUtils.isBlank(USID)){
            USID = new String(Base64Codec.decode(USID));
        }
        crashLog += "\n" + "UUID:" + userId +
                "\n" + "USID:" + USID + "\n";
        String deviceInfo = Logger.deviceInfo(AppConfig.APP_CONTEXT);
        crashLog = Logger.formatLogHeader(deviceInfo) + "\n" + crashLog + "------------------\r\n";
        String type = "reportCrashLog";
        // getBytes() with no argument encodes with the platform default charset.
        byte[] contents = crashLog.getBytes();
        // The result is only logged. The log came from memory and not from a file, so nothing is
        // deleted and a failed upload is not retried.
        uploadFile(type, contents, fileName, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                Logger.logDebug(TAG, "reportCrashLog()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                if (!(retCode == 0) || (retObj == null)) {
                    Logger.logError(TAG, "reportCrashLog() failed", fileName);
                    return;
                }
                KCore.SCUploadFile scUplodaFile = (KCore.SCUploadFile) retObj;
                if (!scUplodaFile.getSucc()) {
                    Logger.logError(TAG, "reportCrashLog() failed succ false");
                    return;
                }
            }
        });
    }

    /**
     *
     * @param type 区分日志/图片/音频
     */
    public void uploadFile(String type, byte[] contents, String fileName,
                           NetworkCallback networkCallback) {
        // contents must be non-null, because its length is read first. The bytes are packed with a
        // send timestamp, length, name and type into one CSUploadFile and passed to
        // sendItemDirect2. Every upload in this class comes through here and gets the raw reply
        // through networkCallback.
        Logger.logDebug(TAG, "uploadFile()", type, contents.length, fileName);
        long timeStamp = System.currentTimeMillis();
        KCore.CSUploadFile uploadFile = KCore.CSUploadFile.newBuilder()
                .setTimeStamp(timeStamp)
                .setLength(contents.length)
                .setName(fileName)
                .setContent(ByteString.copyFrom(contents))
                .setType(type)
                .build();
        NetworkEngine.getInstance().sendItemDirect2(KCore.ECmd.Cmd_CSUploadFile, uploadFile, networkCallback);
    }

    /**
     * Records one statistics event. The timestamp is taken on the caller's thread at call time,
     * while the database insert runs later on the pool, so each queued row keeps the time the
     * event actually happened.
     */
    public void addStatis(final long eventId, final KModelEvent.EEventType eventType) {
        final long timestamp = System.currentTimeMillis();
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (statisStore==null){
                    statisStore = new StatisticsDao(AppConfig.APP_CONTEXT);
                }
                StatisticsDao.Statistics statis = new StatisticsDao.Statistics();
                statis.timestamp = timestamp;
                statis.eventId = eventId;
                // Stored as the enum's wire number; uploadStatistics turns it back into the enum
                // with EEventType.valueOf(int).
                statis.eventType = eventType.getNumber();
                boolean success = statisStore.insertItem(statis);
                Logger.logInfo(TAG, "addStatis()", timestamp, eventId, eventType, success);
            }
        }, "addStatis"));
    }

    /**
     * Flushes the statistics table on a pool thread. It reads every row, rebuilds the KEventItems,
     * sends them all in one CSUploadEvent, and deletes the rows only when the reply has succ true.
     * On failure the rows stay for the next call.
     */
    private void uploadStatistics() {
        Logger.logDebug(TAG,"checkUploadStatics()");
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (statisStore==null){
                    statisStore = new StatisticsDao(AppConfig.APP_CONTEXT);
                }
                ArrayList<StatisticsDao.Statistics> statis = statisStore.getAllItems();
                if (statis != null && statis.size() > 0) {
                    List<KModelEvent.KEventItem> eventItems = new ArrayList<>();
                    for (StatisticsDao.Statistics item:statis) {
                        // Null rows are skipped. If every row is null the batch ends up empty and
                        // nothing is sent.
                        if (item==null){
                            continue;
                        }
                        Logger.logInfo(TAG, "checkUploadStatics()", item.timestamp, item.eventId, item.eventType);
                        KModelEvent.KEventItem eventItem = KModelEvent.KEventItem.newBuilder()
                                .setTimeStamp(item.timestamp)
                                .setEventType(KModelEvent.EEventType.valueOf(item.eventType))
                                .setEventId(item.eventId)
                                .build();
                        eventItems.add(eventItem);
                    }
                    if (eventItems.size()<=0){
                        return;
                    }
                    KModelEvent.CSUploadEvent uploadEvent = KModelEvent.CSUploadEvent.newBuilder()
                            .addAllItems(eventItems)
                            .build();
                    NetworkEngine.getInstance().sendItem2(
                            KCore.ECmd.Cmd_CSUploadEvent, uploadEvent, false,
                            new NetworkCallback() {
                                @Override
                                public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                                    Logger.logDebug(TAG, "checkUploadStatics()", "seqNo", seqNo, "cmdId", eCmd, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                                    if (!(retCode == 0) || (generatedMessage == null)) {
                                        Logger.logError(TAG, "checkUploadStatics() failed");
                                        return;
                                    }
                                    KModelEvent.SCUploadEvent scUploadEvent = (KModelEvent.SCUploadEvent) generatedMessage;
                                    if (!scUploadEvent.getSucc()) {
                                        Logger.logError(TAG, "checkUploadStatics() succ is failed");
                                        return;
                                    }
                                    Logger.logDebug(TAG, "checkUploadStatics() succ");
                                    // Clears the entire table rather than only the rows in this
                                    // batch.
                                    statisStore.delAll();
                                }
                            });
                }else {
                    Logger.logDebug(TAG, "checkUploadStatics() empty");
                }
            }
        },"addStatis"));
    }

    /**
     * requestId is passed back unchanged in the callback, which lets callers match overlapping
     * image uploads to their results.
     */
    public void uploadImage(long requestId, byte[] contents, String fileName, UploadCallback uploadCallback) {
        uploadModeFile(requestId, "image", contents, fileName, uploadCallback);
    }

    /**
     * Reads an amr file from disk and uploads it. If the file is missing, the method returns
     * without calling uploadCallback at all.
     */
    public void uploadAmr(String filePath, UploadCallback uploadCallback) {
        Logger.logDebug(TAG, "uploadAmrPath()", "amrAbsolutePath", filePath);
        if (!FileUtils.fileExists(filePath)) {
            Logger.logDebug(TAG, "uploadAmrPath() file not exist amrAbsolutePath", filePath);
            return;
        }
        // Takes the text after the last slash, so "/sdcard/rec/a1.amr" gives "a1.amr". For a path
        // with no slash, lastIndexOf returns -1, the start index becomes 0, and the whole path is
        // used.
        final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        byte[] contents = FileUtils.readBytes(filePath);
        Logger.logDebug(TAG, "uploadAmrPath()", "fileName", fileName, "lenght", contents.length);
        uploadAmrBytes(contents, fileName, uploadCallback);
    }

    private void uploadAmrBytes(byte[] contents, String fileName, final UploadCallback uploadCallback) {
        // Always passes requestId 0, so every amr result reports 0.
        uploadModeFile(0, "amr", contents, fileName, uploadCallback);
    }

    /**
     * Turns the raw upload reply into an UploadCallback call. Three failures report the codes with
     * null ids and URLs: a transport error or null reply, succ false, and a blank relative URL.
     * Success passes the file id, the relative URL, an absolute path from BitmapCacheManager and
     * the full KFileUrl. A null uploadCallback is allowed and simply drops the result.
     */
    private void uploadModeFile(final long requestId, String type, byte[] contents, final String fileName, final UploadCallback uploadCallback) {
        uploadFile(type, contents, fileName, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                Logger.logDebug(TAG, "uploadModeFileData()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                if (!(retCode == 0) || (retObj == null)) {
                    Logger.logError(TAG, "uploadModeFileData() failed", fileName);
                    if (uploadCallback != null) {
                        uploadCallback.onUploaded(requestId, retCode, dataRetCode, dataRetString, null, null, null, null);
                    }
                    return;
                }
                KCore.SCUploadFile scUplodaFile = (KCore.SCUploadFile) retObj;
                if (!scUplodaFile.getSucc()) {
                    Logger.logError(TAG, "uploadModeFileData() succ false", fileName);
                    if (uploadCallback != null) {
                        uploadCallback.onUploaded(requestId, retCode, dataRetCode, dataRetString, null, null, null, null);
                    }
                    return;
                }
                // A reply marked successful but with a blank relative URL counts as a failure,
                // because no usable address can be built from it.
                if (StringUtils.isBlank(scUplodaFile.getFileUrl().getRelativeUrl())) {
                    Logger.logError(TAG, "uploadModeFileData() getAbsoluteUrl empty");
                    if (uploadCallback != null) {
                        uploadCallback.onUploaded(requestId, retCode, dataRetCode, dataRetString, null, null, null, null);
                    }
                    return;
                }
                if (uploadCallback != null) {
                    String absolutePath = BitmapCacheManager.toAbsolutePath(scUplodaFile.getFileUrl().getRelativeUrl());
                    Logger.logInfo(TAG, "uploadModeFileData() succ", scUplodaFile.getFileUrl().getId(), scUplodaFile.getFileUrl().getRelativeUrl(), absolutePath);
                    uploadCallback.onUploaded(requestId, retCode, dataRetCode, dataRetString, scUplodaFile.getFileUrl().getId(), scUplodaFile.getFileUrl().getRelativeUrl(), absolutePath, scUplodaFile.getFileUrl());
                }
            }
        });
    }

    /**
     * Stores the server's recipel count under the "recipel" key recipel_num; a failure leaves the
     * old value.
     */
    public void fetchRecipelStat(){
        KModelRecipel.CSGetRecipelStat getRecipelStat = KModelRecipel.CSGetRecipelStat.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetRecipelStat, getRecipelStat, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (retObj == null)) {
                            Logger.logError(TAG, "handleRecipelStatisticsData() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "handleRecipelStatisticsData() Succ");
                        KModelRecipel.SCGetRecipelStat scGetRecipelStat = (KModelRecipel.SCGetRecipelStat)retObj;
                        PrefsManager.getInstance().getPrefs("recipel").putInt("recipel_num",scGetRecipelStat.getRecipelCount(),true);
                    }
                });
    }

    /**
     * Replaces the start-image table with the server's list and schedules those images for
     * download.
     */
    public void fetchStartImgs() {
        KModelTopic.CSGetStartImgs csGetStartImgs = KModelTopic.CSGetStartImgs.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetStartImgs, csGetStartImgs, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getStartImgs() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getStartImgs() Succ");
                        // All table changes happen under startImgLock. An empty list leaves the
                        // existing rows in place instead of clearing them.
                        synchronized (startImgLock) {
                            KModelTopic.SCGetStartImgs scGetStartImgs = (KModelTopic.SCGetStartImgs)generatedMessage;
                            final List<KModelTopic.KStartImg> startImgs = scGetStartImgs.getStartImgList();
                            StartImgDao startImgDao = new StartImgDao(AppConfig.APP_CONTEXT);
                            if (startImgs != null && startImgs.size() > 0){
                                startImgDao.delAll();
                                // Copies each KStartImg field by field into a StartImg row,
                                // storing urlType as its wire number.
                                for (int j=0;j<startImgs.size();j++){
                                    Logger.logDebug(TAG, "getStartImgs()",
                                            startImgs.get(j).getStartImgId(),
                                            startImgs.get(j).getUrl(),
                                            startImgs.get(j).getImgUrl(),
                                            startImgs.get(j).getUrlType().getNumber(),
                                            DateUtil.formatTime(startImgs.get(j).getStartStamp(), "yyyy-MM-dd"));
                                    StartImgDao.StartImg startImg = new StartImgDao.StartImg();
                                    startImg.startImgId = startImgs.get(j).getStartImgId();
                                    startImg.url = startImgs.get(j).getUrl();
                                    startImg.imgUrl = startImgs.get(j).getImgUrl();
                                    startImg.urlType = startImgs.get(j).getUrlType().getNumber();
                                    startImg.startStamp = startImgs.get(j).getStartStamp();
                                    startImg.expiresStamp = startImgs.get(j).getExpiresStamp();
                                    startImg.neverExpires = startImgs.get(j).getNeverExpires();
                                    startImg.needLogo = startImgs.get(j).getNeedLogo();
                                    startImgDao.addItem(startImg);
                                }
                                // The image prefetch is delayed by 10 seconds (1000*10 ms) and
                                // runs outside the lock. It walks the same list the rows were
                                // built from.
                                ThreadPool.getInstance().runDelay(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i=0;i<startImgs.size();i++){
                                            BitmapCacheManager.getInstance().loadImageFileWithRelativeUrl2(startImgs.get(i).getImgUrl(),1);
                                        }
                                    }
                                }),1000*10);
                            }
                        }
                    }
                });
    }

    /**
     * Keeps a single fest-setting row. It deletes everything, then inserts one row holding the
     * start and expire stamps plus the whole serialized reply. It then preloads every navbar and
     * tabbar icon into the image cache.
     */
    public void fetchFestSetting() {
        KModelTopic.CSGetFestSetting csGetFestSetting = KModelTopic.CSGetFestSetting.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetFestSetting, csGetFestSetting , false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getFestSetting() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getFestSetting() Succ");

                        KModelTopic.SCGetFestSetting festSetting = (KModelTopic.SCGetFestSetting)generatedMessage;
                        FestSettingDao festSettingDao = new FestSettingDao(AppConfig.APP_CONTEXT);
                        festSettingDao.deleteAll();
                        FestSettingDao.FestSettingItem festSettingItem = new FestSettingDao.FestSettingItem();
                        festSettingItem.startStamp = festSetting.getStartStamp();
                        festSettingItem.expiresStamp = festSetting.getExpireStamp();
                        festSettingItem.data = festSetting.toByteArray();
                        festSettingDao.addItem(festSettingItem);

                        KModelTopic.KNavbar navbar = festSetting.getNavbar();
                        KModelTopic.KTabbar tabbar = festSetting.getTabbar();
                        for (int j=0;j<navbar.getIconList().size();j++){
                            BitmapCacheManager.getInstance().loadImageFileWithRelativeUrl2(navbar.getIconList().get(j).getSrc(),4);
                        }
                        // Pairs tabbar icons with selected icons by index. The selected list must
                        // have at least as many entries as the icon list, or get(j) throws
                        // IndexOutOfBoundsException.
                        for (int j=0;j<tabbar.getIconList().size();j++){
                            BitmapCacheManager.getInstance().loadImageFileWithRelativeUrl2(tabbar.getIconList().get(j).getSrc(),4);
                            BitmapCacheManager.getInstance().loadImageFileWithRelativeUrl2(tabbar.getSelectedIconList().get(j).getSrc(),4);
                        }
                    }
                });
    }

    /**
     * Saves the work-room counters and the encoded notice list into "workroom" preferences, then
     * calls doneCallback if it is non-null.
     */
    public void fetchWorkInfo(final DoneCallback doneCallback) {
        KModelInquiry.CSGetWorkInfo csGetWorkInfo = KModelInquiry.CSGetWorkInfo.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetWorkInfo, csGetWorkInfo, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getWorkInfo() get failed");
                            return;
                        }
                        KModelInquiry.SCGetWorkInfo scGetWorkInfo = (KModelInquiry.SCGetWorkInfo)generatedMessage;
                        Logger.logInfo(TAG, "getWorkInfo() succ");
                        PrefsManager.getInstance().getPrefs("workroom").putInt("recipelCount",scGetWorkInfo.getRecipelCount(),true);
                        PrefsManager.getInstance().getPrefs("workroom").putInt("patientBuyNum",scGetWorkInfo.getPatientBuyNum(),true);
                        PrefsManager.getInstance().getPrefs("workroom").putInt("doctorBuyNum",scGetWorkInfo.getDoctorBuyNum(),true);
                        // The createRecipelNum key is filled from getProducingRecipelNum.
                        PrefsManager.getInstance().getPrefs("workroom").putInt("createRecipelNum",scGetWorkInfo.getProducingRecipelNum(),true);
                        // An encoding failure is only logged. The counters above stay saved and
                        // doneCallback still runs.
                        try {
                            PrefsManager.getInstance().getPrefs("workroom").putString("showActivityList",PageUtil.encodeList(scGetWorkInfo.getNtItemsList()),true);
                        } catch (IOException e) {
                            Logger.logDebug(TAG, e.toString());
                        }
                        if (doneCallback != null){
                            doneCallback.onDone();
                        }
                    }
                });
    }

    /**
     * Caches recipel defaults under "recipel": advice text, fee tips, the tips URL, and the low
     * and high rebate floats. It passes true as sendItem2's third argument, where most fetches
     * here pass false.
     */
    public void fetchBeforeRecipelRecord(){
        KModelRecipel.CSBeforeRecipelRecord csBeforeRecipelRecord = KModelRecipel.CSBeforeRecipelRecord.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSBeforeRecipelRecord, csBeforeRecipelRecord , true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "beforeRecipelRecord() get failed");
                            return;
                        }
                        KModelRecipel.SCBeforeRecipelRecord scBeforeRecipelRecord = (KModelRecipel.SCBeforeRecipelRecord)generatedMessage;
                        Logger.logInfo(TAG, "beforeRecipelRecord() succ");
                        PrefsManager.getInstance().getPrefs("recipel").putString("service_advice",scBeforeRecipelRecord.getDefaultAdvice(),true);
                        PrefsManager.getInstance().getPrefs("recipel").putString("treatment_fee_tips",scBeforeRecipelRecord.getTreatmentFeeTips(),true);
                        PrefsManager.getInstance().getPrefs("recipel").putString("tips_url",scBeforeRecipelRecord.getTipsUrl(),true);
                        PrefsManager.getInstance().getPrefs("recipel").putFloat("lowRebate",scBeforeRecipelRecord.getLowRebate(),true);
                        PrefsManager.getInstance().getPrefs("recipel").putFloat("highRebate",scBeforeRecipelRecord.getHighRebate(),true);
                    }
                });
    }

    /**
     * Refreshes the banner table and TopicEngine's counts from the bar-item list, then broadcasts
     * event 10030.
     */
    public void fetchBarItems() {
        Logger.logDebug(TAG, "getBarItems()");
        KModelTopic.CSGetBarItems csGetBarItems = KModelTopic.CSGetBarItems.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetBarItems, csGetBarItems, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getBarItems() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getBarItems() Succ");
                        KModelTopic.SCGetBarItems scGetBarItems = (KModelTopic.SCGetBarItems)generatedMessage;
                        List<KModelCell.KNtItem> mKNtItems = scGetBarItems.getItemsList();
                        Logger.logDebug(TAG, "getBarItems() Succ", mKNtItems.size());
                        Logger.logDebug(TAG, "mKNtItems",mKNtItems);
                        TopicEngine.getInstance().loadNtCounts(mKNtItems);
                        BannerItemProvider bannerItemProvider = new BannerItemProvider(AppConfig.APP_CONTEXT);
                        // Unlike the start-image and lots refreshes, this clears the table even
                        // when the reply has no items, so an empty list leaves no banners.
                        bannerItemProvider.deleteAll();
                        for (KModelCell.KNtItem bannerItem : mKNtItems) {
                            BannerItemProvider.BannerItem item = new BannerItemProvider.BannerItem();
                            // Each item is stored whole, as serialized protobuf bytes.
                            item.data = bannerItem.toByteArray();
                            bannerItemProvider.addItem(item);
                        }
                        EventCenter.getInstance().notify(null, 10030, new Object[]{});
                    }
                });
    }

    /**
     * Rewrites the reward-fee rows for the current user only.
     */
    public void fetchRewardFeeList(){
        Logger.logDebug(TAG, "getRewardFeeList()");
        KModelTopic.CSGetRewardFeeList getRewardFeeList = KModelTopic.CSGetRewardFeeList.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetRewardFeeList, getRewardFeeList, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getRewardFeeList() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getRewardFeeList() Succ");
                        KModelTopic.SCGetRewardFeeList scGetRewardFeeList = (KModelTopic.SCGetRewardFeeList) generatedMessage;
                        List<KModelTopic.KRewardFee> mKRewardFees = scGetRewardFeeList.getFeeListList();
                        Logger.logDebug(TAG, "getRewardFeeList() Succ", mKRewardFees.size());
                        // Rows are keyed by the Base64 encoding of the user id's bytes; for
                        // example, an id "abc" becomes "YWJj". Deleting that key first means a
                        // re-fetch replaces this user's rows and leaves other users' rows alone.
                        String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
                        RewardAmountDao rewardAmountDao = new RewardAmountDao(AppConfig.APP_CONTEXT);
                        rewardAmountDao.delByUdbs(udbs);
                        for (KModelTopic.KRewardFee item : mKRewardFees) {
                            RewardAmountDao.RewardAmount amount = new RewardAmountDao.RewardAmount();
                            amount.udt = item.toByteArray();
                            amount.udbs = udbs;
                            rewardAmountDao.addItem(amount);
                        }
                    }
                });
    }

    /**
     * Sends one ERPT_Ads report for each stored stat point, with the params KNtItem.id and COUNT.
     * A point's record is deleted only after its own report succeeds. The method runs, including
     * the database read, on whichever thread delivers event 11, its only caller.
     */
    private void reportStatisticsPoints() {
        Logger.logDebug(TAG,"reportStatisticsPoint");
        final StatPointStore statPointStore = new StatPointStore(AppConfig.APP_CONTEXT);
        List<StatPointStore.StatPointRecord> records = statPointStore.getAllRecords();
        for (final StatPointStore.StatPointRecord record:records) {
            Logger.logDebug(TAG, "reportStatisticsPoint()",
                    record.pointId,
                    record.count);
            KModelBase.KPair kNtId1 = KModelBase.KPair.newBuilder()
                    .setKey("KNtItem.id")
                    .setValue(record.pointId)
                    .build();
            KModelBase.KPair kCount = KModelBase.KPair.newBuilder()
                    .setKey("COUNT")
                    .setValue(String.valueOf(record.count))
                    .build();
            KModelBase.CSReport report = KModelBase.CSReport.newBuilder()
                    .setRt(KModelBase.EReport.ERPT_Ads)
                    .addParam(kNtId1)
                    .addParam(kCount)
                    .build();
            NetworkEngine.getInstance().sendItem2(
                    KCore.ECmd.Cmd_CSReport, report, false,
                    new NetworkCallback() {
                        @Override
                        public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                            Logger.logDebug(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                            // Success here checks retCode and dataRetCode only; the reply body is
                            // not inspected.
                            if (!(retCode == 0) || (dataRetCode != 0)) {
                                Logger.logError(TAG, "上报统计点失败");
                                return;
                            }
                            Logger.logInfo(TAG, "report() Succ");
                            // record is final and captured on each iteration, so each callback
                            // deletes its own pointId. Points whose report failed stay stored for
                            // the next run.
                            statPointStore.deleteRecord(record.pointId);
                        }
                    });
            Logger.logDebug(TAG, "report() done");
        }
    }

    /**
     * Replaces the stored lots under lotsLock. Each row holds the serialized KLot plus its day.
     */
    public void fetchLots() {
        Logger.logDebug(TAG, "getLots()");
        final LotsDao lotsDao = new LotsDao(AppConfig.APP_CONTEXT);
        KModelTopic.CSGetLots csGetLots = KModelTopic.CSGetLots.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetLots, csGetLots, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getLots() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getLots() Succ");
                        KModelTopic.SCGetLots scGetLots = (KModelTopic.SCGetLots)generatedMessage;
                        List<KModelTopic.KLot> lotList = scGetLots.getLotsList();
                        synchronized (lotsLock) {
                            // Old rows are cleared only when the new list is non-empty. An empty
                            // reply inserts nothing and keeps the previous lots.
                            if (lotList!=null&&lotList.size()!=0){
                                lotsDao.deleteAll();
                            }
                            for (int j=0;j<lotList.size();j++){
                                LotsDao.LotItem lot = new LotsDao.LotItem();
                                lot.data = lotList.get(j).toByteArray();
                                lot.day = lotList.get(j).getDay();
                                Logger.logDebug(TAG, "getLots() Succ",lotList.get(j).getDay());
                                lotsDao.addItem(lot);
                            }
                        }
                    }
                });
    }

    /**
     * Caches the enter-app reply as one serialized row and passes its report-view number to
     * TopicEngine.setState. It also preloads the home-tips image.
     */
    public void fetchEnterApp() {
        Logger.logDebug(TAG, "getEnterApp()");
        KModelTopic.CSGetEnterApp csGetEnterApp = KModelTopic.CSGetEnterApp.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetEnterApp, csGetEnterApp, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getEnterApp() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getEnterApp() Succ");
                        KModelTopic.SCGetEnterApp scGetEnterApp = (KModelTopic.SCGetEnterApp)generatedMessage;
                        // uploadTopicViews compares the size of the topic-count map with
                        // TopicEngine.getState(). A state of 0 there blocks every non-forced
                        // upload.
                        TopicEngine.getInstance().setState(scGetEnterApp.getReportViewNum());
                        EnterAppDao enterAppDao = new EnterAppDao(AppConfig.APP_CONTEXT);
                        enterAppDao.deleteAll();
                        EnterAppDao.EnterAppItem enterAppItem = new EnterAppDao.EnterAppItem();
                        enterAppItem.enterAppItemDate = scGetEnterApp.toByteArray();
                        enterAppDao.addItem(enterAppItem);
                        BitmapCacheManager.getInstance().loadImageFileWithRelativeUrl2(scGetEnterApp.getHomeTips().getImgPath(),1);
                    }
                });
    }

    /**
     * Shorthand for a report with no parameters; start-up uses it for ERPT_Open_App.
     */
    public static void reportEvent(KModelBase.EReport reportType) {
        reportEventWithParams(reportType, new ArrayList<KModelBase.KPair>());
    }

    /**
     * Builds a CSReport from the type and params and only logs the outcome. Nothing is retried or
     * stored.
     */
    public static void reportEventWithParams(final KModelBase.EReport reportType, List<KModelBase.KPair> params) {
        KModelBase.CSReport report = KModelBase.CSReport.newBuilder()
                .setRt(reportType)
                .addAllParam(params)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSReport, report, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                    Logger.logError(TAG, "统计失败", retCode, dataRetCode, dataRetString);
                    return;
                }
                Logger.logInfo(TAG, "统计成功", reportType.getNumber());
            }
        });
    }

	/**
	 * Replaces the education-type key/value rows. As with lots, the old rows are kept when the
	 * reply is empty.
	 */
	public static void fetchEduTypes() {
        KModelAdvisory.CSGetEduType getEduType = KModelAdvisory.CSGetEduType.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSGetEduType, getEduType, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getEduType()", retCode, dataRetCode, dataRetString);
                            return;
                        }
                        Logger.logInfo(TAG, "getEduType()");
                        KModelAdvisory.SCGetEduType scGetEduType = (KModelAdvisory.SCGetEduType)generatedMessage;
                        List<KModelBase.KPair> Types = scGetEduType.getTypesList();
                        EduTypeDao eduTypeDao  = new EduTypeDao(AppConfig.APP_CONTEXT);
                        if(Types!=null && Types.size()!=0){
                            eduTypeDao.deleteAll();
                        }
                        for (int j=0;j<Types.size();j++){
                            EduTypeDao.EduTypeItem eduTypeItem = new EduTypeDao.EduTypeItem();
                            eduTypeItem.value = Types.get(j).getValue();
                            eduTypeItem.key = Types.get(j).getKey();
                            eduTypeDao.addItem(eduTypeItem);
                        }
                    }
                });
    }

    /*
     * 获取用户信息
     */
    public void fetchUserSum2(final UserSumCallback callback) {

        // Sends the stored user name; the reply is merged into the saved user info.
        KModelCard.CSGetUserSum getUserSum = KModelCard.CSGetUserSum.newBuilder()
                .setUserName(NetworkEngine.getInstance().getUserId2().getUserName())
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetUserSum, getUserSum, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage retObj) {
                Logger.logDebug(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                // callback is used without a null check, so it must be non-null. Exactly one of
                // onFail and onSuccess runs.
                if (!(retCode == 0) || (dataRetCode != 0) || (retObj == null)) {
                    Logger.logError(TAG, "用户信息获取失败");
                    callback.onFail();
                    return;
                }
                Logger.logInfo(TAG, "fetchUserSum() succ");
                KModelCard.SCGetUserSum scGetUserSum = (KModelCard.SCGetUserSum) retObj;
                // Starts from the current saved KUserInfo and overwrites only the listed fields,
                // so all other fields keep their values. The merged info is saved before onSuccess
                // is called.
                KModelBase.KUserInfo newUserInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo())
                        .setCertStatus(scGetUserSum.getCertStatus())
                        .setCertTitle(scGetUserSum.getCertTitle())
                        .setSignName(scGetUserSum.getSignName())
                        .setColumn(scGetUserSum.getColumn())
                        .setReservation(scGetUserSum.getReservation())
                        .setDoctorCert(scGetUserSum.getDoctorCert())
                        .setSchoolCert(scGetUserSum.getSchoolCert())
                        .setIdentifyCert(scGetUserSum.getIdentifyCert())
                        .setUserSum(scGetUserSum.getUserSum())
                        .setUserQrcode(scGetUserSum.getUserQrcode())
                        .setAskMoney(scGetUserSum.getAskMoney())
                        .build();
                NetworkEngine.getInstance().saveUserInfo(newUserInfo, true);
                callback.onSuccess(scGetUserSum);
            }
        });
        // Logged right after the request is sent, before any reply arrives.
        Logger.logDebug(TAG, "fetchUserSum() done");
    }

    /**
     * Flushes topic view counts on a pool thread. It reports when force is true, or when
     * getState() is nonzero and the map holds at least that many entries. For example, with state
     * 5, 3 entries do nothing and 5 entries trigger a report. With state 0, only a forced call
     * reports.
     */
    public void uploadTopicViews(final boolean force) {
        // 是否达到上传最小值
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Integer> countMap = TopicEngine.getInstance().getTopicCounts();
                // && binds tighter than ||, so the test reads force || (state != 0 && size >=
                // state).
                if(force || (TopicEngine.getInstance().getState() != 0) && countMap.size() >= TopicEngine.getInstance().getState()) {
                    //map转成pair
                    List<KModelBase.KPair> pairList = new ArrayList<>();
                    // Holds the map's own monitor while building the pairs. Each topic key is
                    // paired with its count written as a string.
                    synchronized (countMap) {
                        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                            pairList.add(KModelBase.KPair.newBuilder().setKey(entry.getKey()).setValue(String.valueOf(entry.getValue())).build());
                        }
                    }
                    CommonEngine.reportEventWithParams(KModelBase.EReport.ERPT_Topic_View,pairList);
                    // Counts are cleared and the stored page-view rows deleted right after the
                    // report is sent, without waiting for its reply. A failed report does not
                    // bring them back.
                    TopicEngine.getInstance().clearTopicCounts();
                    //清空数据库中记录的文章pv
                    if (reportStore == null) {
                        reportStore = new TopicPvCountDao(AppConfig.APP_CONTEXT);
                    }
                    if (reportStore.count() > 0) {
                        reportStore.deleteAll();
                    }
                }
            }
        }));
    }

    /**
     * Counts one view of the topic, ignoring null, then checks the non-forced upload threshold.
     */
    public void recordTopicView(KModelCell.KTopic kTopic) {
        if(kTopic == null) {
            return;
        }
        TopicEngine.getInstance().increaseTopicCount(kTopic);
        //判断是否达到上传条件
        uploadTopicViews(false);
    }

    /**
     * Caches the classroom page for each user: the row keyed by the Base64 user id is removed and
     * replaced with the serialized reply. It passes true as sendItem2's third argument, as
     * fetchUserSum2 and fetchBeforeRecipelRecord do.
     */
    public void fetchClassroomPage() {
        final ClassroomDao classroomDao = new ClassroomDao(AppConfig.APP_CONTEXT);
        KModelTopic.CSGetClassroomPage getClassroomPage = KModelTopic.CSGetClassroomPage.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetClassroomPage, getClassroomPage, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage generatedMessage) {
                        Logger.logDebug(TAG, "getClassroomPage() onFinish()", retCode, dataRetCode, dataRetString);
                        if (!(retCode == 0) || (dataRetCode != 0) || (generatedMessage == null)) {
                            Logger.logError(TAG, "getClassroomPage() get failed");
                            return;
                        }
                        Logger.logDebug(TAG, "getClassroomPage() Succ");
                        KModelTopic.SCGetClassroomPage scGetClassroomPage = (KModelTopic.SCGetClassroomPage)generatedMessage;
                        String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
                        classroomDao.deleteByUdbs(udbs);
                        ClassroomDao.ClassroomItem classroomItem = new ClassroomDao.ClassroomItem();
                        classroomItem.udbsKey = udbs;
                        classroomItem.classroomData = scGetClassroomPage.toByteArray();
                        classroomDao.addItem(classroomItem);
                    }
                });
    }

}
