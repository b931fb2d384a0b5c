/*
 * Pairs SafeIterableMap with a HashMap from each key to its entry. get, contains and getEntry then
 * use a hash lookup, while iteration stays with the parent. putIfAbsent and remove update both
 * structures so they stay in step.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Map that has properties of {@link SafeIterableMap} but also allow fast search
 * of elements.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IndexedSafeIterableMap<K, V> extends SafeIterableMap<K, V> {

    private HashMap<K, Entry<K, V>> index = new HashMap<>();

    @Override
    protected Entry<K, V> get(K k) {
        return index.get(k);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Entry<K, V> current = get(key);
        if (current != null) {
            return current.mValue;
        }
        // Stores the entry returned by the parent's put, so the index and the parent share the
        // same entry objects.
        index.put(key, put(key, v));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        V removed = super.remove(key);
        // Removed after the parent so both return to the same key set; a missing key leaves both
        // unchanged.
        index.remove(key);
        return removed;
    }

    public boolean contains(K key) {
        return index.containsKey(key);
    }

    public Map.Entry<K, V> getEntry(K k) {
        if (contains(k)) {
            return index.get(k);
        } else {
            return null;
        }
    }
}
