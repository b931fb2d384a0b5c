/*
 * Converts between byte arrays and standard Base64 text using the + and / alphabet and = padding,
 * with no line wrapping. Both directions share two lookup tables built once in the static block:
 * ENCODE_TABLE maps a 6-bit value to its character, and DECODE_TABLE maps an ASCII character back,
 * holding -1 for anything outside the alphabet. encode packs each 3 bytes into 4 characters and
 * pads a 1- or 2-byte tail. decode first strips spaces, tabs, CR and LF, then signals malformed
 * input by returning null rather than throwing.
 */
package unnamed;

public final class Base64Codec {

    private static final int BITS_PER_TRIPLET = 24;

    private static final int BITS_PER_BYTE = 8;

    private static final int BITS_16 = 16;

    private static final int UNIT_4 = 4;

    /**
     * Mask for the sign bit of a byte. A byte ANDed with it gives zero exactly when the byte is
     * non-negative, which decides how each shift in encode clears sign-extended bits.
     */
    private static final int NEG_0X80 = -128;

    // CHARs
    private static final char PAD_CHAR = '=';

    /**
     * Upper bound of the characters the decode table covers. isValidBase64Char checks against it
     * before indexing, so characters at or above it are rejected instead of overrunning the table.
     */
    private static final int ASCII_LIMIT = 0x80;

    private static final int TABLE_SIZE = 64;

    /**
     * Indexed by character code below ASCII_LIMIT. '=' stays at -1, so padding counts as invalid
     * in isValidBase64Char and decode detects it separately with isPadding.
     */
    private static final byte[] DECODE_TABLE;

    private static final char[] ENCODE_TABLE;

