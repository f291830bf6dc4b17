/*
 * Shows a paged, filterable list of farms, with two dropdown filters (fruit label and area) in a
 * title bar. Creation binds the list and its listeners, sends the first page request, and
 * schedules a post on the title bar that sizes it and builds both popups before fetching their
 * label lists. Every network result comes back through onResponse or onError, which tell the
 * label, area and page requests apart by comparing against the stored Call references. Picking a
 * filter, or pulling to refresh, goes through notifyData. That restarts paging at page 1, and the
 * next data response replaces the list instead of appending to it.
 */
package com.lordalia.dd.ui.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FarmAdapter;
import com.lordalia.dd.base.BaseFragment;
import com.lordalia.dd.bean.ActionItem;
import com.lordalia.dd.bean.FarmBean;
import com.lordalia.dd.bean.FarmLabelBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.ui.FarmDetailsActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.RxPopupSingleView;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FarmFragment extends BaseFragment {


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
     * Kept so onResponse and onError can tell which request a callback belongs to, by reference
     * equality.
     */
    private Call<ResponseBody> labelCall;
    private Call<ResponseBody> areaCall;

    /**
     * Stay null until the title-bar post in initView runs, because their height depends on the
     * measured title bar.
     */
    private RxPopupSingleView fruitsPopup, areaPopup;
    private List<ActionItem> fruitsLabelList, areaLabelList;

    private static final int SELECT_FRUITS = 0;
    private static final int SELECT_AREA = 1;
    private static final int SELECT_ALL = -1;

    /**
     * Which popup is open: SELECT_FRUITS, SELECT_AREA, or SELECT_ALL when neither is; changeView
     * draws the title bar from it.
     */
    private int SELECT_TABLE = SELECT_ALL;
    private static final int RECOMMEND_LABEL = 0, DISTANCE_LABEL = 1, PRICE_LABEL = 2, AREAS_LABEL = 3;
    /**
     * Replaced on every page request, so a response from an earlier data call no longer equals
     * this field and is ignored.
     */
    private Call<ResponseBody> dataCall;
    private List<FarmBean.ListBean> farms;


    private FarmAdapter farmAdapter;
    /**
     * Next page to request; reset to 1 by notifyData and advanced only when a response brings at
     * least one farm.
     */
    private int page = 1;
    /**
     * True while a refresh started by notifyData is in flight; it blocks a second refresh and
     * tells the data response to clear the old list first.
     */
    private boolean isLoading = false;
    private int limit = 10, sort = RECOMMEND_LABEL;
    private String lo, la;//经纬度
    private String city_code, province_code, district_code;
    private CityPickerView mPicker = new CityPickerView();

    /**
     * Indexes into fruitsLabelList and areaLabelList; fruitsPos 0 and areaPos -1 add no filter to
     * the request, so the first request can go out before either list has loaded.
     */
    private int fruitsPos = 0, areaPos = -1;

    @Override
    protected void onRealCreate() {
        super.onRealCreate();
        setBodyView(R.layout.frgament_farm);
        initView();
        dataList();
        changeView();
    }

    /**
     * Builds the adapter over the shared farms list, which onResponse fills in place, and reads
     * the stored coordinates used by dataList.
     */
    private void initView() {
        fruitsLabelList = new ArrayList<>();
        areaLabelList = new ArrayList<>();
        farms = new ArrayList<>();
        farmAdapter = new FarmAdapter(R.layout.item_farm, farms);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(farmAdapter);
        lo = XmlStorage.getInstance(getContext()).getSValue("longitude", "");
        la = XmlStorage.getInstance(getContext()).getSValue("latitude", "");
        farmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(getContext(), FarmDetailsActivity.class);
                intent.putExtra("ID", farms.get(i).farm_id);
                startActivity(intent);
            }
        });

        farmAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                dataList();
            }
        }, recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyData();
            }
        });
        mPicker.init(getContext());
        // Runs after layout, so the title bar's layout params are set; the popups and label
        // requests wait for it.
        layoutFarmTitle.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutFarmTitle.getLayoutParams();
                // Grows the bar by the status bar height and pads its top by the same amount, so
                // its content sits below the status bar.
                layoutParams.height += CommonUtil.getStatusBarHeight(getContext());
                layoutFarmTitle.setLayoutParams(layoutParams);
                layoutFarmTitle.setPadding(0, CommonUtil.getStatusBarHeight(getContext()), 0, 0);

                // Each popup fills the window below the title bar, e.g. window 1920 px, bar 120 +
                // 60 status = 180, so popup height is 1740.
                areaPopup = new RxPopupSingleView(getContext(), LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtil.getWindowHeight(getActivity()) - layoutParams.height);
                fruitsPopup = new RxPopupSingleView(getContext(), LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtil.getWindowHeight(getActivity()) - layoutParams.height);

                // Called only here, so the label responses arrive after both popups exist.
                initLabel();
            }
        });
    }


    /**
     * Fills the area popup from areaLabelList once the area response has filled that list.
     */
    private void setAreaLabelList() {
        areaPopup.addActionList(areaLabelList);
        areaPopup.setItemOnClickListener(new RxPopupSingleView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Stores the chosen index for dataList, shows that label's name, then refetches
                // from page 1.
                areaPos = position;
                tvFarmArea.setText(areaPopup.getAction(position).name);
                notifyData();
            }

            @Override
            public void onHide() {
                // Closing the popup by any means resets the title bar to the state where neither
                // filter is open.
                SELECT_TABLE = SELECT_ALL;
                changeView();
            }
        });
    }

    /**
     * Same as setAreaLabelList, but for the fruit popup, fruitsPos and tvFarmFruits.
     */
    private void fruitsLabelList() {
        fruitsPopup.addActionList(fruitsLabelList);
        fruitsPopup.setItemOnClickListener(new RxPopupSingleView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                fruitsPos = position;
                tvFarmFruits.setText(fruitsPopup.getAction(position).name);
                notifyData();
            }

            @Override
            public void onHide() {
                SELECT_TABLE = SELECT_ALL;
                changeView();
            }
        });
    }

    private void initLabel() {
        labelCall = url.farmTT();
        areaCall = url.commCq();
        requestCall(labelCall);
        requestCall(areaCall);
    }

    /**
     * Builds the page request from the shared state: paging, coordinates only when non-empty, and
     * the chosen filters. It serialises the request to JSON and passes it through
     * EncryptUtil.encryptDD as the single argument of getFarmData.
     */
    private void dataList() {
        HashMap hashMap = new HashMap();
        hashMap.put("page", page);
        hashMap.put("limit", limit);
        if (!TextUtils.isEmpty(lo)) {
            hashMap.put("lng", lo);
        }
        if (!TextUtils.isEmpty(la)) {
            hashMap.put("lat", la);
        }
        if (areaPos != -1) {
            // The area entry whose name equals this literal is sent as a city filter; every other
            // area entry is sent as a county filter.
            if (areaLabelList.get(areaPos).name.equals("重庆市")) {
                hashMap.put("city_code", areaLabelList.get(areaPos).code);
                hashMap.put("city_id", areaLabelList.get(areaPos).id);
            } else {
                hashMap.put("county_code", areaLabelList.get(areaPos).code);
                hashMap.put("county_id", areaLabelList.get(areaPos).id);
            }
        }
        // Position 0 in the fruit list sends no tt_id; any other position sends that entry's
        // tt_id.
        if (fruitsPos != 0) {
            hashMap.put("tt_id", fruitsLabelList.get(fruitsPos).tt_id);
        }


        LogUtil.d("提交数据：" + hashMap.toString());
        String encrypt = EncryptUtil.encryptDD(new com.google.gson.Gson().toJson(hashMap));
        dataCall = url.getFarmData(encrypt);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String str, String response) {
        super.onResponse(call, str, response);
        if (call == labelCall) {
            Type type = new TypeToken<FarmLabelBean>() {
            }.getType();
            FarmLabelBean labelBean;
            labelBean = new com.google.gson.Gson().fromJson(str, type);
            fruitsLabelList.clear();
            fruitsLabelList.addAll(labelBean.list);
            fruitsLabelList();
        } else if (call == areaCall) {
            Type type = new TypeToken<List<ActionItem>>() {
            }.getType();
            List<ActionItem> labelBeans;
            labelBeans = new com.google.gson.Gson().fromJson(str, type);
            areaLabelList.clear();
            areaLabelList.addAll(labelBeans);
            setAreaLabelList();
        } else if (call == dataCall) {
            // A refresh response clears the old farms only now, not when the refresh starts, so
            // the list stays on screen while the request is in flight.
            if (isLoading) {
                isLoading = false;
                farms.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
            Type type = new TypeToken<FarmBean>() {
            }.getType();
            FarmBean farmBeans;
            farmBeans = new com.google.gson.Gson().fromJson(str, type);
            // A non-empty page is appended and moves page forward. An empty or missing list tells
            // the adapter there is nothing more to load.
            if (farmBeans.list != null && farmBeans.list.size() > 0) {
                farms.addAll(farmBeans.list);
                page++;
                farmAdapter.loadMoreComplete();
            } else {
                farmAdapter.loadMoreEnd();
            }
            // Needed because farms was changed in place, and possibly cleared, behind the adapter.
            farmAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onError(Call call, String str) {
        super.onError(call, str);
        ToastUtil.show(str, getActivity());
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            // A failed refresh just stops the spinner and leaves the old list and page untouched.
            // A failed load-more marks the adapter's footer as failed.
            if (isLoading) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                farmAdapter.loadMoreFail();
            }
        }
    }


    /**
     * Does nothing while a refresh is in flight. Otherwise it scrolls to the top, resets page to
     * 1, and shows the spinner, so the response will replace the list.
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

    @OnClick({R.id.layout_fruits, R.id.layout_arrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_fruits:
                // The popup's parent view is the title bar; the flag then picks which tab
                // changeView highlights.
                fruitsPopup.show(layoutFarmTitle, 0);
                SELECT_TABLE = SELECT_FRUITS;
                changeView();
                break;
            case R.id.layout_arrow:
                SELECT_TABLE = SELECT_AREA;
                areaPopup.show(layoutFarmTitle, 0);
                changeView();
                break;
        }
    }

    /**
     * First sets both tabs to the unselected look, then highlights only the tab named by
     * SELECT_TABLE; SELECT_ALL matches no case, so both stay unselected.
     */
    private void changeView() {

        tvFruitsLine.setVisibility(View.VISIBLE);
        tvAreaLine.setVisibility(View.VISIBLE);

        ivFruitsLine.setVisibility(View.INVISIBLE);
        ivAreaLine.setVisibility(View.INVISIBLE);

        ivFruitsArrow.setImageResource(R.drawable.ic_area_arrow_gray);
        ivAreaArrow.setImageResource(R.drawable.ic_area_arrow_gray);
        switch (SELECT_TABLE) {
            case SELECT_FRUITS:
                ivFruitsArrow.setImageResource(R.drawable.ic_arrow_gray_top);
                ivFruitsLine.setVisibility(View.VISIBLE);
                tvFruitsLine.setVisibility(View.INVISIBLE);
                break;
            case SELECT_AREA:
                ivAreaArrow.setImageResource(R.drawable.ic_arrow_gray_top);
                ivAreaLine.setVisibility(View.VISIBLE);
                tvAreaLine.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
