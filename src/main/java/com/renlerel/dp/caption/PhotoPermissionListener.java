/*
 * Continues the Instagram photo share once the storage permission check ends. On a grant it closes
 * the share popup, starts a picker for images or videos with request code 1 and copies the chosen
 * text; on a denial it only shows a Snackbar. The two package-private constructors read the popup,
 * the list view and the copy method from either fragment at creation time and pass them to one
 * private constructor, so later changes to the fragment's fields are not seen.
 */
package com.renlerel.dp.caption;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.function.BiConsumer;

/**
 * Handles the storage permission check for the Instagram photo flow of CaptionFragment and
 * FavoriteFragment, carrying the text chosen in the share popup.
 */
final class PhotoPermissionListener implements PermissionListener {
    final Fragment fragment;
    final PopupWindow sharePopup;
    final View recyclerView;
    /**
     * Bound to the fragment's copyToClipboard, taking the text first and then the message.
     */
    final BiConsumer<String, String> clipboard;
    final String text;

    PhotoPermissionListener(FavoriteFragment favoriteFragment, String text) {
        this(favoriteFragment, favoriteFragment.sharePopup, favoriteFragment.recyclerView, favoriteFragment::copyToClipboard, text);
    }

    PhotoPermissionListener(CaptionFragment captionFragment, String text) {
        this(captionFragment, captionFragment.sharePopup, captionFragment.recyclerView, captionFragment::copyToClipboard, text);
    }

    private PhotoPermissionListener(Fragment fragment, PopupWindow sharePopup, View recyclerView, BiConsumer<String, String> clipboard, String text) {
        this.fragment = fragment;
        this.sharePopup = sharePopup;
        this.recyclerView = recyclerView;
        this.clipboard = clipboard;
        this.text = text;
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        // The popup may be null or already closed, hence both checks.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Asks the picker to offer videos as well as images; onActivityResult then sorts the pick
        // by its MIME type or Uri text.
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // Started from the fragment rather than its activity, so the result with request code 1
        // comes back to that fragment's onActivityResult.
        fragment.startActivityForResult(i, 1);
        clipboard.accept(text, "Caption copied, Select Photo or Video");
    }

    @Override
    public final void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        if (permissionDeniedResponse.isPermanentlyDenied()) {
            Snackbar.make(recyclerView, "Photo Permission not provided. Provide it in settings", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(recyclerView, "Photo Permission not provided.", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // The request always continues without a rationale of its own, so the system permission
        // dialog appears directly.
        permissionToken.continuePermissionRequest();
    }
}
