/*
 * Shows a shared tree that two users grow together, and runs the actions on it: collecting energy
 * bubbles, weeding, watering and ending the partnership. onBroadcastCreate binds and sizes the
 * views, then asks the server for rabbit hints and for the tree state. Every request sends a map
 * that is JSON-encoded and encrypted, and stores its Call in a field. onResponse, onError and
 * onFailure tell the requests apart by comparing the returned Call to those fields. Weeding and
 * watering set isAuto, play a GIF and run gifListener once the GIF's computed playtime has passed;
 * gifListener clears the busy state and updates the grass or land. Each energy or water response
 * also refetches the tree state one second later. anim_index is shared state: it picks the
 * animation path and is also sent as the request "type".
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BroadcastReceiverFragment;
import com.lordalia.dd.bean.EnergyBean;
import com.lordalia.dd.bean.RabbitHint;
import com.lordalia.dd.bean.TogetherTreeBean;
import com.lordalia.dd.bean.Water;
import com.lordalia.dd.game.DynamicAnimation;
import com.lordalia.dd.game.Rabbit;
import com.lordalia.dd.game.TreeAnimation;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.SimpleDraweeUtils;
import com.lordalia.dd.tools.Utils;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.InviteMeActivity;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.ui.SearchInviteTreeActivity;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.lordalia.dd.view.AppDialog;
import com.lordalia.dd.view.ScreenScrollView;
import com.lordalia.dd.view.SimpleDialog;
import com.lordalia.dd.view.WaterView;
import com.lordalia.dd.view.dialog.ShareDialog;
import com.lordalia.dd.view.dialog.WaterDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.DateHelper;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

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
 * Acts as the single click listener for every function button, the tree and the dialog buttons on
 * this screen, and receives network callbacks from BroadcastReceiverFragment.
 */
public class TogetherHomeFragment extends BroadcastReceiverFragment implements View.OnClickListener {

    private RelativeLayout layoutBg, layoutBar, layoutTree, layoutCenterTree;


    private RelativeLayout windowsLayout;
    private WaterDialog waterDialog;
    /**
     * Bubbles to draw around the tree, copied from togetherTreeBean.ues in setViewData and handed
     * to waterView. Both setViewData and initialize clear it first, so a reload never adds
     * duplicates.
     */
    private List<Water> mWaters = new ArrayList<>();

    /**
     * Dimmed alpha for the function icons, used while the view is scrolled away from the centre or
     * an action is running; entity is the full 255 alpha that restores them.
     */
    private int transparency = 120;
    private int entity = 255;
    /**
     * True from the moment a weeding or watering request is sent until gifListener fires. While it
     * is set, bubble taps and further water or weed taps are refused.
     */
    private boolean isAuto = false;
    /**
     * True when the horizontal scroll has left the centre band; the goods, water and weeding
     * buttons do nothing while it is set.
     */
    private boolean isTran = false;

    /**
     * Set by an energy or water response and consumed once by gifListener, which then updates the
     * land or grass views.
     */
    private boolean isGetEnergy = false;
    private boolean isBack = false;
    /**
     * Becomes true after the first layout pass; until then scroll positions are not forwarded to
     * the rabbit layer, because its coordinates are not yet valid.
     */
    private boolean accomplishView = false;
    /**
     * Last scroll offsets of screenScrollView. changeWater subtracts them to turn a bubble's
     * content position into a window position.
     */
    private int SCROLL_CHANGE_X = 0;
    private int SCROLL_CHANGE_Y = 0;
    /**
     * Scroll offsets that put the middle third of the background on screen, computed once the
     * background has been measured.
     */
    private int CENTER_X;
    private int CENTER_Y;
    /**
     * Read by collectAnimator, so each caller sets it first: 1000 ms for a flying bubble, 3500 ms
     * for the "+N" label.
     */
    private int animDuration = 1000;

    /**
     * Timer for the tree hint text; showTreeHintDialog disposes it before starting a new one.
     */
    private Disposable subscribe;

    /**
     * curr_energy from the last energy or water response, shown as "+N" by startEnergyAnim.
     */
    private int addEnergy;

    /**
     * Five percent of the window height; with a 2000 px window it is 100 px. It pads the
     * background and sets the starting vertical scroll.
     */
    private double bgMargin;

    private static final int REQUEST_BACK_CODE = 0x22a;

    /**
     * Checked in onActivityResult; when the invite screen returns RESULT_OK, the whole view is
     * reset and reloaded.
     */
    private static final int REQUEST_INVITE_ME_SUCCEED = 0x1d2;
    /**
     * Current action kind: bubble (0), weed (1) or water (2). It selects the animation and icon in
     * several methods, and getEnergy sends it as "type".
     */
    private int anim_index = anim_water;
    private static final int anim_bubble = 0;
    private static final int anim_weed = 1;
    private static final int anim_water = 2;

