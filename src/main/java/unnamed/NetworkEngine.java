/*
 * Queues protobuf commands, sends them to a server in batches, matches each reply to its request
 * by sequence number, hands server pushes to registered listeners, and keeps the signed-in user's
 * id and profile in memory and in preferences. A send call builds a PendingTask, adds it to
 * pendingTasks and posts message 1 to a main-thread handler. That handler moves every queued task
 * into one SendBatch, which runs on sendExecutor and passes the reply to handleResult.
 * handleResult finishes matched tasks through runCallback on the thread the flags choose, fails
 * the tasks left over, and routes unmatched items to handlePush. Register, login, logout and
 * user-info calls are built on this send path and update the shared user state and AuthCallback
 * listeners when they succeed.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.base.emchat.utils.EaseCommonUtils;
import com.base.network.ConnectReceiver;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.ui.activity.VersionUpdateActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cyviro.core.KCore;
import cyviro.core.KCore.ClientItem;
import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.ERetCode;
import cyviro.core.KCore.KFileUrl;
import cyviro.core.KCore.ServerItem;
import cyviro.core.KCore.ServerKing;
import cyviro.core.KCore.ServerPush;
import cyviro.core.KLogin;
import cyviro.core.KLogin.CSLogin;
import cyviro.core.KLogin.ELoginType;
import cyviro.core.KLogin.SCLogin;
import cyviro.core.KLogout;
import cyviro.core.KPush.CSPush;
import cyviro.core.KPush.EPushCmd;
import cyviro.core.KPush.SCPush;
import cyviro.core.KRegist;
import cyviro.core.KRegist.CSRegist;
import cyviro.core.KRegist.ERegistType;
import cyviro.core.KRegist.ESexType;
import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.KUserInfo;

/**
 * Reached as a process-wide singleton through getInstance. It is also ConnectReceiver's
 * TaskExecutor, so the connectivity work that receiver hands to execute runs on singleExecutor.
 */
public class NetworkEngine implements ConnectReceiver.TaskExecutor {
    /**
     * Send flags are a bit set. This class reads bits 3-4 (callback thread) and FLAG_PUSH.
     * getPushMode reads bits 5-6. Values 1, 2 and 4 are stored on each task, and nothing here
     * reads them.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONCE = 1;
    public static final int FLAG_RETRY = 2;
    public static final int FLAG_NO_CACHE = 4;
    /**
     * CALLBACK_ON_MAIN_THREAD and CALLBACK_ON_MAIN_LOOPER share the value 8, so both names route
     * the callback through the main-thread handler. A mode of 0 (FLAG_NONE) runs the callback on
     * pushExecutor.
     */
    public static final int CALLBACK_ON_MAIN_THREAD = 8;
    public static final int PUSH_NONE = 0;
    public static final int CALLBACK_ON_MAIN_LOOPER = 8;
    public static final int CALLBACK_ON_NET_THREAD = 16;
    public static final int PUSH_FLAG_NONE = 0;
    public static final int PUSH_FLAG_ONE = 32;
    public static final int PUSH_FLAG_TWO = 64;
    /**
     * FLAG_PUSH is bit 30 (1 << 30). Tasks that carry it are push acknowledgements: the handler
     * puts them in a batch's completed list, they are sent once with their refSeqNo, and no reply
     * is awaited.
     */
    public static final int FLAG_PUSH = 1073741824;
    /**
     * Any timeout of zero or less, this one included, makes SendBatch.run schedule no timer for
     * the task.
     */
    public static final long NO_TIMEOUT = -1L;
    private static final int STATE_IDLE = 1;
    private static final int STATE_ACTIVE = 2;
    private static final String TAG = "NetworkEngine";
    /**
     * Passed as the kind of every task that doSendItem queues.
     */
    private int processId = Process.myPid();
    private NetworkEngine.AuthCallback authListener;
    /**
     * Keyed by EPushCmd number, with one entry per push command. Add, remove and handlePush each
     * lock the map itself before touching it.
     */
    private final TreeMap<Integer, PushResult<KCore.ClientItem, PushListener, Deadline>> pushListeners = new TreeMap();
    /**
     * doSendItem fills this list from any thread and the main-thread handler empties it. Every
     * access holds the list's lock.
     */
    private final ArrayList<NetworkEngine.PendingTask> pendingTasks = new ArrayList();
    /**
     * Runs on the main looper. Message 1 coalesces sends: removeMessages drops duplicate posts, so
     * several doSendItem calls made before it runs go out in one batch. Message 2 carries the
     * Object[] that runCallback builds for main-looper callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    Logger.info("NetworkEngine", "MSG_SEND_ITEM");
                    NetworkEngine.this.handler.removeMessages(1);

                    SendBatch batch = new SendBatch();
                    synchronized(NetworkEngine.this.pendingTasks) {
                        Iterator i = NetworkEngine.this.pendingTasks.iterator();

                        // Sorts each queued task. FLAG_PUSH tasks go to completed even if
                        // cancelled. Other tasks go into the batch keyed by seqNo unless
                        // cancelled. Cancelled tasks are dropped here and their callback never
                        // runs.
                        while(true) {
                            if (!i.hasNext()) {
                                NetworkEngine.this.pendingTasks.clear();
                                break;
                            }

                            NetworkEngine.PendingTask task = (NetworkEngine.PendingTask)i.next();
                            if ((1073741824 & task.flags) != 0) {
                                batch.completed.add(task);
                                Logger.debug("NetworkEngine", "MSG_SEND_ITEM push back", task.seqNo, task.refSeqNo);
                            } else if (!task.state.isCancelled()) {
                                batch.putPending(task.seqNo, task);
                                Logger.debug("NetworkEngine", "MSG_SEND_ITEM send item", task.seqNo);
                            }
                        }
                    }

                    // sendExecutor has one thread, so batches run one at a time in the order the
                    // handler built them.
                    NetworkEngine.this.sendExecutor.submit(batch);
                    break;
                case 2:
                    // The array order is task, cmd, retCode, dataRetCode, dataRetString, as
                    // runCallback packs it.
                    Object[] callbackArgs = (Object[])msg.obj;
                    NetworkEngine.PendingTask task = (NetworkEngine.PendingTask)callbackArgs[0];
                    Logger.info("NetworkEngine", "MSG_RUN_CALLBACK", task.seqNo, callbackArgs[1], callbackArgs[2], callbackArgs[3], task.response);

                    // The retCode and dataRetCode Integers are unboxed here. The response is read
                    // from the task, where handleResponse stored it before the message was posted.
                    task.callback.onFinish(task.seqNo, (ECmd) callbackArgs[1], (Integer)callbackArgs[2], (Integer)callbackArgs[3], (String)callbackArgs[4], task.response);
            }

        }
    };
    /**
     * Public so other code can serialize with the chat-user writes made in
     * getChatUserByUserName2's reply handler.
     */
    public final Object chatLock = new Object();
    /**
     * seqSource numbers the direct sends of sendItemDirect2, while codec numbers queued tasks, so
     * the two paths draw from separate generators.
     */
    private ConnectionState seqSource;
    private DirectNetwork sender;
    /**
     * netExecutor runs sendItemDirect2 replies. singleExecutor runs execute's tasks and
     * updateRegistDevice2. sendExecutor runs SendBatch. pushExecutor runs push listeners and
     * callbacks that have no thread mode.
     */
    private ExecutorService netExecutor;
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService pushExecutor = Executors.newScheduledThreadPool(8);
    private ConnectionState codec = new IdGenerator();
    private KingNetworkClient deviceStore;
    private ConnectReceiver connectReceiver;
    private KUserId currentUserId;
    /**
     * Set by onAppInit under the instance lock, so that method registers the receiver at most
     * once.
     */
    private boolean listening;
    /**
     * Never null after construction, because setUserInfo2, saveUserInfo and getUserInfo all store
     * an empty KUserInfo in place of null.
     */
    private KUserInfo currentUserInfo;

    /**
     * SingletonHolder builds the instance the first time this runs. JVM class initialization does
     * that once and thread-safely.
     */
    public static NetworkEngine getInstance() {
        return NetworkEngine.SingletonHolder.instance;
    }

    /**
     * Reads the "in" flag that saveUserId2 writes: !oldUser after register or login, and false
     * after logout or updateUserId. This differs from isRegisted2, which checks the device store's
     * user id.
     */
    public boolean isLoggedIn() {
        return PrefsManager.getInstance().getPrefs("usid").getBoolean("in", false);
    }

    /**
     * Order matters here: deviceStore must exist before setServerState and applyUserId use it.
     * authListener is still null during construction, so restoring the saved user info notifies
     * nobody.
     */
    NetworkEngine(KingNetworkClient.DeviceInfoProvider deviceInfoProvider) {

        this.deviceStore = new KingNetworkClient(this.codec, deviceInfoProvider);
        this.seqSource = new IdGenerator();
        this.sender = new DirectNetwork(this.seqSource, this.deviceStore);
        this.netExecutor = Executors.newScheduledThreadPool(3);
        this.connectReceiver = new ConnectReceiver(this);
        // Takes the system property named by IpPlot.SERVER_TYPE_PROPERTY if set, otherwise the
        // saved "conf" "st" value, default 1. setServerState then writes the value back.
        int st = Integer.getInteger(IpPlot.SERVER_TYPE_PROPERTY, PrefsManager.getInstance().getPrefs("conf").getInt("st", 1));
        this.setServerState(st, false);
        this.applyUserId(this.loadUserId(), false);
        this.setUserInfo2(this.loadUserInfo(), false, false);
    }

