/*
 * Stand-in for Google Play services (not served in a version with the calls the app makes, and
 * an app these machines lack): only the members that ChegarFragment calls.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A line drawn on a map; remove takes it off that map.
 */
public class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> drawnOn;

    public Polyline(PolylineOptions options, List<Polyline> drawnOn) {
        this.options = options;
        this.drawnOn = drawnOn;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        drawnOn.remove(this);
    }
}
