// Stand-in for the app's wrapper of the Baidu map SDK's place search (named as its callers name it): the map service
// can't be reached here, so a search looks in a small table of places this class holds (PLACES) and finds those that
// hold every typed word (in name, address or city), in the city asked for when one is given, ten to a page.
package unnamed;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchEngine {

    public interface PoiSearchCallback {
        void onSearchResult(PoiResult result);

        void onSearchNotFound();

        void onAmbiguousKeyword();
    }

    private static final int PAGE_SIZE = 10;

    /** The places a search can find: name, address, city. */
    private static final String[][] PLACES = {
            {"北京中医医院", "东城区美术馆后街23号", "北京市"},
            {"北京中医药大学东直门医院", "东城区海运仓5号", "北京市"},
            {"中国中医科学院广安门医院", "西城区北线阁5号", "北京市"},
            {"北京同仁堂中医医院", "东城区大栅栏街24号", "北京市"},
            {"上海中医药大学附属龙华医院", "徐汇区宛平南路725号", "上海市"},
            {"广东省中医院", "越秀区大德路111号", "广州市"},
            {"成都中医药大学附属医院", "金牛区十二桥路39号", "成都市"},
    };

    private static final PoiSearchEngine instance = new PoiSearchEngine();

    public static PoiSearchEngine getInstance() {
        return instance;
    }

    private PoiSearchEngine() {
    }

    public void init() {
    }

    /**
     * Searches keyword in city (any city when empty), result page pageNum (from 0); the callback hears the
     * page, or that nothing was found on it.
     */
    public void searchInCity(String city, String keyword, int pageNum, PoiSearchCallback callback) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        String[] words = keyword == null ? new String[0] : keyword.trim().split("\\s+");
        for (String[] place : PLACES) {
            boolean match = words.length > 0 && !words[0].isEmpty()
                    && (city == null || city.isEmpty() || place[2].startsWith(city) || city.startsWith(place[2]));
            for (String word : words) {
                match &= (place[0] + place[1] + place[2]).contains(word);
            }
            if (match) {
                PoiInfo poi = new PoiInfo();
                poi.uid = place[0];
                poi.name = place[0];
                poi.address = place[1];
                poi.city = place[2];
                found.add(poi);
            }
        }
        int from = pageNum * PAGE_SIZE;
        if (callback == null) {
            return;
        }
        if (from >= found.size()) {
            callback.onSearchNotFound();
        } else {
            callback.onSearchResult(new PoiResult(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)), pageNum,
                    (found.size() + PAGE_SIZE - 1) / PAGE_SIZE, PAGE_SIZE, found.size()));
        }
    }

    public void destroy() {
    }
}
