/* Stand-in for Facebook Audience Network (not served here): no ad network, so every load reports "no fill" to its listener on the main thread, as the SDK does when it has no ad. */
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
