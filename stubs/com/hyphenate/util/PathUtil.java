// Stand-in for the Easemob chat SDK's PathUtil: where chat images are kept (under the app's files dir).
package com.hyphenate.util;

import android.app.Application;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** chat/image under the running app's files dir, made on first use. */
    public File getImagePath() {
        File dir = new File(application().getFilesDir(), "chat" + File.separator + "image");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
