package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Stand-in for the KSY player's KSYTextureView (com.ksyun.media.player). Decoding and rendering
 * need the player's native libraries, so this is a plain view that keeps the player's state and
 * reports as a player with no decoder would: prepareAsync reports prepared with a duration of 0,
 * and start reports completion at once, there being nothing to play. Callbacks come on the main
 * thread.
 */
public class KSYTextureView extends View implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private String source;
    private boolean prepared;
    private boolean playing;
    private long position;
    private int scalingMode;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        source = path;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void prepareAsync() {
        if (source == null) return;
        handler.post(() -> {
            if (source == null || prepared) return;
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        });
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        handler.post(complete);
    }

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            playing = false;
            position = getDuration();
            if (onCompletionListener != null) onCompletionListener.onCompletion(KSYTextureView.this);
        }
    };

    public void pause() {
        playing = false;
        handler.removeCallbacks(complete);
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, getDuration()));
    }

    /**
     * Brings rendering back after the view was in the background; this view renders nothing.
     */
    public void runInForeground() {
    }

    /**
     * Plays another source in place of the current one.
     */
    public void reload(String url, boolean flushBuffer) {
        stop();
        source = url;
        prepareAsync();
    }

    public void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    public void reset() {
        stop();
        source = null;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
    }
}
