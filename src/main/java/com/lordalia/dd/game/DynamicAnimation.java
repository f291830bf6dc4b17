/*
 * Custom RelativeLayout that shows a friend-activity banner sliding in from the right edge. A
 * caller must call init with an Activity first, because the child views and click handlers are
 * created there. setDynamicData then fills the banner from a TipBean and starts the slide. The
 * banner stays visible until tapped: tapping the text area opens FriendsDynamicActivity and hides
 * it, and tapping the photo area only hides it.
 */
package com.lordalia.dd.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.HomeUserBean;
import com.lordalia.dd.ui.FriendsDynamicActivity;
import com.lordalia.helpterlib.CommonUtil;

import java.util.List;

public class DynamicAnimation extends RelativeLayout {
    private View view;
    private RelativeLayout layout;
    private RelativeLayout layoutPhoto, layoutDy;

    private ImageView btnClose;
    private SimpleDraweeView btnUserPhoto;
    private TextView tvDynamic, tvName, tvTime;

    private Activity activity;
    private List<HomeUserBean.TipBean> dynamicList;
    /**
     * Index into dynamicList of the entry shown; setDynamicData(List) resets it to 0.
     */
    private int pos = 0;
    private Context context;
    public DynamicAnimation(Context context) {
        super(context);
        this.context = context;
    }

    public DynamicAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DynamicAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must run before any setDynamicData or clearData call, because those methods touch views that
     * only initView assigns.
     */
    public void init(Activity activity){
        this.activity = activity;
        initView();
    }

    /**
     * 设置一组动态信息
     * @param dynamicList
     */
    public void setDynamicData(List<HomeUserBean.TipBean> dynamicList){
        // Only the first entry is shown; a null or empty list leaves the banner as it was.
        this.dynamicList = dynamicList;
        pos = 0;
        if(this.dynamicList != null && this.dynamicList.size() > 0){
            setDataView(this.dynamicList.get(pos));
        }
    }

    /**
     * 设置一个动态信息
     * @param tipBean
     */
    public void setDynamicData(HomeUserBean.TipBean tipBean){
        setDataView(tipBean);
    }

    private void initView(){
        // Inflated with a null parent, so the params built below decide placement rather than the
        // XML root's: full width, wrapped height, pinned to this view's bottom.
        view = LayoutInflater.from(activity).inflate(R.layout.view_dynamic_animation, null);
        layout = view.findViewById(R.id.layout);
        btnClose = view.findViewById(R.id.btn_close);
        btnUserPhoto = view.findViewById(R.id.btn_user_photo);
        tvDynamic = view.findViewById(R.id.btn_tv_dynamic);
        tvName = view.findViewById(R.id.tv_name);
        tvTime = view.findViewById(R.id.tv_time);
        layoutPhoto = view.findViewById(R.id.layout_photo);
        layoutDy = view.findViewById(R.id.layout_dy);
        layoutDy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FriendsDynamicActivity.class);
                activity.startActivity(intent);
                // Hidden after launching, so the banner is gone when the user comes back.
                layout.setVisibility(GONE);
            }
        });
        layoutPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(GONE);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(view, params);
    }

    private void setDataView(HomeUserBean.TipBean bean){
        // A tip without a nickname is skipped entirely, so the previous text, photo and visibility
        // stay.
        if(bean == null || TextUtils.isEmpty(bean.nickname)){
            return;
        }
        tvName.setText(bean.nickname);
        // Without an avatar URL the photo keeps whatever it showed before; clearData is what puts
        // back the default image.
        if(!TextUtils.isEmpty(bean.avatar)){
            btnUserPhoto.setImageURI(Uri.parse(bean.avatar));
        }
        tvTime.setText(bean.friend_time);
        tvDynamic.setText(bean.des);
        // Starting the animation is also what makes the banner visible, through onAnimationStart.
        layout.startAnimation(getTranslateAnimation());
    }

    private TranslateAnimation getTranslateAnimation(){
        // Moves only along X, from an offset equal to the window width back to 0. For a
        // 1080-pixel-wide window the banner starts 1080 px to the right and slides left into place
        // over 2000 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                CommonUtil.getWindowWidth(activity), TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Resets the name, time and avatar to defaults; the dynamic text and the banner's visibility
     * are left as they are.
     */
    public void clearData(){
        tvName.setText("");
        btnUserPhoto.setImageResource(R.drawable.ic_user_photo);
        tvTime.setText("");
    }
}
