package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

/**
 * Binds MyMegActivity's views and routes the two message buttons and the open-settings text to
 * onViewClicked.
 */
public class MyMegActivity_ViewBinding implements Unbinder {
  private MyMegActivity target;

  private View btnBroOpenClickView;
  private View btnMeg1ClickView;
  private View btnBro2ClickView;

  @UiThread
  public MyMegActivity_ViewBinding(MyMegActivity target) {
    // Uses the decor view as root, so the content layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMegActivity_ViewBinding(final MyMegActivity target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.btn_bro_open is absent or not a TextView. Each clickable view is also kept
    // for unbind().
    view = Utils.findRequiredView(source, R.id.btn_bro_open, "field 'btnBroOpen' and method 'onViewClicked'");
    target.btnBroOpen = Utils.castView(view, R.id.btn_bro_open, "field 'btnBroOpen'", TextView.class);
    btnBroOpenClickView = view;
    // The debouncing listener ignores a click that comes before an earlier debounced click is
    // handled. This avoids opening the list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvMegNum = Utils.findRequiredViewAsType(source, R.id.tv_meg_num, "field 'tvMegNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_meg_1, "field 'btnMeg1' and method 'onViewClicked'");
    target.btnMeg1 = Utils.castView(view, R.id.btn_meg_1, "field 'btnMeg1'", LinearLayout.class);
    btnMeg1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBroNum = Utils.findRequiredViewAsType(source, R.id.tv_bro_num, "field 'tvBroNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_bro_2, "field 'btnBro2' and method 'onViewClicked'");
    target.btnBro2 = Utils.castView(view, R.id.btn_bro_2, "field 'btnBro2'", LinearLayout.class);
    btnBro2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutOpenSet = Utils.findRequiredViewAsType(source, R.id.btn_open_set, "field 'layoutOpenSet'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMegActivity target = this.target;
    // Calling unbind() twice throws. target is nulled first so the check holds on repeat calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBroOpen = null;
    target.iv = null;
    target.tvMegNum = null;
    target.btnMeg1 = null;
    target.tvBroNum = null;
    target.btnBro2 = null;
    target.layoutOpenSet = null;

    // Removing the listeners lets the views stop holding the activity.
    btnBroOpenClickView.setOnClickListener(null);
    btnBroOpenClickView = null;
    btnMeg1ClickView.setOnClickListener(null);
    btnMeg1ClickView = null;
    btnBro2ClickView.setOnClickListener(null);
    btnBro2ClickView = null;
  }
}
