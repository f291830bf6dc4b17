/*
 * Connects EditAreaActivity's annotated fields and its click handler to the views of the current
 * layout. The constructor looks up each required view by id under source, casts it to the field
 * type, and for the seven clickable views installs a DebouncingOnClickListener that forwards to
 * onViewClicked. Those clickable views are also kept here so unbind can detach them later. unbind
 * works once: it clears the target's fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class EditAreaActivity_ViewBinding implements Unbinder {
  private EditAreaActivity target;

  /**
   * Kept only so unbind can remove their listeners after the target's own fields have been nulled.
   */
  private View ivPhoneBookView;
  private View layoutAreaView;
  private View tvHomeView;
  private View tvCompanyView;
  private View tvSchoolView;
  private View ivSelectView;
  private View tvAreaSaveView;

  /**
   * Searches the whole window's decor view, so it must run once the content layout is in place.
   */
  @UiThread
  public EditAreaActivity_ViewBinding(EditAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAreaActivity_ViewBinding(final EditAreaActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_phone_book, "field 'ivPhoneBook' and method 'onViewClicked'");
    target.ivPhoneBook = Utils.castView(view, R.id.iv_phone_book, "field 'ivPhoneBook'", ImageView.class);
    ivPhoneBookView = view;
    // The debouncing listener suppresses a click that arrives right after another one on any bound
    // view, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_area, "field 'layoutArea' and method 'onViewClicked'");
    target.layoutArea = Utils.castView(view, R.id.layout_area, "field 'layoutArea'", LinearLayout.class);
    layoutAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etAreaMeg = Utils.findRequiredViewAsType(source, R.id.et_area_meg, "field 'etAreaMeg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'tvHome' and method 'onViewClicked'");
    target.tvHome = Utils.castView(view, R.id.tv_home, "field 'tvHome'", TextView.class);
    tvHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_company, "field 'tvCompany' and method 'onViewClicked'");
    target.tvCompany = Utils.castView(view, R.id.tv_company, "field 'tvCompany'", TextView.class);
    tvCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_school, "field 'tvSchool' and method 'onViewClicked'");
    target.tvSchool = Utils.castView(view, R.id.tv_school, "field 'tvSchool'", TextView.class);
    tvSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tvHint is bound but gets no click listener.
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_select, "field 'ivSelect' and method 'onViewClicked'");
    target.ivSelect = Utils.castView(view, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    ivSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_area_save, "field 'tvAreaSave' and method 'onViewClicked'");
    target.tvAreaSave = Utils.castView(view, R.id.tv_area_save, "field 'tvAreaSave'", TextView.class);
    tvAreaSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAreaActivity target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.ivPhoneBook = null;
    target.etPhone = null;
    target.layoutArea = null;
    target.etAreaMeg = null;
    target.tvHome = null;
    target.tvCompany = null;
    target.tvSchool = null;
    target.tvHint = null;
    target.ivSelect = null;
    target.tvArea = null;
    target.tvAreaSave = null;

    // Listeners are removed through the stored views, because the target's matching fields were
    // already set to null above.
    ivPhoneBookView.setOnClickListener(null);
    ivPhoneBookView = null;
    layoutAreaView.setOnClickListener(null);
    layoutAreaView = null;
    tvHomeView.setOnClickListener(null);
    tvHomeView = null;
    tvCompanyView.setOnClickListener(null);
    tvCompanyView = null;
    tvSchoolView.setOnClickListener(null);
    tvSchoolView = null;
    ivSelectView.setOnClickListener(null);
    ivSelectView = null;
    tvAreaSaveView.setOnClickListener(null);
    tvAreaSaveView = null;
  }
}
