/*
 * Keeps at most capacity items in insertion order and drops the oldest one before each add once
 * the set is full. Every public method is synchronized on the instance, so the eviction and the
 * insert in add happen as one step.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class BoundedSet<T> {

    /* The max capacity of the set */
    private int capacity;
    private LinkedHashSet<T> items;

    public BoundedSet(int max) {
        this.capacity = -1;
        this.items = new LinkedHashSet<T>();
        this.capacity = max;
    }

    public synchronized void add(T item) {
        // The size check runs before the duplicate test, so re-adding a present item at capacity
        // still evicts the oldest one. With capacity 0 or less the check always holds, pollFirst
        // on the empty set returns null, and the set still ends up holding one item.
        if (items.size() >= capacity) {
            pollFirst();
        }
        items.add(item);
    }

    public synchronized boolean contains(T item) {
        boolean b = items.contains(item);
        return b;
    }

    public synchronized T peekFirst() {
        T t;
        if (items != null) {
            Iterator<T> it = items.iterator();
            if (it.hasNext()) {
                t = it.next();
            } else {
                t = null;
            }
        } else {
            t = null;
        }
        return t;
    }

    public synchronized T pollFirst() {
        T t;
        if (items != null) {
            Iterator<T> it = items.iterator();
            if (it.hasNext()) {
                t = it.next();
                items.remove(t);
            } else {
                t = null;
            }
        } else {
            t = null;
        }
        return t;
    }
}
