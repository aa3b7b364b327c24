/*
 * Checks that each setting on the preference screen starts equal to what SettingsUtil returns, and
 * that values changed there reach the charge form, the charges list and the money-saved statistic.
 * One MainActivity is kept for the whole test, while SettingsActivity and ChargesNewActivity are
 * reached through AppStart.follow. The helpers look up preferences by key, read row labels and
 * find a statistics page by its type argument.
 */
package com.galdario.tankev;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdario.tankev.activities.ChargesNewActivity;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.activities.SettingsActivity;
import com.galdario.tankev.fragments.StatisticsFragment;
import com.galdario.tankev.fragments.StatisticsPagerFragment;
import com.galdario.tankev.util.SettingsUtil;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.galdario.tankev.AppStart.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the settings screen, reached from the drawer, shows what the app reads and what is
 * changed there is what the rest of the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    @SuppressWarnings("deprecation")
    public void settingsShowWhatTheAppReadsAndChangesReachTheApp() {
        MainActivity main = AppStart.startApp();
        // What the app reads before the screen is opened: stored by the first start or the
        // getter's default.
        String[] read = {SettingsUtil.getCurrency(main), SettingsUtil.getLengthUnits(main),
                SettingsUtil.getDateFormat(main), SettingsUtil.getLegthInitial(main),
                SettingsUtil.getPetrolPrice(main), SettingsUtil.getGasConsumption(main),
                SettingsUtil.getGasConsumptionUnits(main)};
        // The petrol price reads null on a fresh start; the second test relies on that state.
        assertArrayEquals(new String[] {"USD ($)", "Km", "dd/MM/yyyy", "0", null, "47.04", "MPG"}, read);

        SettingsActivity settings = openSettings(main);
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Lists are read with getValue and text fields with getText, in the same order as read, so
        // each preference must show exactly the value the app reads.
        assertArrayEquals(read, new String[] {
                list(screen, SettingsUtil.SETTINGS_CURRENCY).getValue(),
                list(screen, SettingsUtil.SETTINGS_LENGTH_UNITS).getValue(),
                list(screen, SettingsUtil.SETTINGS_DATE_FORMAT).getValue(),
                text(screen, SettingsUtil.SETTINGS_LENGTH_INITIAL).getText(),
                text(screen, SettingsUtil.SETTINGS_PETROL_PRICE).getText(),
                text(screen, SettingsUtil.SETTINGS_GAS_CONSUMPTION).getText(),
                list(screen, SettingsUtil.SETTINGS_GAS_CONSUMPTION_UNITS).getValue()});

        // Setting values through the preference objects stores them, so SettingsUtil returns the
        // new values once the settings activity has finished.
        list(screen, SettingsUtil.SETTINGS_CURRENCY).setValue("EUR (€)");
        list(screen, SettingsUtil.SETTINGS_DATE_FORMAT).setValue("yyyy/MM/dd");
        text(screen, SettingsUtil.SETTINGS_PETROL_PRICE).setText("1.5");
        settings.finish();

        // The new charge form: price hint in the new currency, today in the new date format.
        click(main, R.id.home_charges_image_view);
        // The new-charge item is clicked through main's options menu while the charges screen is
        // shown.
        shadowOf(main).clickMenuItem(R.id.charges_new);
        ChargesNewActivity form = AppStart.follow(main, ChargesNewActivity.class);
        // The hint puts the currency symbol in parentheses, so "EUR (€)" gives "Price (€)".
        assertEquals("Price (€)", ((EditText) form.findViewById(R.id.charges_new_price)).getHint().toString());
        // The date field starts as today, formatted with the new setting.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()),
                ((EditText) form.findViewById(R.id.charges_new_date)).getText().toString());
        ((EditText) form.findViewById(R.id.charges_new_length)).setText("120");
        ((EditText) form.findViewById(R.id.charges_new_kwh)).setText("10");
        ((EditText) form.findViewById(R.id.charges_new_price)).setText("3");
        click(form, R.id.charges_new_button);
        // A valid save finishes the form, which is why three fields are filled before the click.
        assertTrue(form.isFinishing());

        // The charges list row: the euro after the price, the date read in the new format.
        main.onBackPressed();
        AppStart.idle();
        click(main, R.id.home_charges_image_view);
        ListView chargesList = (ListView) main.findViewById(R.id.charges_list);
        View row = chargesList.getAdapter().getView(0, null, chargesList);
        // For the euro, the left label is empty and the right one holds the symbol after a space.
        assertEquals("", label(row, R.id.charges_currency_left));
        assertEquals(" €", label(row, R.id.charges_currency_right));
        // The row date ignores the setting and always shows day and month in upper case; the new
        // format only has to read the stored date back.
        assertEquals(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date())
                .toUpperCase(Locale.getDefault()), label(row, R.id.charges_date));

        // With a petrol price the money saved statistic computes, in the new currency.
        main.onBackPressed();
        AppStart.idle();
        click(main, R.id.home_statistics_image_view);
        // Page type 5 is the money-saved page. Its error label must be gone, its chart must have
        // one point for the single charge, and the y title must equal the stored currency string.
        View saved = statisticsPage(main, 5);
        assertEquals(View.GONE, saved.findViewById(R.id.error_label).getVisibility());
        GraphicalView chart = (GraphicalView) ((LinearLayout) saved.findViewById(R.id.line_chart)).getChildAt(0);
        assertEquals(1, chart.getDataset().getSeriesAt(0).getItemCount());
        assertEquals("EUR (€)", ((XYMultipleSeriesRenderer) chart.getRenderer()).getYTitle());
    }

    @Test
    public void statisticsAskForThePetrolPriceUntilSettingsHaveOne() {
        MainActivity main = AppStart.startApp();
        click(main, R.id.home_statistics_image_view);

        // Page 0 shows the empty-price error when no petrol price has been set.
        TextView error = (TextView) statisticsPage(main, 0).findViewById(R.id.error_label);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.error_empty_price_gas), error.getText().toString());
    }

    private static SettingsActivity openSettings(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer);
        // Row 2 is Settings, and its id is passed as 2, matching what the adapter gives for that
        // position.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        AppStart.idle();
        return AppStart.follow(main, SettingsActivity.class);
    }

    private static ListPreference list(PreferenceScreen screen, String key) {
        return (ListPreference) screen.findPreference(key);
    }

    private static EditTextPreference text(PreferenceScreen screen, String key) {
        return (EditTextPreference) screen.findPreference(key);
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches the pager's child fragments for the StatisticsFragment whose "statisticsType"
     * argument equals type. If none has been created, it fails with an AssertionError.
     */
    private static View statisticsPage(MainActivity main, int type) {
        StatisticsPagerFragment pager = (StatisticsPagerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof StatisticsFragment && page.getArguments().getInt("statisticsType") == type) {
                return page.getView();
            }
        }
        throw new AssertionError("no statistics page " + type);
    }
}
