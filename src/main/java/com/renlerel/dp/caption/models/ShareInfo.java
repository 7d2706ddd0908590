/*
 * Plain data holder with four public strings: title, text, image URL and URL.
 */
package com.renlerel.dp.caption.models;

public final class ShareInfo {
    public String title, text, imageUrl, url;
}
