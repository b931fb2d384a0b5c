package unnamed;

import android.content.Context;

/** Finds the app's resources by name, for the photo picking screens. */
public class ResourceUtil {

    private static int identifier(String name, String type) {
        Context context = AppConfig.APP_CONTEXT;
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int dimen(String name) {
        return identifier(name, "dimen");
    }

    /** The string of that name; the name itself when there is none. */
    public static String string(String name) {
        int id = identifier(name, "string");
        return id == 0 ? name : AppConfig.APP_CONTEXT.getString(id);
    }
}
