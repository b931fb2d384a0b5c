/*
 * Pairs a list of BaseItemModel entries with one selected entry; nothing checks that the selection
 * belongs to the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemModelHolder {
    private BaseItemModel selected;
    /**
     * Starts empty; setItems stores the caller's list as is, without copying.
     */
    private List<BaseItemModel> items = new ArrayList<>();

    public BaseItemModel getSelected() {
        return selected;
    }

    public void setSelected(BaseItemModel selected) {
        this.selected = selected;
    }

    public List<BaseItemModel> getItems() {
        return items;
    }

    public void setItems(List<BaseItemModel> items) {
        this.items = items;
    }
}
