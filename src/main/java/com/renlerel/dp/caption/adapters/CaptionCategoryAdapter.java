/*
 * Shows a list of Language entries as rows with an icon and a name, and opens
 * CaptionCategoryActivity for the tapped row. RecyclerView calls onCreateViewHolder to inflate a
 * row and find its views, then onBindViewHolder to fill it and record its position. The click
 * handler reads that position back and sends the entry's languageId and name to the next screen.
 * The categories list is held by reference, so getItemCount and clicks see whatever it holds when
 * they run.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.App;
import com.renlerel.dp.caption.CaptionCategoryActivity;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.Language;
import com.squareup.picasso.Picasso;

import java.util.List;

public  final class CaptionCategoryAdapter extends RecyclerView.Adapter<CaptionCategoryAdapter.CaptionCategoryViewHolder> {
    Context context;
    App app;

    public List<Language> categories;



    public final class CaptionCategoryViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        ImageView icon ;
        TextView nameView;
        LinearLayout container;

        public Language item;

        public CaptionCategoryViewHolder(View view) {
            super(view);
            rootView = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            container = (LinearLayout) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }

    public CaptionCategoryAdapter(List<Language> rd, Context ctx) {
        categories =rd;
        context = ctx;
        app = App.getInstance();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CaptionCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_category_item, viewGroup, false);
        return new CaptionCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CaptionCategoryViewHolder viewHolder, int i) {
        viewHolder.item = categories.get(i);

        // A null or empty code gets the launcher icon set directly, so a recycled row does not
        // keep its last image. Otherwise code is loaded as the image location, with the launcher
        // icon shown while loading and on failure.
        if(categories.get(i).code !=null && !categories.get(i).code.isEmpty()){
            Picasso.with(context).load(categories.get(i).code).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.icon);

        }
        else
            viewHolder.icon.setImageResource(R.mipmap.ic_launcher);

        viewHolder.nameView.setText(categories.get(i).name);

        // The index is stored as the container's tag and parsed back on click, so tag 2 opens the
        // entry at categories.get(2) as the list stands at click time.
        viewHolder.container.setTag((int) i);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                Intent intent  = new Intent(context, CaptionCategoryActivity.class);
                intent.putExtra("id" ,categories.get(pos).languageId);
                intent.putExtra("title" ,categories.get(pos).name);
                context.startActivity(intent);
            }
        });


    }

}
