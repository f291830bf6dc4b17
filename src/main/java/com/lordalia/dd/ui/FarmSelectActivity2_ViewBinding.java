/*
 * Links FarmSelectActivity2's view fields to their layout ids and sends pay-button clicks to
 * onViewClicked. unbind undoes both and can run only once.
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

public class FarmSelectActivity2_ViewBinding implements Unbinder {
  private FarmSelectActivity2 target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are cleared.
   */
  private View btnPayView;

  @UiThread
  public FarmSelectActivity2_ViewBinding(FarmSelectActivity2 target) {
    // Binds against the activity's window decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmSelectActivity2_ViewBinding(final FarmSelectActivity2 target, View source) {
    this.target = target;

    target.tvTree = Utils.findRequiredViewAsType(source, R.id.tv_tree, "field 'tvTree'", TextView.class);
    target.tvBoard = Utils.findRequiredViewAsType(source, R.id.tv_board, "field 'tvBoard'", TextView.class);
    // Lookup fails if the id is missing. DebouncingOnClickListener drops quick repeat clicks
    // before they reach onViewClicked.
    View view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", TextView.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmSelectActivity2 target = this.target;
    // target being null marks that bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTree = null;
    target.tvBoard = null;
    target.btnPay = null;
    target.layout = null;
    target.recyclerView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
