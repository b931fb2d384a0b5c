/*
 * City picker page that lists all cities with a side letter index, filters them as the user types,
 * and offers the located current city. CityRepository supplies the list, the search results and
 * the City objects. LocationManager reports a reverse-geocoded city to a weakly held callback,
 * which updates the list adapter's locate state. Choosing a city from the list or from the search
 * results sets RESULT_OK with the City under PICKED_CITY_KEY and finishes the activity. Adapters
 * are built before the views because initViews binds them to the lists.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.List;

import uilib.citypicker.model.City;
import uilib.citypicker.view.SideLetterBar;

/**
 * 城市列表页面
 */
public class CityListPage extends BasePage implements View.OnClickListener {
    
    // Intent常量
    public static final String PICKED_CITY_KEY = "picked_city";
    public static final int PICK_CITY_REQUEST = 233;

    // UI组件
    private ListView cityListView;
    private EditText searchEditText;
    private ImageView clearButton;
    private ListView searchResultListView;
    private ViewGroup emptyView;
    private ImageView searchIcon;

    // 数据和适配器
    private CityPickerAdapter cityAdapter;
    private SearchResultAdapter searchAdapter;
    private CityRepository cityManager;

    // 定位回调
    private LocationCallback locationCallback = new LocationCallback(this);

    /**
     * 定位回调处理类
     */
    static class LocationCallback implements LocationManager.LocationListener {
        private final WeakReference<CityListPage> activityRef;

        private LocationCallback(CityListPage page) {
            activityRef = new WeakReference<>(page);
        }

        @Override
        public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Ignores results that arrive after the page has been collected.
            if (activityRef.get() == null) {
                return;
            }

            final CityPickerAdapter adapter = activityRef.get().cityAdapter;

            // A missing result or address detail sets locate state 666 with no city. An empty city
            // name returns without changing the state.
            if (result == null || result.getAddressDetail() == null) {
                adapter.setLocateState(666, null);
                return;
            }

            String city = result.getAddressDetail().city;
            if (StringUtils.isEmpty(city)) {
                return;
            }

            // CityNameUtils.trimSuffix shortens the city name using the district before state 888
            // is set with it.
            city = CityNameUtils.trimSuffix(city, result.getAddressDetail().district);

            adapter.setLocateState(888, city);
        }
    }

    /**
     * 构造函数
     */
    public CityListPage(Context context) {
        super(context, R.layout.cp_activity_city_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The title bar shows the title and a right "取消" text, with no back button and no listener
        // passed in.
        TitleBar titleBar = new TitleBar(context, "选择城市", null, null, null, null, null,
                null, null, null);
        titleBar.hideBackButton();
        titleBar.setRightText("取消");
        titleBar.setRightTextColor(R.color.black);
        titleBar.setShadowVisible(false);
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        init();
    }

    /**
     * 初始化页面
     */
    private void init() {
        // initAdapters must run before initViews, which hands both adapters to their list views,
        // and location is requested only after the views exist.
        initAdapters();
        initViews();
        requestLocation();
        String[] letters = new String[26];
        for (int i = 0; i < 26; i++) {
            letters[i] = String.valueOf((char) (i + 97));
        }
    }

    /**
     * 请求定位权限并开始定位
     */
    private void requestLocation() {
        // The listener is added only in the permission-granted callback; without permission no
        // locate state is set from this page.
        PermissionHelper.requestPermission(getBaseActivity(), 
                Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {
                        LocationManager.getInstance().addListener(locationCallback);
                    }
                });
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        // 初始化城市管理器和数据
        cityManager = new CityRepository(context);
        // Cities must be loaded before getCities and before searchCities and findCityByName are
        // used later.
        cityManager.loadCities();
        List<City> list = cityManager.getCities();

        // 初始化城市列表适配器
        cityAdapter = new CityPickerAdapter(context, list);
        // Tapping a city returns that name through finishWithCity; a retry request from the
        // adapter does nothing here.
        cityAdapter.setOnCityClickListener(new CityPickerAdapter.CityClickListener() {
            @Override
            public void onCityClick(String name) {
                finishWithCity(name);
            }

            @Override
            public void onLocateRetry() {
            }
        });

        // 初始化搜索结果适配器
        searchAdapter = new SearchResultAdapter(context, null);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 初始化城市列表
        cityListView = (ListView) view.findViewById(R.id.listview_all_city);
        cityListView.setAdapter(cityAdapter);

        // 初始化字母索引栏
        TextView letterOverlay = (TextView) view.findViewById(R.id.tv_letter_overlay);
        SideLetterBar sideIndexBar = (SideLetterBar) view.findViewById(R.id.side_letter_bar);
        sideIndexBar.setOverlay(letterOverlay);
        sideIndexBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Maps the touched letter to the adapter's first row for that section and jumps
                // the list there.
                int position = cityAdapter.getSectionPosition(letter);
                cityListView.setSelection(position);
            }
        });

        // 初始化搜索输入框
        searchEditText = (EditText) view.findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不需要实现
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The views changed here are looked up further down in initViews; the watcher
                // reads those fields only when the text changes.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.VISIBLE);

                    List<City> result = cityManager.searchCities(keyword);
                    // searchAdapter is updated only when there are matches; with none, emptyView
                    // is shown over the result list.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchAdapter.updateCities(result);
                    }
                }
            }
        });

        // 初始化搜索结果列表
        emptyView = (ViewGroup) view.findViewById(R.id.empty_view);
        searchResultListView = (ListView) view.findViewById(R.id.listview_search_result);
        searchResultListView.setAdapter(searchAdapter);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the search adapter's current results.
                String city = searchAdapter.getCity(position).getName();
                finishWithCity(city);
            }
        });

        // 初始化清除按钮
        clearButton = (ImageView) view.findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(this);
    }

    /**
     * 选择城市后结束页面
     */
    private void finishWithCity(String name) {
        Intent intent = new Intent();
        intent.putExtra(PICKED_CITY_KEY, cityManager.findCityByName(name));
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing the text also fires afterTextChanged, which hides the same views; the
                // calls after it repeat that.
                searchEditText.setText("");
                clearButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops location updates when the page is destroyed.
        LocationManager.getInstance().stopLocation();
        super.onDestroy();
    }
}
