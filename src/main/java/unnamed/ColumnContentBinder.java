/*
 * Binds a TermItemData to an NTColumnContentItemView. When the model is dirty, its getPadding
 * value sets the visibility, and a visible row receives the term, mode, callback and service in a
 * single setTerm call. The dirty flag is then cleared until invalidate sets it again.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTColumnContentItemView;

public class ColumnContentBinder extends ItemBinder {
	private TermItemData model;

	public ColumnContentBinder(TermItemData model) {
		viewType = 37;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTColumnContentItemView)) {
			// A view of another type is left unchanged and the call reports false.
			return false;
		}
		NTColumnContentItemView view = (NTColumnContentItemView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				view.setTerm(model.getTerm(), model.getMode(), model.getCallback(), model.getService());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public TermItemData getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}

}
