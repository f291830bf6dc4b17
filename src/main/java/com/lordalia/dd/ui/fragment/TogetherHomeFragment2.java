/*
 * Drives a farm-style home screen: it finds the layout's views, sends encrypted JSON requests, and
 * redraws the tree, weeds, energy drops, letters and rabbit from each reply. onBroadcastCreate
 * runs init first, which wires the views and sizes the scrollable background, then requests the
 * rabbit hints and, when a user id is known, the home data. Each request is a map serialised with
 * Gson, encrypted with EncryptUtil.encryptDD, stored in one of the Call fields and sent by
 * requestCall; onResponse and onError tell replies apart by comparing the returned call with those
 * fields. HOME_TYPE is 0x00e0 unless setFriendsUserInfo changes it to 0x00de, and it decides which
 * buttons show and how collected energy is animated. The water action shares anim_index, isAuto
 * and isGetEnergy with the GIF player, whose completion callback restores the buttons and shows
 * the energy gained.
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
import com.lordalia.dd.ui.FarmSelectActivity;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.ui.OtherHomeActivity;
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
import java.util.ArrayList;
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
 * Multiuser Home
 */
public class TogetherHomeFragment2 extends BroadcastReceiverFragment implements View.OnClickListener {

    /**
     * Values of anim_index, also sent as the "type" field by getEnergy: anim_bubble is set when a
     * drop in waterView is clicked, anim_water when the water button is used, and anim_weed is
     * tested by changeEnergyView and changeFunctionAlhpe.
     */
    private static final int anim_bubble = 0;
    private static final int anim_weed = 1;
    private static final int anim_water = 2;
    /**
     * Shows the watering or weeding GIF; stopFunctionAnim hides it again, and its postDelayed
     * queue carries both the GIF-finished callback and the delayed reload after an energy reply.
     */
    private SimpleDraweeView gifView;
    /**
     * Runs once the GIF has played its two loops, or straight away when the energy request fails;
     * it clears isAuto, restores the button alpha and, when an energy reply has set isGetEnergy,
     * redraws the changed part and shows the gain.
     */
    private HomeFragment.GifListener gifListener;

    private RequestManager glide;
    private ImageView ivFunctionWater, ivFunctionGoods, ivFunctionWeeding, ivFunctionShare, ivFunctionHelp, ivFunctionFriends, ivFunctionTogether;
    /**
     * All seven function buttons in one list, so changeFunctionAlhpe can set their image alpha in
     * a single loop.
     */
    private ArrayList<ImageView> ivFunctions;
    private ImageView ivLogin, ivLand, ivBg, ivGrass0, ivGrass1, ivGrass2, ivGrass3;
    private RelativeLayout layoutBar, layoutBg, layoutTree, layoutCenterTree, windowsLayout;
    /**
     * The four weed images; setViewGrass shows the first homeUserBean.weed of them and hides the
     * rest.
     */
    private List<ImageView> ivGrassList;
    private LinearLayout grassLayout, changeTreeLayout, toggleTreeLayout;
    private ZzHorizontalProgressBar progressView;
    private ScreenScrollView screenScrollView;
    private SimpleDraweeView ivTree, ivUserHead;
    private TextView tvUserName, tvGradle, tvNum, tvChangeHint, tvTreeHint, tvRedDot, tvFriendRedDot;
    private ImageView btnBack;
    private WaterView waterView;
    /**
     * Rebuilt from homeUserBean.ues on every setViewData and cleared together with waterView by
     * initialize.
     */
    private List<Water> mWaters = new ArrayList<>();
    /**
     * Index of the last clicked drop; changeWater uses it both to fetch the drop view from
     * waterView and to index homeUserBean.ues, so it relies on both lists being in the same order.
     */
    private int waterPos ;

    private LetterOpenView letterOpenView;
    private Rabbit rabbitLayout;
    private DynamicAnimation dynamicAnimation;

    /**
     * Window size read in init and the background size derived from it in computeLayout; every
     * layout size on this screen is computed from these.
     */
    private int windowsHeight, windowsWith, bgHeight, bgWith;
    /**
     * Height of the scroll view, read by a Runnable posted after its first layout; it stays 0
     * until then.
     */
    private int screenHeight;
    /**
     * Alpha levels for the function buttons: 120 while an action's GIF runs, 255 once it ends.
     */
    private int transparency = 120;
    private int entity = 255;
    /**
     * Judge whether you are performing any action
     */
    private boolean isAuto = false;
    /**
     * scroll X
     */
    private int SCROLL_CHANGE_X = 0;
    /**
     * scroll Y
     */
    private int SCROLL_CHANGE_Y = 0;
    /**
     * Anti-click
     */
    private boolean isTran = false;
    /**
     * Center X
     */
    private int CENTER_X;
    /**
     * Center Y
     */
    private int CENTER_Y;
    /**
     * Five percent of the window height. Example: a 2000 px window gives 100, so the background is
     * 2000 + 3 × 100 = 2300 px tall, the tree layer 2100 px with 400 px bottom padding, and the
     * first centring scroll moves 100 px down.
     */
    private double bgMargin;
    /**
     * Whether to accept energy
     */
    private boolean isGetEnergy = false;

    /**
     * User information
     */
    private HomeUserBean homeUserBean;

    /**
     * Request code
     */
    private static final int REQUEST_BACK_CODE = 0x022A;
    private static final int REQUEST_INVITE_ME_SUCCEED = 0x01d2;

    /**
     * Select a tree
     */
    private static final int REQUEST_SELECT_FARM = 0x022C;

