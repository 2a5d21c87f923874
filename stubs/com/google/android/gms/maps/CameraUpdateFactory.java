/*
 * Stand-in for Google Play services (not served in a version with the calls the app makes, and
 * an app these machines lack): only the members that ChegarFragment calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    /**
     * Shows the bounds in a view of the given size; with no map drawn, only the bounds are kept.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds);
    }
}
