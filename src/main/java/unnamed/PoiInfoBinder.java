/*
 * Binds a PoiItemModel's poi and selected state to an NTPoiInfoItemView under view type 33,
 * changing the view only on dirty binds.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTPoiInfoItemView;

public class PoiInfoBinder extends ItemBinder
{
    private PoiItemModel model;

    public PoiInfoBinder(PoiItemModel item)
    {
        super();
        this.viewType = 33;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view)
    {
        if (!(view instanceof NTPoiInfoItemView))
        {
            return false;
        }

        NTPoiInfoItemView itemView = (NTPoiInfoItemView) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                // Selection is read here only while the model is dirty, so changing selected on
                // the model needs refresh before the next bind shows it.
                itemView.setPoi(model.getPoi(), model.isSelected());
                break;
            case 4:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                itemView.setVisibility(View.GONE);
                break;
            }
            // Cleared after any padding value, so an unmatched value leaves the view unchanged
            // until the next refresh.
            model.setDirty(false);
        }

        return true;
    }

    public PoiItemModel getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
