// Stand-in for Google Play services' "not available" error (not served by any registry).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available, ConnectionResult " + errorCode);
        this.errorCode = errorCode;
    }
}
