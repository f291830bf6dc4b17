/*
 * Base class with empty player callbacks, so users override only the events they need.
 */
package com.ralviria.player;

import com.ksyun.media.player.IMediaPlayer;

public class OnControlListener {

    public void onPrevious(){};

    public void onPause(){};

    public void onPlay(){};

    public void onNext(){};

    public void onZoom(){};

    public void onCompletion(IMediaPlayer iMediaPlayer){};
}
