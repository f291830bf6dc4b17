/*
 * Binds OrderSucceedActivity's text views and recycler view, and sends clicks on btn_back_shop and
 * btn_look_order to target.onViewClicked through debouncing listeners. The two clicked views are
 * kept in fields so unbind can detach their listeners after setting the target's view fields to
 * null. The one-argument constructor binds against the window's decor view.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class OrderSucceedActivity_ViewBinding implements Unbinder {
  private OrderSucceedActivity target;

  /**
   * Kept only so unbind can remove the click listener from the back-to-shop button.
   */
  private View view2131296356;

  /**
   * Kept only so unbind can remove the click listener from the look-order button.
   */
  private View view2131296376;

  @UiThread
  public OrderSucceedActivity_ViewBinding(OrderSucceedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderSucceedActivity_ViewBinding(final OrderSucceedActivity target, View source) {
    this.target = target;

    View view;
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    // Finding the view first and casting it afterwards keeps the plain View, which receives the
    // listener and is stored for unbind.
    view = Utils.findRequiredView(source, R.id.btn_back_shop, "field 'btnBackShop' and method 'onViewClicked'");
    target.btnBackShop = Utils.castView(view, R.id.btn_back_shop, "field 'btnBackShop'", TextView.class);
    view2131296356 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one tap does not run finish or
    // startActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view, whose id onViewClicked switches on to pick the action.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_look_order, "field 'btnLookOrder' and method 'onViewClicked'");
    target.btnLookOrder = Utils.castView(view, R.id.btn_look_order, "field 'btnLookOrder'", TextView.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSucceedActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.tvOrderPrice = null;
    target.btnBackShop = null;
    target.btnLookOrder = null;
    target.recyclerView = null;

    // Removing the listeners stops the button views from keeping the activity reachable through
    // the anonymous listener after unbind.
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
  }
}
