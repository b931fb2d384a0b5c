package unnamed;

import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore;

/**
 * Receive response coming from remote server.
 */
public interface NetworkCallback {

    /**
     * Receives the error code, command, sequence numbers, url and decoded message of one response.
     */
    void onFinish(int errCode, KCore.ECmd eCmd, int seqNo, int subSeqNo, String url, GeneratedMessage message);

}
