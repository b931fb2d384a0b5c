/*
 * Shows a list of recipel records beneath a header of four counters, plus two entry points for
 * starting a new electronic or photo recipel. The counters are read from the "workroom"
 * preferences. They are read again whenever RefreshCallback reports that
 * CommonEngine.fetchWorkInfo has finished. Rows come from DataListLoader, whose pull-to-refresh
 * and load-more calls run on a worker thread using buyQuery, buyCategory and listType.
 * ResultListener posts each result to the UI thread, where it replaces the shared records list and
 * sets the list's result type; it also stores the next pageIndex. EventCenter modes registered in
 * onCreate trigger counter refetches, listener rebinds or in-place rebuilds from buyQuery, and the
 * row listeners open the activity that matches a record's buyer and status.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.RecipelHelperHeadView;
import uilib.components.item.NTRecipelRecordItemView2;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * init runs a certificate check, then builds the views, then loads data. The views must exist
 * before initData, because refreshCounts writes to headView and loadRecords binds listView.
 */
public class RecipelHelperPage extends BasePage {

    private static final String TAG = "RecipelHelperPage";

    /**
     * Built in code in initViews rather than found in the layout. Every loader callback and every
     * rebind touches it, so it must exist before loadRecords first runs.
     */
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    /**
     * Backing list shared with the adapter. updateRecordList clears and refills it in place, so
     * the adapter keeps the same reference. Every writer shown here runs on the UI thread.
     */
    private List<ListItem> records = new ArrayList<>();
    private CommonDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private ImageView updateTipView;
    /**
     * Page number handed to the next load-more request. It starts at 0 and is overwritten by
     * ResultListener with result after a refresh or with index after a load.
     */
    private int pageIndex = 0;
    private RecipelHelperHeadView headView;

    /**
     * Query object passed to every DataListLoader call. onRecordCreated and onRecordStatusChanged
     * edit it directly and rebuild the rows from it.
     */
    private ZYJData.RecipelRecordList buyQuery = new ZYJData.RecipelRecordList();
    /**
     * No shown code reassigns buyCategory or listType, so every load uses EBCG_NONE and
     * ERRLT_RECENTLY.
     */
    private KModelRecipel.EBuyCategory buyCategory = KModelRecipel.EBuyCategory.EBCG_NONE;
    private KModelRecipel.ERecipelRecordListType listType = KModelRecipel.ERecipelRecordListType.ERRLT_RECENTLY;

    /**
     * Every case posts its work to the UI thread because it touches the list, the adapter or the
     * tip view. A mode only arrives here if it is also registered in onCreate.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int mode, Object... obj) {
            switch (mode) {

                // obj[0] must be a KRecipelRecord. It is cast inside the posted runnable, so a
                // wrong type fails on the UI thread, not here.
                case 10027: {
                    Logger.d(TAG, "MODE_CREATE_ELECTRON_ORDER");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onRecordCreated((KModelRecipel.KRecipelRecord) obj[0]);
                        }
                    }));
                }
                break;

                // These two modes only start a counter fetch through reloadRecords; the rows
                // themselves are not rebuilt.
                case 10023:
                case 10024: {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            reloadRecords();
                        }
                    }));
                }
                break;

                // This case and the next two pass true, which refetches the counters and also
                // resets the load state and rebinds the list listeners. Modes 10087 and 10082 pass
                // false, so they rebind without the counter fetch.
                case 10085: {
                    Logger.d(TAG, "MODE_CREATE_ELECTRON_ORDER");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadRecords(true);
                        }
                    }));
                }
                break;

                case 10084: {
                    Logger.d(TAG, "MODE_HELP_BUY_MEDICINE");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadRecords(true);
                        }
                    }));
                }
                break;

                case 10086: {
                    Logger.d(TAG, "MODE_SEND_RECIPEL_TO_PATIENT");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadRecords(true);
                        }
                    }));
                }
                break;

                case 10087: {
                    Logger.d(TAG, "MODE_RECEIVED_GOODS");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadRecords(false);
                        }
                    }));
                }
                break;

                case 10082: {
                    Logger.d(TAG, "MODE_RECIPEL_PAY_FINISH");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadRecords(false);
                        }
                    }));
                }
                break;

                case 10083: {
                    Logger.d(TAG, "MODE_RECIPEL_ORDER_STATUS_CHANGE");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onRecordStatusChanged((KModelRecipel.KRecipelRecord) obj[0]);
                        }
                    }));
                }
                break;

                // Hides the tip that initViews may have shown. The "first_patent_medicine"
                // preference is not written here.
                case 10129: {
                    Logger.d(TAG, "MODE_FIRST_PATENT_MEDICINE");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateTipView.setVisibility(View.GONE);
                        }
                    }));
                }
                break;

            }
        }
    };

    /**
     * Removes the record from buyQuery and builds every row again from what is left, with follow
     * value 3. Example: if buyQuery held three records and remove drops one, the adapter ends up
     * with the two rows built from the rest.
     */
    private void onRecordCreated(KModelRecipel.KRecipelRecord record) {
        buyQuery.remove(record);
        List<RecordItem> ret = DataListLoader.buildRecipelRecordList(buyQuery,
                clickListener, selectListener,
                itemListener, 3);

        updateRecordList(ret);
    }

