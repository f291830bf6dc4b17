/*
 * Builds the signed-in user's "my" page: a header with avatar, nickname, signature and an unread
 * badge, plus entries that open orders, settings, messages and other screens. On creation it shows
 * whatever userInfo already holds, then sends an encrypted uid/token request. When the matching
 * reply arrives, it parses the reply into a UserInfo, stores it under the "user" key and redraws.
 * Pull-to-refresh repeats that request, and a shared isLoading flag stops the spinner whichever
 * way the request ends. Scrolling fades the title bar from transparent to white and swaps between
 * white and dark icon sets.
 */
package com.lordalia.dd.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BroadcastReceiverFragment;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.ui.AboutActivity2;
import com.lordalia.dd.ui.MyCollectActivity;
import com.lordalia.dd.ui.MyMegActivity;
import com.lordalia.dd.ui.MySetActivity;
import com.lordalia.dd.ui.MyShareCodeActivity;
import com.lordalia.dd.ui.MyZxingActivity;
import com.lordalia.dd.ui.OrderAllActivity;
import com.lordalia.dd.ui.OrderReturnAllActivity;
import com.lordalia.dd.ui.PersonChangerMegActivity;
import com.lordalia.dd.ui.PickActivity;
import com.lordalia.dd.ui.WebpageActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.MyScrollView;
import com.lordalia.dd.view.dialog.CallPhoneDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Gets userInfo, the url service, requestCall and the response and error callbacks from
 * BroadcastReceiverFragment, and overrides those callbacks to update this page.
 */
public class MyFragment extends BroadcastReceiverFragment {

