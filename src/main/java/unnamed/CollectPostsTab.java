/*
 * Shows collected posts in a pull-to-refresh list inside a full-size LinearLayout. The constructor
 * builds the list, adapter and layout once. refreshData replaces the contents of the items list,
 * refreshAllItem2 resets each item's state, and both then notify the adapter, which was built on
 * that same list. Refresh and load-more listeners, touch handling and load-state calls go straight
 * to the list view.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

public class CollectPostsTab implements ListKeyHandler{
	private static final String TAG = "TabCollectPosts";
	private LinearLayout layout;
	private NTRefreshListView listView;
	private ItemListAdapter adapter;
	private List<BaseItemModel> items;
	private Context context;


	public CollectPostsTab(Context content) {
		items = new ArrayList<BaseItemModel>();
		context = content;
		initListView6();
	}

	public NTRefreshListView getListView() {
		return listView;
	}

	public int getItemCount() {
		return items.size();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * The list is cleared first, so a null argument leaves it empty. A non-null list's elements
	 * are appended in order, and then the adapter is notified.
	 */
	public void refreshData(ArrayList<BaseItemModel> data) {
		Logger.d(TAG, "refreshDataMode()");
		items.clear();
		if (data != null) {
			Logger.d(TAG, "refreshDataMode()", data.size());
			items.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Calls clearState on every current item without changing the list size, then redraws.
	 */
	public void refreshAllItem2() {
		Logger.d(TAG, "refreshAllItem()");
		for (BaseItemModel model : items) {
			model.clearState();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Always jumps to the first row.
	 */
	public void scrollToTop(int count) {
		listView.setSelection(0);
	}

	/**
	 * Registers the given listener through the list view's setRefreshListener with the flag true.
	 * The method below registers through setLoadListener with false.
	 */
	public void setLoadListener(NTRefreshListView.OnRefreshListener loadListener) {
		listView.setRefreshListener(loadListener, true);
	}

	public void setRefreshListener(NTRefreshListView.OnLoadListener refreshListener) {
		listView.setLoadListener(refreshListener, false);
	}

	public void setTouchListener(View.OnTouchListener listener) {
		listView.setOnTouchListener(listener);
	}

	public void finishRefresh() {
		listView.updateLastUpdateTime();
	}

	public void finishLoadMore() {
		listView.finishLoad();
	}

	public void setResultType(int type) {
		listView.setResultType(type);
	}

	public void resetListState() {
		listView.resetLoadState();
	}

	/**
	 * The divider color is read from the skin manager's resources, and its height is 8 dp
	 * converted to pixels for this context.
	 */
	private void initListView6() {
		Logger.d(TAG, "initListView()");
		listView = new NTRefreshListView(context);
		adapter = new ItemListAdapter(context, items, null);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
		listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);

		// The list fills the wrapper in both directions. The wrapper, not the list, is what
		// getContentView returns.
		layout = new LinearLayout(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(listView, lParams);
	}

	@Override
	public View getContentView() {
		return layout;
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
	public void onShow() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onDetach() {
	}

	@Override
	public void onRefresh4() {
	}

	/**
	 * Reports non-empty regardless of how many items are held.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}
