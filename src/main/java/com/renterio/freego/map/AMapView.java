/*
 * Wraps an AMap TextureMapView, inflated from a layout, as a React Native view. It styles the map
 * with a custom my-location icon, polls the device location every 2 s and pans to the first fix,
 * and reports clicks and camera moves to JavaScript as events addressed to this view's id. Marker
 * and fence requests from JavaScript are handed to the shared AMapPresenter. mCurrentPosition is
 * shared by the location callback, reStartLocate and the delayed centre-marker task, and mMap is
 * nulled on detach so later tasks skip their work.
 */
package com.renterio.freego.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.ServiceSettings;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.renterio.freego.R;

public class AMapView extends BaseMapView implements MapContract.View ,AMapLocationListener,
        AMap.OnCameraChangeListener{
    private static String TAG = "AMapView";
    private TextureMapView mMapView;
    private AMapLocationClient mLocationClient;
    private AMap mMap;
    private AMapPresenter mPresenter;

    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);
    private boolean mInited = false;

       /**
        * Once true, setCenterMarker returns at once, so the centre marker is added at most once
        * per view.
        */
       public boolean setFlag=false;
    /**
     * Fallback position used until the first successful fix or a reStartLocate call replaces it;
     * volatile so a write made on one thread is seen by readers on another.
     */
    private volatile LatLng mCurrentPosition = new LatLng(39.902895,116.427915);

    public AMapView(ReactContext context) {
        super(context);
        // Registers this view with the shared presenter, which setMarker and drawFence rely on.
        mPresenter = AMapPresenter.getInstance(context);
        mPresenter.setView(this);
        initViews(context);
    }

    public AMapView(ReactContext context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        Log.d(TAG,"AmapView(1)");
        initViews(context);
    }

    /**
     * The map view is taken from the inflated layout before mMap is read, and the settings,
     * location and listener steps all dereference mMap, so they must run after it is set.
     */
    private void initViews(Context context) {
        Log.d(TAG,"AmapView(2)");
        mMapView=new TextureMapView(context);
        android.view.View routerView = LayoutInflater.from(context).inflate(R.layout.amap_layout, this);
        mMapView = (TextureMapView) routerView.findViewById(R.id.map);
        mMap = mMapView.getMap();

        initMapSettings();
        initLocation();
        initListener();
    }


    private void initMapSettings() {
        ServiceSettings.getInstance().setProtocol(ServiceSettings.HTTPS);

        //设置地图类型
        mMap.setMapType(AMap.MAP_TYPE_NAVI);

        //设置地图比例尺
        mMap.getUiSettings().setScaleControlsEnabled(false);
        //设置地图默认的缩放按钮
        mMap.getUiSettings().setZoomControlsEnabled(false);

        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        //设置地图自定义定位
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationType(5);
        // A fully transparent fill, together with a zero stroke width, hides the accuracy circle
        // and leaves only the icon.
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.strokeWidth(0);

        Bitmap bMap= BitmapFactory.decodeResource(getResources(),R.mipmap.ic_location);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        myLocationStyle.myLocationIcon(des);

        mMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mMap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点

        mMap.getUiSettings().setLogoPosition(0);

        mMap.setMapCustomEnable(true);//设置样式开关
    }

    //只添加一次中心点标记，按给定坐标的屏幕位置固定在屏幕上
    private void setCenterMarker(LatLng latLng) {
        Log.d(TAG,"setCenterMarker:"+latLng.toString());
        if(mMap==null||setFlag==true){return;}
        setFlag=true;
        try {
            MarkerOptions options = new MarkerOptions();
            Bitmap bp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.coordinate_position);
            BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromBitmap(bp);
            options.icon(locationIcon);
            // Anchor (0.5, 1.0) puts the bottom-centre of the icon on the position, so the tip of
            // a pin points at the spot.
            options.anchor(0.5f, 1.0f);
            Marker mCenterLocMarker = mMap.addMarker(options);
            mCenterLocMarker.setClickable(false);
            // The projection turns the given coordinate into its current screen pixel; fixing the
            // marker at that pixel keeps it in the same place on screen while the map moves under
            // it.
            Point mPoint = mMap.getProjection().toScreenLocation(latLng);
            mCenterLocMarker.setPositionByPixels(mPoint.x, mPoint.y);
            mCenterLocMarker.setClickable(false);
            // Tags the marker so the marker click listener can read its type, the same as for
            // other markers.
            AMarkerDesp markerDesp = new AMarkerDesp(AMarkerDesp.MarkType.CMARK);
            mCenterLocMarker.setObject(markerDesp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLocation() {
        //初始化定位
        if (mLocationClient == null){
            // An existing client is reused, so calling this again only resets the listener and
            // options.
            mLocationClient = new AMapLocationClient(getContext());
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //需要返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    @Override
    protected void onDetachedFromWindow() {
        Log.d(TAG,"onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // The location client is destroyed and released before the map, and mMap is cleared so the
        // delayed camera task and setCenterMarker find null and do nothing.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mMapView.onDestroy();
        mMap = null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG,"onCreate:");
        super.onCreate();
        // A null Bundle is passed, so no saved map state is restored; this must run before the map
        // is used, as MapViewManager does right after construction.
        mMapView.onCreate(null);
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume:");
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy:");
        // Only the base class is notified here; the map view itself is destroyed in
        // onDetachedFromWindow.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    public AMap getMap(){
        return mMap;
    }
    public LatLng getCurrentPosition(){
        return mCurrentPosition;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //首次定位成功后，将地图移动到当前位置
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // mInited makes the camera jump happen once; later fixes leave mCurrentPosition
                // and the camera unchanged.
                if (!mInited) {
                    mInited= true;
                    mCurrentPosition = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    Log.i(TAG,"onLocationChanged(first):"+mCurrentPosition);
                    // The 100 ms delay runs the camera move later on this view's message queue,
                    // and mMap is checked again then because the view may have been detached
                    // meanwhile.
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        if (null != mMap) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, 18));
                        }
                        }
                    },100);
                }
            }
        }
    }

    /******************************************************************************
     *      事件监听层 （用于监听地图的各种事件报告给RN层）
     ******************************************************************************/
    public void sendEventToReactNative(String eventName, WritableMap load) {
        Log.d(TAG,"Send user event:" + eventName);
        // Both constructors take a ReactContext, so this cast holds; getId() is the view tag that
        // routes the event to this component's JS handler.
        ReactContext reactContext = (ReactContext)getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, load);
    }

    private void initListener() {
        mMap.setOnCameraChangeListener(this);//地图移动的监听
        mMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        // This listener, set after the empty one above, is the one that forwards map taps as
        // onClick events.
        mMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                sendEventToReactNative("onClick", clickEvent(latLng));
            }
        });

        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                WritableMap param = clickEvent(marker.getPosition());
                // Every clickable marker must carry an AMarkerDesp object, since its type is read
                // from it and sent as a string next to the position.
                param.putString("type", String.valueOf(((AMarkerDesp) marker.getObject()).getType()));
                sendEventToReactNative("onClick", param);
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });
    }


    /******************************************************************************
     *      对RN层的控制方法
     ******************************************************************************/
    @Override
    public void setMarker(ReadableMap param) {
       mPresenter.setBikeMarker(param);
    }

    @Override
    public void drawFence(ReadableMap param) {
        mPresenter.setBikeFence(param);

    }

    @Override
    public void reStartLocate() {
        // The map's own my-location point, when available, replaces the stored position, so the
        // camera goes to the freshest known fix rather than the first one.
        if(mMap!=null && mMap.getMyLocation()!=null) {
            LatLng mpos = new LatLng(mMap.getMyLocation().getLatitude(),
                    mMap.getMyLocation().getLongitude());
            Log.i(TAG, "mCurrentPosition:" + mCurrentPosition.toString() + "mpos:" + mpos.toString());
            mCurrentPosition = mpos;
        }
        if (mMap != null && mCurrentPosition != null) {
            // Animates to zoom 18 over 500 ms; the callback only logs completion.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, 18), 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    Log.d(TAG, "CancelableCallback: onFinish");
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /******************************************************************************
     *      事件分发层 （用于将各事件分发给RN层）
     ******************************************************************************/
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.d(TAG,"onCameraChange:");
        WritableMap param = new WritableNativeMap();
        // Coordinates are sent as strings, e.g. 39.902895 becomes "39.902895", so JavaScript must
        // parse them.
        param.putString("latitude", String.valueOf(cameraPosition.target.latitude));
        param.putString("longitude", String.valueOf(cameraPosition.target.longitude));
        sendEventToReactNative("onCameraChange", param);
    }

    private WritableMap clickEvent(LatLng position) {
        WritableMap param = new WritableNativeMap();
        param.putString("latitude", String.valueOf(position.latitude));
        param.putString("longitude", String.valueOf(position.longitude));
        return param;
    }

    public void notifyUserRegionChange(final LatLng position) {
        WritableMap region = Arguments.createMap();
        region.putString("latitude", String.valueOf(position.latitude));
        region.putString("longitude", String.valueOf(position.longitude));

        WritableMap rt = Arguments.createMap();
        // The coordinates are nested under "region", unlike onClick and onCameraChange, which put
        // them at the top level.
        rt.putMap("region", region);

        sendEventToReactNative("onUserRegionChange", rt);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.d(TAG,"onCameraChangeFinish:");

        // Fires at the end of every camera move, including the ones started by the first fix and
        // reStartLocate.
        notifyUserRegionChange(cameraPosition.target);
              Handler handler=new Handler();
        // After 1500 ms the centre marker is placed at mCurrentPosition; because of setFlag only
        // the first such task adds it, and the later ones return at once.
        handler.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              setCenterMarker(mCurrentPosition);
                          }
                      },1500);
             }

}
