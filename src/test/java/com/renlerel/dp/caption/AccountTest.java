/*
 * Robolectric tests of sign-in, reporting and the legal page, run against the backend that
 * BackendTest provides. signIn drives LoginActivity up to the Google sign-in request and answers
 * it with an account bundle for the given email. Each test then waits for the asynchronous backend
 * reply before it checks the stored user, the requests the backend received and the latest toast.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    /** Signs in through LoginActivity's Google button with the account the sign-in screen hands back. */
    static LoginActivity signIn(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google).performClick();
        // The Google button must start the sign-in screen for a result, and the intent it sends is
        // what the answer below is matched against.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        Bundle account = new Bundle();
        account.putString("id", "g-42");
        account.putString("email", email);
        account.putString("displayName", "Asha");
        account.putString("photoUrl", "http://127.0.0.1/asha.png");
        // The answer comes back with RESULT_OK and carries the account bundle in the
        // googleSignInAccount extra.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return login;
    }

    @Test
    public void signingInRegistersWithTheBackendAndKeepsTheUser() throws Exception {
        App app = App.getInstance();
        LoginActivity login = signIn("asha@example.com");
        // Login finishes only after the backend has replied, so the checks below wait for it.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(app.isLoggedIn());
        // The stored id and token must be the ones the backend issued: id 1, and the token the
        // backend keeps under key 1.
        assertEquals("1", app.getId());
        assertEquals(backend.accessTokens.get(1), app.getAccessToken());
        assertEquals("Asha", app.getName());
        assertEquals("http://127.0.0.1/asha.png", app.prefs.getString("photo", ""));
        // The Google account id, not the email, is what goes to the backend as user_name.
        assertEquals("g-42", lastRequest("register.php").get("user_name"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("login"));
        assertEquals("You have logged in successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBackendErrorShowsItsMessageAndACancelledSignInKeepsTheScreen() throws Exception {
        App app = App.getInstance();
        // An empty email makes the backend refuse the registration; its message is shown, and the
        // screen stays open and logged out.
        LoginActivity login = signIn("");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email is required", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLoggedIn());
        assertFalse(login.isFinishing());

        LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class).setup().get();
        cancelled.findViewById(R.id.google).performClick();
        // A cancelled sign-in carries no result data.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs any work that was posted before checking that nothing
        // finished.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(cancelled.isFinishing());
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void aLoggedInUserReportsAnImageAndAStaleTokenLogsOut() throws Exception {
        App app = App.getInstance();
        waitFor(signIn("ravi@example.com")::isFinishing);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("id", 7)).setup().get();
        report.reason.setText("not mine");
        report.findViewById(R.id.send).performClick();
        waitFor(report::isFinishing);
        // The stored report starts with the image id from the intent and ends with the typed
        // reason.
        assertEquals("7:2:not mine", backend.reports.get(backend.reports.size() - 1));
        assertEquals("Thank you, the image has been reported", ShadowToast.getTextOfLatestToast());

        // Overwriting the stored token makes the backend answer the next report with the logout
        // status.
        app.prefs.edit().putString("accessToken", "stale").commit();
        ReportActivity stale = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("id", 7)).setup().get();
        // The reason is left empty, so the stale token alone decides the reply.
        stale.findViewById(R.id.send).performClick();
        waitFor(stale::isFinishing);
        assertFalse(app.isLoggedIn());
        assertEquals("You are logged out. Please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLegalPageOpensItsUrlUnderItsTitleAndUpClosesIt() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/privacy.html").putExtra("title", "Privacy Policy");
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, intent).setup().get();
        assertEquals("Privacy Policy", legal.getSupportActionBar().getTitle());
        WebView webView = legal.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // The page must load with JavaScript enabled.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The Up button reaches the activity as the home menu item.
        legal.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(legal.isFinishing());
    }
}
