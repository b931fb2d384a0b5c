package unnamed;

/** A row of a timeline list (points with their times), as the list loaders build them. */
public abstract class ListItemData extends BaseItemModel {
    protected ListItemData(short type) {
        super(type);
    }
}
