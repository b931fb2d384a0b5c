package unnamed;

/**
 * Hands the calls of a paged list loader between threads: ThreadUtilImpl wraps a callback so its
 * calls run on the main thread, or one at a time in the background.
 */
interface ThreadUtil<T> {

    /** Results delivered on the main thread. */
    interface MainThreadCallback<T> {
        void updateCount(int resultCode, int itemCount);

        void addItem(int resultCode, ItemList.Item<T> item);

        void removeItem(int first, int second);
    }

    /** Work done in the background. */
    interface BackgroundThreadCallback<T> {
        void reset(int generation);

        void updateRange(int generation, int firstPosition, int lastPosition, int itemsPerPage, int scrollHint);

        void loadItem(int resultCode, int position);

        void recycleItem(ItemList.Item<T> item);
    }

    MainThreadCallback<T> createMainThreadCallback(MainThreadCallback<T> callback);

    BackgroundThreadCallback<T> createBackgroundThreadCallback(BackgroundThreadCallback<T> callback);
}
