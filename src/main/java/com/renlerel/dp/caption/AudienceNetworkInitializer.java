package com.renlerel.dp.caption;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once, when the application is created.
 */
public final class AudienceNetworkInitializer {

    /**
     * Starts the SDK so later Audience Network ad loads can proceed. Call it once, when the
     * application is created.
     */
    public static void initAudienceNetwork(Context context) {
        AudienceNetworkAds.initialize(context);
    }
}
