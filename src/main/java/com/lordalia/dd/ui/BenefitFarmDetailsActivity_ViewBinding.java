/*
 * Binds the RecyclerView and TextureMapView fields of BenefitFarmDetailsActivity by id from a root
 * view, and nulls them again on unbind.
 */
package com.lordalia.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.lordalia.dd.R;

public class BenefitFarmDetailsActivity_ViewBinding implements Unbinder {
  private BenefitFarmDetailsActivity target;

  @UiThread
  public BenefitFarmDetailsActivity_ViewBinding(BenefitFarmDetailsActivity target) {
    // Uses the window's decor view as the root, so both ids must be findable under it when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BenefitFarmDetailsActivity_ViewBinding(BenefitFarmDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so a missing view fails at bind time rather than leaving a null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BenefitFarmDetailsActivity target = this.target;
    // unbind can succeed only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mapView = null;
  }
}
