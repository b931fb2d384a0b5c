/*
 * Asynchronous file cache keyed by URL path. A request first checks a soft-reference memory map.
 * On a miss, a pool task takes the file from an on-disk record or downloads it, writes it to the
 * file directory, records it through FileCacheDao and stores it in memory. Results go to a
 * main-looper Handler as MSG_GOT_FILE, which passes listener callbacks to ThreadPool. Concurrent
 * requests for one key share a single load through pendingRequests, which is guarded by
 * synchronizing on that map, and the lazily created diskCache is shared by all pool tasks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.common.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileCacheManager {

	private static final String TAG = "FileCacheManager";

	static class FileCacheHolder {
		public static FileCacheManager instance = new FileCacheManager();

		private FileCacheHolder() {
		}
	}

	private static final int MSG_GOT_FILE = 0;
	/**
	 * Ceiling on disk records. Each trim pass deletes at most one record, and a pass runs once per
	 * newly saved record, which keeps the count near this value.
	 */
	private static final int MAX_CACHE_FILES = 1000;

	/**
	 * Worker pool for loads, disk trims and cache clearing; newScheduledThreadPool(10) keeps ten
	 * core threads for submitted tasks.
	 */
	private ExecutorService executor = Executors.newScheduledThreadPool(10);

	private FileCacheDao diskCache;

	/**
	 * Listeners waiting on an in-flight load, by key. An entry exists from the first miss until
	 * the handler removes it on delivery.
	 */
	private HashMap<String, ArrayList<GotFileListener>> pendingRequests = new HashMap<String, ArrayList<GotFileListener>>();

	public static FileCacheManager getInstance() {
		return FileCacheHolder.instance;
	}

	private FileCacheManager() {
	}

	public static interface PathCallback {
		public void onResult(String ps, String key);
	}

	public static interface GotFileListener {
		public void onGotFile(int reqid, String keyPre, String key,
							  CacheEntry em);
	}

	/**
	 * Starts an asynchronous fetch and returns whatever memory holds at this moment, which is null
	 * until the key has been loaded. The listener is still called later, even on a memory hit.
	 */
	public CacheEntry getFile2(String keyPre, String key, final GotFileListener iGotFile) {
		fetchFile(true, keyPre, key, true, iGotFile);
		return findFile(key);
	}

	public static String getCachePath(String path) {
		return IpPlot.getImgBaseUrl() + path;
	}

	public CacheEntry getCachedFile(String str) {
		if (str == null) {
			return null;
		}
		return MemoryCache.getInstance().get2(str);
	}

	/**
	 * Result record: a downloaded entry carries the bytes, while one found on disk has an empty
	 * byte array and only a path, so readers must use the path in that case.
	 */
	public static class CacheEntry {
		public byte[] bytes;
		public String path;
	}

	/**
	 * 查找内存缓存中的文件，无缓存时不进行加载
	 */
	public CacheEntry findFile(String str) {
		if (str == null) {
			return null;
		}
		CacheEntry em = MemoryCache.getInstance().get2(str);
		return em;
	}

	/**
	 * 清空Cache
	 */
	public void clearCache() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (diskCache == null) {
					diskCache = new FileCacheDao(AppConfig.APP_CONTEXT);
				}
				diskCache.deleteAll();
				FileUtils.deleteDir(new File(AppConfig.getFileDir()));
				MemoryCache.getInstance().cache.clear();
			}
		});
	}

	/**
	 * 检查Cache，超出上限时删除最早的一项
	 */
	private void checkCacheSize() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (diskCache == null) {
					diskCache = new FileCacheDao(AppConfig.APP_CONTEXT);
				}
				int count = diskCache.count();
				if (count <= MAX_CACHE_FILES) {
					return;
				}
				// Removes only the record that getFirstItem returns, and deletes its file only if
				// the row delete reported success.
				FileCacheDao.FileCacheItem first = diskCache.getFirstItem();
				if (first == null) {
					return;
				}
				int nDeleted = diskCache.deleteById(first.rowId);
				if (nDeleted > 0) {
					String filePath = AppConfig.getFileDir() + first.fileName;
					boolean deletefile = FileUtils.deleteFile(filePath);
					Logger.debug(TAG, "checkFileCache()", first.rowId, filePath,
							nDeleted, deletefile);
				}
			}
		});
	}

	public static class MemoryCache {
		/**
		 * Values are soft references registered with cacheQueue, so the collector may clear them
		 * under memory pressure; get2 then returns null for those keys.
		 */
		private Hashtable<String, KeyedSoftRef> cache = new Hashtable<String, MemoryCache.KeyedSoftRef>();
		private ReferenceQueue<CacheEntry> cacheQueue = new ReferenceQueue<CacheEntry>();

		public static MemoryCache getInstance() {
			return MemoryCacheHolder.instance;
		}

		private void cacheFile2(String str, CacheEntry em) {
			// Drops map entries whose references were already cleared before adding the new one,
			// so the map does not keep dead references.
			cleanQueue();
			KeyedSoftRef ks = new KeyedSoftRef(str, em, cacheQueue);
			cache.put(str, ks);
			Logger.debug(TAG, "cacheFile() cache", "key", str);
		}

		public CacheEntry get2(String str) {
			KeyedSoftRef ks = cache.get(str);
			return ks != null ? ks.get() : null;
		}

		/**
		 * Always runs the loader, even when the key is already cached; a null result is logged and
		 * not stored.
		 */
		public CacheEntry getOrCreate(String str, KeyLoader kl) {
			CacheEntry em = kl.create(str);
			if (em == null) {
				Logger.error(TAG, "getFileNew() null == em", "key", str);
				return null;
			}
			cacheFile2(str, em);
			return em;
		}

		public static class KeyedSoftRef extends SoftReference<CacheEntry> {
			private String key;

			public KeyedSoftRef(String str, CacheEntry em, ReferenceQueue<CacheEntry> queue) {
				super(em, queue);
				this.key = str;
			}

			public String getKey() {
				return key;
			}
		}

		private void cleanQueue() {
			KeyedSoftRef ks = null;
			while ((ks = (KeyedSoftRef) cacheQueue.poll()) != null) {
				Logger.debug(TAG, "cleanCache() remove", "key", ks.getKey());
				cache.remove(ks.getKey());
			}
		}

		static class MemoryCacheHolder {
			public static MemoryCache instance = new MemoryCache();

			private MemoryCacheHolder() {
			}
		}

		private MemoryCache() {

		}

		public static interface KeyLoader {
			public CacheEntry create(String str);
		}
	}

	private void fetchFile(final boolean fromNet, final String keyPre, final String key, final boolean fileCache,
						   final GotFileListener iGotFile) {
		// Requests without a key or a listener are ignored silently, and no callback is made.
		if (key == null || iGotFile == null) {
			return;
		}
		CacheEntry result = null;
		result = MemoryCache.getInstance().get2(key);
		// Memory hit: the listener goes in slot 4 of the message, so the handler calls it
		// directly.
		if (result != null) {
			Logger.debug(TAG, "getFile() got cache", "str", key, "length",
					result.bytes.length, "filePath", result.path);
			// Payload layout read by the handler: keyPre, key, request id (always 0), entry, and
			// the direct listener or null.
			Message msg = handler.obtainMessage(
					MSG_GOT_FILE,
					new Object[] { keyPre, key, 0, result, iGotFile });
			handler.sendMessage(msg);
		} else {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					synchronized (pendingRequests) {
						ArrayList<GotFileListener> mtg = pendingRequests.get(key);
						// Another task is already loading this key. Joining its list means this
						// listener gets that load's result, and no second download starts.
						if (mtg != null && mtg.size() > 0) {
							Logger.debug(TAG, "submit", "getting", "key", key, "size", mtg.size(), "IGotFile", iGotFile);
							mtg.add(iGotFile);
							return;
						}
						if (mtg == null) {
							mtg = new ArrayList<FileCacheManager.GotFileListener>();
							pendingRequests.put(key, mtg);
						}
						Logger.debug(TAG, "submit", "toget", "key", key,"IGotFile", iGotFile);
						mtg.add(iGotFile);
						// Checked again under the lock in case a load finished between the first
						// check and this task. The listener is already in the list, so slot 4 is
						// null to avoid calling it twice.
						CacheEntry result = MemoryCache.getInstance().get2(key);
						if (result != null) {
							Logger.debug(TAG, "getFile() got cache", "str", key, "bm", result);
							Message msg = handler.obtainMessage(
									MSG_GOT_FILE,
									new Object[] { keyPre, key, 0, result, null });
							handler.sendMessage(msg);
							return;
						}
					}

					// 开始加载文件(有磁盘缓存优先走缓存)
					try {
						MemoryCache.KeyLoader loader = new MemoryCache.KeyLoader() {
							@Override
							public CacheEntry create(final String str) {
								//根据参数判断
								if(fromNet) {
									//从网络加载
									Logger.debug(TAG, "createForKey() from net", "key", str);
									if (fileCache) {
										CacheEntry fileRet = null;
										Logger.debug(TAG, "createForKey() from net",
												"fileCache", fileCache);

										// One-time wipe of the file directory, controlled by the
										// "ifr" flag in the "freq" preferences, which is set to
										// false here before the delete.
										PrefsManager.SharedPrefsStore prefBi = PrefsManager.getInstance().getPrefs("freq");
										boolean ifr = prefBi.getBoolean("ifr",true);
										if(ifr){
											prefBi.putBoolean("ifr",false,true);
											FileUtils.deleteDir(new File(AppConfig.getFileDir()));
										}

										if (diskCache == null) {
											diskCache = new FileCacheDao(AppConfig.APP_CONTEXT);
										}
										// Disk records are looked up by the bare key, without
										// keyPre, and a record counts only if its file still
										// exists.
										FileCacheDao.FileCacheItem item = diskCache.getItemByUrl(str);
										if (null != item) {
											Logger.debug(TAG, "null != item");
											String filePath = AppConfig.getFileDir() + item.fileName;
											boolean exist = FileUtils.exists(filePath);
											Logger.debug(TAG, "createForKey() from net",
													"filePath", filePath, "exist", exist);
											if (exist) {
												fileRet = new CacheEntry();
												fileRet.bytes = new byte[0];
												fileRet.path = filePath;
											}
										}

										if (null != fileRet) {
											Logger.debug(TAG, "createForKey() null != fileRet");
											return fileRet;
										}
									}
									CacheEntry fileBytes = new CacheEntry();
									// A null keyPre adds nothing, so the download URL is then just
									// the key.
									fileBytes.bytes = NetUtils.downloadBytes((keyPre != null ? keyPre : "") + str);
									Logger.debug(TAG, "createForKey() from net fileBytes.mBytes");
									boolean savebm = false;
									if (fileCache) {
										Logger.debug(TAG, "createForKey() savebm",
												"fileCache", fileCache);
										// The file name is the key with slashes turned into
										// underscores, e.g. "img/a/b.png" becomes "img_a_b.png",
										// which keeps every file in the one directory.
										String fileName = toFileName(str);
										String filePath = AppConfig.getFileDir()
												+ fileName;
										Logger.debug(TAG, "createForKey() savebm",
												"fileName", fileName, "filePath",
												filePath);
										// The path is set before the write, so the returned entry
										// carries it whatever the write outcome.
										fileBytes.path = filePath;
										try {
											if (FileUtils.exists(filePath)) {
												FileUtils.deleteFile(filePath);
											}
											savebm = FileUtils.writeBytes(new File(
													filePath), fileBytes.bytes);
											Logger.debug(TAG, "createForKey() savebm",
													"keyPre", keyPre, "key", str,
													"filePath", filePath, "savebm",
													savebm);
											boolean savekey = false;
											if (savebm) {
												FileCacheDao.FileCacheItem item = new FileCacheDao.FileCacheItem();
												item.url = str;
												item.fileName = fileName;
												// Only a newly inserted record triggers a trim pass.
												savekey = diskCache.saveIfAbsent(item);
												Logger.debug(TAG, "createForKey() savebm",
														"keyPre", keyPre, "key", str,
														"filePath", filePath,
														"savebm", savebm, "savekey",
														savekey);
												if (savekey) {
													checkCacheSize();
												}
											}
										} catch (IOException e1) {
											// Write or record failures are only logged; the
											// downloaded bytes are still returned and cached in
											// memory.
											Logger.debug(TAG,"createForKey()",
													"io e", e1.toString());
											e1.printStackTrace();
										} catch (Exception e) {
											Logger.debug(TAG, "createForKey()",
													"e",e.toString());
											e.printStackTrace();
										}
									}
									return fileBytes;
								}else{
									//从本地加载
									Logger.debug(TAG, "createForKey() from local", "key", str);
									// Local loading yields null, which getOrCreate logs and does
									// not cache; listeners then receive a null entry.
									return null;
								}
							}
						};
						CacheEntry em = MemoryCache.getInstance().getOrCreate(key, loader);
						Logger.debug(TAG, "getFile() from url/path", "key", key);
						Message msg = handler.obtainMessage(
								MSG_GOT_FILE,
								new Object[] { keyPre, key, 0, em, null });
						handler.sendMessage(msg);
					} catch (Exception e) {
						Logger.debug(TAG, "getFile() from url/path", "e", e.toString());
						handler.sendMessage(handler.obtainMessage(MSG_GOT_FILE,
								new Object[] { keyPre, key, 0, null, null }));
					}
				}
			});
		}
	}
	private String toFileName(String str) {
		return str.replace("/", "_");
	}
	/**
	 * Runs on the main looper, but only dispatches: listener callbacks are handed to
	 * ThreadPool.getInstance().run rather than called here.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_GOT_FILE:
					final Object[] data = (Object[]) msg.obj;
					if (data[4] != null) {
						ThreadPool.getInstance().run(
								new ThreadPool.TPRunnable(new Runnable() {
									@Override
									public void run() {
										((GotFileListener) data[4]).onGotFile(
												(Integer) data[2],
												(String) data[0], (String) data[1],
												(CacheEntry) data[3]);
										Logger.info(TAG, data[2], data[0], data[1],
												data[3], "one iGotFile");
									}
								}));
					}
					final ArrayList<GotFileListener> tempGt;
					synchronized (pendingRequests) {
						// Removing the list under the lock ends the in-flight state, so the next
						// miss for this key starts a new load.
						tempGt = pendingRequests.remove((String) data[1]);
					}
					if (tempGt != null) {
						Logger.debug(TAG, "tempGt.size()", tempGt.size());
						ThreadPool.getInstance().run(
								new ThreadPool.TPRunnable(new Runnable() {
									@Override
									public void run() {
										try {
											// One try covers the whole loop, so a listener that
											// throws stops delivery to the listeners after it.
											for (GotFileListener lis : tempGt) {
												if (lis == null) {
													continue;
												}
												lis.onGotFile((Integer) data[2],
														(String) data[0],
														(String) data[1],
														(CacheEntry) data[3]);
												Logger.info(TAG, data[2], data[0],
														data[1], data[3],
														"other iGotFile", lis);
											}
										} catch (Exception e) {
											Logger.error(TAG, "other", e.toString());
										}
									}
								}));
					}
			}
		}
	};
}
