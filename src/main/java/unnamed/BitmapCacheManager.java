/*
 * Loads bitmaps from http URLs or local file paths and keeps them in a shared soft-reference
 * memory cache. Downloaded images can also be saved as PNG files in the bitmap directory, indexed
 * by ImageCacheDao rows that trimFileCache holds near MAX_DISK_FILES. The public get methods build
 * a key from the URL or path and a size type, return any bitmap already in memory, and pass the
 * load to fetchBitmap, which runs it on a priority pool. While a load for a key is pending, later
 * requests for that key join pendingCallbacks instead of loading again. doCallBack then answers
 * all of them, on the main thread through mainHandler or on the scheduler pool. Static helpers
 * cover JPEG and PNG encoding, size-bounded compression, gallery saving, uploads and drawing views
 * into bitmaps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import com.base.common.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片缓存 <br/>
 * （先内存缓存（SoftReference），按key取对应的软引用，不存在则加载并缓存，可选同时缓存为文件） <br/>
 * 使用方法： <br/>
 * 调用getInstance()<br/>
 */
public class BitmapCacheManager {

    private static final String TAG = "BitmapCacheManager";

    /**
     * Held around each exists-then-decode of a cache file and around delBitmapFile2, so a delete
     * cannot slip between the existence check and the decode.
     */
    private Object lock = new Object();
    /**
     * Row count in ImageCacheDao above which trimFileCache removes one row and its file. Each trim
     * pass removes at most one, so after one save the count drops back from 1001 to 1000.
     */
    private static final int MAX_DISK_FILES = 1000;
    /**
     * PriorityCallable.compareTo puts larger priorities first, so MAX_PRIORITY sorts ahead of any
     * other value and MIN_PRIORITY sorts behind nearly all. clearDiskCache, trimFileCache and the
     * relative-URL prefetch use MIN_PRIORITY.
     */
    public static final int MAX_PRIORITY = Integer.MAX_VALUE;
    public static final int MIN_PRIORITY = -Integer.MAX_VALUE;
    /**
     * Only what == 0 is handled. It is sent by notifyCallback, and obj is the array read by
     * doCallBack.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 请求完成
                    Object[] objs = (Object[]) msg.obj;
                    doCallBack(true, objs);
                    break;
            }
        }
    };
    /**
     * Work queue shared with executor. PriorityBlockingQueue hands out elements in their natural
     * order, so whatever the pool puts in it must be Comparable.
     */
    private PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();
    /**
     * The constructor arguments follow ThreadPoolExecutor's order: 4 core threads, at most 500,
     * and idle threads kept for 300 seconds. A rejected task is only logged, so a rejected fetch
     * never calls its listener.
     */
    private PriorityThreadPool executor = new PriorityThreadPool(4, 500, 300L, TimeUnit.SECONDS, taskQueue, new RejectedExecutionHandler() {

        public void rejectedExecution(Runnable arg0, ThreadPoolExecutor arg1) {
            Logger.w(TAG, "BitmapCacheManager() someone is rejected");
        }
    });

    /**
     * Maps a fetchBitmap cacheKey to the (tagId, listener) pairs waiting on the load for that key.
     * The first task for a key creates the list, later tasks append to it, and doCallBack removes
     * it. Every access synchronizes on the map itself.
     */
    private HashMap<String, ArrayList<Pair<Long, GotBitmapListener>>> pendingCallbacks = new HashMap<String, ArrayList<Pair<Long, GotBitmapListener>>>();

    private static final int DEFAULT_TYPE = BitmapCacheManager.TYPE_ORIGINAL;
    /**
     * TYPE_NONE has the same value, 0, as TYPE_ORIGINAL. notifyCallback puts TYPE_NONE in the type
     * slot of every callback it sends.
     */
    public static final int TYPE_NONE = 0;
    // 原始
    public static final int TYPE_ORIGINAL = 0;
    // 高清图-分辨率大
    public static final int TYPE_GAOQING = 1;
    // 预览大小，全屏 用于看大图 不需要清晰的
    public static final int TYPE_YULAN = 2;
    // 大
    public static final int TYPE_LARGE = 3;
    // 小
    public static final int TYPE_SMALL = 4;

