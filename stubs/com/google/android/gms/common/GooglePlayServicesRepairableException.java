// Stand-in for Google Play services' user-repairable error (not served by any registry); the
// stand-in services never raise it, the game only catches it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
