/*
 * Lists education-type entries and writes each item's value into its tv_edu_type text view.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;

public class EduTypeAdapter extends BaseListAdapter<EduTypeDao.EduTypeItem> {
  public EduTypeAdapter(Context context, List<EduTypeDao.EduTypeItem> items, int itemResourceId) {
    super(context, items, itemResourceId);
  }

  @Override public void setItems(List<EduTypeDao.EduTypeItem> items) {
    super.setItems(items);
    // Redraws right after replacing the items so the list shows them at once.
    notifyDataSetChanged();
  }

  @Override public void convert2(ViewHolder holder, EduTypeDao.EduTypeItem item, int poisition) {
    NTTextView name = (NTTextView) holder.findView(R.id.tv_edu_type);
    name.setText(item.value);
  }
}
