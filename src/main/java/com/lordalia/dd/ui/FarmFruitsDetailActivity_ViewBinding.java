/*
 * Looks up each view the farm fruit detail screen needs from a source view and stores it in a
 * field of the activity, then puts a debounced click listener on seven of them that forwards to
 * the activity's onViewClicked. The one-argument constructor searches from the window's decor
 * view, so it can only find the views once the activity has set its content. The binding holds the
 * activity and the clickable views in its own fields. unbind clears the activity's view fields,
 * detaches every listener, and may run only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.view.MyScrollView;

public class FarmFruitsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields receive the views; set by the constructor and nulled by unbind, which
     * uses null to mean the bindings are already cleared.
     */
    private FarmFruitsDetailActivity target;

    /**
     * Each view given a click listener is kept in one of these seven fields so unbind can remove
     * the listener later.
     */
    private View view7f090383;
    private View view7f0902f3;
    private View view7f09011e;
    private View view7f090162;
    private View view7f090147;
    private View view7f090305;
    private View view7f09031f;

    @UiThread
    public FarmFruitsDetailActivity_ViewBinding(FarmFruitsDetailActivity target) {
        // The decor view is the root of the whole window, so every id below is searched across the
        // activity's full layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FarmFruitsDetailActivity_ViewBinding(final FarmFruitsDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found, and the description string names the
        // field and method so the error message points at what failed.
        view = Utils.findRequiredView(source, R.id.tv_navigation, "field 'tvNavigation' and method 'onViewClicked'");
        // castView checks that the found view really is a TextView and throws with the field name
        // in the message if it is not.
        target.tvNavigation = Utils.castView(view, R.id.tv_navigation, "field 'tvNavigation'", TextView.class);
        view7f090383 = view;
        // The debouncing listener ignores a click that follows another before the main thread's
        // next posted task runs, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every click binding ends in this same onViewClicked, so the activity must tell
                // the views apart by v.getId().
                target.onViewClicked(v);
            }
        });
        // Views that only need a field use findRequiredViewAsType, which does the lookup and the
        // type check in one call.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
        target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
        target.tvGoodsMeg = Utils.findRequiredViewAsType(source, R.id.tv_goods_meg, "field 'tvGoodsMeg'", TextView.class);
        target.tvGoodsAddr = Utils.findRequiredViewAsType(source, R.id.tv_goods_addr, "field 'tvGoodsAddr'", TextView.class);
        target.tvFarmKm = Utils.findRequiredViewAsType(source, R.id.tv_farm_Km, "field 'tvFarmKm'", TextView.class);
        target.tvCommentsNum = Utils.findRequiredViewAsType(source, R.id.tv_comments_num, "field 'tvCommentsNum'", TextView.class);
        // The "look all" comments link is both stored in a field and wired to onViewClicked, like
        // tvNavigation above.
        view = Utils.findRequiredView(source, R.id.tv_comments_look_all, "field 'tvCommentsLookAll' and method 'onViewClicked'");
        target.tvCommentsLookAll = Utils.castView(view, R.id.tv_comments_look_all, "field 'tvCommentsLookAll'", TextView.class);
        view7f0902f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.layoutCommentTitle = Utils.findRequiredViewAsType(source, R.id.layout_comment_title, "field 'layoutCommentTitle'", LinearLayout.class);
        // The layout must use a SimpleDraweeView here; a plain ImageView at this id fails the type
        // check when the screen opens.
        target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", SimpleDraweeView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvCommentsDays = Utils.findRequiredViewAsType(source, R.id.tv_comments_days, "field 'tvCommentsDays'", TextView.class);
        target.tvCommentsContent = Utils.findRequiredViewAsType(source, R.id.tv_comments_content, "field 'tvCommentsContent'", TextView.class);
        // The scroll container must be the MyScrollView subclass, not a plain ScrollView, or the
        // type check throws.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f09011e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        view7f090162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_kefu, "field 'ivKefu' and method 'onViewClicked'");
        target.ivKefu = Utils.castView(view, R.id.iv_kefu, "field 'ivKefu'", ImageView.class);
        view7f090147 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", ConstraintLayout.class);
        target.tvCommentsHint = Utils.findRequiredViewAsType(source, R.id.tv_comments_hint, "field 'tvCommentsHint'", TextView.class);
        target.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment_context, "field 'layoutComment'", RelativeLayout.class);
        target.layoutSpecial = Utils.findRequiredViewAsType(source, R.id.layout_special, "field 'layoutSpecial'", LinearLayout.class);
        target.tvPresellStartTime = Utils.findRequiredViewAsType(source, R.id.tv_presell_start_time, "field 'tvPresellStartTime'", TextView.class);
        target.tvPresellName = Utils.findRequiredViewAsType(source, R.id.tv_presell_name, "field 'tvPresellName'", TextView.class);
        target.layoutPresellPink = Utils.findRequiredViewAsType(source, R.id.layout_presell_pink, "field 'layoutPresellPink'", LinearLayout.class);
        target.tvPresellEndBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_presell_end_buy_time, "field 'tvPresellEndBuyTime'", TextView.class);
        target.layoutPresell = Utils.findRequiredViewAsType(source, R.id.layout_presell, "field 'layoutPresell'", LinearLayout.class);
        target.layoutNoCommon = Utils.findRequiredViewAsType(source, R.id.layout_no_common, "field 'layoutNoCommon'", LinearLayout.class);
        target.tvPresellPrice = Utils.findRequiredViewAsType(source, R.id.tv_presell_price, "field 'tvPresellPrice'", TextView.class);
        target.layoutWeb = Utils.findRequiredViewAsType(source, R.id.layout_web, "field 'layoutWeb'", RelativeLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
        // These last two views are bound only for clicks: the activity has no field for them, so
        // the listener fields here are the only references kept.
        view = Utils.findRequiredView(source, R.id.tv_discount_coupon_list, "method 'onViewClicked'");
        view7f090305 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_farm_phone, "method 'onViewClicked'");
        view7f09031f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FarmFruitsDetailActivity target = this.target;
        // A second unbind throws instead of doing nothing, because target is already null after
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are reset, so a repeat call fails even if this
        // method ends early.
        this.target = null;

        // Nulling each field drops the activity's references to its views so they are not used
        // after unbinding.
        target.tvNavigation = null;
        target.banner = null;
        target.tvGoodsNum = null;
        target.tvGoodsName = null;
        target.tvGoodsMeg = null;
        target.tvGoodsAddr = null;
        target.tvFarmKm = null;
        target.tvCommentsNum = null;
        target.tvCommentsLookAll = null;
        target.layoutCommentTitle = null;
        target.ivUserPhoto = null;
        target.tvUserName = null;
        target.tvCommentsDays = null;
        target.tvCommentsContent = null;
        target.scrollView = null;
        target.ivBack = null;
        target.ivShare = null;
        target.ivKefu = null;
        target.layoutTitle = null;
        target.tvCommentsHint = null;
        target.layoutComment = null;
        target.layoutSpecial = null;
        target.tvPresellStartTime = null;
        target.tvPresellName = null;
        target.layoutPresellPink = null;
        target.tvPresellEndBuyTime = null;
        target.layoutPresell = null;
        target.layoutNoCommon = null;
        target.tvPresellPrice = null;
        target.layoutWeb = null;
        target.tvTime = null;
        target.defaultView = null;

        // Each anonymous listener captures target, so removing the listeners cuts the link from
        // the views back to the activity.
        view7f090383.setOnClickListener(null);
        view7f090383 = null;
        view7f0902f3.setOnClickListener(null);
        view7f0902f3 = null;
        view7f09011e.setOnClickListener(null);
        view7f09011e = null;
        view7f090162.setOnClickListener(null);
        view7f090162 = null;
        view7f090147.setOnClickListener(null);
        view7f090147 = null;
        view7f090305.setOnClickListener(null);
        view7f090305 = null;
        view7f09031f.setOnClickListener(null);
        view7f09031f = null;
    }
}
