/*
 * Builds Fresco controllers that resize their SimpleDraweeView once the final image arrives, by
 * writing into the caller's layout params and setting them back on the view. One lazily created
 * instance is shared through getIntent, and with it one height listener. Each controller reads
 * that listener only when its image loads, so a listener set later replaces the one seen by
 * controllers built earlier. Only getConrollerLayout reports a height; getConrollerLayout2 just
 * resizes.
 */
package com.lordalia.dd.tools;

import android.graphics.drawable.Animatable;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco controllers that size their view to the image once it has loaded.
 */
public class SimpleDraweeUtils {

    /**
     * Created on the first getIntent call and kept for the life of the process.
     */
    private static SimpleDraweeUtils instance;
    /**
     * Read at load time, not when the controller is built; null means no one is told.
     */
    private OnClickBackHeight onClickBackHeight;

    public static SimpleDraweeUtils getIntent() {
        if (instance == null) {
            instance = new SimpleDraweeUtils();
        }
        return instance;
    }

    /**
     * Told the view's new height each time an image of getConrollerLayout has loaded.
     */
    public void setOnClickBackHeight(OnClickBackHeight onClickBackHeight) {
        this.onClickBackHeight = onClickBackHeight;
    }

    /**
     * Gives the view the image's own size, its pixels taken as xxhdpi (3 px per dp), then reports
     * the height.
     */
    public DraweeController getConrollerLayout(String url, final SimpleDraweeView view,
                                               final RelativeLayout.LayoutParams params) {
        // Passing the view's current controller lets Fresco reuse it when the view is bound again.
        return Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // No image information means nothing to size by, so the view keeps its
                        // current params.
                        if (imageInfo == null) {
                            return;
                        }
                        // Example: at density 2 the scale is 2/3, so a 300x150 image gets 200x100
                        // px; the casts drop any fraction.
                        float scale = view.getResources().getDisplayMetrics().density / 3;
                        params.width = (int) (imageInfo.getWidth() * scale);
                        params.height = (int) (imageInfo.getHeight() * scale);
                        view.setLayoutParams(params);
                        if (onClickBackHeight != null) {
                            onClickBackHeight.onHeight(params.height);
                        }
                    }
                })
                .build();
    }

    /**
     * Fits the image to the screen width less the view's margins, keeping its proportions.
     */
    public DraweeController getConrollerLayout2(String url, final SimpleDraweeView view,
                                                final RelativeLayout.LayoutParams params) {
        return Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // A zero width would divide by zero when the height is worked out below.
                        if (imageInfo == null || imageInfo.getWidth() == 0) {
                            return;
                        }
                        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                        params.width = metrics.widthPixels - params.leftMargin - params.rightMargin;
                        // Integer arithmetic keeps the ratio: a 1080 px screen with 30 px margins
                        // gives 1020 px, and a 600x400 image then gets 1020*400/600 = 680 px.
                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                        view.setLayoutParams(params);
                    }
                })
                .build();
    }

    public interface OnClickBackHeight {
        void onHeight(int height);
    }
}
