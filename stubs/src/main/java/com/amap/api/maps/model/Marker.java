package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** Stand-in for AMap's Marker (com.amap.api:3dmap): a marker on the map. */
public class Marker {

    private final AMap map;
    private final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    /**
     * Shows the view that the map's InfoWindowAdapter gives for this marker above it.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
