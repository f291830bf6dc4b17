/*
 * Binds FarmFragment2's fields to the views in its layout by id. It also sends clicks on the fruit
 * and area tabs to onViewClicked. The constructor does every lookup at once. unbind reverses it,
 * nulling every bound field and detaching both click listeners, and it can run only once.
 */
package com.lordalia.dd.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class FarmFragment2_ViewBinding implements Unbinder {
  private FarmFragment2 target;

  /**
   * Kept so unbind can detach the click listeners set on these two views.
   */
  private View layoutFruitsView;
  private View layoutArrowView;

  public FarmFragment2_ViewBinding(final FarmFragment2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is missing or the view has the wrong
    // type.
    target.tvFarmFruits = Utils.findRequiredViewAsType(source, R.id.tv_farm_fruits, "field 'tvFarmFruits'", TextView.class);
    target.ivFruitsArrow = Utils.findRequiredViewAsType(source, R.id.iv_fruits_arrow, "field 'ivFruitsArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_fruits, "field 'layoutFruits' and method 'onViewClicked'");
    target.layoutFruits = Utils.castView(view, R.id.layout_fruits, "field 'layoutFruits'", RelativeLayout.class);
    layoutFruitsView = view;
    // Debounced listener: a click that comes right after another is dropped before it reaches
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFarmArea = Utils.findRequiredViewAsType(source, R.id.tv_farm_area, "field 'tvFarmArea'", TextView.class);
    target.ivAreaArrow = Utils.findRequiredViewAsType(source, R.id.iv_area_arrow, "field 'ivAreaArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_arrow, "field 'layoutArrow' and method 'onViewClicked'");
    target.layoutArrow = Utils.castView(view, R.id.layout_arrow, "field 'layoutArrow'", RelativeLayout.class);
    layoutArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutFarmTitle = Utils.findRequiredViewAsType(source, R.id.layout_farm_title, "field 'layoutFarmTitle'", RelativeLayout.class);
    target.reloadView = Utils.findRequiredViewAsType(source, R.id.reloadView, "field 'reloadView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ivFruitsLine = Utils.findRequiredViewAsType(source, R.id.iv_fruits_line, "field 'ivFruitsLine'", ImageView.class);
    target.ivAreaLine = Utils.findRequiredViewAsType(source, R.id.iv_area_line, "field 'ivAreaLine'", ImageView.class);
    target.tvFruitsLine = Utils.findRequiredViewAsType(source, R.id.tv_fruits_line, "field 'tvFruitsLine'", TextView.class);
    target.tvAreaLine = Utils.findRequiredViewAsType(source, R.id.tv_area_line, "field 'tvAreaLine'", TextView.class);
  }

  @Override
  public void unbind() {
    FarmFragment2 target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFarmFruits = null;
    target.ivFruitsArrow = null;
    target.layoutFruits = null;
    target.tvFarmArea = null;
    target.ivAreaArrow = null;
    target.layoutArrow = null;
    target.layoutFarmTitle = null;
    target.reloadView = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.ivFruitsLine = null;
    target.ivAreaLine = null;
    target.tvFruitsLine = null;
    target.tvAreaLine = null;

    // The listeners are cleared as well as the fields, so these views no longer call back into the
    // fragment after unbind.
    layoutFruitsView.setOnClickListener(null);
    layoutFruitsView = null;
    layoutArrowView.setOnClickListener(null);
    layoutArrowView = null;
  }
}
