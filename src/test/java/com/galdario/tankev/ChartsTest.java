/*
 * Drives the two chart screens under Robolectric the way a user reaches them: from an expense type
 * page, or from the charges tab of the expenses screen. Each test seeds rows through the app's
 * data sources, with dates given as days ago, and then opens a chart. It then switches the
 * action-bar range and the line and pie menu items. It reads back what the achartengine views
 * hold. The helpers at the bottom walk the view tree to those views and compare their series with
 * expected day/value pairs or category sums, so every expected number is a sum of the seeded
 * prices.
 */
package com.galdario.tankev;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galdario.tankev.activities.ExpensesChargesChartActivity;
import com.galdario.tankev.activities.ExpensesChartActivity;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.database.dao.ExpenseDataSource;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.fragments.ExpensesChartPieChargesFragment;
import com.galdario.tankev.fragments.ExpensesChartPieFragment;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 6: the charts of expenses and of charges, reached from the expenses screen. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /** Expense type page 1 → chart button: per-day sums of that type, the ranges, the pie and back. */
    @Test
    public void expenseChartsFromTypePage() throws Exception {
        // The seed makes each range differ for type 1, the charted type: days 3 and 10 fall in the
        // month, day 60 adds the trimester and day 200 only the year. The two day-3 rows should
        // merge into one point of 10.5 + 4.25 = 14.75.
        MainActivity main = AppStart.startApp();
        expense(1, 3, 10.5);
        expense(1, 3, 4.25);
        expense(1, 10, 20);
        expense(0, 3, 99);      // other type: not on the line, but in the pie
        expense(1, 60, 7);      // inside the trimester, not the month
        expense(1, 200, 1);     // inside the year only
        // Charges stay off this type's line but form their own pie slice: 12 in the month, and 12
        // + 30 = 42 in the trimester.
        charge(5, 12);
        charge(80, 30);         // charges of the trimester only

        ExpensesChartActivity chart = openExpenseChart(main, 1);
        // The type reaches the chart as a string extra, not an int.
        assertEquals("1", chart.getIntent().getStringExtra("expensesType"));
        // The banner's load fails later on the main thread; it stays hidden and nothing breaks.
        assertEquals(View.GONE, chart.findViewById(R.id.adView).getVisibility());

        // Points come oldest first, so the month's line reads (10 days ago, 20) and then (3 days
        // ago, 14.75).
        TimeSeries line = lineSeries(chart);
        assertEquals("Fixed", line.getTitle());
        assertPoints(line, 10, 20, 3, 14.75);  // last month, the first choice
        // Position 1 of the range list is the trimester and position 2 the year. The series taken
        // above is checked again rather than re-read, so each choice must refill that same series.
        select(chart, 1);
        assertPoints(line, 60, 7, 10, 20, 3, 14.75);
        select(chart, 2);
        assertPoints(line, 200, 1, 60, 7, 10, 20, 3, 14.75);

        chart.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_chart_pie));
        AppStart.idle();
        assertTrue(chart.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof ExpensesChartPieFragment);
        // The pie opens on last month's sums even though the year was picked on the line. Fixed is
        // 14.75 + 20 = 34.75, and the type-0 row of 99 gets a slice of its own.
        assertEquals(slices("Maintenance", 99.0, "Fixed", 34.75, "Charges", 12.0), slices(chart));
        select(chart, 1);
        // With the trimester, the day-60 row lifts Fixed to 41.75 and the day-80 charge lifts
        // Charges to 42.
        assertEquals(slices("Maintenance", 99.0, "Fixed", 41.75, "Charges", 42.0), slices(chart));

        chart.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_chart_line));
        AppStart.idle();
        // Back on the line the month shows again, not the trimester chosen in the pie, and the
        // activity stays open.
        assertPoints(lineSeries(chart), 10, 20, 3, 14.75);
        assertFalse(chart.isFinishing());
    }

    /** Charges tab → charts button: charges' prices per day, the ranges, the pie and back. */
    @Test
    public void chargesChartsFromChargesTab() throws Exception {
        // The day-2 charges sum to 3.5 + 1.25 = 4.75. The day-70 charge shows only from the
        // trimester on, and the one type-2 expense appears only in the pie.
        MainActivity main = AppStart.startApp();
        charge(2, 3.5);
        charge(2, 1.25);
        charge(20, 8);
        charge(70, 5);
        expense(2, 20, 6);

        // Tab 3 is the charges page; its charts button is found in the main activity's own view
        // tree.
        openExpenses(main, 3);
        main.findViewById(R.id.expenses_charges_charts_button).performClick();
        AppStart.idle();
        ExpensesChargesChartActivity chart = AppStart.follow(main, ExpensesChargesChartActivity.class);

        TimeSeries line = lineSeries(chart);
        assertEquals("Charges", line.getTitle());
        assertPoints(line, 20, 8, 2, 4.75);
        select(chart, 1);
        assertPoints(line, 70, 5, 20, 8, 2, 4.75);

        chart.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_chart_pie));
        AppStart.idle();
        assertTrue(chart.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof ExpensesChartPieChargesFragment);
        // The map must match exactly, so the empty types 0 and 1 get no slice. Type 2 shows as
        // Other with 6, and the month's charges come to 4.75 + 8 = 12.75.
        assertEquals(slices("Other", 6.0, "Charges", 12.75), slices(chart));
        select(chart, 2);
        // The year adds the day-70 charge: 12.75 + 5 = 17.75.
        assertEquals(slices("Other", 6.0, "Charges", 17.75), slices(chart));

        chart.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_chart_line));
        AppStart.idle();
        assertPoints(lineSeries(chart), 20, 8, 2, 4.75);
    }

    /** The date-interval choice: OK needs both dates; then the line shows the picked range only. */
    @Test
    public void dateIntervalNeedsBothDates() throws Exception {
        // Of the three rows, the month holds days 2 and 9; day 40 is reached only by the interval
        // picked below.
        MainActivity main = AppStart.startApp();
        expense(0, 2, 5);
        expense(0, 9, 3);
        expense(0, 40, 2);
        ExpensesChartActivity chart = openExpenseChart(main, 0);
        TimeSeries line = lineSeries(chart);
        assertPoints(line, 9, 3, 2, 5);

        // Position 3 is the date interval, which opens a dialog instead of redrawing at once.
        select(chart, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText min = (EditText) dialog.findViewById(R.id.expenses_chart_date_min);
        EditText max = (EditText) dialog.findViewById(R.id.expenses_chart_date_max);
        View ok = dialog.findViewById(R.id.date_dialog_expense_new_button);

        // With both fields empty, OK keeps the dialog open and marks both fields.
        ok.performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(min.getError());
        assertNotNull(max.getError());

        pick(min, 45);
        assertEquals(day(45), min.getText().toString());
        // A minimum alone clears its own error, keeps the one on the maximum and leaves the line
        // untouched.
        ok.performClick();
        assertTrue(dialog.isShowing());
        assertNull(min.getError());
        assertNotNull(max.getError());
        assertPoints(line, 9, 3, 2, 5);

        pick(max, 5);
        assertEquals(day(5), max.getText().toString());
        // With 45 to 5 days ago, the line keeps days 40 and 9 and drops day 2, which is newer than
        // the maximum.
        ok.performClick();
        AppStart.idle();
        assertFalse(dialog.isShowing());
        assertPoints(line, 40, 2, 9, 3);
    }

    // --- the user's path ---

    private static ExpensesChartActivity openExpenseChart(MainActivity main, int type) {
        // The expense type is used as tab position and as page index alike.
        ViewPager pager = openExpenses(main, type);
        View page = ((FragmentPagerAdapter) pager.getAdapter())
                .getItem(type).getView();
        View button = page.findViewById(R.id.expenses_charts_button);
        // The button must be visible; ExpensesTest shows it hidden on an empty page, so each
        // caller seeds rows of the type first.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AppStart.idle();
        return AppStart.follow(main, ExpensesChartActivity.class);
    }

    /**
     * Opens the expenses screen from the home image and selects a tab through the action bar, then
     * checks that the pager followed the tab.
     */
    private static ViewPager openExpenses(MainActivity main, int tab) {
        main.findViewById(R.id.home_expenses_image_view).performClick();
        AppStart.idle();
        main.getSupportActionBar().setSelectedNavigationItem(tab);
        AppStart.idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.expenses_view_pager);
        assertEquals(tab, pager.getCurrentItem());
        return pager;
    }

    /**
     * The range list lives in the action bar's navigation: 0 is last month, 1 the trimester, 2 the
     * year and 3 a date interval.
     */
    private static void select(AppCompatActivity chart, int position) {
        chart.getSupportActionBar().setSelectedNavigationItem(position);
        AppStart.idle();
    }

    /** Taps a date field and sets the date {@code daysAgo} in the picker it opens. */
    private static void pick(EditText field, int daysAgo) {
        field.performClick();
        AppStart.idle();
        // Clicking the field opens a DatePickerDialog, which is then the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Counting back with Calendar.add rolls across month and year ends, so 45 days ago lands
        // on a real date.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button is what writes the chosen date into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    // --- data, through the app's data sources ---

    private static void expense(int type, int daysAgo, double price) throws Exception {
        // Each row goes in through a fresh data source, opened and closed around one insert. The
        // name is e plus the day count, so two rows on the same day share a name.
        ExpenseDataSource source = new ExpenseDataSource(RuntimeEnvironment.getApplication());
        source.open();
        source.createExpense(new ExpenseModel(type, "e" + daysAgo, day(daysAgo), price));
        source.close();
    }

    private static void charge(int daysAgo, double price) throws Exception {
        ChargeDataSource source = new ChargeDataSource(RuntimeEnvironment.getApplication());
        source.open();
        // The price fills both of the last two values of the charge.
        source.createCharge(new ChargeModel(0, day(daysAgo), 50, 10, price, price));
        source.close();
    }

    /**
     * The string must parse with the dd/MM/yyyy pattern in assertPoints, or the expected x values
     * will not match.
     */
    private static String day(int daysAgo) {
        return AppStart.date(-daysAgo);
    }

    // --- reading back what the app put into the chart ---

    private static GraphicalView chartView(View view) {
        // Searches depth first and returns the first GraphicalView met, or null when the subtree
        // holds none.
        if (view instanceof GraphicalView) {
            return (GraphicalView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GraphicalView found = chartView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TimeSeries lineSeries(AppCompatActivity chart) {
        GraphicalView view = chartView(chart.findViewById(R.id.line_chart));
        // Exactly one series is expected on the line chart.
        assertEquals(1, view.getDataset().getSeriesCount());
        return view.getDataset().getSeriesAt(0);
    }

    private static Map<String, Double> slices(AppCompatActivity chart) {
        // If a category name repeats, the map keeps only its last value.
        CategorySeries series = chartView(chart.findViewById(R.id.pie_chart)).getSeries();
        Map<String, Double> slices = new HashMap<String, Double>();
        for (int i = 0; i < series.getItemCount(); i++) {
            slices.put(series.getCategory(i), series.getValue(i));
        }
        return slices;
    }

    /**
     * Values must be Double literals such as 12.0, because an Integer would fail the cast; an odd
     * count of arguments throws on the last key.
     */
    private static Map<String, Double> slices(Object... pairs) {
        Map<String, Double> slices = new HashMap<String, Double>();
        for (int i = 0; i < pairs.length; i += 2) {
            slices.put((String) pairs[i], (Double) pairs[i + 1]);
        }
        return slices;
    }

    /** Points given as (days ago, value), oldest first. */
    private static void assertPoints(TimeSeries series, double... daysAgoAndValue) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Each pair is one point, so (10, 20, 3, 14.75) means two points.
        assertEquals(daysAgoAndValue.length / 2, series.getItemCount());
        for (int i = 0; i < series.getItemCount(); i++) {
            // x must equal midnight of that day in the default time zone, with no tolerance, so
            // the chart has to key each point by its day alone.
            long x = format.parse(day((int) daysAgoAndValue[2 * i])).getTime();
            assertEquals((double) x, series.getX(i), 0);
            assertEquals(daysAgoAndValue[2 * i + 1], series.getY(i), 1e-9);
        }
    }
}
