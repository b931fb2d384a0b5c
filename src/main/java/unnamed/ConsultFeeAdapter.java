/*
 * Binds consultation fee options into rows. Each row shows a price or a free label, plus a blue or
 * gray tick that follows the item's selected flag. A tap on the row is passed to the
 * OnFeeClickListener, which decides what selection changes. This adapter only redraws what the
 * items say.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;

public class ConsultFeeAdapter extends BaseListAdapter<ConsultFeeAdapter.ConsultFeeItem> {

    private OnFeeClickListener listener;

    public ConsultFeeAdapter(Context context, List<ConsultFeeItem> items, int itemResource) {
        super(context, items, itemResource);
    }

    public void setListener(OnFeeClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void setItems(List<ConsultFeeItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(final ViewHolder holder, final ConsultFeeItem item, final int position) {

        NTTextView tvConsultFee = (NTTextView) holder.findView(R.id.tv_consult_fee);
        final ImageView ivTick = (ImageView) holder.findView(R.id.iv_tick);

        // fee is an Integer that is unboxed for these comparisons. Any value of zero or below
        // falls to the free label, and a positive value is formatted by PriceFormatter with a
        // per-visit suffix.
        if (item.fee > 0) {
            tvConsultFee.setText(PriceFormatter.formatPrice(true, item.fee) + "元/次");

        } else if (item.fee <= 0) {

            tvConsultFee.setText("免费");
        }

        if (item.selected) {

            ivTick.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_blue));

        } else {

            ivTick.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_gray));
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    // Reports holder.getPosition() as read at click time, not the position this
                    // row was bound with. With no listener set, taps do nothing.
                    listener.onFeeClick(item, holder.getPosition());
                }
            }
        });
    }

    public static class ConsultFeeItem {

        public Integer fee;
        public boolean selected;

    }


    public interface OnFeeClickListener {

        void onFeeClick(ConsultFeeItem item, int position);
    }

}
