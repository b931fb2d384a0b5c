package unnamed;

import android.content.Context;

/** The app's resources looked up by name, as the photo picker screens ask for them. */
public class ResourceUtil {

    private static int identifier(String name, String type) {
        Context context = AppConfig.APP_CONTEXT;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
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

    public static String string(String name) {
        return AppConfig.APP_CONTEXT.getString(identifier(name, "string"));
    }
}
