/*
 * Connects an OrderRefundActivity to the views under a root. It fills the price, list, counter and
 * input fields with typed views, and gives the refund and reason buttons click handlers that
 * forward to onViewClicked. It keeps the target and those two button views so unbind can null the
 * activity's fields, detach the listeners and refuse a second call.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class OrderRefundActivity_ViewBinding implements Unbinder {
  private OrderRefundActivity target;

  /**
   * Held apart from the activity's fields so unbind can still detach their listeners after those
   * fields are nulled.
   */
  private View btnRefundView;
  private View btnReasonView;

  @UiThread
  public OrderRefundActivity_ViewBinding(OrderRefundActivity target) {
    // Searches the window decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderRefundActivity_ViewBinding(final OrderRefundActivity target, View source) {
    this.target = target;

    View view;
    target.tvRefundPrice = Utils.findRequiredViewAsType(source, R.id.tv_refund_price, "field 'tvRefundPrice'", TextView.class);
    // A missing id makes the lookup throw IllegalStateException naming this field and method, so
    // the layout must contain both buttons and every other id below.
    view = Utils.findRequiredView(source, R.id.btn_refund, "field 'btnRefund' and method 'onViewClicked'");
    target.btnRefund = Utils.castView(view, R.id.btn_refund, "field 'btnRefund'", TextView.class);
    btnRefundView = view;
    // Both buttons go to the same onViewClicked, which switches on the clicked view's id. The
    // debouncing listener lets a rapid double tap through only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvShopTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_total_num, "field 'tvShopTotalNum'", TextView.class);
    target.tvShopTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_shop_total_price, "field 'tvShopTotalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_reason, "field 'btnReason' and method 'onViewClicked'");
    target.btnReason = Utils.castView(view, R.id.btn_reason, "field 'btnReason'", TextView.class);
    btnReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContext = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'etContext'", EditText.class);
    target.recyclerViewImg = Utils.findRequiredViewAsType(source, R.id.recyclerView_img, "field 'recyclerViewImg'", RecyclerView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderRefundActivity target = this.target;
    // target is null only after an earlier unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRefundPrice = null;
    target.btnRefund = null;
    target.layoutBottom = null;
    target.recyclerView = null;
    target.tvShopTotalNum = null;
    target.tvShopTotalPrice = null;
    target.btnReason = null;
    target.etContext = null;
    target.recyclerViewImg = null;
    target.tvNum = null;

    // These are the only views given listeners by this binding, so they are the only ones cleared.
    btnRefundView.setOnClickListener(null);
    btnRefundView = null;
    btnReasonView.setOnClickListener(null);
    btnReasonView = null;
  }
}
