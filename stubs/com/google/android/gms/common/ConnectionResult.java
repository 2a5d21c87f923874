/*
 * Stand-in for Google Play services (not served in a version with the calls the app makes, and
 * an app these machines lack): only the members that ChegarFragment calls.
 */
package com.google.android.gms.common;

/**
 * Why a connection to Play services failed.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
