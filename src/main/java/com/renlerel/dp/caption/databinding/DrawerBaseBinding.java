/*
 * Exposes the drawer layout and its navigation view as final fields. A concrete subclass finds
 * both views and hands them to the constructor, which stores them after ViewDataBinding receives
 * the root.
 */
package com.renlerel.dp.caption.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerBaseBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    protected DrawerBaseBinding(DataBindingComponent parent, View root, DrawerLayout drawerLayout, NavigationView navView) {
        super(parent, root);
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }
}
