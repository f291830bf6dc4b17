package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Stand-in for AMap's CameraUpdateFactory (com.amap.api:3dmap). */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
