package unnamed;

/**
 * List row model that the element views and binders draw: ListItem plus the click listener.
 */
public abstract class BaseItemModel extends ListItem {

    protected BaseItemModel(short type) {
        super(type);
    }
}
