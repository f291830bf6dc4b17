/*
 * Runs the farm game's home screen: an oversized, scrollable background holding a tree, energy
 * bubbles, weeds, a rabbit and letters, filled from server data and driven by taps on a row of
 * function buttons. Every server request is a map of uid/token plus request fields, serialized
 * with Gson, passed through EncryptUtil.encryptDD and sent with requestCall; onResponse and
 * onError then branch by comparing the returned Call with the stored call fields. HOME_TYPE is 224
 * by default and 222 after setFriendsUserInfo, and it changes which buttons show, how the
 * background is sized and how collected energy is animated. Water and weed actions set isAuto,
 * play a GIF, and gifPlayComplete clears isAuto and updates the land. Login, logout and user-info
 * broadcasts reset or refresh the screen.
 */
package com.lordalia.dd.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BroadcastReceiverFragment;
import com.lordalia.dd.bean.EnergyBean;
import com.lordalia.dd.bean.HomeUserBean;
import com.lordalia.dd.bean.LetterBean;
import com.lordalia.dd.bean.RabbitHint;
import com.lordalia.dd.bean.TreeListBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.bean.Water;
import com.lordalia.dd.game.DynamicAnimation;
import com.lordalia.dd.game.LetterListActivity;
import com.lordalia.dd.game.LetterOpenView;
import com.lordalia.dd.game.OnLetterBoxClickListener;
import com.lordalia.dd.game.OnLetterClickListener;
import com.lordalia.dd.game.Rabbit;
import com.lordalia.dd.game.TreeAnimation;
import com.lordalia.dd.game.WriteLetterActivity;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.SimpleDraweeUtils;
import com.lordalia.dd.tools.Utils;
import com.lordalia.dd.ui.FarmSelectActivity;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.ui.OtherHomeActivity;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.ScreenScrollView;
import com.lordalia.dd.view.WaterView;
import com.lordalia.dd.view.dialog.GameFruitsDialog;
import com.lordalia.dd.view.dialog.ShareDialog;
import com.lordalia.dd.view.dialog.WaterDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.DateHelper;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.mob.lib.WebShareParam;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 主界面
 */
public class HomeFragment extends BroadcastReceiverFragment implements View.OnClickListener {
    /**
     * Bubble list copied from homeUserBean.ues in setViewData and handed to waterView.setWaters;
     * cleared on every reload and in initialize so stale bubbles never carry over.
     */
    private List<Water> mWaters = new ArrayList<>();
    private RequestManager glide;
    /**
     * Image alpha for function buttons that are dimmed, either because the view is scrolled away
     * from center or because their water/weed action is running; entity below is the fully opaque
     * value.
     */
    private int transparency = 120;
    private int entity = 255;
    /**
     * True from the moment a water or weed request is sent until gifPlayComplete runs; bubble taps
     * and repeated water/weed taps are rejected while it is set.
     */
    private boolean isAuto = false;
    /**
     * Latest scroll offsets of screenScrollView, subtracted from background coordinates to get
     * window coordinates for the letter-open point and for a collected bubble moved into
     * windowsLayout.
     */
    private int SCROLL_CHANGE_X = 0;
    private int SCROLL_CHANGE_Y = 0;
    /**
     * Scroll offset of the horizontally centered view, computed once on the first layout of ivBg;
     * the scroll listener compares against it to decide isTran.
     */
    private int CENTER_X;
    private int CENTER_Y;
    /**
     * Set when the view is scrolled more than half a window away from center; most function
     * buttons ignore taps while it is true.
     */
    private boolean isTran = false;
    private boolean isGetEnergy = false;
    private WaterDialog waterDialog;
    /**
     * 224 unless setFriendsUserInfo switched it to 222; read throughout to choose between the two
     * screen modes.
     */
    private int HOME_TYPE = 224;

    /**
     * Values of anim_index; the same number is sent as the "type" field of the getEnergy request.
     */
    final static private int anim_bubble = 0;
    final static private int anim_weed = 1;
    final static private int anim_water = 2;
    /**
     * The first tree tap shows homeUserBean.quote; later taps pick a random rabbit tree hint when
     * one is loaded.
     */
    private boolean isFirst = true;
    private ImageView ivLogin;
    private boolean isBack = false;
    private int windowsHeight;
    private int windowsWith;
    private boolean accomplishView = false;
    private LetterOpenView letterOpenView;
    private Rabbit rabbitLayout;
    private RabbitHint rabbitHint;
    private HomeUserBean homeUserBean;
    private String useId;
    /**
     * Example: a 2000 px tall window gives bgMargin = 2000 * 0.05 = 100.
     */
    private double bgMargin;  //背景放大间距
    private RelativeLayout layoutBg;
    private SimpleDraweeView ivUserHead;
    private TextView tvUserName;
    private ImageView ivFunctionWater;
    private ImageView ivFunctionGoods;
    private ImageView ivFunctionWeeding;
    private ImageView ivFunctionShare;
    private ArrayList<ImageView> ivFunctions;
    private ZzHorizontalProgressBar progressView;
    private TextView tvGradle;
    private ImageView ivBg;
    private int bgWith, bgHeight;
    private TextView btnSure;
    private RelativeLayout windowsLayout;
    private SimpleDraweeView gifView;
    private ScreenScrollView screenScrollView;
    private RelativeLayout layoutBar;
    private int screenHeight;
    private SimpleDraweeView ivTree;
    private RelativeLayout layoutTree;
    private RelativeLayout layoutCenterTree;
    private WaterView waterView;
    private LinearLayout grassLayout;
    private ImageView ivGrass0, ivGrass1, ivGrass2, ivGrass3;
    private List<ImageView> ivGrassList;
    private ImageView ivLand;
    /**
     * curr_energy of the last energy response, shown as "+N" by startEnergyAnim.
     */
    private int addEnergy;
    private LinearLayout changeTreeLayout;
    private TextView tvNum;
    private TextView tvChangeHint;
    private ImageView btnBack;
    private DynamicAnimation dynamicAnimation;
    private GifListener gifListener;   //当前gif播放完事件
    private int waterPos;  //水滴当前点击位置
    private ImageView ivFunctionFriends;
    private TextView tvRedDot;   //邀请红点查看
    private TextView tvFriendRedDot;   //好友查看红点查看
    private ImageView ivFunctionTogether;
    private Disposable subscribe;
    private GameFruitsDialog listTreeDialog;
    private ImageView ivCloseChangeTree;
    private TextView tvTreeHint;
    /**
     * Starts at anim_water; set to the current action before each energy request because
     * getEnergy, the response handler and the GIF callbacks all read it.
     */
    private int anim_index = 2;

