package com.lordalia.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

/**
 * Binds the list and status views of MyMegListActivity. It has no click handlers.
 */
public class MyMegListActivity_ViewBinding implements Unbinder {
  private MyMegListActivity target;

  @UiThread
  public MyMegListActivity_ViewBinding(MyMegListActivity target) {
    // Uses the decor view as the lookup root, so the layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMegListActivity_ViewBinding(MyMegListActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMegListActivity target = this.target;
    // unbind() may run only once. A repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.defaultView = null;
  }
}
