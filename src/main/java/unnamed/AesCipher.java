/*
 * Encrypts a string to bytes and decrypts bytes back with a configurable JCE cipher, by default
 * AES in CBC mode without padding. Because that mode needs whole blocks, encrypt first pads the
 * plaintext with spaces to a 16-byte multiple. Each call builds a fresh Cipher from the IV string,
 * the key string and the stored transformation, so an instance keeps only its three configuration
 * strings between calls.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，明文以空格补齐到 16 字节的整数倍后加密
 *
 */
public class AesCipher {
    private static final String ALGORITHM = "AES";

    private static final String DEFAULT_ALGORITHM = ALGORITHM;

    private static final String TRANSFORMATION =  "AES/CBC/NoPadding";
    private static final String CHARSET = "UTF-8";

    private String charset = CHARSET;
    private String transformation = TRANSFORMATION;
    private String algorithm = ALGORITHM;

    /**
     * The other two constructors delegate here, filling in AES, AES/CBC/NoPadding and UTF-8 for
     * any omitted argument.
     */
    public AesCipher(String algorithm, String transformation, String charset) {
        this.algorithm = algorithm;
        this.transformation = transformation;
        this.charset = charset;
    }

    public AesCipher() {
        this(DEFAULT_ALGORITHM, TRANSFORMATION, CHARSET);
    }

    public AesCipher(String algorithm, String transformation) {
        this(algorithm, transformation, CHARSET);
    }

    /**
     * 加密
     * @param src 明文
     * @param ivStr 初始化向量
     * @param keyStr 密钥串
     * @return 密文，算法不可用时为 null
     * @throws Exception
     */
    public byte[] encrypt(String src, String ivStr, String keyStr) throws Exception {
        if (src == null || src.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] encrypted = null;
        try {
            // For CBC the IV bytes must number 16 and the key bytes 16, 24 or 32, or init throws.
            // Such an exception leaves this method, because only the lookup failures below are
            // caught.
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes(charset));
            SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // Padding first keeps NoPadding from rejecting a partial block. A lookup failure in
            // the catch below makes the method return null.
            byte[] b = padToBlockSize(src).getBytes();
            encrypted = cipher.doFinal(b);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            Logger.e(ALGORITHM, e.toString());
        }
        return encrypted;
    }

    /**
     * 解密
     * @param encrypted  密文
     * @param ivStr 初始化向量
     * @param keyStr  密钥
     * @return 明文，出错时为空数组
     * @throws Exception
     */
    public byte[] decrypt(byte[] encrypted, String ivStr, String keyStr) throws Exception {
        if (encrypted == null || encrypted.length == 0) {
            throw new Exception("Empty string");
        }
        // Starts empty, so any failure below is caught as Throwable, logged and returned as a
        // zero-length array rather than null. The space padding added by encrypt stays in the
        // result.
        byte[] decrypted = new byte[]{};
        try {
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes(charset));
            SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            decrypted = cipher.doFinal(encrypted);
        } catch (Throwable throwable) {
            Logger.e("Log", throwable.toString());
        }
        return  decrypted;
    }

    /**
     * 用空格填充到块大小的整数倍
     * @param src
     * @return
     */
    private static String padToBlockSize(String src) {
        int blockSize = 16;/*** AES 块大小*/
        String ret = src;
        // Counts bytes, not chars; each appended space adds one byte in UTF-8. For example, 3
        // bytes gives mod 3 and 13 spaces, for 16 bytes, while a 16-byte input returns unchanged.
        int length = src.getBytes().length;
        int mod = length % blockSize;
        if(mod == 0 ) return ret;
        int toFill = blockSize - mod;
        for (int i = 0; i < toFill; i++) {
            ret += " ";
        }
        return ret;
    }

}
