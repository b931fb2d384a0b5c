/*
 * Keeps one shared instance that handles topic work on the client. It caches topic lists as
 * serialized protobuf rows, keyed by list type, by category or code, and by an encoded user id. It
 * holds topic view counts and stat-point counts in memory and writes them to the database in
 * batches. It stores article and order drafts, with preference flags that say whether a draft
 * exists, and sends comment, follow, pin and clock-info requests through NetworkEngine. Most
 * database work is posted to ThreadPool and reports through callbacks; topicCacheLock serializes
 * list-cache work, draftLock serializes drafts, and each count map is locked on itself.
 */
package unnamed;

import android.content.Intent;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.TranslucenceShadeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.ETopicCategory;
import cyviro.model.KModelCell.ETopicListType;
import cyviro.model.KModelCell.KNtItem;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelMy;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;
import unnamed.CommonEngine.UploadCallback;
import unnamed.StatPointStore.StatPointRecord;
import unnamed.TopicListCacheDao.TopicListItem;

/**
 * Reached only through getInstance because the constructor is private, so the single
 * TopicListCacheDao opened in the constructor is shared by every list-cache load, save and clear.
 */
public class TopicEngine {
	private static final String TAG = "ZYJTopicEngine";
	
	/**
	 * Held across each delete-then-insert rewrite of a cached list, so a load running at the same
	 * time never reads a list that is only half replaced.
	 */
	private final Object topicCacheLock = new Object();
	/**
	 * Serializes draft saves, loads and deletes, which each touch several table rows and several
	 * preference keys that have to stay consistent with each other.
	 */
	private final Object draftLock = new Object();
	private TopicListCacheDao topicDb;
	/**
	 * Maps a stat-point id to its hit count. loadNtCounts fills it, and increaseNtCount only bumps
	 * ids that are already present here.
	 */
	private HashMap<String, Integer> ntCounts = new HashMap<String, Integer>();
	/**
	 * Maps a topic id to its view count. Every access in this class locks on the map itself,
	 * including the snapshot taken before saving.
	 */
	private HashMap<String, Integer> topicCounts = new HashMap<String, Integer>();
	/**
	 * Set through setListener and invoked on the pool thread that runs clearCachedTopics, while
	 * that thread still holds topicCacheLock.
	 */
	private CacheClearListener listener;//清除缓存监听
	//节日皮肤设置
	private KModelTopic.SCGetFestSetting festSetting;
	/**
	 * A plain value stored by setState and returned by getState; nothing else in this class reads
	 * or changes it.
	 */
	private int state = 0;

	private TopicEngine() {
		topicDb = new TopicListCacheDao(AppConfig.APP_CONTEXT);
	}

	/**
	 * App start: restores the topic view counts kept in the database.
	 */
	public void init() {
		// Only schedules the load, so counts arrive later on a pool thread. A view recorded before
		// that task runs is overwritten for the same topic id, because the load uses put rather
		// than adding.
		loadTopicCounts();
	}

	/**
	 * App start, after init: loads the festival skin stored by the last fetch.
	 */
	public void onAppInit() {
		// Also asynchronous: getFestSetting keeps returning its previous value, null at first,
		// until the background task has parsed a stored item.
		loadFestSetting();
	}

	public void followUser(String userName, boolean unFollow, FollowEngine.RelationCallback callback) {
		// Delegates unchanged to FollowEngine.followPeople2; the callback receives whatever
		// FollowEngine reports.
		FollowEngine.followPeople2(userName, unFollow, callback);
	}
	
