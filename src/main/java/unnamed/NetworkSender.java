/*
 * Wraps a NetworkChannel so that incoming bytes are passed through it and handed to a
 * ResponseListener along with the channel's result code. The constructor's order matters:
 * initStats must create the record store first, because that store is passed into the IpPlot the
 * channel is built from. The record store created here does nothing: every setter is empty, the
 * getters return 0, and fillLists leaves its out-parameters untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import cyviro.core.KCore;

public class NetworkSender {

    private static final String TAG = "NetworkSender";
    private static final boolean DEBUG = false;

    public interface ServerListListener {
        void onServerList(ArrayList<KCore.ServerItem> serverItems);
    }

    public interface ResponseListener {
        void onResult(boolean isSuccess, int res, byte[] responseBytes);
    }

    public NetworkSender(ResponseListener listener) {
        this.callback = listener;
        // Must run before the IpPlot below is created, since it receives statsCollector.
        initStats();

        IpPlot plot = new IpPlot(AppConfig.APP_CONTEXT, 1, statsCollector);
        channel = new NetworkChannel(AppConfig.APP_CONTEXT, plot);
        encoder = new PacketEncoder((byte) 0, false);
    }

    public int setLimit(int sec) {
        channel.setLimit(sec);
        // tracker may be null, so the limit is forwarded to it only when it is present. The
        // argument is returned unchanged.
        if (tracker != null) {
            tracker.setLimit(sec);
        }
        return sec;
    }

    public int getCount() {
        return channel.getCount();
    }

    public int getState() {
        // Reports 1 while no tracker is set.
        return tracker == null ? 1 : tracker.getState();
    }

    public void handleBytes(byte[] data) {
        // channel.receive returns a code and places its output bytes in this holder. The listener
        // then gets true, that code, and the holder's content, which is null if receive did not
        // set it.
        AtomicReference<byte[]> t = new AtomicReference<>();
        int result = channel.receive(data, t);
        callback.onResult(true, result, t.get());
    }

    private ResponseListener callback;
    private TrafficTracker tracker;
    private RecordStore statsCollector;
    private DormancyPlot reporter;
    private NetworkChannel channel;
    private PacketEncoder encoder;

    private void initStats() {
        this.statsCollector = new RecordStore() {
            @Override
            public int getMode() {
                return 0;
            }

            @Override
            public void setMode(int mode) {

            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void setCount(int count) {

            }

            @Override
            public void setTimestamp(long timestamp) {

            }

            @Override
            public void setRange(int id1, int id2) {

            }

            @Override
            public void setLists(long timestamp, ArrayList<String> serverIP, ArrayList<String> backServerIP, ArrayList<String> devToken) {

            }

            @Override
            public void setDeadline(long deadlineMillisecond) {

            }

            @Override
            public void fillLists(AtomicLong timestamp, AtomicReference<ArrayList<String>> serverIPListRet, AtomicReference<ArrayList<String>> backServerIPListRet, AtomicReference<ArrayList<String>> devTokenListRet) {

            }

            @Override
            public void clear() {

            }

            @Override
            public void remove(int pkgId) {

            }

            @Override
            public void select(int indx) {

            }
        };
    }
}
