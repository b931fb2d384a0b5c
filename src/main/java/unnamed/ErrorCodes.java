/*
 * Holds integer result codes and two string constants, and splits or adjusts codes with
 * arithmetic. lowDigits20, midBlock and highBlock break a code into three parts that add up to
 * code % 1000000. normalizeCode moves a fixed set of negative codes down by a small offset and
 * passes every other code through.
 */
package unnamed;

public class ErrorCodes {
    public static final int CODE_ZERO = 0;
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_NEG_2 = -2;
    public static final int CODE_NEG_3 = -3;
    public static final int CODE_NEG_4 = -4;
    public static final int CODE_NEG_5 = -5;
    public static final int CODE_NEG_6 = -6;
    public static final int CODE_NEG_7 = -7;
    public static final int CODE_NEG_8 = -8;
    public static final int CODE_NEG_9 = -9;
    public static final int CODE_NEG_10 = -10;
    public static final int CODE_NEG_100 = -100;
    public static final int CODE_NEG_200 = -200;
    public static final int CODE_NEG_300 = -300;
    public static final int CODE_NEG_400 = -400;
    public static final int CODE_NEG_500 = -500;
    public static final int CODE_NEG_600 = -600;
    public static final int CODE_NEG_700 = -700;
    public static final int CODE_NEG_800 = -800;
    public static final int CODE_NEG_10000 = -10000;
    public static final int CODE_NEG_20000 = -20000;
    public static final int CODE_NEG_30000 = -30000;
    public static final int CODE_NEG_40000 = -40000;
    public static final int CODE_NEG_50000 = -50000;
    public static final int CODE_NEG_60000 = -60000;
    public static final int CODE_NEG_70000 = -70000;
    public static final int CODE_NEG_80000 = -80000;
    public static final int CODE_NEG_90000 = -90000;
    public static final int CODE_NEG_100000 = -100000;
    public static final int CODE_NEG_110000 = -110000;
    public static final int CODE_NEG_120000 = -120000;
    public static final int CODE_NEG_130000 = -130000;
    public static final int CODE_NEG_140000 = -140000;
    public static final int CODE_NEG_150000 = -150000;
    public static final int CODE_NEG_160000 = -160000;
    public static final int CODE_NEG_170000 = -170000;
    public static final int CODE_NEG_180000 = -180000;
    public static final int CODE_NEG_190000 = -190000;
    public static final int CODE_NEG_200000 = -200000;
    public static final int CODE_NEG_210000 = -210000;
    public static final int CODE_NEG_220000 = -220000;
    public static final int CODE_NEG_230000 = -230000;
    public static final int CODE_NEG_240000 = -240000;
    public static final int CODE_NEG_250000 = -250000;
    public static final int CODE_NEG_900000 = -900000;

    public static final int CODE_100001 = 100001;
    public static final int CODE_270001 = 270001;
    public static final int CODE_220001 = 220001;
    public static final int CODE_100029 = 100029;
    public static final int CODE_800005 = 800005;
    public static final int CODE_NEG_1000000001 = -1000000001;
    public static final int CODE_NEG_1000000002 = -1000000002;

    public static final String LOG_TAG = "KingLog";

    public static final String DEFAULT_CHANNEL = "ocean";

    /**
     * Java's % keeps the sign of the dividend, so negative codes give results from -19 to 0. For
     * example, 100029 gives 9 and -100029 gives -9.
     */
    public static final int lowDigits20(int code) {
        return code % 20;
    }

    /**
     * The remainder modulo 10000 minus the low part. For 100029 this is 29 - 9 = 20, and for
     * 270001 it is 1 - 1 = 0.
     */
    public static final int midBlock(int code) {
        return code % 10000 - lowDigits20(code);
    }

    /**
     * What is left of code % 1000000 after taking away the other two parts. For 100029 this is
     * 100029 - 20 - 9 = 100000, and for 270001 it is 270001 - 0 - 1 = 270000.
     */
    public static final int highBlock(int code) {
        return code % 1000000 - midBlock(code) - lowDigits20(code);
    }

    /**
     * Only the listed cases change. Thirteen codes move down by 3 (-10000 becomes -10003), -130000
     * and -50000 move down by 4, -160000 by 6 and -170000 by 5. Any other code, including -180000
     * and all positive codes, comes back as given.
     */
    public static int normalizeCode(int code) {
        int result = code;

        switch (code) {
            default:
                result = code;
                break;
            case CODE_NEG_10000:
            case CODE_NEG_60000:
            case CODE_NEG_40000:
            case CODE_NEG_30000:
            case CODE_NEG_120000:
            case CODE_NEG_20000:
            case CODE_NEG_150000:
            case CODE_NEG_110000:
            case CODE_NEG_70000:
            case CODE_NEG_90000:
            case CODE_NEG_80000:
            case CODE_NEG_140000:
            case CODE_NEG_100000:
                result = code - 3;
                break;
            case CODE_NEG_130000:
            case CODE_NEG_50000:
                result = code - 4;
                break;
            case CODE_NEG_160000:
                result = code - 6;
                break;
            case CODE_NEG_170000:
                result = code - 5;
                break;
        }
        return result;
    }
}
