/*
 * Concrete data binding for the caption layout. It maps ten layout view ids to slots, lets
 * ViewDataBinding.mapBindings fill an eleven-slot array from the inflated view tree, and casts
 * each slot into the fields of CaptionBaseBinding. The layout binds no variables, so the only
 * state is mDirtyFlags, guarded by the instance lock: the constructor sets it nonzero and requests
 * a rebind, hasPendingBindings reports it, and executeBindings clears it.
 */
package com.renlerel.dp.caption.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.renlerel.dp.caption.R;

public final class CaptionBinding extends CaptionBaseBinding {
    /**
     * Maps each resource id to a slot index. Slots run 1 to 10 and slot 0 is cast as the root
     * layout, so adding a view id needs a new slot and a larger count passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private final LinearLayout rootLayout;

    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner_container, 1);
        sViewsWithIds.put(R.id.pager, 2);
        sViewsWithIds.put(R.id.previous, 3);
        sViewsWithIds.put(R.id.next, 4);
        sViewsWithIds.put(R.id.sharingoptions, 5);
        sViewsWithIds.put(R.id.facebook, 6);
        sViewsWithIds.put(R.id.whatsapp, 7);
        sViewsWithIds.put(R.id.insta, 8);
        sViewsWithIds.put(R.id.share, 9);
        sViewsWithIds.put(R.id.download, 10);
    }

    public CaptionBinding(DataBindingComponent parent, View root) {
        // 11 is one root slot plus the ten mapped ids; a smaller count would leave the higher
        // slots out of the array.
        this(parent, root, mapBindings(parent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order must match the base constructor's parameters: for example slot 10, mapped from
     * R.id.download, goes to the download parameter, and slot 2 is the ViewPager.
     */
    private CaptionBinding(DataBindingComponent parent, View root, Object[] data) {
        super(parent, root
                , (RelativeLayout) data[1]
                , (ImageView) data[10]
                , (ImageView) data[6]
                , (ImageView) data[8]
                , (ImageView) data[4]
                , (ViewPager) data[2]
                , (ImageView) data[3]
                , (ImageView) data[9]
                , (LinearLayout) data[5]
                , (ImageView) data[7]
        );
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) data[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Mark all bindings dirty and schedule a rebind
        synchronized (this) {
            // Setting a nonzero flag makes hasPendingBindings() report pending work so the rebind scheduled by requestRebind()
            // has something to do.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set. It reads under the same lock that the constructor
     * and executeBindings use when they write the flags.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final void executeBindings() {
        // Clears all flags once bindings run, so hasPendingBindings() returns false until something marks dirty
        // again.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
