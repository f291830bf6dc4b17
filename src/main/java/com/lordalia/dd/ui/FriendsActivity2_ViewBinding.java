/*
 * Wires a FriendsActivity2's views to its fields and sends clicks on three of them to its
 * onViewClicked method, then undoes both in unbind. The constructor looks up each id under a root
 * view and throws if the id is missing or the view has another type. The three clickable views are
 * also held in this binding, so unbind can still detach their listeners after the target's fields
 * are nulled. unbind works once; a second call throws.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class FriendsActivity2_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null here marks the binding as already
   * released.
   */
  private FriendsActivity2 target;

  /**
   * Kept apart from target.btnFriendsMoreDynamic so unbind can still reach the view and remove its
   * listener after that field is nulled.
   */
  private View view7f090071;

  private View view7f090072;

  private View view7f09007b;

  @UiThread
  public FriendsActivity2_ViewBinding(FriendsActivity2 target) {
    // The window's decor view is the search root, so every id must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsActivity2_ViewBinding(final FriendsActivity2 target, View source) {
    this.target = target;

    View view;
    target.tvFriendsZeroHint = Utils.findRequiredViewAsType(source, R.id.tv_friends_zero_hint, "field 'tvFriendsZeroHint'", TextView.class);
    target.tvFriendsDynamicName = Utils.findRequiredViewAsType(source, R.id.tv_friends_dynamic_name, "field 'tvFriendsDynamicName'", TextView.class);
    target.tvFriendsDynamicDes = Utils.findRequiredViewAsType(source, R.id.tv_friends_dynamic_des, "field 'tvFriendsDynamicDes'", TextView.class);
    target.tvFriendsDynamicTime = Utils.findRequiredViewAsType(source, R.id.tv_friends_dynamic_time, "field 'tvFriendsDynamicTime'", TextView.class);
    target.layoutFriendsDynamic = Utils.findRequiredViewAsType(source, R.id.layout_friends_dynamic, "field 'layoutFriendsDynamic'", LinearLayout.class);
    // findRequiredView followed by castView keeps the untyped View in the local, so the same
    // object can be stored in view7f090071 and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_friends_more_dynamic, "field 'btnFriendsMoreDynamic' and method 'onViewClicked'");
    target.btnFriendsMoreDynamic = Utils.castView(view, R.id.btn_friends_more_dynamic, "field 'btnFriendsMoreDynamic'", TextView.class);
    view7f090071 = view;
    // Each of the three listeners forwards to the same onViewClicked, which has to tell the views
    // apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friends_new_meg, "field 'btnFriendsNewMeg' and method 'onViewClicked'");
    target.btnFriendsNewMeg = Utils.castView(view, R.id.btn_friends_new_meg, "field 'btnFriendsNewMeg'", LinearLayout.class);
    view7f090072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFriendsNoRank = Utils.findRequiredViewAsType(source, R.id.tv_friends_no_rank, "field 'tvFriendsNoRank'", TextView.class);
    target.rvFriendsRank = Utils.findRequiredViewAsType(source, R.id.rv_friends_rank, "field 'rvFriendsRank'", RecyclerView.class);
    target.tvNewNum = Utils.findRequiredViewAsType(source, R.id.tv_friends_new_num, "field 'tvNewNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_more_friends, "field 'btnMoreFriends' and method 'onViewClicked'");
    target.btnMoreFriends = Utils.castView(view, R.id.btn_more_friends, "field 'btnMoreFriends'", TextView.class);
    view7f09007b = view;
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
    FriendsActivity2 target = this.target;
    // The first unbind nulls this.target, so a repeat call fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFriendsZeroHint = null;
    target.tvFriendsDynamicName = null;
    target.tvFriendsDynamicDes = null;
    target.tvFriendsDynamicTime = null;
    target.layoutFriendsDynamic = null;
    target.btnFriendsMoreDynamic = null;
    target.btnFriendsNewMeg = null;
    target.tvFriendsNoRank = null;
    target.rvFriendsRank = null;
    target.tvNewNum = null;
    target.btnMoreFriends = null;

    // Each anonymous listener captures the target, so leaving it set would keep the activity
    // reachable from the view.
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
    view7f09007b.setOnClickListener(null);
    view7f09007b = null;
  }
}
