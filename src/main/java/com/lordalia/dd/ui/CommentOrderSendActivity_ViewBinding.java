/*
 * Connects CommentOrderSendActivity's view fields and star clicks to the views of its layout. The
 * constructor looks up each view by id under a source view, casts it to the field's type and
 * throws if the id is missing, and gives each of the five stars a debouncing click listener that
 * forwards to onViewClicked. The star views are also held here so unbind can detach those
 * listeners after nulling the activity's fields.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class CommentOrderSendActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  private CommentOrderSendActivity target;

  /**
   * Star views kept for unbind, which uses them to remove their click listeners.
   */
  private View ivStart0View;

  private View ivStart1View;

  private View ivStart2View;

  private View ivStart3View;

  private View ivStart4View;

  /**
   * Searches from the window's decor view, so the activity's content has to be in place before
   * binding or the required lookups throw.
   */
  @UiThread
  public CommentOrderSendActivity_ViewBinding(CommentOrderSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentOrderSendActivity_ViewBinding(final CommentOrderSendActivity target, View source) {
    this.target = target;

    View view;
    target.ivFarmGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_farm_goods_img, "field 'ivFarmGoodsImg'", SimpleDraweeView.class);
    target.tvFarmGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_farm_goods_name, "field 'tvFarmGoodsName'", TextView.class);
    target.tvFarmGoodsContent = Utils.findRequiredViewAsType(source, R.id.tv_farm_goods_content, "field 'tvFarmGoodsContent'", TextView.class);
    target.tvFarmGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_farm_goods_price, "field 'tvFarmGoodsPrice'", TextView.class);
    target.tvFarmGoodsOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_farm_goods_old_price, "field 'tvFarmGoodsOldPrice'", TextView.class);
    target.etContext = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'etContext'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // For click-bound views the plain lookup runs first, so one View is cast into the field and
    // also receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_start_0, "field 'ivStart0' and method 'onViewClicked'");
    target.ivStart0 = Utils.castView(view, R.id.iv_start_0, "field 'ivStart0'", ImageView.class);
    ivStart0View = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_1, "field 'ivStart1' and method 'onViewClicked'");
    target.ivStart1 = Utils.castView(view, R.id.iv_start_1, "field 'ivStart1'", ImageView.class);
    ivStart1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_2, "field 'ivStart2' and method 'onViewClicked'");
    target.ivStart2 = Utils.castView(view, R.id.iv_start_2, "field 'ivStart2'", ImageView.class);
    ivStart2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_3, "field 'ivStart3' and method 'onViewClicked'");
    target.ivStart3 = Utils.castView(view, R.id.iv_start_3, "field 'ivStart3'", ImageView.class);
    ivStart3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fifth star is looked up as iv_star_4, matching the id in the activity's @BindView and
    // @OnClick.
    view = Utils.findRequiredView(source, R.id.iv_star_4, "field 'ivStart4' and method 'onViewClicked'");
    target.ivStart4 = Utils.castView(view, R.id.iv_star_4, "field 'ivStart4'", ImageView.class);
    ivStart4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Works once: a second call finds target null and throws IllegalStateException. Fields are
   * nulled through a local copy of target, then the listeners are removed so the star views no
   * longer reach the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommentOrderSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFarmGoodsImg = null;
    target.tvFarmGoodsName = null;
    target.tvFarmGoodsContent = null;
    target.tvFarmGoodsPrice = null;
    target.tvFarmGoodsOldPrice = null;
    target.etContext = null;
    target.recyclerView = null;
    target.ivStart0 = null;
    target.ivStart1 = null;
    target.ivStart2 = null;
    target.ivStart3 = null;
    target.ivStart4 = null;

    ivStart0View.setOnClickListener(null);
    ivStart0View = null;
    ivStart1View.setOnClickListener(null);
    ivStart1View = null;
    ivStart2View.setOnClickListener(null);
    ivStart2View = null;
    ivStart3View.setOnClickListener(null);
    ivStart3View = null;
    ivStart4View.setOnClickListener(null);
    ivStart4View = null;
  }
}
