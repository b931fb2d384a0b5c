/*
 * Binds a DrugSearchItemData to an NTDrugSearchItemView. A dirty model has its getPadding value
 * applied as the visibility. A visible row receives the medicine, callback, mode and selection
 * flag in a single setMedicine call. The dirty flag is then cleared until invalidate sets it
 * again.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTDrugSearchItemView;

/*
 * 
 * 选项
 * 
 */
public class DrugSearchBinder extends ItemBinder {
	private DrugSearchItemData model;

	public DrugSearchBinder(DrugSearchItemData model) {
		viewType = 41;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTDrugSearchItemView)) {
			// A view of another type is left unchanged and reported as not bound.
			return false;
		}
		NTDrugSearchItemView ntDrugSearchItemView = (NTDrugSearchItemView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				ntDrugSearchItemView.setMedicine(model.getMedicine(), model.getCallback(), model.getMode(), model.isSelected());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public DrugSearchItemData getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}

}
