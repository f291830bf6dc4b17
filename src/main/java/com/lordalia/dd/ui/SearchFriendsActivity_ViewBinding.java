/*
 * Links SearchFriendsActivity's annotated view fields to views found under a root view, and routes
 * clicks on the phone-book button and the two QR buttons to onViewClicked through debouncing
 * listeners. unbind clears the fields and removes the listeners.
 */
package com.lordalia.dd.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class SearchFriendsActivity_ViewBinding implements Unbinder {
    private SearchFriendsActivity target;

    private View zxingClick;
    private View zxingImgClick;
    private View phoneNumberClick;

    @UiThread
    public SearchFriendsActivity_ViewBinding(SearchFriendsActivity target) {
        // Searches the activity window's decor view, so the content view must already be set, or
        // the required-view lookups throw.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public SearchFriendsActivity_ViewBinding(SearchFriendsActivity target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
        // This button is both bound to a field and given a click listener, so the view is kept for
        // unbind to detach.
        phoneNumberClick = Utils.findRequiredView(source, R.id.btn_phone_number, "field 'btnPhoneNumber' and method 'onViewClicked'");
        target.btnPhoneNumber = Utils.castView(phoneNumberClick, R.id.btn_phone_number, "field 'btnPhoneNumber'", LinearLayout.class);
        // A debouncing listener ignores further clicks until the next frame, so a quick double tap
        // calls onViewClicked once.
        phoneNumberClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layoutNoData'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);

        // The QR buttons have no field, only click handling.
        zxingClick = Utils.findRequiredView(source, R.id.btn_zxing, "method 'onViewClicked'");
        zxingClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        zxingImgClick = Utils.findRequiredView(source, R.id.btn_zxing_img, "method 'onViewClicked'");
        zxingImgClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFriendsActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.tvId = null;
        target.btnPhoneNumber = null;
        target.layoutNoData = null;
        target.recyclerView = null;
        target.tvNoData = null;

        // Removing the listeners stops the views from keeping a reference to the activity.
        phoneNumberClick.setOnClickListener(null);
        phoneNumberClick = null;

        zxingClick.setOnClickListener(null);
        zxingClick = null;

        zxingImgClick.setOnClickListener(null);
        zxingImgClick = null;
    }
}
