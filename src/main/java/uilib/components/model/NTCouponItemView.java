/*
 * Shows one coupon card for either of two item kinds, picked by an int: 1 for a plain KCoupon and
 * 2 for a user-owned KUserCoupon. setItem clears the current binding, stores the new item as the
 * view tag and calls the matching binder. Each binder fills in the amount, title, summary and
 * validity text. It then picks a cover background by coupon type and sets up the action button
 * from the status: label, background, text color and click handler. Button clicks go to the
 * CouponItemListener stored by setIViewOnClick. The touch overrides only log and return the
 * superclass result.
 */
package uilib.components.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCoupon;

import uilib.components.NTTextView;

import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTCouponItemView extends LinearLayout {

    private final static String TAG = "NTCouponItemView";

    /**
     * 优惠券分类view
     */
    private LinearLayout coverLayout;
    /**
     * 金额
     */
    private NTTextView moneyText;
    /**
     * 优惠券标题
     */
    private NTTextView typeText;
    /**
     * 优惠券说明
     */
    private NTTextView describeText;
    /**
     * 有效期
     */
    private NTTextView timeText;
    /**
     * 优惠券操作按钮(领取、去使用)
     */
    private NTTextView actionText;
    /**
     * 优惠券的状态图标
     */
    private ImageView statusIcon;
    /**
     * 显示金额的单位
     */
    private NTTextView pricePrefixText;

    public NTCouponItemView(Context context) {
        super(context);
        initUi(context);
    }

    public NTCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    /**
     * Null until setIViewOnClick is called. The click handlers read it only when tapped, so it
     * must be set before any button is pressed.
     */
    private CouponItemListener listener;

    /**
     * Returns exactly what the superclass returns, so touch dispatch is unchanged. It only traces
     * the result and the action name under the "CheckClick" tag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        Logger.trace("CheckClick", "NTCouponItemView dispatchTouchEvent", ret, PriceFormatter.motionActionName(event.getAction()));
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.trace("CheckClick", "NTCouponItemView onTouchEvent", ret, PriceFormatter.motionActionName(event.getAction()));
        return ret;
    }

    /**
     * Makes this view fill its parent, centered vertically and stacked vertically. It then
     * inflates the card once with no parent and adds it centered. Every child view is looked up
     * here a single time and reused on each bind.
     */
    private void initUi(Context context) {
        Logger.d(TAG, "initUI()");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        LinearLayout itemLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_coupon_item, null);
        coverLayout = (LinearLayout) itemLayout.findViewById(R.id.ll_cover);
        moneyText = (NTTextView) itemLayout.findViewById(R.id.tv_money);
        typeText = (NTTextView) itemLayout.findViewById(R.id.tv_type);
        describeText = (NTTextView) itemLayout.findViewById(R.id.tv_describe);
        timeText = (NTTextView) itemLayout.findViewById(R.id.tv_time);
        actionText = (NTTextView) itemLayout.findViewById(R.id.tv_get);
        statusIcon = (ImageView) itemLayout.findViewById(R.id.iv_status);
        pricePrefixText = (NTTextView) itemLayout.findViewById(R.id.tv_price_prefix);
        // The currency prefix is set once here, and no binding changes it afterwards.
        pricePrefixText.setText(PriceFormatter.pricePrefix(""));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(itemLayout, layoutParams1);
    }


    /**
     * 初始化父类里面的各view
     */
    private void bindCoupon(final KModelCoupon.KCoupon coupon) {
        if (coupon == null) {
            Logger.d(TAG, "initWithItem() item null");
            statusIcon.setBackground(null);
            actionText.setOnClickListener(null);
        } else {
            Logger.d(TAG, "initWithItem()", "couponId", coupon.getId());
            moneyText.setText(PriceFormatter.formatAmount(false, coupon.getAmount()));
            typeText.setText(coupon.getTitle());
            describeText.setText(coupon.getSummary());
            //时间
            if (StringUtils.isEmpty(coupon.getRule())) {
                timeText.setText("有效期至" + DateUtil.formatTime(coupon.getExpireTime(), "yyyy.MM.dd kk:mm"));
            } else {
                timeText.setText(coupon.getRule());
            }
            //面板的type显示
            Logger.d(TAG, "initWithItem()", coupon.getType());
            // The cover background follows the type: money is purple-style, column is orange-style
            // and action is blue-style. A type outside these three leaves the cover as it was.
            switch (coupon.getType()) {
                case ECPT_MONEY:
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_dyq);
                    break;
                case ECPT_COLUMN:
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_dy);
                    break;
                case ECPT_ACTION:
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_hd);
                    break;
                default:
                    break;
            }
            // actionText设置状态
            Logger.d(TAG, "initWithItem()", coupon.getStatus());
            // The status decides the label, the styling and whether a click handler is attached.
            // Only ECPS_NEW and ECPS_GET attach one here.
            switch (coupon.getStatus()) {
                case ECPS_NEW:
                    actionText.setText("领取");
                    //设置领取按钮样式
                    switch (coupon.getType()) {
                        case ECPT_MONEY:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_purple);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
                            break;
                        case ECPT_COLUMN:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_orange);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
                            break;
                        case ECPT_ACTION:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_blue);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                            break;
                        default:
                            break;
                    }
                    // A tap reports kind 1 with this coupon, and null in place of a user coupon.
                    actionText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onReceive(1, coupon, null);
                        }
                    });
                    break;
                // An expired coupon gets gray text, the spent button background and the disabled
                // cover. This replaces the type cover chosen above.
                case ECPS_EXPIRE:
                    actionText.setText("已失效");
                    actionText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                    actionText.setBackgroundResource(R.drawable.bg_spent_coupon);
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                    break;
                // Shows "去使用" with the type colors, adds the claimed status icon, and routes taps
                // to onUse rather than onReceive.
                case ECPS_GET:
                    actionText.setText("去使用");
                    //设置领取按钮样式
                    switch (coupon.getType()) {
                        case ECPT_MONEY:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_purple);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
                            break;
                        case ECPT_COLUMN:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_orange);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
                            break;
                        case ECPT_ACTION:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_blue);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                            break;
                        default:
                            break;
                    }
                    statusIcon.setBackgroundResource(R.drawable.icon_yhq_ylq);
                    actionText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onUse(1, coupon, null);
                        }
                    });
                    break;
                // Keeps the "领取" label but styles it gray with the spent background. It uses a
                // status icon different from the claimed one and assigns no click handler in this
                // branch.
                case ECPS_END:
                    actionText.setText("领取");
                    actionText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                    actionText.setBackgroundResource(R.drawable.bg_spent_coupon);
                    statusIcon.setBackgroundResource(R.drawable.icon_yhq_ylw);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same steps as bindCoupon, but for KUserCoupon and its EUCS statuses. Clicks report kind 2
     * with a null KCoupon. The null branch likewise resets only the status icon and the click
     * listener.
     */
    private void bindUserCoupon(final KModelCoupon.KUserCoupon userCoupon) {
        if (userCoupon == null) {
            Logger.d(TAG, "initWithItem() item null");
            statusIcon.setBackground(null);
            actionText.setOnClickListener(null);
        } else {
            Logger.d(TAG, "initWithItem()", "userCouponId", userCoupon.getCouponId(), "userCouponCode", userCoupon.getCode());
            moneyText.setText(PriceFormatter.formatAmount(false, userCoupon.getAmount()));
            typeText.setText(userCoupon.getTitle());
            describeText.setText(userCoupon.getSummary());
            //时间
            if (StringUtils.isEmpty(userCoupon.getRule())) {
                timeText.setText("有效期至" + DateUtil.formatTime(userCoupon.getExpireTime(), "yyyy.MM.dd kk:mm"));
            } else {
                timeText.setText(userCoupon.getRule());
            }
            //面板的type显示
            Logger.d(TAG, "initWithItem()", userCoupon.getType());
            switch (userCoupon.getType()) {
                case ECPT_MONEY:
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_dyq);
                    break;
                case ECPT_COLUMN:
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_dy);
                    break;
                case ECPT_ACTION:
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_hd);
                    break;
                default:
                    break;
            }
            // actionText设置状态
            Logger.d(TAG, "initWithItem()", userCoupon.getStatus());
            // This switch never sets the status icon. Only a null bind, or the other binder,
            // changes it.
            switch (userCoupon.getStatus()) {
                case EUCS_NEW:
                    actionText.setText("领取");
                    //设置领取按钮样式
                    switch (userCoupon.getType()) {
                        case ECPT_MONEY:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_purple);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
                            break;
                        case ECPT_COLUMN:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_orange);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
                            break;
                        case ECPT_ACTION:
                            actionText.setBackgroundResource(R.drawable.bg_get_coupon_blue);
                            actionText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                            break;
                        default:
                            break;
                    }
                    actionText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the claim path is wired for user coupons: kind 2, a null
                            // coupon, then this user coupon.
                            listener.onReceive(2, null, userCoupon);
                        }
                    });
                    break;
                case EUCS_EXPIRE:
                    actionText.setText("已失效");
                    actionText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                    actionText.setBackgroundResource(R.drawable.bg_spent_coupon);
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                    break;
                // For a claimed user coupon, the button gets empty text and no background. No
                // click listener is assigned in this branch.
                case EUCS_GET:
                    actionText.setText("");
                    actionText.setBackground(null);
                    break;
                // A used coupon looks the same as an expired one except for its label, "已使用".
                case EUCS_USE:
                    actionText.setText("已使用");
                    actionText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                    actionText.setBackgroundResource(R.drawable.bg_spent_coupon);
                    coverLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param couponType 优惠券的类型
     * @param couponItem 优惠券的item
     */
    public void setItem(int couponType, KModelCoupon.KUserCoupon userCouponItem, KModelCoupon.KCoupon couponItem) {
        Logger.d(TAG, "setItem()");
        if (getTag() != null) {
            if (couponType == 2)
                bindUserCoupon(null);
            else if (couponType == 1)
                bindCoupon((KModelCoupon.KCoupon) null);
        }
        if (couponType == 2) {
            setTag(userCouponItem);
            bindUserCoupon(userCouponItem);
        } else if (couponType == 1) {
            setTag(couponItem);
            bindCoupon(couponItem);
        }
    }

    /**
     * 设置领取按钮的监听
     */
    public void setIViewOnClick(CouponItemListener couponItemListener) {
        listener = couponItemListener;
    }

    /**
     * couponType is 1 or 2, matching setItem. For 1 the coupon argument is non-null and the user
     * coupon is null; for 2 it is the other way round.
     */
    public interface CouponItemListener {
        void onReceive(int couponType, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCouponId);

        void onUse(int couponType, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCoupon);
    }

}