    /**
     * Screen mode: 0x00e0 unless setFriendsUserInfo sets 0x00de; nearly every branch that differs
     * between the two screens tests this field.
     */
    private int HOME_TYPE = 0x00e0;
    /**
     * Whether the tree hint is shown for the first time
     */
    private boolean isFirst = true;
    /**
     * Built once, on the first share tap after home data has loaded, and reused afterwards, so its
     * share text comes from the homeUserBean of that first tap.
     */
    private ShareDialog shareDialog = null;
    /**
     * curr_energy of the last energy reply, shown as "+N" by startEnergyAnim.
     */
    private int addEnergy;
    /**
     * Hint lists loaded once by getHomeRabbitHint; null until that reply arrives, which
     * showTreeHintDialog checks.
     */
    private RabbitHint rabbitHint;
    private boolean isBack = false;
    /**
     * Which action the pending energy request belongs to; it starts at anim_water and callers set
     * it before getEnergy, since getEnergy sends it as the request type and the reply branch reads
     * it again.
     */
    private int anim_index = 2;
    /**
     * Becomes true once the first layout of ivBg has centred the scroll view; until then scroll
     * changes are not passed on to the rabbit layer.
     */
    private boolean accomplishView = false;
    /**
     * Timer of the tree hint bubble; showTreeHintDialog disposes any earlier one so only one
     * show-and-hide sequence runs at a time.
     */
    private Disposable subscribe;
    private GameFruitsDialog listTreeDialog;
    private WaterDialog waterDialog;
    /**
     * Duration in ms used by collectAnimator; callers set it first, 3000 for the "+N" label and
     * 1000 for a collected drop, while the 0x00de drop label keeps whatever value was set last.
     */
    private int animDuration = 1000;

