/*
 * Connects an OrderDetailsActivity to the views under a given root. Each required id is looked up,
 * cast to the field's widget type and stored on the activity. The two shop line buttons and the
 * pay button also get click handlers that forward to the activity's onViewClicked. The binding
 * keeps its target and those three clickable views so unbind can later null every field and detach
 * the listeners; unbind may run only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private OrderDetailsActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, so unbind can still
   * remove their listeners after it has nulled those fields.
   */
  private View btnShopLine1View;
  private View btnShopLine0View;
  private View btnShopPayView;

  @UiThread
  public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this field and method when the id is
    // absent, rather than returning null.
    view = Utils.findRequiredView(source, R.id.btn_shop_line_1, "field 'btnShopLine1' and method 'onViewClicked'");
    target.btnShopLine1 = Utils.castView(view, R.id.btn_shop_line_1, "field 'btnShopLine1'", TextView.class);
    btnShopLine1View = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onViewClicked once. All three buttons share that
    // handler, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shop_line_0, "field 'btnShopLine0' and method 'onViewClicked'");
    target.btnShopLine0 = Utils.castView(view, R.id.btn_shop_line_0, "field 'btnShopLine0'", TextView.class);
    btnShopLine0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shop_pay, "field 'btnShopPay' and method 'onViewClicked'");
    target.btnShopPay = Utils.castView(view, R.id.btn_shop_pay, "field 'btnShopPay'", TextView.class);
    btnShopPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are only assigned, with no listeners; findRequiredViewAsType does the
    // lookup and the typed cast in one step.
    target.layoutStatusOrder = Utils.findRequiredViewAsType(source, R.id.layout_status_order, "field 'layoutStatusOrder'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvShopTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_total_num, "field 'tvShopTotalNum'", TextView.class);
    target.tvShopTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_shop_total_price, "field 'tvShopTotalPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tvSite'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvKdPrice = Utils.findRequiredViewAsType(source, R.id.tv_kd_price, "field 'tvKdPrice'", TextView.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
    target.layoutOrderFlow = Utils.findRequiredViewAsType(source, R.id.layout_order_flow, "field 'layoutOrderFlow'", LinearLayout.class);
    target.tvLine0 = Utils.findRequiredViewAsType(source, R.id.line0, "field 'tvLine0'", TextView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'tvLine1'", TextView.class);
    target.layoutBalance = Utils.findRequiredViewAsType(source, R.id.layout_balance_payment, "field 'layoutBalance'", LinearLayout.class);
    target.tvBalancePrice = Utils.findRequiredViewAsType(source, R.id.tv_balance_price, "field 'tvBalancePrice'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsActivity target = this.target;
    // A second unbind throws rather than nulling fields of an activity that has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnShopLine1 = null;
    target.btnShopLine0 = null;
    target.btnShopPay = null;
    target.layoutStatusOrder = null;
    target.recyclerView = null;
    target.tvShopTotalNum = null;
    target.tvShopTotalPrice = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvSite = null;
    target.tvGoodsPrice = null;
    target.tvKdPrice = null;
    target.tvPayPrice = null;
    target.layoutOrderFlow = null;
    target.tvLine0 = null;
    target.tvLine1 = null;
    target.layoutBalance = null;
    target.tvBalancePrice = null;
    target.tvCoupon = null;

    // Until this point the views still hold the anonymous listeners, which reference the target.
    btnShopLine1View.setOnClickListener(null);
    btnShopLine1View = null;
    btnShopLine0View.setOnClickListener(null);
    btnShopLine0View = null;
    btnShopPayView.setOnClickListener(null);
    btnShopPayView = null;
  }
}
