/*
 * Sends client items to a remote server and routes each reply back to the caller's callback. send
 * wraps an item in a SendTask, and doSend runs on a pool thread: it stamps a sequence number,
 * builds a ClientKing, records the task in pendingRequests under that number, frames the bytes and
 * hands them to NetworkSender. Replies come through receiveListener, which unframes and parses a
 * ServerKing and lets dispatchServerKing match its refSeqNo to a pending task. A transport error
 * fails every pending task at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cyviro.core.KCore;
import unnamed.KingNetworkClient.SendTask;

/**
 * Direct connection to remote server.
 */
public class DirectNetwork {

    private static final String LOG_TAG = "KingNetworkDirect";

    public static final int DATA_PROTOCOL_VER_0 = 1;
    public static final int DATA_PROTOCOL_VER_1 = 1;
    public static final int DATA_PROTOCOL_VER_2 = 2;

    /**
     * Static, so every instance shares this choice. With the constants as declared, a value of 1
     * takes the DATA_PROTOCOL_VER_0 case in both switches and 2 takes the DATA_PROTOCOL_VER_2
     * case; any other value leaves the data null in both.
     */
    private static int protocolVersion = DATA_PROTOCOL_VER_2;

    private NetworkSender connection;
    private ConnectionState state;
    private KingNetworkClient clientInfo;

    private IdGenerator idGenerator = new IdGenerator();

    /**
     * Maps a sequence number to the task waiting for its reply. Pool threads and the receive
     * listener both use it, so every access synchronizes on the map itself.
     */
    private LinkedHashMap<Integer, KingNetworkClient.SendTask> pendingRequests = new LinkedHashMap<Integer, KingNetworkClient.SendTask>();

    private ExecutorService executor;

    public DirectNetwork(ConnectionState state, KingNetworkClient clientInfo) {
        this.state = state;
        this.clientInfo = clientInfo;
        connection = new NetworkSender(receiveListener);
        // Four pool threads, so several sends can build and write their frames at the same time.
        executor = Executors.newScheduledThreadPool(4);
    }

    public void send(KCore.ClientItem clientItem, final ServerCallback callback) {
        // A null callback is rejected here, before any task is queued, because the dispatch and
        // failure paths call task.callback without checking it.
        if (callback == null) {
            throw new NullPointerException();
        }
        final ArrayList<KCore.ClientItem> clientItems = new ArrayList<KCore.ClientItem>();
        clientItems.add(clientItem);
        SendTask task = new SendTask(clientItems, callback);
        doSend(task);
    }

