/*
 * Connects AreaListActivity's RecyclerView and add button to views under a source view. The add
 * button's DebouncingOnClickListener calls the no-argument onViewClicked, and unbind clears both
 * fields and that listener.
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

public class AreaListActivity_ViewBinding implements Unbinder {
  private AreaListActivity target;

  private View addClickView;

  @UiThread
  public AreaListActivity_ViewBinding(AreaListActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaListActivity_ViewBinding(final AreaListActivity target, View source) {
    this.target = target;

    View view;
    // The list view is only assigned, with a type check, and gets no listener.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_area_add, "field 'tvAreaAdd' and method 'onViewClicked'");
    target.tvAreaAdd = Utils.castView(view, R.id.tv_area_add, "field 'tvAreaAdd'", TextView.class);
    addClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view argument because only the add button is bound to it.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaListActivity target = this.target;
    // Once target has been cleared, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvAreaAdd = null;

    addClickView.setOnClickListener(null);
    addClickView = null;
  }
}
