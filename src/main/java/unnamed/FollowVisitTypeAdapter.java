/*
 * Lists follow-up visit type titles. Each row has a title and a quick-send icon whose tap reports
 * the row position to the OnSendClickListener. Rows are reused through a HeadHolder stored as the
 * view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;

/**
 * 随访类型adapter
 */
public class FollowVisitTypeAdapter extends BaseAdapter {
    private List<String>       items;
    private LayoutInflater     inflater;
    private FollowUpVisitListPage.OnSendClickListener listener;

    public FollowVisitTypeAdapter(Context context,List<String> list) {
        this.items = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // items must be non-null; there is no empty-list fallback.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convert, ViewGroup parent) {
    	final String io = items.get(position);
        HeadHolder holder;
        if (convert != null) {
            holder = (HeadHolder) convert.getTag();
            holder.title.setText(io);
        } else {
            holder = new HeadHolder();
            convert = inflater.inflate(R.layout.list_follow_visit_type_head_item, null);
            // The tag is set before the holder's fields are filled, which works because the tag
            // refers to the same holder object.
            convert.setTag(holder);
            holder.title = (NTTextView) convert.findViewById(R.id.tv_title);
            holder.sendIcon = (ImageView) convert.findViewById(R.id.iv_quick_send);
            holder.title.setText(io);
        }
        // A new click listener is attached on every bind, replacing the old one, so a reused row
        // reports its current position. The listener field is read at tap time, so setListener can
        // be called after binding.
        holder.sendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (listener != null) {
                    listener.onSendClick(position);
                }
            }
        });

        return convert;
    }

     class HeadHolder {
        private ImageView sendIcon;
        private NTTextView title;

    }

    public void setListener(FollowUpVisitListPage.OnSendClickListener listener) {
        this.listener = listener;
    }

}
