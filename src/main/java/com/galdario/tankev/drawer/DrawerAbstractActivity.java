/*
 * Builds a screen with a left navigation drawer from a DrawerActivityConfiguration that each
 * subclass supplies through getNavDrawerConfiguration. onCreate inflates the configured layout,
 * fills the drawer list from the configured adapter, and wires up an ActionBarDrawerToggle that
 * redraws the options menu whenever the drawer opens or closes. A tap on a row goes through
 * DrawerItemClickListener to selectItem. That method hands the item's id to the subclass's
 * onNavItemSelected, updates the checked row and the title, and closes the drawer. The drawer
 * fields are set only in onCreate, so the other methods rely on it having run first.
 */
package com.galdario.tankev.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdario.tankev.R;

/**
 * {@link android.support.v7.app.ActionBarActivity} ActionBarActivity
 * to handle the base displays of the app
 */
public abstract class DrawerAbstractActivity extends ActionBarActivity {

    private ActionBar actionBar;
    private DrawerActivityConfiguration drawerActivityConfiguration;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private CharSequence title;
    private CharSequence drawerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This call must come before setContentView and the findViewById calls, because the layout
        // and the view ids all come from this configuration.
        drawerActivityConfiguration = getNavDrawerConfiguration();

        setContentView(drawerActivityConfiguration.getMainLayout());

        actionBar = getSupportActionBar();
        // Both fields start as the activity's current title.
        title = drawerTitle = getTitle();

        drawerLayout = (DrawerLayout) findViewById(drawerActivityConfiguration.getDrawerLayoutId());
        drawerListView = (ListView) findViewById(drawerActivityConfiguration.getLeftDrawerId());
        drawerListView.setAdapter(drawerActivityConfiguration.getBaseAdapter());
        drawerListView.setOnItemClickListener(new DrawerItemClickListener());

        initDrawerShadow();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The toggle links the action bar's home icon to the drawer. Each open or close
        // invalidates the menu, so onPrepareOptionsMenu runs again with the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                getDrawerIcon(), drawerActivityConfiguration.getDrawerOpenDesc(),
                drawerActivityConfiguration.getDrawerCloseDesc()) {

            public void onDrawerClosed(View view) {
                ActivityCompat.invalidateOptionsMenu(DrawerAbstractActivity.this);
            }

            public void onDrawerOpened(View drawerView) {
                ActivityCompat.invalidateOptionsMenu(DrawerAbstractActivity.this);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
    }

    protected void initDrawerShadow() {
        drawerLayout.setDrawerShadow(drawerActivityConfiguration.getDrawerShadow(), GravityCompat.START);
    }

    protected int getDrawerIcon() {
        return R.drawable.ic_drawer;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Matches the toggle's indicator to the drawer state after the saved state has been
        // restored, so a drawer that was open before the activity was recreated shows the right
        // icon.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarding the change lets the toggle reload its configuration-dependent resources.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // A null list means no items are hidden. Each listed menu id is hidden while the drawer is
        // open and shown while it is closed.
        if (drawerActivityConfiguration.getActionMenuItemsToHideWhenDrawerOpen() != null) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(drawerListView);

            for (int iItem : drawerActivityConfiguration.getActionMenuItemsToHideWhenDrawerOpen()) {
                menu.findItem(iItem).setVisible(!drawerOpen);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true only when the toggle consumes the item, so any other menu item reports as
        // unhandled unless a subclass overrides this.
        return drawerToggle.onOptionsItemSelected(item);
    }

    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    protected abstract DrawerActivityConfiguration getNavDrawerConfiguration();

    protected abstract void onNavItemSelected(int id);

    /**
     * This method should be invoked to close the drawer and select an option
     */
    public void selectItem(int position) {
        // The position indexes getNavItems directly, so that list must be in the same order as the
        // adapter's rows.
        DrawerItem selectedItem = drawerActivityConfiguration.getNavItems().get(position);

        onNavItemSelected(selectedItem.getId());

        // Positions 4, 6 and 7 are left unchecked; any other position becomes the checked row.
        if (isOptionActivateTitleAndSelected(position)) {
            // update selected item and title, then close the drawer
            drawerListView.setItemChecked(position, true);
        } else {
            drawerListView.setItemChecked(position, false);
        }

        // The title changes only when the item asks for it and the position is not 4, 6 or 7.
        if (selectedItem.updateActionBarTitle() && isOptionActivateTitleAndSelected(position)) {
            setTitle(selectedItem.getLabel());
        }

        if (drawerLayout.isDrawerOpen(drawerListView)) {
            drawerLayout.closeDrawer(drawerListView);
        }
    }

    private boolean isOptionActivateTitleAndSelected(int pos) {
        // Example: pos 5 returns true, while pos 6 returns false.
        return (pos != 4 && pos != 6 && pos != 7);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Only the row index is used; the id argument is ignored.
            selectItem(position);
        }

    }

}
