/*
 * Shows city search results as a list of names. updateCities replaces the contents and redraws,
 * and getCity maps a row back to its City for the caller. Recycled rows keep a holder in their tag
 * so the name view is looked up only once.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.List;

import uilib.citypicker.model.City;

/**
 * 搜索结果item
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;

    public SearchResultAdapter(Context context, List<City> cities){
        this.cities=cities;
        this.context=context;
    }

    public void updateCities(List<City> cityList){
        // With no list held yet, the given list is adopted by reference. Otherwise the held list
        // is cleared and refilled, so a list passed to the constructor is modified in place.
        if(cities == null){
            cities=cityList;
        }else{
            cities.clear();
            cities.addAll(cityList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows in that case.
        return cities == null ? 0 : cities.size();
    }

    public City getCity(int position){
        return cities==null ? null : cities.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.cp_item_search_result_listview,parent,false);
            holder=new ResultHolder();
            holder.nameView=(TextView)convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        }else{
            holder=(ResultHolder)convertView.getTag();
        }
        // Only the name is shown. The row has no click handler of its own, so selection is left to
        // the list's item click and getCity.
        holder.nameView.setText(cities.get(position).getName());
        return convertView;
    }

    public static class ResultHolder{
        TextView nameView;
    }

}
