// Stand-in for the face-verification SDK's video-against-photo result (named as its callers name it).
package unnamed;

public class ImageVerifyResult extends FaceVerifyResult {

    protected int score;

    public int getScore() {
        return score;
    }
}
