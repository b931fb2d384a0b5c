/*
 * Holds the database schema as SQL text in string constants, mostly one CREATE per table, plus a
 * drop and a delete statement for thread_info. Each CREATE declares _id INTEGER PRIMARY KEY, which
 * in SQLite is the rowid alias and gets a value assigned when a row is inserted without one. Many
 * tables pair plain TEXT or INTEGER columns with a single BLOB or TEXT payload column.
 */
package unnamed;

public class DatabaseSchema {
	public static final String SQL_CREATE_LOT_ITEMS = "CREATE TABLE IF NOT EXISTS lot_items (_id INTEGER PRIMARY KEY," + 
			"lotday INTEGER," + 
			"lotdata TEXT)";

	public static final String SQL_CREATE_CLASSROOM_ITEMS = "CREATE TABLE IF NOT EXISTS classroom_items (_id INTEGER PRIMARY KEY," +
			"udbs TEXT," +
			"classroomdata TEXT)";

	public static final String SQL_CREATE_QADOCTOR_ITEMS = "CREATE TABLE IF NOT EXISTS qadoctor_items (_id INTEGER PRIMARY KEY," +
			"qadoctordata TEXT)";

	public static final String SQL_CREATE_TOPIC_PV_COUNT_ITEMS = "CREATE TABLE IF NOT EXISTS topic_pv_count_items (_id INTEGER PRIMARY KEY," +
			"topicId TEXT," + 
			"pvCount INTEGER)";

	/**
	 * SQLite has no separate boolean storage class, so flags such as neverExpires and needLogo are
	 * held in INTEGER columns.
	 */
	public static final String SQL_CREATE_START_IMG_ITEMS = "CREATE TABLE IF NOT EXISTS start_img_items (_id INTEGER PRIMARY KEY," +
			"startImgId TEXT," +
			"url TEXT," +
			"imgUrl TEXT," +
			"urlType INTEGER," +
			"startStamp INTEGER," +
			"expiresStamp INTEGER," +
			"neverExpires INTEGER," +
			"needLogo INTEGER)";

	/**
	 * BLOB columns such as itemdata keep bytes exactly as bound, with no conversion, so readers
	 * must decode them in the format the writers used.
	 */
	public static final String SQL_CREATE_RECENT_HISTORY = "CREATE TABLE IF NOT EXISTS recent_history (_id INTEGER PRIMARY KEY," +
			"udbs TEXT," +
			"termId TEXT," +
			"itemdata BLOB)";

	/**
	 * No column has NOT NULL or a DEFAULT, so an insert that omits, say, progress or finished
	 * leaves it NULL rather than 0.
	 */
	public static final String SQL_CREATE_DOWNLOADED_AUDIO = "CREATE TABLE IF NOT EXISTS downloaded_audio (_id INTEGER PRIMARY KEY," +
			"subscribeId TEXT," +
			"url TEXT," +
			"filename TEXT," +
			"length INTEGER," +
			"title TEXT," +
			"subscribeAuthor TEXT," +
			"itemdata BLOB," +
			"finished INTEGER," +
			"progress INTEGER," +
			"status INTEGER," +
			"termId TEXT," +
			"udbs TEXT," +
			"timestamp INTEGER," +
			"size INTEGER," +
			"allowDown INTEGER)";

	/**
	 * Nothing makes key unique, so inserting the same key twice yields two rows.
	 */
	public static final String SQL_CREATE_EDU_TYPE_ITEMS = "CREATE TABLE IF NOT EXISTS edu_type_items (_id INTEGER PRIMARY KEY," +
			"key INTEGER," + 
			"value TEXT)";

	public static final String SQL_CREATE_ENTERAPP_ITEMS = "CREATE TABLE IF NOT EXISTS enterapp_items (_id INTEGER PRIMARY KEY," +
			"enterappitemdt TEXT)";

	/**
	 * AUTOINCREMENT stops SQLite from reusing the _id of a deleted row, unlike the plain INTEGER
	 * PRIMARY KEY used elsewhere. This is the only CREATE here without IF NOT EXISTS, so running
	 * it against an existing thread_info throws.
	 */
	public static final String SQL_CREATE_THREAD_INFO = "create table thread_info(_id integer primary key autoincrement, thread_id integer, url text, start integer, end integer, finished integer)";

	/**
	 * IF EXISTS makes this a no-op on a database that never had the table, so it can precede the
	 * create in any state.
	 */
	public static final String SQL_DROP_THREAD_INFO = "drop table if exists thread_info";

