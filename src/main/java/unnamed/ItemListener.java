package unnamed;

/**
 * Actions on a list row: a tap, a long press, or another action its view reports. Callers
 * implement the ones they need.
 */
public interface ItemListener {

    default void onAction(ListItem item, int action) {
    }

    default void onClick(ListItem item, int position) {
        onAction(item, position);
    }

    default void onLongClick(ListItem item, int position) {
    }
}
