/*
 * Turns a KModelCell.KPatient into a row with no side padding. The patient, an uncertain flag and
 * a click listener pass through a PatienterItemModel to a PatienterItemBinder in binder slot 1.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTPatienterItemView;

public class PatienterItem extends ElementItemModel {

    public PatienterItem(KModelCell.KPatient patient, boolean uncertain, NTPatienterItemView.PatienterClickListener listener) {
        super((short) 13, 5);
        bindData(patient, uncertain, listener);
    }

    private void bindData(KModelCell.KPatient patient, boolean uncertain, NTPatienterItemView.PatienterClickListener listener) {
        setTag(patient);
        setPaddingLeft(0);
        setPaddingRight(0);
        // The model is a local variable, so once built the row offers no way to reach or change
        // it.
        PatienterItemModel model = new PatienterItemModel(patient, uncertain, listener);
        PatienterItemBinder binder = new PatienterItemBinder(model);
        this.binders[1] = binder;
    }

    public interface Callback {
        void call();
    }

}
