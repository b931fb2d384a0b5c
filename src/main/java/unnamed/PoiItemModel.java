/*
 * Holds a PoiInfo and whether that place is selected; the selection is fixed when built, and
 * setPoi raises dirty only for a different object.
 */
package unnamed;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiItemModel extends BaseModel {
    private PoiInfo poi;
    /**
     * The false initializer is always overwritten by the constructor argument.
     */
    private boolean selected = false;

    public PoiItemModel(PoiInfo poi, boolean selected) {
        super();
        this.selected = selected;
        this.poi = poi;
    }

    public void setPoi(PoiInfo poi) {
        if (this.poi != poi) {
            this.poi = poi;
            this.dirty = true;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public PoiInfo getPoi() {
        return poi;
    }

}
