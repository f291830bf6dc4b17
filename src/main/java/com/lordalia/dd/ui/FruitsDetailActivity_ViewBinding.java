/*
 * Connects a FruitsDetailActivity to the views of its layout. The constructor looks up each
 * required view id under a root view, casts it to the field's type and stores it directly in the
 * activity's fields. Eight clickable views also get a debounced click listener that forwards to
 * the activity's onViewClicked(View). Those eight views are kept in this object's own fields so
 * that unbind can later detach their listeners. Construction needs the layout to be in place, and
 * unbind may be called once; it clears every bound field and listener.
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

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class FruitsDetailActivity_ViewBinding implements Unbinder {
  private FruitsDetailActivity target;

  /**
   * References to the eight views that get click listeners, kept only so unbind can remove those
   * listeners; the activity's own fields for them are cleared separately.
   */
  private View buyClickView;
  private View commentsLookAllClickView;
  private View backClickView;
  private View shareClickView;
  private View kefuClickView;
  private View fruitsShopClickView;
  private View discountCouponClickView;
  private View collectClickView;

  /**
   * Binds against the activity's window decor view, so a view id anywhere in the window can be
   * found; the activity's content must already be set when this runs.
   */
  @UiThread
  public FruitsDetailActivity_ViewBinding(FruitsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds using the given root view. Every lookup is required, so a missing id or a view of the
   * wrong class makes construction throw an IllegalStateException whose message names the field
   * and, for clickable views, the handler method.
   */
  @UiThread
  public FruitsDetailActivity_ViewBinding(final FruitsDetailActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are looked up untyped first, so the same View object can be cast into the
    // field, remembered for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_goods_buy, "field 'tvGoodsBuy' and method 'onViewClicked'");
    target.tvGoodsBuy = Utils.castView(view, R.id.tv_goods_buy, "field 'tvGoodsBuy'", TextView.class);
    buyClickView = view;
    // DebouncingOnClickListener suppresses repeated clicks fired in quick succession, so a fast
    // double tap on the buy view reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight clickable views forward to this single onViewClicked(View) and pass the
        // clicked view, so the activity must tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are looked up and cast in one call and are not kept anywhere in
    // this object.
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsMeg = Utils.findRequiredViewAsType(source, R.id.tv_goods_meg, "field 'tvGoodsMeg'", TextView.class);
    target.tvGoodsAddr = Utils.findRequiredViewAsType(source, R.id.tv_goods_addr, "field 'tvGoodsAddr'", TextView.class);
    target.tvGoodsOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_old_price, "field 'tvGoodsOldPrice'", TextView.class);
    target.tvGoodsNewPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_new_price, "field 'tvGoodsNewPrice'", TextView.class);
    target.tvCommentsNum = Utils.findRequiredViewAsType(source, R.id.tv_comments_num, "field 'tvCommentsNum'", TextView.class);
    // Same untyped lookup, cast, remember and listen sequence as the buy view, here for
    // tvCommentsLookAll.
    view = Utils.findRequiredView(source, R.id.tv_comments_look_all, "field 'tvCommentsLookAll' and method 'onViewClicked'");
    target.tvCommentsLookAll = Utils.castView(view, R.id.tv_comments_look_all, "field 'tvCommentsLookAll'", TextView.class);
    commentsLookAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutCommentTitle = Utils.findRequiredViewAsType(source, R.id.layout_comment_title, "field 'layoutCommentTitle'", LinearLayout.class);
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", SimpleDraweeView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvCommentsDays = Utils.findRequiredViewAsType(source, R.id.tv_comments_days, "field 'tvCommentsDays'", TextView.class);
    target.tvCommentsContent = Utils.findRequiredViewAsType(source, R.id.tv_comments_content, "field 'tvCommentsContent'", TextView.class);
    // The scroll view is bound as MyScrollView, so the layout element with this id must be that
    // class or a subclass, or the cast fails.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    // ivBack, ivShare and ivKefu are ImageViews bound with the same sequence, and each is kept in
    // its own click-view field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kefu, "field 'ivKefu' and method 'onViewClicked'");
    target.ivKefu = Utils.castView(view, R.id.iv_kefu, "field 'ivKefu'", ImageView.class);
    kefuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", ConstraintLayout.class);
    target.tvCommentsHint = Utils.findRequiredViewAsType(source, R.id.tv_comments_hint, "field 'tvCommentsHint'", TextView.class);
    // Here the field name differs from the id: layoutComment is bound to
    // R.id.layout_comment_context.
    target.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment_context, "field 'layoutComment'", RelativeLayout.class);
    target.layoutSpecial = Utils.findRequiredViewAsType(source, R.id.layout_special, "field 'layoutSpecial'", LinearLayout.class);
    target.tvPresellStartTime = Utils.findRequiredViewAsType(source, R.id.tv_presell_start_time, "field 'tvPresellStartTime'", TextView.class);
    target.tvPresellName = Utils.findRequiredViewAsType(source, R.id.tv_presell_name, "field 'tvPresellName'", TextView.class);
    target.layoutPresellPink = Utils.findRequiredViewAsType(source, R.id.layout_presell_pink, "field 'layoutPresellPink'", LinearLayout.class);
    target.tvPresellEndBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_presell_end_buy_time, "field 'tvPresellEndBuyTime'", TextView.class);
    target.layoutPresell = Utils.findRequiredViewAsType(source, R.id.layout_presell, "field 'layoutPresell'", LinearLayout.class);
    target.layoutNoCommon = Utils.findRequiredViewAsType(source, R.id.layout_no_common, "field 'layoutNoCommon'", LinearLayout.class);
    target.tvPresellPrice = Utils.findRequiredViewAsType(source, R.id.tv_presell_price, "field 'tvPresellPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fruits_shop, "field 'tvFruitsShop' and method 'onViewClicked'");
    target.tvFruitsShop = Utils.castView(view, R.id.tv_fruits_shop, "field 'tvFruitsShop'", TextView.class);
    fruitsShopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFruitsCollect = Utils.findRequiredViewAsType(source, R.id.tv_fruits_collect, "field 'tvFruitsCollect'", TextView.class);
    target.tvPresellSubPrice = Utils.findRequiredViewAsType(source, R.id.tv_presell_sub_price, "field 'tvPresellSubPrice'", TextView.class);
    target.layoutWeb = Utils.findRequiredViewAsType(source, R.id.layout_web, "field 'layoutWeb'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_discount_coupon_list, "field 'tvDiscountCouponList' and method 'onViewClicked'");
    target.tvDiscountCouponList = Utils.castView(view, R.id.tv_discount_coupon_list, "field 'tvDiscountCouponList'", TextView.class);
    discountCouponClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFruitsCollect = Utils.findRequiredViewAsType(source, R.id.iv_fruits_collect, "field 'ivFruitsCollect'", ImageView.class);
    // The clickable collect control is this LinearLayout; ivFruitsCollect and tvFruitsCollect are
    // bound without listeners of their own.
    view = Utils.findRequiredView(source, R.id.layout_collect, "field 'layoutCollect' and method 'onViewClicked'");
    target.layoutCollect = Utils.castView(view, R.id.layout_collect, "field 'layoutCollect'", LinearLayout.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  /**
   * Releases the bindings and may run only once, because the first call nulls target and any later
   * call fails the check below.
   */
  @Override
  @CallSuper
  public void unbind() {
    FruitsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy is used for the field resets below, after the stored reference has been
    // dropped.
    this.target = null;

    // Nulls each view field the constructor assigned, so the activity holds no view references
    // after unbinding; any activity code that reads these fields afterwards sees null.
    target.tvGoodsBuy = null;
    target.layoutBottom = null;
    target.banner = null;
    target.tvGoodsNum = null;
    target.tvGoodsName = null;
    target.tvGoodsMeg = null;
    target.tvGoodsAddr = null;
    target.tvGoodsOldPrice = null;
    target.tvGoodsNewPrice = null;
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
    target.tvFruitsShop = null;
    target.tvFruitsCollect = null;
    target.tvPresellSubPrice = null;
    target.layoutWeb = null;
    target.tvDiscountCouponList = null;
    target.ivFruitsCollect = null;
    target.layoutCollect = null;
    target.defaultView = null;

    // Each debounced listener is detached before the view reference is dropped, so a later click
    // cannot call onViewClicked on an activity whose view fields are already null. These fields
    // are non-null here because the constructor either assigned all eight or threw.
    buyClickView.setOnClickListener(null);
    buyClickView = null;
    commentsLookAllClickView.setOnClickListener(null);
    commentsLookAllClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    kefuClickView.setOnClickListener(null);
    kefuClickView = null;
    fruitsShopClickView.setOnClickListener(null);
    fruitsShopClickView = null;
    discountCouponClickView.setOnClickListener(null);
    discountCouponClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
  }
}
