/*
 * Holds a position snapshot in fields set once by the constructor and answers the shared position
 * getters from them, so a saved location can stand in wherever a live position is expected.
 */
package com.renterio.freego.location.model;

public class CachedPosition extends CommonPosition {
  private final float latitude;
  private final float longitude;
  private final float altitude;
  private final float velocity;
  private final float accuracy;
  private final long timestamp;
  private final String cityName;

  public CachedPosition(float latitude, float longitude, float altitude, float velocity,
                        float accuracy, long timestamp, String cityName) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;
    this.velocity = velocity;
    this.accuracy = accuracy;
    this.timestamp = timestamp;
    this.cityName = cityName;
  }

  @Override public float getGcjLatitude() {
    return latitude;
  }

  @Override public float getGcjLongitude() {
    return longitude;
  }

  @Override public float getAltitude() {
    return altitude;
  }

  @Override public float getVelocity() {
    return velocity;
  }

  @Override public float getAccuracy() {
    // A stored accuracy of zero or below is reported as infinitely poor, so 0.0f gives
    // POSITIVE_INFINITY rather than looking like a perfect fix.
    return accuracy <= 0.0f ? Float.POSITIVE_INFINITY : accuracy;
  }

  @Override public long getTimestamp() {
    return timestamp;
  }

  @Override public String getCityName() {
    return cityName;
  }
}
