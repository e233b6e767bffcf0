// Stand-in for AMap search SDK's RegeocodeAddress (not served here).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String country, province, city, cityCode, district, formatAddress;

    RegeocodeAddress(String country, String province, String city, String cityCode, String district, String formatAddress) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.formatAddress = formatAddress;
    }

    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getFormatAddress() { return formatAddress; }
}
