/*
 * List item view that shows one joined activity. On construction it inflates its layout into
 * itself and binds the child fields with Butter Knife. refreshViews then fills those fields from
 * the current item supplied by BaseItemView, and clearViews blanks them. The index field also
 * switches on an extra status row when it is 4. The touch overrides pass results through unchanged
 * and only log them.
 */
package uilib.components.item;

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

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.ViewInflater;
import unnamed.StringUtils;

public class NTRegistrationItemView2 extends BaseItemView<KModelTopic.GetMyJoinAction> {

    @BindView(R.id.iv_cover)
    NtBorderImageView mNtBorderImageViewCover;// 封面

    @BindView(R.id.iv_category)
    ImageView mImageViewCategory;// 活动分类

    @BindView(R.id.iv_finished)
    ImageView mImageViewFinished;// 已经结束

    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;// 标题

    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;// 活动时间

    @BindView(R.id.tv_address)
    NTTextView mNTTextViewAddress;// 活动地点

    @BindView(R.id.tv_earn)
    NTTextView mNTTextViewEarn;// 赚的名字

    @BindView(R.id.tv_earn_value)
    NTTextView mNTTextViewEarnValue;// 赚的值

    @BindView(R.id.tv_fee)
    NTTextView mNTTextViewFee;// 费用

    /**
     * Shown only by the index-4 branch of bindAction. clearViews hides it again.
     */
    @BindView(R.id.ll_course_activity)
    LinearLayout mLinearLayoutCourseActivity;

    @BindView(R.id.view_line)
    View mViewLine;

    /**
     * Written only in the index-4 branch, and only for the five listed statuses.
     */
    @BindView(R.id.tv_status)
    NTTextView mNTTextViewStatus;

    public NTRegistrationItemView2(Context context) {
        super(context);

        initView(context);
    }

    public NTRegistrationItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logging runs after super, so it records whether the event was consumed.
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTRegistrationItemView dispatchTouchEvent", result, PriceFormatter.getActionName(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTRegistrationItemView onTouchEvent", result, PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    /**
     * setOrientation is applied to this view, so the item is itself a vertical LinearLayout that
     * wraps the inflated content.
     */
    private void initView(Context context) {
        // MATCH_PARENT for both width and height, so the item fills the row it is placed in.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_registration2, null);
        // The fields are looked up in the inflated view before it is attached. They are usable as
        // soon as this call returns.
        ButterKnife.bind(this, view);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(view, layoutParams);
    }

    @Override
    public void clearViews() {
        // bindAction writes the earn labels only for share-sell or collage actions. After a clear,
        // these blanks are what other actions show.
        mNtBorderImageViewCover.setImageResource(R.drawable.bg_pic_normal_smal);
        mNTTextViewTitle.setText("");
        mNTTextViewTime.setText("");
        mNTTextViewAddress.setText("");
        mNTTextViewEarn.setText("");
        mNTTextViewEarnValue.setText("");
        mNTTextViewFee.setText("");
        mNTTextViewStatus.setText("");

        // bindAction only ever shows these two views. Hiding them here is the only thing that
        // undoes an earlier index-4 bind.
        mLinearLayoutCourseActivity.setVisibility(GONE);
        mViewLine.setVisibility(GONE);
    }

    @Override
    public void refreshViews() {
        bindAction(item);
    }

    private void bindAction(KModelTopic.GetMyJoinAction action) {
        // Title, address, times, status and type come from the inner action, while cover and fee
        // come from the outer wrapper.
        KModelTopic.KAction action1 = action.getAction();
        String coverPhotoUrl = action.getImg().getRelativeUrl();

        // 1、bind the border image view
        if (!StringUtils.isEmpty(coverPhotoUrl)) {
            GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewCover, coverPhotoUrl, 2);
        }

        // 2、bind the title
        if (!StringUtils.isEmpty(action1.getTitle())) {
            mNTTextViewTitle.setText(action1.getTitle());
            mNTTextViewTitle.setVisibility(VISIBLE);
        } else {
            mNTTextViewTitle.setVisibility(GONE);
        }

        // 3、bind  the position
        if (!StringUtils.isEmpty(action1.getAddress())) {
            mNTTextViewAddress.setText(action1.getAddress());
            mNTTextViewAddress.setVisibility(VISIBLE);
        } else {
            mNTTextViewAddress.setVisibility(GONE);
        }

        // 4、bind the share sell and collage
        if (action1.getShareSell()) {
            mNTTextViewEarn.setText("分享赚");
            mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, action1.getEarnMoney(), 2, null));
        }

        if (action1.getCollage()) {
            mNTTextViewEarn.setText("拼团价");
            mNTTextViewEarnValue.setText(PriceFormatter.formatPrice(true, action1.getCollagePrice(), 2, null));

            // For collage the fee is shown gray and struck through. The else branch clears the
            // strike flag explicitly, because paint flags stay on the view between binds.
            mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
            mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mNTTextViewFee.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
            mNTTextViewFee.getPaint().setFlags(mNTTextViewFee.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // bind the price
        if (action.getFee() == 0) {
            mNTTextViewFee.setText("免费");
        } else {
            mNTTextViewFee.setText(PriceFormatter.formatPrice(true, action.getFee(), 2, null));
        }

        // bind the time
        if (System.currentTimeMillis() > action1.getEndTime()) {
            mImageViewFinished.setVisibility(VISIBLE);

            mNTTextViewTime.setText("报名已截止");
        } else {
            mNTTextViewTime.setText(DateUtil.formatTime(action1.getStartTime(), "yyyy-MM-dd") + "开始");
            mImageViewFinished.setVisibility(GONE);
        }

        // In this mode the finished badge is hidden even when the time check above just showed it.
        // The switch has no default, so a status outside the five cases leaves the previous text
        // in place.
        if (index == 4) {
            mLinearLayoutCourseActivity.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
            mImageViewFinished.setVisibility(GONE);
            switch (action1.getStatus()) {
                case EACS_INIT:
                    mNTTextViewStatus.setText("活动未开始");
                    break;
                case EACS_PROCESSING:
                    mNTTextViewStatus.setText("活动进行中");
                    break;
                case EACS_END:
                    mNTTextViewStatus.setText("活动已结束");
                    break;
                case EACS_DEL:
                    mNTTextViewStatus.setText("活动被删除");
                    break;
                case EACS_FULL:
                    mNTTextViewStatus.setText("报名人数已满");
                    break;
            }

        }

        // bind the type icon
        PageUtil.setActionTypeIcon(mImageViewCategory, action1.getType());
    }
}
