/*
 * Checks the seven statistics pages through the UI and the figures beneath them by direct calls.
 * openStatistics stores the petrol price and seeds charges through ChargeDataSource before the
 * screen opens. page, chart and series read a page's chart from the pager adapter by index. The
 * calculation test chains ChargeWithCalculationsModelUtils objects by hand, passing each the
 * previous one. The interactor test calls StatisticsInteractorImpl with explicit date ranges.
 */
package com.galdario.tankev;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.adapter.TankevPagerAdapterStatistics;
import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.interactors.StatisticsInteractorImpl;
import com.galdario.tankev.listeners.OnStatisticsFinishedListener;
import com.galdario.tankev.util.SettingsUtil;
import com.galdario.tankev.utils.model.ChargeSimplifiedModelUtils;
import com.galdario.tankev.utils.model.ChargeWithCalculationsModelUtils;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics: the seven pages, their ranges and errors, and the figures they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The interactor calls need a listener, and this one does nothing.
     */
    private static final OnStatisticsFinishedListener NONE = () -> { };
    /**
     * Tolerance for every double comparison, since the expected figures are computed in floating
     * point.
     */
    private static final double D = 0.01;

    /**
     * The application context is shared by settings and seeding, so values stored before startApp
     * are there when the app reads them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sevenPagesChartTotalsAndToggleToPartialBars() throws Exception {
        MainActivity main = openStatistics("1.5", true);
        ActionBar bar = main.getSupportActionBar();
        ViewPager pager = (ViewPager) main.findViewById(R.id.statistics_view_pager);
        String[] tabs = {"Length", "kWh", "Price", "Efficiency", "Gas equivalence", "Money saved", "CO2 saved"};
        assertEquals(7, bar.getTabCount());
        // Selecting a tab must move the pager, and moving the pager must select the tab, so both
        // directions are checked.
        bar.getTabAt(3).select();
        AppStart.idle();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(5);
        AppStart.idle();
        assertEquals(5, bar.getSelectedNavigationIndex());

        // Last month: the charges 10 and 5 days ago; the one before them gives the first its 150.
        double gas = 300 / 47.04 * 1.5;
        // kWh 39 is 15 + 24 and price 8 is 3 + 5. Money saved is gas minus 8. CO2 converts gallons
        // to litres with 3.78541178 and multiplies by 2.516. Length's total 1500 equals the last
        // charge's reading.
        double[] totals = {1500, 39, 8, 10, gas, gas - 8, 300 / 47.04 * 3.78541178 * 2.516};
        for (int i = 0; i < 7; i++) {
            assertEquals(tabs[i], bar.getTabAt(i).getText().toString());
            TimeSeries series = series(pager, i);
            assertEquals(("Total " + tabs[i]).toLowerCase(), series.getTitle().toLowerCase());
            assertEquals(2, series.getItemCount());
            // Efficiency: the first charge's own figure, 15 kWh over 150.
            assertEquals(totals[i], series.getY(i == 3 ? 0 : 1), D);
        }

        // The bar-chart item switches every page to per-charge bars; the second click at 516
        // switches back to line totals.
        shadowOf(main).clickMenuItem(R.id.statistics_bar_chart);
        AppStart.idle();
        for (int i = 0; i < 7; i++) {
            assertNotNull(chart(pager, i).getBarType());
            assertEquals((tabs[i] + " per charge").toLowerCase(), series(pager, i).getTitle().toLowerCase());
        }
        // Per charge, the second bar is the last charge alone: 150 km and 24 kWh.
        assertEquals(150, series(pager, 0).getY(1), D);
        assertEquals(24, series(pager, 1).getY(1), D);

        shadowOf(main).clickMenuItem(R.id.statistics_bar_chart);
        AppStart.idle();
        // Back on totals, the kWh page has no bar type, and its second point is the running 39
        // again.
        assertNull(chart(pager, 1).getBarType());
        assertEquals("Total kWh", series(pager, 1).getTitle());
        assertEquals(39, series(pager, 1).getY(1), D);
    }

    @Test
    public void spinnerRangesAndDateIntervalRefreshEveryPage() throws Exception {
        MainActivity main = openStatistics("1.5", true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.statistics_view_pager);
        Spinner spinner = (Spinner) main.getSupportActionBar().getCustomView().findViewById(R.id.spinner);

        spinner.setSelection(1); // last trimester: the last three charges, by day
        AppStart.idle();
        // In the last trimester, the charges 60, 10 and 5 days ago give running kWh totals of 30,
        // 45 (30 + 15) and 69 (45 + 24). The total restarts at the first charge shown.
        assertKwh(pager, 30, 45, 69);

        spinner.setSelection(2); // last year: all four, by month, each month its last total
        AppStart.idle();
        assertEquals("Months", ((XYMultipleSeriesRenderer) chart(pager, 1).getRenderer()).getXTitle());
        // By month, the last point is the total over all four charges: 20 + 30 + 15 + 24 = 89.
        int last = series(pager, 1).getItemCount() - 1;
        assertEquals(89, series(pager, 1).getY(last), D);

        spinner.setSelection(3); // date interval: both dates required
        AppStart.idle();
        Dialog interval = ShadowDialog.getLatestDialog();
        // With only the start date set, confirming leaves the dialog open and the chart as it was.
        pickDate(interval, R.id.expenses_chart_date_min, -61);
        interval.findViewById(R.id.date_dialog_expense_new_button).performClick();
        AppStart.idle();
        assertTrue(interval.isShowing());
        assertEquals(89, series(pager, 1).getY(last), D);

        // The range from 61 to 10 days ago holds only the charges 60 and 10 days ago, so kWh
        // totals are 30 and 45 and the price total is 6 + 3 = 9.
        pickDate(interval, R.id.expenses_chart_date_max, -10);
        interval.findViewById(R.id.date_dialog_expense_new_button).performClick();
        AppStart.idle();
        assertFalse(interval.isShowing());
        assertKwh(pager, 30, 45);
        assertEquals(9, series(pager, 2).getY(1), D);
    }

    @Test
    public void pagesShowMissingPetrolPriceThenNoChargesInRange() throws Exception {
        // With no petrol price, the price error hides every page's content, even though no charges
        // exist either.
        MainActivity main = openStatistics(null, false);
        ViewPager pager = (ViewPager) main.findViewById(R.id.statistics_view_pager);
        assertErrorOnEveryPage(pager, main.getString(R.string.error_empty_price_gas));

        // Once a price is set, reselecting the spinner reloads the pages. The empty trimester then
        // shows the no-charges error instead.
        SettingsUtil.setPetrolPrice(main, "1.5");
        ((Spinner) main.getSupportActionBar().getCustomView().findViewById(R.id.spinner)).setSelection(1);
        AppStart.idle();
        assertErrorOnEveryPage(pager, main.getString(R.string.error_empty_charges));
    }

    @Test
    public void chargeThatAddsNoDistanceOpensBothViews() throws Exception {
        // The price is stored before startApp so the statistics pages do not stop at the price
        // error.
        SettingsUtil.setPetrolPrice(context, "1.5");
        MainActivity main = AppStart.startApp();
        // Both charges read 8000, so the second one adds 0 km.
        seed(AppStart.date(-6), 8000, 20, 4);
        seed(AppStart.date(-3), 8000, 3, 1);
        AppStart.click(main, R.id.home_statistics_image_view);
        ViewPager pager = (ViewPager) main.findViewById(R.id.statistics_view_pager);
        shadowOf(main).clickMenuItem(R.id.statistics_bar_chart);
        AppStart.idle();
        assertNotNull(chart(pager, 3).getBarType());
        // 3 kWh over 0 km: the efficiency is left unrounded, not a crash.
        assertTrue(Double.isInfinite(series(pager, 3).getY(1)));
    }

    @Test
    public void calculateAttributesInMpgAndLitres() {
        for (String units : Arrays.asList("MPG", "Liter/100km")) {
            // a is marked first, so its distance is taken from the initial reading: 1100 - 1000 =
            // 100.
            ChargeWithCalculationsModelUtils a = calc(1100, 20, 4, null, units);
            a.setFirst(true);
            a.calculateAttributes();
            ChargeWithCalculationsModelUtils b = calc(1300, 30, 6, a, units);
            b.calculateAttributes();
            // 40 MPG, or 40 litres per 100; petrol at 2.
            double gasA = units.equals("MPG") ? 100 / 40.0 : 40.0;
            double gasB = units.equals("MPG") ? 200 / 40.0 : 80.0;
            double litres = units.equals("MPG") ? 3.78541178 : 1;

            assertEquals(100, a.getLengthParcial(), D); // from the initial reading, 1000
            assertEquals(200, b.getLengthParcial(), D);
            assertEquals(50, b.getKwhTotal(), D);
            // 30 kWh over 200 km is 15 per 100. Money saved for MPG is (2.5 + 5) × 2 - (4 + 6) =
            // 5.
            assertEquals(15, b.getEfficiencyParcial(), D);
            assertEquals(50.0 / 300 * 100, b.getEfficiencyTotal(), D);
            assertEquals(gasB, b.getAmountGas(), D);
            assertEquals((gasA + gasB) * 2, b.getGasEquivalenceTotal(), D);
            assertEquals((gasA + gasB) * 2 - 10, b.getSavedMoneyTotal(), D);
            assertEquals(gasB * litres * 2.516, b.getCo2SavedParcial(), D);
            assertEquals((gasA + gasB) * litres * 2.516, b.getCo2SavedTotal(), D);

            // First shown charge after an older one: distance from that one, totals restart.
            ChargeWithCalculationsModelUtils c = calc(1400, 12, 3, b, units);
            c.setFirst(true);
            c.calculateAttributes();
            assertEquals(100, c.getLengthParcial(), D);
            assertEquals(12, c.getKwhTotal(), D);
        }
    }

    @Test
    public void interactorGroupsByDayUpToThreeMonthsThenByMonth() throws Exception {
        // The date format is fixed so that the seeded strings and the range bounds parse as
        // day/month/year.
        SettingsUtil.setDateFormat(context, "dd/MM/yyyy");
        SettingsUtil.setPetrolPrice(context, "1.5");
        // The charge before the range is never counted, but its reading 900 is the base for the
        // first distance in the range.
        seed("20/12/2014", 900, 9, 1);
        seed("10/01/2015", 1000, 10, 2);
        seed("10/01/2015", 1050, 5, 1);
        seed("05/02/2015", 1200, 20, 4);
        seed("01/04/2015", 1300, 8, 2);
        seed("02/04/2015", 1400, 6, 1);
        StatisticsInteractorImpl interactor = new StatisticsInteractorImpl(context);

        // Up to three months (to 01/04), by day; one day more, by month.
        Map<String, Double> byDay = interactor.getKWHParcialShow(NONE, "01/01/2015", "01/04/2015");
        // A range of exactly three months is grouped by day, with one key for each day that has
        // charges.
        assertEquals(keys("10/01/2015", "05/02/2015", "01/04/2015"), byDay.keySet());
        assertEquals(15, byDay.get("10/01/2015"), D); // same day summed
        Map<String, Double> totalByDay = interactor.getKWHTotalShow(NONE, "01/01/2015", "01/04/2015");
        // For the total, the day keeps its last running figure, 10 then 15. 43 is 10 + 5 + 20 + 8.
        assertEquals(15, totalByDay.get("10/01/2015"), D); // last charge of the day
        assertEquals(43, totalByDay.get("01/04/2015"), D);

        Map<String, Double> byMonth = interactor.getLegthParcialShow(NONE, "01/01/2015", "02/04/2015");
        // One day more switches to months, keyed by the first of the month. The month without
        // charges gets no key.
        assertEquals(keys("01/01/2015", "01/02/2015", "01/04/2015"), byMonth.keySet());
        assertEquals(150, byMonth.get("01/01/2015"), D); // 1050 - 900, the charge before the range
        // April's length is 100 + 100. The price totals are 2 + 1 = 3 for January and then 3 + 4 +
        // 2 + 1 = 10 by April.
        assertEquals(200, byMonth.get("01/04/2015"), D);
        Map<String, Double> totalByMonth = interactor.getPriceTotalShow(NONE, "01/01/2015", "02/04/2015");
        assertEquals(3, totalByMonth.get("01/01/2015"), D);
        assertEquals(10, totalByMonth.get("01/04/2015"), D);

        // Efficiency per charge: a month's mean, here of 10, 10 and 40 kWh per 100.
        seed("25/01/2015", 1100, 20, 1);
        Map<String, Double> efficiency = interactor.getEfficiencyParcialShow(NONE, "01/01/2015", "02/04/2015");
        assertEquals(20, efficiency.get("01/01/2015"), D);
    }

    /** Charges (length, kWh, price) 200, 60, 10 and 5 days ago. */
    private MainActivity openStatistics(String petrolPrice, boolean charges) throws Exception {
        // The price is only stored when one is given, so passing null leaves it unset.
        if (petrolPrice != null) {
            SettingsUtil.setPetrolPrice(context, petrolPrice);
        }
        MainActivity main = AppStart.startApp();
        // Charges are seeded after the app starts but before statistics opens, so the pages read
        // them when they first load.
        if (charges) {
            seed(AppStart.date(-200), 1000, 20, 4);
            seed(AppStart.date(-60), 1200, 30, 6);
            seed(AppStart.date(-10), 1350, 15, 3);
            seed(AppStart.date(-5), 1500, 24, 5);
        }
        main.findViewById(R.id.home_statistics_image_view).performClick();
        AppStart.idle();
        return main;
    }

    /**
     * Each call opens and closes its own data source, so the row is stored before the next step
     * reads it.
     */
    private void seed(String date, double length, double kwh, double price) throws Exception {
        ChargeDataSource source = new ChargeDataSource(context);
        source.open();
        source.createCharge(new ChargeModel(0, date, length, kwh, 0.2, price));
        source.close();
    }

    private static ChargeWithCalculationsModelUtils calc(double length, double kwh, double price,
            ChargeWithCalculationsModelUtils previous, String units) {
        // The last four arguments are the initial reading 1000, the consumption 40, the units and
        // the petrol price 2, which the expected figures in the calculation test rely on.
        return new ChargeWithCalculationsModelUtils(new ChargeSimplifiedModelUtils("01/03/2015",
                length, kwh, price), previous, 1000.0, 40.0, units, 2.0);
    }

    private static HashSet<String> keys(String... keys) {
        return new HashSet<>(Arrays.asList(keys));
    }

    private static View page(ViewPager pager, int i) {
        // The page is looked up through the statistics adapter, so it must have been created by
        // the pager already.
        return ((TankevPagerAdapterStatistics) pager.getAdapter()).getItemStatistics(i).getView();
    }

    private static GraphicalView chart(ViewPager pager, int i) {
        View page = page(pager, i);
        // The content must be visible before the chart is read, so a page showing an error fails
        // here rather than on the cast.
        assertEquals(View.VISIBLE, page.findViewById(R.id.content).getVisibility());
        return (GraphicalView) ((ViewGroup) page.findViewById(R.id.line_chart)).getChildAt(0);
    }

    private static TimeSeries series(ViewPager pager, int i) {
        return chart(pager, i).getDataset().getSeriesAt(0);
    }

    private static void assertKwh(ViewPager pager, double... totals) {
        // The point count must equal the number of expected totals, and each point is compared in
        // order.
        assertEquals(totals.length, series(pager, 1).getItemCount());
        for (int p = 0; p < totals.length; p++) {
            assertEquals(totals[p], series(pager, 1).getY(p), D);
        }
    }

    private static void assertErrorOnEveryPage(ViewPager pager, String error) {
        for (int i = 0; i < 7; i++) {
            assertEquals(View.GONE, page(pager, i).findViewById(R.id.content).getVisibility());
            TextView label = page(pager, i).findViewById(R.id.error_label);
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(error, label.getText().toString());
        }
    }

    private static void pickDate(Dialog interval, int field, int days) {
        // Clicking the field opens a DatePickerDialog. It is set to today shifted by days and
        // confirmed with its positive button, and each step idles so the dialog state is updated.
        interval.findViewById(field).performClick();
        AppStart.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }
}
