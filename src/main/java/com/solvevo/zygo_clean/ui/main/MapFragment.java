/*
 * Shows the AMap map for a bike-sharing screen. It follows the device location, draws nearby bike
 * markers, parking spots and fence polygons, plans walking routes to a tapped marker, and records
 * the riding track. Location readings arrive in onLocationChanged once initLocation has obtained
 * permissions. Camera and touch callbacks decide when to refresh nearby bikes and when to show or
 * hide a parking info window, through flags shared across callbacks such as isCameraSetInfoWindow,
 * isShowBikeInfo and startDrawLine. Much state is read from and written to the host MainActivity,
 * so the fragment must be attached to that activity. While riding, accepted readings are saved to
 * Arad.db and drawn as a polyline, and two chained reverse-geocode lookups fill the addresses
 * posted for the trip.
 */
package com.solvevo.zygo_clean.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarFragment;
import com.norrolio.arad.support.glide.transformations.RoundedCornersTransformation;
import com.norrolio.arad.utils.AndroidUtil;
import com.norrolio.arad.utils.MessageUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.Bike;
import com.solvevo.zygo_clean.model.bean.MyLatLng;
import com.solvevo.zygo_clean.model.bean.PostTrip;
import com.solvevo.zygo_clean.model.bean.RouteSavePoi;
import com.solvevo.zygo_clean.model.bean.SpotInfo;
import com.solvevo.zygo_clean.support.overlay.WalkRouteOverlay;
import com.solvevo.zygo_clean.util.AssetsUtil;
import com.solvevo.zygo_clean.util.SensorEventHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * This one instance is registered as the listener for location readings, camera moves, marker and
 * map clicks, walk route results, info window clicks, raw map touches and reverse geocoding, so
 * every callback below shares these fields.
 */
