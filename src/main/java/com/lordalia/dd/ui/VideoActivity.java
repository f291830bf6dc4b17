/*
 * Plays the video at the "URL" Intent extra in a KsyVideoLayout created in code and placed in
 * showVideoLayout. The player's zoom control moves that single view back and forth between the
 * page and a FullScreenVideoDialog. fullScreenVideoDialog being non-null marks full-screen mode.
 * The lifecycle methods pause and resume playback and release the player when the activity is
 * destroyed.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lordalia.dd.R;
import com.lordalia.dd.view.dialog.FullScreenVideoDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.ralviria.player.KsyVideoLayout;
import com.ralviria.player.OnControlListener;

/**
 * 视频播放
 */
public class VideoActivity extends AppCompatActivity {
    private FrameLayout showVideoLayout;
    /**
     * Records whether the video was playing when the activity paused, so onResume restarts only a
     * video the user had running.
     */
    private boolean isPlay = false;
    private KsyVideoLayout ksyVideoLayout = null;
    private FullScreenVideoDialog fullScreenVideoDialog;

    /**
     * Zoom toggles full screen: with no dialog it opens one, otherwise it dismisses the open
     * dialog and clears the reference.
     */
    private OnControlListener onControlListener = new OnControlListener() {
        @Override
        public void onZoom() {
            super.onZoom();
            if (fullScreenVideoDialog == null) {
                showFullScreenVideoDialog();
            } else {
                fullScreenVideoDialog.dismiss();
                fullScreenVideoDialog = null;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backView) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        CommonUtil.setStatusBarTransparent(getWindow());
        ImageView backView = findViewById(R.id.backView);
        backView.setOnClickListener(onClickListener);

        showVideoLayout = findViewById(R.id.showVideoLayout);
        // The player view is built here rather than in XML, so the same instance can move between
        // this page and the dialog.
        ksyVideoLayout = new KsyVideoLayout(this);
        ksyVideoLayout.setOnControlListener(onControlListener);
        showVideoLayout.addView(ksyVideoLayout);
        playVideo(getIntent().getStringExtra("URL"));
    }

    private void showFullScreenVideoDialog() {
        // The player is detached first because a view can have only one parent, and the dialog
        // needs to host it.
        showVideoLayout.removeAllViews();
        fullScreenVideoDialog = new FullScreenVideoDialog();
        fullScreenVideoDialog.setVideoLayout(ksyVideoLayout);

        FullScreenVideoDialog.OnFullScreenVideoCloseListener onFullScreenVideoCloseListener = new FullScreenVideoDialog.OnFullScreenVideoCloseListener() {
            @Override
            public void onClose() {
                // The control listener is set again so that zoom taps reach this activity once the
                // player is back on the page.
                ksyVideoLayout.setOnControlListener(onControlListener);
                showVideoLayout.addView(ksyVideoLayout);
                // The player is told to run in the foreground again after moving back from the
                // dialog.
                ksyVideoLayout.runInForeground();
                fullScreenVideoDialog = null;
            }
        };

        fullScreenVideoDialog.setOnFullScreenVideoCloseListener(onFullScreenVideoCloseListener);
        fullScreenVideoDialog.show(getSupportFragmentManager(), "FullScreenVideoDialog");
    }

    private void playVideo(String url) {
        if (ksyVideoLayout != null) {
            // The player is reset before it is given a new source and started.
            ksyVideoLayout.reset();
            ksyVideoLayout.setDataSource(url);
            ksyVideoLayout.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlay) {
            ksyVideoLayout.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing state must be read before pause(), which would otherwise make it false.
        isPlay = ksyVideoLayout.isPlaying();
        ksyVideoLayout.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources, and the player is not used after this.
        ksyVideoLayout.release();
    }
}
