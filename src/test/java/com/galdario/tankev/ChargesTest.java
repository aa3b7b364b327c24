package com.galdario.tankev;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.galdario.tankev.activities.ChargesNewActivity;
import com.galdario.tankev.activities.ChargesSearchActivity;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.galdario.tankev.AppStart.backTo;
import static com.galdario.tankev.AppStart.click;
import static com.galdario.tankev.AppStart.contextItem;
import static com.galdario.tankev.AppStart.date;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.galdario.tankev.R.id.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The charges screens, run from the home image as a user runs them, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ChargesTest {

    @Test
    public void listShowsNormalChargesNewestFirstWithTheCurrencyOnItsSide() throws Exception {
        MainActivity main = charges(AppStart.startApp());
        assertTrue(shown(main, charges_empty_list_label));
        store(main, -5, 100, 20.5, 6.15);
        store(main, 0, 80, 12.25, 3.68);
        store(main, new ChargeModel(1, 0.3, 0));
        SettingsUtil.setCurrency(main, "EUR (€)");
        main.onBackPressed();
        charges(main);
        assertFalse(shown(main, charges_empty_list_label));
        assertEquals(2, list(main).getCount());
        assertEquals(label(0) + "|12.25 ||3.68| €", row(list(main), 0));
        assertEquals(label(-5) + "|20.5 ||6.15| €", row(list(main), 1));
    }

    @Test
    public void newChargeIsPickedSavedAndListed() throws Exception {
        MainActivity main = charges(AppStart.startApp());
        ChargesNewActivity form = menu(main, charges_new, ChargesNewActivity.class);
        assertEquals(date(0), text(form, charges_new_date));
        click(form, charges_new_date);
        pickDate(-3);
        type(form, charges_new_length, "120");
        type(form, charges_new_kwh, "15.5");
        type(form, charges_new_price, "4.65");
        click(form, charges_new_button);
        assertTrue(form.isFinishing());
        ChargeModel saved = find(main, -1, 0, -1).get(0);
        assertEquals(date(-3) + " 120.0 15.5 4.65", saved.getDate() + " " + saved.getLength() + " "
                + saved.getKwh() + " " + saved.getTotalPrice());
        backTo(main);
        assertEquals(label(-3) + "|15.5 |$ |4.65|", row(list(main), 0));
    }

    @Test
    public void newChargeFormMarksEmptyFieldsClearsAndCancels() throws Exception {
        MainActivity main = charges(AppStart.startApp());
        ChargesNewActivity form = menu(main, charges_new, ChargesNewActivity.class);
        type(form, charges_new_kwh, "15.5");
        click(form, charges_new_button);
        assertFalse(form.isFinishing());
        assertEquals("0101", marked(form, charges_new_date, charges_new_length, charges_new_kwh, charges_new_price));
        type(form, charges_new_date, date(-3));
        type(form, charges_new_length, "120");
        click(form, charges_clear_button);
        assertEquals(date(0) + "||", text(form, charges_new_date) + "|" + text(form, charges_new_length) + "|"
                + text(form, charges_new_kwh) + text(form, charges_new_price));
        type(form, charges_new_length, "120");
        click(form, charges_cancel_button);
        assertTrue(form.isFinishing());
        assertTrue(find(main, -1, -1, -1).isEmpty());
    }

    @Test
    public void longPressEditsThenDeletesACharge() throws Exception {
        MainActivity main = AppStart.startApp();
        long newer = store(main, -1, 40, 10, 3);
        long older = store(main, -2, 50, 20, 6);
        contextItem(list(charges(main)).getChildAt(1), 0);
        ChargesNewActivity form = AppStart.follow(main, ChargesNewActivity.class);
        assertEquals(date(-2) + " 50.0 20.0 6.0", text(form, charges_new_date) + " "
                + text(form, charges_new_length) + " " + text(form, charges_new_kwh) + " "
                + text(form, charges_new_price));
        type(form, charges_new_kwh, "22");
        click(form, charges_new_button);
        assertEquals(22, find(main, older, -1, -1).get(0).getKwh(), 0);
        backTo(main);
        contextItem(list(main).getChildAt(0), 1);
        ok();
        assertEquals(1, list(main).getCount());
        assertTrue(find(main, newer, -1, -1).isEmpty());
    }

    @Test
    public void fixedPriceSlotIsDefinedThenFillsThePrice() throws Exception {
        MainActivity main = charges(AppStart.startApp());
        ChargesNewActivity form = menu(main, charges_new, ChargesNewActivity.class);
        type(form, charges_new_kwh, "10.05");
        click(form, charges_fixed_button_0);
        Dialog dialog = saveFixed("0.3");
        assertFalse(dialog.isShowing());
        assertEquals(0.3, find(main, -1, 1, 0).get(0).getPrice(), 0);
        assertEquals("0.3\n$/kWh", text(form, charges_fixed_button_0));
        assertEquals("3.02", text(form, charges_new_price));
        type(form, charges_new_kwh, "20");
        click(form, charges_fixed_button_1);
        Dialog other = saveFixed("0.5");
        assertNotSame(dialog, other);
        assertEquals("10.0", text(form, charges_new_price));
        click(form, charges_fixed_button_0);
        assertSame(other, ShadowDialog.getLatestDialog());
        assertEquals("6.0", text(form, charges_new_price));
    }

    @Test
    public void fixedPriceDialogRulesEditDeleteAndSlot3() throws Exception {
        MainActivity main = charges(AppStart.startApp());
        ChargesNewActivity form = menu(main, charges_new, ChargesNewActivity.class);
        click(form, charges_fixed_button_1);
        Dialog dialog = saveFixed("");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(charges_new_price)).getError());
        saveFixed("0.25");
        assertEquals(form.getString(R.string.charges_need_kwh), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, charges_new_price));

        contextItem(form.findViewById(charges_fixed_button_1), 0);
        assertEquals("0.25", ((TextView) ShadowDialog.getLatestDialog().findViewById(charges_new_price))
                .getText().toString());
        saveFixed("0.4");
        assertEquals(1, find(main, -1, 1, 1).size());
        assertEquals(0.4, find(main, -1, 1, 1).get(0).getPrice(), 0);
        assertEquals("0.4\n$/kWh", text(form, charges_fixed_button_1));
        contextItem(form.findViewById(charges_fixed_button_1), 1);
        ok();
        assertTrue(find(main, -1, 1, 1).isEmpty());
        assertEquals("Set price\n$/kWh", text(form, charges_fixed_button_1));

        click(form, charges_fixed_button_3);
        Dialog first = saveFixed("0.5");
        assertEquals("Other\n$/kWh", text(form, charges_fixed_button_3));
        click(form, charges_fixed_button_3);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        saveFixed("0.6");
        assertEquals(2, find(main, -1, 1, 3).size());
    }

    @Test
    public void searchShowsResultsUntilTheParametersButton() throws Exception {
        MainActivity main = AppStart.startApp();
        store(main, -10, 10, 5, 1.5);
        store(main, -5, 10, 15, 4.5);
        store(main, -40, 10, 15, 4.5);
        store(main, -1, 10, 25, 7.5);
        ChargesSearchActivity s = menu(charges(main), charges_search, ChargesSearchActivity.class);
        focus(s, charges_search_kwh_min);
        type(s, charges_search_kwh_min, "10");
        type(s, charges_search_kwh_max, "20");
        type(s, charges_search_price_min, "4");
        type(s, charges_search_price_max, "5");
        click(s, charges_search_date_min);
        pickDate(-20);
        click(s, charges_search_date_max);
        pickDate(0);
        click(s, charges_search_button);
        assertFalse(shown(s, charges_search_parameters));
        assertTrue(shown(s, charges_search_list));
        ListView results = (ListView) s.findViewById(charges_search_list);
        assertEquals(1, results.getCount());
        assertEquals(label(-5) + "|15.0 |$ |4.5|", row(results, 0));
        click(s, charges_search_parameters_button);
        assertTrue(shown(s, charges_search_parameters));
        assertFalse(shown(s, charges_search_list));
        assertFalse(shown(s, charges_search_parameters_button));

        // The same search with no view focused.
        shadowOf(s).setCurrentFocus(null);
        click(s, charges_search_button);
        assertTrue(shown(s, charges_search_list));
        assertEquals(1, results.getCount());
    }

    @Test
    public void searchFormWantsBothSidesAndAMinNotAboveTheMax() throws Exception {
        MainActivity main = charges(AppStart.startApp());
        ChargesSearchActivity s = menu(main, charges_search, ChargesSearchActivity.class);
        focus(s, charges_search_kwh_min);
        String[] values = {"3", "3", date(-1), date(-1)};
        int[][] sides = {{charges_search_price_min, charges_search_price_max},
                {charges_search_kwh_max, charges_search_kwh_min},
                {charges_search_date_min, charges_search_date_max},
                {charges_search_date_max, charges_search_date_min}};
        for (int i = 0; i < sides.length; i++) {
            type(s, sides[i][0], values[i]);
            click(s, charges_search_button);
            assertEquals("1", marked(s, sides[i][1]));
            assertTrue(shown(s, charges_search_parameters));
            type(s, sides[i][0], "");
        }
        for (int[] range : new int[][] {{charges_search_kwh_min, charges_search_kwh_max},
                {charges_search_price_min, charges_search_price_max}}) {
            type(s, range[0], "8");
            type(s, range[1], "5");
            click(s, charges_search_button);
            assertEquals("1", marked(s, range[0]));
            assertTrue(shown(s, charges_search_parameters));
            type(s, range[0], "5");
            click(s, charges_search_button);
            assertFalse(shown(s, charges_search_parameters));
            click(s, charges_search_parameters_button);
            // A min within the max's fraction.
            type(s, range[0], "12.5");
            type(s, range[1], "12.75");
            click(s, charges_search_button);
            assertFalse(shown(s, charges_search_parameters));
            click(s, charges_search_parameters_button);
            type(s, range[0], "");
            type(s, range[1], "");
        }
    }

    @Test
    public void searchChargesFiltersEachBoundAndSkipsUnsetOnes() throws Exception {
        MainActivity main = AppStart.startApp();
        long a = store(main, -10, 100, 5, 1.5);
        long b = store(main, -5, 60, 15, 4.5);
        long c = store(main, 0, 80, 25, 7.5);
        long f = store(main, new ChargeModel(1, 0.3, 2));
        assertEquals(asList(c, b, a, f), ids(main, -1, -1, null, null));
        assertEquals(asList(c, b, a), ids(main, -1, 0, null, null));
        assertEquals(asList(b), ids(main, b, -1, null, null));
        assertEquals(asList(b, a), ids(main, -1, 0, date(-10), date(-5)));
        assertEquals(asList(c, b, a), ids(main, -1, 0, date(-10), ""));
        assertEquals(asList(a), ids(main, -1, -1, null, null, 100, 100));
        assertEquals(asList(b, a), ids(main, -1, -1, null, null, -1, -1, 5, 15));
        assertEquals(4, ids(main, -1, -1, null, null, -1, -1, 5).size());
        assertEquals(asList(f), ids(main, -1, -1, null, null, -1, -1, -1, -1, 0.3, 0.3));
        assertEquals(asList(f), ids(main, -1, 1, null, null, -1, -1, -1, -1, -1, -1, 2));
        assertEquals(asList(c, b), ids(main, -1, -1, null, null, -1, -1, -1, -1, -1, -1, -1, 4.5, 7.5));
        assertEquals(asList(b), ids(main, -1, 0, date(-6), date(0), -1, -1, 10, 30, -1, -1, -1, 0, 5));
    }

    // What the user does.

    private static MainActivity charges(MainActivity main) {
        AppStart.idle();
        main.findViewById(home_charges_image_view).performClick();
        AppStart.idle();
        return main;
    }

    /** The action bar item, through the activity's own options menu. */
    private static <T extends Activity> T menu(MainActivity main, int item, Class<T> opens) {
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(item));
        shadowOf(main).getOptionsMenu().performIdentifierAction(item, 0);
        AppStart.idle();
        return AppStart.follow(main, opens);
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    private static void pickDate(int days) {
        Calendar c = calendar(days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    private static Dialog saveFixed(String price) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(charges_new_price)).setText(price);
        dialog.findViewById(charges_new_button).performClick();
        AppStart.idle();
        return dialog;
    }

    /** A tap on a field. Robolectric's getCurrentFocus() only knows what its shadow is given. */
    private static void focus(Activity activity, int id) {
        assertTrue(activity.findViewById(id).requestFocus());
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
    }

    /** Typing also clears the field's old error, as a key press does. */
    private static void type(Activity activity, int id, String text) {
        field(activity, id).setError(null);
        field(activity, id).setText(text);
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 1 for each field marked with an error, 0 for the others. */
    private static String marked(Activity activity, int... ids) {
        String marks = "";
        for (int id : ids) {
            marks += field(activity, id).getError() == null ? "0" : "1";
        }
        return marks;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(charges_list);
    }

    /** date|kWh|currency left|total price|currency right */
    private static String row(ListView list, int position) {
        String row = "";
        for (int id : new int[] {charges_date, charges_kwh, charges_currency_left, charges_total_price,
                charges_currency_right}) {
            row += "|" + ((TextView) list.getChildAt(position).findViewById(id)).getText();
        }
        return row.substring(1);
    }

    // Dates relative to today, and the store through the app's data source.

    private static Calendar calendar(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static String label(int days) {
        return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(calendar(days).getTime())
                .toUpperCase(Locale.getDefault());
    }

    /** A normal charge of that day, its price also its total. */
    private static long store(Context context, int days, double length, double kwh, double price)
            throws Exception {
        return store(context, new ChargeModel(0, date(days), length, kwh, price, price));
    }

    private static long store(Context context, ChargeModel charge) throws Exception {
        ChargeDataSource source = new ChargeDataSource(context);
        source.open();
        long id = source.createCharge(charge);
        source.close();
        return id;
    }

    private static List<ChargeModel> find(Context context, long id, int type, int position) throws Exception {
        return search(context, id, type, null, null, -1, -1, -1, -1, -1, -1, position);
    }

    /** searchCharges, no name; b: length, kWh, price min and max, position, total min and max. */
    private static List<ChargeModel> search(Context context, long id, int type, String dateMin, String dateMax,
            double... b) throws Exception {
        double[] v = Arrays.copyOf(b, 9);
        Arrays.fill(v, b.length, 9, -1);
        ChargeDataSource source = new ChargeDataSource(context);
        source.open();
        List<ChargeModel> found = source.searchCharges(id, type, dateMin, dateMax, null, v[0], v[1], v[2], v[3],
                v[4], v[5], (int) v[6], v[7], v[8]);
        source.close();
        return found;
    }

    private static List<Long> ids(Context context, long id, int type, String dateMin, String dateMax,
            double... b) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (ChargeModel charge : search(context, id, type, dateMin, dateMax, b)) {
            ids.add(charge.getId());
        }
        return ids;
    }
}
