/*
 * Wraps a KSYTextureView in an inflated control overlay that holds previous, play/pause, next and
 * zoom buttons, a seek bar and a time label, and forwards button and completion events to an
 * OnControlListener. Callers set a source with setDataSource and then call start; the first start
 * prepares asynchronously, and the prepared callback starts playback and shows the overlay. A
 * one-second runnable posts UPDATE_VIDEO_INFO messages to the handler, which refreshes the time
 * text and seek bar in milliseconds. HIDE_CONTROL_LAYOUT messages hide the overlay five seconds
 * after it is shown or after a drag ends. release clears pending handler work before releasing the
 * player.
 */
package com.ralviria.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class KsyVideoLayout extends FrameLayout{
    private final String TAG = "ZVEZDA";
    private RelativeLayout videoRootLayout = null;  //最外层布局
    private RelativeLayout videoControlLayout = null;
    private ImageView videoPreviousView = null;     //上一个
    private ImageView videoControlView = null;      //播放控制
    private ImageView videoNextView = null;         //下一个
    private TextView videoTimeView = null;          //视频进度信息
    private SeekBar seekBarView = null;             //视频进度
    private KSYTextureView videoView = null;        //播放控件
    private ImageView zoomView = null;              //全屏
    private OnControlListener onControlListener ;       //播放操作监听

    private String source = null;
    /**
     * True only between the prepared callback and the next setDataSource; start uses it to choose
     * between resuming and calling prepareAsync.
     */
    private boolean isPrepared = false;
    /**
     * Message codes handled by the handler below; the refresh runnable posts UPDATE_VIDEO_INFO
     * once per second.
     */
    private final int UPDATE_VIDEO_INFO = 0x0064;   //更新播放进度、时间
    private final int HIDE_CONTROL_LAYOUT = 0x0065; //隐藏控制布局


    public KsyVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public KsyVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KsyVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化View
     * */
    private void init(Context context){
        isPrepared = false;
        source = null;
        // Inflating with this view as root attaches the layout to it, so the lookups below search
        // the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ksy_video_layout, this);

        videoRootLayout = rootView.findViewById(R.id.ksyVideoLayout);
        videoRootLayout.setOnClickListener(onClickListener);
        videoControlLayout = rootView.findViewById(R.id.ksyVideoControlLayout);
        videoPreviousView = rootView.findViewById(R.id.ksyVideoPreviousView);
        videoPreviousView.setOnClickListener(onClickListener);
        videoControlView = rootView.findViewById(R.id.ksyVideoControlView);
        videoControlView.setOnClickListener(onClickListener);
        videoNextView = rootView.findViewById(R.id.ksyVideoNextView);
        videoNextView.setOnClickListener(onClickListener);
        videoTimeView = rootView.findViewById(R.id.ksyVideoTimeView);
        seekBarView = rootView.findViewById(R.id.playerSeekBarView);
        seekBarView.setOnSeekBarChangeListener(onSeekBarChangeListener);
        videoView = rootView.findViewById(R.id.ksyVideoView);
        zoomView = rootView.findViewById(R.id.ksyVideoZoomView);
        zoomView.setOnClickListener(onClickListener);

        // Player callbacks are registered once here, and later sources set through setDataSource
        // reuse them.
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnBufferingUpdateListener(onBufferingUpdateListener);        //缓冲更新
        videoView.setOnCompletionListener(onCompletionListener);

    }

    /**
     * 设置播放控制监听
     * */
    public void setOnControlListener(OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
    }

    /**
     * video准备回调
     * */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Setting the flag here lets later start calls resume directly instead of preparing
            // again.
            isPrepared = true;
            videoView.setVideoScalingMode(1);
            videoView.start();
            videoControlView.setImageResource(R.drawable.ksy_video_puase_icon);
            if (isShowVideoControl) {
                videoControlLayout.setVisibility(VISIBLE);
            }
            //5秒后自动隐藏
            handler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT,time);
        }
    };

    /**
     * video缓冲监听
     * */
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            // Buffer percent becomes milliseconds to match the seek bar scale used by the refresh;
            // duration 200000 ms at 25 gives 50000, and multiplying before dividing keeps
            // precision in the long.
            long duration = iMediaPlayer.getDuration();
            long currentSecondaryProgress = ( duration * i) / 100;
            seekBarView.setSecondaryProgress((int) currentSecondaryProgress);
        }
    };


    /**
     * 设置资源
     * */
    public void setDataSource(String path) {
        // Clearing the flag makes the next start prepare the new source asynchronously.
        isPrepared = false;
        source = path;

        // The bar uses a 0 to 100 range until the refresh handler replaces the max with the
        // duration in milliseconds.
        seekBarView.setMax(100);
        seekBarView.setProgress(0);
        seekBarView.setSecondaryProgress(0);

        // Failures are only logged, so the caller gets no signal and a later start still calls
        // prepareAsync.
        try {
            videoView.setDataSource(path);
        } catch (Exception e) {
            Log.e(TAG,"加载资源异常----------------->"+e.toString());
        }
    }

    /**
     * 获取视频地址
     * */
    public String getSource (){
        return source;
    }

    /**
     * 获取当前播放位置
     * */
    public long getCurrentPosition () {
        return videoView.getCurrentPosition();
    }

    /**
     * 跳转到某个位置
     * */
    public void seekTo(long msec) {
        videoView.seekTo(msec);
    }

    /**
     * 是否处于播放状态中
     * */
    public boolean isPlaying () {
        return videoView.isPlaying();
    }

    /**
     * 启动播放器
     * */
    public void start () {
        // Before preparation, prepareAsync is issued, and playback begins in the prepared callback
        // rather than here.
        if (isPrepared) {
            videoView.start();
            videoView.runInForeground();
        } else {
            videoView.prepareAsync();
        }
        // Removing the runnable first keeps a single refresh loop alive when start is called more
        // than once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,1000);
    }

    /**
     * 暂停播放器
     * */
    public void pause() {
        videoView.pause();
        // Stopping the refresh loop freezes the time label and the bar while paused.
        handler.removeCallbacks(runnable);
    }

    /**
     * 恢复播放器
     * */
    public void runInForeground () {
        if (videoView != null) {
            videoView.runInForeground();
        }
    }

    /**
     * 停止播放器
     * */
    public void stop () {
        videoView.stop();
    }

    /**
     * 重置播放器
     * */
    public void reset () {
        videoView.reset();
    }

    /**
     * 重新加载资源
     * */
    public void reload(String url, boolean flushBuffer) {
        videoView.reload(url, flushBuffer);
    }

    /**
     * 资源回收
     * */
    public void release () {
        // Dropping all callbacks and messages first keeps the refresh loop and the hide timer from
        // touching the player after release.
        handler.removeCallbacksAndMessages(null);
        videoView.stop();
        videoView.release();
    }

    private boolean isShowVideoControl = true;    //是否显示控制栏

    /**
     * 设置是否显示控制栏
     * */
    public void setShowVideoControl(boolean showVideoControl) {
        isShowVideoControl = showVideoControl;
        if (!showVideoControl) {    //取消显示控制栏时立即隐藏控制栏
            videoControlLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置进度条滑动监听
     * */
    public void setSeekBarTouchListener (OnTouchListener touchListener) {
        if (seekBarView != null) {
            seekBarView.setOnTouchListener(touchListener);
        }
    }

    /**
     * 实时显示播放时间、播放进度
     * */
    private Handler handler = new Handler(new Handler.Callback() {
        // Handler(Callback) binds to the Looper of the thread that constructs this view, so these
        // updates run on that thread.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIDEO_INFO:
                    long duration = videoView.getDuration();
                    long currentPosition = videoView.getCurrentPosition();
                    videoTimeView.setText(getMs(currentPosition) + "/" + getMs(duration));
                    // During a drag the bar is left alone so the periodic update does not override
                    // the finger position, but the label still updates.
                    if (!isTouchSeekBar) {
                        // Max and progress are both in milliseconds, so the bar value can be
                        // passed straight to seekTo; the int casts limit this to durations that
                        // fit in an int.
                        seekBarView.setMax((int) duration);
                        seekBarView.setProgress((int) currentPosition);
                    }
                    break;
                case HIDE_CONTROL_LAYOUT:
                    videoControlLayout.setVisibility(GONE);
                    break;
            }
            return false;
        }
    });


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(UPDATE_VIDEO_INFO);
            // The runnable re-posts itself every 1000 ms until pause, start, the play toggle or
            // release removes it.
            handler.postDelayed(runnable,1000);
        }
    };


    /**
     * 进度条滑动监听
     * */
    private int tempProgress = 0;    //暂存滑动进度
    private boolean isTouchSeekBar = false; //判断是否手动滑动过
    /**
     * Delay in milliseconds before the overlay hides itself.
     */
    private final int time = 5000;

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // fromUser is true for touch changes and false for the handler's setProgress calls, so
            // the flag is true only while the user is moving the bar.
            isTouchSeekBar = b;
            tempProgress = i;
            if (b) {
                // Cancelling the pending hide keeps the overlay visible while the user drags.
                handler.removeMessages(HIDE_CONTROL_LAYOUT);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouchSeekBar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouchSeekBar = false;
            // Bar values are milliseconds, so the last dragged value is the seek target; for
            // example, 90000 seeks to 1:30.
            videoView.seekTo(tempProgress);
            // The hide timer is restarted now that the drag has ended.
            handler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT,time);
        }
    };

    /**
     * 设置全屏按钮图片
     */
    public void setZoomImage(int drawableId) {
        if (zoomView != null) {
            zoomView.setImageResource(drawableId);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the root layout and all four buttons, so it dispatches by view
            // id.
            int viewId = view.getId();
            if (viewId == R.id.ksyVideoPreviousView) {   //上一个
                if (onControlListener != null) {
                    onControlListener.onPrevious();
                }
            } else if (viewId == R.id.ksyVideoControlView) { //播放暂停
                updateVideoControlView();
            } else if (viewId == R.id.ksyVideoNextView) { //下一个
                if (onControlListener != null) {
                    onControlListener.onNext();
                }
            } else if (viewId == R.id.ksyVideoZoomView) {   //全屏
                if (onControlListener != null) {
                    onControlListener.onZoom();
                }
            } else if (viewId == R.id.ksyVideoLayout) { //视频播放布局
                // A tap on the video toggles the overlay; showing it is skipped when controls are
                // disabled, and any pending hide is replaced so the overlay hides five seconds
                // after this tap.
                if (videoControlLayout.getVisibility() == View.VISIBLE) {
                    videoControlLayout.setVisibility(GONE);
                } else if (isShowVideoControl) {
                    videoControlLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(HIDE_CONTROL_LAYOUT);
                    handler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, time);
                }
            }
        }
    };

    /**
     * 视频播放完成回调
     * */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (onControlListener != null) {
                onControlListener.onCompletion(iMediaPlayer);
            }
        }
    };

    /**
     * 设置上一个按钮的可见性
     */
    public void setPreviousViewVisibility(int visibility) {
        if (videoPreviousView != null) {
            videoPreviousView.setVisibility(visibility);
        }
    }

    /**
     * 设置下一个按钮的可见性
     */
    public void setNextViewVisibility(int visibility) {
        if (videoNextView != null) {
            videoNextView.setVisibility(visibility);
        }
    }
    /**
     * 转换时间格式
     * */
    private String getMs(long mms) {
        // Formats milliseconds as minutes and seconds in UTC so the local time zone offset does
        // not shift the value; for example, 65000 gives 01:05.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result = formatter.format(new Date(mms));
        return result;
    }

    /**
     * 播放暂停
     * */
    private void updateVideoControlView() {
        // The toggle follows the player's actual playing state, and on resume it restarts the
        // refresh loop that pause removed.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoControlView.setImageResource(R.drawable.ksy_video_play_icon);
            if (onControlListener != null) {
                onControlListener.onPause();
            }
        } else {
            videoView.start();
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,1000);
            videoControlView.setImageResource(R.drawable.ksy_video_puase_icon);
            if (onControlListener != null) {
                onControlListener.onPlay();
            }
        }
    }
}
