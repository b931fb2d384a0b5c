// Stand-in for the face-verification SDK's video-against-id-number result (named as its callers name it).
package unnamed;

public class IdCardVerifyResult extends FaceVerifyResult {

    protected int score;

    public int getScore() {
        return score;
    }
}
