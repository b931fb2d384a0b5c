/*
 * Application class that installs MultiDex and configures SophixManager while the base context is
 * attached, which is before onCreate runs. The nested stub class carries the annotation that names
 * MainApplication as the real entry.
 */
package com.belnora.zyj;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

import unnamed.SophixPatchLoadListener;

public class SophixStubApplication extends SophixApplication {
    public final String tag = "SophixStubApplication";
    // 此处SophixEntry应指定真正的Application，并且保证RealApplicationStub类名不被混淆。
    @Keep
    @SophixEntry(MainApplication.class)
    static class RealApplicationStub {
        public RealApplicationStub() {
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before initSophix so that classes in secondary dex files can be
        // loaded by the setup that follows.
        MultiDex.install(this);
        initSophix();
    }
    private void initSophix() {
        String appVersion = "3.9.0";
        try {
            // The installed versionName replaces the literal default; if the lookup throws, the
            // default is kept.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final SophixManager instance = SophixManager.getInstance();
        // Every setter returns the manager for chaining, and initialize() comes last so it runs
        // with all settings in place.
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new SophixPatchLoadListener(this))
                .initialize();

    }
}
