/*
 * Shows one purchase category of prescription records as a pull-to-refresh list and sends taps to
 * the matching screen. loadData installs refresh and load listeners, and each one runs
 * DataListLoader as a ThreadPool task. loadCallback then stores the reported page index and posts
 * a UI-thread task that replaces the rows and updates the footer. Row taps branch on who buys and
 * on the purchase status. Per-row buttons start activities or server requests for their record,
 * and onShow and reload both re-run loadData with the last keyword.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTRecipelRecordItemView2;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * Of the host callbacks, only onShow does work; the key handlers return false and the lifecycle
 * hooks are empty.
 */
public class PurchaseCategoryTab implements ListKeyHandler {
    private static final String TAG = "TabPurchaseCategory";
    private Context context;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;

    /**
     * Handed to the adapter in initListView and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Page index sent with each load-more request; both loader callbacks overwrite it with the
     * page index they report.
     */
    private int pageIndex = 0;
    private KModelRecipel.EBuyCategory buyCategory;
    private KModelRecipel.ERecipelRecordListType listType;
    private String keyword;
    /**
     * A single parameter object, built once and passed to every refresh and load request.
     */
    private ZYJData.RecipelRecordList requestParams = new ZYJData.RecipelRecordList();
    /**
     * Both dialog fields stay null until the first delete and are reused after that.
     */
    private CommonDialog drugDialog;
    private LoadingDialog drugDialogHelper;

    public PurchaseCategoryTab(Context context, KModelRecipel.EBuyCategory buyCategory, KModelRecipel.ERecipelRecordListType listType) {
        // Starts with an empty keyword, so the first onShow installs its listeners with an empty
        // keyword.
        init(context, buyCategory, listType, "", false);
    }

    /**
     * Must run before any other method, because it creates listView and adapter, which every other
     * member dereferences.
     */
    public void init(Context context, KModelRecipel.EBuyCategory buyCategory, KModelRecipel.ERecipelRecordListType listType, String keyword, boolean isAddHead) {
        this.context = context;
        this.buyCategory = buyCategory;
        this.listType = listType;
        this.keyword = keyword;

        initListView(isAddHead);

    }