    @BindView(R.id.layoutTitle)
    LinearLayout layoutTitle;
    @BindView(R.id.iv_green)
    ImageView ivGreen;
    @BindView(R.id.iv_my_head)
    SimpleDraweeView ivMyHead;
    @BindView(R.id.tv_my_name)
    TextView tvMyName;
    @BindView(R.id.tv_my_share_code)
    TextView tvMyShareCode;
    @BindView(R.id.tv_my_collect)
    TextView tvMyCollect;
    @BindView(R.id.tv_my_shop)
    TextView tvMyShop;
    @BindView(R.id.tv_my_help)
    TextView tvMyHelp;
    @BindView(R.id.tv_my_about_we)
    TextView tvMyAboutWe;
    @BindView(R.id.tv_my_title_name)
    TextView tvMyTitleName;
    @BindView(R.id.iv_my_meg)
    ImageView ivMyMeg;
    @BindView(R.id.iv_my_set)
    ImageView ivMySet;
    @BindView(R.id.iv_my_meg_white)
    ImageView ivMyMegWhite;
    @BindView(R.id.iv_my_set_white)
    ImageView ivMySetWhite;
    @BindView(R.id.layout_my_title)
    RelativeLayout layoutMyTitle;
    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.tv_red_dot)
    TextView tvRedDot;
    @BindView(R.id.tv_my_order)
    TextView tvMyOrder;
    @BindView(R.id.tv_my_pick)
    TextView tvMyPick;
    @BindView(R.id.tv_my_public)
    TextView tvMyPublic;
    @BindView(R.id.tv_my_edit)
    ImageView tvMyEdit;
    @BindView(R.id.tv_my_id)
    TextView tvMyId;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_order_status_1)
    TextView tvOrderStatus1;
    @BindView(R.id.tv_order_status_2)
    TextView tvOrderStatus2;
    @BindView(R.id.tv_order_status_3)
    TextView tvOrderStatus3;
    @BindView(R.id.tv_order_status_4)
    TextView tvOrderStatus4;
    @BindView(R.id.tv_my_all_order)
    TextView tvMyAllOrder;
    @BindView(R.id.tv_order_status_0)
    TextView tvOrderStatus0;
    @BindView(R.id.layout_order)
    RelativeLayout layoutOrder;
    @BindView(R.id.layout_my_function)
    LinearLayout layoutMyFunction;
    /**
     * Set only by a pull-to-refresh, so a second pull does nothing until a response, error,
     * re-login or broadcast clears it and hides the spinner; the first load from onBroadcastCreate
     * leaves it false.
     */
    private boolean isLoading = false;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        // The layout is set before any bound view is touched, since the next line already uses
        // layoutTitle.
        setBodyView(R.layout.fragment_my);
        // Top padding equal to the status bar height keeps the title content below the system
        // status bar.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(getActivity()), 0, 0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    initData();
                }
            }
        });
        scrollView.setOnScrollListener(new MyScrollView.OnScrollistener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // Only the new vertical offset matters; oldY is passed on but the fade ignores it.
                dynamicChangeAphla(y, oldY);
            }
        });
        // Drawing before the request shows the current or logged-out state at once, and the
        // response redraws it later.
        initView();
        initData();
    }

    /**
     * With no userInfo the map stays empty and the request goes out with no uid or token, though
     * initView disables pull-to-refresh in that state.
     */
    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        //通过URL访问网络获取服务端返回的json数据
        String encryptDD = EncryptUtil.encryptDD(new Gson().toJson(map));
        LogUtil.e("用户信息：" + map.get("uid"));
        // The call is kept in dataCall so onResponse can tell its own reply apart from other
        // requests made through the base class.
        dataCall = url.indexMe(encryptDD);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String response, String ee) {
        super.onResponse(call, response, ee);
        // Replies to other calls are ignored here, so only this page's profile request replaces
        // userInfo.
        if (call == dataCall) {
            // 停止下拉刷新
            if (isLoading) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            // The whole response body is read as one UserInfo, replacing the previous object
            // rather than merging into it.
            userInfo = new Gson().fromJson(response, type);
            // Saved under "user", the same key onActivityResult reads back, so a later read sees
            // this refreshed copy.
            XmlStorage.beanToJsonWriteShare(getContext(), "user", userInfo);
            initView();
        }
    }


    /**
     * t is the current scroll offset. headHeight is how far the page must scroll before the green
     * header passes under the title bar. For example, a 450px header and a 150px title give
     * headHeight 300.
     */
    private void dynamicChangeAphla(int t, int l) {
        int height = layoutMyTitle.getHeight();//toolbar 的高度
        final int headHeight = ivGreen.getHeight() - height;
        // At or above the top, the bar is fully transparent and the white icons show over the
        // header.
        if (t <= 0) {      //设置标题的背景颜色
            layoutMyTitle.setBackgroundColor(Color.TRANSPARENT);
            changeTitleView(false);
        } else if (t < headHeight) {
            // Fraction scrolled scaled to 0–255. With headHeight 300 and t 150 this is 127.5, so
            // the background alpha becomes 127 and the title text is blended halfway from tr
            // toward textColor.
            float www = ((float) t / headHeight) * 255;
            layoutMyTitle.setBackgroundColor(getResources().getColor(R.color.white));
            // mutate() gives this view its own drawable state, so the alpha change stays on this
            // background.
            layoutMyTitle.getBackground().mutate().setAlpha((int) (www));
            int alpha = ColorUtils.blendARGB(getResources().getColor(R.color.tr)
                    , getResources().getColor(R.color.textColor),
                    www / 255);
            tvMyTitleName.setTextColor(alpha);
            changeTitleView(true);
        } else if (t >= headHeight) {
            changeTitleView(true);
            layoutMyTitle.setBackgroundColor(getResources().getColor(R.color.white));
            tvMyTitleName.setTextColor(getResources().getColor(R.color.textColor));
        }
    }

    /**
     * true means the bar is over page content: dark icons and the title name show. false means it
     * is over the header: only the white icons show. INVISIBLE keeps both icon sets' layout space,
     * so swapping them does not shift the bar.
     */
    private void changeTitleView(boolean isInside) {
        if (isInside) {
            ivMySet.setVisibility(View.VISIBLE);
            ivMyMeg.setVisibility(View.VISIBLE);
            ivMySetWhite.setVisibility(View.INVISIBLE);
            ivMyMegWhite.setVisibility(View.INVISIBLE);
            tvMyTitleName.setVisibility(View.VISIBLE);
        } else {
            ivMySet.setVisibility(View.INVISIBLE);
            ivMyMeg.setVisibility(View.INVISIBLE);
            ivMyMegWhite.setVisibility(View.VISIBLE);
            ivMySetWhite.setVisibility(View.VISIBLE);
            tvMyTitleName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        // Any broadcast ends a pending refresh and redraws from the current userInfo without a new
        // request.
        super.OnBroadcastReceiver(action);
        if (isLoading) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        initView();
    }

    @Override
    protected void onError(Call call, String str) {
        // A failed request only stops the spinner, so the page keeps showing the last data it had.
        super.onError(call, str);
        if (isLoading) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onAgainLogin(String str) {
        super.onAgainLogin(str);
        if (isLoading) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initView() {
        // The badge text is cleared first, so a stale count never shows when the new total is zero
        // or no user is set.
        tvRedDot.setText("");
        if (userInfo != null) {
            // Refresh is enabled only while a user is known, since the request needs that user's
            // uid and token.
            swipeRefreshLayout.setEnabled(true);
            tvMyName.setText(userInfo.nickname);
            if (!TextUtils.isEmpty(userInfo.signature)) {
                // When the signature is empty this line is skipped and tvMyId keeps its previous
                // text.
                tvMyId.setText("寄语：" + userInfo.signature);
            }
            ivMyHead.setImageURI(Uri.parse(userInfo.avatar));
            tvMyTitleName.setText(userInfo.nickname);
            // The badge shows the sum of the two unread counts, e.g. 3 + 4 shows "7".
            int redIntMeg = userInfo.sys_num + userInfo.act_num;
            if (redIntMeg > 0) {
                tvRedDot.setVisibility(View.VISIBLE);
                tvRedDot.setText(redIntMeg + "");
                // Above 99 the badge is capped, for example 80 + 25 shows "99+".
                if (redIntMeg > 99) {
                    tvRedDot.setText("99+");
                }
            } else {
                tvRedDot.setVisibility(View.GONE);
            }
        } else {
            // Logged out: refresh is off and the header falls back to a placeholder name and the
            // default photo.
            swipeRefreshLayout.setEnabled(false);
            tvMyName.setText("未登录");
            tvMyId.setText("");
            ivMyHead.setImageResource(R.drawable.ic_user_photo);
            tvMyTitleName.setText("用户名");
            tvRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Request code shared by settings and profile editing, so that returning from either reloads
     * the saved user.
     */
    private static final int REQUEST_CODE_CHANGE_INFO = 777;
    private Call<ResponseBody> dataCall;

    @OnClick({R.id.iv_my_head, R.id.layout_user_info, R.id.iv_my_meg, R.id.iv_my_set, R.id.iv_my_meg_white, R.id.iv_my_set_white, R.id.tv_my_share_code, R.id.tv_my_shop, R.id.tv_my_help, R.id.tv_my_about_we, R.id.tv_my_collect, R.id.tv_my_edit, R.id.tv_order_status_1, R.id.tv_order_status_2, R.id.tv_order_status_3, R.id.tv_order_status_4, R.id.tv_my_public, R.id.tv_order_status_0, R.id.tv_my_pick, R.id.tv_my_order, R.id.tv_my_all_order})
    public void onViewClicked(View v) {
        // Most entries first check App.isLogin and return without opening anything when it is
        // false. Business cooperation, help and about open without that check.
        switch (v.getId()) {
            case R.id.iv_my_meg:               //消息中心
            case R.id.iv_my_meg_white:               //消息中心
                if (!App.isLogin(getContext())) {
                    return;
                }
                // The badge is hidden on tap, before the message screen opens, without waiting for
                // a new count from the server.
                tvRedDot.setVisibility(View.GONE);
                startActivity(new Intent(getContext(), MyMegActivity.class));
                return;
            case R.id.iv_my_set_white:
            case R.id.iv_my_set:                //设置
                LogUtil.e("white set");
                if (!App.isLogin(getContext())) {
                    return;
                }
                // Started for a result so the header can reload the user if settings changed it.
                startActivityForResult(new Intent(getContext(), MySetActivity.class), REQUEST_CODE_CHANGE_INFO);
                return;
            case R.id.layout_user_info:                      //编辑个人
                if (!App.isLogin(getContext())) {
                    return;
                }
                startActivityForResult(new Intent(getContext(), PersonChangerMegActivity.class), REQUEST_CODE_CHANGE_INFO);
                return;
            case R.id.iv_my_head:               //编辑个人
                if (!App.isLogin(getContext())) {
                    return;
                }
                startActivityForResult(new Intent(getContext(), PersonChangerMegActivity.class), REQUEST_CODE_CHANGE_INFO);
                return;
            case R.id.tv_my_share_code:                //我的二维码
                if (!App.isLogin(getContext())) {
                    return;
                }
                startActivity(new Intent(getContext(), MyShareCodeActivity.class));
                return;
            case R.id.tv_my_shop:                            //商务合作
                // Shows a dialog instead of opening a screen, tagged "PHONE" in the fragment
                // manager.
                new CallPhoneDialog().show(getFragmentManager(), "PHONE");
                return;
            case R.id.tv_my_pick:
                if (!App.isLogin(getContext())) {
                    return;
                }
                startActivity(new Intent(getContext(), PickActivity.class));
                return;
            case R.id.tv_my_help:                           //使用帮助
                Intent intent = new Intent(getContext(), WebpageActivity.class);
                intent.putExtra("TITLE", "使用帮助");
                intent.putExtra("URL", "http://api.shop.example/text/help.html");
                startActivity(intent);
                return;
            case R.id.tv_my_about_we:                            //关于我们
                startActivity(new Intent(getContext(), AboutActivity2.class));
                return;
            case R.id.tv_my_collect:                            //我的收藏
                if (!App.isLogin(getContext())) {
                    return;
                }
                startActivity(new Intent(getContext(), MyCollectActivity.class));
                return;
            case R.id.tv_my_edit:                            //我的二维码
                if (!App.isLogin(getContext())) {
                    return;
                }
                startActivity(new Intent(getContext(), MyZxingActivity.class));
                return;
            case R.id.tv_order_status_1:
                if (!App.isLogin(getContext())) {
                    return;
                }
                // Order tabs pass a STATUS code to OrderAllActivity: tab 0 sends 1, tab 1 sends 2,
                // tab 2 sends 3, tab 3 sends 4, and the all-orders entries send 0.
                Intent oredr_1 = new Intent(getContext(), OrderAllActivity.class);
                oredr_1.putExtra("STATUS", 2);
                startActivity(oredr_1);
                return;
            case R.id.tv_order_status_2:
                if (!App.isLogin(getContext())) {
                    return;
                }
                Intent oredr_2 = new Intent(getContext(), OrderAllActivity.class);
                oredr_2.putExtra("STATUS", 3);
                startActivity(oredr_2);
                return;
            case R.id.tv_order_status_3:
                if (!App.isLogin(getContext())) {
                    return;
                }
                Intent oredr_3 = new Intent(getContext(), OrderAllActivity.class);
                oredr_3.putExtra("STATUS", 4);
                startActivity(oredr_3);
                return;
            case R.id.tv_order_status_4:                        //退换货
                if (!App.isLogin(getContext())) {
                    return;
                }
                // Tab 4 opens the separate return/exchange list and sends no STATUS.
                startActivity(new Intent(getContext(), OrderReturnAllActivity.class));
                return;
            case R.id.tv_my_all_order:                            //全部订单
            case R.id.tv_my_order:                            //全部订单
                if (!App.isLogin(getContext())) {
                    return;
                }
                Intent orderActivity = new Intent(getContext(), OrderAllActivity.class);
                orderActivity.putExtra("STATUS", 0);
                startActivity(orderActivity);
                return;
            case R.id.tv_order_status_0:
                if (!App.isLogin(getContext())) {
                    return;
                }
                Intent orde5r_4 = new Intent(getContext(), OrderAllActivity.class);
                orde5r_4.putExtra("STATUS", 1);
                startActivity(orde5r_4);
                return;
            case R.id.tv_my_public:                  //自媒体发布
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only an OK result for REQUEST_CODE_CHANGE_INFO reloads, so a cancelled edit keeps the
        // current header.
        if (resultCode == activity.RESULT_OK && requestCode == REQUEST_CODE_CHANGE_INFO) {
            // Reads the copy saved under "user" rather than sending a new request.
            userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
            initView();
        }
    }



}
