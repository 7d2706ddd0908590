/* Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in screen is the host's: the signed-in account comes back in the result intent, under the extra "googleSignInAccount". */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /**
     * The activity is ignored; the client keeps only the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** A result without an account is a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra("googleSignInAccount");
        if (account == null) {
            return Task.failed(new ApiException(CommonStatusCodes.SIGN_IN_CANCELLED));
        }
        return Task.succeeded(new GoogleSignInAccount(account));
    }
}
