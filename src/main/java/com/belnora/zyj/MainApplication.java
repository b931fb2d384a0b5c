package com.belnora.zyj;

import android.app.Application;

import com.base.emchat.EMChatEngine;

import java.io.File;

import unnamed.AppConfig;
import unnamed.CommonEngine;
import unnamed.CrashHandler;
import unnamed.CrashReporter;
import unnamed.EventCenter;
import unnamed.MsgEngine;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.UmengEngine;
import unnamed.WeixinEngine;

/**
 * The real Application, named by SophixStubApplication's @SophixEntry; the stub creates it,
 * attaches it to its own base context and hands it onCreate and the other calls. It sets the app
 * context in AppConfig and starts what the pages expect to run: the crash log, the resources, the
 * cache folders, the network engine and its events, push, chat and the WeChat api.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.APPLICATION = this;
        AppConfig.APP_CONTEXT = this;
        CrashHandler.install(this, new CrashReporter(this));
        SkinManager.getInstance().init(this);
        makeCacheDirs();

        NetworkEngine.getInstance().startListening();
        // The first call wires the network, sign-in and timing signals to their events; the
        // engine then listens for them.
        EventCenter.getInstance();
        CommonEngine.getInstance();

        UmengEngine.getInstance().init(this);
        MsgEngine.getInstance().start2();
        EMChatEngine.getInstance().init(this);
        WeixinEngine.getInstance2().createApi(this);

        // Revive point 0 sends the app-start event.
        EventCenter.getInstance().handleRevivePoint2(0);
    }

    @Override
    public void onTerminate() {
        MsgEngine.getInstance().stop2();
        NetworkEngine.getInstance().stopListening();
        super.onTerminate();
    }

    private void makeCacheDirs() {
        String[] dirs = {AppConfig.getBmDir(), AppConfig.getFileDir(), AppConfig.getToUploadImageDir(),
                AppConfig.getToUploadAudioDir(), AppConfig.getToUploadTempDir()};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }
}