@SuppressLint("NewApi")
public class MapFragment extends ToolBarFragment
        implements AMapLocationListener,
        AMap.OnCameraChangeListener,
        AMap.CancelableCallback,
        AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener,
        AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks it for null, so calls made
     * after detach are dropped.
     */
    private OnFragmentInteractionListener mFragmentListener;
    //当前位置
    public LatLng mCurrentLocation;
    /**
     * Turns the marker given to setCurrentMarker by the device heading. onPause drops the helper
     * and onResume builds a new one, so it is null while paused.
     */
    private SensorEventHelper mSensorHelper;
    /**
     * Translucent fill for the accuracy circle; alpha 20 of 255 keeps the map visible beneath it.
     */
    private static final int FILL_COLOR = Color.argb(20, 0, 0, 180);
    /**
     * mLocMarker marks the current location and is created once by addMarker; mCenterLocMarker is
     * the screen-fixed pin from addCenterMarker. Both are set to null wherever the map is cleared,
     * so the add methods will create them again.
     */
    private Marker mLocMarker, mCenterLocMarker;
    /**
     * Accuracy circle around the current location; its radius follows AMapLocation.getAccuracy()
     * in meters.
     */
    private Circle mCircle;

    /**
     * Built in onCreate, but its listener is set in onViewCreated, so results reach
     * onWalkRouteSearched only after the view exists.
     */
    private RouteSearch mRouteSearch;
    /**
     * Walk route currently drawn; clearRoute, onMapClick and startLocation remove it.
     */
    private WalkRouteOverlay mWalkRouteOverlay;
    /**
     * Options for the riding track. Each accepted reading adds a point, and clearLine replaces
     * them with fresh options of the same width and color.
     */
    private PolylineOptions mPolyoptions;

    /**
     * Last walk route result that had at least one path.
     */
    private WalkRouteResult mResult;
    /**
     * Start point of walking routes. It is set to mCurrentLocation on the first marker tap after
     * isFirstClick is reset, so later taps route from that same point even if the user has moved.
     */
    private LatLng mStartLatLng;
    /**
     * mLat and mLng hold, as text, the last camera target or else the first location, which is the
     * form getAroundBike takes. They stay empty until one of the two sets them.
     */
    String mLat;
    String mLng;
    /**
     * Overlay holding the nearby-bike count and a ring that startAnim rotates.
     */
    private FrameLayout layout_centerMarkerView;
    private TextView tv_nearBikeCount;
    private ImageView iv_nearBikeRound;
    /**
     * Bike attached to the last tapped bike marker; addClickBike reads its coordinates.
     */
    Bike mClickBike;

    /**
     * Raw readings gathered while startDrawLine is true; the Lock event saves them as JSON under
     * "routePoint" and empties the list.
     */
    public List<MyLatLng> mRoutePoint = new ArrayList<>();
    /**
     * False until the first successful reading after creation, onPause or clearLine. That reading
     * creates the marker and circle and zooms the camera.
     */
    public boolean mFirstFix = false;
    /**
     * Location of the first recorded reading of a ride; the start marker is drawn here again after
     * each accepted point.
     */
    private LatLng startLatLng;
    /**
     * Tag of the pending reverse-geocode request, "1", "2" or "", which onRegeocodeSearched uses
     * to route the answer.
     */
    private String mWhere;
    /**
     * mQidian and mZhongdian hold the trimmed addresses from the "1" and "2" lookups; a trip is
     * posted only when both are non-empty.
     */
    private String mQidian;
    private String mZhongdian;
    /**
     * Marker added by addStartMarker.
     */
    private Marker markerQidian;
    /**
     * The last two saved track points, set by distance().
     */
    private LatLng mLatLng1;
    private LatLng mLatLng2;
    private boolean isRunTip = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mFragmentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Takes no arguments; all state is set up by the lifecycle methods.
     */
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Created lazily in the permission callback; onDestroy stops and destroys it.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Built in onCreate from the activity; initLocation uses it for runtime permission requests.
     */
    RxPermissions mRxPermissions;
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with Arad.bus lets the HaveReverse and Lock handlers run; onDestroy
        // unregisters to balance it.
        Arad.bus.register(this);
        mSensorHelper = new SensorEventHelper(getActivity());
        mSensorHelper.registerSensorListener();
        mRxPermissions = new RxPermissions(getActivity());
        // Starts the permission request; location updates begin only in the callback, once a
        // permission is granted.
        initLocation();
        mRouteSearch = new RouteSearch(getActivity());

        // Track style is 15 pixels wide in the _0091ea color; clearLine repeats these settings
        // when it resets the track.
        mPolyoptions = new PolylineOptions();
        mPolyoptions.width(15).color(ContextCompat.getColor(getActivity(), R.color._0091ea));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        layout_centerMarkerView = (FrameLayout) view.findViewById(R.id.layout_centerMarkerView);
        tv_nearBikeCount = (TextView) view.findViewById(R.id.tv_marker_nearbikecount);
        iv_nearBikeRound = (ImageView) view.findViewById(R.id.iv_round);
        // Starts the anim_round rotation on the ring as soon as the view is inflated.
        startAnim(iv_nearBikeRound);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // aMap is null only on the first view creation of this instance, so listeners, UI settings
        // and the map style are applied once. The SupportMapFragment with id map must already be
        // in the inflated layout for setUpMapIfNeeded to find it.
        if (aMap == null) {
            setUpMapIfNeeded();
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            // The route listener is attached here, after mRouteSearch was built in onCreate.
            mRouteSearch.setRouteSearchListener(this);
            UiSettings mUiSettings = aMap.getUiSettings();
            //设置logo位置
            mUiSettings.setLogoPosition(2);
            //缩放按钮是否显示
            mUiSettings.setZoomControlsEnabled(false);
            //设置3D
            mUiSettings.setTiltGesturesEnabled(false);
            //设置地图模式
            aMap.setMyLocationType(1);
            //设置自定义地图样式
            AssetsUtil.writeFile(getActivity(),
                    "style_json.json",
                    "/sdcard/" +
                            "custom_config_map");
            // The style JSON asset was just written to external storage, and the map reads it back
            // from that same path; writing there uses the WRITE_EXTERNAL_STORAGE permission
            // requested in initLocation.
            aMap.setCustomMapStylePath("/sdcard/" +
                    "custom_config_map");
            aMap.setMapCustomEnable(true);
            //设置infowindow
            aMap.setInfoWindowAdapter(infoWindowAdapter);
            // Clicks on a parking info window go to onInfoWindowClick.
            aMap.setOnInfoWindowClickListener(this);
            //设置地图触摸事件
            aMap.setOnMapTouchListener(this);
        }
    }

    /**
     * Switches the map's location display type depending on whether a bike is in use; the two type
     * values are passed to the map unchanged.
     */
    public void setAmapStyle(boolean isUserBike) {
        if (!isUserBike) {
            aMap.setMyLocationType(1);
        } else {
            aMap.setMyLocationType(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause the helper is null, so the else branch is the usual path on resume: a new
        // helper is built and given the existing location marker.
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        } else {
            mSensorHelper = new SensorEventHelper(getActivity());
            //如果是空说明是新的实例，那么需要注册监听器
            mSensorHelper.registerSensorListener();
            if (mSensorHelper.getCurrentMarker() == null && mLocMarker != null) {
                //将Marker锁定到方向传感器的实体类中，以便在方向改变时改变marker图标角度
                mSensorHelper.setCurrentMarker(mLocMarker);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            // Setting the helper to null is what makes onResume build a new one and makes
            // onLocationChanged skip it while paused.
            mSensorHelper = null;
        }
        // Resetting mFirstFix makes the next reading zoom the camera to the user again. addMarker
        // and addCircle do nothing then, because both overlays still exist.
        mFirstFix = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
        // Stops periodic requests before destroying the client; the null check covers the case
        // where no permission was ever granted.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Forwards a Uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mFragmentListener != null) {
            mFragmentListener.onFragmentInteraction(uri);
        }
    }

    public AMap getMap() {
        return aMap;
    }

    /**
     * Obtained once by setUpMapIfNeeded in onViewCreated; the drawing methods expect it to be set.
     */
    private AMap aMap;

    /**
     * Contract the host activity must fulfil; onAttach checks it.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Straight-line distance in meters from the route start to the last tapped marker, shown
     * truncated to whole meters in the info window and in the bike distance label.
     */
    float c2bikeDistance = 0;

    //定义infowindow
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            Log.e("getInfoWindow", "getInfoWindow");
            // A new view is inflated for each call. Distance and image are filled only while
            // isCameraSetInfoWindow is true; otherwise the blank layout is returned.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow_parking, null);
            TextView tvDistance = (TextView) view.findViewById(R.id.tv_infowindow_parking);
            ImageView ivImageview = (ImageView) view.findViewById(R.id.iv_infowindow_parking);
            // Only markers from drawParkingIcon carry a Spots object; for markers from
            // addParkingMarker it is null and no image is loaded.
            SpotInfo.Spots spots = (SpotInfo.Spots) marker.getObject();
            if (isCameraSetInfoWindow == true) {
                tvDistance.setText("距离" + (int) c2bikeDistance + "米");
                if (spots != null) {
                    // Loads the spot image into the window with all corners rounded at radius 8.
                    Glide.with(getActivity())
                            .load(spots.getImage())
                            .bitmapTransform(new RoundedCornersTransformation(getActivity(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(ivImageview);
                }
            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.HaveReverse event) {
        // Runs on the main thread. When the activity reports a reservation, nearby bikes are
        // cleared and only the reserved bike is drawn, at the activity's reserve coordinates
        // converted from GPS.
        if (((MainActivity) getActivity()).isReserve) {
            clearAllBikes();
            Bitmap reserveBike = BitmapFactory.decodeResource(getResources(), R.drawable.tag_bike);
            BitmapDescriptor desBike = BitmapDescriptorFactory.fromBitmap(reserveBike);
            // Latitude and longitude arrive as strings and are parsed here; a non-numeric value
            // throws NumberFormatException.
            LatLng latLngBike = new LatLng(Double.parseDouble(((MainActivity) getActivity()).mUserReserve.getLat()), Double.parseDouble(((MainActivity) getActivity()).mUserReserve.getLng()));
            MarkerOptions optBike = new MarkerOptions()
                    .icon(desBike)
                    .position(changeGPS2AMAP(getActivity(), latLngBike));
            // Stored in oldClickBike so that clearClickBike removes it.
            oldClickBike = aMap.addMarker(optBike);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.Lock lock) {
        // An empty list leaves the stored "routePoint" value as it was.
        if (mRoutePoint.size() > 0) {
            //保存轨迹记录
            Gson gson = new Gson();
            String rout = gson.toJson(mRoutePoint);
            Arad.preferences.putString("routePoint", rout).flush();
            // Clearing after saving makes the next ride start with an empty list.
            mRoutePoint.clear();
        }
    }

    private void setUpMapIfNeeded() {
        // getMap() is called on the child SupportMapFragment, so that fragment must already exist
        // in the child fragment manager.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();

        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Down and move events clear isCameraSetInfoWindow. On up it is set again only if a
        // parking marker was selected, and showInfoWindow then reopens that marker's window.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//按下
            Log.e("onTouch", "ACTION_DOWN");
            isCameraSetInfoWindow = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Log.e("onTouch", "ACTION_UP");
            if (oldParkMarker != null) {
                isCameraSetInfoWindow = true;
            }
            // showInfoWindow accepts a null marker, so this call is harmless when no parking
            // marker is selected.
            showInfoWindow(oldParkMarker, (int) c2bikeDistance);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            Log.e("onTouch", "ACTION_MOVE");
            isCameraSetInfoWindow = false;
        }
    }

    /**
     * showInfoWindow opens a window only when both flags are true. isCameraSetInfoWindow follows
     * touches and map clicks; isLocationSetInfoWindow is set by marker taps, true for parking and
     * false for bikes.
     */
    public boolean isCameraSetInfoWindow = true;
    public boolean isLocationSetInfoWindow = true;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.e("onCameraChange", "onCameraChange");
        // While the camera moves, an open parking window is hidden; onCameraChangeFinish reopens
        // it when the movement ends.
        if (oldParkMarker != null) {
            if (oldParkMarker.getTitle().equals("parking")) {
                if (oldParkMarker.isInfoWindowShown()) {//若之前点击了marke，且显示了infowindow，现在开始移动地图，则影藏infowindow
                    oldParkMarker.hideInfoWindow();
                }
            }
        }
    }

    /**
     * Integer span level between the camera target and the current location, from the last
     * finished camera change; getZoomLevel returns it.
     */
    private int zoomLevel = 0;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.e("缩放级别", "级别" + aMap.getZoomToSpanLevel(cameraPosition.target, mCurrentLocation));
        // The float level is truncated, so 16.8 becomes 16.
        zoomLevel = (int) aMap.getZoomToSpanLevel(cameraPosition.target, mCurrentLocation);
        Log.e("onCameraChangeFinish", "onCameraChangeFinish");
        if (oldParkMarker != null) {
            if (oldParkMarker.getTitle().equals("parking")) {//若之前点击了停车点marke，且未显示infowindow，现在停止移动了，则重新显示infowindow
                if (!oldParkMarker.isInfoWindowShown()) {
                    showInfoWindow(oldParkMarker, (int) c2bikeDistance);
                }
            }
        }
        // The resting camera target becomes the center for the next nearby-bike request.
        mLat = String.valueOf(cameraPosition.target.latitude);
        mLng = String.valueOf(cameraPosition.target.longitude);
        long currTime;
        // oldTime starts at 0. The first finished move sets it, so the first refresh waits out the
        // interval from that moment.
        if (oldTime == 0) {
            oldTime = System.currentTimeMillis();
        }
        // On the very first finish mOldP is null, so only the position is recorded.
        if (mOldP != null) {
            if (!((MainActivity) getActivity()).isUseBike && isShowBikeInfo == true) {//骑行时，屏蔽周围地图刷单车
                // Measured from the previous resting camera position, not from the position of the
                // last request.
                float distance = AMapUtils.calculateLineDistance(mOldP.target, cameraPosition.target);
                if (distance > 50) {//确保移动的距离大于50，防止move误差影响
                    currTime = System.currentTimeMillis();
                    if (currTime > oldTime) {
                        // Whole seconds by integer division. 4500 ms gives 4, which passes the > 3
                        // check; 3999 ms gives 3, which does not, so requests are at least 4000 ms
                        // apart.
                        disTime = (currTime - oldTime) / 1000;
                    } else {
                        disTime = 0;
                    }
                    if (disTime > 3) {//两次网络请求的间距是3秒
                        ((MainActivity) getActivity()).mPresenter.getAroundBike(mLng, mLat);
                        // Reset only when a request is actually sent.
                        oldTime = System.currentTimeMillis();
                    }
                }
            }
        }
        // Stored on every finish, so the 50 m test always compares against the last resting
        // position.
        mOldP = cameraPosition;
    }


    @Override
    public void onFinish() {

        if (reserveIsClick) {

        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Applies only while neither reserving nor riding. A tap on empty map resets the route
        // start, removes the walk route and hides the bike info panel.
        if (!((MainActivity) getActivity()).isReserve && !((MainActivity) getActivity()).isUseBike) {
            // With isFirstClick true and mStartLatLng null, the next marker tap routes from the
            // location current at that moment.
            isFirstClick = true;
            mStartLatLng = null;
            if (mWalkRouteOverlay != null) {
                mWalkRouteOverlay.removeFromMap();
                mWalkRouteOverlay = null;
            }
            ((MainActivity) getActivity()).hideBicycleInfo();

            // The selected parking marker is dropped only if its window was open; otherwise
            // oldParkMarker stays set.
            if (oldParkMarker != null) {
                if (oldParkMarker.isInfoWindowShown()) {
                    oldParkMarker.hideInfoWindow();
                    isCameraSetInfoWindow = false;
                    oldParkMarker = null;
                }
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only readings with LOCATION_SUCCESS are used; failures are logged and otherwise ignored.
        if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            //显示地图定位结果
            LatLng location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

            mCurrentLocation = location;
            // mLat and mLng are empty only before any reading or camera finish. In that case one
            // nearby-bike request is made around this location, unless a bike is in use.
            if (TextUtils.isEmpty(mLat) && TextUtils.isEmpty(mLng)) {
                mLat = String.valueOf(location.latitude);
                mLng = String.valueOf(location.longitude);
                if (!((MainActivity) getActivity()).isUseBike) {
                    ((MainActivity) getActivity()).mPresenter.getAroundBike(mLng, mLat);
                }
            }
            // First reading: creates the accuracy circle and the location marker, hands the marker
            // to the sensor helper, and zooms to level 18 with this fragment as the animation
            // callback.
            if (!mFirstFix) {
                mFirstFix = true;
                addCircle(location, amapLocation.getAccuracy());
                addMarker(location);//添加定位图标
                // While paused there is no helper; onResume attaches the marker to the new one.
                if (mSensorHelper != null) mSensorHelper.setCurrentMarker(mLocMarker);
                aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(location, 18), this);

            } else {
                // Later readings move the existing overlays instead of adding new ones.
                mCircle.setCenter(location);
                mCircle.setRadius(amapLocation.getAccuracy());
                mLocMarker.setPosition(location);
            }

            // 开始画轨迹线 在回调里接口
            if (startDrawLine) {
                // Every successful reading while riding goes into mRoutePoint, whether or not it
                // passes the 200 m check below.
                MyLatLng myLatLng = new MyLatLng();
                myLatLng.setLat(amapLocation.getLatitude());
                myLatLng.setLng(amapLocation.getLongitude());
                mRoutePoint.add(myLatLng);
                if (isStart) { // 开始骑行  更新地图上的当前位置 并保存当前坐标点

                    // The first reading of a ride is saved without any check and gets the start
                    // marker; addStartMarker sets isStart to false, so later readings take the
                    // else branch.
                    startLatLng = location;
                    RouteSavePoi routeSavePoi = new RouteSavePoi();
                    // poiId gives each saved point an increasing id, starting at 1.
                    routeSavePoi.setId(poiId++);
                    routeSavePoi.setLat(location.latitude);
                    routeSavePoi.setLng(location.longitude);
                    Arad.db.save(routeSavePoi);
                    addStartMarker(location);
                    // 添加第一个marker坐标
                } else {
                    //在地图上画线、保存点
                    RouteSavePoi routeSavePoi = new RouteSavePoi();
                    routeSavePoi.setId(poiId++);
                    routeSavePoi.setLat(location.latitude);
                    routeSavePoi.setLng(location.longitude);
                    List<RouteSavePoi> datas = new ArrayList<>();
                    // If the table holds no points, nothing is saved here, so the track grows only
                    // after a first point exists.
                    if (Arad.db.findAll(RouteSavePoi.class).size() > 0) {//当前数据库中已有点
                        datas.addAll(Arad.db.findAll(RouteSavePoi.class));
                        //与最近的一个点比较  大于200米的不可以保存
                        LatLng latLng = new LatLng(datas.get(datas.size() - 1).getLat(), datas.get(datas.size() - 1).getLng());
                        // Compares against the last stored point. For example, a reading 150 m
                        // away is saved and drawn, while one 250 m away is dropped as a jump.
                        float distance = AMapUtils.calculateLineDistance(location, latLng);
                        if (distance < 200) {// 保存点

                            Arad.db.save(routeSavePoi);

                            // The options keep every accepted point, so each addPolyline call
                            // below draws the whole track so far.
                            mPolyoptions.add(location);


                            // Removes the center pin, nearby bikes, accuracy circle, location
                            // marker and start marker before they are added again.
                            drawParkingBeforeCleanAmap();

                            // Setting these to null makes addMarker and addCircle create new
                            // overlays instead of returning early.
                            mLocMarker = null;
                            mCircle = null;
                            addMarker(location);
                            addCircle(location, amapLocation.getAccuracy());
                            addStartMarker(startLatLng);
                            // 开始画线

                            aMap.addPolyline(mPolyoptions);
                            // distance() reads the last two saved points, which after the save
                            // above are the previous point and this reading, so mDistance grows by
                            // the same straight-line meters the 200 m check used.
                            mDistance = mDistance + distance();
                        }
                    }
                }
            }
        } else if (amapLocation != null) {
            // The error code and text are only logged.
            String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
        }
    }

    public void setIsRunTip(boolean isRunTip) {
        this.isRunTip = isRunTip;
    }

    private void startOutFenceMedia() {
        // Plays the outfence sound once through a newly created MediaPlayer.
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.outfence);
        mediaPlayer.start();
    }

    private void sendNotification() {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setContentTitle("自由go");
        builder.setContentText("您当前骑行超出电子围栏范围，还车将收取一定的调度费！");
        // DEFAULT_ALL requests the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.app_icon);
        //点击通知跳转
        Intent intent = new Intent(getContext(), MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent. getActivity(getContext(), 0x102,
                intent, 0);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Posting with a fixed id replaces any earlier notification with that id instead of
        // stacking them.
        manager.notify(0x101, notification);
    }

    /**
     * 检测是否开启定位权限
     */
    private void initLocation() {

        // requestEach emits one Permission per requested permission, so this callback can run up
        // to four times; the null check and isStarted() keep it to one client and one start. Any
        // granted permission, including storage or phone state, reaches the start branch.
        mRxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                if (permission.granted) {
                    if (mlocationClient == null) {
                        mlocationClient = new AMapLocationClient(getActivity());
                        mlocationClient.setLocationListener(MapFragment.this);
                        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        mLocationOption.setNeedAddress(true);
                        // Requests a reading every 2000 ms in high-accuracy mode with address
                        // data; each one goes to onLocationChanged.
                        mLocationOption.setInterval(2000);
                        mlocationClient.setLocationOption(mLocationOption);
                    }
                    // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                    // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
                    // 在定位结束后，在合适的生命周期调用onDestroy()方法
                    // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
                    if (!mlocationClient.isStarted()) {    // 如果未开始则开启定位
                        mlocationClient.startLocation();
                    }
                } else {
                    // After a denial, shouldShowRequestPermissionRationale being false means the
                    // user chose not to be asked again, and only then is the settings hint shown.
                    if (!permission.shouldShowRequestPermissionRationale) {
                        MessageUtils.showShortToast(getActivity(), "获取定位权限失败，请到设置-应用-权限管理中，开启定位权限");
                    }
                }
            }
        });


    }

    public void startLocation() {
        // Asks for permissions again and starts the client if it is not running.
        initLocation();
        // Without any reading yet, the call ends after the permission request.
        if (mCurrentLocation != null) {
            isFirstClick = true;
            mStartLatLng = null;
            // While reserving, the walk route to the reserved bike stays on the map.
            if (mWalkRouteOverlay != null && !((MainActivity) getActivity()).isReserve) {
                mWalkRouteOverlay.removeFromMap();
                mWalkRouteOverlay = null;
            }
            // Animates over 500 ms to zoom 18 on the last known location.
            aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(mCurrentLocation, 18), 500, this);
        }
    }

    private void addCircle(LatLng latlng, double radius) {
        // Does nothing if a circle already exists, so callers that want a new one must set mCircle
        // to null first.
        if (mCircle == null) {
            CircleOptions options = new CircleOptions();
            options.strokeWidth(0f);
            options.fillColor(FILL_COLOR);
            options.center(latlng);
            options.radius(radius);
            mCircle = aMap.addCircle(options);
        }
    }

    //返回电子围栏坐标点
    private ArrayList<LatLng> createFenceData() {
        // Builds a five-point polygon from fixed coordinates, in drawing order.
        ArrayList<LatLng> fenceLatLngss = new ArrayList<>();
        LatLng latLng1 = new LatLng(30.336557, 120.119194);
        LatLng latLng2 = new LatLng(30.335066, 120.119489);
        LatLng latLng3 = new LatLng(30.335094, 120.121457);
        LatLng latLng4 = new LatLng(30.335844, 120.122160);
        LatLng latLng5 = new LatLng(30.336608, 120.121908);

        fenceLatLngss.add(latLng1);
        fenceLatLngss.add(latLng2);
        fenceLatLngss.add(latLng3);
        fenceLatLngss.add(latLng4);
        fenceLatLngss.add(latLng5);
        return fenceLatLngss;
    }

    //返回停车点坐标
    public ArrayList<LatLng> createParkingAreaData() {
        // Returns a list holding a single fixed parking point.
        ArrayList<LatLng> parkinglatLngs = new ArrayList<>();
        LatLng latLng1 = new LatLng(30.336307, 120.121071);
        parkinglatLngs.add(latLng1);
        return parkinglatLngs;
    }

    private void drawParkingBeforeCleanAmap() {
        // Removes the riding overlays so that onLocationChanged can draw them again. mCircle,
        // mLocMarker and markerQidian are used without null checks, so all three must exist.
        clearCenter();
        clearAllBikes();

        mCircle.remove();
        mLocMarker.remove();
        markerQidian.remove();
    }

    //清空高德地图
    public void aMapClean() {
        // Removes every overlay on the map, including markers this class still holds references
        // to; clearLine resets those references.
        aMap.clear();
    }

    //清空存储电子围栏、停车区域等覆盖物的集合
    public void cleanFacelist() {
        // Only forgets the overlays; they stay on the map unless removed elsewhere, for example by
        // aMapClean. isBikeInFence and isBikeInParkingArea then find no areas.
        polygonList.clear();
        circleList.clear();
        parkingMarkerList.clear();
    }

    //绘制电子围栏
    public void drawFence(ArrayList<LatLng> fenceLatLngs) {
        // Polygon through the given points in order; polygonList keeps it so that isBikeInFence
        // can test it and clearParking can remove it.
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(fenceLatLngs);
        polygonOptions.strokeWidth(5)
                .strokeColor(Color.argb(100, 0, 150, 230))//描边颜色
                .fillColor(Color.argb(20, 0, 150, 230));//填充颜色
        polygon = aMap.addPolygon(polygonOptions);
        polygonList.add(polygon);
    }

    private ArrayList<Polygon> polygonList = new ArrayList<>();
    private ArrayList<Circle> circleList = new ArrayList<>();

    //绘制停车区域
    public void drawParkingArea(LatLng latLng, int radius) {
        // A parking area is a marker at its center plus a circle of the given radius in meters,
        // both tracked for later removal.
        addParkingMarker(latLng);
        CircleOptions circleoption = new CircleOptions();
        circleoption.center(latLng)//中心位置
                .radius(radius)//半径
                .strokeColor(Color.argb(50, 253, 159, 35))//环形颜色
                .fillColor(Color.argb(30, 253, 159, 35))//填充渲染颜色
                .strokeWidth(5);//环宽
        circle = aMap.addCircle(circleoption);
        circleList.add(circle);
    }

    //绘制半径5米的停车点
    public void drawParkingDot(LatLng latLng) {
        // Same circle style as drawParkingArea, but fixed at 5 m and without a marker.
        CircleOptions circleoption = new CircleOptions();
        circleoption.center(latLng)//中心位置
                .radius(5)//半径
                .strokeColor(Color.argb(50, 253, 159, 35))//环形颜色
                .fillColor(Color.argb(30, 253, 159, 35))//填充渲染颜色
                .strokeWidth(5);//环宽
        circle = aMap.addCircle(circleoption);
        circleList.add(circle);
    }

    /**
     * Last circle added; circleList holds all of them.
     */
    private Circle circle;

    //绘制停车点图标。（用了每个停车点位置的经纬度、图片url，由infowindow显示图片）
    public void drawParkingIcon(SpotInfo.Spots spots) {
        // The Spots object set on the marker is what getInfoWindow and onInfoWindowClick read, and
        // the "parking" title is what the click and camera handlers test.
        Log.i("drawParkingIcon", spots.toString());
        LatLng latLng = new LatLng(spots.getLatitude(), spots.getLongitude());
        Bitmap park = BitmapFactory.decodeResource(getResources(), R.drawable.icon_parking);
        BitmapDescriptor desPark = BitmapDescriptorFactory.fromBitmap(park);
        MarkerOptions optPark = new MarkerOptions()
                .icon(desPark)
                .position(latLng);
        Marker parkMarker = aMap.addMarker(optPark);
        parkMarker.setObject(spots);
        parkMarker.setClickable(true);
        parkMarker.setTitle("parking");
        parkingMarkerList.add(parkMarker);
    }

    private Polygon polygon;

    //添加停车点marker
    public void addParkingMarker(LatLng latLng) {
        // Like drawParkingIcon but with no attached object, so its info window shows no image and
        // clicking the window does nothing.
        Bitmap park = BitmapFactory.decodeResource(getResources(), R.drawable.icon_parking);
        BitmapDescriptor desPark = BitmapDescriptorFactory.fromBitmap(park);
        MarkerOptions optPark = new MarkerOptions()
                .icon(desPark)
                .position(latLng);
        Marker parkMarker = aMap.addMarker(optPark);
        parkMarker.setClickable(true);
        parkMarker.setTitle("parking");
        parkingMarkerList.add(parkMarker);
    }

    //判断单车是否在电子围栏内。循环遍历电子围栏集合，看是否在围栏内
    public boolean isBikeInFence(LatLng locLatLng) {
        // True if any fence polygon contains the point; with no fences drawn the result is false.
        for (Polygon p : polygonList) {
            if (p.contains(locLatLng)) {
                return true;
            }
        }
        return false;
    }

    //判断单车点经纬度是否在停车区域内
    public boolean isBikeInParkingArea(LatLng locLatlng) {
        // Same test against the parking circles. Markers from drawParkingIcon have no circle and
        // are not counted.
        for (Circle c : circleList) {
            if (c.contains(locLatlng)) {
                return true;
            }
        }
        return false;
    }

    //依据是否在电子围栏或停车区域内展示不同的提示内容
    private void isBikeInParkingAreaShowToast(LatLng locLatlng) {
        // Three outcomes: inside a fence and a parking circle, inside a fence only, or outside
        // every fence. With no fences drawn, the outside message is the one shown.
        if (isBikeInFence(locLatlng) == true) {
            if (isBikeInParkingArea(locLatlng) == true) {
                MessageUtils.showLongToast(getContext(), "您当前在停车区域内，可还车结算");
            } else {
                MessageUtils.showLongToast(getContext(), "您当前不在停车区域内，请到停车区域内还车");
            }
        } else {
            MessageUtils.showLongToast(getContext(), "注意：您当前已行驶至电子围栏外！");
        }
    }

    //开始旋转动画
    private void startAnim(View view) {
        // Loads anim_round and makes it linear so the rotation speed stays constant.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_round);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            // clearAnimation first stops any earlier run on the view.
            view.clearAnimation();
            view.startAnimation(operatingAnim);//开始动画
        }
    }

    private void addMarker(LatLng latlng) {
        // Creates the location marker only once. The icon's center sits on the location, and it is
        // not clickable, so onMarkerClick never receives it.
        if (mLocMarker == null) {
            Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.locate_the_icon0);
            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
            MarkerOptions options = new MarkerOptions();
            options.icon(des);
            options.anchor(0.5f, 0.5f);
            options.position(latlng);
            mLocMarker = aMap.addMarker(options);
            mLocMarker.setClickable(false);
        }
    }

    private void addCenterMarker(LatLng latLng) {
        // Created once, anchored at bottom center so the pin tip marks the point.
        if (mCenterLocMarker == null) {
            Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.coordinate_position);
            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
            MarkerOptions options = new MarkerOptions();
            options.icon(des);
            options.anchor(0.5f, 1);
            mCenterLocMarker = aMap.addMarker(options);
            // setPositionByPixels fixes the marker to that screen point, so it stays in the same
            // place on screen while the map moves under it.
            mCenterLocMarker.setClickable(false);
            //经纬度转为像素点坐标
            Point mPoint = this.aMap.getProjection().toScreenLocation(latLng);
            //像素点坐标设置为marker坐标
            mCenterLocMarker.setPositionByPixels(mPoint.x, mPoint.y);
        }
    }

    /**
     * Every marker titled "parking"; clearParking removes the markers and empties the list.
     */
    private ArrayList<Marker> parkingMarkerList = new ArrayList<>();

    /**
     * While true, the next marker tap takes a new route start from mCurrentLocation.
     */
    boolean isFirstClick = true;
    boolean reserveIsClick = true;


    @Override
    public boolean onMarkerClick(Marker marker) {
        // The progress indicator shown here is hidden in onWalkRouteSearched, or by the early
        // return below when there is no location yet.
        showProgress();
        // Any earlier walk route is removed before a new one is requested.
        clearRoute();
        if (aMap != null) {
            // Before any location fix there is no route start: the tap waits for one.
            if (isFirstClick && mCurrentLocation == null) {
                hideProgress();
                return true;
            }
            if (isFirstClick) {
                isFirstClick = false;
                mStartLatLng = mCurrentLocation;
            }
            final LatLonPoint mStartLatLonPoint = new LatLonPoint(mStartLatLng.latitude, mStartLatLng.longitude);
            LatLonPoint mEndLatLonPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            // Route search and reverse geocoding both run asynchronously; the "" tag sends the
            // address to the bike address views.
            routeSearch(mStartLatLonPoint, mEndLatLonPoint);
            queryAds(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude), "");
            c2bikeDistance = 0;
            // Straight line, not route length; for example 123.9 m is shown as 123.
            c2bikeDistance = AMapUtils.calculateLineDistance(mStartLatLng, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
            if ("parking".equals(marker.getTitle()) && !marker.isInfoWindowShown()) {//点击停车点marker，且infowindow未显示
                showInfoWindow(marker, (int) c2bikeDistance);
                isCameraSetInfoWindow = true;
                isLocationSetInfoWindow = true;
                isShowBikeInfo = false;
                // Remembered so the touch and camera callbacks can hide and reopen its window.
                oldParkMarker = marker;
            } else if ("bike".equals(marker.getTitle())) {//点击单车marker
                // A bike tap turns off both window flags and sets isShowBikeInfo, so the route
                // result opens the bike panel.
                mClickBike = (Bike) marker.getObject();
                isShowBikeInfo = true;
                isCameraSetInfoWindow = false;
                isLocationSetInfoWindow = false;
                ((MainActivity) getActivity()).tvMainBikeDistance.setText("" + (int) c2bikeDistance);
            }
        }
        // Returning true tells the map the tap is handled, so its default marker-click behaviour
        // does not run.
        return true;
    }

    private void showInfoWindow(Marker marker, int distance) {
        Log.e("showInfoWindow", "showInfoWindow");
        // Needs a marker whose window is not already open, with both flags set.
        if (marker != null && !marker.isInfoWindowShown() && isCameraSetInfoWindow == true && isLocationSetInfoWindow == true) {//停车点标记
            marker.showInfoWindow();
        }
    }

    /**
     * Parking marker tapped last; a map click that closes its window sets it back to null.
     */
    Marker oldParkMarker;

    //附近车辆集合
    List<Marker> mMarkerList = new ArrayList<>();
    //存储上一次的地图相机位置
    private CameraPosition mOldP;
    /**
     * A bike tap sets it true and a parking tap sets it false. It gates the nearby-bike refresh in
     * onCameraChangeFinish and the bike panel in onWalkRouteSearched.
     */
    public boolean isShowBikeInfo = true;

    public void addMarkers(List<LatLng> latLngs, List<Bike> bikes) {
        // latLngs and bikes are parallel lists: position i belongs to bike i, so latLngs needs at
        // least as many entries as bikes.
        for (int i = 0; i < bikes.size(); i++) {
            Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tag_bike);
            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(des)
                    .position(changeGPS2AMAP(getActivity(), latLngs.get(i)));
            final Marker growMarker = aMap.addMarker(markerOptions);
            // The Bike object and the "bike" title are what onMarkerClick uses to recognize bike
            // markers.
            growMarker.setObject(bikes.get(i));
            growMarker.setTitle("bike");
            mMarkerList.add(growMarker);
        }
        Log.i("addMarkers", "请求到的车子的数量为：" + bikes.size());
        // The count label caps at two digits: 150 bikes show "99+", 7 show "7".
        if (bikes.size() > 99) {
            tv_nearBikeCount.setText("99+");
        } else {
            tv_nearBikeCount.setText("" + bikes.size());
        }
        startGrowAnimation();
    }

    public void setNoBikes() {
        tv_nearBikeCount.setText("0");
    }


    //单车点集合 生长动画

    private void startGrowAnimation() {
        // Each marker in mMarkerList scales from size 0 to full size over 1000 ms.
        for (Marker marker : mMarkerList) {
            com.amap.api.maps.model.animation.Animation animation = new ScaleAnimation(0, 1, 0, 1);//0.非常小 - 1.正常大小
            animation.setInterpolator(new LinearInterpolator());
            //整个移动所需要的时间
            animation.setDuration(1000);
            //设置动画
            marker.setAnimation(animation);
            //开始动画
            marker.startAnimation();
        }
    }

    private void startJumpAnimation() {
        //判断marker是否为空
        if (mCenterLocMarker != null) {
            //获取当前marker的经纬度
            final LatLng latLng = mCenterLocMarker.getPosition();
            //把经纬度转成屏幕坐标
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Moves the target 50 dp up the screen, converted to pixels, then maps it back to
            // coordinates.
            point.y -= AndroidUtil.dp2px(getActivity(), 50);
            final LatLng target = aMap.getProjection().fromScreenLocation(point);
            com.amap.api.maps.model.animation.Animation animation = new TranslateAnimation(target);
            // The curve rises to 0.5 at the midpoint and falls back. Input 0 gives 0, 0.5 gives
            // 0.5, 0.75 gives about 0.067 and 1 gives 0, so the pin rises halfway to the target
            // and lands where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
// 模拟掉落后的反弹
                    if (input <= 0.5) {
                        return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
//整个移动所需要的时间
            animation.setDuration(600);
//设置动画
            mCenterLocMarker.setAnimation(animation);
//开始动画
            mCenterLocMarker.startAnimation();
        } else {
            // Only logged; there is nothing to animate.
            Log.e("ama", "screenMarker is null");
        }
    }

    //绘制起点到终点的步行规划路径
    public void routeSearch(LatLonPoint startPoint, LatLonPoint endPoint) {
        // Walking route request; the answer arrives in onWalkRouteSearched.
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        mRouteSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Hides the progress shown by onMarkerClick, whatever the outcome.
        hideProgress();
        // 1000 is the success code of the AMap search services; any other code only shows a toast.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mResult = result;
                    // Only the first path is drawn.
                    final WalkPath walkPath = mResult.getPaths().get(0);
                    mWalkRouteOverlay = new WalkRouteOverlay(getActivity(), aMap, walkPath,
                            mResult.getStartPos(),
                            mResult.getTargetPos());
                    // removeFromMap before addToMap clears anything this overlay drew; zoomToSpan
                    // then fits the camera to the route.
                    mWalkRouteOverlay.removeFromMap();
                    mWalkRouteOverlay.addToMap();
                    mWalkRouteOverlay.zoomToSpan();
                    ((MainActivity) getActivity()).tvMainBikeTime.setText("" + (int) (walkPath.getDuration() / 60));
                    // Duration is in seconds and is shown in whole minutes, so 250 s shows 4. The
                    // bike panel opens only outside a reservation, after a bike tap, and while the
                    // panel is hidden.
                    if (((MainActivity) getActivity()).isReserve == false && isShowBikeInfo == true && ((MainActivity) getActivity()).mLlBicycleInfo.getVisibility() == View.GONE) {
                        ((MainActivity) getActivity()).showBicycleInfo();
                    }
                } else if (result != null && result.getPaths() == null) {
                    MessageUtils.showShortToast(getActivity(), "对不起，没有搜索到相关数据");
                }

            } else {
                MessageUtils.showShortToast(getActivity(), "对不起，没有搜索到相关数据");
            }
        } else {
            MessageUtils.showShortToast(getActivity(), "对不起，没有搜索到相关数据");
        }
    }

    /**
     * True until the first reading of a ride is recorded; addStartMarker sets it to false.
     */
    public boolean isStart = true;
    /**
     * 变量值改变的过程就是骑行状态改变的过程
     */
    public boolean startDrawLine = false; // boolean  在骑行状态下 记录轨迹

    private void addStartMarker(LatLng latLng) {
        // Setting isStart here also ends the first-point branch in onLocationChanged.
        isStart = false;
        Bitmap qidian = BitmapFactory.decodeResource(getResources(), R.drawable.tag_bike_qi);
        BitmapDescriptor desQidian = BitmapDescriptorFactory.fromBitmap(qidian);
        MarkerOptions optQidian = new MarkerOptions()
                .icon(desQidian)
                .position(latLng);
        markerQidian = aMap.addMarker(optQidian);
        markerQidian.setClickable(false);
    }

    /**
     * Accumulated ride distance in meters, increased by distance() after each accepted reading.
     */
    double mDistance = 0;

    private double distance() {
        // Reads all saved points. With fewer than two it returns 0; otherwise it returns the
        // straight-line meters between the last two.
        List<RouteSavePoi> datas = new ArrayList<>();
        datas.clear();
        datas.addAll(Arad.db.findAll(RouteSavePoi.class));
        double distance = 0;
        if (datas.size() > 1) {
            mLatLng1 = new LatLng(datas.get(datas.size() - 2).getLat(), datas.get(datas.size() - 2).getLng());
            mLatLng2 = new LatLng(datas.get(datas.size() - 1).getLat(), datas.get(datas.size() - 1).getLng());
            distance = AMapUtils.calculateLineDistance(mLatLng1, mLatLng2);

        }
        return distance;
    }

    /**
     * Id for the next saved track point.
     */
    int poiId = 1;

    /**
     * Time of the last nearby-bike request; 0 until the first finished camera change.
     */
    long oldTime = 0;
    /**
     * Whole seconds since oldTime, used by the request throttle.
     */
    long disTime = 0;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000) {
            // shengshiqu is province, city and district joined together, and its length is cut
            // from the front of the formatted address. For example, a 9-character prefix in a
            // 15-character address leaves the last 6 characters.
            String shengshiqu = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getDistrict();
            String quanbu = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            // mWhere tells which request this answer belongs to. Answers tagged "" come from
            // marker taps and fill the bike address and reserve address views.
            if (TextUtils.equals(mWhere, "1")) {
                mQidian = quanbu.substring(shengshiqu.length(), quanbu.length());
                if (TextUtils.isEmpty(mQidian)) {
                    mQidian = "未检索到地理位置信息";
                }
                // The end address of an earlier trip is dropped; this trip's comes with "2".
                mZhongdian = null;
                // The lock position is read from preferences as text and converted from GPS before
                // the second lookup, which is tagged "2".
                LatLng latLng = new LatLng(Double.parseDouble(Arad.preferences.getString("locked_lat")), Double.parseDouble(Arad.preferences.getString("locked_lng")));
                LatLonPoint latLonPoiont = new LatLonPoint(changeGPS2AMAP(getActivity(), latLng).latitude, changeGPS2AMAP(getActivity(), latLng).longitude);
                queryAds(latLonPoiont, "2");
            } else if (TextUtils.equals(mWhere, "2")) {
                mZhongdian = quanbu.substring(shengshiqu.length(), quanbu.length());
                if (TextUtils.isEmpty(mZhongdian)) {
                    mZhongdian = "未检索到地理位置信息";
                }
            } else {
                ((MainActivity) getActivity()).txtBicycleAddress.setText(quanbu.substring(shengshiqu.length(), quanbu.length()));
                ((MainActivity) getActivity()).tvMainReservePoi.setText(quanbu.substring(shengshiqu.length(), quanbu.length()));
            }
            // Posts only when both addresses are set and a trip id is stored. A successful post
            // empties that id, so a later pair of lookups finds it empty and posts nothing.
            if (!TextUtils.isEmpty(mQidian) && !TextUtils.isEmpty(mZhongdian)) {
                String id = Arad.preferences.getString("trip_id");
                if (!TextUtils.isEmpty(id)) {
                    httpPostTrip(id, mQidian, mZhongdian);
                }
            }
        }
    }

    //点击停车点时，显示停车点图片
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only markers carrying a Spots object open the image dialog.
        SpotInfo.Spots spots = (SpotInfo.Spots) marker.getObject();
        if (spots != null) {
            ((MainActivity) getActivity()).showImageDialog(spots.getImage());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Required by the route listener interface; walk routes are the only route search this class
     * handles.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Removes nearby bikes and turns on track recording in onLocationChanged.
     */
    public void unlockDrawLine() {
        clearAllBikes();
        startDrawLine = true;
    }

    public void clearLine() {
        // Stops recording and clears the whole map. References to removed overlays are set to null
        // so the add methods create them again, the track restarts with fresh options, and
        // mFirstFix is reset so the next reading draws the location marker and zooms in.
        startDrawLine = false;
        aMap.clear();
        mCenterLocMarker = null;
        mLocMarker = null;
        mCircle = null;
        mPolyoptions = new PolylineOptions();
        mPolyoptions.width(15).color(ContextCompat.getColor(getActivity(), R.color._0091ea));
        mFirstFix = false;
    }

    /**
     * Removes each nearby-bike marker from the map.
     */
    public void clearAllBikes() {
        if (mMarkerList.size() != 0) {
            for (Marker marker : mMarkerList) {
                marker.remove();
            }
        }
    }

    //清空停车区域
    public void clearParking() {
        // Removes the walk route, then every parking marker, fence polygon and parking circle,
        // emptying each list so the containment checks return false.
        clearRoute();
        if (parkingMarkerList.size() != 0) {
            for (Marker marker : parkingMarkerList) {
                marker.remove();
            }
            parkingMarkerList.clear();
        }
        if (polygonList.size() > 0) {
            for (Polygon polygon : polygonList) {
                polygon.remove();
            }
            polygonList.clear();
        }
        if (circleList.size() > 0) {
            for (Circle circle : circleList) {
                circle.remove();
            }
            circleList.clear();
        }
    }

    public void setCenterLayoutMarkerShow(boolean isShow) {
        if (isShow) {
            layout_centerMarkerView.setVisibility(View.VISIBLE);
        } else {
            layout_centerMarkerView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the last tapped bike at its GPS position converted to map coordinates; mClickBike must
     * already be set by a bike tap.
     */
    public void addClickBike() {
        Bitmap clickBike = BitmapFactory.decodeResource(getResources(), R.drawable.tag_bike);
        BitmapDescriptor desBike = BitmapDescriptorFactory.fromBitmap(clickBike);
        LatLng latLngBike = new LatLng(mClickBike.getLatitude(), mClickBike.getLongitude());
        MarkerOptions optBike = new MarkerOptions()
                .icon(desBike)
                .position(changeGPS2AMAP(getActivity(), latLngBike));
        oldClickBike = aMap.addMarker(optBike);
    }

    /**
     * Marker from addClickBike or from the reservation event; clearClickBike removes it.
     */
    Marker oldClickBike;

    public void clearClickBike() {
        if (oldClickBike != null) {
            oldClickBike.remove();
        }
    }

    /**
     * Setting it to null lets addCenter create a new pin later.
     */
    public void clearCenter() {
        if (mCenterLocMarker != null) {
            mCenterLocMarker.remove();
            mCenterLocMarker = null;
        }
    }

    /**
     * Adds the screen-fixed pin at the current camera target if none exists.
     */
    public void addCenter() {
        if (mCenterLocMarker == null) {
            addCenterMarker(aMap.getCameraPosition().target);
        }
    }

    public void clearRoute() {
        // Removes the overlay from the map but keeps the reference.
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
    }

    //高德坐标转换方法
    public LatLng changeGPS2AMAP(Context context, LatLng gpsLatLon) {
        // Converts a GPS coordinate into the coordinate system the map draws in. Bikes, the
        // reservation and the lock position arrive in GPS form and pass through here.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gpsLatLon);

        return converter.convert();
    }

    /**
     * 响应逆地理编码
     */
    public void queryAds(LatLonPoint latLonPoint, String where) {
        // mWhere is shared: the callback reads whatever tag the most recent call set.
        mWhere = where;
        GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Searches within 100 m of the point, which is given in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng

        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    private void httpPostTrip(String id, String qidian, String zhongdian) {
        // Sends the trip's two addresses. On a successful result, the stored trip id and the
        // unlock and lock coordinates are emptied and flushed.
        APIFactory.getApiInstance()
                .postTrip(id, qidian, zhongdian)
                .compose(RxHelper.<PostTrip>handleResult())
                .subscribe(new Subscriber<PostTrip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PostTrip postTrip) {
                        Arad.preferences.putString("trip_id", "");
                        Arad.preferences.putString("unlock_lat", "");
                        Arad.preferences.putString("unlock_lng", "");
                        Arad.preferences.putString("locked_lat", "");
                        Arad.preferences.putString("locked_lng", "");
                        Arad.preferences.flush();
                    }
                });
    }

    public void isShowNearBikeView(boolean isShow){
        // Same effect as setCenterLayoutMarkerShow.
        layout_centerMarkerView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
}
