/*
 * Connects AboutActivity2's annotated fields and click handler to views found under a source view,
 * and undoes this in unbind. Each required lookup throws if its id is missing or has the wrong
 * type, naming the quoted field in the message. Both clickable views get a
 * DebouncingOnClickListener that forwards to onViewClicked, and their references are kept so
 * unbind can clear those listeners.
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

public class AboutActivity2_ViewBinding implements Unbinder {
  private AboutActivity2 target;

  private View desClickView;

  private View kfPhoneClickView;

  @UiThread
  public AboutActivity2_ViewBinding(AboutActivity2 target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity2_ViewBinding(final AboutActivity2 target, View source) {
    this.target = target;

    View view;
    target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'tvVersionCode'", TextView.class);
    // The same view serves both as the field and as the click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_des, "field 'tvDes' and method 'onViewClicked'");
    target.tvDes = Utils.castView(view, R.id.tv_des, "field 'tvDes'", TextView.class);
    desClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kf_phone, "field 'tvKfPhone' and method 'onViewClicked'");
    target.tvKfPhone = Utils.castView(view, R.id.tv_kf_phone, "field 'tvKfPhone'", TextView.class);
    kfPhoneClickView = view;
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
    AboutActivity2 target = this.target;
    // Calling unbind a second time fails at once instead of clearing fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersionCode = null;
    target.tvDes = null;
    target.tvKfPhone = null;

    desClickView.setOnClickListener(null);
    desClickView = null;
    kfPhoneClickView.setOnClickListener(null);
    kfPhoneClickView = null;
  }
}
