/*
 * Renders one coupon card inside a vertical LinearLayout, from either a shop coupon (type 1) or a
 * user-held coupon (type 2). The constructors inflate the card layout once and keep its child
 * views in fields. setItem then picks the binder by type, first resetting the status icon and
 * click listener when a model was bound before, and stores the new model as the view tag. Each
 * binder fills the text fields, picks the cover background from the coupon type, and styles the
 * action button from the status. Button taps are reported to the ItemClickListener given through
 * setIViewOnClick, which must be set before the button can be tapped.
 */
package uilib.components.item;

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

import unnamed.AlertDialogs;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.DateUtil;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 优惠券列表项
 */
public class NTCouponItemView extends LinearLayout {
    /**
     * Log tag used by every Logger.debug call in this class; the two touch overrides log under the
     * separate CheckClick tag instead.
     */
    private static final String TAG = "NTCouponItemView";
    /**
     * Child views are looked up once in initUI from the inflated card layout and reused by both
     * binders on every rebind.
     */
    private NTTextView timeText;
    private NTTextView describeText;
    private NTTextView typeText;
    private NTTextView moneyText;
    private NTTextView getButton;
    private ImageView statusImage;
    private LinearLayout coverLayout;
    /**
     * Receiver for button taps. It is read only when a tap happens, not at bind time, so it can be
     * set or replaced after setItem.
     */
    private ItemClickListener itemClickListener;

