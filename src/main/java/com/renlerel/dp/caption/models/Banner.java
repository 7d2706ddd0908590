package com.renlerel.dp.caption.models;

public final class Banner {
    public String link, imageUrl;
    /**
     * enabled defaults to 1 when not assigned.
     */
    public int position, width, height, enabled = 1;
}
