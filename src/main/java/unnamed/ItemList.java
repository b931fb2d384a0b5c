package unnamed;

/**
 * A list loaded in pages; ThreadUtil passes its pages between threads.
 */
class ItemList<T> {

    /** One loaded page of a list. */
    static class Item<T> {
    }
}
