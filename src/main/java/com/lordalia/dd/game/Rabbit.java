/*
 * Builds a farm scene as layered child views that an outer scroll container moves, and drives its
 * rabbit speech bubbles, sleeping-rabbit GIF and letter box. Callers set sizes with setBgSize and
 * setMargin, hints with setHintLists and the activity with init, then call timeRondaRabbit. That
 * call clears the children and inflates the room, stone and rabbit layers for the given round,
 * placing most of them in posted runnables once layout has measured them. Taps go through the
 * shared onClick, and setScrollView shows one bubble automatically when scrolling brings the
 * round's rabbit into range. All bubbles share one RxJava timer, and letter events go out through
 * OnLetterBoxClickListener.
 */
package com.lordalia.dd.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.RabbitHint;
import com.lordalia.helpterlib.CommonUtil;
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
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the rabbits, letter box and letter. Children are drawn in
 * insertion order, so the room, which is added first, sits beneath the later layers.
 */
public class Rabbit extends FrameLayout implements View.OnClickListener {
    /**
     * Round identifiers accepted by timeRondaRabbit and later compared against RONDA_TYPE; any
     * other value leaves the view with no children.
     */
    public static final int RABBIT_NINE = 9;
    public static final int RABBIT_SIX = 6;
    public static final int RABBIT_THREE = 3;
    public static final int RABBIT_SLEEP = 12;
    private RelativeLayout layoutSleep;
    private RelativeLayout layoutSex;
    private ImageView ivRoom, ivThreeRabbit, ivThreeStone, ivSixRabbit, ivSleepRabbit, ivSleepStone, ivNineRabbit, ivLetterBox, ivLetter;
    private SimpleDraweeView ivZzz;
    private TextView tvSexDialog, tvNineDialog, tvThreeDialog;
    private Context context;
    private List<RabbitHint.ListBean> listBeans;
    /**
     * Allows the automatic scroll-triggered bubble. It is set false the first time that bubble
     * fires and is never set back, so scrolling shows a bubble at most once per instance.
     */
    private boolean isSelfShowDialog = true;
    /**
     * Timer of the bubble now on screen; showRabbitDialog disposes any running one before it
     * starts a new one.
     */
    private Disposable subscribe;
    /**
     * Round from the last timeRondaRabbit call; showScrollDialog uses it to pick which rabbit's
     * position and bubble to check.
     */
    private int RONDA_TYPE;
    View threeView;
    private View sixView;
    View sleepView;
    View nineView;
    private LayoutInflater inflater;
    /**
     * Filled by setBgSize and read when the layers are positioned, so they must be set before
     * timeRondaRabbit.
     */
    private int windowsWith, windowsHeight;
    /**
     * Recreated by each drawableSleepRonda call and fired after the GIF's computed play time to
     * clear isAuto and hide the Zzz view.
     */
    private GifListener gifListener;
    private EditText etFarmNameplate;
    private int bgWith;
    private int bgHeight;
    private boolean isNight = false;
    /**
     * True while the Zzz GIF plays, so repeated taps on the sleeping rabbit do not restart it.
     */
    private boolean isAuto = false;
    private Activity activity;
    private OnLetterBoxClickListener onLetterBoxClickListener;
    private double bgMargin;

    public interface GifListener {
        void gifPlayComplete();
    }