    /**
     * Same rebuild as onRecordCreated, but replace swaps the record inside buyQuery so that its
     * row is built from the new record.
     */
    private void onRecordStatusChanged(KModelRecipel.KRecipelRecord record) {
        buyQuery.replace(record);
        List<RecordItem> ret = DataListLoader.buildRecipelRecordList(buyQuery,
                clickListener, selectListener,
                itemListener, 3);

        updateRecordList(ret);
    }

    public RecipelHelperPage(Context context) {
        // The layout must contain ll, ll_electron_recipel, ll_photo_recipel and update_tip,
        // because initViews looks each of them up and casts it.
        super(context, R.layout.layout_recipel_helper);
    }

    @Override
    protected void init(Intent intent) {
        // The flag is read from the show-id intent when the activity has one, otherwise from the
        // activity's own intent. Whichever intent is used must carry extras, since getExtras() is
        // dereferenced without a check.
        boolean deepCheck = false;
        if (null != getBaseActivity().getShowIdItent()) {
            deepCheck = getBaseActivity().getShowIdItent().getExtras().getBoolean("check.cert.result", false);
        } else {
            deepCheck = getBaseActivity().getIntent().getExtras().getBoolean("check.cert.result", false);
        }
        // The certificate check runs before super.init and before any view of this page is built.
        if (deepCheck) {
            PageUtil.checkDoctorCert(context);
        }
        super.init(intent);
        // Order matters here: initViews creates headView and listView, and initData immediately
        // writes to both.
        initViews();
        initData();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Only the title argument is set; the other nine are passed as null.
        return new TitleBar(context, "开方购药", null, null, null, null, null, null, null, null);
    }

    /**
     * All modes are registered before the base onCreate runs. A mode added to the observer's
     * switch also needs its own addListener call here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventCenter.getInstance().addListener(10023, observer);
        EventCenter.getInstance().addListener(10024, observer);
        EventCenter.getInstance().addListener(10084, observer);
        EventCenter.getInstance().addListener(10086, observer);
        EventCenter.getInstance().addListener(10085, observer);
        EventCenter.getInstance().addListener(10027, observer);
        EventCenter.getInstance().addListener(10087, observer);
        EventCenter.getInstance().addListener(10082, observer);
        EventCenter.getInstance().addListener(10083, observer);
        EventCenter.getInstance().addListener(10129, observer);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single remove call detaches the observer from every mode registered in onCreate.
        EventCenter.getInstance().remove(observer);
    }

    /**
     * Holds the page weakly, so a pending fetchWorkInfo does not keep the page alive through this
     * callback. A single instance is shared by every reloadRecords call.
     */
    private RefreshCallback refreshCallback = new RefreshCallback(this);

