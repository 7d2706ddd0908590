/* Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in screen is the host's: the signed-in account comes back in the result intent, under the extra "googleSignInAccount". */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

/** Read from the Bundle extra "googleSignInAccount": "id", "email", "displayName", "photoUrl". */
public final class GoogleSignInAccount {
    private final Bundle fields;

    GoogleSignInAccount(Bundle fields) {
        this.fields = fields;
    }

    public String getId() {
        return fields.getString("id");
    }

    public String getEmail() {
        return fields.getString("email");
    }

    public String getDisplayName() {
        return fields.getString("displayName");
    }

    public Uri getPhotoUrl() {
        String photo = fields.getString("photoUrl");
        return photo == null ? null : Uri.parse(photo);
    }
}
