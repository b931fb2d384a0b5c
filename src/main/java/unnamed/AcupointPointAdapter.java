/*
 * Fills each grid cell for one acupoint with its name, a tag shown only when getFiveShu is
 * non-empty, and a short description made from its special entries; tapping the cell opens the
 * point's item. BaseListAdapter inflates the given layout and calls convert2 for each position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

public class AcupointPointAdapter extends BaseListAdapter<KModelRecipel.KKbPoint> {

    public AcupointPointAdapter(Context context, List<KModelRecipel.KKbPoint> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void setItems(List<KModelRecipel.KKbPoint> items) {
        // Only delegates; BaseListAdapter ignores a null list.
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, final KModelRecipel.KKbPoint point, int position) {
        NTTextView tvName = (NTTextView) holder.findView(R.id.tv_name);
        NTTextView tvDes = (NTTextView) holder.findView(R.id.tv_des);
        NTTextView tvTag = (NTTextView) holder.findView(R.id.tv_tag);
        // The text is cleared when the name is empty, so a recycled cell does not keep the
        // previous point's name.
        if (!StringUtils.isEmpty(point.getName())) {
            tvName.setText(point.getName());
        } else {
            tvName.setText("");
        }

        if (!StringUtils.isEmpty(point.getFiveShu())) {
            tvTag.setText(point.getFiveShu());
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setText("");
            tvTag.setVisibility(View.GONE);
        }

        //简介
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the special entries with single spaces and trims the trailing one; for example,
        // entries X and Y give X Y, and no entries leave an empty string.
        for (int i = 0; i < point.getSpecialCount(); i++) {
            stringBuilder.append(point.getSpecialList().get(i)).append(" ");
        }
        String des = stringBuilder.toString().trim();
        if (!StringUtils.isEmpty(des)) {
            tvDes.setText(des);
            tvDes.setVisibility(View.VISIBLE);
        } else {
            tvDes.setText("");
            // INVISIBLE keeps the description's space in the layout, while the tag above uses GONE
            // and gives its space up.
            tvDes.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind, so a reused cell opens the point it now shows;
        // 230 and the point's func text are passed along with the point's fields.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.openNtItem(context, point.getId(), point.getFavorite(), point.getName(), point.getUrl(),
                        230, point.getFunc());
            }
        });
    }

    public void setOnPointSelectListener(OnPointSelectListener listener) {

    }

    public interface OnPointSelectListener {
        void onPointSelected(String name, int id);
    }
}
