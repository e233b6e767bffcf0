// Stand-in for AMap search SDK's PoiSearch: a keyword search over the cities the GeocodeSearch
// stand-in knows, answered on the main thread with AMap's success code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, category, city;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return keyword; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GeocodeSearch geocoder;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        geocoder = new GeocodeSearch(context);
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        // The query's category is never read, so places are not filtered by type as AMap's service
        // does; matches come only from GeocodeSearch's lookup.
        for (GeocodeAddress a : geocoder.getFromLocationName(new GeocodeQuery(query.getQueryString(), query.getCity()))) {
            pois.add(new PoiItem(a.getCity(), a.getLatLonPoint(), a.getCity(), a.getFormatAddress()));
        }
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(query, pois), 1000);
        });
    }
}
