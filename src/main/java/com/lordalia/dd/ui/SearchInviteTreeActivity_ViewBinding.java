/*
 * Binds the search screen's views to the fields of a SearchInviteTreeActivity and routes
 * back-button taps to its onViewClicked(). The constructor looks up every view by id and stores it
 * on the activity. It keeps the back view so unbind() can detach its listener later. unbind() then
 * nulls each field, and it may run only once.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

public class SearchInviteTreeActivity_ViewBinding implements Unbinder {

  private SearchInviteTreeActivity target;

  private View ivTopTitleBackView;

  @UiThread
  public SearchInviteTreeActivity_ViewBinding(SearchInviteTreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchInviteTreeActivity_ViewBinding(final SearchInviteTreeActivity target, View source) {
    this.target = target;

    View view;
    // The back view is both a field and a click target, so it is found as a plain View, cast, and
    // kept in ivTopTitleBackView for unbind().
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivTopTitleBack' and method 'onViewClicked'");
    target.ivTopTitleBack = Utils.castView(view, R.id.iv_back, "field 'ivTopTitleBack'", ImageView.class);
    ivTopTitleBackView = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a fast
    // double tap does not call onViewClicked() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change fails at bind time rather than later.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchInviteTreeActivity target = this.target;
    // A second unbind() finds target already null and throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopTitleBack = null;
    target.etSearch = null;
    target.layoutTitle = null;
    target.recyclerView = null;
    target.defaultView = null;

    // Removing the listener stops the anonymous DebouncingOnClickListener from keeping the
    // activity reachable after unbinding.
    ivTopTitleBackView.setOnClickListener(null);
    ivTopTitleBackView = null;
  }
}
