/*
 * Checks the App object Robolectric builds from the manifest. It is the singleton, and both its
 * base URLs point at the test backend's address. It keeps the caption language in its preferences.
 * It counts as logged in only while an id and an access token are kept.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsFromTheManifestWithTheBackendAddressAndKeptSettings() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertEquals(BackendServer.baseUrl(), app.getBaseUrl());
        assertEquals(BackendServer.baseUrl(), app.getCaptionBaseUrl());

        assertEquals(0, app.getCaptionLanguage());
        app.setCaptionLanguage(2);
        assertEquals(2, app.prefs.getInt("caption_language", -1));

        // commit writes the pair at once, so isLoggedIn reads it on the next line.
        app.prefs.edit().putString("id", "7").putString("accessToken", "abc").commit();
        assertTrue(app.isLoggedIn());
        app.clearUserData();
        assertFalse(app.isLoggedIn());
    }
}
