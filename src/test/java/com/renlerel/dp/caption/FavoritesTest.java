/*
 * Checks the Liked tab end to end. A caption liked from the feed is read back from the local
 * caption store. The list is refilled when the fragment's view is created again. The bundled store
 * file is replaced on a version change without losing likes. Each test waits for the fragment's
 * refresh to settle before it checks the list, because loading runs off the main thread.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renlerel.dp.caption.models.CaptionItem;
import com.renlerel.dp.caption.utils.DataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends BackendTest {

    @Test
    public void aLikedCaptionIsStoredOnceAndShownInTheLikedTabTappedStraightFromCaptions() throws Exception {
        FavoriteFragment empty = show(new FavoriteFragment());
        waitFor(() -> !empty.swipeRefresh.isRefreshing());
        // An empty store yields an empty list, and the user is told so through a snackbar rather
        // than a blank screen.
        assertEquals(0, empty.captions.size());
        assertEquals("No Liked Caption Available", snackbarText(empty.getActivity()));

        MainActivity main = MainActivityTest.launch();
        CaptionFragment feed = main.captionFragment;
        layOut(feed.scrollView);
        // Position 1 is used because the asserts below compare against feed.items.get(1).
        android.widget.Button like = feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.like);
        assertEquals("Like", like.getText().toString());
        like.performClick();
        // A second click must leave the button at "Liked", and the favorites list must end with
        // one entry, so a repeated like adds no duplicate row.
        like.performClick();
        assertEquals("Liked", like.getText().toString());

        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        FavoriteFragment favorites = (FavoriteFragment) main.fragments[2];
        // Waiting for a non-empty list first keeps the refresh check below from passing before the
        // load has begun.
        waitFor(() -> favorites.captions.size() > 0);
        waitFor(() -> !favorites.swipeRefresh.isRefreshing());
        assertEquals(1, favorites.captions.size());
        // Id and tags are both compared, so the stored row must carry the tags and not only the
        // key.
        assertEquals(((CaptionItem) feed.items.get(1)).id, ((CaptionItem) favorites.captions.get(0)).id);
        assertEquals(((CaptionItem) feed.items.get(1)).tags, ((CaptionItem) favorites.captions.get(0)).tags);
    }

    @Test
    public void theListChangesOnTheMainThreadAndIsFilledAgainWhenItsViewIsCreatedAgain() throws Exception {
        DataAdapter store = new DataAdapter(RuntimeEnvironment.getApplication()).createDataBase().openDataBase();
        CaptionItem first = new CaptionItem();
        first.id = 5;
        store.insertCaption(first);
        FavoriteFragment favorites = show(new FavoriteFragment());
        waitFor(() -> favorites.captions.size() == 1 && !favorites.swipeRefresh.isRefreshing());

        // the store is read off the main thread; the adapter's list changes only when the result is posted
        CaptionItem second = new CaptionItem();
        second.id = 6;
        store.insertCaption(second);
        // Runnable::run does the background read on the calling thread, so the insert is already
        // read. The size of 1 asserted next shows the list changes only once the result is posted
        // to the main looper.
        favorites.new LoadFavoritesTask().executeOnExecutor(Runnable::run);
        assertEquals(1, favorites.captions.size());
        waitFor(() -> favorites.captions.size() == 2);

        // paging away and back destroys the view and creates it again, with a new list
        favorites.getFragmentManager().beginTransaction().detach(favorites).commitNow();
        favorites.getFragmentManager().beginTransaction().attach(favorites).commitNow();
        waitFor(() -> favorites.captions.size() == 2 && !favorites.swipeRefresh.isRefreshing());
        // Ids 5 and 6 were inserted in that order, and 6 comes first, so the refilled list puts
        // the later insert at the top.
        assertEquals(6, ((CaptionItem) favorites.captions.get(0)).id);
    }

    @Test
    public void theBundledStoreIsCopiedOnceAndReplacedKeepingLikesWhenItsVersionDiffers() {
        Context context = RuntimeEnvironment.getApplication();
        DataAdapter store = new DataAdapter(context).createDataBase().openDataBase();
        assertTrue(new File(context.getApplicationInfo().dataDir + "/databases/captions.db").exists());
        CaptionItem liked = new CaptionItem();
        liked.id = 12;
        liked.caption = "kept";
        store.insertCaption(liked);
        // The helper is closed so that the next DataAdapter opens the file afresh when it replaces
        // it.
        store.helper.close();

        // Version 2 is stored so that it differs from the bundled version. The next createDataBase
        // then replaces the file and writes back 1, as the next assert shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("version", 2).commit();
        DataAdapter replaced = new DataAdapter(context).createDataBase().openDataBase();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("version", 0));
        assertEquals(1, replaced.getAllCaptions().size());
        assertEquals("kept", replaced.getAllCaptions().get(0).caption);
        // The like inserted before the replacement survives with its text and id, so liked rows
        // are carried over into the new file.
        assertTrue(replaced.hasCaption(12));
    }
}
