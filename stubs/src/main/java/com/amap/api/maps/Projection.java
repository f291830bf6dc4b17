package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's Projection (com.amap.api:3dmap): Web Mercator from the camera, with 256
 * pixels for the whole world at zoom 0 and the camera centre at the view's centre.
 */
public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, map.zoom);
        double dx = (x(latLng.longitude) - x(map.target.longitude)) * scale;
        double dy = (y(latLng.latitude) - y(map.target.latitude)) * scale;
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + dx),
                (int) Math.round(map.view.getHeight() / 2.0 + dy));
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }
}
