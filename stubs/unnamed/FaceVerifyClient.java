// Stand-in for the face-verification SDK's client (named as its callers name it): the verification service can't be
// reached, so every request fails with ServerException(SERVER_CONNECT_FAILED) and the callers' failure path runs.
package unnamed;

import android.content.Context;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.exception.ServerExceptionType;

public class FaceVerifyClient {

    public FaceVerifyClient(Context context, String appId) {
    }

    public FaceVerifyResult execute(FaceVerifyRequest request) throws ClientException, ServerException {
        throw new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED);
    }

    public IdCardVerifyResult verifyIdCard(IdCardVerifyRequest request) throws ClientException, ServerException {
        throw new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED);
    }

    public ImageVerifyResult verifyImage(ImageVerifyRequest request) throws ClientException, ServerException {
        throw new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED);
    }

    /** Nothing is under way, so there is nothing to cancel. */
    public boolean cancel(int requestId) {
        return false;
    }

    public void release() {
    }
}
