/*
 * Feeds a ListView from ListItem models. Each notifyDataSetChanged mirrors items into
 * visibleItems, and positions, view types and views are all served from that copy. getView reuses
 * a recycled row only when no forced refresh is set and the row's tagged item has the same type.
 * It binds the row with clearState then ItemFilter.accept, tags the row with its item, and queues
 * an image load on the bound TaskLoader when none is cached. Single rows can be rebound without a
 * full refresh: notifyItemChanged and notifyItemsChanged post to the main looper, where
 * refreshItemView finds the row on screen and calls accept again.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTListView;

public class ItemListAdapter extends BaseAdapter {

	protected List<ListItem> items;
	protected List<ListItem> visibleItems;
    protected Context context;
    private final String logTag = "NTListAdapter";
    private TaskLoader imageLoader;
    private short[] typeIds;
    /**
     * Slots of typeIds filled so far, while typeCount is the fixed capacity that getViewTypeCount
     * reports.
     */
    private int typeCounter;
    private ViewProvider viewFactory;
    private int typeCount;
    private boolean scrollOnce;

    /**
     * Leaves every field unset; visibleItems stays null, so getCount gives 0 until setItems or
     * notifyDataSetChanged runs.
     */
    public ItemListAdapter() {
        super();
    }
	public ItemListAdapter(Context context, List<? extends ListItem> items, ViewProvider factory) {
        super();
        this.context = context;
        this.viewFactory = factory;
        // Fixed at construction because ListView sizes its recycler from getViewTypeCount when the
        // adapter is attached: 34 plus the factory's getLayoutRes value.
        typeCount = 34 + (factory != null ? factory.getLayoutRes() : 0);
        typeIds = new short[typeCount];
        typeCounter = 0;
		setItems(items);
	}
	public void setItems(List<? extends ListItem> items) {
        if (items != null) {
            // Held by reference, so replaceItem and edits made through getItems change the
            // caller's list itself.
            this.items = (List<ListItem>) items;
            notifyDataSetChanged();
        } else {
            this.items = new ArrayList<ListItem>();
            notifyDataSetChanged();
        }
    }
	public List<ListItem> getItems() {
		return items;
	}
	/**
	 * Replace a old ListItem with new ListItem. If old ListItem is not found,
	 * then no replacement operation is performed.
	 * 
	 * @param newItem new ListItem to replace old ListItem's position
	 * @param oldItem old ListItem to be replaced
	 * @return A non-negative value means replacement is performed for the position. Otherwise
	 * no replacement operation is performed.  
	 */
	public int replaceItem(ListItem newItem, ListItem oldItem) {
		// Searches items, not visibleItems, and replaces only the first equal match; the list view
		// sees the change after the next notifyDataSetChanged copies items across.
		int mp = indexOfItemInItems(oldItem);
		if (mp >= 0) {
			items.set(mp, newItem);
		}

		return mp;
	}
	
	private int indexOfItemInItems(ListItem item) {
		if (items != null) {
			return items.indexOf(item);
		}
		return -1;
	}
	
	public int indexOfVisibleItem(ListItem item) {
		if (visibleItems != null) {
			return visibleItems.indexOf(item);
		}
		return -1;
	}
	
	@Override
	public int getCount() {
		Logger.debug(logTag, "getCount()", visibleItems != null ? visibleItems.size() : 0);
		if (visibleItems != null) {
			return visibleItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		// Out-of-range positions give null, which getItemViewType then maps to view type 0.
		if (pos <= -1 || visibleItems == null || pos >= visibleItems.size()) {
			return null;
		}

		return visibleItems.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		Logger.debug(logTag, "getViewTypeCount()", typeCount);
		return typeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return typeIdOf((ListItem)getItem(position));
	}
	
	/**
	 * Assigns ids in first-seen order: types 7, 3, 7 give 0, 1, 0. ListView needs every id to be
	 * below getViewTypeCount, which holds while no more than typeCount distinct types appear.
	 */
	protected int typeIdOf(ListItem item) {
		if( item == null )
			return 0;
		for(int  i = 0; i < typeCounter; i++){
			if( typeIds[i] == item.getType()){
				return i;
			}
		}
		typeIds[typeCounter] = item.getType();
		typeCounter++;
		return typeCounter-1;
	}

	/**
	 * While true, getView builds a fresh row for every position instead of reusing convertView; it
	 * is set through markForRefresh and stays set until cleared.
	 */
	boolean forceRefresh = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug(logTag, "getView() mDataModelList", position,
				visibleItems.size());
		
		// No bounds check here, so position must be valid in visibleItems.
		ListItem ds = visibleItems.get(position);
		if( convertView == null || forceRefresh) {
			Logger.debug(logTag, "convertView");
			convertView = createItemView(ds);
		}
		// A recycled row tagged with an item of another type is replaced, because rows are built
		// per item type; the tag is set at the end of each getView.
		if( convertView.getTag() != null && ((ListItem)convertView.getTag()).getType() != ds.getType() ){
			convertView = createItemView(ds);
		}

		// Times clearState plus accept for the log line below.
		long diff = System.currentTimeMillis();

		ds.clearState();

		((ItemFilter) convertView).accept(ds);
		long diff2 = System.currentTimeMillis();
		Logger.info(logTag, "getView() mIsScorllOnce", scrollOnce, "diff", diff2 - diff);

		// Here scrollOnce does not gate loading; it only appears in the log.
		if (imageLoader != null) {
			ExpandImageModel imgMdl = ds.getImageModel();
			if (imgMdl != null) {
				SoftReference<Drawable> r = imgMdl.getCachedDrawable();
				Logger.debug(logTag, "getView() imageModel != null");
				// Queued only when nothing is cached or the soft reference was cleared; addTask
				// also drops items already queued.
				if ((r == null || r.get() == null)) {
					Logger.debug(logTag, "getView() addTask");
					imageLoader.addTask(ds);
				}
			}
		}

		convertView.setTag(ds);
		return convertView;
	}

	// 需要在data-binding之前完成的UI处理
	public View createItemView(ListItem ds) {
        View v = null;
		if(viewFactory != null){
			v = viewFactory.createView(ds);
		}
		if( v == null ){
			v = ItemViewFactory.createView(context, ds);
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		Logger.debug(logTag, "notifyDataSetChanged()");

		if (visibleItems == null) {
			visibleItems = new ArrayList<ListItem>();
		}
		visibleItems.clear();
		// items can still be null when the no-argument constructor was used.
		if (items != null)
			visibleItems.addAll(items);

		super.notifyDataSetChanged();

		scrollOnce = false;
	}

    public void notifyItemsChanged(final ListView listView, final List<ListItem> items) {
        // 使用Handler确保调用的代码发布到MessageQueue中并在UI线程上执行
        Handler handler = new Handler(Looper.getMainLooper());
        // The runnable reads the list and items when it runs, not when it is posted, so callers on
        // worker threads such as TaskLoader's can trigger view updates that then happen on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //刷新数据
                for (int i = 0; i < items.size(); ++i) {
                    ListItem ds = items.get(i);
                    refreshItemView(listView, ds);
                }
            }
        });
    }

    public void notifyItemChanged(final ListView listView, final ListItem item) {
        // 使用Handler确保调用的代码发布到MessageQueue中并在UI线程上执行
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshItemView(listView, item);
            }
        });

    }

    public void refreshItemView(ListView listView, ListItem item) {
        try {
            // Rows that are off screen are skipped; getView binds them when they scroll back in.
            View targetView = findVisibleItemView(listView, item);

            Logger.debug(logTag, "doNotifyPart()", targetView);

            // Item不在显示范围内
            if (targetView == null) {
                return;
            }

            if (targetView instanceof ItemFilter) {
                Logger.debug(logTag, "doNotifyPart() updateView");
                ItemFilter vh = (ItemFilter)targetView;

				vh.accept(item);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Logger.warn(logTag, "doNotifyPart()", "e", e.toString());
        }
    }

	public View findVisibleItemView(ListView list, ListItem itemModel) {
		int first = list.getFirstVisiblePosition();
		int mp = indexOfVisibleItem(itemModel);
		// itemModel must not be null, since getPosition is read before the index check.
		Logger.debug(logTag, "findVisibleItemByModel()", itemModel.getPosition(), first, mp);
		if (mp < 0) {
			return null;
		}

		// Visible index 5 with two headers and first visible position 4 gives child 5 + 2 - 4 = 3;
		// getChildAt returns null when that child is off screen.
		View target = list.getChildAt(mp + list.getHeaderViewsCount() - first);
		return target;
	}

	public void bindImageLoader(NTListView lv, TaskLoader imageLoader) {
		this.imageLoader = imageLoader;
		// The loader gets this list and adapter so it can order its queue by what is on screen and
		// rebind rows when images arrive; imageLoader must not be null.
		this.imageLoader.bind(lv, this);
	}
	
	public void setScrollOnce(boolean once) {
		scrollOnce = once;
	}
	
	public void markForRefresh(boolean refresh) {
		forceRefresh = refresh;
	}
}
