/*
 * Base of list adapters whose rows mix three kinds: subclass items, ad views and a null footer.
 * getItemViewType sorts each row with isItem and a null check, so any object that is neither null
 * nor an item is given an ad frame. The scroll listener installed in the constructor calls
 * loadMoreListener.onDatabaseReady once the last row is visible, and sets loading first. The owner
 * must clear loading when the page has been added, or no further page is requested.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.utils.DataLoadListener;

import java.util.List;

/**
 * Rows of a paged list: its own items, ad views in rows of their own, and a trailing null as the
 * loading footer. Scrolling to the last row asks loadMoreListener for the next page, once, until
 * the owner clears loading.
 */
public abstract class PagedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for subclass items, ad frames and the loading footer.
     */
    private static final int TYPE_ITEM = 0, TYPE_AD = 1, TYPE_LOADING = 2;

    final Context context;
    /**
     * The list is held, not copied, so the owner's changes show once it notifies the adapter.
     */
    final List<Object> items;
    public boolean loading = false;
    public DataLoadListener loadMoreListener;

    PagedAdapter(Context context, List<Object> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The cast needs a LinearLayoutManager or a subclass of it, such as
                // GridLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // An empty list never asks for more, so the owner must load the first page itself.
                if (!loading && loadMoreListener != null && getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.onDatabaseReady();
                }
            }
        });
    }

    abstract boolean isItem(Object item);

    /** The list's own items, without ads and the footer: the start of the next page. */
    public int loadedItemCount() {
        // Counting skips ads and the footer: rows [item, item, ad, item, null] give 3, so the next
        // page starts at offset 3, not 5.
        int count = 0;
        for (Object item : items) {
            if (isItem(item)) {
                count++;
            }
        }
        return count;
    }

    abstract RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent);

    abstract void bindItem(RecyclerView.ViewHolder holder, Object item);

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item == null ? TYPE_LOADING : isItem(item) ? TYPE_ITEM : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ITEM) {
            return createItemHolder(inflater, parent);
        }
        View view;
        if (viewType == TYPE_LOADING) {
            view = inflater.inflate(R.layout.progress_item, parent, false);
        } else {
            // An ad row gets an empty full-width frame, and the ad view itself is put in at bind
            // time.
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof View) {
            View ad = (View) item;
            FrameLayout adFrame = (FrameLayout) holder.itemView;
            // A recycled frame may still hold another row's ad, so it is emptied first.
            adFrame.removeAllViews();
            // A view can have only one parent, so an ad still attached to an earlier frame is
            // detached before it is added here.
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            adFrame.addView(ad);
        } else if (item != null) {
            bindItem(holder, item);
        }
    }
}