	/**
	 * Empties the table but keeps its definition. Because of AUTOINCREMENT, the next _id still
	 * continues past the highest one ever used, whereas a drop followed by a create starts the
	 * numbering over.
	 */
	public static final String SQL_DELETE_THREAD_INFO = "delete from thread_info";

	public static final String SQL_CREATE_BM_MAP="CREATE TABLE IF NOT EXISTS bm_map (_id INTEGER PRIMARY KEY," +
			"url TEXT," +
			"fn TEXT)";

	/**
	 * Same text as SQL_CREATE_BM_MAP, naming the same bm_map table; whichever of the two runs
	 * second does nothing because the table already exists.
	 */
	public static final String SQL_CREATE_BM_MAP_COPY="CREATE TABLE IF NOT EXISTS bm_map (_id INTEGER PRIMARY KEY," +
			"url TEXT," +
			"fn TEXT)";
	public static final String SQL_CREATE_STAT = "CREATE TABLE IF NOT EXISTS stat (_id INTEGER PRIMARY KEY," +
			"timestamp INTEGER," +
			"event_id INTEGER," +
			"event_type INTEGER)";
	public static final String SQL_CREATE_FLUL = "CREATE TABLE IF NOT EXISTS flul (_id INTEGER PRIMARY KEY," +
			"u_id TEXT," +
			"cell_id TEXT," +
			"cell_ts INTEGER," +
			"res_type INTEGER," +
			"res_ts INTEGER," +
			"res_fp TEXT," +
			"res_fs INTEGER," +
			"res_vl INTEGER," +
			"res_fsh TEXT," +
			"res_txt TEXT," +
			"res_tags TEXT," +
			"up_succ INTEGER)";
	public static final String SQL_CREATE_CELLUL = "CREATE TABLE IF NOT EXISTS cellul (_id INTEGER PRIMARY KEY," +
			"u_id TEXT," +
			"cell_id TEXT," +
			"cell_type TEXT," +
			"cell_ts INTEGER," +
			"ct_succ INTEGER," +
			"cd_del INTEGER)";

	public static final String SQL_CREATE_TPLT_CH = "CREATE TABLE IF NOT EXISTS tplt_ch (_id INTEGER PRIMARY KEY," +
			"tpudbs TEXT," +
			"tplttp INTEGER," +
			"tpctp INTEGER," +
			"tpid TEXT," +
			"tpdt BLOB)";

	public static final String SQL_CREATE_TPDFT_CH = "CREATE TABLE IF NOT EXISTS tpdft_ch (_id INTEGER PRIMARY KEY," +
			"tpruid TEXT," +
			"tprit INTEGER," +
			"tprtm INTEGER," +
			"tprdt BLOB,"+
			"tptp INTEGER)";

	public static final String SQL_CREATE_RPDFT_CH = "CREATE TABLE IF NOT EXISTS rpdft_ch (_id INTEGER PRIMARY KEY," +
			"tpruid TEXT," +
			"tprdt BLOB)";

	public static final String SQL_CREATE_CELLLT_CH = "CREATE TABLE IF NOT EXISTS celllt_ch (_id INTEGER PRIMARY KEY," +
			"celludbs TEXT," +
			"cellid TEXT," +
			"celltmsp INTEGER," +
			"cellctmsp INTEGER," +
			"celldt BLOB,"+
			"cellin INTEGER)";

	public static final String SQL_CREATE_DRUG_HIS = "CREATE TABLE IF NOT EXISTS drug_his (_id INTEGER PRIMARY KEY," +
			"drugudbs TEXT," +
			"drugid TEXT," +
			"drugdt BLOB)";

	public static final String SQL_CREATE_BAR_ITEMS = "CREATE TABLE IF NOT EXISTS bar_items (_id INTEGER PRIMARY KEY," +
			"baritemid TEXT," +
			"baritemudt BLOB)";

	public static final String SQL_CREATE_CHAT_USER = "CREATE TABLE IF NOT EXISTS chat_user (_id INTEGER PRIMARY KEY," +
			"udbs TEXT," +
			"un TEXT," +
			"data BLOB)";

	public static final String SQL_CREATE_CHAT_ITEMS = "CREATE TABLE IF NOT EXISTS chat_items (_id INTEGER PRIMARY KEY," +
			"udbs TEXT," +
			"cnid TEXT," +
			"cttp INTEGER," +
			"ayid TEXT," +
			"meid TEXT," +
			"tp INTEGER," +
			"fmur TEXT," +
			"tour TEXT," +
			"etct TEXT," +
			"ctdt BLOB)";

