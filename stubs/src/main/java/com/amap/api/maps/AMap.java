package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller AMap (com.amap.api:3dmap). The map renderer needs native
 * libraries, so no tiles are drawn: this keeps the camera and the markers, draws each marker's
 * icon where the camera puts it (bottom centre on the point) and shows the info window view of
 * the InfoWindowAdapter above its marker.
 */
public class AMap {

    final TextureMapView view;
    LatLng target = new LatLng(0, 0);
    float zoom = 3;
    private final List<Marker> markers = new ArrayList<>();
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private View infoWindow;
    private Marker infoWindowMarker;

    AMap(TextureMapView view) {
        this.view = view;
        paint.setColor(Color.RED);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.requestLayout();
        view.invalidate();
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Used by Marker.showInfoWindow. Without an adapter there is nothing to show.
     */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) return;
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = window;
        infoWindowMarker = marker;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void draw(Canvas canvas) {
        for (Marker marker : markers) {
            if (!marker.isVisible()) continue;
            Rect r = iconBounds(marker);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, null, r, null);
            } else {
                // A marker without an icon is drawn here as a plain red circle 16 dp wide, where
                // AMap draws its own default marker image.
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
            }
        }
    }

    /**
     * Puts the info window centred above its marker's icon.
     */
    void layoutInfoWindow() {
        if (infoWindow == null) return;
        Rect r = iconBounds(infoWindowMarker);
        int w = infoWindow.getMeasuredWidth();
        int h = infoWindow.getMeasuredHeight();
        int left = r.centerX() - w / 2;
        infoWindow.layout(left, r.top - h, left + w, r.top);
    }

    Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && iconBounds(marker).contains((int) x, (int) y)) return marker;
        }
        return null;
    }

    /**
     * A tap on a marker goes to the listener; unless it consumes it, the info window shows.
     */
    void onMarkerTap(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * This clear is package-private here and is called from TextureMapView.onDestroy, while AMap's
     * clear is public and removes the markers and other overlays from the map.
     */
    void clear() {
        markers.clear();
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    private Rect iconBounds(Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        int w;
        int h;
        if (icon != null) {
            w = icon.getWidth();
            h = icon.getHeight();
        } else {
            w = h = (int) (16 * view.getResources().getDisplayMetrics().density);
        }
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
