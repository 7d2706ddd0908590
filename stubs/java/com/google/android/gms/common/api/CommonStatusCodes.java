/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.common.api;

public final class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int SIGN_IN_CANCELLED = 12501;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case NETWORK_ERROR: return "NETWORK_ERROR";
            case SIGN_IN_CANCELLED: return "SIGN_IN_CANCELLED";
            default: return "unknown status code: " + statusCode;
        }
    }
}
