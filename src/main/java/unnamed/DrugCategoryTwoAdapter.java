/*
 * Grid cells for second-level drug categories. The four-argument constructor shows the data list
 * of one category and keeps the parent list and index, so a tap can write the new selection back
 * into that category's bean. Each bind sets the name, the selected state and a white or common
 * text color. A tap toggles selection and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.belnora.zyj.Bean.DrugCatograyOneBean;
import com.belnora.zyj.Bean.DrugCatograyTwoBean;
import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;

public class DrugCategoryTwoAdapter extends BaseListAdapter<DrugCatograyTwoBean> {

    private List<DrugCatograyOneBean> categories;
    private int categoryIndex;
    private boolean multiChoice;

    public DrugCategoryTwoAdapter(Context context, List<DrugCatograyTwoBean> items, int itemResourceId) {
        super(context, items, itemResourceId);
    }

    public DrugCategoryTwoAdapter(Context context, List<DrugCatograyOneBean> categories, int categoryIndex, int itemResourceId) {
        // Items come from the chosen category's data list, and multiChoice starts from that
        // category's flag.
        super(context, categories.get(categoryIndex).getDataList(), itemResourceId);
        this.categories = categories;
        this.categoryIndex = categoryIndex;
        this.multiChoice = categories.get(categoryIndex).isMutiChoosed();
    }

    public void setMultiChoice(boolean multiChoice) {

        this.multiChoice = multiChoice;
    }

    @Override
    public void setItems(List<DrugCatograyTwoBean> items) {

        super.setItems(items);
    }

    @Override
    public void convert2(final ViewHolder holder, final DrugCatograyTwoBean catograyTwoBean, final int position) {

        final NTTextView tvTitle = (NTTextView) holder.findView(R.id.tv_title);
        tvTitle.setText(catograyTwoBean.getName());
        tvTitle.setSelected(catograyTwoBean.isSelected());

        // Selected cells use white text, unselected ones tab_common_color.
        if (catograyTwoBean.isSelected()) {

            tvTitle.setTextColor(context.getResources().getColor(R.color.white_text));
        } else {

            tvTitle.setTextColor(context.getResources().getColor(R.color.tab_common_color));
        }


        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: tapping an unselected cell sets the view selected, copies true into the
                // bean at this position, and the redraw then colors it white.
                tvTitle.setSelected(!tvTitle.isSelected());

                // The write-back uses categories and categoryIndex, which only the four-argument
                // constructor sets.
                categories.get(categoryIndex).getDataList().get(position).setSelected(tvTitle.isSelected());
                notifyDataSetChanged();
            }
        });
    }


    public void setOnChoiceListener(OnChoiceListener listener) {
    }

    public interface OnChoiceListener {

        void onChoice(String text, int parentPosition);
    }

}
