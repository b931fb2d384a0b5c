/*
 * A list row that shows one share-sell wallet record. initView inflates the row layout, binds its
 * seven text views through ButterKnife and adds the layout to this vertical LinearLayout.
 * refreshViews passes the inherited item to bindItem, which fills the title, type label, date
 * range, per-person price, invite count, earned amount and a colored bill status; clearViews
 * blanks the texts so the row can be reused. The touch overrides only log and return the parent's
 * results unchanged.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import uilib.components.item.BaseItemView;

import unnamed.SkinManager;
import unnamed.ViewInflater;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.DateUtil;

public class NTPromotionEarnsItemView extends BaseItemView<KModelWallet.KShareSell> {

    @BindView(R.id.tv_title) NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_type) NTTextView mNTTextViewType;
    @BindView(R.id.tv_time) NTTextView mNTTextViewTime;
    @BindView(R.id.tv_invite_separate) NTTextView mNTTextViewInviteSeparate;
    @BindView(R.id.tv_invite_number) NTTextView mNTTextViewInviteNumber;
    @BindView(R.id.tv_amount) NTTextView mNTTextViewAmount;
    @BindView(R.id.tv_status) NTTextView mNTTextViewStatus;

    public NTPromotionEarnsItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTPromotionEarnsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Logs the result and action name for click tracing and returns the result exactly as the
     * parent computed it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.debug("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", result, PriceFormatter.actionToString(ev.getAction()));
        return result;
    }

    /**
     * Same pass-through logging as dispatchTouchEvent, for the view's own touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.debug("CheckClick", "NTQuestionnaireItemView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams p =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(p);
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so the LayoutParams are supplied in addView. Binding uses the
        // inflated view as the source, so the fields are set before the view joins this layout.
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_promotion_earns_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        ButterKnife.bind(this, view);
        addView(view, params);

    }

    @Override
    public void refreshViews() {
        // item is the field inherited from BaseItemView and must be set before this runs, since
        // bindItem reads it without a null check.
        bindItem(item);
    }

    public void bindItem(KModelWallet.KShareSell item) {
        mNTTextViewTitle.setText(item.getName());
        // Other share-sell types clear the type label, so a reused row shows no stale text.
        switch (item.getShareSellType()) {
            case SST_MACTION:
                mNTTextViewType.setText("活动报名");
                break;
            case SST_SUBSCRIBE:
                mNTTextViewType.setText("订阅专栏");
                break;
            default:
                mNTTextViewType.setText("");
                break;
        }
        // Start and end times are each formatted as year-month-day and joined by a fixed
        // separator.
        mNTTextViewTime.setText(DateUtil.formatTime(item.getActionStartTime(), "yyyy-MM-dd") + " 至 " +
                DateUtil.formatTime(item.getActionEndTime(), "yyyy-MM-dd"));
        // The per-person price and the earned balance go through PriceFormatter with the same
        // arguments, and the invite count is shown as plain digits.
        mNTTextViewInviteSeparate.setText(PriceFormatter.formatAmount(true, item.getSharePrice(), 2, null) + "/人");
        mNTTextViewInviteNumber.setText(item.getInvitedNum() + "");
        mNTTextViewAmount.setText(PriceFormatter.formatAmount(true, item.getGotBalance(), 2, null));
        // Each of the three statuses sets both text and color, so a reused row's color is replaced
        // too; the processing and not-yet statuses share orange.
        switch (item.getBillStatus()) {
            case EBST_NORMAL:
                mNTTextViewStatus.setText("已到账");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                break;
            case EBST_PROCESSING:
                mNTTextViewStatus.setText("未到账");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                break;
            case EBST_NOT_YET_TO:
                mNTTextViewStatus.setText("待到账");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                break;
        }
    }

    @Override
    public void clearViews() {
        // Blanks the texts but leaves the type label and status color for the next bindItem to
        // set.
        mNTTextViewTitle.setText("");
        mNTTextViewTime.setText("");
        mNTTextViewInviteSeparate.setText("");
        mNTTextViewInviteNumber.setText("");
        mNTTextViewAmount.setText("");
        mNTTextViewStatus.setText("");
    }

}
