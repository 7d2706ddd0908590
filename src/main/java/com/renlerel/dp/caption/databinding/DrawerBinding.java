/*
 * Binds the drawer layout: mapBindings fills a two-slot array, where slot 0 is cast as the
 * DrawerLayout root and slot 1 is found through R.id.nav_view, and both go to DrawerBaseBinding.
 * No variables are bound, so mDirtyFlags only records whether a rebind is pending. It is read and
 * written under the instance lock.
 */
package com.renlerel.dp.caption.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renlerel.dp.caption.R;
import com.google.android.material.navigation.NavigationView;

public final class DrawerBinding extends DrawerBaseBinding {
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_view, 1);
    }

    public DrawerBinding(DataBindingComponent parent, View root) {
        // 2 is the root slot plus the single mapped id.
        this(parent, root, mapBindings(parent, root, 2, sIncludes, sViewsWithIds));
    }
    private DrawerBinding(DataBindingComponent parent, View root, Object[] data) {
        super(parent, root
                , (DrawerLayout) data[0]
                , (NavigationView) data[1]
        );
        this.mDirtyFlags = -1L;
        // Clears the tag on the root DrawerLayout before setRootTag associates this binding with
        // root.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // Mark all bindings dirty and schedule a rebind
        synchronized (this) {
            // Any nonzero value marks the binding pending for the rebind requested by requestRebind().
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    /**
     * Nothing is bound in this layout, so running the bindings only resets the flags to zero.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

}
