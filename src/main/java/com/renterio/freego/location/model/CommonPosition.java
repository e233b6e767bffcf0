/*
 * Defines the getters each position source must supply, and builds shared behaviour on top of
 * them: a coordinate validity check and conversion to an Android Location.
 */
package com.renterio.freego.location.model;

import android.location.Location;

/**
 *
 * 位置信息的通用接口，给 {@link WrappedAMapLocation} 和 {@link CachedPosition} 共同实现
 */
public abstract class CommonPosition {
  public abstract float getGcjLatitude();

  public abstract float getGcjLongitude();

  public abstract float getAltitude();

  public abstract float getVelocity();

  public abstract float getAccuracy();

  public abstract long getTimestamp();

  public abstract String getCityName();

  public boolean isValid() {
    // Both coordinates must lie more than 5 degrees from zero, so a 0,0 fix or a point near the
    // equator or prime meridian counts as invalid.
    return Math.abs(getGcjLatitude()) > 5.0f && Math.abs(getGcjLongitude()) > 5.0f;
  }

  public Location toGcj02LocationCompat() {
    Location location = new Location("");
    location.setLatitude(getGcjLatitude());
    location.setLongitude(getGcjLongitude());
    location.setAccuracy(getAccuracy());
    location.setTime(getTimestamp());
    return location;
  }

  @Override public String toString() {
    return super.toString();
  }
}