    /**
     * One listener at a time; a new call replaces the old one. It gets register, login and logout
     * results, failed user-info fetches, and every setUserInfo2 call.
     */
    public void setAuthListener(NetworkEngine.AuthCallback logoutListener) {
        this.authListener = logoutListener;
    }

    /**
     * Rebuilds the KUserId from the separate "usid" fields written by saveUserId2. Missing values
     * fall back to empty strings and sex-type number 1. The avatar's absolute URL is read back as
     * stored, not recomputed.
     */
    private KUserId loadUserId() {
        String id = PrefsManager.getInstance().getPrefs("usid").getString("id", "");
        if (!StringUtils.isEmpty(id)) {
            id = new String(Base64Codec.decode(id));
        }

        String un = PrefsManager.getInstance().getPrefs("usid").getString("un", "");
        int st = PrefsManager.getInstance().getPrefs("usid").getInt("st", 1);
        String nn = PrefsManager.getInstance().getPrefs("usid").getString("nn", "");
        String atId = PrefsManager.getInstance().getPrefs("usid").getString("atid", "");
        String atRUrl = PrefsManager.getInstance().getPrefs("usid").getString("atrurl", "");
        String atAUrl = PrefsManager.getInstance().getPrefs("usid").getString("ataurl", "");
        KFileUrl oFileUrl = KFileUrl.newBuilder().setId(atId).setRelativeUrl(atRUrl).setAbsoluteUrl(atAUrl).build();
        KUserId oId = KUserId.newBuilder().setUserId(id).setUserName(un).setSexType(ESexType.valueOf(st)).setNickName(nn).setAvatar(oFileUrl).build();
        Logger.info("NetworkEngine", "loadUserId()", oId.getUserId(), oId.getUserName(), oId.getSexType().getNumber(), oId.getNickName(), oId.getAvatar().getId(), oId.getAvatar().getRelativeUrl(), BitmapCacheManager.toAbsolutePath(oId.getAvatar().getRelativeUrl()));
        return oId;
    }

