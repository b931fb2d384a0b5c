/*
 * Stores either a coupon or a user coupon for a coupon row, chosen by type, together with a click
 * listener. The constructor keeps only the object that matches the type. The setters can fill
 * either field afterwards and leave the dirty flag as it is.
 */
package unnamed;

import cyviro.model.KModelCoupon;

import uilib.components.item.NTCouponItemView;

public class CouponItemData extends BaseModel {

    private int type;

    private KModelCoupon.KUserCoupon userCoupon;

    private KModelCoupon.KCoupon coupon;

    private NTCouponItemView.ItemClickListener callback;

    public CouponItemData(int type, KModelCoupon.KUserCoupon userCoupon, KModelCoupon.KCoupon coupon,
                          NTCouponItemView.ItemClickListener callback) {
        this.type = type;
        // Type 1 keeps only coupon and type 2 keeps only userCoupon. Any other type leaves both
        // fields null, even if both arguments were given.
        if (1 == type) {
            this.coupon = coupon;
        } else if (2 == type) {
            this.userCoupon = userCoupon;
        }
        this.callback = callback;
    }

    public void setCoupon(KModelCoupon.KCoupon coupon) {
        if (this.coupon != coupon) {
            this.coupon = coupon;
        }
    }

    public void setUserCoupon(KModelCoupon.KUserCoupon userCoupon) {
        if (this.userCoupon != userCoupon) {
            this.userCoupon = userCoupon;
        }
    }

    public KModelCoupon.KCoupon getCoupon() {
        return coupon;
    }

    public KModelCoupon.KUserCoupon getUserCoupon() {
        return userCoupon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public NTCouponItemView.ItemClickListener getCallback() {
        return callback;
    }

}
