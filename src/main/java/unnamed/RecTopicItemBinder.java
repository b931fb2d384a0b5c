/*
 * Binds a TopicGridData's topic and callback to an NTRecTopicItemView under view type 49, doing
 * this only on dirty binds.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTRecTopicItemView;

public class RecTopicItemBinder extends ItemBinder {

    private TopicGridData model;
    
    public RecTopicItemBinder(TopicGridData item) {
        super();
        this.viewType = 49;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view) {
        if (!(view instanceof NTRecTopicItemView)) {
            return false;
        }
        NTRecTopicItemView itemView = (NTRecTopicItemView) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                itemView.setTopic(this.model.getTopic());
                // The callback is set only on the visible path, after the topic.
                itemView.setITopicViewOnClick(this.model.getCallback());
                break;
            case 4:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                itemView.setVisibility(View.GONE);
                break;
            }
            model.setDirty(false);
        }

        return true;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }

    /**
     * This returns the model typed as BaseModel, so a caller that needs TopicGridData has to cast.
     */
    public BaseModel getModel() {
        return this.model;
    }
}
