package com.lordalia.dd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalia.dd.R;
import com.lordalia.dd.bean.Water;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of energy bubbles over the home tree, one per Water of the home data. The bubbles sit on an
 * arc above the tree top; a tap reports the bubble and its index, which is also its index in the
 * list given to setWaters.
 */
public class WaterView extends FrameLayout {

    private final List<View> waterViews = new ArrayList<>();
    private int canvasWidth;
    private int canvasHeight;
    private OnWaterClickListener onWaterClickListener;

    public WaterView(Context context) {
        super(context);
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The visible area the bubbles spread over: the arc is 80% of width wide.
     */
    public void setCanvasWith(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setOnWaterClickListener(OnWaterClickListener onWaterClickListener) {
        this.onWaterClickListener = onWaterClickListener;
    }

    /**
     * Replaces all bubbles. x is the tree's horizontal centre and y its top, both in this view's
     * coordinates. In a friend's home (isFriends) a bubble with is_exp 0 cannot be collected: it is
     * drawn faded and takes no taps.
     */
    public void setWaters(List<Water> waters, int x, int y, boolean isFriends) {
        clearWaters();
        int width = canvasWidth > 0 ? canvasWidth : getWidth();
        int height = canvasHeight > 0 ? canvasHeight : getHeight();
        float spread = width * 0.8f;
        float rise = Math.min(spread / 4f, height / 4f);
        int count = waters.size();
        for (int i = 0; i < count; i++) {
            Water water = waters.get(i);
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_water, this, false);
            TextView tvWater = view.findViewById(R.id.tv_water);
            TextView tvName = view.findViewById(R.id.tv_water_name);
            tvWater.setText(water.energy + "g");
            tvName.setText(water.name);
            if (isFriends && water.is_exp == 0) {
                tvWater.setBackgroundResource(R.drawable.ic_energy_ball_tr);
                view.setEnabled(false);
            } else {
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onWaterClickListener != null) {
                            onWaterClickListener.onClick(v, index);
                        }
                    }
                });
            }
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Evenly spaced angles from left to right; every second bubble on an inner arc so
            // neighbours do not cover each other.
            double angle = Math.PI * (i + 1) / (count + 1);
            float reach = i % 2 == 0 ? 1f : 0.65f;
            float bx = x - (float) Math.cos(angle) * spread / 2f * reach - view.getMeasuredWidth() / 2f;
            float by = y - view.getMeasuredHeight() / 2f - (float) Math.sin(angle) * rise * reach;
            view.setX(Math.max(0, bx));
            view.setY(Math.max(0, by));
            addView(view);
            waterViews.add(view);
        }
    }

    /**
     * The bubble at the given index, even after the host has moved it to another parent.
     */
    public View getView(int index) {
        return waterViews.get(index);
    }

    /**
     * Removes the bubbles and anything else the host added to this layer.
     */
    public void clearWaters() {
        waterViews.clear();
        removeAllViews();
    }

    public interface OnWaterClickListener {
        void onClick(View view, int pos);
    }
}
