/*
 * Plain data holder for a category: an id plus name, description and image URL.
 */
package com.renlerel.dp.caption.models;

public final class Category {
    public int categoryId;
    public String name, description, imageUrl;
}
