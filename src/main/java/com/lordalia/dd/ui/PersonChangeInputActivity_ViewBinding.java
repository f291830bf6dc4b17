/*
 * Binds PersonChangeInputActivity's etInputContent field to the view with id et_input_content in a
 * source view and sets it to null on unbind. The one-argument constructor uses the window's decor
 * view as that source. Unbind may run once: a second call throws IllegalStateException because
 * target has already been cleared.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class PersonChangeInputActivity_ViewBinding implements Unbinder {
  private PersonChangeInputActivity target;

  @UiThread
  public PersonChangeInputActivity_ViewBinding(PersonChangeInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonChangeInputActivity_ViewBinding(PersonChangeInputActivity target, View source) {
    this.target = target;

    // Throws at bind time if et_input_content is missing from the source view or is not an
    // EditText.
    target.etInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'etInputContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonChangeInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputContent = null;
  }
}
