/*
 * Connects FeedBookActivity's fields to views found by id under a root view and routes clicks on
 * the four labels and the post button to its onViewClicked. unbind reverses this: it nulls the
 * activity's view fields and detaches the click listeners, and it may be called only once.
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

import com.lordalia.dd.R;

public class FeedBookActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private FeedBookActivity target;

  /**
   * Views that got click listeners, kept so unbind can detach them.
   */
  private View tvFeedback0Click;
  private View tvFeedback1Click;
  private View tvFeedback2Click;
  private View tvFeedback3Click;
  private View tvPostClick;

  @UiThread
  public FeedBookActivity_ViewBinding(FeedBookActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBookActivity_ViewBinding(final FeedBookActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails here with an exception whose message includes this description; the found
    // view is then cast to TextView and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_feedback_0, "field 'tvFeedback0' and method 'onViewClicked'");
    target.tvFeedback0 = Utils.castView(view, R.id.tv_feedback_0, "field 'tvFeedback0'", TextView.class);
    tvFeedback0Click = view;
    // The debouncing listener suppresses a rapid repeat click, so a double tap does not reach
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback_1, "field 'tvFeedback1' and method 'onViewClicked'");
    target.tvFeedback1 = Utils.castView(view, R.id.tv_feedback_1, "field 'tvFeedback1'", TextView.class);
    tvFeedback1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback_2, "field 'tvFeedback2' and method 'onViewClicked'");
    target.tvFeedback2 = Utils.castView(view, R.id.tv_feedback_2, "field 'tvFeedback2'", TextView.class);
    tvFeedback2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback_3, "field 'tvFeedback3' and method 'onViewClicked'");
    target.tvFeedback3 = Utils.castView(view, R.id.tv_feedback_3, "field 'tvFeedback3'", TextView.class);
    tvFeedback3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are only looked up and cast.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContext = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'etContext'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBookActivity target = this.target;
    // A second call throws instead of clearing the bindings again, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it no longer holds the views.
    target.tvFeedback0 = null;
    target.tvFeedback1 = null;
    target.tvFeedback2 = null;
    target.tvFeedback3 = null;
    target.recyclerView = null;
    target.tvPost = null;
    target.etContext = null;
    target.etPhone = null;
    target.tvNum = null;

    // Listeners are detached because each one holds a reference to the activity.
    tvFeedback0Click.setOnClickListener(null);
    tvFeedback0Click = null;
    tvFeedback1Click.setOnClickListener(null);
    tvFeedback1Click = null;
    tvFeedback2Click.setOnClickListener(null);
    tvFeedback2Click = null;
    tvFeedback3Click.setOnClickListener(null);
    tvFeedback3Click = null;
    tvPostClick.setOnClickListener(null);
    tvPostClick = null;
  }
}
