package com.renlerel.dp.caption;

import java.util.ArrayList;

/**
 * Page size, ad unit ids, and the list a grid hands to the full-screen pager.
 */
public final class AppConstants {
    /**
     * Number of items each page request asks for. A reply shorter than this marks the last page.
     */
    public static final int defaultPageSize = 30;

    /**
     * Placement and unit ids used by AdFactory and AdManager.
     */
    public static final String fbBannerId = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String fbRectangleId = "YOUR_FB_RECTANGLE_PLACEMENT_ID";
    public static final String fbInterstitialId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String adMobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String adMobMediumRectangleId = "YOUR_ADMOB_MEDIUM_RECTANGLE_UNIT_ID";
    public static final String adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    /** Rows of the grid last opened in FullScreenActivity: Banner items, ad views and a null footer. */
    public static ArrayList<Object> sharedItems = new ArrayList<>();
}
