/*
 * Finds the RecyclerView and DefaultView that an InviteMeActivity needs and stores them in its
 * fields, then sets those fields back to null on unbind. The one-argument constructor searches
 * from the window's decor view.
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

public class InviteMeActivity_ViewBinding implements Unbinder {
  private InviteMeActivity target;

  @UiThread
  public InviteMeActivity_ViewBinding(InviteMeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteMeActivity_ViewBinding(InviteMeActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteMeActivity target = this.target;
    // unbind works only once per binding. The first call nulls target, so a second call throws
    // instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.defaultView = null;
  }
}
