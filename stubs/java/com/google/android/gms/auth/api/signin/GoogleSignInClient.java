/* Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in screen is the host's: the signed-in account comes back in the result intent, under the extra "googleSignInAccount". */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms").putExtra("requestEmail", options.requestEmail);
    }
}
