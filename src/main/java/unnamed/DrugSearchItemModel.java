/*
 * Creates a drug search row with zero side padding whose DrugSearchBinder in slot 1 reads a
 * DrugSearchItemData kept in data. setMedicine keeps the tag and the data in step, and getMedicine
 * reads back through the data.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTDrugSearchItemView;

/**
 * 药品搜索项数据模型
 */
public class DrugSearchItemModel extends ElementItemModel {

    private DrugSearchItemData data;

    public DrugSearchItemModel(KModelRecipel.KMedicine medicine, NTDrugSearchItemView.SelectListener
            selectListener, int mode, boolean selected) {
        super((short) 13, 5);
        bind(medicine, selectListener, mode, selected);
    }

    private void bind(KModelRecipel.KMedicine medicine, NTDrugSearchItemView.SelectListener selectListener,
                      int mode, boolean selected) {
        setTag(medicine);
        setPaddingLeft(0);
        setPaddingRight(0);
        data = new DrugSearchItemData(medicine, selectListener, mode, selected);
        DrugSearchBinder binder = new DrugSearchBinder(data);
        binders[1] = binder;
    }

    /**
     * Replaces the medicine shown; the row redraws only for a different object.
     */
    public void setMedicine(KModelRecipel.KMedicine medicine) {
        // The tag is set even when the same medicine is passed, so after the call it always refers
        // to the same object the data holds.
        setTag(medicine);
        data.updateMedicine(medicine);
    }

    public KModelRecipel.KMedicine getMedicine() {
        return data.getMedicine();
    }

    public interface DrugSearchCallback {
        void onAction();
    }
}
