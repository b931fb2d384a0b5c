/*
 * Collects consecutive insert, remove and change notifications into a single pending range. That
 * range is forwarded to the wrapped DataObserver only when the next event cannot be merged into
 * it, or when dispatchLastEvent is called. The pending event lives in the lastEvent fields, so
 * callers must call dispatchLastEvent after their last update or the final range is never
 * delivered. Moves are never merged.
 */
package unnamed;

public class BatchingListUpdateCallback implements DataObserver {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_INSERT = 1;
    private static final int TYPE_REMOVE = 2;
    private static final int TYPE_CHANGE = 3;
    final DataObserver wrappedCallback;
    /**
     * TYPE_NONE means nothing is pending; the position and count fields then hold stale values
     * that are ignored.
     */
    int lastEventType = TYPE_NONE;
    int lastEventPosition = -1;
    int lastEventCount = -1;
    Object lastEventPayload = null;

    public BatchingListUpdateCallback(DataObserver wrappedCallback) {
        this.wrappedCallback = wrappedCallback;
    }

    public void dispatchLastEvent() {
        if (lastEventType == TYPE_NONE) {
            return;
        }

        switch (lastEventType) {
            case TYPE_INSERT:
                wrappedCallback.onItemRangeInserted(lastEventPosition, lastEventCount);
                break;
            case TYPE_REMOVE:
                wrappedCallback.onItemRangeRemoved(lastEventPosition, lastEventCount);
                break;
            case TYPE_CHANGE:
                wrappedCallback.onItemRangeChanged(lastEventPosition, lastEventCount, lastEventPayload);
                break;
        }
        lastEventPayload = null;
        lastEventType = TYPE_NONE;
    }

    @Override
    public void onItemRangeInserted(int position, int count) {
        // Merges when the new insert starts inside the pending range or right at its end: a
        // pending insert at 5 with count 2, followed by an insert at 7 with count 3, becomes
        // position 5 with count 5.
        if (lastEventType == TYPE_INSERT && position >= lastEventPosition
                && position <= lastEventPosition + lastEventCount) {
            lastEventCount += count;
            lastEventPosition = Math.min(position, lastEventPosition);
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventType = TYPE_INSERT;
    }

    @Override
    public void onItemRangeRemoved(int position, int count) {
        // Merges when the pending position falls inside the new removal, as happens when items
        // just before it are removed: a pending removal at 5 with count 2, followed by a removal
        // at 3 with count 2, becomes position 3 with count 4.
        if (lastEventType == TYPE_REMOVE && lastEventPosition >= position
                && lastEventPosition <= position + count) {
            lastEventCount += count;
            lastEventPosition = position;
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventType = TYPE_REMOVE;
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition) {
        // The pending event is flushed first, so the wrapped observer receives the move after the
        // earlier changes.
        dispatchLastEvent();
        wrappedCallback.onItemRangeMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemRangeChanged(int position, int count, Object payload) {
        // Merges only touching or overlapping ranges that carry the same payload reference: a
        // pending change at 10 with count 5 and a new change at 12 with count 6 become position 10
        // with count 8.
        if (lastEventType == TYPE_CHANGE &&
                !(position > lastEventPosition + lastEventCount
                        || position + count < lastEventPosition || lastEventPayload != payload)) {
            // take potential overlap into account
            int previousEnd = lastEventPosition + lastEventCount;
            lastEventPosition = Math.min(position, lastEventPosition);
            lastEventCount = Math.max(previousEnd, position + count) - lastEventPosition;
            return;
        }

        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventPayload = payload;
        lastEventType = TYPE_CHANGE;
    }
}