    public Rabbit(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Rabbit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Rabbit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds every layer from scratch: removeAllViews drops the previous round's children, and
     * the add order (room, sleep stone, three, six, nine) sets the stacking, with later views on
     * top. isNight must be assigned before addRoomView, which reads it to pick the day or night
     * room image.
     */
    public void timeRondaRabbit(int ronda) {
        removeAllViews();
        RONDA_TYPE = ronda;
        isNight = false;
        switch (ronda) {
            case RABBIT_THREE://第3圈
                addRoomView();
                drawableSleepRonda();
                drawableThreeRonda(true);
                drawableNineRonda(false);
                break;
            case RABBIT_SIX:
                addRoomView();
                drawableSleepRonda();
                drawableThreeRonda(false);
                drawableSlxRonda();
                drawableNineRonda(false);
                break;
            case RABBIT_NINE:
                addRoomView();
                drawableSleepRonda();
                drawableThreeRonda(false);
                drawableNineRonda(true);
                break;
            // Only the night round shows the sleeping rabbit and the night images, and it leaves
            // out the three and six layers.
            case RABBIT_SLEEP:
                isNight = true;
                addRoomView();
                drawableSleepRonda();
                drawableNineRonda(false);
                break;
        }
    }

    private void addRoomView() {
        View viewRoom = inflater.inflate(R.layout.iv_room, null);
        ivRoom = viewRoom.findViewById(R.id.iv_room);
        if (isNight) {
            ivRoom.setImageResource(R.drawable.game_room_night);
        } else {
            ivRoom.setImageResource(R.drawable.game_room_daytime);
        }
        RelativeLayout.LayoutParams layoutParamsRoom = (RelativeLayout.LayoutParams) ivRoom.getLayoutParams();
        // Pushes the room down to just above the vertical middle of the window: with windowsHeight
        // 1920 the top margin is 1920 / 2 - 50 = 910 px.
        layoutParamsRoom.setMargins(0, windowsHeight / 2 - 50, 0, 0);
        ivRoom.setLayoutParams(layoutParamsRoom);
        ivRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ivRoom.startAnimation(TreeAnimation.getAnimation());
            }
        });
        addView(viewRoom);
    }

    /**
     * Posted so the letter is shown and starts floating only after layout. It needs a prior
     * timeRondaRabbit call, because every round creates ivLetter there.
     */
    public void setLetterAnimation() {
        ivLetter.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("ivLetter.getX():" + ivLetter.getX());
                LogUtil.e("ivLetter.getY():" + ivLetter.getY());
                ivLetter.setVisibility(View.VISIBLE);
                VerticalAnimator.floatAnim(ivLetter);
            }
        });
    }

    public void setHideLetter() {
        ivLetterBox.setVisibility(View.INVISIBLE);
        ivLetter.setVisibility(View.INVISIBLE);
    }

    public void setHideBox() {
        ivLetter.setVisibility(View.INVISIBLE);
    }

    public void resetLetter() {
        ivLetter.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the outer scroll offset. It does nothing once the automatic bubble has fired or
     * when the hints are null or empty.
     */
    public void setScrollView(int scrollX, int oldScrollX) {
        if (isSelfShowDialog && listBeans != null && listBeans.size() > 0) {
            showScrollDialog(scrollX);
        }
    }

    /**
     * Compares against child coordinates set during layout, so it must run after timeRondaRabbit.
     * The night round has no case and shows nothing.
     */
    private void showScrollDialog(int scrollX) {
        switch (RONDA_TYPE) {
            case RABBIT_THREE:
                // Right edge of the round-three rabbit in this view's coordinates, which counts as
                // on screen once the viewport's right edge reaches it. For example, threeView at
                // 2000, a rabbit at 100 and a width of 200 give 2300, so with a 1080 px window the
                // bubble fires at scrollX 1220. Needs the activity from init.
                int threeDrawable = (int) (threeView.getX() + ivThreeRabbit.getX() + ivThreeRabbit.getWidth());
                if (scrollX + CommonUtil.getWindowWidth(activity) >= threeDrawable) {
                    isSelfShowDialog = false;
                    showRabbitDialog(tvThreeDialog);
                }
                break;
            case RABBIT_SIX:
                // getX includes the translation set in the posted runnable, so the bubble fires
                // once the scroll offset is at or left of the placed layer's left edge.
                if (scrollX <= sixView.getX()) {
                    isSelfShowDialog = false;
                    showRabbitDialog(tvSexDialog);
                }
                break;
            case RABBIT_NINE:
                if (scrollX <= nineView.getX()) {
                    isSelfShowDialog = false;
                    showRabbitDialog(tvNineDialog);
                }
                break;
        }
    }

    public void setHintLists(List<RabbitHint.ListBean> listBeans) {
        this.listBeans = listBeans;
    }

    /**
     * Only stores the values and lays nothing out again, so call it before timeRondaRabbit. The
     * window height comes before the window width in the parameters.
     */
    public void setBgSize(int bgWith, int bgHeight, int windowsHeight, int windowsWith) {
        this.bgWith = bgWith;
        this.bgHeight = bgHeight;
        this.windowsHeight = windowsHeight;
        this.windowsWith = windowsWith;
    }

    /**
     * Used only for the vertical placement of the round-six layer.
     */
    public void setMargin(double bgMargin) {
        this.bgMargin = bgMargin;
    }

    /**
     * Builds the round-nine layer, which also holds the nameplate, letter box and letter, and is
     * added in every round; isVisible only shows or hides the rabbit. Inflating against this view
     * without attaching keeps FrameLayout layout params for addView.
     */
    private void drawableNineRonda(boolean isVisible) {
        nineView = inflater.inflate(R.layout.view_nine_rabbit, this, false);
        ivNineRabbit = nineView.findViewById(R.id.iv_nine_rabbit);
        ivNineRabbit.setOnClickListener(this);
        tvNineDialog = nineView.findViewById(R.id.tv_dialog_nine);
        etFarmNameplate = nineView.findViewById(R.id.et_farm_nameplate);
        ivLetterBox = nineView.findViewById(R.id.iv_letter_box);
        ivLetter = nineView.findViewById(R.id.iv_letter);
        tvNineDialog.setVisibility(View.INVISIBLE);
        ivLetter.setVisibility(View.INVISIBLE);
        ivLetterBox.setOnClickListener(this);
        ivLetter.setOnClickListener(this);
        if (isVisible) {
            ivNineRabbit.setVisibility(VISIBLE);
        } else {
            ivNineRabbit.setVisibility(INVISIBLE);
        }
        // Positioned only after the room has been laid out, because the position depends on the
        // room's y and height.
        if (ivRoom != null)
            ivRoom.post(new Runnable() {
                @Override
                public void run() {
                    // Takes half the window width minus the paddingBack dimension in px: a 1080
                    // window and 30 px give x 510. The y puts the layer's top half a room-height
                    // above the room's top, so a room at 910 that is 400 high gives 710.
                    nineView.setX(windowsWith / 2 - context.getResources().getDimension(R.dimen.paddingBack));
                    nineView.setY(ivRoom.getY() - ivRoom.getHeight() / 2);
                    LogUtil.e("getY:" + ivRoom.getY());
                    LogUtil.e("height:" + ivRoom.getHeight());
                }
            });
        addView(nineView);
    }

    /**
     * Builds the stone at the right end of the background. In daylight only the stone shows and it
     * wobbles when tapped; at night the sleeping rabbit shows, and tapping it plays the Zzz GIF.
     */
    private void drawableSleepRonda() {
        sleepView = inflater.inflate(R.layout.view_sleep_rabbit, this, false);
        ivSleepRabbit = sleepView.findViewById(R.id.iv_sleep_rabbit);
        ivSleepStone = sleepView.findViewById(R.id.iv_sleep_stone);
        ivSleepStone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNight) {
                    ivSleepStone.startAnimation(TreeAnimation.getAnimation());
                }
            }
        });
        ivSleepRabbit.setOnClickListener(this);
        layoutSleep = sleepView.findViewById(R.id.layout);
        ivZzz = sleepView.findViewById(R.id.iv_zzz);
        // Posted so layoutSleep has its measured size. A 3000 x 1200 background and a 400 x 400
        // layout give a translation of 2600, 400, which is flush right and vertically centred.
        layoutSleep.post(new Runnable() {
            @Override
            public void run() {
                sleepView.setTranslationX(bgWith - layoutSleep.getWidth());
                sleepView.setTranslationY((bgHeight - layoutSleep.getHeight()) / 2);
            }
        });
        // Replaced on every rebuild; the completion clears isAuto so the rabbit can be tapped
        // again.
        gifListener = new GifListener() {
            @Override
            public void gifPlayComplete() {
                isAuto = false;
                ivZzz.setVisibility(INVISIBLE);
            }
        };
        if (!isNight) {
            // GONE in daylight, so the sleeping rabbit takes no taps then.
            ivSleepRabbit.setVisibility(GONE);
            ivSleepStone.setImageResource(R.drawable.game_stone_daytime);
        } else {
            ivSleepRabbit.setVisibility(VISIBLE);
            ivSleepStone.setImageResource(R.drawable.game_stone_night);

        }
        addView(sleepView);
    }

    /**
     * Built only for round six; the layer starts at the window's horizontal middle.
     */
    private void drawableSlxRonda() {
        sixView = inflater.inflate(R.layout.view_six_rabbit, this, false);
        layoutSex = sixView.findViewById(R.id.layout);
        ivSixRabbit = sixView.findViewById(R.id.iv_six_rabbit);
        tvSexDialog = sixView.findViewById(R.id.tv_dialog_six);
        ivSixRabbit.setOnClickListener(this);
        tvSexDialog.setVisibility(View.INVISIBLE);
        layoutSex.post(new Runnable() {
            @Override
            public void run() {
                sixView.setTranslationX(windowsWith / 2);
                // Sets the layer flush with the bottom of the background, less two margins:
                // bgHeight 1200, a layout height of 300 and bgMargin 50 give y 800.
                sixView.setTranslationY((float) (bgHeight - layoutSex.getHeight() - bgMargin * 2));
            }
        });
        addView(sixView);
    }

    /**
     * When hidden, the rabbit is INVISIBLE rather than GONE, and the stone switches to the empty
     * image.
     */
    private void drawableThreeRonda(boolean isVisible) {
        threeView = inflater.inflate(R.layout.view_three_rabbit, this, false);
        tvThreeDialog = threeView.findViewById(R.id.tv_dialog_three);
        ivThreeRabbit = threeView.findViewById(R.id.iv_three_rabbit);
        ivThreeRabbit.setOnClickListener(this);
        ivThreeStone = threeView.findViewById(R.id.iv_three_stone);
        if (isVisible) {
            ivThreeRabbit.setVisibility(VISIBLE);
            ivThreeStone.setImageResource(R.drawable.game_three_stone);
        } else {
            ivThreeRabbit.setVisibility(INVISIBLE);
            ivThreeStone.setImageResource(R.drawable.game_three_stone_noting);
        }
        addView(threeView);
    }


    /**
     * Shows a random hint title in the given bubble and hides it three seconds later. With null
     * hints it only shows a network-error toast; with an empty list it shows nothing and just runs
     * the hide step.
     */
    private void showRabbitDialog(final TextView tvDialog) {
        if (listBeans == null) {
            ToastUtil.show("网络异常，重新尝试。", context);
            return;
        }
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        // interval(0, 3 s).take(2) emits 0 at once and 1 after three seconds, then completes. The
        // emissions are handled on the main thread because they touch views.
        subscribe = Observable.interval(0, 3, TimeUnit.SECONDS).take(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (subscribe == null) {
                            return;
                        }
                        if (aLong == 0 && !listBeans.isEmpty()) {
                            Random random = new Random();
                            int i = random.nextInt(listBeans.size());
                            tvDialog.setText(listBeans.get(i).title);
                            tvDialog.setVisibility(View.VISIBLE);
                        }
                        if (aLong == 1) {
                            tvDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Routes every rabbit, letter box and letter tap by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nine_rabbit:
                showRabbitDialog(tvNineDialog);
                break;
            case R.id.iv_six_rabbit:
                showRabbitDialog(tvSexDialog);
                break;
            case R.id.iv_three_rabbit:
                showRabbitDialog(tvThreeDialog);
                break;
            case R.id.iv_sleep_rabbit:
                // isAuto blocks a restart until gifPlayComplete resets it.
                if (!isAuto) {
                    isAuto = true;
                    ivZzz.setVisibility(VISIBLE);
                    drawGifView(R.drawable.game_zzz_gif, ivZzz);
                }
                break;
            case R.id.iv_letter_box:
                if (onLetterBoxClickListener != null)
                    onLetterBoxClickListener.onClick();
                break;
            case R.id.iv_letter:
                if (onLetterBoxClickListener != null) {
                    // Converts the letter's position to this view's coordinates by adding
                    // nineView's offset, then shifts it left by one letter width. For example,
                    // letter x 300, nineView x 510 and width 60 give 750. The letter is hidden
                    // before the listener gets the point.
                    float x = ivLetter.getX() + nineView.getX() - ivLetter.getWidth();
                    float y = ivLetter.getY() + nineView.getY();
                    ivLetter.setVisibility(INVISIBLE);
                    onLetterBoxClickListener.onLetterClick(x, y);
                }
                break;
        }

    }

    public void setOnLetterBoxClickListener(OnLetterBoxClickListener onClickListener) {
        this.onLetterBoxClickListener = onClickListener;
    }

    /**
     * Plays the GIF a set number of times and schedules gifListener for when that ends. The total
     * time is found by reading each frame's delay from Glide's internal decoder through
     * reflection.
     */
    private void drawGifView(int gifId, final SimpleDraweeView gifImage) {
        // One loop count, 3, used both for setLoopCount and as the multiplier on the delay.
        int[] counts = new int[]{3};
        Glide.with(context).load(gifId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtil.e("onLoadFailed");
                        // Returning false lets Glide's normal failure handling run.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        GifDrawable gifDrawable = (GifDrawable) resource;

                        try {
                            //反射获取动图所有帧间延迟总和
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);
                            // Walks GifDrawable.state, then GifState.frameLoader, then
                            // GifFrameLoader.gifDecoder, making each private member accessible.
                            Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);
                            Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            // Resolves the decoder instance along that chain, starting from the
                            // loaded drawable.
                            Object gifDecoder = gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);
                            //设置Gif播放次数
                            gifDrawable.setLoopCount(counts[0]);

                            // Total time of one pass in ms: ten frames of 100 ms give 1000, so
                            // with three loops the callback runs after 3000 ms.
                            int time = 0;
                            for (int i = 0, count = gifDrawable.getFrameCount(); i < count; i++) {
                                //每一帧需要播放的时间相加,获得总时长
                                time += (int) getDelayMethod.invoke(gifDecoder, i);
                            }

                            gifImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (gifListener != null) {
                                        gifListener.gifPlayComplete();
                                    }
                                }
                            }, time * counts[0]);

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
                        // Returning false lets Glide still set the drawable into gifImage.
                        return false;
                    }
                })
                .into(gifImage);

    }

    /**
     * Supplies the activity whose window width showScrollDialog uses for round three, so call it
     * before scrolling starts.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }
}
