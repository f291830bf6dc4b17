/*
 * Binds OrderReturnAllActivity's recyclerView, swipeRefreshLayout and defaultView fields by
 * finding required views by id in a source view, and sets them to null on unbind. The one-argument
 * constructor uses the activity window's decor view as that source.
 */
package com.lordalia.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class OrderReturnAllActivity_ViewBinding implements Unbinder {
  private OrderReturnAllActivity target;

  @UiThread
  public OrderReturnAllActivity_ViewBinding(OrderReturnAllActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReturnAllActivity_ViewBinding(OrderReturnAllActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source or the view is of another
    // type, so a layout change shows up at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnAllActivity target = this.target;
    // Unbind works once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.defaultView = null;
  }
}
