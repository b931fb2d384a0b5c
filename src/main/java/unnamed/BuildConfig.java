package unnamed;

public class BuildConfig {

    public static final int VERSION_CODE = 124;
    public static final String VERSION_NAME = "3.8.4";
    public static final String BUILD_DATE = "20190604";

    public static final boolean ENABLE_LOGGING = false;
    public static final boolean ENABLE_DEBUG_TOOLS = false;
    public static final boolean ENABLE_CRASH_REPORT = false;

    public static final int CHANNEL_ID = 1;
    public static final String CHANNEL = "";

    public static final boolean USE_TEST_SERVER = false;
    public static final boolean ENABLE_MOCK_DATA = false;
    public static final boolean ENABLE_STRICT_MODE = false;
    public static final boolean ENABLE_HTTP_LOG = false;
    public static final boolean ENABLE_DB_LOG = false;

}
