/*
 * Holds typed references to the views of the caption screen: a banner container, a ViewPager,
 * previous and next image views, and a sharing row holding facebook, whatsapp, insta, share and
 * download image views. A concrete subclass finds the views and passes them to the constructor.
 * The public final fields then expose them to callers.
 */
package com.renlerel.dp.caption.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class CaptionBaseBinding extends ViewDataBinding {
    public final RelativeLayout bannerContainer;
    public final ImageView download;
    public final ImageView facebook;
    public final ImageView insta;
    public final ImageView next;
    public final ViewPager pager;
    public final ImageView previous;
    public final ImageView share;
    public final LinearLayout sharingOptions;
    public final ImageView whatsapp;

    /**
     * Each argument is stored as is in the field of the same name. The fields are final, so the
     * views a binding exposes are fixed once construction ends.
     */
    protected CaptionBaseBinding(DataBindingComponent parent, View root, RelativeLayout bannerContainer, ImageView download, ImageView facebook, ImageView insta, ImageView next, ViewPager pager, ImageView previous, ImageView share, LinearLayout sharingOptions, ImageView whatsapp) {
        super(parent, root);
        this.bannerContainer = bannerContainer;
        this.download = download;
        this.facebook = facebook;
        this.insta = insta;
        this.next = next;
        this.pager = pager;
        this.previous = previous;
        this.share = share;
        this.sharingOptions = sharingOptions;
        this.whatsapp = whatsapp;
    }
}
