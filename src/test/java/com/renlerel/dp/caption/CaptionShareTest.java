/*
 * Checks the feed fragment's share popup for copying, sending, and handing text to the photo app.
 * The choice of caption, tags or both is offered only when a caption has tags. Results are read
 * from the clipboard, the next started activity and the snackbar. The photo picker's answer is fed
 * back through onActivityResult.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.renlerel.dp.caption.models.CaptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptionShareTest extends BackendTest {

    /**
     * Returns the text of the first item in the clipboard's primary clip, where the copy actions
     * leave their text.
     */
    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Finds a caption's position by id, skipping ad views and the null footer so positions match
     * the adapter's; fails the test if the id is absent.
     */
    private static int indexOf(CaptionFragment fragment, int id) {
        for (int i = 0; i < fragment.items.size(); i++) {
            if (fragment.items.get(i) instanceof CaptionItem && ((CaptionItem) fragment.items.get(i)).id == id) return i;
        }
        throw new AssertionError("no caption " + id);
    }

    @Test
    public void sharingActsOnTheChosenTextThroughThePopupOrAtOnceWithoutTags() throws Exception {
        CaptionFragment fragment = show(new CaptionFragment());
        waitFor(() -> fragment.items.size() > 0);
        Activity activity = fragment.getActivity();

        // caption 65 has no tags: copy acts at once, with no popup
        fragment.showShareOptions("Copy Caption", "Copy & Close", 3, indexOf(fragment, 65));
        // The third argument picks the action as used here: 3 copies, 1 sends, 2 opens the photo
        // app. A null sharePopup shows that the untagged caption skipped the popup.
        assertNull(fragment.sharePopup);
        assertEquals("Travel caption number 65", clipboard(activity));

        // caption 69 has tags: the popup chooses the text, tags only here
        int tagged = indexOf(fragment, 69);
        // The pick-photo choice is hidden for a plain copy.
        fragment.showShareOptions("Copy Caption", "Copy & Close", 3, tagged);
        View popup = fragment.sharePopup.getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.pick_photo).getVisibility());
        ((RadioGroup) popup.findViewById(R.id.type_group)).check(R.id.hash_tags);
        // With hash_tags checked, only the tags are copied, and the popup closes after the action.
        popup.findViewById(R.id.share_action).performClick();
        assertEquals("#love #caption69", clipboard(activity));
        assertFalse(fragment.sharePopup.isShowing());

        // share with both: caption, newline, tags
        fragment.showShareOptions("Share Caption", "Copy & Share", 1, tagged);
        // With the radio group left as it is, the sent text is the caption, a newline, then the
        // tags.
        fragment.sharePopup.getContentView().findViewById(R.id.share_action).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Love caption number 69\n#love #caption69", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Instagram is not installed here
        fragment.showShareOptions("Share with Instagram", "Copy & Open Instagram", 2, tagged);
        // Only the photo-app action shows the pick-photo choice.
        assertEquals(View.VISIBLE, fragment.sharePopup.getContentView().findViewById(R.id.pick_photo).getVisibility());
        ((RadioGroup) fragment.sharePopup.getContentView().findViewById(R.id.type_group)).check(R.id.caption);
        fragment.sharePopup.getContentView().findViewById(R.id.share_action).performClick();
        assertEquals("Love caption number 69", clipboard(activity));
        // The text is copied before the missing app is reported in a snackbar.
        assertEquals("Instagram is not installed.", snackbarText(activity));

        // a row's copy-tags button copies the tags at once
        layOut(fragment.scrollView);
        // Laying out binds the rows, so a view holder exists at the tagged caption's position.
        fragment.recyclerView.findViewHolderForAdapterPosition(tagged).itemView.findViewById(R.id.copy_tags).performClick();
        assertEquals("#love #caption69", clipboard(activity));

        // with "pick a photo", the granted permission opens the picker and the pick goes to Instagram
        fragment.showShareOptions("Share with Instagram", "Copy & Open Instagram", 2, tagged);
        // Calls the permission listener directly with a granted response, as the permission
        // library would once access is allowed.
        new PhotoPermissionListener(fragment, "text").onPermissionGranted(new PermissionGrantedResponse(new PermissionRequest("android.permission.READ_EXTERNAL_STORAGE")));
        assertFalse(fragment.sharePopup.isShowing());
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://gallery/images/5");
        // A picker result with request code 1 goes back to the fragment, which passes the picked
        // Uri to the photo app as an image stream.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        Intent toInstagram = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", toInstagram.getPackage());
        assertEquals("image/*", toInstagram.getType());
        assertEquals(picked, toInstagram.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
