// Stand-in for AMap location SDK's AMapLocation: an android.location.Location in GCJ-02 with
// AMap's error code, location type and address fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private String city = "";
    private String country = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location from) {
        super(from);
        // AMap's types: 1 GPS, 5 Wi-Fi/network.
        locationType = "gps".equals(from.getProvider()) ? 1 : 5;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int code) { errorCode = code; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String info) { errorInfo = info; }
    public int getLocationType() { return locationType; }
    public String getCity() { return city; }
    public void setCity(String c) { city = c; }
    public String getCountry() { return country; }
    public void setCountry(String c) { country = c; }
    public String getAddress() { return address; }
    public void setAddress(String a) { address = a; }
}
