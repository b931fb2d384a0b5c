/*
 * Shows one subscription item as a course card with a cover, title, author, a time or duration
 * line, an earn or collage price, and the fee. Construction inflates the card layout and lets
 * ButterKnife fill the annotated fields through the binder class. refreshViews writes the held
 * item into those views through bindData, and clearViews resets the text and cover so the view can
 * be reused.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelSubscribe;

import uilib.components.item.BaseItemView;

import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTCourseView extends BaseItemView<KModelSubscribe.KSubscribe> {


    @BindView(R.id.tv_address)
    NTTextView mNTTextViewAddress;
    @BindView(R.id.tv_earn)
    NTTextView mNTTextViewEarn;
    @BindView(R.id.tv_earn_value)
    NTTextView mNTTextViewEarnValue;
    @BindView(R.id.tv_fee)
    NTTextView mNTTextViewFee;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;
    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.iv_cover)
    NtBorderImageView mNtBorderImageViewCover;

    public NTCourseView(Context context) {
        super(context);
        initView(context);
    }

    public NTCourseView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs whether the base class consumed the event, along with a name for its action, then
        // returns that result unchanged, so touch handling itself is not altered.
        boolean result = super.onTouchEvent(event);
        Logger.info("CheckClick",
                "NTCardInfoItemView onTouchEvent",
                result,
                PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(p);


        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // explicit params passed to addView below take their place.
        View view = ViewInflater.inflate(R.layout.layout_course_item, null);
        // Binding must run before refreshViews or clearViews touch the fields, or those fields
        // would still be null.
        ButterKnife.bind(this, view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(view, lp);
    }

    @Override
    public void refreshViews() {
        // item and index come from the base item view; a null item returns early and leaves the
        // views as they are.
        bindData(item);
    }

    @Override
    public void clearViews() {
        // Resets the cover to a placeholder and empties every text; visibility and fee styling are
        // not touched here.
        mNtBorderImageViewCover.setImageResource(R.drawable.bg_pic_normal_smal);
        mNTTextViewTitle.setText("");
        mNTTextViewTime.setText("");
        mNTTextViewAddress.setText("");
        mNTTextViewEarn.setText("");
        mNTTextViewEarnValue.setText("");
        mNTTextViewFee.setText("");
    }

    private void bindData(KModelSubscribe.KSubscribe data) {
        if (data == null)
            return;

        String url = data.getCoverMin().getRelativeUrl();
        // An empty cover URL skips the load, so the cover keeps whatever image it showed before.
        if (!StringUtils.isEmpty(url)) {
            GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewCover, url, 2);
        }

        if (!StringUtils.isEmpty(data.getTitle())) {
            mNTTextViewTitle.setText(data.getTitle());
            mNTTextViewTitle.setVisibility(View.VISIBLE);
        } else {
            mNTTextViewTitle.setVisibility(View.GONE);
        }
        // The author is shown behind a label in the time view, which is hidden when the item has
        // no author.
        if (!StringUtils.isEmpty(data.getAuthor())) {
            mNTTextViewTime.setText("主讲：" + data.getAuthor());
            mNTTextViewTime.setVisibility(View.VISIBLE);
        } else {
            mNTTextViewTime.setVisibility(View.GONE);
        }

        // index selects what the address view shows: 1 gives the subscribe time text and 2 gives a
        // formatted duration, and the view is hidden when that text is empty or the duration is
        // zero. Any other index leaves the address view untouched.
        if (index == 1) {
            String time = PriceFormatter.getSubscribeTimeText(data);
            if (!StringUtils.isEmpty(time)) {
                mNTTextViewAddress.setText(time);
                mNTTextViewAddress.setVisibility(View.VISIBLE);
            } else {
                mNTTextViewAddress.setVisibility(View.GONE);
            }
        } else if (index == 2) {
            if (data.getDuration() != 0) {
                mNTTextViewAddress.setText("时长：" + DateUtil.formatDuration(data.getDuration()));
                mNTTextViewAddress.setVisibility(View.VISIBLE);
            } else {
                mNTTextViewAddress.setVisibility(View.GONE);
            }
        }


        // Share-sell is checked before collage, so an item that is both ends up with the collage
        // label and price.
        if (data.getShareSell()) {
            mNTTextViewEarn.setText("分享赚");
            mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, data.getEarnMoney(), 2, null));
        }

        // A collage item shows its collage price in the earn views, so the fee is greyed and
        // struck through as the old price; any other item gets an orange fee.
        if (data.getCollage()) {
            mNTTextViewEarn.setText("拼团价");
            mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, data.getCollagePrice(), 2, null));
            mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
            mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
            // The strike-through flag is cleared so a recycled view does not keep it from a
            // collage item.
            mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The free flag wins over the amount: a free item shows the free label whatever getFee
        // returns.
        if (data.getFree())
            mNTTextViewFee.setText("免费");
        else
            mNTTextViewFee.setText(PriceFormatter.formatPrice(true, data.getFee(), 2, null));
    }

}