    /**
     * Id of the user whose tree is requested; onBroadcastCreate fills it from userInfo when it is
     * empty.
     */
    private String useId;

    private ImageView ivBg, ivLand;
    private ScreenScrollView screenScrollView;
    /**
     * All five function icons, so changeFunctionAlhpe can dim or restore them together.
     */
    private ArrayList<ImageView> ivFunctions;
    private ImageView ivFunctionWater, ivFunctionGoods, ivFunctionWeeding, ivFunctionTogether, ivFunctionTogetherYq;
    private ImageView ivGrass0, ivGrass1, ivGrass2, ivGrass3, ivCloseChangeTree, btnBack;
    private TextView tvGradle, tvTreeHint, tvNum, btnSure, tvRedDot;
    private WaterView waterView;
    private SimpleDraweeView ivTree, ivUserHead, ivUserHead2, gifView;
    private DynamicAnimation dynamicAnimation;

    private int windowsHeight;
    private int windowsWith;
    private int screenHeight;

    private ShareDialog shareDialog = null;
    private GifListener gifListener;

    /**
     * Most recent Call of each request kind. The response callbacks compare the incoming call to
     * these fields by reference to decide how to handle the body.
     */
    private Call<ResponseBody> getEnergyCall;
    private Call<ResponseBody> getRabbitHintCall;
    private Call<ResponseBody> mergeDataCall;
    private Call<ResponseBody> waterCall;
    private Call<ResponseBody> removeTreeCall;

    private ZzHorizontalProgressBar progressView;

    private LinearLayout grassLayout, changeTreeLayout;
    /**
     * The four grass images, shown in index order up to the weed count by setViewGrass.
     */
    private List<ImageView> ivGrassList;

    /**
     * Latest tree state from the server, null until the first merge response arrives. The goods,
     * together, water and weeding handlers return early or show a toast while it is null.
     */
    private TogetherTreeBean togetherTreeBean;

    private Rabbit rabbitLayout;
    private RabbitHint rabbitHint;

    /**
     * Index of the last tapped bubble. It selects the ue_id sent by getEnergy and the view that
     * changeWater animates.
     */
    private int waterPos;


    @Override
    protected void onBroadcastCreate() {
        // setBodyView must come before init, because init looks up every view in this layout.
        super.onBroadcastCreate();
        setBodyView(R.layout.fragment_together_tree);
        //配置其他的信息
        if (TextUtils.isEmpty(useId) && userInfo != null) {
            // Filled before getMergeData runs, because that request sends useId as "user_id".
            useId = userInfo.user_id;
        }
        init();
        // The hint and tree-state requests run in parallel; onResponse handles each one whenever
        // it arrives.
        getHomeRabbitHint();
        getMergeData();
    }

    /**
     * Resets the avatars, progress bar, grade text and bubbles to an empty state, then refetches.
     * It runs after the partnership is removed and after an invite succeeds.
     */
    private void initialize() {
        //清除所有数据，重新请求数据
        ivUserHead.setImageResource(R.drawable.ic_user_photo);
        ivUserHead2.setVisibility(View.GONE);
        progressView.setProgress(0);
        progressView.setMax(0);
        tvGradle.setText("");
        mWaters.clear();
        waterView.clearWaters();
        getMergeData();
    }

