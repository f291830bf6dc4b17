/*
 * Binds the contact RecyclerView of PhoneBookActivity by resource ID, looking under the given root
 * or the window's decor view, and unbind clears that field.
 */
package com.lordalia.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class PhoneBookActivity_ViewBinding implements Unbinder {
  private PhoneBookActivity target;

  @UiThread
  public PhoneBookActivity_ViewBinding(PhoneBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneBookActivity_ViewBinding(PhoneBookActivity target, View source) {
    this.target = target;

    target.rvFriendsAddressBook = Utils.findRequiredViewAsType(source, R.id.rv_friends_address_book, "field 'rvFriendsAddressBook'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneBookActivity target = this.target;
    // Calling unbind a second time throws here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFriendsAddressBook = null;
  }
}
