/*
 * Labels patient rows. The first row always reads 全部患者, whatever item sits at index 0. Every other
 * row shows the patient's name followed, in parentheses, by the relate type as formatted by
 * PriceFormatter.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;

public class PatientAdapter extends BaseListAdapter<KModelCell.KPatient> {

    public PatientAdapter(Context context, List<KModelCell.KPatient> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void convert2(ViewHolder holder, KModelCell.KPatient item, int position) {
        NTTextView textView = (NTTextView) holder.findView(R.id.tv_title);
        if (position == 0) {
            textView.setText("全部患者");
        } else {
            textView.setText(item.getName() + "(" + PriceFormatter.formatRelateType(item.getRelateType()) + ")");
        }
    }
}
