/*
 * An abstract list base that builds a PinnedHeaderListAdapter from subclass hooks. setupAdapter
 * takes the groups from createItems and an optional view factory, adds the optional header and
 * footer views, then attaches the adapter. getListData and notifyDataChanged need setupAdapter to
 * have run, since adapter stays null until then.
 */
package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.ItemGroup;
import unnamed.ItemViewFactory2;
import unnamed.PinnedHeaderListAdapter;

public abstract class NTPinnedHeaderAdapterListView extends NTPinnedHeaderListView {
    private Context context;
    private PinnedHeaderListAdapter adapter;

    public NTPinnedHeaderAdapterListView(Context context) {
        super(context);
        this.context = context;
    }

    public NTPinnedHeaderAdapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    abstract protected List<ItemGroup> createItems();

    protected ItemViewFactory2 getExtensionImpl() {
        return null;
    }

    protected View createHeaderView() {
        return null;
    }
    
    protected void setupAdapter() {

        List<ItemGroup> items = createItems();
        ItemViewFactory2 createImpl = getExtensionImpl();
        adapter = new PinnedHeaderListAdapter(context, items, createImpl);
        
        // Header and footer views are added before setAdapter so the adapter is wrapped with them.
        View headerView = createHeaderView();
        // 预先设置 header view
        if (headerView != null)
        	addHeaderView(headerView);

        View view = ensurePinnedHeader();
        if (view != null) {
            addFooterView(view);
        }
        // 设置adapter
        setAdapter(adapter);
        // The adapter also receives this list's scroll events.
        setOnScrollListener(adapter);
    }

    protected View ensurePinnedHeader() {return null;}

    /** get items from pinned header list adapter **/
    public List<ItemGroup> getListData(){
        return adapter.getGroups();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
