package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Rows shown together: the selected row heads the group (and is what its pinned header shows), then the items. */
public class ItemGroup {
    private ListItem selected;
    private final List<ListItem> items;

    public ItemGroup() {
        this(null, new ArrayList<ListItem>());
    }

    public ItemGroup(ListItem selected, List<ListItem> items) {
        this.selected = selected;
        this.items = items == null ? new ArrayList<ListItem>() : items;
    }

    /** The group's head row, or null when the group has none. */
    public ListItem getSelected() {
        return selected;
    }

    public void setSelected(ListItem selected) {
        this.selected = selected;
    }

    public List<ListItem> getItems() {
        return items;
    }
}
