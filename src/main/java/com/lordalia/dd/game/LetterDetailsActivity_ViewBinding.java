/*
 * Binds LetterDetailsActivity's seven annotated view fields to views found under a root view, and
 * unbind sets them back to null. The one-argument constructor uses the activity window's decor
 * view as that root. Each lookup fails if its view is missing or not of the expected type. No
 * click listeners are attached here; the activity sets its own in onRealCreate.
 */
package com.lordalia.dd.game;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class LetterDetailsActivity_ViewBinding implements Unbinder {
    private LetterDetailsActivity target;

    @UiThread
    public LetterDetailsActivity_ViewBinding(LetterDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LetterDetailsActivity_ViewBinding(LetterDetailsActivity target, View source) {
        this.target = target;

        target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", SimpleDraweeView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserTime = Utils.findRequiredViewAsType(source, R.id.tv_user_time, "field 'tvUserTime'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // The field named recyclerView is bound to the image_recyclerView id, which the activity
        // uses for the reply list.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.image_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.btnComment = Utils.findRequiredViewAsType(source, R.id.btn_comment, "field 'btnComment'", TextView.class);
        target.tvReplyName = Utils.findRequiredViewAsType(source, R.id.tv_reply_name, "field 'tvReplyName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LetterDetailsActivity target = this.target;
        // unbind works once; a second call throws here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivUserPhoto = null;
        target.tvUserName = null;
        target.tvUserTime = null;
        target.tvContent = null;
        target.recyclerView = null;
        target.btnComment = null;
        target.tvReplyName = null;
    }
}
