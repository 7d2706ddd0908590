/*
 * Renders Language entries as tiles with an icon and a name from the adapter_dp_category layout,
 * and opens CategoryActivity for the tapped tile. Binding fills the tile's views, tags its
 * FrameLayout container with the row index and attaches a click listener. The listener resolves
 * the entry from that tag rather than from the holder's item field. The categories list is the
 * caller's own list, used by reference, so its size and contents are read live on every count and
 * click.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.App;
import com.renlerel.dp.caption.CategoryActivity;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.Language;
import com.squareup.picasso.Picasso;

import java.util.List;

public  final class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {
    Context context;
    App app;

    public List<Language> categories;



    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        ImageView icon ;
        TextView nameView;
        FrameLayout container;

        public Language item;

        public CategoryViewHolder(View view) {
            super(view);
            rootView = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            container = (FrameLayout) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }

    public CategoryAdapter2(List<Language> rd, Context ctx) {
        categories =rd;
        context = ctx;
        app = App.getInstance();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dp_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {
        viewHolder.item = categories.get(i);

        // A row with an empty code shows the launcher icon, not the recycled view's last image.
        if(categories.get(i).code !=null && !categories.get(i).code.isEmpty()){
            // Picasso shows the launcher icon until the code location has loaded and keeps it if
            // the load fails.
            Picasso.with(context).load(categories.get(i).code).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.icon);

        }
        else
            viewHolder.icon.setImageResource(R.mipmap.ic_launcher);

        viewHolder.nameView.setText(categories.get(i).name);

        // The tag carries the index from bind time to click time. For example, a tile bound at
        // index 4 keeps tag 4 until it is rebound for another position.
        viewHolder.container.setTag((int) i);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // The receiving screen gets two extras: "id", the entry's languageId, and "title",
                // its name.
                Intent intent  = new Intent(context, CategoryActivity.class);
                intent.putExtra("id" ,categories.get(pos).languageId);
                intent.putExtra("title" ,categories.get(pos).name);
                context.startActivity(intent);
            }
        });


    }

}
