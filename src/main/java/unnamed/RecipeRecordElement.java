/*
 * Pushes a RecipelRecordModel's record and flag into an NTRecipelRecordItemView, gated by the
 * model's dirty flag. markDirty sets the flag, and updateUI redraws and then clears it, so
 * repeated calls with no change do nothing to the view.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTRecipelRecordItemView;
import uilib.components.item.NTScoresRecordItemView;

/**
 * Binds a RecipelRecordModel to a list row; viewType 19 is this element's view kind for the
 * ItemBinder base.
 */
public class RecipeRecordElement extends ItemBinder {
    private RecipelRecordModel data;

    public RecipeRecordElement(RecipelRecordModel model) {
        viewType = 19;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        // Any other view type returns false and leaves the model dirty, so a later call with the
        // right view still redraws it.
        if ((view instanceof NTRecipelRecordItemView)) {
            NTRecipelRecordItemView itemView = (NTRecipelRecordItemView)view;
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setRecord(data.getRecord(), data.isFlag());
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
            return true;
        }
        return false;
    }

    public RecipelRecordModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}
