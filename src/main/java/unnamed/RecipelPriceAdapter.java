/*
 * Lists prescription price offers as a single-choice list, where selectedPosition marks the chosen
 * row and a tick image shows it. Tapping a buyable row stores its position and refreshes, and the
 * rebind of that row reports the choice through onPriceSelected. Unbuyable rows show missing drugs
 * or a reason instead of a price. recipelType only changes the price label, so it should be set
 * before the list is drawn.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

public class RecipelPriceAdapter extends BaseListAdapter<KModelRecipel.KEntPrice> {

    /**
     * Starts on the first row so an offer is preselected before any tap.
     */
    private int selectedPosition = 0;
    private PriceSelectListener selectListener;
    /**
     * Defaults to ERCT_NONE, which takes the generic drug-price label.
     */
    private KModelRecipel.ERecipelType recipelType = KModelRecipel.ERecipelType.ERCT_NONE;

    public RecipelPriceAdapter(Context context, List<KModelRecipel.KEntPrice> items, int item_layout_id) {
        super(context, items, item_layout_id);
    }

    public void setRecipelType(KModelRecipel.ERecipelType recipelType){
        this.recipelType = recipelType;
    }

    public void setSelectListener(PriceSelectListener selectListener){
        this.selectListener = selectListener;
    }

    @Override
    public void setItems(List<KModelRecipel.KEntPrice> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, final KModelRecipel.KEntPrice kEntPrice, final int position) {
        NTTextView name = holder.findView(R.id.tv_name);
        NTTextView price = holder.findView(R.id.tv_des);
        NTTextView detail = holder.findView(R.id.tv_about);
        ImageView image = holder.findView(R.id.iv_tick);
        NTTextView note = holder.findView(R.id.tv_tips);// 煎药中心备注

        name.setText(kEntPrice.getName());
        // The detail view reports its offer to the listener whether or not it can be bought.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null){
                    selectListener.onPriceAbout(kEntPrice, holder.getPosition());
                }
            }
        });

        // Resets the selection to the first row when the list has shrunk below it, e.g. position 4
        // selected after the list drops to 3 items.
        if (selectedPosition >= getCount()){
            selectedPosition = 0;
        }
        if (selectedPosition == position){// 基于position来判断选中状态是正确的么？
            image.setSelected(true);
        }else{
            image.setSelected(false);
        }

        if (StringUtils.isEmpty(kEntPrice.getEntDesc())){
            note.setVisibility(View.GONE);
        }else{
            note.setVisibility(View.VISIBLE);
            note.setText(kEntPrice.getEntDesc());
        }

        // The selection callback fires during binding, so it repeats on every redraw of the
        // selected row; if the selected row cannot be bought its tick is cleared and no row
        // reports a selection.
        if (kEntPrice.getCanBuy()){
            holder.getItemView().setClickable(true);
            if (image.isSelected() == true){
                if (selectListener != null){
                    selectListener.onPriceSelected(kEntPrice, holder.getPosition());
                }
                price.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
            }else{
                price.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
            }
            price.setText(buildPriceText(kEntPrice));
        }else{
            image.setSelected(false);
            holder.getItemView().setClickable(false);
            price.setTextColor(SkinManager.getInstance().getColor(R.color.red_text));
            price.setText(buildUnbuyableText(kEntPrice));
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kEntPrice.getCanBuy() == false){
                    return;
                }

                // Rebinding all rows moves the tick and triggers onPriceSelected for the newly
                // chosen row.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Decoction recipes get a per-dose label and others a drug-price label; the processing fee is
     * appended after four spaces only when it is above zero.
     */
    private String buildPriceText(KModelRecipel.KEntPrice priceEntity){
        StringBuilder stringBuilder = new StringBuilder();

        if (recipelType == KModelRecipel.ERecipelType.ERCT_DECOCTION){
            stringBuilder.append("单剂：");
        }else{
            stringBuilder.append("药价：");
        }
        stringBuilder.append(PriceFormatter.formatPrice(true, priceEntity.getPreDrugMoney()));

        if (priceEntity.getProcessCost() > 0){
            stringBuilder.append("    ");
            stringBuilder.append("加工费：");
            stringBuilder.append(PriceFormatter.formatPrice(true, priceEntity.getProcessCost()));
        }

        return stringBuilder.toString();
    }

    /**
     * The missing-drug list takes priority; cannotBuyReason is used only when no drugs are
     * missing, and the result is empty when neither is present.
     */
    private String buildUnbuyableText(KModelRecipel.KEntPrice priceEntity){
        StringBuilder stringBuilder =  new StringBuilder();
        String missDrugText = buildMissingDrugText(priceEntity.getDrugsList());
        stringBuilder.append(missDrugText);
        if (StringUtils.isEmpty(stringBuilder.toString()) && !StringUtils.isEmpty(priceEntity.getCannotBuyReason())){
            stringBuilder.append(priceEntity.getCannotBuyReason());
        }

        return stringBuilder.toString();
    }

    /**
     * Null or empty lists give an empty string so the caller falls back to the reason text;
     * otherwise every drug name follows the label with two trailing spaces.
     */
    private String buildMissingDrugText(List<KModelRecipel.KDrug> missDrugs){
        if (missDrugs == null || missDrugs.size() <= 0){
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("缺少:");
        for (int i=0; i<missDrugs.size(); i++){
            stringBuilder.append(missDrugs.get(i).getName());
            stringBuilder.append("  ");
        }

        return stringBuilder.toString();
    }

    public interface PriceSelectListener{
        void onPriceSelected(KModelRecipel.KEntPrice kEntPrice, int postion);
        void onPriceAbout(KModelRecipel.KEntPrice kEntPrice, int postion);
    }

}
