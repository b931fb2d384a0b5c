// Stand-in for the face-verification SDK's request (named as its callers name it): holds the bucket, order number,
// signature and a request id; it is never sent, since FaceVerifyClient reaches no server.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class FaceVerifyRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private final String bucketName;
    private final String orderNo;
    private String sign;
    private String extras;

    public FaceVerifyRequest(String bucketName, String orderNo) {
        this.bucketName = bucketName;
        this.orderNo = orderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /** Checks that the request can be sent: a bucket and a signature are set. */
    public void prepare() {
        if (bucketName == null || sign == null) {
            throw new IllegalStateException("bucket and sign are required");
        }
    }

    public int getRequestId() {
        return requestId;
    }
}
