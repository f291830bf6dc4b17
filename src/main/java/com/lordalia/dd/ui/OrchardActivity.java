/*
 * Shows one orchard. It requests the orchard's data from the server and fills a progress ring, a
 * wave gauge, a photo grid, a record list and a message board, then places the orchard on an AMap
 * map with a tappable info window. onRealCreate wires the views, adapters and location client.
 * requestData posts the encrypted user id, token, coordinates and optional ct_id, and onResponse
 * matches the reply to dataCall, parses OrchardBean and calls initMap. The la/lo fields are shared
 * state: they are read from XmlStorage at start, overwritten and saved by the location listener,
 * and checked by initMap and the info window.
 */
package com.lordalia.dd.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.ImageShowAdapter;
import com.lordalia.dd.adapter.OrchardAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.HangBean;
import com.lordalia.dd.bean.OrchardBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.MapUtils;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.CircleLoadingView;
import com.lordalia.dd.view.ShowImageListActivity;
import com.lordalia.dd.view.WaveProgressView;
import com.lordalia.dd.view.dialog.NavigationMapDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 果园
 */

public class OrchardActivity extends BaseActivity {

    @BindView(R.id.mapView)
    TextureMapView mapView;
    @BindView(R.id.centerCrop)
    CircleLoadingView centerCrop;
    @BindView(R.id.waveProgressView)
    WaveProgressView waveProgressView;
    @BindView(R.id.rv_images)
    RecyclerView rvImages;
    @BindView(R.id.layout_head)
    LinearLayout layoutHead;
    @BindView(R.id.rv_origin)
    RecyclerView rvOrigin;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_energy)
    TextView tvEnrgy;
    @BindView(R.id.iv_board_img)
    SimpleDraweeView ivBoardImg;
    @BindView(R.id.btn_change)
    TextView btnChange;
    @BindView(R.id.tv_board_content)
    TextView tvBoardContent;
    /**
     * Parsed response, null until the first reply to dataCall arrives; initMap, navigationMap and
     * the info window read it afterwards.
     */
    private OrchardBean orchardBean;
    /**
     * Built in onRealCreate but started only through requestPermission, and stopped after its
     * first successful fix.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * User latitude and longitude as decimal strings, empty when nothing was saved in XmlStorage
     * before.
     */
    private String la, lo;
    /**
     * Orchard id from the "ID" extra; -1 when absent, and then ct_id is left out of the request.
     */
    private int ctId;
    private NavigationMapDialog mapDialog;
    private List<OrchardBean.RecordBean> recordBeanList;
    private OrchardAdapter orchardAdapter;
    private ImageShowAdapter imageAdapter;
    /**
     * Backing list of imageAdapter, also passed whole to ShowImageListActivity, so the viewer gets
     * the same entries the grid shows.
     */
    private ArrayList<LocalMedia> images;
    /**
     * Set by initMap when it has no user coordinates, so the next initMap call draws the map
     * instead of asking for location again.
     */
    private boolean isOneApply = false;
    /**
     * Kept so onResponse can tell this request's reply from other calls that reach the same
     * callback.
     */
    private Call<ResponseBody> dataCall;
    /**
     * Request code for BenefitMoreActivity; onActivityResult reacts only to results carrying it.
     */
    private static int REQUEST_CODE_HANG = 555;

    /**
     * On error code 0 the fix is stored in la/lo and XmlStorage, and both location modes are
     * stopped. Other codes are only logged, and a null location is ignored.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                if (loc.getErrorCode() == 0) { //定位成功回调信息，设置相关消息
                    LogUtil.d("getLatitude:" + loc.getLatitude());//获取纬度
                    LogUtil.d("getLongitude:" + loc.getLongitude());//获取经度
                    // Concatenating with "" gives the double's Java text, e.g. 30.5 becomes
                    // "30.5".
                    la = loc.getLatitude() + "";
                    lo = loc.getLongitude() + "";
                    mLocationClient.stopLocation();
                    mLocationClient.stopAssistantLocation();

                    // Saving lets the next start of this screen send these coordinates without
                    // waiting for a new fix.
                    XmlStorage.getInstance(getApplicationContext()).setValue("latitude", la);
                    XmlStorage.getInstance(getApplicationContext()).setValue("longitude", lo);

                } else {
                    LogUtil.e("location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }

        }
    };

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_orchard);

        setTitleView("线下果园");
        setBackView();
        ctId = getIntent().getIntExtra("ID", -1);
        la = XmlStorage.getInstance(this).getSValue("latitude", "");
        lo = XmlStorage.getInstance(this).getSValue("longitude", "");
        // The client is created here but not started; starting waits for requestPermission.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);
        // The map view needs onCreate with the saved state before use; pause, resume and destroy
        // are forwarded in the lifecycle methods below.
        mapView.onCreate(savedInstanceState);

        images = new ArrayList<>();
        imageAdapter = new ImageShowAdapter(R.layout.item_image, images);
        // Three columns for the photo grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvImages.setLayoutManager(gridLayoutManager);
        rvImages.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the full-screen viewer at the tapped position with deleting hidden.
                Intent toImageList = new Intent(OrchardActivity.this, ShowImageListActivity.class);
                toImageList.putParcelableArrayListExtra("imagesList", images);
                toImageList.putExtra("imagesListIndex", position);
                toImageList.putExtra("isShowDelete", false);
                startActivity(toImageList);
            }
        });


        // Starts empty; onResponse refills this same list in place because the adapter holds it.
        recordBeanList = new ArrayList<>();
        orchardAdapter = new OrchardAdapter(R.layout.item_orchard, recordBeanList);
        rvOrigin.setLayoutManager(new LinearLayoutManager(this));
        rvOrigin.setAdapter(orchardAdapter);

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TYPE 3 is passed to BenefitMoreActivity, and its chosen item comes back in
                // onActivityResult under REQUEST_CODE_HANG.
                Intent intentHang = new Intent(getApplicationContext(), BenefitMoreActivity.class);
                intentHang.putExtra("TYPE", 3);
                startActivityForResult(intentHang, REQUEST_CODE_HANG);

            }
        });


    }

    @Override
    protected void requestData() {
        super.requestData();
        // uid and token are added only when a user is logged in.
        Map<String, Object> mapPost = new HashMap<>();
        if (userInfo != null) {
            mapPost.put("uid", userInfo.user_id);
            mapPost.put("token", userInfo.token);
        }
        // Empty coordinates are sent as "0"; la/lo stay empty for initMap and findViewById.
        mapPost.put("lat", TextUtils.isEmpty(la) ? "0" : la);
        mapPost.put("lng", TextUtils.isEmpty(lo) ? "0" : lo);

        if (ctId != -1) {
            mapPost.put("ct_id", ctId);
        }

        // The map is serialized as JSON with Gson, then encrypted by EncryptUtil before sending;
        // with nothing saved, lat and lng are both "0".
        String postString = new Gson().toJson(mapPost);
        String postData = EncryptUtil.encryptDD(postString);
        dataCall = url.mainGarden(postData);
        // The logged copy drops the token so it never reaches the log output.
        Map<String, Object> logMap = new HashMap<>(mapPost);
        logMap.remove("token");
        LogUtil.e("果园：" + logMap.toString());
        // dataCall is assigned before requestCall so onResponse can match the reply by identity.
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String response, String hint) {
        super.onResponse(call, response, hint);

        CommonUtil.closeProgressDialog();

        // Only replies to dataCall are handled here; other calls get only the base handling and
        // the dialog close.
        if (call == dataCall) {
            Type type = new TypeToken<OrchardBean>() {
            }.getType();

            orchardBean = new Gson().fromJson(response, type);

            // days drives both the label and the ring progress, whose maximum is ripe_day.
            tvDays.setText("已种植" + orchardBean.days + "天");
            tvEnrgy.setText("已收集养料" + orchardBean.use_energy + "g");
            centerCrop.setMaxProgress(orchardBean.ripe_day);
            centerCrop.setProgress(orchardBean.days);


            /**水波纹的效果*/
            if (!TextUtils.isEmpty(orchardBean.energy)) {
                // Fill percent is use_energy / energy to two decimals, rounded half-up, times 100;
                // e.g. 37 of 120 gives 0.308, which rounds to 0.31, so 31. This is skipped when
                // energy is empty.
                BigDecimal b1 = new BigDecimal(orchardBean.energy);
                BigDecimal b2 = new BigDecimal(orchardBean.use_energy);
                BigDecimal b3 = b2.divide(b1, 2, BigDecimal.ROUND_HALF_UP);
                BigDecimal b4 = b3.multiply(new BigDecimal("100"));
                LogUtil.e("水波:" + b4);
                waveProgressView.setProgress(b4.intValue());
            }

            // Board image and text are replaced only when the response has a cover URL; otherwise
            // the previous content stays.
            if (orchardBean != null && !TextUtils.isEmpty(orchardBean.hang.cover)) {
                ivBoardImg.setImageURI(Uri.parse(orchardBean.hang.cover));
                tvBoardContent.setText(orchardBean.hang.foster);
            }

            //添加照片
            if (orchardBean.b_pic != null && orchardBean.b_pic.size() > 0) {
                images.clear();
                for (String url : orchardBean.b_pic) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(url);
                    images.add(localMedia);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            // Records are replaced only when the response has some, and the adapter is given the
            // count separately from the list.
            if (orchardBean.record != null && orchardBean.record.size() > 0) {
                recordBeanList.clear();
                recordBeanList.addAll(orchardBean.record);
                orchardAdapter.setCount(recordBeanList.size());
                orchardAdapter.notifyDataSetChanged();
            }

            // The map is redrawn after every reply, centred on the coordinates in the response.
            initMap();
        }
    }

    /**设置地图*/
    private void initMap() {

        if ((!TextUtils.isEmpty(la) && !TextUtils.isEmpty(lo)) || isOneApply) {
            AMap aMap = mapView.getMap();
            LatLng latLng = new LatLng(Double.valueOf(orchardBean.lat), Double.valueOf(orchardBean.lng));
            //设置用户  看到的当前范围的  地图大小
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

            MarkerOptions markerOption = new MarkerOptions();

            markerOption.position(latLng);
            markerOption.visible(true);
            markerOption.draggable(true);

            markerOption.icon(
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_green_dot)));


            // The adapter is set before showInfoWindow so the marker's window uses the map_marker
            // layout.
            aMap.setInfoWindowAdapter(infoWindowAdapter);

            aMap.getProjection().toScreenLocation(latLng);
            aMap.getUiSettings().setZoomControlsEnabled(false);

            Marker marker = aMap.addMarker(markerOption);
            // Opens the info window immediately instead of waiting for a tap on the marker.
            marker.showInfoWindow();

        } else {
            isOneApply = true;//先访问一次定位，如果没有法等到定位成功,只访问一次
            requestPermission();//动态获取权限

        }

    }

    /**
     * 显示地图的选择框
     */
    private void navigationMap() {
        boolean haveGaoDe = MapUtils.haveGaodeMap(this);
        boolean haveBaiDu = MapUtils.haveBaiduMap(this);
        boolean haveTencent = MapUtils.haveTencentMap(this);
        //关闭加载框
        CommonUtil.closeProgressDialog();

        if (haveGaoDe || haveBaiDu || haveTencent) {//安装了第三方app导航app

            mapDialog = new NavigationMapDialog();
            mapDialog.setVisibility(haveGaoDe, haveBaiDu, haveTencent);
            mapDialog.setXy(orchardBean.lng, orchardBean.lat, orchardBean.name);

            mapDialog.show(getSupportFragmentManager(), "MAP");

        } else {

            ToastUtil.show("您手机暂未检测到地图app", this);

        }

    }

    /**给地图标记设置文字等数据信息*/
    private View findViewById(Marker marker, View view) {

        RelativeLayout layout = view.findViewById(R.id.layout);
        TextView tv_farm_name = view.findViewById(R.id.tv_farm_name);
        TextView tv_farm_km = view.findViewById(R.id.tv_farm_km);

        tv_farm_name.setText(orchardBean.name);


        if (!TextUtils.isEmpty(la) && !TextUtils.isEmpty(lo)) {
            tv_farm_km.setText("距离您" + orchardBean.distance + "公里");
        } else {
            tv_farm_km.setText("未知");
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("点击:");
                navigationMap();
            }
        });


        return view;
    }

    /**
     * Both callbacks inflate a fresh map_marker view on each call and fill it the same way.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            View view = null;
            view = getLayoutInflater().inflate(R.layout.map_marker, null);
            findViewById(marker, view);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View view = null;
            view = getLayoutInflater().inflate(R.layout.map_marker, null);
            findViewById(marker, view);
            return view;
        }
    };

    /**
     * 动态获取权限
     */
    String[] permissionArr = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Asks for permissionArr under request code 999 when runtime grants are needed, then starts
     * location on grant or opens the settings page on cancel. When no runtime grant is needed,
     * location starts directly.
     */
    private void requestPermission() {

        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(999)
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... perms) {
                            mLocationClient.startLocation();
                        }

                        @Override
                        public void onCancel(int requestCode, String... perms) {
                            KbPermissionUtils.goSetting(OrchardActivity.this);
                        }
                    })
                    .send();
        } else {
            mLocationClient.startLocation();
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed in step with the activity.
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The location client and the map are released before the activity's own teardown.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_HANG) {

                // The chosen HangBean is read from the "DATA" extra.
                HangBean hangBean = (HangBean) data.getSerializableExtra("DATA");
                ivBoardImg.setImageURI(Uri.parse(hangBean.cover));
                tvBoardContent.setText(hangBean.des);

            }
        }
    }
}
