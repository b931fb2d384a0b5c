/*
 * Builds a new DES cipher (ECB, PKCS5 padding) on every call, then turns cipher bytes into
 * lowercase hex or parses hex back into bytes. Both directions catch failures and return "", so
 * null input, bad hex and a failed decryption all look the same to callers.
 */
package unnamed;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the phone numbers of the address book sent to the server: text to hex cipher text and
 * back. A value that cannot be converted gives "".
 */
public class CryptoUtil {
    private static final String TAG = "CryptoUtil";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The key the server shares for address-book phones. */
    private static final byte[] KEY = "zyjphone".getBytes(UTF8);

    /**
     * A fresh Cipher for each call, because Cipher objects hold state and are not meant to be
     * shared across threads. DESKeySpec takes the first eight bytes of KEY.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }

    public static String encryptDesToHex(String src) {
        if (src == null) {
            return "";
        }
        try {
            // PKCS5 padding always adds 1 to 8 bytes: a 5-byte text gives 8 bytes and 16 hex
            // characters, and an 8-byte text gives 16 bytes and 32 hex characters.
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes(UTF8));
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                // The mask turns a signed byte into 0-255 before formatting, so a byte of -1
                // prints as "ff" and each byte gives exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error(TAG, "encryptDesToHex()", e.toString());
            return "";
        }
    }

    public static String decryptDesFromHex(String hex) {
        // Each byte needs two hex characters, so an odd length cannot be parsed and is refused at
        // once.
        if (hex == null || hex.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                // A character pair that is not hex makes parseInt throw; the catch below turns
                // that into "".
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // A wrong key or damaged text usually fails at the padding check inside doFinal, and
            // that also ends in "".
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
        } catch (Exception e) {
            Logger.error(TAG, "decryptDesFromHex()", e.toString());
            return "";
        }
    }
}
