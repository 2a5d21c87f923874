/*
 * Stand-in for Google Play services (not served in a version with the calls the app makes, and
 * an app these machines lack): only the members that ChegarFragment calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what is drawn on the map: its type, markers, polylines and the bounds the camera shows.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private int mapType;
    private LatLngBounds cameraBounds;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * No map is drawn here, so the my-location layer is not kept.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }
}
