/*
 * Shows reward amounts as selectable chips: a selected item gets white text on an orange
 * background, and the others get black text on the comment-box background. The last position is
 * the other-amount chip, which calls onMoreClick and shows its fee once selected. Every other
 * position shows its fee and reports taps through onRewardClick with the item and its position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;

public class RewardFeeAdapter extends BaseListAdapter<RewardFeeAdapter.RewardItem> {

    private OnRewardClickListener listener;

    public RewardFeeAdapter(Context context, List<RewardItem> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    public void setListener(OnRewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<RewardItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, final RewardItem item, int position) {
        NTTextView tvFee = (NTTextView) holder.findView(R.id.tv_reward_fee);
        // Both branches set the color and the background because a recycled cell may carry the
        // other state.
        if (item.selected) {
            tvFee.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            tvFee.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_rectangle_orange));
        } else {
            tvFee.setTextColor(SkinManager.getInstance().getColor(R.color.black));
            tvFee.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.edit_bg_topic_comment));
        }
           // Only the final position is the 其他金额 chip; for example, with four items it is position
           // 3.
           if (holder.getPosition() == getCount() - 1) {
            //"其他金额"按钮
            if (item.selected) {
                // Once selected, this chip shows the amount stored in its fee, formatted by
                // PriceFormatter with 元 appended.
                tvFee.setText(PriceFormatter.formatPrice(false, item.fee) + "元");
                tvFee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMoreClick();
                    }
                });
            } else {
                tvFee.setText("其他金额");
                tvFee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMoreClick();
                    }
                });
            }
        } else {
            tvFee.setText(PriceFormatter.formatPrice(false, item.fee) + "元");
            tvFee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is read when the chip is tapped, not when it is bound, so it must
                    // be set before the first tap.
                    listener.onRewardClick(item, holder.getPosition());
                }
            });
        }
    }


    public static class RewardItem {
        public int fee;
        public boolean selected;

        public RewardItem(boolean selected) {
            this.fee = fee;
            this.selected = selected;
        }
    }

    public interface OnRewardClickListener {
        void onMoreClick();

        void onRewardClick(RewardItem item, int position);
    }
}
