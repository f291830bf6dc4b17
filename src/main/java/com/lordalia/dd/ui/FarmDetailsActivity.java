/*
 * Shows one farm's details. The detail request sends the farm id, the stored coordinates and, when
 * a user is signed in, uid and token as encrypted JSON. The parsed reply fills a banner, the name,
 * address, distance, description, fruit list and favourite star. Each network call is kept in its
 * own field so onResponse and onError can tell replies apart by identity. The loaded bean is
 * shared state that the click handlers read for phone numbers, map coordinates, share text and the
 * favourite toggle, which switches collect_id between a server id and 0.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FarmDetailsAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.CollectBean;
import com.lordalia.dd.bean.FarmDetailsBean;
import com.lordalia.dd.bean.FarmFruitsBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.MapUtils;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.dd.view.MyScrollView;
import com.lordalia.dd.view.dialog.NavigationMapDialog;
import com.lordalia.dd.view.dialog.ShareDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.mob.lib.WebShareParam;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 功    能：果园详情
 */
public class FarmDetailsActivity extends BroadcastReceiverActivity {
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.layout_title)
    ConstraintLayout layoutTitle;
    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.tv_farm_name)
    TextView tvFarmName;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.tv_farm_collect)
    TextView tvFarmCollect;
    @BindView(R.id.tv_farm_area)
    TextView tvFarmArea;
    @BindView(R.id.tv_farm_phone)
    TextView tvFarmPhone;
    @BindView(R.id.tv_farm_Km)
    TextView tvFarmKm;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_synopsis)
    TextView tvSynopsis;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_navigation)
    TextView tvNavigation;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.layout_farm_collect)
    LinearLayout layoutCollect;
    @BindView(R.id.defaultView)
    DefaultView defaultView;
    @BindView(R.id.iv_kefu)
    ImageView ivKefu;

    /**
     * Each request is stored here so a reply can be routed by comparing the returned call against
     * these references.
     */
    private Call<ResponseBody> farmDetailCall, delCollectCall, addCollectCall;
    /**
     * lo and la hold the stored longitude and latitude; an empty string means none was saved, and
     * requestData then leaves them out of the request.
     */
    private String farm_id, lo, la;
    /**
     * Starts as an empty bean and is replaced by the parsed reply; a collect_id above 0 marks the
     * farm as already collected.
     */
    private FarmDetailsBean farmDetailsBeans;
    private FarmDetailsAdapter farmDetailsAdapter;
    /**
     * Backing list handed to the adapter; initView clears and refills this same instance, so it
     * must not be replaced.
     */
    private List<FarmDetailsBean.FruitsBean> lists;
    private NavigationMapDialog mapDialog;// 地图导航dialog

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_farm_details);
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        // The farm id arrives as the "ID" extra and is sent with every detail request.
        farm_id = getIntent().getStringExtra("ID");

        // 从本地取的经纬度值
        lo = XmlStorage.getInstance(this).getSValue("longitude", "");
        la = XmlStorage.getInstance(this).getSValue("latitude", "");

        scrollView = findViewById(R.id.scrollView);
        // The scroll position drives the title bar's background alpha through dynamicChangeAphla.
        scrollView.setOnScrollListener(new MyScrollView.OnScrollistener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                //改变标题透明度，参数是滚动的Y轴距离、每次滚动的change值
                dynamicChangeAphla(y, oldy);
            }
        });

        farmDetailsBeans = new FarmDetailsBean();
        lists = new ArrayList<>();
        farmDetailsAdapter = new FarmDetailsAdapter(R.layout.item_farm_details_list, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(farmDetailsAdapter);
        recyclerView.addItemDecoration(new MyItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Passes the chosen fruit's id, plus the farm's location, name, phone and distance, to the
        // fruit screen and starts it for result, so an OK reply can close this screen as well.
        farmDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FarmDetailsActivity.this, FarmFruitsDetailActivity.class);
                intent.putExtra("ID", farmDetailsBeans.fruits.get(position).fruits_id);
                FarmFruitsBean farmFruitsBean = new FarmFruitsBean();
                farmFruitsBean.lat = farmDetailsBeans.lat;
                farmFruitsBean.lng = farmDetailsBeans.lng;
                farmFruitsBean.name = farmDetailsBeans.name;
                farmFruitsBean.phone = farmDetailsBeans.phone;
                farmFruitsBean.distance = farmDetailsBeans.distance;
                intent.putExtra("DATA", farmFruitsBean);
                startActivityForResult(intent, REQUEST_CODE_FIN);
            }
        });
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        // After a login broadcast the user is reloaded from storage, so later requests carry uid
        // and token; a label change broadcast closes the screen.
        if (action.equals("com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN")) {
            userInfo = XmlStorage.beanFromJson(FarmDetailsActivity.this, "user", UserInfo.class);
        } else if (action.equals("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL")) {
            FarmDetailsActivity.this.finish();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The progress dialog opened here is closed in onResponse or onError.
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        // uid and token are sent only when a user is signed in; otherwise the request carries just
        // farm_id and whatever coordinates are stored.
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("farm_id", farm_id);
        if (!TextUtils.isEmpty(lo)) {
            map.put("lng", lo);
        }
        if (!TextUtils.isEmpty(la)) {
            map.put("lat", la);
        }
        // A copy without the token is logged, while the full map, token included, is serialized,
        // encrypted and sent.
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.d(logMap.toString());
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        farmDetailCall = url.getFarmDetails(data);
        requestCall(farmDetailCall);
    }

    @Override
    protected void onResponse(Call call, String json, String msg) {
        super.onResponse(call, json, msg);
        CommonUtil.closeProgressDialog();
        // Replies are matched by call identity: details rebuild the page, an add stores the
        // returned collect_id and lights the star, and a delete resets collect_id to 0 and greys
        // the star.
        if (call == farmDetailCall) {
            Type type = new TypeToken<FarmDetailsBean>() {
            }.getType();
            farmDetailsBeans = new Gson().fromJson(json, type);
            initView();
        } else if (call == addCollectCall) {
            ToastUtil.show(msg, this);
            Type type = new TypeToken<CollectBean>() {
            }.getType();
            CollectBean collectBean = new Gson().fromJson(json, type);
            farmDetailsBeans.collect_id = collectBean.collect_id;
            ivCollect.setImageResource(R.drawable.ic_star_orange);
        } else if (call == delCollectCall) {
            ToastUtil.show("取消收藏", this);
            farmDetailsBeans.collect_id = 0;
            ivCollect.setImageResource(R.drawable.ic_star_gray);
        }
    }

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, this);
        // Only a failed detail load switches to the no-network view, whose reload button repeats
        // requestData; a failed favourite call just shows the message.
        if (call == farmDetailCall) {
            defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
            defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
                @Override
                public void onClickReload() {
                    requestData();
                }
            });
        }
    }

    private void initView() {
        banner.setAutoPlayAble(true);//自动轮播
        banner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, SimpleDraweeView itemView, String model, int position) {
                itemView.setImageURI(Uri.parse(model));
            }
        });
        // The banner pages are the URL strings in cover, each loaded into a SimpleDraweeView
        // inflated from view_banner_2.
        banner.setData(R.layout.view_banner_2, farmDetailsBeans.cover, null);
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            }
        });

        tvFarmName.setText(farmDetailsBeans.name);
        tvFarmArea.setText("地址：" + farmDetailsBeans.address);
        tvSynopsis.setText(farmDetailsBeans.des);

        // 距离
        if (farmDetailsBeans.distance < 1000) {
            if (farmDetailsBeans.distance == 0.0) {
                tvFarmKm.setText("未知");
            } else {
                tvFarmKm.setText("距您" + farmDetailsBeans.distance + "米");
            }
        } else {
            int i = (int) (farmDetailsBeans.distance / 1000);
            tvFarmKm.setText("距您" + i + "公里");
        }

        tvFarmName.setText(farmDetailsBeans.name);
        tvFarmName.setText(farmDetailsBeans.name);

        // Clearing and refilling the same list, then notifying, keeps the adapter showing current
        // data after every reload.
        lists.clear();
        lists.addAll(farmDetailsBeans.fruits);
        farmDetailsAdapter.notifyDataSetChanged();

        // The star follows collect_id, which is the same test the collect click uses to choose
        // between add and delete.
        if (farmDetailsBeans.collect_id > 0) {
            ivCollect.setImageResource(R.drawable.ic_star_orange);
        } else {
            ivCollect.setImageResource(R.drawable.ic_star_gray);
        }
    }

    /**
     * 动态修改透明度
     *
     * @param y     滚动的y轴距离
     * @param oldy  上次滚动y轴距离
     */
    private void dynamicChangeAphla(int y, int oldy) {
        // The fade runs over the banner height minus the title height. With a 600 px banner and a
        // 150 px title, distance is 450, so y = 225 gives scale 0.5 and alpha 127.
        int titleBarHeight = layoutTitle.getHeight();
        int defaultbannerHeight = banner.getHeight();
        int distance = defaultbannerHeight - titleBarHeight;
        // At or above the top the title is fully transparent, and past distance it stays opaque
        // white. If distance is 0 or less, any positive y falls through to the opaque branch, so
        // the division never sees zero.
        if (y <= 0) {
            layoutTitle.setBackgroundColor(Color.TRANSPARENT);
        } else if (y >= 0 && y < distance) {
            // White is set again before the alpha, so each step starts from an opaque color;
            // mutate keeps the alpha change on this view's drawable only.
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
            float scale = (float) y / distance;// 百分比
            float alpha = (255 * scale);// 透明度
            layoutTitle.getBackground().mutate().setAlpha((int) alpha);
        } else if (y >= distance) {
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick({R.id.tv_farm_phone, R.id.tv_navigation, R.id.iv_back, R.id.iv_share, R.id.iv_kefu, R.id.layout_farm_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_farm_phone:
                CommonUtil.callPhone(farmDetailsBeans.phone, this);
                break;
            case R.id.tv_navigation:
                // This dialog covers the installed-app checks in navigationMap, which closes it
                // before deciding what to show.
                CommonUtil.openProgressDialog(this);
                navigationMap();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.iv_kefu:
                // This button dials the bean's plat_phone, not the farm's own phone.
                CommonUtil.callPhone(farmDetailsBeans.plat_phone, this);
                break;
            case R.id.layout_farm_collect:
                // The toggle runs only when App.isLogin returns true; a collect_id above 0 means
                // delete, otherwise add.
                boolean isLogin = App.isLogin(this, getSupportFragmentManager());
                if (isLogin) {
                    if (farmDetailsBeans.collect_id > 0) {
                        delCollectFruits();
                    } else {
                        collectFruits();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily on the first share and reused afterwards.
     */
    private ShareDialog shareDialog = null;

    /**
     * 分享
     */
    private void showShareDialog() {
        // The dialog is built once. Its share parameters are taken on every tap from the bean
        // that is loaded at that moment.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, this);
        }
        if (null != farmDetailsBeans) {
            WebShareParam webShareParam = new WebShareParam();
            webShareParam.title = farmDetailsBeans.share_title;
            webShareParam.shortDesc = farmDetailsBeans.share_des;
            webShareParam.url = farmDetailsBeans.share_url;
            webShareParam.img = farmDetailsBeans.share_image;
            shareDialog.setShareParam(webShareParam, "分享果园");
        }
        shareDialog.show();
    }

    /**
     * 启动到百度或高德地图进行导航
     */
    private void navigationMap() {
        // 判断地图APP是否安装
        boolean isGdMapInstalled = MapUtils.haveGaodeMap(this);
        boolean isBdMapInstalled = MapUtils.haveBaiduMap(this);
        boolean isTencentMapInstalled = MapUtils.haveTencentMap(this);
        CommonUtil.closeProgressDialog();

        // The dialog opens only if at least one of the three map apps is found. The flags tell it
        // which entries to show, and the farm's lng, lat and name are the destination.
        if (isGdMapInstalled || isBdMapInstalled || isTencentMapInstalled) {
            mapDialog = new NavigationMapDialog();
            mapDialog.setVisibility(isGdMapInstalled, isBdMapInstalled, isTencentMapInstalled);
            mapDialog.setXy(farmDetailsBeans.lng, farmDetailsBeans.lat, farmDetailsBeans.name);
            mapDialog.show(getSupportFragmentManager(), "MAP");
        } else {
            ToastUtil.show("您手机暂未检测到地图app", this);
        }
    }

    /**
     * 取消收藏
     */
    private void delCollectFruits() {
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // The delete is keyed by the collect_id received earlier, not by the farm id.
        map.put("collect_id", farmDetailsBeans.collect_id);
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.d(logMap.toString());
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        delCollectCall = url.delCollect(data);
        requestCall(delCollectCall);
    }

    /**
     * 加入收藏
     */
    private void collectFruits() {
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // The add sends type 1 and the farm id as data_id; the collect_id in the reply is kept for
        // a later delete.
        map.put("type", 1);
        map.put("data_id", farmDetailsBeans.farm_id);
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.d(logMap.toString());
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        addCollectCall = url.addCollect(data);
        requestCall(addCollectCall);
    }

    /**
     * Links the fruit screen started from the list to the finish check in onActivityResult.
     */
    private static final int REQUEST_CODE_FIN = 234;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from that fruit screen closes this one; any other result or request
        // code leaves it open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FIN) {
            finish();
        }
    }
}