    /**
     * Binds the views, registers click handlers and builds the icon and grass lists, then reads
     * the window size. computeLayout depends on windowsWith, windowsHeight and bgMargin, so it
     * runs last.
     */
    private void init() {
        screenScrollView = findViewById(R.id.scrollView);
        layoutBar = findViewById(R.id.layout_bar);
        screenScrollView.setFlexible(false);
        ivUserHead = findViewById(R.id.iv_user_photo);
        ivUserHead2 = findViewById(R.id.iv_user_photo2);
        progressView = findViewById(R.id.progressView);
        tvGradle = findViewById(R.id.tv_grade);
        ivBg = findViewById(R.id.iv_bg);
        ivTree = findViewById(R.id.iv_tree);
        layoutBg = findViewById(R.id.layout_bg);
        gifView = findViewById(R.id.gifView);
        tvNum = findViewById(R.id.tv_energy_tree_num);
        btnSure = findViewById(R.id.btn_sure);
        btnBack = findViewById(R.id.btn_back);
        ivFunctionWater = findViewById(R.id.iv_function_water);
        ivFunctionGoods = findViewById(R.id.iv_function_goods);
        ivFunctionWeeding = findViewById(R.id.iv_function_weeding);

        windowsLayout = findViewById(R.id.windowsLayout);

        waterView = findViewById(R.id.custom_view);
        grassLayout = findViewById(R.id.layout_grass);
        ivGrass0 = findViewById(R.id.iv_grass_0);
        ivGrass1 = findViewById(R.id.iv_grass_1);
        ivGrass2 = findViewById(R.id.iv_grass_2);
        ivGrass3 = findViewById(R.id.iv_grass_3);
        rabbitLayout = findViewById(R.id.layout_rabbit);
        ivLand = findViewById(R.id.iv_land);
        layoutTree = findViewById(R.id.layout_tree);
        layoutCenterTree = findViewById(R.id.layout_center_tree);
        ivFunctionTogether = findViewById(R.id.iv_function_together);
        ivFunctionTogetherYq = findViewById(R.id.iv_function_together_yq);
        tvRedDot = findViewById(R.id.tv_red_dot);
        changeTreeLayout = findViewById(R.id.layout_hint_change_tree);
        ivCloseChangeTree = findViewById(R.id.iv_dialog_change_tree_close);
        tvTreeHint = findViewById(R.id.tv_tree_hint);

        //点击事件
        btnSure.setOnClickListener(this);
        ivTree.setOnClickListener(this);
        ivFunctionWater.setOnClickListener(this);
        ivFunctionGoods.setOnClickListener(this);
        ivFunctionWeeding.setOnClickListener(this);
        ivFunctionTogetherYq.setOnClickListener(this);
        ivFunctionTogether.setOnClickListener(this);
        ivCloseChangeTree.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        ivFunctions = new ArrayList<>();
        ivFunctions.add(ivFunctionWater);
        ivFunctions.add(ivFunctionGoods);
        ivFunctions.add(ivFunctionWeeding);
        ivFunctions.add(ivFunctionTogether);
        ivFunctions.add(ivFunctionTogetherYq);

        ivGrassList = new ArrayList<>();
        ivGrassList.add(ivGrass0);
        ivGrassList.add(ivGrass1);
        ivGrassList.add(ivGrass2);
        ivGrassList.add(ivGrass3);

        windowsHeight = Utils.getWindowHeight(getActivity());
        //得到屏幕的宽度
        windowsWith = Utils.getWindowWith(getActivity());
        //设置Margin
        bgMargin = windowsHeight * 0.05;
        // Runs when the GIF has played out, and also when an energy or water request fails. It
        // releases isAuto and restores the icon. If a response was received, it refreshes the land
        // or grass; every kind except watering also shows the floating "+N" label.
        gifListener = new GifListener() {
            @Override
            public void gifPlayComplete() {
                isAuto = false;
                stopFunctionAnim();
                if (isGetEnergy) {
                    isGetEnergy = false;
                    changeEnergyView();
                    if (anim_index != anim_water)
                        startEnergyAnim();
                }

            }
        };
        computeLayout();
    }

