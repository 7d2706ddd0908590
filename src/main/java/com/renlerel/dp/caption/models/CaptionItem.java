package com.renlerel.dp.caption.models;

/**
 * Plain data holder for one caption of the feed or of the favourites store.
 */
public final class CaptionItem {
    /**
     * likes is a count. Unlike id and categoryId, subCategoryId and languageId are kept as
     * strings.
     */
    public int id, categoryId, likes;
    public String caption, imageUrl, categoryName, subCategoryId, subCategoryName, tags, languageId;
}
