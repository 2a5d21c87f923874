/*
 * Gives addGpsStatusListener and removeGpsStatusListener a working path by wrapping each
 * GpsStatus.Listener in a GnssStatus.Callback. Each wrapper is registered through the parent
 * shadow's GNSS callback support. The map from listener to wrapper is the state the two methods
 * share: add stores the wrapper, and remove takes it out and unregisters it. Apps that target
 * above API 30 get the parent's behaviour unchanged.
 */
package br.com.eltazo.start;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's LocationManager as Android keeps it for an app that targets API 30 or lower:
 * GpsStatus listeners register and hear the GNSS engine start, stop and get its first fix.
 * Robolectric's own shadow refuses them from API 31 on, whatever the app's target.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    private final Map<GpsStatus.Listener, GnssStatus.Callback> gpsStatusCallbacks =
            new HashMap<GpsStatus.Listener, GnssStatus.Callback>();

    @Implementation
    protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
        // Build.VERSION_CODES.R is API 30, so targets of 30 or lower take the wrapping path.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R) {
            return super.addGpsStatusListener(listener);
        }
        GnssStatus.Callback callback = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
            }

            @Override
            public void onStopped() {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
            }
        };
        // Adding the same listener twice replaces its map entry, so remove unregisters only the
        // latest wrapper.
        gpsStatusCallbacks.put(listener, callback);
        // Callbacks are delivered on the main looper, so they run only when a test idles that
        // looper.
        return registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        GnssStatus.Callback callback = gpsStatusCallbacks.remove(listener);
        // A listener never added, or one added under a target above API 30, finds no entry, and
        // nothing is unregistered.
        if (callback != null) {
            unregisterGnssStatusCallback(callback);
        }
    }
}