    /**
     * Sends uid and token only when a user is logged in, plus the partnership's ct_id. A
     * successful response resets the screen through initialize.
     */
    private void removeTree() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ct_id", togetherTreeBean.ct_id);
        String bm = EncryptUtil.encryptDD(new Gson().toJson(map));
        LogUtil.e("解除合种：" + map.toString());
        removeTreeCall = url.crossRemove(bm);
        requestCall(removeTreeCall);
    }

    //获取能量的时候播放的动画
    private void startEnergyAnim() {
        //获取能量后播放的动画
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_energy_num, null);
        // Builds a "+N" label at the horizontal centre and one third of the height; on a 1080x1920
        // window that is x 540, y 640. It is added to windowsLayout so it floats above the
        // scrolled content.
        TextView energy = view.findViewById(R.id.tv_energy);
        energy.setText("+" + addEnergy);
        energy.setX(windowsWith / 2);
        energy.setY(windowsHeight / 3);
        windowsLayout.addView(view);
        // Must be set before collectAnimator, which reads this field for the length of the
        // fly-and-fade toward the top bar.
        animDuration = 3500;
        collectAnimator(view, windowsWith / 2, layoutBar.getHeight());
    }

    //布置控件大小
    private void computeLayout() {
        //为本页面动态设置宽高
        int bgWidth = windowsWith * 3;
        int bgHeight = (int) (windowsHeight + bgMargin * 3);
        //布置背景图大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        params.width = bgWidth;
        params.height = bgHeight;
        ivBg.setLayoutParams(params);
        // The rabbit layer gets the same background size and margin, so its positions line up with
        // the background image.
        rabbitLayout.init(getActivity());
        rabbitLayout.setBgSize(params.width, params.height, windowsHeight, windowsWith);
        rabbitLayout.setMargin(bgMargin);

        ///布置大树的背景图大小
        RelativeLayout.LayoutParams paramsPortrait = (RelativeLayout.LayoutParams) layoutTree.getLayoutParams();
        // The tree area matches the background width but is only one margin taller than the
        // window, here 3240x2100.
        paramsPortrait.width = windowsWith * 3;
        paramsPortrait.height = (int) (windowsHeight + bgMargin);
        layoutTree.setLayoutParams(paramsPortrait);
        // The cast applies before the multiplication, so a margin of 100.6 becomes 100 * 4 = 400
        // px of bottom padding.
        layoutTree.setPadding(0, 0, 0, (int) bgMargin * 4);

        //布置兔子的背景图大小
        RelativeLayout.LayoutParams RabbitParams = (RelativeLayout.LayoutParams) rabbitLayout.getLayoutParams();
        RabbitParams.width = bgWidth;
        RabbitParams.height = bgHeight;
        rabbitLayout.setLayoutParams(RabbitParams);

        // Chooses the day or night background and the rabbit state from the current hour before
        // the first layout.
        inRabbitLayout();
        // The background's width is known only after layout. At that point, CENTER_X = (3240 -
        // 1080) / 2 = 1080 scrolls to the middle third, and CENTER_Y = bgMargin skips the top
        // margin. The listener removes itself so this runs just once.
        ivBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View的位置坐标
                CENTER_X = (ivBg.getWidth() - windowsWith) / 2;
                CENTER_Y = (int) bgMargin;
                screenScrollView.smoothScrollBy(CENTER_X, CENTER_Y);
                waterView.setCanvasWith(windowsWith, windowsWith * 2);
                //视图加载完毕
                accomplishView = true;
                //移除监听
                ivBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The scroll view's height is only known after its layout pass, so it is read in a posted
        // runnable.
        screenScrollView.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = screenScrollView.getHeight();
            }
        });

        screenScrollView.setOnScrollChangeListener(new ScreenScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                SCROLL_CHANGE_X = scrollX;
                SCROLL_CHANGE_Y = scrollY;
                // The centre band is CENTER_X plus or minus half a window. With CENTER_X 1080 and
                // width 1080, scrollX 540 to 1620 keeps the icons fully opaque; anything outside
                // dims them and sets isTran.
                if (scrollX >= CENTER_X - windowsWith / 2 && scrollX <= CENTER_X + windowsWith / 2) {
                    isTran = false;
                    changeFunctionAlhpe(entity);
                } else {
                    isTran = true;
                    changeFunctionAlhpe(transparency);

                }
                if (rabbitLayout != null && accomplishView) {
                    //设置视图的坐标
                    rabbitLayout.setScrollView(scrollX, scrollY);
                }
            }
        });

        // Bubble taps record the index before the busy check, then set the bubble kind and request
        // the energy for that bubble.
        waterView.setOnWaterClickListener(new WaterView.OnWaterClickListener() {
            @Override
            public void onClick(View view, int index) {
                waterPos = index;
                LogUtil.e("点击：" + index);
                if (isAuto) return;
                anim_index = anim_bubble;
                getEnergy();
            }
        });
    }

    private void inRabbitLayout() {
        // The hour comes back as a two-digit string and is parsed to 0 to 23. For example, 15
        // falls in the 14 to 18 range. From 18 through 5 the night background is shown.
        String time = DateHelper.getInstance().getTimer("HH");
        int i = Integer.parseInt(time);
        LogUtil.e("shijian:" + i);
        if (6 <= i && i < 10) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_NINE);
        }
        if (10 <= i && i < 14) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SIX);
        }
        if (14 <= i && i < 18) {
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_THREE);
        }
        if (18 <= i && i < 24) {
            //更换为夜晚
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }
        if (i < 6) {
            ivBg.setImageResource(R.drawable.game_bg_night);
            rabbitLayout.timeRondaRabbit(Rabbit.RABBIT_SLEEP);
        }
        rabbitLayout.setHideLetter();
    }

    /**
     * Collects a bubble, or removes weeds, depending on anim_index. For a bubble, it adds the
     * tapped bubble's ue_id. For weeding, it sets isAuto at once, so repeated taps are refused
     * before the response comes back.
     */
    private void getEnergy() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", anim_index);
        map.put("ct_id", togetherTreeBean.ct_id);
        if (anim_index == anim_bubble)
            map.put("ue_id", togetherTreeBean.ues.get(waterPos).ue_id);
        else
            isAuto = true;
        map.put("user_id", useId);
        LogUtil.e("收取能量:" + map.toString());
        String bm = EncryptUtil.encryptDD(new Gson().toJson(map));
        getEnergyCall = url.crossGitEnergy(bm);
        requestCall(getEnergyCall);
    }

    /**
     * Watering request for the shared tree. isAuto is set before sending so the water button is
     * blocked until gifListener releases it.
     */
    private void waterEnergy() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ct_id", togetherTreeBean.ct_id);
        isAuto = true;
        LogUtil.e("合种浇水:" + map.toString());
        String bm = EncryptUtil.encryptDD(new Gson().toJson(map));
        waterCall = url.crossGiveEnergy(bm);
        requestCall(waterCall);
    }

    /**
     * Fetches the full tree state for useId; onResponse parses it into togetherTreeBean and
     * redraws through setViewData.
     */
    private void getMergeData() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("user_id", useId);
        LogUtil.e("总数据:" + map.toString());
        String bm = EncryptUtil.encryptDD(new Gson().toJson(map));
        mergeDataCall = url.crossIndex(bm);
        requestCall(mergeDataCall);
    }

    /**
     * Asks for the rabbit and tree hint texts; the parameter map is empty but is still encrypted
     * like every other request.
     */
    private void getHomeRabbitHint() {
        Map<String, Object> map = new HashMap<>();
        String bm = EncryptUtil.encryptDD(new Gson().toJson(map));
        getRabbitHintCall = url.getRabbitHint(bm);
        requestCall(getRabbitHintCall);
    }

    @Override
    protected void onResponse(Call call, String body, String msg) {
        super.onResponse(call, body, msg);
        // The progress dialog is closed for every kind of response before dispatching.
        CommonUtil.closeProgressDialog();
        if (call == mergeDataCall) {
            //加载数据
            Type type = new TypeToken<TogetherTreeBean>() {
            }.getType();

            togetherTreeBean = new Gson().fromJson(body, type);
            setViewData();
        } else if (call == getEnergyCall || call == waterCall) {
            Type type = new TypeToken<EnergyBean>() {
            }.getType();
            EnergyBean bean = new Gson().fromJson(body, type);
            // Tells gifListener that a result is waiting, so it updates the grass or land when the
            // animation ends.
            isGetEnergy = true;
            addEnergy = bean.curr_energy;
            // A bubble flies its own view to the bar; weeding and watering play the full-screen
            // GIF instead.
            if (anim_index == anim_bubble) {
                //修改气泡坐标
                changeWater(bean);
            } else {
                startAnim();
            }

            // TimerTask runs on the Timer's own thread, so the refetch is posted back to the UI
            // thread through ivLand. Cancelling inside the task ends the timer after its single
            // run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    ivLand.post(new Runnable() {
                        @Override
                        public void run() {
                            getMergeData();
                        }
                    });
                }
            }, 1000);
        } else if (call == getRabbitHintCall) {
            Type type = new TypeToken<RabbitHint>() {
            }.getType();
            rabbitHint = new Gson().fromJson(body, type);
            // The parsed body can be null, so hints are handed to the rabbit only when present.
            if (rabbitHint != null) {
                rabbitLayout.setHintLists(rabbitHint.rabbit);
            }
        } else if (call == removeTreeCall) {
            initialize();
        }
    }


    //修改气体显示的坐标
    private void changeWater(EnergyBean bean) {

        View downView = waterView.getView(waterPos);
        waterView.removeView(downView);
        downView.setX(downView.getX() - SCROLL_CHANGE_X);
        downView.setY(downView.getY() - SCROLL_CHANGE_Y);
        windowsLayout.addView(downView);
        animDuration = 1000;
        //已经获得回调了
        //移动该视图
        collectAnimator(downView, (float) windowsWith / 2, (float) layoutBar.getHeight());
        anim_index = anim_bubble;
    }

    /**
     * Shows the result of a finished action: weeding redraws the grass from togetherTreeBean, and
     * watering sets the normal land image.
     */
    private void changeEnergyView() {
        //怎么显示当前的数据
        switch (anim_index) {
            case anim_weed:
                setViewGrass();
                break;
            case anim_water:
                ivLand.setImageResource(R.drawable.game_land);
                break;
        }
    }

    private void setViewData() {
        //加载图片
        PipelineDraweeController draweeController = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(togetherTreeBean.user.get(0).avatar)).build())
                        .setOldController(ivUserHead.getController()).build();
        ivUserHead.setController(draweeController);

        // A partnership counts only when is_cross is 1 and two users are present. In that case the
        // button becomes "cancel", the invite button hides and the second avatar appears.
        if (togetherTreeBean.is_cross == 1 && togetherTreeBean.user.size() >= 2) {
            ivFunctionTogether.setImageResource(R.drawable.ic_function_together_cancel);
            ivFunctionTogetherYq.setVisibility(View.GONE);
            ivUserHead2.setVisibility(View.VISIBLE);
            //可以解散合种了
            PipelineDraweeController draweeController2 = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(togetherTreeBean.user.get(1).avatar)).build())
                            .setOldController(ivUserHead2.getController()).build();
            ivUserHead2.setController(draweeController2);
        } else {
            ivFunctionTogether.setImageResource(R.drawable.game_function_kind_of);
            ivUserHead2.setVisibility(View.GONE);
            ivFunctionTogetherYq.setVisibility(View.VISIBLE);
        }
        // The progress bar uses energy as its maximum and use_energy as its value; 30 of 100 shows
        // "30g/100g".
        progressView.setMax((int) togetherTreeBean.energy);  //设置总的能量
        progressView.setProgress(togetherTreeBean.use_energy);
        tvGradle.setText(togetherTreeBean.use_energy + "g/" + togetherTreeBean.energy + "g");
        mWaters.clear();

        //计算显示隐藏切换树种
        if (togetherTreeBean.can_change == 1 && togetherTreeBean.is_cross == 1) {
            changeTreeLayout.setVisibility(View.VISIBLE);
            tvNum.setText(togetherTreeBean.use_energy + "g");
        } else {
            changeTreeLayout.setVisibility(View.GONE);
        }

        //设置红点显示
        if (togetherTreeBean.invite_num > 0) {
            tvRedDot.setVisibility(View.VISIBLE);
            tvRedDot.setText(togetherTreeBean.invite_num + "");
        } else {
            tvRedDot.setVisibility(View.GONE);
        }

        // ut is non-null once a seed has been taken; without it, no tree image or bubbles are
        // drawn.
        if (togetherTreeBean.ut != null) {
            if (togetherTreeBean.ues != null && togetherTreeBean.ues.size() > 0) {
                mWaters.addAll(togetherTreeBean.ues);
            }
            // Posted so ivLand has a measured height; the tree sits above the land with a bottom
            // margin of half that height.
            ivLand.post(new Runnable() {
                @Override
                public void run() {
                    //加载树木图片
                    RelativeLayout.LayoutParams layoutTree = (RelativeLayout.LayoutParams) ivTree.getLayoutParams();
                    layoutTree.setMargins(0, 0, 0, ivLand.getHeight() / 2);
                    ivTree.setController(SimpleDraweeUtils.getIntent().getConrollerLayout(togetherTreeBean.ut.icon, ivTree, layoutTree));
                }
            });

            //监听和设置气泡的坐标
            SimpleDraweeUtils.getIntent().setOnClickBackHeight(new SimpleDraweeUtils.OnClickBackHeight() {
                @Override
                public void onHeight(int height) {
                    ivTree.post(new Runnable() {
                        @Override
                        public void run() {
                            int y = (int) ivTree.getY();
                            waterView.setWaters(mWaters, (int) (ivTree.getX() + ivTree.getWidth() / 2), y, false);
                        }
                    });
                }
            });
        }
        setViewGrass();

        // A positive friend_water shows cracked land; the water button also requires friend_water
        // above zero.
        if (togetherTreeBean.friend_water > 0) {
            ivLand.setImageResource(R.drawable.game_land_suncrack);
        } else {
            ivLand.setImageResource(R.drawable.game_land);
        }
    }

    /**
     * Shows one grass image per weed, up to four. A weed count of 2 shows images 0 and 1 and makes
     * 2 and 3 INVISIBLE, so the row keeps its spacing. Counts above four show all of them, and
     * zero or less hides the row.
     */
    private void setViewGrass() {
        if (togetherTreeBean.weed > 0) {
            grassLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < ivGrassList.size(); i++) {
                if (i < togetherTreeBean.weed) {
                    ivGrassList.get(i).setVisibility(View.VISIBLE);
                } else {
                    ivGrassList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            grassLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        if (call == getEnergyCall || call == waterCall) gifListener.gifPlayComplete();
        ToastUtil.show(msg, getContext());
    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        if (call == getEnergyCall || call == waterCall) gifListener.gifPlayComplete();
    }

    /**
     * 掉落的动画
     */
    private void collectAnimator(final View view, float X, float Y) {
        //属性动画
        ObjectAnimator mYAnimator = ObjectAnimator.ofFloat(view, "translationY", Y);
        mYAnimator.start();
        ObjectAnimator mXAnimator = ObjectAnimator.ofFloat(view, "translationX", X);
        mXAnimator.start();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.start();
        AnimatorSet set = new AnimatorSet();
        set.play(mYAnimator).with(mXAnimator).with(alphaAnimator);
        set.setDuration(animDuration);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                windowsLayout.removeView(view);
            }
        });
    }

    /**
     * Applies the same image alpha to all five icons. While an action is running, it also dims the
     * icon that belongs to it (water or weeding) with transparency.
     */
    private void changeFunctionAlhpe(int alpha) {
        for (ImageView imageView : ivFunctions) {
            imageView.setImageAlpha(alpha);
            if (isAuto) {
                if (anim_index == anim_water) {
                    if (imageView == ivFunctionWater) {
                        ivFunctionWater.setAlpha(transparency);
                    }
                } else if (anim_index == anim_weed) {
                    if (imageView == ivFunctionWeeding) {
                        ivFunctionWeeding.setAlpha(transparency);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every button first requires a logged-in user; if App.isLogin returns false, the tap is
        // ignored.
        if (!App.isLogin(getActivity(), getFragmentManager()))
            return;
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            // Sends a local broadcast so another screen resets its change-tree state, then closes
            // this activity.
            case R.id.btn_sure:
                //重置切换树种的状态
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getActivity().finish();
                break;
            case R.id.iv_dialog_change_tree_close: //关闭切换树种的布局
                changeTreeLayout.setVisibility(View.GONE);
                break;

            case R.id.iv_tree: //点击树
                // The tree always plays its tap animation; hint text appears only when hints have
                // loaded and the tree list is not empty.
                ivTree.startAnimation(TreeAnimation.getAnimation());
                if (rabbitHint != null && rabbitHint.tree.size() > 0) {
                    showTreeHintDialog();
                }
                break;
            case R.id.iv_function_friend:
                startActivityForResult(new Intent(getContext(), FriendsActivity2.class), REQUEST_BACK_CODE);
                break;
            case R.id.iv_function_goods:
                if (togetherTreeBean == null) return;
                if (isTran) return;
                // A ts_id of 1, or no ut at all, is treated as no seed; otherwise the orchard
                // opens with the partnership's ct_id as "ID".
                if (togetherTreeBean.ut == null || togetherTreeBean.ut.ts_id == 1) {
                    ToastUtil.show("您当前还未领取树种", getContext());
                } else {
                    Intent i = new Intent(getContext(), OrchardActivity.class);
                    i.putExtra("ID", togetherTreeBean.ct_id);
                    startActivity(i);
                }
                break;
            case R.id.iv_function_together:  //合种，解除合种的问题
                // Inside a partnership this asks to dissolve it. Otherwise it hides the invite dot
                // and opens the invite list for a result, which reloads the screen on success.
                if (togetherTreeBean != null) {
                    if (togetherTreeBean.is_cross == 1) {
                        showTogetherTree();
                    } else {
                        tvRedDot.setVisibility(View.GONE);
                        startActivityForResult(new Intent(getActivity(), InviteMeActivity.class), REQUEST_INVITE_ME_SUCCEED);
                    }
                }

                break;
            case R.id.iv_function_together_yq:
                startActivity(new Intent(getActivity(), SearchInviteTreeActivity.class));
                break;

            case R.id.iv_function_water:
                // The checks run in order (centred, seed taken, partnered, not busy, land needs
                // water), and each failure returns with at most a toast. Only then is the confirm
                // dialog shown, with friend_water and ex_energy.
                if (isTran) {
                    return;
                }
                if (togetherTreeBean == null || togetherTreeBean.ut == null) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                if (togetherTreeBean.is_cross == 0) {
                    ToastUtil.show("暂未和他人合种", getContext());
                    return;
                }
                if (isAuto) {
                    ToastUtil.show("正在浇水...", getContext());
                    return;
                }
                if (togetherTreeBean.friend_water <= 0) {
                    ToastUtil.show("土地暂时不需要浇水", getContext());
                    return;
                }
                waterDialog = new WaterDialog(getContext());
                waterDialog.setContent("" + togetherTreeBean.friend_water, "" + togetherTreeBean.ex_energy);
                waterDialog.setOnClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onComplete() {
                        waterDialog.dismiss();
                        // anim_index must be set to water before the request, because the response
                        // and gifListener use it to choose the watering animation and icon.
                        anim_index = anim_water;
                        //浇水
                        waterEnergy();
                    }
                });
                waterDialog.show();
                break;
            case R.id.iv_function_weeding:
                // 除草， 动画
                if (isTran) {
                    return;
                }
                if (togetherTreeBean == null || togetherTreeBean.ut == null) {
                    ToastUtil.show("请先领取种子", getContext());
                    return;
                }
                if (togetherTreeBean.is_cross == 0) {
                    ToastUtil.show("暂未和他人合种", getContext());
                    return;
                }
                if (isAuto) {
                    ToastUtil.show("正在铲草...", getContext());
                    return;
                }
                if (togetherTreeBean.weed > 0) {
                    anim_index = anim_weed;
                    //铲草
                    getEnergy();
                } else {
                    ToastUtil.show("土地暂时不需要除草", getContext());
                }
                break;
        }
    }

    //解除合种
    private void showTogetherTree() {
        SimpleDialog dialog = new SimpleDialog(getContext());
        dialog.setMessage("解除合种需要扣除您" + togetherTreeBean.remove_energy + "g能量");
        AppDialog.ButtonItem rightItem = new AppDialog.ButtonItem("解除合种", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTree();
            }
        });
        AppDialog.ButtonItem leftItem = new AppDialog.ButtonItem("再忍一次");
        dialog.setLeftItem(leftItem);
        dialog.setRightItem(rightItem);
        dialog.show();
    }


    /**
     * 树木面板显示提示文字
     */
    private void showTreeHintDialog() {
        // Disposes any running hint timer so a new tap restarts the cycle instead of overlapping
        // it.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        // Ticks at 0 and 3 seconds, then completes. Tick 0 shows a random tree title at once, and
        // tick 1 hides it three seconds later.
        subscribe = Observable.interval(0, 3, TimeUnit.SECONDS)
                .take(2) //取两次
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // After the fragment sets subscribe to null, any tick still on its way is
                        // ignored.
                        if (subscribe == null) return;
                        if (aLong == 0) {
                            //随机抽取文字
                            Random random = new Random();
                            // nextInt needs a positive bound; the tree-click handler only calls
                            // this when the tree list is not empty.
                            int position = random.nextInt(rabbitHint.tree.size());
                            tvTreeHint.setText(rabbitHint.tree.get(position).title);
                            tvTreeHint.setVisibility(View.VISIBLE);
                        }
                        if (aLong == 1) {
                            //结束倒计时
                            tvTreeHint.setVisibility(View.INVISIBLE);
                            return;
                        }

                    }
                });

    }

    /**
     * Hides the GIF and restores full alpha on the water icon for watering, or on the weeding icon
     * for any other kind.
     */
    private void stopFunctionAnim() {
        gifView.setVisibility(View.GONE);
        if (anim_index == anim_water) {
            ivFunctionWater.setAlpha(entity);
        } else {
            ivFunctionWeeding.setAlpha(entity);
        }
    }

    //开始除草或者浇水动画
    private void startAnim() {
        isAuto = true;
        LogUtil.d("startAnim" + isAuto);
        if (anim_index == anim_water) {
            ivFunctionWater.setAlpha(transparency);
            gifView.setVisibility(View.VISIBLE);
            //播放动画
            drawGifView(R.drawable.game_water_gif);
        } else {
            ivFunctionWeeding.setAlpha(transparency);
            gifView.setVisibility(View.VISIBLE);
            //播放动画
            drawGifView(R.drawable.game_weeding_gif);
        }
    }

    //播放GIF图片
    private void drawGifView(int gifDrawable) {
        // Loads a GIF resource into gifView. To know when it finishes, it reads the frame delays
        // from Glide's private decoder by reflection, through GifDrawable.state, then frameLoader,
        // then gifDecoder and its getDelay(int).
        Glide.with(getActivity()).load(gifDrawable).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                LogUtil.e("onLoadFailed");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                int time = 0;
                GifDrawable drawable = (GifDrawable) resource;
                try {
                    Field state = GifDrawable.class.getDeclaredField("state");
                    state.setAccessible(true);

                    Field frameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    frameLoader.setAccessible(true);

                    Field gifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    gifDecoder.setAccessible(true);

                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    Object stateObject = state.get(resource);
                    Object gifFrameLoaderObject = frameLoader.get(stateObject);
                    Object gifDecoderObject = gifDecoder.get(gifFrameLoaderObject);

                    Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);

                    // The loop count is set to 2, so the callback waits twice the summed delays;
                    // ten frames of 100 ms give 1000, so gifListener fires after 2000 ms.
                    drawable.setLoopCount(2);
                    int frameCount = drawable.getFrameCount();

                    for (int i = 0; i < frameCount; i++) {
                        //得到第X帧的时长
                        int delay = (int) getDelay.invoke(gifDecoderObject, i);
                        //获取当前的GIF播放时长
                        time += delay;
                    }


                    // If any reflective step throws, the exception is printed and this delayed
                    // callback is never posted.
                    gifView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, time * 2);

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
                // Returning false lets Glide place the drawable into gifView as usual.
                return false;
            }
        }).into(gifView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_INVITE_ME_SUCCEED) {
            initialize();
        }
    }

    /**
     * Callback used to signal that the weeding or watering animation is over, or that the request
     * behind it failed.
     */
    public interface GifListener {
        void gifPlayComplete();
    }
}
