// Stand-in for the face-verification SDK's video-against-photo request (named as its callers name it).
package unnamed;

public class ImageVerifyRequest extends FaceVerifyRequest {

    private final String idNumber;
    private final String videoPath;
    private final String name;
    private final boolean withName;

    public ImageVerifyRequest(String bucketName, String idNumber, String videoPath, String orderNo) {
        this(bucketName, idNumber, videoPath, null, false, orderNo);
    }

    public ImageVerifyRequest(String bucketName, String idNumber, String videoPath, String name, boolean withName,
            String orderNo) {
        super(bucketName, orderNo);
        this.idNumber = idNumber;
        this.videoPath = videoPath;
        this.name = name;
        this.withName = withName;
    }
}