    static {
        // decode table: maps an ASCII character to its 6-bit value, -1 for invalid characters
        int i;
        int j;

        DECODE_TABLE = new byte[ASCII_LIMIT];
        // Every entry starts as invalid, so only the 64 alphabet characters assigned below decode
        // to a value.
        for (i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Upper-case letters map to 0-25, lower-case to 26-51 and digits to 52-61. For example,
        // 'C' becomes 2 and 'c' becomes 28.
        for (i = 65; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 97; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }
        for (i = 48; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // encode table，Index into this table is 6-bit Base64 values.
        ENCODE_TABLE = new char[TABLE_SIZE];
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * The range check must come first because DECODE_TABLE has only 128 entries.
     */
    private static boolean isValidBase64Char(char ch) {
        return ch < ASCII_LIMIT && DECODE_TABLE[ch] != -1; // -1 代表不合法字符
    }

    private static final boolean CHUNKED  = false;

    /**
     * Encodes a byte array into Base64 string
     * @param byteArrayS 由字节构成的数组
     * @return Base64 字符串，输入为 null 时返回 null
     */
    public static String encode(byte[] byteArrayS) {
        if (byteArrayS == null) {
            return null;
        }

        // The total bit count decides both the number of full 3-byte groups and the size of the
        // tail. For example, 4 bytes give 32 bits: one full group with 8 bits left over.
        int sizeByte = byteArrayS.length * BITS_PER_BYTE; // 一共有多少个 bit

        if (sizeByte == 0) { // 如果为空返回空字符串
            return "";
        }

        int charsLeft = sizeByte % BITS_PER_TRIPLET; // bits left after the full 3-byte groups
        int loops = sizeByte / BITS_PER_TRIPLET;

        // One extra 4-character unit is reserved for a non-empty tail. With 4 input bytes that is
        // (1 + 1) * 4 = 8 characters.
        char[] result = new char[(charsLeft != 0 ? loops + 1 : loops) * UNIT_4];

        byte nextSextet;
        byte sextetB;
        byte sextetC;
        byte x;
        byte y;

        int nextInput = 0;
        int nextOutput = 0;

        // Each pass takes bytes b0, b1 and b2 and emits four 6-bit values: the top 6 bits of b0;
        // the low 2 bits of b0 with the top 4 of b1; the low 4 bits of b1 with the top 2 of b2;
        // and the low 6 bits of b2.
        for (int iter = 0; iter < loops; iter++) {
            nextSextet = byteArrayS[nextInput++];
            sextetB = byteArrayS[nextInput++];
            sextetC = byteArrayS[nextInput++];

            // The low bits are captured here, before the variables are overwritten by their
            // shifted forms below.
            y = (byte) (sextetB & 0x0F);

            x = (byte) (nextSextet & 3);

            byte lastSextet = (byte) (sextetC & 0x3F);

            // Java shifts a negative byte arithmetically, filling the top with ones, so XOR with
            // 0xC0 clears those two bits and keeps the index in 0-63. For 0x90 (-112): -112 >> 2
            // is -28, whose low byte 0xE4 XOR 0xC0 gives 0x24, which is 36, the top six bits
            // 100100.
            if ((nextSextet & NEG_0X80) == 0) {
                nextSextet >>= 2;
            } else {
                nextSextet = (byte) ((nextSextet >> 2) ^ 0xC0);
            }

            // The same sign correction applies to a 4-bit shift. 0xF3 gives -1 after >> 4, and XOR
            // with 0xF0 leaves 0x0F, which is 15.
            if ((sextetB & NEG_0X80) == 0) {
                sextetB >>= 4;// 字节最右位右移 4 位
            } else {
                sextetB = (byte) ((sextetB >> 4) ^ 0xF0);// 字节最右位右移 4 位，并调节最左 4 位
            }

            // A 6-bit shift keeps only the top 2 bits, and XOR with 0xFC clears the sign fill left
            // by a negative byte.
            if ((sextetC & NEG_0X80) == 0) {
                sextetC >>= 6;
            } else {
                sextetC = (byte) ((sextetC >> 6) ^ 0xFC);
            }

            result[nextOutput++] = ENCODE_TABLE[nextSextet];
            result[nextOutput++] = ENCODE_TABLE[sextetB | (x << 4)]; // 拼接为一个字节 sextetB|(x<<4)
            result[nextOutput++] = ENCODE_TABLE[(y << 2) | sextetC]; // low 4 bits of the second byte and high 2 bits of the third
            result[nextOutput++] = ENCODE_TABLE[lastSextet];// 最后六个比特用于最终的编码
        }

        // encode left characters
        if (charsLeft == BITS_PER_BYTE) {
            /*
             * one unsigned byte left after divided by 3 remains 1 unsigned byte
             *
             * Java uses arithmetic shift. For example, (byte)0x90 >> 2 is (byte) 0xE4,
             * which is different to C or C++ case
             */
            nextSextet = byteArrayS[nextInput];
            // The low 2 bits of the last byte become bits 4-5 of the second character, with zeros
            // below. For example, 'A' (0x41) gives 16 and 16, so the output is QQ==.
            x = (byte) (nextSextet & ((1 << 2) - 1));
            if ((nextSextet & NEG_0X80) == 0) {
                nextSextet >>= 2;
            } else {
                nextSextet = (byte) ((nextSextet >> 2) ^ 0xc0);
            }
            result[nextOutput++] = ENCODE_TABLE[nextSextet];
            result[nextOutput++] = ENCODE_TABLE[x << 4]; // 出现一个空缺字符，用 = 补上
            result[nextOutput++] = PAD_CHAR;
            result[nextOutput++] = PAD_CHAR;
        } else if (charsLeft == BITS_16) {
            /*
             * two unsigned bytes left after divided by 3 remains 2 unsigned bytes
             */
            nextSextet = byteArrayS[nextInput++];
            // For a 2-byte tail, the low 4 bits of the second byte fill the top of the third
            // character, followed by two zero bits and one pad character. For example, 0x41 0x42
            // encodes as QUI=.
            sextetB = byteArrayS[nextInput];
            byte optimize = (byte) (sextetB & 0x0F);

            x = (byte) (nextSextet & 3);

            if ((nextSextet & NEG_0X80) == 0) {
                nextSextet >>= 2;
            } else {
                nextSextet = (byte) ((nextSextet >> 2) ^ 0xC0);
            }
            if ((sextetB & NEG_0X80) == 0) {
                sextetB >>= 4;
            } else {
                sextetB = (byte) ((sextetB >> 4) ^ 0xF0);
            }

            result[nextOutput++] = ENCODE_TABLE[nextSextet];
            result[nextOutput++] = ENCODE_TABLE[sextetB | (x << 4)];
            result[nextOutput++] = ENCODE_TABLE[optimize << 2];
            result[nextOutput++] = PAD_CHAR;
        }

        return new String(result);
    }

    /**
     * Returns null for null input, for a non-whitespace length not divisible by 4, and for any
     * character outside the alphabet or padding in the wrong place. Returns an empty array when
     * only whitespace remains.
     */
    public static byte[] decode(String code) { //base64Decode
        if (code == null) {
            return null;
        }

        char[] vl = code.toCharArray();// 是 a base64 encoded value
        // The copied chars are compacted in place. Only the first lenVl entries are meaningful
        // afterwards, and all indexing below stays within that count.
        int lenVl = removeWhitespace(vl);

        if (lenVl % 4 != 0) {// 剩余非空格字符有问题,就没有数据返回
            return null;
        }

        int lenWL = lenVl / 4;// 如果是空字符就直接返回 byte[0];

        if (lenWL == 0) {
            return new byte[0];
        }

        // Sized for full groups. The last group is decoded separately and, when it is padded,
        // copied into a shorter array.
        byte[] decodedBytes = new byte[lenWL * 3];

        int voL = 0;
        int outIndex = 0;
        // Stops one group early because only the last group may carry padding.
        for (int xW = 0; xW < lenWL - 1; xW++) {
            int eLA = vl[voL++];
            if (!isValidBase64Char((char) eLA)) {
                return null;
            }

            int eLB = vl[voL++];
            if (!isValidBase64Char((char) eLB)) {
                return null;
            }

            int eLC = vl[voL++];
            if (!isValidBase64Char((char) eLC)) {
                return null;
            }
            int eLD = vl[voL++];
            if (!isValidBase64Char((char) eLD)) {
                return null;
            }

            byte indexLA = DECODE_TABLE[eLA]; //base64 字符与 a Base64的索引对应
            byte indexLB = DECODE_TABLE[eLB];
            byte indexLC = DECODE_TABLE[eLC];
            byte indexLD = DECODE_TABLE[eLD];

            // DECODE_TABLE values are 0-63, so >> 4 and >> 2 need no sign correction. The byte
            // cast on the third byte drops every bit of indexLC except its low 2.
            decodedBytes[outIndex++] = (byte) ((indexLA << 2) | (indexLB >> 4));
            decodedBytes[outIndex++] = (byte) (((indexLB & (0x000F)) << 4) | ((indexLC >> 2) & (0x000F)));
            decodedBytes[outIndex++] = (byte) ((indexLC << 6) | indexLD);
        }

        // 解码最后一组字符，可能带有填充字符
        {
            // The first two characters of the last group must be real alphabet characters. Padding
            // here is rejected because '=' is not valid.
            int eLY = vl[voL++];
            if (!isValidBase64Char((char) eLY)) {
                return null;
            }
            int eLZ = vl[voL++];
            if (!isValidBase64Char((char) eLZ)) {
                return null;
            }

            byte indexLY = DECODE_TABLE[eLY];//base64 字符与 a Base64的索引对应
            byte indexLZ = DECODE_TABLE[eLZ];

            eLY = vl[voL++];
            eLZ = vl[voL++];

            // With no padding, the three bytes are decoded as in the loop and the full array is
            // returned.
            if (isValidBase64Char((char) eLY) && isValidBase64Char((char) eLZ)) {
                //现在可以安全的假设值都是bas64，而不是 仅仅是一个断开的 base64和两个填充字符
                byte b2 = DECODE_TABLE[eLY];
                byte b3 = DECODE_TABLE[eLZ];

                decodedBytes[outIndex++] = (byte) ((indexLY << 2) | (indexLZ >> 4));
                decodedBytes[outIndex++] = (byte) (((indexLZ & (0x000F)) << 4) | ((b2 >> 2) & 0x000F));
                decodedBytes[outIndex++] = (byte) (b3 | (b2 << 6));

                return decodedBytes;
            }

            // Two pad characters leave one byte, and the second character's low 4 bits must be
            // zero. So QQ== gives 0x41, but QR== returns null because R is 17.
            if (isPadding((char) eLY) && isPadding((char) eLZ)) {
                // check the remained 4 bits are zero
                if ((indexLZ & 0x000F) != 0) {
                    return null;
                }

                // The array holds the (lenWL - 1) * 3 bytes from the full groups plus one. At this
                // point outIndex already equals the prefix length.
                byte[] fixedDecodedBytes = new byte[(lenWL - 1) * 3 + 1];

                System.arraycopy(decodedBytes, 0, fixedDecodedBytes, 0, (lenWL - 1) * 3);
                fixedDecodedBytes[outIndex] = (byte) ((indexLY << 2) | (indexLZ >> 4));

                return fixedDecodedBytes;
            }

            if (!isPadding((char) eLY) && isPadding((char) eLZ)) {
                if (!isValidBase64Char((char) eLY)) {
                    return null;
                }
                byte b2 = DECODE_TABLE[eLY];
                // check the remained 2 bits are zero
                if ((b2 & 3) != 0) {
                    return null;
                }

                byte[] fixedDecodedBytes = new byte[(lenWL - 1) * 3 + 2];
                System.arraycopy(decodedBytes, 0, fixedDecodedBytes, 0, (lenWL - 1) * 3);
                fixedDecodedBytes[outIndex] = (byte) ((indexLY << 2) | (indexLZ >> 4));
                fixedDecodedBytes[outIndex + 1] = (byte) ((((indexLZ & (0x000F)) << 4) | (b2 >> 2 & 0x000F)));

                return fixedDecodedBytes;
            }
            // Any other arrangement, such as '=' followed by a letter, is rejected.
            return null;
        }
    }

    /**
     * Moves every non-whitespace character to the front of the array in its original order and
     * returns how many there are. The array is modified in place, and null counts as empty.
     */
    private static int removeWhitespace(char[] chunk) {
        if (chunk == null) {
            return 0;
        }

        int index = 0;
        int eVL = chunk.length;
        for (int i = 0; i < eVL; i++) {
            if (!isWhitespace(chunk[i])) {
                chunk[index++] = chunk[i];
            }
        }
        return index;
    }

    /**
     * Only space, CR, LF and tab are skipped. Any other character reaches the alphabet checks in
     * decode.
     */
    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private static boolean isPadding(char ch) {
        return ch == PAD_CHAR;
    }
}