    private void initViews() {


        listView = new NTRefreshListView(context);
        listView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.bg_linecolor_stroke_maincolor_solid));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8));
        listView.setHeaderDividersEnabled(false);
        adapter = new ItemListAdapter(context, records, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        LinearLayout ll = (LinearLayout) SkinManager.findView(view, R.id.ll);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pulls the list up by the same 8dp that is used as the divider height.
        lp.topMargin = -ImageUtils2.dpToPx(context, 8);
        ll.addView(listView, lp);

        // headView holds the four counters that refreshCounts sets. It is added as a list header,
        // so it scrolls together with the rows.
        headView = new RecipelHelperHeadView(context);
        listView.addHeaderView(headView);


        LinearLayout rootView = (LinearLayout) SkinManager.findView(view, R.id.ll_electron_recipel);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If checkBindPhone returns false the tap ends here and no editor opens.
                if (!PageUtil.checkBindPhone(context)) {
                    return;
                }
                // Opens the editor with ERF_RECIPEL_MAIN as the origin and no record.
                // onQuickPrescribe instead passes ERF_RECIPEL_RECORD along with a record.
                Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_MAIN);
                ActivityUtil.startActivity2(context, intent);
            }
        });
        LinearLayout photo = (LinearLayout) SkinManager.findView(view, R.id.ll_photo_recipel);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PageUtil.checkBindPhone(context)) {
                    return;
                }
                // Opens PHOTO_MODE_ONE without a record. onRetake opens the same screen but skips
                // the phone-binding check.
                Intent intent = new Intent(context, PhotoRecipelActivity.class);
                intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_ONE);
                ActivityUtil.startActivity2(context, intent);
            }
        });

        updateTipView = (ImageView) SkinManager.findView(view, R.id.update_tip);
        // The tip is shown when "first_patent_medicine" has never been stored under "shade", since
        // the default is true. When the stored value is false, the view keeps the visibility given
        // by the layout.
        boolean isShade = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_patent_medicine", true);
        if (isShade) {
            updateTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only asks CommonEngine to fetch work info. Completion reaches refreshCallback, which
     * re-reads the header counters; the list rows are not touched.
     */
    public void reloadRecords() {
        CommonEngine.getInstance().fetchWorkInfo(refreshCallback);
    }

    private void initData() {
        // Counters first show whatever the preferences already hold. loadRecords(true) then
        // fetches fresh values and binds the list.
        refreshCounts();
        loadRecords(true);
    }

    /**
     * reload controls only the counter fetch. The refresh and load listeners are rebound either
     * way, with follow 3 and an empty emptyword.
     */
    private void loadRecords(boolean reload) {
        if (reload) {
            reloadRecords();
        }
        bindRecordList(listView, buyQuery, buyCategory, listType, resultListener,
                clickListener, selectListener, itemListener, 3, "");
    }

    /**
     * Resets the list's load state and installs refresh and load listeners that capture the given
     * query, filters and listeners. Both listeners run DataListLoader on a worker thread and
     * report to callback; refresh also starts a counter fetch first.
     */
    private void bindRecordList(NTRefreshListView list, final ZYJData.RecipelRecordList query,
                                final KModelRecipel.EBuyCategory cat,
                                final KModelRecipel.ERecipelRecordListType rltype,
                                final DataListLoader.DriListCallback callback,
                                final ItemClickListener clickListener,
                                final ItemListener selectListener,
                                final NTRecipelRecordItemView2.RecordActionListener itemListener,
                                final int follow, final String emptyword) {
        list.resetLoadState();
        list.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // reloadRecords only starts the counter fetch, so the record refresh that
                        // follows does not wait for it to finish.
                        reloadRecords();
                        DataListLoader.refreshRecipelRecords(query, cat, rltype, callback, clickListener, selectListener, itemListener, follow, emptyword);
                    }
                }, "onRefresh recipelRecordList"));
            }
        });
        list.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // pageIndex is whatever the last ResultListener call stored: the next
                        // page after a refresh or a load.
                        DataListLoader.loadRecipelRecords(query, cat, rltype, pageIndex, callback,
                                clickListener, selectListener, itemListener, follow, emptyword);
                    }
                }, "onLoad recipelRecordList"));
            }
        }, false);
    }

    /**
     * Refreshes the header counters on the UI thread once CommonEngine finishes fetching. If
     * the page has already been collected, nothing happens.
     */
    static class RefreshCallback implements CommonEngine.DoneCallback {

        /**
         * Weak so that a pending fetch does not keep the page reachable through this callback.
         */
        private final WeakReference<RecipelHelperPage> ref;

        private RefreshCallback(RecipelHelperPage page) {
            ref = new WeakReference<>(page);
        }

        @Override
        public void onDone() {
            final RecipelHelperPage page = ref.get();
            // Skips posting to the UI thread when the page has already been collected.
            if (page != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (ref.get() == null) {
                            return;
                        }
                        page.refreshCounts();
                    }
                }));
            }
        }
    }

    private void refreshCounts() {
        // Reads four ints from the "workroom" preferences, each 0 when absent, and passes them to
        // headView in this order. The last two come from the keys patientBuyNum and doctorBuyNum.
        int recipelCount = PrefsManager.getInstance().getPrefs("workroom").getInt("recipelCount", 0);
        int createRecipelNum = PrefsManager.getInstance().getPrefs("workroom").getInt("createRecipelNum", 0);
        int patientNum = PrefsManager.getInstance().getPrefs("workroom").getInt("patientBuyNum", 0);
        int doctorNum = PrefsManager.getInstance().getPrefs("workroom").getInt("doctorBuyNum", 0);
        headView.setCounts(recipelCount, createRecipelNum, patientNum, doctorNum);
    }

    /**
     * Creates each dialog the first time it is needed and reuses it afterwards. The dialog shown
     * is ServerRequests' delete dialog, reached through onDelete.
     */
    private void showShareDialog(KModelRecipel.KRecipelRecord item) {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(context);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        ServerRequests.showDelRecipelDialog(confirmDialog, loadingDialog, context, item);
    }

    private void setListResultType(int resultType) {
        listView.setResultType(resultType);
    }

    /**
     * A null items leaves records empty. ResultListener then reports that as result type 0.
     */
    private void updateRecordList(List<RecordItem> items) {
        Logger.d(TAG, "refreshDataMode()");
        records.clear();
        if (items != null) {
            Logger.d(TAG, "refreshDataMode()", items.size());
            records.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives DataListLoader results on whatever thread calls it and posts the row update to the
     * UI thread. The result type is 0 when no rows remain, 1 when rows remain and hasMore is set,
     * and 2 otherwise.
     */
    static class ResultListener implements DataListLoader.DriListCallback {
        private final WeakReference<RecipelHelperPage> ref;

        private ResultListener(RecipelHelperPage page) {
            ref = new WeakReference<>(page);
        }

        @Override
        public void onRecipelRefreshed(int code, final ZYJData.RecipelRecordList query, final ArrayList<RecordItem> records, int result, int error, final boolean hasMore) {
            if (ref.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (ref.get() == null) {
                            return;
                        }
                        ref.get().updateRecordList(records);
                        // The refresh path stamps the last-update time, while the load path calls
                        // finishLoad instead.
                        ref.get().listView.updateLastUpdateTime();
                        // The size is checked after updateRecordList has copied the new rows in.
                        // Example: 5 rows with hasMore false gives type 2, and 0 rows gives type 0
                        // whatever hasMore is.
                        if (ref.get().records.size() == 0) {
                            ref.get().setListResultType(0);
                        } else {
                            if (hasMore) {
                                ref.get().setListResultType(1);
                            } else {
                                ref.get().setListResultType(2);
                            }
                        }

                    }
                }));
                // Assigned directly on the calling thread, outside the runnable, so pageIndex can
                // change before the rows are shown.
                ref.get().pageIndex = result;
            }
        }

        @Override
        public void onLoad4(int code, final ZYJData.RecipelRecordList query, final ArrayList<RecordItem> records, int index, int follow, final boolean hasMore) {
            if (ref.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (ref.get() == null) {
                            return;
                        }
                        ref.get().updateRecordList(records);
                        ref.get().listView.finishLoad();
                        if (ref.get().records.size() == 0) {
                            ref.get().setListResultType(0);
                        } else {
                            if (hasMore) {
                                ref.get().setListResultType(1);
                            } else {
                                ref.get().setListResultType(2);
                            }
                        }
                    }
                }));
                ref.get().pageIndex = index;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        Logger.d(TAG, "onActivityResult()");
        switch (requestCode) {
            case 108: {
                ToastUtil.show(context, "正在准备分享...");
                int id = data.getExtras().getInt("fs.v3", 7);
                KModelRecipel.KRecipelRecord item = (KModelRecipel.KRecipelRecord) data.getExtras().get("fs.v11");
                Logger.d(TAG, "handleShare()", id, item.getId());
                ShareUtil.shareRecipelRecord2(id, item);
            }
            break;
        }
    }

    /**
     * Per-row action callbacks passed to every loader call. onItemClick and onOther do nothing
     * here.
     */
    private NTRecipelRecordItemView2.RecordActionListener itemListener = new NTRecipelRecordItemView2.RecordActionListener() {

        @Override
        public void onItemClick(KModelRecipel.KRecipelRecord record) {

        }

        @Override
        public void onPay(KModelRecipel.KRecipelRecord record) {
            //---- 购药
            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KRecipelRecord", record);
            ActivityUtil.startActivity2(context, intent);
        }

        @Override
        public void onConfirmReceipt(KModelRecipel.KRecipelRecord record) {
            // Only the record id is sent. Nothing in this page updates the row directly after the
            // call.
            ServerRequests.confirmReceipt2(context, record.getId());
        }

        @Override
        public void onDelete(KModelRecipel.KRecipelRecord item) {
            // Opens the delete dialog through showShareDialog, which creates the dialogs on first
            // use.
            showShareDialog(item);
        }

        @Override
        public void onViewRecipel(KModelRecipel.KRecipelRecord record) {
            Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KRecipelRecordId", record.getId());
            ActivityUtil.startActivity2(context, intent);
        }

        @Override
        public void onQuickPrescribe(KModelRecipel.KRecipelRecord record) {

            Intent intent = new Intent(context, EditRecipelRecordActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
            intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
            intent.putExtra("KRecipelRecord", record);
            ActivityUtil.startActivity2(context, intent);
        }

        @Override
        public void onRetake(KModelRecipel.KRecipelRecord record) {
            Intent intent = new Intent(context, PhotoRecipelActivity.class);
            intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_ONE);
            ActivityUtil.startActivity2(context, intent);
        }

        @Override
        public void onSendToPatient(KModelRecipel.KRecipelRecord item) {
            Intent intent = new Intent(context, PhotoRecipelActivity.class);
            intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
            intent.putExtra("obj1", true);
            intent.putExtra("KRecipelRecord", item);
            ActivityUtil.startActivity2(context, intent);
        }

        @Override
        public void onBuyOnBehalf(final KModelRecipel.KRecipelRecord record) {
            ServerRequests.reportRecipelBuyUser(context, record, KModelRecipel.EBuyUser.EBU_DOCTOR, new ServerRequests.ReportCallback() {
                @Override
                public void onDone() {
                    Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecord", record);
                    ActivityUtil.startActivity2(context, intent);
                }
            });
        }

        @Override
        public void onOther(KModelRecipel.KRecipelRecord record) {

        }
    };

    private ResultListener resultListener = new ResultListener(this);
    private ItemClickListener clickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int follow) {
            // The item must be a RecordItem, or this cast throws. A null tag is logged and
            // the tap is ignored.
            final KModelRecipel.KRecipelRecord rr = (KModelRecipel.KRecipelRecord) ((RecordItem) item).getTag();
            if (null == rr) {
                Logger.e(TAG, "onClick() mIItemClickListenerRecipelRecord null == item");
                return;
            }
            // Records bought by the doctor are routed by buy status. Patient-bought records always
            // open ShowRecipelRecordActivity by id. Any other buyer value, or any status not
            // listed below, does nothing.
            switch (rr.getBuyUser()) {
                case EBU_DOCTOR: {
                    switch (rr.getBuyStatus()) {
                        // Created, checking and refused-check states all reopen
                        // PhotoRecipelActivity in PHOTO_MODE_TWO with the record. EBS_NOT_BUY
                        // starts a purchase, and the payment and later states open the purchase
                        // order.
                        case EBS_RECIPEL_CREATED: {
                            Intent intent = new Intent(context, PhotoRecipelActivity.class);
                            intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
                            intent.putExtra("KRecipelRecord", rr);
                            ActivityUtil.startActivity2(context, intent);
                        }
                        break;

                        case EBS_NOT_BUY: {
                            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            intent.putExtra("KRecipelRecord", rr);
                            ActivityUtil.startActivity2(context, intent);
                        }
                        break;

                        case EBS_PAY_PROCESSING:
                        case EBS_PAY_FAIL: {
                            ActivityUtil.openPurchaseOrder(context, rr);
                        }
                        break;

                        case EBS_RECIPEL_CHECKING:
                        case EBS_RECIPEL_CHECK_REFUSE: {
                            Intent intent = new Intent(context, PhotoRecipelActivity.class);
                            intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
                            intent.putExtra("KRecipelRecord", rr);
                            ActivityUtil.startActivity2(context, intent);
                        }
                        break;

                        case EBS_DRUG_CHECKING:
                        case EBS_DRUG_CHECK_REFUSE:
                        case EBS_DISPENSING:
                        case EBS_DELIVERY:
                        case EBS_CONFIRMATION:
                        case EBS_RETURN:
                        case EBS_CLOSE: {
                            ActivityUtil.openPurchaseOrder(context, rr);
                        }
                        break;
                    }
                }
                break;

                case EBU_PATIENT: {
                    Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecordId", rr.getId());
                    ActivityUtil.startActivity2(context, intent);
                }
                break;
            }
        }
    };
    /**
     * Passed to every loader call but ignores every action.
     */
    private ItemListener selectListener = new ItemListener() {
        @Override
        public void onAction(ListItem item, int follow) {

        }
    };

}
