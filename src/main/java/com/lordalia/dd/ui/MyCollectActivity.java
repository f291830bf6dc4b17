/*
 * Lists the user's collected items in two tabs: type 1 opens FarmDetailsActivity and type 3 opens
 * FruitsDetailActivity. Items are paged with load-more and swipe-to-refresh, and an edit mode
 * allows multi-select deletion. list is the adapter's backing list and is only mutated in place,
 * and selectList holds references to items of list. Both requests come back through onResponse,
 * onError and onFailure, which tell them apart by comparing the call against collectCall or
 * delCollectCall. The isLoading flag, set by refreshView, makes the next list response replace the
 * items instead of appending them.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.CollectAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.CollectListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MyCollectActivity extends BaseActivity {
    @BindView(R.id.tv_collect_farm)
    TextView tvCollectFarm;
    @BindView(R.id.tv_collect_shop)
    TextView tvCollectShop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_del_collect)
    TextView tvDelCollect;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.layout_select_all)
    LinearLayout layoutSelectAll;
    @BindView(R.id.layout_select)
    RelativeLayout layoutSelect;
    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;
    @BindView(R.id.defaultView)
    DefaultView defaultView;
    /**
     * Kept so that the callbacks can tell, by reference, which request answered.
     */
    private Call<ResponseBody> collectCall, delCollectCall;


    /**
     * The same instance is passed to CollectAdapter, so it must be changed in place and followed
     * by a notify, never reassigned.
     */
    private List<CollectListBean.ListBean> list;
    private CollectAdapter collectAdapter;
    /**
     * Page to request next. It starts at 1, grows only when a response brings items, and
     * refreshView resets it to 1. For example, after pages 1 and 2 both return items it is 3.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * 1 for the farm tab and 3 for the shop tab. It is sent to the server, given to the adapter
     * and used to choose the detail screen.
     */
    private int type;


    /**
     * Tracks whether every item is selected and decides which select-all icon is shown.
     */
    private boolean isSelectAll = false;

    /**
     * Contains the very objects held in list, so list.remove(bean) in the delete response finds
     * them.
     */
    private List<CollectListBean.ListBean> selectList;
    private boolean isEdit = false;

    /**
     * Set by refreshView. The next list response then clears list before adding, so the
     * refresh replaces the items instead of appending.
     */
    private boolean isLoading = false;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_collect);
        setTitleView("收藏");
        setBackView();
        setTitleMessage("管理");
        // The title button toggles edit mode and the select bar. Leaving edit mode unmarks the
        // items through resetView.
        setTitleMessageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                if (isEdit) {
                    setTitleMessage("完成");
                    layoutSelect.setVisibility(View.VISIBLE);
                } else {
                    setTitleMessage("管理");
                    layoutSelect.setVisibility(View.GONE);
                    resetView();
                }
                collectAdapter.setEditData(isEdit);
            }
        });
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        collectAdapter = new CollectAdapter(R.layout.item_collect, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(collectAdapter);
        type = 1;
        collectAdapter.setType(type);
        // Load-more calls requestData with the current page, so new items are appended.
        collectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while a refresh is still outstanding.
                if (!isLoading) {
                    isLoading = true;
                    refreshView();
                }
            }
        });

        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap flips the item's mark and mirrors it into selectList. With 10
                // items and all 10 selected the icon shows selected, and unticking one gives 9
                // against 10, so it shows unselected.
                if (isEdit) {
                    list.get(position).isSelect = !list.get(position).isSelect;
                    if (list.get(position).isSelect) {
                        selectList.add(list.get(position));
                    } else {
                        selectList.remove(list.get(position));
                    }
                    if (selectList.size() == list.size()) {
                        isSelectAll = true;
                        ivSelectAll.setImageResource(R.drawable.ic_select_true);
                    } else {
                        isSelectAll = false;
                        ivSelectAll.setImageResource(R.drawable.ic_select_false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode a tap opens the item's detail screen with data_id as "ID",
                    // requested with REQUEST_COLLECT so that a RESULT_OK on return reloads the
                    // list.
                    if (type == 1) {
                        Intent intent1 = new Intent(MyCollectActivity.this, FarmDetailsActivity.class);
                        intent1.putExtra("ID", list.get(position).data_id);
                        startActivityForResult(intent1, REQUEST_COLLECT);
                    } else {
                        Intent intent2 = new Intent(MyCollectActivity.this, FruitsDetailActivity.class);
                        intent2.putExtra("ID", list.get(position).data_id);
                        startActivityForResult(intent2, REQUEST_COLLECT);

                    }
                }
            }
        });


    }

    /**
     * Clears every item's mark and isSelectAll, then redraws. selectList and the icon are left as
     * they are.
     */
    private void resetView() {
        isSelectAll = false;
        for (CollectListBean.ListBean listBean : list) {
            listBean.isSelect = isSelectAll;
        }
        collectAdapter.notifyDataSetChanged();
    }


    /**
     * Sends uid and token only when logged in, plus limit, page and type, as encrypted JSON to
     * url.collectList. The call is kept in collectCall so the response can be recognised.
     */
    @Override
    protected void requestData() {
        super.requestData();
        HashMap map = new HashMap();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("limit", limit);
        map.put("page", page);
        map.put("type", type);
        String json = new Gson().toJson(map);
        json = EncryptUtil.encryptDD(json);
        collectCall = url.collectList(json);
        requestCall(collectCall);
    }

    @Override
    protected void onResponse(Call call, String data, String propmt) {
        super.onResponse(call, data, propmt);
        // The progress dialog is closed for any response, whichever call it belongs to.
        CommonUtil.closeProgressDialog();
        if (call == collectCall) {
            // A refresh response empties the list before adding, so it replaces the items.
            if (isLoading) {
                isLoading = false;
                list.clear();
            }
            swipeRefreshLayout.setRefreshing(false);
            Type type = new TypeToken<CollectListBean>() {
            }.getType();
            CollectListBean bean = new Gson().fromJson(data, type);
            // A non-empty page advances page and ends the load-more spinner. A missing or empty
            // list tells the adapter that there are no more pages.
            if (bean.list != null && bean.list.size() > 0) {
                page++;
                list.addAll(bean.list);
                collectAdapter.loadMoreComplete();
            } else {
                collectAdapter.loadMoreEnd();
            }
            collectAdapter.notifyDataSetChanged();
            // The empty-state view is chosen from the list after merging, not from this response
            // alone.
            if (list.size() > 0) {
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
        } else if (call == delCollectCall) {
            CommonUtil.closeProgressDialog();
            // Removes the selected items locally, then clears the selection and resets the icon.
            // The response data itself is not read.
            for (CollectListBean.ListBean bean : selectList) {
                list.remove(bean);
                collectAdapter.notifyDataSetChanged();
            }
            selectList.clear();
            isSelectAll = false;
            ivSelectAll.setImageResource(R.drawable.ic_select_false);
        }
    }

    /**
     * For the list request, refresh state is reset and load-more is marked failed so it can be
     * retried. The error text is shown for either call.
     */
    @Override
    protected void onError(Call call, String error) {
        super.onError(call, error);
        CommonUtil.closeProgressDialog();
        if (call == collectCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            collectAdapter.loadMoreFail();
        }
        ToastUtil.show(error, this);
    }

    /**
     * Any failure, including one on the delete call, switches the default view to no-network, with
     * reload running refreshView.
     */
    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        if (call == collectCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
        defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onClickReload() {
                refreshView();
            }
        });
    }

    @OnClick({R.id.tv_collect_farm, R.id.tv_collect_shop, R.id.tv_del_collect, R.id.iv_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // selectList is rebuilt from scratch: either all of list or empty, matching the marks
            // set below.
            case R.id.iv_select_all:
                isSelectAll = !isSelectAll;
                selectList.clear();
                if (isSelectAll) {
                    selectList.addAll(list);
                    ivSelectAll.setImageResource(R.drawable.ic_select_true);
                } else {
                    ivSelectAll.setImageResource(R.drawable.ic_select_false);
                }
                for (CollectListBean.ListBean listBean : list) {
                    listBean.isSelect = isSelectAll;
                }
                collectAdapter.notifyDataSetChanged();
                break;
            // The list is cleared and the labels recoloured only when the tab actually changes,
            // but tapping the current tab still refreshes.
            case R.id.tv_collect_farm:
                if (type != 1) {
                    type = 1;
                    switchLabel();
                }
                refreshView();
                break;
            case R.id.tv_collect_shop:
                if (type != 3) {
                    type = 3;
                    switchLabel();
                }
                refreshView();
                break;
            case R.id.tv_del_collect:
                if (selectList.size() > 0) {
                    delData();
                } else {
                    ToastUtil.show("你暂未选中删除条目", this);
                }

                break;
        }
    }

    /**
     * Joins the selected collect_ids, each followed by a comma, so ids 4 and 9 give "4,9,". The
     * caller ensures the selection is not empty.
     */
    private void delData() {
        CommonUtil.openProgressDialog(this);
        String ids = "";
        for (CollectListBean.ListBean bean : selectList) {
            ids += bean.collect_id + ",";
        }
        HashMap map = new HashMap();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("collect_id", ids);
        String json = new Gson().toJson(map);
        json = EncryptUtil.encryptDD(json);
        delCollectCall = url.delCollect(json);
        requestCall(delCollectCall);
    }

    /**
     * Resets page to 1 and sets isLoading so the next list response replaces the items. It scrolls
     * to the top and gives the adapter the current type before requesting.
     */
    private void refreshView() {
        CommonUtil.openProgressDialog(this);
        page = 1;
        isLoading = true;
        recyclerView.scrollToPosition(0);
        swipeRefreshLayout.setRefreshing(true);
        collectAdapter.setType(type);
        requestData();
    }

    /**
     * Empties the list at once so the old tab's items are not shown while the new tab loads, then
     * highlights the active label.
     */
    private void switchLabel() {
        list.clear();
        collectAdapter.notifyDataSetChanged();
        if (type == 1) {
            tvCollectFarm.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvCollectShop.setTextColor(getResources().getColor(R.color.gray6));
        } else {
            tvCollectFarm.setTextColor(getResources().getColor(R.color.gray6));
            tvCollectShop.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private static final int REQUEST_COLLECT = 777;

    /**
     * Any RESULT_OK reloads the list, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            refreshView();
        }
    }
}
