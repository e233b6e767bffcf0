// Stand-in for AMap search SDK's GeocodeAddress (not served here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String formatAddress, province, city;
    private final LatLonPoint point;

    GeocodeAddress(String formatAddress, String province, String city, LatLonPoint point) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.point = point;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public LatLonPoint getLatLonPoint() { return point; }
}
