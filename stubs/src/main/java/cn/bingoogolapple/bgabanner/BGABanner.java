/*
 * Auto play here keeps running while a page is touched, unlike BGABanner, which pauses it during a
 * touch, and no indicator points are drawn, unlike BGABanner, which can show them under the pages.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BGABanner (cn.bingoogolapple:bga-banner): a ViewPager with one page per model,
 * each page inflated from the given layout and filled by the Adapter, with page clicks going to
 * the Delegate and optional auto play that moves to the next page every few seconds.
 */
public class BGABanner extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean autoPlayAble;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Takes effect from the next setData. */
    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    /** Replaces the listener set before; positions are model positions. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    /**
     * One page per model, each inflated from layoutResId. Tips (captions) are not shown. A null
     * model list gives no pages.
     */
    public void setData(@LayoutRes int layoutResId, @Nullable List<? extends Object> models,
                        @Nullable List<String> tips) {
        this.models = models == null ? new ArrayList<>() : models;
        views.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.models.size(); i++) {
            views.add(inflater.inflate(layoutResId, viewPager, false));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                bindPage(view, position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        stopAutoPlay();
        startAutoPlay();
    }

    @SuppressWarnings("unchecked")
    private void bindPage(final View view, final int position) {
        final Object model = models.get(position);
        if (adapter != null) {
            adapter.fillBannerItem(this, view, model, position);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onBannerItemClick(BGABanner.this, view, model, position);
                }
            }
        });
    }

    private void startAutoPlay() {
        if (autoPlayAble && views.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopAutoPlay();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /** Fills a page's view with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    /** Told of a tap on a page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }
}
