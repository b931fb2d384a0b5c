/*
 * Fixed build values: debug off, an application ID, the release build type, an empty flavor and
 * version name, and version code 122.
 */
package unnamed;

public final class AppConstants {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "uk.co.senab.photoview";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 122;
    public static final String VERSION_NAME = "";
}
