/*
 * Shows a KModelCase.KPatientItem with a caption string as a row without right padding. Both
 * values are bound through a PatientItemModel and a PatientItemBinder in binder slot 1. The row
 * exposes getters only.
 */
package unnamed;

import cyviro.model.KModelCase;

public class PatientItem2 extends ElementItemModel {
    private PatientItemModel model;

    public PatientItem2(KModelCase.KPatientItem item, String text) {
        super((short) 13, 5);
        bindData(item, text);
    }

    private void bindData(KModelCase.KPatientItem item, String text) {
        setTag(item);
        setPaddingRight(0);
        this.model = new PatientItemModel(item, text);
        PatientItemBinder itemBinder = new PatientItemBinder(model);
        this.binders[1] = itemBinder;
    }

    public KModelCase.KPatientItem getItem() {
        return model.getItem();
    }

    public String getText() {
        return model.getText();
    }

    public interface Callback {
        void call();
    }

}
