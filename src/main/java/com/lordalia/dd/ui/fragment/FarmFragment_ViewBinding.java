/*
 * Binds FarmFragment's views from a layout root and wires its two filter layouts to onViewClicked,
 * then undoes all of it in unbind. The constructor fills each annotated field, failing if a view
 * is missing or has the wrong type. It keeps the two clickable views so unbind can detach their
 * listeners after clearing the fragment's fields.
 */
package com.lordalia.dd.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class FarmFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private FarmFragment target;

  /**
   * Held so unbind can remove the listener set on this view.
   */
  private View viewLayoutFruits;

  private View viewLayoutArrow;

  @UiThread
  public FarmFragment_ViewBinding(final FarmFragment target, View source) {
    this.target = target;

    View view;
    target.tvFarmFruits = Utils.findRequiredViewAsType(source, R.id.tv_farm_fruits, "field 'tvFarmFruits'", TextView.class);
    target.ivFruitsArrow = Utils.findRequiredViewAsType(source, R.id.iv_fruits_arrow, "field 'ivFruitsArrow'", ImageView.class);
    // This view serves as both a field and a click source, so it is looked up once, cast for the
    // field, and given a listener.
    view = Utils.findRequiredView(source, R.id.layout_fruits, "field 'layoutFruits' and method 'onViewClicked'");
    target.layoutFruits = Utils.castView(view, R.id.layout_fruits, "field 'layoutFruits'", RelativeLayout.class);
    viewLayoutFruits = view;
    // Clicks go through DebouncingOnClickListener before reaching onViewClicked, which switches on
    // the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvFarmArea = Utils.findRequiredViewAsType(source, R.id.tv_farm_area, "field 'tvFarmArea'", TextView.class);
    target.ivAreaArrow = Utils.findRequiredViewAsType(source, R.id.iv_area_arrow, "field 'ivAreaArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_arrow, "field 'layoutArrow' and method 'onViewClicked'");
    target.layoutArrow = Utils.castView(view, R.id.layout_arrow, "field 'layoutArrow'", RelativeLayout.class);
    viewLayoutArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The title bar lookup must succeed here, because the fragment later posts to it and measures
    // it to size its popups.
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
  @CallSuper
  public void unbind() {
    FarmFragment target = this.target;
    // A second call throws, because target was set to null on the first call.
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

    // Detaching the listeners releases the fragment, which each listener captured as target.
    viewLayoutFruits.setOnClickListener(null);
    viewLayoutFruits = null;
    viewLayoutArrow.setOnClickListener(null);
    viewLayoutArrow = null;
  }
}
