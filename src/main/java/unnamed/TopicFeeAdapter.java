/*
 * Shows a topic's fee options as FeeItem rows, each pairing a price with a selected flag that
 * decides the tick icon. Taps on unexpired rows go to the FeeSelectListener, but the adapter never
 * changes selected itself, so the listener must update the flags and refresh for the tick to move.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;

public class TopicFeeAdapter extends BaseListAdapter<TopicFeeAdapter.FeeItem>{

    private FeeSelectListener listener;

    public TopicFeeAdapter(Context context, List<TopicFeeAdapter.FeeItem> items, int item_layout_id) {
        super(context, items, item_layout_id);
    }

    public void setListener(FeeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<TopicFeeAdapter.FeeItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, final TopicFeeAdapter.FeeItem feeItem, final int position) {
        KModelTopic.KPrice sourceItem = feeItem.price;
        NTTextView selectFee = holder.findView(R.id.tv_select_fee);
        NTTextView fee = holder.findView(R.id.tv_fee);
        NTTextView restriction = holder.findView(R.id.tv_restriction);
        NTTextView desc = holder.findView(R.id.tv_description);
        ImageView tick = holder.findView(R.id.iv_tick);

        // Only the first row carries the select-fee heading, so it appears once above the options.
        if(holder.getPosition() == 0){
            selectFee.setVisibility(View.VISIBLE);
        }else{
            selectFee.setVisibility(View.GONE);
        }

        fee.setText(PriceFormatter.formatPrice(true, sourceItem.getDiscountFee()));
        // An empty restriction or description is set to an empty string rather than hidden, which
        // also clears text left by a recycled row.
        if(!StringUtils.isEmpty(sourceItem.getRestriction())){
            restriction.setText("(" + sourceItem.getRestriction()+")");
        }else{
            restriction.setText("");
        }

        String itemDesc = sourceItem.getDescription();
        if(!StringUtils.isEmpty(itemDesc)){
            desc.setText(itemDesc);
        }else{
            desc.setText("");
        }

        // Expired fees are grayed and made unclickable; available ones turn orange and get a click
        // handler that passes the item and its current position.
        if(sourceItem.getExipire()){
            fee.setTextStyleByName("f22_gray");
            holder.getItemView().setClickable(false);
        }else{//可用
            fee.setTextStyleByName("f22_orange");
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFeeSelected(feeItem, holder.getPosition());
                    }
                }
            });
        }

        if(feeItem.selected){
            tick.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_blue));
        }else{
            tick.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_gray));
        }
    }

    /**
     * price is a public field read by convert2; the constructor only sets the selection flag.
     */
    public static class FeeItem{
        public KModelTopic.KPrice price;
        public boolean selected;

        public FeeItem(boolean select){
            this.price = price;
            this.selected = select;
        }
    }

    public interface FeeSelectListener{
        void onFeeSelected(FeeItem item, int postion);
    }

}