    /**
     * Side lengths in pixels for TYPE_SMALL (100dp) and TYPE_LARGE (300dp). They set both the URL
     * suffix in addUrlType2 and the thumbnail size for local files; for example, if dpToPx gives
     * 200, TYPE_SMALL adds "_200x200".
     */
    private int smallSize = ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 100.0F);
    private int largeSize = ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 300.0F);
    private ImageCacheDao imageCacheDao;

    private BitmapCacheManager() {
        Logger.i(TAG, "BitmapCacheManager()", smallSize, largeSize);
    }

    /**
     * Runs callbacks when callbackOnUiThread is false. It is only used through submit, so each
     * callback runs as soon as one of its 4 threads is free, with no delay.
     */
    private ExecutorService scheduler = Executors.newScheduledThreadPool(4);

    /**
     * BitmapCacheHolder is loaded on the first call here, and class initialisation makes the
     * single instance safe to create across threads without a lock.
     */
    public static BitmapCacheManager getInstance() {
        return BitmapCacheHolder.instance;
    }

    /**
     * Base for every task submitted to executor. Subclasses override call, do their work, and end
     * with super.call(), so each task's result is its priority. compareTo negates
     * Integer.compareTo, so with priorities 5 and 3, 5.compareTo(3) is 1, the result is -1, and
     * the 5 task sorts first.
     */
    public static abstract class PriorityCallable implements Comparable<PriorityCallable>, Callable<Integer> {

        private Integer priority;

        @Override
        public Integer call() throws Exception {
            return getPriority();
        }

        public PriorityCallable(Integer priority) {
            this.priority = priority;
        }

        /**
         * Logs on every call, so each finished task writes one log line carrying its priority.
         */
        public Integer getPriority() throws Exception {
            Logger.i(TAG, "call()", "priority", priority);
            return priority;
        }

        @Override
        public int compareTo(PriorityCallable another) {
            return comparePriority(another);
        }

        public int comparePriority(PriorityCallable another) {
            return -priority.compareTo(another.priority);
        }

    }

    /**
     * 根据相对路径加载图片，并缓存为文件
     *
     * @param relativeUrl
     * @param type
     */
    public void loadImageFileWithRelativeUrl2(final String relativeUrl, final int type) {
        // Prefetches one image at MIN_PRIORITY with cacheToFile on. The relative URL serves both
        // as the path appended to the image base URL and as the file cache key. The listener only
        // logs, so the only effect is to fill the memory and disk caches. An empty URL returns
        // with no callback.
        if (StringUtils.isEmpty(relativeUrl)) {
            Logger.d(TAG, "loadImageFileWithRelativeUrl()", "relativeUrl == null");
            return;
        }
        final String absoluteUrl = toAbsolutePath(relativeUrl);
        BitmapCacheManager.getInstance().getBitmap2(0, absoluteUrl, true, relativeUrl, type, MIN_PRIORITY, false,
                new GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long tagId, boolean onUiThread, int gotType,
                                                    String finalUrl, String key, Bitmap bitmap) {
                        if (bitmap == null) {
                            Logger.d(TAG, "loadImageFileWithRelativeUrl()", "bitmap == null");
                            return;
                        }
                        Logger.d(TAG, "loadImageFileWithRelativeUrl()", relativeUrl, type, tagId, onUiThread, gotType,
                                finalUrl, key);
                    }
                });
    }

    public static String toAbsolutePath(final String relativeUrl) {
        // No separator is inserted, so the relative URL must already carry whatever joins it to
        // the base.
        return IpPlot.getImgBaseUrl() + relativeUrl;
    }

    /** Records in the log an image url that a view asked to load. */
    public static void recordUrl(String url) {
        // Debug logging only, with no effect on caching.
        Logger.d(TAG, "recordUrl()", url);
    }

    public Bitmap getBitmapWithPrefix(long tagId, String urlPre, String urlOrPath, boolean cacheToFile, int type,
                                      int priority, boolean callbackOnUiThread, GotBitmapListener iGotBitmap) {
        // urlPre is only joined to urlOrPath for the http check and the download. The memory key
        // and the file cache key use urlOrPath alone, so the same relative path under two prefixes
        // shares one cache entry.
        return getUrlBitmap(tagId, urlPre, type, urlOrPath, cacheToFile, urlOrPath, priority, callbackOnUiThread,
                iGotBitmap);
    }

    public Bitmap getBitmapInDefaultDir(long tagId, String urlOrPath, boolean cacheToFile, int type, int priority,
                                        boolean callbackOnUiThread, GotBitmapListener iGotBitmap) {
        // Same as getBitmapWithPrefix with the image base URL as the prefix.
        return getUrlBitmap(tagId, IpPlot.getImgBaseUrl(), type, urlOrPath, cacheToFile, urlOrPath, priority,
                callbackOnUiThread, iGotBitmap);
    }

    public Bitmap getBitmap2(long tagId, String urlOrPath, boolean cacheToFile, String fileCacheKey, int type,
                             int priority, boolean callbackOnUiThread, GotBitmapListener iGotBitmap) {
        return getUrlBitmap(tagId, "", type, urlOrPath, cacheToFile, StringUtils.isEmpty(fileCacheKey) ? "" : fileCacheKey,
                priority, callbackOnUiThread, iGotBitmap);
    }

    /**
     * 获取图片
     *
     * @param urlPre
     * @param urlOrPath  url或本地文件路径
     * @param iGotBitmap
     * @return 内存缓存中已有的bitmap
     */
    private Bitmap getUrlBitmap(final long tagId, final String urlPre, final int type, String urlOrPath,
                                 boolean cacheToFile, final String fileCacheKey, final int priority, final boolean callbackOnUiThread,
                                 final GotBitmapListener iGotBitmap) {
        // An empty path is answered at once with a null key and a null bitmap, through the same
        // callback path as a real result.
        if (StringUtils.isEmpty(urlOrPath)) {
            Logger.w(TAG, "getUrlBitmap()", "urlOrPath empty", tagId, urlOrPath, fileCacheKey);
            notifyCallback(tagId, callbackOnUiThread, urlPre, null, TYPE_NONE, null, iGotBitmap);
            return null;
        }
        String lastUrl;
        // The prefix is joined only to decide between net and local. Neither branch passes lastUrl
        // on; the net branch passes urlPre separately so fetchBitmap can add it at download time.
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(urlPre)) {
            sb.append(urlPre);
        }
        sb.append(urlOrPath);
        lastUrl = sb.toString();
        // Local file: fetchBitmap gets the raw path and builds the "path|type" key itself. On a
        // memory hit fetchBitmap also sends a callback, so the caller can get the same bitmap both
        // as the return value and through its listener.
        if (!isHttpUrl(lastUrl)) {
            fetchBitmap(tagId, false, "", urlOrPath, type, false, null, priority, callbackOnUiThread, iGotBitmap);
            Logger.d(TAG, "getUrlBitmap()", "file urlOrPath", urlOrPath, type);
            String key = makeTypeKey(urlOrPath, type);
            Logger.d(TAG, "getUrlBitmap()", "typeKey", key, type);
            return getBitmapInCache(key);
        } else {
            Logger.d(TAG, "getUrlBitmap()", "url urlOrPath", urlOrPath, type);
            // Net URL: the typed URL is the memory key. The file cache key is typed the same way,
            // and an empty one stays empty because "" has no dot. For example, with smallSize 200,
            // "a.jpg" and TYPE_SMALL give "a_200x200.jpg".
            String key = addUrlType2(urlOrPath, type);
            String fileCacheWithEx = addUrlType2(fileCacheKey, type);
            Logger.d(TAG, "getUrlBitmap()", "typeUrl", key, "fileCacheWithEx", fileCacheWithEx);
            fetchBitmap(tagId, true, urlPre, key, type, cacheToFile, fileCacheWithEx, priority, callbackOnUiThread,
                    iGotBitmap);
            return getBitmapInCache(key);
        }
    }

    public String getCachedFilePath(String urlOrPath, boolean cacheToFile, final String fileCacheKey, int type) {
        final String fileCachePathParam;
        if (!StringUtils.isEmpty(fileCacheKey)) {
            fileCachePathParam = fileCacheKey;
        } else {
            fileCachePathParam = "";
        }
        // getCacheKey reads only the prefix, type and path, so fileCacheKey and cacheToFile do not
        // change the key here. The key matches item.url as written by fetchBitmap's save step.
        String cacheKey = getCacheKey("", type, urlOrPath, cacheToFile, fileCachePathParam);
        if (imageCacheDao == null) {
            imageCacheDao = new ImageCacheDao(AppConfig.APP_CONTEXT);
        }
        ImageCacheDao.ImageCacheItem item = imageCacheDao.getItemByUrl(cacheKey);
        // Builds the path from the DAO row without checking that the file still exists. Returns
        // null when no row was saved for the key.
        if (item != null) {
            return AppConfig.getBmDir() + item.fileName;
        }
        return null;
    }

    public Bitmap getBitmapInAbsoluteCache(String urlOrPath, boolean cacheToFile, final String fileCacheKey, int type) {
        final String fileCachePathParam;
        if (!StringUtils.isEmpty(fileCacheKey)) {
            fileCachePathParam = fileCacheKey;
        } else {
            fileCachePathParam = "";
        }
        // Memory lookup only, with no disk read or download. The result is null when nothing is
        // cached or the soft reference has been cleared.
        String cacheKey = getCacheKey("", type, urlOrPath, cacheToFile, fileCachePathParam);
        Logger.d(TAG, "getUrlOrFilePathBitmapInAbsoluteInCache()", cacheKey, fileCachePathParam);
        return getBitmapInCache(cacheKey);
    }

    public Bitmap getBitmapInLocal(String urlOrPath, boolean cacheToFile, final String fileCacheKey, int type) {
        final String fileCachePathParam;
        if (!StringUtils.isEmpty(fileCacheKey)) {
            fileCachePathParam = fileCacheKey;
        } else {
            fileCachePathParam = "";
        }
        // Checks memory first, then decodes the saved file on the calling thread. It never
        // downloads. A bitmap found on disk is put into the memory cache by getOrLoad. Any
        // exception, or a missing row or file, ends in null.
        String cacheKey = getCacheKey("", type, urlOrPath, cacheToFile, fileCachePathParam);
        Bitmap bmRet = getBitmapInCache(cacheKey);
        if (bmRet != null) {
            return bmRet;
        }
        try {
            final String finalCacheKey = cacheKey;
            return BitmapMemoryCache.getInstance().getOrLoad(finalCacheKey, new BitmapMemoryCache.BitmapLoader() {

                @Override
                public Bitmap load(String key) {
                    Bitmap bitmapRet = null;
                    if (imageCacheDao == null) {
                        imageCacheDao = new ImageCacheDao(AppConfig.APP_CONTEXT);
                    }
                    ImageCacheDao.ImageCacheItem item = imageCacheDao.getItemByUrl(finalCacheKey);
                    if (item != null) {
                        String filePath = AppConfig.getBmDir() + item.fileName;
                        // Same exists-then-decode block as in fetchBitmap, under the same lock, so
                        // delBitmapFile2 cannot delete the file between the two steps.
                        synchronized (lock) {
                            boolean exist = FileUtils.exists(filePath);
                            Logger.d(TAG, "createForKey() from net", "finalCacheKey", finalCacheKey, "filePath",
                                    filePath, "exist", exist);
                            if (exist) {
                                bitmapRet = ImageFetcher.decodeFile(filePath);
                            }

                        }
                    }

                    if (null != bitmapRet) {
                        Logger.d(TAG, "createForKey() null != bmRet");
                        return bitmapRet;
                    }
                    return bitmapRet;
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "getUrlOrFilePathBitmapInAbsoluteInLocal()", e.toString());
        }
        return null;
    }

    /**
     * Builds keys by the same rules as getUrlBitmap, so lookups here match the keys written by
     * fetchBitmap.
     */
    private String getCacheKey(String urlPre, int type, String urlOrPath, boolean cacheToFile, String fileCacheKey) {
        String lastUrl;
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(urlPre)) {
            sb.append(urlPre);
        }
        sb.append(urlOrPath);
        lastUrl = sb.toString();
        // Local paths get the makeTypeKey form, for example "/x/a.jpg|2". http URLs get the
        // addUrlType2 form, matching the keys fetchBitmap caches under.
        if (!isHttpUrl(lastUrl)) {
            String key = makeTypeKey(urlOrPath, type);
            Logger.d(TAG, "getCacheKey()", "typeKey", key);
            return key;
        } else {
            String key = addUrlType2(urlOrPath, type);
            Logger.d(TAG, "getCacheKey()", "typeUrl", key);
            return key;
        }
    }

    /**
     * 从缓存取bitmap
     *
     * @param typeKey
     * @return
     */
    private Bitmap getBitmapInCache(final String typeKey) {
        // Lookup only. A null key returns null instead of reaching the Hashtable, which would
        // throw on a null key.
        if (typeKey == null) {
            return null;
        }
        Logger.d(TAG, "getBitmapInCache()", typeKey);
        Bitmap bm = BitmapMemoryCache.getInstance().getBitmap3(typeKey);
        if (bm != null) {
            Logger.d(TAG, "getBitmapInCache() got");
        }
        return bm;
    }

    public static boolean isHttpUrl(final String url) {
        String newUrl = url.toLowerCase();
        return newUrl.startsWith("http://") || newUrl.startsWith("https://");
    }

    private String makeTypeKey(String urlOrPath, int type) {
        // Local memory key: the path, a '|' and the type number, for example "/x/a.jpg" with
        // TYPE_YULAN gives "/x/a.jpg|2". Each size type of one file is cached separately.
        return urlOrPath + "|" + type;
    }

    public String addUrlType2(String urlOrPath, int type) {
        String resultUrl;
        int indexDot = urlOrPath.lastIndexOf(".");
        int length = urlOrPath.length();
        Logger.d(TAG, "addUrlType()", indexDot);
        // Leaves the URL unchanged when it has no dot, or when the last dot is followed by more
        // than 4 characters. ".jpeg" is 5 characters including the dot and passes, while a longer
        // tail after the last dot does not.
        if (indexDot < 0 || length - indexDot > 5) {
            return urlOrPath;
        }
        String ext = urlOrPath.substring(indexDot);
        // Inserts a size suffix before the extension. With SCREEN_HEIGHT 1920, "p.jpg" becomes
        // "p_0x1920.jpg" for TYPE_ORIGINAL, "p_0x1200.jpg" for TYPE_GAOQING (1920 / 1.6), and
        // "p_0x960.jpg" for TYPE_YULAN. Any other type leaves the URL unchanged.
        switch (type) {
            case TYPE_ORIGINAL:
                resultUrl = urlOrPath.replace(ext, "_0x" + AppConfig.SCREEN_HEIGHT + ext);
                break;
            case TYPE_GAOQING:
                resultUrl = urlOrPath.replace(ext, "_0x" + (int) (AppConfig.SCREEN_HEIGHT / 1.6f) + ext);
                break;
            case TYPE_YULAN:
                resultUrl = urlOrPath.replace(ext, "_0x" + (int) (AppConfig.SCREEN_HEIGHT / 2.0f) + ext);
                break;
            case TYPE_LARGE:
                resultUrl = "_" + largeSize + "x" + largeSize;
                resultUrl = urlOrPath.replace(ext, resultUrl + ext);
                break;
            case TYPE_SMALL:
                resultUrl = "_" + smallSize + "x" + smallSize;
                resultUrl = urlOrPath.replace(ext, resultUrl + ext);
                break;
            default:
                resultUrl = urlOrPath;
                break;
        }

        return resultUrl;
    }

    /**
     * 清除缓存：清空数据库记录并清空bitmap文件夹
     */
    public void clearDiskCache() {
        // Runs on executor at MIN_PRIORITY, so it runs after queued work of higher priority. It
        // removes every DAO row and then every file in the bitmap directory. The memory cache is
        // not touched, so bitmaps already in memory can still be returned.
        executor.submit(new PriorityCallable(MIN_PRIORITY) {

            @Override
            public Integer call() throws Exception {

                if (imageCacheDao == null) {
                    imageCacheDao = new ImageCacheDao(AppConfig.APP_CONTEXT);
                }
                imageCacheDao.deleteAll();
                FileUtils.clearDirectory(new File(AppConfig.getBmDir()));
                return super.call();
            }
        });

    }

    private void trimFileCache() {
        // Called after each saved row. It deletes at most one entry per call: the DAO's first
        // item, and its file only if the row delete reports at least one row.
        executor.submit(new PriorityCallable(MIN_PRIORITY) {

            @Override
            public Integer call() throws Exception {

                if (imageCacheDao == null) {
                    imageCacheDao = new ImageCacheDao(AppConfig.APP_CONTEXT);
                }

                int count = imageCacheDao.getCount();
                if (count <= MAX_DISK_FILES) {
                    return super.call();
                }
                ImageCacheDao.ImageCacheItem item = imageCacheDao.getFirstItem();
                if (item == null) {
                    return super.call();
                }
                int deleteCount = imageCacheDao.deleteItem(item.id);
                if (deleteCount > 0) {
                    String filePathAbsolute = AppConfig.getBmDir() + item.fileName;
                    boolean deleteFile = FileUtils.deleteFile(filePathAbsolute);
                    Logger.d(TAG, "checkFileCache()", item.id, filePathAbsolute, deleteCount, deleteFile);
                }

                return super.call();
            }
        });
    }

    private String toSafeFileName(final String resourceUrl) {
        // Only '/' is replaced, so the key becomes one file name directly inside the bitmap
        // directory, for example "img/a/b.jpg" becomes "img_a_b.jpg". Other characters are kept.
        return resourceUrl.replace("/", "_");
    }

    public boolean delBitmapFile2(final String fileName) {
        Logger.d(TAG, "delBitmapFile()", fileName);
        // Deletes under lock so the delete cannot land between the exists check and the decode in
        // getBitmapInLocal or fetchBitmap.
        synchronized (lock) {
            return FileUtils.deleteFile(fileName);
        }

    }

    private void notifyCallback(final long tagId, final boolean onUiThread, final String urlPreParam,
                                final String key, final int type, final Bitmap bm, final GotBitmapListener iGotBitmap) {
        // Array layout read by doCallBack: [0] tagId boxed as Long, [1] urlPre, [2] memory key,
        // [3] TYPE_NONE, [4] bitmap, [5] listener. With onUiThread the array goes to mainHandler
        // as what 0; otherwise doCallBack runs on a scheduler thread.
        if (onUiThread) {
            Message msg = mainHandler.obtainMessage(0, new Object[]{tagId, urlPreParam, key, TYPE_NONE, bm,
                    iGotBitmap});
            mainHandler.sendMessage(msg);
        } else {
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    doCallBack(false, new Object[]{tagId, urlPreParam, key, TYPE_NONE, bm, iGotBitmap});
                }
            });
        }
    }

    private void doCallBack(final boolean onUiThread, Object[] objs) {
        Logger.d(TAG, "doCallBack()");
        // Calls the requesting listener first, if there is one.
        if (objs[5] != null) {
            ((GotBitmapListener) objs[5]).onGotBitmapOnThread((Long) objs[0], onUiThread, (Integer) objs[3],
                    (String) objs[1], (String) objs[2], (Bitmap) objs[4]);
            Logger.i(TAG, "onUiThread", onUiThread, "tagId", objs[0], objs[3], objs[2], objs[4], "one iGotBitmap");
        }
        ArrayList<Pair<Long, GotBitmapListener>> goters = null;
        // Removing the list ends the grouping for this key, so a later request checks memory and
        // may start a new load. A memory-hit callback drains waiting listeners here as well.
        synchronized (pendingCallbacks) {
            goters = pendingCallbacks.remove(objs[2]);
        }
        if (goters != null) {
            Logger.d(TAG, "goters.size()", goters.size());
            for (Pair<Long, GotBitmapListener> pair : goters) {
                if (pair == null || pair.second == null) {
                    continue;
                }
                // The first requester is both the direct listener and the first entry of its own
                // list. Entries with the same listener object and the same tagId are skipped, so
                // it is not called twice. Any other waiter gets the same bitmap, which may be
                // null.
                if (pair.second != objs[5] || !pair.first.equals(objs[0])) {
                    pair.second.onGotBitmapOnThread(pair.first, onUiThread, (Integer) objs[3],
                            (String) objs[1], (String) objs[2], (Bitmap) objs[4]);
                    Logger.i(TAG, "onUiThread", onUiThread, "tagId", pair.first, objs[3], objs[2], objs[4],
                            "other iGotBitmap", pair.second);
                }
            }
        }
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Byte count of the pixel buffer: row bytes times height. For example, a 100x100 ARGB_8888
        // bitmap has 400 row bytes, giving 40000. A null bitmap counts as 0.
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 获取Bitmap：先查内存缓存，没有则在线程池中从网络或本地加载
     *
     * @param urlPre
     * @param urlOrPath    网络时为带类型的url，本地时为文件路径
     * @param fileCacheKey 缓存为文件时使用
     */
    private void fetchBitmap(final long tagId, final boolean fromNet, final String urlPre, final String urlOrPath,
                             final int type, final boolean cacheToFile, final String fileCacheKey, int priority, final boolean callbackOnUiThread,
                             final GotBitmapListener iGotBitmap) {
        // An empty key or a null listener is answered at once with a null bitmap. A null listener
        // is skipped in doCallBack, which still drains any waiters under the null key.
        if (StringUtils.isEmpty(urlOrPath) || iGotBitmap == null) {
            Logger.d(TAG, "getBitmap() key is null", "tagId", tagId, "urlPre", urlPre);
            notifyCallback(tagId, callbackOnUiThread, urlPre, null, TYPE_NONE, null, iGotBitmap);
            return;
        }
        final String cacheKey; // 可能是 url 或者 本地路径|类型
        // For local files the key is "path|type". For network requests urlOrPath already holds the
        // typed URL and is the key as given.
        if (!fromNet) {
            cacheKey = makeTypeKey(urlOrPath, type);
        } else {
            cacheKey = urlOrPath;
        }
        final String finalCacheKey;
        // finalCacheKey only names the saved file. The DAO row and the memory cache both use
        // cacheKey.
        if (!StringUtils.isEmpty(fileCacheKey)) {
            finalCacheKey = fileCacheKey;
        } else {
            finalCacheKey = cacheKey;
        }

        // 先去内存缓存找
        Bitmap bm = BitmapMemoryCache.getInstance().getBitmap3(cacheKey);
        // A memory hit is answered without queueing a task. The callback still goes through
        // notifyCallback, so it is delivered asynchronously even on this path.
        if (bm != null) {
            Logger.d(TAG, "getBitmap() got cache", "tagId", tagId, "urlPre", urlPre, "finalKey", cacheKey,
                    "finalCacheKey", finalCacheKey, "bm", bm);
            notifyCallback(tagId, callbackOnUiThread, urlPre, cacheKey, TYPE_NONE, bm, iGotBitmap);
        } else {
            executor.submit(new PriorityCallable(priority) {
                @Override
                public Integer call() throws Exception {
                    Bitmap bmRet;
                    // The pending list is checked and filled under one lock, so two tasks for the
                    // same key cannot both see it empty and both load.
                    synchronized (pendingCallbacks) {
                        ArrayList<Pair<Long, GotBitmapListener>> strs = pendingCallbacks
                                .get(cacheKey);
                        // A load for this key is already running. This listener joins the list and
                        // is called by that load's doCallBack.
                        if (strs != null && strs.size() > 0) {
                            Logger.d(TAG, "getBitmap()", "tagId", tagId, "submit", "getting", "urlPre", urlPre, "finalKey",
                                    cacheKey, "finalCacheKey", finalCacheKey, "size", strs.size(), "IGotBitmap",
                                    iGotBitmap);
                            strs.add(new Pair<Long, GotBitmapListener>(tagId, iGotBitmap));
                            return super.call();
                        } else {
                            if (strs == null) {
                                strs = new ArrayList<Pair<Long, GotBitmapListener>>();
                                pendingCallbacks.put(cacheKey, strs);
                            }
                            Logger.d(TAG, "getBitmap()", "submit", "tagId", tagId, "toget", "urlPre", urlPre, "finalKey",
                                    cacheKey, "finalCacheKey", finalCacheKey, "IGotBitmap", iGotBitmap);
                            // The first requester adds itself as well; doCallBack skips that
                            // duplicate entry.
                            strs.add(new Pair<Long, GotBitmapListener>(tagId, iGotBitmap));

                            // 等待时，就有可能其它线程取完了放到内存缓存；所以现在判断一下
                            bmRet = BitmapMemoryCache.getInstance().getBitmap3(cacheKey);
                            // A memory hit here is announced through notifyCallback, whose
                            // doCallBack also drains the list just created, so waiting listeners
                            // are still answered.
                            if (bmRet != null) {
                                Logger.d(TAG, "getBitmap() got cache", "tagId", tagId, "urlPre", urlPre, "finalKey",
                                        cacheKey, "finalCacheKey", finalCacheKey, "bm", bmRet);
                                notifyCallback(tagId, callbackOnUiThread, urlPre, cacheKey, TYPE_NONE, bmRet, iGotBitmap);
                                return super.call();
                            }
                        }

                    }

                    // 2 获取
                    try {
                        // getOrLoad runs the loader on this pool thread and caches any non-null
                        // result under cacheKey before the callback goes out.
                        bmRet = BitmapMemoryCache.getInstance().getOrLoad(cacheKey, new BitmapMemoryCache.BitmapLoader() {

                            public Bitmap load(String key) {
                                Bitmap bmRet = null;
                                if (fromNet) {
                                    Logger.d(TAG, "createForKey() from net", "urlPre", urlPre, "finalKey",
                                            cacheKey, "finalCacheKey", finalCacheKey, "innerFileKey", key);

                                    if (cacheToFile) {
                                        PrefsManager.SharedPrefsStore prefs = PrefsManager.getInstance().getPrefs(
                                                "freq");
                                        boolean ifr = prefs.getBoolean(
                                                "ifr", true);
                                        if (ifr) {
                                            prefs.putBoolean("ifr", false, true);
                                            FileUtils.clearDirectory(new File(AppConfig.getBmDir()));
                                        }
                                        if (imageCacheDao == null) {
                                            imageCacheDao = new ImageCacheDao(AppConfig.APP_CONTEXT);
                                        }
                                        // Looked up by cacheKey, the typed URL, which is the value
                                        // written to item.url when the file is saved below.
                                        ImageCacheDao.ImageCacheItem item = imageCacheDao.getItemByUrl(cacheKey);
                                        if (item != null) {
                                            String filePath = AppConfig.getBmDir() + item.fileName;
                                            synchronized (lock) {
                                                boolean exist = FileUtils.exists(filePath);
                                                Logger.d(TAG, "createForKey() from net", "finalCacheKey", finalCacheKey,
                                                        "filePath", filePath, "exist", exist);
                                                if (exist) {
                                                    bmRet = ImageFetcher.decodeFile(filePath);
                                                }

                                            }
                                        }

                                        if (null != bmRet) {
                                            Logger.d(TAG, "createForKey() null != bmRet");
                                            return bmRet;
                                        }
                                    }

                                    // The download URL is the prefix plus the typed URL. For
                                    // example, prefix P and "a_200x200.jpg" are fetched as P +
                                    // "a_200x200.jpg". A null prefix is treated as "".
                                    String httpPre = urlPre;
                                    if (httpPre == null) {
                                        httpPre = "";
                                    }
                                    bmRet = ImageFetcher.fetch(httpPre + cacheKey);
                                    final Bitmap bmFinal = bmRet;
                                    // The file is written on ThreadPool, so the callback does not
                                    // wait for the PNG encoding or the disk write. Only a non-null
                                    // download is saved.
                                    if (cacheToFile && bmFinal != null) {
                                        ThreadPool.getInstance().run(
                                                new ThreadPool.TPRunnable(new Runnable() {

                                                    public void run() {
                                                        String fileNameParam = toSafeFileName(finalCacheKey);
                                                        String absoluteFileNamePath = AppConfig.getBmDir()
                                                                + fileNameParam;
                                                        byte[] bytes = toPngBytes(bmFinal);
                                                        try {
                                                            // Any file with the same name is removed before the
                                                            // write.
                                                            if (FileUtils.exists(absoluteFileNamePath)) {
                                                                FileUtils.deleteFile(absoluteFileNamePath);
                                                            }
                                                            boolean savebm = FileUtils.writeBytes(
                                                                    new File(absoluteFileNamePath), bytes);
                                                            Logger.d(TAG, "createForKey() savebm", "urlPre", urlPre,
                                                                    "finalKey", cacheKey, "finalCacheKey", finalCacheKey,
                                                                    "filePath", absoluteFileNamePath, "savebm", savebm);
                                                            // A DAO row is saved only after the bytes are
                                                            // written, and trimming runs only after the row is
                                                            // saved. imageCacheDao is set here because the
                                                            // cacheToFile branch above created it before this
                                                            // runnable was queued.
                                                            if (savebm) {
                                                                ImageCacheDao.ImageCacheItem item = new ImageCacheDao.ImageCacheItem();
                                                                item.url = cacheKey;
                                                                item.fileName = fileNameParam;
                                                                boolean savekey = imageCacheDao.saveItem(item);
                                                                Logger.d(TAG, "createForKey() savebm", "urlPre", urlPre,
                                                                        "finalKey", cacheKey, "finalCacheKey",
                                                                        finalCacheKey, "filePath", absoluteFileNamePath,
                                                                        "savebm", savebm, "savekey", savekey);
                                                                if (savekey) {
                                                                    trimFileCache();
                                                                }
                                                            }
                                                        } catch (IOException e) {
                                                            // On failure no row is saved, so the next request
                                                            // for this key downloads the image again.
                                                            Logger.d(TAG, "createForKey()", "io e", e.toString());
                                                            e.printStackTrace();
                                                        } catch (Exception e) {
                                                            Logger.d(TAG, "createForKey()", "e", e.toString());
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, "savebm"));
                                    }
                                } else {
                                    Logger.d(TAG, "createForKey() from local", "urlPre", urlPre, "finalKey", cacheKey,
                                            "finalCacheKey", finalCacheKey);
                                    // Local files are scaled per type, then re-encoded as JPEG
                                    // under a size budget: 2048 KB for original, 1024 KB for high
                                    // quality, 100 KB for preview and large, 30 KB for small. An
                                    // unknown type leaves bmRet null, so nothing is cached and
                                    // listeners receive null.
                                    switch (type) {
                                        case TYPE_ORIGINAL:

                                            Pair<Integer, Integer> pair = null;
                                            pair = ImageUtils2.getImageSize(urlOrPath);
                                            Logger.d(TAG, "createForKey() from local TYPE_RAW", pair.first,
                                                    pair.second);
                                            // Limits the height to the screen height, keeping the
                                            // aspect ratio; see scalePair.
                                            pair = scalePair(pair, AppConfig.SCREEN_HEIGHT, 1.0f);
                                            Bitmap bmRaw = ImageUtils2.createImageThumbnail2(urlOrPath, null,
                                                    pair.first, pair.second, false);
                                            bmRet = compressToSize(bmRaw, 2048, urlOrPath);
                                            // compressToSize returns a bitmap newly decoded from
                                            // bytes, so the intermediate thumbnail is recycled
                                            // here and never reaches the cache.
                                            bmRaw.recycle();
                                            break;
                                        case TYPE_GAOQING:
                                            pair = ImageUtils2.getImageSize(urlOrPath);
                                            pair = scalePair(pair, AppConfig.SCREEN_HEIGHT, 1.6f);
                                            Logger.d(TAG, "createForKey() from local TYPE_GAOQING", pair.first,
                                                    pair.second);
                                            Bitmap bmHQ = ImageUtils2.createImageThumbnail2(urlOrPath, null,
                                                    pair.first, pair.second, false);
                                            bmRet = compressToSize(bmHQ, 1024, urlOrPath);
                                            bmHQ.recycle();
                                            break;
                                        case TYPE_YULAN:
                                            pair = ImageUtils2.getImageSize(urlOrPath);
                                            pair = scalePair(pair, AppConfig.SCREEN_HEIGHT, 2.0f);
                                            Logger.d(TAG, "createForKey() from local TYPE_YULAN", pair.first,
                                                    pair.second);
                                            Bitmap bmPreview = ImageUtils2.createImageThumbnail2(urlOrPath, null,
                                                    pair.first, pair.second, false);
                                            bmRet = compressToSize(bmPreview, 100, urlOrPath);
                                            bmPreview.recycle();
                                            break;
                                        case TYPE_LARGE:
                                            // Large and small thumbnails ask for a square box of
                                            // largeSize or smallSize instead of a screen-height
                                            // size.
                                            Logger.i(TAG, "getBitmap()", largeSize);
                                            Bitmap bmLarge = ImageUtils2.createImageThumbnail2(urlOrPath, null,
                                                    largeSize, largeSize, false);
                                            bmRet = compressToSize(bmLarge, 100, urlOrPath);
                                            bmLarge.recycle();
                                            break;
                                        case TYPE_SMALL:
                                            Logger.i(TAG, "getBitmap()", smallSize);
                                            Bitmap bmSmall = ImageUtils2.createImageThumbnail2(urlOrPath, null,
                                                    smallSize, smallSize, false);
                                            bmRet = compressToSize(bmSmall, 30, urlOrPath);
                                            bmSmall.recycle();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                return bmRet;
                            }
                        });
                        Logger.d(TAG, "getBitmap() from url/path", "tagId", tagId, "urlPre", urlPre, "finalKey",
                                cacheKey, "finalCacheKey", finalCacheKey);
                        // Sent whether or not loading succeeded, so waiting listeners always get
                        // an answer, possibly null.
                        notifyCallback(tagId, callbackOnUiThread, urlPre, cacheKey, TYPE_NONE, bmRet, iGotBitmap);
                    } catch (Exception e) {
                        // A load exception still sends a null callback, which drains the pending
                        // list for this key.
                        Logger.e(TAG, "getBitmap() from url/path", "finalKey", cacheKey, "finalCacheKey", finalCacheKey,
                                "e", e.toString());
                        notifyCallback(tagId, callbackOnUiThread, urlPre, cacheKey, TYPE_NONE, null, iGotBitmap);
                    }
                    return super.call();
                }
            });

        }

    }

    public static Pair<Integer, Integer> scalePair(Pair<Integer, Integer> pairSrc, int height, float scale) {
        // Shrinks to fit a height of height / scale, keeping the aspect ratio with truncation. For
        // example, 3000x4000 with height 1920 and scale 1.6 gives a target height of 1200 and a
        // width of 1200 / 4000 * 3000 = 900. An image already no taller than the target is
        // returned unchanged.
        int width = pairSrc.first;
        int srcHegiht = pairSrc.second;
        int desiredHeight = (int) (height / scale);
        if (desiredHeight >= srcHegiht) {
            return pairSrc;
        }
        int desiredWidth = (int) (desiredHeight / (float) srcHegiht * width);
        return new Pair<Integer, Integer>(desiredWidth, desiredHeight);
    }

    /**
     * 保存图片到手机相册 <BR/>
     */
    public static boolean saveImageToGallery(final String mFilePath) {
        // 1.1将图片插入到系统图库
        try {
            // insertImage copies the file into MediaStore. A null URI counts as failure, and the
            // scan broadcast for the original path is sent only after a successful insert.
            File file = new File(mFilePath);
            String insertedUri = MediaStore.Images.Media.insertImage(AppConfig.APP_CONTEXT.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            if (insertedUri == null) {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // 最后通知图库更新
        AppConfig.APP_CONTEXT.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + mFilePath)));
        return true;
    }

    public static boolean scanMediaFile(String path) {
        // 通知图库扫描该文件
        try {

            // Returns true once the broadcast is sent; it does not wait for the scan.
            AppConfig.APP_CONTEXT.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + path)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    public static void saveToLocal2(Context context, Bitmap bmToSave) {
        Logger.d(TAG, "saveToLocal()");
        // Writes a time-named JPEG to the upload temp directory and inserts it into the gallery.
        // The temp file is deleted only when the gallery insert succeeds; on failure it remains.
        // Every outcome shows a toast.
        if (bmToSave == null) {
            ToastUtil.show(context, "保存失败");
            return;
        }
        String time = DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMddkkmmss");
        String tempFilePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadTempDir(), bmToSave, time
                + ".jpg");
        if (StringUtils.isEmpty(tempFilePath)) {
            Logger.d(TAG, "saveToLocal() 生成图片文件失败");
            ToastUtil.show(context, "保存失败，文件错误");
            return;
        }
        Logger.d(TAG, "saveToLocal()", "tempFilePath", tempFilePath);
        boolean saveSuccess = BitmapCacheManager.saveImageToGallery(tempFilePath);
        if (saveSuccess) {
            FileUtils.deleteFile(tempFilePath);
            Logger.d(TAG, "saveToLocal() 保存到本地成功，删除临时文件");
            ToastUtil.show(context, "已保存到手机相册");
        } else {
            ToastUtil.show(context, "保存失败");
        }
    }

    /**
     * 缓存Bitmap到本地
     *
     * @param bmToUpload
     * @return 上传前保存的地址 不进行压缩
     */
    public static String saveToFile2(String dirParam, Bitmap bmToUpload, String uniqueName) {
        // dirParam is joined to the name as-is, so it must end with a separator. The bitmap is
        // written as JPEG at quality 100 over any existing file. Returns null if the write fails
        // or throws, and a null bitmap throws at getWidth.
        Logger.i(TAG, "saveToFile()", bmToUpload.getWidth(), bmToUpload.getHeight());
        byte[] jpegBytes = toJpegBytes(bmToUpload);
        boolean savebm = false;
        String absoluteFilePath = dirParam + uniqueName;
        Logger.d(TAG, "saveToFile()", absoluteFilePath);
        try {
            if (FileUtils.exists(absoluteFilePath)) {
                FileUtils.deleteFile(absoluteFilePath);
            }
            savebm = FileUtils.writeBytes(new File(absoluteFilePath), jpegBytes);
        } catch (IOException e) {
            Logger.e(TAG, "saveToFile() use it", e.toString());
        }
        if (savebm) {
            return absoluteFilePath;
        } else {
            return null;
        }

    }

    /**
     * 压缩到指定大小（KB）以内,返回Bitmap
     *
     * @param image
     * @return
     */
    public static Bitmap compressToSize(Bitmap image, int maxKb, String logParam) {
        Logger.d(TAG, "compressImage()", logParam);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the whole image as JPEG at falling quality until the size in whole KB is
        // within maxKb. Quality goes 100, 90, ..., 10, then down by 1. Sizes are rounded down to
        // KB, so up to maxKb * 1024 + 1023 bytes pass. For example, with maxKb 100, a 250 KB
        // result at 100 is retried at 90, 80 and so on.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > maxKb) {
            baos.reset();// 重置baos即清空baos
            if (options > 10) {
                options = options - 10;
            } else {
                options--;
            }

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            Logger.d(TAG, "compressImage()", "options", options, "log", logParam);
        }
        byte[] bytes = baos.toByteArray();
        Logger.d(TAG, "compressImage()", "bytes.lenght", bytes.length);
        ByteArrayInputStream isBm = new ByteArrayInputStream(bytes);// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Returns a new bitmap decoded from the compressed bytes. The caller keeps and must
        // release the input bitmap, as fetchBitmap does.
        Bitmap bmOut = BitmapFactory.decodeStream(isBm, null, null);
        try {
            baos.close();
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "compressImage()", e.toString());
        }
        return bmOut;

    }

    public static Bitmap decodeSampled(Bitmap bmp, int sampleSize) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        // Encodes at quality 100 and, if the result is over 1024 KB, encodes once more at 50. It
        // then decodes with inSampleSize, which BitmapFactory uses to shrink each side, and
        // RGB_565, which uses 2 bytes per pixel. For example, sampleSize 2 halves both sides,
        // giving a quarter of the pixels.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        int length = stream.toByteArray().length / 1024;
        if (length > 1024) {
            stream.reset();
            quality = 50;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, opts);
    }

    public static byte[] compressToBytes(Bitmap image, int maxKb, String logParam) {
        Logger.d(TAG, "compressImage()", logParam);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Like compressToSize but returns the bytes. Quality steps down by 5 (100, 95, ..., 5),
        // then by 1, and the loop stops once quality would reach 0.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Logger.d(TAG, "compressImage() length", baos.toByteArray().length);
        while (baos.toByteArray().length / 1024 > maxKb) {
            baos.reset();// 重置baos即清空baos
            if (options > 5) {
                options = options - 5;
            } else {
                options--;
            }
            if (options <= 0) {
                break;
            }
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            Logger.d(TAG, "compressImage()", "options", options, "log", logParam);
        }
        byte[] bytes = baos.toByteArray();
        Logger.d(TAG, "compressImage()", "bytes.lenght", bytes.length);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "compressImage()", e.toString());
        }
        return bytes;
    }

    public static byte[] toPngBytes(Bitmap bmToUpload) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored. The disk cache therefore stores
        // the decoded pixels exactly.
        bmToUpload.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static byte[] toJpegBytes(Bitmap bmToUpload) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmToUpload.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static void uploadBitmap(Bitmap bmToUpload, String uniqueName, final CommonEngine.UploadCallback cb) {
        // Encodes as JPEG at quality 100 and uploads with tagId 0.
        byte[] jpegBytes = toJpegBytes(bmToUpload);
        CommonEngine.getInstance().uploadImage(0L, jpegBytes, uniqueName, cb);
    }

    public static void uploadBitmapPath2(long tagId, String absoluteFileNamePath, final CommonEngine.UploadCallback cb) {
        Logger.d(TAG, "uploadBitmapPath()", "bitmapAbsolutePath", absoluteFileNamePath);
        // A missing file is reported through the callback with -1 codes and a message. A failed
        // read returns without calling the callback.
        if (!FileUtils.exists(absoluteFileNamePath)) {
            Logger.d(TAG, "uploadBitmapPath() file not exist bitmapAbsolutePath", absoluteFileNamePath);
            if (cb != null) {
                cb.onUploaded(tagId, -1, -1, "文件不存在", null, null, null, null);
            }
            return;
        }
        // The upload name is the part after the last '/', or the whole path when there is none.
        String fileName = absoluteFileNamePath.substring(absoluteFileNamePath.lastIndexOf("/") + 1,
                absoluteFileNamePath.length());
        byte[] bytesToUpload = FileUtils.readBytes(absoluteFileNamePath);
        if (bytesToUpload == null) {
            return;
        }
        Logger.d(TAG, "uploadBitmapPath()", "fileName", fileName, "lenght", bytesToUpload.length);
        CommonEngine.getInstance().uploadImage(tagId, bytesToUpload, fileName, cb);

    }

    public static Bitmap getViewBitmap2(View v) {
        v.clearFocus();
        v.setPressed(false);

        // 临时允许缓存绘制
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // With no cache bitmap, the view settings are restored first and then the measure-and-draw
        // fallback is used.
        if (cacheBitmap == null) {
            Logger.e(TAG, "failed getViewBitmap(" + v + ")");
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return BitmapCacheManager.loadBitmapFromView2(v);
        }

        // The cache bitmap is copied because destroyDrawingCache below releases it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * 获取控件的图片
     *
     * @param view
     * @return 控件的图片，测量尺寸为0时返回null
     */
    public static Bitmap loadBitmapFromView2(View view) {
        if (view == null) {
            return null;
        }
        view.invalidate();
        Logger.i(TAG, "loadBitmapFromView()", view.getWidth(), view.getHeight());
        // UNSPECIFIED specs let the view report its own content size. A view that measures 0 in
        // either dimension returns null.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureWidth, measureHeight);
        Logger.i(TAG, "loadBitmapFromView()", view.getMeasuredWidth(), view.getMeasuredHeight());
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            // RGB_565 has no alpha, so transparent areas come out black. The canvas is shifted by
            // the scroll offsets so the scrolled content is drawn at the origin.
            Bitmap bm = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bm);
            c.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(c);

            return bm;
        }
        return null;
    }

    /**
     * Lays view out at exactly width x height pixels and draws it into a bitmap of that size. The
     * caller requests a new layout afterwards to give the view back its own size.
     */
    public static Bitmap renderView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // The white fill shows through wherever the view draws nothing, since RGB_565 keeps no
        // transparency.
        canvas.drawColor(android.graphics.Color.WHITE);
        view.draw(canvas);
        return bmp;
    }

    public static Bitmap captureView(final View view) {
        view.invalidate();
        view.getWidth();
        view.getHeight();
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        view.setDrawingCacheEnabled(true);
        // Without it the view will have a dimension of 0,0 and the bitmap will be null
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // Lays the view out at its measured size with its top-left at (0, 0), changing its layout
        // until the next layout pass. The bitmap is drawn directly onto a canvas at that size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        view.getDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bmp;
    }

    /**
     * 获取控件的绘制缓存
     *
     * @param view
     * @return 控件的绘制缓存
     */
    public static Bitmap getDrawingCacheBitmap(View view) {
        // Returns the view's own cache bitmap, not a copy, and leaves caching enabled. The bitmap
        // can change or be released when the view rebuilds or destroys its cache.
        view.invalidate();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.getWidth();
        view.getHeight();
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        return view.getDrawingCache();

    }

    /**
     * @param v 需要截屏的View
     * @return
     */
    public static Bitmap copyDrawingCache(View v) {
        // The cache is copied before caching is turned off, since turning it off releases the
        // cache bitmap.
        v.setDrawingCacheEnabled(true);
        // 这个调用这个方法创建一个bitmap，大小为view当前的大小
        v.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Process-wide map from key to a soft reference of a bitmap. The GC may clear any entry under
     * memory pressure, so a hit now does not promise a hit later. Hashtable synchronizes each
     * call, but a get followed by a put is not one atomic step.
     */
    public static class BitmapMemoryCache {

        /** 缓存软引用*/
        private Hashtable<String, SoftBitmapRef> bitmapRefs = new Hashtable<String, SoftBitmapRef>();
        /**
         * Receives each SoftBitmapRef after the GC clears its bitmap, so cleanCache2 can find and
         * drop the stale map entries.
         */
        private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

        public static BitmapMemoryCache getInstance() {
            return MemoryCacheHolder.instance;
        }

        private BitmapMemoryCache() {
        }

        private void cacheBitmap(String finalCacheKey, Bitmap bitmap) {
            // Stale entries are purged before every insert. A put under an existing key replaces
            // the old reference.
            cleanCache2();// 清除掉已经被GC的软引用对象
            SoftBitmapRef ref = new SoftBitmapRef(finalCacheKey, bitmap, refQueue);
            bitmapRefs.put(finalCacheKey, ref);
            Logger.d(TAG, "cacheBitmap() cache", "key", finalCacheKey);
        }

        public Bitmap getBitmap3(String finalCacheKey) {
            // Returns null both when no entry exists and when the GC has already cleared it.
            SoftBitmapRef ref = bitmapRefs.get(finalCacheKey);
            return ref != null ? ref.get() : null;
        }

        public Bitmap getOrLoad(String cacheKey, BitmapLoader loader) {
            // Always calls the loader without checking the map first; callers check the cache
            // before calling. A null result is logged and not cached.
            Bitmap em = loader.load(cacheKey);
            if (em == null) {
                Logger.e(TAG, "getBitmapNew() null == em", "key", cacheKey);
                return null;
            }
            cacheBitmap(cacheKey, em);

            return em;
        }

        public static interface BitmapLoader {
            Bitmap load(String key);
        }

        public void cleanCache2() {
            SoftBitmapRef ref = null;
            // Drains every reference the GC has queued since the last call. Each one's own key
            // finds the map entry to remove.
            while ((ref = (SoftBitmapRef) refQueue.poll()) != null) {
                Logger.i(TAG, "cleanCache() remove", "key", ref.getKey());
                bitmapRefs.remove(ref.getKey());
            }
        }

        /**
         * Keeps the key next to the reference, since the bitmap is gone by the time the reference
         * reaches the queue.
         */
        public static class SoftBitmapRef extends SoftReference<Bitmap> {

            private String key; // 缓存关键字

            public SoftBitmapRef(String key, Bitmap bitmap, ReferenceQueue<Bitmap> q) {
                super(bitmap, q);
                this.key = key;
            }

            public String getKey() {
                return key;
            }
        }

        private static class MemoryCacheHolder {
            /**
             * Lazy-holder singleton: the cache is created on the first getInstance call.
             */
            public static BitmapMemoryCache instance = new BitmapMemoryCache();
        }
    }

    /**
     * Called on the main thread or a scheduler thread, depending on the request's
     * callbackOnUiThread. The bitmap may be null. doCallBack passes the request prefix as urlPre
     * and the memory cache key, or null for empty input, as fileCacheKey.
     */
    public interface GotBitmapListener {

        public abstract void onGotBitmapOnThread(long tagId, boolean callbackOnUiThread, int type, String urlPre,
                                                 String fileCacheKey, Bitmap bitmap);
    }

    private static class BitmapCacheHolder {
        /**
         * Created when getInstance first loads this holder. The constructor only logs the two
         * thumbnail sizes.
         */
        public static BitmapCacheManager instance = new BitmapCacheManager();
    }

}
