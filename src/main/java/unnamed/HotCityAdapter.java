/*
 * Fills the hot-city grid from a fixed list of names built in the constructor. Each cell shows one
 * name, and getHotCity maps a grid position back to its name for the click handler in the city
 * picker. Recycled cells keep a holder in their tag so the text view is looked up only once.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市适配器
 */
public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private List<String> hotCities;

    public HotCityAdapter(Context context){
        this.context=context;
        hotCities = new ArrayList<String>();
        // Fourteen names in display order; 全国 is handled like any other entry and is passed to the
        // click listener as is.
        hotCities.add("全国");hotCities.add("北京");hotCities.add("上海");hotCities.add("广州");hotCities.add("深圳");
        hotCities.add("江门");hotCities.add("苏州");hotCities.add("长沙");hotCities.add("郑州");
        hotCities.add("合肥");hotCities.add("成都");hotCities.add("天津");hotCities.add("南昌");hotCities.add("大连");
    }

    @Override
    public int getCount() {
        return hotCities==null ? 0 : hotCities.size();
    }

    public String getHotCity(int position){
        // The list is built in the constructor, so the null branch cannot occur for an instance
        // created through it; an out-of-range position still throws.
        return hotCities==null ? null : hotCities.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHotCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityHolder holder;
        // A new cell is inflated only when there is no view to recycle; otherwise the holder
        // stored in the tag is reused.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.cp_item_hot_city_gridview, parent, false);
            holder=new HotCityHolder();
            holder.nameView=(TextView)convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(holder);
        }else{
            holder=(HotCityHolder)convertView.getTag();
        }
        holder.nameView.setText(hotCities.get(position));
        return convertView;
    }

    public static class HotCityHolder{
        TextView nameView;
    }
}
