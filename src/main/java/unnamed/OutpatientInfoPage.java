/*
 * Shows a list of outpatient entries taken from the launching Intent, takes in entries added or
 * edited through activity results, and hands the whole list back as its own result. The page's
 * state is one ArrayList of outpatients. Every change, whether from setOutpatients, an item view's
 * list-change callback or an activity result, goes through bindOutpatients, which rebuilds the
 * adapter's rows from that list. Leaving through the back button or the title bar's left button
 * puts the current list in the result Intent with RESULT_OK and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.item.NTOutpatientItemView;
import uilib.components.list.NTRefreshListView;

public class OutpatientInfoPage extends BasePage {

    private LinearLayout emptyView;

    private List<ListItem> items = new ArrayList<>();
    private ItemListAdapter adapter;

    /**
     * Both are final and set from literals, which makes them constant variables and lets them
     * serve as case labels in onActivityResult. A result for any other request code is ignored
     * there.
     */
    public final int requestAdd = 1;
    public final int requestEdit = 2;

    /**
     * The same list object is handed to every OutpatientItem built in bindOutpatients. It is null
     * until init runs.
     */
    private ArrayList<KModelBase.KOutpatient> outpatients;

    public OutpatientInfoPage(Context context) {
        super(context, R.layout.layout_outpatient_info);
    }

    @Override
    public BaseTitleBar createTitleBar() {

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openAddedOutpatientInfo(context, 0, 0, null, 1);
			}
		};

		TitleBar titleBar = new TitleBar(context, "门诊", "新增", null, null, null, null, null, null, onClickListener);
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onLeftClick() {
                finishWithResult();
                return true;
            }
        });
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // This must be read before super.init and initViews, because initViews ends in
        // bindOutpatients, which calls size() on this list. The launching Intent must therefore
        // carry an ArrayList under outpatientItemListKey.
        outpatients = (ArrayList<KModelBase.KOutpatient>) (getBaseActivity().getIntent().getExtras().get(IntentKeys.outpatientItemListKey));

        super.init(intent);

        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        this.emptyView = (LinearLayout) view.findViewById(R.id.ll_outpatient_info_default_empty);

        initListView();
        reloadData();
    }

    private void initListView() {

        NTRefreshListView listView = (NTRefreshListView) view.findViewById(R.id.lv_outpatient_info);

        adapter = new ItemListAdapter(context, items, null);

        listView.setFreshEnable(false);
        listView.setLoadEnable(false);
        //隐藏滚动条
        listView.setVerticalScrollBarEnabled(false);
        listView.setUnScroll(false);
        //取消滑屏拉伸效果
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void reloadData() {
        bindOutpatients();
    }

    private void bindOutpatients() {

        // The empty view follows the list's size, so a list holding only null entries still hides
        // it even though no rows are built.
        if (outpatients.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        ArrayList<OutpatientItem> items = new ArrayList<>();
        // Null entries are skipped but i stays the index in outpatients, so row positions match
        // the list. For [a, null, b] the rows get positions 0 and 2.
        for (int i = 0; i < outpatients.size(); i++) {
            KModelBase.KOutpatient KOutpatient = outpatients.get(i);
            if (KOutpatient != null) {
                OutpatientItem item = new OutpatientItem(outpatients, KOutpatient, i, new OutpatientItemListener());
                item.setRenderer(this.itemClickListener);
                items.add(item);
            }
        }

        updateAdapter(items, false);
    }

    /**
     * The contents of the list the adapter was built on are replaced rather than a new list being
     * made, and then the adapter is notified. With isClear true, initListView first rebuilds the
     * list view and adapter. A null argument just empties the rows.
     */
    private void updateAdapter(List<OutpatientItem> items, boolean isClear) {

        if(isClear) {
            initListView();
        }

        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds from this page's outpatients field and ignores the list it is passed.
     */
    class OutpatientItemListener implements NTOutpatientItemView.ListChangeListener {
        private OutpatientItemListener() {}

        @Override
        public void onListChanged(ArrayList<KModelBase.KOutpatient> outpatients) {
            bindOutpatients();
        }
    }

    public void setOutpatients(ArrayList<KModelBase.KOutpatient> outpatients) {
        this.outpatients = outpatients;
        bindOutpatients();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && (data != null)) {

            KModelBase.KOutpatient KOutpatientItem = (KModelBase.KOutpatient)(data.getExtras().get(IntentKeys.outpatientItemKey));
            // Both add and edit results must carry the position extra, since it is unboxed here
            // before the request code is checked.
            int position = (Integer)(data.getExtras().get(IntentKeys.postionOutpatientInfoKey));

            switch (requestCode) {
                case requestAdd: {
                    // remove matches by equals, so an entry equal to the returned one is dropped
                    // first and the result moves to the top instead of appearing twice. A new
                    // entry just goes in at index 0.
                    outpatients.remove(KOutpatientItem);
                    outpatients.add(0, KOutpatientItem);
                    bindOutpatients();
                    break;
                }

                case requestEdit: {
                    // The entry is replaced in place: with [a, b, c] and position 1 the list
                    // becomes [a, b', c]. Position must lie between 0 and size minus 1.
                    outpatients.remove(position);
                    outpatients.add(position, KOutpatientItem);
                    bindOutpatients();
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        finishWithResult();
        return true;
    }

    /**
     * ArrayList is Serializable, so this putExtra call resolves to the Serializable overload, and
     * the caller reads the list back under the same key.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(IntentKeys.outpatientItemListKey, outpatients);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem item, int position) {

            OutpatientItem outpatientItem = (OutpatientItem) item;
            KModelBase.KOutpatient outpatient = outpatientItem.getOutpatient();
            if (outpatient == null) {
                return;
            }
        }
    };

}
