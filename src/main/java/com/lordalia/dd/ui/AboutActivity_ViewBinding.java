/*
 * Connects AboutActivity's four annotated fields and its click handler to views found under a
 * source view. Lookups throw if an id is missing or has the wrong type. The three clickable views,
 * the two links and the update row, each get a DebouncingOnClickListener that passes the clicked
 * view to onViewClicked, which tells them apart by id. Their references are kept so unbind can
 * remove the listeners and null every field.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View xyClickView;

  private View ysClickView;

  private View updateClickView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Without an explicit source, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // tvEditName is only displayed, so it gets a typed lookup and no listener.
    target.tvEditName = Utils.findRequiredViewAsType(source, R.id.tv_edit_name, "field 'tvEditName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_h5_xy, "field 'btnH5Xy' and method 'onViewClicked'");
    target.btnH5Xy = Utils.castView(view, R.id.btn_h5_xy, "field 'btnH5Xy'", TextView.class);
    xyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_h5_ys, "field 'btnH5Ys' and method 'onViewClicked'");
    target.btnH5Ys = Utils.castView(view, R.id.btn_h5_ys, "field 'btnH5Ys'", TextView.class);
    ysClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    // The update control is cast to LinearLayout, matching the field type in AboutActivity.
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", LinearLayout.class);
    updateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // After the first unbind target is null, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEditName = null;
    target.btnH5Xy = null;
    target.btnH5Ys = null;
    target.btnUpdate = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the activity.
    xyClickView.setOnClickListener(null);
    xyClickView = null;
    ysClickView.setOnClickListener(null);
    ysClickView = null;
    updateClickView.setOnClickListener(null);
    updateClickView = null;
  }
}
