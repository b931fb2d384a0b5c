/*
 * Feeds an ExpandableListView from a list of ListItem models. setItems stores the list, and
 * notifyDataSetChanged copies it into visibleItems, which every group count, lookup and view call
 * then reads. Group rows come from the ViewProvider when it returns a view, and from
 * ItemViewFactory otherwise. Each row is bound by clearing the item's state and passing the item
 * to the view's ItemFilter.accept. While scrollOnce is false, a row whose image model has no live
 * cached drawable is queued on the image loader. findVisibleView maps an item back to its
 * on-screen row.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belnora.zyj.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;

/**
 * Each item is one group with exactly one child. The child is a text row showing TipsItem tips.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, so later edits to the caller's list show up after the next
     * notifyDataSetChanged.
     */
    protected List<ListItem> items;
    /**
     * The list that every group count, lookup and view call reads; it is rebuilt from items on
     * each notifyDataSetChanged, which the constructor already triggers through setItems.
     */
    protected List<ListItem> visibleItems;
    protected Context context;
    private final String logTag = "NTExpandListAdapter";
    private TaskLoader imageLoader;
    /**
     * Item types in the order typeIdOf first met them, indexed by view-type id; its length, 34
     * plus the factory's getLayoutRes value, caps how many distinct types it can record.
     */
    private short[] typeIds;
    private ViewProvider viewFactory;
    private int typeCount;
    /**
     * While true, getGroupView binds rows without queuing image loads; each notifyDataSetChanged
     * sets it back to false.
     */
    private boolean scrollOnce;

    public ExpandListAdapter(Context context, List<ListItem> items, ViewProvider factory) {
        super();
        this.context = context;
        this.viewFactory = factory;
        typeIds = new short[34 + (factory != null ? factory.getLayoutRes() : 0)];
        typeCount = 0;
        setItems(items);
    }

    //模型数据
    public void setItems(List<ListItem> items) {
        // A null list is swapped for an empty one, so notifyDataSetChanged always has a list to
        // copy.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        } else {
            this.items = new ArrayList<ListItem>();
            notifyDataSetChanged();
        }
    }

    public List<ListItem> getItems() {
        return items;
    }

    //索引元素
    public int indexOfItem(ListItem item) {
        if (visibleItems != null) {
            // The index in visibleItems is the group position; the lookup uses equals and gives -1
            // when the item is absent.
            return visibleItems.indexOf(item);
        }
        return -1;
    }

    //视图类型索引
    protected int typeIdOf(ListItem item) {
        // Hands out view-type ids in first-seen order: for types 5, 2, 5 the calls return 0, 1, 0.
        // A null item gets 0, the same id as the first type seen.
        if (item == null)
            return 0;
        for (int i = 0; i < typeCount; i++) {
            if (typeIds[i] == item.getType()) {
                return i;
            }
        }
        typeIds[typeCount] = item.getType();
        typeCount++;
        return typeCount - 1;
    }

    //条目视图创建
    public View createItemView(ListItem ds) {
        View v = null;
        if (viewFactory != null) {
            v = viewFactory.createView(ds);
        }
        // Falls back to ItemViewFactory when there is no factory or when it returns null for this
        // item.
        if (v == null) {
            v = ItemViewFactory.createView(context, ds);
        }
        return v;
    }


    //列表变更通知
    @Override
    public void notifyDataSetChanged() {
        if (visibleItems == null) {
            visibleItems = new ArrayList<ListItem>();
        }

        // Cleared and refilled in place rather than replaced, so the same list object stays in
        // use.
        visibleItems.clear();

        visibleItems.addAll(items);

        super.notifyDataSetChanged();

        scrollOnce = false;
    }

    //视图项搜索
    public View findVisibleView(ListView list, ListItem item) {
        int first = list.getFirstVisiblePosition();
        int mp = indexOfItem(item);

        if (mp < 0) {
            Logger.warn(logTag, "mp < 0");
            return null;
        }

        // Turns the group index into a flat position and subtracts the first visible position to
        // get a child index: group 4 in a plain ListView with one header and first visible
        // position 3 gives 4 + 1 - 3 = 2. getChildAt returns null when the row is off screen.
        int flat = mp + list.getHeaderViewsCount();
        // An ExpandableListView counts expanded child rows in its flat positions, so there the
        // position comes from getFlatListPosition instead.
        if (list instanceof ExpandableListView) {
            flat = ((ExpandableListView) list).getFlatListPosition(
                    ExpandableListView.getPackedPositionForGroup(mp));
        }
        View target = list.getChildAt(flat - first);
        return target;
    }

    public void setScrollOnce(boolean once) {
        scrollOnce = once;
    }

    @Override
    public int getGroupCount() {
        int ret = 0;
        if (visibleItems != null) {
            ret = visibleItems.size();
        }
        return ret;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports one child whatever its position: the tips row that getChildView
        // builds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Logger.debug(logTag, "getGroup()", "groupPosition", groupPosition);

        // Out-of-range positions give null instead of throwing.
        if (groupPosition <= -1 || visibleItems == null || groupPosition >= visibleItems.size()) {
            return null;
        }

        return visibleItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Logger.debug(logTag, "getChild()", "childPosition", childPosition);

        // No child object is exposed; getChildView reads the group's item directly.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        Logger.debug(logTag, "getGroupId()", "groupPosition", groupPosition);

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Logger.debug(logTag, "getGroupView()", "groupPosition", groupPosition,
                "isExpanded", isExpanded);

        // Unlike getGroup there is no bounds check, so groupPosition must be valid in
        // visibleItems.
        ListItem item = visibleItems.get(groupPosition);

        // Recycled views are reused as-is, so every view from createItemView must implement
        // ItemFilter.
        if (convertView == null) {
            convertView = createItemView(item);
        }

        // State is cleared before accept, so each bind starts from a fresh item state, even on a
        // recycled row.
        item.clearState();
        //View的细节设置
        ((ItemFilter) convertView).accept(item);

        //加载图片
        if (!scrollOnce) {
            if (imageLoader != null) {
                ExpandImageModel imgMdl = item.getImageModel();
                if (imgMdl != null) {
                    SoftReference<Drawable> r = imgMdl.getCachedDrawable();

                    // Queued only when nothing is cached or the soft reference has been cleared by
                    // the garbage collector.
                    if ((r == null || r.get() == null)) {
                        imageLoader.addTask(item);
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        Logger.debug(logTag, "getChildView()", "groupPosition", groupPosition, "childPosition", childPosition, "isLastChild", isLastChild);

        ListItem item = visibleItems.get(groupPosition);
        if (item == null) {
            return null;
        }

        TipsItem priceItem = null;
        if (item instanceof TipsItem) {
            priceItem = (TipsItem) item;
        }

        // A new row is built on every call; convertView is never reused here.
        NTTextView textView = new NTTextView(context);

        Drawable drawable = SkinManager.getInstance().getResources().getDrawable(R.drawable.detail_expand);

        textView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.black));
        textView.setBackgroundDrawable(drawable); //设置背景
        textView.setPadding(20, 20, 10, 20);
        textView.setTextSize(16);//设置字体大小

        // Items that are not TipsItem still get the styled row, just without text.
        if (priceItem != null) {
            textView.setText(priceItem.getTips());
            Logger.info(logTag, "getChildView()", "PriceDes", priceItem.getTips());
        }

        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
