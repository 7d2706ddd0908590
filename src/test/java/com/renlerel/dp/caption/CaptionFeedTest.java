/*
 * Drives the caption feed fragment and the category caption screen against the backend started by
 * BackendTest. It checks which pages are asked for, where ads and the loading footer sit in the
 * item list, and what refreshes and failed requests leave behind. Each test waits on the main
 * looper for Volley's answers, then reads the fragment's or activity's fields directly. The
 * category test rewrites the backend's caption rows to get its own counts and puts them back
 * afterwards.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renlerel.dp.caption.models.CaptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptionFeedTest extends BackendTest {

    @Test
    public void feedPagesWithAdsUntilAShortPageAndRefreshesFromZero() throws Exception {
        CaptionFragment fragment = show(new CaptionFragment());
        waitFor(() -> fragment.items.size() > 0);
        assertEquals(3, fragment.categories.size());
        assertEquals("Love", fragment.categories.get(0).name);
        // 30 captions, ads before the 11th and the 21st, then the loading footer
        assertEquals(33, fragment.items.size());
        // Index 10 follows captions 0 to 9 and index 21 follows captions 11 to 20, so an ad comes
        // before every tenth caption; index 32 is the null footer.
        assertTrue(fragment.items.get(10) instanceof View);
        assertTrue(fragment.items.get(21) instanceof View);
        assertEquals(70, ((CaptionItem) fragment.items.get(0)).id);
        assertNull(fragment.items.get(32));

        // scrolling to the bottom asks for the next page from the number of captions, ads left out
        layOut(fragment.scrollView);
        // Laying out gives the scroll view a real height, so a far scrollTo reaches the bottom and
        // sets off the next page.
        fragment.scrollView.scrollTo(0, 1000000);
        waitFor(() -> fragment.items.size() > 33);
        assertEquals("30", lastRequest("latest_with_categories.php").get("start"));
        // Index 32, where the footer was, now holds the second page's first caption: the ids count
        // down from 70, and 70 less 30 gives 40.
        assertEquals(40, ((CaptionItem) fragment.items.get(32)).id);
        waitFor(() -> !fragment.refreshLayout.isRefreshing());
        // A full page of 30 leaves endReached false, so a later scroll may ask again.
        assertFalse(fragment.endReached);

        layOut(fragment.scrollView);
        fragment.scrollView.scrollTo(0, 2000000);
        waitFor(() -> fragment.endReached);
        // The third page starts after 60 captions; its last item is caption 1 and no footer
        // follows, since the page is short.
        assertEquals("60", lastRequest("latest_with_categories.php").get("start"));
        assertEquals(1, ((CaptionItem) fragment.items.get(fragment.items.size() - 1)).id);

        // pull to refresh starts again from 0 and replaces the list
        fragment.refreshing = true;
        // The refreshing flag is set as the pull-to-refresh listener would set it, so this load
        // from 0 replaces the list instead of adding to it.
        fragment.loadCaptions(0, AppConstants.defaultPageSize);
        waitFor(() -> !fragment.refreshing);
        assertEquals("0", lastRequest("latest_with_categories.php").get("start"));
        assertEquals(33, fragment.items.size());
        assertFalse(fragment.endReached);
    }

    @Test
    public void scrollingOnWhileAPageIsOnItsWayAsksOnceAndAFailedRefreshLeavesTheListToPageOn() throws Exception {
        CaptionFragment fragment = show(new CaptionFragment());
        waitFor(() -> fragment.items.size() > 0);
        // Requests made while the first page was loading are left out of the count below.
        int before = backend.requests.size();
        layOut(fragment.scrollView);
        fragment.scrollView.scrollTo(0, 1000000);
        fragment.scrollView.scrollTo(0, 0);
        fragment.scrollView.scrollTo(0, 1000000);
        waitFor(() -> fragment.items.size() > 33);
        // The pause and idle give any second request for the same page time to reach the backend,
        // so a count of one shows the page already on its way blocked the repeat scrolls.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, backend.requests.subList(before, backend.requests.size()).size());
        // two pages of 30 captions and 2 ads, and the footer
        assertEquals(65, fragment.items.size());

        // a refresh that gets no answer leaves the list, and the next page follows its captions
        backend.stop();
        // With the backend down the refresh from 0 fails; waiting for the spinner to stop shows
        // the failure was handled.
        fragment.refreshing = true;
        fragment.loadCaptions(0, AppConstants.defaultPageSize);
        waitFor(() -> !fragment.refreshLayout.isRefreshing());
        // A new server on the same seed takes the stopped one's place in the static field that
        // stopBackend closes after the class.
        backend = new backend.BackendServer(java.nio.file.Path.of("stubs/server/seed.tsv")).start();
        assertEquals(65, fragment.items.size());
        layOut(fragment.scrollView);
        fragment.scrollView.scrollTo(0, 2000000);
        waitFor(() -> fragment.endReached);
        // Start 60 counts the 60 captions still held, so the failed refresh did not reset paging;
        // 74 is the 64 items of two pages plus ten captions, with the footer gone.
        assertEquals("60", lastRequest("latest_with_categories.php").get("start"));
        assertEquals(74, fragment.items.size());
    }

    @Test
    public void aCategoryOfTheStripOpensItsOwnPagedScreen() throws Exception {
        CaptionFragment fragment = show(new CaptionFragment());
        waitFor(() -> fragment.categories.size() > 0);
        androidx.recyclerview.widget.RecyclerView strip = fragment.getView().findViewById(R.id.categories);
        layOut(strip);
        // Position 1 in the strip is the second category, Friendship, whose id 2 travels in the
        // intent.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(CaptionCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals("Friendship", intent.getStringExtra("title"));

        // Travel's captions count as Friendship's for this screen: 47 captions, two pages
        for (String[] caption : backend.captions) if (caption[2].equals("3")) caption[2] = "2";
        // Column 2 of a backend caption row is its category id; moving rows from 3 to 2 holds for
        // every request until the finally block.
        try {
            CaptionCategoryActivity activity = org.robolectric.Robolectric.buildActivity(CaptionCategoryActivity.class, intent).setup().get();
            waitFor(() -> activity.captions.size() > 0);
            assertEquals("Friendship", activity.getSupportActionBar().getTitle());
            assertEquals("2", lastRequest("category_captions.php").get("id"));
            // 30 captions, ads before the 11th and 21st, the footer
            assertEquals(33, activity.captions.size());

            // the next page starts after the 30 captions, the ads left out
            androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.list);
            // a page that gets no answer stops the spinner, and scrolling down again asks again
            backend.stop();
            // Scrolling to the last row and laying out again binds the footer row, which asks for
            // the next page; with the backend stopped, that request fails.
            layOut(list);
            list.scrollToPosition(activity.captions.size() - 1);
            layOut(list);
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout spinner = activity.findViewById(R.id.swipeRefreshLayout);
            waitFor(() -> !spinner.isRefreshing());
            backend = new backend.BackendServer(java.nio.file.Path.of("stubs/server/seed.tsv")).start();
            // The new server reloads the seed, so the rows must be moved again.
            for (String[] caption : backend.captions) if (caption[2].equals("3")) caption[2] = "2";
            // Scrolling back to the top and down again is what asks for the page a second time.
            list.scrollToPosition(0);
            layOut(list);
            list.scrollToPosition(activity.captions.size() - 1);
            layOut(list);
            waitFor(() -> activity.endReached);
            assertEquals("30", lastRequest("category_captions.php").get("start"));
            // 47 captions, one more ad before the second page's 11th, no footer
            assertEquals(50, activity.captions.size());
            // Each item is an ad view or a caption of category 2, so the moved rows came back
            // under Friendship.
            for (Object item : activity.captions) {
                assertTrue(item instanceof View || ((CaptionItem) item).categoryId == 2);
            }
        } finally {
            // This runs even after a failed assertion, putting category 3 back on the rows matched
            // by column 3, since the backend object outlives this test within the class.
            for (String[] caption : backend.captions) if (caption[3].equals("30")) caption[2] = "3";
        }
    }
}
