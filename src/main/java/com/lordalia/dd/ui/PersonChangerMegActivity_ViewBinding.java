/*
 * Connects the profile screen's views to its fields by resource ID, and sends clicks on seven of
 * them to onViewClicked. Each clicked view is also kept in a private field so that unbind can
 * remove its listener later. unbind clears every field it set and may run only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

/**
 * Holds the activity between binding and unbinding; unbind treats a null target as already
 * unbound.
 */
public class PersonChangerMegActivity_ViewBinding implements Unbinder {
  private PersonChangerMegActivity target;

  /**
   * The views that got click listeners are kept here because unbind must reach them after the
   * activity's fields are cleared.
   */
  private View layoutEditPhotoView;

  private View tvEditNameView;

  private View tvFarmGradeView;

  private View tvEditAreaView;

  private View layoutEditFarmNameView;

  private View tvShareCodeView;

  private View layoutEditSignatureView;

  @UiThread
  public PersonChangerMegActivity_ViewBinding(PersonChangerMegActivity target) {
    // With no root view given, lookups start from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonChangerMegActivity_ViewBinding(final PersonChangerMegActivity target, View source) {
    this.target = target;

    View view;
    // Views without click handling are found and cast in one step; clickable views are found first
    // so the raw view can be kept.
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.layout_edit_photo, "field 'layoutEditPhoto' and method 'onViewClicked'");
    target.layoutEditPhoto = Utils.castView(view, R.id.layout_edit_photo, "field 'layoutEditPhoto'", RelativeLayout.class);
    layoutEditPhotoView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that come too soon after the last one,
    // so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_name, "field 'tvEditName' and method 'onViewClicked'");
    target.tvEditName = Utils.castView(view, R.id.tv_edit_name, "field 'tvEditName'", TextView.class);
    tvEditNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvUserId, tvFarmName and tvSignature are bound but get no click listener.
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_farm_grade, "field 'tvFarmGrade' and method 'onViewClicked'");
    target.tvFarmGrade = Utils.castView(view, R.id.tv_farm_grade, "field 'tvFarmGrade'", TextView.class);
    tvFarmGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id._tv_edit_area, "field 'TvEditArea' and method 'onViewClicked'");
    target.TvEditArea = Utils.castView(view, R.id._tv_edit_area, "field 'TvEditArea'", TextView.class);
    tvEditAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFarmName = Utils.findRequiredViewAsType(source, R.id.tv_farm_name, "field 'tvFarmName'", TextView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_edit_farm_name, "field 'layoutEditFarmName' and method 'onViewClicked'");
    target.layoutEditFarmName = Utils.castView(view, R.id.layout_edit_farm_name, "field 'layoutEditFarmName'", LinearLayout.class);
    layoutEditFarmNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_code, "field 'tvShareCode' and method 'onViewClicked'");
    target.tvShareCode = Utils.castView(view, R.id.tv_share_code, "field 'tvShareCode'", TextView.class);
    tvShareCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_signature, "field 'layoutEditSignature' and method 'onViewClicked'");
    target.layoutEditSignature = Utils.castView(view, R.id.layout_edit_signature, "field 'layoutEditSignature'", LinearLayout.class);
    layoutEditSignatureView = view;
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
    PersonChangerMegActivity target = this.target;
    // A second unbind fails here rather than dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets no stale view references remain after unbind.
    target.tvPhoto = null;
    target.layoutEditPhoto = null;
    target.tvEditName = null;
    target.tvUserId = null;
    target.tvFarmGrade = null;
    target.TvEditArea = null;
    target.tvFarmName = null;
    target.tvSignature = null;
    target.layoutEditFarmName = null;
    target.tvShareCode = null;
    target.layoutEditSignature = null;

    // Listeners are set to null before the fields are dropped, so the views no longer point back
    // to the activity through their listeners.
    layoutEditPhotoView.setOnClickListener(null);
    layoutEditPhotoView = null;
    tvEditNameView.setOnClickListener(null);
    tvEditNameView = null;
    tvFarmGradeView.setOnClickListener(null);
    tvFarmGradeView = null;
    tvEditAreaView.setOnClickListener(null);
    tvEditAreaView = null;
    layoutEditFarmNameView.setOnClickListener(null);
    layoutEditFarmNameView = null;
    tvShareCodeView.setOnClickListener(null);
    tvShareCodeView = null;
    layoutEditSignatureView.setOnClickListener(null);
    layoutEditSignatureView = null;
  }
}
