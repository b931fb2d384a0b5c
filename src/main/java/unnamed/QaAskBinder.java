/*
 * Binds a TopicItemData's topic to an NTQAAskView under view type 67. The model's dirty flag
 * decides whether bindView touches the view at all.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTQAAskView;

public class QaAskBinder extends ItemBinder {

    private TopicItemData model;
    
    public QaAskBinder(TopicItemData item) {
        super();
        this.viewType = 67;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view) {
        if (!(view instanceof NTQAAskView)) {
            return false;
        }
        NTQAAskView itemView = (NTQAAskView) view;

        if (this.model.isDirty()) {
            // The visibility codes are 0 to show and set the topic, 4 to hide while keeping space,
            // and 8 to collapse.
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                itemView.setData(this.model.getTopic());
                break;
            case 4:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                itemView.setVisibility(View.GONE);
                break;
            }
            // Cleared even when no case matched.
            model.setDirty(false);
        }

        return true;
    }

    public TopicItemData getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
