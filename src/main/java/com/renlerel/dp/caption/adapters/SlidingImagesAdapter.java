package com.renlerel.dp.caption.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renlerel.dp.caption.App;
import com.renlerel.dp.caption.CategoryActivity;
import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.models.Banner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager of banners in which a null entry shows a progress page until its data arrives.
 */
public class SlidingImagesAdapter extends PagerAdapter {


    public ArrayList<Banner> images;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Only the most recently created loading page is tracked, so it is the one getItemPosition
     * checks.
     */
    int loadingPosition; App app;




    public SlidingImagesAdapter(Context context,ArrayList<Banner> IMAGES) {
        this.context = context;
        this.images=IMAGES;
        inflater = LayoutInflater.from(context);
        app = App.getInstance();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Log.i("pager", "destroyItem() [position: " + position + "]" + " childCount:" + container.getChildCount());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {

        View vv = (View) object;
        // Every page's tag is an Integer: -1 for a loading page and the position otherwise.
        int value = Integer.parseInt(vv.getTag().toString());

        // a loading page (tag -1) stays while its item is missing and is recreated once it has arrived
        if (value == -1) {

            // Once the item at loadingPosition is no longer null, or the slot is gone at the end
            // of the list, POSITION_NONE makes notifyDataSetChanged rebuild or drop that page.
            if (loadingPosition < images.size() && images.get(loadingPosition) == null) {
                return POSITION_UNCHANGED;

            }
            else {
                return POSITION_NONE;
            }
        }


        // Real pages are never rebuilt, so changes to a loaded banner do not show until the page
        // is destroyed.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout;

        // a null item stands for a page that is still loading
        if(images.get(position) == null){
            imageLayout = inflater.inflate(R.layout.progress_item, view, false);

            assert imageLayout != null;
            // Records which slot is loading so getItemPosition can check it later.
            loadingPosition = position;
            imageLayout.setTag(-1);

            view.addView(imageLayout, 0);
        }
        else {
            imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

            assert imageLayout != null;

            final ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.image);

            final TextView d = (TextView) imageLayout.findViewById(R.id.downloads);

            final TextView name = (TextView) imageLayout.findViewById(R.id.cname);

            // The download count is shown as, for example, "120 Downloads".
            d.setText( images.get(position).downloads +" Downloads");
            name.setText(images.get(position).categoryName);
            // The position is tagged on the name view so the click handler can find the banner.
            name.setTag((int)position);

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = Integer.parseInt(view.getTag().toString());

                    Intent intent = new Intent(context, CategoryActivity.class);
                    // The banner's category id is sent as the id, and its category name as
                    // the title.
                    intent.putExtra("id", images.get(pos).categoryId);
                    intent.putExtra("title", images.get(pos).categoryName);
                    context.startActivity(intent);
                }
            });



            Picasso.with(context).load(images.get(position).imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(imageView);


            // The tag marks this as a loaded page, which getItemPosition then leaves unchanged.
            imageLayout.setTag(position);

            view.addView(imageLayout, 0);
        }


        return imageLayout;
    }

}
