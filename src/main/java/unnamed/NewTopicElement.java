/*
 * Binds a NewTopicModel to an NTNewTopicView under fixed view type 11. markDirty flags the model,
 * and updateUI pushes the topic, its flags, list type, position and click callback into the view
 * only while that flag is set.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTNewTopicView;

public class NewTopicElement extends ItemBinder {
    private NewTopicModel data;

    public NewTopicElement(NewTopicModel model) {
        viewType = 11;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        if ((view instanceof NTNewTopicView)) {
            NTNewTopicView itemView = (NTNewTopicView)view;
            if (data.isDirty()) {
                // getPadding's value is matched against View visibility constants. Any other value
                // matches no case and leaves the view untouched, yet the dirty flag is still
                // cleared below.
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setTopic2(data.getTopic(),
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
                data.setDirty(false);
            }
            // True means the view was of the expected kind, whether or not anything was redrawn.
            return true;
        }
        return false;
    }

    public NewTopicModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}
