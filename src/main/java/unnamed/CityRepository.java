/*
 * Supplies city data for the picker. loadCities reads china_cities.json from assets into one
 * string and parses it. It then walks the keys a to z and # in that order, appending every entry
 * of each key's cities array to an in-memory list. searchCities and findCityByName scan only that
 * list, so they find nothing before loadCities has run. copyDatabaseFromAssets separately copies
 * the bundled database file into a databases directory unless the file is already there.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uilib.citypicker.model.City;

/**
 * 城市数据仓库类：
 *      负责从 "assets/china_cities.json" 读取城市信息
 *      将assets中的china_cities.db复制到应用的databases目录
 */

public class CityRepository {

    private static final int BUFFER_SIZE = 1024;//缓存大小

    private List<City> cities = new ArrayList<City>();
    private Context context;

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PINYIN = "pinyin";
    private static final String KEY_CITY = "city";
    private String databasePath;
    private static final String DB_NAME = "china_cities.db"; //保存的数据库文件名
    private static final String DB_ASSET_NAME = "china_cities.db";//assets数据库文件名

    private JSONObject cityJson;

    public CityRepository(Context context){
        this.context = context;
        // The path joins "/data", the platform data directory and the package name, and it ends
        // with a separator so that DB_NAME can be appended directly.
        this.databasePath = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath()
                + File.separator + context.getPackageName() + File.separator + "databases" + File.separator;
    }

    /**
     * 将assets的db资源文件拷贝到db存储路径:/data/data/包名/databases/
     */
    public void copyDatabaseFromAssets() {
        //创建目录
        File fileDir = new File(databasePath);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        //若文件已存在,则不需要复制
        File dbFile = new File(databasePath+DB_NAME);
        // An existing file is never overwritten, so a changed asset is not copied while an older
        // file remains.
        if(!dbFile.exists()){
            try (InputStream dbInput = context.getResources().getAssets().open(DB_ASSET_NAME);
                 OutputStream dbOutput = new FileOutputStream(dbFile)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len = 0;
                // Copies in chunks of up to BUFFER_SIZE bytes until read returns a count of zero
                // or less.
                while((len = dbInput.read(buffer,0,buffer.length)) > 0){
                    dbOutput.write(buffer, 0, len);
                }
                dbOutput.flush();
                dbOutput.close();
                dbInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes the partial file, so the exists check above lets the next
                // call try again.
                dbFile.delete();
            }
        }
    }

    /**
     * 读取并解析城市数据
     */
    public void loadCities(){
        // Must run before the query methods. The list is never cleared, so calling it again
        // appends every city a second time.
        readJsonFromAssets();
        parseCities();
    }

    public List<City> getCities(){
        // Returns the live list that loads append to.
        return this.cities;
    }


    /**
     * 根据查找关键字查询城市
     * @param keyword
     * @return
     */
    public List<City> searchCities(String keyword){
        List<City> result = new ArrayList<City>();
        // A null or empty keyword yields an empty list rather than every city.
        if(StringUtils.isEmpty(keyword)){
            return result;
        }
        for (int i=0;i<cities.size();i++){
            City city = cities.get(i);
            // The name may match anywhere, but both pinyin forms match only as case-sensitive
            // prefixes; for example, keyword "bei" matches allPinyin "beijing" but "jing" does
            // not.
            if(city.getName().contains(keyword)
                    || city.getAllPinyin().startsWith(keyword)
                    || city.getShortPinyin().startsWith(keyword)){
                result.add(city);
            }
        }

        return result;
    }

    /**
     * 按名称查找城市，找不到时返回一个新建的城市
     * @param cityName
     * @return
     */
    public City findCityByName(String cityName){
        for(int i=0;i<cities.size();i++){
            if(cities.get(i).getName().equals(cityName)){
                return cities.get(i);
            }
        }
        // Falls back to a new City with the given name, code "0" and empty pinyin, so the result
        // is never null.
        return new City(cityName,"0","","");
    }
    /**
     * 读取assets目录下的JSON格式的城市数据
     */
    private void readJsonFromAssets(){
        try {
            //获取assets文件中的json文件
            InputStreamReader isr = new InputStreamReader(context.getAssets().open("china_cities.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line = "";
            StringBuilder builder = new StringBuilder();

            // readLine strips line breaks and the lines are joined directly, which leaves JSON
            // content intact.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }

            bufferedReader.close();
            isr.close();
            cityJson = new JSONObject(builder.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析JSON数据，提取城市列表
     */
    private void parseCities(){
        try {
            String keyChar ;
            JSONArray jsonArray;
            JSONObject jsonObject;
            // Index 26 stands for "#", so the list ends up grouped a to z and then #. Keys absent
            // from the JSON are skipped.
            for (int i=0;i<27;i++){
                // a-z 以及 #
                if(i==26){
                    keyChar = "#";
                }else{
                    keyChar = String.valueOf((char)('a'+i));
                }

                if(cityJson.has(keyChar)){
                    // Each key holds an object whose cities array has name, code, shortPinyin and
                    // allPinyin strings. A missing field throws JSONException and ends the parse,
                    // keeping the cities added so far.
                    jsonArray=cityJson.getJSONObject(keyChar).getJSONArray("cities");
                    for(int j=0;j<jsonArray.length();j++){
                        jsonObject = jsonArray.getJSONObject(j);
                        String name=jsonObject.getString("name");
                        String code=jsonObject.getString("code");
                        String shortPinyin=jsonObject.getString("shortPinyin");
                        String allPinyin=jsonObject.getString("allPinyin");
                        cities.add(new City(name, code, shortPinyin, allPinyin));
                    }
                }
            }
            Logger.d("TAG",cities.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After this, parsing again needs a fresh readJsonFromAssets.
        cityJson = null;//尽早回收
    }

    /**
     * 城市名比较类:按全拼首字母比较
     */
    class CityComparator implements Comparator{
        private CityComparator() {}

        @Override
        public int compare(Object o1, Object o2) {
            City city1 = (City) o1;
            City city2 = (City) o2;
            return compareByInitial(city1,city2);
        }

        public int compareByInitial(City city1, City city2){
            // Only the first letter of allPinyin is compared, so cities with the same initial
            // compare equal, and an empty allPinyin throws from substring.
            return city1.getAllPinyin().substring(0,1).compareTo(city2.getAllPinyin().substring(0,1));
        }
    }


}
