/*
 * Connects OrderChangeAddressActivity's annotated fields to views in its layout and routes clicks
 * on two of them to onViewClicked. The one-argument constructor uses the activity's decor view as
 * the root to search. The two-argument constructor looks up each id and assigns the typed view to
 * its field; for the address block and the change button it also keeps the view and attaches a
 * debouncing click listener. unbind reverses this by clearing every field and detaching both
 * listeners, and calling it a second time throws.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class OrderChangeAddressActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private OrderChangeAddressActivity target;

  /**
   * Holds the layout_addr_have view so that unbind can remove its click listener.
   */
  private View view7f09018a;

  /**
   * Holds the btn_change view for the same reason.
   */
  private View view7f090069;

  @UiThread
  public OrderChangeAddressActivity_ViewBinding(OrderChangeAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderChangeAddressActivity_ViewBinding(final OrderChangeAddressActivity target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing or has the wrong type, the lookup fails with an error that uses the
    // quoted text to name the field.
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.tvHin1 = Utils.findRequiredViewAsType(source, R.id.tv_hin1, "field 'tvHin1'", TextView.class);
    target.tvHin2 = Utils.findRequiredViewAsType(source, R.id.tv_hin2, "field 'tvHin2'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvUserAddr = Utils.findRequiredViewAsType(source, R.id.tv_user_addr, "field 'tvUserAddr'", TextView.class);
    // Looked up once as a plain View so the same object can be cast for the field and also given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.layout_addr_have, "field 'layoutAddress' and method 'onViewClicked'");
    target.layoutAddress = Utils.castView(view, R.id.layout_addr_have, "field 'layoutAddress'", ConstraintLayout.class);
    view7f09018a = view;
    // DebouncingOnClickListener drops clicks that follow closely on an accepted one, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change, "field 'btnChange' and method 'onViewClicked'");
    target.btnChange = Utils.castView(view, R.id.btn_change, "field 'btnChange'", TextView.class);
    view7f090069 = view;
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
    OrderChangeAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above and throws.
    this.target = null;

    target.tvHint = null;
    target.ivEdit = null;
    target.tvHin1 = null;
    target.tvHin2 = null;
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.tvUserAddr = null;
    target.layoutAddress = null;
    target.btnChange = null;

    // Removing the listeners drops the anonymous classes' references to the activity held by the
    // views.
    view7f09018a.setOnClickListener(null);
    view7f09018a = null;
    view7f090069.setOnClickListener(null);
    view7f090069 = null;
  }
}
