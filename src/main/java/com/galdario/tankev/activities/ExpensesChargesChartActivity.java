/*
 * Shows a charges chart screen in R.id.container, switching between a line chart fragment and a
 * pie chart fragment and starting with the line chart. The options menu offers only the chart type
 * that is not showing. onOptionsItemSelected swaps the fragment, records the picked id in
 * selectedItemId and invalidates the menu. onPrepareOptionsMenu then hides that item and shows the
 * other one.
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

import com.galdario.tankev.R;
import com.galdario.tankev.fragments.ExpensesChartLineChargesFragment;
import com.galdario.tankev.fragments.ExpensesChartPieChargesFragment;

public class ExpensesChargesChartActivity extends ActionBarActivity {

    /**
     * Id of the menu item whose chart is showing. It starts at 0 and is not saved, so after
     * recreation it falls back to the line chart, as the fragment does.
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

        // Because the field starts at 0, the first call takes the default branch and marks the
        // line chart as selected, which matches the fragment that initialize puts in place.
        // Example: after pie is chosen, the line item is made visible here and the pie item is
        // hidden below.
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

        // Any other item id also gets the line chart. Its id is still stored below, and the next
        // menu preparation resets it to the line id.
        switch (item.getItemId()) {
            case R.id.mnu_chart_line:
                fragment = new ExpensesChartLineChargesFragment();
                break;
            case R.id.mnu_chart_pie:
                fragment = new ExpensesChartPieChargesFragment();
                break;
            default:
                fragment = new ExpensesChartLineChargesFragment();
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commit();

        selectedItemId = item.getItemId();

        // Makes onPrepareOptionsMenu run again so the item just picked is hidden.
        supportInvalidateOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    private void initialize(Bundle savedInstanceState) {
        Log.d(getClass().getName(), "initialize");

        setContentView(R.layout.activity_expenses_chart_charges);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // Runs on every creation, so after recreation the line chart replaces whatever fragment
        // the manager restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ExpensesChartLineChargesFragment()).commit();
    }
}
