/*
 * Binds caption rows for PagedAdapter, which handles the ad rows and the loading footer. Share,
 * Instagram, copy and copy-tags taps go to the CaptionActionListener with the row's current
 * adapter position, so the listener looks the caption up in the list itself. Likes are kept in a
 * local favourites database, which is opened the first time a row is bound.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.hashtag.HashtagHighlighter;
import com.renlerel.dp.caption.models.CaptionItem;
import com.renlerel.dp.caption.utils.DataAdapter;

import java.util.List;

/**
 * Caption rows with share, Instagram, copy, copy-tags and like, with ad rows and the loading
 * footer.
 */
public final class CaptionAdapter extends PagedAdapter {

    public interface CaptionActionListener {
        void onShareCaption(int position);

        void onShareToInstagram(int position);

        void onCopyCaption(int position);

        void onCopyHashTags(int position);
    }

    private final boolean showCategory;
    private final CaptionActionListener actionListener;
    private DataAdapter favorites;

    public CaptionAdapter(Context context, List<Object> items, RecyclerView recyclerView, boolean showCategory, CaptionActionListener actionListener) {
        super(context, items, recyclerView);
        this.showCategory = showCategory;
        this.actionListener = actionListener;
    }

    static final class CaptionViewHolder extends RecyclerView.ViewHolder {
        final TextView caption, category, tags;
        final Button like, share, insta, copy, copyTags;
        /**
         * Each holder keeps its own highlighter, which the constructor points at this holder's
         * tags view.
         */
        final HashtagHighlighter highlighter = new HashtagHighlighter(null, (byte) 0);

        CaptionViewHolder(View view) {
            super(view);
            caption = view.findViewById(R.id.caption);
            category = view.findViewById(R.id.cname);
            tags = view.findViewById(R.id.tags);
            like = view.findViewById(R.id.like);
            share = view.findViewById(R.id.share);
            insta = view.findViewById(R.id.insta);
            copy = view.findViewById(R.id.copy);
            copyTags = view.findViewById(R.id.copy_tags);
            highlighter.textView = tags;
        }
    }

    @Override
    boolean isItem(Object item) {
        return item instanceof CaptionItem;
    }

    @Override
    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CaptionViewHolder(inflater.inflate(R.layout.caption_item, parent, false));
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, Object item) {
        final CaptionItem captionItem = (CaptionItem) item;
        final CaptionViewHolder row = (CaptionViewHolder) holder;
        row.caption.setText(captionItem.caption);
        row.category.setText(captionItem.categoryName);
        row.category.setVisibility(showCategory ? View.VISIBLE : View.GONE);
        // An empty or missing tag string hides both the tags line and its copy button.
        boolean hasTags = captionItem.tags != null && !captionItem.tags.isEmpty();
        // The text is set as spannable so the highlighter can add hashtag spans to it in place.
        row.tags.setText(hasTags ? captionItem.tags : "", TextView.BufferType.SPANNABLE);
        // The highlighter is given the view's own text, not captionItem.tags, so the spans land on
        // what is shown.
        row.highlighter.highlightHashtags(row.tags.getText());
        row.tags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        row.copyTags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        // The label is read from the database on each bind, so a like survives scrolling and view
        // recycling.
        row.like.setText(favorites().hasCaption(captionItem.id) ? R.string.liked : R.string.like);
        // The position is read at tap time, not at bind time, so it is still right after rows
        // above have been inserted or removed.
        row.share.setOnClickListener(v -> actionListener.onShareCaption(row.getAdapterPosition()));
        row.insta.setOnClickListener(v -> actionListener.onShareToInstagram(row.getAdapterPosition()));
        row.copy.setOnClickListener(v -> actionListener.onCopyCaption(row.getAdapterPosition()));
        row.copyTags.setOnClickListener(v -> actionListener.onCopyHashTags(row.getAdapterPosition()));
        row.like.setOnClickListener(v -> {
            // Liking works one way only: a caption already in the store is not inserted again, and
            // the button only ever turns to liked.
            if (!favorites().hasCaption(captionItem.id)) {
                favorites().insertCaption(captionItem);
            }
            row.like.setText(R.string.liked);
        });
    }

    /** The favourites store, copied from the bundled database and opened on first use. */
    private DataAdapter favorites() {
        if (favorites == null) {
            // Later binds reuse this same open store.
            favorites = new DataAdapter(context).createDataBase().openDataBase();
        }
        return favorites;
    }
}
