/*
 * Connects FarmDetailsActivity's view fields to views found under a root view, and routes taps on
 * six of them to onViewClicked through debounced listeners. The constructor must run before the
 * activity uses any bound field. Each lookup throws an exception naming the field when the id is
 * missing or the view has the wrong type. unbind reverses this work: it nulls every field,
 * detaches the six listeners and may be called only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.view.MyScrollView;

public class FarmDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private FarmDetailsActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View tvFarmPhoneView;
  private View tvNavigationView;
  private View ivBackView;
  private View ivShareView;
  private View ivKefuView;
  private View layoutCollectView;

  @UiThread
  public FarmDetailsActivity_ViewBinding(FarmDetailsActivity target) {
    // Without an explicit root, lookups start from the activity window's decor view, so the layout
    // must already be in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmDetailsActivity_ViewBinding(FarmDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the string is used only in that error
    // message; the same view becomes the field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.tv_farm_phone, "field 'tvFarmPhone' and method 'onViewClicked'");
    target.tvFarmPhone = Utils.castView(view, R.id.tv_farm_phone, "field 'tvFarmPhone'", TextView.class);
    tvFarmPhoneView = view;
    // DebouncingOnClickListener drops taps that come in quick succession, then passes the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are only looked up and cast to the field's type.
    target.tvFarmCollect = Utils.findRequiredViewAsType(source, R.id.tv_farm_collect, "field 'tvFarmCollect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_navigation, "field 'tvNavigation' and method 'onViewClicked'");
    target.tvNavigation = Utils.castView(view, R.id.tv_navigation, "field 'tvNavigation'", TextView.class);
    tvNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
    target.tvFarmName = Utils.findRequiredViewAsType(source, R.id.tv_farm_name, "field 'tvFarmName'", TextView.class);
    target.tvFarmArea = Utils.findRequiredViewAsType(source, R.id.tv_farm_area, "field 'tvFarmArea'", TextView.class);
    target.tvFarmKm = Utils.findRequiredViewAsType(source, R.id.tv_farm_Km, "field 'tvFarmKm'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvSynopsis = Utils.findRequiredViewAsType(source, R.id.tv_synopsis, "field 'tvSynopsis'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kefu, "field 'ivKefu' and method 'onViewClicked'");
    target.ivKefu = Utils.castView(view, R.id.iv_kefu, "field 'ivKefu'", ImageView.class);
    ivKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", ConstraintLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_farm_collect, "field 'layoutCollect' and method 'onViewClicked'");
    target.layoutCollect = Utils.castView(view, R.id.layout_farm_collect, "field 'layoutCollect'", LinearLayout.class);
    layoutCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmDetailsActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once bindings are cleared.
    target.tvFarmPhone = null;
    target.tvFarmCollect = null;
    target.tvNavigation = null;
    target.layoutBottom = null;
    target.banner = null;
    target.tvFarmName = null;
    target.tvFarmArea = null;
    target.tvFarmKm = null;
    target.tvHint = null;
    target.tvSynopsis = null;
    target.recyclerView = null;
    target.ivBack = null;
    target.ivShare = null;
    target.ivKefu = null;
    target.layoutTitle = null;
    target.scrollView = null;
    target.ivCollect = null;
    target.layoutCollect = null;
    target.defaultView = null;

    // Listeners are detached so the views no longer hold handlers that call back into the
    // activity.
    tvFarmPhoneView.setOnClickListener(null);
    tvFarmPhoneView = null;
    tvNavigationView.setOnClickListener(null);
    tvNavigationView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivKefuView.setOnClickListener(null);
    ivKefuView = null;
    layoutCollectView.setOnClickListener(null);
    layoutCollectView = null;
  }
}
