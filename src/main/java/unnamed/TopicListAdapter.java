package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

/**
 * Topic rows of a list. As a tab page it owns the refreshable list that shows them (built on
 * first use, with the header view set before it), and passes the load-finished calls to it.
 */
public class TopicListAdapter extends ItemListAdapter implements ListKeyHandler {
    private NTRefreshListView listView;
    private View headerView;
    /** Where the topics come from, for the pages the rows open. */
    private String source;

    public TopicListAdapter(Context context) {
        this(context, new ArrayList<ListItem>(), null);
    }

    public TopicListAdapter(Context context, List<? extends ListItem> items, ViewProvider factory) {
        super(context, items, factory);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Removes every row. */
    public void clear() {
        setItems(new ArrayList<ListItem>());
        notifyDataSetChanged();
    }

    public NTRefreshListView getListView() {
        if (listView == null) {
            listView = new NTRefreshListView(context);
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
            listView.setAdapter(this);
        }
        return listView;
    }

    /** Builds the list the first time. */
    public void init() {
        getListView();
    }

    public View getView() {
        return getListView();
    }

    @Override
    public View getContentView() {
        return getListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShow() {
        init();
    }

    @Override
    public void onRefresh4() {
        getListView().startRefresh();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    public void onRefreshComplete() {
        getListView().onRefreshComplete();
    }

    public void onLoadComplete() {
        getListView().onLoadComplete();
    }
}
