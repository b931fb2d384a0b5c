/*
 * Binds a CellModel to an NTCellView. Each call logs first, and only a dirty model changes the
 * view. The model's getPadding value is applied as the visibility. A visible row is given the
 * index, visible flag and the current and old items, and its click listener is attached. The dirty
 * flag is then cleared until invalidate sets it again.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import uilib.components.item.NTCellView;

public class CellBinder extends ItemBinder {
    private static final String TAG = "ElementCell";
    private CellModel model;

    public CellBinder(CellModel model) {
        viewType = 10;
        this.model = model;
        itemModel = model;
    }

    @Override
    public boolean updateView(View v) {
        // Logged on every call, including calls where the model is clean and nothing is redrawn.
        Log.d(TAG, "updateUI()");

        if (!(v instanceof NTCellView)) {
            return false;
        }
        NTCellView cellView = (NTCellView) v;
        if (model.isDirty()) {
            int visibility = model.getPadding();
            if (visibility == View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
                cellView.bindCell(model.getIndex(), model.isVisible(), model.getZyjItem(), model.getOldZyjItem());
                // The click listener is reattached on each visible repaint, right after the cell
                // data.
                cellView.setICellViewOnClick(model.getListener());
            } else if (visibility == View.INVISIBLE) {
                v.setVisibility(View.INVISIBLE);
            } else if (visibility == View.GONE) {
                v.setVisibility(View.GONE);
            }
            model.setDirty(false);
        }
        return true;
    }

    public CellModel getModel() {
        return model;
    }

    @Override
    public void invalidate() {
        model.setDirty(true);
    }

}
