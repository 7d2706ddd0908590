package com.renlerel.dp.caption;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the ad views that lists place between their rows.
 */
public final class AdFactory {

    /**
     * facebook picks Audience Network over AdMob; rectangle picks the medium rectangle over the
     * banner. The ad starts loading at once.
     */
    public static View createAd(Context context, boolean facebook, boolean rectangle) {
        // Audience Network views take their placement id and size in the constructor; AdMob views
        // get them through setters below.
        if (facebook) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,
                    rectangle ? AppConstants.fbRectangleId : AppConstants.fbBannerId,
                    rectangle ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Loading starts here, so callers get a view that fills itself once the ad arrives.
            adView.loadAd();
            return adView;
        }
        AdView adView = new AdView(context);
        // AdMob needs the size and unit id set before loadAd is called.
        adView.setAdSize(rectangle ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(rectangle ? AppConstants.adMobMediumRectangleId : AppConstants.adMobBannerId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
