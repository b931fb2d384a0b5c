/*
 * Wraps a refreshable list of card items in a LinearLayout that the owner shows through
 * getContentView. The owner fills the list with refreshData, and drives pull-to-refresh and
 * load-more through the pass-through methods that forward to NTRefreshListView. Both key handlers
 * return false, so key events are left to the caller.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

public class CollectCardTab implements ListKeyHandler {

	private LinearLayout container;
	
	private NTRefreshListView listView;
	
	private ItemListAdapter adapter;
	
	private static final String TAG = "TabCollectCard";
	
	/**
	 * The adapter is built over this exact list object, so every change must be followed by
	 * notifyDataSetChanged. Nothing may reassign the field, or the adapter would keep showing the
	 * old list.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { }
		};
	};
	
	private Context context;
	
	public CollectCardTab(final Context context) {
		this.context = context;
		
		// Every other method touches listView or adapter, so this must run before any of them can
		// be called.
		initListView();
	}
	
	public NTRefreshListView getListView() {
		return listView;
	}

	public int getItemCount() {
		return items.size();
	}
	
	public void refreshData(final ArrayList<CardInfoItemModel> cardView) {
		Logger.debug(TAG, "refreshDataMode()");
		// Clears first, so a null argument leaves an empty list instead of the previous cards.
		items.clear();
		if (null != cardView) {
			Logger.debug(TAG, "refreshDataMode()", cardView.size());
			items.addAll(cardView);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void refreshAllItems() {
		Logger.debug(TAG, "refreshAllItem()");
		for (BaseItemModel item : items) {
			// Resets each item's own state while keeping the items, then one notifyDataSetChanged
			// redraws them all.
			item.clearState();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 滚动到列表顶部
	 */
	public void scrollToTop(int height) {
		listView.setSelection(0);
	}
	
	public void setRefreshListener(final NTRefreshListView.OnRefreshListener refreshListener) {
		listView.setRefreshListener(refreshListener, true);
	}

	public void setLoadListener(final NTRefreshListView.OnLoadListener loadListener) {
		listView.setLoadListener(loadListener, false);
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
		listView.setOnTouchListener(touchListener);
	}
	
	/**
	 * The refresh ends here only by updating the list's last-update time; the item data is not
	 * touched.
	 */
	public void finishRefresh() {
		listView.updateLastUpdateTime();
	}
	
	public void finishLoad() {
		listView.finishLoad();
	}
	
	public void resetList() {
		listView.resetLoadState();
	}
	
	public void setResultType(final int type) {
		listView.setResultType(type);
	}
	
	private void initListView() {
		Logger.debug(TAG, "initListView()");
		listView = new NTRefreshListView(context);
		// The adapter shares the items list with this tab, which is why refreshData edits it in
		// place.
		adapter = new ItemListAdapter(context, items, null);
		listView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.line_heng_sx_down));
		listView.setDividerHeight(1);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
		
		container = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The list fills the container except for an 8 dp gap above it, converted to pixels for
		// this device.
		layoutParams.topMargin = ImageUtils2.dpToPx(context, 8.0f);
		container.addView(listView, layoutParams);
	}

	@Override
	public View getContentView() {
		return container;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false lets the key event go on to the next handler.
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
	public void onDestroy() {
	}
	
	@Override
	public void onShow() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public void onRefresh4() { }

	@Override
	public void onDetach() {
	}
}
