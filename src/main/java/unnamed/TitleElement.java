/*
 * Binds a FlagTextModel to an NTTitleView under fixed view type 9. While the model is dirty, its
 * flag and text go to setTitle2 and the flag is cleared afterwards; markDirty requests the next
 * rebind.
 */
package unnamed;

import android.view.View;

import uilib.components.NTTitleView;

public class TitleElement extends ItemBinder  {
    private FlagTextModel data;

    public TitleElement(FlagTextModel model) {
        viewType = 9;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        // Returns false for any other view without clearing the dirty flag, so the model is
        // applied on the next matching call.
        if ((view instanceof NTTitleView)) {
            NTTitleView itemView = (NTTitleView)view;
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setTitle2(data.isFlagged(), data.getText());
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

    public FlagTextModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}
