/*
 * Shows a list of ChannelItem rows and lets them be reordered, added and removed in place. getView
 * builds every row from the list plus shared flags: mode, pendingSelect with movedIndex, editable
 * and selectedPos. Each mutator changes those flags or the list and then calls
 * notifyDataSetChanged, so the new state shows on the next draw. In normal mode a selected channel
 * is drawn in blue. In edit mode the first two rows are grayed and disabled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnora.zyj.Bean.ChannelItem;
import com.belnora.zyj.R;

import java.util.List;

public class ChannelSortAdapter extends BaseAdapter {
    // 为true时不清空移动后位置的文字
    private boolean hideCurrent = false;

    // 移动后是否需要标记新位置的Item
    private boolean pendingSelect = false;

    // 为false时清空最后一个Item的文字
    boolean editable = true;

    // 移动的Item的位置
    private int movedIndex;

    /**
     * 频道列表
     */
    public List<ChannelItem> channels;

    // 上下文
    private Context context;

    // 被选中的Item位置，-1表示无
    public int selectedPos = -1;

    public static final int MODE_NORMAL = 1;

    public static final int MODE_EDIT = 2;

    // 当前模式
    public int mode = MODE_NORMAL;

    public int getMode() {
        return mode;
    }

    public void setMode(int isUsing) {
        this.mode = isUsing;
        this.notifyDataSetChanged();
    }

    /**
     * @param context  上下文
     * @param channels 频道
     */
    public ChannelSortAdapter(Context context, List<ChannelItem> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ChannelItem getChannel(int position) {
        // A null or empty list yields null. An index past the end of a non-empty list is left to
        // List.get.
        if (channels == null || channels.size() == 0) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, so the color,
        // enabled and selected changes below never carry over to another position.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_category_sort_item, null);

        TextView textItem = (TextView) convertView.findViewById(R.id.text_item);
        ImageView updateTip = (ImageView) convertView.findViewById(R.id.update_tip);

        ChannelItem channel = getChannel(position);
        textItem.setText(channel.getName());

        if (mode == MODE_NORMAL) {

            if (channel.isSelected()) {
                int col = context.getResources().getColor(R.color.blue_text);
                textItem.setTextColor(col);
            }
        } else {

            // In edit mode, positions 0 and 1 are grayed and disabled whatever the channel is.
            if (position == 0) {
                textItem.setTextColor(context.getResources().getColor(R.color.gray));
                textItem.setEnabled(false);
            } else if (position == 1) {
                textItem.setTextColor(context.getResources().getColor(R.color.gray));
                textItem.setEnabled(false);
            }

        }

        // This fires once. The first draw of movedIndex after moveChannel blanks and highlights
        // that row, then clears pendingSelect. While hideCurrent is true the flag stays set and
        // the row keeps its text.
        if (pendingSelect && (position == movedIndex) && !hideCurrent) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
            pendingSelect = false;
        }
        // Unlike the one-shot case above, this blanks the last row on every draw while editable is
        // false.
        if (!editable && (position == channels.size() - 1)) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
        }
        if (selectedPos == position) {
            textItem.setText("");
        }
        if (channel.isNew()) {
            updateTip.setVisibility(View.VISIBLE);
        } else {
            updateTip.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void addChannel(ChannelItem item) {
        channels.add(item);
        notifyDataSetChanged();
    }

    /**
     * 变更频道排序
     *
     * @param oldPosition 之前的位置
     * @param newPosition 更新后的位置
     */
    public void moveChannel(int oldPosition, int newPosition) {
        // Example with [A,B,C,D,E]: move(1,3) inserts B at 4, giving [A,B,C,D,B,E], then removes
        // index 1, giving [A,C,D,B,E]. move(3,1) inserts D at 1, then removes index 4, where the
        // old D shifted to.
        movedIndex = newPosition;
        ChannelItem channel = getChannel(oldPosition);
        if (oldPosition < newPosition) {
            channels.add(newPosition + 1, channel);
            channels.remove(oldPosition);
        } else {
            channels.add(newPosition, channel);
            channels.remove(oldPosition + 1);
        }
        pendingSelect = true;
        notifyDataSetChanged();
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();

    }

    /**
     * selectedPos must be a valid index here. Resetting it to -1 stops getView blanking any row.
     */
    public void removeSelectedItem() {

        channels.remove(selectedPos);
        selectedPos = -1;
        notifyDataSetChanged();

    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Neither this nor setHideCurrent redraws, so the change shows on the next
     * notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHideCurrent(boolean hideCurrent) {
        this.hideCurrent = hideCurrent;
    }

}
