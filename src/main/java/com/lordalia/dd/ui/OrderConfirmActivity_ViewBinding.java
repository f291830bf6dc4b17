/*
 * Binds the views of an order confirmation screen into fields of OrderConfirmActivity and routes
 * clicks on five of them to the activity's single onViewClicked method. The constructor looks up
 * each view by resource id under a root view, casts it to the field's type and stores it on the
 * activity. For each clickable view it also keeps its own reference, so the listener can be
 * removed later. unbind reverses this: it nulls every bound field on the activity, detaches the
 * five listeners and drops its own references, and it can succeed only once per binding.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class OrderConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private OrderConfirmActivity target;

  /**
   * Each clickable view is also held here, apart from the activity's field, so unbind can still
   * reach it to remove the listener after the activity's fields have been nulled.
   */
  private View viewTvGoodsBuy;

  private View viewLayoutBottom;

  private View viewIvEdit;

  private View viewTvAreaAdd;

  private View viewLayoutDiscountCoupon;

  @UiThread
  public OrderConfirmActivity_ViewBinding(OrderConfirmActivity target) {
    // Uses the window's decor view as the lookup root so any view in the activity's content can be
    // found; getWindow needs the activity's content to be in place, so call this after its layout
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderConfirmActivity_ViewBinding(final OrderConfirmActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws IllegalStateException if the id is absent or the
    // view has another type; the description string names the field in that message.
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvHin1 = Utils.findRequiredViewAsType(source, R.id.tv_hin1, "field 'tvHin1'", TextView.class);
    target.tvHin2 = Utils.findRequiredViewAsType(source, R.id.tv_hin2, "field 'tvHin2'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvUserAddr = Utils.findRequiredViewAsType(source, R.id.tv_user_addr, "field 'tvUserAddr'", TextView.class);
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'ivGoodsImg'", SimpleDraweeView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsContent = Utils.findRequiredViewAsType(source, R.id.tv_goods_content, "field 'tvGoodsContent'", TextView.class);
    target.tvGoodsOnePrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_one_price, "field 'tvGoodsOnePrice'", TextView.class);
    target.tvGoodsOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_old_price, "field 'tvGoodsOldPrice'", TextView.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    target.tvGoodsCreateOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_goods_create_order_time, "field 'tvGoodsCreateOrderTime'", TextView.class);
    target.tvGoodsCreateOrderExpressTitle = Utils.findRequiredViewAsType(source, R.id.tv_goods_create_order_express_title, "field 'tvGoodsCreateOrderExpressTitle'", TextView.class);
    target.tvGoodsCreateOrderExpressHint = Utils.findRequiredViewAsType(source, R.id.tv_goods_create_order_express_hint, "field 'tvGoodsCreateOrderExpressHint'", TextView.class);
    target.tvGoodsCreateOrderExpressStyle = Utils.findRequiredViewAsType(source, R.id.tv_goods_create_order_express_style, "field 'tvGoodsCreateOrderExpressStyle'", TextView.class);
    target.tvGoodsOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_order_price, "field 'tvGoodsOrderPrice'", TextView.class);
    target.tvGoodsOrderText = Utils.findRequiredViewAsType(source, R.id.tv_goods_order_text, "field 'tvGoodsOrderText'", TextView.class);
    // Clickable views are first found as plain View and then cast, so the same object both fills
    // the field and carries the listener; the message names the field and the method, so a missing
    // view reports both.
    view = Utils.findRequiredView(source, R.id.tv_goods_buy, "field 'tvGoodsBuy' and method 'onViewClicked'");
    target.tvGoodsBuy = Utils.castView(view, R.id.tv_goods_buy, "field 'tvGoodsBuy'", TextView.class);
    viewTvGoodsBuy = view;
    // With a DebouncingOnClickListener, a second tap that arrives before the main thread
    // re-enables clicks is dropped, so a quick double tap on buy reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five listeners call the same method and pass the clicked view, so the activity must
        // tell them apart by the view's id.
        target.onViewClicked(clicked);
      }
    });
    target.tvGoodsHint = Utils.findRequiredViewAsType(source, R.id.tv_goods_hint, "field 'tvGoodsHint'", TextView.class);
    target.tvGoodsHint1 = Utils.findRequiredViewAsType(source, R.id.tv_goods_hint1, "field 'tvGoodsHint1'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom' and method 'onViewClicked'");
    target.layoutBottom = Utils.castView(view, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    viewLayoutBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Both address layouts are bound with no listener; only their fields are set.
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.layout_addr_have, "field 'addressLayout'", RelativeLayout.class);
    target.addressAddLayout = Utils.findRequiredViewAsType(source, R.id.layout_address_add, "field 'addressAddLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    viewIvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area_add, "field 'tvAddArea' and method 'onViewClicked'");
    target.tvAddArea = Utils.castView(view, R.id.tv_area_add, "field 'tvAddArea'", TextView.class);
    viewTvAreaAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvDiscountCouponDis = Utils.findRequiredViewAsType(source, R.id.tv_discount_coupon_dis, "field 'tvDiscountCouponDis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_discount_coupon, "field 'layoutDiscountCoupon' and method 'onViewClicked'");
    target.layoutDiscountCoupon = Utils.castView(view, R.id.layout_discount_coupon, "field 'layoutDiscountCoupon'", LinearLayout.class);
    viewLayoutDiscountCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding counts as cleared from this point on.
    this.target = null;

    // Nulling every field drops the activity's references to its views once the binding is
    // released.
    target.tvHint = null;
    target.tvHin1 = null;
    target.tvHin2 = null;
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.tvUserAddr = null;
    target.ivGoodsImg = null;
    target.tvGoodsName = null;
    target.tvGoodsContent = null;
    target.tvGoodsOnePrice = null;
    target.tvGoodsOldPrice = null;
    target.tvLine = null;
    target.tvGoodsCreateOrderTime = null;
    target.tvGoodsCreateOrderExpressTitle = null;
    target.tvGoodsCreateOrderExpressHint = null;
    target.tvGoodsCreateOrderExpressStyle = null;
    target.tvGoodsOrderPrice = null;
    target.tvGoodsOrderText = null;
    target.tvGoodsBuy = null;
    target.tvGoodsHint = null;
    target.tvGoodsHint1 = null;
    target.tvGoodsPrice = null;
    target.layoutBottom = null;
    target.addressLayout = null;
    target.addressAddLayout = null;
    target.ivEdit = null;
    target.tvAddArea = null;
    target.tvDiscountCouponDis = null;
    target.layoutDiscountCoupon = null;

    // Each anonymous listener holds the activity through target, so removing it keeps a view that
    // outlives the activity from keeping the activity alive.
    viewTvGoodsBuy.setOnClickListener(null);
    viewTvGoodsBuy = null;
    viewLayoutBottom.setOnClickListener(null);
    viewLayoutBottom = null;
    viewIvEdit.setOnClickListener(null);
    viewIvEdit = null;
    viewTvAreaAdd.setOnClickListener(null);
    viewTvAreaAdd = null;
    viewLayoutDiscountCoupon.setOnClickListener(null);
    viewLayoutDiscountCoupon = null;
  }
}
