/*
 * Shows the header of an income detail: the item's name and kind, its active date range, the price
 * per invite, the invite count, the amount received and a payout status. Construction inflates the
 * layout into this view and binds the fields. bindShareSell then fills the fields from a
 * KShareSell. For two item kinds, it also makes the title row open the matching screen for the
 * item's ref id.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import unnamed.ActivityUtil2;
import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class IncomeDetailHeadView extends LinearLayout {

  @BindView(R.id.rl_title)
  RelativeLayout mRelativeLayoutTitle;
  @BindView(R.id.tv_title)
  NTTextView mNTTextViewTitle;
  @BindView(R.id.tv_type)
  NTTextView mNTTextViewType;
  @BindView(R.id.tv_time)
  NTTextView mNTTextViewTime;
  @BindView(R.id.tv_invite_separate)
  NTTextView mNTTextViewInviteSeparate;
  @BindView(R.id.tv_invite_number)
  NTTextView mNTTextViewInviteNumber;
  @BindView(R.id.tv_amount)
  NTTextView mNTTextViewAmount;
  @BindView(R.id.tv_status)
  NTTextView mNTTextViewStatus;

  public IncomeDetailHeadView(Context context) {
    super(context);
    initView(context);
  }

  public IncomeDetailHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context ctx) {
    // AbsListView.LayoutParams is the params type list views require of their children, so this
    // view can be placed in a list; it fills the parent in both directions.
    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setOrientation(LinearLayout.VERTICAL);
    LinearLayout myView = (LinearLayout) ViewInflater.inflate(R.layout.layout_income_detail, null);
    // Fields must be bound before any bindShareSell call; the freshly inflated layout is the
    // source searched for the ids.
    ButterKnife.bind(this, myView);
    addView(myView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void bindShareSell(final KModelWallet.KShareSell shareSell) {
    // A null item leaves the header exactly as it was.
    if (shareSell != null) {
      mNTTextViewTitle.setText(shareSell.getName());
      // Kinds other than these two cases keep the type text and click listener left by any earlier
      // call.
      switch (shareSell.getShareSellType()) {
        case SST_MACTION:
          mNTTextViewType.setText("活动报名");
          mRelativeLayoutTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              ActivityUtil2.openTopic(getContext(), shareSell.getRefId());
            }
          });
          break;
        case SST_SUBSCRIBE:
          mNTTextViewType.setText("订阅专栏");
          mRelativeLayoutTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              ActivityUtil2.openColumnOrder(getContext(), shareSell.getRefId());
            }
          });
          break;
      }
      // Both ends are formatted as year-month-day and joined by the 至 separator.
      mNTTextViewTime.setText(DateUtil.formatTime(shareSell.getActionStartTime(), "yyyy-MM-dd") + " 至 " + DateUtil.formatTime(shareSell.getActionEndTime(), "yyyy-MM-dd"));
      mNTTextViewInviteSeparate.setText(PriceFormatter.formatPrice(true, shareSell.getSharePrice(), 2, null) + "/人");
      // Appending "" turns the int into a CharSequence; setText(int) would instead look the number
      // up as a string resource id.
      mNTTextViewInviteNumber.setText(shareSell.getInvitedNum() + "");
      mNTTextViewAmount.setText(PriceFormatter.formatPrice(true, shareSell.getGotBalance(), 2, null));
      // Only these three statuses change the label, and other values keep the previous text and
      // color. The two pending states use orange, and the settled state uses gray.
      switch (shareSell.getBillStatus()) {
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
  }
}
