/*
 * Checks the caption language chooser. Picking a different language in the popup stores it, closes
 * the popup and reloads the list from its first page with that language. Picking the same language
 * again sends no request. The category screen offers the same chooser through its options menu and
 * reloads its own category's captions.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends BackendTest {

    /**
     * Counts every request recorded so far, so the test can show that an unchanged choice sends
     * nothing.
     */
    private static int requestCount() {
        return backend.requests.size();
    }

    @Test
    public void theFeedReloadsOnlyWhenTheChosenLanguageChanges() throws Exception {
        CaptionFragment fragment = show(new CaptionFragment());
        waitFor(() -> fragment.items.size() > 0);
        View window = fragment.getLayoutInflater().inflate(R.layout.caption_language_window, null);
        RadioGroup group = window.findViewById(R.id.type_group);
        // The popup is built and shown by hand so that the listener finds a showing window to
        // dismiss.
        fragment.languagePopup = new PopupWindow(window, -1, -1);
        fragment.languagePopup.showAtLocation(window, 17, 0, 0);

        group.check(R.id.hindi);
        int before = requestCount();
        new LanguageClickListener(fragment, group).onClick(window.findViewById(R.id.done));
        // Choosing Hindi stores language 2, which is sent as "2" in the reload below.
        assertEquals(2, fragment.app.getCaptionLanguage());
        assertFalse(fragment.languagePopup.isShowing());
        waitFor(() -> !fragment.refreshing);
        assertEquals("2", lastRequest("latest_with_categories.php").get("language"));
        // A language change restarts paging at 0 rather than continuing from the current offset.
        assertEquals("0", lastRequest("latest_with_categories.php").get("start"));
        // 10 Hindi captions: one short page
        assertEquals(10, fragment.items.size());

        // the same choice again sends nothing
        int after = requestCount();
        new LanguageClickListener(fragment, group).onClick(window.findViewById(R.id.done));
        assertEquals(after, requestCount());
        // Exactly one request was sent for the change, and none for the repeat.
        assertEquals(before + 1, after);
    }

    @Test
    public void theCategoryScreenChangesLanguageThroughItsMenu() throws Exception {
        CaptionCategoryActivity activity = Robolectric.buildActivity(CaptionCategoryActivity.class,
                new Intent().putExtra("id", 3).putExtra("title", "Travel")).setup().get();
        waitFor(() -> activity.captions.size() > 0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.language));
        View window = activity.languagePopup.getContentView();
        // With no choice made yet in this test, the popup opens with Both checked.
        assertEquals(R.id.both, ((RadioGroup) window.findViewById(R.id.type_group)).getCheckedRadioButtonId());
        ((RadioGroup) window.findViewById(R.id.type_group)).check(R.id.english);
        window.findViewById(R.id.done).performClick();
        assertEquals(1, App.getInstance().getCaptionLanguage());
        waitFor(() -> !activity.refreshing);
        assertEquals("1", lastRequest("category_captions.php").get("language"));
        // The reload keeps the category id 3 taken from the intent.
        assertEquals("3", lastRequest("category_captions.php").get("id"));
    }
}
