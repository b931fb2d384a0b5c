/*
 * Card view for a topic action in a list: it inflates its own layout, binds the annotated fields
 * through ButterKnife, and renders the item held by BaseItemView. refreshViews draws the current
 * item through bindTopic, and clearViews resets the cover and texts to blanks. Visibility, colour
 * and strike-through are set again on each bind. Touch handling is the standard one, with each
 * touch result logged.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.item.BaseItemView;

import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTTopicActionView extends BaseItemView<KModelTopic.KActionTopic> {
    @BindView(R.id.iv_category)
    ImageView mImageViewCategory;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;
    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_address)
    NTTextView mNTTextViewAddress;
    @BindView(R.id.tv_earn)
    NTTextView mNTTextViewEarn;
    @BindView(R.id.tv_earn_value)
    NTTextView mNTTextViewEarnValue;
    @BindView(R.id.tv_fee)
    NTTextView mNTTextViewFee;
    @BindView(R.id.iv_cover)
    NtBorderImageView mNtBorderImageViewCover;
    @BindView(R.id.iv_finished)
    ImageView mImageViewFinished;

    public NTTopicActionView(Context context) {
        super(context);
        initView(context);
    }

    public NTTopicActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Logs whether the event was consumed, with the action converted by
        // PriceFormatter.actionToString; the returned result is unchanged.
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        View view = ViewInflater.inflate(R.layout.layout_topic_action2, null);
        // Fields are looked up in the inflated child, so they are set before the child is
        // attached, and every field must exist in that layout or binding fails.
        ButterKnife.bind(this, view);
        LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsChild.gravity = Gravity.CENTER;
        addView(view, layoutParamsChild);
    }

    @Override
    public void refreshViews() {
        bindTopic(item);
    }

    @Override
    public void clearViews() {
        mNtBorderImageViewCover.setImageResource(R.drawable.bg_pic_normal_smal);
        mNTTextViewTitle.setText("");
        mNTTextViewTime.setText("");
        mNTTextViewAddress.setText("");
        mNTTextViewEarn.setText("");
        mNTTextViewEarnValue.setText("");
        mNTTextViewFee.setText("");
    }

    private void bindTopic(KModelTopic.KActionTopic actionTopic) {
        // Expects a non-null topic, cover and action; getCover().getRelativeUrl() runs without a
        // null check, so a missing cover throws NullPointerException.
        KModelCell.KTopic topic = actionTopic.getKtopic();
        KModelTopic.KAction action = actionTopic.getAction();
        /**
         * 加载图片
         */
        String coverUrl = topic.getCover().getRelativeUrl();
        // An empty url leaves whatever image is already in the cover view, such as the placeholder
        // clearViews set.
        if (!StringUtils.isEmpty(coverUrl)) {
            GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewCover, coverUrl
                    , 2);
        }
        /**
         * 加载文字
         */
        if (!StringUtils.isEmpty(action.getTitle())) {
            mNTTextViewTitle.setText(action.getTitle());
            mNTTextViewTitle.setVisibility(VISIBLE);
        } else {
            mNTTextViewTitle.setVisibility(GONE);
        }
        if (!StringUtils.isEmpty(action.getAddress())) {
            mNTTextViewAddress.setText(action.getAddress());
            mNTTextViewAddress.setVisibility(VISIBLE);
        } else {
            mNTTextViewAddress.setVisibility(GONE);
        }
        // Both price flags write the same two fields, and collage is checked second, so when both
        // are true the collage label and price win. With neither flag, these fields keep what
        // clearViews or an earlier bind left.
        if (action.getShareSell()) {
            mNTTextViewEarn.setText("分享赚");
            mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, action.getEarnMoney(), 2, null));
        }
        if (action.getCollage()){
            mNTTextViewEarn.setText("拼团价");
            mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, action.getCollagePrice(), 2, null));
            mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
            // Flags are OR-ed in here and masked out in the else branch because the paint survives
            // rebinding: a view rebound to a non-collage action would otherwise keep the
            // strike-through.
            mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
            mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // A floor price of exactly 0 shows the free label instead of a formatted zero.
        if (action.getFloorPrice() == 0) {
            mNTTextViewFee.setText("免费");
        } else {
            mNTTextViewFee.setText(PriceFormatter.formatPrice(true, action.getFloorPrice(), 2, null));
        }
        // endTime is compared with System.currentTimeMillis, so it is read as epoch milliseconds.
        // At equality the action still counts as open and shows its start date with the start
        // suffix.
        if (System.currentTimeMillis() > action.getEndTime()) {
            mImageViewFinished.setVisibility(VISIBLE);
            mNTTextViewTime.setText("报名已截止");
        } else {
            mNTTextViewTime.setText(DateUtil.formatTime(action.getStartTime(), "yyyy-MM-dd") + "开始");
            mImageViewFinished.setVisibility(GONE);
        }

        PageUtil.setActionTypeIcon(mImageViewCategory, action.getType());
    }
}
