/*
 * Connects PickActivity's defaultView field to the view with id defaultView and clears it again on
 * unbind, which may run only once.
 */
package com.lordalia.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class PickActivity_ViewBinding implements Unbinder {
  private PickActivity target;

  @UiThread
  public PickActivity_ViewBinding(PickActivity target) {
    // Without an explicit root, the lookup starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickActivity_ViewBinding(PickActivity target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view is not a DefaultView.
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaultView = null;
  }
}
