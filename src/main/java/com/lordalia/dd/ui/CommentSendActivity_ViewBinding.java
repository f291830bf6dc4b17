/*
 * Binds CommentSendActivity's cancel and send buttons and its comment field by id, throwing if any
 * id is missing, and forwards both button clicks through debouncing listeners to onViewClicked.
 * unbind nulls those fields and detaches both listeners; a second call throws because target is
 * already cleared.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class CommentSendActivity_ViewBinding implements Unbinder {
  private CommentSendActivity target;

  private View tvCancelView;

  private View tvSendView;

  /**
   * Searches from the window's decor view, so the body layout must be set before this runs.
   */
  @UiThread
  public CommentSendActivity_ViewBinding(CommentSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentSendActivity_ViewBinding(final CommentSendActivity target, View source) {
    this.target = target;

    View view;
    // The plain lookup comes first so the same View can be cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The comment field has no click binding, so it needs only a typed lookup and is not held for
    // unbind.
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
  }

  /**
   * Fields are nulled through a local copy of target, then both listeners are removed so the
   * buttons no longer reach the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommentSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvSend = null;
    target.etComment = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
