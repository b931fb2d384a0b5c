/*
 * Declares a store of records with a timestamp, a start and range, a count, a mode, a deadline and
 * three string lists, plus calls to select or remove by index and to clear. fillLists takes holder
 * objects for the timestamp and lists, while setLists takes plain values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public interface RecordStore {

    void setTimestamp(long timestamp);

    void setRange(int start, int range);

    void fillLists(AtomicLong timestamp, AtomicReference<ArrayList<String>> d, AtomicReference<ArrayList<String>> e, AtomicReference<ArrayList<String>> r);

    void setLists(long timestamp, ArrayList<String> d, ArrayList<String> e, ArrayList<String> r);

    void clear();

    int getCount();

    void setCount(int i);

    int getMode();

    void setMode(int mode);

    void setDeadline(long deadline);

    void select(int idx);

    void remove(int idx);

}
