package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.hashtag.HashtagHighlighter;
import com.renlerel.dp.caption.models.CaptionItem;
import com.renlerel.dp.caption.utils.DataAdapter;
import com.renlerel.dp.caption.utils.DataLoadListener;

import java.util.List;

/**
 * Caption rows with share, Instagram, copy, copy-tags and like; ad views in rows of their own;
 * a trailing null as the loading footer. Scrolling to the last row asks loadMoreListener for the
 * next page, once, until the owner clears loading.
 */
public final class CaptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CaptionActionListener {
        void onShareCaption(int position);

        void onShareToInstagram(int position);

        void onCopyCaption(int position);

        void onCopyHashTags(int position);
    }

    private static final int TYPE_CAPTION = 0, TYPE_AD = 1, TYPE_LOADING = 2;

    private final Context context;
    private final List<Object> items;
    private final boolean showCategory;
    private final CaptionActionListener actionListener;
    private DataAdapter favorites;
    public boolean loading = false;
    public DataLoadListener loadMoreListener;

    public CaptionAdapter(Context context, List<Object> items, RecyclerView recyclerView, boolean showCategory, CaptionActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.showCategory = showCategory;
        this.actionListener = actionListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (!loading && loadMoreListener != null && getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.onDatabaseReady();
                }
            }
        });
    }

    static final class CaptionViewHolder extends RecyclerView.ViewHolder {
        final TextView caption, category, tags;
        final Button like, share, insta, copy, copyTags;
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
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item == null ? TYPE_LOADING : item instanceof CaptionItem ? TYPE_CAPTION : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CAPTION) {
            return new CaptionViewHolder(inflater.inflate(R.layout.caption_item, parent, false));
        }
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_item, parent, false)) {
            };
        }
        FrameLayout adFrame = new FrameLayout(parent.getContext());
        adFrame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(adFrame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof View) {
            View ad = (View) item;
            FrameLayout adFrame = (FrameLayout) holder.itemView;
            adFrame.removeAllViews();
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            adFrame.addView(ad);
            return;
        }
        if (!(item instanceof CaptionItem)) return;
        final CaptionItem captionItem = (CaptionItem) item;
        final CaptionViewHolder row = (CaptionViewHolder) holder;
        row.caption.setText(captionItem.caption);
        row.category.setText(captionItem.categoryName);
        row.category.setVisibility(showCategory ? View.VISIBLE : View.GONE);
        boolean hasTags = captionItem.tags != null && !captionItem.tags.isEmpty();
        row.tags.setText(hasTags ? captionItem.tags : "", TextView.BufferType.SPANNABLE);
        row.highlighter.highlightHashtags(row.tags.getText());
        row.tags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        row.copyTags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        row.like.setText(favorites().hasCaption(captionItem.id) ? R.string.liked : R.string.like);
        row.share.setOnClickListener(v -> actionListener.onShareCaption(row.getAdapterPosition()));
        row.insta.setOnClickListener(v -> actionListener.onShareToInstagram(row.getAdapterPosition()));
        row.copy.setOnClickListener(v -> actionListener.onCopyCaption(row.getAdapterPosition()));
        row.copyTags.setOnClickListener(v -> actionListener.onCopyHashTags(row.getAdapterPosition()));
        row.like.setOnClickListener(v -> {
            if (!favorites().hasCaption(captionItem.id)) {
                favorites().insertCaption(captionItem);
            }
            row.like.setText(R.string.liked);
        });
    }

    /** The favourites store, copied from the bundled database and opened on first use. */
    private DataAdapter favorites() {
        if (favorites == null) {
            favorites = new DataAdapter(context).createDataBase().openDataBase();
        }
        return favorites;
    }
}
