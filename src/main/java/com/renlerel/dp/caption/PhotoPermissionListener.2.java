package com.renlerel.dp.caption;

import android.content.Intent;
import android.provider.MediaStore;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Handles the storage permission needed before picking media to share to Instagram.
 */
final class PhotoPermissionListener implements PermissionListener {
    final CaptionFragment fragment;
    final String text;

    PhotoPermissionListener(CaptionFragment fragment, String str) {
        this.fragment = fragment;
        this.text = str;
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        if (this.fragment.sharePopup != null && this.fragment.sharePopup.isShowing()) {
            this.fragment.sharePopup.dismiss();
        }
        // Opens the media picker with request code 1, which CaptionFragment's result handler
        // expects. The text is copied to the clipboard so it can be pasted inside Instagram.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/* video/*");
        this.fragment.startActivityForResult(intent, 1);
        this.fragment.copyToClipboard(this.text, "Caption copied, Select Photo or Video");
    }

    @Override
    public final void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        if (permissionDeniedResponse.isPermanentlyDenied()) {
            Snackbar.a(this.fragment.recyclerView, "Photo Permission not provided. Provide it in settings", -1).b();
        } else {
            Snackbar.a(this.fragment.recyclerView, "Photo Permission not provided.", -1).b();
        }
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // No rationale is shown; the system permission request simply carries on.
        permissionToken.continuePermissionRequest();
    }
}
