/*
 * ButterKnife-style binder that fills TaskActivity's refresh layout and list fields from a view
 * tree. It fails immediately if a required id is missing or has the wrong type. unbind clears both
 * fields and can run only once.
 */
package com.lordalia.dd.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  public TaskActivity_ViewBinding(TaskActivity target) {
    // Binding against the decor view means setBodyView must have already inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public TaskActivity_ViewBinding(TaskActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TaskActivity target = this.target;
    // A second unbind throws, so the caller must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
