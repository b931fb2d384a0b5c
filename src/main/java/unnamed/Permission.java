/*
 * Immutable result of one runtime permission answer: the permission name, whether it was granted,
 * and whether the system would show a rationale.
 */
package unnamed;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    /**
     * Defaults the rationale flag to false.
     */
    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // name must be non-null, since both equals and hashCode call methods on it.
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Combines all three fields with factor 31, matching equals; for example, name hash h with
        // granted true and rationale false gives (31h+1)*31.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
