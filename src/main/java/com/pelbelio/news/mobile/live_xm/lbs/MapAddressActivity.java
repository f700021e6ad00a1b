/*
 * Lets the user pick a point on a map and returns its coordinates and address to the calling
 * activity. onCreate sets up the map and title bar, reads a starting point from the "lat" and
 * "lng" extras, and starts a one-shot location request. That request's callback calls init whether
 * it succeeds or fails, and init registers the geocoder and camera listener, then animates to
 * lat/lng. Each finished camera move stores the map centre in point and asks for a reverse
 * geocode, whose formatted address fills locationTv and street. Confirming returns point and
 * street with RESULT_OK, but while point is null it only shows a toast.
 */
package com.pelbelio.news.mobile.live_xm.lbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;

public class MapAddressActivity extends AppCompatActivity
        implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    MapView mapView;
    GeocodeSearch geocoderSearch;
    TextView locationTv;
    /**
     * Currently selected centre, read by the confirm handler. It stays null until updateLocation
     * or updateMapState sets it.
     */
    LatLng point;
    private AMap amap = null;
    private AMapLocationClient mLocationClient;
    /**
     * Start coordinates: first the extras or their defaults, then a successful location fix, then
     * the values of each updateLocation call.
     */
    double lng = 0;
    double lat = 0;
    /**
     * Gate for reverse geocoding in onCameraChangeFinish. A map touch and init both set it to
     * true, and nothing in this class sets it back to false.
     */
    private boolean isGeo = false;
    /**
     * Formatted address from the last non-null reverse-geocode result, sent back as the "addr"
     * extra. It stays null until the first result arrives.
     */
    private String street;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_map_address);
        mapView = findViewById(R.id.mapview);
        // MapView needs each activity lifecycle call passed on to it. It gets onCreate here, and
        // onResume, onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        locationTv = findViewById(R.id.location_tv);
        amap = mapView.getMap();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        amap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isGeo = true;
            }
        });
        // The caller's extras give the first point, and the defaults apply when an extra is
        // missing. Both are replaced if the location fix succeeds.
        lat = getIntent().getDoubleExtra("lat", 30.4969792709);
        lng = getIntent().getDoubleExtra("lng", 104.047908783);
        ImageView backImg = findViewById(R.id.back_img);
        TextView backTv = findViewById(R.id.back_tv);
        TextView ensureTv = findViewById(R.id.ensure);
        CommonUtils.setImageColor(backImg);
        CommonUtils.setTitleColor(backTv);
        CommonUtils.setTitleColor(ensureTv);
        backImg.setOnClickListener(v -> finish());
        backTv.setOnClickListener(v -> finish());
        ensureTv.setOnClickListener(v -> {
            // point stays null until init() has run after the location result, or a camera move
            // has finished. Until then, confirming only shows a toast.
            if (point == null) {
                Toast.makeText(this, "\u83b7\u53d6\u4f4d\u7f6e\u5931\u8d25\uff0c\u62d6\u52a8\u5730\u56fe\u8bd5\u8bd5", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("lat", point.latitude);
            intent.putExtra("lng", point.longitude);
            intent.putExtra("addr", street);
            setResult(RESULT_OK, intent);
            finish();
        });
        // init runs only from the location callback, so the camera listener and the geocoder exist
        // only once the fix returns or fails.
        initLocation();
    }

    private void initLocation() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // An error code of 0 means success. On any other result the map is set up at the
                // coordinates passed by the caller, or the defaults.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    init();
                    return;
                }
                Toast.makeText(MapAddressActivity.this, "\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
                init();
            }
        };
        // With setOnceLocation(true) the client delivers a single result, so the listener above
        // calls init one time.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 使用Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只获取当前位置信息
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    /**
     * isGeo is set before the camera listener is registered, so the camera move that
     * updateLocation starts is also reverse-geocoded. The address label therefore fills in without
     * the user touching the map.
     */
    private void init() {
        amap.setMapType(AMap.MAP_TYPE_NORMAL);//普通地图
        amap.getUiSettings().setZoomControlsEnabled(true);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        isGeo = true;
        amap.setOnCameraChangeListener(this);
        updateLocation(lat, lng);
    }

    /**
     * Sets point straight away, so confirming works before the animation ends. When the move
     * finishes, onCameraChangeFinish replaces point with the camera target. Zoom is reset to 15 on
     * every call.
     */
    public void updateLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        point = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, 15);
        amap.animateCamera(update);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // The client is created in initLocation during onCreate; the null check covers a destroy
        // that comes before that.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * Left empty, so nothing happens while the camera is still moving. Geocoding waits until
     * onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Takes the settled camera centre as the selected point and asks for its address within 200
     * metres. The request is asynchronous and its answer arrives in onRegeocodeSearched.
     */
    private void updateMapState(CameraPosition cameraPosition) {
        point = cameraPosition.target;
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isGeo) {
            updateMapState(cameraPosition);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        // A null result or a null address leaves the previous text and street in place.
        if (result == null) {
            return;
        }
        // The result code is not checked. Any non-null address replaces street and the label text,
        // even if the camera has moved again since the request was sent.
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        if (regeocodeAddress != null) {
            street = regeocodeAddress.getFormatAddress();
            locationTv.setText(street);
        }
    }
}
