/*
 * Loads one recorded trip by the "tripId" intent extra and shows its figures and route on an AMap
 * map. onCreate binds the views, forwards creation to the MapView, and sets up the map and a
 * polyline style before the request starts. The response fills four text views and parses
 * route_info into a MyLatLng list. When that list has at least two points, the camera moves to the
 * last point, the route is drawn and start and end markers are placed. Each activity lifecycle
 * callback is passed on to the MapView, and the camera animation reports back through the empty
 * CancelableCallback methods.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.MyLatLng;
import com.solvevo.zygo_clean.model.bean.UserTripData;

import java.util.List;

import rx.Subscriber;

public class UserTripDetail extends ToolBarActivity implements AMap.CancelableCallback {
    @BindView(R.id.tv_cycling_details_distance)
    TextView tvCyclingDetailsDistance;
    @BindView(R.id.tv_cycling_details_time)
    TextView tvCyclingDetailsTime;
    @BindView(R.id.tv_cycling_details_g)
    TextView tvCyclingDetailsG;
    @BindView(R.id.tv_cycling_details_kCal)
    TextView tvCyclingDetailsKCal;
    @BindView(R.id.map_container)
    MapView mapContainer;
    /**
     * Route points parsed from the response; null until a trip with a route arrives.
     */
    private List<MyLatLng> mDatas;
    private String mDistance;
    private String mTime;
    private String mHaoneng;
    private String mPaitan;
    private String mTripJson;
    /**
     * Created once in initMap, so each point added by redrawline stays in it for the life of the
     * activity.
     */
    private PolylineOptions mPolyoptions;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycling_detail);
        ButterKnife.bind(this);

        // The MapView gets onCreate before initMap calls getMap on it.
        mapContainer.onCreate(savedInstanceState);
        initMap();
        // A missing extra passes null as the id.
        httpTripData(getIntent().getStringExtra("tripId"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapContainer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapContainer.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapContainer.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the polyline and markers before the MapView itself is torn down.
        aMap.clear();
        mapContainer.onDestroy();
    }

    private void initMap() {
        // The map object is fetched only once and reused by the drawing methods.
        if (aMap == null) {
            aMap = mapContainer.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(2);
        uiSettings.setZoomControlsEnabled(false);

        mPolyoptions = new PolylineOptions();
        // Every line drawn from these options is 15 wide and uses the orange color resource.
        mPolyoptions.width(15).color(ContextCompat.getColor(this, R.color.orange));
    }


    /**
     * Appends every parsed point to the shared options, then adds a polyline only if the options
     * hold at least one point.
     */
    private void redrawline() {
        for (MyLatLng point : mDatas) {
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            mPolyoptions.add(latLng);
        }
        if (mPolyoptions.getPoints().size() > 0) {
            aMap.addPolyline(mPolyoptions);
        }
    }

    /**
     * Uses the first list element for the start marker and the last for the end marker, so mDatas
     * must hold at least one point.
     */
    private void addMarkers() {
        Bitmap start = BitmapFactory.decodeResource(this.getResources(), R.drawable.tag_bike_qi);
        Bitmap end = BitmapFactory.decodeResource(this.getResources(), R.drawable.tag_bike_zhi);
        BitmapDescriptor desS = BitmapDescriptorFactory.fromBitmap(start);
        BitmapDescriptor desE = BitmapDescriptorFactory.fromBitmap(end);
        LatLng ls = new LatLng(mDatas.get(0).getLat(), mDatas.get(0).getLng());
        LatLng le = new LatLng(mDatas.get(mDatas.size() - 1).getLat(), mDatas.get(mDatas.size() - 1).getLng());
        MarkerOptions optS = new MarkerOptions().icon(desS).position(ls);
        MarkerOptions optE = new MarkerOptions().icon(desE).position(le);
        aMap.addMarker(optS);
        aMap.addMarker(optE);
    }

    private void httpTripData(String id) {
        showProgress();
        // The request is registered with the base class's mRxManage, and the progress indicator
        // stays up until the request completes or fails.
        mRxManage.add(APIFactory.getApiInstance().getTripData(id)
                .compose(RxHelper.<UserTripData>handleResult())
                .subscribe(new Subscriber<UserTripData>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // A failed request shows only the exception message as a toast.
                        MessageUtils.showShortToast(UserTripDetail.this, e.getMessage());
                    }

                    @Override
                    public void onNext(UserTripData userTripData) {
                        if (!TextUtils.isEmpty("" + userTripData.getLog_id())) {
                            mDistance = userTripData.getJuli();
                            mTime = userTripData.getTotal_time() + "";
                            mPaitan = userTripData.getPaitan();
                            mHaoneng = userTripData.getHaoneng();
                            // Integer division drops the remainder, so a total_time of 125 is
                            // shown as 2.
                            int time = Integer.parseInt(mTime) / 60;
                            tvCyclingDetailsDistance.setText(mDistance);
                            tvCyclingDetailsTime.setText(time + "");
                            tvCyclingDetailsG.setText(mPaitan);
                            tvCyclingDetailsKCal.setText(mHaoneng);
                            // Each "&quot;" entity is replaced with a single quote before parsing.
                            // Gson's default lenient reader accepts single-quoted strings.
                            mTripJson = userTripData.getRoute_info().replace("&quot;", "\'");
                            Gson gson = new Gson();
                            mDatas = gson.fromJson(mTripJson, new TypeToken<List<MyLatLng>>() {
                            }.getType());
                            // With a single point nothing is drawn, and this guard also keeps
                            // addMarkers from reading an empty list.
                            if (mDatas != null && mDatas.size() > 1) {
                                // Centers on the final route point at zoom 18 and passes this
                                // activity as the callback.
                                aMap.animateCamera(CameraUpdateFactory
                                                .newLatLngZoom(new LatLng(mDatas.get(mDatas.size() - 1).getLat(), mDatas.get(mDatas.size() - 1).getLng()), 18),
                                        UserTripDetail.this);
                                redrawline();
                                addMarkers();
                            }
                        }

                    }
                }));
    }

    /**
     * Required by CancelableCallback; nothing runs when the camera animation ends.
     */
    @Override
    public void onFinish() {

    }

    /**
     * Required by CancelableCallback; a cancelled animation is ignored.
     */
    @Override
    public void onCancel() {

    }


    @Override
    public String setupToolBarTitle() {
        return "骑行详情";
    }

    /**
     * Assumes the toolbar's left button is an ImageView, and returns true after setting its back
     * icon and handler.
     */
    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }
}
