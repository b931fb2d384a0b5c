/*
 * Shows a province, city and district picker as three wheels in a dialog, built from a JSON asset
 * turned into name-keyed lookup maps. onCreate loads and parses the data, then sets up the
 * province wheel and then the city wheel; the district wheel is set up only when
 * districtInitialized is false. setSelection should run before onCreate so the stored names seed
 * the first wheel positions. A province change refills the cities and calls onCityChanged, which
 * refills the districts. The three selected* strings are the shared state that the sure button
 * hands to OnAddressSelectedListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.hourselecttest.wheel.widget.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择列表
 */
public class AddressPickerDialog extends Dialog implements
        android.view.View.OnClickListener {
    private TextView cancelButton, sureButton;
    private WheelView provinceWheel, cityWheel, districtWheel;
    /**
     * These adapters are replaced with new instances whenever the parent wheel changes, so code
     * must read the field, not keep an old reference.
     */
    private AddressWheelAdapter provinceAdapter, cityAdapter, districtAdapter;
    // 城市数据
    private JSONObject cityData;
    private View childLayout;

    /**
     * Province names in asset order, filled by parseCityList and copied into provinceList by
     * setupProvinceWheel.
     */
    private String[] provinces;

    /**
     * Maps a province name to its city names; a province whose city array cannot be read gets no
     * entry here.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();

    /**
     * Maps a city name to its district names, keyed by city name alone, so a later city with the
     * same name replaces an earlier entry.
     */
    private Map<String, String[]> districtMap = new HashMap<String, String[]>();
    /**
     * Each adapter keeps a reference to one of these lists, so fillCityList and fillDistrictList
     * refill them in place and the adapters see the new contents.
     */
    private ArrayList<String> provinceList = new ArrayList<String>();
    private ArrayList<String> cityList = new ArrayList<String>();
    private ArrayList<String> districtList = new ArrayList<String>();

    /**
     * The context is kept for asset access and for building adapters in onCreate.
     */
    public AddressPickerDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * These start empty and are read by the sure button; fillCityList, fillDistrictList and the
     * indexOf methods overwrite names that are not in the current lists so that they match the
     * wheel positions.
     */
    private String selectedProvince = "", selectedCity = "",
            selectedDistrict = "";
    private OnAddressSelectedListener listener;
    /**
     * With the default true, onCreate skips setupDistrictWheel; onCityChanged still gives the
     * district wheel a fresh adapter each time the city changes.
     */
    private boolean districtInitialized = true;

    public void setDistrictInitialized(boolean districtInitialized) {
        this.districtInitialized = districtInitialized;
    }

    /**
     * Walks the item views the adapter has created so far, giving the larger size to every view
     * whose text equals name and the normal size to the rest. For example, with views "A" and "B"
     * and name "A", they get 24 and 14. Each item view is cast to TextView.
     */
    public void highlightSelected(String name, AddressWheelAdapter adapter) {
        ArrayList<View> vecs = adapter.getItemViews();
        int len = vecs.size();
        TextView textView = null;
        View view = null;
        for (int i = 0; i < len; i++) {
            view = vecs.get(i);
            textView = (TextView) view;
            if (name.equals(textView.getText().toString())) {
                textView.setTextSize(selectedTextSize);

            } else {
                textView.setTextSize(normalTextSize);
            }
        }
    }

    /**
     * 回调选择的地址。
     */
    public interface OnAddressSelectedListener {
        /**
         * Receives the three stored names when the sure button is tapped.
         */
        public void onClick(String province, String city, String Distrct);// 点击确定按钮的回调
    }

    /**
     * 设置地址选择响应监听
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener l) {
        this.listener = l;
    }

    /**
     * Cancel dismisses, and sure reports the selection and then dismisses. Taps on the inner
     * layout return early so they do not close the dialog, while the outer layout falls to the
     * last branch and dismisses, which gives tap-outside-to-close.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == sureButton) {
            if (listener != null) {
                listener.onClick(selectedProvince, selectedCity,
                        selectedDistrict);
            }
            dismiss();
        } else if (v == childLayout) {
            return;
        } else {
            dismiss();
        }
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_myinfo_changeaddress);

        provinceWheel = (WheelView) findViewById(R.id.wv_address_province);
        cityWheel = (WheelView) findViewById(R.id.wv_address_city);

        districtWheel = (WheelView) findViewById(R.id.wv_district);

        View del = this.findViewById(R.id.ly_myinfo_changeaddress);
        childLayout = this.findViewById(R.id.ly_myinfo_changeaddress_child);
        sureButton = (TextView) this.findViewById(R.id.btn_myinfo_sure);
        cancelButton = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
        del.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The order matters: parsing needs cityData from loadCityData, and the province wheel must
        // run before the city wheel because indexOfProvince may reset selectedProvince, which
        // setupCityWheel then uses as its cityMap key.
        loadCityData();
        parseCityList();
        setupProvinceWheel();
        setupCityWheel();
        if (!districtInitialized) {
            setupDistrictWheel();
        }
    }

    // 设置选中文字大小
    private int selectedTextSize = 24;
    /**
     * Sizes passed to TextView.setTextSize, which treats a plain number as sp.
     */
    private int normalTextSize = 14;

    /**
     * Shows the district wheel and fills it from selectedCity's districts. fillDistrictList has
     * already swapped an unknown selectedDistrict for the first district, so indexOfDistrict finds
     * it. With no districts, both leave selectedDistrict empty and the wheel at 0.
     */
    public void setupDistrictWheel() {
        districtWheel.setVisibility(View.VISIBLE);
        fillDistrictList(districtMap.get(selectedCity));

        districtAdapter = new AddressWheelAdapter(context, districtList,
                indexOfDistrict(selectedDistrict), selectedTextSize,
                normalTextSize);
        districtWheel.setVisibleItems(5);
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setCurrentItem(indexOfDistrict(selectedDistrict));
        // Each change stores the new district and moves the highlight to it.
        districtWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) districtAdapter
                        .getItemText(wheel.getCurrentItem());
                selectedDistrict = currentText;
                highlightSelected(currentText, districtAdapter);
            }

        });
        // When scrolling stops, the highlight is applied again to the item views that exist at
        // that point.
        districtWheel.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollStarted(WheelView wheel) {

            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                String currentText = (String) districtAdapter
                        .getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, districtAdapter);
            }

        });
    }

    /**
     * Fills cityList from selectedProvince's cities, where fillCityList has replaced a city that
     * is not in that province with the first city. Wheel changes go through onCityChanged so that
     * the districts follow.
     */
    public void setupCityWheel() {
        fillCityList(cityMap.get(selectedProvince));

        cityAdapter = new AddressWheelAdapter(context, cityList,
                indexOfCity(selectedCity), selectedTextSize, normalTextSize);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(indexOfCity(selectedCity));
        cityWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onCityChanged(wheel);
            }

        });
        cityWheel.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollStarted(WheelView wheel) {

            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                String currentText = (String) cityAdapter.getItemText(wheel
                        .getCurrentItem());
                highlightSelected(currentText, cityAdapter);

            }

        });
    }

    /**
     * Appends the parsed province names to provinceList, positions the wheel on selectedProvince
     * (index 0 when not found), and wires change and scroll handling.
     */
    public void setupProvinceWheel() {

        int provincecounts = provinces.length;

        Collections.addAll(provinceList, provinces);
        provinceAdapter = new AddressWheelAdapter(context, provinceList,
                indexOfProvince(selectedProvince), selectedTextSize,
                normalTextSize);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(indexOfProvince(selectedProvince));
        provinceWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onProvinceChanged(wheel);

            }

        });
        provinceWheel.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollStarted(WheelView wheel) {

            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                String currentText = (String) provinceAdapter.getItemText(wheel
                        .getCurrentItem());
                highlightSelected(currentText, provinceAdapter);

            }

        });
    }

    /**
     * Stores the city now under the wheel and rebuilds the district adapter at position 0.
     * fillDistrictList has already set selectedDistrict to the first district, or to "" when the
     * city has none, so the stored name matches position 0.
     */
    private void onCityChanged(WheelView view) {
        String currentText = (String) cityAdapter.getItemText(view.getCurrentItem());
        selectedCity = currentText;

        highlightSelected(currentText, cityAdapter);

        fillDistrictList(districtMap.get(selectedCity));

        districtAdapter = new AddressWheelAdapter(context, districtList,
                0, selectedTextSize, normalTextSize);
        districtWheel.setVisibleItems(5);
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setCurrentItem(0);
    }

    /**
     * Stores the new province, rebuilds the city adapter at position 0, then calls onCityChanged
     * directly. Because that method reads the city name back from the wheel, selectedCity ends up
     * as the first city even if the old city name also appears in the new province.
     */
    private void onProvinceChanged(WheelView wheel) {
        String currentText = (String) provinceAdapter.getItemText(wheel
                .getCurrentItem());
        selectedProvince = currentText;
        highlightSelected(currentText, provinceAdapter);
        fillCityList(cityMap.get(selectedProvince));

        cityAdapter = new AddressWheelAdapter(context, cityList, 0,
                selectedTextSize, normalTextSize);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
        onCityChanged(cityWheel);
    }

    /**
     * Replaces cityList's contents. When given null, it looks selectedProvince up in cityMap again
     * and leaves the list empty if that also fails. selectedCity is kept if it is in the list,
     * otherwise it becomes the first entry; for example, with [X, Y] and "Z" stored, selectedCity
     * becomes "X". An empty list leaves selectedCity unchanged.
     */
    public void fillCityList(String[] cityNameList) {

        // 本省市级列表
        if (cityNameList != null) {

            this.cityList.clear();
            int count = cityNameList.length;

            Collections.addAll(cityList, cityNameList);
        } else {

            cityNameList = cityMap.get(selectedProvince);
            this.cityList.clear();
            if (cityNameList != null) {
                int count = cityNameList.length;

                Collections.addAll(cityList, cityNameList);
            }

        }

        if (cityList != null && cityList.size() > 0) {
            if (!cityList.contains(selectedCity)) {
                this.selectedCity = this.cityList.get(0);
            }
        }
    }

    /**
     * null clears both the list and selectedDistrict. A non-empty array keeps selectedDistrict if
     * present, otherwise it takes the first entry. An empty array empties the list but leaves
     * selectedDistrict unchanged.
     */
    public void fillDistrictList(String[] districstNameList) {

        // 本市县级列表
        if (districstNameList != null) {
            districtList.clear();
            int count = districstNameList.length;

            Collections.addAll(districtList, districstNameList);

        } else {
            districtList.clear();
            selectedDistrict = "";
        }
        if (districtList != null && districtList.size() > 0) {
            if (!districtList.contains(selectedDistrict)) {
                this.selectedDistrict = this.districtList.get(0);
            }
        }
    }

    /**
     * Null or empty arguments keep the current value. The wheels are not touched here; the names
     * take effect when onCreate builds the wheels.
     */
    public void setSelection(String province, String city) {
        if (province != null && province.length() > 0) {
            this.selectedProvince = province;
        }

        if (city != null && city.length() > 0) {
            this.selectedCity = city;
        }
    }

    public void setSelection(String province, String city, String district) {
        if (province != null && province.length() > 0) {
            this.selectedProvince = province;
        }

        if (city != null && city.length() > 0) {
            this.selectedCity = city;
        }

        if (district != null && district.length() > 0) {
            this.selectedDistrict = district;
        }
    }

    /**
     * Linear search for an exact match, returning its position. On a miss, selectedProvince is
     * reset to the first province (or "" if there are none) and 0 is returned, so the stored name
     * matches the wheel. For example, with [A, B, C], "B" gives 1, while "X" gives 0 and stores
     * "A". name must not be null.
     */
    public int indexOfProvince(String name) {
        int index = 0;
        int count = this.provinceList.size();
        for (int i = 0; i < count; i++) {
            if (name.equals(this.provinceList.get(i))) {
                return index;
            } else {
                index++;
            }
        }
        this.selectedProvince = provinceList.isEmpty() ? "" : provinceList.get(0);
        return 0;
    }

    /**
     * Works like indexOfProvince over cityList, and also prints each entry to standard output
     * while searching.
     */
    public int indexOfCity(String name) {
        int index = 0;
        int count = this.cityList.size();
        for (int i = 0; i < count; i++) {
            System.out.println(cityList.get(i));
            if (name.equals(this.cityList.get(i))) {
                return index;
            } else {
                index++;
            }
        }
        this.selectedCity = cityList.isEmpty() ? "" : cityList.get(0);
        return 0;
    }

    /**
     * Unlike the other two lookups, a miss clears selectedDistrict to "" instead of taking the
     * first entry.
     */
    public int indexOfDistrict(String name) {
        int index = 0;
        int count = this.districtList.size();
        for (int i = 0; i < count; i++) {
            System.out.println(districtList.get(i));
            if (name.equals(this.districtList.get(i))) {
                return index;
            } else {
                index++;
            }
        }
        this.selectedDistrict = "";
        return 0;
    }

    /**
     * Reads the city.json asset as UTF-8 and joins its lines with no separator, which JSON parsing
     * tolerates because newlines there are only whitespace. On an I/O or parse error, the trace is
     * printed and cityData keeps its previous value.
     */
    private void loadCityData() {
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets()
                    .open("city.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            isr.close();
            cityData = new JSONObject(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the citylist array and fills provinces, cityMap and districtMap. If a province's city
     * array or a city's district array cannot be read, the name is still recorded but the map
     * entry is skipped. A JSONException outside those inner tries ends the loop, leaving later
     * province slots null. cityData is then set to null to drop the parsed tree.
     */
    private void parseCityList() {

        try {
            JSONArray provinceArray = cityData.getJSONArray("citylist");
            provinces = new String[provinceArray.length()];
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                String province = provinceObject.getString("");
                provinces[i] = province;
                JSONArray cityArray = null;
                try {
                    cityArray = provinceObject.getJSONArray("");
                } catch (Exception e1) {

                    continue;
                }
                String[] citys = new String[cityArray.length()];
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.getJSONObject(j);
                    String city = cityObject.getString("");
                    citys[j] = city;
                    JSONArray districtArray = null;
                    try {
                        districtArray = cityObject.getJSONArray("");
                    } catch (Exception e) {
                        continue;
                    }
                    String[] districts = new String[districtArray.length()];
                    for (int k = 0; k < districtArray.length(); k++) {
                        JSONObject districtObject = districtArray
                                .getJSONObject(k);
                        String district = districtObject.getString("");
                        districts[k] = district;
                    }
                    districtMap.put(citys[j], districts);
                }
                cityMap.put(province, citys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cityData = null;
    }

    /**
     * Feeds names from a shared list to the base wheel adapter, which inflates item_birth_year and
     * puts the text into tempValue. The list is read at call time, so in-place refills show up
     * without a new adapter.
     */
    class AddressWheelAdapter extends WheelAdapterBase {

        ArrayList<String> items;

        protected AddressWheelAdapter(Context adapterContext,
                                      ArrayList<String> items, int currentItem, int selectedsize,
                                      int normalsize) {
            super(adapterContext, R.layout.item_birth_year, 0, currentItem,
                    selectedsize, normalsize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View view, ViewGroup parent) {
            return super.getItem(index, view, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list counts as zero items.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index at or past the end gives "", so the listeners receive an empty name rather
            // than an exception.
            if (items == null || index >= items.size()) {
                return "";
            }

            return items.get(index) + "";

        }

    }

}
