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
        assertEquals(0, empty.captions.size());
        assertEquals("No Liked Caption Available", snackbarText(empty.getActivity()));

        MainActivity main = MainActivityTest.launch();
        CaptionFragment feed = main.captionFragment;
        layOut(feed.scrollView);
        android.widget.Button like = feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.like);
        assertEquals("Like", like.getText().toString());
        like.performClick();
        like.performClick();
        assertEquals("Liked", like.getText().toString());

        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        FavoriteFragment favorites = (FavoriteFragment) main.fragments[2];
        waitFor(() -> favorites.captions.size() > 0);
        waitFor(() -> !favorites.swipeRefresh.isRefreshing());
        assertEquals(1, favorites.captions.size());
        assertEquals(((CaptionItem) feed.items.get(1)).id, ((CaptionItem) favorites.captions.get(0)).id);
        assertEquals(((CaptionItem) feed.items.get(1)).tags, ((CaptionItem) favorites.captions.get(0)).tags);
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
        store.helper.close();

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("version", 2).commit();
        DataAdapter replaced = new DataAdapter(context).createDataBase().openDataBase();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("version", 0));
        assertEquals(1, replaced.getAllCaptions().size());
        assertEquals("kept", replaced.getAllCaptions().get(0).caption);
        assertTrue(replaced.hasCaption(12));
    }
}
