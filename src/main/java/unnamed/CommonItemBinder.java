/*
 * Binds a CommonItemData to an NTCommonItemView. A dirty model has its getPadding value applied as
 * the visibility. A visible row receives the item, callback, mode and enabled flag in a single
 * setData call, and the dirty flag is then cleared until invalidate sets it again.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTCommonItemView;

/*
 * 
 * 选项
 * 
 */
public class CommonItemBinder extends ItemBinder {
	private CommonItemData model;

	public CommonItemBinder(CommonItemData model) {
		viewType = 28;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTCommonItemView)) {
			// A view of another type is left unchanged and reported as not bound.
			return false;
		}
		NTCommonItemView ntCultureItem = (NTCommonItemView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				ntCultureItem.setData(model.getItem(), model.getCallback(), model.getMode(), model.isEnabled());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public CommonItemData getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}

}
