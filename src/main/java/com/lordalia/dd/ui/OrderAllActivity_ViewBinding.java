/*
 * Connects OrderAllActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and gives the five status tabs click listeners that forward
 * to onViewClicked. It keeps the target and the tab views so that unbind can later null the
 * activity's fields and detach the listeners. unbind may run only once per binding.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class OrderAllActivity_ViewBinding implements Unbinder {
  private OrderAllActivity target;

  /**
   * Tab views are kept here so unbind can remove their click listeners.
   */
  private View tvAllView;

  private View tvOrderStatus0View;

  private View tvOrderStatus1View;

  private View tvOrderStatus2View;

  private View tvOrderStatus3View;

  @UiThread
  public OrderAllActivity_ViewBinding(OrderAllActivity target) {
    // Binds against the activity's decor view, so the content layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderAllActivity_ViewBinding(final OrderAllActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is missing from source or has another type; the
    // text names the field for that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onViewClicked'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    tvAllView = view;
    // Each tap goes to onViewClicked through a debouncing listener, so rapid repeated taps may be
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_0, "field 'tvOrderStatus0' and method 'onViewClicked'");
    target.tvOrderStatus0 = Utils.castView(view, R.id.tv_order_status_0, "field 'tvOrderStatus0'", TextView.class);
    tvOrderStatus0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_1, "field 'tvOrderStatus1' and method 'onViewClicked'");
    target.tvOrderStatus1 = Utils.castView(view, R.id.tv_order_status_1, "field 'tvOrderStatus1'", TextView.class);
    tvOrderStatus1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_2, "field 'tvOrderStatus2' and method 'onViewClicked'");
    target.tvOrderStatus2 = Utils.castView(view, R.id.tv_order_status_2, "field 'tvOrderStatus2'", TextView.class);
    tvOrderStatus2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_3, "field 'tvOrderStatus3' and method 'onViewClicked'");
    target.tvOrderStatus3 = Utils.castView(view, R.id.tv_order_status_3, "field 'tvOrderStatus3'", TextView.class);
    tvOrderStatus3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAllActivity target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so the activity no longer holds these views.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tvAll = null;
    target.tvOrderStatus0 = null;
    target.tvOrderStatus1 = null;
    target.tvOrderStatus2 = null;
    target.tvOrderStatus3 = null;
    target.defaultView = null;

    // Detaches the listeners, which would otherwise keep referring to the target.
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    tvOrderStatus0View.setOnClickListener(null);
    tvOrderStatus0View = null;
    tvOrderStatus1View.setOnClickListener(null);
    tvOrderStatus1View = null;
    tvOrderStatus2View.setOnClickListener(null);
    tvOrderStatus2View = null;
    tvOrderStatus3View.setOnClickListener(null);
    tvOrderStatus3View = null;
  }
}
