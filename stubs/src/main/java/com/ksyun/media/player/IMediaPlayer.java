package com.ksyun.media.player;

/** Stand-in for the KSY player's IMediaPlayer (com.ksyun.media.player) and its listeners. */
public interface IMediaPlayer {

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
