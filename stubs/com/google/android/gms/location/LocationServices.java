/*
 * Stand-in for Google Play services (not served in a version with the calls the app makes, and
 * an app these machines lack): only the members that ChegarFragment calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location provider, handing on to Android's own LocationManager.
 */
public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        /**
         * The newest last known location of any of the device's providers, or null when none has
         * one.
         */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }
    }
}
