/*
 * Adapts a list of strings to rows built from item_layout_id; each bind looks up the avatar, name,
 * time and status views and sets the avatar's cover type to 2, and setItems refreshes the list
 * immediately.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class StringAdapter extends BaseListAdapter<String> {

    public StringAdapter(Context context, List<String> items, int item_layout_id) {
        super(context, items, item_layout_id);
    }

    @Override
    public void setItems(List<String> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, String t, int pos) {
        NtBorderImageView avatar = (NtBorderImageView)holder.findView(R.id.iv_avatar);
        avatar.setCoverTyoe(2);
        NTTextView name = holder.findView(R.id.tv_name);
        NTTextView time = holder.findView(R.id.tv_time);
        NTTextView state = holder.findView(R.id.tv_status);

    }
}