    private void doSend(final SendTask task) {
        Logger.debug(LOG_TAG, "summitDoSend");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(LOG_TAG, "summitDoSend run()");

                    // The reply carries this number back as refSeqNo, and dispatchServerKing uses
                    // it to find the task.
                    int seqNo = idGenerator.next();
                    task.seqNo = seqNo;

                    // The header is refreshed first because getHeader is read both into the
                    // message and into the log call below.
                    clientInfo.refreshHeader();
                    KCore.ClientKing clientKing = KCore.ClientKing.newBuilder()
                            .addAllClientItems(task.items)
                            .setVer(1)
                            .setSeqNo(seqNo)
                            .setRefSeqNo(0)
                            .setHeader(clientInfo.getHeader())
                            .build();
                    byte[] bin = PbUtil.toBytes(clientKing);
                    // The task is registered before the bytes reach the connection, so a reply
                    // that arrives right after sending already finds it.
                    synchronized (pendingRequests) {
                        pendingRequests.put(seqNo, task);
                    }

                    // 组装数据
                    byte[] scData = null;
                    // The frame type argument is 1 or 2, matching protocolVersion; for any other
                    // version scData stays null.
                    switch (protocolVersion) {
                        case DirectNetwork.DATA_PROTOCOL_VER_0:
                            scData = FrameCodec.frame(1, 0, bin.length, bin);
                            break;
                        case DirectNetwork.DATA_PROTOCOL_VER_2:
                            scData = FrameCodec.frame(2, 0, bin.length, bin);
                            break;
                        default:
                            break;
                    }
                    Logger.debug("TAG", "summitDoSend()", "KingNetworkDirect()");
                    clientInfo.logPacket(true, clientInfo.getHeader(), clientKing, null, null, 0, 0, 0);
                    connection.handleBytes(scData);
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e);
                }
            }
        });
    }

    /**
     * The task is removed under the lock, and failPending also removes under the lock, so each
     * task's callback runs at most once even if two replies carry the same refSeqNo. The callback
     * itself runs outside the lock.
     */
    private void dispatchServerKing(int errCode, KCore.ServerKing serverKing) {
        int refSqnNo = serverKing.getRefSeqNo();
        SendTask task;

        synchronized (pendingRequests) {
            task = pendingRequests.remove(serverKing.getRefSeqNo());
        }
        Logger.debug(LOG_TAG, "runSendingCallback()", "serverKingRefSeqNo", refSqnNo);
        if (task != null) {
            task.callback.onResult(errCode, serverKing, serverKing.getServerItemsList());
        } else {
            Logger.error(LOG_TAG, "runSendingCallback()", "task is null");
        }
    }

    /**
     * When waiting is false nothing is collected and no callback runs. Otherwise every pending
     * task is taken out under the lock, and each callback then gets errCode, a ServerKing with
     * seqNo 0 and a null list, outside the lock.
     */
    private void failPending(int errCode, boolean waiting) {
        Logger.debug(LOG_TAG, "runFailedCallback()", errCode);
        ArrayList<SendTask> failList = new ArrayList<SendTask>();
        if (waiting) {
            synchronized (pendingRequests) {
                failList.addAll(pendingRequests.values());
                pendingRequests.clear();
            }
        }
        KCore.ServerKing serverKing = KCore.ServerKing.newBuilder().setSeqNo(0).build();
        for (SendTask i : failList) {
            if (i == null) {
                continue;
            }
            i.callback.onResult(errCode, serverKing, null);
        }
    }

    /**
     * Returns status unchanged when it already equals connection.getCount(). Otherwise it returns
     * whatever connection.setLimit(status) gives back.
     */
    public int resolveStatus(int status, boolean from) {
        int old = getConnectionStatus();
        if (old == status) {
            return status;
        }
        return connection.setLimit(status);
    }

    public int getConnectionStatus() {
        return connection.getCount();
    }

    private NetworkSender.ResponseListener receiveListener = new NetworkSender.ResponseListener() {
        @Override
        public void onResult(boolean success, int errCode, byte[] bin) {
            Logger.debug(LOG_TAG, "initIFinish onFinish");
            // A non-zero errCode calls failPending with waiting true, so pending tasks are
            // failed and removed. A null payload is dropped.
            if (errCode != 0) {
                failPending(errCode, true);
                return;
            }
            if (null == bin) {
                Logger.error(LOG_TAG, "initIFinish null == scData");
                return;
            }

            byte[] realScData = null;
            // Both supported versions unframe the same way. realScData stays null for any other
            // version or a failed unframe, and it is still passed to parseServerKing.
            switch (protocolVersion) {
                case DirectNetwork.DATA_PROTOCOL_VER_0:
                    realScData = FrameCodec.unframe(bin);
                    if (null == realScData) {
                        Logger.error(LOG_TAG, "initIFinish DATA_PROTOCOL_VER_0 null == realScData");
                    }
                    break;
                case DirectNetwork.DATA_PROTOCOL_VER_2:
                    realScData = FrameCodec.unframe(bin);
                    if (null == realScData) {
                        Logger.error(LOG_TAG, "initIFinish DATA_PROTOCOL_VER_0 null == realScData");
                    }
                    break;
                default:
                    break;
            }
            KCore.ServerKing sk = PbUtil.parseServerKing(realScData);
            if (sk == null) {
                Logger.error(LOG_TAG, "initIFinish null == serverKing");
                return;
            }
            // errCode is always 0 here, since non-zero codes returned above.
            dispatchServerKing(errCode, sk);
        }
    };
}
