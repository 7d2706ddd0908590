/*
 * Launches the app the way the launcher would and waits for the Latest DP grid to fill. It then
 * prints the first screen as text: the action bar title, the tabs with the selected one in
 * brackets, the caption categories, the first five captions with their tags, and how many grid
 * images were loaded.
 */
package com.renlerel.dp.caption;

import com.google.android.material.tabs.TabLayout;
import com.renlerel.dp.caption.models.CaptionItem;
import com.renlerel.dp.caption.models.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as Android would here (README, "Start"), with the backend stand-in,
 * and prints what the first screen shows. Surefire runs it only when named with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends BackendTest {

    @Test
    public void start() throws Exception {
        MainActivity main = MainActivityTest.launch();
        DpListFragment latest = (DpListFragment) main.fragments[1];
        waitFor(() -> latest.items.size() > 0);
        StringBuilder screen = new StringBuilder();
        screen.append("== ").append(main.getSupportActionBar().getTitle()).append(" ==\n");
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is wrapped in brackets, so the printout shows which page the app
            // opens on.
            screen.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "] " : tabs.getTabAt(i).getText() + " ");
        }
        screen.append("\nCategories:");
        for (Language category : main.captionFragment.categories) screen.append(' ').append(category.name);
        screen.append('\n');
        int shown = 0;
        for (Object item : main.captionFragment.items) {
            // The instanceof check comes first, so only captions advance the counter.
            // Post-increment prints captions 0 to 4, and any other item types are skipped.
            if (item instanceof CaptionItem && shown++ < 5) {
                CaptionItem caption = (CaptionItem) item;
                screen.append("- ").append(caption.caption).append("  ").append(caption.tags).append('\n');
            }
        }
        // The grid's offset is printed as the number of images loaded.
        screen.append("Latest DP: ").append(latest.offset).append(" images loaded\n");
        System.out.println(screen);
    }
}
