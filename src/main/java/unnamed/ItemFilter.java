/*
 * Generic yes-or-no test applied to one list item through accept.
 */
package unnamed;

public interface ItemFilter<T extends ListItem> {

    boolean accept(T v);
}
