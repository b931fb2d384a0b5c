package unnamed;

/**
 * List row model that the element views and binders draw: ListItem plus the names the views use
 * for its click listener and bound data.
 */
public abstract class BaseItemModel extends ListItem {

    protected BaseItemModel(short type) {
        super(type);
    }

    /** The listener that gets clicks on the row and its clickable elements. */
    public ItemClickListener getClickListener() {
        return getRenderer();
    }

    public void setItemClickListener(ItemClickListener listener) {
        setRenderer(listener);
    }

    /** The row type ItemViewFactory compares before reusing a row view. */
    public int getElementType() {
        return getType();
    }

    /** The value the row shows. */
    public Object getData() {
        return getTag();
    }
}
