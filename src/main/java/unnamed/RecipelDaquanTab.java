/*
 * Builds a prescription list under a search header that shows a result count, wrapped in a
 * full-size LinearLayout that serves as the tab content. Rows come in only through refreshData,
 * which replaces items and redraws; the tab makes no requests of its own. Tapping the header opens
 * SearchActivity in select mode, and the lifecycle and key callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

public class RecipelDaquanTab implements ListKeyHandler {
    private static final String TAG = "TabRecipelDaquan";
    private Context context;
    private LinearLayout rootLayout;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Count label inside the header, found once in initListView and rewritten by setResultCount.
     */
    private TextView countText;

    public RecipelDaquanTab(Context context) {
        this.context = context;

        initListView();
    }


    public NTRefreshListView getListView() {
        return listView;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces every row with dList; a null list leaves the tab empty.
     */
    public void refreshData(List<RecipeItem> dList) {
        Logger.debug(TAG, "refreshDataMode()");
        items.clear();
        if (dList != null) {
            Logger.debug(TAG, "refreshDataMode()", dList.size());
            items.addAll(dList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets each item's state without changing the list, then redraws.
     */
    public void refreshAllItems() {
        Logger.debug(TAG, "refreshAllItem()");
        for (BaseItemModel item : items) {
            item.clearState();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Always jumps to row 0; the position argument is not read.
     */
    public void scrollToTop(int position) {
        listView.setSelection(0);
    }

    public void setRefreshListener(NTRefreshListView.OnRefreshListener listener) {
        listView.setRefreshListener(listener, true);
    }

    public void setLoadListener(NTRefreshListView.OnLoadListener listener) {
        listView.setLoadListener(listener, false);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        listView.setOnTouchListener(listener);
    }

    public void finishRefresh() {
        listView.updateLastUpdateTime();
    }

    public void finishLoad() {
        listView.finishLoad();
    }

    public void setResultType(int type) {
        listView.setResultType(type);
    }

    private void initListView() {
        Logger.debug(TAG, "initListView()");
        listView = new NTRefreshListView(context);
        listView.setDivider(SkinManager.getInstance().getColorDrawable(R.color.main_f8_color));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        // The header is inflated without a parent and added to the list before the adapter is set.
        View view = ViewInflater.inflate(R.layout.search_recipel_header, null);
        countText = (TextView) view.findViewById(R.id.tv_recipel_counts);
        // Tapping the search header opens the search page in select mode
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1010);
                intent.putExtra("type.page", 4);
                intent.putExtra("select.mode", true);
                // Request code 1 lets the hosting activity tell this tab's search result apart
                // from codes 2 and 3, used by the self and open tabs. context must be a
                // BaseActivity or the cast throws ClassCastException.
                ActivityUtil.startActivityResult((BaseActivity) context, intent, 1);
            }
        });
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        // The wrapper uses the divider color as its background, so space around the list matches
        // the gaps between rows.
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundResource(R.color.main_f8_color);
        rootLayout.addView(listView, layoutParams);
    }

    public void setResultCount(int resultCount) {
        // Text is built by concatenation; for example, a resultCount of 12 gives 在12个处方里搜索.
        countText.setText("在" + resultCount + "个处方里搜索");
    }


    @Override
    public void onShow() {

    }

    @Override
    public void onDetach() {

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
    public View getContentView() {
        // Returns the wrapper rather than the list, so the header and list are placed together.
        return rootLayout;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isEmpty() {
        // Always false, even when items is empty.
        return false;
    }

    /**
     * Bound to the looper of the thread that builds the tab; any message it receives is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }


    };

    @Override
    public void onRefresh4() {

    }
}
