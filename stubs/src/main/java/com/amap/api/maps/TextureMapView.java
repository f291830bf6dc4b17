package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's TextureMapView (com.amap.api:3dmap): a plain view that shows the markers and
 * info window of its AMap (see AMap) over the view's background, and passes taps on markers to it.
 */
public class TextureMapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private Marker pressed;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * The plain view has no saved map state and no renderer to start, pause or resume, so onCreate,
     * onResume and onPause have nothing to do.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutInfoWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        map.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = map.markerAt(event.getX(), event.getY());
                return pressed != null;
            case MotionEvent.ACTION_UP:
                if (pressed != null && pressed == map.markerAt(event.getX(), event.getY())) {
                    map.onMarkerTap(pressed);
                }
                pressed = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = null;
                return true;
        }
        return pressed != null;
    }
}
