/*
 * Abstract list that builds its ItemListAdapter while it is being constructed. The constructors
 * call subclass hooks in a fixed order: onInit, then createListData and getExtensionImpl to build
 * the adapter, then createHeaderView and createFooterView, and last setAdapter. After
 * construction, every data method passes straight to that adapter.
 */
package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.ViewProvider;

public abstract class NTBaseAdapterListView extends NTListView {
	
	/**
	 * 底层使用的适配器
	 */
	private ItemListAdapter adapter;
	
	protected Context context;
	
	/**
	 * 默认构造函数，创建必要的列表项，并设置到adapter中
	 * 
	 * @see android.widget.ListView#ListView(Context)
	 */
	public NTBaseAdapterListView(Context context) {
		super(context);
		// Stored before onInit and setupAdapter because setupAdapter passes it to the adapter.
		// Both hooks run inside the constructor, before any subclass field initializers execute.
		this.context = context;
		onInit();
		setupAdapter();
	}
	
	/**
	 * @see android.widget.ListView#ListView(Context, AttributeSet)
	 */
	public NTBaseAdapterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onInit();
		setupAdapter();
	}
	
	/**
	 * 创建自定义的列表项，并设置adapter
	 */
	protected void setupAdapter() {
		List<? extends ListItem> itemList = createListData();
		ViewProvider impl = getExtensionImpl();
		// Unchecked cast of the wildcard list. The adapter is typed for plain ListItem, so items
		// of any ListItem subtype can be stored.
		adapter = new ItemListAdapter(context, (List<ListItem>) itemList, impl);
		View view = createHeaderView();
		if (view != null) {
			addHeaderView(view);
		}
		view  = createFooterView();
		if (view != null) {
			addFooterView(view);
		}
		// The field adapter is non-null from here on, which the methods below rely on.
		setAdapter(adapter);
	}
	
	/**
	 * 创建并返回一个视图用于在列表顶部进行展现
	 * 
	 * @return 用于展现列表顶部的视图
	 */
	protected View createHeaderView() {
		return null;
	};

	
	/**
	 * 创建并返回列表项数据
	 * 
	 * @return 列表所用的数据
	 */
	protected abstract List<? extends ListItem> createListData();
	
	/**
	 * 此方法会在构造函数中、设置adapter之前被调用，可以通过重载此方法来增加后续处理逻辑
	 */
	public void onInit() {
	}
	
	/**
	 * 获取列表的扩展实现
	 * 
	 * @return 列表实现类
	 */
	protected ViewProvider getExtensionImpl() {
		return null;
	}
	
	/**
	 * 获取列表数据项
	 * 
	 * @return 列表底层使用的数据
	 */
	public List<ListItem> getListData() {
		// Returns the adapter's list, not a snapshot.
		return adapter.getItems();
	}
	
	/**
	 * 重新绘制列表
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
    /**
     * 设置数据
     * @param listView
     * @param items
     */
    public void setData(ListView listView, List<ListItem> items) {
    	// The given ListView is passed through to the adapter along with the new items.
    	adapter.notifyItemsChanged(listView, items);
    }
    
    /**
     * 设置数据发生了变化
     * @param listView
     * @param item
     */
    public void updateItem(ListView listView, ListItem item) {
    	adapter.notifyItemChanged(listView, item);
    }
    
    /**
     * 创建并返回一个视图用于在列表底部进行展现
     * 
     * @return 用于展现列表底部的视图
     */
	protected View createFooterView() {
		return null;
	}

}
