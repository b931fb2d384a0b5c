/*
 * Lists a map-search PoiInfo as a row with no side padding. The PoiInfo and a selected flag are
 * stored in a PoiItemModel, drawn by a PoiInfoBinder in binder slot 1, and the model stays local
 * to bindData.
 */
package unnamed;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiItem extends ElementItemModel {

    public PoiItem(PoiInfo poiInfo, boolean selected) {
        super((short) 13, 5);
        bindData(poiInfo, selected);
    }

    private void bindData(PoiInfo poiInfo, boolean selected) {
        setTag(poiInfo);
        setPaddingLeft(0);
        setPaddingRight(0);
        PoiItemModel model = new PoiItemModel(poiInfo, selected);
        PoiInfoBinder binder = new PoiInfoBinder(model);
        this.binders[1] = binder;
    }

    public interface Callback {
        void call();
    }

}
