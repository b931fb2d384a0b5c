/*
 * Patient search page. Typing in the title bar, or a keyword picked through SearchManager and
 * written into the box, sets searchKey and restarts a 500 ms delay. When the delay expires,
 * loadPatientList binds the list's refresh and load listeners to that key. Refresh requests page 0
 * of 15 and replaces patientList; load requests the next page and appends to it. Every response
 * touches page state only on the UI thread and is dropped when its key no longer matches
 * searchKey. A tapped patient is either returned to the caller when isSelectMode is set, or opened
 * in a chat.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.base.emchat.ui.ChatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.item.NTPatienterItemView;
import uilib.components.list.NTRefreshListView;

public class SearchPatientPage extends BasePage {
    private static final String TAG = "SearchPatientPage";

    private NTRefreshListView listView;
    private ItemListAdapter adapter;

    private NTTextView emptyView;

    /**
     * Backing list of the adapter. refreshList swaps its contents in place, so the adapter keeps
     * pointing at the same list object.
     */
    private List<ListItem> patients = new ArrayList<>();

    /**
     * totalCount is the server's total match count from the latest accepted response. pageIndex is
     * the last page merged into patientList; refresh resets it to 0, and it advances only when a
     * load succeeds for the current key.
     */
    private int totalCount = 0;
    private int pageIndex = 0;
    /**
     * Accumulates every patient merged in for the current key. It is cleared on each new key and
     * on refresh, and is turned back into list items in full after each accepted response.
     */
    private ZYJData.PatientList patientList=new ZYJData.PatientList();

    /**
     * Set from the activity intent extra "v1" in init, false when the extra is absent. It decides
     * what a tap does and is passed into every PatienterItem.
     */
    private boolean isSelectMode = false; //选择患者

    private LoadingDialog loadingDialog;


    /**
     * 标题栏
     */
    private SearchTitleBar titleBar;
    /**
     * Key of the latest scheduled search. Each response compares the key its request was sent with
     * against this field and is discarded when the two differ.
     */
    private String searchKey;

    public SearchPatientPage(Context context) {
        super(context, R.layout.layout_search_patient);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        titleBar = new SearchTitleBar(context, "搜索患者", "搜索");
        titleBar.setLeftTopBackground(R.drawable.icon_search_back);
        titleBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        // Search-button path. An empty key is ignored; any other key schedules the same delayed
        // search that typing does.
        titleBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String key) {
                Logger.d(TAG, "onSearchClick()", key);
                if (StringUtils.isEmpty(key)) return;


                patientList.clear();
                searchKey = key;
                // Removing the pending runnable before posting again keeps at most one search
                // queued, so several taps within 500 ms produce a single load with the last key.
                handler9.removeCallbacks(searchRunnable);
                handler9.postDelayed(searchRunnable, 500);


            }
        });
        titleBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        titleBar.setRightTextStyle(R.color.black, 16);

        titleBar.getTitleContainer().setBackgroundColor(SkinManager.getInstance().getColor(R.color.white));
        titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
        // The listen icon hands control to SearchManager. A picked keyword comes back through
        // searchCallback, which writes it into the search box.
        titleBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });

        return titleBar;
    }

    private void showLoading() {
        // The dialog is created once, on first use, and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();

    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setSearchText(String text) {
        // Setting the text fires SearchTextWatcher, which schedules the search. The cursor is then
        // placed at the end of the new text.
        titleBar.getSearchEdit().setText(text);
        titleBar.getSearchEdit().setSelection(text.length());
    }

    /**
     * Both callbacks only log the patient id; the logic that acts on a tap lives in
     * itemClickListener.
     */
    private NTPatienterItemView.PatienterClickListener patientItemListener = new NTPatienterItemView.PatienterClickListener() {
        @Override
        public void onPatienterClick(KModelCell.KPatient k) {
            Logger.d(TAG, "onNameClick()", k.getId(), isSelectMode);
        }

        @Override
        public void onPatienterAction(KModelCell.KPatient k) {
            Logger.d(TAG, "onIconClick()", k.getId());
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem item, int position) {
            // The row's tag carries the patient. A null tag is logged and the tap is ignored.
            KModelCell.KPatient k = (KModelCell.KPatient) item.getTag();
            if (k == null) {
                Logger.e(TAG, "onClick() IItemClickListener null");

                return;
            }

            if (isSelectMode) {//选择患者之后返回前个页面

                // In select mode, the patient goes back to the calling activity under "KPatient"
                // with RESULT_OK, and this activity closes.
                Intent intent = new Intent();
                intent.putExtra("KPatient", k);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();

            } else {//进入到聊天界面

                // The patient's user name becomes the chat's "userId" extra, so a patient without
                // one cannot open a chat and the tap does nothing.
                if (StringUtils.isEmpty(k.getUserId().getUserName()))
                    return;

                Intent intent = new Intent(getBaseActivity(), ChatActivity.class);
                intent.putExtra("chatType", 3);
                intent.putExtra("KPatient", k);
                intent.putExtra("userId", k.getUserId().getUserName());
                ActivityUtil.startActivity2(context, intent);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending delayed search so that loadPatientList does not run after the page
        // is destroyed.
        handler9.removeCallbacks(searchRunnable);


    }

    @Override
    protected void init(Intent intent) {
        // isSelectMode is read before super.init and initViews, so it is already set when the
        // views and their items are built.
        isSelectMode = getBaseActivity().getIntent().getExtras().getBoolean("v1");

        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        emptyView = (NTTextView) view.findViewById(R.id.tv_no_data);

        initListView19();
        setupEvents();
    }

    private void initListView19() {
        Logger.d(TAG, "initListView()");

        // Called from initViews, and again from refreshList when reset is true. Each call creates
        // a new adapter over the same patients list.
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.patient_list_view);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterVisibility(View.GONE);

        // The adapter holds patients itself, so changes to that list become visible only after
        // notifyDataSetChanged.
        adapter = new ItemListAdapter(context, patients, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        //失去焦点
        listView.setOnTouchListener(new HideKeyboardListener());
    }

    /**
     * Shows the list when dataList has entries, and the empty view when it is null or empty. Rows
     * are replaced, not appended, so callers pass the full accumulated set of items.
     */
    private void refreshList(List<PatienterItem> dataList, boolean reset) {
        Logger.d(TAG, "refreshDataMode()");

        if (dataList != null && dataList.size() > 0) {

            if (reset)
                initListView19();

            patients.clear();
            patients.addAll(dataList);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * The searchKey parameter, not the field, is captured by both listeners. Each request
     * therefore carries this key, and each response checks it against the field to detect that a
     * newer search has started.
     */
    private void loadPatientList(String searchKey) {
        Logger.d(TAG, "handlePatientList()");
        // Ends a refresh still under way for an earlier key, so this key's refresh starts.
        listView.resetLoadState();

        //-----------------------网络相关----------------------------
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // 当为下拉刷新时，页面相关数据需重新置位
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0)
                        .setPageSize(15)
                        .build();

                KModelRecipel.CSSearchPatient request = KModelRecipel.CSSearchPatient.newBuilder()
                        .setSearchKey(searchKey)
                        .setPageRequest(pageRequest)
                        .build();

                NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSSearchPatient, request, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, KCore.ECmd cmd, int resultCode, int subCode, String msg, GeneratedMessage response) {
                        Logger.d(TAG, "handlePatientList() onFinish()", resultCode, subCode, msg);
                        // Only a zero result code, a zero sub code and a non-null response count
                        // as success.
                        if (resultCode == 0 && subCode == 0 && response != null) {
                            KModelRecipel.SCSearchPatient res = (KModelRecipel.SCSearchPatient) response;

                            KModelBase.KPage page = res.getPatientPage();
                            final int newTotalCount = page.getTotalCount();

                            ByteString pdd = page.getList();

                            KModelRecipel.KListPatient listPatient = null;
                            try {
                                // The page carries its patients as serialized KListPatient bytes,
                                // which are decoded here before the hop to the UI thread.
                                listPatient = KModelRecipel.KListPatient.parseFrom(pdd);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.e(TAG, "handleRecipelContentData() refresh", e.toString());
                                e.printStackTrace();
                            }
                            final KModelRecipel.KListPatient parsed = listPatient;

                            // All page fields and views are changed inside this runnable, on the
                            // UI thread.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    // The dialog is hidden before the key check, so a response for
                                    // an outdated key still dismisses it.
                                    hideLoading();
                                    // A response for a key that is no longer current is dropped.
                                    if (!searchKey.equals(SearchPatientPage.this.searchKey))
                                        return;
                                    totalCount = newTotalCount;
                                    pageIndex = 0;
                                    // Page 0 replaces everything loaded so far, and refreshList
                                    // replaces the list contents with it.
                                    patientList.clear();
                                    patientList.addAllToTail(parsed.getListList());

                                    final ArrayList<PatienterItem> items = buildPatientItems(patientList, itemClickListener, patientItemListener);

                                    Logger.i(TAG, "handleRecipelContentData() refresh", items.size(), totalCount);
                                    refreshList(items, false);
                                    listView.updateLastUpdateTime();
                                    // Fewer items than totalCount sets result type 1, otherwise
                                    // type 2. For example, 15 items of 40 gives 1 and 40 of 40
                                    // gives 2.
                                    if (items.size() < totalCount)
                                        listView.setResultType(1);
                                    else
                                        listView.setResultType(2);
                                    // Clears the refresh state once the new first page is shown.
                                    listView.resetLoadState();
                                }
                            }));

                        } else {
                            Logger.e(TAG, "handleRecipelContentData() refresh failed");
                            // The error is reported on the callback's thread; only hiding the
                            // dialog is posted to the UI thread.
                            PageUtil.showNetworkError(resultCode, subCode, msg, true);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            }));

                        }
                    }
                });
            }
        }, true);

        //====到达倒数某一位置后加载数据
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {

                // The next index is computed when the load starts but stored only when its
                // response is accepted. For example, after page 0 this asks for page 1, and
                // pageIndex becomes 1 only on success.
                final int newPageIndex = pageIndex + 1;

                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(newPageIndex)
                        .setPageSize(15)
                        .build();

                KModelRecipel.CSSearchPatient request = KModelRecipel.CSSearchPatient.newBuilder()
                        .setSearchKey(searchKey)
                        .setPageRequest(pageRequest)
                        .build();

                NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSSearchPatient, request, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, KCore.ECmd cmd, int resultCode, int subCode, String msg, GeneratedMessage response) {
                        if (resultCode == 0 && subCode == 0 && response != null) {

                            KModelRecipel.SCSearchPatient res = (KModelRecipel.SCSearchPatient) response;

                            KModelBase.KPage page = res.getPatientPage();
                            final int newTotalCount = page.getTotalCount();

                            ByteString pdd = page.getList();

                            KModelRecipel.KListPatient listPatient = null;
                            try {
                                listPatient = KModelRecipel.KListPatient.parseFrom(pdd);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.e(TAG, "handleRecipelContentData() load", e.toString());
                                e.printStackTrace();
                            }
                            final KModelRecipel.KListPatient parsed = listPatient;

                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    // finishLoad runs before the key check, so a response for an
                                    // outdated key still ends the list's loading state.
                                    listView.finishLoad();
                                    if (!searchKey.equals(SearchPatientPage.this.searchKey))
                                        return;
                                    totalCount = newTotalCount;
                                    pageIndex = newPageIndex;
                                    // New patients are appended after the existing ones, and items
                                    // are rebuilt from the whole list. For example, pages 0 and 1
                                    // of 15 each give 30 rows, which are then compared against
                                    // totalCount.
                                    patientList.addAllToTail(parsed.getListList());

                                    Logger.i(TAG, "handleRecipelContentData() load", "changeToModeRecipeContentList()");
                                    final ArrayList<PatienterItem> items = buildPatientItems(patientList, itemClickListener, patientItemListener);

                                    Logger.i(TAG, "handleRecipelContentData() load", items.size(), totalCount);
                                    refreshList(items, false);
                                    if (items.size() < totalCount)
                                        listView.setResultType(1);
                                    else
                                        listView.setResultType(2);
                                }
                            }));

                        } else {
                            // A failed load ends the load and leaves more to load, so the same
                            // page is asked for again.
                            Logger.e(TAG, "handleRecipelContentData() load failed");
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    // Marks the list as updated even on failure, before ending the
                                    // load.
                                    listView.updateLastUpdateTime();
                                    listView.finishLoad();
                                    listView.setResultType(1);
                                }
                            }));
                        }
                    }
                });
            }
        }, false);
    }


    //build患者数据
    public ArrayList<PatienterItem> buildPatientItems(ZYJData.PatientList patienters, ItemClickListener itemListener, NTPatienterItemView.PatienterClickListener itemBtnListener) {
        // Builds one PatienterItem per non-null patient, in list order, so the item count can be
        // smaller than the list size. Each item gets isSelectMode and the button listener, and
        // itemListener is set as its renderer.
        ArrayList<PatienterItem> list = new ArrayList<>();
        ArrayList<KModelCell.KPatient> listKPatienters = patienters.getList12();
        int size = listKPatienters.size();
        Logger.d(SearchPatientPage.TAG, "changeToModePatienterList()", size);
        for (int i = 0; i < size; i++) {
            KModelCell.KPatient item = listKPatienters.get(i);
            if (item == null) {
                Logger.d(TAG, "changeToModePatienterList() null");
                continue;
            }
            PatienterItem patienterItem = new PatienterItem(item, isSelectMode, itemBtnListener);
            patienterItem.setRenderer(itemListener);
            list.add(patienterItem);
        }
        Logger.d(TAG, "changeToModePatienterList() end", list.size());
        return list;
    }

    private void setupEvents() {

    }

    /**
     * 触摸列表时，通过DensityUtils.hideSoftInput隐藏软键盘。
     */
    class HideKeyboardListener implements View.OnTouchListener {
        private HideKeyboardListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard on any touch of the list. Returning false leaves the event
            // unconsumed, so scrolling and clicks still work.
            ImageUtils2.hideSoftInput(context, titleBar.getSearchEdit());
            return false;
        }
    }

    /**
     * android 监听键盘输入
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int startd, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) { //key 搜索框字符
            // An empty box cancels the pending search, shows the listen icon again and switches
            // the page to the empty view.
            String key = text.toString();
            Logger.d(TAG, "key", key);
            if (StringUtils.isEmpty(key)) {
                handler9.removeCallbacks(searchRunnable);
                titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
                refreshList(null, false);
                return;
            }

            // Non-empty text hides the listen icon, clears the accumulated patients and restarts
            // the 500 ms delay with the new key. Typing "abc" quickly therefore leads to a single
            // search, for "abc".
            titleBar.getRightListenIcon().setVisibility(View.GONE);
//不为空
            patientList.clear();
                searchKey=key;
                handler9.removeCallbacks(searchRunnable);
                handler9.postDelayed(searchRunnable, 500);


        }
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the page;
     * searchRunnable, and with it loadPatientList, runs on that thread.
     */
    private Handler handler9 = new Handler();
    private SearchRunnable searchRunnable = new SearchRunnable();

    class SearchRunnable implements Runnable {
        private SearchRunnable() {
        }

        @Override
        public void run() {
            // Reads searchKey when it runs, not when it was posted, so the most recent key is the
            // one searched.
            loadPatientList(searchKey);
        }
    }

    /**
     * One callback object per page, passed to SearchManager on every tap of the listen icon.
     */
    private SearchCallback searchCallback = new SearchCallback(this);

    /**
     * Holds the page only weakly, so a listener kept by SearchManager does not keep the page
     * alive. Calls arriving after the page is gone are dropped.
     */
    static class SearchCallback implements SearchManager.PickListener {
        private final WeakReference<SearchPatientPage> pageRef;

        private SearchCallback(SearchPatientPage page) {
            this.pageRef = new WeakReference<>(page);
        }
        @Override
        public void onPick(String keyword) {
            if (pageRef.get() == null)
                return;

            // An empty keyword is ignored. Otherwise the keyword fills the search box, which
            // starts the delayed search, and the loading dialog stays up until a refresh response
            // hides it.
            if (!StringUtils.isEmpty(keyword)) {
                pageRef.get().setSearchText(keyword);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String message) {
            if (pageRef.get() == null)
                return;

            // Shows SearchManager's error text as a toast on the page's context.
            ToastUtil.show(pageRef.get().context, message);
        }
    }
}
