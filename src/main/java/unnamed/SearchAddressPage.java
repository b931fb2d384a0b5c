/*
 * Lets the user pick a place and returns it to the caller as a PoiBean under the "v1" extra. After
 * the location permission is granted, the device location is reverse-geocoded. That gives the
 * province, city, district and a default address, which becomes the first keyword. Only after that
 * callback are the list's load-more listener and optional header installed. Searches in the city
 * fill poiData page by page, and the whole list is rebuilt after each page. Choosing a result, the
 * header, or an address made in CreateAddressActivity sets the result and finishes the activity.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.belnora.zyj.Bean.PoiBean;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CreateAddressActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

public class SearchAddressPage extends BasePage {
    private final static String TAG = "SearchAddressPage";
    /**
     * Place passed in by the caller; shown as a header row only when its isAdd flag is true.
     */
    private PoiBean initialPoi;
    private NTRefreshListView listView;

    private ItemListAdapter adapter;
    /**
     * Backing list shared with the adapter; refreshList changes it in place and then notifies the
     * adapter.
     */
    private List<BaseItemModel> poiItems = new ArrayList<BaseItemModel>();
    /**
     * Zero-based index of the next page to request. New queries reset it to 0 and each search
     * result adds 1.
     */
    private int pageNum = 0;
    private String keyword;
    /**
     * Collects every result across pages for the current keyword, and is cleared whenever a new
     * query starts.
     */
    private ZYJData.PoiInfoList poiData = new ZYJData.PoiInfoList();
    private SearchTitleBar topBar;
    /**
     * Start as empty strings so the footer and search calls never pass null before the location
     * arrives.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Filled from the reverse-geocode result and used as the keyword whenever the search box is
     * empty.
     */
    private String defaultAddress = "";

    /**
     * Wraps the page in a WeakReference so the location request does not keep a closed page in
     * memory.
     */
    private WeakLocationListener locListener = new WeakLocationListener(this);

    public SearchAddressPage(Context context) {
        super(context, R.layout.layout_search_address);
    }

    @Override
    protected void init(Intent intent) {
        Logger.d(TAG, "外部activity页面跳转");
        // The caller's place is read before super.init and startLocate run.
        initialPoi = (PoiBean) getBaseActivity().getIntent().getExtras().get("v1");
        super.init(intent);
        startLocate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void startLocate() {
        // The list view must exist before locating starts, because the location callback calls
        // setupListListeners and setResultType on it.
        initListView();

        // start search location
        PoiSearchEngine.getInstance().init();
        // The search engine is initialised before any search can start; location is requested only
        // from the permission grant callback.
        PermissionHelper.requestPermission(getBaseActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {
                        LocationManager.getInstance().requestLocation(locListener);
                    }
                });
    }


    private void initListView() {
        listView = (NTRefreshListView) view.findViewById(R.id.lv_address_info);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        listView.setDividerHeight(1);
        // The adapter keeps a reference to poiItems, so later changes to that list reach the
        // screen through notifyDataSetChanged.
        adapter = new ItemListAdapter(context, poiItems, null);
        // Pull-to-refresh is off; only the load-more callback set in setupListListeners triggers
        // searches from the list.
        listView.setFreshEnable(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    /**
     * Runs from the location callback, so the list cannot load pages until a location result, even
     * a failed one, has arrived.
     */
    private void setupListListeners() {
        listView.setOnLoadListener(
                new NTRefreshListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        Logger.d(TAG, "onLoad()");
                        // Requests page pageNum with the current keyword; the result arrives in
                        // poiSearchListener, which moves pageNum forward.
                        PoiSearchEngine.getInstance().searchInCity(city,
                                keyword, pageNum, poiSearchListener);
                    }
                });

        // 添加地点可选header
        if (initialPoi != null && listView.getHeaderViewsCount() <= 0 && initialPoi.isAdd()) {
            // The header count check keeps the header from being added twice if the location
            // callback fires again.
            RelativeLayout initialPlace = (RelativeLayout) ViewInflater.inflate(R.layout.layout_search_address_item, null);
            NTTextView name = (NTTextView) initialPlace.findViewById(R.id.tv_name);
            NTTextView address = (NTTextView) initialPlace.findViewById(R.id.tv_address);
            name.setText(initialPoi.getName());
            address.setText(initialPoi.getAddress());

            listView.addHeaderView(initialPlace);
            // Tapping the header returns the caller's own place unchanged.
            initialPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("v1", initialPoi);
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseActivity().finish();
                }
            });
        }
    }

    /**
     * Builds the footer row that leads to CreateAddressActivity; it is called each time the
     * results end or nothing is found.
     */
    private void addCreateAddressFooter() {
        // 底部“没有找到您的位置？ 创建新位置：”按钮
        RelativeLayout createAddressInfo = (RelativeLayout) ViewInflater.inflate(R.layout.layout_search_address_item, null);
        NTTextView name = (NTTextView) createAddressInfo.findViewById(R.id.tv_name);
        NTTextView address = (NTTextView) createAddressInfo.findViewById(R.id.tv_address);
        name.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
        name.setText("没有找到您的位置？");
        address.setText("创建新位置:");
        listView.measureHeaderView(createAddressInfo);
        createAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动创建位置界面
                Intent i = new Intent(getBaseActivity(), CreateAddressActivity.class);
                i.putExtra("v1", province);
                i.putExtra("v2", city);
                i.putExtra("v3", district);
                ActivityUtil.startActivityResult(getBaseActivity(), i, 0);

            }
        });
    }

    // 搜索地点的回调
    private PoiSearchEngine.PoiSearchCallback poiSearchListener = new PoiSearchEngine.PoiSearchCallback() {
        // Builds the whole list again from every page collected so far, not just the new page.
        @Override
        public void onSearchResult(PoiResult result) {
            // This local pageNum is the result's own page index and hides the field, which the
            // next line updates.
            int pageNum = result.getCurrentPageNum();
            int pageTotal = result.getTotalPageNum();
            // Moves the field on by one so the next load asks for the page after this one.
            SearchAddressPage.this.pageNum += 1;
            Logger.d(TAG, "handleGetPoiResultComplete()", pageNum, pageTotal,
                    result.getCurrentPageCapacity(), SearchAddressPage.this.pageNum,
                    result.getTotalPoiNum());

            List<PoiInfo> poiInfoList = result.getAllPoi();
            poiData.addAllToTail(poiInfoList);
            Logger.d(TAG, "handleGetPoiResultComplete()", poiInfoList.size(),
                    poiData.getList13().size());

            ArrayList<PoiItem> models = buildPoiItems(poiData, false,
                    itemClickListener);
            refreshList(models, false); // 刷新数据

            // Example: with 3 pages in total, page index 2 satisfies 2 >= 3 - 1 and ends the list
            // with result type 2 and the create footer; index 0 sets type 1 and allows more
            // loading.
            if (pageNum >= pageTotal - 1) {
                // 最后一页
                listView.finishLoad();
                listView.setResultType(2);
                addCreateAddressFooter();
            } else {
                // 未到最后一页
                listView.finishLoad();
                listView.setResultType(1);
            }
        }

        @Override
        public void onSearchNotFound() {
            // If earlier pages already returned results, no match on a later page just marks the
            // end of the list.
            if(poiData.getList13().size()!=0){
                listView.finishLoad();
                listView.setResultType(2);
                addCreateAddressFooter();
            } else {
                // With nothing collected, poiData is empty, so this rebuild clears the list before
                // result type 0 is set.
                ArrayList<PoiItem> models = buildPoiItems(poiData, false,
                        itemClickListener);
                refreshList(models, false); // 刷新数据
                listView.finishLoad();
                listView.setResultType(0);
                addCreateAddressFooter();
            }
        }

        @Override
        public void onAmbiguousKeyword() {

        }
    };

    // point item 点击事件监听
    private ItemClickListener itemClickListener = new ItemClickListener() {

        // Turns the tapped result into a PoiBean and returns it; the address gets the city added
        // in front unless it already contains it.
        @Override
        public void onClick(BaseItemModel itemModel, int pos) {
            PoiItem item = (PoiItem) itemModel;
            PoiInfo poi = (PoiInfo) item.getTag();
            // A null tag means the item has no place attached; the tap is ignored.
            if (poi == null) {
                Logger.error(TAG, "onClick() mIItemClickListener null");
                return;
            }
            // The keyboard is hidden before the activity finishes.
            ImageUtils2.hideSoftInput(context, topBar.getSearchEdit());
            Intent intent = new Intent();
            String address = "";
            if(!StringUtils.isEmpty(poi.address)) {
                // The address is kept as it is when it already contains the city string returned
                // by appendSuffix with "市". Otherwise the raw city name is put in front. An empty
                // address stays "".
                if (poi.address.contains(PriceFormatter.AddressFormatter.appendSuffix(poi.city, "市"))) {
                    address = poi.address;
                } else {
                    address += poi.city + poi.address;
                }
            }
            // Province and city come from the device location, not from the tapped result; the
            // false flag differs from the header path, which returns the caller's bean as it is.
            PoiBean poiBean = new PoiBean(province, city, poi.name, address, false);
            intent.putExtra("v1", poiBean);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
            getBaseActivity().finish();
        }
    };


    /**
     * The list is cleared even when models is null, so a null input empties the screen.
     */
    private  void refreshList(List<PoiItem> models, boolean reinit) {

        Logger.d(TAG, "refreshDataMode()");
        // When reinit is true the list view and adapter are created again before the data is
        // replaced.
        if(reinit) {
            initListView();
        }
        poiItems.clear();
        if (models != null) {
            Logger.d(TAG, "refreshDataMode()", models.size());

            poiItems.addAll(models);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns each non-null PoiInfo into a PoiItem tied to the click listener; null entries are
     * logged and skipped, so the output can be shorter than the input.
     */
    private ArrayList<PoiItem> buildPoiItems(ZYJData.PoiInfoList poiData,boolean isRootNode, ItemClickListener listener) {

        ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

        // 处理poi数据 转换成符合模式的数据
        ArrayList<PoiInfo> poiInfo = poiData.getList13();
        int htmlStringSize = poiInfo.size();
        Logger.d(TAG, "changeToModePoiInfoList()", htmlStringSize);
        for (int i = 0; i < htmlStringSize; i++) {
            PoiInfo poi = poiInfo.get(i);
            if (poi == null) {
                Logger.d(TAG, "changeToModePoiInfoList() null");
            } else {
                // 创建列表项模型
                PoiItem item = new PoiItem(poi,isRootNode);
                item.setRenderer(listener);
                poiItems.add(item);
            }
        }
        Logger.d(TAG, "changeToModePoiInfoList() end", poiItems.size());
        return poiItems;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        topBar = new SearchTitleBar(context, "搜索位置","搜索");
        topBar.setLeftTopBackground(R.drawable.icon_search_back);
        // Every edit to the search box starts a search through SearchTextWatcher.
        topBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());

        topBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String key) {
                Logger.d(TAG, "onSearchClick()", key);

                // An empty query searches for the located default address instead; both branches
                // clear collected results and restart at page 0, so the new search replaces the
                // list rather than adding to it.
                if (StringUtils.isEmpty(key)){

                    SearchAddressPage.this.keyword = defaultAddress;
                    poiData.clear();
                    SearchAddressPage.this.pageNum = 0;
                    listView.preloadVisibleDrawables();
                    PoiSearchEngine.getInstance().searchInCity(city, keyword, pageNum, poiSearchListener);

                } else {
                    SearchAddressPage.this.keyword = key;
                    poiData.clear();
                    SearchAddressPage.this.pageNum = 0;
                    listView.preloadVisibleDrawables();
                    PoiSearchEngine.getInstance().searchInCity(city, keyword, pageNum, poiSearchListener);

                }
            }
        });
        topBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        topBar.setRightTextStyle(R.color.black,16);
        topBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));

        // The icon opens SearchManager, and a picked keyword comes back through pickListener into
        // the search box.
        topBar.getRightListenIcon().setVisibility(View.VISIBLE);
        topBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchManager.getInstance().start(
                        pickListener, getBaseActivity());
            }
        });

        return topBar;
    }

    @Override
    public void onDestroy() {
        // Location updates are stopped and the search engine destroyed before the base page is
        // torn down.
        LocationManager.getInstance().stop();
        PoiSearchEngine.getInstance().destroy();
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult()");
        // 创建位置完毕后回调
        if (Activity.RESULT_OK == resultCode && data != null) {
            // The PoiBean from CreateAddressActivity is passed straight on to this page's caller
            // under the same "v1" key.
            PoiBean poiBean = (PoiBean) data.getExtras().get("v1");
            Intent intent = new Intent();
            intent.putExtra("v1", poiBean);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
            getBaseActivity().finish();

        }
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs a new search from page 0 on every change, so each keystroke replaces the results.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            String key = editable.toString();
            Logger.d(TAG, "key", key);
            if (StringUtils.isEmpty(key)){
                // The pick icon is shown only while the box is empty.
                topBar.getRightListenIcon().setVisibility(View.VISIBLE);
                SearchAddressPage.this.keyword = defaultAddress;
                poiData.clear();
                SearchAddressPage.this.pageNum = 0;
                listView.preloadVisibleDrawables();
                PoiSearchEngine.getInstance().searchInCity(city, keyword, pageNum, poiSearchListener);

            } else {
                topBar.getRightListenIcon().setVisibility(View.GONE);

                SearchAddressPage.this.keyword = key;
                poiData.clear();
                SearchAddressPage.this.pageNum = 0;
                listView.preloadVisibleDrawables();
                PoiSearchEngine.getInstance().searchInCity(city, keyword, pageNum, poiSearchListener);

            }
        }
    }

    /**
     * Holds the page weakly; if the page has already been collected, the callback does nothing.
     */
    static class WeakLocationListener implements LocationManager.LocationListener {
        private final WeakReference<SearchAddressPage> activityRef;

        private WeakLocationListener(SearchAddressPage page) {
            activityRef = new WeakReference<>(page);
        }
        // 获取地址的回调
        @Override
        public void onReverseGeoCode(ReverseGeoCodeResult result) {
            if (activityRef.get() != null) {
                // A missing address detail still installs the list listeners. Result type 0 is
                // set, and the area fields keep their previous values.
                if (result == null || result.getAddressDetail() == null) {
                    Logger.d(TAG, "handleLocationComplete() result == null");
                    // error
                    activityRef.get().setupListListeners();
                    activityRef.get().listView.setResultType(0);
                    return;
                }

                Logger.d(TAG, "handleLocationComplete()", result.getAddressDetail().province,
                        result.getAddressDetail().city,result.getAddressDetail().district,result.getAddressDetail().street,
                        result.getAddressDetail().streetNumber,result.getAddress());

                // 省份和城市信息
                activityRef.get().province = result.getAddressDetail().province;
                activityRef.get().city = result.getAddressDetail().city;
                activityRef.get().district = result.getAddressDetail().district;
                // A null address keeps the previous default address, which starts as "".
                if(result.getAddress() != null) {
                    activityRef.get().defaultAddress = result.getAddress();
                }

                // The default address becomes the keyword used by the first load-more search.
                activityRef.get().keyword = activityRef.get().defaultAddress;
                // 设置列表加载监听和头部
                activityRef.get().setupListListeners();

            }

        }
    }

    /**
     * Receives keywords from SearchManager and holds the page weakly like WeakLocationListener.
     */
    static class WeakAddressListener implements SearchManager.PickListener {
        private final WeakReference<SearchAddressPage> activityRef;

        private WeakAddressListener(SearchAddressPage page) {
            activityRef = new WeakReference<>(page);
        }

        @Override
        public void onPick(String keyword) {
            if (activityRef.get() == null) {
                return;
            }

            // Setting the text fires SearchTextWatcher, which runs the search; empty keywords are
            // ignored.
            if (!StringUtils.isEmpty(keyword)) {
                activityRef.get().topBar.getSearchEdit().setText(keyword);
            }

        }

        @Override
        public void onError(String why) {
            if (activityRef.get() == null) {
                return;
            }
            // The error text from SearchManager is shown as a toast.
            ToastUtil.show(activityRef.get().context, why);
        }


    }

    /**
     * Created with the page and passed to SearchManager.start when the pick icon is tapped.
     */
    private WeakAddressListener pickListener = new WeakAddressListener(this);
}
