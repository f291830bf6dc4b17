/*
 * Binds and unbinds the eleven @BindView fields of OrchardActivity. The constructor looks up each
 * view by id under the given root and casts it to the field's type; a missing id or wrong type
 * throws. unbind releases the target and sets every field back to null.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.view.CircleLoadingView;
import com.lordalia.dd.view.WaveProgressView;

public class OrchardActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null means the bindings are already gone.
   */
  private OrchardActivity target;

  @UiThread
  public OrchardActivity_ViewBinding(OrchardActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrchardActivity_ViewBinding(OrchardActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the id is absent or the
    // view has another type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.centerCrop = Utils.findRequiredViewAsType(source, R.id.centerCrop, "field 'centerCrop'", CircleLoadingView.class);
    target.waveProgressView = Utils.findRequiredViewAsType(source, R.id.waveProgressView, "field 'waveProgressView'", WaveProgressView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", LinearLayout.class);
    target.rvOrigin = Utils.findRequiredViewAsType(source, R.id.rv_origin, "field 'rvOrigin'", RecyclerView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    target.tvEnrgy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'tvEnrgy'", TextView.class);
    target.ivBoardImg = Utils.findRequiredViewAsType(source, R.id.iv_board_img, "field 'ivBoardImg'", SimpleDraweeView.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'btnChange'", TextView.class);
    target.tvBoardContent = Utils.findRequiredViewAsType(source, R.id.tv_board_content, "field 'tvBoardContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrchardActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.mapView = null;
    target.centerCrop = null;
    target.waveProgressView = null;
    target.rvImages = null;
    target.layoutHead = null;
    target.rvOrigin = null;
    target.tvDays = null;
    target.tvEnrgy = null;
    target.ivBoardImg = null;
    target.btnChange = null;
    target.tvBoardContent = null;
  }
}