    /**
     * Returns null when nothing is stored or the stored bytes fail to parse. The constructor
     * passes the result to setUserInfo2, which turns null into an empty message.
     */
    private KUserInfo loadUserInfo() {
        Logger.debug("NetworkEngine", "loadUserInfo()");
        String info = PrefsManager.getInstance().getPrefs("usid").getString("usinfo", "");
        KUserInfo oUserInfo = null;
        if (!StringUtils.isEmpty(info)) {
            try {
                oUserInfo = KUserInfo.parseFrom(Base64Codec.decode(info));
                Logger.info("NetworkEngine", "loadUserInfo()", oUserInfo.getNickName());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        return oUserInfo;
    }


    /**
     * Keeps the id in memory and in the device store, then persists it with the "in" flag set to
     * false.
     */
    public void updateUserId(KUserId oUserId) {
        this.applyUserId(oUserId, true);
    }

    /**
     * With a null id the device store gets an empty user id, currentUserId stays null, getUserId2
     * returns an empty KUserId, and getUserIdString2 returns null.
     */
    private void applyUserId(KUserId oUserId, boolean saveUserId) {
        this.currentUserId = oUserId;
        if (this.currentUserId != null) {
            this.deviceStore.setUserId2(this.currentUserId.getUserId());
        } else {
            this.deviceStore.setUserId2("");
        }

        if (saveUserId) {
            this.saveUserId2(false, this.currentUserId);
        }

    }

    /**
     * Each field has a fallback for a null id (empty strings, sex number 1), so after logout
     * loadUserId reads back an empty KUserId. Only the last write passes true as the third
     * argument.
     */
    private void saveUserId2(boolean in, KUserId oId) {
        Logger.debug("NetworkEngine", "saveUserId()", in);
        PrefsManager.getInstance().getPrefs("usid").putBoolean("in", in, false);
        PrefsManager.getInstance().getPrefs("usid").putString("un", oId != null ? oId.getUserName() : "", false);
        PrefsManager.getInstance().getPrefs("usid").putInt("st", oId != null ? oId.getSexType().getNumber() : 1, false);
        PrefsManager.getInstance().getPrefs("usid").putString("nn", oId != null ? oId.getNickName() : "", false);
        PrefsManager.getInstance().getPrefs("usid").putString("atid", oId != null ? oId.getAvatar().getId() : "", false);
        PrefsManager.getInstance().getPrefs("usid").putString("atrurl", oId != null ? oId.getAvatar().getRelativeUrl() : "", false);
        PrefsManager.getInstance().getPrefs("usid").putString("ataurl", oId != null ? BitmapCacheManager.toAbsolutePath(oId.getAvatar().getRelativeUrl()) : "", false);
        String id = oId != null ? oId.getUserId() : "";
        // An empty id is stored as is, so loadUserId's isEmpty check still matches it.
        if (!StringUtils.isEmpty(id)) {
            id = Base64Codec.encode(id.getBytes());
        }

        PrefsManager.getInstance().getPrefs("usid").putString("id", id, true);
        if (oId != null) {
            Logger.info("NetworkEngine", "saveUserId()", in, oId.getUserId(), oId.getUserName(), oId.getSexType().getNumber(), oId.getNickName(), oId.getAvatar().getId(), oId.getAvatar().getRelativeUrl(), BitmapCacheManager.toAbsolutePath(oId.getAvatar().getRelativeUrl()));
        }

    }

    /**
     * Phone registration leaves every Weixin field empty.
     */
    public void registByPhone(String phone, String password, String checkCode, String inviteCode, NetworkEngine.AuthCallback callback) {
        this.doRegist(ERegistType.ERT_Phone, phone, password, checkCode, "", "", "", "", "", inviteCode, callback);
    }

    /**
     * Weixin registration passes null as the invite code. doRegist runs every field through
     * emptyIfBlank before building the request, so the protobuf builder gets "" instead.
     */
    public void registByWeixin(String country, String state, String lang, String url, String authCode, NetworkEngine.AuthCallback callback) {
        this.doRegist(ERegistType.ERT_Weixin, "", "", "", country, state, lang, url, authCode, (String)null, callback);
    }

    private String emptyIfBlank(String s) {
        return StringUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Runs on singleExecutor. It sends an update only when the device store returns a registration
     * with a non-empty device token, and pairs it with the current guid as the old guid. The new
     * registration is saved only after a reply with retCode 0, dataRetCode 0 and data.
     */
    public void updateRegistDevice2() {
        Logger.debug("NetworkEngine", "updateRegistDevice()");
        this.singleExecutor.submit(new Runnable() {
            public void run() {
                KRegist.CSRegistDevice oRegistDevice = NetworkEngine.this.deviceStore.checkRegistDevice();
                if (null != oRegistDevice && !StringUtils.isEmpty(oRegistDevice.getDeviceToken())) {
                    String oldGuid = NetworkEngine.this.getGuid2();
                    Logger.info("NetworkEngine", "updateRegistDevice() 需要更新注册信息", oRegistDevice.getDeviceToken());
                    KRegist.CSUpdateRegistDevice oReq = KRegist.CSUpdateRegistDevice.newBuilder().setOldGuid(oldGuid).setReqRegist(oRegistDevice).build();
                    // isNeedRegist is false, so this request goes out even when no user is
                    // registered.
                    NetworkEngine.this.sendItem2(ECmd.Cmd_CSUpdateRegistDevice, oReq, false, new NetworkCallback() {
                        public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                            Logger.debug("NetworkEngine", "updateRegistDevice()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                            if (0 == retCode && 0 == dataRetCode && null != data) {
                                KRegist.SCUpdateRegistDevice oSCUpdateRegisterDevice = (KRegist.SCUpdateRegistDevice)data;
                                Logger.info("NetworkEngine", "updateRegistDevice() 更新注册信息成功", oSCUpdateRegisterDevice.getGuid());
                                NetworkEngine.this.deviceStore.saveRegistDevice(oRegistDevice);
                            } else {
                                Logger.error("NetworkEngine", "updateRegistDevice() failed", retCode, dataRetCode, dataRetString);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Does nothing while no user is registered. Otherwise it fetches with no per-call callback, so
     * results reach only authListener, through setUserInfo2 or the failure branch.
     */
    public void refreshUserInfo() {
        if(!this.isRegisted2()) {
            return;
        }

        this.requestUserInfo(this.getUserId2().getUserId(), (NetworkEngine.AuthCallback)null, false);
    }



    /**
     * Has no registration check of its own. When no user is registered, sendItem2 fails at once on
     * the calling thread, and through requestUserInfo's failure branch the callback gets
     * onUserInfoResult(0, 4, null, null, false).
     */
    public void fetchUserInfo(final NetworkEngine.AuthCallback callback) {
        this.requestUserInfo(this.getUserId2().getUserId(), callback, false);
    }

    /**
     * On success, setUserInfo2 stores and persists the new info and notifies authListener itself,
     * so this method then calls only the per-call callback, passing currentUserInfo. On failure
     * both the callback and authListener get null info. The login flag is passed through
     * unchanged.
     */
    private void requestUserInfo(String userId, final NetworkEngine.AuthCallback callback, final boolean login) {
        Logger.debug("NetworkEngine", "doGetUserInfo() getUserInfo", userId);
        KModelBase.CSGetUserInfo oReq = KModelBase.CSGetUserInfo.newBuilder().setUserId(userId).build();
        // Sent with isNeedRegist true and the default 30 s timeout, so a fetch with no reply ends
        // with retCode -804.
        getInstance().sendItem2(ECmd.Cmd_CSGetUserInfo, oReq, true, new NetworkCallback() {
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                Logger.debug("NetworkEngine", "doGetUserInfo()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                if (0 == retCode && 0 == dataRetCode && null != data) {
                    KModelBase.SCGetUserInfo oGetUserInfo = (KModelBase.SCGetUserInfo)data;
                    Logger.debug("NetworkEngine", "doGetUserInfo()", "scgui", oGetUserInfo.getUserInfo());
                    NetworkEngine.this.setUserInfo2(oGetUserInfo.getUserInfo(), true, login);
                    if (null != callback) {
                        callback.onUserInfoResult(retCode, dataRetCode, dataRetString, NetworkEngine.this.currentUserInfo, login);
                    }
                } else {
                    Logger.error("NetworkEngine", "regist()", "retCode", retCode);
                    if (null != callback) {
                        callback.onUserInfoResult(retCode, dataRetCode, dataRetString, (KUserInfo)null, login);
                    }

                    if (null != NetworkEngine.this.authListener) {
                        NetworkEngine.this.authListener.onUserInfoResult(retCode, dataRetCode, dataRetString, (KUserInfo)null, login);
                    }
                }

            }
        });
    }

    /**
     * The request is built from userNames; userName only picks which returned users go to
     * callback.onSuccess, compared without case, so several matches mean several calls. The
     * request needs a registered user. On failure only a log is written and neither callback runs.
     */
    public void getChatUserByUserName2(final String userName, List<String> userNames, KModelBase.EChatUserType type, final EaseCommonUtils.IoCallback callback, final EaseCommonUtils.IoFinishCallback ioFinishCallback) {
        Logger.debug("NetworkEngine", "getChatUserByUserName()");
        KModelBase.CSGetChatUserByUserName csGetChatUserByUserName = KModelBase.CSGetChatUserByUserName.newBuilder().setType(type).addAllUserNames(userNames).build();
        getInstance().sendItem2(ECmd.Cmd_CSGetChatUserByUserName, csGetChatUserByUserName, true, new NetworkCallback() {
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                Logger.debug("NetworkEngine", "getChatUserByUserName()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                if (0 == retCode && 0 == dataRetCode && null != data) {
                    // Every returned user is saved inside chatLock, and ioFinishCallback runs
                    // after the last save, still under the lock.
                    synchronized(NetworkEngine.this.chatLock) {
                        KModelBase.SCGetChatUserByUserName csGetChatUserByUserName = (KModelBase.SCGetChatUserByUserName)data;
                        Logger.debug("NetworkEngine", "getChatUserByUserName()", "scgui", csGetChatUserByUserName.getUsersList());
                        // Computed once per reply and stored on every row saved below, tying the
                        // cached chat users to the current account.
                        String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
                        ChatUserDao dao = new ChatUserDao(AppConfig.APP_CONTEXT);
                        Iterator iterator = csGetChatUserByUserName.getUsersList().iterator();

                        while(iterator.hasNext()) {
                            KModelBase.KChatUser user = (KModelBase.KChatUser)iterator.next();
                            if (callback != null && userName != null && user.getUserName().equalsIgnoreCase(userName)) {
                                callback.onSuccess(user);
                            }

                            ChatUserDao.ChatUserItem item = new ChatUserDao.ChatUserItem();
                            item.data = user.toByteArray();
                            item.udbs = udbs;
                            // Names are stored in lower case, matching the case-insensitive
                            // comparison used for the onSuccess match above.
                            item.userName = user.getUserName().toLowerCase();
                            dao.saveItem(item);
                        }

                        if (ioFinishCallback != null) {
                            ioFinishCallback.onFinish();
                        }
                    }
                } else {
                    Logger.error("NetworkEngine", "getChatUserByUserName()", "retCode", retCode);
                }

            }
        });
    }

    // 注册
    private void doRegist(ERegistType type, String phone, String password, String checkCode, String weixinCountry, String weixinState, String weixinLang, String weixinUrl, String weixinAuthCode, String inviteCode, final NetworkEngine.AuthCallback callback) {
        // Returns early when a user is already registered, and then neither callback nor
        // authListener is called. On success the same callback later also gets onUserInfoResult
        // from the follow-up fetch, whose login flag is true only for a new user.
        Logger.debug("NetworkEngine", "regist()");
        if (this.isRegisted2()) {
            Logger.debug("NetworkEngine", "regist() isRegisted");
        } else {
            // Every field goes through emptyIfBlank, so null or empty arguments all become "" in
            // the request.
            CSRegist oCSRegist = CSRegist.newBuilder().setGuid(this.emptyIfBlank(this.getGuid2())).setType(type).setPhone(this.emptyIfBlank(phone)).setPassword(this.emptyIfBlank(password)).setCheckCode(this.emptyIfBlank(checkCode)).setCountry(this.emptyIfBlank(weixinCountry)).setState(this.emptyIfBlank(weixinState)).setLang(this.emptyIfBlank(weixinLang)).setUrl(this.emptyIfBlank(weixinUrl)).setAuthCode(this.emptyIfBlank(weixinAuthCode)).setInviteCode(this.emptyIfBlank(inviteCode)).build();
            getInstance().sendItem2(ECmd.Cmd_CSRegist, oCSRegist, false, new NetworkCallback() {
                public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                    Logger.debug("NetworkEngine", "regist()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                    if (0 == retCode && 0 == dataRetCode && null != data) {
                        KRegist.SCRegist  oSCRegist = (KRegist.SCRegist )data;
                        // applyUserId runs before requestUserInfo below, whose send is refused
                        // while isRegisted2 is false.
                        NetworkEngine.this.applyUserId(oSCRegist.getUserId(), false);
                        // in is true only when the server reports that this is not an old user.
                        // Saving through saveUserId2 here, not updateUserId, keeps that flag
                        // instead of forcing it to false.
                        NetworkEngine.this.saveUserId2(!oSCRegist.getOldUser(), oSCRegist.getUserId());
                        if (null != callback) {
                            callback.onUserIdResult(retCode, dataRetCode, dataRetString, oSCRegist.getUserId());
                        }

                        if (null != NetworkEngine.this.authListener) {
                            NetworkEngine.this.authListener.onUserIdResult(retCode, dataRetCode, dataRetString, oSCRegist.getUserId());
                        }

                        NetworkEngine.this.requestUserInfo(oSCRegist.getUserId().getUserId(), callback, !oSCRegist.getOldUser());
                    } else {
                        Logger.error("NetworkEngine", "regist()", "retCode", retCode);
                        if (null != callback) {
                            callback.onUserIdResult(retCode, dataRetCode, dataRetString, (KUserId)null);
                        }

                        if (null != NetworkEngine.this.authListener) {
                            NetworkEngine.this.authListener.onUserIdResult(retCode, dataRetCode, dataRetString, (KUserId)null);
                        }
                    }

                }
            });
        }
    }

    // 登录
    public void loginByUserName(String userName, String userPassword, String inviteCode, NetworkEngine.AuthCallback callback) {
        // Each login form fills only its own group of fields. doLogin turns null fields into ""
        // with StringUtils.nullToEmpty.
        this.doLogin(ELoginType.ELT_UserName, userName, userPassword, "", "", "", "", "", "", "", "", "", inviteCode, callback);
    }

    public void loginByPhoneUser(String phone, String password, String inviteCode, NetworkEngine.AuthCallback callback) {
        this.doLogin(ELoginType.ELT_PhoneUser, "", "", phone, password, "", "", "", "", "", "", "", inviteCode, callback);
    }

    /**
     * Unlike loginBySmsCode, this one always sends an empty invite code.
     */
    public void loginByPhoneSms(String phone, String checkCode, NetworkEngine.AuthCallback callback) {
        // Like loginBySmsCode, loginByPhoneSms puts the phone in psPhone; both use ELT_PhoneSms.
        this.doLogin(ELoginType.ELT_PhoneSms, "", "", "", "", "", "", "", "", "", phone, checkCode, "", callback);
    }

    public void loginBySmsCode(String phone, String checkCode, String inviteCode, NetworkEngine.AuthCallback callback) {
        this.doLogin(ELoginType.ELT_PhoneSms, "", "", "", "", "", "", "", "", "", phone, checkCode, inviteCode, callback);
    }

    /**
     * Sends the five Weixin fields and the invite code; every user-name and phone field is left
     * empty.
     */
    public void loginByWeixin(String country, String state, String lang, String url, String authCode, String inviteCode, NetworkEngine.AuthCallback callback) {
        this.doLogin(ELoginType.ELT_Weixin, "", "", "", "", country, state, lang, url, authCode, "", "", inviteCode, callback);
    }

    /**
     * Like doRegist, does nothing and calls no listener when a user is already registered. The
     * request timestamp is the device clock at build time. After a successful reply the user info
     * fetch always runs with login true.
     */
    private void doLogin(ELoginType type, String unUserName, String unPassword, String puPhone, String puPassword, String wxCountry, String wxState, String wxLang, String wxUrl, String wxAuthCode, String psPhone, String psCheckCode, String inviteCode, final NetworkEngine.AuthCallback callback) {
        Logger.debug("NetworkEngine", "login()");
        if (this.isRegisted2()) {
            Logger.debug("NetworkEngine", "login() isRegisted");
        } else {
            CSLogin oCSLogin = CSLogin.newBuilder().setLoginType(type).setTimeStamp(System.currentTimeMillis()).setUnUserName(StringUtils.nullToEmpty(unUserName)).setUnPassword(StringUtils.nullToEmpty(unPassword)).setPuPhone(StringUtils.nullToEmpty(puPhone)).setPuPassword(StringUtils.nullToEmpty(puPassword)).setWxCountry(StringUtils.nullToEmpty(wxCountry)).setWxState(StringUtils.nullToEmpty(wxState)).setWxLang(StringUtils.nullToEmpty(wxLang)).setWxUrl(StringUtils.nullToEmpty(wxUrl)).setWxAuthCode(StringUtils.nullToEmpty(wxAuthCode)).setPsPhone(StringUtils.nullToEmpty(psPhone)).setPsCheckCode(StringUtils.nullToEmpty(psCheckCode)).setInviteCode(StringUtils.nullToEmpty(inviteCode)).setPsCheckCode(psCheckCode).build();
            getInstance().sendItem2(ECmd.Cmd_CSLogin, oCSLogin, false, new NetworkCallback() {
                public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                    Logger.debug("NetworkEngine", "login()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                    if (0 == retCode && 0 == dataRetCode && null != data) {
                        KLogin.SCLogin oSCLogin = (SCLogin) data;
                        NetworkEngine.this.applyUserId(oSCLogin.getUserId(), false);
                        Logger.debug("NetworkEngine", "saveUserId", oSCLogin.getUserId());
                        // in is stored as the inverse of oldUser, the same rule registration uses.
                        NetworkEngine.this.saveUserId2(!oSCLogin.getOldUser(), oSCLogin.getUserId());
                        if (null != callback) {
                            callback.onUserIdResult(retCode, dataRetCode, dataRetString, oSCLogin.getUserId());
                        }

                        if (null != NetworkEngine.this.authListener) {
                            NetworkEngine.this.authListener.onUserIdResult(retCode, dataRetCode, dataRetString, oSCLogin.getUserId());
                        }

                        // The same callback is reused, so it receives onUserIdResult now and
                        // onUserInfoResult once the fetch completes.
                        NetworkEngine.this.requestUserInfo(oSCLogin.getUserId().getUserId(), callback, true);
                    } else {
                        Logger.error("NetworkEngine", "login()", "retCode", retCode);
                        if (null != callback) {
                            callback.onUserIdResult(retCode, dataRetCode, dataRetString, (KUserId)null);
                        }

                        if (null != NetworkEngine.this.authListener) {
                            NetworkEngine.this.authListener.onUserIdResult(retCode, dataRetCode, dataRetString, (KUserId)null);
                        }
                    }

                }
            });
        }
    }

    // 注销
    public void logout(final NetworkEngine.AuthCallback callback) {
        // Sent with isNeedRegist true. With no registered user the callback fires at once with
        // dataRetCode 4, and both listeners get onLoginResult(false, current id, 0, null).
        KLogout.CSLogout oCSLogout = KLogout.CSLogout.newBuilder().setTimeStamp(System.currentTimeMillis()).build();
        getInstance().sendItem2(ECmd.Cmd_CSLogout, oCSLogout, true, new NetworkCallback() {
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                Logger.debug("NetworkEngine", "clearRegist()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
                // Read before anything is cleared, so listeners receive the user being logged out,
                // or null if there was none.
                KUserId userId = NetworkEngine.this.currentUserId;
                if (0 == retCode && 0 == dataRetCode && null != data) {
                    KLogout.SCLogout oSCLogout = (KLogout.SCLogout)data;
                    // A reply that arrives with succ false is handled like a failed request and
                    // leaves all user state untouched.
                    if (!oSCLogout.getSucc()) {
                        Logger.error("NetworkEngine", new Object[]{"clearRegist() failed succ false"});
                        if (NetworkEngine.this.authListener != null) {
                            NetworkEngine.this.authListener.onLoginResult(false, userId, retCode, dataRetString);
                        }

                        if (null != callback) {
                            callback.onLoginResult(false, userId, retCode, dataRetString);
                        }
                    } else {
                        Logger.info("NetworkEngine", "clearRegist() succ");
                        // Clears in this order: the in-memory and device-store id, then the stored
                        // id fields with "in" set to false, then the user info. setUserInfo2
                        // replaces the info with an empty message, persists it, and reports it to
                        // authListener with login false.
                        NetworkEngine.this.applyUserId((KUserId)null, false);
                        NetworkEngine.this.saveUserId2(false, (KUserId)null);
                        NetworkEngine.this.setUserInfo2((KUserInfo)null, true, false);
                        if (NetworkEngine.this.authListener != null) {
                            NetworkEngine.this.authListener.onLoginResult(true, userId, retCode, dataRetString);
                        }

                        if (null != callback) {
                            callback.onLoginResult(true, userId, retCode, dataRetString);
                        }
                    }
                } else {
                    Logger.error("NetworkEngine", new Object[]{"clearRegist() failed"});
                    if (NetworkEngine.this.authListener != null) {
                        NetworkEngine.this.authListener.onLoginResult(false, userId, retCode, dataRetString);
                    }

                    if (null != callback) {
                        callback.onLoginResult(false, userId, retCode, dataRetString);
                    }
                }

            }
        });
    }

    /**
     * Registration is judged only by the device store holding a non-empty user id, not by
     * currentUserId or the "in" preference.
     */
    public boolean isRegisted2() {
        Logger.debug("NetworkEngine", "isRegisted()", this.deviceStore.getUserId());
        return !StringUtils.isEmpty(this.deviceStore.getUserId());
    }

    public String getGuid2() {
        return this.deviceStore.getGuid();
    }

    /**
     * Never returns null: with no current user it builds an empty KUserId, so callers can read
     * fields from the result without a null check.
     */
    public KUserId getUserId2() {
        return null == this.currentUserId ? KUserId.newBuilder().build() : this.currentUserId;
    }

    /**
     * Unlike getUserId2, returns null when there is no current user.
     */
    public String getUserIdString2() {
        if (null == this.currentUserId) {
            return null;
        } else {
            Logger.debug("tag1", "getUserIdString()", this.currentUserId.getUserId());
            return this.currentUserId.getUserId();
        }
    }

    /**
     * Picks ? or & by whether url already has a query, then adds u=<user id> or g=<guid> by
     * isRegisted2, then version and build number; nothing is URL-encoded. Example: "/p" with
     * registered user "7" gives "/p?u=7&version=3.8.4&buildno=124". "/p?a=1" unregistered with
     * guid "x" gives "/p?a=1&g=x&version=3.8.4&buildno=124".
     */
    public static String getDoUrl2(String url) {
        Logger.debug("NetworkEngine", "getDoUrl()", url);
        StringBuilder oDoUrl = new StringBuilder();
        oDoUrl.append(url);
        if (!url.contains("?")) {
            oDoUrl.append("?");
        } else {
            oDoUrl.append("&");
        }

        if (getInstance().isRegisted2()) {
            oDoUrl.append("u=");
            oDoUrl.append(getInstance().getUserId2().getUserId());
        } else {
            oDoUrl.append("g=");
            oDoUrl.append(getInstance().getGuid2());
        }

        oDoUrl.append("&");
        oDoUrl.append("version=");
        oDoUrl.append("3.8.4");
        oDoUrl.append("&");
        oDoUrl.append("buildno=");
        oDoUrl.append(124);
        return oDoUrl.toString();
    }

    // Other names the callers use for getDoUrl2
    public static String getDoUrl(String url) {
        // Each alias delegates without change, so any change to getDoUrl2 applies to all three.
        return getDoUrl2(url);
    }

    public static String buildUrl(String url) {
        return getDoUrl2(url);
    }

    public static String resolveUrl(String url) {
        return getDoUrl2(url);
    }

    // Other names the callers use for getUserId2
    public KUserId getUserId() {
        // All these aliases share getUserId2's never-null result.
        return this.getUserId2();
    }

    public KUserId getKUserId() {
        return this.getUserId2();
    }

    public KUserId getCurrentUser() {
        return this.getUserId2();
    }

    public KUserId getCurrentUserId() {
        return this.getUserId2();
    }

    public KUserId getUser() {
        return this.getUserId2();
    }

    public KUserId getAccount() {
        return this.getUserId2();
    }

    public KUserId getLoginAccount() {
        return this.getUserId2();
    }

    // Other names the callers use for isRegisted2
    public boolean isLogin() {
        // These aliases check the device store's user id, not the "in" flag that isLoggedIn reads.
        return this.isRegisted2();
    }

    public boolean isRegisted() {
        return this.isRegisted2();
    }

    public boolean isRegistered() {
        return this.isRegisted2();
    }

    /**
     * Persists with the "in" flag false, unlike register and login, which store it from oldUser.
     */
    public void saveUserId(KUserId oUserId) {
        this.updateUserId(oUserId);
    }

    public void reloadUserInfo() {
        this.refreshUserInfo();
    }

    /**
     * Goes through getUserInfo, so it also resets the cached info when no user is registered.
     */
    public KUserInfo getKUserInfo() {
        return this.getUserInfo();
    }

    /**
     * Passes login false; authListener is still notified.
     */
    public void setUserInfo(KUserInfo userInfo, boolean saveInfo) {
        this.setUserInfo2(userInfo, saveInfo, false);
    }

    public void saveUserInfo(KUserInfo userInfo, boolean saveInfo, boolean login) {
        this.setUserInfo2(userInfo, saveInfo, login);
    }

    /**
     * At app start: follows connectivity changes and refreshes the signed-in user's info.
     */
    public void onAppInit() {
        // The lock makes the check and set of listening one step, so concurrent calls register the
        // receiver once. The user-info refresh runs on every call, outside the lock.
        synchronized (this) {
            if (!this.listening) {
                this.listening = true;
                this.startListening();
            }
        }
        this.refreshUserInfo();
    }

    /**
     * A read with a side effect: when no user is registered, the cached info is replaced by an
     * empty message and that empty message is returned.
     */
    public KUserInfo getUserInfo() {
        if (!this.isRegisted2()) {
            this.currentUserInfo = KUserInfo.newBuilder().build();
        }

        return this.currentUserInfo;
    }

    /**
     * Notifies authListener with retCode 0 on every call, including logout's clearing, before
     * anything is persisted. Persisting stores the Base64 of the serialized message under "usid"
     * "usinfo", which loadUserInfo reads back.
     */
    public void setUserInfo2(KUserInfo userInfo, boolean saveInfo, boolean login) {
        this.currentUserInfo = userInfo;
        if (null == this.currentUserInfo) {
            this.currentUserInfo = KUserInfo.newBuilder().build();
        }

        if (null != this.authListener) {
            this.authListener.onUserInfoResult(0, 0, "", this.currentUserInfo, login);
        }

        if (saveInfo) {
            Logger.info("NetworkEngine", "setUserInfo()", this.currentUserInfo.getNickName());
            String encodedInfo = Base64Codec.encode(this.currentUserInfo.toByteArray());
            PrefsManager.getInstance().getPrefs("usid").putString("usinfo", encodedInfo, true);
        }

    }

    /**
     * Same storage as setUserInfo2, but it neither notifies authListener nor logs.
     */
    public void saveUserInfo(KUserInfo userInfo, boolean saveInfo) {
        this.currentUserInfo = userInfo;
        if (null == this.currentUserInfo) {
            this.currentUserInfo = KUserInfo.newBuilder().build();
        }

        if (saveInfo) {
            String encodedInfo = Base64Codec.encode(this.currentUserInfo.toByteArray());
            PrefsManager.getInstance().getPrefs("usid").putString("usinfo", encodedInfo, true);
        }

    }

    public int getConnectState() {
        return this.deviceStore.getTransportState();
    }

    /**
     * Returns whatever translateCode gives for the new server type. With isLogout true it also
     * queues a logout request with no per-call callback. The type is saved under "conf" "st" in
     * both cases, and the constructor reads it at the next start unless the system property is
     * set.
     */
    public int setServerState(int serverState, boolean isLogout) {
        int state = this.deviceStore.translateCode(serverState, isLogout);
        if (isLogout) {
            this.logout((NetworkEngine.AuthCallback)null);
        }

        PrefsManager.getInstance().getPrefs("conf").putInt("st", serverState, true);
        return state;
    }

    public void setSessionListener(KingNetworkClient.SessionListener listener) {
        this.deviceStore.setSessionListener(listener);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isAvailable();
    }

    public void setDataListener(NetworkMonitor.NetworkStateListener listener) {
        this.deviceStore.setNetworkListener(listener);
    }

    /**
     * Shares singleExecutor with updateRegistDevice2, and that executor has one thread, so these
     * tasks never overlap with a device update.
     */
    @Override
    public void execute(Runnable runnable) {
        this.singleExecutor.submit(runnable);
    }

    /**
     * Registers on the application context for the connectivity-change broadcast. onAppInit's
     * listening flag keeps that method from registering twice.
     */
    public void startListening() {
        Logger.debug("NetworkEngine", "start()");
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        AppConfig.APP_CONTEXT.registerReceiver(this.connectReceiver, filter);
    }

    /**
     * Must follow startListening, because Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void stopListening() {
        Logger.debug("NetworkEngine", "stop()");
        AppConfig.APP_CONTEXT.unregisterReceiver(this.connectReceiver);
    }

    private ConnectionState getCodec() {
        return this.codec;
    }

    /**
     * Builds a CSPush acknowledgement and queues it with FLAG_PUSH, no timeout and no registration
     * check. The seqNo argument goes into the refSeqNo slot, tying the acknowledgement to the push
     * it answers; a seqNo of 0 leaves refSeqNo unset. A null command or null data sends nothing.
     */
    public void sendPushBack(EPushCmd pushCmd, int seqNo, GeneratedMessage data) {
        Logger.debug("NetworkEngine", "sendItemPushBack()", pushCmd, seqNo);
        if (null != pushCmd && null != data) {
            CSPush oSCPush = CSPush.newBuilder().setCmd(pushCmd).setData(data.toByteString()).build();
            this.doSendItem(this.processId, 0, 0, ECmd.Cmd_CSPush, seqNo, oSCPush, 1073741824, 0L, false, new NetworkCallback() {
                public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                }
            });
        }

    }

    /**
     * Skips the queue: sends one item through the DirectNetwork sender and parses the reply on
     * netExecutor. Returns without calling callback when the network is down or the guid is empty,
     * and likewise when the reply has no ServerKing, has more than one item, or carries a failed
     * item.
     */
    public void sendItemDirect2(final ECmd cmdId, GeneratedMessage data, final NetworkCallback callback) {
        Logger.debug("NetworkEngine", "sendItemDirect()", cmdId);
        if (!NetworkUtil.isAvailable()) {
            Logger.debug("NetworkEngine", "sendItemDirect() network invalid", cmdId);
        } else if (StringUtils.isEmpty(this.deviceStore.getGuid())) {
            Logger.debug("NetworkEngine", "sendItemDirect() guid empty", cmdId);
        } else {
            // Numbered from seqSource, so it never collides with queued numbering from codec and
            // can't be matched by any SendBatch.
            final int seqNo = this.seqSource.getStatus();
            ArrayList<ClientItem> clientItems = new ArrayList();
            ByteString oData = PbUtil.toByteString(data);
            ClientItem oClientItem = ClientItem.newBuilder().setCmd(cmdId).setSeqNo(seqNo).setRefSeqNo(0).setIdent(0).setRetCode(ERetCode.ERC_SUCC).setData(oData).build();
            clientItems.add(oClientItem);
            this.sender.send(oClientItem, new ServerCallback() {
                public void onResult(final int code, final ServerKing king, final List<ServerItem> items) {
                    // The reply must carry exactly one item. An empty list reaches items.get(0)
                    // inside run, whose Throwable catch only logs it.
                    if (null == king) {
                        Logger.error("NetworkEngine", new Object[]{"sendItemDirect() null == serverKing"});
                    } else if (items.size() > 1) {
                        Logger.error("NetworkEngine", new Object[]{"sendItemDirect() size wrong"});
                    } else {
                        NetworkEngine.this.netExecutor.execute(new Runnable() {
                            public void run() {
                                try {
                                    ServerItem serverItem = items.get(0);
                                    ECmd cmdId = serverItem.getCmd();
                                    ByteString serverItemData = serverItem.getData();
                                    GeneratedMessage resp = null;
                                    // callback runs only here, on a netExecutor thread, and even
                                    // when parsing gave a null response.
                                    if (null != serverItemData && ERetCode.ERC_SUCC == serverItem.getRetCode()) {
                                        try {
                                            resp = PbUtil.parseCommandMessage(cmdId, serverItemData);
                                        } catch (Exception e) {
                                            Logger.error("NetworkEngine", "sendItemDirect() serverItem decode fail", serverItemData.size(), e);
                                        }

                                        if (null == resp) {
                                            Logger.error("NetworkEngine", "sendItemDirect() cmd", cmdId, cmdId.getNumber(), "resp is null");
                                        }

                                        Logger.debug("TAG", "sendItemDirect()", "onFinish()");
                                        NetworkEngine.this.deviceStore.logPacket(false, NetworkEngine.this.deviceStore.getHeader(), null, king, cmdId, seqNo, 0, code);
                                        callback.onFinish(seqNo, cmdId, code, serverItem.getDataRetCode(), serverItem.getDataRetString(), resp);
                                    } else {
                                        Logger.error("NetworkEngine", "sendItemDirect() serverItemData is null, RetCode", serverItem.getRetCode());
                                    }
                                } catch (Throwable t) {
                                    Logger.error("NetworkEngine", "sendItemDirect() t", t.toString());
                                }

                            }
                        });
                    }
                }
            });
        }
    }

    // 发送
    public WeakReference<NetworkEngine.TaskState> sendItem2(ECmd cmdId, GeneratedMessage data, boolean isNeedRegist, NetworkCallback callback) {
        // Default send: flags 0, so the callback runs on pushExecutor, and a 30000 ms timeout, so
        // a request with no reply fails with retCode -804 after 30 s.
        return this.sendItemWithIdent(0, cmdId, data, 0, 30000L, isNeedRegist, callback);
    }

    /**
     * A timeout of 0 schedules no timer, so without a reply the task ends only when its batch's
     * result handling fails the leftover tasks.
     */
    public WeakReference<NetworkEngine.TaskState> sendItemWithFlags(ECmd cmdId, GeneratedMessage data, int flags, boolean isNeedRegist, NetworkCallback callback) {
        return this.sendItemWithIdent(0, cmdId, data, flags, 0L, isNeedRegist, callback);
    }

    /**
     * timeout is in milliseconds; values of zero or less mean no timer.
     */
    public WeakReference<NetworkEngine.TaskState> sendItemWithTimeout(ECmd cmdId, GeneratedMessage data, int flags, long timeout, boolean isNeedRegist, NetworkCallback callback) {
        return this.sendItemWithIdent(0, cmdId, data, flags, timeout, isNeedRegist, callback);
    }

    // Other names the callers use for sendItem2 and sendItemWithFlags
    public WeakReference<NetworkEngine.TaskState> send(ECmd cmdId, GeneratedMessage data, boolean isNeedRegist, NetworkCallback callback) {
        return this.sendItem2(cmdId, data, isNeedRegist, callback);
    }

    public WeakReference<NetworkEngine.TaskState> sendRequest(ECmd cmdId, GeneratedMessage data, boolean isNeedRegist, NetworkCallback callback) {
        return this.sendItem2(cmdId, data, isNeedRegist, callback);
    }

    public WeakReference<NetworkEngine.TaskState> sendItem(ECmd cmdId, GeneratedMessage data, boolean isNeedRegist, NetworkCallback callback) {
        return this.sendItem2(cmdId, data, isNeedRegist, callback);
    }

    public WeakReference<NetworkEngine.TaskState> send(ECmd cmdId, GeneratedMessage data, int flags, boolean isNeedRegist, NetworkCallback callback) {
        return this.sendItemWithFlags(cmdId, data, flags, isNeedRegist, callback);
    }

    /**
     * Common path for the public send methods: refSeqNo 0 and the process id as the task kind.
     */
    private WeakReference<NetworkEngine.TaskState> sendItemWithIdent(int ident, ECmd cmdId, GeneratedMessage data, int flags, long timeout, boolean isNeedRegist, NetworkCallback callback) {
        return this.doSendItem(this.processId, 0, ident, cmdId, 0, data, flags, timeout, isNeedRegist, callback);
    }

    /**
     * When registration is required but missing, it calls callback synchronously on the caller's
     * thread with seqNo 0, retCode 0 and dataRetCode 4, and returns null. Callers must therefore
     * allow a null result.
     */
    private WeakReference<NetworkEngine.TaskState> doSendItem(int kPid, int kTid, int ident, ECmd cmdId, int refSeqNo, GeneratedMessage data, int flags, long timeout, boolean isNeedRegist, NetworkCallback callback) {
        Logger.debug("NetworkEngine", "sendItem()", kPid, kTid, ident, cmdId, flags, timeout, isNeedRegist);
        if (isNeedRegist && !this.isRegisted2()) {
            Logger.error("NetworkEngine", "sendItem() 需要先注册", "cmdId", cmdId);
            if (null != callback) {
                callback.onFinish(0, cmdId, 0, 4, (String)null, (GeneratedMessage)null);
            }
            return null;
        }

        NetworkEngine.PendingTask oItem = new NetworkEngine.PendingTask(kPid, kTid, ident, cmdId, data, (GeneratedMessage)null, flags, callback, timeout);
        // The number comes from codec.getStatus(). Replies and timeouts find the task by this
        // value.
        oItem.seqNo = this.getCodec().getStatus();
        // Only sendPushBack passes a positive refSeqNo; request sends leave it at 0.
        if (refSeqNo > 0) {
            oItem.refSeqNo = refSeqNo;
        }

        oItem.callback = callback;
        synchronized(this.pendingTasks) {
            this.pendingTasks.add(oItem);
        }
        this.handler.sendEmptyMessage(1);
        // A weak reference to the task's state, which lets the caller cancel or check the stage
        // without keeping the task alive.
        return new WeakReference<>(oItem.state);
    }

    /**
     * Registers with timeout 0 and no client item; a second registration for the same command
     * replaces the first.
     */
    public void registerPushListener(EPushCmd pushCmdId, NetworkEngine.PushListener pushListener) {
        this.addPushListener(0L, pushCmdId, (ClientItem)null, 0, pushListener, false);
    }

    /**
     * Throws NullPointerException for a null listener. An existing entry is replaced only when its
     * Deadline is non-null, which holds for every entry this method creates, so the latest
     * listener for a command wins.
     */
    private void addPushListener(long timeout, EPushCmd pushCmdId, ClientItem clientItem, int ident, NetworkEngine.PushListener pushListener, boolean isTest) {
        if (null == pushListener) {
            throw new NullPointerException();
        } else {
            synchronized(this.pushListeners) {
                if (!this.pushListeners.containsKey(pushCmdId.getNumber())) {
                    this.pushListeners.put(pushCmdId.getNumber(), new PushResult(clientItem, pushListener, new Deadline(timeout)));
                } else {
                    PushResult<ClientItem, PushListener, Deadline> oPushResult = (PushResult)this.pushListeners.get(pushCmdId.getNumber());
                    if (null != oPushResult && null != oPushResult.third) {
                        this.pushListeners.remove(pushCmdId.getNumber());
                        this.pushListeners.put(pushCmdId.getNumber(), new PushResult(clientItem, pushListener, new Deadline(timeout)));
                    }
                }

            }
        }
    }

    public NetworkEngine.PushListener unregisterPushListener(EPushCmd pushCmdId) {
        return this.removePushListener(pushCmdId, 0);
    }

    private NetworkEngine.PushListener removePushListener(EPushCmd pushCmdId, int ident) {
        synchronized(this.pushListeners) {
            // Returns the removed listener, or null if no listener was registered for that
            // command.
            return this.pushListeners.containsKey(pushCmdId.getNumber()) ? (PushListener)((PushResult)this.pushListeners.remove(pushCmdId.getNumber())).second : null;
        }
    }

    // Bits 3-4 of the flags choose the thread the callback runs on
    public static final int getCallbackMode(int flags) {
        // Example: flags 9 (8 | 1) gives 8, the main-looper mode; flags 16 gives 16, the
        // calling-thread mode; FLAG_PUSH alone gives 0, the pushExecutor mode.
        return flags & 24;
    }

    // Bits 5-6 of the flags hold the push mode
    public static final int getPushMode(int flags) {
        // Example: flags 40 (32 | 8) gives 32.
        return flags & 96;
    }

    /**
     * One batch, built on the main thread and run once on sendExecutor. pendingBySeq holds tasks
     * awaiting a reply, keyed by seqNo; completed holds acknowledgements that expect none. Each
     * pending task is called back at most once, because handleResponse and runFailedCallback each
     * remove it under the pendingBySeq lock before calling back.
     */
    class SendBatch implements Runnable {
        private final TreeMap<Integer, NetworkEngine.PendingTask> pendingBySeq = new TreeMap();
        public final ArrayList<NetworkEngine.PendingTask> completed = new ArrayList();
        // Fires with the sequence number of a request that got no answer in time
        private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
            // The message's what is a task's seqNo; the handler builds a fake reply with that
            // refSeqNo and retCode -804. If the task has already finished, handleResponse finds
            // nothing and only logs.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ServerItem si = ServerItem.newBuilder().setRefSeqNo(msg.what).build();
                Logger.debug("NetworkEngine", "seq: " + msg.what + "超时");
                SendBatch.this.handleResponse(-804, (ServerKing)null, si);
            }
        };

        private SendBatch() {
        }

        /**
         * Returns the entries of a copy, so callers can iterate without the lock while replies
         * remove tasks from the live map.
         */
        public Set<Entry<Integer, NetworkEngine.PendingTask>> snapshotPending() {
            synchronized(this.pendingBySeq) {
                TreeMap<Integer, NetworkEngine.PendingTask> clone = (TreeMap)this.pendingBySeq.clone();
                return clone.entrySet();
            }
        }

        /**
         * Clears the list as it copies, so each acknowledgement is sent once.
         */
        public ArrayList<NetworkEngine.PendingTask> drainCompleted() {
            synchronized(this.completed) {
                ArrayList<NetworkEngine.PendingTask> clone = (ArrayList)this.completed.clone();
                this.completed.clear();
                return clone;
            }
        }

        /**
         * Not locked: it is called only from the handler's message 1 while the batch is filled,
         * before the batch is submitted to sendExecutor.
         */
        public void putPending(Integer seqNo, NetworkEngine.PendingTask task) {
            this.pendingBySeq.put(seqNo, task);
        }

        public boolean containsPending(int seqNo) {
            synchronized(this.pendingBySeq) {
                return this.pendingBySeq.containsKey(seqNo);
            }
        }

        /**
         * With no network, every pending task fails at once with retCode -2 and no timer is set.
         * An exception while building the request fails all pending tasks with -1.
         */
        public void run() {
            try {
                if (!NetworkUtil.isAvailable()) {
                    this.handleResult(-2, (ServerKing)null, (List)null);
                    return;
                }
                ArrayList<ClientItem> clientItems = new ArrayList();

                Iterator pendingIterator = snapshotPending().iterator();

                while(pendingIterator.hasNext()) {
                    Entry<Integer, NetworkEngine.PendingTask> pair = (Entry)pendingIterator.next();

                    // A cancelled task is left out of the request but stays in pendingBySeq, so
                    // the batch's result handling still calls it back.
                    if (pair.getValue().state.isCancelled()) {
                        continue;
                    }

                    // Marking SENT before building the item lets a TaskState holder see that the
                    // request is on its way.
                    pair.getValue().state.setStage(NetworkEngine.TaskState.STAGE_SENT);
                    ByteString oData = PbUtil.toByteString(pair.getValue().request);
                    ClientItem oClientItem = ClientItem.newBuilder().setCmd(pair.getValue().cmd).setSeqNo(pair.getValue().seqNo).setRefSeqNo(0).setIdent(pair.getValue().ident).setRetCode(ERetCode.ERC_SUCC).setData(oData).build();
                    clientItems.add(oClientItem);
                    if (pair.getValue().timeoutMillis > 0L) {
                        Logger.debug("NetworkEngine", "对seq : " + oClientItem.getSeqNo() + "计时 : " + pair.getValue().timeoutMillis + "ms");
                        // The message's what is the seqNo, which the timeout handler turns back
                        // into a refSeqNo.
                        timeoutHandler.sendEmptyMessageDelayed(oClientItem.getSeqNo(), pair.getValue().timeoutMillis);
                    }
                }

                // Acknowledgements go after the requests and keep their own refSeqNo so the server
                // can match them to the pushes they answer.
                Iterator completedIterator = this.drainCompleted().iterator();

                while(completedIterator.hasNext()) {
                    NetworkEngine.PendingTask item = (NetworkEngine.PendingTask)completedIterator.next();
                    if (item != null) {
                        ByteString oData = PbUtil.toByteString(item.request);
                        ClientItem oClientItem = ClientItem.newBuilder().setCmd(item.cmd).setSeqNo(item.seqNo).setRefSeqNo(item.refSeqNo).setIdent(item.ident).setRetCode(ERetCode.ERC_SUCC).setData(oData).build();
                        clientItems.add(oClientItem);
                    }
                }

                Logger.info("NetworkEngine", "要发送的业务协议数", clientItems.size());
                // The reply callback runs on whatever thread asyncSend2 uses. That thread then
                // runs handleResult and any CALLBACK_ON_NET_THREAD callbacks.
                NetworkEngine.this.deviceStore.asyncSend2(clientItems, new ServerCallback() {
                    public void onResult(int code, ServerKing king, List<ServerItem> items) {
                        // A null list with code 0 completes nothing here. Pending tasks then end
                        // only through their timers.
                        if (null != items) {
                            Logger.debug("NetworkEngine", "NetworkEngine onFinish", items.size());
                            SendBatch.this.handleResult(code, king, items);
                        } else if (0 != code) {
                            SendBatch.this.handleResult(code, king, items);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.error("NetworkEngine", new Object[]{"run task e: " + e.toString()});
                this.runFailedCallback(-1, ServerKing.newBuilder().setSeqNo(0).build());
            }

        }

        /**
         * On retCode 0, items whose refSeqNo matches a pending task are answered and the others go
         * to handlePush; then every task still pending fails with -7. Example: seqNos 5 and 6 are
         * sent and the reply has refSeqNo 5 only, so 5 gets its response and 6 gets -7. A non-zero
         * retCode fails every pending task with that code.
         */
        private void handleResult(int retCode, ServerKing king, List<ServerItem> items) {
            if (retCode == 0) {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ServerItem serverItem = (ServerItem)iterator.next();
                    if (this.containsPending(serverItem.getRefSeqNo())) {
                        Logger.debug("NetworkEngine", "serverKingSeqNo", king.getSeqNo(), "ret", retCode, "seqNo", serverItem.getRefSeqNo());
                        this.handleResponse(retCode, king, serverItem);
                    } else if (this.handlePush(retCode, king, serverItem)) {
                        // handlePush returns true both for a push it dispatched and for any item
                        // that is not a push, so this warning also covers unmatched ordinary
                        // replies.
                        Logger.warn("NetworkEngine", "No callback cmd : " + serverItem.getCmd() + " seqNo : " + serverItem.getSeqNo() + " refSeqNo : " + serverItem.getRefSeqNo());
                    } else {
                        Logger.warn("NetworkEngine", "No handle push cmd : " + serverItem.getCmd() + " seqNo : " + serverItem.getSeqNo() + " refSeqNo : " + serverItem.getRefSeqNo());
                    }
                }

                // This step makes tasks the server left out of the reply end now rather than at
                // their timers.
                this.runFailedCallback(-7, king);
            } else {
                this.runFailedCallback(retCode, king);
            }

        }

        /**
         * Returns true for non-push commands and leaves them alone. Returns false when parsing
         * fails or no listener is registered for the push command.
         */
        private boolean handlePush(int retCode, ServerKing king, final ServerItem serverItem) {
            Logger.debug("NetworkEngine", "onPush()", retCode, king.getRefSeqNo(), serverItem.getCmd());
            if (ECmd.Cmd_SCPush != serverItem.getCmd()) {
                return true;
            } else {
                Logger.info("NetworkEngine", "onPush() is push", retCode, serverItem.getRefSeqNo(), serverItem.getCmd(), serverItem.getRetCode());
                ECmd cmdId = serverItem.getCmd();
                ByteString serverItemData = serverItem.getData();
                GeneratedMessage resp = null;
                if (null != serverItemData && ERetCode.ERC_SUCC == serverItem.getRetCode()) {
                    try {
                        resp = PbUtil.parseCommandMessage(cmdId, serverItemData);
                    } catch (Exception e) {
                        Logger.error("NetworkEngine", "onPush() serverItem decode fail", e);
                    }
                } else {
                    Logger.error("NetworkEngine", "onPush() serverItemData is null, RetCode", serverItem.getRetCode());
                }

                if (null == resp) {
                    Logger.error("NetworkEngine", new Object[]{"onPush() null == resp"});
                    return false;
                } else {
                    Logger.debug("NetworkEngine", "onPush() mItemPushListener");
                    final SCPush push = (SCPush)resp;
                    final EPushCmd pushCmdId = push.getCmd();
                    synchronized(NetworkEngine.this.pushListeners) {
                        Logger.debug("NetworkEngine", "onPush()", NetworkEngine.this.pushListeners.size());
                        final PushResult<ClientItem, PushListener, Deadline> oPushResult = (PushResult)NetworkEngine.this.pushListeners.get(pushCmdId.getNumber());
                        // Only an entry with a listener is used; otherwise the push is logged as
                        // unhandled and dropped.
                        if (null != oPushResult && null != oPushResult.second) {
                            final ServerPush spush = serverItem.getPush();
                            if (null == spush) {
                                Logger.error("NetworkEngine", new Object[]{"onPush() null == spush"});
                                return false;
                            } else {
                                // The listener runs off the lock on pushExecutor, so a slow
                                // listener doesn't hold pushListeners or the reply thread.
                                NetworkEngine.this.pushExecutor.execute(new Runnable() {
                                    public void run() {
                                        try {
                                            Logger.info("NetworkEngine", "onPush() onRecvPush()", serverItem.getSeqNo(), spush.getPushId(), pushCmdId);
                                            // The push payload is parsed a second time, by push
                                            // command, into the message type the listener expects.
                                            GeneratedMessage pushRet = PbUtil.parsePushMessage(pushCmdId, push.getData());
                                            if (null == pushRet) {
                                                Logger.error("NetworkEngine", new Object[]{"onPush() null == pushRet"});
                                                return;
                                            }

                                            PushResult<Long, EPushCmd, GeneratedMessage> result = oPushResult.second.onPush2(serverItem.getSeqNo(), spush.getPushId(), pushCmdId, pushRet);
                                            // The acknowledgement refers to this item's seqNo,
                                            // which sendPushBack places in refSeqNo.
                                            if (result != null) {
                                                NetworkEngine.this.sendPushBack(result.second, serverItem.getSeqNo(), result.third);
                                            }
                                        } catch (Throwable t) {
                                            Logger.error("NetworkEngine", "onPush()", t.toString());
                                        }

                                    }
                                });
                                return true;
                            }
                        } else {
                            Logger.warn("NetworkEngine", "onPush() nobody handle push", pushCmdId);
                            return false;
                        }
                    }
                }
            }
        }

        /**
         * Cancels the task's timer first, then takes the task out under the lock. A missing task
         * has already been finished by another path, and only a log follows.
         */
        private void handleResponse(int retCode, ServerKing king, ServerItem serverItem) {

            this.timeoutHandler.removeMessages(serverItem.getRefSeqNo());
            NetworkEngine.PendingTask task;
            synchronized(this.pendingBySeq) {
                task = this.pendingBySeq.get(serverItem.getRefSeqNo());
                if (task == null) {
                    Logger.error("NetworkEngine", "task no founded", "reqNo", serverItem.getRefSeqNo());
                    return;
                }

                this.pendingBySeq.remove(serverItem.getRefSeqNo());
            }

            ECmd cmdId = serverItem.getCmd();
            ByteString serverItemData = serverItem.getData();
            GeneratedMessage resp = null;
            // The response is parsed only for a successful item that has data. Otherwise
            // task.response stays null and the callback still runs with the server's codes.
            if (null != serverItemData && ERetCode.ERC_SUCC == serverItem.getRetCode()) {
                try {
                    resp = PbUtil.parseCommandMessage(cmdId, serverItemData);
                } catch (Exception e) {
                    Logger.error("NetworkEngine", "serverItem decode fail", serverItemData.size(), e);
                }

                if (null == resp) {
                    Logger.error("NetworkEngine", "cmd", cmdId, cmdId.getNumber(), "resp is null");
                }

                task.response = resp;
            } else {
                Logger.error("NetworkEngine", "serverItemData is null, RetCode", serverItem.getRetCode());
            }

            try {
                Logger.info("NetworkEngine", "seqNo", serverItem.getRefSeqNo(), "cmd", serverItem.getCmd(), "ret", retCode);
                // Reports the item's cmd, or the request's cmd when the item's is Cmd_NONE. An
                // exception from the callback is caught and logged.
                this.runCallback(king, task, ECmd.Cmd_NONE != serverItem.getCmd() ? serverItem.getCmd() : task.cmd, retCode, serverItem.getDataRetCode(), serverItem.getDataRetString());
            } catch (Throwable t) {
                Logger.error("NetworkEngine", "callback crash", t.toString());
            }

        }

        /**
         * Each task is called back with the given retCode, dataRetCode -1 and null text. Timers
         * are left running and later find nothing to do.
         */
        private void runFailedCallback(int retCode, ServerKing king) {

            Set<Entry<Integer, NetworkEngine.PendingTask>> tasks;
            // Copying and clearing in one locked step keeps a concurrent reply or timeout from
            // finishing the same task again.
            synchronized(this.pendingBySeq) {
                tasks = this.snapshotPending();
                this.pendingBySeq.clear();
            }

            Logger.info("NetworkEngine", "runFailedCallback size", tasks.size());
            Iterator iterator = tasks.iterator();

            while(iterator.hasNext()) {
                Entry<Integer, NetworkEngine.PendingTask> pair = (Entry)iterator.next();
                if (pair == null) {
                    Logger.error("NetworkEngine", new Object[]{"null == pair"});
                } else {
                    // Each callback is guarded on its own, so one throwing callback doesn't stop
                    // the rest.
                    try {
                        if (pair.getValue() != null) {
                            this.runCallback(king, pair.getValue(), pair.getValue().cmd, retCode, -1, (String)null);
                        } else {
                            Logger.error("NetworkEngine", new Object[]{"pair.getValue()"});
                        }
                    } catch (Throwable t) {
                        Logger.error("NetworkEngine", "runFailedCallback crash", t.toString());
                    }
                }
            }

        }

        /**
         * Logs the packet and marks the task done whether or not it has a callback. With a null
         * callback it stops after the log.
         */
        private void runCallback(final ServerKing king, final NetworkEngine.PendingTask task, final ECmd cmdId, final int retCode, final Integer dataRetCode, final String dataRetString) {
            Logger.debug("NetworkEngine", "runCallBack()", "ECmd", cmdId);
            Logger.debug("TAG", "runCallBack()", "NetworkEngine()");
            NetworkEngine.this.deviceStore.logPacket(false, NetworkEngine.this.deviceStore.getHeader(), null, king, cmdId, task.seqNo, 0, retCode);
            if (task.state != null) {
                task.state.setStage(NetworkEngine.TaskState.STAGE_DONE);
            }

            if (task.callback == null) {
                Logger.error("NetworkEngine", new Object[]{"runCallBack() null == task || null == task.mKingCallBack"});
            } else {
                // A dataRetCode of 5 opens VersionUpdateActivity in a new task, and the callback
                // still runs afterwards.
                switch(dataRetCode) {
                    case 5:
                        Logger.debug("NetworkEngine", 5);
                        Intent intent = new Intent(AppConfig.APP_CONTEXT, VersionUpdateActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtil.startActivity(AppConfig.APP_CONTEXT, intent);
                        break;
                    default:
                        break;
                }

                // 8 posts message 2 to the main handler; 16 calls back on the current thread; any
                // other mode, 0 included, runs on pushExecutor.
                switch(NetworkEngine.getCallbackMode(task.flags)) {
                    case CALLBACK_ON_MAIN_LOOPER:
                        Message msg = NetworkEngine.this.handler.obtainMessage(2, new Object[]{task, cmdId, retCode, dataRetCode, dataRetString});
                        NetworkEngine.this.handler.sendMessage(msg);
                        break;
                    case CALLBACK_ON_NET_THREAD:
                        Logger.info("NetworkEngine", "MSG_RUN_CALLBACK CALLBACK_RUN_ON_NET_THREAD", task.seqNo, cmdId, retCode, dataRetCode, dataRetString);
                        task.callback.onFinish(task.seqNo, cmdId, retCode, dataRetCode, dataRetString, task.response);
                        break;
                    default:
                        Logger.debug("NetworkEngine", "MSG_RUN_CALLBACK CALLBACK_RUN_ON_THREAD start execute", task.seqNo, cmdId, retCode, dataRetCode, dataRetString);
                        NetworkEngine.this.pushExecutor.execute(new Runnable() {
                            public void run() {
                                try {
                                    Logger.info("NetworkEngine", "MSG_RUN_CALLBACK CALLBACK_RUN_ON_THREAD", task.seqNo, cmdId, retCode, dataRetCode, dataRetString);
                                    task.callback.onFinish(task.seqNo, cmdId, retCode, dataRetCode, dataRetString, task.response);
                                } catch (Throwable t) {
                                    Logger.error("NetworkEngine", "CALLBACK_RUN_ON_THREAD", t.toString());
                                }

                            }
                        });
                }
            }

        }
    }

    /**
     * State handle given to senders through a weak reference. stage goes from STAGE_INIT at
     * creation to STAGE_SENT when a batch sends the task, then to STAGE_DONE in runCallback.
     */
    static class TaskState {
        public static final int STAGE_INIT = 0;
        public static final int STAGE_SENT = 1;
        public static final int STAGE_DONE = 2;
        boolean cancelled = false;
        AtomicInteger stage = new AtomicInteger();

        private TaskState() {
        }

        /**
         * Returns false in every case. A task cancelled before message 1 drains the queue is
         * dropped with no callback. Once the task is in a batch it is left out of the request but
         * still called back.
         */
        public boolean cancel() {
            this.cancelled = true;
            return false;
        }

        public boolean isCancelled() {
            return this.cancelled;
        }

        public int getStage() {
            return this.stage.get();
        }

        public void setStage(int stage) {
            this.stage.set(stage);
        }
    }

    /**
     * One queued request or acknowledgement. seqNo and refSeqNo are set after construction.
     * handleResponse fills response before the callback reads it.
     */
    class PendingTask {
        public int kind;
        public int subKind;
        public int ident;
        public ECmd cmd;
        public GeneratedMessage request;
        public GeneratedMessage response;
        public int flags;
        public int retryCount;
        public int extraFlags;
        public int seqNo;
        public int refSeqNo;
        public long pushId;
        /**
         * In milliseconds. Only positive values start a timer.
         */
        public long timeoutMillis = -1L;
        public long startTime = 0L;
        public NetworkEngine.TaskState state;
        public NetworkCallback callback;

        PendingTask(int kind, int subKind, int ident, ECmd cmd, GeneratedMessage request, GeneratedMessage response, int flags, NetworkCallback callback, long timeoutMillis) {
            this.kind = kind;
            this.subKind = subKind;
            this.ident = ident;
            this.cmd = cmd;
            this.request = request;
            this.response = response;
            this.flags = flags;
            this.state = new NetworkEngine.TaskState();
            this.callback = callback;
            this.timeoutMillis = timeoutMillis;
        }
    }

    /**
     * Holds the timeout given at registration. addPushListener checks only that an instance is
     * present.
     */
    static class Deadline {
        public long timeMillis;

        public Deadline(long timeMillis) {
            this.timeMillis = timeMillis;
        }
    }

    /**
     * Called on a pushExecutor thread. A returned PushResult's second (EPushCmd) and third
     * (message) are sent back as an acknowledgement; returning null sends nothing.
     */
    public interface PushListener {
        PushResult<Long, EPushCmd, GeneratedMessage> onPush2(int seqNo, long pushId, EPushCmd pushCmd, GeneratedMessage data);
    }

    /**
     * onUserIdResult reports register and login, and onUserInfoResult reports profile fetches and
     * every setUserInfo2 call. onLoginResult reports logout, with success true only when the
     * server confirmed succ.
     */
    public interface AuthCallback {
        void onLoginResult(boolean success, KUserId userId, int retCode, String retString);

        void onUserIdResult(int retCode, int dataRetCode, String dataRetString, KUserId userId);

        void onUserInfoResult(int retCode, int dataRetCode, String dataRetString, KUserInfo userInfo, boolean login);
    }

    static class SingletonHolder {
        /**
         * Built on first use of this class, that is on the first getInstance call, through
         * ProviderBuilder with a DeviceInfoProvider.
         */
        public static NetworkEngine instance = (new ProviderBuilder()).setHandler(new DeviceInfoProvider()).build();

        private SingletonHolder() {
        }
    }
}
