/*
 * Adapts an AMap location result to the shared position getters, reading each value from the
 * wrapped object when asked and narrowing doubles to floats.
 */
package com.renterio.freego.location.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

public class WrappedAMapLocation extends CommonPosition {
  public static final String DEFAULT_COUNTRY = "中国";
  private final AMapLocation location;

  public WrappedAMapLocation(@NonNull AMapLocation location) {
    this.location = location;
  }

  @Override public float getGcjLatitude() {
    return (float) location.getLatitude();
  }

  @Override public float getGcjLongitude() {
    return (float) location.getLongitude();
  }

  @Override public float getAltitude() {
    return (float) location.getAltitude();
  }

  @Override public float getVelocity() {
    return location.getSpeed();
  }

  // location type 1 is a GPS fix; other sources get a widened accuracy
  @Override public float getAccuracy() {
    // For example, an accuracy of 20 metres from a non-GPS source is reported as 100.
    return location.getLocationType() == 1 ? location.getAccuracy()
        : location.getAccuracy() * 5.0f;
  }

  @Override public long getTimestamp() {
    return location.getTime();
  }

  @Override public String getCityName() {
    return location.getCity();
  }

  public String getCountry() {
    // The reported country is used only when it is non-empty and the error code equals
    // LOCATION_SUCCESS; otherwise DEFAULT_COUNTRY is returned.
    return (!TextUtils.isEmpty(location.getCountry())
        && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) ? location.getCountry()
        : DEFAULT_COUNTRY;
  }
}
