package com.lordalia.dd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.DefaultView;

/**
 * Binds MyCollectActivity's views by resource id and routes its four clickable views to
 * onViewClicked. unbind() undoes the binding once.
 */
public class MyCollectActivity_ViewBinding implements Unbinder {
  private MyCollectActivity target;

  /**
   * The clickable views are held here as well as in target fields, so unbind() can still remove
   * their listeners after the target fields are nulled.
   */
  private View farmClickView;
  private View shopClickView;
  private View selectAllClickView;
  private View delCollectClickView;

  @UiThread
  public MyCollectActivity_ViewBinding(MyCollectActivity target) {
    // Uses the activity's decor view as the root, so every id below must be in the content the
    // activity has already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCollectActivity_ViewBinding(final MyCollectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_collect_farm, "field 'tvCollectFarm' and method 'onViewClicked'");
    target.tvCollectFarm = Utils.castView(view, R.id.tv_collect_farm, "field 'tvCollectFarm'", TextView.class);
    farmClickView = view;
    // ButterKnife's debouncing listener drops a click that arrives before an earlier debounced
    // click has been handled. This stops double taps from firing onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect_shop, "field 'tvCollectShop' and method 'onViewClicked'");
    target.tvCollectShop = Utils.castView(view, R.id.tv_collect_shop, "field 'tvCollectShop'", TextView.class);
    shopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step. A layout view of another
    // type fails here, not later.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll' and method 'onViewClicked'");
    target.ivSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    selectAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutSelectAll = Utils.findRequiredViewAsType(source, R.id.layout_select_all, "field 'layoutSelectAll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_del_collect, "field 'tvDelCollect' and method 'onViewClicked'");
    target.tvDelCollect = Utils.castView(view, R.id.tv_del_collect, "field 'tvDelCollect'", TextView.class);
    delCollectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutSelect = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'layoutSelect'", RelativeLayout.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.defaultView, "field 'defaultView'", DefaultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectActivity target = this.target;
    // A second unbind() throws instead of silently passing. target is cleared first, so the check
    // holds even if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCollectFarm = null;
    target.tvCollectShop = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.layoutTitle = null;
    target.ivSelectAll = null;
    target.layoutSelectAll = null;
    target.tvDelCollect = null;
    target.layoutSelect = null;
    target.defaultView = null;

    // Listener removal drops the anonymous listeners' hold on the activity.
    farmClickView.setOnClickListener(null);
    farmClickView = null;
    shopClickView.setOnClickListener(null);
    shopClickView = null;
    selectAllClickView.setOnClickListener(null);
    selectAllClickView = null;
    delCollectClickView.setOnClickListener(null);
    delCollectClickView = null;
  }
}
