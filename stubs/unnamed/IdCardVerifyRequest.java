// Stand-in for the face-verification SDK's video-against-id-number request (named as its callers name it).
package unnamed;

public class IdCardVerifyRequest extends FaceVerifyRequest {

    private final String name;
    private final String videoPath;
    private final String idNumber;

    public IdCardVerifyRequest(String bucketName, String name, String orderNo, String videoPath, String idNumber,
            String sign) {
        super(bucketName, orderNo);
        this.name = name;
        this.videoPath = videoPath;
        this.idNumber = idNumber;
        setSign(sign);
    }
}