	public static final String SQL_CREATE_FEST_ITEMS = "CREATE TABLE IF NOT EXISTS fest_items (_id INTEGER PRIMARY KEY," +
			"startStamp INTEGER," + 
			"expiresStamp INTEGER," + 
			"data BLOB" + 
			")";

	public static final String SQL_CREATE_REPLY_ITEMS = "CREATE TABLE IF NOT EXISTS reply_items (_id INTEGER PRIMARY KEY," +
			"replyitemudbs TEXT," +
			"replytemid TEXT," +
			"replyitemudt TEXT)";

	/**
	 * The numeric timeStamp and the text time column are separate, and nothing in the schema keeps
	 * them in step.
	 */
	public static final String SQL_CREATE_SIGN_INFO = "CREATE TABLE IF NOT EXISTS sign_info (_id INTEGER PRIMARY KEY," +
			"udbs TEXT," +
			"signed INTEGER," +
			"timeStamp INTEGER," +
			"time TEXT," +
			"dayNum INTEGER," +
			"pointInc INTEGER)";

	/**
	 * Uses the same baritemid column name as bar_items, but no foreign key links the two tables,
	 * so keeping their rows consistent is left to the code that writes them.
	 */
	public static final String SQL_CREATE_BAR_ITEMS_COUNT = "CREATE TABLE IF NOT EXISTS bar_items_count (_id INTEGER PRIMARY KEY," +
			"baritemid TEXT," +
			"baritemcount INTEGER)";

	public static final String SQL_CREATE_RECIPEL_HIS = "CREATE TABLE IF NOT EXISTS recipel_his (_id INTEGER PRIMARY KEY," +
			"recipeludbs TEXT," +
			"recipelid TEXT," +
			"bookid TEXT," +
			"recipeldt BLOB)";

	public static final String SQL_CREATE_GOOD_RECIPEL_HIS = "CREATE TABLE IF NOT EXISTS good_recipel_his (_id INTEGER PRIMARY KEY," +
			"recipeludbs TEXT," +
			"recipelid TEXT," +
			"recipeldt BLOB)";

	public static final String SQL_CREATE_NT_ITEM2_CACHE = "CREATE TABLE IF NOT EXISTS nt_item2_cache (_id INTEGER PRIMARY KEY," +
			"ntudbs TEXT," +
			"nttype INTEGER," +
			"ntid TEXT," +
			"ntstmp INTEGER," +
			"ntdata BLOB," +
			"ntswed INTEGER," +
			"ntread INTEGER)";

	public static final String SQL_CREATE_MAIN_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS main_search_history (_id INTEGER PRIMARY KEY," +
			"uidbs TEXT," +
			"search_key TEXT)";

	/**
	 * SQLite compares table names case-insensitively, so this table can also be queried as
	 * reward_amounts.
	 */
	public static final String SQL_CREATE_REWARD_AMOUNTS = "CREATE TABLE IF NOT EXISTS REWARD_AMOUNTs (_id INTEGER PRIMARY KEY," +
			"RewardAmountudbs TEXT," +
			"RewardAmountId TEXT," +
			"RewardAmountudt TEXT)";

	public static final String SQL_CREATE_HOMEPAGE_TOPIC_HEAD_INFO = "CREATE TABLE IF NOT EXISTS HOMEPAGE_TOPIC_HEAD_INFO (_id INTEGER PRIMARY KEY," +
			"HomePageTopicHeadInfoudbs TEXT," +
			"homePageTopicHeadInfoId TEXT," +
			"HomePageTopicHeadInfoudt TEXT)";

	public static final String SQL_CREATE_CARD_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS card_search_history (_id INTEGER PRIMARY KEY," +
			"uidbs TEXT," +
			"user_name TEXT," +
			"card_data BLOB)";

	/**
	 * Reuses the lotdata column name from lot_items, but here it is BLOB rather than TEXT; the two
	 * tables are separate and share no rows.
	 */
	public static final String SQL_CREATE_NOTE_ALBUM_ITEMS = "CREATE TABLE IF NOT EXISTS note_album_items (_id INTEGER PRIMARY KEY," +
			"baritemudbs TEXT," +
			"lotdata BLOB)";

	public static final String SQL_CREATE_RESOURCELIST_ITEMS = "CREATE TABLE IF NOT EXISTS resourcelist_items (_id INTEGER PRIMARY KEY," +
			"udbs TEXT," +
			"albumCategory TEXT," +
			"isall INTEGER," +
			"resourceListdt BLOB)";
}
