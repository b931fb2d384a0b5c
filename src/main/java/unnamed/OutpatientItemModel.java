/*
 * Carries one outpatient together with the list it came from, its index and a change listener, so
 * a binder can reach both the entry and the whole list.
 */
package unnamed;

import java.util.ArrayList;

import cyviro.model.KModelBase;

import uilib.components.item.NTOutpatientItemView;

public class OutpatientItemModel extends BaseModel {
    private KModelBase.KOutpatient outpatient;
    private ArrayList<KModelBase.KOutpatient> list;
    private int position;
    private NTOutpatientItemView.ListChangeListener listener;

    public OutpatientItemModel(ArrayList<KModelBase.KOutpatient> list, KModelBase.KOutpatient outpatient, int position, NTOutpatientItemView.ListChangeListener listener) {
        super();
        // Keeps the caller's list reference itself, so changes made through getList affect the
        // caller's list and any other model sharing it.
        this.list = list;
        this.outpatient = outpatient;
        this.position = position;
        this.listener = listener;
    }

    /**
     * Only a different reference sets dirty, and there is no changed flag, so in-place edits to
     * the same outpatient do not mark the model dirty.
     */
    public void setOutpatient(KModelBase.KOutpatient outpatient) {
        if (this.outpatient != outpatient) {
            this.outpatient = outpatient;
            this.dirty = true;
        }
    }

    public KModelBase.KOutpatient getOutpatient() {
        return outpatient;
    }

    public ArrayList<KModelBase.KOutpatient> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }

    public NTOutpatientItemView.ListChangeListener getListener() {
        return listener;
    }

}
