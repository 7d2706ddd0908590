/*
 * Lists other apps as rows with an icon and a label, each taken from a ShareInfo, and opens the
 * tapped app's url. Binding loads imageUrl into the icon, sets text as the label and tags the
 * container with the row index. The click handler uses that index to look up the ShareInfo and
 * start a view intent for its url. The moreApps list is shared by reference with the caller, so
 * its current contents decide the count and the target of each click.
 */
package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.dp.caption.App;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.ShareInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public  final class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {
    Context context;
    App app;

    public List<ShareInfo> moreApps;



    public final class MoreAppsViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        ImageView icon ;
        TextView nameView;
        LinearLayout container;

        public ShareInfo item;

        public MoreAppsViewHolder(View view) {
            super(view);
            rootView = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            container = (LinearLayout) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }

    public MoreAppsAdapter(List<ShareInfo> rd, Context ctx) {
        moreApps =rd;
        context = ctx;
        app = App.getInstance();
    }

    @Override
    public int getItemCount() {
        return moreApps.size();
    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_more_apps, viewGroup, false);
        return new MoreAppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppsViewHolder viewHolder, int i) {
        viewHolder.item = moreApps.get(i);

        // With no image url the icon is the launcher icon, not an older app's from a recycled row.
        if(moreApps.get(i).imageUrl !=null && !moreApps.get(i).imageUrl.isEmpty()){
            // The launcher icon stands in while the image downloads and stays if the download
            // fails.
            Picasso.with(context).load(moreApps.get(i).imageUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.icon);

        }
        else
            viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
        viewHolder.nameView.setText(moreApps.get(i).text);

        // The container is tagged with its row index and parsed back in onClick, so a row bound at
        // index 1 opens moreApps.get(1).url.
        viewHolder.container.setTag((int) i);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // ACTION_VIEW on the parsed url lets the system pick an app that handles it. If no
                // installed app can handle it, startActivity throws ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(moreApps.get(pos).url)));
            }
        });


    }

}
