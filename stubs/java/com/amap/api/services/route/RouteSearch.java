// Stand-in for AMap search SDK's RouteSearch: a walking route is the straight line between the
// two points, with its real length and a walking time at 1.2 m/s; the answer comes on the
// main thread with AMap's success code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored and nothing is set up.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener l) { listener = l; }

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) {
        LatLonPoint a = query.getFromAndTo().getFrom(), b = query.getFromAndTo().getTo();
        float[] d = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
        // The query's mode is never read and no streets are followed, unlike AMap's walking route:
        // e.g. 120 m in a straight line gives one step of 100 s.
        long seconds = Math.round(d[0] / 1.2);
        WalkStep step = new WalkStep(Arrays.asList(a, b), d[0], seconds);
        return new WalkRouteResult(query, Collections.singletonList(new WalkPath(Collections.singletonList(step), d[0], seconds)));
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final WalkRouteResult result = calculateWalkRoute(query);
        handler.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(result, 1000);
        });
    }
}