    /**
     * Sets the layout and, when setFriendsUserInfo gave no id, falls back to the logged-in user's
     * id; init must run before the requests because data() and the reply handlers use the views it
     * finds.
     */
    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_animation);
        glide = Glide.with(getContext());
        if(TextUtils.isEmpty(useId)){
            if(userInfo != null){
                useId = userInfo.user_id;
            }
        }
        init();
        getHomeRabbitHint();
        data();
    }


    /**
     * Id of the user whose home is shown; an empty value makes data() show the login button
     * instead of sending a request.
     */
    private String useId;
    /**
     * Switches to the 0x00de mode and fixes the shown user; it has to be called before the
     * fragment builds its views, because onBroadcastCreate reads useId and init reads HOME_TYPE.
     */
    public void setFriendsUserInfo(String useId) {
        HOME_TYPE = 0x00de;
        this.useId = useId;
    }

    /**
     * userInfo is reloaded from storage on every action before dispatch, so initialize and
     * changeUserInfo below see the new login state.
     */
    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        userInfo = XmlStorage.beanFromJson(getContext(),"user", UserInfo.class);
        if (action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGOUT"
                || action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_ACCORD_LOGOUT"
                || action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN") {
            // Login and both logout actions share initialize, which derives useId again from the
            // reloaded userInfo and then reloads.
            initialize();
        }else if(action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_UPDATE_USERINFO"){
            // Only in the default mode, where useId follows userInfo, does the header show the
            // stored user.
            if (HOME_TYPE == 0x00e0) {
                changeUserInfo();
            }
        }else if(action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_BOARD"){
            // The board action reloads in either mode.
            data();
        }else if(action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY"){
            // changeWater sends this broadcast from the 0x00de mode; only a default-mode screen
            // reacts, by reloading its own home.
            if (HOME_TYPE == 0x00e0) {
                //Reload the home data
                LogUtil.d("AAA 好友获取能量");
                data();
            }
        }
    }

    /**
     * Shows the stored user's nickname and avatar; it reads userInfo directly, so it expects a
     * logged-in user.
     */
    private void changeUserInfo() {
        tvUserName.setText(userInfo.nickname);
        tvUserName.getPaint().setFakeBoldText(true);
        ivUserHead.setImageURI(Uri.parse(userInfo.avatar));
    }

    /**
     * Clear all data
     */
    public void initialize() {
        // Before init has run every view is still null, so the reset is skipped entirely.
        if(ivLogin == null){
            return;
        }
        // Returns the header, progress bar and counters to the logged-out look before any reload
        // fills them again.
        ivLogin.setImageResource(R.drawable.game_ic_login);
        ivUserHead.setImageResource(R.drawable.ic_user_photo);
        tvUserName.setText("未登录");
        progressView.setProgress(0);
        progressView.setMax(0);
        tvGradle.setText("0g/0g");
        // In the default mode the id follows the current login; in 0x00de mode a logged-in user
        // keeps the id from setFriendsUserInfo, while no login empties it so data() shows the
        // login button.
        if(userInfo != null){
            if(HOME_TYPE == 0x00e0){
                useId = userInfo.user_id;
            }
        }else{
            useId = "";
        }
        // Drops, the tip bubble and letters are cleared here and drawn again by setViewData when
        // the reload returns.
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
        // Ends with a reload, so initialize also serves as a full refresh while someone is logged
        // in.
        data();
    }

    /**
     * Get data
     */
    private void data() {
        // Requests home data only when a user id exists; every home reload in the class passes
        // through here, since getHomeData has no other caller.
        if(!TextUtils.isEmpty(useId)){
            getHomeData();
        }else{
            ivLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize the control
     */
    private void init() {
        // Looks up every view before anything reads them; all click listeners registered below go
        // to onClick, which switches on the view id.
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
        // The weeding slot shows the farm image, and its click opens the orchard rather than
        // starting an action.
        ivFunctionWeeding.setImageResource(R.drawable.game_function_farm);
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

        // Read here because computeLayout, called at the end of init, sizes everything from these
        // values.
        windowsHeight = Utils.getWindowHeight(getActivity());
        windowsWith = Utils.getWindowWith(getActivity());
        bgMargin = windowsHeight * 0.05;
        listTreeDialog = new GameFruitsDialog();

        // isGetEnergy is set by each successful energy reply and cleared here, so a failed request
        // only ends the animation; in 0x00de mode a finished watering skips the "+N" label.
        gifListener = new HomeFragment.GifListener() {
            @Override
            public void gifPlayComplete() {
                isAuto = false;
                stopFunctionAnim();
                if (isGetEnergy) {
                    isGetEnergy = false;
                    changeEnergyView();
                    if (HOME_TYPE == 0x00de && anim_index == TogetherHomeFragment2.anim_water) {
                        return;
                    }
                    startEnergyAnim();
                }
            }
        };
        // Created once; setViewData removes it from windowsLayout on each load and adds it back
        // only for a tip not seen before.
        dynamicAnimation = new DynamicAnimation(getContext());
        dynamicAnimation.init(getActivity());
        // Both calls read HOME_TYPE, so the mode must already be final at this point.
        changeFriendDes();
        computeLayout();
    }

    /**
     * Chooses the visible function buttons per mode; INVISIBLE keeps a button's space in the row
     * while GONE removes it. Any other HOME_TYPE value leaves the layout's defaults.
     */
    private void changeFriendDes() {
        if (HOME_TYPE != 0x00de) {
            if (HOME_TYPE == 0x00e0) {
                ivFunctionShare.setVisibility(View.GONE);
                ivFunctionHelp.setVisibility(View.GONE);
                ivFunctionFriends.setVisibility(View.INVISIBLE);
                ivFunctionGoods.setVisibility(View.GONE);
                ivFunctionTogether.setVisibility(View.INVISIBLE);
                ivFunctionWater.setVisibility(View.INVISIBLE);
                ivFunctionWeeding.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
            }
        } else {
            btnBack.setVisibility(View.VISIBLE);
            ivFunctionShare.setVisibility(View.INVISIBLE);
            ivFunctionHelp.setVisibility(View.INVISIBLE);
            ivFunctionFriends.setVisibility(View.GONE);
            ivFunctionGoods.setVisibility(View.INVISIBLE);
            ivFunctionTogether.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Get the energy level animation
     */
    private void startEnergyAnim() {
        // Inflates a new "+N" label each time, places it at half the window width and a third of
        // its height, then flies it towards the top bar over 3 s.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_energy_num, null);
        TextView tvEnergy = view.findViewById(R.id.tv_energy);
        tvEnergy.setText("+" + addEnergy);
        tvEnergy.setX(windowsWith / 2);
        tvEnergy.setY(windowsHeight / 3);
        windowsLayout.addView(view);
        animDuration = 3000;
        // In the default mode collectAnimator removes the label when the animation ends.
        collectAnimator(view, windowsWith / 2, layoutBar.getHeight());
    }

    /**
     * Initialize the layout
     */
    private void computeLayout() {
        // Background, rabbit layer and tree layer are all three window widths wide. Example: a
        // 1080 px window gives 3240 px, and the first layout scrolls right by (3240 − 1080) / 2 =
        // 1080 px to show the middle third.
        bgWith = windowsWith * 3;
        bgHeight = 0;
        if (HOME_TYPE == 0x00de) {
            bgHeight = (int) (windowsHeight + bgMargin * 3);
        } else {
            bgHeight = (int) (windowsHeight + bgMargin * 3);
        }
        /// Ground Layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        layoutParams.width = bgWith;
        layoutParams.height = bgHeight;
        ivBg.setLayoutParams(layoutParams);
        // The rabbit layer is initialised with the activity before it receives the background
        // size, window size and margin.
        rabbitLayout.init(getActivity());
        rabbitLayout.setBgSize(layoutParams.width, layoutParams.height, windowsHeight, windowsWith);
        rabbitLayout.setMargin(bgMargin);
        RelativeLayout.LayoutParams treeParam = (RelativeLayout.LayoutParams) layoutTree.getLayoutParams();
        treeParam.width = windowsWith * 3;
        treeParam.height = (int) (windowsHeight + bgMargin);
        layoutTree.setLayoutParams(treeParam);
        // Four margins of bottom padding lift the tree layer's content above its lower edge, e.g.
        // 400 px for a 100 px margin.
        layoutTree.setPadding(0, 0, 0, (int) bgMargin * 4);
        RelativeLayout.LayoutParams rabbitParam = (RelativeLayout.LayoutParams) rabbitLayout.getLayoutParams();
        rabbitParam.width = bgWith;
        rabbitParam.height = bgHeight;
        rabbitLayout.setLayoutParams(rabbitParam);
        // Runs after the rabbit layer has its final size.
        inRabbitLayout();
        // Waits for the first layout so ivBg reports its real width; the listener removes itself
        // so later layouts never scroll back to the centre.
        ivBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CENTER_X = (ivBg.getWidth() - windowsWith) / 2;
                CENTER_Y = (int) bgMargin;
                screenScrollView.smoothScrollBy(CENTER_X, CENTER_Y);
                //Set Canvas measurement
                waterView.setCanvasWith(windowsWith, windowsWith * 2);
                accomplishView = true;
                ivBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Posted because getHeight returns 0 before the scroll view's first layout.
        screenScrollView.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = screenScrollView.getHeight();
            }
        });

        //Control movement
        screenScrollView.setOnScrollChangeListener(new ScreenScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int x, int y, int oldX, int oldY) {
                // Latest scroll offsets; letters and collected drops subtract them to turn
                // background coordinates into window coordinates.
                SCROLL_CHANGE_X = x;
                SCROLL_CHANGE_Y = y;
                // Ignored until the first centring scroll has finished.
                if (rabbitLayout != null && accomplishView) {
                    rabbitLayout.setScrollView(x, y);
                }
            }
        });

        //Water droplet click
        waterView.setOnWaterClickListener(new WaterView.OnWaterClickListener() {
            @Override
            public void onClick(View view, int pos, Water water) {
                // Both values are stored before sending because onResponse reads them when the
                // reply arrives.
                waterPos = pos ;
                anim_index = TogetherHomeFragment2.anim_bubble;
                getEnergy(water.ue_id);
            }
        });
    }

    /**
     * Set the rabbit by the hour of day and attach the letter listeners
     */
    private void inRabbitLayout() {
        // Parses the hour string and picks a rabbit pose per band: 6–9, 10–13, 14–17, and the
        // night background with the sleep pose for 18–23 and 0–5. Example: an hour of 15 matches
        // only the third band, giving RABBIT_THREE.
        String shijian = DateHelper.getInstance().getTimer("HH");
        int time = Integer.parseInt(shijian);
        LogUtil.e("shijian:" + time);
        if (6 <= time && time < 10) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_NINE);
        }
        if (10 <= time && time < 14) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SIX);
        }
        if (14 <= time && time < 18) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_THREE);
        }
        if (18 <= time && time < 24) {
            // The night background is set only in the two night bands; daytime keeps the layout's
            // own image.
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);

        }
        if (time < 6) {
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }

        // A tap on a letter opens it in letterOpenView; a tap on the box opens the letter list.
        rabbitLayout.setOnLetterBoxClickListener(new OnLetterBoxClickListener() {
            @Override
            public void onLetterClick(final float x, final float y) {
                letterOpenView.setVisibility(View.VISIBLE);
                // The rabbit layer scrolls with the background, so the scroll offset is subtracted
                // to get a window position. Example: a letter at x = 1500 with the view scrolled
                // by 1080 opens at x = 420.
                letterOpenView.openLetterAnimation(x - SCROLL_CHANGE_X, y - SCROLL_CHANGE_Y);
            }

            @Override
            public void onClick() {
                // The list opens only when App.isLogin returns true.
                if(App.isLogin(getContext(),getActivity().getSupportFragmentManager())){
                    Intent intent = new Intent(getActivity(), LetterListActivity.class);
                    // In 0x00de mode the list belongs to the shown user, so homeUserBean must
                    // already be loaded.
                    if (HOME_TYPE == 0x00de) {
                        intent.putExtra("IS_FRIENDS", true);
                        intent.putExtra("ID", homeUserBean.user_id);
                        intent.putExtra("NAME", homeUserBean.nickname);
                    } else {
                        intent.putExtra("IS_FRIENDS", false);
                    }
                    startActivity(intent);
                }
            }
        });

        letterOpenView.setOnLetterClickListener(new OnLetterClickListener() {
            @Override
            public void next(int retain) {
                // The progress dialog is closed again by onResponse or onError, which both call
                // closeProgressDialog.
                CommonUtil.openProgressDialog(getContext());
                nextLetter();
            }

            @Override
            public void dismiss() {
                letterOpenView.setVisibility(View.GONE);
            }

            @Override
            public void readFruits() {
                readFruitsLetter();
            }

            @Override
            public void writeBack(int retain) {
                // Replies go to the sender of the letter now shown; nothing opens when no letter
                // is loaded.
                if (homeUserBean.letter != null) {
                    Intent intent = new Intent(getActivity(), WriteLetterActivity.class);
                    intent.putExtra("ID", homeUserBean.letter.user_id);
                    intent.putExtra("NAME", homeUserBean.letter.nickname);
                    intent.putExtra("TYPE", 2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Read the first letter
     */
    private void readFruitsLetter() {
        // Marks the shown letter as read by its lb_id; uid and token are sent only while logged
        // in. onResponse has no branch for readLetterCall, so its reply only closes the progress
        // dialog.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("lb_id", homeUserBean.letter.lb_id);
        LogUtil.e("阅读第一封信:" + map.toString());
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        readLetterCall = url.letterRead(encrypt);
        requestCall(readLetterCall);
    }

    /**
     * Checking the letter
     */
    private void nextLetter() {
        // Asks for the letter after the shown one using its to_user_id and lb_id; the reply
        // replaces homeUserBean.letter and refills letterOpenView.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", homeUserBean.letter.to_user_id);
        map.put("lb_id", homeUserBean.letter.lb_id);
        LogUtil.e("下一封信:" + map.toString());
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        getLetterNext = url.letterNext(encrypt);
        requestCall(getLetterNext);
    }

    /**
     * Sends anim_index as the type and the shown user's id; ue_id is added only for a drop click,
     * so the empty id passed by the water button is never sent.
     */
    private void getEnergy(String ueId) {
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", anim_index);
        if (anim_index == TogetherHomeFragment2.anim_bubble) {
            map.put("ue_id", ueId);
        }
        map.put("user_id", useId);
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        getEnergyCall = url.getEnergy(encrypt);
        requestCall(getEnergyCall);
    }

    /**
     * Gives energy to friends for watering
     */
    private void waterEnergy() {
        // Used in 0x00de mode once the water dialog is confirmed; its reply shares the energy
        // branch in onResponse, but a failure only shows a toast because onError handles
        // getEnergyCall alone.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", homeUserBean.user_id);
        LogUtil.e("好友浇水:" + map.toString());
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        friendWaterCall = url.mainGiveEnergy(encrypt);
        requestCall(friendWaterCall);
    }


    /**
     * Get the fruit list
     */
    private void getTsListData() {
        // Fetches the tree catalogue; the reply fills listTreeDialog and shows it when the list is
        // not empty.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        treesDataListCall = url.tsList(encrypt);
        requestCall(treesDataListCall);
    }

    /**
     * Get the home data
     */
    private void getHomeData() {
        // Asks for the home of useId; the reply is parsed in onResponse and drawn by setViewData.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", useId);
        LogUtil.e("游戏数据:" + map.toString());
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        homeDataCall = url.homeData(encrypt);
        requestCall(homeDataCall);
    }

    /**
     * Get the rabbit hints
     */
    private void getHomeRabbitHint() {
        // Sent with an empty map, without uid or token, once from onBroadcastCreate.
        Map<String, Object> map = new HashMap<>();
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        getRabbitHintCall = url.getRabbitHint(encrypt);
        requestCall(getRabbitHintCall);
    }

    /**
     * share
     */
    private void postShare() {
        // Reports a completed share; the reply shows a toast, calls setFirst(true) on waterView
        // and reloads the home.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        postShareCall = url.share(encrypt);
        requestCall(postShareCall);
    }

    /**
     * Replace the tree
     */
    private void nextTree() {
        // Sends the ut_id of the first tree in uts, so it needs loaded home data with at least one
        // tree; the reply resets and reloads the screen through initialize.
        Map<String, Object> map = new HashMap<>();
        if(userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ut_id", homeUserBean.uts.get(0).ut_id);
        String json = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(json);
        nextTreeCall = url.nextTree(encrypt);
        requestCall(nextTreeCall);
    }


    /**
     * Page return data
     **/
    @Override
    protected void onResponse(Call call, String json, String body) {
        // Replies are matched by reference against the Call fields, so when a second request of
        // the same kind replaces a field, only the newest call's reply reaches its branch.
        super.onResponse(call, json, body);
        // Closes any progress dialog first, whether one is open or not, e.g. the one opened by the
        // letter listener.
        CommonUtil.closeProgressDialog();
        if (call == treesDataListCall) {
            Type type = new TypeToken<TreeListBean>() {
            }.getType();
            final TreeListBean treeListBean = new Gson().fromJson(json, type);
            // A missing or empty list shows no dialog.
            if (treeListBean.list != null && treeListBean.list.size() > 0) {
                listTreeDialog.setData(treeListBean.list);
                listTreeDialog.setOnClickListener(new GameFruitsDialog.OnClickListener() {
                    @Override
                    public void onPos(int pos) {
                        Intent mainIntent = new Intent(getActivity(), FarmSelectActivity.class);
                        // The tapped entry goes to the selection screen; a RESULT_OK return under
                        // REQUEST_SELECT_FARM dismisses this dialog and resets the screen in
                        // onActivityResult.
                        mainIntent.putExtra("DATA", (treeListBean.list.get(pos)));
                        startActivityForResult(mainIntent, REQUEST_SELECT_FARM);
                    }
                });
                listTreeDialog.show(getFragmentManager(), "dialog");
            }
        } else if (call == homeDataCall) {
            Type type = new TypeToken<HomeUserBean>() {
            }.getType();
            homeUserBean = new Gson().fromJson(json, type);
            setViewData();
        } else if (call == getEnergyCall || call == friendWaterCall) {
            Type type = new TypeToken<EnergyBean>() {
            }.getType();
            EnergyBean energyBean = new Gson().fromJson(json, type);
            // Read and cleared by gifListener once the GIF has played.
            isGetEnergy = true;
            if (HOME_TYPE == 0x00de) {
                // In 0x00de mode, when the shown user has no weeds left, ACTION_FRIENDS is
                // broadcast locally.
                if (homeUserBean.weed <= 0) {
                    Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS");
                    LocalBroadcastManager.getInstance(App.getIn()).sendBroadcast(intent);
                }
            }
            // Kept for startEnergyAnim, which shows it as "+N" after the GIF.
            addEnergy = energyBean.curr_energy;
            // Bubble clicks animate the clicked drop directly. Watering and weeding run the GIF
            // instead and reload the home data after 1 s, on the main thread.
            if (anim_index == TogetherHomeFragment2.anim_bubble) {
                changeWater(energyBean);
            } else {
                startAnim();
                gifView.postDelayed(new Runnable() {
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
            EnergyBean energyBean = new Gson().fromJson(json, type);
            // setFirst(true) on waterView happens before the reload redraws the drops.
            if (waterView != null) {
                waterView.setFirst(true);
            }
            data();
        } else if (call == getRabbitHintCall) {
            Type type = new TypeToken<RabbitHint>() {
            }.getType();
            rabbitHint = new Gson().fromJson(json, type);
            // A null reply leaves the rabbit without hint lists, and showTreeHintDialog then falls
            // back to the quote.
            if (rabbitHint != null) {
                rabbitLayout.setHintLists(rabbitHint.rabbit);
            }
        } else if (call == getLetterNext) {
            Type type = new TypeToken<LetterBean>() {
            }.getType();
            // Replacing homeUserBean.letter makes later write-back and next-letter requests use
            // the new letter's ids.
            homeUserBean.letter = new Gson().fromJson(json, type);
            letterOpenView.setData(homeUserBean.letter, homeUserBean.letter_num);

        } else if (call == nextTreeCall) {
            // A tree change resets and reloads the whole screen.
            initialize();
        }

    }

    /**
     * In 0x00de mode the drop stays, greyed, disabled and lowered by the collected amount, while a
     * "+Ng" label floats 200 px up. In the default mode the drop view itself flies to the top bar
     * and the home reloads.
     */
    private void changeWater(EnergyBean energyBean) {
        //Getting the clicked thing...
        View view = waterView.getView(waterPos);
        LogUtil.i("AAA:"+new Gson().toJson(energyBean));
        if (HOME_TYPE == 0x00de) {
            LogUtil.i("BBB");
            //Friend's home
            TextView tvWater = view.findViewById(R.id.tv_water);
            tvWater.setBackgroundResource(R.drawable.ic_energy_ball_tr);
            tvWater.setEnabled(false);
            // Example: a drop holding 30 with curr_energy 12 is left at 18, so its text becomes
            // "18g".
            homeUserBean.ues.get(waterPos).energy = homeUserBean.ues.get(waterPos).energy - energyBean.curr_energy;
            homeUserBean.ues.get(waterPos).is_exp = 0;
            tvWater.setText(homeUserBean.ues.get(waterPos).energy + "g");
            ///Wait till it floats up
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_text, null);
            textView.setVisibility(View.VISIBLE);
            textView.setText("+" + energyBean.curr_energy + "g");
            // Placed 40 px right of the drop in waterView's coordinates; collectAnimator removes
            // views only in the default mode, so this label ends attached but fully transparent.
            textView.setX(view.getX() + 40);
            textView.setY(view.getY());
            waterView.addView(textView);
            collectAnimator(textView, textView.getX(), textView.getY() - 200);
            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if (HOME_TYPE == 0x00e0) {
            //Master's home
            LogUtil.i("AAA");
            // A view with a parent cannot be added to another layout, so it leaves waterView
            // first; windowsLayout does not scroll, hence the offsets. Example: a drop at x = 1500
            // with scroll 1080 moves to x = 420.
            waterView.removeView(view);
            view.setX(view.getX() - SCROLL_CHANGE_X);
            view.setY(view.getY() - SCROLL_CHANGE_Y);
            windowsLayout.addView(view);
            animDuration = 1000;
            collectAnimator(view, windowsWith / 2, layoutBar.getHeight());
            // The reload rebuilds mWaters and the totals from the server's reply.
            data();
        }
    }

    /**
     * Changing view data
     */
    private void changeEnergyView() {
        // Redraws only what the finished action touched: the weeds for anim_weed, the land image
        // for anim_water; a drop click changes nothing here.
        if (anim_index == TogetherHomeFragment2.anim_weed) {
            setViewGrass();
        } else if (anim_index == TogetherHomeFragment2.anim_water) {
            ivLand.setImageResource(R.drawable.game_land);
        }
    }


    /**
     * Set view information
     */
    private void setViewData() {
        // Names longer than six characters are cut to six plus "...", e.g. an eight-character name
        // shows its first six; a null nickname is not handled.
        if(homeUserBean.nickname.length() <= 6){
            tvUserName.setText(homeUserBean.nickname);
        }else{
            tvUserName.setText(homeUserBean.nickname.substring(0,6)+"...");
        }
        tvUserName.getPaint().setFakeBoldText(true);
        // Passing the old controller lets Fresco reuse it when switching to the new avatar
        // request.
        Uri uri = Uri.parse(homeUserBean.avatar);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(ivUserHead.getController()) // 清除上一次的图片
                .build();
        ivUserHead.setController(controller);
        //Set the progress bar
        progressView.setMax(homeUserBean.energy);
        progressView.setProgress(homeUserBean.use_energy);
        tvGradle.setText(homeUserBean.use_energy + "g/" + homeUserBean.energy + "g");
        // Cleared on each load so drops from the previous reply never linger.
        mWaters.clear();
        // The change-tree panel, letters and friend counter exist only in the default mode.
        if (HOME_TYPE == 0x00e0) {
            // can_change below 1 hides the change-tree panel; 1 or more shows it with the used
            // energy and the quote.
            if (homeUserBean.can_change < 1) {
                changeTreeLayout.setVisibility(View.GONE);
            } else {
                changeTreeLayout.setVisibility(View.VISIBLE);
                tvNum.setText(homeUserBean.use_energy + "g");
                tvChangeHint.setText(homeUserBean.quote);
            }
            // Letters are drawn only when letter_num is positive; otherwise the box keeps its
            // previous state.
            if (homeUserBean.letter_num > 0) {
                rabbitLayout.setLetterAnimation();
                letterOpenView.setData(homeUserBean.letter, homeUserBean.letter_num);
            }
            if (homeUserBean.friend_num > 0) {
                tvFriendRedDot.setVisibility(View.VISIBLE);
                tvFriendRedDot.setText(homeUserBean.friend_num + "");
            } else {
                tvFriendRedDot.setVisibility(View.GONE);
            }

        }
        //Land
        if (homeUserBean.uts != null && homeUserBean.uts.size() > 0) {
            ivTree.setVisibility(View.VISIBLE);
            ivLogin.setVisibility(View.GONE);
            // A first tree with is_ripe 1 shows the toggle panel, in the default mode only.
            if (HOME_TYPE == 0x00e0 && homeUserBean.uts.get(0).is_ripe == 1) {
                toggleTreeLayout.setVisibility(View.VISIBLE);
            } else {
                toggleTreeLayout.setVisibility(View.GONE);
            }
            //Collect the energy drops
            if (homeUserBean.ues != null && homeUserBean.ues.size() > 0) {
                mWaters.addAll(homeUserBean.ues);
            }
            // Posted so ivLand has been measured; the tree's bottom margin is a third of the
            // land's height.
            ivLand.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivTree.getLayoutParams();
                    param.setMargins(0, 0, 0, ivLand.getHeight() / 3);
                    ivTree.setController(SimpleDraweeUtils.getIntent().getControllerLayout(homeUserBean.uts.get(0).icon, ivTree, param));
                }
            });
            // A tree wider than the window is shrunk to 10 px less than the window, keeping its
            // aspect ratio. Example: 1200 × 900 in a 1080 window becomes 1070 wide and (int)(0.75
            // × 1070) = 802 high.
            SimpleDraweeUtils.getIntent().setOnClickBackHeight(new SimpleDraweeUtils.OnClickBackHeight() {
                @Override
                public void onHeight(int height) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivTree.getLayoutParams();
                    //Shrink the tree to the window width
                    if (param.width > windowsWith) {
                        int w = windowsWith - 10;
                        int h = (int) (((float) param.height / (float) param.width * (float) w));
                        RelativeLayout.LayoutParams treeParam = new RelativeLayout.LayoutParams(w, h);
                        treeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        treeParam.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.iv_land);
                        treeParam.setMargins(0, 0, 0, ivLand.getHeight() / 3);
                        ivTree.setLayoutParams(treeParam);
                    }
                }
            });
        } else {
            ivTree.setVisibility(View.GONE);
        }
        // Weeds are redrawn on every load, in either mode.
        setViewGrass();
        //Removing bubbles
        windowsLayout.removeView(dynamicAnimation);

        //Setting Bubble Animation
        if (homeUserBean.tip != null && !TextUtils.isEmpty(homeUserBean.tip.nickname) && !XmlStorage.getInstance(getContext()).getSValue("dynamicTipId", "").equals(homeUserBean.tip.ue_id)) {
            String ueId = homeUserBean.tip.ue_id;
            XmlStorage.getInstance(getContext());
            XmlStorage.setValue("dynamicTipId", ueId);
            dynamicAnimation.setDynamicData(homeUserBean.tip, ueId);
            windowsLayout.addView(dynamicAnimation);
        }
    }

    /**
     * Set the weed
     */
    private void setViewGrass() {
        // Shows the first weed images up to homeUserBean.weed. Example: weed = 2 shows images 0
        // and 1 and hides 2 and 3; values above four show all four, zero or less hides the row.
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
     * Return failed
     **/
    @Override
    protected void onError(Call call, String e) {
        // A failed energy request ends the animation cycle through gifListener, so isAuto is
        // cleared and the button alpha restored; any other failure shows the error text as a
        // toast.
        super.onError(call, e);
        CommonUtil.closeProgressDialog();
        if (call == getEnergyCall) {
            if (gifListener != null) {
                gifListener.gifPlayComplete();
            }
        } else {
            ToastUtil.show(e, getContext());
        }
    }


    /**
     * Animated (pass the x/y axis)
     */
    private void collectAnimator(View view, float getX, float getY) {
        //Translation along the y axis
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", getY);
        // Targets are translation values, offsets from the view's layout position, not absolute
        // window coordinates.
        animatorY.start();
        //Translation along the x axis
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", getX);
        animatorX.start();
        //Gradually disappear
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.start();

        // The set runs the three animators together for animDuration ms; when it ends the view is
        // removed from windowsLayout in the default mode only.
        AnimatorSet animatorSet = new AnimatorSet();  // 组合动画
        animatorSet.play(animatorY).with(animatorX).with(alpha);  // 三个动画同时开始
        animatorSet.setDuration(animDuration);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (HOME_TYPE == 0x00e0) {
                    windowsLayout.removeView(view);
                }
            }
        });

    }

    /**
     * Sets the image alpha of every function button; while isAuto is set, the running action's
     * button also gets the translucent view alpha, water for index 2 and weeding for index 1.
     */
    private void changeFunctionAlhpe(int entity) {
        for (ImageView imageView : ivFunctions) {
            imageView.setImageAlpha(entity);
            if (isAuto) {
                if (anim_index == 2) {
                    if (imageView == ivFunctionWater) {
                        ivFunctionWater.setAlpha(transparency);
                    }
                } else if (anim_index == 1) {
                    if (imageView == ivFunctionWeeding) {
                        ivFunctionWeeding.setAlpha(transparency);
                    }
                }
            }
        }
    }

    /**
     * Latest request of each kind; each sender stores its call here before requestCall so
     * onResponse and onError can match the reply by reference.
     */
    private Call<ResponseBody> homeDataCall, getEnergyCall, postShareCall, treesDataListCall, nextTreeCall, friendWaterCall
            , getRabbitHintCall, getLetterNext, readLetterCall;


    /**
     * One switch handles every view wired in init; most function buttons first check isTran and
     * App.isLogin and return early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Broadcasts ACTION_CHANGE_LABEL locally and then closes the host activity.
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getActivity().finish();
                break;
            case R.id.btn_change:
                //Replace the fruit
                nextTree();
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.iv_function_together://togetherness
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                // Clears the red dot and opens OtherHomeActivity with TYPE 0x00df.
                tvRedDot.setVisibility(View.GONE);
                Intent intent2 = new Intent(getActivity(), OtherHomeActivity.class);
                intent2.putExtra("TYPE", 0x00df);
                startActivity(intent2);
                break;
            case R.id.iv_function_help:
                //instructions
                Intent intent1 = new Intent(getContext(), WebpageActivity.class);
                intent1.putExtra("TITLE", "使用帮助");
                intent1.putExtra("URL", "http://api.orchard.example/text/help.html");
                startActivity(intent1);
                break;
            case R.id.iv_function_share:
                //share
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                showShareDialog();
                break;
            case R.id.iv_function_friend:
                //friend
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                tvFriendRedDot.setVisibility(View.GONE);
                // The result code is REQUEST_BACK_CODE; onActivityResult acts only on
                // REQUEST_SELECT_FARM, so this return changes nothing here.
                startActivityForResult(new Intent(getContext(), FriendsActivity2.class), REQUEST_BACK_CODE);
                break;
            case R.id.iv_function_weeding:
                //Open the orchard
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                // Opens the orchard only when home data holds a tree whose ts_id is not 1; ts_id 1
                // shows a toast instead.
                if (homeUserBean == null || homeUserBean.uts == null || homeUserBean.uts.size() <= 0) {
                    return;
                }
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                if (homeUserBean.uts.get(0).ts_id == 1) {
                    ToastUtil.show("您当前还未领取树种", getContext());
                    return;
                }
                startActivity(new Intent(getContext(), OrchardActivity.class));
                break;
            case R.id.iv_function_goods://Fruit warehouse
                // Same rule as the weeding slot: at least one tree, and a ts_id other than 1.
                if (homeUserBean == null || homeUserBean.uts == null || homeUserBean.uts.size() <= 0) {
                    return;
                }
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                if (homeUserBean.uts.get(0).ts_id == 1) {
                    ToastUtil.show("您当前还未领取树种", getContext());
                    return;
                }
                startActivity(new Intent(getContext(), OrchardActivity.class));
                break;
            case R.id.iv_function_water://Water the tree
                if (isTran) {
                    return;
                }
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }

                // Requires loaded home data with a tree; otherwise a toast asks for seeds first.
                if (homeUserBean == null || homeUserBean.uts == null || !(homeUserBean.uts.size() > 0)) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                // While a GIF runs a toast names the busy action, so a second request is never
                // sent.
                if (isAuto) {
                    if (anim_index == anim_water) {
                        ToastUtil.show("正在浇水...", getContext());
                    } else {
                        ToastUtil.show("正在铲草...", getContext());
                    }
                    return;
                }
                // Set before either branch so the request type and the later GIF both pick
                // watering.
                anim_index = anim_water;
                if (HOME_TYPE == 0x00e0) {
                    // The default mode spends the user's own water count; zero or less shows a
                    // toast and sends nothing.
                    if (homeUserBean.water <= 0) {
                        ToastUtil.show("亲爱的，7：11来喂我喝水哦", getContext());
                        return;
                    }
                    getEnergy("");
                } else if (HOME_TYPE == 0x00de) {
                    // In 0x00de mode the dialog shows the friend_water and ex_energy counts;
                    // confirming sends waterEnergy, and closing does nothing.
                    if (homeUserBean.friend_water <= 0) {
                        ToastUtil.show("亲爱的，感谢您已给我浇水", getContext());
                        return;
                    }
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

                }
                break;
            case R.id.iv_dialog_change_tree_close:
                changeTreeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_dialog_toggle_tree_close:
                toggleTreeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_tree:
                if (!App.isLogin(getActivity(), getFragmentManager())) {
                    return;
                }
                // Plays TreeAnimation for logged-in users and, outside the 0x00de mode, shows a
                // hint bubble when the quote is not empty.
                ivTree.startAnimation(TreeAnimation.getAnimation());
                if(HOME_TYPE != 0x00de && !TextUtils.isEmpty(homeUserBean.quote)){
                    showTreeHintDialog();
                }
                break;
            case R.id.iv_login:
                // The return value is ignored; only the call's side effects matter here.
                App.isLogin(getContext(), getFragmentManager());
                break;
        }

    }

    /**
     * Show dialog
     */
    private void showShareDialog() {
        // The dialog is created once from the current homeUserBean and reused; a completed share
        // calls postShare, whose reply reloads the home.
        if (shareDialog == null && homeUserBean != null) {
            shareDialog = new ShareDialog(getActivity(), getActivity());
            WebShareParam share = new WebShareParam();
            share.title = homeUserBean.share_title;
            share.shortDesc = homeUserBean.share_des;
            share.url = homeUserBean.share_url;
            share.img = homeUserBean.share_image;
            shareDialog.setShareParam(share,"分享果园");
            shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
                @Override
                public void onComplete() {
                    LogUtil.e("分享成功");
                    postShare();
                }
            });
        }
        shareDialog.show();
    }

    private void showTreeHintDialog() {
        // Disposes a running timer, so a quick second tap restarts the three-second cycle instead
        // of overlapping it.
        if(subscribe != null && !subscribe.isDisposed()){
            subscribe.dispose();
            subscribe = null;
        }
        // Emits 0 at once and 1 three seconds later, then completes; ticks arrive on the main
        // thread so they can update tvTreeHint.
        subscribe = Observable.interval(0, 3, TimeUnit.SECONDS)
                .take(2) // Take 2 values: show, then hide
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A tick that arrives after the timer field was cleared is ignored.
                        if(subscribe == null){
                            return;
                        }
                        if (aLong == 0) {
                            // The first tap shows the tree quote. Later taps pick a random tree
                            // hint from rabbitHint, loaded by getHomeRabbitHint; when it is not
                            // loaded or the list is empty they fall back to the quote.
                            if (isFirst) {
                                tvTreeHint.setText(homeUserBean.quote);
                                isFirst = false;
                            } else {
                                if (rabbitHint != null && rabbitHint.tree.size() > 0) {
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


    /**
     * Hides the GIF and restores full alpha to the button of the action that ran; any index other
     * than anim_water counts as weeding.
     */
    private void stopFunctionAnim() {
        gifView.setVisibility(View.GONE);
        if (anim_index == anim_water) {
            ivFunctionWater.setAlpha(entity);
        } else {
            ivFunctionWeeding.setAlpha(entity);
        }
    }

    private void startAnim() {
        // isAuto blocks new water taps until gifListener clears it.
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
     * Draw a Gif
     */
    private void drawGifView(int resource) {
        // Once the GIF is ready it is limited to two loops, and gifListener is scheduled after
        // twice the sum of all frame delays, which are read by reflection through the drawable's
        // state, frame loader and decoder fields.
        Glide.with(getActivity()).load(resource).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtil.e("onLoadFailed");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                GifDrawable drawable = (GifDrawable) resource;
                try {
                    Field gifStateField = GifDrawable.class.getDeclaredField("state");
                    gifStateField.setAccessible(true);
                    Class gifState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field gifFrameLoaderField = gifState.getDeclaredField("frameLoader");
                    gifFrameLoaderField.setAccessible(true);
                    Class gifFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field decoderField = gifFrameLoader.getDeclaredField("gifDecoder");
                    decoderField.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    Object gifDecoder = decoderField.get(gifFrameLoaderField.get(gifStateField.get(resource)));
                    Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);
                    drawable.setLoopCount(2);
                    int allTime = 0;
                    int frameCount = drawable.getFrameCount();

                    // Example: 20 frames of 50 ms sum to 1000 ms, so gifListener runs 2000 ms
                    // later, after both loops.
                    for (int i = 0; i < frameCount; i++) {
                        int delay = (int) getDelay.invoke(gifDecoder, i);
                        allTime += delay;
                    }
                    gifView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, allTime * 2);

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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the tree selection screen matters: the fruit dialog is
        // dismissed and the screen reset, which reloads the home data.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_FARM) {
                listTreeDialog.dismiss();
                initialize();
            }
        }

    }


    /**
     * A single callback for a finished GIF; the gifListener field uses HomeFragment.GifListener,
     * not this type.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

}
