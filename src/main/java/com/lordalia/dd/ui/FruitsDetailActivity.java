/*
 * Shows the detail screen for one fruit product, whose id arrives in the intent extra "ID". Every
 * request is built the same way: a map of parameters, with uid and token added when a user is
 * known, is turned into JSON, encrypted, and sent. The returned Call is kept in a field so that
 * onResponse and onError can tell which request finished by comparing references. The detail
 * response fills the banner, texts and an HTML description WebView. Collect, order and deposit
 * responses update the collect icon, open order confirmation, or start Alipay or WeChat payment.
 * Local broadcasts handle login refresh, closing the screen and the outcome of WeChat payment.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.graphics.Paint;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.lordalia.dd.bean.CollectBean;
import com.lordalia.dd.bean.FruitsBean;
import com.lordalia.dd.bean.OrderConfirmBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.MyScrollView;
import com.lordalia.dd.view.dialog.GoodsParameterDialog;
import com.lordalia.dd.view.dialog.PaySelectDialog;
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
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import third.payment.lib.AliPay;
import third.payment.lib.PayCallbackListener;
import third.payment.lib.WxPay;

//水果详情
public class FruitsDetailActivity extends BroadcastReceiverActivity {

    /**
     * Match the status values the pay selection dialog passes to payEarnest; onResponse treats 1
     * as Alipay and any other value as WeChat.
     */
    public static final int ALI = 1;
    public static final int WX = 2;

    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;            //购买人数
    @BindView(R.id.tv_goods_meg)
    TextView tvGoodsMeg;            //商品标题
    @BindView(R.id.tv_goods_buy)
    TextView tvGoodsBuy;            //立即购买
    @BindView(R.id.banner)
    BGABanner banner;                //商品轮播图
    @BindView(R.id.tv_goods_addr)
    TextView tvGoodsAddr;            //产地
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;            //商品名
    @BindView(R.id.tv_goods_new_price)
    TextView tvGoodsNewPrice;        //vip商品价格
    @BindView(R.id.tv_goods_old_price)
    TextView tvGoodsOldPrice;        //原商品价格
    @BindView(R.id.scrollView)
    MyScrollView scrollView;        //滚动布局
    @BindView(R.id.layout_special)
    LinearLayout layoutSpecial;        //优惠券布局
    @BindView(R.id.layout_presell)
    LinearLayout layoutPresell;        //预售布局
    @BindView(R.id.tv_discount_coupon_list)
    TextView tvDiscountCouponList;    //点击查看优惠券列表
    @BindView(R.id.tv_presell_sub_price)
    TextView tvPresellSubPrice;        //预售减价
    @BindView(R.id.tv_presell_price)
    TextView tvPresellPrice;        //预售商品价格
    @BindView(R.id.tv_presell_name)
    TextView tvPresellName;            //预售活动名字
    @BindView(R.id.tv_presell_start_time)
    TextView tvPresellStartTime;    //预售开始时间
    @BindView(R.id.tv_presell_end_buy_time)
    TextView tvPresellEndBuyTime;    //预售尾款结束购买时间
    @BindView(R.id.layout_presell_pink)
    LinearLayout layoutPresellPink; //拼团布局
    @BindView(R.id.layout_no_common)
    LinearLayout layoutNoCommon;    //无评论布局
    @BindView(R.id.tv_comments_content)
    TextView tvCommentsContent;        //评论内容
    @BindView(R.id.tv_comments_days)
    TextView tvCommentsDays;        //评论天数 如 7天前
    @BindView(R.id.tv_comments_hint)
    TextView tvCommentsHint;        //评论提示 如 无人评论
    @BindView(R.id.layout_comment_context)
    RelativeLayout layoutComment;    //评论内容布局
    @BindView(R.id.iv_user_photo)
    SimpleDraweeView ivUserPhoto;    //用户头像
    @BindView(R.id.tv_user_name)
    TextView tvUserName;            //用户昵称
    @BindView(R.id.tv_comments_num)
    TextView tvCommentsNum;            //评论数
    @BindView(R.id.layout_comment_title)
    LinearLayout layoutCommentTitle; //评论布局
    @BindView(R.id.tv_comments_look_all)
    TextView tvCommentsLookAll;        //查看所有评论
    @BindView(R.id.defaultView)
    DefaultView defaultView;        //通用提示布局
    @BindView(R.id.iv_back)
    ImageView ivBack;            //返回
    @BindView(R.id.layout_collect)
    LinearLayout layoutCollect; //收藏布局
    @BindView(R.id.layout_title)
    ConstraintLayout layoutTitle;//状态栏和标题栏
    @BindView(R.id.iv_fruits_collect)
    ImageView ivFruitsCollect;    //商品收藏图标
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom; //底部布局
    @BindView(R.id.iv_kefu)
    ImageView ivKefu;            //联系客服
    @BindView(R.id.tv_fruits_collect)
    TextView tvFruitsCollect;        //收藏
    @BindView(R.id.tv_fruits_shop)
    TextView tvFruitsShop;            //返回商城
    @BindView(R.id.iv_share)
    ImageView ivShare;            //分享
    @BindView(R.id.layout_web)
    RelativeLayout layoutWeb;        //富文本布局
    private ImageView ivHead;

    /**
     * Read from the "ID" extra in onBroadcastCreate and sent unchanged, even when null, as
     * fruits_id in the detail request.
     */
    private String fruits_id;
    /**
     * Stays null until the detail response is parsed, which is why most click branches check it
     * before use.
     */
    private FruitsBean fruitsBean = null;
    /**
     * Each request method overwrites its field, so a late response from an older call of the same
     * kind no longer matches any branch in onResponse.
     */
    private Call<ResponseBody> fruitsCall;
    private Call<ResponseBody> createOrderCall;
    private FruitDetailsRecommendAdapter fruitDetailsRecommendAdapter;
    private WebSettings webSettings;
    private Call<ResponseBody> delCollectCall;
    private Call<ResponseBody> addCollectCall;
    private GoodsParameterDialog goodsParameterDialog;
    private Call<ResponseBody> payEarnestCall;

    /**
     * Static, so the flag is shared by every instance of this activity. It is set only just before
     * WeChat payment starts, is read on the pay-success broadcast, and is cleared on pay-cancel.
     */
    private static boolean isEarnest=false;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_fruits_detail);
        // Pads the title bar by the status bar height so its contents sit below the status bar.
        // The bound views are used right after setBodyView, so the layout must already be in
        // place.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        fruits_id = getIntent().getStringExtra("ID");
        // Looks up the same id that the bound field already holds, then attaches the scroll
        // listener that drives the title fade.
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollistener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Only the vertical offsets are passed; the horizontal ones are ignored.
                dynamicChangeAphla(t, oldt);
            }
        });
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        // The action string is first mapped to a code, and the second switch acts on that code; an
        // unknown action keeps -1 and matches no case.
        int type = -1;
        switch (action) {
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS":
                type = 2;
                break;
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_CANCEL":
                type = 3;
                break;

            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL":
                type = 1;
                break;
            case "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN":
                type = 0;
                break;
        }

        switch (type) {
            case 0:
                // Reloads the stored "user" bean so that later requests from this screen carry the
                // new uid and token.
                this.userInfo = XmlStorage.beanFromJson(FruitsDetailActivity.this, "user", UserInfo.class);
                break;
            case 1:
                // This screen also sends this action itself from the return-to-shop button, so it
                // is closed by that path too.
                finish();
                break;
            case 2:
                // Only the WeChat path sets isEarnest, so this success broadcast is acted on just
                // for a WeChat deposit; Alipay reports through onPayCallBackListener instead.
                if (isEarnest) paySuccess();//交定金
                break;
            case 3:
                // Clearing the flag stops a later success broadcast from being counted for this
                // cancelled payment.
                isEarnest = false;
                break;
        }

    }

    @Override
    protected void requestData() {
        super.requestData();
        // The progress dialog opened here is closed in onResponse or onError, whichever arrives.
        CommonUtil.openProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        // Without a logged-in user, the request carries only fruits_id.
        if (this.userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("fruits_id", fruits_id);
        LogUtil.d(withoutToken(params));
        // The encrypted JSON string is the only argument to the API call; every request method in
        // this class follows the same pattern.
        String encryptString = EncryptUtil.encryptDD(new Gson().toJson(params));
        fruitsCall = url.getFruitsDetails(encryptString);
        requestCall(fruitsCall);
    }

    @Override
    protected void onResponse(Call call, String result, String message) {
        super.onResponse(call, result, message);
        // Closed for every kind of response before branching, which also covers the dialog opened
        // by showDialog.
        CommonUtil.closeProgressDialog();
        if (call == fruitsCall) {
            Type jsonType = new TypeToken<FruitsBean>() {
            }.getType();
            // Both initView and initWebView read fruitsBean, so the bean must be assigned before
            // they run.
            fruitsBean = new Gson().fromJson(result, jsonType);
            initView();
            initWebView();
        } else if (call == addCollectCall) {
            ToastUtil.show(message, FruitsDetailActivity.this);
            Type jsonType = new TypeToken<CollectBean>() {
            }.getType();
            CollectBean collectBean = new Gson().fromJson(result, jsonType);
            // Storing the new collect_id makes the next tap on the collect layout take the delete
            // branch, because that check is collect_id > 0.
            fruitsBean.collect_id = collectBean.collect_id;
            ivFruitsCollect.setImageResource(R.drawable.ic_collect_pink);
        } else if (call == delCollectCall) {
            ToastUtil.show("取消收藏", FruitsDetailActivity.this);
            // Zero marks the product as not collected, so the next tap adds it again.
            fruitsBean.collect_id = 0;
            ivFruitsCollect.setImageResource(R.drawable.ic_collect_gray);
        } else if (call == createOrderCall) {
            // The parameter dialog is dismissed only once the order is created; if the request
            // fails, onError leaves it open.
            goodsParameterDialog.dismiss();
            Type jsonType = new TypeToken<OrderConfirmBean>() {
            }.getType();
            OrderConfirmBean orderConfirmBean = new Gson().fromJson(result, jsonType);
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            // Passed as a single extra, so OrderConfirmBean has to be Serializable or Parcelable
            // for putExtra to accept it.
            intent.putExtra("DATA", orderConfirmBean);
            startActivity(intent);
        } else if (call == payEarnestCall) {
            Type jsonType = new TypeToken<PayBean>() {
            }.getType();
            PayBean payBean = new Gson().fromJson(result, jsonType);
            // payStatus was stored by payEarnest when the request was sent, and it picks which SDK
            // receives the parsed PayBean.
            if (payStatus==1) {
                AliPay aliPay = new AliPay(this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);
            } else {
                // Set before WeChat pay starts, so the success broadcast that follows triggers
                // paySuccess.
                isEarnest=true;
                WxPay wxPay = new WxPay(this, App.WX_APP_ID);
                wxPay.callPay(payBean);
            }
        }
    }

    /**
     * Stays -1 until payEarnest records the method chosen in the pay dialog.
     */
    private int payStatus = -1;
    /**
     * Handles the Alipay result directly: success calls paySuccess and shows a toast, and failure
     * shows a toast.
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            paySuccess();
            ToastUtil.show("支付成功", FruitsDetailActivity.this);
        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败", FruitsDetailActivity.this);
        }
    };

    private void paySuccess() {
    }


    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        // Every error closes the progress dialog and shows the message. Only a failed detail load
        // switches the default view to its no-network state with a reload button.
        CommonUtil.closeProgressDialog();
        ToastUtil.show(message, this);
        if (call == fruitsCall) {
            defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
            defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
                @Override
                public void onClickReload() {
                    // Reload runs the same detail request again with the current fruits_id and
                    // userInfo.
                    requestData();
                }
            });
        }
    }

    private void initView() {
        banner.setAutoPlayAble(true);
        // Each banner item is a SimpleDraweeView, and the adapter parses the model string as a URI
        // to load the image.
        banner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, SimpleDraweeView itemView, String model, int position) {
                itemView.setImageURI(Uri.parse(model));
            }
        });
        // The cover list supplies the banner models, with view_banner_2 as the item layout and no
        // tip texts.
        banner.setData(R.layout.view_banner_2, fruitsBean.cover, null);
        // The click delegate is empty, so tapping a banner image does nothing.
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            }
        });

        tvGoodsNum.setText(fruitsBean.buy_num);
        tvGoodsMeg.setText(fruitsBean.title);
        tvGoodsAddr.setText("产地：" + fruitsBean.area);
        tvGoodsName.setText(fruitsBean.name);
        tvGoodsNewPrice.setText("¥" + fruitsBean.vip_price);
        tvGoodsOldPrice.setVisibility(View.VISIBLE);
        tvGoodsOldPrice.setText("原价 " + fruitsBean.price);
        // ORs the strike-through flag into the existing paint flags so that the other flags, such
        // as anti-aliasing, are kept.
        tvGoodsOldPrice.getPaint().setFlags(tvGoodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转为 HH:mm
     *
     * @param endTime 时间字符串
     * @return HH:mm 格式的时间，为空时返回空字符串
     * @throws ParseException
     */
    public String timer(String endTime) throws ParseException {
        // A null or empty input returns an empty string without parsing.
        if (TextUtils.isEmpty(endTime)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate;
        // Throws ParseException when the text does not match yyyy-MM-dd HH:mm:ss, and the caller
        // has to handle it.
        startDate = sdf.parse(endTime);
        sdf = new SimpleDateFormat("HH:mm");
        // Only hours and minutes are kept, and seconds are dropped, not rounded: a time part of
        // 08:05:59 gives "08:05".
        return sdf.format(startDate);
    }

    private void dynamicChangeAphla(int l, int oldl) {
        int height = layoutTitle.getHeight();
        int bannerHeight = banner.getHeight();
        // The distance over which the title bar fades in is the banner height minus the title bar
        // height. If the banner is not laid out yet and this is zero or less, any positive scroll
        // falls straight to the opaque branch.
        int others = bannerHeight - height;
        // At or above the top, the title bar background is fully transparent (color 0).
        if (l <= 0) {
            layoutTitle.setBackgroundColor(0);//应该是Color.TRANSPARENT
        } else if (l < others) {
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
            // For example, a 600 px banner with a 150 px title bar gives others = 450, and a
            // scroll of 225 gives f = 0.5, so alpha = (int)(0.5 * 255) = 127.
            float f = (float) l / others;
            // mutate() is called so that the alpha change applies only to this view's background
            // drawable.
            layoutTitle.getBackground().mutate().setAlpha((int) (f * 255));
        } else if (l >= others) {
            // Once the scroll passes the banner minus the title height, the title bar stays opaque
            // white.
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void initWebView() {
        // The WebView is built with the application context, not the activity, and is added to
        // layoutWeb after loading.
        WebView webView = new WebView(getApplicationContext());
        //初始化数据
        webSettings = webView.getSettings();
        // JavaScript and DOM storage are on, and file and file-URL access are off. SINGLE_COLUMN
        // layout and a fixed text zoom of 100 keep the description from scaling with the system
        // font size.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        // setMixedContentMode only exists from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);


        String data = fruitsBean.des;
        // The description HTML in des is loaded with a null base URL, so it has no http origin of
        // its own.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        // The client is set after the load call but still applies to every later navigation in
        // this view.
        webView.setWebViewClient(webViewClient);
        layoutWeb.addView(webView);

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.startsWith("http")) {
                webView.loadUrl(url);
            }
            // Returning true for every URL means this overload never lets the WebView handle a
            // link by itself, so non-http links are dropped here.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // On Lollipop and newer, http links go to the string overload above; everything else
            // is left to the default WebViewClient behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (url.startsWith("http")) {
                    return shouldOverrideUrlLoading(webView, url);
                }
            }
            return super.shouldOverrideUrlLoading(webView, request);
        }

    };


    @OnClick({R.id.iv_share,R.id.tv_comments_look_all, R.id.iv_back, R.id.layout_collect, R.id.tv_goods_buy, R.id.iv_kefu, R.id.tv_fruits_shop, R.id.tv_discount_coupon_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_goods_buy:
                if (fruitsBean != null) {
                    // The parameter dialog opens only when fruitsBean is loaded and App.isLogin
                    // returns true.
                    if (App.isLogin(this, getSupportFragmentManager())) showDialog();
                } else {
                    ToastUtil.show("暂无数据", this);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_collect:
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                if (App.isLogin(this, getSupportFragmentManager()))
                    if (fruitsBean.collect_id > 0) {
                        delCollectFruits();
                    } else {
                        collectFruits();
                    }
                break;
            case R.id.iv_kefu:
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                // Passes the platform phone number from the loaded bean to CommonUtil.callPhone.
                CommonUtil.callPhone(fruitsBean.plat_phone, this);
                break;
            case R.id.tv_fruits_shop:
                // This screen receives its own broadcast as well, and that case also calls finish.
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_discount_coupon_list:
                // Only the login check runs here; its result is not used.
                App.isLogin(this, getSupportFragmentManager());
                break;
            case R.id.tv_comments_look_all:
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                if (App.isLogin(this, getSupportFragmentManager())) {
                    Intent all = new Intent(this, CommentAllParentActivity.class);
                    // TYPE 3 is the fruit category code, the same value collectFruits sends as
                    // "type".
                    all.putExtra("TYPE", 3);//3 水果
                    all.putExtra("ID", fruitsBean.fruits_id);
                    startActivity(all);
                }
                break;
            case R.id.iv_share:
                if (fruitsBean == null) { ToastUtil.show("暂无数据", this); break; }
                ShareDialog shareDialog = new ShareDialog(this,this);
                // Title, short description, image and URL for sharing all come from the bean's
                // share_* fields.
                WebShareParam webShareParam= new WebShareParam();
                webShareParam.img=fruitsBean.share_image;
                webShareParam.url=fruitsBean.share_url;
                webShareParam.title=fruitsBean.share_title;
                webShareParam.shortDesc=fruitsBean.share_des;
                shareDialog.setShareParam(webShareParam,"分享");
                shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
                    @Override
                    public void onComplete() {
                        ToastUtil.show("分享成功",FruitsDetailActivity.this);
                    }
                });
                shareDialog.show();
                break;
        }
    }

    /**
     * 支付方式选择
     */
    private void payDialg() {
        // The chosen status, 1 for Alipay or 2 for WeChat, goes to payEarnest, and the dialog is
        // dismissed right after.
        PaySelectDialog paySelectDialog = new PaySelectDialog();
        paySelectDialog.show(FruitsDetailActivity.this.getSupportFragmentManager(), "PAY");
        paySelectDialog.setOnClickListener(new PaySelectDialog.OnClickListener() {
            @Override
            public void onStatus(int status) {
                //1 支付宝  2 微信
                payEarnest(status);
                paySelectDialog.dismiss();
            }
        });
    }

    /**
     * 支付定金
     *
     * @param payStatus
     */
    private void payEarnest(int payStatus) {
        // Stored so that onResponse can pick Alipay or WeChat once the server returns the PayBean.
        this.payStatus = payStatus;
        CommonUtil.openProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        if (this.userInfo != null) {
            params.put("uid", this.userInfo.user_id);
            params.put("token", this.userInfo.token);
        }
        params.put("pay_type", payStatus);
        // fruitsBean is dereferenced here, so this method has to run only after the detail
        // response has arrived.
        params.put("fruits_id", this.fruitsBean.fruits_id);
        LogUtil.d("支付定金：" + withoutToken(params));
        String encryptString = EncryptUtil.encryptDD(new Gson().toJson(params));
        payEarnestCall = this.url.payEarnest(encryptString);
        requestCall(payEarnestCall);
    }

    /**
     * 取消收藏
     */
    private void delCollectFruits() {
        CommonUtil.openProgressDialog(FruitsDetailActivity.this);
        Map<String, Object> params = new HashMap<>();
        if (FruitsDetailActivity.this.userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        // Removal identifies the record by collect_id only, without the fruit id.
        params.put("collect_id", fruitsBean.collect_id);
        LogUtil.d(withoutToken(params));
        String encryptString = EncryptUtil.encryptDD(new Gson().toJson(params));
        delCollectCall = FruitsDetailActivity.this.url.delCollect(encryptString);
        requestCall(delCollectCall);
    }

    /**
     * 收藏水果
     */
    private void collectFruits() {
        CommonUtil.openProgressDialog(FruitsDetailActivity.this);
        Map<String, Object> params = new HashMap<>();
        if (FruitsDetailActivity.this.userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        // Type 3 marks the collected item as a fruit, and data_id carries its fruits_id.
        params.put("type", 3);
        params.put("data_id", fruitsBean.fruits_id);
        LogUtil.d(withoutToken(params));
        String encryptString = EncryptUtil.encryptDD(new Gson().toJson(params));
        addCollectCall = url.addCollect(encryptString);
        requestCall(addCollectCall);
    }

    private void showDialog() {
        // A new dialog is built on each buy tap and kept in the field so that the createOrder
        // response can dismiss it.
        goodsParameterDialog = new GoodsParameterDialog(this);
        goodsParameterDialog.setData(fruitsBean);
        goodsParameterDialog.setOnSureOrderListener(new GoodsParameterDialog.OnSureOrderListener() {
            @Override
            public void onNumber(int number, int attrPosition) {
                // When the product has attributes, attrPosition -1 means none was picked, and the
                // order is refused. The progress dialog is opened here rather than in createOrder.
                if (fruitsBean.attrs.attr != null && fruitsBean.attrs.attr.size() > 0 && attrPosition == -1) {
                    ToastUtil.show("请选择物品属性",FruitsDetailActivity.this);
                } else {
                    CommonUtil.openProgressDialog(FruitsDetailActivity.this);
                    createOrder(number, attrPosition);
                }
            }
        });
        goodsParameterDialog.show();
    }

    /**
     * 创建订单
     *
     * @param num
     */
    private void createOrder(int num, int attrPosition) {
        Map<String, Object> params = new HashMap<>();
        if (FruitsDetailActivity.this.userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("fruits_id", fruitsBean.fruits_id);
        // fa_id is always sent, which assumes attrs is non-null. attr is added only when the list
        // is non-empty, so attrPosition is ignored otherwise, and -1 is harmless there.
        params.put("fa_id", fruitsBean.attrs.fa_id);
        if (fruitsBean.attrs.attr != null && fruitsBean.attrs.attr.size() > 0)
            params.put("attr", fruitsBean.attrs.attr.get(attrPosition));
        params.put("num", num);
        LogUtil.d("创建订单:" + withoutToken(params));
        String encryptString = EncryptUtil.encryptDD(new Gson().toJson(params));
        createOrderCall = url.createOrder(encryptString);
        requestCall(createOrderCall);
    }

    /**
     * 日志输出用的参数，去掉 token
     */
    private static String withoutToken(Map<String, Object> params) {
        // Works on a copy so the caller's map keeps the token for the real request. HashMap gives
        // no fixed key order in the logged text.
        Map<String, Object> copy = new HashMap<>(params);
        copy.remove("token");
        return copy.toString();
    }
}
