/*
 * Represents one entry of an outpatient list as a row tagged with that entry. It binds an
 * OutpatientItemModel that also holds the whole list, the entry's position and a list-change
 * listener, and an OutpatientItemBinder in binder slot 1 reads it.
 */
package unnamed;

import java.util.ArrayList;

import cyviro.model.KModelBase;

import uilib.components.item.NTOutpatientItemView;

public class OutpatientItem extends ElementItemModel {
    private OutpatientItemModel model;

    public OutpatientItem(ArrayList<KModelBase.KOutpatient> list, KModelBase.KOutpatient outpatient, int position, NTOutpatientItemView.ListChangeListener listChangeListener) {
        super((short) 13, 5);
        bindData(list, outpatient, position, listChangeListener);
    }

    private void bindData(ArrayList<KModelBase.KOutpatient> list, KModelBase.KOutpatient outpatient, int position, NTOutpatientItemView.ListChangeListener listChangeListener) {
        setTag(outpatient);

        this.model = new OutpatientItemModel(list, outpatient, position, listChangeListener);
        OutpatientItemBinder binder = new OutpatientItemBinder(model);
        this.binders[1] = binder;
    }

    public KModelBase.KOutpatient getOutpatient() {
        return model.getOutpatient();
    }

    /**
     * Returns the position fixed at construction; nothing here updates it if the shared list is
     * later reordered.
     */
    public int getPosition2() {
        return model.getPosition();
    }

    public interface Callback {
        void call();
    }

}
