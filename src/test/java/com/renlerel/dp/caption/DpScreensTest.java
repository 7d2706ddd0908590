/*
 * Walks the image screens against the backend started by BackendTest: a category grid, the
 * full-screen image with related images, the download screen, the user's uploads and the
 * full-screen ad. Screens pass data through intents and through fields of the App singleton. These
 * include the image view to download and the preferences that hold the session and the ads already
 * shown. Stopping and restarting the backend checks how a failed request is shown and retried.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class DpScreensTest extends BackendTest {

    @Test
    public void aCategoryPageOpensItsImageWithRelatedImagesAndHandsItToDownload() throws Exception {
        // Grants storage write permission to the app before the screens that save images start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("id", 2).putExtra("title", "Friendship")).setup().get();
        waitFor(() -> category.images.size() > 0);
        assertEquals("Friendship", category.getSupportActionBar().getTitle());
        assertEquals(17, category.images.size());
        RecyclerView list = category.findViewById(R.id.list);
        layOut(list);
        // Tapping the first image, id 49, starts the full-screen activity with the intent read
        // below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(category).getNextStartedActivity();
        assertEquals(CategoryFullScreenActivity.class.getName(), open.getComponent().getClassName());

        CategoryFullScreenActivity image = Robolectric.buildActivity(CategoryFullScreenActivity.class, open).setup().get();
        assertEquals(49, image.currentImage.id);
        assertEquals(image.currentImage.downloads + " Downloads", image.downloadsText.getText().toString());
        waitFor(() -> image.relatedImages.size() > 0);
        // Related images are asked for by category id 2, under the parameter cid.
        assertEquals("2", lastRequest("relatedimages.php").get("cid"));
        assertEquals(10, image.relatedImages.size());

        // the name opens the category's page
        image.nameText.performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());

        // a failed load offers a reload
        backend.stop();
        // With the server stopped, loading related images fails and shows the reload button; a
        // click after the restart fetches the ten again.
        image.loadRelatedImages();
        waitFor(() -> image.reloadButton.getVisibility() == View.VISIBLE);
        backend = new BackendServer(Path.of("stubs/server/seed.tsv")).start();
        image.reloadButton.performClick();
        waitFor(() -> image.relatedImages.size() == 10);

        waitFor(() -> image.imageLoaded);
        image.downloadButton.performClick();
        Intent download = shadowOf(image).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("49", download.getStringExtra("id"));
        // The full image view reaches DownloadActivity through the App singleton; only the image
        // id travels, as a string extra.
        assertEquals(image.fullImage, App.getInstance().downloadImageView);
    }

    @Test
    public void downloadSavesTheHandedImageReportsItOnceSharesItAndShowsTheRateDialog() throws Exception {
        App app = App.getInstance();
        // A 4 by 4 bitmap in the App's downloadImageView gives DownloadActivity something to save.
        app.downloadImageView = new android.widget.ImageView(app);
        app.downloadImageView.setImageBitmap(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("id", "12")).setup().get();

        // The rate dialog is up as soon as the screen is created.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Rate our App", shadowOf(rate).getTitle().toString());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        // A five-star rating opens the app's store listing.
        assertEquals("market://details?id=com.renlerel.dp.caption", shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.shareButton.performClick();
        // Sharing before the save finishes shows only this toast.
        assertEquals("Image Loading. Try Again", ShadowToast.getTextOfLatestToast());
        // The download count of image 12 read here must rise by exactly one once the save is
        // reported.
        int before = backend.downloads(12);
        waitFor(() -> activity.downloaded);
        assertEquals(View.VISIBLE, activity.checkedIcon.getVisibility());
        assertEquals("Photo Downloaded", activity.titleText.getText().toString());
        assertTrue(activity.savedFile.length() > 0);
        waitFor(() -> backend.downloads(12) == before + 1);

        activity.instaButton.performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", shared.getPackage());
        // The shared file goes out as a content Uri under the app's FileProvider authority.
        assertEquals("com.renlerel.dp.caption.provider", ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents no
        // activity resolves, so this share button takes its not-installed path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.facebookButton.performClick();
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());
        // Sharing does not report the download again; the count stays one above its earlier value.
        assertEquals(before + 1, backend.downloads(12));
    }

    @Test
    public void myUploadsPageByDateOrDownloadsAndAStaleSessionLogsOut() throws Exception {
        // Signs in through AccountTest.signIn and waits for that screen to finish, so the session
        // is in preferences.
        waitFor(AccountTest.signIn("asha@example.com")::isFinishing);
        MyUploadsActivity uploads = Robolectric.buildActivity(MyUploadsActivity.class).setup().get();
        waitFor(() -> uploads.items.size() > 0);
        assertEquals(25, uploads.items.size());
        // All 25 uploads arrive in one request, and endReached is set.
        assertTrue(uploads.endReached);
        assertEquals(25, ((com.renlerel.dp.caption.models.Banner) uploads.items.get(0)).id);

        uploads.onOptionsItemSelected(new RoboMenuItem(R.id.latest));
        assertEquals("Already Sorted by Date", ShadowToast.getTextOfLatestToast());
        uploads.onOptionsItemSelected(new RoboMenuItem(R.id.downloads));
        // reloadAll stays true until the re-sorted list replaces the old one.
        waitFor(() -> !uploads.reloadAll);
        assertEquals("downloads", lastRequest("myuploads.php").get("order"));
        assertEquals(25, uploads.items.size());
        // No upload has more downloads than the first, so the list is in descending download
        // order.
        int first = ((com.renlerel.dp.caption.models.Banner) uploads.items.get(0)).downloads;
        for (Object item : uploads.items) assertTrue(((com.renlerel.dp.caption.models.Banner) item).downloads <= first);
        // sorting again before the answer is in: only the last order's answer fills the list
        uploads.onOptionsItemSelected(new RoboMenuItem(R.id.latest));
        uploads.onOptionsItemSelected(new RoboMenuItem(R.id.downloads));
        waitFor(() -> !uploads.reloadAll);
        // The pause lets the answer to the dropped date order arrive; the list must still show the
        // download order.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(25, uploads.items.size());
        assertEquals(first, ((com.renlerel.dp.caption.models.Banner) uploads.items.get(0)).downloads);
        uploads.onOptionsItemSelected(new RoboMenuItem(R.id.downloads));
        assertEquals("Already Sorted by Downloads", ShadowToast.getTextOfLatestToast());

        App.getInstance().prefs.edit().putString("accessToken", "stale").commit();
        // A token the backend does not accept makes MyUploadsActivity clear the session and
        // finish.
        MyUploadsActivity stale = Robolectric.buildActivity(MyUploadsActivity.class).setup().get();
        waitFor(stale::isFinishing);
        assertFalse(App.getInstance().isLoggedIn());
    }

    @Test
    public void aFullAdShowsItsImageAndOnceAndForceAdsBehave() {
        Intent once = new Intent().putExtra("image", BackendServer.baseUrl() + "images/1.png").putExtra("url", "http://127.0.0.1/app").putExtra("type", "once").putExtra("id", 3);
        FullAdActivity onceAd = Robolectric.buildActivity(FullAdActivity.class, once).setup().get();
        // Showing a once ad records full_ plus its id in preferences.
        assertTrue(App.getInstance().prefs.getBoolean("full_3", false));
        onceAd.fullAdImage.performClick();
        // A tap opens the ad's url and closes the ad.
        assertEquals("http://127.0.0.1/app", shadowOf(onceAd).getNextStartedActivity().getData().toString());
        assertTrue(onceAd.isFinishing());

        FullAdActivity forced = Robolectric.buildActivity(FullAdActivity.class, new Intent(once).putExtra("type", "force")).setup().get();
        assertEquals(View.GONE, forced.closeButton.getVisibility());
        // A forced ad hides its close button and ignores both back and taps.
        forced.onBackPressed();
        forced.fullAdImage.performClick();
        assertFalse(forced.isFinishing());

        FullAdActivity plain = Robolectric.buildActivity(FullAdActivity.class, new Intent(once).putExtra("type", "normal")).setup().get();
        // A normal ad closes from its button.
        plain.closeButton.performClick();
        assertTrue(plain.isFinishing());
    }
}
