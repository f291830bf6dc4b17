/*
 * Holds a one-line message inside an AppDialog body, with the text set through setMessage.
 */
package com.lordalia.dd.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.dd.R;

/**
 * AppDialog whose body is one line of message text.
 */
public class SimpleDialog extends AppDialog {

    private TextView tvMessage;

    public SimpleDialog(Context context) {
        super(context);
        // The layout is inflated without a parent and passed to setBody. tvMessage is bound first,
        // so setMessage works any time after construction.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        tvMessage = view.findViewById(R.id.tv_message);
        setBody(view);
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }
}
