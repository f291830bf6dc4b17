/*
 * Moves an externally owned video layout into a full-screen dialog and switches the host activity
 * to landscape while the dialog is shown. The caller passes the layout through setVideoLayout
 * before showing; onCreateDialog records the activity's requested orientation, adds the layout to
 * the dialog's container and swaps its zoom icon. When the view is torn down, onDestroyView
 * reverses these steps in turn (icon, detaching, orientation) and then notifies the close
 * listener, so the caller can put the layout back into its own container.
 */
package com.lordalia.dd.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.ralviria.player.KsyVideoLayout;

/**
 * 全屏播放对话框
 */
public class FullScreenVideoDialog extends DialogFragment {

    private FrameLayout videoRootLayout = null;
    private OnFullScreenVideoCloseListener onFullScreenVideoCloseListener = null;
    private KsyVideoLayout ksyVideoLayout = null;
    private Activity context = null;
    /**
     * The orientation requested before the dialog opened, restored in onDestroyView; for example,
     * portrait going in means portrait coming back out.
     */
    private int lastOrientation;

    public void setVideoLayout(KsyVideoLayout ksyVideoLayout) {
        this.ksyVideoLayout = ksyVideoLayout;
    }

    public void setOnFullScreenVideoCloseListener(OnFullScreenVideoCloseListener onFullScreenVideoCloseListener) {
        this.onFullScreenVideoCloseListener = onFullScreenVideoCloseListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        lastOrientation = context.getRequestedOrientation();
        // Only requests landscape when it is not already the requested orientation.
        if(lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_full_screen_layout, null);
        ImageView backView = view.findViewById(R.id.backView);
        videoRootLayout = view.findViewById(R.id.videoRootLayout);

        //播放组件
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An Android view can have only one parent, so the video layout must already be detached
        // from its previous container, or addView throws.
        videoRootLayout.addView(ksyVideoLayout, params);
        ksyVideoLayout.setZoomImage(R.drawable.ksy_video_zoom_out_icon);
        ksyVideoLayout.runInForeground();
        backView.setOnClickListener(onClickListener);

        dialog.setContentView(view);
        // A ColorDrawable of 0 is fully transparent, which removes the default dialog background
        // behind the video.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ksyVideoLayout.setZoomImage(R.drawable.ksy_video_zoom_in_icon);
        // Detaching the video layout here frees it to be added to another parent, which the close
        // listener can then do.
        videoRootLayout.removeAllViews();
        context.setRequestedOrientation(lastOrientation);
        if (onFullScreenVideoCloseListener != null){
            onFullScreenVideoCloseListener.onClose();
        }
    }

    public interface OnFullScreenVideoCloseListener{
        /**
         * 全屏视频关闭事件
         */
        void onClose();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.backView:
                    // Dismissing the fragment leads to onDestroyView, where the orientation and
                    // the video layout are restored.
                    dismiss();
                    break;
                default:break;
            }
        }
    };
}
