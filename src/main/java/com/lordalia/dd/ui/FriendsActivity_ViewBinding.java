/*
 * Connects a FriendsActivity's views to its fields and routes clicks on eight views to its single
 * onViewClicked method, then reverses both in unbind. Every lookup runs under a root view and
 * throws if an id is absent or the view has the wrong type, so the layout must contain each id
 * used here. Each clickable view is also kept in a field of this binding, which lets unbind remove
 * the listeners after the activity's own fields are nulled. unbind works once; calling it again
 * throws IllegalStateException.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class FriendsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null value is what makes a second unbind throw.
   */
  private FriendsActivity target;

  private View view7f090063;

  private View view7f090073;

  private View view7f090062;

  private View view7f090060;

  private View view7f090071;

  private View view7f090072;

  private View view7f09008e;

  private View view7f090061;

  @UiThread
  public FriendsActivity_ViewBinding(FriendsActivity target) {
    // Uses the window's decor view as the search root for all lookups below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsActivity_ViewBinding(final FriendsActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run in statement order; if one throws, the fields assigned before it stay set on the
    // target.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    view7f090063 = view;
    // The listener captures the final target parameter, which is why that parameter is declared
    // final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friends_search, "field 'btnFriendsSearch' and method 'onViewClicked'");
    target.btnFriendsSearch = Utils.castView(view, R.id.btn_friends_search, "field 'btnFriendsSearch'", TextView.class);
    view7f090073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_address_book, "field 'btnAddressBook' and method 'onViewClicked'");
    target.btnAddressBook = Utils.castView(view, R.id.btn_address_book, "field 'btnAddressBook'", ImageView.class);
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are only assigned to the target and get no field in this
    // binding, since unbind has no listener to remove from them.
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_friends, "field 'btnAddFriends' and method 'onViewClicked'");
    target.btnAddFriends = Utils.castView(view, R.id.btn_add_friends, "field 'btnAddFriends'", TextView.class);
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These dynamic-section views are plain lookups; the activity fills them itself.
    target.tvFriendsZeroHint = Utils.findRequiredViewAsType(source, R.id.tv_friends_zero_hint, "field 'tvFriendsZeroHint'", TextView.class);
    target.tvFriendsDynamicName = Utils.findRequiredViewAsType(source, R.id.tv_friends_dynamic_name, "field 'tvFriendsDynamicName'", TextView.class);
    target.tvFriendsDynamicDes = Utils.findRequiredViewAsType(source, R.id.tv_friends_dynamic_des, "field 'tvFriendsDynamicDes'", TextView.class);
    target.tvFriendsDynamicTime = Utils.findRequiredViewAsType(source, R.id.tv_friends_dynamic_time, "field 'tvFriendsDynamicTime'", TextView.class);
    target.layoutFriendsDynamic = Utils.findRequiredViewAsType(source, R.id.layout_friends_dynamic, "field 'layoutFriendsDynamic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_friends_more_dynamic, "field 'btnFriendsMoreDynamic' and method 'onViewClicked'");
    target.btnFriendsMoreDynamic = Utils.castView(view, R.id.btn_friends_more_dynamic, "field 'btnFriendsMoreDynamic'", TextView.class);
    view7f090071 = view;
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
    target.rvFriendsAddressBook = Utils.findRequiredViewAsType(source, R.id.rv_friends_address_book, "field 'rvFriendsAddressBook'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.tvNewNum = Utils.findRequiredViewAsType(source, R.id.tv_friends_new_num, "field 'tvNewNum'", TextView.class);
    // btnZxing is both a target field and a click source, so it is cleared in both halves of
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_zxing, "field 'btnZxing' and method 'onViewClicked'");
    target.btnZxing = Utils.castView(view, R.id.btn_zxing, "field 'btnZxing'", ImageView.class);
    view7f09008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is bound only for its click: the activity has no field for it, so only
    // view7f090061 holds it and unbind clears just that reference.
    view = Utils.findRequiredView(source, R.id.btn_add_friends_zxing, "method 'onViewClicked'");
    view7f090061 = view;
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
    FriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every one of the eighteen target fields the constructor assigned;
    // btn_add_friends_zxing has none.
    target.btnBack = null;
    target.btnFriendsSearch = null;
    target.btnAddressBook = null;
    target.layoutTitle = null;
    target.btnAddFriends = null;
    target.tvFriendsZeroHint = null;
    target.tvFriendsDynamicName = null;
    target.tvFriendsDynamicDes = null;
    target.tvFriendsDynamicTime = null;
    target.layoutFriendsDynamic = null;
    target.btnFriendsMoreDynamic = null;
    target.btnFriendsNewMeg = null;
    target.tvFriendsNoRank = null;
    target.rvFriendsRank = null;
    target.rvFriendsAddressBook = null;
    target.scrollView = null;
    target.tvNewNum = null;
    target.btnZxing = null;

    // Detaches all eight listeners, one per clickable view; each captures the activity, so leaving
    // them would keep it reachable through the views.
    view7f090063.setOnClickListener(null);
    view7f090063 = null;
    view7f090073.setOnClickListener(null);
    view7f090073 = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f090060.setOnClickListener(null);
    view7f090060 = null;
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
    view7f09008e.setOnClickListener(null);
    view7f09008e = null;
    view7f090061.setOnClickListener(null);
    view7f090061 = null;
  }
}
