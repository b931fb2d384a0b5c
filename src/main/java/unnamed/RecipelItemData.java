/*
 * Holds a prescription, a selected flag and a click listener for a prescription row; only the
 * prescription can be replaced.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTGoodRecipelItemView;

public class RecipelItemData extends BaseModel {
    private boolean selected = false;
    private KModelRecipel.KRecipel recipel;
    private NTGoodRecipelItemView.ItemClickListener callback;

    public RecipelItemData(KModelRecipel.KRecipel recipel, boolean selected, NTGoodRecipelItemView
            .ItemClickListener callback) {
        this.selected = selected;
        this.recipel = recipel;
        this.callback = callback;
    }

    /**
     * Marks dirty only when a different reference is passed; the selected flag stays as it was set
     * at construction.
     */
    public void updateRecipel(KModelRecipel.KRecipel recipel) {
        if (this.recipel != recipel) {
            this.recipel = recipel;
            this.dirty = true;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public KModelRecipel.KRecipel getRecipel() {
        return recipel;
    }

    public NTGoodRecipelItemView.ItemClickListener getCallback() {
        return callback;
    }
}
