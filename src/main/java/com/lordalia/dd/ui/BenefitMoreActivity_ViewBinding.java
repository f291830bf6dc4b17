/*
 * Binds the RecyclerView, SwipeRefreshLayout and DefaultView fields of BenefitMoreActivity by id
 * from a root view, and nulls them again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root.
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

public class BenefitMoreActivity_ViewBinding implements Unbinder {
  private BenefitMoreActivity target;

  @UiThread
  public BenefitMoreActivity_ViewBinding(BenefitMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BenefitMoreActivity_ViewBinding(BenefitMoreActivity target, View source) {
    this.target = target;

    // The recyclerView field is bound to id rv_benefit_more; each lookup throws if its view is
    // missing or has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_benefit_more, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BenefitMoreActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.defaultView = null;
  }
}
