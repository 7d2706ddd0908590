/*
 * Checks the latest-images grid fragment. It covers paging with one ad slot and a footer, the
 * image offset the fragment keeps, refreshing from zero, and opening a tapped image full screen.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.models.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DpGridTest extends BackendTest {

    @Test
    public void theLatestGridPagesWithAnAdRefreshesAndOpensTheTappedImage() throws Exception {
        DpListFragment fragment = show(new DpListFragment());
        waitFor(() -> fragment.items.size() > 0);
        // 30 images, an ad after the 21st, the loading footer
        assertEquals(32, fragment.items.size());
        // The ad sits at index 21, after images 0 to 20, and the footer is at 31.
        assertTrue(fragment.items.get(21) instanceof View);
        assertEquals(50, ((Banner) fragment.items.get(0)).id);
        assertNull(fragment.items.get(31));
        // offset counts only images, 30, not the ad or the footer, and becomes the next request's
        // start.
        assertEquals(30, fragment.offset);

        RecyclerView list = fragment.getView().findViewById(R.id.list);
        layOut(list);
        list.scrollToPosition(fragment.items.size() - 1);
        layOut(list);
        waitFor(() -> fragment.endReached);
        assertEquals("30", lastRequest("latest.php").get("start"));
        // 46 is the first page's 30 images and ad plus 15 more images, with no footer; offset
        // rises to 45.
        assertEquals(46, fragment.items.size());
        assertEquals(45, fragment.offset);

        fragment.getView().findViewById(R.id.movetotop).performClick();

        // the pull-to-refresh listener starts again from 0
        fragment.refreshing = true;
        // Both fields are set as the refresh listener would set them before loading from 0.
        fragment.offset = 0;
        fragment.loadItems(0, AppConstants.defaultPageSize);
        waitFor(() -> !fragment.refreshing);
        assertEquals("0", lastRequest("latest.php").get("start"));
        assertEquals(32, fragment.items.size());

        layOut(list);
        // Position 2 is the third image, id 48, since ids count down from 50.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(48, open.getIntExtra("id", 0));
        assertEquals("Latest DP", open.getStringExtra("title"));
        // The full-screen activity gets the whole list through AppConstants.sharedItems, not
        // through the intent.
        assertEquals(fragment.items, AppConstants.sharedItems);
    }
}
