package unnamed;

import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore;

/**
 * Receive response coming from remote server.
 */
public interface NetworkCallback {

    /**
     * Receives the sequence number, command, result code, data result code and text, and decoded
     * message of one response.
     */
    void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data);

}
