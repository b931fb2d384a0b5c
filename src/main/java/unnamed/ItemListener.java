package unnamed;

/**
 * Actions on a list row: a tap, a long press, or another action its view reports. Callers
 * implement the ones they need. It is also an ItemActionListener: an action on a row model
 * reaches the row form.
 */
public interface ItemListener extends ItemActionListener {

    default void onAction(ListItem item, int action) {
    }

    @Override
    default void onAction(BaseItemModel v, int action) {
        onAction((ListItem) v, action);
    }

    default void onClick(ListItem item, int position) {
        onAction(item, position);
    }

    default void onLongClick(ListItem item, int position) {
    }
}