    /**
     * Code-side constructor; it builds the whole card at once so every view field is non-null
     * before setItem is first called.
     */
    public NTCouponItemView(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * Inflation constructor; it runs the same initUI so instances declared in XML get the same
     * child views.
     */
    public NTCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch is left entirely to LinearLayout; the result and the action name are only
        // logged, so touch routing is unchanged.
        boolean result = super.dispatchTouchEvent(ev);
        Logger.trace("CheckClick", "NTCouponItemView dispatchTouchEvent", result, PriceFormatter.actionToString(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same pattern for the view's own touch handling: the parent's result is logged and
        // returned untouched.
        boolean result = super.onTouchEvent(event);
        Logger.trace("CheckClick", "NTCouponItemView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    /**
     * 初始化UI
     */
    private void initUI(Context context) {
        Logger.debug(TAG, "initUI()");
        // These params are set on the card itself; a parent that adds the view with its own params
        // replaces them.
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams2);
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated without a parent, and every child lookup is done on this detached
        // tree before addView attaches it at the end.
        LinearLayout rootView = (LinearLayout) ViewInflater.inflate(R.layout.layout_coupon_item, null);
        coverLayout = (LinearLayout) rootView.findViewById(R.id.ll_cover);
        moneyText = (NTTextView) rootView.findViewById(R.id.tv_money);
        typeText = (NTTextView) rootView.findViewById(R.id.tv_type);
        describeText = (NTTextView) rootView.findViewById(R.id.tv_describe);
        timeText = (NTTextView) rootView.findViewById(R.id.tv_time);
        getButton = (NTTextView) rootView.findViewById(R.id.tv_get);
        statusImage = (ImageView) rootView.findViewById(R.id.iv_status);
        NTTextView prefixTV = (NTTextView) rootView.findViewById(R.id.tv_price_prefix);

        // Centres the inflated root inside this vertical layout and lets it fill the card in both
        // directions.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }


    /**
     * Fills the card from a shop coupon. A null coupon only clears the status icon and the button
     * listener, and it leaves texts, colours and backgrounds as they were. setItem relies on this
     * to drop the previous model's click handler before rebinding.
     */
    private void bindCoupon(final KModelCoupon.KCoupon coupon) {
        if (coupon == null) {
            Logger.debug(TAG, "initWithItem() item null");
            statusImage.setBackground(null);
            getButton.setOnClickListener(null);
            return;
        }
        Logger.debug(TAG, "initWithItem()", "couponId", coupon.getId());
        // The amount goes through PriceFormatter with false as its first argument, and the
        // returned string is shown as is.
        moneyText.setText(PriceFormatter.formatPrice(false, coupon.getAmount()));
        typeText.setText(coupon.getTitle());
        describeText.setText(coupon.getSummary());
        // A non-empty rule text replaces the expiry line. Only when the rule is empty is the
        // expiry time formatted behind a fixed prefix.
        if (StringUtils.isEmpty(coupon.getRule())) {
            timeText.setText(("有效期至" + DateUtil.formatTime(coupon.getExpireTime(), "yyyy.MM.dd kk:mm")));
        } else {
            timeText.setText(coupon.getRule());
        }
        Logger.debug(TAG, "initWithItem()", coupon.getType());
        // Cover background by coupon type; a type outside these three cases keeps whatever
        // background the view already had.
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
        }
        Logger.debug(TAG, "initWithItem()", coupon.getStatus());
        // Button label, look and action by status. Only the new and claimed states attach a click
        // listener here.
        switch (coupon.getStatus()) {
            case ECPS_NEW:
                getButton.setText("领取");
                // The button colours follow the type's colour family: ECPT_MONEY purple,
                // ECPT_COLUMN orange, ECPT_ACTION blue.
                switch (coupon.getType()) {
                    case ECPT_MONEY:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_purple);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
                        break;
                    case ECPT_COLUMN:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_orange);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
                        break;
                    case ECPT_ACTION:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_blue);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                        break;
                }
                // The listener captures this coupon, so a tap reports the model bound when the
                // listener was set, and setItem replaces it on the next bind.
                getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A coupon with a positive point cost asks for confirmation first. For
                        // example, point 0 fires onPrimaryAction at once, while point 10 fires it
                        // only after the confirm button. The chosen text passed to confirm is
                        // ignored, and cancel does nothing.
                        if (coupon.getPoint() > 0) {
                            AlertDialogs.showGravityAlert(getContext(), 0, null, "确定要兑换该权益吗？", Gravity.CENTER, "暂时不换", new String[]{"确认兑换"}, new AlertDialogs.ConfirmListener() {
                                @Override
                                public void confirm(String s) {
                                    // Type 1 with the coupon in the second slot, matching
                                    // setItem's type code for shop coupons.
                                    itemClickListener.onPrimaryAction(1, coupon, null);
                                }

                                @Override
                                public void cancel() {

                                }
                            }, true, 0);
                        } else {
                            itemClickListener.onPrimaryAction(1, coupon, null);
                        }
                    }
                });
                break;
            case ECPS_GET:
                getButton.setText("去使用");
                switch (coupon.getType()) {
                    case ECPT_MONEY:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_purple);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
                        break;
                    case ECPT_COLUMN:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_orange);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
                        break;
                    case ECPT_ACTION:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_blue);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                        break;
                }
                // The claimed state also shows a status icon; the null rebind in setItem clears it
                // before the next model is shown.
                statusImage.setBackgroundResource(R.drawable.icon_yhq_ylq);
                getButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onPrimaryAction(1, coupon, null);
                    }
                });
                break;
            // Expired coupons get the grey button and a disabled cover that overrides the type
            // background chosen above.
            case ECPS_EXPIRE:
                getButton.setText("已失效");
                getButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                getButton.setBackgroundResource(R.drawable.bg_spent_coupon_solid);
                coverLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                break;
            // Ended coupons keep the claim label but greyed, with their own status icon and no new
            // listener attached.
            case ECPS_END:
                getButton.setText("领取");
                getButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                getButton.setBackgroundResource(R.drawable.bg_spent_coupon_solid);
                statusImage.setBackgroundResource(R.drawable.icon_yhq_ylw);
                break;
        }
    }

    /**
     * User-coupon counterpart of bindCoupon, with the same null handling, text rules and cover
     * choice; only the status cases and the reported type code differ.
     */
    private void bindUserCoupon(final KModelCoupon.KUserCoupon userCoupon) {
        if (userCoupon == null) {
            Logger.debug(TAG, "initWithItem() item null");
            statusImage.setBackground(null);
            getButton.setOnClickListener(null);
            return;
        }
        Logger.debug(TAG, "initWithItem()", "userCouponId", userCoupon.getCouponId(), "userCouponCode", userCoupon.getCode());
        moneyText.setText(PriceFormatter.formatPrice(false, userCoupon.getAmount()));
        typeText.setText(userCoupon.getTitle());
        describeText.setText(userCoupon.getSummary());
        if (StringUtils.isEmpty(userCoupon.getRule())) {
            timeText.setText(("有效期至" + DateUtil.formatTime(userCoupon.getExpireTime(), "yyyy.MM.dd kk:mm")));
        } else {
            timeText.setText(userCoupon.getRule());
        }
        Logger.debug(TAG, "initWithItem()", userCoupon.getType());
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
        }
        Logger.debug(TAG, "initWithItem()", userCoupon.getStatus());
        // For user coupons, new offers the claim action, claimed blanks the button entirely, and
        // used and expired grey it and disable the cover.
        switch (userCoupon.getStatus()) {
            case EUCS_NEW:
                getButton.setText("领取");
                switch (userCoupon.getType()) {
                    case ECPT_MONEY:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_purple);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
                        break;
                    case ECPT_COLUMN:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_orange);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
                        break;
                    case ECPT_ACTION:
                        getButton.setBackgroundResource(R.drawable.bg_get_coupon_blue);
                        getButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                        break;
                }
                getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userCoupon.getPoint() > 0) {
                            AlertDialogs.showGravityAlert(getContext(), 0, null, "确定要兑换该权益吗？", Gravity.CENTER, "暂时不换", new String[]{"确认兑换"}, new AlertDialogs.ConfirmListener() {
                                @Override
                                public void confirm(String s) {
                                    // Type 2 reports the user coupon in the third slot and leaves
                                    // the coupon slot null.
                                    itemClickListener.onPrimaryAction(2, null, userCoupon);
                                }

                                @Override
                                public void cancel() {

                                }
                            }, true, 0);
                        } else {
                            itemClickListener.onPrimaryAction(2, null, userCoupon);
                        }

                    }
                });
                break;
            case EUCS_GET:
                // An empty label with no background leaves the button blank while it keeps its
                // place in the layout.
                getButton.setText("");
                getButton.setBackground(null);
                break;
            case EUCS_USE:
                getButton.setText("已使用");
                getButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                getButton.setBackgroundResource(R.drawable.bg_spent_coupon_solid);
                coverLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                break;
            case EUCS_EXPIRE:
                getButton.setText("已失效");
                getButton.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                getButton.setBackgroundResource(R.drawable.bg_spent_coupon_solid);
                coverLayout.setBackgroundResource(R.drawable.bg_yhq_disable);
                break;
        }
    }

    /**
     * Binds one of two models chosen by type: 2 uses userCoupon and 1 uses coupon, and the other
     * argument is ignored. Any other type binds nothing and keeps the old tag.
     */
    public void setItem(int type, KModelCoupon.KUserCoupon userCoupon, KModelCoupon.KCoupon coupon) {
        Logger.debug(TAG, "setItem()");
        // A non-null tag means a model was bound earlier. For example, a recycled card now called
        // with type 2 first runs bindUserCoupon(null) to clear the icon and listener.
        if (getTag() != null) {
            if (type == 2) {
                bindUserCoupon(null);
            } else if (type == 1) {
                bindCoupon(null);
            }
        }
        if (type == 2) {
            KModelCoupon.KUserCoupon newItem = userCoupon;
            // The tag keeps the bound model so the next setItem knows to reset first; a null model
            // leaves the tag null and takes the binder's null path.
            this.setTag(newItem);
            bindUserCoupon(newItem);
        } else if (type == 1) {
            KModelCoupon.KCoupon newItem = coupon;
            this.setTag(newItem);
            bindCoupon(newItem);
        }
    }

    /**
     * Stores the listener used by both binders' buttons; setItem never clears or replaces it.
     */
    public void setIViewOnClick(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Callback for card actions. Type is 1 or 2 as in setItem, and in the calls made here exactly
     * one of item and userCoupon is non-null.
     */
    public interface ItemClickListener {
        void onPrimaryAction(int type, KModelCoupon.KCoupon item, KModelCoupon.KUserCoupon userCoupon);

        void onSecondaryAction(int type, KModelCoupon.KCoupon item, KModelCoupon.KUserCoupon userCoupon);
    }
}
