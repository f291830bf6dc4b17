/*
 * Wires the views of the fragment's root layout into MyFragment's fields and routes their clicks
 * to it, then undoes both on request. The constructor looks up each id in the supplied source view
 * and checks its type. It stores the view on the fragment and, for clickable ids, installs a
 * listener that calls the fragment's onViewClicked with the clicked view. Those clickable views
 * are also kept here in private fields so unbind can detach the listeners later. The constructor
 * must run first, and unbind may run only once; after it, the fragment's view fields are null.
 */
package com.lordalia.dd.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.view.MyScrollView;

/**
 * Holds one binding for one fragment instance and one inflated view tree; after unbind it cannot
 * be reused, because a second unbind throws.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the marker of whether bindings are
   * still live.
   */
  private MyFragment target;

  /**
   * Each click field keeps the exact view that received a listener, separately from the fragment's
   * own field, so unbind can still clear the listener after it has nulled the fragment's
   * references.
   */
  private View clickIvMySetWhite;

  private View clickIvMyMegWhite;

  private View clickIvMyHead;

  private View clickTvMyEdit;

  private View clickTvMyAllOrder;

  private View clickTvOrderStatus0;

  private View clickTvOrderStatus1;

  private View clickTvOrderStatus2;

  private View clickTvOrderStatus3;

  private View clickTvOrderStatus4;

  private View clickTvMyCollect;

  private View clickTvMyPick;

  private View clickTvMyPublic;

  private View clickTvMyShop;

  private View clickTvMyHelp;

  private View clickTvMyAboutWe;

  private View clickIvMyMeg;

  private View clickIvMySet;

  private View clickTvMyShareCode;

  private View clickTvMyOrder;

  /**
   * The user-info layout is bound for clicks only; MyFragment gets no field for it, so this is the
   * only reference to that view held here.
   */
  private View clickLayoutUserInfo;

  /**
   * Runs on the UI thread, with source being the inflated root. Lookups happen in a fixed order,
   * and the first id that is missing or has the wrong type throws. Fields and listeners assigned
   * before that point stay in place.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Lookup and type check in one call, used for views that need a field but no click handler.
    target.ivGreen = Utils.findRequiredViewAsType(source, R.id.iv_green, "field 'ivGreen'", ImageView.class);
    // Scratch reference reused for every clickable view; each block overwrites it after saving it
    // in that view's own click field.
    View view;
    // The description text is used only in the exception message when the id is not found, naming
    // both the field and the handler that needed it.
    view = Utils.findRequiredView(source, R.id.iv_my_set_white, "field 'ivMySetWhite' and method 'onViewClicked'");
    target.ivMySetWhite = Utils.castView(view, R.id.iv_my_set_white, "field 'ivMySetWhite'", ImageView.class);
    // Saved before the listener is attached so unbind can reach this view again.
    clickIvMySetWhite = view;
    // The debouncing listener drops a click that arrives while an earlier click from any such
    // listener is still pending re-enable on the main thread, so a rapid double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view in this class calls this same onViewClicked, so the fragment has to
        // tell them apart by the clicked view, for example by its id. The listener captures the
        // final target parameter, not this.target, so it keeps reaching the fragment until unbind
        // removes it.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_meg_white, "field 'ivMyMegWhite' and method 'onViewClicked'");
    target.ivMyMegWhite = Utils.castView(view, R.id.iv_my_meg_white, "field 'ivMyMegWhite'", ImageView.class);
    clickIvMyMegWhite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_head, "field 'ivMyHead' and method 'onViewClicked'");
    target.ivMyHead = Utils.castView(view, R.id.iv_my_head, "field 'ivMyHead'", SimpleDraweeView.class);
    clickIvMyHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Name and id views are display-only: they get fields but no listener.
    target.tvMyName = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tvMyName'", TextView.class);
    target.tvMyId = Utils.findRequiredViewAsType(source, R.id.tv_my_id, "field 'tvMyId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_my_edit, "field 'tvMyEdit' and method 'onViewClicked'");
    // Cast to ImageView, so the view with id tv_my_edit in the layout must be an ImageView or a
    // subclass, or castView throws.
    target.tvMyEdit = Utils.castView(view, R.id.tv_my_edit, "field 'tvMyEdit'", ImageView.class);
    clickTvMyEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_all_order, "field 'tvMyAllOrder' and method 'onViewClicked'");
    target.tvMyAllOrder = Utils.castView(view, R.id.tv_my_all_order, "field 'tvMyAllOrder'", TextView.class);
    clickTvMyAllOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The five order-status views, 0 to 4, share the single handler like the rest and differ only
    // by id.
    view = Utils.findRequiredView(source, R.id.tv_order_status_0, "field 'tvOrderStatus0' and method 'onViewClicked'");
    target.tvOrderStatus0 = Utils.castView(view, R.id.tv_order_status_0, "field 'tvOrderStatus0'", TextView.class);
    clickTvOrderStatus0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_1, "field 'tvOrderStatus1' and method 'onViewClicked'");
    target.tvOrderStatus1 = Utils.castView(view, R.id.tv_order_status_1, "field 'tvOrderStatus1'", TextView.class);
    clickTvOrderStatus1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_2, "field 'tvOrderStatus2' and method 'onViewClicked'");
    target.tvOrderStatus2 = Utils.castView(view, R.id.tv_order_status_2, "field 'tvOrderStatus2'", TextView.class);
    clickTvOrderStatus2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_3, "field 'tvOrderStatus3' and method 'onViewClicked'");
    target.tvOrderStatus3 = Utils.castView(view, R.id.tv_order_status_3, "field 'tvOrderStatus3'", TextView.class);
    clickTvOrderStatus3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status_4, "field 'tvOrderStatus4' and method 'onViewClicked'");
    target.tvOrderStatus4 = Utils.castView(view, R.id.tv_order_status_4, "field 'tvOrderStatus4'", TextView.class);
    clickTvOrderStatus4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The order container is held for direct use by the fragment and gets no click handler itself.
    target.layoutOrder = Utils.findRequiredViewAsType(source, R.id.layout_order, "field 'layoutOrder'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_my_collect, "field 'tvMyCollect' and method 'onViewClicked'");
    target.tvMyCollect = Utils.castView(view, R.id.tv_my_collect, "field 'tvMyCollect'", TextView.class);
    clickTvMyCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_pick, "field 'tvMyPick' and method 'onViewClicked'");
    target.tvMyPick = Utils.castView(view, R.id.tv_my_pick, "field 'tvMyPick'", TextView.class);
    clickTvMyPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_public, "field 'tvMyPublic' and method 'onViewClicked'");
    target.tvMyPublic = Utils.castView(view, R.id.tv_my_public, "field 'tvMyPublic'", TextView.class);
    clickTvMyPublic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layoutMyFunction = Utils.findRequiredViewAsType(source, R.id.layout_my_function, "field 'layoutMyFunction'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_my_shop, "field 'tvMyShop' and method 'onViewClicked'");
    target.tvMyShop = Utils.castView(view, R.id.tv_my_shop, "field 'tvMyShop'", TextView.class);
    clickTvMyShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_help, "field 'tvMyHelp' and method 'onViewClicked'");
    target.tvMyHelp = Utils.castView(view, R.id.tv_my_help, "field 'tvMyHelp'", TextView.class);
    clickTvMyHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_about_we, "field 'tvMyAboutWe' and method 'onViewClicked'");
    target.tvMyAboutWe = Utils.castView(view, R.id.tv_my_about_we, "field 'tvMyAboutWe'", TextView.class);
    clickTvMyAboutWe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Typed as the app's MyScrollView, so the layout must use that class or a subclass at this id.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.tvMyTitleName = Utils.findRequiredViewAsType(source, R.id.tv_my_title_name, "field 'tvMyTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_my_meg, "field 'ivMyMeg' and method 'onViewClicked'");
    target.ivMyMeg = Utils.castView(view, R.id.iv_my_meg, "field 'ivMyMeg'", ImageView.class);
    clickIvMyMeg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_set, "field 'ivMySet' and method 'onViewClicked'");
    target.ivMySet = Utils.castView(view, R.id.iv_my_set, "field 'ivMySet'", ImageView.class);
    clickIvMySet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_share_code, "field 'tvMyShareCode' and method 'onViewClicked'");
    target.tvMyShareCode = Utils.castView(view, R.id.tv_my_share_code, "field 'tvMyShareCode'", TextView.class);
    clickTvMyShareCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_order, "field 'tvMyOrder' and method 'onViewClicked'");
    target.tvMyOrder = Utils.castView(view, R.id.tv_my_order, "field 'tvMyOrder'", TextView.class);
    clickTvMyOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The title containers, the refresh layout and the red dot that follow are plain typed lookups
    // without listeners.
    target.layoutMyTitle = Utils.findRequiredViewAsType(source, R.id.layout_my_title, "field 'layoutMyTitle'", RelativeLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvRedDot = Utils.findRequiredViewAsType(source, R.id.tv_red_dot, "field 'tvRedDot'", TextView.class);
    // The description names only the method because there is no field to fill. The view is not
    // cast, since setOnClickListener exists on every View.
    view = Utils.findRequiredView(source, R.id.layout_user_info, "method 'onViewClicked'");
    clickLayoutUserInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Releases the 31 fragment view references and detaches all 21 listeners, so neither the
   * fragment nor this object keeps holding views from the bound tree. Call it once, when the
   * fragment's view is torn down.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference into a local first, so the fragment's fields can still be cleared after
    // this.target is nulled.
    MyFragment target = this.target;
    // A second call finds target already null and throws, so each binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any field is touched, so an exception further down still leaves this binding
    // marked as cleared.
    this.target = null;

    // Clears every fragment field assigned in the constructor; the user-info layout has no field,
    // so it is absent here.
    target.ivGreen = null;
    target.ivMySetWhite = null;
    target.ivMyMegWhite = null;
    target.ivMyHead = null;
    target.tvMyName = null;
    target.tvMyId = null;
    target.tvMyEdit = null;
    target.tvMyAllOrder = null;
    target.tvOrderStatus0 = null;
    target.tvOrderStatus1 = null;
    target.tvOrderStatus2 = null;
    target.tvOrderStatus3 = null;
    target.tvOrderStatus4 = null;
    target.layoutOrder = null;
    target.tvMyCollect = null;
    target.tvMyPick = null;
    target.tvMyPublic = null;
    target.layoutMyFunction = null;
    target.tvMyShop = null;
    target.tvMyHelp = null;
    target.tvMyAboutWe = null;
    target.scrollView = null;
    target.tvMyTitleName = null;
    target.ivMyMeg = null;
    target.ivMySet = null;
    target.tvMyShareCode = null;
    target.tvMyOrder = null;
    target.layoutMyTitle = null;
    target.layoutTitle = null;
    target.swipeRefreshLayout = null;
    target.tvRedDot = null;

    // The anonymous listeners hold the fragment, so each is removed from its view as well as
    // having the view reference dropped. Without this, a surviving view could still call
    // onViewClicked on a fragment whose view fields are now null.
    clickIvMySetWhite.setOnClickListener(null);
    clickIvMySetWhite = null;
    clickIvMyMegWhite.setOnClickListener(null);
    clickIvMyMegWhite = null;
    clickIvMyHead.setOnClickListener(null);
    clickIvMyHead = null;
    clickTvMyEdit.setOnClickListener(null);
    clickTvMyEdit = null;
    clickTvMyAllOrder.setOnClickListener(null);
    clickTvMyAllOrder = null;
    clickTvOrderStatus0.setOnClickListener(null);
    clickTvOrderStatus0 = null;
    clickTvOrderStatus1.setOnClickListener(null);
    clickTvOrderStatus1 = null;
    clickTvOrderStatus2.setOnClickListener(null);
    clickTvOrderStatus2 = null;
    clickTvOrderStatus3.setOnClickListener(null);
    clickTvOrderStatus3 = null;
    clickTvOrderStatus4.setOnClickListener(null);
    clickTvOrderStatus4 = null;
    clickTvMyCollect.setOnClickListener(null);
    clickTvMyCollect = null;
    clickTvMyPick.setOnClickListener(null);
    clickTvMyPick = null;
    clickTvMyPublic.setOnClickListener(null);
    clickTvMyPublic = null;
    clickTvMyShop.setOnClickListener(null);
    clickTvMyShop = null;
    clickTvMyHelp.setOnClickListener(null);
    clickTvMyHelp = null;
    clickTvMyAboutWe.setOnClickListener(null);
    clickTvMyAboutWe = null;
    clickIvMyMeg.setOnClickListener(null);
    clickIvMyMeg = null;
    clickIvMySet.setOnClickListener(null);
    clickIvMySet = null;
    clickTvMyShareCode.setOnClickListener(null);
    clickTvMyShareCode = null;
    clickTvMyOrder.setOnClickListener(null);
    clickTvMyOrder = null;
    // Last of the 21 listeners, matching the final one installed in the constructor; after this
    // line nothing here references the view tree.
    clickLayoutUserInfo.setOnClickListener(null);
    clickLayoutUserInfo = null;
  }
}
