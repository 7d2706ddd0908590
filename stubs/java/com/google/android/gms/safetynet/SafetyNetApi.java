/* Stand-in for SafetyNet reCAPTCHA (a verification service, not rebuilt here): every check passes with a fresh token. */
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    final class RecaptchaTokenResponse {
        private final String token;

        RecaptchaTokenResponse(String token) {
            this.token = token;
        }

        public String getTokenResult() {
            return token;
        }
    }
}
