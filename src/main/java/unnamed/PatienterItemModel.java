/*
 * Holds a patient, an uncertain flag and a click listener for a patient row; the flag and listener
 * are fixed, while setPatient can swap the patient.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTPatienterItemView;

public class PatienterItemModel extends BaseModel {
    private KModelCell.KPatient patient;
    private boolean uncertain;
    private NTPatienterItemView.PatienterClickListener listener;

    public PatienterItemModel(KModelCell.KPatient patient, boolean uncertain, NTPatienterItemView.PatienterClickListener listener) {
        this.patient = patient;
        this.uncertain = uncertain;
        this.listener = listener;
    }

    /**
     * Raises the inherited dirty flag only when a different object is given; the same reference
     * leaves the flag as it was.
     */
    public void setPatient(KModelCell.KPatient patient) {
        if (this.patient != patient) {
            this.patient = patient;
            this.dirty = true;
        }
    }

    public KModelCell.KPatient getPatient() {
        return patient;
    }

    public boolean isUncertain() {
        return uncertain;
    }

    public NTPatienterItemView.PatienterClickListener getListener() {
        return listener;
    }
}
