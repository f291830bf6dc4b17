/*
 * Links FarmSelectActivity's view fields to their layout ids. btn_sure and btn_pay both pass the
 * clicked view to the same onViewClicked. unbind clears the fields and both listeners and can run
 * only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class FarmSelectActivity_ViewBinding implements Unbinder {
  private FarmSelectActivity target;

  /**
   * Each button view is kept so unbind can detach its listener after the target's fields are
   * nulled.
   */
  private View btnSureView;

  private View btnPayView;

  @UiThread
  public FarmSelectActivity_ViewBinding(FarmSelectActivity target) {
    // Binds against the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSelectActivity_ViewBinding(final FarmSelectActivity target, View source) {
    this.target = target;

    // Lookup fails if the id is missing. The view variable is reused later for btn_pay.
    View view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", TextView.class);
    btnSureView = view;
    // Debouncing drops quick repeat taps. onViewClicked gets the clicked view, so one handler
    // serves both buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", TextView.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutPay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'layoutPay'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSelectActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSure = null;
    target.tvName = null;
    target.tvPrice = null;
    target.btnPay = null;
    target.layoutPay = null;
    target.layout = null;
    target.recyclerView = null;

    // Detaching both listeners drops their references to the activity.
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
