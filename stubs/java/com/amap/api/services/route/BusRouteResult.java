// Stand-in for AMap search SDK's BusRouteResult (not served here; only named by listeners).
package com.amap.api.services.route;

public class BusRouteResult {
}
