/*
 * Fills each row's tv_title with the string item at that position, using the single layout passed
 * in and the view recycling from BaseListAdapter.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;

public class TitleAdapter extends BaseListAdapter<String> {

    public TitleAdapter(Context context, List<String> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void convert2(ViewHolder holder, String item, int position) {
        NTTextView textView = (NTTextView) holder.findView(R.id.tv_title);
        textView.setText(item);
    }
}
