/*
 * Binds the header, list, refresh and comment-bar views of the reply screen to fields of a
 * CommentAllChildActivity, and nulls them again on unbind. No listeners are attached here; the
 * activity sets its own click handlers. unbind may run only once per binding.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class CommentAllChildActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private CommentAllChildActivity target;

  @UiThread
  public CommentAllChildActivity_ViewBinding(CommentAllChildActivity target) {
    // Searches from the window's decor view, so every id must lie inside the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentAllChildActivity_ViewBinding(CommentAllChildActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view isn't of the given class, naming the
    // field in the error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layoutComment'", RelativeLayout.class);
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", SimpleDraweeView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTime = Utils.findRequiredViewAsType(source, R.id.tv_user_time, "field 'tvUserTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recyclerView, "field 'imageRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAllChildActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.layoutComment = null;
    target.ivUserPhoto = null;
    target.tvUserName = null;
    target.tvUserTime = null;
    target.tvContent = null;
    target.imageRecyclerView = null;
  }
}
