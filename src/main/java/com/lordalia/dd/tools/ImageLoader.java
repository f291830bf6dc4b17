/*
 * Thin helper over Glide that loads a URL into an ImageView. The public overloads each pick a
 * preset, such as placeholder, circle, rounded corners or blur, and all but the listener variant
 * pass it as flags to one private builder. That builder turns the flags into RequestOptions and
 * starts the request with a cross-fade. The listener variant builds its own request on the App
 * context, uses the default image for both placeholder and error, and has no cross-fade.
 */
package com.lordalia.dd.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.lordalia.dd.App;
import com.lordalia.dd.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    /**
     * Only static helpers; no instances.
     */
    private ImageLoader(){
    }

    public static void load(Context context, String url, ImageView imageView, Drawable placeholderDrawable) {
        load(context, imageView, url, placeholderDrawable, null, false, false, false,0, 0, false, 0);
    }

    public static void load(Context context, String url, ImageView imageView) {
        load(context, imageView, url, context.getResources().getDrawable(R.drawable.img_defalut), null, false, false, false,0, 0, false, 0);
    }

    public static void loadCenterCrop(Context context, String url, ImageView imageView) {
        load(context, imageView, url, App.getIn().getResources().getDrawable(R.drawable.img_defalut), null, true, false, false,0, 0, false, 0);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        // Null placeholder and error drawables mean the view shows nothing while loading or on
        // failure.
        load(context, imageView, url, null, null, false, true, false,0,  0, false, 0);
    }

    public static void loadCircle(Context context, String url, ImageView imageView, Drawable errorDrawable) {
        load(context, imageView, url, null, errorDrawable, false, true, false,0,  0, false, 0);
    }

    public static void loadRoundCorner(Context context, String url, ImageView imageView, int radius, int margin) {
        load(context, imageView, url, null, null, false, false, true,radius,  margin, false, 0);
    }

    public static void loadBlur(Context context, String url, ImageView imageView, int blur) {
        load(context, imageView, url, App.getIn().getResources().getDrawable(R.drawable.img_defalut), null, false, false, false,0, 0, true, blur);
    }

    public static void loadBlur(Context context, String url, ImageView imageView, int blur, Drawable placeholderDrawable) {
        load(context, imageView, url, placeholderDrawable, null, false, false, false,0, 0, true, blur);
    }

    /**
     * Each public overload sets at most one of isCenterCrop, isCircle, isRoundCorner and isBlur.
     * Because of that, the order of the transform blocks below never has to combine two shapes.
     * radius and margin are read only for rounded corners, and blur only for blur.
     */
    private static void load(Context context, ImageView imageView, String url, Drawable placeholderDrawable, Drawable errorDrawable,
                             boolean isCenterCrop, boolean isCircle, boolean isRoundCorner,
                             int radius, int margin,
                             boolean isBlur, int blur) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        RequestOptions options = new RequestOptions();
        // skipMemoryCache(true) keeps decoded images out of Glide's memory cache.
        // DiskCacheStrategy.ALL stores both the source and the transformed result on disk, so a
        // repeat load with the same options is read from disk.
        options.placeholder(placeholderDrawable)
                .priority(Priority.NORMAL)
                .fallback(null)
                .error(errorDrawable)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (isCenterCrop) {
            options.centerCrop();
        }
        if (isCircle) {
            options.circleCrop();
        }
        if (isRoundCorner) {
            // MultiTransformation applies its parts in order. The image is center-cropped to the
            // view's bounds first, so the corners are rounded on the cropped result.
            options.transform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, margin)));
        }
        if (isBlur) {
            options.transform(new BlurTransformation(blur));
        }
        requestBuilder.apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The listener receives Glide's load and failure callbacks for this request before the image
     * is set on the view.
     */
    public static void load(String url, ImageView imageView,RequestListener requestListener) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(App.getIn()).load(url);
        RequestOptions options = new RequestOptions();
        options.placeholder(App.getIn().getResources().getDrawable(R.drawable.img_defalut))
                .priority(Priority.NORMAL)
                .fallback(null)
                .error(App.getIn().getResources().getDrawable(R.drawable.img_defalut))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.apply(options)
                .listener(requestListener)
                .into(imageView);
    }
}
