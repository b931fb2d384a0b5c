package unnamed;

import java.util.Collection;

/** Checks on lists. */
public final class ListUtil {

    private ListUtil() {
    }

    /** True for null and for an empty list. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
