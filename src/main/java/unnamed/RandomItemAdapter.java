/*
 * Supplies five placeholder rows for an AutoScrollListView. Each row reuses a list_item view
 * through a ViewHolder, gets a random translucent background on every bind and a title showing its
 * position. It also reports a fixed row height of 100dp and a visible count of 3.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.AutoScrollListView;

import java.util.Random;

/**
 * 实现AutoScrollListView.ScrollAdapter接口，以提供每个条目的固定高度
 */

public class RandomItemAdapter extends BaseAdapter implements AutoScrollListView.ScrollAdapter {
    private LayoutInflater inflater;
    /**
     * One Random shared by all rows.
     */
    private Random random = new Random();

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is created on first use from the parent's context and kept after that.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Alpha 100 of 255 makes the color translucent; nextInt(255) gives 0 to 254 for each
        // channel. A new color is picked on every bind, so a row changes color each time it is
        // bound again.
        convertView.setBackgroundColor(Color.argb(100 , random.nextInt(255), random.nextInt(255),random.nextInt(255)));
        holder.titleView.setText(position + "   标题");
        return convertView;
    }

    /**
     * Converts 100dp to pixels with the display density and truncates to int; at density 2.0 this
     * gives 200 px.
     */
    @Override
    public int getItemHeight(Context context) {
        //这里使用100dp来计算
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                ,100, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getVisibleCount() {
        return 3;
    }


    class ViewHolder {
        public  TextView titleView;
        public   TextView contentView;
    }
}
