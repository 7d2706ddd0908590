/*
 * Shows Audience Network interstitials and banners and, when Audience Network reports an error,
 * can try an AdMob ad in its place. Banners are added to the given container before they load and
 * are removed again on error, so a failed ad leaves no empty view behind. When an AdMob banner
 * fails, or a banner loaded through loadFacebookBanner fails, fallBack calls fallbackCallback. It
 * does so only while useFallback is set, and the owner sets both fields before loading. Each
 * firing clears the flag, so the owner must set it again to be told a second time.
 */
package com.renlerel.dp.caption;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows banners and interstitials from Audience Network, falling back to AdMob when Audience
 * Network has no ad.
 */
public final class AdManager {

    public interface FallbackCallback {
        void onFallback();
    }

    private final Activity activity;
    public InterstitialAd facebookInterstitial;
    public boolean useFallback = false;
    public String fbBannerId, adMobBannerId;
    public FallbackCallback fallbackCallback;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads an Audience Network interstitial and shows it once loaded; with withFallback, an
     * AdMob interstitial is tried when Audience Network has none.
     */
    public void showInterstitial(String fbId, final String adMobId, final boolean withFallback) {
        // A new interstitial is built on every call, and the field holds the latest one for the
        // listener below to show.
        facebookInterstitial = new InterstitialAd(activity, fbId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitial.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Without withFallback, an Audience Network error ends the attempt and nothing is
                // shown.
                if (withFallback) {
                    // The AdMob interstitial is final so that its own listener can show it once it
                    // has loaded.
                    final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                    adMobInterstitial.setAdUnitId(adMobId);
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adMobInterstitial.show();
                        }
                    });
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        facebookInterstitial.loadAd();
    }

    /** An Audience Network banner, replaced by an AdMob banner when it has no ad. */
    public void showBannerWithFallback(final ViewGroup container, String fbId, final String adMobId) {
        // An Audience Network error swaps in an AdMob banner in the same container. If that banner
        // fails too, loadAdMobBanner's own listener reaches fallBack.
        facebookBanner(container, fbId, () -> loadAdMobBanner(container, adMobId));
    }

    public void loadFacebookBanner(ViewGroup container, String fbId) {
        // Here an Audience Network error goes straight to fallBack, with no AdMob attempt.
        facebookBanner(container, fbId, this::fallBack);
    }

    private void facebookBanner(final ViewGroup container, String fbId, final Runnable onNoAd) {
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(activity, fbId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed view is removed before onNoAd runs, so a replacement banner takes its
                // place and does not sit beside an empty one.
                container.removeView(fbAdView);
                onNoAd.run();
            }
        });
        container.addView(fbAdView);
        fbAdView.loadAd();
    }

    public void loadAdMobBanner(final ViewGroup container, String adMobId) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adMobId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.removeView(adView);
                fallBack();
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Clearing useFallback before the call makes the callback fire once per arming, even when
     * several banners fail.
     */
    private void fallBack() {
        if (useFallback && fallbackCallback != null) {
            useFallback = false;
            fallbackCallback.onFallback();
        }
    }
}
