/*
 * Stand-in for Google Play services (not served in a version with the calls the app makes, and
 * an app these machines lack): only the members that ChegarFragment calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Where to move the camera: the bounds to show.
 */
public class CameraUpdate {

    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
