/*
 * Sends batches of protobuf ClientItems to a server and routes each reply back to the callback
 * that asked for it. A Handler on the main looper runs a state machine: public sends wait in a
 * pending list until a device guid exists, and the guid is first obtained by sending a
 * registration request through a separate stack-based path. Each task is serialized on a
 * single-thread executor into a ClientKing with a fresh header and sequence number, encrypted and
 * framed by protocol version, and handed to NetworkSender. The reply is unframed, decrypted and
 * matched to its task through the sending map by refSeqNo. The guid, header, state and three task
 * collections are shared between the main thread, the executor and the transport callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cyviro.core.KCore;
import cyviro.core.KCore.ClientItem;
import cyviro.core.KCore.ClientKing;
import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.ERetCode;
import cyviro.core.KCore.EApnType;
import cyviro.core.KCore.ENetType;
import cyviro.core.KCore.ServerItem;
import cyviro.core.KCore.ServerKing;
import cyviro.core.KRegist.CSRegistDevice;
import cyviro.core.KRegist.SCRegistDevice;
import cyviro.core.KRegist.EPlatform;

public class KingNetworkClient {

	public static final String LOG_TAG = "KingNetwork";
	public static final int CMD_VER2 = 3;
	public static final int PROTOCOL_VER_0 = 0;
	public static final int PROTOCOL_VER_1 = 1;
	public static final int PROTOCOL_VER_2 = 2;
	/**
	 * Read by both submitTask and the transport callback, so the framing and encryption used on
	 * send match the decoding applied to the reply.
	 */
	private static int rawVer = PROTOCOL_VER_2;
	/**
	 * Its bytes are the key for encrypting requests and decrypting replies under protocol versions
	 * 1 and 2; version 0 does not use it.
	 */
	private static final String cipherKey = "YOUR_16_BYTE_KEY";

	/**
	 * The public send path uses states 1 to 6; each is also the message code that moves the
	 * handler into that state.
	 */
	private static final int STATE_READY = 1;
	private static final int STATE_NO_GUID = 2;
	private static final int STATE_REGISTERING = 3;
	private static final int STATE_REGISTERED = 4;
	private static final int STATE_SENDING = 5;
	private static final int STATE_SEND_DONE = 6;

	/**
	 * Registration requests use these core states, which never check mState, so a registration
	 * send is not blocked by the guard in STATE_READY.
	 */
	private static final int STATE_CORE_READY = 20;
	private static final int STATE_CORE_SENDING = 21;
	private static final int STATE_CORE_SENT = 22;

	private NetworkSender mTransport;

	private ConnectionState clientConfig;

	/**
	 * Written only inside handleMessage, so it changes on the main thread alone.
	 */
	private int mState = STATE_READY;

	private Handler mainHandler;
	/**
	 * Rebuilt by refreshHeader before every send on the executor thread, and read by logPacket
	 * when a reply is logged.
	 */
	private KCore.KHeader header;
	private NetworkMonitor.NetworkStateListener networkListener;
	/**
	 * buildNo and channelId are replaced in the constructor by provider values; these defaults
	 * apply only until then.
	 */
	private int buildNo = 1;
	private int channelId = 1;
	/**
	 * Empty means the device is not registered; the value is persisted under key "gd" in the
	 * "guid" prefs and reloaded by the constructor.
	 */
	private String guid = "";
	private String userId = "";
	private  SessionListener sessionListener;
	private DeviceInfoProvider deviceInfoProvider;

	/**
	 * Supplies the ClientKing sequence number that keys mSendingTasks and that the server echoes
	 * back as refSeqNo.
	 */
	private IdGenerator idGenerator = new IdGenerator();

	/**
	 * Tasks from asyncSend2 wait here until STATE_SENDING drains the list, or until failPending
	 * fails them.
	 */
	private final ArrayList<SendTask> mPendingTasks = new ArrayList<SendTask>();
	/**
	 * Registration tasks from enqueueSend; STATE_CORE_SENDING pops the most recently pushed one.
	 */
	private final Stack<SendTask> mTaskStack = new Stack<SendTask>();
	/**
	 * Tasks already handed to the executor, keyed by sequence number, removed when their reply
	 * arrives or when failPending runs.
	 */
	private final LinkedHashMap<Integer, SendTask> mSendingTasks = new LinkedHashMap<Integer, SendTask>();

	/**
	 * Built by initTransport, which the constructor calls before creating the NetworkSender that
	 * receives this listener.
	 */
	private NetworkSender.ResponseListener mTransportCallback;

	/**
	 * A single thread, so tasks are serialized and passed to the transport one at a time in
	 * submission order.
	 */
	private ExecutorService executor;


	/**
	 * The int keys select values for getDeviceInfo(int). buildRegistDevice and the constructor
	 * cast each result, so the provider must return the matching type (String for IMEI, Integer
	 * for OS_VER or BUILDNO, Long for RAM, Boolean for BUILDIN, EPlatform for PLATFORM), or a
	 * ClassCastException follows.
	 */
	public interface DeviceInfoProvider {
		int BOARD_PLATFORM = 26;
		int SCREEN_PDI = 27;
		int CAM_PIX = 28;
		int FRONT_CAM_PIX = 29;
		int VERSION = 30;
		int ROM_FINGERPRINT = 31;
		int BUILD_RADIOVER = 32;
		int INNER_STORAGE = 33;
		int DEVICE_TOKEN = 34;

		int DEVICE_ID = 0;
		int IMEI = 1;
		int IMSI = 2;
		int MAC = 3;
		int PHONE = 4;
		int BUILDNO = 5;
		int CHANNEL_ID = 6;
		int PLATFORM = 7;
		int BUILDIN = 8;
		int PKGNAME = 9;
		int UA = 10;
		int OS_VER = 11;
		int ANDROID_ID = 12;
		int SIM_NUM = 13;
		int CPU = 14;
		int CPU_FREQ = 15;
		int CPU_NUM = 16;
		int RESOLUTION = 17;
		int RAM = 18;
		int ROM = 19;
		int SDCARD = 20;
		int BUILD_BRAND = 21;
		int BUILD_VERSION_INCREMENTAL = 22;
		int BUILD_VERSION_RELEASE = 23;
		int ROM_NAME = 24;
		int MANUFACTORY = 25;


		/**
		 * The no-argument pair holds the whole last CSRegistDevice snapshot. STATE_REGISTERED and
		 * saveRegistDevice write it, and checkRegistDevice reads it back with a cast.
		 */
		Object getDeviceInfo();
		void setDeviceInfo(Object obj);

		Object getDeviceInfo(int key);
		void setDeviceInfo(int key, String value);
	}
	
	/**
	 * The "ud" value read here is only logged. refreshHeader runs before buildNo and channelId are
	 * read from the provider, so this first header still carries the default build number;
	 * submitTask rebuilds the header before every send.
	 */
	public KingNetworkClient(ConnectionState clientConfig, DeviceInfoProvider deviceInfoProvider) {
		String realGuid = PrefsManager.getInstance().getPrefs("guid").getString("ud", "");
		guid = PrefsManager.getInstance().getPrefs("guid").getString("gd","");
		UserAgent.buildUserAgent(guid);

		// Each case removes pending copies of its own message first, so repeated posts of one
		// state collapse into a single run.
		mainHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case STATE_READY: {
						mainHandler.removeMessages(STATE_READY);
						// While registration is underway, READY is ignored. Tasks stay in
						// mPendingTasks and go out when STATE_REGISTERED posts STATE_SENDING.
						if(STATE_NO_GUID == mState || STATE_REGISTERING == mState) {
							Logger.debug(LOG_TAG, "MSG_ITEM_READY break", mState);
							break;
						}
						mState = STATE_READY;
						// With no guid, registration comes first; otherwise the pending batch is
						// sent at once.
						if (StringUtils.isEmpty(guid)) {
							mainHandler.sendEmptyMessage(STATE_NO_GUID);
						} else {
							mainHandler.sendEmptyMessage(STATE_SENDING);
						}
						break;
					} case STATE_NO_GUID: {
						mainHandler.removeMessages(STATE_NO_GUID);
						mState = STATE_NO_GUID;
						mainHandler.sendEmptyMessage(STATE_REGISTERING);
						break;
					} case STATE_REGISTERING: {
						mainHandler.removeMessages(STATE_REGISTERING);
						mState = STATE_REGISTERING;

						// The request goes through enqueueSend, which uses the core states,
						// because the pending path would wait here for the very guid this request
						// obtains. Its item sequence number comes from clientConfig.getStatus().
						final CSRegistDevice req = buildRegistDevice();
						Logger.info("KingLog", "uuid", req.getDeviceID());
						final ClientItem regReq = ClientItem.newBuilder()
								.setCmd(ECmd.Cmd_CSRegistDevice).setSeqNo(clientConfig.getStatus())
								.setRefSeqNo(0).setRetCode(ERetCode.ERC_SUCC).setIdent(0)
								.setData(PbUtil.toByteString(req)).build();
						// Invoked either by onServerKing when the reply matches, or by failPending
						// with a null item list.
						enqueueSend(regReq, new ServerCallback() {
							@Override
							public void onResult(int errorCode,
								ServerKing serverKing,
								List<ServerItem> itemList) {
								Logger.debug(LOG_TAG, "MSG_GUID_REGISTING onFinish");
								
								// failPending here fails both sent and pending tasks, so every
								// waiting asyncSend2 caller receives the error. STATE_REGISTERED
								// is not posted on this branch.
								if (errorCode != 0) {
									failPending(errorCode, true, true);
									return;
								}

								// A reply with no items is reported to all waiting tasks as -200.
								if (itemList == null || itemList.size() <= 0) {
									failPending(-200, true, true);
									return;
								}
								
								// Only Cmd_SCRegistDevice items count; if several are present, the
								// guid from the last one that parses is kept.
								for (ServerItem item : itemList) {
									if (item == null
											|| ECmd.Cmd_SCRegistDevice != item.getCmd()) {
										continue;
									}
									
									Logger.debug("TAG", "mHandler onFinish()", "KingNetwork()");
									logPacket(false, header, null, serverKing, item.getCmd(), item.getRefSeqNo(), serverKing.getSeqNo(), errorCode);
									
									SCRegistDevice registDeviceRsp = (SCRegistDevice) PbUtil.parseCommandMessage(ECmd.Cmd_SCRegistDevice, item.getData());
									// An unparsable item reports -400 to all tasks, but the loop
									// goes on and STATE_REGISTERED is still posted below.
									if (null == registDeviceRsp) {
										failPending(-400, true, true);
									} else {
										synchronized (guid) {
											guid = registDeviceRsp.getGuid();
										}
									}
								}
								// The request travels as msg.obj so STATE_REGISTERED can store it
								// through setDeviceInfo once the guid is accepted.
								Message msg = mainHandler.obtainMessage(STATE_REGISTERED, req);
								mainHandler.sendMessage(msg);
							}
						});
						break;
					} case STATE_REGISTERED: {
						mainHandler.removeMessages(STATE_REGISTERED);
						mState = STATE_REGISTERED;

						// An empty guid, or one containing "ERROR-S", counts as failure. It is
						// cleared, a failure message is logged, and every waiting task gets -200.
						if (StringUtils.isEmpty(guid) || guid.contains("ERROR-S")) {
							guid = "";
							Logger.info("KingLog", "注册失败");
							failPending(-200, true, true);
						} else {
							// The guid is persisted and the user agent rebuilt before the flush,
							// so the headers built by submitTask carry the new guid.
							PrefsManager.getInstance().getPrefs("guid").putString("gd", guid, true);
							UserAgent.buildUserAgent(guid);

							KingNetworkClient.this.deviceInfoProvider.setDeviceInfo(msg.obj);
							Logger.info("KingLog", "guid", guid);
							Logger.info(LOG_TAG, "guid", guid);
							mainHandler.sendEmptyMessage(STATE_SENDING);
						}
						break;
					} case STATE_SENDING: {
						mainHandler.removeMessages(STATE_SENDING);
						mState = STATE_SENDING;

						ArrayList<SendTask> list = null;

						// Normally reached only after READY or REGISTERED has checked the guid;
						// otherwise this throws on the main thread.
						if (StringUtils.isEmpty(guid))
							throw new RuntimeException("Guid should not be empty");

						// The list is copied and cleared under the lock, so asyncSend2 can keep
						// adding tasks, which then wait for the next STATE_READY.
						synchronized (mPendingTasks) {
							list = (ArrayList<SendTask>) mPendingTasks.clone();
							mPendingTasks.clear();
						}

						for (SendTask task : list) {
							if (task == null)
								continue;

							dispatchTask(task);
						}
						// SEND_DONE means the batch was handed to the executor, not that replies
						// have arrived.
						mainHandler.sendEmptyMessage(STATE_SEND_DONE);
						break;
					} case STATE_SEND_DONE: {
						mainHandler.removeMessages(STATE_SEND_DONE);
						mState = STATE_SEND_DONE;
						break;
					} case STATE_CORE_READY: {
						mainHandler.removeMessages(STATE_CORE_READY);
						mState = STATE_CORE_READY;
						mainHandler.sendEmptyMessage(STATE_CORE_SENDING);
						// The core cases return rather than break, so each logs its state here
						// instead of at the shared log below.
						Logger.info(LOG_TAG, "mMsgState", mState, getStateName(mState));
						return;
					} case STATE_CORE_SENDING: {
						mainHandler.removeMessages(STATE_CORE_SENDING);
						mState = STATE_CORE_SENDING;

						SendTask sendTask = null;
						synchronized (mTaskStack) {
							Logger.debug(LOG_TAG, "mTaskStack.size()", mTaskStack.size());
							// One task is popped for each handled CORE_SENDING message.
							sendTask = mTaskStack.pop();
						}

						if (null != sendTask) {
							dispatchTask(sendTask);
						}
						Logger.info(LOG_TAG, "mMsgState", mState, getStateName(mState));
						return;
					} case STATE_CORE_SENT: {
						mainHandler.removeMessages(STATE_CORE_SENT);
						mState = STATE_CORE_SENT;
						Logger.info(LOG_TAG, "mMsgState", mState, getStateName(mState));
						return;
					} default: {
						Logger.info(LOG_TAG, "mMsgState", mState, getStateName(mState));
						return;
					}
				}
				// Only the cases that end with break reach this log line.
				Logger.info(LOG_TAG, "mMsgState", mState, getStateName(mState));
			}
		};

		NetworkMonitor.init(AppConfig.APP_CONTEXT);
		// Forwards network changes to the listener given to setNetworkListener; nothing is
		// forwarded while it is null.
		NetworkMonitor.setListener(new NetworkMonitor.NetworkStateListener() {
			@Override
			public void onNetworkChanged(byte mType, int ent_value, int apn_name_value, String apn_name_dri) {
				Logger.debug(LOG_TAG, "NETWORK_TYPE", mType, "ENT_VALUE", ent_value, "APN_NAME_VALUE", apn_name_value,
						"APN_NAME_DRI", apn_name_dri);
				if (networkListener != null) {
					networkListener.onNetworkChanged(mType, ent_value, apn_name_value, apn_name_dri);
				}
			}
		});
		initTransport();

		refreshHeader();

		this.clientConfig = clientConfig;
		this.deviceInfoProvider = deviceInfoProvider;
		// The transport reports every reply or error through the callback made in initTransport.
		mTransport = new NetworkSender(mTransportCallback);
		executor = Executors.newSingleThreadExecutor();
		// Unboxing casts, so the provider must return non-null Integers for BUILDNO and
		// CHANNEL_ID.
		buildNo = (Integer) this.deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.BUILDNO);
		channelId = (Integer) this.deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.CHANNEL_ID);

		Logger.info("KingLog", "uuid", realGuid, "guid", guid, "buildno", buildNo, "channalid", channelId);
	}

	public void setSessionListener(SessionListener mListener) {
		this.sessionListener = mListener;
	}
	
	/**
	 * When the transport count already equals code, code is returned and nothing changes.
	 * Otherwise the guid may be cleared, which makes the next STATE_READY register again, and
	 * setLimit's result is returned. Example: getCount() is 1, code 2, isClearGuid true, so guid
	 * becomes "" and is persisted, then setLimit(2) is returned.
	 */
	public int translateCode(int code, boolean isClearGuid) {
		if (getTransportState() == code) { // 相同transport不处理
			return code;
		}
		
		if (isClearGuid) {
			clearGuid();
		}

		return mTransport.setLimit(code); 
	}
	
	public int getTransportState() {
		return mTransport.getCount();
	}
	
	public void setNetworkListener(NetworkMonitor.NetworkStateListener networkListener) {
		this.networkListener = networkListener;
	}
	
	public String getGuid() {
		return guid;
	}
	
	/**
	 * Persisting the empty value means a restart also starts unregistered.
	 */
	public void clearGuid() {
		guid = "";
		PrefsManager.getInstance().getPrefs("guid").putString("gd", guid, true);

	}
	
	public String getUserId() {
		return userId;
	}
	
	/**
	 * The new id reaches the server only after the next refreshHeader, which submitTask runs
	 * before each send.
	 */
	public void setUserId2(String userId) {
		this.userId = userId;
	} 
	
	public KCore.KHeader getHeader() {
		return header;
	}

    /**
     * A null callback throws, and an empty list is logged and dropped without calling back.
     * Otherwise the task waits in mPendingTasks, and its callback runs once, either on the
     * matching reply or through failPending.
     */
    public void asyncSend2(ArrayList<ClientItem> list, ServerCallback callback) {
        if (null == callback)
            throw new NullPointerException();
        if (list.size() <= 0) {
            Logger.error(LOG_TAG, "asyncSend() empty list");
            return;
        }

        SendTask task = new SendTask(list, callback);
        synchronized (mPendingTasks) {
            mPendingTasks.add(task);
        }

        mainHandler.sendEmptyMessage(STATE_READY);
    }


    /**
     * Wraps one item in a task and starts the core states; used for the registration request.
     */
    private void enqueueSend(ClientItem item, ServerCallback callback) {
        if (null == callback)
            throw new NullPointerException();

        ArrayList<ClientItem> list = new ArrayList<>();
        list.add(item);

        SendTask task = new SendTask(list, callback);
        synchronized (mTaskStack) {
            mTaskStack.add(task);
        }

        mainHandler.sendEmptyMessage(STATE_CORE_READY);
    }

    /**
     * 真正发包
     */
    private void dispatchTask(SendTask task) {
        submitTask(task);
    }

    /**
     * On the executor thread: take a new sequence number, refresh the header so the guid, user and
     * network are current, build the ClientKing, record the task, then encrypt and frame by rawVer
     * and hand the bytes to the transport.
     */
    private void submitTask(final SendTask task) {
		Logger.debug(LOG_TAG, "summitDoSend");
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.debug(LOG_TAG, "summitDoSend run()");
					int count = idGenerator.next();
					task.seqNo = count;
					
					refreshHeader();
					
					ClientKing clientKing = ClientKing.newBuilder().addAllClientItems(task.items)
							.setVer(CMD_VER2).setSeqNo(count).setRefSeqNo(0).setHeader(header).build();
					byte[] buf = PbUtil.toBytes(clientKing);
					
					// The task is recorded before the bytes reach the transport, so a reply cannot
					// arrive before its entry exists.
					synchronized (mSendingTasks) {
						mSendingTasks.put(count, task);
					}
					
					byte[] value = null;
					// Version 0 frames the plain bytes. Versions 1 and 2 encrypt first and pass
					// the encrypted length to pack, so the frame length counts ciphertext.
					switch (rawVer) {
					case PROTOCOL_VER_0: {
						value = FrameCodec.pack(0, PROTOCOL_VER_0, buf.length, buf);
						break;
					} case PROTOCOL_VER_1: {
						buf = XxteaCipher.encrypt(buf, cipherKey.getBytes());
						Logger.debug(LOG_TAG, "summitDoSend length", buf.length);
						value = FrameCodec.pack(0, PROTOCOL_VER_1, buf.length,
								buf);
						break;
					} case PROTOCOL_VER_2: {
						buf = XxteaCipher.encrypt(buf, cipherKey.getBytes());
						Logger.debug(LOG_TAG, "summitDoSend length", buf.length);
						value = FrameCodec.pack(0, PROTOCOL_VER_2, buf.length,
								buf);
						break;
					}
					default:
						break;
					}

					Logger.debug("TAG", "summitDoSend()", "KingNetwork()");
					logPacket(true, header, clientKing, null, null, 0, 0, 0);

					mTransport.handleBytes(value);
				} catch (Exception e) {
                                Logger.error(LOG_TAG, e);
				}
			}
		});
	}

	/**
	 * Stores the snapshot that checkRegistDevice later compares with a fresh one.
	 */
	public void saveRegistDevice(CSRegistDevice reg) {
		deviceInfoProvider.setDeviceInfo(reg);
	}

	/**
	 * Returns null when there is no guid; otherwise builds and returns a fresh registration
	 * snapshot.
	 */
	public CSRegistDevice checkRegistDevice() {
		Logger.debug(LOG_TAG, "needUpdateRegistDevice()");
		if (StringUtils.isEmpty(getGuid())) {
			Logger.info(LOG_TAG, "needUpdateRegistDevice() 没有guid，不用更新");
			return null;
		}
		// The provider must already hold a CSRegistDevice, because the comparison below
		// dereferences it.
		CSRegistDevice oldReg = (CSRegistDevice) deviceInfoProvider.getDeviceInfo();
		CSRegistDevice nowReg = buildRegistDevice();
		// The comparison result is not used; the current registration is always returned.
		boolean needUpdate = false;
		needUpdate = !(oldReg.getDeviceID().equals(nowReg.getDeviceID())) || !(oldReg.getImei().equals(nowReg.getImei()) && oldReg.getImsi().equals(nowReg.getImsi()) && oldReg.getMac().equals(nowReg.getMac()) && oldReg.getPhone().equals(nowReg.getPhone())) ||
				!(oldReg.getBuildno() == nowReg.getBuildno() && oldReg.getChannelid() == nowReg.getChannelid() && oldReg.getPlatform().equals(nowReg.getPlatform()) && oldReg.getBuildin() == nowReg.getBuildin() && oldReg.getPkgname().equals(nowReg.getPkgname())) ||
				!(oldReg.getUa().equals(nowReg.getUa()) && oldReg.getOsVer() == nowReg.getOsVer() && oldReg.getAndroidid().equals(nowReg.getAndroidid()) && oldReg.getSimnum() == nowReg.getSimnum() && oldReg.getCpu().equals(nowReg.getCpu())) ||
				!(oldReg.getCpufreq().equals(nowReg.getCpufreq()) && oldReg.getCpunum() == nowReg.getCpunum() && oldReg.getResolution().equals(nowReg.getResolution()) && oldReg.getRam() == nowReg.getRam() && oldReg.getRom() == nowReg.getRom() && oldReg.getSdcard() == nowReg.getSdcard()) ||
				!(oldReg.getBuildBrand().equals(nowReg.getBuildBrand()) && oldReg.getBuildVersionIncremental().equals(nowReg.getBuildVersionIncremental()) && oldReg.getBuildVersionRelease().equals(nowReg.getBuildVersionRelease()) && oldReg.getRomname().equals(nowReg.getRomname()) && oldReg.getManufactory().equals(nowReg.getManufactory())) ||
				!(oldReg.getBoardPlatform().equals(nowReg.getBoardPlatform()) && oldReg.getScreenPdi().equals(nowReg.getScreenPdi()) && oldReg.getCamPix() == nowReg.getCamPix() && oldReg.getFrontCamPix() == nowReg.getFrontCamPix() && oldReg.getVersion().equals(nowReg.getVersion())) ||
				!(oldReg.getRomFingerprint().equals(nowReg.getRomFingerprint()) && oldReg.getBuildRadiover().equals(nowReg.getBuildRadiover()) && oldReg.getInnerStorage() == nowReg.getInnerStorage() && oldReg.getDeviceToken().equals(nowReg.getDeviceToken()));

		return nowReg;
	}


	/**
	 * The device id prefers the persisted "ud" value and falls back to the provider's DEVICE_ID. A
	 * non-empty id is written back, so later builds reuse it even if the provider's value changes.
	 */
	private CSRegistDevice buildRegistDevice() {
		String perhapsHav = PrefsManager.getInstance().getPrefs("guid").getString("ud", "");
		Logger.info(LOG_TAG, "getRealRegist()", "perhapsHave", perhapsHav);
		String uuid = perhapsHav;
		if (StringUtils.isEmpty(uuid)) {
			uuid = (String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.DEVICE_ID);

		}
		Logger.info(LOG_TAG, "getRealRegist()", "uuid", uuid);

		if (!StringUtils.isEmpty(uuid)) {
			PrefsManager.getInstance().getPrefs("guid").putString("ud", uuid, true);
		}

		CSRegistDevice req = CSRegistDevice.newBuilder().setDeviceID(uuid)
				.setDeviceToken((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.DEVICE_TOKEN))
				.setImei((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.IMEI))
				.setImsi((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.IMSI))
				.setMac((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.MAC))
				.setPhone((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.PHONE)).
						setBuildno(buildNo).
						setChannelid(channelId).
						setPlatform((EPlatform) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.PLATFORM)).
						setBuildin((Boolean) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.BUILDIN)).
						setPkgname((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.PKGNAME)).
						setUa((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.UA)).
						setOsVer((Integer) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.OS_VER)).
						setAndroidid((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.ANDROID_ID)).
						setSimnum((Integer) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.SIM_NUM)).
						setCpu((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.CPU)).
						setCpufreq((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.CPU_FREQ)).
						setCpunum((Integer) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.CPU_NUM)).
						setResolution((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.RESOLUTION)).
						setRam((Long) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.RAM)).
						setRom((Long) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.ROM)).
						setSdcard(((Long) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.SDCARD))).
						setBuildBrand((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.BUILD_BRAND)).
						setBuildVersionIncremental((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.BUILD_VERSION_INCREMENTAL)).
						setBuildVersionRelease((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.BUILD_VERSION_RELEASE)).
						setManufactory(((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.MANUFACTORY))).
						setVersion(((String) deviceInfoProvider.getDeviceInfo(DeviceInfoProvider.VERSION))).
						build();
		return req;
	}
	
	/**
	 * Picks an environment label for transport state 1, 2 or 3, or keeps the first label. Send
	 * logs need clientKing; receive logs without items are logged as errors. onlyTag keeps the
	 * last formatted line and goes to sessionListener, and a Throwable inside the try is caught
	 * and logged.
	 */
	public void logPacket(boolean send, KCore.KHeader header, KCore.ClientKing clientKing, KCore.ServerKing serverKing, KCore.ECmd cmd, int itemRefSeqNo, int refSeqNo, int retCode) {
		String netState = "正式";
		
		switch (getTransportState()) {
			case 1:
				netState = "正式";
				break;
			case 2:
				netState = "灰度";
				break;
			case 3:
				netState = "测试";
				break;
		}
		
		String onlyTag = "";
			
		try {
			if (send) {
				for (ClientItem item : clientKing.getClientItemsList()) {
					Logger.info("KingLog", netState, "send", "rawver", rawVer, "ver", clientKing.getVer(), "guid", header.getGuid(), "usid", userId, "apn", header.getApn(),
							"net", header.getNetType(), "buildno", header.getBuildno(), "sessionid", header.getSessionId(), "seqNo", clientKing.getSeqNo(),
							"refSeqNo", clientKing.getRefSeqNo(), "cmd", item.getCmd(), "itemSeqNo", item.getSeqNo(), "itemRefSeqNo", item.getRefSeqNo(), "ident", item.getIdent());
					onlyTag = formatLog("KingLog", netState, "send", "buildno", header.getBuildno(), "cmd", item.getCmd(), "itemSeqNo", item.getSeqNo(), "ident", item.getIdent());
				}
			} else {
				if (serverKing == null || serverKing.getServerItemsList() == null ||
						serverKing.getServerItemsList().size() <= 0) {
					Logger.error("KingLog", netState, "recv", "rawver", rawVer, "ver", CMD_VER2, "guid", header.getGuid(), "usid", userId, "apn", header.getApn(), "net", header.getNetType(), "buildno", header.getBuildno(), "sessionid", header.getSessionId(),
						"seqNo", -1, "refSeqNo", refSeqNo, "cmd", cmd, "itemSeqNo", -1, "itemRefSeqNo", itemRefSeqNo, "retCode", retCode);
					onlyTag = formatLog("KingLog", netState, "recv", "buildno", header.getBuildno(), "cmd", cmd, "retCode", retCode);
				} else {
					for (ServerItem item : serverKing.getServerItemsList()) {
						if (item == null)
							continue;
						Logger.info("KingLog", netState, "recv", "rawver", rawVer, "ver", CMD_VER2, "guid", header.getGuid(), "usid", userId, "apn", header.getApn(), "net", header.getNetType(), "buildno", header.getBuildno(), "sessionid", header.getSessionId(),
								"seqNo", serverKing.getSeqNo(), "refSeqNo", serverKing.getRefSeqNo(), "cmd", item.getCmd(), "itemSeqNo", item.getSeqNo(), "itemRefSeqNo", item.getRefSeqNo());
						onlyTag = formatLog("KingLog", netState, "recv", "buildno", header.getBuildno(), "cmd", item.getCmd(), "itemSeqNo", item.getSeqNo());
					}
				}
				
			}

			if (sessionListener != null) {
				sessionListener.onLog(onlyTag);
			}
		} catch (Throwable t) {
			Logger.error("KingLog", netState, "print()", "t", t.toString());
		}
	}
	
	private String formatLog(String tag, Object... args) {
		return Logger.format(tag, args);
	}
	
	/**
	 * Session id is always sent empty; apn and net type are read from NetworkMonitor at the time
	 * of the call.
	 */
	public void refreshHeader() {
		header = KCore.KHeader.newBuilder().setApn(getApnType())
				.setNetType(getNetType()).setBuildno(buildNo)
				.setGuid(guid).setUserId(userId).setSessionId("")
				.build();
	}
	
	// Maps NetworkMonitor's APN code to the protocol's APN type.
	private EApnType getApnType() {
		switch (NetworkMonitor.apnType) {
			case 0:
				return EApnType.APN_CMWAP;
			case 1:
				return EApnType.APN_CMNET;
			case 2:
				return EApnType.APN_3GWAP;
			case 3:
				return EApnType.APN_3GNET;
			case 4:
				return EApnType.APN_UNIWAP;
			case 5:
				return EApnType.APN_UNINET;
			case 6:
				return EApnType.APN_CTWAP;
			case 7:
				return EApnType.APN_CTNET;
			case 8:
				return EApnType.APN_777;
			// Any code outside 0 to 8 maps to APN_UNKNOWN.
			default:
				return EApnType.APN_UNKNOWN;
		}
	}
	
	// Maps NetworkMonitor's network code to the protocol's network type.
	private ENetType getNetType() {
		switch (NetworkMonitor.netType) {
			case 1:
				return ENetType.ENT_WIFI;
			case 2:
				return ENetType.ENT_GPRS;
			case 3:
				return ENetType.ENT_EDGE;
			case 4:
				return ENetType.ENT_UMTS;
			case 5:
				return ENetType.ENT_HSDPA;
			case 6:
				return ENetType.ENT_HSUPA;
			case 7:
				return ENetType.ENT_HSPA;
			case 8:
				return ENetType.ENT_CDMA;
			case 9:
				return ENetType.ENT_EVDO_0;
			case 10:
				return ENetType.ENT_EVDO_A;
			case 11:
				return ENetType.ENT_1xRTT;
			case 12:
				return ENetType.ENT_iDen;
			case 13:
				return ENetType.ENT_EVDO_B;
			case 14:
				return ENetType.ENT_LTE;
			case 15:
				return ENetType.ENT_eHRPD;
			case 16:
				return ENetType.ENT_HSPAPlus;
			case 17:
				return ENetType.ENT_NONE;
			// Code 17 and any unlisted code, 0 included, both map to ENT_NONE.
			default:
				return ENetType.ENT_NONE;
		}
	}
	
	/**
	 * A non-zero error fails every sent and pending task. Null data is logged and dropped, leaving
	 * its task in mSendingTasks. Otherwise the bytes are unpacked, and for versions 1 and 2 also
	 * decrypted, then parsed and routed by onServerKing.
	 */
	private void initTransport() {
	    mTransportCallback = new NetworkSender.ResponseListener() {
            @Override
            public void onResult(boolean succ, int error, byte[] scData) {
            	Logger.debug(LOG_TAG, "initIFinish onFinish");
                    if (error != 0) {
                            failPending(error, true, true);
                            return;
                    }

                    if (null == scData) {
                    	Logger.error(LOG_TAG, "initIFinish null == scData");
                        return;
                    }

                    byte[] realScData = null;
                    switch (rawVer) {
                    case PROTOCOL_VER_0: {
                    	realScData = FrameCodec.unpack(scData);
                    	if (realScData == null) {
                        	Logger.error(LOG_TAG, "initIFinish DATA_PROTOCOL_VER_0 null == realScData");
                    	}
                    	break;
                    }
                    case PROTOCOL_VER_1: {
                    	realScData = FrameCodec.unpack(scData);
                    	realScData = XxteaCipher.decrypt(realScData, cipherKey.getBytes());
                    	if (realScData == null) {
                        	Logger.error(LOG_TAG, "initIFinish DATA_PROTOCOL_VER_1 null == realScData");
                    	}
                    	break;
                    }
                    case PROTOCOL_VER_2: {
                    	realScData = FrameCodec.unpack(scData);
                    	realScData = XxteaCipher.decrypt(realScData, cipherKey.getBytes());
                    	if (realScData == null) {
                        	Logger.error(LOG_TAG, "initIFinish DATA_PROTOCOL_VER_1 null == realScData");
                    	}
                    	break;
                    }
                    default:
                    	break;
                    }

                    ServerKing serverKing = null;
                    // Parsing still runs when unpacking or decryption yields null; a null
                    // ServerKing is logged and dropped.
                    serverKing = PbUtil.parseServerKing(realScData);

                    if (null == serverKing) {
                    	Logger.error(LOG_TAG, "initIFinish null == serverKing");
                        return;
                    }

                    onServerKing(error, serverKing);
            }
	    };
	}
	
	/**
	 * Matches on refSeqNo, the seqNo submitTask assigned. Removing the entry gives one callback
	 * per task. Example: a task sent with seqNo 7 is removed and called back by a reply with
	 * refSeqNo 7; a second reply with 7 finds nothing and is only logged.
	 */
	private void onServerKing(int errorCode, ServerKing serverKing) {
		int refSeqNo = serverKing.getRefSeqNo();

		SendTask task = null;
		synchronized (mSendingTasks) {
			task = mSendingTasks.remove(refSeqNo);
		}

		Logger.debug(LOG_TAG, "runSendingCallback()", "serverKingRefSeqNo", refSeqNo);

		if (task != null) {
			task.callback.onResult(errorCode, serverKing, serverKing.getServerItemsList());
		} else {
			Logger.error(LOG_TAG, "runSendingCallback()", "task is null");
		}
	}
	
	/**
	 * Tasks are gathered and cleared under each lock, and callbacks run after the locks are
	 * released. Each callback gets a ServerKing with seqNo 0 and a null item list, so callbacks
	 * must check the list. mTaskStack is not drained here.
	 */
	private void failPending(int errorCode, boolean seding, boolean pending) {
		Logger.debug(LOG_TAG, "runFailedCallback()");

		ArrayList<SendTask> list = new ArrayList<SendTask>();
		if (seding) {
			synchronized (mSendingTasks) {
				list.addAll(mSendingTasks.values());
				mSendingTasks.clear();
			}
		}
		if (pending) {
			synchronized (mPendingTasks) {
				list.addAll(mPendingTasks);
				mPendingTasks.clear();
			}
		}

		ServerKing serverKing = ServerKing.newBuilder().setSeqNo(0).build();
		for (SendTask task : list) {
			if (task == null)
				continue;
			task.callback.onResult(errorCode, serverKing, null);
		}
	}

	/**
	 * Log labels for the two state groups; any other value gets the last, fallback label.
	 */
	private String getStateName(int state) {
		switch (state) {
			case STATE_READY:
				return "准备发包就绪";
				
			case STATE_NO_GUID:
				return "没有guid";
				
			case STATE_REGISTERING:
				return "正在注册guid";
				
			case STATE_REGISTERED:
				return "注册guid结束";
				
			case STATE_SENDING:
				return "正在发包";
				
			case STATE_SEND_DONE:
				return "发包结束";
		}
		switch (state) {
			case STATE_CORE_READY:
				return "核心协议就绪";
			case STATE_CORE_SENDING:
				return "核心协议发送中";
			case STATE_CORE_SENT:
				return "核心协议发送完";
		}
		
		return "未知";
	}

	public interface SessionListener {
		void onLog(String message);
	}
	
	/**
	 * seqNo is set on the executor thread by submitTask; callback must be non-null because
	 * onServerKing and failPending call it directly.
	 */
	public static class SendTask {
		public SendTask(ArrayList<ClientItem> items, ServerCallback callback) {
			this.items = items;
			this.callback = callback;
		}

		public ArrayList<ClientItem> items;
		public int seqNo;
		public ServerCallback callback;
	}
}
