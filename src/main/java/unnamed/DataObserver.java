/*
 * Callback contract for list changes given by start position and count, with an optional payload
 * on change and a move given only by from and to positions.
 */
package unnamed;

public interface DataObserver {
    void onItemRangeInserted(int positionStart, int itemCount);

    void onItemRangeChanged(int positionStart, int itemCount, Object payload);

    void onItemRangeRemoved(int positionStart, int itemCount);

    void onItemRangeMoved(int fromPosition, int toPosition);
}
