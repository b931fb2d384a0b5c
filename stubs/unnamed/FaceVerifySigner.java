// Stand-in for the face-verification SDK's signer (named as its callers name it): signs the bucket and an expiry time
// with the secret key (HMAC-SHA1, Base64), as a request to the service would carry.
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FaceVerifySigner {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String appId;
    private final String secretId;
    private final String secretKey;

    public FaceVerifySigner(String appId, String secretId, String secretKey) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    /** A signature valid for the given number of seconds; null when the key is missing or signing fails. */
    public String sign(String bucketName, long durationSeconds) {
        if (secretKey == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        String plain = "a=" + appId + "&b=" + bucketName + "&k=" + secretId + "&e=" + (now + durationSeconds)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(UTF8), "HmacSHA1"));
            byte[] digest = mac.doFinal(plain.getBytes(UTF8));
            byte[] plainBytes = plain.getBytes(UTF8);
            byte[] all = new byte[digest.length + plainBytes.length];
            System.arraycopy(digest, 0, all, 0, digest.length);
            System.arraycopy(plainBytes, 0, all, digest.length, plainBytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
