/*
 * Turns a walking route into one polyline on an AMap. The constructor flattens the start, every
 * step's points and the target into a single point list. addToMap draws that list, removeFromMap
 * takes it off the map, and zoomToSpan moves the camera to fit all points. The list is fixed at
 * construction and always holds at least the start and target, so drawing and zooming work even
 * with a null path.
 */
package com.solvevo.zygo_clean.support.overlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.solvevo.zygo_clean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：起点 → 各步骤折线 → 终点
 */
public class WalkRouteOverlay {
    private final Context mContext;
    private final AMap mAMap;
    private final List<LatLng> mPoints = new ArrayList<>();
    private Polyline mPolyline;

    /**
     * start and target must be non-null, since toLatLng reads them directly; steps without a
     * polyline are skipped.
     */
    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint target) {
        mContext = context;
        mAMap = aMap;
        mPoints.add(toLatLng(start));
        if (path != null && path.getSteps() != null) {
            for (WalkStep step : path.getSteps()) {
                if (step.getPolyline() == null) continue;
                for (LatLonPoint p : step.getPolyline()) {
                    mPoints.add(toLatLng(p));
                }
            }
        }
        mPoints.add(toLatLng(target));
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    public void addToMap() {
        // Only the most recently drawn polyline is kept, so removeFromMap removes that one.
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(mPoints).width(15)
                .color(ContextCompat.getColor(mContext, R.color._0091ea)));
    }

    public void removeFromMap() {
        // Clearing the reference makes a second call do nothing.
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    public void zoomToSpan() {
        // The bounds start inverted so the first point sets all four; e.g. points (30.0,120.0) and
        // (30.2,120.4) give s=30.0, n=30.2, w=120.0, e=120.4 and a centre of (30.1,120.2).
        double s = 90, w = 180, n = -90, e = -180;
        for (LatLng p : mPoints) {
            s = Math.min(s, p.latitude);
            n = Math.max(n, p.latitude);
            w = Math.min(w, p.longitude);
            e = Math.max(e, p.longitude);
        }
        // The zoom level comes from the box corners, and the camera animates to the box centre at
        // that level.
        float zoom = mAMap.getZoomToSpanLevel(new LatLng(s, w), new LatLng(n, e));
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((s + n) / 2, (w + e) / 2), zoom));
    }
}
