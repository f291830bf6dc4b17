/*
 * Runs a farm-game home screen for either the logged-in user or a friend, and turns taps on its
 * water, weed, tree, letter and share controls into encrypted server requests. onBroadcastCreate
 * binds the views, sizes the scrolling background and loads the rabbit hints and the home data.
 * Each request is a map serialized by Gson, encrypted with EncryptUtil.encryptDD and sent through
 * requestCall. The Call is kept in a field so that onResponse and onError can tell which request
 * finished by comparing references. HOME_TYPE (224 for the user's own farm, 222 after
 * setFriendsUserInfo) is read during init and decides layout, visible buttons and how responses
 * are shown. anim_index both selects the energy request type and picks the animation that answers
 * it.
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
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.OtherHomeActivity;
import com.lordalia.dd.ui.TaskActivity;
import com.lordalia.dd.ui.WebpageActivity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Fragment that owns the home farm views and listens for app broadcasts through
 * BroadcastReceiverFragment; it handles its own button clicks through onClick.
 */
public class HomeFragment2 extends BroadcastReceiverFragment implements View.OnClickListener {

    private ScreenScrollView screenScrollView;
    /**
     * CENTER_X and CENTER_Y hold the first scroll offset that centres the background.
     * SCROLL_CHANGE_X and SCROLL_CHANGE_Y track the latest scroll offset and are subtracted from
     * content coordinates to turn them into window coordinates.
     */
    private int CENTER_X, CENTER_Y, SCROLL_CHANGE_X = 0, SCROLL_CHANGE_Y = 0;

    private TextView tvNum, tvUserName, tvGradle, tvChangeHint, tvTreeHint;
    private SimpleDraweeView gifView;
    private ImageView ivBg, btnBack;
    private SimpleDraweeView ivTree, ivUserHead;
    private RelativeLayout layoutBg;
    private LinearLayout changeTreeLayout, toggleTreeLayout;
    private ZzHorizontalProgressBar progressView;
    /**
     * Each field holds the latest request of its kind. A newer request of the same kind replaces
     * the reference, so a late response from an older one matches no branch in onResponse.
     */
    private Call<ResponseBody> treesDataListCall, readLetterCall, friendWaterCall, homeDataCall, postShareCall, getEnergyCall,
            getWeedCall, getLetterNext, nextTreeCall, getRabbitHintCall;

    private ImageView ivFunctionWater, ivFunctionShare, ivFunctionFriends,ivFunctionTogether,
            ivFunctionWeeding, ivFunctionHelp, ivFunctionGoods, ivLogin, ivLand;
    /**
     * Function buttons in a fixed order; changeFunctionAlhpe walks this list to set their image
     * alpha together.
     */
    private ArrayList<ImageView> ivFunctions;
    /**
     * The four weed images; setViewGrass shows as many of them as homeUserBean.weed.
     */
    private List<ImageView> ivGrassList;
    private ImageView ivGrass0, ivGrass1, ivGrass2, ivGrass3;
    private LinearLayout grassLayout;
    private LetterOpenView letterOpenView;
    private Rabbit rabbitLayout;
    private RelativeLayout layoutTree, layoutCenterTree;

    /**
     * Called when the watering or weeding GIF has played twice, or directly when the energy
     * request fails; it ends the busy state started by startAnim.
     */
    private GifListener gifListener;

    /**
     * transparency is the dimmed alpha of the active function button while its GIF plays; entity
     * is the full alpha that stopFunctionAnim restores.
     */
    private int transparency = 120; //透明度
    private int entity = 255;
    /**
     * True from startAnim until gifPlayComplete. While it is true, water and weed taps only show a
     * busy toast.
     */
    private boolean isAuto = false;

    /**
     * Possible values of anim_index, which getEnergy also sends as "type": 0 collects one energy
     * ball, 1 weeds and 2 waters.
     */
    private int anim_bubble = 0, anim_weed = 1, anim_water = 2;

    private WaterView waterView;
    private DynamicAnimation dynamicAnimation;
    private int windowsHeight, windowsWith, screenHeight;
    private RequestManager glide;
    private HomeUserBean homeUserBean;
    /**
     * Id of the farm being shown. When it is empty, data() shows the login button instead of
     * requesting home data.
     */
    private String useId;
    /**
     * When true, the water, weed, friend, task and share taps return at once.
     */
    private boolean isTran = false;
    /**
     * Set when an energy response arrives; gifPlayComplete consumes it once to refresh the grass
     * or land.
     */
    private boolean isGetEnergy = false; //判断是否完成浇水于动画
    private boolean isFirst = true;
    private boolean isBack = false;
    private TextView tvRedDot, tvFriendRedDot;

    /**
     * HOME_TYPE 224 shows the user's own farm and 222 a friend's. The REQUEST_ codes are matched
     * in onActivityResult. addEnergy keeps curr_energy from the last energy response.
     */
    private int HOME_TYPE = 224, REQUEST_BACK_CODE = 554, REQUEST_SELECT_FARM = 556, REQUEST_INVITE_ME_SUCCEED = 466, addEnergy;

    /**
     * Energy balls handed to waterView. It is refilled from homeUserBean.ues on each load and
     * cleared on reset.
     */
    private List<Water> mWaters = new ArrayList<>();
    private RelativeLayout windowsLayout;
    private RabbitHint rabbitHint;
    /**
     * Timer of the tree hint bubble, disposed before a new one starts.
     */
    private Disposable subscribe;
    private RelativeLayout layoutBar;
    private WaterDialog waterDialog;
    /**
     * Tree adoption dialog created once in init; its list and click handler are replaced each time
     * the weed list arrives.
     */
    private GameFruitsDialog listTreeDialog;


