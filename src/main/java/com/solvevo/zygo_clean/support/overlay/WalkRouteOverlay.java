package com.solvevo.zygo_clean.support.overlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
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
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(mPoints).width(15)
                .color(ContextCompat.getColor(mContext, R.color._0091ea)));
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng p : mPoints) {
            b.include(p);
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }
}
