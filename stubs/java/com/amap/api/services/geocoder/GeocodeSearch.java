// Stand-in for AMap search SDK's GeocodeSearch: answers from a small table of Chinese cities
// (name, province, city code, centre): reverse geocode gives the nearest city within 80 km,
// a name search the cities whose name the text holds. Async answers come on the main thread
// with AMap's success code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final Object[][] CITIES = {
            {"北京市", "北京市", "010", 39.904211, 116.407395},
            {"上海市", "上海市", "021", 31.230416, 121.473701},
            {"天津市", "天津市", "022", 39.125596, 117.190182},
            {"重庆市", "重庆市", "023", 29.563010, 106.551557},
            {"广州市", "广东省", "020", 23.129110, 113.264385},
            {"深圳市", "广东省", "0755", 22.543096, 114.057865},
            {"杭州市", "浙江省", "0571", 30.274085, 120.155070},
            {"南京市", "江苏省", "025", 32.060255, 118.796877},
            {"苏州市", "江苏省", "0512", 31.298979, 120.585315},
            {"武汉市", "湖北省", "027", 30.592850, 114.305539},
            {"成都市", "四川省", "028", 30.572815, 104.066801},
            {"西安市", "陕西省", "029", 34.341568, 108.940175},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) { listener = l; }

    /**
     * Only the query's point is read, matched against a fixed 80 km limit; the SDK instead
     * searches within the query's radius and first converts a point given as GPS.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        double lat = query.getPoint().getLatitude(), lng = query.getPoint().getLongitude();
        Object[] best = null;
        float bestDistance = 80_000, d[] = new float[1];
        for (Object[] c : CITIES) {
            Location.distanceBetween(lat, lng, (Double) c[3], (Double) c[4], d);
            if (d[0] < bestDistance) {
                bestDistance = d[0];
                best = c;
            }
        }
        boolean china = lng > 72.004 && lng < 137.8347 && lat > 0.8293 && lat < 55.8271;
        String city = best == null ? "" : (String) best[0], province = best == null ? "" : (String) best[1];
        // The formatted address built here is province (left out when equal to the city), city and
        // the coordinates, where the SDK returns a street address.
        String place = (province.equals(city) ? "" : province) + city;
        return new RegeocodeAddress(china ? "中国" : "", province, city, best == null ? "" : (String) best[2], "",
                place + String.format(Locale.US, "%.6f,%.6f", lat, lng));
    }

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        String text = query.getLocationName() == null ? "" : query.getLocationName(), cityFilter = query.getCity();
        for (Object[] c : CITIES) {
            String city = (String) c[0], province = (String) c[1], shortName = city.substring(0, city.length() - 1);
            boolean inCity = cityFilter == null || cityFilter.isEmpty() || cityFilter.equals(c[2]) || city.startsWith(cityFilter)
                    || cityFilter.startsWith(shortName);
            if (!text.isEmpty() && inCity && (text.contains(shortName) || city.contains(text) || province.contains(text))) {
                found.add(new GeocodeAddress((province.equals(city) ? "" : province) + city, province, city,
                        new LatLonPoint((Double) c[3], (Double) c[4])));
            }
        }
        return found;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = getFromLocation(query);
        handler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
        });
    }
}
