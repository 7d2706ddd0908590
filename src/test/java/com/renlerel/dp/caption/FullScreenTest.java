/*
 * Drives the full-screen image pager that a grid tap opens. It covers where the pager starts and
 * how it pages through more images. It also covers downloading and sharing images, opening another
 * app, the interstitial counter, and reporting through login. The pager reads its images from
 * AppConstants.sharedItems and its starting image from the intent's id, so both must be set before
 * it is built.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest extends BackendTest {

    /** Opens the pager as a tap on the latest grid's third image does. */
    static FullScreenActivity openFromTheGrid() throws Exception {
        DpListFragment grid = show(new DpListFragment());
        waitFor(() -> grid.items.size() > 0);
        // The pager takes its images from this shared static list rather than from the intent, so
        // it must be filled before the activity is built.
        AppConstants.sharedItems = new java.util.ArrayList<>(grid.items);
        Intent intent = new Intent(grid.getActivity(), FullScreenActivity.class).putExtra("id", 48).putExtra("title", "Latest DP");
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void thePagerOpensAtTheTappedImageAndLoadsTheNextPageAtItsEnd() throws Exception {
        FullScreenActivity pager = openFromTheGrid();
        assertEquals(2, pager.binding.pager.getCurrentItem());
        // The 31 pages are 30 images plus one loading page at index 30.
        assertEquals(31, pager.items.size());
        // Reaching the loading page requests the next page from start 30. The reply brings the
        // list to 45 images with noMorePages set.
        pager.binding.pager.setCurrentItem(30);
        waitFor(() -> pager.noMorePages);
        assertEquals("30", lastRequest("latest.php").get("start"));
        assertEquals(45, pager.items.size());

        // opened on all 45 images, the last loading page gets an empty page and is dropped
        AppConstants.sharedItems = new java.util.ArrayList<>(pager.items);
        // The same intent is reused with all 45 images shared, so the pager starts with a loading
        // page at index 45.
        FullScreenActivity whole = Robolectric.buildActivity(FullScreenActivity.class, pager.getIntent()).setup().get();
        whole.binding.pager.setCurrentItem(45);
        waitFor(() -> whole.noMorePages);
        assertEquals("45", lastRequest("latest.php").get("start"));
        assertEquals(45, whole.adapter.getCount());
        // Once the empty page drops the loading page, the current item moves from 45 back to 44,
        // the last image.
        assertEquals(44, whole.binding.pager.getCurrentItem());
    }

    @Test
    public void downloadSavesAndReportsTheImageAndSharingDownloadsFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullScreenActivity pager = openFromTheGrid();
        // The download counter is read first, so the check after the tap is relative to whatever
        // earlier tests left.
        int before = backend.downloads(48);
        pager.binding.download.performClick();
        waitFor(() -> pager.downloadedPaths.containsKey(48));
        assertTrue(new java.io.File(pager.downloadedPaths.get(48)).length() > 0);
        waitFor(() -> backend.downloads(48) == before + 1);
        // Image 48 now has a recorded path, so a second tap shows a toast and does not download
        // again.
        pager.binding.download.performClick();
        assertEquals("Image Already Downloaded", ShadowToast.getTextOfLatestToast());

        // the next image is not saved yet: share downloads it, then sends the file
        pager.binding.pager.setCurrentItem(3);
        pager.binding.share.performClick();
        waitFor(() -> pager.downloadedPaths.containsKey(47));
        Intent shared = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The authority shows the file is sent through the app's content provider and not as a raw
        // file path.
        assertEquals("com.renlerel.dp.caption.provider", ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // an app that is not installed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pager.binding.whatsapp.performClick();
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingLogsInFirstAndEveryTenthImageShowsAnInterstitial() throws Exception {
        // The counter starts at 8. Opening counts the first image (9), and moving to index 3 makes
        // it 10. The next move, to index 4, would be the eleventh, so it shows the interstitial
        // and resets to 1.
        App.getInstance().prefs.edit().putInt("slide_ad", 8).commit();
        FullScreenActivity pager = openFromTheGrid();
        assertEquals(9, App.getInstance().prefs.getInt("slide_ad", 0));
        pager.binding.pager.setCurrentItem(3);
        assertEquals(10, App.getInstance().prefs.getInt("slide_ad", 0));
        pager.binding.pager.setCurrentItem(4);
        // the tenth shows the interstitial and starts counting again
        assertEquals(1, App.getInstance().prefs.getInt("slide_ad", 0));

        pager.onOptionsItemSelected(new RoboMenuItem(R.id.report));
        assertEquals(LoginActivity.class.getName(), shadowOf(pager).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Request code 1 with RESULT_OK is handled as a completed login. The report then opens for
        // the current index 4, which holds image 46.
        pager.onActivityResult(1, Activity.RESULT_OK, null);
        Intent report = shadowOf(pager).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(46, report.getIntExtra("id", 0));
        // The report opened from the login result alone, even though no account was stored.
        assertFalse(App.getInstance().isLoggedIn());

        // the loading page has no image to report, after the login or logged in
        shadowOf(pager).clearNextStartedActivities();
        // Index 30 is the loading page, which has no image id to report.
        pager.binding.pager.setCurrentItem(30);
        pager.onActivityResult(1, Activity.RESULT_OK, null);
        App.getInstance().prefs.edit().putString("accessToken", "token").putString("id", "1").commit();
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(R.id.report)));
        // Neither the login result nor the logged-in menu path starts an activity, yet the menu
        // call still reports the item as handled.
        assertEquals(null, shadowOf(pager).getNextStartedActivity());
    }
}
