package com.amap.api.maps;

/** Stand-in for AMap's UiSettings (com.amap.api:3dmap). The plain map view has no controls, so settings are only stored. */
public class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
