/*
 * Shows a paged, pull-to-refresh list of farms, filtered by a fruit label and by a
 * province/city/district choice that are picked from two popups under the title bar. On creation
 * it builds the list and sends the first page request. Once the title bar is measured, it builds
 * both popups and requests their label lists. Each request goes through requestCall, and its reply
 * comes back to onResponse or onError, which tell replies apart by comparing the call against
 * labelCall, areaCall and dataCall. Paging state (page, isLoading) is shared by dataList,
 * notifyData and the reply handlers. A location fix, started from the area popup, saves
 * coordinates and city, reloads the regions and reopens that popup.
 */
package com.lordalia.dd.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FarmAdapter;
import com.lordalia.dd.base.BaseFragment;
import com.lordalia.dd.bean.ActionItem;
import com.lordalia.dd.bean.DataListBean;
import com.lordalia.dd.bean.FarmBean;
import com.lordalia.dd.bean.FarmLabelBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.ui.FarmDetailsActivity;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.RxPopupSingleView;
import com.lordalia.dd.view.RxPopupThreeView;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FarmFragment2 extends BaseFragment {
    @BindView(R.id.tv_farm_fruits)
    TextView tvFarmFruits;
    @BindView(R.id.iv_fruits_arrow)
    ImageView ivFruitsArrow;
    @BindView(R.id.layout_fruits)
    RelativeLayout layoutFruits;
    @BindView(R.id.tv_farm_area)
    TextView tvFarmArea;
    @BindView(R.id.iv_area_arrow)
    ImageView ivAreaArrow;
    @BindView(R.id.layout_arrow)
    RelativeLayout layoutArrow;
    @BindView(R.id.layout_farm_title)
    RelativeLayout layoutFarmTitle;
    @BindView(R.id.reloadView)
    TextView reloadView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iv_fruits_line)
    ImageView ivFruitsLine;
    @BindView(R.id.iv_area_line)
    ImageView ivAreaLine;
    @BindView(R.id.tv_fruits_line)
    TextView tvFruitsLine;
    @BindView(R.id.tv_area_line)
    TextView tvAreaLine;
    /**
     * 果园label
     */
    private List<ActionItem> fruitsLabelList;
    /**
     * 地区label
     */
    private List<ActionItem> areaLabelList;
    /**
     * Backing list shared with farmAdapter: replies append to it, a refresh clears it first, and
     * item clicks read farm_id from it by position.
     */
    private List<FarmBean.ListBean> farms;
    private FarmAdapter farmAdapter;
    /**
     * Latest call of each kind. Replies are matched by identity against these, so once a field is
     * reassigned, replies to an earlier call of that kind fall through every branch in onResponse
     * and onError.
     */
    private Call<ResponseBody> labelCall, areaCall, dataCall;
    /**
     * Next page to request. notifyData resets it to 1, and it advances only when a reply brings at
     * least one farm.
     */
    private int page = 1;
    /**
     * True while a refresh (not a load-more) is in flight. It makes the next data reply replace
     * the list instead of appending, and it stops notifyData from starting a second refresh.
     */
    private boolean isLoading = false;
    private int limit = 10;
    /**
     * 排序方式 1 距离 2 价格 3 地区
     */
    private int sort;
    /**
     * 当前选择的Table
     */
    private int SELECT_TABLE = -1;
    private RxPopupSingleView fruitsPopup;
    private RxPopupThreeView areaPopup;
    private static final int SELECT_FRUITS = 0;
    private static final int SELECT_AREA = 1;
    private static final int RECOMMEND_LABEL = 0;
    private static final int DISTANCE_LABEL = 1;
    private static final int PRICE_LABEL = 2;
    private static final int AREAS_LABEL = 3;
    /**
     * fruitsPos 0 sends no tt_id filter; areaPos -1 sends no area code.
     */
    private int fruitsPos = 0, areaPos = -1;
    /**
     * Longitude and latitude as strings, read from XmlStorage and replaced by each good location
     * fix; each is sent only when non-empty.
     */
    private String lo, la;
    public AMapLocationClient mLocationClient = null;
    /**
     * Ids chosen in the area popup, sent as province_id, city_id and county_id when non-empty.
     */
    private String province_code, city_code, district_code;

    @Override
    protected void onRealCreate() {
        super.onRealCreate();
        setBodyView(R.layout.frgament_farm);
        // initView must come before dataList: it creates the lists and the adapter that the first
        // data reply fills, and it loads the lo/la values that dataList sends.
        initView();
        dataList();
        // SELECT_TABLE is still -1 here, so both tabs are drawn unselected.
        changeView();
        // The client is started only from requestPermission; fixes arrive in
        // mAMapLocationListener.
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
    }

    private void initView() {
        fruitsLabelList = new ArrayList<>();
        areaLabelList = new ArrayList<>();

        farms = new ArrayList<>();
        farmAdapter = new FarmAdapter(R.layout.item_farm, farms);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(farmAdapter);
        // Same keys the location listener writes, so a fix from an earlier run is reused here.
        lo = XmlStorage.getInstance(getContext()).getSValue("longitude", "");
        la = XmlStorage.getInstance(getContext()).getSValue("latitude", "");
        farmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), FarmDetailsActivity.class);
                intent.putExtra("ID", farms.get(position).farm_id);
                startActivity(intent);
            }
        });
        // Load-more just sends the current page number; onResponse advances it.
        farmAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                dataList();
            }
        }, recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyData();
            }
        });

        // Deferred until layout so that layoutParams.height holds the title height. The popups are
        // sized from that height, and initLabel must wait for the popups because both label
        // replies attach their lists to them.
        layoutFarmTitle.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutFarmTitle.getLayoutParams();
                // Grows the title by the status bar height and pads its top by the same amount,
                // e.g. 48 + 24 = 72 px tall with 24 px top padding; each popup is then the window
                // height minus 72.
                layoutParams.height = layoutParams.height + CommonUtil.getStatusBarHeight(getContext());
                layoutFarmTitle.setLayoutParams(layoutParams);
                layoutFarmTitle.setPadding(0, CommonUtil.getStatusBarHeight(getContext()), 0, 0);
                areaPopup = new RxPopupThreeView(getContext(), RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil
                        .getWindowHeight(getActivity()) - layoutParams.height);
                fruitsPopup = new RxPopupSingleView(getContext(), RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil
                        .getWindowHeight(getActivity()) - layoutParams.height);
                initLabel();
            }
        });
    }

    private void setAreaLabelList() {
        areaPopup.addActionList(areaLabelList);
        areaPopup.setItemOnClickListener(new RxPopupThreeView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item1, ActionItem item2, ActionItem item3, int pos) {
                province_code = item1.id;
                city_code = item2.id;
                district_code = item3.id;
                tvFarmArea.setText(item3.name);
                notifyData();
            }

            @Override
            public void onHide() {
                // Closing either popup clears the tab highlight.
                SELECT_TABLE = -1;
                changeView();
            }

            @Override
            public void onLocation() {
                // A successful fix ends in a click on layoutArrow, which reopens this popup with
                // the new city.
                requestPermission();
            }
        });
    }

    private void fruitsLabelList() {
        fruitsPopup.addActionList(fruitsLabelList);
        fruitsPopup.setItemOnClickListener(new RxPopupSingleView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int pos) {
                // The position is kept so dataList can look up tt_id; the label text comes from
                // the popup's own action list.
                fruitsPos = pos;
                tvFarmFruits.setText(fruitsPopup.getAction(pos).name);
                notifyData();
            }

            @Override
            public void onHide() {
                SELECT_TABLE = -1;
                changeView();
            }
        });
    }

    private void initLabel() {
        labelCall = url.farmTT();
        HashMap<String, Object> map = new HashMap<>();
        // City from the last saved location fix, or an empty value if none was saved.
        map.put("city", XmlStorage.getInstance(getActivity()).getSValue("ll_city",""));
        // The JSON body passes through EncryptUtil.encryptDD before sending, as in dataList.
        areaCall = url.getRegion(EncryptUtil.encryptDD(new Gson().toJson(map)));
        requestCall(labelCall);
        requestCall(areaCall);
    }

    /**
     * Requests page `page` of up to 10 farms, adding each filter only when set. For example, page
     * 2 with only a saved location sends {page=2, limit=10, lng=…, lat=…}.
     */
    private void dataList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        if (!TextUtils.isEmpty(lo)) {
            map.put("lng", lo);
        }
        if (!TextUtils.isEmpty(la)) {
            map.put("lat", la);
        }
        if (!TextUtils.isEmpty(province_code)) {
            map.put("province_id", province_code);
        }
        if (!TextUtils.isEmpty(city_code)) {
            map.put("city_id", city_code);
        }
        if (!TextUtils.isEmpty(district_code)) {
            map.put("county_id", district_code);
        }
        // "重庆市" is matched by name and sent as city_code/city_id; any other entry is sent as a
        // county. Either way it can overwrite the city_id or county_id put above.
        if (areaPos != -1) {
            if (areaLabelList.get(areaPos).name.equals("重庆市")) {
                map.put("city_code", areaLabelList.get(areaPos).code);
                map.put("city_id", areaLabelList.get(areaPos).id);
            } else {
                map.put("county_code", areaLabelList.get(areaPos).code);
                map.put("county_id", areaLabelList.get(areaPos).id);
            }
        }
        if (fruitsPos != 0) {
            map.put("tt_id", fruitsLabelList.get(fruitsPos).tt_id);
        }
        LogUtil.d("提交数据：" + map.toString());
        String encrypt = EncryptUtil.encryptDD(new Gson().toJson(map));
        // Stored so onResponse and onError can tell this reply from the label replies.
        dataCall = url.getFarmData(encrypt);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, final String data, final String msg) {
        super.onResponse(call, data, msg);
        if (call == labelCall) {
            Type type = new TypeToken<FarmLabelBean>() {
            }.getType();
            FarmLabelBean bean = new Gson().fromJson(data, type);
            fruitsLabelList.clear();
            fruitsLabelList.addAll(bean.list);
            fruitsLabelList();
        } else if (call == areaCall) {
            // The region list is parsed and attached on the UI thread through the view's message
            // queue.
            tvFarmArea.post(new Runnable() {
                @Override
                public void run() {
                    Type type = new TypeToken<DataListBean<ActionItem>>() {
                    }.getType();
                    DataListBean<ActionItem> bean = new Gson().fromJson(data, type);
                    areaLabelList.clear();
                    areaLabelList.addAll(bean.getList());
                    setAreaLabelList();
                }
            });

        } else if (call == dataCall) {
            // Refresh reply: drop the old rows and stop the spinner before appending the new first
            // page.
            if (isLoading) {
                isLoading = false;
                farms.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
            Type type = new TypeToken<FarmBean>() {
            }.getType();
            FarmBean bean = new Gson().fromJson(data, type);
            // A non-empty page is appended and the page number advances; an empty one ends
            // load-more.
            if (bean.list != null && bean.list.size() > 0) {
                farms.addAll(bean.list);
                page++;
                farmAdapter.loadMoreComplete();
            } else {
                farmAdapter.loadMoreEnd();
                // page is still 1 only when the first page of a fresh load or refresh came back
                // empty, so the no-data view shows only then.
                if (page == 1) {
                    DefaultView defaultView = new DefaultView(getActivity());
                    defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
                    farmAdapter.setEmptyView(defaultView);
                }
            }
            farmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onError(Call call, String data) {
        super.onError(call, data);
        ToastUtil.show(data, getActivity());
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            // A failed refresh only stops the spinner; a failed load-more is reported to the
            // adapter with loadMoreFail.
            if (isLoading) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                farmAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Restarts from page 1 at the top of the list. The isLoading guard ignores pull-to-refresh or
     * filter changes while a refresh is still pending.
     */
    private void notifyData() {
        if (!isLoading) {
            recyclerView.scrollToPosition(0);
            isLoading = true;
            page = 1;
            swipeRefreshLayout.setRefreshing(true);
            dataList();
        }
    }

    /**
     * Each tab opens its popup under the title bar and records which tab is active so changeView
     * can highlight it.
     */
    @OnClick({R.id.layout_arrow, R.id.layout_fruits})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_arrow:
                SELECT_TABLE = SELECT_AREA;
                areaPopup.show(layoutFarmTitle, 0);
                // The city label is re-read on every open, so it shows a city saved by a later
                // location fix.
                areaPopup.setCity("当前城市：" + XmlStorage.getInstance(getActivity()).getSValue("ll_city",""));
                changeView();
                break;
            case R.id.layout_fruits:
                fruitsPopup.show(layoutFarmTitle, 0);
                SELECT_TABLE = SELECT_FRUITS;
                changeView();
                break;
            default:
                break;
        }
    }

    /**
     * Resets both tabs to the unselected look, then marks only the tab in SELECT_TABLE; -1 leaves
     * both unselected.
     */
    private void changeView() {
        tvFruitsLine.setVisibility(View.VISIBLE);
        tvAreaLine.setVisibility(View.VISIBLE);
        ivFruitsLine.setVisibility(View.INVISIBLE);
        ivAreaLine.setVisibility(View.INVISIBLE);
        ivFruitsArrow.setImageResource(R.drawable.ic_area_arrow_gray);
        ivAreaArrow.setImageResource(R.drawable.ic_area_arrow_gray);
        if (SELECT_TABLE == SELECT_FRUITS) {
            ivFruitsArrow.setImageResource(R.drawable.ic_arrow_gray_top);
            ivFruitsLine.setVisibility(View.VISIBLE);
            tvFruitsLine.setVisibility(View.INVISIBLE);
        } else if (SELECT_TABLE == SELECT_AREA) {
            ivAreaArrow.setImageResource(R.drawable.ic_arrow_gray_top);
            ivAreaLine.setVisibility(View.VISIBLE);
            tvAreaLine.setVisibility(View.INVISIBLE);
        }
    }
    private void requestPermission() {
        // When runtime permission is needed, both location permissions are requested; on grant
        // location starts, and on cancel the app settings screen opens.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this).requestCode(999).permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            mLocationClient.startLocation();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(getActivity());
                        }
                    }).send();
        } else {
            mLocationClient.startLocation();
        }
    }

    /**
     * Handles fixes from mLocationClient. A null fix is ignored, and a non-zero error code is only
     * logged.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    LogUtil.d("getLatitude:" + aMapLocation.getLatitude());
                    LogUtil.d("getLongitude:" + aMapLocation.getLongitude());
                    LogUtil.d("City:" + aMapLocation.getCity());
                    String l1 = aMapLocation.getLatitude() + "";
                    String l2 = aMapLocation.getLongitude() + "";
                    // Stops updates after the first good fix.
                    mLocationClient.stopLocation();
                    mLocationClient.stopAssistantLocation();
                    // Persists the fix under the keys initView and initLabel read, then updates
                    // lo/la for the next dataList.
                    XmlStorage.getInstance(getActivity().getApplicationContext()).setValue("latitude", l1);
                    XmlStorage.getInstance(getActivity().getApplicationContext()).setValue("longitude", l2);
                    XmlStorage.getInstance(getActivity().getApplicationContext()).setValue("ll_city", aMapLocation.getCity());
                    la = l1;
                    lo = l2;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("city", aMapLocation.getCity());
                    // Reloads the region list for the city just found; the reply replaces
                    // areaLabelList through the areaCall branch.
                    areaCall = url.getRegion(EncryptUtil.encryptDD(new Gson().toJson(map)));
                    requestCall(areaCall);
                    // Runs the bound click listener, which reaches onViewClicked and reopens the
                    // area popup.
                    layoutArrow.performClick();
                } else {
                    //定位失败
                    LogUtil.e("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    String[] permissionArr = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Releases the location client before the base class teardown.
     */
    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
