package unnamed;

/**
 * Base64 编解码工具类 (标准字母表, 以 '=' 补位).
 */
public final class Base64 {

    /**
     * 解码表长度, 只覆盖 ASCII 字符
     */
    private static final int BYTE_RANGE = 128;

    /**
     * 编码表长度
     */
    private static final int LOOKUP_LENGTH = 64;

    /**
     *  以24位作为一个转换单元
     */
    private static final int BITS_PER_GROUP = 24;

    /**
     * 一个字节8个bit
     */
    private static final int BITS_PER_BYTE = 8;

    /**
     * 两个字节16个bit
     */
    private static final int BITS_PER_TWO_BYTES = 16;

    /**
     * 每个转换单元编码为4个字符
     */
    private static final int CHARS_PER_GROUP = 4;

    private static final int SIGN = -128;

    private static final char PADDING = '=';

    private static final boolean LINE_SEPARATOR = false;

    /**
     * Tests if the given character belongs to the Base64 alphabet.
     *
     * @param ch Character to test
     * @return <code>true</code> if the character can be decoded
     */
    private static boolean isBase64Char(char ch) {
        // The bound check must come first, because DECODE_TABLE has only 128 entries. Characters
        // outside the alphabet, including '=', map to -1.
        return ch < 0x80 && DECODE_TABLE[ch] != -1;
    }

    /**
     * The BASE64 Characters sequence, indexed by the decoded Character
     */
    private static final char[] ENCODE_TABLE = new char[LOOKUP_LENGTH];

    /**
     * The Base64 values used for fast decoding.
     */
    private static final byte[] DECODE_TABLE = new byte[BYTE_RANGE];

    static {
        // Every entry is set to -1 first, so any ASCII character not assigned below decodes as
        // invalid.
        for (int i = 0; i < BYTE_RANGE; i++) {
            DECODE_TABLE[i] = -1;
        }
        // decode char --> byte
        // char encode as ASCII(num range 48-57, upper case range 65-90, lower case 97-122)
        {
            // Mapping: A-Z to 0-25, a-z to 26-51, 0-9 to 52-61, '+' to 62, '/' to 63.
            for (int i = 'Z'; i >= 'A'; i-- ) { DECODE_TABLE[i] = (byte) (i - 'A'); }
            for (int i = 'z'; i >= 'a'; i-- ) { DECODE_TABLE[i] = (byte) (i - 'a' + 'Z' - 'A' + 1); }
            for (int i = '9'; i >= '0'; i-- ) { DECODE_TABLE[i] = (byte) (i - '0' +'z' - 'a' + 1 + 'Z' - 'A' + 1); }
            DECODE_TABLE['+'] = 0x3E;
            DECODE_TABLE['/'] = 0x3F;
        }

        // encode byte --> char BINARY String
        {
            final int encodeStartIndex = 0;

            // Inverse of DECODE_TABLE. Index 0-25 maps to A-Z, 26-51 to a-z, 52-61 to 0-9.
            for (int i = encodeStartIndex; i <= 'Z' - 'A'; i++ ) { ENCODE_TABLE[i] = (char) (i + 'A'); }
            for (int i = encodeStartIndex , j = encodeStartIndex; j <= 'Z' - 'A'; i++, j++ ) { ENCODE_TABLE[i + 'Z' - 'A' + 1] = (char) (j + 'a'); }
            for (int i = encodeStartIndex , j = encodeStartIndex; j <= '9' - '0'; i++, j++ ) { ENCODE_TABLE[i + 'Z' - 'A' + 1 + 'z' - 'a' + 1] = (char) (j + '0'); }
            ENCODE_TABLE[62] = '+';
            ENCODE_TABLE[63] = '/';
        }
    }

    /**
     * Returns null for null input and "" for an empty array. Otherwise the output is 4 characters
     * per started 3-byte group, padded with '='.
     */
    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final int unitLength = raw.length * BITS_PER_BYTE;
        if (unitLength == 0) {
            return "";
        }
        int remainder = unitLength % BITS_PER_GROUP;
        final int elementLength = unitLength / BITS_PER_GROUP;

