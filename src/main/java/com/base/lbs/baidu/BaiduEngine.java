/*
 * Keeps one shared engine that registers a broadcast receiver for two SDK action strings, a key
 * check error and a network error, and logs each one it receives. Call register before unregister,
 * because unregister passes the receiver field, which stays null until register sets it.
 */
package com.base.lbs.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.Logger;

public class BaiduEngine {

    public static final String TAG = "BaiduEngine";

    private SDKReceiver receiver;

    public static BaiduEngine getInstance(){
        // The holder class is initialized on first access, so the single instance is built then,
        // once, under the JVM's class initialization lock.
        return SingletonContainer.mSingleInstance;
    }

    private BaiduEngine(){}


    public void register(Context context) {

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();

        /**
         *  注册此广播后，BroadcastReceiver 监听 key 验证的错误
         */
         iFilter.addAction("permission check error");

        /**
         * 监听网络错误：
         */
         iFilter.addAction("network error");

        /**
         * 用于接收SDK广播信息的吧，获取key验证、网络错误
         */
        receiver = new SDKReceiver();
        // Each call builds a new receiver and overwrites the field, so unregister reaches only the
        // most recent one.
        context.registerReceiver(receiver, iFilter);
    }

    protected void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            Logger.d(TAG,"action: " + s);

            if (s.equals("permission check error")) {
                // The logged code is 0 when the intent carries no error_code extra.
                Logger.d(TAG,"key 验证出错! 错误码 :"
                        + intent.getIntExtra("error_code", 0)
                        + " ; 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s.equals("network error")) {
                Logger.d(TAG,"网络出错");
            }
        }
    }



    static class SingletonContainer{
        public static BaiduEngine mSingleInstance = new BaiduEngine();

        private SingletonContainer(){}
    }

}
