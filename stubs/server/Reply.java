package server;

import com.google.protobuf.MessageLite;

/**
 * Part of the backend stand-in: what a Handler answers, the SCxxx message and, for a refusal, the
 * return code and the tip the app shows (ServerItem's dataRetCode and dataRetString).
 */
public class Reply {

    // dataRetCode values; 100001 and 100029 are the ones the app's code tests by number
    public static final int USER_NOT_FOUND = 100001;
    public static final int WRONG_PASSWORD = 100002;
    public static final int PHONE_USED = 100003;
    public static final int WRONG_CHECK_CODE = 100004;
    public static final int NOT_LOGGED_IN = 100005;
    public static final int BAD_REQUEST = 100006;
    public static final int NOT_FOUND = 100007;
    public static final int UNSUPPORTED = 100008;
    public static final int WRONG_PAY_PASSWORD = 100029;
    public static final int SERVER_ERROR = 100099;

    final MessageLite message;
    final int code;
    final String tip;
    final boolean answer;

    private Reply(MessageLite message, int code, String tip, boolean answer) {
        this.message = message;
        this.code = code;
        this.tip = tip;
        this.answer = answer;
    }

    public static Reply ok(MessageLite message) {
        return new Reply(message, 0, "", true);
    }

    public static Reply error(int code, String tip) {
        return new Reply(null, code, tip, true);
    }

    /**
     * No ServerItem at all, for what the app sends without waiting for an answer (push
     * acknowledgements).
     */
    public static Reply none() {
        return new Reply(null, 0, "", false);
    }

    public int getCode() {
        return code;
    }

    public String getTip() {
        return tip;
    }

    public MessageLite getMessage() {
        return message;
    }
}
