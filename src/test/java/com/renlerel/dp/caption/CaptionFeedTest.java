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
        assertTrue(fragment.items.get(10) instanceof View);
        assertTrue(fragment.items.get(21) instanceof View);
        assertEquals(70, ((CaptionItem) fragment.items.get(0)).id);
        assertNull(fragment.items.get(32));

        // scrolling to the bottom asks for the next page from items.size() - 1
        layOut(fragment.scrollView);
        fragment.scrollView.scrollTo(0, 1000000);
        waitFor(() -> fragment.items.size() > 33);
        assertEquals("32", lastRequest("latest_with_categories.php").get("start"));
        waitFor(() -> !fragment.refreshLayout.isRefreshing());
        assertFalse(fragment.endReached);

        fragment.loadCaptions(fragment.items.size() - 1, AppConstants.defaultPageSize);
        waitFor(() -> fragment.endReached);
        assertTrue(fragment.items.get(fragment.items.size() - 1) instanceof CaptionItem);

        // pull to refresh starts again from 0 and replaces the list
        fragment.refreshing = true;
        fragment.loadCaptions(0, AppConstants.defaultPageSize);
        waitFor(() -> !fragment.refreshing);
        assertEquals("0", lastRequest("latest_with_categories.php").get("start"));
        assertEquals(33, fragment.items.size());
        assertFalse(fragment.endReached);
    }

    @Test
    public void aCategoryOfTheStripOpensItsOwnPagedScreen() throws Exception {
        CaptionFragment fragment = show(new CaptionFragment());
        waitFor(() -> fragment.categories.size() > 0);
        androidx.recyclerview.widget.RecyclerView strip = fragment.getView().findViewById(R.id.categories);
        layOut(strip);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(CaptionCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals("Friendship", intent.getStringExtra("title"));

        CaptionCategoryActivity activity = org.robolectric.Robolectric.buildActivity(CaptionCategoryActivity.class, intent).setup().get();
        waitFor(() -> activity.captions.size() > 0);
        assertEquals("Friendship", activity.getSupportActionBar().getTitle());
        assertEquals("2", lastRequest("category_captions.php").get("id"));
        // 24 captions of category 2: one short page, ads before the 11th and 21st, no footer
        assertEquals(26, activity.captions.size());
        assertTrue(activity.endReached);
        for (Object item : activity.captions) {
            assertTrue(item instanceof View || ((CaptionItem) item).categoryId == 2);
        }
    }
}
