/*
 * Binds a RecipelItemData to an NTGoodRecipelItemView. When the model is dirty, its getPadding
 * value sets the visibility. A visible row receives the recipel with its selection flag, followed
 * by the click callback. The dirty flag is cleared afterwards, so only a later invalidate causes
 * another repaint.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTGoodRecipelItemView;

/*
 * 
 * user's recipel-medicine 
 * 
 */
public class GoodRecipelBinder extends ItemBinder {
	private RecipelItemData model;

	public GoodRecipelBinder(RecipelItemData model) {
		viewType = 20;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTGoodRecipelItemView)) {
			// A view of another type is left unchanged and reported as not bound.
			return false;
		}
		NTGoodRecipelItemView ntGoodRecipelItemView = (NTGoodRecipelItemView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				ntGoodRecipelItemView.setRecipel(model.getRecipel(), model.isSelected());
				ntGoodRecipelItemView.setIGoodRecipelViewOnClick(model.getCallback());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public RecipelItemData getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}

}
