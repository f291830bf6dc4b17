/*
 * Wires the eighteen view fields of RefundDetailsActivity to the views with matching ids and
 * clears them again on unbind. Every lookup is required, so construction must come after the
 * activity's content exists. Unbind may run only once, after which the activity holds no
 * references to these views.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class RefundDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null once unbind has run, which is how a repeat call is
   * detected.
   */
  private RefundDetailsActivity target;

  @UiThread
  public RefundDetailsActivity_ViewBinding(RefundDetailsActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundDetailsActivity_ViewBinding(RefundDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and names the field in the message.
    target.tvRefundTitle = Utils.findRequiredViewAsType(source, R.id.tv_refund_title, "field 'tvRefundTitle'", TextView.class);
    target.tvRefundTime = Utils.findRequiredViewAsType(source, R.id.tv_refund_time, "field 'tvRefundTime'", TextView.class);
    target.tvHint0 = Utils.findRequiredViewAsType(source, R.id.tv_hint0, "field 'tvHint0'", TextView.class);
    target.tvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'tvHint1'", TextView.class);
    target.tvRefundMoneyTotal = Utils.findRequiredViewAsType(source, R.id.tv_refund_money_total, "field 'tvRefundMoneyTotal'", TextView.class);
    // layoutRefundMoney is cast to LinearLayout while layoutShopDetails and layoutDel are
    // RelativeLayouts, so changing a view's class in the layout breaks its cast.
    target.layoutRefundMoney = Utils.findRequiredViewAsType(source, R.id.layout_refund_money, "field 'layoutRefundMoney'", LinearLayout.class);
    // The activity calls setImageURI on this view to load the goods cover.
    target.ivShop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'ivShop'", SimpleDraweeView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvShopDes = Utils.findRequiredViewAsType(source, R.id.tv_shop_des, "field 'tvShopDes'", TextView.class);
    target.tvPriceVip = Utils.findRequiredViewAsType(source, R.id.tv_price_vip, "field 'tvPriceVip'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.layoutShopDetails = Utils.findRequiredViewAsType(source, R.id.layout_shop_details, "field 'layoutShopDetails'", RelativeLayout.class);
    target.tvRefundDes = Utils.findRequiredViewAsType(source, R.id.tv_refund_des, "field 'tvRefundDes'", TextView.class);
    target.tvRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'tvRefundMoney'", TextView.class);
    target.tvRefundApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_refund_apply_time, "field 'tvRefundApplyTime'", TextView.class);
    target.tvRefundId = Utils.findRequiredViewAsType(source, R.id.tv_refund_id, "field 'tvRefundId'", TextView.class);
    target.layoutDel = Utils.findRequiredViewAsType(source, R.id.layout_del, "field 'layoutDel'", RelativeLayout.class);
    // btnDel is bound as a TextView, so any TextView subclass with this id satisfies the lookup.
    target.btnDel = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'btnDel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailsActivity target = this.target;
    // A second unbind throws rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so the guard above trips on any later call.
    this.target = null;

    target.tvRefundTitle = null;
    target.tvRefundTime = null;
    target.tvHint0 = null;
    target.tvHint1 = null;
    target.tvRefundMoneyTotal = null;
    target.layoutRefundMoney = null;
    target.ivShop = null;
    target.tvShopName = null;
    target.tvShopDes = null;
    target.tvPriceVip = null;
    target.tvPrice = null;
    target.layoutShopDetails = null;
    target.tvRefundDes = null;
    target.tvRefundMoney = null;
    target.tvRefundApplyTime = null;
    target.tvRefundId = null;
    target.layoutDel = null;
    target.btnDel = null;
  }
}
