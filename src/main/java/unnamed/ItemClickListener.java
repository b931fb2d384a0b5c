package unnamed;

/**
 * STATE_ONE and CLICK_MODE_ONE are both 1, so values must not be mixed across groups.
 */
public interface ItemClickListener {
    int STATE_NONE = 0;
    int STATE_ONE = 1;
    int CLICK_ID_1001 = 1001;
    int CLICK_ID_1002 = 1002;
    int CLICK_ID_1003 = 1003;
    int CLICK_ID_1004 = 1004;
    int CLICK_ID_1005 = 1005;
    int CLICK_ID_1006 = 1006;
    int CLICK_MODE_ONE = 1;

    /**
     * A listener takes the click in either form, by the row model or by the list row; a click in
     * the model form reaches the row form unless that is overridden.
     */
    default void onClick(BaseItemModel v, int id) {
        onClick((ListItem) v, id);
    }

    default void onClick(ListItem item, int position) {
    }
}
