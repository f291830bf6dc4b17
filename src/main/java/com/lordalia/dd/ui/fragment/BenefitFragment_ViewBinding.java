/*
 * Binds the six view fields of BenefitFragment from a root view and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which fails if the view is missing or
 * of another type. unbind nulls the same fields and the held target, so calling it a second time
 * throws.
 */
package com.lordalia.dd.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lordalia.dd.R;
import com.lordalia.dd.view.LoopRotarySwitchView;

public class BenefitFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private BenefitFragment target;

  @UiThread
  public BenefitFragment_ViewBinding(BenefitFragment target, View source) {
    this.target = target;

    // Each description string names the field in the error raised for a missing or mismatched
    // view.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvSll = Utils.findRequiredViewAsType(source, R.id.rv_sll, "field 'rvSll'", RecyclerView.class);
    target.layoutPayTree = Utils.findRequiredViewAsType(source, R.id.layoutPayTree, "field 'layoutPayTree'", LoopRotarySwitchView.class);
    target.rvPayTree = Utils.findRequiredViewAsType(source, R.id.rv_pay_tree, "field 'rvPayTree'", RecyclerView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BenefitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.swipeRefreshLayout = null;
    target.rvSll = null;
    target.layoutPayTree = null;
    target.rvPayTree = null;
    target.layoutTitle = null;
  }
}
