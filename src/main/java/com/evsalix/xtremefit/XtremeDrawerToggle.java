/*
 * Drawer toggle driven by the host activity. After the base class handles a drawer opening or
 * closing, it invalidates XtremeActivity's options menu so the menu is rebuilt for the new drawer
 * state.
 */
package com.evsalix.xtremefit;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class XtremeDrawerToggle extends ActionBarDrawerToggle {

    final XtremeActivity activity;

    XtremeDrawerToggle(XtremeActivity activity, Activity host, DrawerLayout drawerLayout, int openStr, int closeStr) {
        super(host, drawerLayout, openStr, closeStr);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        this.activity.supportInvalidateOptionsMenu();
    }

}
