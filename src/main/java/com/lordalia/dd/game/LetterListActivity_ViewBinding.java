/*
 * Binds LetterListActivity's recyclerView, swipeRefreshLayout and defaultView fields to the views
 * with matching ids, and clears them on unbind. The one-argument constructor searches the window's
 * decor view; findRequiredViewAsType fails if an id is missing or the view has another type.
 * unbind works once only.
 */
package com.lordalia.dd.game;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class LetterListActivity_ViewBinding implements Unbinder {
  private LetterListActivity target;

  @UiThread
  public LetterListActivity_ViewBinding(LetterListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LetterListActivity_ViewBinding(LetterListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LetterListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the null check and throw.
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.defaultView = null;
  }
}
