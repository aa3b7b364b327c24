/*
 * Shows an expenses chart screen with a banner ad, switching R.id.container between a line chart
 * fragment and a pie chart fragment and starting with the line chart. The options menu offers only
 * the chart type that is not showing. onOptionsItemSelected swaps the fragment, stores the picked
 * id in selectedItemId and invalidates the menu, so onPrepareOptionsMenu hides that item and shows
 * the other. The banner found and loaded in onCreate is resumed, paused and destroyed along with
 * the activity.
 */
package com.galdario.tankev.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galdario.tankev.R;
import com.galdario.tankev.fragments.ExpensesChartLineFragment;
import com.galdario.tankev.fragments.ExpensesChartPieFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ExpensesChartActivity extends ActionBarActivity {

    /**
     * Found and loaded in initialize during onCreate. onResume, onPause and onDestroy call it
     * directly, so it must be set before they run.
     */
    private AdView adView;
    /**
     * Id of the chart menu item now shown. It is 0 until the first menu preparation sets it to the
     * line chart id, and it is not kept across recreation.
     */
    private int selectedItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(getClass().getName(), "onCreate");

        initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(getClass().getName(), "onResume");

        adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity itself pauses.
        adView.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        adView.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(getClass().getName(), "onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.charts_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(getClass().getName(), "onPrepareOptionsMenu");

        // Example: after pie is chosen, the line item is made visible here and the pie item is
        // hidden after the switch.
        switch (selectedItemId) {
            case R.id.mnu_chart_line:
                MenuItem item = menu.findItem(R.id.mnu_chart_pie);
                item.setVisible(true);
                break;
            case R.id.mnu_chart_pie:
                item = menu.findItem(R.id.mnu_chart_line);
                item.setVisible(true);
                break;

            default:
                selectedItemId = R.id.mnu_chart_line;

                item = menu.findItem(R.id.mnu_chart_pie);
                item.setVisible(true);
                break;
        }

        menu.findItem(selectedItemId).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(getClass().getName(), "onOptionsItemSelected");

        Fragment fragment;

        // Unknown item ids fall back to the line chart. The id is still stored, and the default
        // branch of onPrepareOptionsMenu then resets it to the line id.
        switch (item.getItemId()) {
            case R.id.mnu_chart_line:
                fragment = new ExpensesChartLineFragment();
                break;
            case R.id.mnu_chart_pie:
                fragment = new ExpensesChartPieFragment();
                break;
            default:
                fragment = new ExpensesChartLineFragment();
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commit();

        selectedItemId = item.getItemId();

        supportInvalidateOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    private void initialize(Bundle savedInstanceState) {
        Log.d(getClass().getName(), "initialize");

        setContentView(R.layout.activity_expenses_chart);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);

        // The listener is attached after loadAd. The banner becomes visible only once an ad has
        // loaded, and a failed load changes nothing.
        adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {

            }

            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // Runs on every creation, so the line chart replaces any fragment restored after
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ExpensesChartLineFragment()).commit();
    }
}
