/*
 * Main screen built on a navigation drawer. getNavDrawerConfiguration builds the drawer entries
 * and layout ids, and each drawer pick or like click stores an id in position and routes through
 * selectFragmentToShow. That method either replaces R.id.content_frame with a fragment tagged by
 * its class name, or starts another activity or dialog and leaves the content as it is. position
 * is saved and restored across recreation, and back returns to the home fragment before leaving.
 * On creation an interstitial ad is requested while a progress dialog, shown from
 * onResumeFragments, waits, and both ad callbacks dismiss it.
 */
package com.galdario.tankev.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;

import com.galdario.tankev.R;
import com.galdario.tankev.drawer.DrawerAbstractActivity;
import com.galdario.tankev.drawer.DrawerActivityConfiguration;
import com.galdario.tankev.drawer.DrawerAdapter;
import com.galdario.tankev.drawer.DrawerChild;
import com.galdario.tankev.drawer.DrawerItem;
import com.galdario.tankev.drawer.DrawerSection;
import com.galdario.tankev.fragments.CustomProgressDialog;
import com.galdario.tankev.fragments.FacebookDialogFragment;
import com.galdario.tankev.fragments.FacebookLikeFragment;
import com.galdario.tankev.fragments.HomeFragment;
import com.galdario.tankev.listeners.FacebookDialogListener;
import com.galdario.tankev.util.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends DrawerAbstractActivity implements FacebookDialogListener {

    /**
     * Drawer item id of the current selection, as built in getNavDrawerConfiguration. It is saved
     * under "position" so that recreation shows the same entry.
     */
    private int position = 1;
    /**
     * Set in initialize so the progress dialog is shown once from onResumeFragments instead of
     * during onCreate.
     */
    private boolean mShowDialog = false;
    private InterstitialAd interstitial;
    private CustomProgressDialog loadingDialog;
    private ActionBar actionBar;

    private String[] sections;
    private String[] sectionTankevChildren;
    private String[] sectionTankevIcons;
    private String[] sectionMoreChildren;
    private String[] sectionMoreIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreate, so the restored selection replaces the one initialize
            // made.
            position = (Integer) savedInstanceState.get("position");

            selectFragmentToShow();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // A "progress" dialog restored after recreation is found by its tag and kept, so a second
        // one is not shown and the ad callbacks can dismiss it.
        if (mShowDialog) {
            mShowDialog = false;

            loadingDialog = (CustomProgressDialog) getSupportFragmentManager().findFragmentByTag("progress");

            if (loadingDialog == null) {
                loadingDialog = new CustomProgressDialog();

                loadingDialog.show(getSupportFragmentManager(), "progress");
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());

        // Only a visible home fragment lets back leave the activity. From any other screen, back
        // first returns home.
        if ((homeFragment != null) && (homeFragment.isVisible())) {
            super.onBackPressed();
        } else {
            selectItem(1);

            HomeFragment fragment = new HomeFragment();

            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();

            // Hides the action bar's custom view, if any, for the home screen.
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    protected DrawerActivityConfiguration getNavDrawerConfiguration() {
        sections = getResources().getStringArray(R.array.drawer_sections);
        sectionTankevChildren = getResources().getStringArray(R.array.drawer_tankev_children);
        sectionMoreChildren = getResources().getStringArray(R.array.drawer_more_children);
        sectionTankevIcons = getResources().getStringArray(R.array.drawer_tankev_icons);
        sectionMoreIcons = getResources().getStringArray(R.array.drawer_more_icons);

        // Each id is the section base plus the index plus one, so the first section is 100 with
        // children from 101 and the second is 200 with children from 201. Example: index 1 in the
        // first section gives 1 + 100 + 1 = 102. Each icon array must be at least as long as its
        // children array, and sections needs two entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        List<DrawerItem> menu = new ArrayList<>();
        // The adapter is built over the list before the items are added below.
        DrawerAdapter drawerAdapter = new DrawerAdapter(this, R.layout.drawer_child, menu);

        menu.add(DrawerSection.create(100, sections[0]));

        for (int i = 0; i < sectionTankevChildren.length; i++) {
            menu.add(DrawerChild.create(i + 100 + 1, sectionTankevChildren[i], sectionTankevIcons[i], true, this));
        }

        menu.add(DrawerSection.create(200, sections[1]));

        for (int i = 0; i < sectionMoreChildren.length; i++) {
            menu.add(DrawerChild.create(i + 200 + 1, sectionMoreChildren[i], sectionMoreIcons[i], true, this));
        }

        DrawerActivityConfiguration navDrawerActivityConfiguration = new DrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_main);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        navDrawerActivityConfiguration.setBaseAdapter(drawerAdapter);

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // id is a drawer item id such as 102, which selectFragmentToShow matches against the
        // Constants cases.
        position = id;
        selectFragmentToShow();
    }

    @Override
    public void onLikeClick() {
        position = Constants.DRAWER_FACEBOOK_LIKE;

        selectFragmentToShow();
    }

    private void initialize(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set before the first selection, since the settings entry (102) uses it.
        actionBar = getSupportActionBar();

        if (getIntent().hasExtra("drawer_position")) {
            // The extra is read as a string and parsed, so a non-numeric value makes
            // Integer.valueOf throw NumberFormatException. This path calls selectFragmentToShow
            // directly instead of selectItem.
            position = Integer.valueOf(getIntent().getExtras().getString("drawer_position"));

            selectFragmentToShow();
        } else {
            selectItem(position);
        }

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.add_intersticial_id));

        AdRequest adRequestIntersticial = new AdRequest.Builder().build();

        // Must be true before the activity resumes so that onResumeFragments shows the progress
        // dialog while the ad loads.
        mShowDialog = true;

        interstitial.loadAd(adRequestIntersticial);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();

                // The dialog may not exist yet if the ad arrives before onResumeFragments, which
                // is why both callbacks check for null.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void selectFragmentToShow() {
        // Stays null for entries that open another activity or a dialog, so the current content is
        // left in place.
        Fragment fragment = null;

        Log.d(getClass().getName(), "position: " + position);

        switch (position) {
            // Tankev
            case Constants.DRAWER_HOME:
                fragment = new HomeFragment();
                break;
            case Constants.DRAWER_SETTINGS:
                // Resets the action bar before leaving for the settings screen.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            // More
            case Constants.DRAWER_RATING:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's own store listing through the market: scheme, using the package
                // name.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                break;
            case Constants.DRAWER_CONTACT:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });

                try {
                    // First tries one mail app's compose screen by its explicit class. If that app
                    // is missing, startActivity throws ActivityNotFoundException and a chooser of
                    // the mail apps is shown instead.
                    sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                    sendIntent.setData(Uri.parse("contact@mail.example"));
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    // Clearing the component makes the intent implicit again. setType also clears
                    // the data set above, so the chooser matches apps by the message/rfc822 type.
                    sendIntent.setComponent(null);
                    sendIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.facebook_email_client)));
                }
                break;
            case Constants.DRAWER_FACEBOOK_DIALOG:
                FacebookDialogFragment dialog = new FacebookDialogFragment();
                dialog.show(getSupportFragmentManager(), "FacebookDialog");
                break;
            case Constants.DRAWER_FACEBOOK_LIKE:
                fragment = new FacebookLikeFragment();
                break;
            default:
                // Any position not matched above shows the home fragment.
                fragment = new HomeFragment();
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Tagging with the class name lets onBackPressed find the home fragment by
            // HomeFragment.class.getName().
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
        }
    }
}
