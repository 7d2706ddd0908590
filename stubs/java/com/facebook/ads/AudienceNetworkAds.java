package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK's initializer: there is no ad network here, so it only
 * records that the app started it.
 */
public final class AudienceNetworkAds {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
