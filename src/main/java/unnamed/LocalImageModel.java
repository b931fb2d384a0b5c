package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Image model of a local picture; level tells the cache how long to keep its bitmap (levels 1 and
 * 2 are kept when a list's loads are cancelled).
 */
public class LocalImageModel extends ExpandImageModel {
    private final int level;

    public LocalImageModel(Drawable drawable, int level) {
        super(drawable);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
