/* Stand-in for SafetyNet reCAPTCHA (a verification service, not rebuilt here): every check passes with a fresh token. */
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
