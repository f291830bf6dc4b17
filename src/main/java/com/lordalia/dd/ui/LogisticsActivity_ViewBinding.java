/*
 * Connects LogisticsActivity's annotated TextView fields to the views in its layout and wires the
 * tv_copy click to onViewClicked. The one-argument constructor searches the activity's decor view.
 * The two-argument one fills every field in turn and throws if a required view is missing or has
 * the wrong type. unbind reverses this: it nulls the fields and detaches the click listener, and
 * it can succeed only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class LogisticsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to reject a second call.
   */
  private LogisticsActivity target;

  /**
   * Holds the tv_copy view so that unbind can remove its click listener after the target's fields
   * are nulled.
   */
  private View view7f0902f8;

  @UiThread
  public LogisticsActivity_ViewBinding(LogisticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogisticsActivity_ViewBinding(final LogisticsActivity target, View source) {
    this.target = target;

    View view;
    target.tvNum1 = Utils.findRequiredViewAsType(source, R.id.tv_num_1, "field 'tvNum1'", TextView.class);
    target.tvLin1 = Utils.findRequiredViewAsType(source, R.id.tv_lin_1, "field 'tvLin1'", TextView.class);
    target.tvNum2 = Utils.findRequiredViewAsType(source, R.id.tv_num_2, "field 'tvNum2'", TextView.class);
    target.tvLin2 = Utils.findRequiredViewAsType(source, R.id.tv_lin_2, "field 'tvLin2'", TextView.class);
    target.tvNum3 = Utils.findRequiredViewAsType(source, R.id.tv_num_3, "field 'tvNum3'", TextView.class);
    target.tvStatus1 = Utils.findRequiredViewAsType(source, R.id.tv_status_1, "field 'tvStatus1'", TextView.class);
    target.tvStatus2 = Utils.findRequiredViewAsType(source, R.id.tv_status_2, "field 'tvStatus2'", TextView.class);
    target.tvStatus3 = Utils.findRequiredViewAsType(source, R.id.tv_status_3, "field 'tvStatus3'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    // tv_copy is looked up once and used twice: it is cast into tvCopy and also given the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onViewClicked'");
    target.tvCopy = Utils.castView(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    view7f0902f8 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticsActivity target = this.target;
    // A second call finds target already null and throws, so a binding can be released just once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum1 = null;
    target.tvLin1 = null;
    target.tvNum2 = null;
    target.tvLin2 = null;
    target.tvNum3 = null;
    target.tvStatus1 = null;
    target.tvStatus2 = null;
    target.tvStatus3 = null;
    target.tvId = null;
    target.tvCopy = null;

    view7f0902f8.setOnClickListener(null);
    view7f0902f8 = null;
  }
}
