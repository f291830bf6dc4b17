/*
 * Connects WriteLetterActivity's fields to the views in its layout and routes clicks on the back,
 * send and add views to onViewClicked. The single-argument constructor uses the window's decor
 * view as the root for the lookups. Each lookup is required and fails at once if the layout lacks
 * the id or the view has a different type. unbind reverses the work by clearing the activity's
 * fields and detaching the three click listeners.
 */
package com.lordalia.dd.game;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class WriteLetterActivity_ViewBinding implements Unbinder {
  private WriteLetterActivity target;

  /**
   * Kept apart from the activity's fields so that unbind can still detach the listeners after
   * those fields are set to null.
   */
  private View btnBackView;
  private View btnMoreView;
  private View btnAddView;

  @UiThread
  public WriteLetterActivity_ViewBinding(WriteLetterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteLetterActivity_ViewBinding(final WriteLetterActivity target, View source) {
    this.target = target;

    View view;
    // The error text names both the field and the method, because this one view backs a field and
    // also the click handler.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", TextView.class);
    btnBackView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // double tap on send does not post twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTopTitleName = Utils.findRequiredViewAsType(source, R.id.tv_top_title_name, "field 'tvTopTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", TextView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", ImageView.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The activity adds its text watcher to this view in onRealCreate, so setBodyView there must
    // bind the views before the watcher is added.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", ConstraintLayout.class);
    target.layoutLetter = Utils.findRequiredViewAsType(source, R.id.layout_letter, "field 'layoutLetter'", LinearLayout.class);
    target.tvToName = Utils.findRequiredViewAsType(source, R.id.tv_to_name, "field 'tvToName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteLetterActivity target = this.target;
    // A second call throws instead of running again, because target is cleared below on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTopTitleName = null;
    target.btnMore = null;
    target.btnAdd = null;
    target.etContent = null;
    target.tvNum = null;
    target.titleLayout = null;
    target.layoutLetter = null;
    target.tvToName = null;

    // The listeners hold a reference to target, so they are detached here along with the
    // activity's fields.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
