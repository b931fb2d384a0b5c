package com.belnora.zyj.Bean;

import android.text.TextUtils;

/**
 * Face-verification cloud settings: app id, bucket, secret pair and the lifetime of a signature in
 * seconds. Filled before a verification starts.
 */
public class TencentColundBean {

    public static String APP_ID;
    public static String BUCKET_NAME;
    public static String SECRET_ID;
    public static String SECRET_KEY;
    public static long EFFECTIVE_DURATION;

    /** True while any of the four settings is missing. */
    public static boolean isEmpty() {
        return TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(BUCKET_NAME) || TextUtils.isEmpty(SECRET_ID)
                || TextUtils.isEmpty(SECRET_KEY);
    }
}
