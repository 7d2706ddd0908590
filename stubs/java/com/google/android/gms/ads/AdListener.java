/* Stand-in for Google Mobile Ads (not served here): no ad network, so every load reports "no fill" to its listener on the main thread, as the SDK does when it has no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
