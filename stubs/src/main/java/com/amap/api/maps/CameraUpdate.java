package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Stand-in for AMap's CameraUpdate (com.amap.api:3dmap): a new camera centre and zoom. */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
