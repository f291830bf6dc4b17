/*
 * Shows a list screen with an embedded map. The recycler view is bound to an initially empty list.
 * The map is set up only when a latitude and longitude are already cached in XmlStorage. Without
 * cached values, the screen asks for permissions and starts a location request instead. That
 * request's listener stores the first good fix but does not redraw the map. Once set up, the map
 * shows a draggable marker at a fixed coordinate, and tapping it offers a choice of installed
 * navigation apps. The map view and location client follow the activity's lifecycle callbacks.
 */
package com.lordalia.dd.ui;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.BenefitFruitsAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.CommonBean;
import com.lordalia.dd.tools.MapUtils;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.NavigationMapDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BenefitFarmDetailsActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mapView)
    TextureMapView mapView;


    private BenefitFruitsAdapter adapter;

    private List<CommonBean> lists;
    public AMapLocationClient mLocationClient = null;
    private String latitude;    //纬度
    private String longitude;   //经度
    private NavigationMapDialog mapDialog;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_benefit_buy);
        setTitleView("精选特卖");
        setBackView();

        lists = new ArrayList<>();
        // The adapter keeps a reference to lists, so rows appear by adding to lists and notifying
        // the adapter.
        adapter = new BenefitFruitsAdapter(R.layout.item_benefit_buy, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        // The listener must be attached before startLocation runs in requestPermission, which
        // initMap below can reach during this same call.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);

        // mapView.onCreate must receive the saved state before initMap calls getMap; onPause,
        // onResume and onDestroy below forward the rest of the map lifecycle.
        mapView.onCreate(savedInstanceState);
        initMap();

    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 marks a successful fix; any other code is only logged and location
                // keeps running.
                if (location.getErrorCode() == 0) {
                    LogUtil.d("getLatitude:" + location.getLatitude());
                    LogUtil.d("getLongitude:" + location.getLongitude());
                    // Concatenating with an empty string turns the double into its decimal text,
                    // e.g. 30.5 becomes "30.5", which is the form initMap reads back.
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";

                    // Stopping after the first good fix makes this a single-shot request; the
                    // stored values are read only by initMap, so the map on this screen is not
                    // redrawn from them.
                    mLocationClient.stopLocation();
                    mLocationClient.stopAssistantLocation();

                    XmlStorage.getInstance(getApplicationContext()).setValue("latitude", latitude);
                    XmlStorage.getInstance(getApplicationContext()).setValue("longitude", longitude);

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    LogUtil.e("location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * All five permissions are requested in one batch by requestPermission.
     */
    String[] permissionArr = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Both cached values must be non-empty; otherwise the method returns after requestPermission,
     * leaving the map with no camera move, marker or click listener.
     */
    private void initMap() {
        latitude = XmlStorage.getInstance(this).getSValue("latitude", "");
        longitude = XmlStorage.getInstance(this).getSValue("longitude", "");
        // 没有缓存的位置时先申请权限并定位
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            requestPermission();
            return;
        }


        //初始化地图控制器对象
        AMap aMap = mapView.getMap();

        // The camera and marker use this fixed coordinate, not the cached latitude and longitude
        // read above.
        LatLng latLng = new LatLng(30.489444, 114.417544);

        // Zoom level 15 is applied together with the centre in a single camera move.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);        //坐标

        markerOption.visible(true);
        markerOption.draggable(true); // 设置Marker可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_green_dot)));
        // The adapter is set before showInfoWindow below, so the window opened there is built from
        // the map_marker layout.
        aMap.setInfoWindowAdapter(infoWindowAdapter);

        //aMap里面getProjection()方法,把地图中的LatLng对象转化成屏幕中真实的点对象
        //toScreenLocation(），传入地图上真实的经纬度对象，就会返回一个屏幕上的真实坐标点
        aMap.getProjection().toScreenLocation(latLng);
        // addMarker returns the new Marker, and its info window is opened at once rather than
        // waiting for a tap.
        aMap.addMarker(markerOption).showInfoWindow();

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker arg0) {
                ToastUtil.show("点击", BenefitFarmDetailsActivity.this);
                navigationMap();
                return false;
            }
        });
    }

    /**
     * 导航
     */
    private void navigationMap() {

        // All three checks run here, before the combined test below; if none is installed, the
        // user gets a toast and no dialog.
        boolean isGaodeMapAvailable = MapUtils.haveGaodeMap(this);
        boolean isBaiduMapAvailable = MapUtils.haveBaiduMap(this);
        boolean isTencentMapAvailable = MapUtils.haveTencentMap(this);
        CommonUtil.closeProgressDialog();
        if (!(isGaodeMapAvailable | isBaiduMapAvailable | isTencentMapAvailable)) {
            ToastUtil.show("您手机暂未检测到地图app", this);
            return;
        }
        mapDialog = new NavigationMapDialog();
        // Passing the three flags lets the dialog offer only the apps found on the device.
        mapDialog.setVisibility(isGaodeMapAvailable, isBaiduMapAvailable, isTencentMapAvailable);
        mapDialog.show(getSupportFragmentManager(), "MAP");

    }
    // infoWindowAdapter: 为地图添加自定义InfoWindow接口
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            View infoWindow = getLayoutInflater().inflate( R.layout.map_marker, null);
            render(marker, infoWindow);
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View infoContents = getLayoutInflater().inflate( R.layout.map_marker, null);
            render(marker, infoContents);
            return infoContents;
        }
        // 自定义View
        public void render(Marker marker, View view) {

            RelativeLayout markerLayout = view.findViewById(R.id.layout);
        }
    };

    @Override
    public void requestData() {
        super.requestData();
    }

    private void requestPermission() {
        // When runtime permissions are needed, location starts only once they are granted under
        // request code 999; a cancel opens the settings screen without starting location.
        // Otherwise location starts at once.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(999)
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            mLocationClient.startLocation();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(BenefitFarmDetailsActivity.this);
                        }
                    }).send();
        } else {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before onDestroy releases it, and the map view is destroyed before
        // super.onDestroy.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
