/*
 * Feeds a ListView with a city index made of two fixed header rows, a locate row and a hot-city
 * grid, followed by city rows with letter section headers. The constructor inserts both headers at
 * the front of the given list. It then records, for each pinyin section, the index where its run
 * starts, and getSectionPosition serves those indices. setLocateState changes what the locate row
 * shows and redraws it. Clicks on the locate row, a hot city or a city name go to the
 * CityClickListener set through setOnCityClickListener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uilib.citypicker.model.City;
import uilib.citypicker.view.WrapHeightGridView;

public class CityPickerAdapter extends BaseAdapter {
    /**
     * Three row kinds: 0 for the locate row, 1 for the hot-city grid and 2 for ordinary cities,
     * matching getItemViewType.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    private LayoutInflater inflater;
    /**
     * 定位状态，默认正在定位
     */
    private int locateState = LocateState.LOCATING;
    /**
     * 定位城市
     */
    private String locateText;

    private CityClickListener listener;

    private Context context;

    private List<City> cities;

    /**
     * 每个分区首字母位置的缓存
     */
    private HashMap<String,Integer> sectionIndex;

    public CityPickerAdapter(Context context,List<City> cityList){
        this.context=context;
        this.cities=cityList;
        this.inflater =LayoutInflater.from(context);
        // A null list is replaced by an empty one so the header rows can still be added; otherwise
        // the caller's own list is changed in place.
        if(null == cityList){
            cityList = new ArrayList<City>();
            this.cities = cityList;
        }
        // The header rows carry "0" and "1" as their full pinyin, which PinyinUtils.getSectionKey
        // maps to 定位 and 热门, so each forms its own one-row section.
        cityList.add(0,new City("定位","","","0"));//在分区排序显示前，在列表头部添加 定位|热门 特殊type项
        cityList.add(1,new City("热门","","","1"));
        /**
         * 缓存字母对应的索引位置
         */
        int size = cityList.size();
        sectionIndex = new HashMap<String, Integer>();
        String[] sectionKeys = new String[size];
        // Only the start of each run of equal keys is stored. For example, with pinyin beijing,
        // baoding, changsha after the two headers, B is stored at 2 and C at 4. A key that starts
        // a second run later is replaced by that later index.
        for(int i = 0; i< size; i++){
            String section = PinyinUtils.getSectionKey(cityList.get(i).getAllPinyin());
            String lastSection =i>=1 ? PinyinUtils.getSectionKey(cityList.get(i-1).getAllPinyin()) : "";
            if(!TextUtils.equals(section,lastSection)){//与相邻字母分区不同的点值为该分区首字母下标
                sectionIndex.put(section,i);
                sectionKeys[i] = section;
            }
        }
        Logger.d("tag",sectionIndex,sectionKeys);


    }

    /**
     * 设置定位状态
     * @param state
     */
    public void setLocateState(int state,String cityName){
        this.locateState = state;
        this.locateText = cityName;
        notifyDataSetChanged();
    }

    /**
     * 根据分区首字母获取其首次出现该分区的位置(cities中下标索引)
     * @param section
     * @return
     */
    public int getSectionPosition(String section){
        // Returns -1 for a key that never started a run, such as a letter with no cities.
        Integer pos = sectionIndex.get(section);
        return (pos  == null ? -1 : pos);
    }

    @Override
    public int getCount() {
        // The count includes the two header rows.
        return cities == null ? 0 : cities.size();
    }

    public City getCity(int position){
        return cities == null ? null : cities.get(position);
    }

    @Override
    public Object getItem(int position) {

        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 get their own types and every later position gets 2, so the header
        // rows must stay at the front of the list.
        return position >= 2 ?  2 : position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * 定位和热门项每次重新加载布局，普通城市项复用convertView
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View targetView;
        switch (getItemViewType(position)){
            case 0://定位
                convertView = inflater.inflate(R.layout.cp_view_locate_city, parent, false);
                ViewGroup layoutLocate = (ViewGroup) convertView.findViewById(R.id.layout_locate);
                TextView tvLocatedCity = (TextView) convertView.findViewById(R.id.tv_located_city);
                // LOCATING shows the locating string, LOCATE_FAILED the failure string and LOCATED
                // the stored city name; any other state leaves the inflated text.
                switch (locateState){
                    case LocateState.LOCATING:
                        tvLocatedCity.setText(context.getString(R.string.cp_locating));
                        break;
                    case LocateState.LOCATE_FAILED:
                        tvLocatedCity.setText(R.string.cp_located_failed);
                        break;
                    case LocateState.LOCATED:
                        tvLocatedCity.setText(locateText);
                        break;
                }
                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read at click time. A click retries only after a failure
                        // and reports the located name only after success; while locating it does
                        // nothing.
                        if(locateState == LocateState.LOCATE_FAILED){
                            if(listener != null){
                                listener.onLocateRetry();
                            }
                        }else if(locateState == LocateState.LOCATED){
                            if(listener != null){
                                listener.onCityClick(locateText);
                            }
                        }
                    }
                });
                targetView=convertView;
                break;
            case 1://热门
                convertView = inflater.inflate(R.layout.cp_view_hot_city, parent, false);
                WrapHeightGridView hotCityGrid=(WrapHeightGridView)convertView.findViewById(R.id.gridview_hot_city);
                // A new hot-city adapter is built on every inflation, and the grid's click handler
                // maps the tapped position to a name through that same adapter.
                final HotCityAdapter hotCityAdapter=new HotCityAdapter(context);
                hotCityGrid.setAdapter(hotCityAdapter);
                hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(listener != null){
                            listener.onCityClick(hotCityAdapter.getHotCity(position));
                        }
                    }
                });
                targetView=convertView;
                break;
            case 2://城市
                CityHolder holder;
                if(convertView == null){
                    convertView=inflater.inflate(R.layout.cp_item_city_listview, parent, false);
                    holder=new CityHolder();
                    holder.letterView=(TextView)convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.nameView=(TextView)convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                }else{
                    holder=(CityHolder)convertView.getTag();
                }
                if(position>=1){
                    final String cityName=cities.get(position).getName();
                    holder.nameView.setText(cityName);
                    String section=PinyinUtils.getSectionKey(cities.get(position).getAllPinyin());
                    String lastStr=position>=1 ? PinyinUtils.getSectionKey(cities.get(position-1).getAllPinyin()) : "";
                    // The letter header appears only when this row's section differs from the
                    // previous row's, which is the same rule the constructor used. For example,
                    // the first city at position 2 follows the 热门 row, so its letter always shows.
                    if(! TextUtils.equals(section, lastStr)){
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(section);
                    }else{
                        holder.letterView.setVisibility(View.GONE);
                    }
                    // The listener captures this row's name and is replaced on every bind, so a
                    // recycled view never reports a name from an earlier row.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onCityClick(cityName);
                            }
                        }
                    });
                }
                targetView=convertView;
                break;
            default:
                targetView=convertView;
                break;
        }
        return targetView;
    }

    public void setOnCityClickListener(CityClickListener listener){
        this.listener = listener;
    }

    /**
     * ListView item上点击事件回调接口
     */
    public interface CityClickListener {
        /**
         * Called from the locate row only when the last location attempt failed.
         */
        public void onLocateRetry();
        /**
         * Receives the located city name, a hot city name or a list city name.
         */
        public void onCityClick(String name);
    }

    /**
     * Cached in each recycled city row's tag so its two text views are looked up only once.
     */
    public static class CityHolder{
        TextView letterView;
        TextView nameView;
    }


}
