// Stand-in for AMap search SDK's GeocodeResult (not served here; only named by listeners).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
