/*
 * Binds the views of a board details screen to fields of a BoardDetailsActivity, wires its buy
 * button, and clears both again on unbind. The constructor finds each required view by id under a
 * source view, casts it and stores it on the target. The buy button also gets a debouncing click
 * listener that forwards to onViewClicked. unbind may run only once after construction: it nulls
 * the target's fields, detaches that listener and drops the kept button reference.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class BoardDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private BoardDetailsActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after target.btnBuy has been
   * nulled.
   */
  private View btnBuyView;

  @UiThread
  public BoardDetailsActivity_ViewBinding(BoardDetailsActivity target) {
    // Uses the window's decor view as the search root, so every bound id must lie inside the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoardDetailsActivity_ViewBinding(final BoardDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onViewClicked'");
    target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", TextView.class);
    btnBuyView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'ivGoodsImg'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvEnergy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'tvEnergy'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.etContext = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContext'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoardDetailsActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBuy = null;
    target.ivGoodsImg = null;
    target.tvName = null;
    target.tvEnergy = null;
    target.tvHint = null;
    target.tvPrice = null;
    target.tvDes = null;
    target.etContext = null;
    target.tvNum = null;
    target.defaultView = null;
    target.recyclerView = null;

    // Detaching the listener drops the view's reference to the activity held through the anonymous
    // listener class.
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
  }
}
