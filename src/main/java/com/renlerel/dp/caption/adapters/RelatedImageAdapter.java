/*
 * Shows Banner images in a list. Tapping one stores it on the App singleton and opens
 * CategoryFullScreenActivity, which takes the image from there rather than from intent extras.
 * Binding loads each imageUrl with Picasso and tags the row's root view with its index. The click
 * handler checks that index against the list's current size before using it. The images list
 * belongs to the caller and is read live.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.App;
import com.renlerel.dp.caption.CategoryFullScreenActivity;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

public  final class RelatedImageAdapter extends RecyclerView.Adapter<RelatedImageAdapter.RelatedImageViewHolder> {
    Context context;
    App app;

    public List<Banner> images;



    public final class RelatedImageViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView icon;


        public Banner item;

        public RelatedImageViewHolder(View view) {
            super(view);
            rootView = view;
            icon = (ImageView) view.findViewById(R.id.imageView);

        }
    }

    public RelatedImageAdapter(List<Banner> rd, Context ctx) {
        images =rd;
        context = ctx;
        app = App.getInstance();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RelatedImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.related_image_item, viewGroup, false);
        return new RelatedImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedImageViewHolder viewHolder, int i) {
        viewHolder.item = images.get(i);
            // The loading drawable is shown while the image downloads and kept if the download
            // fails.
            Picasso.with(context).load(images.get(i).imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(viewHolder.icon);


        // The root view carries the tag here, so a tap anywhere on the row counts.
        viewHolder.rootView.setTag((int) i);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // A tag past the end of the list gets a toast instead of an activity. For example,
                // with 3 images left, tag 3 fails 3 > 2 and opens nothing.
                if(pos > images.size()-1){
                    Toast.makeText(context, "Please refresh page. Some error occured" ,Toast.LENGTH_SHORT).show();
                }
                else{
                    // the full screen activity reads the selected image from the application
                    app.selectedImage = images.get(pos);
                    Intent intent  = new Intent(context, CategoryFullScreenActivity.class);
                    context.startActivity(intent);
                }


            }
        });

    }

}
