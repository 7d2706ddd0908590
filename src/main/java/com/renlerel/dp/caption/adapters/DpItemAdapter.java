package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.AppConstants;
import com.renlerel.dp.caption.FullScreenActivity;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.Banner;
import com.renlerel.dp.caption.utils.DataLoadListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image grid: Banner tiles, ad views in rows of their own, and a trailing null as the loading
 * footer. A tap opens the images in FullScreenActivity; scrolling to the last row asks
 * loadMoreListener for the next page, once, until the owner clears loading.
 */
public final class DpItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 0, TYPE_AD = 1, TYPE_LOADING = 2;

    private final Context context;
    private final List<Object> items;
    private final String title;
    public boolean loading = false;
    public DataLoadListener loadMoreListener;

    public DpItemAdapter(Context context, List<Object> items, RecyclerView recyclerView, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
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

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item == null ? TYPE_LOADING : item instanceof Banner ? TYPE_IMAGE : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_IMAGE) {
            view = inflater.inflate(R.layout.dp_item, parent, false);
        } else if (viewType == TYPE_LOADING) {
            view = inflater.inflate(R.layout.progress_item, parent, false);
        } else {
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof View) {
            View ad = (View) item;
            FrameLayout adFrame = (FrameLayout) holder.itemView;
            adFrame.removeAllViews();
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            adFrame.addView(ad);
            return;
        }
        if (!(item instanceof Banner)) return;
        final Banner banner = (Banner) item;
        ImageView image = holder.itemView.findViewById(R.id.image);
        ((TextView) holder.itemView.findViewById(R.id.downloads)).setText(banner.height + " Downloads");
        Picasso.with(context).load(banner.imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(image);
        holder.itemView.setOnClickListener(v -> {
            // The pager works on the grid's own rows, and finds the tapped one by its id.
            AppConstants.sharedItems = new ArrayList<>(items);
            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("id", banner.width);
            intent.putExtra("title", title);
            context.startActivity(intent);
        });
    }
}
