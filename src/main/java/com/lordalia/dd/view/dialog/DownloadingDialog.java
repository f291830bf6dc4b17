/*
 * Shows a non-cancellable dialog holding a circular progress view whose maximum and current value
 * can be pushed from any thread. Each update is posted to the UI thread of the activity passed in,
 * and show() starts the bar at zero.
 */
package com.lordalia.dd.view.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.lordalia.dd.R;
import com.lordalia.dd.view.CircleLoadingView;

public class DownloadingDialog extends AppCompatDialog {
    private CircleLoadingView mProgressBar;
    private Activity activity;

    public DownloadingDialog(Context context, Activity activity) {
        super(context, R.style.WhiteDialog);
        setContentView(R.layout.dialog_downloading);
        this.activity = activity;
        mProgressBar = findViewById(R.id.pb_downloading_content);
        // Neither the back key nor an outside touch can cancel it, so the owner has to call
        // dismiss.
        setCancelable(false);
    }

    public void setProgress(final long progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The long is narrowed to int, so values above Integer.MAX_VALUE wrap around.
                mProgressBar.setProgress((int) progress);
            }
        });
    }

    public void setMax(final long progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setMaxProgress(progress);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Resetting here means a reused dialog does not open showing the previous download's
        // progress.
        mProgressBar.setProgress(0);
    }
}
