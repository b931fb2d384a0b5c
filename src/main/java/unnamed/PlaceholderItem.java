/*
 * Adds nothing to BaseItemModel; only subclasses can construct it, passing a type.
 */
package unnamed;

public class PlaceholderItem extends BaseItemModel {

    protected PlaceholderItem(short type) {
        super(type);
    }

}
