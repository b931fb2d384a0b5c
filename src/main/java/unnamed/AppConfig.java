/*
 * Holds process-wide static settings and state that any code can read or overwrite: screen size
 * defaults, UI text constants, intent extra keys, references to activities, and a family of
 * directory paths. Every path helper calls getRootDir afresh, which joins FileUtils.getSdcardDir()
 * with APP_DIR_NAME, so a changed storage root is picked up on the next call. Each subfolder name
 * ends in '/', so callers can append a file name directly. getInstance returns one shared
 * AppConfig object, although every other member is static.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import uilib.frame.BaseActivity;

public class AppConfig {
    //app路径
    public static final String APP_DIR_NAME = "/.zyj/";
    /**
     * Count constants and unit labels kept together with a default usage text; they are plain
     * strings, not Android resources, so they are not localized.
     */
    public static class UiStrings {
        public static final int SMALL_COUNT = 3;
        public static final int LARGE_COUNT = 5;
        public static final String DEFAULT_USAGE = "水煎服，每日1剂，1剂分两次服用。";
        public static final String UNIT_GRAM = "g";
        public static final String UNIT_PAIR = "对";
        public static final String UNIT_STRIP = "条";
        public static final String UNIT_PIECE = "个";
        public static final String UNIT_MEI = "枚";
        public static final String UNIT_LITER = "升";
        public static final String UNIT_GRAIN = "粒";
        public static final String UNIT_SLICE = "片";
    }
    /**
     * Mutable public statics that nothing in this class assigns. The activity references stay null
     * and STATUS and MODE stay 0 until other code writes them.
     */
    public static class ActivityState {
        public static BaseActivity currentActivity;
        /** Set by SetBoilingActivity while it is created. */
        public static BaseActivity boilingActivity;
        public static int STATUS;
        public static int MODE;
    }
    public static class FontConfig {
        public static final String FONT_PATH = "fonts/icomoon.ttf";
    }
    /**
     * These keys are not final, so any code can reassign them. EXTRA_REF_ID has no "ext." prefix,
     * unlike the others.
     */
    public static class ExtraKeys {
        public static String EXTRA_USER_NAME = "ext.userName";
        public static String EXTRA_URL = "ext.url";
        public static String EXTRA_ACTION_ID = "ext.actionId";
        public static String EXTRA_RED_PACKAGE_ID = "ext.redPackageId";
        public static String EXTRA_PATIENT_USER_NAME = "ext.patientUserName";
        public static String EXTRA_REFUND_ID = "ext.refundId";
        public static String EXTRA_REF_ID = "refId";
    }
    public static class CurrentState {
        public static String currentPath;
    }
    /**
     * Null until the application assigns them; any caller that dereferences them before that gets
     * a NullPointerException.
     */
    public static Application APPLICATION;
    public static Context APP_CONTEXT;
    /**
     * Fallback 480x800 dimensions, used until other code stores the real screen size.
     */
    public static int SCREEN_WIDTH = 480;
    public static int SCREEN_HEIGHT = 800;
    /** Least height of a topic's content area; 0 (no least height) until set. */
    public static int minContentHeight;
    /** The last picture CameraView took, kept until the next one replaces it. */
    public static Bitmap takenPicture;

    /**
     * The JVM initializes InstanceHolder only on first access and only once, so every call returns
     * the same lazily created object.
     */
    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        public static AppConfig INSTANCE = new AppConfig();

        private InstanceHolder() {}
    }

    /**
     * 获取项目根目录
     * */
    public static String getRootDir() {
        return FileUtils.getSdcardDir() + APP_DIR_NAME;
    }

    /**
     * 分享图片路径
     *
     * @return getRootDir() + "shareBm/"
     */
    public static String getShareBmDir() {
        return getRootDir() + "shareBm/";
    }

    /**
     * 获取BM路径
     *
     * @return getRootDir() + "bm/";
     */
    public static String getBmDir() {
        return getRootDir() + "bm/";
    }

    /**
     * 获取File路径
     *
     * @return getRootDir() + "file/";
     */
    public static String getFileDir() {
        return getRootDir() + "file/";
    }

    /**
     * @return getRootDir() + "captureTaking/";
     */
    public static String getCaptureTakingDir() {
        return getRootDir() + "captureTaking/";
    }

    /**
     * @return getRootDir() + "capture/";
     */
    public static String getCaptureDir() {
        return getRootDir() + "capture/";
    }

    /**
     * 上传图片临时文件路径
     *
     * @return getRootDir() + "toUploadImage/";
     */
    public static String getToUploadImageDir() {
        return getRootDir() + "toUploadImage/";
    }

    /**
     * 上传音频临时文件路径
     *
     * @return getRootDir() + "toUploadAudio/";
     */
    public static String getToUploadAudioDir() {
        return getRootDir() + "toUploadAudio/";
    }

    /**
     * 上传其他临时文件路径
     *
     * @return getRootDir() + "toUploadTemp/";
     */
    public static String getToUploadTempDir() {
        return getRootDir() + "toUploadTemp/";
    }

    /**
     * 录音临时amr文件路径
     *
     * @return getRootDir() + "amrRecordTemp/";
     */
    public static String getAmrRecordTempDir() {
        return getRootDir() + "amrRecordTemp/";
    }

    /**
     * 获取订阅音频路径
     *
     * @return topicid 为空时返回 getRootDir() + "subscribAudioFile/"，否则返回其下的 topicid 子目录
     */
    public static String getSubscribAudioDir(String topicid) {
        // A topicid that StringUtils.isBlank accepts yields the shared folder; topicid "42" yields
        // root + "subscribAudioFile/42/".
        if (StringUtils.isBlank(topicid)) {
            return getRootDir() + "subscribAudioFile/";
        }
        return getRootDir() + "subscribAudioFile/" + topicid + "/";
    }

    /**
     * 获取app升级文件路径
     *
     * @return getRootDir() + "AppUpdate/";
     */
    public static String getAppUpdateDir() {
        return getRootDir() + "AppUpdate/";
    }
}
