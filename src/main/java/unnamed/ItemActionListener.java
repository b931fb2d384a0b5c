/*
 * Receives an action code for a row model; ACTION_NONE is zero.
 */
package unnamed;

public interface ItemActionListener {
    int ACTION_NONE = 0;

    void onAction(BaseItemModel v, int action);
}
