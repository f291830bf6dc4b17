/*
 * Binds FriendsApplyActivity's recyclerView and defaultView fields by id under a root view and
 * nulls them again in unbind; no click listeners are attached.
 */
package com.lordalia.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class FriendsApplyActivity_ViewBinding implements Unbinder {
  private FriendsApplyActivity target;

  @UiThread
  public FriendsApplyActivity_ViewBinding(FriendsApplyActivity target) {
    // The window's decor view is the search root for both ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsApplyActivity_ViewBinding(FriendsApplyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsApplyActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.defaultView = null;
  }
}