        // Output size is ceil(n / 3) * 4 characters. For example, 4 bytes give 1 full group plus a
        // remainder, so 8 characters.
        char[] characters = new char[((remainder == 0) ? elementLength : elementLength + 1) << 2];
        int index = 0;
        int newline = 0;
        for(int i=0; i<elementLength; i++){
            byte byte1 = raw[index++];
            byte byte2 = raw[index++];
            byte byte3 = raw[index++];
            byte low4Max3 = (byte) (byte2 & 0xf);
            byte low6Max2 = (byte) (byte1 & 0x3);
            // 负数右移后需清掉符号扩展出的高位
            byte high6Min2 = (byte) (byte2 >= 0 ? (byte2 >> 4) : ((byte2 >> 4) ^ 0xf0));
            byte high6Min4 = (byte) (byte3 >= 0 ? (byte3 >> 6) : ((byte3 >> 6) ^ 0xfc));
            characters[newline++] = ENCODE_TABLE[(byte) (byte1 >= 0 ? (byte1 >> 2) : ((byte1 >> 2) ^ 0xc0))];
            characters[newline++] = ENCODE_TABLE[(high6Min2 | (low6Max2 << 4))];
            characters[newline++] = ENCODE_TABLE[low4Max3 << 2 | high6Min4];
            // The mask alone keeps the low 6 bits, so no sign fix is needed here.
            characters[newline++] = ENCODE_TABLE[byte3 & 0x3f];
        }
        // One leftover byte produces 2 characters plus "==". For example, "M" (0x4D) gives "TQ==".
        if(remainder == BITS_PER_BYTE){
            byte byte1 = raw[index];
            byte low6Max2 = (byte)(byte1 & 0x3);
            byte high6Min2 = (byte) (byte1 >= 0 ? (byte1 >> 2) : (byte1 >> 2) ^ 0xc0);
            characters[newline++] = ENCODE_TABLE[high6Min2];
            characters[newline++] = ENCODE_TABLE[(low6Max2 << 4)];
            characters[newline++] = PADDING;
            characters[newline] = PADDING;
        } else if(remainder == BITS_PER_TWO_BYTES){
            byte byte1 = raw[index];
            byte byte2 = raw[index + 1];
            byte low4Max3 = (byte)(byte2 & 0xf);
            byte low6Max2 = (byte) (byte1 & 0x3);
            byte high6Min4 = (byte) ( byte2 >= 0 ? (byte2 >> 4) : (byte2 >> 4) ^ 0xf0 );
            byte high6Min2 = (byte) (byte1 >= 0 ? (byte1 >> 2) : (byte1 >> 2) ^ 0xc0 );

            characters[newline++] = ENCODE_TABLE[high6Min2];
            characters[newline++] = ENCODE_TABLE[high6Min4 | (low6Max2 << 4)];
            characters[newline++] = ENCODE_TABLE[(low4Max3 << 2)];
            characters[newline] = PADDING;
        }
        return new String(characters);
    }


    /**
     * Decodes Base64 data into octets
     *
     * @param Base64 String containing Base64 data
     * @return Array containing decoded data,
     *         or null when Base64 is malformed data.
     */
    public static byte[] decode(String Base64){
        // Null input gives null. Empty or whitespace-only input gives an empty array. Input whose
        // length without whitespace is not a multiple of 4 gives null.
        if (Base64 == null) {
            return null;
        }
        char[] encoded = Base64.toCharArray();
        final int encodeLength = removeWhitespace(encoded);

        // should have exactly 4n characters
        if (encodeLength % 4 != 0) {
            return null;
        }
        final int elementLength = encodeLength / 4;
        if (elementLength == 0) {
            return new byte[0];
        }

        // Sized for 3 bytes per group. It is shrunk below when the last group is padded.
        byte[] result = new byte[elementLength * 3];

        // Decode all but the last element; the last 4 characters are decoded as a element too, but
        //   may be padded resulting in less than 3 bytes result!
        for(int i=0, index=0, newline = 0; i<elementLength-1; i++){
            char char1 = encoded[index++];
            // Padding or any other non-alphabet character inside a non-final group makes the whole
            // input invalid.
            if(!isBase64Char(char1)) return null;

            char char2 = encoded[index++];
            if(!isBase64Char(char2)) return null;

            char char3 = encoded[index++];
            if(!isBase64Char(char3)) return null;

            char char4 = encoded[index++];
            if(!isBase64Char(char4)) return null;


            byte byte1 = DECODE_TABLE[char1];
            byte byte2 = DECODE_TABLE[char2];
            byte byte3 = DECODE_TABLE[char3];
            byte byte4 = DECODE_TABLE[char4];
            // Decoded values are 0-63, so the shifts never see a sign bit. The byte cast drops the
            // bits that belong to the neighbouring byte.
            result[newline++] = (byte) (byte1 << 2 | byte2 >> 4);
            // The >> operator binds tighter than &, so this is (byte3 >> 2) & 0xf.
            result[newline++] = (byte) ((byte2 & 0xf) << 4 | byte3 >> 2 & 0xf);
            result[newline++] = (byte) (byte3 << 6 | byte4);
        }
        // Decode last element
        final int index = (elementLength-1) << 2;
        char char1 = encoded[index];
        if (!isBase64Char(char1)) {
            return null;
        }
        char char2 = encoded[index+1];
        if (!isBase64Char(char2)) {
            return null;
        }
        byte byte1 = DECODE_TABLE[char1];
        byte byte2 = DECODE_TABLE[char2];
        char char3 = encoded[index+2];
        char char4 = encoded[index+3];
        // The last group may have no padding, "==", or a single "=". Any other mix, such as "=A",
        // returns null.
        if (isBase64Char(char3) && isBase64Char(char4)) {
            byte byte3 = DECODE_TABLE[char3];
            byte byte4 = DECODE_TABLE[char4];
            result[result.length-3] = (byte) (byte1 << 2 | byte2 >> 4);
            result[result.length-2] = (byte) ((byte2 & 0xf) << 4 | byte3 >> 2 & 0xf);
            result[result.length-1] = (byte) (byte3 << 6 | byte4);
        }else if (isPadding(char3) && isPadding(char4)) {
            // With "==", only 8 bits are meaningful, so the low 4 bits of the second character
            // must be zero. For example, in "TQ==" the 'Q' is 16, and 16 & 0xf is 0.
            if ((byte2 & 0xf) != 0) {
                return null; // last four bits must be zero
            }
            // Keeps all bytes of the earlier groups and adds the single byte from this group.
            byte[] copyResult = new byte[result.length - 2];
            System.arraycopy(result, 0, copyResult, 0, result.length - 3);
            copyResult[copyResult.length-1] = (byte) (byte1 << 2 | byte2 >> 4);
            result = copyResult;
        } else if (isBase64Char(char3) && isPadding(char4)) {
            byte byte3 = DECODE_TABLE[char3];
            // With one "=", 16 bits are meaningful, so the low 2 bits of the third character must
            // be zero.
            if ((byte3 & 0x3) != 0) {
                return null; // last two bits must be zero
            }
            byte[] copyResult = new byte[result.length - 1];
            System.arraycopy(result, 0, copyResult, 0, result.length - 3);
            copyResult[copyResult.length - 2] = (byte) (byte1 << 2 | byte2 >> 4);
            copyResult[copyResult.length - 1] = (byte) (byte3 >> 2 & 0xf | (byte2 & 0xf) << 4);
            result = copyResult;
        } else {
            return null;
        }
        return result;
    }

    /**
     * Tests if the given Character is whitespace
     *
     * @param ch Character to test
     * @return <code>true</code> if the Character is
     *         whitespace, otherwise <code>false</code>
     */
    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    /**
     * Removes all whitespace in the Base64 encoded data
     *
     * @param Base64 char array containing Base64 data
     * @return the number of characters left at the start of the array
     */
    private static int removeWhitespace(char[] Base64) {
        if (Base64 == null) {
            return 0;
        }
        // move non-whitespace characters to the front
        int length = Base64.length;
        int index = 0,newLine = 0;
        for (; index < length; index++) {
            if (!isWhitespace(Base64[index])) {
                Base64[newLine++] = Base64[index];
            }
        }
        return newLine;
    }

    /**
     * Tests if the given Character is padding
     *
     * @param ch Character to test
     * @return <code>true</code> if the Character is
     *         padding, otherwise <code>false</code>
     */
    private static boolean isPadding(char ch) {
        return ch == PADDING;
    }
}
