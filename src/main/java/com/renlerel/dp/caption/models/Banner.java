/*
 * Data holder for a banner; enabled defaults to 1, other numbers to 0.
 */
package com.renlerel.dp.caption.models;

public final class Banner {
    public String categoryName, imageUrl;
    public int categoryId, id, downloads, enabled = 1;
}