    /**
     * Each request's Call is kept so onResponse/onError can identify which request finished by
     * reference equality; a newer request of the same kind replaces the stored Call.
     */
    private Call<ResponseBody> homeDataCall;
    private Call<ResponseBody> treesDataListCall;
    private Call<ResponseBody> getRabbitHintCall;
    private Call<ResponseBody> getEnergyCall;
    private Call<ResponseBody> readLetterCall;

    private static final int REQUEST_INVITE_ME_SUCCEED = 466;
    private static final int REQUEST_BACK_CODE = 554;
    private static final int REQUEST_SELECT_FARM = 556;

    private Call<ResponseBody> getLetterNext;
    private Call<ResponseBody> friendWaterCall;
    private Call<ResponseBody> postShareCall;
    /**
     * Built lazily once, from the homeUserBean present at the first share tap.
     */
    private ShareDialog shareDialog = null;

    /**
     * Inflates the layout, falls back to the logged-in user's id when no friend id was given,
     * wires views, asks for rabbit hints and then loads home data. init must run before data
     * because the responses write into the views it finds.
     */
    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_animation);
        glide = Glide.with(getContext());
        if (TextUtils.isEmpty(useId) && userInfo != null) {
            useId = userInfo.user_id;
        }
        init();
        getHomeRabbitHint();
        data();
    }

    /**
     * Switches to mode 222 for the given user; it has effect only when called before
     * onBroadcastCreate, because init reads HOME_TYPE and useId is replaced by the logged-in id
     * only when it is still empty.
     */
    public void setFriendsUserInfo(String useId) {
        HOME_TYPE = 222;
        this.useId = useId;
    }

    @Override
    protected void OnBroadcastReceiver(String stringAction) {
        super.OnBroadcastReceiver(stringAction);
        userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
        if (stringAction == "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGOUT" ||
                stringAction == "com.lordalia.dd.AppBroadcastReceiver.ACTION_ACCORD_LOGOUT" ||
                stringAction == "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN") {
            initialize();
        } else if (stringAction == "com.lordalia.dd.AppBroadcastReceiver.ACTION_UPDATE_USERINFO") {
            if (HOME_TYPE == 224) changeUserInfo();
        } else if (stringAction == "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_BOARD") {
            data();
        } else if (stringAction == "com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY") {
            if (HOME_TYPE == 224) {
                LogUtil.d("AAA" + " 好友获取能量");
                data();
            }
        }
    }

    /**
     * 修改个人信息
     */
    private void changeUserInfo() {
        tvUserName.setText(userInfo.nickname);
        tvUserName.getPaint().setFakeBoldText(true);
        ivUserHead.setImageURI(Uri.parse(userInfo.avatar));
    }

    /**
     * Returns every view to its logged-out state, then recomputes useId: mode 224 takes the
     * logged-in id, mode 222 keeps the friend's id, and no login empties it so data() only shows
     * the login image.
     */
    public void initialize() {
        ivLogin.setImageResource(R.drawable.game_ic_login);
        ivUserHead.setImageResource(R.drawable.ic_user_photo);
        tvUserName.setText("未登录");
        progressView.setProgress(0);
        progressView.setMax(0);
        tvGradle.setText("0g/0g");
        if (userInfo != null) {
            if (HOME_TYPE == 224) useId = userInfo.user_id;
        } else {
            useId = "";
        }
        // Clears the bubble list and view and removes any dynamic tip overlay so a new user never
        // sees the previous user's state.
        mWaters.clear();
        waterView.clearWaters();
        dynamicAnimation.clearData();
        windowsLayout.removeView(dynamicAnimation);

        rabbitLayout.resetLetter();
        ivLand.setImageResource(R.drawable.game_land);
        grassLayout.setVisibility(View.GONE);
        ivTree.setVisibility(View.GONE);
        rabbitLayout.setHideBox();
        changeTreeLayout.setVisibility(View.GONE);
        tvRedDot.setVisibility(View.GONE);
        tvFriendRedDot.setVisibility(View.GONE);

        data();
    }

    /**
     * Requests the home data only when a user id is known, otherwise shows the login image; the
     * response is applied by setViewData.
     */
    private void data() {
        if (!TextUtils.isEmpty(useId)) {
            getHomeData();
        } else {
            ivLogin.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        screenScrollView = findViewById(R.id.scrollView);
        layoutBar = findViewById(R.id.layout_bar);
        screenScrollView.setFlexible(false);
        tvUserName = findViewById(R.id.tv_user_name);
        ivUserHead = findViewById(R.id.iv_user_photo);
        progressView = findViewById(R.id.progressView);
        tvGradle = findViewById(R.id.tv_grade);
        ivBg = findViewById(R.id.iv_bg);
        ivTree = findViewById(R.id.iv_tree);
        layoutBg = findViewById(R.id.layout_bg);
        gifView = findViewById(R.id.gifView);
        tvNum = findViewById(R.id.tv_energy_tree_num);
        btnSure = findViewById(R.id.btn_sure);
        btnBack = findViewById(R.id.btn_back);
        tvChangeHint = findViewById(R.id.tv_change_hint);
        ivFunctionWater = findViewById(R.id.iv_function_water);
        ivFunctionGoods = findViewById(R.id.iv_function_goods);
        ivFunctionWeeding = findViewById(R.id.iv_function_weeding);
        ivFunctionShare = findViewById(R.id.iv_function_share);
        windowsLayout = findViewById(R.id.windowsLayout);
        waterView = findViewById(R.id.custom_view);
        ivLogin = findViewById(R.id.iv_login);
        grassLayout = findViewById(R.id.layout_grass);
        ivGrass0 = findViewById(R.id.iv_grass_0);
        ivGrass1 = findViewById(R.id.iv_grass_1);
        ivGrass2 = findViewById(R.id.iv_grass_2);
        ivGrass3 = findViewById(R.id.iv_grass_3);
        letterOpenView = findViewById(R.id.view_letter);
        rabbitLayout = findViewById(R.id.layout_rabbit);
        ivLand = findViewById(R.id.iv_land);
        layoutTree = findViewById(R.id.layout_tree);
        layoutCenterTree = findViewById(R.id.layout_center_tree);
        ivFunctionFriends = findViewById(R.id.iv_function_friend);
        ivFunctionTogether = findViewById(R.id.iv_function_together);
        tvRedDot = findViewById(R.id.tv_red_dot);
        tvFriendRedDot = findViewById(R.id.tv_friend_red_dot);
        changeTreeLayout = findViewById(R.id.layout_hint_change_tree);
        ivCloseChangeTree = findViewById(R.id.iv_dialog_change_tree_close);
        tvTreeHint = findViewById(R.id.tv_tree_hint);

        btnSure.setOnClickListener(this);
        letterOpenView.setOnClickListener(this);
        ivTree.setOnClickListener(this);
        ivFunctionWater.setOnClickListener(this);
        ivFunctionGoods.setOnClickListener(this);
        ivFunctionWeeding.setOnClickListener(this);
        ivCloseChangeTree.setOnClickListener(this);
        ivFunctionShare.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        ivFunctionTogether.setOnClickListener(this);
        ivFunctionFriends.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Fixed list of the six function buttons that changeFunctionAlhpe fades together.
        ivFunctions = new ArrayList<>();
        ivFunctions.add(ivFunctionWater);
        ivFunctions.add(ivFunctionGoods);
        ivFunctions.add(ivFunctionWeeding);
        ivFunctions.add(ivFunctionShare);
        ivFunctions.add(ivFunctionFriends);
        ivFunctions.add(ivFunctionTogether);

        // The four grass images in order; setViewGrass shows the first homeUserBean.weed of them.
        ivGrassList = new ArrayList<>();
        ivGrassList.add(ivGrass0);
        ivGrassList.add(ivGrass1);
        ivGrassList.add(ivGrass2);
        ivGrassList.add(ivGrass3);

        // Window size drives the background size, the scroll center and the energy animation
        // targets.
        windowsHeight = Utils.getWindowHeight(getActivity());
        windowsWith = Utils.getWindowWith(getActivity());
        bgMargin = windowsHeight * 0.05;

        listTreeDialog = new GameFruitsDialog();

        // Runs when a water/weed GIF finishes and also from onError/onFailure of energy requests.
        // It always clears isAuto and restores the button alpha; the land/grass update and the
        // "+energy" text run only when isGetEnergy is set, and the text is skipped for watering in
        // mode 222.
        gifListener = new GifListener() {
            @Override
            public void gifPlayComplete() {
                isAuto = false;
                stopFunctionAnim();

                if (isGetEnergy) {
                    isGetEnergy = false;
                    changeEnergyView();
                    if (HOME_TYPE != 222 || anim_index != anim_water) startEnergyAnim();//能量粒子消失动画
                }
            }
        };
        // Created once and reused; setViewData and initialize add it to or remove it from
        // windowsLayout.
        dynamicAnimation = new DynamicAnimation(getContext());
        dynamicAnimation.init(getActivity());

        // Both calls read HOME_TYPE, which is why the mode must be set before onBroadcastCreate.
        changeFriendDes();
        computeLayout();
    }

    /**
     * Mode 222 hides the share, friends, goods and together buttons with their labels and shows
     * the back button; mode 224 shows the share, friends and goods buttons and hides back.
     */
    private void changeFriendDes() {
        if (HOME_TYPE == 222) {
            btnBack.setVisibility(View.VISIBLE);
            ivFunctionShare.setVisibility(View.INVISIBLE);
            ivFunctionFriends.setVisibility(View.GONE);
            ivFunctionGoods.setVisibility(View.INVISIBLE);
            ivFunctionTogether.setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_function_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_function_friend).setVisibility(View.GONE);
            findViewById(R.id.tv_function_goods).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_function_together).setVisibility(View.INVISIBLE);
        } else if (HOME_TYPE == 224) {
            ivFunctionShare.setVisibility(View.VISIBLE);
            ivFunctionFriends.setVisibility(View.VISIBLE);
            ivFunctionGoods.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
        }
    }

    /**
     * 能量文字配合动画
     */
    private void startEnergyAnim() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_energy_num, null);
        TextView tvEnergy = view.findViewById(R.id.tv_energy);
        tvEnergy.setText("+" + addEnergy);
        tvEnergy.setX(windowsWith / 2);
        tvEnergy.setY(windowsHeight / 3);
        windowsLayout.addView(view);
        // collectAnimator reads animDuration, so it has to be set before the call.
        animDuration = 3000;
        collectAnimator(view, windowsWith / 2, layoutBar.getHeight());
    }

    /**
     * The background is three windows wide and taller than the window by bgMargin, or by three
     * margins in mode 222. Example: a 1080x2000 window gives bgMargin 100, so the background is
     * 3240x2100 in mode 224 and 3240x2300 in mode 222. The rabbit layer gets the same size.
     */
    private void computeLayout() {
        bgWith = windowsWith * 3;
        bgHeight = 0;
        if (HOME_TYPE == 222) {
            bgHeight = (int) (windowsHeight + (bgMargin * 3));  //背景放大
        } else {
            bgHeight = (int) (windowsHeight + (bgMargin));  //背景放大
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        layoutParams.width = bgWith;
        layoutParams.height = bgHeight;
        ivBg.setLayoutParams(layoutParams);

        rabbitLayout.init(getActivity());
        rabbitLayout.setBgSize(layoutParams.width, layoutParams.height, windowsHeight, windowsWith);
        rabbitLayout.setMargin(bgMargin);

        // The tree layer always uses the single-margin height and keeps a bottom padding of four
        // margins, whatever the mode.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutTree.getLayoutParams();
        layoutParams1.width = windowsWith * 3;
        layoutParams1.height = (int) (windowsHeight + bgMargin);  //背景放大

        layoutTree.setLayoutParams(layoutParams1);
        layoutTree.setPadding(0, 0, 0, ((int) bgMargin) * 4);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rabbitLayout.getLayoutParams();
        layoutParams2.width = bgWith;
        layoutParams2.height = bgHeight;
        rabbitLayout.setLayoutParams(layoutParams2);


        inRabbitLayout();

        // Runs once, after the background is first measured: scrolls to the horizontal center and
        // down by one margin, sizes the water canvas and marks accomplishView so scroll positions
        // start reaching the rabbit layer. Removing the listener stops later layouts from
        // scrolling back to center.
        ivBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: background 3240 wide, window 1080, gives CENTER_X = (3240 - 1080) / 2 =
                // 1080.
                CENTER_X = (ivBg.getWidth() - windowsWith) / 2;
                CENTER_Y = (int) bgMargin;
                screenScrollView.smoothScrollBy(CENTER_X, CENTER_Y);

                waterView.setCanvasWith(windowsWith, windowsWith * 2);

                accomplishView = true;
                //移除主界面背景的视图树观察者,以免再次回调这个方法
                ivBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Posted so the height is read after the scroll view has been laid out rather than as 0.
        screenScrollView.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = screenScrollView.getHeight();
            }
        });

        // Buttons stay opaque while the horizontal scroll is within half a window of center.
        // Example: CENTER_X 1080 and width 1080 give an opaque range of 540 to 1620; scrolling to
        // 1700 dims them and sets isTran.
        screenScrollView.setOnScrollChangeListener(new ScreenScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                SCROLL_CHANGE_X = l;
                SCROLL_CHANGE_Y = t;
                if (l >= CENTER_X - windowsWith / 2 && l <= CENTER_X + windowsWith / 2) {
                    isTran = false;
                    changeFunctionAlhpe(entity);
                } else {
                    isTran = true;
                    changeFunctionAlhpe(transparency);
                }

                if (rabbitLayout != null && accomplishView) rabbitLayout.setScrollView(l, t);
            }
        });

        // A bubble tap is ignored while a water/weed action runs; otherwise the bubble's index is
        // kept so getEnergy can send its ue_id and changeWater can find its view.
        waterView.setOnWaterClickListener(new WaterView.OnWaterClickListener() {
            @Override
            public void onClick(View view, int pos) {
                if (isAuto) return;
                waterPos = pos;
                anim_index = anim_bubble;
                getEnergy();
            }
        });
    }

    /**
     * Parses the current hour (00–23) and picks the rabbit state in bands: 6–9, 10–13 and 14–17
     * each get a daytime state, while 18–23 and 0–5 switch to the night background with a sleeping
     * rabbit. Each hour falls in exactly one band.
     */
    private void inRabbitLayout() {
        int timer = Integer.parseInt(DateHelper.getInstance().getTimer("HH"));//获取当前小时

        LogUtil.e("shijian:" + timer);

        if (6 <= timer && timer < 10) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_NINE);
        }

        if (10 <= timer && timer < 14) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SIX);
        }

        if (14 <= timer && timer < 18) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_THREE);
        }

        if (18 <= timer && timer < 24) {
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }

        if (timer < 6) {
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }

        // Opening the letter list needs a login; in mode 222 the friend's id and name go along so
        // the list shows that user's letters.
        rabbitLayout.setOnLetterBoxClickListener(new OnLetterBoxClickListener() {
            @Override
            public void onClick() {
                if (App.isLogin(getContext(), getActivity().getSupportFragmentManager())) {
                    Intent intent = new Intent(getActivity(), LetterListActivity.class);
                    if (HOME_TYPE == 222) {
                        intent.putExtra("IS_FRIENDS", true);
                        intent.putExtra("ID", homeUserBean.user_id);
                        intent.putExtra("NAME", homeUserBean.nickname);
                    } else {
                        intent.putExtra("IS_FRIENDS", false);
                    }
                    startActivity(intent);
                }
            }

            // The letter position arrives in background coordinates, hence the scroll offset
            // subtraction before the open animation.
            @Override
            public void onLetterClick(float x, float y) {
                letterOpenView.setVisibility(View.VISIBLE);
                letterOpenView.openLetterAnimation(x - SCROLL_CHANGE_X, y - SCROLL_CHANGE_Y);   //XY需减去当前滑动的位置
            }
        });

        letterOpenView.setOnLetterClickListener(new OnLetterClickListener() {
            @Override
            public void dismiss() {
                letterOpenView.setVisibility(View.GONE);
            }

            // The progress dialog is closed by onResponse or onError when the next-letter request
            // returns.
            @Override
            public void next(int index) {
                CommonUtil.openProgressDialog(getContext());
                nextLetter();
            }

            // Replying needs a loaded letter; its sender id and name are passed with TYPE 2 to the
            // writing screen.
            @Override
            public void writeBack(int index) {
                if (homeUserBean.letter != null) {
                    Intent intent = new Intent(getActivity(), WriteLetterActivity.class);
                    intent.putExtra("ID", homeUserBean.letter.user_id);
                    intent.putExtra("NAME", homeUserBean.letter.nickname);
                    intent.putExtra("TYPE", 2);
                    startActivity(intent);
                }
            }

            @Override
            public void readFruits() {
                readFruitsLetter();
            }
        });
    }

    //点击查看第一封信
    private void readFruitsLetter() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("lb_id", homeUserBean.letter.lb_id);
        LogUtil.e("阅读第一封信:" + map.toString());
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        readLetterCall = url.letterRead(postData);
        requestCall(readLetterCall);
    }

    /**
     * The returned letter replaces homeUserBean.letter in onResponse, so the next request
     * continues from it.
     */
    private void nextLetter() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", homeUserBean.letter.to_user_id);  //传入回信的用户ID
        map.put("lb_id", homeUserBean.letter.lb_id);   //下一封信编号
        LogUtil.e("下一封信:" + map.toString());
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        getLetterNext = url.letterNext(postData);
        requestCall(getLetterNext);
    }

    /**
     * "type" carries anim_index. A bubble also sends the tapped bubble's ue_id; water and weed set
     * isAuto here already, so taps are blocked while the request is in flight. user_id is whose
     * home the energy is taken from.
     */
    private void getEnergy() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", anim_index);
        if (anim_index == anim_bubble) {
            map.put("ue_id", homeUserBean.ues.get(waterPos).ue_id);
        } else {
            isAuto = true;
        }
        map.put("user_id", useId);
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        getEnergyCall = url.getEnergy(postData);
        requestCall(getEnergyCall);
    }

    /**
     * 好友浇水
     */
    private void waterEnergy() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", homeUserBean.user_id);
        anim_index = anim_water;
        isAuto = true;
        LogUtil.e("好友浇水:" + map.toString());
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        friendWaterCall = url.mainGiveEnergy(postData);
        requestCall(friendWaterCall);
    }

    /**
     * The tree list returned here fills listTreeDialog in onResponse.
     */
    private void getTsListData() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        treesDataListCall = url.tsList(postData);
        requestCall(treesDataListCall);
    }

    /**
     * Asks for the home of useId, which is either the logged-in user or the friend.
     */
    private void getHomeData() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", useId);
        LogUtil.e("游戏数据:" + map.toString());
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        homeDataCall = url.homeData(postData);
        requestCall(homeDataCall);
    }

    /**
     * Sent with an empty map, so no uid or token; the hints fill the rabbit's speech list and the
     * tree hint texts.
     */
    private void getHomeRabbitHint() {
        HashMap<String, Object> map = new HashMap<>();
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        getRabbitHintCall = url.getRabbitHint(postData);
        requestCall(getRabbitHintCall);
    }

    /**
     * 分享完成后通知服务器
     */
    private void postShare() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String postData = EncryptUtil.encryptDD(new Gson().toJson(map));
        postShareCall = url.share(postData);
        requestCall(postShareCall);
    }

    /**
     * The progress dialog is closed for every response before the branch is chosen.
     */
    @Override
    protected void onResponse(Call call, String response, String msg) {
        super.onResponse(call, response, msg);
        CommonUtil.closeProgressDialog();
        if (call == treesDataListCall) {

            Type type = new TypeToken<TreeListBean>() {
            }.getType();
            final TreeListBean treeListBean = new Gson().fromJson(response, type);

            // An empty or missing list shows nothing. Picking an item opens FarmSelectActivity for
            // REQUEST_SELECT_FARM, and onActivityResult dismisses the dialog and resets the screen
            // on RESULT_OK.
            if (treeListBean.list != null && treeListBean.list.size() > 0) {
                listTreeDialog.setData(treeListBean.list);
                listTreeDialog.setOnClickListener(new GameFruitsDialog.OnClickListener() {
                    @Override
                    public void onPos(int position) {
                        Intent intent = new Intent(getActivity(), FarmSelectActivity.class);
                        intent.putExtra("DATA", treeListBean.list.get(position));
                        startActivityForResult(intent, REQUEST_SELECT_FARM);
                    }
                });
                listTreeDialog.show(getFragmentManager(), "dialog");
            }
        } else if (call == homeDataCall) {
            Type type = new TypeToken<HomeUserBean>() {
            }.getType();
            homeUserBean = new Gson().fromJson(response, type);

            setViewData();
        } else if (call == getEnergyCall || call == friendWaterCall) {
            Type type = new TypeToken<EnergyBean>() {
            }.getType();
            final EnergyBean energyBean = new Gson().fromJson(response, type);

            // gifPlayComplete reads this flag, so the energy result is shown only after a
            // water or weed, when its GIF ends, and never after a bubble or onError.
            isGetEnergy = anim_index != anim_bubble;
            if (HOME_TYPE == 222) {
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS");
                LocalBroadcastManager.getInstance(App.getIn()).sendBroadcast(intent);
            }
            addEnergy = energyBean.curr_energy;
            if (anim_index == anim_bubble) {
                changeWater(energyBean);
            } else {
                startAnim();
                reloadInASecond();

            }
        } else if (call == postShareCall) { //分享成功领取能量
            ToastUtil.show("分享成功！", getContext());
            Type type = new TypeToken<EnergyBean>() {
            }.getType();
            EnergyBean energyBean = new Gson().fromJson(response, type);
            reloadInASecond();
        } else if (call == getRabbitHintCall) {
            Type type = new TypeToken<RabbitHint>() {
            }.getType();
            rabbitHint = new Gson().fromJson(response, type);

            if (rabbitHint != null) {
                rabbitLayout.setHintLists(this.rabbitHint.rabbit);
            }
        } else if (call == getLetterNext) {
            Type type = new TypeToken<LetterBean>() {
            }.getType();
            LetterBean letter = new Gson().fromJson(response, type);

            homeUserBean.letter = letter;
            letterOpenView.setData(letter, homeUserBean.letter_num);
        }
    }

    //能量粒子动画
    private void changeWater(EnergyBean energyBean) {
        View view = waterView.getView(waterPos);
        LogUtil.i("AAA:" + new Gson().toJson(energyBean));
        if (HOME_TYPE == 222) {
            LogUtil.i("BBB");
            TextView tvEnergyNum = view.findViewById(R.id.tv_water);
            tvEnergyNum.setBackgroundResource(R.drawable.ic_energy_ball_tr);
            homeUserBean.ues.get(waterPos).energy = homeUserBean.ues.get(waterPos).energy - energyBean.curr_energy;
            tvEnergyNum.setText(homeUserBean.ues.get(waterPos).energy + "g");


            // In this branch animDuration is not set, so the label uses whatever duration was set
            // last.
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_text, null);
            textView.setVisibility(View.VISIBLE);
            textView.setText("+" + energyBean.curr_energy + "g");
            textView.setX(view.getX() + 40);
            textView.setY(view.getY());
            waterView.addView(textView);
            collectAnimator(textView, textView.getX(), textView.getY() - 200);

            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if (HOME_TYPE == 224) {
            LogUtil.i("AAA");
            waterView.removeView(view);
            view.setX(view.getX() - SCROLL_CHANGE_X);
            view.setY(view.getY() - SCROLL_CHANGE_Y);
            windowsLayout.addView(view);
            animDuration = 1000;
            collectAnimator(view, windowsWith / 2, layoutBar.getHeight());

            data();
        }
    }

    /**
     * Weeding refreshes the grass from homeUserBean.weed; watering shows the plain land image in
     * place of the sun-cracked one.
     */
    private void changeEnergyView() {
        if (anim_index == anim_weed) {
            setViewGrass();
        } else if (anim_index == anim_water) {
            ivLand.setImageResource(R.drawable.game_land);
        }
    }

    /**
     * Nicknames longer than six characters are cut: "abcdefgh" shows as "abcdef...".
     */
    private void setViewData() {
        if (homeUserBean.nickname.length() <= 6) {
            tvUserName.setText(homeUserBean.nickname);
        } else {
            tvUserName.setText(homeUserBean.nickname.substring(0, 6) + "...");
        }
        tvUserName.getPaint().setFakeBoldText(true);

        // Passing the old controller lets Fresco reuse it when the avatar is replaced on each
        // reload.
        ImageRequest imageRequest
                = ImageRequestBuilder.newBuilderWithSource(Uri.parse(homeUserBean.avatar)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(ivUserHead.getController())
                .build();
        ivUserHead.setController(controller);

        // Max is set before progress so the progress is measured against the new total.
        progressView.setMax(homeUserBean.energy);
        progressView.setProgress(homeUserBean.use_energy);
        tvGradle.setText(homeUserBean.use_energy + "g/" + homeUserBean.energy + "g");

        mWaters.clear();


        // Tree-change hint, letters and the two red dots belong only to mode 224.
        if (HOME_TYPE == 224) {
            if (homeUserBean.can_change < 1) {
                changeTreeLayout.setVisibility(View.GONE);
            } else {
                changeTreeLayout.setVisibility(View.VISIBLE);
                tvNum.setText(homeUserBean.use_energy + "g");
                tvChangeHint.setText(homeUserBean.quote);
            }


            if (homeUserBean.letter_num > 0) {  //显示信箱
                rabbitLayout.setLetterAnimation();
                letterOpenView.setData(homeUserBean.letter, homeUserBean.letter_num);
            }

            if (homeUserBean.invite_num > 0) {
                tvRedDot.setVisibility(View.VISIBLE);
                tvRedDot.setText(homeUserBean.invite_num + "");
            } else {
                tvRedDot.setVisibility(View.GONE);
            }

            if (homeUserBean.friend_num > 0) {
                tvFriendRedDot.setVisibility(View.VISIBLE);
                tvFriendRedDot.setText(homeUserBean.friend_num + "");
            } else {
                tvFriendRedDot.setVisibility(View.GONE);
            }
        }

        // A tree is drawn only when the user has one; without it the login image stays as it was
        // and the tree is hidden.
        if (homeUserBean.uts != null && homeUserBean.uts.size() > 0) {
            ivTree.setVisibility(View.VISIBLE);
            ivLogin.setVisibility(View.GONE);
            if (homeUserBean.ues != null && homeUserBean.ues.size() > 0) {
                mWaters.addAll(homeUserBean.ues);
            }
            // Posted so ivLand has a height; the tree sits half the land height above the bottom.
            ivLand.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTree.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, ivLand.getHeight() / 2);

                    ivTree.setController(SimpleDraweeUtils.getIntent().getConrollerLayout(homeUserBean.uts.get(0).icon, ivTree, layoutParams));
                }
            });

            // Bubbles are placed only after SimpleDraweeUtils reports the tree's height, anchored
            // at the tree's horizontal center and its top; the last flag is true in mode 222.
            SimpleDraweeUtils.getIntent().setOnClickBackHeight(new SimpleDraweeUtils.OnClickBackHeight() {
                @Override
                public void onHeight(int height) {
                    ivTree.post(new Runnable() {
                        @Override
                        public void run() {
                            int  Y = (int) ivTree.getY();
                            if (HOME_TYPE == 222) {  //好友界面
                                waterView.setWaters(mWaters, (int) (ivTree.getX() + ivTree.getWidth()/2), Y, true);
                            } else {
                                waterView.setWaters(mWaters, (int) (ivTree.getX() + ivTree.getWidth()/2), Y, false);
                            }
                        }
                    });
                }
            });
        } else {
            ivTree.setVisibility(View.GONE);
        }

        setViewGrass();

        // In mode 224 the land shows as sun-cracked whenever watering is available.
        if (HOME_TYPE == 224) {
            if (homeUserBean.water > 0) {
                ivLand.setImageResource(R.drawable.game_land_suncrack);
            } else {
                ivLand.setImageResource(R.drawable.game_land);
            }
        }

        // The tip overlay is removed first so it is never added twice. A tip shows only when its
        // et_id differs from the stored "dynamicTipId", and the id is stored before showing, so
        // each tip appears once across reloads and restarts.
        windowsLayout.removeView(dynamicAnimation);
        if (homeUserBean.tip != null && !TextUtils.isEmpty(homeUserBean.tip.nickname) &&
                !XmlStorage.getInstance(getContext()).getSValue("dynamicTipId", "").
                        equals(homeUserBean.tip.et_id)) {
            XmlStorage.getInstance(getContext()).setValue("dynamicTipId", homeUserBean.tip.et_id);
            dynamicAnimation.setDynamicData(homeUserBean.tip);
            windowsLayout.addView(dynamicAnimation);
        }
    }

    /**
     * Shows as many grass images as there are weeds, up to four. Example: weed = 2 makes images 0
     * and 1 visible and 2 and 3 INVISIBLE, keeping their space; weed = 0 hides the whole row.
     */
    private void setViewGrass() {
        if (homeUserBean.weed > 0) {
            grassLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < ivGrassList.size(); i++) {
                if (i < homeUserBean.weed) {
                    ivGrassList.get(i).setVisibility(View.VISIBLE);
                } else {
                    ivGrassList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            grassLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For energy calls the GIF callback is run directly to clear isAuto and restore the button
     * alpha, since no GIF will finish. Errors are toasted except for letter reads.
     */
    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        if (call == getEnergyCall || call == friendWaterCall) {
            if (gifListener != null) gifListener.gifPlayComplete();
        }
        if (call != readLetterCall) ToastUtil.show(msg, getContext());
    }

    /**
     * Reloads the home data one second later on the main thread. The timer's thread ends once it
     * has fired.
     */
    private void reloadInASecond() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The TimerTask runs on the Timer's own thread, so the reload is posted to ivLand
                // to touch views on the main thread.
                ivLand.post(new Runnable() {
                    @Override
                    public void run() {
                        data();
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        // isAuto is set when a water or weed request is sent, so a failed request clears it too.
        if (call == getEnergyCall || call == friendWaterCall) {
            if (gifListener != null) gifListener.gifPlayComplete();
        }
    }

    /**
     * Duration for collectAnimator; startEnergyAnim sets 3000 and the mode-224 bubble path sets
     * 1000 just before calling it.
     */
    private int animDuration = 1000;

    /**
     * Moves the view to translation (x, y) while fading it from fully opaque to invisible, all
     * three properties together over animDuration.
     */
    private void collectAnimator(final View view, float x, float y) {
        ObjectAnimator oaY = ObjectAnimator.ofFloat(view, "translationY", y);  //垂直
        oaY.start();
        ObjectAnimator oaX = ObjectAnimator.ofFloat(view, "translationX", x);  //水平
        oaX.start();
        ObjectAnimator alphaValue = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alphaValue.start();

        AnimatorSet set = new AnimatorSet();
        set.play(oaY).with(oaX).with(alphaValue);

        set.setDuration(animDuration);
        set.start();

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal applies only in mode 224, where the animated views were added to
                // windowsLayout.
                if (HOME_TYPE == 224) windowsLayout.removeView(view);
            }
        });
    }

    /**
     * Sets every function button's image alpha; while a water or weed action runs, its own button
     * is set back to the dim value so it stays dimmed even when the view is scrolled back to
     * center.
     */
    private void changeFunctionAlhpe(int alpha) {
        for (ImageView imageView : ivFunctions) {
            imageView.setImageAlpha(alpha);
            if (isAuto) {
                if (anim_index == anim_water) {
                    if (imageView == ivFunctionWater) ivFunctionWater.setAlpha(transparency);
                } else if (anim_index == anim_weed) {
                    if (imageView == ivFunctionWeeding) ivFunctionWeeding.setAlpha(transparency);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Broadcasts a label change; outside mode 224 the hosting activity also closes.
            case R.id.btn_sure:  //换树
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                if (HOME_TYPE != 224) getActivity().finish();
                break;
            // Any logged-in tap plays the tree animation; only outside mode 222 and with a quote
            // does it also show the hint bubble.
            case R.id.iv_tree:
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                ivTree.startAnimation(TreeAnimation.getAnimation());  //开始播放动画
                if (HOME_TYPE != 222 && !TextUtils.isEmpty(homeUserBean.quote)) showTreeHintDialog();
                break;
            // Checks run in order: not scrolled away, logged in, data loaded, a tree exists, no
            // action running. Mode 224 waters through getEnergy when watering is available; mode
            // 222 first asks for confirmation in WaterDialog and then calls waterEnergy.
            case R.id.iv_function_water:  //浇水
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                if (homeUserBean == null) return;
                if (homeUserBean.uts == null || !(homeUserBean.uts.size() > 0)) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                if (isAuto) {
                    if (anim_index == anim_water) ToastUtil.show("正在浇水...", getContext());
                    else ToastUtil.show("正在铲草...", getContext());
                    return;
                }
                // Set before the request because getEnergy reads it to choose the type and to set
                // isAuto.
                anim_index = anim_water;
                if (HOME_TYPE == 224) {
                    if (homeUserBean.water > 0) {
                        getEnergy();
                    } else {
                        ToastUtil.show("土地暂时不需要浇水", getContext());
                    }
                } else if (HOME_TYPE == 222) {
                    if (homeUserBean.friend_water > 0) {
                        waterDialog = new WaterDialog(getContext());
                        waterDialog.setContent(homeUserBean.friend_water + "", homeUserBean.ex_energy + "");
                        waterDialog.setOnClickListener(new OnDialogClickListener() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onComplete() {
                                waterDialog.dismiss();
                                waterEnergy();
                            }
                        });
                        waterDialog.show();
                    } else {
                        ToastUtil.show("土地暂时不需要浇水", getContext());
                    }
                }

                break;
            // Same checks as watering, plus at least one weed; anim_index is set to weed only
            // after all checks pass.
            case R.id.iv_function_weeding:  //铲草
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                if (homeUserBean == null) return;
                if (homeUserBean.uts == null || !(homeUserBean.uts.size() > 0)) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                if (isAuto) {
                    if (anim_index == anim_water) {
                        ToastUtil.show("正在浇水...", getContext());
                    } else if (anim_index == anim_weed) {
                        ToastUtil.show("正在铲草...", getContext());
                    }
                    return;
                }

                if (!(homeUserBean.weed > 0)) {
                    ToastUtil.show("土地暂时不需要除草", getContext());
                    return;
                }

                anim_index = anim_weed;
                getEnergy();
                break;
            // Unlike the other buttons, a tap while scrolled away falls through to break and does
            // nothing.
            case R.id.iv_function_goods:  //果园
                if (homeUserBean == null || homeUserBean.uts == null || !(homeUserBean.uts.size() > 0)) return;
                if (!isTran) {
                    if (!App.isLogin(getActivity(), getFragmentManager())) return;
                    if (homeUserBean.uts.get(0).ts_id == 1) {  //ts_id=1 是新手默认树
                        ToastUtil.show("您当前还未领取树种", getContext());
                    } else {
                        Intent intent1 = new Intent(getContext(), OrchardActivity.class);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.iv_function_share:
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                showShareDialog();
                break;
            // The red dot is hidden locally at once; the next home reload shows it again if
            // friend_num is still positive.
            case R.id.iv_function_friend:   //好友
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                tvFriendRedDot.setVisibility(View.GONE);
                Intent intent1 = new Intent(getContext(), FriendsActivity2.class);
                startActivityForResult(intent1, REQUEST_BACK_CODE);
                break;
            case R.id.iv_function_together:  //共同目标
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                tvRedDot.setVisibility(View.GONE);

                Intent intent2 = new Intent(getActivity(), OtherHomeActivity.class);
                intent2.putExtra("TYPE", 223);
                startActivity(intent2);
                break;
            case R.id.iv_login:
                App.isLogin(getContext(), getFragmentManager());
                break;
            case R.id.iv_dialog_change_tree_close:
                changeTreeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * The dialog and its share parameters are built once, so later share taps reuse the title,
     * text, link and image from the first loaded home data. A completed share reports to the
     * server.
     */
    private void showShareDialog() {
        if (shareDialog == null && homeUserBean != null) {
            shareDialog = new ShareDialog(getActivity(), getActivity());
            WebShareParam shareParam = new WebShareParam();
            shareParam.title = homeUserBean.share_title;
            shareParam.shortDesc = homeUserBean.share_des;
            shareParam.url = homeUserBean.share_url;
            shareParam.img = homeUserBean.share_image;
            shareDialog.setShareParam(shareParam, "分享果园");
            shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
                @Override
                public void onComplete() {
                    LogUtil.e("分享成功");
                    postShare();
                }
            });
        }

        if (shareDialog != null) shareDialog.show();
    }

    /**
     * Any running hint cycle is cancelled first. interval(0, 3 s).take(2) emits 0 at once and 1
     * three seconds later and then completes, so the hint is shown for about three seconds.
     */
    private void showTreeHintDialog() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }

        subscribe = Observable.interval(0, 3, TimeUnit.SECONDS).take(2L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Guards against a tick arriving after subscribe was cleared here.
                        if (subscribe == null) return;
                        if (aLong == 0) {
                            if (isFirst) {
                                isFirst = false;
                                tvTreeHint.setText(homeUserBean.quote);
                            } else {
                                if (rabbitHint != null && rabbitHint.tree != null && rabbitHint.tree.size() > 0) {
                                    // Picks one hint uniformly at random from the loaded tree
                                    // hints.
                                    tvTreeHint.setText(rabbitHint.tree.get(new Random().nextInt(rabbitHint.tree.size())).title);
                                } else {
                                    tvTreeHint.setText(homeUserBean.quote);
                                }
                            }
                            tvTreeHint.setVisibility(View.VISIBLE);
                        }

                        if (aLong == 1) {
                            tvTreeHint.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    //停止当前动画
    private void stopFunctionAnim() {
        gifView.setVisibility(View.GONE);
        if (anim_index == anim_water) {
            ivFunctionWater.setAlpha(entity);
        } else {
            ivFunctionWeeding.setAlpha(entity);
        }
    }


    /**
     * Sets isAuto, dims the button of the current action and plays its GIF; drawGifView schedules
     * gifPlayComplete when the GIF ends.
     */
    private void startAnim() {
        isAuto = true;
        if (anim_index == anim_water) {  //浇水
            ivFunctionWater.setAlpha(transparency);

            gifView.setVisibility(View.VISIBLE);
            drawGifView(R.drawable.game_water_gif);
        } else {  //除草
            ivFunctionWeeding.setAlpha(transparency);

            gifView.setVisibility(View.VISIBLE);
            drawGifView(R.drawable.game_weeding_gif);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only a successful farm selection resets the screen, which reloads data for the newly
        // chosen tree.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_FARM) {
            listTreeDialog.dismiss();
            initialize();
        }
    }

    /**
     * 加载本地gif
     */
    private void drawGifView(final int resId) {
        Glide.with(getActivity()).load(resId).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtil.e("onLoadFailed");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                try {
                    // Walks GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder, because none of them is exposed through Glide's
                    // public API.
                    Field gifStateField = GifDrawable.class.getDeclaredField("state");
                    gifStateField.setAccessible(true);
                    Class<?> gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field gifFrameLoaderField = gifStateClass.getDeclaredField("frameLoader");
                    gifFrameLoaderField.setAccessible(true);
                    Class<?> gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                    gifDecoderField.setAccessible(true);
                    Class<?> gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(gifStateField.get(drawable)));
                    Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelayMethod.setAccessible(true);
                    //设置播放次数
                    gifDrawable.setLoopCount(2);
                    //获得总帧数
                    int count = gifDrawable.getFrameCount();
                    int delay = 0;
                    //计算出播放时长
                    for (int i = 0; i < count; i++) {
                        delay += (int) getDelayMethod.invoke(gifDecoder, i);
                    }

                    // The factor 2 must match the loop count set above, or the callback would fire
                    // before or after the GIF stops.
                    gifView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifListener != null) gifListener.gifPlayComplete();
                        }
                    }, 2 * delay);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                LogUtil.e("onResourceReady");
                // Returning false lets Glide put the drawable into gifView itself.
                return false;
            }
        }).into(gifView);
    }

    /**
     * Callback for the end of a water or weed GIF; also run directly when an energy request fails.
     */
    public interface GifListener {   //GIF播放完成回调
        void gifPlayComplete();
    }

}
