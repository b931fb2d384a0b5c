/*
 * Builds a coupon row with zero side padding. The tag follows the same type rule as
 * CouponItemData, and a CouponBinder over a new CouponItemData sits in slot 1. The model keeps no
 * reference to that data object.
 */
package unnamed;

import cyviro.model.KModelCoupon;

import uilib.components.item.NTCouponItemView;

/**
 * 优惠卡卷项数据模型
 */
public class CouponItemModel extends ElementItemModel {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public CouponItemModel(int type, KModelCoupon.KUserCoupon userCoupon, KModelCoupon.KCoupon coupon,
                           NTCouponItemView.ItemClickListener callback) {
        super((short) 13, 5);
        bind(type, userCoupon, coupon, callback);
    }

    private void bind(int type, KModelCoupon.KUserCoupon userCoupon, KModelCoupon.KCoupon coupon,
                      NTCouponItemView.ItemClickListener callback) {
        // For a type other than 1 or 2, no tag is set here, so the row keeps whatever tag it had
        // before.
        if (TYPE_ONE == type) {
            setTag(coupon);
        } else if (TYPE_TWO == type) {
            setTag(userCoupon);
        }
        setPaddingLeft(0);
        setPaddingRight(0);
        CouponItemData couponItem = new CouponItemData(type, userCoupon, coupon, callback);
        CouponBinder binder = new CouponBinder(couponItem);
        binders[1] = binder;
    }

    public interface CouponCallback {
        void onAction();
    }

}
