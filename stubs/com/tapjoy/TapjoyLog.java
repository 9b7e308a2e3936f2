// Stand-in for the Tapjoy SDK's log switch (not served by any registry); the stand-in SDK has
// nothing to log.
package com.tapjoy;

public class TapjoyLog {
    public static void enableLogging(boolean enable) {
    }
}
