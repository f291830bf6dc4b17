/*
 * Binds TreeDetailsActivity's fields to the views in its layout and sends taps on the change-board
 * and confirm buttons to its onViewClicked(View). The constructor looks up each view by id and
 * assigns it to the activity. It keeps the two clickable views so unbind() can remove their
 * listeners. unbind() clears every field and both listeners, and a second call throws.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class TreeDetailsActivity_ViewBinding implements Unbinder {

  private TreeDetailsActivity target;

  /**
   * The two clickable views are kept only so unbind() can detach their listeners.
   */
  private View btnChangeBoardView;

  private View btnSureView;

  @UiThread
  public TreeDetailsActivity_ViewBinding(TreeDetailsActivity target) {
    // Binds against the activity's whole window, so ids from any part of the content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TreeDetailsActivity_ViewBinding(final TreeDetailsActivity target, View source) {
    this.target = target;

    // Scratch variable reused for both clickable views: each is found as a plain View, cast for
    // the field, then given a listener.
    View view;
    // findRequiredViewAsType throws if an id is missing or the view has another type, so a layout
    // that no longer matches fails at bind time.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_change_board, "field 'btnChangeBoard' and method 'onViewClicked'");
    target.btnChangeBoard = Utils.castView(view, R.id.btn_change_board, "field 'btnChangeBoard'", LinearLayout.class);
    btnChangeBoardView = view;
    // DebouncingOnClickListener ignores taps that follow too quickly, so one tap cannot start
    // BenefitMoreActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through, and onViewClicked picks its branch from the view's
        // id.
        target.onViewClicked(p0);
      }
    });
    target.ivBoardImg = Utils.findRequiredViewAsType(source, R.id.iv_board_img, "field 'ivBoardImg'", SimpleDraweeView.class);
    target.tvBoardName = Utils.findRequiredViewAsType(source, R.id.tv_board_name, "field 'tvBoardName'", TextView.class);
    target.tvBoardDes = Utils.findRequiredViewAsType(source, R.id.tv_board_des, "field 'tvBoardDes'", TextView.class);
    target.tvBoardPrice = Utils.findRequiredViewAsType(source, R.id.tv_board_price, "field 'tvBoardPrice'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", TextView.class);
    btnSureView = view;
    // Debounced as well, so a double tap on confirm starts at most one FarmSelectActivity2.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutBoard = Utils.findRequiredViewAsType(source, R.id.layout_board, "field 'layoutBoard'", RelativeLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TreeDetailsActivity target = this.target;
    // Nulling target first makes any later unbind() call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDes = null;
    target.recyclerView = null;
    target.layout = null;
    target.ivImg = null;
    target.btnChangeBoard = null;
    target.ivBoardImg = null;
    target.tvBoardName = null;
    target.tvBoardDes = null;
    target.tvBoardPrice = null;
    target.etContent = null;
    target.tvNum = null;
    target.btnSure = null;
    target.layoutBoard = null;
    target.rv = null;

    // Clearing the listeners drops the anonymous classes' hold on the activity.
    btnChangeBoardView.setOnClickListener(null);
    btnChangeBoardView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
