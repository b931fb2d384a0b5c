/*
 * Extends ItemListAdapter for NTPinnedHeaderListView, with rows built from ItemGroup objects. Each
 * group is flattened into its selected header item, when present, followed by its items.
 * notifyDataSetChanged rebuilds the inherited items list in that order before the base copies it,
 * and groupIndexAt walks the same layout to find which group a position falls in. The list view
 * calls getPinnedState and configurePinnedHeader to pin the current group's header item into one
 * view created under HEADER_VIEW_ID. Scroll callbacks forward each scroll to updatePinnedHeader,
 * and item notifications also rebind the pinned header when they touch the item it shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTPinnedHeaderListView;

public class PinnedHeaderListAdapter extends ItemListAdapter implements OnScrollListener, NTPinnedHeaderListView.PinnedHeaderAdapter{
    //保存头部Item分组
    private List<ItemGroup> groups = new ArrayList<ItemGroup>();
    //保存展开后的所有Item分组，用于搜索头部位置
    protected List<ItemGroup> flatGroups = new ArrayList<ItemGroup>();
    /**
     * Id given to the header row inside the pinned container, so configurePinnedHeader finds and
     * reuses it instead of adding another.
     */
    public static final int HEADER_VIEW_ID = 600;
    //头部视图加载
    private View headerView;
    /**
     * The item the pinned header last showed; notifyItemChanged and notifyItemsChanged compare
     * against it to decide whether to rebind the header.
     */
    private ListItem headerItem;
    public boolean headerVisible;

    public PinnedHeaderListAdapter(Context context, List<ItemGroup> groups, ViewProvider factory) {
        super(context, null, factory);
        setGroups(groups);
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        // Keeps the container so that later item notifications can rebind the header outside a
        // scroll.
        this.headerView = v;
        // position is a list position; groupIndexAt picks the group whose header item is shown.
        int groupIndex = groupIndexAt(position);
        ItemGroup group = flatGroups.get(groupIndex);

        ListItem listItem = group.getSelected();
        
        // With no header item for this group, the container is hidden.
        if (listItem == null) {
            headerView.setVisibility(View.INVISIBLE);
        }

        View convertView = v.findViewById(HEADER_VIEW_ID);
        // The header row is built once, from the first group's header item and only when that
        // group has one; later calls find it by HEADER_VIEW_ID. The container must be a
        // LinearLayout.
        if (convertView == null && flatGroups.size() > 0 && flatGroups.get(0).getSelected() != null) {
            headerVisible = true;
            headerItem = flatGroups.get(0).getSelected();
            convertView = this.createItemView(headerItem);
            convertView.setId(HEADER_VIEW_ID);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((LinearLayout)headerView).addView(convertView, (LinearLayout.LayoutParams)params);
        }

        // The same row is rebound to the current group's header item, which then becomes
        // headerItem.
        if (listItem != null && (convertView != null)) {
            listItem.clearState();
            //View的细节设置
            ((ItemFilter)convertView).accept(listItem);
            headerItem = listItem;
        }
    }

    @Override
    public int getPinnedState(int position) {
        // 0 means there is nothing to pin, which includes the case where the first group has no
        // header item.
        if (position < 0 || visibleItems == null || visibleItems.size() == 0 || flatGroups.size() == 0 || flatGroups.get(0).getSelected() == null) {
            return 0;
        }
        // 2 marks the last row of a group. With groups of header plus 3 items and header plus 2,
        // positions 0 to 3 are group 0 and 4 to 6 are group 1, so position 3 gives 2 and the rest
        // give 1.
        if (position + 1 < visibleItems.size() && groupIndexAt(position) != groupIndexAt(position + 1)) {
            return 2;
        }
        return 1;
    }

    /**
     * Casts the view, so this listener only works when set on an NTPinnedHeaderListView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((NTPinnedHeaderListView)view).updatePinnedHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When a touch scroll starts, focus is taken from the focused child, if there is one.
        if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = view.getFocusedChild();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * Makes the position 1-based and adds up group sizes, counting a header row for groups that
     * have one; the first group whose running total reaches the position wins. Groups of header
     * plus 2 and header plus 1 give totals 3 and 5, so position 4 becomes 5 and falls in group 1.
     */
    private int groupIndexAt(int position) {
        position = position + 1;

        int total = 0;
        for (int i = 0; i < flatGroups.size(); ++i) {
            ItemGroup group = flatGroups.get(i);
            if (group.getSelected() != null) {
                total += (group.getItems().size() + 1);
                if (position <= total) {
                    return i;
                }
            } else {
                total += group.getItems().size();
                if (position <= total) {
                    // A position inside a group without a header item maps to 0, not to that
                    // group's index.
                    return 0;
                }
            }
        }

        // Positions past the last group also map to 0.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // flatGroups mirrors groups in order, so groupIndexAt walks the same layout as the rows
        // built below.
        flatGroups.clear();
        flatGroups.addAll(groups);

        // getItems is the list the base adapter holds, so refilling it here sets the rows that the
        // base then copies into visibleItems.
        List<ListItem> items = getItems();
        //按分组展开items，每组头部在前
        items.clear();
        for (int i = 0; i < flatGroups.size(); ++i) {
            if (flatGroups.get(i).getSelected() != null) {
                items.add(flatGroups.get(i).getSelected());
            }

            items.addAll(flatGroups.get(i).getItems());
        }

        super.notifyDataSetChanged();
    }

    /**
     * Replace a old ListItem with new ListItem. If old ListItem is not found,
     * then no replacement operation is performed.
     *
     * @param newItem new ListItem to replace old ListItem's position
     * @param oldItem old ListItem to be replaced
     * @return A non-negative value means replacement is performed for the group. Otherwise
     * no replacement operation is performed.
     */
    @Override
    public int replaceItem(ListItem newItem, ListItem oldItem) {
        // Compares by identity, not equals, and returns the group index rather than a row
        // position; nothing is notified, so the rows change after the next notifyDataSetChanged.
        for (int i = 0; i < groups.size(); ++i) {
            // 从Header查找
            if (groups.get(i).getSelected() == oldItem) {
                groups.get(i).setSelected(newItem);
                return i;
            }

            // 从Items查找
            for (int j = 0; j < groups.get(i).getItems().size(); ++j) {
                if (groups.get(i).getItems().get(j) == oldItem) {
                    groups.get(i).getItems().set(j, newItem);
                    return i;
                }
            }
        }
        return -1;
    }

    public void setGroups(List<ItemGroup> groups) {
        // A null argument keeps the current groups and rows.
        if(groups != null){
            this.groups = groups;
            List<ListItem> items = new ArrayList<ListItem>();
            for (int i = 0; i < groups.size(); ++i) {
                if(groups.get(i).getSelected() != null){
                    items.add(groups.get(i).getSelected());
                }
                items.addAll(groups.get(i).getItems());
            }
            // setItems triggers this class's notifyDataSetChanged, which clears this list and
            // rebuilds it from groups in the same order.
            super.setItems(items);
        }

        // headerItem starts as the first group's header item, which may be null.
        if (this.groups.size() > 0) {
            headerItem = this.groups.get(0).getSelected();
        }
    }

    public List<ItemGroup> getGroups() {
        return groups;
    }

    /**
     * Rows passed here last only until the next notifyDataSetChanged, which rebuilds them from the
     * groups.
     */
    @Override
    @Deprecated
    public void setItems(List<? extends ListItem> items) {
        super.setItems(items);
    }

    @Override
    public void notifyItemsChanged(final ListView listView, final List<ListItem> items) {
        // The base refresh is posted to the main thread, while the header rebind below runs at
        // once on the caller's thread.
        super.notifyItemsChanged(listView, items);
        if (headerView != null && headerItem != null) {
            if (items != null && items.contains(headerItem)) {
                configurePinnedHeader(headerView, listView.getFirstVisiblePosition(), 255);
                headerItem.clearState();
                listView.invalidate();
            }
        }
    }

    @Override
    public void notifyItemChanged(final ListView listView, final ListItem item) {
        super.notifyItemChanged(listView, item);
        if (headerView != null && headerItem != null) {
            // Matched by identity; only a change to the item the header shows rebinds it, using
            // the first visible position to pick the group.
            if (item != null && item == headerItem) {
                configurePinnedHeader(headerView, listView.getFirstVisiblePosition(), 255);
                headerItem.clearState();
                listView.invalidate();
            }
        }
    }
}
