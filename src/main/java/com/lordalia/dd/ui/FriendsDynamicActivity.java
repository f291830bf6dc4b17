/*
 * Pages through friends' activity posts ten at a time into a list with a header view, load-more
 * paging and pull-to-refresh. requestData sends the current page in an encrypted request.
 * onResponse either appends that page or, after a refresh, replaces the list, then completes or
 * ends load-more and sets the placeholder. page and isLoading are shared by the two listeners and
 * the callbacks, and every callback leaves isLoading false so a later pull is accepted.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FriendsDynamicAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.FriendsDynamicListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FriendsDynamicActivity extends BaseActivity {

  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.defaultView)
  DefaultView defaultView;

  private Call<ResponseBody> dataCall;
  /**
   * Page number sent to the server, starting at 1; load-more raises it before requesting and a
   * refresh sets it back to 1.
   */
  private int page = 1;
  /**
   * Set only by pull-to-refresh. It makes the next reply replace the list instead of
   * appending to it.
   */
  private boolean isLoading = false;
  private FriendsDynamicAdapter dynamicAdapter;
  private List<FriendsDynamicListBean.ListBeanX> list;

  @Override
  protected void onRealCreate(@Nullable Bundle savedInstanceState) {
    super.onRealCreate(savedInstanceState);
    setBodyView(R.layout.activity_friends_dynamic);
    setTitleView("好友动态");
    setBackView();
    list = new ArrayList<>();
    dynamicAdapter = new FriendsDynamicAdapter(R.layout.item_friends_dynmic_one, list);

    View headerView = LayoutInflater.from(this).inflate(R.layout.view_title_line, null);
    dynamicAdapter.addHeaderView(headerView, 1);

    dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // Increments before requesting: with page 1 loaded, reaching the end asks for page 2.
        page += 1;
        requestData();
      }
    }, recyclerView);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(dynamicAdapter);


    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull is ignored while an earlier refresh is still waiting for its reply.
        if (!isLoading) {
          isLoading = true;
          page = 1;
          refreshView();
        }
      }
    });

  }

  private void refreshView() {
    // Scrolls to the top and shows the spinner before the request, because the reply will replace
    // the rows from the start.
    recyclerView.scrollToPosition(0);
    swipeRefreshLayout.setRefreshing(true);
    requestData();
  }


  @Override
  protected void requestData() {
    super.requestData();

    CommonUtil.openProgressDialog(this);
    HashMap<String, Object> map = new HashMap<>();
    if (null != userInfo) {
      map.put("uid", userInfo.user_id);
      map.put("token", userInfo.token);
    }
    map.put("page", page);
    // Page size is fixed at 10 and is repeated in the log line below, so both have to change
    // together.
    map.put("limit", 10);
    String json = new Gson().toJson(map);
    String mi = EncryptUtil.encryptDD(json);
    LogUtil.e("好友动态：page=" + page + ", limit=" + 10);
    dataCall = url.friendDynamicList(mi);
    requestCall(dataCall);
  }


  @Override
  protected void onResponse(Call call, String commJsonStr, String msg) {
    super.onResponse(call, commJsonStr, msg);
    CommonUtil.closeProgressDialog();
    FriendsDynamicListBean friendsDynamicListBean = new Gson().fromJson(commJsonStr,new TypeToken<FriendsDynamicListBean>(){}.getType());
    // Example: with isLoading false and page 2 returning 10 items, they are appended after the
    // existing rows and load-more is told to continue.
    if (friendsDynamicListBean.list != null && friendsDynamicListBean.list.size() > 0) {
      if (isLoading) {
        isLoading = false;
        // Old rows are cleared only once the reply has arrived, so the previous list stays
        // visible while refreshing.
        list.clear();
        swipeRefreshLayout.setRefreshing(false);
      }
      list.addAll(friendsDynamicListBean.list);
      dynamicAdapter.loadMoreComplete();
    } else {
      if (isLoading) {
        isLoading = false;
        list.clear();
        swipeRefreshLayout.setRefreshing(false);
      }
      dynamicAdapter.loadMoreEnd();
    }
    dynamicAdapter.setCount(list.size());
    dynamicAdapter.notifyDataSetChanged();
    // The placeholder follows the total row count, not the size of this page.
    if (list.size() > 0) {
      defaultView.setStatus(DefaultKey.DEFAULT);
    } else {
      defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
    }
  }


  @Override
  protected void onError(Call call, String msg) {
    super.onError(call, msg);
    CommonUtil.closeProgressDialog();
    ToastUtil.show(msg, this);
    // Clearing isLoading here matters: otherwise the refresh listener would ignore every later
    // pull.
    isLoading = false;
    swipeRefreshLayout.setRefreshing(false);
  }


  @Override
  protected void onFailure(Call call, Throwable t) {
    super.onFailure(call, t);
    defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
    isLoading = false;
    swipeRefreshLayout.setRefreshing(false);
    // Reload repeats requestData with the current page and with isLoading already false, so its
    // reply is appended rather than replacing the list.
    defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
      @Override
      public void onClickReload() {
        requestData();
      }
    });
  }
}
