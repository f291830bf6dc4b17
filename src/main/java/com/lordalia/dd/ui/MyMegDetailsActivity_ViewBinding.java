package com.lordalia.dd.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

/**
 * Binds the three text views of MyMegDetailsActivity. It has no click handlers, so unbind() has no
 * listeners to remove.
 */
public class MyMegDetailsActivity_ViewBinding implements Unbinder {
  private MyMegDetailsActivity target;

  @UiThread
  public MyMegDetailsActivity_ViewBinding(MyMegDetailsActivity target) {
    // Looks views up under the decor view, so the content layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMegDetailsActivity_ViewBinding(MyMegDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMegDetailsActivity target = this.target;
    // A second unbind() throws. target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvTitle = null;
    target.tvDes = null;
  }
}
