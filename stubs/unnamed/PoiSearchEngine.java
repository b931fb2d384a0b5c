// Stand-in for the app's wrapper of the Baidu map SDK's place search (named as its callers name it): the map service
// can't be reached here, so every search answers that nothing was found.
package unnamed;

import com.baidu.mapapi.search.poi.PoiResult;

public class PoiSearchEngine {

    public interface PoiSearchCallback {
        void onSearchResult(PoiResult result);

        void onSearchNotFound();

        void onAmbiguousKeyword();
    }

    private static final PoiSearchEngine instance = new PoiSearchEngine();

    public static PoiSearchEngine getInstance() {
        return instance;
    }

    private PoiSearchEngine() {
    }

    public void init() {
    }

    /** Searches keyword in city, result page pageNum (from 0); the callback hears that nothing was found. */
    public void searchInCity(String city, String keyword, int pageNum, PoiSearchCallback callback) {
        if (callback != null) {
            callback.onSearchNotFound();
        }
    }

    public void destroy() {
    }
}
