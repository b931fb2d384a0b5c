/*
 * Applies a NewTopicItemModel3 to an NTShareTopicView whenever the model is marked dirty.
 * markDirty sets the flag, and updateUI writes the topic, editable and highlighted flags, list
 * type, position and click callback, then clears it.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTShareTopicView;

/**
 * Binds a NewTopicItemModel3 to an NTShareTopicView through setTopic; viewType 50.
 */
public class ShareTopicElement extends ItemBinder {
    private NewTopicItemModel3 data;

    public ShareTopicElement(NewTopicItemModel3 model) {
        viewType = 50;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        if ((view instanceof NTShareTopicView)) {
            NTShareTopicView itemView = (NTShareTopicView)view;
            if (data.isDirty()) {
                // Only VISIBLE rebinds content; INVISIBLE and GONE change visibility alone, so a
                // hidden row keeps its earlier topic and callback.
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setTopic(data.getTopic(),
                                data.isEditable(), data.isHighlighted(),
                                data.getListType(), data.getPosition());
                        itemView.setITopicViewOnClick(data.getCallback());
                        break;
                    case View.INVISIBLE:
                        itemView.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        itemView.setVisibility(View.GONE);
                        break;
                }
                // Cleared even when getPadding matched no case, so such a model is not reapplied
                // until markDirty runs again.
                data.setDirty(false);
            }
            return true;
        }
        return false;
    }

    public NewTopicItemModel3 getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}
