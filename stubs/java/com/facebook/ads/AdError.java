/* Stand-in for Facebook Audience Network (not served here): no ad network, so every load reports "no fill" to its listener on the main thread, as the SDK does when it has no ad. */
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
