/*
 * Binds image tiles for PagedAdapter: each Banner shows its picture and its download count.
 * Picasso loads the picture and shows a loading drawable both as the placeholder and on error. A
 * tap copies the grid's rows, ads and footer included, into AppConstants.sharedItems and opens
 * FullScreenActivity with the tapped image's id and the grid's title.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.AppConstants;
import com.renlerel.dp.caption.FullScreenActivity;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.Banner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image grid of Banner tiles, with ad rows and the loading footer. A tap opens the images in
 * FullScreenActivity.
 */
public final class DpItemAdapter extends PagedAdapter {

    private final String title;

    public DpItemAdapter(Context context, List<Object> items, RecyclerView recyclerView, String title) {
        super(context, items, recyclerView);
        this.title = title;
    }

    @Override
    boolean isItem(Object item) {
        return item instanceof Banner;
    }

    @Override
    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        // The tile keeps no fields of its own, so a plain anonymous holder is used and its views
        // are found at bind time.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.dp_item, parent, false)) {
        };
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, Object item) {
        final Banner banner = (Banner) item;
        ImageView image = holder.itemView.findViewById(R.id.image);
        ((TextView) holder.itemView.findViewById(R.id.downloads)).setText(banner.downloads + " Downloads");
        Picasso.with(context).load(banner.imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(image);
        holder.itemView.setOnClickListener(v -> {
            // The pager works on the grid's own rows, and finds the tapped one by its id.
            AppConstants.sharedItems = new ArrayList<>(items);
            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("id", banner.id);
            intent.putExtra("title", title);
            context.startActivity(intent);
        });
    }
}
