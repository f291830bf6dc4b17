/*
 * Binds FriendsListSearchActivity's annotated fields to views found under a root view and routes
 * the cancel and more buttons to onViewClicked. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup fails if its view is missing or not of the
 * expected type. unbind nulls all five bound fields and detaches both click listeners; a second
 * call throws IllegalStateException.
 */
package com.lordalia.dd.game;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.dd.R;

public class FriendsListSearchActivity_ViewBinding implements Unbinder {
    private FriendsListSearchActivity target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View view2131296360;
    private View view2131296378;

    @UiThread
    public FriendsListSearchActivity_ViewBinding(FriendsListSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendsListSearchActivity_ViewBinding(final FriendsListSearchActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", ImageView.class);
        view2131296360 = view;
        // DebouncingOnClickListener drops a click that arrives while the previous one is still
        // being handled, so a rapid double tap on cancel reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
        target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", TextView.class);
        view2131296378 = view;
        // Same debounced routing for the more button, so a double tap does not send two searches
        // at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendsListSearchActivity target = this.target;
        // Clearing target first makes any later unbind call fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCancel = null;
        target.etSearch = null;
        target.btnMore = null;
        target.recyclerView = null;
        target.layoutTitle = null;

        view2131296360.setOnClickListener(null);
        view2131296360 = null;
        view2131296378.setOnClickListener(null);
        view2131296378 = null;
    }
}
