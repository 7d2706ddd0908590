/* Stand-in for Facebook Audience Network (not served here): no ad network, so every load reports "no fill" to its listener on the main thread, as the SDK does when it has no ad. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public final String placementId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !destroyed) listener.onError(this, AdError.NO_FILL);
        });
    }

    /** Never reached here: no ad ever loads. */
    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