	/**
	 * 获取打卡信息
	 * @param subject 		话题
	 * @param toastWhenEmpty	未打卡时是否提示
	 */
	public void loadClockInfo(final KModelTopic.KSubject subject,final boolean toastWhenEmpty){
		// A null subject sends no request and never reaches any callback or screen.
		if (subject==null) {
			return;
		}
		Logger.debug(TAG, "getClockInfo()",subject.getSubjectId());
		KModelTopic.CSGetClockInfo req = KModelTopic.CSGetClockInfo.newBuilder()
				.setSubjectId(subject.getSubjectId())
				.build();
		// The reply arrives in onFinish. Success needs retCode and dataRetCode both at zero and a
		// non-null body, which is then cast to SCGetClockInfo.
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetClockInfo, req, true,
				new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmd, int retCode, int dataRetCode,
					String dataRetString, GeneratedMessage body) {
				if (retCode == 0 && dataRetCode == 0 && body!=null) {
					final KModelTopic.SCGetClockInfo info = (KModelTopic.SCGetClockInfo) body;
					// With toastWhenEmpty set, zero clock-in days shows a toast and returns before
					// any screen opens; without it the screen opens even when the day count is
					// zero.
					if (toastWhenEmpty) {
						if (info.getClockSumDay()==0) {
							ToastUtil.show(AppConfig.APP_CONTEXT, "您尚未打卡");
							return;
						}
					}		
					// The activity start is posted to the UI thread; the clock info and the
					// subject travel as extras v1 and v2 under MODE_CLOCK_INFO.
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {							
							Intent intent = new Intent(AppConfig.APP_CONTEXT, TranslucenceShadeActivity.class);
				        	intent.putExtra("show.id", TranslucenceShadeActivity.MODE_CLOCK_INFO);
				        	intent.putExtra("v1",info);
				        	intent.putExtra("v2",subject);
				        	// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
				        	// from a context that is not an activity.
				        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        	ActivityUtil2.startActivity2(AppConfig.APP_CONTEXT, intent);
						}
					}));
				}else {
					// A failure is only logged, so the caller gets no callback, toast or screen.
					Logger.error(TAG, "getClockInfo()",retCode,dataRetCode,dataRetString);
				}
			}
		});
	}	
	
	/**
	 * 加载DataBase里节日皮肤信息
	 */
	public void loadFestSetting(){
		// Database access and parsing run on a pool thread; only the festSetting field is written
		// at the end.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				FestSettingDao mFestSettingDao = new FestSettingDao(AppConfig.APP_CONTEXT);
				// Asks the DAO for the item that is active at the current wall-clock time in
				// milliseconds.
				FestSettingDao.FestSettingItem festItem = mFestSettingDao.getActiveItem(System.currentTimeMillis());
				if (festItem!=null && festItem.data!=null) {
					KModelTopic.SCGetFestSetting item = null;
					try {
						item = KModelTopic.SCGetFestSetting.parseFrom(festItem.data);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
					// When no item is active or parsing fails, item stays null, so the setting
					// loaded earlier stays in place rather than being cleared.
					if (item != null) {
						festSetting = item;
					}
				}
			}
		}));		
	}
	
	/**
	 * 获取节日皮肤信息
	 */
	public KModelTopic.SCGetFestSetting getFestSetting(){
		// Returns null until loadFestSetting has stored a parsed item at least once.
		return festSetting;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Reads the first stored enter-app record on a pool thread. When it decodes and its home tips
	 * carry a non-blank image path, it opens the translucent screen in homepage-window mode with
	 * those tips as extra v1.
	 */
	public void loadEnterApp(){
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				EnterAppDao mEnterAppDao = new EnterAppDao(AppConfig.APP_CONTEXT);
				EnterAppDao.EnterAppItem enterItem = mEnterAppDao.getFirstItem();
				
				if (enterItem!=null && enterItem.enterAppItemDate!=null) {
					KModelTopic.SCGetEnterApp item = null;
					try {
						item = KModelTopic.SCGetEnterApp.parseFrom(enterItem.enterAppItemDate);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
					if (item!=null && item.getHomeTips()!=null) {
						// A blank image path means no popup is shown at all.
						if (!StringUtils.isBlank(item.getHomeTips().getImgPath())) {
							//显示首页弹层
				        	Intent intent = new Intent(AppConfig.APP_CONTEXT, TranslucenceShadeActivity.class);
				        	intent.putExtra("show.id", TranslucenceShadeActivity.MODE_HOMEPAGE_WINDOW);
				        	intent.putExtra("v1",item.getHomeTips());
				        	// setFlags replaces any flags already on the intent, leaving only
				        	// NEW_TASK, which Android requires when starting from a non-activity
				        	// context.
				        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        	ActivityUtil.startActivity(AppConfig.APP_CONTEXT, intent);
						}
					}
				}
			}
		}));
	}
	
	/**
	 * 从数据库中加载话题的浏览次数
	 */
	public void loadTopicCounts() {
		// Each row is put under its own lock acquisition, so increments from other threads can
		// interleave between rows of the load.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				TopicPvCountDao tpPvCountStore = new TopicPvCountDao(AppConfig.APP_CONTEXT);
				ArrayList<TopicPvCountDao.PvCountItem> items = tpPvCountStore.queryAll();
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						synchronized (topicCounts) {
							topicCounts.put(items.get(i).topicId, items.get(i).pvCount);
						}
					}
				}
			}
		}));
	}
	
	/**
	 * 把内存里的话题浏览次数保存到数据库里
	 */
	public void saveTopicCounts() {
		// The database writes run on a pool thread; the caller returns at once.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				TopicPvCountDao tpPvCountStore = new TopicPvCountDao(AppConfig.APP_CONTEXT);
				Iterator<Entry<String, Integer>> entries;
				// Copies the map under its lock and iterates the copy, so increments can go on
				// while the database is written and iteration cannot hit a
				// ConcurrentModificationException.
				synchronized (topicCounts) {
					entries = new HashMap<String, Integer>(topicCounts).entrySet()
							.iterator();
				}
				while (entries.hasNext()) {
					Entry<String, Integer> entry = entries.next();
					//已有记录就更新，没有记录就新增
					TopicPvCountDao.PvCountItem pvCountItem = tpPvCountStore
							.getItem(entry.getKey());
					if (pvCountItem != null) {
						pvCountItem.topicId = entry.getKey();
						pvCountItem.pvCount = entry.getValue();
						tpPvCountStore.replaceItem(pvCountItem);
					} else {
						pvCountItem = new TopicPvCountDao.PvCountItem();
						pvCountItem.topicId = entry.getKey();
						pvCountItem.pvCount = entry.getValue();
						tpPvCountStore.insertItem(pvCountItem);
					}
				}
			}
		}));
	}
	
	/**
	 * Hands out the live map, not a copy; code that reads it from another thread needs to lock on
	 * the returned map the way this class does.
	 */
	public HashMap<String, Integer> getTopicCounts(){
		return topicCounts;
	}
	
	/**
	 * 浏览次数自增
	 */
	public void increaseTopicCount(KModelCell.KTopic topic) {
		synchronized (topicCounts) {
			// The first view of a topic stores 1 and each later view adds one, so a count of 4
			// becomes 5.
			if (topicCounts.get(topic.getId()) == null) {
				topicCounts.put(topic.getId(), 1);
			} else {
				int count = topicCounts.get(topic.getId());
				count++;
				topicCounts.put(topic.getId(), count);
			}
		}
	}
	
	/**
	 * 清空topic_counts
	 */
	public void clearTopicCounts() {
		synchronized (topicCounts) {
			// Only memory is cleared. Rows already saved stay in the database, and a later
			// loadTopicCounts brings them back.
			topicCounts.clear();
		}
	}
	
	/**
	 * 从数据库中加载频点计数
	 */
	public void loadNtCounts(List<KNtItem> nt_items){
		// Runs on the caller's thread and does one database lookup per item, opening a new
		// StatPointStore for each.
		StatPointRecord mStatPointRecord;
		for (int i = 0; i < nt_items.size(); i++) {
			StatPointStore statStore = new StatPointStore(AppConfig.APP_CONTEXT);
			mStatPointRecord = statStore.getRecord(nt_items.get(i).getId());
			synchronized (ntCounts) {
				// A point with no stored record starts at 0 so that increaseNtCount will count it.
				// A stored record is put under its own pointId, with its count cast to int.
				if (mStatPointRecord == null) {
					ntCounts.put(nt_items.get(i).getId(), 0);
				} else {
					ntCounts.put(mStatPointRecord.pointId, (int)mStatPointRecord.count);
				}
			}
		}
	}
	
	/**
	 * 频点计数自增
	 */
	public void increaseNtCount(KNtItem item){
		synchronized (ntCounts) {
			// Ids that loadNtCounts never registered are ignored rather than added with a count of
			// 1.
			if (ntCounts.get(item.getId()) != null) {
				int count = ntCounts.get(item.getId());
				count++;
				ntCounts.put(item.getId(), count);
			}
		}
	}
	
	/**
	 * 把内存里的频点计数保存到数据库里
	 */
	public void saveNtCounts() {
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Follows the same pattern as saveTopicCounts: snapshot under the map lock, then
				// upsert each point by id on a pool thread.
				StatPointStore statStore = new StatPointStore(AppConfig.APP_CONTEXT);
				Iterator<Entry<String, Integer>> entries;
				synchronized (ntCounts) {
					entries = new HashMap<String, Integer>(ntCounts).entrySet()
							.iterator();
				}
				while (entries.hasNext()) {
					Entry<String, Integer> entry = entries.next();
					//已有记录就更新，没有记录就新增
					StatPointRecord statPointRecord = statStore
							.getRecord(entry.getKey());
					if (statPointRecord != null) {
						// An existing record keeps its other fields and only takes the new count
						// before it is updated.
						statPointRecord.count = entry.getValue();
						statStore.updateRecord(statPointRecord);
					} else {
						statPointRecord = new StatPointRecord();
						statPointRecord.pointId = entry.getKey();
						statPointRecord.count = entry.getValue();
						statStore.insertRecord(statPointRecord);
					}
				}
			}
		}));
	}
	
	/**
	 * 设置本地话题缓存的清理监听
	 */
	public void setListener(CacheClearListener listener) {
		// Only one listener is held, so a later call replaces the earlier one.
		this.listener = listener;
	}

	public interface CacheClearListener {
		public void onClear();
	}
	
	//单例类
	static class SingletonHolder {
		/**
		 * Created when SingletonHolder is first touched, which happens on the first getInstance
		 * call. The JVM runs class initialization once under its own lock, so every caller sees
		 * the same instance.
		 */
		public static TopicEngine instance = new TopicEngine();

		private SingletonHolder() {
		}
	}

	public static TopicEngine getInstance() {
		return SingletonHolder.instance;
	}
	
	public void updateBadgeCount(int tag) {
		// Only cancels the notification with this tag through NotifyEngine; no count is kept here.
		NotifyEngine.getInstance().cancelNt(tag);
	}
	
	// ******************************* 话题列表管理接口 *****************************************
	/**
	 * 话题列表缓存加载回调
	 */
	public interface TopicListCallback {
		/**
		 * Called on the pool thread that ran the query, not on the UI thread, once the cache lock
		 * has been released.
		 */
		public void onLoaded(ZYJData.TopicList list);
	}

	// 加载话题列表缓存数据
	public void loadTopics(final ETopicListType type, final ETopicCategory category, final TopicListCallback callback) {
		// Runs the cache query off the caller's thread with an empty user id, so the result comes
		// only through the callback.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				loadCachedTopics(type, category, "", callback);
			}
		}));
	}
	// 加载话题列表缓存数据：包括话题对象数据
	public void loadTopicsByCode(final ETopicListType type, final int code, final TopicListCallback callback) {
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Same as loadTopics, but keyed by a raw integer code instead of a category enum;
				// a code of 0 takes the place of ETC_NONE.
				loadCachedTopicsByCode(type, code, "", callback);
			}
		}));
	}
	// 从数据库加载话题列表缓存
	private void loadCachedTopicsByCode(ETopicListType type, int code, String dbUserId, TopicListCallback callback) {
		Logger.debug(TAG, "doLoadTopicCached()", type, code, dbUserId);
		ZYJData.TopicList topicList = new ZYJData.TopicList();
		synchronized (topicCacheLock) {
			ArrayList<KTopic> ret = new ArrayList<KTopic>();
			
			// 查询数据库
			int nType = ETopicListType.ETLT_NONE.getNumber();
			String nUser = "";
			// Builds the query key. A NONE list type keeps the NONE number and binds the encoded
			// user id, while any other type uses its own number. A code of 0 keeps the ETC_NONE
			// number and binds the user, and any other code is used as is. Example: non-NONE type
			// T with code 5 queries (T's number, 5, user left empty); code 0 queries (T's number,
			// ETC_NONE's number, encoded id).
			if(ETopicListType.ETLT_NONE == type) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				nType = type.getNumber();
			}
			int ntp = ETopicCategory.ETC_NONE.getNumber();
			if((code == 0)) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				ntp = code;
			}
			ArrayList<TopicListItem> items = topicDb.queryItems(nType, ntp, nUser);
			
			// 遍历结果集
			for(TopicListItem item : items) {
				// Rows without data, or whose bytes fail to decode as KTopic, are skipped, so the
				// result can be shorter than the row count; order follows what queryItems returns.
				if(item == null || item.data == null) {
					continue;
				}
				KTopic topic = null;
				try {
					topic = KTopic.parseFrom(item.data);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				if(topic == null) {
					continue;
				}
				ret.add(topic);
			}
			
			// 输出到protobuf
			Logger.debug(TAG, "doLoadTopicCached()", topicList.getList3().size(), topicList.getList3().toString());
			// Appended to the tail of a fresh TopicList, which goes to the callback only after the
			// lock is released.
			topicList.addAllToTail(ret);
		}
		
		// 返回结果
		if(callback != null) {
			callback.onLoaded(topicList);
		}
	}
	
	/**
	 * 加载本地用户话题列表缓存数据
	 * @param type 话题列表类型
	 * @param category 话题类型
	 * @param callback 话题列表回调
	 */
	public void loadUserTopics(final int type ,final int category ,final TopicListCallback callback) {
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Takes raw type and category numbers and always keys by the logged-in user's
				// encoded id rather than a passed one.
				loadCachedUserTopics(type,category,callback);
			}
		}));
	}
	
	private void loadCachedUserTopics(int type ,int category ,TopicListCallback callback) {	
		ZYJData.TopicList topicList = new ZYJData.TopicList();
		synchronized (topicCacheLock) {
			ArrayList<KTopic> ret = new ArrayList<KTopic>();
		
			// 查询数据库
			String nUser = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
			ArrayList<TopicListItem> items = topicDb.queryItems(type, category, nUser);
			if (items==null) {
				return;
			}		
				
			// 遍历结果集
			for(TopicListItem item : items) {
				if(item==null || item.data==null) {
					continue;
				}
				KTopic topic = null;
				try {
					topic = KTopic.parseFrom(item.data);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				if(topic == null) {
					continue;
				}
				ret.add(topic);
			}
			
			// 输出到protobuf
			Logger.debug(TAG, "doLoadTopicCached()", topicList.getList3().size(), topicList.getList3().toString());
			topicList.addAllToTail(ret);
		}
		// 返回结果
		if(callback != null) {
			callback.onLoaded(topicList);
		}
	}

	private void loadCachedTopics(ETopicListType type, ETopicCategory category, String dbUserId, TopicListCallback callback) {
		Logger.debug(TAG, "doLoadTopicCached()", type, category, dbUserId);
		ZYJData.TopicList topicList = new ZYJData.TopicList();
		synchronized (topicCacheLock) {
			ArrayList<KTopic> ret = new ArrayList<KTopic>();
			
			// 查询数据库
			int nType = ETopicListType.ETLT_NONE.getNumber();
			String nUser = "";
			// Same key rules as loadCachedTopicsByCode, with the category enum in place of the
			// code: ETC_NONE binds the encoded user id, and any other category contributes its own
			// number.
			if(ETopicListType.ETLT_NONE == type) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				nType = type.getNumber();
			}
			int ntp = ETopicCategory.ETC_NONE.getNumber();
			if((ETopicCategory.ETC_NONE == category)) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				ntp = category.getNumber();
			}
			ArrayList<TopicListItem> items = topicDb.queryItems(nType, ntp, nUser);
			
			// 遍历结果集
			for(TopicListItem item : items) {
				if(item == null || item.data == null) {
					continue;
				}
				KTopic topic = null;
				try {
					topic = KTopic.parseFrom(item.data);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				if(topic == null) {
					continue;
				}
				ret.add(topic);
			}
			
			// 输出到protobuf
			Logger.debug(TAG, "doLoadTopicCached()", topicList.getList3().size(), topicList.getList3().toString());
			topicList.addAllToTail(ret);
		}
		
		// 返回结果
		if(callback != null) {
			callback.onLoaded(topicList);
		}
	}

	public void removeCachedTopics(final String topicID) {
		// A null or empty id returns at once. Otherwise the deletion runs on a pool thread and
		// does not take topicCacheLock.
		if(StringUtils.isEmpty(topicID)) return;
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				topicDb.deleteByTopicId(topicID);
			}
		}));
	}
	
	/**
	 * 保存文章列表数据
	 * @param type 话题列表类型
	 * @param code 话题类型
	 * @param tp 话题列表
	 * @param count 最大缓存条数
	 */
	public void saveTopicsByCode(final ETopicListType type, final int code, final ZYJData.TopicList tp, final int count) {
		// The write happens later on a pool thread that reads tp then, so the caller is not meant
		// to change the list after this call.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				saveCachedTopicsByCode(type, code, "", tp, count);
			}
		}));
	}
	

	/**
	 * 保存文章列表数据
	 * @param type 话题列表类型
	 * @param category 话题类型
	 * @param tp 话题列表
	 * @param count 最大缓存条数
	 */
	public void saveTopics(final ETopicListType type, final ETopicCategory category, final ZYJData.TopicList tp, final int count) {
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Saves under an empty user id and the enum-based key rules that loadTopics and
				// clearTopics also use.
				saveCachedTopics(type, category, "", tp, count);
			}
		}));
	}
	
	/**
	 * 保存用户订阅列表数据
	 * @param type 话题列表类型
	 * @param category 话题类型
	 * @param tp 话题列表
	 * @param count 最大缓存条数
	 */
	public void saveUserTopics(final int type,final int category , final ZYJData.TopicList tp, final int count) {
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Saves under the logged-in user's encoded id, read on the pool thread when the
				// write actually runs.
				saveCachedUserTopics(type,category, tp, count);
			}
		}));
	}

	private void saveCachedTopicsByCode(ETopicListType type, int code, String dbUserId, ZYJData.TopicList tp, int count) {
		Logger.debug(TAG, "doSaveTopicCached()", type, code, dbUserId, count);
		// A null list returns before anything is deleted, so the old cache stays.
		if(tp == null) {
			return;
		}
		synchronized (topicCacheLock) {
			// 删除老数据
			int nType = ETopicListType.ETLT_NONE.getNumber();
			String nUser = "";
			if(ETopicListType.ETLT_NONE == type) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				nType = type.getNumber();
			}
			int ntp = ETopicCategory.ETC_NONE.getNumber();
			if((code == 0)) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				ntp = code;
			}
			// Removes every row under the resolved key before inserting, so the cache holds only
			// the newest list rather than merging with older pages.
			topicDb.deleteItems(nType, ntp, nUser);
			
			// 添加topic
			int num = Math.min(tp.getList3().size(), count);
			Logger.debug(TAG, "doSaveTopicCached()", tp.getList3().size(), count, num);
			for(int i = 0; i < num; ++i) {
				KModelCell.KTopic topic = tp.getList3().get(i);
				if(topic == null) {
					continue;
				}
				
				TopicListItem item = new TopicListItem();
				item.listType = type.getNumber();
				item.ctp = code;
				item.dbUserId = nUser;
				item.topicId = topic.getId();
				// Stores the serialized topic bytes that the loaders turn back into KTopic with
				// parseFrom.
				item.data = topic.toByteArray();
				topicDb.saveItem(item);
			}
		}
	}

	private void saveCachedTopics(ETopicListType type, ETopicCategory category, String dbUserId, ZYJData.TopicList tp, int count) {
		Logger.debug(TAG, "doSaveTopicCached()", type, category, dbUserId, count);
		if(tp == null) {
			return;
		}
		synchronized (topicCacheLock) {
			// 删除老数据
			int nType = ETopicListType.ETLT_NONE.getNumber();
			String nUser = "";
			if(ETopicListType.ETLT_NONE == type) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				nType = type.getNumber();
			}
			int ntp = ETopicCategory.ETC_NONE.getNumber();
			if((ETopicCategory.ETC_NONE == category)) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				ntp = category.getNumber();
			}
			// Clears the same key that loadCachedTopics queries, so the rows written below replace
			// the cached list as a whole.
			topicDb.deleteItems(nType, ntp, nUser);
			
			// 添加topic
			int num = Math.min(tp.getList3().size(), count);
			Logger.debug(TAG, "doSaveTopicCached()", tp.getList3().size(), count, num);
			for(int i = 0; i < num; ++i) {
				KModelCell.KTopic topic = tp.getList3().get(i);
				if(topic == null) {
					continue;
				}
				
				TopicListItem item = new TopicListItem();
				item.listType = type.getNumber();
				// The stored type and category numbers equal nType and ntp in every case, so the
				// new rows land under exactly the key that was just cleared.
				item.ctp = category.getNumber();
				item.dbUserId = nUser;
				item.topicId = topic.getId();
				item.data = topic.toByteArray();
				topicDb.saveItem(item);
			}
		}
	}
	
	private void saveCachedUserTopics(int type,int category,ZYJData.TopicList tp,int count) {
		// Unlike the other savers, an empty list also returns early, so an empty reply never wipes
		// the cached user list.
		if (tp==null || tp.getList3().size()<=0) {
			return;
		}
		
		synchronized (topicCacheLock) {
			// 删除老数据
			String userId = NetworkEngine.getInstance().getUserId2().getUserId();
			// A null user id is treated as empty before it is encoded into the key.
			userId = userId==null?"":userId;
			String nUser = Base64Codec.encode(userId.getBytes());
			topicDb.deleteItems(type,category, nUser);				
			
			// 添加topic
			int num = Math.min(tp.getList3().size(), count);
			Logger.debug(TAG, "doSaveTopicCached()", tp.getList3().size(), count, num);
			for(int i = 0; i < num; ++i) {
				KModelCell.KTopic topic = tp.getList3().get(i);
				if(topic == null) {
					continue;
				}
				
				TopicListItem item = new TopicListItem();
				item.listType = type;
				item.ctp =category;
				item.dbUserId = nUser;
				item.topicId = topic.getId();
				item.data = topic.toByteArray();
				topicDb.saveItem(item);
			}
		}
	}
	
	public void clearTopics(final ETopicListType type, final ETopicCategory category, final String dbUserId) {
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; dbUserId is encoded only when the type or the category is
				// NONE.
				clearCachedTopics(type, category, dbUserId);
			}
		}));
	}

	private void clearCachedTopics(ETopicListType type, ETopicCategory category, String dbUserId) {
		Logger.debug(TAG, "doClearTopicCached()", type, dbUserId);
		synchronized (topicCacheLock) {
			// 从数据库中删除指定的用户数据
			int nType = ETopicListType.ETLT_NONE.getNumber();
			String nUser = "";
			if(ETopicListType.ETLT_NONE == type) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				nType = type.getNumber();
			}
			int ntp = ETopicCategory.ETC_NONE.getNumber();
			if((ETopicCategory.ETC_NONE == category)) {
				nUser = Base64Codec.encode(dbUserId.getBytes());
			}
			else {
				ntp = category.getNumber();
			}
			// Deletes under the same key rules as loadCachedTopics, then calls the listener while
			// still holding topicCacheLock, so no load or save can run between the delete and the
			// notification.
			topicDb.deleteItems(nType, ntp, nUser);
			
			// 通知监听者
			listener.onClear();
		}
	}

	// ******************************* 话题草稿箱管理接口 *****************************************

	// 话题草稿箱保存
	public void syncSaveTopicDraft2(final ArrayList<KModelCell.KResource> resList, final long tpType, final DraftSaveCallback callback) {
		Logger.info(TAG, "syncSaveTopicDraft()", resList.size(), tpType);
		// An empty resource list means the draft was emptied. Type 1 drops its rows, title, cover
		// and flag, and type 2 drops its rows and flag; any other tpType only gets the callback.
		if(resList.size() <= 0) {
			ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					synchronized (draftLock) {
						// 删除草稿接口
						TopicDraftDao dao = new TopicDraftDao(AppConfig.APP_CONTEXT);
						if(tpType == 1) {
							dao.delByTp(1);
							PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_title", "", true);
							PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_cover", "", true);
							PrefsManager.getInstance().getPrefs("topic").putBoolean("tp_draft_have", false, true);
						}
						else if(tpType == 2) {
							dao.delByTp(2);
							PrefsManager.getInstance().getPrefs("topic").putBoolean("ltp_draft_have", false, true);
						}
						if(callback != null) {
							callback.onResult(true);
						}
					}
				}
			}));
			// Stops here, so the save path below only runs for a non-empty list.
			return;
		}


		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (draftLock) {
					// 草稿箱保存
					String dbUserId = NetworkEngine.getInstance().getUserId2().getUserId();
					// Draft rows are tagged with the encoded id of the user who is logged in when
					// the task runs.
					String nUser = Base64Codec.encode(dbUserId.getBytes());
					TopicDraftDao dao = new TopicDraftDao(AppConfig.APP_CONTEXT);
					// Existing rows of this tpType are deleted first, so each save replaces the
					// whole draft. A tpType other than 1 or 2 deletes nothing, and its new rows
					// are added to any already stored.
					if(tpType == 1) {
						dao.delByTp(1);
					}
					else if(tpType == 2) {
						dao.delByTp(2);
					}
					for(KModelCell.KResource res: resList) {
						if(res == null) {
							continue;
						}
						TopicDraftDao.TopicDraft draft = new TopicDraftDao.TopicDraft();
						draft.userId = nUser;
						// Every saved row gets topicId 1, the resource's client timestamp, its
						// serialized bytes and the given tpType.
						draft.topicId = 1;
						draft.timestamp = res.getClientTimeStamp();
						draft.data = res.toByteArray();
						draft.tpType = tpType;
						// Each row's save result is only logged; the callback below still reports
						// true.
						boolean isSaved = dao.saveItem(draft);
						Logger.info(TAG, "syncSaveTopicDraft() resList", isSaved);
					}
					// 保存清空标识
					Logger.debug(TAG, "syncSaveTopicDraft() ", resList.get(0).getText(), (resList.size() == 1 && StringUtils.isBlank(resList.get(0).getText())));
					// A draft made of one resource with empty text counts as no draft: the row is
					// saved but the flag is set false. Example: [res(text="")] sets the flag
					// false, while [res(text="a")] or any two resources set it true.
					if(resList.size() == 1 && (StringUtils.isEmpty(resList.get(0).getText()))) {
						if(tpType == 1) {
							PrefsManager.getInstance().getPrefs("topic").putBoolean("tp_draft_have", false, true);
						}
						else if(tpType == 2) {
							PrefsManager.getInstance().getPrefs("topic").putBoolean("ltp_draft_have", false, true);
						}

					}
					else {
						if(tpType == 1) {
							PrefsManager.getInstance().getPrefs("topic").putBoolean("tp_draft_have", true, true);
						}
						else if(tpType == 2) {
							PrefsManager.getInstance().getPrefs("topic").putBoolean("ltp_draft_have", true, true);
						}
					}
					if(callback != null) {
						callback.onResult(true);
					}
				}
			}
		}));
	}
	/**
	 * 草稿箱保存回调
	 */
	public interface DraftSaveCallback {
		/**
		 * onResult: 保存数据结果
		 * @param success 内部逻辑无失败成功必定回调
		 */
		public void onResult(boolean success);
	}

	/**
	 * 从草稿箱里加载话题草稿
	 */
	public void syncLoadTopicDraft2(final long tpType, final DraftLoadCallback callback) {
		Logger.debug(TAG, "syncLoadTopicDraft()");
		// Without a callback nothing is read, because the result has nowhere to go.
		if(callback == null) {
			return;
		}
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {		
				synchronized (draftLock) {		
					Logger.debug(TAG, "syncLoadTopicDraft() do");			
					// 加载数据
					String nTitle = PrefsManager.getInstance().getPrefs("topic").getString("tp_draft_title");
					String nCover = PrefsManager.getInstance().getPrefs("topic").getString("tp_draft_cover");
					String dbUserId = NetworkEngine.getInstance().getUserId2().getUserId();
					String nUser = Base64Codec.encode(dbUserId.getBytes());
					TopicDraftDao dao = new TopicDraftDao(AppConfig.APP_CONTEXT);
					// Fetches two lists for the same user and tpType, told apart by 1 and 2 in the
					// second argument; they become the body and order lists passed to the
					// callback.
					ArrayList<TopicDraftDao.TopicDraft> draftList1 = dao.getItems(nUser, 1, tpType);
					ArrayList<TopicDraftDao.TopicDraft> draftList2 = dao.getItems(nUser, 2, tpType);
					ArrayList<KModelCell.KResource> resList1 = new ArrayList<KModelCell.KResource>();
					ArrayList<KModelCell.KResource> resList2 = new ArrayList<KModelCell.KResource>();
					// 解析body数据
					if(draftList1 != null) {
						Logger.debug(TAG, "syncLoadTopicDraft() body", draftList1.size());
						for(TopicDraftDao.TopicDraft draft: draftList1) {
							if(draft == null || draft.data == null) {
								continue;
							}
							KModelCell.KResource res = null;
							try {
								res = KModelCell.KResource.parseFrom(draft.data);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
							
							resList1.add(res);
						}
					}
					// 解析order数据
					if(draftList2 != null) {
						Logger.debug(TAG, "syncLoadTopicDraft() order", draftList2.size());
						for(TopicDraftDao.TopicDraft draft: draftList2) {
							if(draft == null || draft.data == null) {
								continue;
							}
							KModelCell.KResource res = null;
							try {
								res = KModelCell.KResource.parseFrom(draft.data);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
							
							resList2.add(res);
						}
					}
					Logger.info(TAG, "syncLoadTopicDraft()", nTitle, nCover, resList1.size(), resList2.size());
					// Called on the pool thread while draftLock is still held, so a save or delete
					// cannot start until the callback returns.
					callback.onLoaded(nTitle, nCover, resList1, resList2);
				}
			}
		}));
	}
	/**
	 * 草稿箱加载回调
	 */
	public interface DraftLoadCallback {
		/**
		 * onLoaded: 加载草稿箱数据结果
		 * @param title 标题
		 * @param cover 封面url
		 * @param body 正文资源列表
		 * @param order 补充资源列表
		 */
		public void onLoaded(String title, String cover, ArrayList<KModelCell.KResource> body, ArrayList<KModelCell.KResource> order);
	}

	/**
	 * 从草稿箱里删除话题草稿
	 */
	public void syncDelTopicDraft2(final DraftDeleteCallback callback) {
		Logger.debug(TAG, "syncDelTopicDraft()");
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (draftLock) {
					Logger.debug(TAG, "syncDelTopicDraft() do");
					// Clears only the type-1 flag and type-1 rows; the title and cover preferences
					// are left as they are.
					PrefsManager.getInstance().getPrefs("topic").putBoolean("tp_draft_have", false,true);//清空草稿箱
					TopicDraftDao dao = new TopicDraftDao(AppConfig.APP_CONTEXT);
					dao.delByTp(1);
					if(callback != null) {
						callback.onDone();
					}
				}
			}
		}));
	}

	public void syncDelOrderDraft(final DraftDeleteCallback callback) {
		Logger.debug(TAG, "syncDelTopicDraft()");
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (draftLock) {
					Logger.debug(TAG, "syncDelTopicDraft() do");
					// Clears the type-2 flag and rows, and also blanks the shared title and cover
					// preferences.
					PrefsManager.getInstance().getPrefs("topic").putBoolean("ltp_draft_have", false,true);//清空草稿箱
					PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_title", "", true);
					PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_cover", "", true);
					TopicDraftDao dao = new TopicDraftDao(AppConfig.APP_CONTEXT);
					dao.delByTp(2);
					if(callback != null) {
						callback.onDone();
					}
				}
			}
		}));
	}
	/**
	 * 草稿箱删除回调
	 */
	public interface DraftDeleteCallback {
		/**
		 * onDone：删除结束
		 */
		public void onDone();
	}

	public boolean hasTopicDraft() {
		// Reflects the flag kept up to date by syncSaveTopicDraft2 and the delete methods, not a
		// query of the draft table.
		return PrefsManager.getInstance().getPrefs("topic").getBoolean("tp_draft_have");
	}

	public boolean hasOrderDraft() {
		return PrefsManager.getInstance().getPrefs("topic").getBoolean("ltp_draft_have");
	}

	// ------------------------------ 评论、点赞相关接口 ------------------------------------

	/**
	 * 获取我跟某个人的关注关系
	 */
	public void getFollowRelation(String myUserName, String byUserName, final FollowEngine.RelationCallback callback) {
		Logger.debug(TAG, "followPeopleStatus()", myUserName, byUserName);
		// A null name on either side sends no request and never calls back.
		if(myUserName == null || byUserName == null) {
			return;
		}

		KModelMy.CSGetFollowRelation body = KModelMy.CSGetFollowRelation.newBuilder()
				.setMyUserName(myUserName).setByUserName(byUserName).build();
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetFollowRelation, body, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage body) {
				Logger.debug(TAG, "followPeople() onFinish()", retCode, dataRetCode, dataRetString);
				if(retCode == 0 && dataRetCode == 0 && body != null) {
					KModelMy.SCGetFollowRelation rsp = (KModelMy.SCGetFollowRelation) body;
					// Only a successful reply reaches the callback, carrying the server's relation
					// type; failures are only logged.
					if(callback != null) {
						callback.onRelationChanged(rsp.getRelationType());
					}
				}
				else {
					Logger.error(TAG, "followPeople() get failed");
				}
			}
		});
	}

	/**
	 * 加关注/取消关注
	 */
	public void followPeople3(String username, boolean del, final FollowEngine.RelationCallback callback) {
		Logger.debug(TAG, "followPeople()", del);
		// A null username sends nothing. Otherwise the result is reported the same way as
		// getFollowRelation, using the reply's relation type.
		if(username == null) {
			return;
		}
		KModelBase.CSFollow body = KModelBase.CSFollow.newBuilder()
				.setUserName(username).setUnFollow(del).build();
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSFollow, body, true, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage body) {
				Logger.debug(TAG, "followPeople() onFinish()", retCode, dataRetCode, dataRetString);
				if(retCode == 0 && dataRetCode == 0 && body != null) {
					KModelBase.SCFollow rsp = (KModelBase.SCFollow) body;
					if(callback != null) {
						callback.onRelationChanged(rsp.getRelationType());
					}
				}
				else {
					Logger.error(TAG, "followPeople() get failed");
				}
			}
		});
	}

	/**
	 * 话题置顶
	 */
	public void setTopicTop2(String topicId, boolean del, final TopResultCallback callback) {
		Logger.debug(TAG, "setTopicTop()", del);
		// A null id sends nothing; del goes to the request as the unTop field.
		if(topicId == null) {
			return;
		}
		KModelTopic.CSTop body = KModelTopic.CSTop.newBuilder()
				.setTopicId(topicId).setUnTop(del).build();
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSTop, body, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage body) {
				Logger.debug(TAG, "topicDianZan() onFinish()", retCode, dataRetCode, dataRetString);
				if(retCode == 0 && dataRetCode == 0 && body != null) {
					KModelTopic.SCTop rsp = (KModelTopic.SCTop) body;
					if(callback != null) {
						// Reports the server's succ flag; the callback's parameter is named del
						// but receives that result.
						callback.onResult(rsp.getSucc());
					}
				}
				else {
					Logger.error(TAG, "topicDianZan() get failed");
				}
			}
		});
	}
	/**
	 * 设置话题置顶回调
	 */
	public interface TopResultCallback {
		public void onResult(boolean del);
	}

	public void sendComment(String topicId, KModelCell.EAttachType type, boolean uploadFile,
							String fileUri, KFileUrl fileUrl, String content, String commentToId, boolean forward,
							final NoteEngine.CommentCallback callback) {
		// Routes by attachment type. Text goes straight out with no file; an image either uploads
		// the local file first or reuses the given fileUrl; audio always uploads first. Any other
		// type sends nothing and never calls back.
		if(KModelCell.EAttachType.EAT_Text == type) {
			Logger.debug(TAG, "sendCommentToTopicBitmap() EAT_Text", "topicId", topicId, "commentText", content, "forward", forward);
			sendCommentToTopic(topicId, type, null, content, commentToId, forward, callback);
		}
		else if(KModelCell.EAttachType.EAT_Image == type) {
			Logger.debug(TAG, "sendCommentToTopicBitmap() EAT_Image", "topicId", topicId, "filePathAbs", fileUri);
			if(uploadFile) {
				// Inside this callback the upload's own KFileUrl parameter shadows the method's
				// fileUrl, so the freshly uploaded location is what gets attached.
				BitmapCacheManager.uploadBitmapPath2(0, fileUri, new UploadCallback() {
					@Override
					public void onUploaded(long id, int retCode, int dataRetCode,
										   String dataRetString, String url, String relative, String absolute, KFileUrl fileUrl) {
						if((retCode == 0) && (dataRetCode == 0)) {
							// An upload that returns zero codes but no KFileUrl is reported to the
							// caller as a failure with a null comment.
							if(fileUrl != null) {
								// 图片上传成功，发送文章内容
								Logger.debug(TAG, "sendCommentToTopicBitmap() EAT_Image", "id", url, "relativeUrl", relative, "absoluteUrl", absolute, "topicId", topicId, "filePathAbs", fileUri);
								sendCommentToTopic(topicId, type, fileUrl, content, commentToId, forward, callback);
							}
							else {
								// 图片上传失败
								if(callback != null) {
									callback.onComment(null, retCode, dataRetCode, dataRetString);
								}
							}
						}
						else {
							Logger.error(TAG, "sendCommentToTopicBitmap() EAT_Image", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString, "topicId", topicId, "filePathAbs", fileUri);
							// 图片上传失败
							if(callback != null) {
								callback.onComment(null, retCode, dataRetCode, dataRetString);
							}
						}
					}
				});
			}
			else {
				// With uploadFile false, fileUrl has to be non-null, since its relative URL is
				// read here before sending.
				Logger.debug(TAG, "sendCommentToTopicBitmap() EAT_Image fileUrl", fileUrl.getRelativeUrl());
				sendCommentToTopic(topicId, type, fileUrl, content, commentToId, forward, callback);
			}
		}
		else if(KModelCell.EAttachType.EAT_Audio == type) {
			CommonEngine.getInstance().uploadAmr(fileUri, new UploadCallback() {
				@Override
				public void onUploaded(long id, int retCode, int dataRetCode,
									   String dataRetString, String url, String relative, String absolute, KFileUrl fileUrl) {
					// Audio success needs both codes at zero and a returned KFileUrl; anything
					// else ends in a failure callback with a null comment.
					if((retCode == 0) && (dataRetCode == 0) && (fileUrl != null)) {
						// 音频上传成功，发送文章内容
						Logger.debug(TAG, "sendCommentToTopicBitmap() EAT_Audio", "id", url, "relativeUrl", relative, "absoluteUrl", absolute, "topicId", topicId, "filePathAbs", fileUri);
						sendCommentToTopic(topicId, type, fileUrl, content, commentToId, forward, callback);
					}
					else {
						Logger.error(TAG, "sendCommentToTopicBitmap() EAT_Audio", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString, "topicId", topicId, "filePathAbs", fileUri);
						// 音频上传失败
						if(callback != null) {
							callback.onComment(null, retCode, dataRetCode, dataRetString);
						}
					}
				}
			});
		}
	}

	/**
	 * 发送话题评论
	 */
	private void sendCommentToTopic(String topicId, KModelCell.EAttachType type, KFileUrl fileUrl, String content, String commentToId, boolean forward,
									 final NoteEngine.CommentCallback callback) {
		// Protobuf builder setters reject null, so a missing file becomes an empty KFileUrl and a
		// blank reply target becomes the empty string.
		if(fileUrl == null) {
			fileUrl = KFileUrl.newBuilder().build();
		}
		if(StringUtils.isBlank(commentToId)) {
			commentToId = "";
		}
		KModelCell.KComment comment = KModelCell.KComment.newBuilder()
				.setType(type).setFileUrl(fileUrl)
				.setClientTimeStamp(System.currentTimeMillis()).setContent(content)
				.setCommentToId(commentToId).build();
 		// forward is passed through to the request unchanged.
 		KModelCell.CSAddComToTopic req = KModelCell.CSAddComToTopic.newBuilder().setTopicId(topicId).setCommentRaw(comment).setForward(forward).build();

		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSAddComToTopic, req, true, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage body) {
				Logger.debug(TAG, "sendCommentToTopic()", "seqNo", seqNo, "cmdId", cmd, "retCode", retCode, "dataRetCode", dataRetCode);
				// On success the callback gets the comment from the reply. On any failure it gets
				// null with the codes, so callers hear back exactly once when onFinish runs.
				if(retCode == 0 && dataRetCode == 0 && body != null) {
					KModelCell.SCAddComToTopic rsp = (KModelCell.SCAddComToTopic) body;
					Logger.debug(TAG, "sendCommentToTopic() succ");
					if(callback != null) {
						callback.onComment(rsp.getComment(), retCode, dataRetCode, dataRetString);
					}
				}
				else {
					Logger.error(TAG, "sendCommentToTopic() failed");
					if(callback != null) {
						callback.onComment(null, retCode, dataRetCode, dataRetString);
					}
				}
			}
		});
	}
	
	/**
	 * 发送订阅期评论
	 */
	public void sendCommentToTerm(String deviceId, KModelCell.EAttachType type, String content, String commentToId,
							   final NoteEngine.CommentCallback callback) {
		// Works like sendCommentToTopic without a file URL and addressed to a subscription term;
		// the deviceId argument is sent as the term id.
		if(StringUtils.isBlank(commentToId)) {
			commentToId = "";
		}
		KModelCell.KComment comment = KModelCell.KComment.newBuilder()
				.setType(type)
				.setClientTimeStamp(System.currentTimeMillis()).setContent(content)
				.setCommentToId(commentToId).build();
		KModelSubscribe.CSAddComToTerm req = KModelSubscribe.CSAddComToTerm.newBuilder().setTermId(deviceId).setCommentRaw(comment).build();

		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSAddComToTerm, req, true, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage body) {
				Logger.debug(TAG, "sendCommentToTopic()", "seqNo", seqNo, "cmdId", cmd, "retCode", retCode, "dataRetCode", dataRetCode);
				// Success and failure reach the callback just as in sendCommentToTopic, with the
				// comment taken from the SCAddComToTerm reply.
				if(retCode == 0 && dataRetCode == 0 && body != null) {
					KModelSubscribe.SCAddComToTerm rsp = (KModelSubscribe.SCAddComToTerm) body;
					Logger.debug(TAG, "sendCommentToTopic() succ");
					if(callback != null) {
						callback.onComment(rsp.getComment(), retCode, dataRetCode, dataRetString);
					}
				}
				else {
					Logger.error(TAG, "sendCommentToTopic() failed");
					if(callback != null) {
						callback.onComment(null, retCode, dataRetCode, dataRetString);
					}
				}
			}
		});
	}
}
