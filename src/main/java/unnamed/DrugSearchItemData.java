/*
 * Holds a medicine, its selection listener, a mode and a selected flag for a drug search row; only
 * the medicine can be replaced.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTDrugSearchItemView;

public class DrugSearchItemData extends BaseModel {
    private KModelRecipel.KMedicine medicine;
    private NTDrugSearchItemView.SelectListener selectListener;
    private int mode;
    private boolean selected;

    public DrugSearchItemData(KModelRecipel.KMedicine medicine, NTDrugSearchItemView.SelectListener
            selectListener, int mode, boolean selected) {
        this.medicine = medicine;
        this.selectListener = selectListener;
        this.mode = mode;
        this.selected = selected;
    }

    /**
     * Replaces the medicine and marks dirty only when the reference differs. Passing null while a
     * medicine is held counts as different and sets dirty.
     */
    public void updateMedicine(KModelRecipel.KMedicine medicine) {
        if (this.medicine != medicine) {
            this.medicine = medicine;
            this.dirty = true;
        }
    }

    public KModelRecipel.KMedicine getMedicine() {
        return medicine;
    }

    public NTDrugSearchItemView.SelectListener getCallback() {
        return selectListener;
    }

    public int getMode() {
        return mode;
    }

    public boolean isSelected() {
        return selected;
    }
}