    public NTRefreshListView getListView() {
        return listView;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the rows rather than appending; a null list leaves the tab empty, and the adapter
     * is told to redraw either way.
     */
    public void refreshData(List<RecordItem> dList) {
        Logger.debug(TAG, "refreshDataMode()");
        items.clear();
        if (dList != null) {
            Logger.debug(TAG, "refreshDataMode()", dList.size());
            items.addAll(dList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears each item's state in place without reloading any data, then redraws.
     */
    public void refreshAllItems() {
        Logger.debug(TAG, "refreshAllItem()");
        for (BaseItemModel item : items) {
            item.clearState();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Jumps to row 0 whatever position is passed.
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

    private void initListView(boolean isAddHead) {
        Logger.debug(TAG, "initListView()");
        listView = new NTRefreshListView(context);
        listView.setDivider(SkinManager.getInstance().getColorDrawable(R.color.main_f8_color));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        // Clears items before the adapter is built, so a repeated init starts from an empty list.
        items.clear();
        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    /**
     * Saves the keyword so onShow and reload reuse it, resets the load state, and reinstalls both
     * listeners with start page 1. requestRecords only sets listeners; requests run when the list
     * fires them.
     */
    public void loadData(String keyword) {
        this.keyword = keyword;
        listView.resetLoadState();
        requestRecords(listView, requestParams,buyCategory,listType,  loadCallback, itemClickListener, itemSelectListener, recordActionListener,1, keyword);
    }

    // Wires pull-to-refresh and load-more of the list to background record requests.
    private void requestRecords(final NTRefreshListView listView,
                                final ZYJData.RecipelRecordList params,
                                final KModelRecipel.EBuyCategory buyCategory,
                                final KModelRecipel.ERecipelRecordListType listType,
                                final DataListLoader.RecordListCallback callback,
                                final ItemClickListener itemClickListener,
                                final ItemActionListener itemSelectListener,
                                final NTRecipelRecordItemView2.RecordActionListener recordActionListener,
                                final int startPage,final String keyword) {
        // The refresh request is posted to ThreadPool so DataListLoader runs off the thread that
        // fired the listener; the string only names the task.
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                DataListLoader.refreshRecipelRecords(params,buyCategory,listType, callback, itemClickListener, itemSelectListener, recordActionListener,startPage, keyword);
                            }
                        }, "onRefresh recipelRecordList"));
            }
        });
        // Load-more requests also go through ThreadPool, under their own task name.
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                // pageIndex is a field, so it is read when the task runs; each
                                // load uses whatever page index the latest callback stored.
                                DataListLoader.loadRecipelRecords(params, buyCategory, listType,pageIndex, callback, itemClickListener, itemSelectListener, recordActionListener,startPage,keyword);
                            }
                        }
                        , "onLoad recipelRecordList"));

            }
        }, false);
    }

    /**
     * Every list and footer change is posted through runInUiThread, while pageIndex is assigned
     * directly on the thread that invoked the callback.
     */
    private DataListLoader.RecordListCallback loadCallback = new DataListLoader.RecordListCallback() {

        @Override
        public void onRecipelRefreshed(int errCode,
                                       ZYJData.RecipelRecordList params,
                                       final ArrayList<RecordItem> dataList,
                                       int pageIndex, int pageSize, final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshData(dataList);
                            listView.updateLastUpdateTime();
                            // When more pages exist the result type becomes 1; otherwise the
                            // footer is hidden instead of changing the result type.
                            if (hasMore) {
                                setResultType(1);
                            } else {
                                listView.setFooterVisibility(View.GONE);
                            }
                        }
                    }));
            // A refresh sets the page counter to the loader's next page, 1 after a successful one.
            PurchaseCategoryTab.this.pageIndex = pageIndex;
        }

        @Override
        public void onRecipelLoaded(int errCode,
                            com.belnora.zyj.model.ZYJData.RecipelRecordList params,
                            final ArrayList<RecordItem> dataList, int pageIndex, int pageSize,
                            final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Like a refresh, a load replaces the rows with dataList, then
                            // finishes the load footer; the result type becomes 1 with more pages
                            // and 2 without.
                            refreshData(dataList);
                            listView.finishLoad();
                            if (hasMore) {
                                setResultType(1);
                            } else {
                                setResultType(2);
                            }
                        }
                    }));
            // Assigned right after the UI task is posted, so the next load can read this index
            // before that task has run.
            PurchaseCategoryTab.this.pageIndex = pageIndex;
        }

    };

    @Override
    public void onShow() {
        // Each time the tab is shown, the listeners are reinstalled with the saved keyword.
        loadData(keyword);
    }

    @Override
    public void onDetach() {

    }

    public void reload() {
        loadData(keyword);
    }

    /**
     * Routes a tapped row by buyer. Doctor purchases branch on buy status, patient purchases
     * always open ShowRecipelRecordActivity by record id, and any other buyer does nothing.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onClick(BaseItemModel item, int pos) {
            // The row must be a RecordItem; any other item type throws ClassCastException. A null
            // tag is logged and the click ignored.
            KModelRecipel.KRecipelRecord record = (KModelRecipel.KRecipelRecord) ((RecordItem) item).getTag();
            if (record == null) {
                Logger.warn(TAG, "onClick() mIItemClickListenerRecipelRecord");
                return;
            }
            switch (record.getBuyUser()) {
                case EBU_DOCTOR: {
                    switch (record.getBuyStatus()) {
                        // An unbought doctor record opens the purchase screen with the whole
                        // record, in the loading state.
                        case EBS_NOT_BUY: {
                            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            intent.putExtra("KRecipelRecord", record);
                            ActivityUtil.startActivity(context, intent);
                        }
                        break;
                        // Payment in progress or failed, and every later status listed below,
                        // opens the record view; any unlisted status does nothing.
                        case EBS_PAY_PROCESSING:
                        case EBS_PAY_FAIL: {
                            ActivityUtil.openRecord(context, record);
                        }
                        break;
                        case EBS_DRUG_CHECKING:
                        case EBS_DRUG_CHECK_REFUSE:
                        case EBS_DISPENSING:
                        case EBS_DELIVERY:
                        case EBS_CONFIRMATION:
                        case EBS_RETURN:
                        case EBS_CLOSE:
                            ActivityUtil.openRecord(context, record);
                            break;
                        default:
                            break;
                    }
                }
                break;
                // Patients get only a view of the record, passed by id rather than as the whole
                // object.
                case EBU_PATIENT: {
                    Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecordId", record.getId());
                    ActivityUtil.startActivity(context, intent);
                }
                break;
                default:
                    break;
            }
        }

    };

    /**
     * Row actions are accepted and ignored.
     */
    private ItemActionListener itemSelectListener = new ItemActionListener() {

        @Override
        public void onAction(BaseItemModel item, int pos) {

        }

    };

    /**
     * Button handlers for each row; onItemClick, onSendToPatient and onOther are empty.
     */
    private NTRecipelRecordItemView2.RecordActionListener recordActionListener = new NTRecipelRecordItemView2.RecordActionListener() {

        @Override
        public void onItemClick(KModelRecipel.KRecipelRecord mRecord) {
        }

        @Override
        public void onViewRecipel(KModelRecipel.KRecipelRecord mRecord) {
            Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KRecipelRecordId", mRecord.getId());
            ActivityUtil.startActivity(context, intent);
        }

        @Override
        public void onQuickPrescribe(KModelRecipel.KRecipelRecord mRecord) {

            // Quick prescribe opens the editor with the whole record marked as its source and
            // shows the success state instead of loading.
            Intent intent = new Intent(context, EditRecipelRecordActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
            intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
            intent.putExtra("KRecipelRecord", mRecord);
            ActivityUtil.startActivity(context, intent);


        }

        @Override
        public void onSendToPatient(KModelRecipel.KRecipelRecord mRecord) {

        }

        @Override
        public void onPay(KModelRecipel.KRecipelRecord mRecord) {

            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KRecipelRecord", mRecord);
            ActivityUtil.startActivity(context, intent);
        }

        @Override
        public void onConfirmReceipt(KModelRecipel.KRecipelRecord mRecord) {
            // Sends only the record id to the server; this listener does not refresh the list
            // afterwards.
            ServerRequests.confirmReceipt2(context, mRecord.getId());

        }

        @Override
        public void onDelete(KModelRecipel.KRecipelRecord mRecord) {
            // Deletion is handed to ServerRequests.showDelRecipelDialog together with the lazily
            // built dialogs.
            showDrugDialog(mRecord);


        }

        @Override
        public void onOther(KModelRecipel.KRecipelRecord mRecord) {

        }

        @Override
        public void onRetake(KModelRecipel.KRecipelRecord mRecord) {
            // Opens the photo screen in PHOTO_MODE_ONE; the record itself is not passed.
            Intent intent = new Intent(context, PhotoRecipelActivity.class);
            intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_ONE);
            ActivityUtil.startActivity(context, intent);

        }

        @Override
        public void onBuyOnBehalf(final KModelRecipel.KRecipelRecord mRecord) {
            // The doctor is reported as buyer first, and the purchase screen opens only from
            // onDone, so it stays closed unless that callback runs.
            ServerRequests.reportRecipelBuyUser(context, mRecord, KModelRecipel.EBuyUser.EBU_DOCTOR, new ServerRequests.ReportCallback() {
                @Override
                public void onDone() {
                    Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecord", mRecord);
                    ActivityUtil.startActivity(context, intent);
                }
            });
        }


    };

    /**
     * Each dialog is built on first use and kept, so repeated deletes reuse the same pair.
     */
    private void showDrugDialog(final KModelRecipel.KRecipelRecord mRecord) {
        if (drugDialog == null)
            drugDialog = new CommonDialog(context);
        if (drugDialogHelper == null)
            drugDialogHelper = new LoadingDialog(context);
        ServerRequests.showDelRecipelDialog(drugDialog, drugDialogHelper, context, mRecord);

    }

    /**
     * Starts the full-screen activity for the record with request code 108; context must be a
     * BaseActivity or the cast throws ClassCastException.
     */
    private void openFullScreen(KModelRecipel.KRecipelRecord record) {
        Intent tIntent = new Intent(context, FullScreenActivity.class);
        tIntent.putExtra("fs.vt", 1);
        tIntent.putExtra("fs.v5", 1);
        tIntent.putExtra("fs.v8", "");
        tIntent.putExtra("fs.v11", record);
        ActivityUtil.startActivityResult((BaseActivity) context, tIntent, 108);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false reports every key as not handled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View getContentView() {
        // The list itself is the content view, with no wrapping layout, unlike the three recipel
        // tabs.
        return listView;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whatever items holds.
        return false;
    }

    @Override
    public void onRefresh4() {

    }

}
