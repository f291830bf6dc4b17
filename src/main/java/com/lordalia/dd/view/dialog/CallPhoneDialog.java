/*
 * DialogFragment that shows the service number from R.string.phone with close and call buttons.
 * Call opens the dialer with the number filled in through ACTION_DIAL and then dismisses.
 * onCreateDialog builds a new Dialog each time and styles its window with setStyle.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;

/**
 * Shows the service number (R.string.phone) and opens the dialer with it; nothing is called
 * without the user pressing call there.
 */
public class CallPhoneDialog extends DialogFragment {
    private Dialog dialog;
    private View view;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A new Dialog and view are built each time the fragment creates its dialog; the fields
        // keep the latest ones.
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_call_phone, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        // The same resource string is shown and dialled, so the displayed and dialled numbers
        // always match.
        final String phone = getString(R.string.phone);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(phone);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started while the fragment is still attached, then closed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed.
                startActivity(intent);
                dismiss();
            }
        });
        return dialog;
    }

    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        // No gravity is set here, unlike the bottom sheets, so the window keeps its default
        // position at full width.
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
