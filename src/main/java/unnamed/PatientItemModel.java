/*
 * Keeps a patient item and a text string for its row, raising the inherited dirty flag when the
 * item is replaced.
 */
package unnamed;

import cyviro.model.KModelCase;

public class PatientItemModel extends BaseModel {
    private KModelCase.KPatientItem item;
    /**
     * Set in the constructor; getText returns it as stored.
     */
    private String text;

    public PatientItemModel(KModelCase.KPatientItem item, String text) {
        this.item = item;
        this.text = text;
    }

    public void setItem(KModelCase.KPatientItem item, String text) {
        if (this.item != item) {
            this.item = item;
            this.dirty = true;
        }
    }

    public KModelCase.KPatientItem getItem() {
        return item;
    }

    public String getText() {
        return text;
    }

}
