/*
 * Binds a CouponItemData to an NTCouponItemView. When the model is dirty, its getPadding value
 * sets the visibility. A visible row receives the coupon type, user coupon and coupon, and then
 * its click callback. The dirty flag is cleared afterwards until invalidate sets it again.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTCouponItemView;

/*
 * 
 * coupon
 * 
 */
public class CouponBinder extends ItemBinder {
	private CouponItemData model;

	public CouponBinder(CouponItemData model) {
		viewType = 35;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTCouponItemView)) {
			// A view of another type is left unchanged and reported as not bound.
			return false;
		}
		NTCouponItemView ntCoupon = (NTCouponItemView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				ntCoupon.setItem(model.getType(), model.getUserCoupon(), model.getCoupon());
				ntCoupon.setIViewOnClick(model.getCallback());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public CouponItemData getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}

}
