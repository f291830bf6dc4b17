/*
 * Shows the details of one fruit item, using a FarmFruitsBean and an id passed in the launching
 * Intent, and fills the banner, text fields, distance label and an HTML WebView from the parsed
 * FruitsBean. Each request builds a HashMap, adding uid and token when a user is logged in, logs
 * it without the token, encrypts its JSON and stores the returned Call in a field. onResponse and
 * onError then tell results apart by comparing the call with those fields. payStatus and the
 * static isEarnest flag link a deposit request to its payment result, and scrolling fades the
 * title bar in over the banner.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FruitDetailsRecommendAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.FarmFruitsBean;
import com.lordalia.dd.bean.FruitsBean;
import com.lordalia.dd.bean.OrderConfirmBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.MapUtils;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.MyScrollView;
import com.lordalia.dd.view.dialog.GoodsParameterDialog;
import com.lordalia.dd.view.dialog.NavigationMapDialog;
import com.lordalia.dd.view.dialog.ShareDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.mob.lib.WebShareParam;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import third.payment.lib.AliPay;
import third.payment.lib.PayCallbackListener;
import third.payment.lib.WxPay;

/**
 * 采果地详情
 */
public class FarmFruitsDetailActivity extends BroadcastReceiverActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.iv_user_photo)
    SimpleDraweeView ivUserPhoto;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_farm_Km)
    TextView tvFarmKm;
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_goods_meg)
    TextView tvGoodsMeg;
    @BindView(R.id.tv_goods_addr)
    TextView tvGoodsAddr;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_navigation)
    TextView tvNavigation;
    @BindView(R.id.iv_kefu)
    ImageView ivKefu;
    @BindView(R.id.tv_comments_num)
    TextView tvCommentsNum;
    @BindView(R.id.tv_comments_content)
    TextView tvCommentsContent;
    @BindView(R.id.tv_comments_days)
    TextView tvCommentsDays;
    @BindView(R.id.tv_comments_hint)
    TextView tvCommentsHint;
    @BindView(R.id.layout_no_common)
    LinearLayout layoutNoCommon;
    @BindView(R.id.layout_comment_title)
    LinearLayout layoutCommentTitle;
    @BindView(R.id.tv_comments_look_all)
    TextView tvCommentsLookAll;
    @BindView(R.id.layout_comment_context)
    RelativeLayout layoutComment;
    @BindView(R.id.layout_web)
    RelativeLayout layoutWeb;
    @BindView(R.id.defaultView)
    DefaultView defaultView;
    @BindView(R.id.layout_title)
    ConstraintLayout layoutTitle;
    @BindView(R.id.layout_presell)
    LinearLayout layoutPresell;
    @BindView(R.id.layout_presell_pink)
    LinearLayout layoutPresellPink;
    @BindView(R.id.tv_presell_price)
    TextView tvPresellPrice;
    @BindView(R.id.tv_presell_name)
    TextView tvPresellName;
    @BindView(R.id.tv_presell_start_time)
    TextView tvPresellStartTime;
    @BindView(R.id.tv_presell_end_buy_time)
    TextView tvPresellEndBuyTime;
    @BindView(R.id.layout_special)
    LinearLayout layoutSpecial;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    private ImageView ivHead;/** 采果地信息*/
    private FarmFruitsBean farmDetailsBeans;/** 地图弹窗*/
    private NavigationMapDialog mapDialog;/** 果树id*/
    /**
     * Read from the ID extra and sent as fruits_id in the details request; getStringExtra returns
     * null when the extra is absent.
     */
    private String fruits_id;
    private FruitDetailsRecommendAdapter fruitDetailsRecommendAdapter;
    private WebSettings webSettings;
    /**
     * Null until the details response is parsed. The share, phone and comment handlers check for
     * null, while payEarnest, createOrder, the collect requests, showDialog and paySuccess read it
     * without a check, so they depend on the details having loaded.
     */
    private FruitsBean fruitsBean = null;
    /**
     * Matches the payStatus value 1 that onResponse treats as Alipay; every other value, WX
     * included, takes the WeChat Pay branch.
     */
    public static final int ALI = 1;
    public static final int WX = 2;
    /**
     * Created by showDialog and dismissed in onResponse once the create-order response arrives.
     */
    private GoodsParameterDialog goodsParameterDialog;


    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBackView();
        setTitleView("详情");
        setBodyView(R.layout.activity_farm_fruits_detail);
        // Pads the title bar by the status bar height so its content starts below the status bar.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        //接收信息
        farmDetailsBeans = (FarmFruitsBean) getIntent().getSerializableExtra("DATA");
        fruits_id = getIntent().getStringExtra("ID");
        // Looks the scroll view up by id before attaching the listener that drives the title fade.
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollistener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // Only the new vertical offset y is used by dynamicChangeAphla; oldY is passed
                // along but ignored there.
                dynamicChangeAphla(y, oldY);
            }
        });
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        switch (action) {
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN":
                // Reloads the stored user after a login so that later requests carry the new uid
                // and token.
                userInfo = XmlStorage.beanFromJson(FarmFruitsDetailActivity.this, "user", UserInfo.class);
                break;
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL":
                finish();
                break;
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS":
                // Acts only while isEarnest is true, which onResponse sets just before starting
                // WeChat Pay; since the field is static, the flag is shared by every instance of
                // this activity.
                if (isEarnest) {
                    paySuccess();
                }
                break;
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_CANCEL":
                // Clearing the flag on cancel makes a later success broadcast do nothing here.
                isEarnest = false;
                break;
        }
    }

    @Override
    protected void requestData() {
        // Shows a progress dialog that onResponse or onError closes for any completed call.
        super.requestData();
        //加载框
        CommonUtil.openProgressDialog(FarmFruitsDetailActivity.this);
        HashMap<String, Object> map = new HashMap<>();
        UserInfo userInfo;
        // A guest request carries only fruits_id, because uid and token are added only when
        // userInfo is set.
        if (this.userInfo != null) {
            userInfo = this.userInfo;
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("fruits_id", fruits_id);
        LogUtil.d(withoutToken(map));
        String encryptJson = EncryptUtil.encryptDD(new Gson().toJson(map));
        // Keeping the Call in fruitsCall lets onResponse and onError recognise this request by
        // identity.
        fruitsCall = url.getFruitsDetails(encryptJson);
        requestCall(fruitsCall);
    }

    @Override
    protected void onResponse(Call call, String result, String message) {
        super.onResponse(call, result, message);
        CommonUtil.closeProgressDialog();
        // Calls are matched by reference, so only the most recent Call stored in each field is
        // recognised.
        if (call == fruitsCall) {
            //解析json
            Type type = new TypeToken<FruitsBean>() {
            }.getType();
            fruitsBean = new Gson().fromJson(result, type);
            // initView and initWebView both read fruitsBean, so they run only after it has been
            // parsed.
            initView();
            initWebView();
        } else if (call == createOrderCall) {
            // Closes the attribute dialog before moving on to the order confirmation screen with
            // the parsed order.
            goodsParameterDialog.dismiss();
            Type type = new TypeToken<OrderConfirmBean>() {
            }.getType();
            OrderConfirmBean orderConfirmBean = new Gson().fromJson(result, type);
            //进入下个界面
            Intent i = new Intent(FarmFruitsDetailActivity.this, OrderConfirmActivity.class);
            i.putExtra("DATA", orderConfirmBean);
            startActivity(i);
        } else if (call == payEarnestCall) {
            Type type = new TypeToken<PayBean>() {
            }.getType();
            PayBean payBean = new Gson().fromJson(result, type);
            // payStatus was set by payEarnest before the request, so 1 chooses Alipay and anything
            // else chooses WeChat Pay.
            if (payStatus == 1) {
                //支付宝支付
                AliPay aliPay = new AliPay(this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);
            } else {
                //微信支付
                isEarnest = true;
                WxPay wxPay = new WxPay(this, App.WX_APP_ID);
                wxPay.callPay(payBean);
            }
        }
    }


    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(message, FarmFruitsDetailActivity.this);
        // Only a failed details request switches the page to the no-network view; its reload
        // button repeats requestData, while other failed calls just show the toast.
        if (call == fruitsCall) {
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
        //采摘时间
        if(TextUtils.isEmpty(fruitsBean.get_time)){
            tvTime.setVisibility(View.GONE);
        }else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("采摘时间：" + fruitsBean.get_time);
        }

        //Banner
        banner.setAutoPlayAble(true);
        // Each banner item is a SimpleDraweeView that loads one cover URL string.
        banner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, SimpleDraweeView itemView, String model, int position) {
                itemView.setImageURI(Uri.parse(model));
            }
        });
        //添加数据
        banner.setData(R.layout.view_banner_2, fruitsBean.cover, null);

        //点击事件
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            }
        });

        tvGoodsNum.setText(fruitsBean.buy_num);
        tvGoodsMeg.setText(fruitsBean.title);
        tvGoodsAddr.setText("产地：" + fruitsBean.area);

        //显示公里数
        if (farmDetailsBeans.distance < 1000) {
            if (farmDetailsBeans.distance == 0) {
                tvFarmKm.setText("未知");
            } else {
                tvFarmKm.setText("距您" + farmDetailsBeans.distance + "米");
            }
        } else {
            int km = (int) (farmDetailsBeans.distance / 1000);
            tvFarmKm.setText("距您" + km + "公里");
        }
        tvGoodsName.setText(fruitsBean.name);
    }

    /**
     * 时间格式转换
     */
    public String timer(String str) throws ParseException {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(str);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        return sdf.format(date);
    }

    /**
     * 滑动场景改变顶部背景透明度
     */
    private void dynamicChangeAphla(int flo, int olo) {

        int height = layoutTitle.getHeight();                 //获取高度
        int screenBar = banner.getHeight() - height;                 //计算ScrollView变化范围
        if (flo <= 0) {                                    //ScrollView未滚动时，透明度0，背景透明
            layoutTitle.setBackgroundColor(0);
        } else if (flo < screenBar) {                         //ScrollView滚动范围小于变化范围时，透明度线性变化
            // Setting the colour installs a new background drawable; mutate lets its alpha change
            // without touching other users of the same drawable state.
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
            layoutTitle.getBackground().mutate().setAlpha((int) (255f * ((float) flo / (float) screenBar)));
        } else if (flo >= screenBar) {                        //ScrollView滚动范围大于变化范围时，透明度不变
            // Setting the colour again restores a fully opaque white once the scroll passes the
            // range.
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void initWebView() {
        //配置权限
        WebView webView = new WebView(getApplicationContext());
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        // Single-column layout reflows the description HTML to fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //缓存路径
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabaseEnabled(true);
        //设置文字缩放
        webSettings.setTextZoom(100);
        //设置显示数据
        webView.loadDataWithBaseURL(null, fruitsBean.des, "text/html", "utf-8", null);
        webView.setWebViewClient(webViewClient);
        layoutWeb.addView(webView);
    }

    @OnClick({R.id.iv_share, R.id.iv_back, R.id.tv_comments_look_all, R.id.iv_kefu, R.id.tv_navigation, R.id.tv_farm_phone, R.id.tv_discount_coupon_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Share, customer-service phone and comments need the loaded details, so each
                // first checks fruitsBean and shows a toast when it is null.
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                ShareDialog shareDialog = new ShareDialog(this,this);
                WebShareParam webShareParam = new WebShareParam();
                webShareParam.img = fruitsBean.share_image;
                webShareParam.url = fruitsBean.share_url;
                webShareParam.title = fruitsBean.share_title;
                webShareParam.shortDesc = fruitsBean.share_des;
                shareDialog.setShareParam(webShareParam,"分享");
                shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
                    @Override
                    public void onComplete() {
                        ToastUtil.show("分享成功",FarmFruitsDetailActivity.this);
                    }
                });
                shareDialog.show();
                break;
            case R.id.iv_kefu:
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                CommonUtil.callPhone(fruitsBean.plat_phone, FarmFruitsDetailActivity.this);
                break;
            case R.id.tv_comments_look_all://评论
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                // Opens the full comment list only when App.isLogin returns true.
                if(App.isLogin(this,getSupportFragmentManager())){
                    Intent i = new Intent(this,CommentAllParentActivity.class);
                    i.putExtra("TYPE",3);
                    i.putExtra("ID",fruitsBean.fruits_id);
                    startActivity(i);
                }
                break;
            case R.id.tv_navigation://导航
                // navigationMap closes this progress dialog after checking which map apps are
                // installed.
                CommonUtil.openProgressDialog(this);
                navigationMap();

                break;
            case R.id.tv_farm_phone://拨打电话
                // Dials the phone number from the FarmFruitsBean passed in the Intent, not from
                // the loaded details.
                CommonUtil.callPhone(farmDetailsBeans.phone, FarmFruitsDetailActivity.this);
                break;
            case R.id.tv_discount_coupon_list:
                // Only calls App.isLogin; its result is not used here.
                App.isLogin(this,getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    /**
     * 导航
     */
    private void navigationMap() {
        boolean gaodeMap = MapUtils.haveGaodeMap(FarmFruitsDetailActivity.this);
        boolean baiduMap = MapUtils.haveBaiduMap(FarmFruitsDetailActivity.this);
        boolean tencentMap = MapUtils.haveTencentMap(FarmFruitsDetailActivity.this);
        CommonUtil.closeProgressDialog();
        if (!gaodeMap && !baiduMap && !tencentMap) {
            ToastUtil.show("您手机暂未检测到地图app", FarmFruitsDetailActivity.this);
        } else {
            mapDialog = new NavigationMapDialog();
            mapDialog.setVisibility(gaodeMap, baiduMap, tencentMap);
            mapDialog.setXy(farmDetailsBeans.lng, farmDetailsBeans.lat, farmDetailsBeans.name);
            mapDialog.show(getSupportFragmentManager(), "MAP");
        }
    }

    /**
     * Static, so the flag stays the same across instances of this activity for as long as the
     * process lives.
     */
    private static boolean isEarnest = false;
    /**
     * Stays -1 until payEarnest records the chosen pay type.
     */
    private int payStatus = -1;

    /**
     * 支付结果
     */
    private void paySuccess() {
        //进入下个界面
        isEarnest = false;
        Intent i = new Intent(getApplicationContext(), OrderDetailsActivity.class);
        i.putExtra("meg","定金" + fruitsBean.earnest);
        startActivity(i);
        finish();
    }

    /**
     * 支付宝支付
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            //支付成功,去订单详情
            paySuccess();
            ToastUtil.show("支付成功", FarmFruitsDetailActivity.this);
        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败", FarmFruitsDetailActivity.this);
        }
    };
    /**
     * Webview点击事件
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // startsWith("http") matches both http and https; every other scheme is dropped,
            // because the method always returns true.
            if (url.startsWith("http")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and above, http and https links go through the string overload so both
            // overloads behave alike; other URLs fall back to the default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (url.startsWith("http")) {
                    return shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    //请求
    private Call<ResponseBody> fruitsCall;
    /**
     * onResponse has no branch for this call or addCollectCall, so their responses only reach
     * super.onResponse and close the progress dialog.
     */
    private Call<ResponseBody> delCollectCall;
    private Call<ResponseBody> addCollectCall;
    private Call<ResponseBody> createOrderCall;
    private Call<ResponseBody> payEarnestCall;

    /**
     * 日志输出时隐去token
     */
    private static String withoutToken(HashMap<String, Object> map) {
        // Works on a copy so the map sent to the server keeps its token and only the log output
        // leaves it out.
        HashMap<String, Object> copy = new HashMap<>(map);
        copy.remove("token");
        return copy.toString();
    }

    private void payEarnest(int pay_type) {
        // Stored before the request so that onResponse can choose the payment SDK; for example,
        // pay_type ALI (1) leads to Alipay.
        payStatus = pay_type;
        CommonUtil.openProgressDialog(FarmFruitsDetailActivity.this);
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("pay_type", pay_type);
        // Reads fruitsBean without a null check, so it relies on the details having loaded.
        map.put("fruits_id", fruitsBean.fruits_id);
        LogUtil.d("支付定金：" + withoutToken(map));
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        payEarnestCall = url.payEarnest(s);
        requestCall(payEarnestCall);
    }

    private void delCollectFruits() {
        //加载框
        CommonUtil.openProgressDialog(FarmFruitsDetailActivity.this);
        HashMap<String, Object> map = new HashMap<>();
        UserInfo userInfo;
        if (this.userInfo != null) {
            userInfo = this.userInfo;
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // Removes the favourite by the collect_id from the loaded details.
        map.put("collect_id", fruitsBean.collect_id);
        LogUtil.d(withoutToken(map));
        String encryptJson = EncryptUtil.encryptDD(new Gson().toJson(map));
        delCollectCall = url.delCollect(encryptJson);
        requestCall(delCollectCall);

    }

    private void collectFruits() {
        //加载框
        CommonUtil.openProgressDialog(FarmFruitsDetailActivity.this);
        HashMap<String, Object> map = new HashMap<>();
        UserInfo userInfo;
        if (this.userInfo != null) {
            userInfo = this.userInfo;
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // The request carries type 3 and the fruit id as data_id.
        map.put("type", 3);
        map.put("data_id", fruitsBean.fruits_id);
        LogUtil.d(withoutToken(map));
        String encryptJson = EncryptUtil.encryptDD(new Gson().toJson(map));
        addCollectCall = url.addCollect(encryptJson);
        requestCall(addCollectCall);
    }

    private void showDialog() {
        goodsParameterDialog = new GoodsParameterDialog(this);
        // The dialog gets the whole loaded item so it can list its attributes.
        goodsParameterDialog.setData(fruitsBean);
        goodsParameterDialog.setOnSureOrderListener(new GoodsParameterDialog.OnSureOrderListener() {
            @Override
            public void onNumber(int number, int position) {
                // For an item with attributes, position -1 means nothing was picked and the order
                // is refused; items without attributes skip this check.
                if (fruitsBean.attrs.attr != null && fruitsBean.attrs.attr.size() > 0) {
                    if (position == -1) {
                        ToastUtil.show("请选择物品属性", FarmFruitsDetailActivity.this);
                        return;
                    }
                }
                CommonUtil.openProgressDialog(FarmFruitsDetailActivity.this);
                createOrder(number, position);
            }
        });
        goodsParameterDialog.show();
    }

    /**
     * Sends the item id, its fa_id, the chosen attribute and the quantity. position must be a
     * valid index into attrs.attr whenever that list is not empty, and the response is handled by
     * the createOrderCall branch of onResponse.
     */
    private void createOrder(int number, int position) {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("fruits_id", fruitsBean.fruits_id);
        map.put("fa_id", fruitsBean.attrs.fa_id);
        if (fruitsBean.attrs.attr != null && fruitsBean.attrs.attr.size() > 0) {
            map.put("attr", fruitsBean.attrs.attr.get(position));
        }
        map.put("num", number);
        LogUtil.d("创建订单:" + withoutToken(map));
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        createOrderCall = url.createOrder(s);
        requestCall(createOrderCall);
    }
}
