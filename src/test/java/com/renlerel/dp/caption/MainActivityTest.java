/*
 * Starts the app through its launcher entry and checks the main screen. It checks the three tabs
 * and the first caption page, then the language menu, which reloads with the chosen language. It
 * also checks the drawer: My Uploads needs a login first, and Privacy Policy opens a page under
 * the base URL.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    /** Starts the activity that the manifest's launcher entry names, as Android does. */
    static MainActivity launch() throws Exception {
        // The activity is resolved from the manifest's launcher entry rather than named directly,
        // so a change of launcher activity shows up here. The cast below assumes it is
        // MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.renlerel.dp.caption");
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Class<? extends Activity> main = Class.forName(name).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(main, launcher).setup().get();
        // The null check comes first because the feed's list may not exist yet when setup returns.
        waitFor(() -> activity.captionFragment.items != null && activity.captionFragment.items.size() > 0);
        return activity;
    }

    @Test
    public void startsWithThreeTabsTheFirstCaptionsAndItsMenuAndDrawer() throws Exception {
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Latest DP", tabs.getTabAt(1).getText().toString());
        // The first caption page loads 33 items.
        assertEquals(33, main.captionFragment.items.size());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.language));
        RadioGroup group = main.captionFragment.languagePopup.getContentView().findViewById(R.id.type_group);
        assertEquals(R.id.both, group.getCheckedRadioButtonId());
        group.check(R.id.english);
        main.captionFragment.languagePopup.getContentView().findViewById(R.id.done).performClick();
        assertEquals(1, main.app.getCaptionLanguage());
        // The reload runs asynchronously, so the test waits until a request carrying language 1
        // has been sent.
        waitFor(() -> "1".equals(lastRequest("latest_with_categories.php").get("language")));

        // logged out, My Uploads goes through the login first
        main.binding.navView.getMenu().performIdentifierAction(R.id.my_uploads, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A successful login result under RC_LOGIN_FOR_UPLOADS continues straight on to My
        // Uploads.
        main.onActivityResult(MainActivity.RC_LOGIN_FOR_UPLOADS, Activity.RESULT_OK, null);
        assertEquals(MyUploadsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.binding.navView.getMenu().performIdentifierAction(R.id.privacy, 0);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Privacy Policy", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").startsWith(main.app.getBaseUrl()));
    }
}
