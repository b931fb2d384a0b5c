/*
 * Binds a UserCardModel to an NTCardInfoItemView. When the model is dirty, its getPadding value
 * picks the view's visibility, and a visible row is filled with the user id, card info, index and
 * selection flag. The dirty flag is then cleared, and invalidate sets it again to force the next
 * repaint.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTCardInfoItemView;

/*
 * 
 * user's cardInfo 
 * 
 */
public class CardInfoBinder extends ItemBinder {
	private UserCardModel model;

	public CardInfoBinder(UserCardModel model) {
		viewType = 24;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTCardInfoItemView)) {
			// A view of another type is left untouched and reported as not bound.
			return false;
		}
		NTCardInfoItemView ntCardView = (NTCardInfoItemView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				ntCardView.bind(model.getUserId(), model.getCardInfo(), model.getIndex(), model.isSelected());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public UserCardModel getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}

}
