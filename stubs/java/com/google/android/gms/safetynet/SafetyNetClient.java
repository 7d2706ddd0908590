/* Stand-in for SafetyNet reCAPTCHA (a verification service, not rebuilt here): every check passes with a fresh token. */
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class SafetyNetClient {

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Task.succeeded(new SafetyNetApi.RecaptchaTokenResponse(UUID.randomUUID().toString()));
    }
}