    /**
     * Order matters here: the layout must be set before init looks up views, and init must run
     * before data() touches ivLogin.
     */
    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_animation);
        glide = Glide.with(getContext());
        // Falls back to the logged-in user only when setFriendsUserInfo has not already put a
        // friend's id here.
        if (TextUtils.isEmpty(useId) && userInfo != null) useId = userInfo.user_id;
        init();
        getHomeRabbitHint();
        data();
    }

    /**
     * Switches the fragment to friend mode. It must be called before onBroadcastCreate, because
     * init, changeFriendDes and computeLayout read HOME_TYPE only once.
     */
    public void setFriendsUserInfo(String useId) {
        HOME_TYPE = 222;
        this.useId = useId;
    }

    /**
     * Reloads userInfo from storage before branching, so every branch sees the current login
     * state. Login and logout reset the whole screen; profile updates and friend energy changes
     * are applied only on the user's own farm.
     */
    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
        if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGOUT".equals(action)
                || "com.lordalia.dd.AppBroadcastReceiver.ACTION_ACCORD_LOGOUT".equals(action)
                || "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN".equals(action)) {
            initialize();
        } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_UPDATE_USERINFO".equals(action)) {
            if (HOME_TYPE == 224) changeUserInfo();
        } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_BOARD".equals(action)) {
            data();
        } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY".equals(action)) {
            if (HOME_TYPE == 224) {
                LogUtil.d("AAA 好友获取能量");
                data();
            }
        }
    }

    /**
     * Shows the stored nickname and avatar of the logged-in user without waiting for a new home
     * response.
     */
    private void changeUserInfo() {
        tvUserName.setText(userInfo.nickname);
        tvUserName.getPaint().setFakeBoldText(true);
        ivUserHead.setImageURI(Uri.parse(userInfo.avatar));
    }

    /**
     * Puts the screen back to its logged-out look, then reloads. If ivLogin is still null, init
     * has not run yet, so there are no views to reset.
     */
    public void initialize() {
        if (ivLogin == null) return;
        if (waterView != null) waterView.setFirst(true);
        ivLogin.setImageResource(R.drawable.game_ic_login);
        ivUserHead.setImageResource(R.drawable.ic_user_photo);
        tvUserName.setText("未登录");
        progressView.setProgress(0);
        progressView.setMax(0);
        tvGradle.setText("0g/0g");
        if (userInfo != null) {
            // Friend mode keeps the friend's id. Once logged out, useId is emptied so that data()
            // shows the login button.
            if (HOME_TYPE == 224) useId = userInfo.user_id;
        } else {
            useId = "";
        }
        mWaters.clear();
        waterView.clearWaters();
        dynamicAnimation.clearData();
        // The dynamic tip view is taken out here; setViewData adds it back only for a tip it has
        // not shown before.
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
     * Loads the farm when there is an id. Otherwise it shows the login button and replaces its
     * click listener from init with one that only asks App.isLogin to start a login.
     */
    private void data() {
        if (!TextUtils.isEmpty(useId)) {
            getHomeData();
        } else {
            ivLogin.setVisibility(View.VISIBLE);
            ivLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.isLogin(getActivity(), getFragmentManager());
                }
            });
        }
    }

    /**
     * Binds every view, makes this fragment the click listener, builds the button and weed lists,
     * measures the window, and prepares the adoption dialog, the GIF listener and the dynamic tip
     * view before applying mode and layout.
     */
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
        btnBack = findViewById(R.id.btn_back);
        tvChangeHint = findViewById(R.id.tv_change_hint);
        ivFunctionWater = findViewById(R.id.iv_function_water);
        ivFunctionGoods = findViewById(R.id.iv_function_goods);
        ivFunctionWeeding = findViewById(R.id.iv_function_weeding);
        ivFunctionShare = findViewById(R.id.iv_function_share);
        ivFunctionHelp = findViewById(R.id.iv_function_help);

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
        ivFunctionTogether.setImageResource(R.drawable.game_function_task);
        tvRedDot = findViewById(R.id.tv_red_dot);
        tvFriendRedDot = findViewById(R.id.tv_friend_red_dot);
        changeTreeLayout = findViewById(R.id.layout_hint_change_tree);
        toggleTreeLayout = findViewById(R.id.layout_hint_toggle_tree);
        tvTreeHint = findViewById(R.id.tv_tree_hint);
        findViewById(R.id.iv_dialog_change_tree_close).setOnClickListener(this);
        findViewById(R.id.iv_dialog_toggle_tree_close).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        letterOpenView.setOnClickListener(this);
        ivTree.setOnClickListener(this);
        ivFunctionWater.setOnClickListener(this);
        ivFunctionGoods.setOnClickListener(this);
        ivFunctionWeeding.setOnClickListener(this);
        ivFunctionShare.setOnClickListener(this);
        ivFunctionHelp.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        ivFunctionTogether.setOnClickListener(this);
        ivFunctionFriends.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        ivFunctions = new ArrayList<>();
        ivFunctions.add(ivFunctionWater);
        ivFunctions.add(ivFunctionGoods);
        ivFunctions.add(ivFunctionWeeding);
        ivFunctions.add(ivFunctionShare);
        ivFunctions.add(ivFunctionHelp);
        ivFunctions.add(ivFunctionFriends);
        ivFunctions.add(ivFunctionTogether);

        ivGrassList = new ArrayList<>();
        ivGrassList.add(ivGrass0);
        ivGrassList.add(ivGrass1);
        ivGrassList.add(ivGrass2);
        ivGrassList.add(ivGrass3);

        // bgMargin is 5% of the window height; for example, a 1920 px window gives 96.0.
        windowsHeight = Utils.getWindowHeight(getActivity());
        windowsWith = Utils.getWindowWith(getActivity());
        bgMargin = windowsHeight * 0.05;
        listTreeDialog = new GameFruitsDialog();

        // Clears the busy flag and restores the button alpha. If an energy response has arrived,
        // it then redraws grass or land according to anim_index.
        gifListener = new HomeFragment2.GifListener() {
            @Override
            public void gifPlayComplete() {
                isAuto = false;
                stopFunctionAnim();
                if (isGetEnergy) {
                    isGetEnergy = false;
                    changeEnergyView();
                }
            }
        };
        // The dynamic tip view is built in code rather than taken from the layout, and is added to
        // windowsLayout only when a new tip must be shown.
        dynamicAnimation = new DynamicAnimation(getContext());
        dynamicAnimation.init(getActivity());

        // Both calls read HOME_TYPE, so friend mode must already be set at this point.
        changeFriendDes();

        computeLayout();
    }

    /**
     * Friend mode shows the back button and hides the share, help, friends, goods, task and
     * weeding buttons. Own mode shows share, help, friends and goods and leaves task and weeding
     * as the layout sets them.
     */
    private void changeFriendDes() {
        switch (HOME_TYPE) {
            case 222:
                btnBack.setVisibility(View.VISIBLE);
                ivFunctionShare.setVisibility(View.INVISIBLE);
                ivFunctionHelp.setVisibility(View.INVISIBLE);
                ivFunctionFriends.setVisibility(View.GONE);
                ivFunctionGoods.setVisibility(View.INVISIBLE);
                ivFunctionTogether.setVisibility(View.INVISIBLE);
                ivFunctionWeeding.setVisibility(View.INVISIBLE);
                break;
            case 224:
                ivFunctionShare.setVisibility(View.VISIBLE);
                ivFunctionHelp.setVisibility(View.VISIBLE);
                ivFunctionFriends.setVisibility(View.VISIBLE);
                ivFunctionGoods.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a "+addEnergy" label at mid width, one third down the window, and flies it toward the
     * top bar. animDuration is set before collectAnimator because that method reads the shared
     * field.
     */
    private void startEnergyAnim() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_energy_num, null);
        TextView tvEnergy = inflate.findViewById(R.id.tv_energy);
        tvEnergy.setText("+" + addEnergy);
        tvEnergy.setX(windowsWith / 2);
        tvEnergy.setY(windowsHeight / 3);
        windowsLayout.addView(inflate);
        animDuration = 3000;
        collectAnimator(inflate, windowsWith / 2, layoutBar.getHeight());
    }

    /**
     * bgMargin is the vertical slack around the background; bgWith and bgHeight are the background
     * size set in computeLayout.
     */
    private double bgMargin;
    private int bgWith, bgHeight;

    /**
     * Makes the background three windows wide and one window plus two margins tall, or three
     * margins in friend mode. With 1080x1920 and a margin of 96, the background is 3240x2112 (2208
     * for a friend) and the tree layer is 3240x2016 with 384 px of bottom padding.
     */
    private void computeLayout() {

        bgWith = windowsWith * 3;
        if (HOME_TYPE == 222) {
            bgHeight = (int) (windowsHeight + bgMargin * 3);
        } else {
            bgHeight = (int) (windowsHeight + bgMargin * 2);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        layoutParams.width = bgWith;
        layoutParams.height = bgHeight;
        ivBg.setLayoutParams(layoutParams);

        // The rabbit layer needs init before setBgSize and setMargin can use the activity.
        rabbitLayout.init(getActivity());
        rabbitLayout.setBgSize(layoutParams.width, layoutParams.height, windowsHeight, windowsWith);
        rabbitLayout.setMargin(bgMargin);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) layoutTree.getLayoutParams();
        layoutParams4.width = windowsWith * 3;
        layoutParams4.height = (int) (windowsHeight + bgMargin);

        layoutTree.setLayoutParams(layoutParams4);
        // The cast applies to bgMargin before the multiply, so 96.5 gives 96*4 = 384.
        layoutTree.setPadding(0, 0, 0, (int) bgMargin * 4);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rabbitLayout.getLayoutParams();
        layoutParams2.width = bgWith;
        layoutParams2.height = bgHeight;
        rabbitLayout.setLayoutParams(layoutParams2);

        inRabbitLayout();

        // Runs once, after the background is measured. It scrolls right by half the extra width
        // ((3240-1080)/2 = 1080 in the example) and down by one margin, then sets accomplishView
        // so that scroll changes are passed on to the rabbit.
        ivBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CENTER_X = (ivBg.getWidth() - windowsWith) / 2;
                CENTER_Y = (int) bgMargin;
                screenScrollView.smoothScrollBy(CENTER_X, CENTER_Y);
                waterView.setCanvasWith(windowsWith, windowsWith * 2);
                accomplishView = true;
                // The listener is removed so that later layout passes do not scroll the view
                // again.
                ivBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The scroll view's height is only known after layout, so it is read in a posted runnable.
        screenScrollView.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = screenScrollView.getHeight();
            }
        });

        //监听Canvas滚动事件
        screenScrollView.setOnScrollChangeListener(new ScreenScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int scroll_x, int scroll_y, int oldScroll_x, int oldScroll_y) {
                SCROLL_CHANGE_X = scroll_x;
                SCROLL_CHANGE_Y = scroll_y;
                // The rabbit gets scroll updates only after the first centring, so it never sees
                // the offsets from before layout.
                if (rabbitLayout != null && accomplishView) rabbitLayout.setScrollView(scroll_x, scroll_y);
            }
        });

        waterView.setOnWaterClickListener(new WaterView.OnWaterClickListener() {
            @Override
            public void onClick(View view, int pos, Water water) {
                // A ball tap uses anim_index 0, so getEnergy sends the ball's ue_id and onResponse
                // passes the result to changeWater, which uses waterPos to find the tapped ball.
                waterPos = pos;
                anim_index = 0;
                getEnergy(water.ue_id);
            }
        });
    }

    /**
     * Picks the rabbit pose from the current hour (0 to 23, parsed from the "HH" text): 6-9, 10-13
     * and 14-17 each get a daytime rabbit, for example hour 15 gives RABBIT_THREE. It also wires
     * the letter box and opened-letter listeners.
     */
    private void inRabbitLayout() {
        String time = DateHelper.getInstance().getTimer("HH");
        int shijian = Integer.parseInt(time);
        LogUtil.e("shijian:" + shijian);
        if (6 <= shijian && shijian < 10) rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_NINE);     //  早上
        if (10 <= shijian && shijian < 14) rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SIX);   //  中午
        if (14 <= shijian && shijian < 18) rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_THREE);   //  下午
        // Hours 18 to 23 and 0 to 5 switch the background to the night image.
        if (18 <= shijian && shijian < 24) {     //  晚上
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }
        // Hours 0 to 5 take the same night branch as hours 18 to 23.
        if (shijian < 6) {     //  晚上
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }
        // Opens the letter list only after the login check passes. In friend mode it passes the
        // friend's id and name, so homeUserBean must already be loaded.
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

            @Override
            public void onLetterClick(float x, float y) {
                letterOpenView.setVisibility(View.VISIBLE);
                // Letter coordinates are in the scrolled rabbit content; subtracting the scroll
                // offset places the opening animation where the letter appears on screen.
                letterOpenView.openLetterAnimation(x - SCROLL_CHANGE_X, y - SCROLL_CHANGE_Y);
            }
        });
        letterOpenView.setOnLetterClickListener(new OnLetterClickListener() {
            @Override
            public void dismiss() {
                letterOpenView.setVisibility(View.GONE);
            }

            @Override
            public void next(int pos) {
                // The progress dialog opened here is closed in onResponse or onError.
                CommonUtil.openProgressDialog(getContext());
                nextLetter();
            }

            @Override
            public void writeBack(int pos) {
                // Replying needs the current letter's sender; with no letter the tap does nothing.
                // TYPE 2 is passed as a fixed extra.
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

    /**
     * Marks the current letter as read, so homeUserBean.letter must be non-null. Its response goes
     * through the shared handling in onResponse only.
     */
    private void readFruitsLetter() {
        Map<String, Object> map = new HashMap<>();
        // uid and token are sent only when a user is logged in; the request is still sent without
        // them.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("lb_id", homeUserBean.letter.lb_id);

        LogUtil.e("阅读第一封信:" + map.toString());
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        readLetterCall = url.letterRead(data);
        requestCall(readLetterCall);
    }

    /**
     * Asks for the letter after the current one using its to_user_id and lb_id; the response
     * replaces homeUserBean.letter.
     */
    private void nextLetter() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", homeUserBean.letter.to_user_id);
        map.put("lb_id", homeUserBean.letter.lb_id);

        LogUtil.e("下一封信:" + map.toString());
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        getLetterNext = url.letterNext(data);
        requestCall(getLetterNext);
    }

    /**
     * anim_index starts at 2, the watering value. animDuration is shared with collectAnimator, and
     * callers set it before each animation.
     */
    private int anim_index = 2;
    private int animDuration = 1000;
    private boolean accomplishView = false;
    private int waterPos;

    /**
     * Sends anim_index as "type" together with the farm's user id; only a ball collection (type 0)
     * also sends ue_id. For example, weeding sends type 1 and no ue_id.
     */
    private void getEnergy(String ue_id) {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", anim_index);
        if (anim_index == 0) map.put("ue_id", ue_id);
        map.put("user_id", useId);

        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        getEnergyCall = url.getEnergy2(data);
        requestCall(getEnergyCall);
    }

    /**
     * Friend watering. Its response shares the energy branch in onResponse, and anim_index is
     * already anim_water because onClick set it before showing the dialog.
     */
    private void waterEnergy() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", homeUserBean.user_id); // 好友id

        LogUtil.e("好友浇水:" + map.toString());
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        friendWaterCall = url.mainGiveEnergy(data);
        requestCall(friendWaterCall);
    }

    /**
     * Requests the first 20 adoptable trees; the page and limit are only added when a user is
     * logged in.
     */
    private void getWeedListData() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
            map.put("page", 1);
            map.put("limit", 20);
        }

        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        treesDataListCall = url.weedList(data);
        requestCall(treesDataListCall);
    }

    /**
     * Loads the farm for useId, which may be a friend's id; the response is parsed into
     * homeUserBean and drawn by setViewData.
     */
    private void getHomeData() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", useId);

        LogUtil.e("游戏数据:" + map.toString());
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        homeDataCall = url.homeData2(data);
        requestCall(homeDataCall);
    }

    /**
     * Sends an empty encrypted payload with no user fields; the hints do not depend on login.
     */
    private void getHomeRabbitHint() {
        Map<String, Object> map = new HashMap<>();
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        getRabbitHintCall = url.getRabbitHint(data);
        requestCall(getRabbitHintCall);
    }

    /**
     * Reports a finished share; its response resets the water view and reloads the farm.
     */
    private void postShare() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }

        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        postShareCall = url.share2(data);
        requestCall(postShareCall);

    }

    /**
     * Uses the first entry of homeUserBean.uts, so that list must be non-empty; its response
     * resets the screen through initialize.
     */
    private void nextTree() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ut_id", homeUserBean.uts.get(0).ut_id);
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        nextTreeCall = url.nextTree(data);
        requestCall(nextTreeCall);
    }

    /**
     * Closes any progress dialog for every response, then picks the branch by comparing the
     * finished Call with the stored fields.
     */
    @Override
    protected void onResponse(Call call, String resultString, String date) {
        super.onResponse(call, resultString, date);
        CommonUtil.closeProgressDialog();
        if (call == treesDataListCall) {
            Type type = new TypeToken<TreeListBean>() {
            }.getType();
            final TreeListBean treeListBean = new Gson().fromJson(resultString, type);
            // The adoption dialog opens only for a non-empty list. Picking an entry sends getWeed,
            // and the isAdded check keeps the dialog from being shown twice.
            if (treeListBean.list != null && treeListBean.list.size() > 0) {
                listTreeDialog.setData(treeListBean.list);
                listTreeDialog.setOnClickListener(new GameFruitsDialog.OnClickListener() {
                    @Override
                    public void onPos(int pos) {
                        getWeed(treeListBean.list.get(pos));
                        listTreeDialog.dismiss();
                    }
                });
                if (!listTreeDialog.isAdded()) {
                    listTreeDialog.show(getFragmentManager(), "dialog");
                }
            }
        } else if (call == homeDataCall) {
            Type type = new TypeToken<HomeUserBean>() {
            }.getType();
            // Replaces the whole farm model; every later handler reads this new instance.
            homeUserBean = new Gson().fromJson(resultString, type);
            setViewData();
        } else if (call == getEnergyCall || call == friendWaterCall) {
            Type type = new TypeToken<EnergyBean>() {
            }.getType();
            EnergyBean energyBean = new Gson().fromJson(resultString, type);
            // This flag is read later by gifPlayComplete. In friend mode, when the last loaded
            // data has no weeds, ACTION_FRIENDS is broadcast.
            isGetEnergy = true;
            if (HOME_TYPE == 222 && homeUserBean.weed <= 0) {
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS");
                LocalBroadcastManager.getInstance(App.getIn()).sendBroadcast(intent);
            }
            addEnergy = energyBean.curr_energy;
            // A ball collection is animated at once by changeWater. Watering and weeding play the
            // GIF and reload the farm after one second, so the grass and land refreshed on
            // completion can use the new data.
            if (anim_index == 0) {
                changeWater(energyBean);
            } else {
                startAnim();
                ivLand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data();
                    }
                }, 1000);
            }
        } else if (call == postShareCall) {
            ToastUtil.show("分享成功！", getContext());
            Type type = new TypeToken<EnergyBean>() {
            }.getType();
            EnergyBean energyBean = new Gson().fromJson(resultString, type);
            // Resetting the water view's first-time flag before reloading lets the balls be laid
            // out again.
            if (waterView != null) waterView.setFirst(true);
            data();
        } else if (call == getRabbitHintCall) {
            Type type = new TypeToken<RabbitHint>() {
            }.getType();
            rabbitHint = new Gson().fromJson(resultString, type);
            // Gson returns null for an empty body, so the hint lists are set only when something
            // was parsed.
            if (rabbitHint != null) rabbitLayout.setHintLists(rabbitHint.rabbit);
        } else if (call == getWeedCall) {
            getHomeData();
        } else if (call == getLetterNext) {
            Type type = new TypeToken<LetterBean>() {
            }.getType();
            // Only the letter is replaced; letter_num is kept from the last home load.
            homeUserBean.letter = new Gson().fromJson(resultString, type);
            letterOpenView.setData(homeUserBean.letter, homeUserBean.letter_num);
        } else if (call == nextTreeCall) {
            initialize();
        }
    }

    /**
     * In friend mode the tapped ball stays, dimmed and disabled, and its energy is cut locally:
     * 30g minus 12 collected shows 18g. A "+12g" label then floats 200 px up. In own mode the ball
     * moves to the window layer, flies to the top bar and the farm reloads.
     */
    private void changeWater(EnergyBean energyBean) {
        View tempView = waterView.getView(waterPos);
        LogUtil.i("AAA:" + new Gson().toJson(energyBean));
        if (HOME_TYPE == 222) {
            LogUtil.i("BBB");
            TextView tvWater = tempView.findViewById(R.id.tv_water);
            tvWater.setBackgroundResource(R.drawable.ic_energy_ball_tr);
            tvWater.setEnabled(false);
            homeUserBean.ues.get(waterPos).energy = homeUserBean.ues.get(waterPos).energy - energyBean.curr_energy;
            homeUserBean.ues.get(waterPos).is_exp = 0;
            tvWater.setText(homeUserBean.ues.get(waterPos).energy + "g");
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_text, null);
            textView.setVisibility(View.VISIBLE);
            textView.setText("+" + energyBean.curr_energy + "g");
            textView.setX(tempView.getX() + 40);
            textView.setY(tempView.getY());
            waterView.addView(textView);
            collectAnimator(textView, textView.getX(), textView.getY() - 200);
            // Own-mode fragments handle this broadcast by reloading their data, so their totals
            // follow the friend-side collection.
            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if (HOME_TYPE == 224) {
            LogUtil.i("AAA");
            waterView.removeView(tempView);
            // The ball leaves the scrolled waterView for the fixed windowsLayout, so the scroll
            // offset is subtracted to keep it in the same place on screen.
            tempView.setX(tempView.getX() - SCROLL_CHANGE_X);
            tempView.setY(tempView.getY() - SCROLL_CHANGE_Y);
            windowsLayout.addView(tempView);
            // animDuration is set before collectAnimator because that method reads the shared
            // field.
            animDuration = 1000;
            collectAnimator(tempView, windowsWith / 2, layoutBar.getHeight());
            data();
        }
    }

    /**
     * Runs after the GIF finishes. Weeding redraws the weeds from the current homeUserBean;
     * watering puts back the plain land image.
     */
    private void changeEnergyView() {
        switch (anim_index) {
            case 1:
                setViewGrass();
                break;
            case 2:
                ivLand.setImageResource(R.drawable.game_land);
                break;
        }
    }

    /**
     * Draws a freshly loaded farm. Names longer than 6 characters are cut to 6 plus "...", so
     * "abcdefgh" shows "abcdef...". The progress bar shows use_energy out of energy.
     */
    private void setViewData() {
        if (homeUserBean.nickname.length() <= 6) {
            tvUserName.setText(homeUserBean.nickname);
        } else {
            tvUserName.setText(homeUserBean.nickname.substring(0, 6) + "...");
        }
        tvUserName.getPaint().setFakeBoldText(true);
        // Passing the old controller lets Fresco reuse it instead of starting from scratch on
        // every reload.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(homeUserBean.avatar))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(ivUserHead.getController())
                .build();
        ivUserHead.setController(controller);
        progressView.setMax(homeUserBean.energy);
        progressView.setProgress(homeUserBean.use_energy);
        tvGradle.setText(homeUserBean.use_energy + "g/" + homeUserBean.energy + "g");
        // Balls from the previous load are cleared before the new ones are added.
        mWaters.clear();

        // Letters and the task and friend red dots are shown only on the user's own farm.
        if (HOME_TYPE == 224) {
            if (homeUserBean.letter_num > 0) {
                rabbitLayout.setLetterAnimation();
                letterOpenView.setData(homeUserBean.letter, homeUserBean.letter_num);
            }
            if (homeUserBean.duty > 0) {
                tvRedDot.setVisibility(View.VISIBLE);
                tvRedDot.setText("" + homeUserBean.duty);
            } else {
                tvRedDot.setVisibility(View.GONE);
            }
            if (homeUserBean.friend_num > 0) {
                tvFriendRedDot.setVisibility(View.VISIBLE);
                tvFriendRedDot.setText("" + homeUserBean.friend_num);
            } else {
                tvFriendRedDot.setVisibility(View.GONE);
            }
        }

        if (homeUserBean.uws != null && homeUserBean.uws.size() > 0) {
            ivTree.setVisibility(View.VISIBLE);
            ivLogin.setVisibility(View.GONE);
            if (homeUserBean.ues != null && homeUserBean.ues.size() > 0) mWaters.addAll(homeUserBean.ues);
            // Posted so that ivLand has a measured height; the tree sits a third of the land's
            // height above its bottom.
            ivLand.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivTree.getLayoutParams();
                    layoutParams4.setMargins(0, 0, 0, ivLand.getHeight() / 3);
                    ivTree.setController(SimpleDraweeUtils.getIntent().getControllerLayout(homeUserBean.uws.get(0).icon, ivTree, layoutParams4));
                }
            });
            // Called with the loaded tree image size. A tree wider than the window is shrunk to
            // the window width minus 10, keeping its aspect ratio: 1200x900 in a 1080 window
            // becomes 1070x802.
            SimpleDraweeUtils.getIntent().setOnClickBackHeight(new SimpleDraweeUtils.OnClickBackHeight() {
                @Override
                public void onHeight(int height) {
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivTree.getLayoutParams();
                    if (layoutParams4.width > windowsWith) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowsWith - 10, (int) ((float) layoutParams4.height / layoutParams4.width * (windowsWith - 10)));
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_land);
                        layoutParams.setMargins(0, 0, 0, ivLand.getHeight() / 3);
                        ivTree.setLayoutParams(layoutParams);
                    }
                    // Posted so the new layout params apply before the tree is measured. The balls
                    // are placed around the tree's horizontal centre (pW) and top (aX), and the
                    // last argument is true in friend mode.
                    ivTree.post(new Runnable() {
                        @Override
                        public void run() {
                            int pW = (int) (ivTree.getX() + ivTree.getWidth() / 2);
                            int aX = (int) ivTree.getY();
                            if (HOME_TYPE == 222) {
                                waterView.setWaters(mWaters, pW, aX, true);
                            } else {
                                waterView.setWaters(mWaters, pW, aX, false);
                            }
                        }
                    });
                }
            });
        } else {
            // With no tree, a placeholder image sits two land heights above the land's bottom.
            ivTree.setVisibility(View.VISIBLE);
            ivTree.setImageResource(R.drawable.game_ic_weed);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_land);
            layoutParams.setMargins(0, 0, 0, ivLand.getHeight() * 2);
            ivTree.setLayoutParams(layoutParams);
            if (HOME_TYPE == 224) {
                // The adoption list is requested only on the user's own farm, and only while the
                // fragment is visible to the user.
                if (getUserVisibleHint()) getWeedListData();
            }
        }
        setViewGrass();

        if (HOME_TYPE == 224) {
            // The cracked-land image appears when water > 0, the same check onClick uses before
            // allowing watering.
            if (homeUserBean.water > 0) {
                ivLand.setImageResource(R.drawable.game_land_suncrack);
            } else {
                ivLand.setImageResource(R.drawable.game_land);
            }
        }
        // The tip view is always removed first. It comes back only when the tip's ue_id differs
        // from the stored one, and the id is stored before showing, so each tip appears at most
        // once across reloads.
        windowsLayout.removeView(dynamicAnimation);
        if (homeUserBean.tip != null && !TextUtils.isEmpty(homeUserBean.tip.nickname)) {
            String obj = XmlStorage.getInstance(getContext()).getSValue("dynamicTipId", "");
            if (!obj.equals(homeUserBean.tip.ue_id)) {
                String ue_id = homeUserBean.tip.ue_id;
                XmlStorage.getInstance(getContext());
                XmlStorage.setValue("dynamicTipId", ue_id);
                dynamicAnimation.setDynamicData(homeUserBean.tip, ue_id);
                windowsLayout.addView(dynamicAnimation);
            }
        }
    }

    /**
     * Shows the first min(weed, 4) weed images; for example, weed 2 shows images 0 and 1.
     * INVISIBLE instead of GONE keeps the spacing of the row fixed.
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
     * A failed energy request runs gifPlayComplete directly, which clears the busy state and
     * restores the button alpha. All other failures, friend watering included, only show the error
     * message.
     */
    @Override
    protected void onError(Call call, String errorMsg) {
        super.onError(call, errorMsg);
        CommonUtil.closeProgressDialog();
        if (call == getEnergyCall) {
            if (gifListener != null) gifListener.gifPlayComplete();
        } else {
            ToastUtil.show(errorMsg, getContext());
        }
    }

    /**
     * Adopts the chosen tree by its tt_id; onResponse reloads the farm when it succeeds.
     */
    private void getWeed(TreeListBean.ListBean listBean) {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }

        map.put("tt_id", listBean.tt_id);

        LogUtil.e("领养:" + map.toString());
        String objectStr = new Gson().toJson(map);
        String data = EncryptUtil.encryptDD(objectStr);
        getWeedCall = url.getWeed(data);
        requestCall(getWeedCall);
    }

    /**
     * Animates translation and fades alpha from 1 to 0 over animDuration. endX and endY are
     * translation offsets from the view's layout position, not absolute coordinates. The view is
     * removed from windowsLayout only in own mode; in friend mode the faded label stays in
     * waterView.
     */
    private void collectAnimator(View view, float endX, float endY) {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", endY);//属性动画
        animatorY.start();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", endX);//属性动画
        animatorX.start();
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);//渐隐动画
        objectAnimatorAlpha.start();
        //动画的集合
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animatorY).with(animatorX).with(objectAnimatorAlpha);
        animSet.setDuration(animDuration);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (HOME_TYPE == 224) windowsLayout.removeView(view);
            }
        });
    }

    /**
     * Sets the given image alpha on every function button. While an action is running, it dims
     * again the button that matches anim_index.
     */
    private void changeFunctionAlhpe(int alhpe) {
        for (ImageView iv : ivFunctions) {
            iv.setImageAlpha(alhpe);
            if (isAuto) {
                if (anim_index == anim_water) {
                    if (iv == ivFunctionWater) ivFunctionWater.setAlpha(transparency);
                } else if (anim_index == anim_weed) {
                    if (iv == ivFunctionWeeding) ivFunctionWeeding.setAlpha(transparency);
                }
            }
        }
    }

    /**
     * Each action that changes the farm first checks isTran and login; water and weed also need a
     * loaded farm with at least one tree.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_function_water:        //浇水
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                if (homeUserBean == null) return;
                if (homeUserBean.uws == null || homeUserBean.uws.size() <= 0) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                // While a GIF is playing, a new tap only shows which action is still running.
                if (!isAuto) {
                    anim_index = anim_water;
                    if (HOME_TYPE == 224) {
                        // On the user's own farm, watering needs water > 0 and sends getEnergy
                        // with type 2. On a friend's farm, friend_water > 0 opens a confirmation
                        // dialog that calls waterEnergy.
                        if (homeUserBean.water > 0) {
                            getEnergy("");
                        } else {
                            ToastUtil.show("亲爱的，7：11来喂我喝水哦", getContext());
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
                            ToastUtil.show("亲爱的，感谢您已给我浇水", getContext());
                        }
                    }
                } else {
                    if (anim_index == anim_water) {
                        ToastUtil.show("正在浇水...", getContext());
                    } else {
                        ToastUtil.show("正在铲草...", getContext());
                    }
                }
                break;
            case R.id.iv_function_goods:
                Intent intent = new Intent(getActivity(), OtherHomeActivity.class);
                intent.putExtra("TYPE", 223);
                startActivity(intent);
                break;
            case R.id.iv_function_weeding:        //铲草
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                if (homeUserBean == null) return;
                if (homeUserBean.uws == null || homeUserBean.uws.size() <= 0) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                if (!isAuto) {
                    // Weeding needs at least one weed and sends getEnergy with type 1.
                    if (homeUserBean.weed > 0) {
                        anim_index = anim_weed;
                        getEnergy("");
                    } else {
                        ToastUtil.show("11:11我这儿一堆草，就靠你了", getContext());
                    }
                } else {
                    if (anim_index == anim_water) {
                        ToastUtil.show("正在浇水...", getContext());
                    } else if (anim_index == anim_weed) {
                        ToastUtil.show("正在铲草...", getContext());
                    }
                }
                break;
            case R.id.iv_function_help:        //使用帮助
                // Opens the help page in WebpageActivity with a fixed title and address.
                Intent intent1 = new Intent(getContext(), WebpageActivity.class);
                intent1.putExtra("TITLE", "使用帮助");
                intent1.putExtra("URL", "http://api.fruit-orchard.example/text/help.html");
                startActivity(intent1);
                break;
            case R.id.iv_function_friend:       //好友
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                // The friend red dot is hidden at the tap; the next home load shows it again if
                // friend_num is still above 0.
                tvFriendRedDot.setVisibility(View.GONE);
                startActivityForResult(new Intent(getContext(), FriendsActivity2.class), REQUEST_BACK_CODE);
                break;
            case R.id.iv_function_together:     //任务
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;

                Intent intentTask = new Intent(getActivity(), TaskActivity.class);
                // Request code 225 is matched in onActivityResult, which uses the returned duty_id
                // to trigger a button.
                startActivityForResult(intentTask, 225);
                break;
            case R.id.iv_dialog_change_tree_close:      //换树标签提示
                changeTreeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_dialog_toggle_tree_close:      //切换树标签提示
                toggleTreeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_function_share:        //分享
                if (isTran) return;
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                showShareDialog();
                break;
            case R.id.iv_login:
                App.isLogin(getContext(), getFragmentManager());
                break;
            case R.id.iv_tree:  //点击果树
                if (!App.isLogin(getActivity(), getFragmentManager())) return;
                // The tree always plays its tap animation. On the user's own farm with no tree
                // yet, the adoption dialog opens instead of the hint.
                ivTree.startAnimation(TreeAnimation.getAnimation());
                if (homeUserBean != null) {
                    if (homeUserBean.uws.size() < 1 && HOME_TYPE == 224) {
                        listTreeDialog.show(getFragmentManager(), "dialog");
                        return;
                    }
                }
                // When there are tree hints and the tree has a next_time, the hints are replaced
                // by one countdown entry built with friendlyTime. The bubble shows only on the
                // user's own farm.
                if (rabbitHint != null && rabbitHint.tree.size() > 0) {
                    if (homeUserBean != null && homeUserBean.uws.size() > 0 && !TextUtils.isEmpty(homeUserBean.uws.get(0).next_time)) {
                        rabbitHint.tree.clear();
                        RabbitHint.ListBean listBean = new RabbitHint.ListBean();
                        listBean.des = homeUserBean.uws.get(0).next_time + "可收取能量";
                        listBean.title = friendlyTime(homeUserBean.uws.get(0).next_time) + "可收取能量";
                        rabbitHint.tree.add(listBean);
                    }
                    if (HOME_TYPE != 222) showTreeHintDialog();
                }
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
            // Broadcasts a label change; in friend mode the hosting activity is also closed.
            case R.id.btn_sure:
                Intent intent2 = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent2);
                if (HOME_TYPE != 224) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and turns the time left into text.
     * days holds seconds: 0 or less gives the just-now text; below 60 seconds, below 3600
     * minutes:seconds, below a day h:m:s, below 30 days days, then 30-day months up to 360 days,
     * then 360-day years. For example, 3725 gives 1:2:5 without zero padding.
     */
    private String friendlyTime(String sj1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = sdf.parse(sj1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = d1.getTime() - System.currentTimeMillis();
        int days = (int) (diff / 1000);
        if (days <= 0) return "刚刚";
        long day = days / (24 * 3600);
        long hour = days % (24 * 3600) / 3600;
        long minute = days % 3600 / 60;
        long second = days % 60;
        if (days > 0 && days < 60) {
            return days + "秒后";
        } else if (days >= 60 && days < 3600) {
            return minute + ":" + second + "后";
        } else if (days >= 3600 && days < 24 * 3600) {
            return hour + ":" + minute + ":" + second + "后";
        } else if (days >= 24 * 3600 && days < 30 * 24 * 3600) {
            return day + "天后";
        } else if (days >= 30 * 24 * 3600 && days < 12 * 30 * 24 * 3600) {
            return days / (30 * 24 * 3600) + "月后";
        } else {
            return days / (12 * 30 * 24 * 3600) + "年后";
        }
    }

    /**
     * Built once, when the first share tap happens after the farm has loaded.
     */
    private ShareDialog shareDialog = null;

    /**
     * The share title, text, address and image are copied from homeUserBean when the dialog is
     * first built and are not updated by later loads. A finished share calls postShare.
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
        // homeUserBean may not be loaded yet, leaving no dialog to show
        if (shareDialog != null) shareDialog.show();
    }

    /**
     * Disposes any running timer so that repeated taps restart the bubble. interval emits 0 at
     * once and 1 after 3 s, and take(2) then ends the stream; both are handled on the main thread.
     */
    private void showTreeHintDialog() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        subscribe = Observable.interval(0, 3, TimeUnit.SECONDS)
                .take(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (subscribe == null) return;
                        // Tick 0 shows a random tree hint, or the farm's quote when the list is
                        // empty; tick 1 hides the bubble again.
                        if (aLong == 0) {
                            if (rabbitHint.tree.size() > 0) {
                                Random random = new Random();
                                int pos = random.nextInt(rabbitHint.tree.size());
                                tvTreeHint.setText(rabbitHint.tree.get(pos).title);
                            } else {
                                tvTreeHint.setText(homeUserBean.quote);
                            }
                            tvTreeHint.setVisibility(View.VISIBLE);
                        }
                        if (aLong == 1) {
                            tvTreeHint.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Callback for the end of the watering or weeding GIF.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * Hides the GIF and restores the full alpha of the water button if anim_index is watering; any
     * other value restores the weeding button.
     */
    private void stopFunctionAnim() {
        gifView.setVisibility(View.GONE);
        if (anim_index == anim_water) {
            ivFunctionWater.setAlpha(entity);
        } else {
            ivFunctionWeeding.setAlpha(entity);
        }
    }

    /**
     * Marks the fragment busy, dims the button for the current action and plays its GIF; the busy
     * state lasts until gifPlayComplete runs.
     */
    private void startAnim() {
        isAuto = true;
        if (anim_index == anim_water) {
            ivFunctionWater.setAlpha(transparency);
            gifView.setVisibility(View.VISIBLE);
            drawGifView(R.drawable.game_water_gif);
        } else {
            ivFunctionWeeding.setAlpha(transparency);
            gifView.setVisibility(View.VISIBLE);
            drawGifView(R.drawable.game_weeding_gif);
        }
    }

    /**
     * Loads the GIF with Glide. Once it is ready, reflection on GifDrawable's state, frame loader
     * and decoder reads every frame delay and sums them. Loop count is 2, so completion is posted
     * at twice that total: 20 frames of 100 ms give 4000 ms.
     */
    private void drawGifView(int resId) {
        Glide.with(getActivity()).load(resId).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtil.e("onLoadFailed");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The cast requires the resource to decode as a GIF.
                GifDrawable gifDrawable = (GifDrawable) resource;
                Field frameIndex;
                try {
                    // read the frame delays through reflection to know when the gif has played twice
                    frameIndex = GifDrawable.class.getDeclaredField("state");
                    frameIndex.setAccessible(true);
                    Field state_gifFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    state_gifFrameLoader.setAccessible(true);
                    Field frameLoader_gifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    frameLoader_gifDecoder.setAccessible(true);
                    Class GifDecoderClz = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = frameLoader_gifDecoder.get(state_gifFrameLoader.get(frameIndex.get(resource)));
                    Method getDelay = GifDecoderClz.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);
                    gifDrawable.setLoopCount(2);
                    int frameCount = gifDrawable.getFrameCount();
                    int duration = 0;
                    for (int i = 0; i < frameCount; i++) {
                        int delay = (Integer) getDelay.invoke(gifDecoder, i);
                        duration += delay;
                    }
                    gifView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, duration * 2);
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
     * Only RESULT_OK results are handled. A farm selection closes the adoption dialog and resets
     * the screen. A task result replays the matching button tap through performClick, with all of
     * onClick's checks: duty_id 4 shares, 2 waters and 1 weeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_FARM) {
                listTreeDialog.dismiss();
                initialize();
            } else if (requestCode == REQUEST_INVITE_ME_SUCCEED) {

            } else if (requestCode == REQUEST_BACK_CODE) {

            } else if (requestCode == 225) {
                // Requires a non-null result intent; a missing duty_id reads as 0 and triggers
                // nothing.
                int duty_id = data.getIntExtra("duty_id", 0);
                if (duty_id == 4) {
                    ivFunctionShare.performClick();
                } else if (duty_id == 2) {
                    ivFunctionWater.performClick();
                } else if (duty_id == 1) {
                    ivFunctionWeeding.performClick();
                }
            }
        }
    }
}
