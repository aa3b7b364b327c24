/*
 * Runs the expenses screen end to end under Robolectric, starting from the app's home screen. It
 * covers the type pager and its tabs, the new and edit form, deletion from a row's context menu,
 * and the search form with its checks. Rows are seeded through the presenters with dates counted
 * back from today, so expected lists read newest first. A last test calls
 * ExpenseDataSource.searchExpenses directly to pin how each filter and their combination behave.
 * The helpers reach pager pages through fragment tags and read list rows from the views on screen.
 */
package com.galdario.tankev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;


import com.galdario.tankev.activities.*;
import com.galdario.tankev.database.dao.ExpenseDataSource;
import com.galdario.tankev.database.model.*;
import com.galdario.tankev.fragments.ExpensesPagerFragment;
import com.galdario.tankev.presenters.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static com.galdario.tankev.AppStart.backTo;
import static com.galdario.tankev.AppStart.click;
import static com.galdario.tankev.AppStart.contextItem;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Expenses: the pager of types, new, edit, delete and search, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Test
    public void pagerTabsFollowPagesAndListEachType() throws Exception {
        MainActivity main = AppStart.startApp();
        // Types 0 and 1 get one expense each and tab 2 stays empty, while one charge fills the
        // charges tab.
        add(main, 0, "Tyres", 4, 120.5);
        add(main, 1, "Insurance", 2, 300);
        new ChargesPresenterImpl(main).createCharge(new ChargeModel(0, day(3), 150, 20, 0.2, 4));
        click(main, R.id.home_expenses_image_view);

        // Tab 3 belongs to charges, after the pages of the expense types.
        assertEquals("Charges", main.getSupportActionBar().getTabAt(3).getText());
        assertEquals(asList("Tyres"), concepts(list(main, 0)));
        View tyres = list(main, 0).getChildAt(0);
        // The row shows day and short month in upper case, formatted in the default locale.
        assertEquals(day("dd MMM", 4).toUpperCase(Locale.getDefault()), text(tyres, R.id.expenses_date));
        // Price and currency sit in separate views, and 120.5 shows without padding to two
        // decimals.
        assertEquals("120.5 $", text(tyres, R.id.expenses_price) + " " + text(tyres, R.id.expenses_currency));
        assertEquals(View.VISIBLE, page(main, 0).findViewById(R.id.expenses_charts_button).getVisibility());

        tab(main, 2);
        ViewPager pager = (ViewPager) main.findViewById(R.id.expenses_view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page(main, 2).findViewById(R.id.expenses_empty_list_label).getVisibility());
        // An empty page shows its empty label and hides the charts button.
        assertEquals(View.GONE, page(main, 2).findViewById(R.id.expenses_charts_button).getVisibility());

        // Moving the pager by hand must also move the action-bar tab, the reverse of what
        // tab(main, 2) checked.
        pager.setCurrentItem(3);
        AppStart.idle();
        assertEquals(3, main.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(1, ((ListView) main.findViewById(R.id.expenses_charges_list)).getCount());
        // Only the start request is checked here; ChartsTest follows this button into the chart.
        click(main, R.id.expenses_charges_charts_button);
        assertEquals(ExpensesChargesChartActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newExpenseRefusesEmptyFieldsThenSavesToTheList() throws Exception {
        MainActivity main = AppStart.startApp();
        ExpensesNewActivity form = openNew(main);
        // The form was opened from page 1, and it preselects type 1.
        assertEquals(1, ((Spinner) form.findViewById(R.id.expenses_new_type)).getSelectedItemPosition());

        EditText name = field(form, R.id.new_expense_name);
        EditText date = field(form, R.id.new_expense_date);
        EditText price = field(form, R.id.new_expense_price);
        // Clearing the date leaves all three fields empty, so one press must mark each of them
        // while the form stays open.
        date.setText("");
        click(form, R.id.new_expense_button);
        assertNotNull(name.getError());
        assertNotNull(date.getError());
        assertNotNull(price.getError());
        assertFalse(form.isFinishing());

        name.setText("Insurance");
        date.setText(day(3));
        price.setText("250.5");
        click(form, R.id.new_expense_button);
        assertTrue(form.isFinishing());
        ExpenseModel saved = all(main).get(0);
        // The stored date keeps the dd/MM/yyyy text typed in, and the price parses to 250.5.
        assertEquals(day(3) + " 250.5", saved.getDate() + " " + saved.getPrice());
        backTo(main);
        assertEquals(asList("Insurance"), concepts(list(main, 1)));
    }

    @Test
    public void lonePointInPriceBecomesZeroPointAndSaves() throws Exception {
        MainActivity main = AppStart.startApp();
        ExpensesNewActivity form = openNew(main);
        field(form, R.id.new_expense_name).setText("Parking");
        EditText price = field(form, R.id.new_expense_price);
        // A lone decimal point is rewritten to 0. as it is typed, and that text saves as price 0.
        price.setText(".");
        assertEquals("0.", price.getText().toString());
        click(form, R.id.new_expense_button);
        assertTrue(form.isFinishing());
        assertEquals(0, all(main).get(0).getPrice(), 0);
    }

    @Test
    public void longPressEditsWithItsTypeAndDeletesAfterOk() throws Exception {
        MainActivity main = AppStart.startApp();
        add(main, 1, "Insurance", 5, 300);
        add(main, 1, "Parking", 2, 12.5);
        click(main, R.id.home_expenses_image_view);
        tab(main, 1);

        // Context item 0 opens the edit form filled with the row's values.
        contextItem(row(main, 1, "Insurance"), 0);
        ExpensesNewActivity form = AppStart.follow(main, ExpensesNewActivity.class);
        // Catches the spinner set one past the stored type (type 1 would show 2).
        assertEquals(1, ((Spinner) form.findViewById(R.id.expenses_new_type)).getSelectedItemPosition());
        assertEquals(day(5), field(form, R.id.new_expense_date).getText().toString());
        // The stored price comes back as a double's text, so 300 shows as 300.0.
        assertEquals("300.0", field(form, R.id.new_expense_price).getText().toString());
        field(form, R.id.new_expense_name).setText("Car insurance");
        click(form, R.id.new_expense_button);
        assertTrue(form.isFinishing());
        backTo(main);
        // The renamed row keeps its date, so it stays after the newer Parking.
        assertEquals(asList("Parking", "Car insurance"), concepts(list(main, 1)));

        // Item 1 asks for confirmation. The row goes from the list and from storage only after the
        // positive button.
        contextItem(row(main, 1, "Parking"), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(asList("Car insurance"), concepts(list(main, 1)));
        assertEquals(asList("Car insurance"), names(all(main)));
    }

    @Test
    public void searchShowsMatchesThenParametersAgain() throws Exception {
        MainActivity main = AppStart.startApp();
        // Only the first row should pass. Spinner position 2 keeps type 1 and drops the type-0
        // Insurance. The 200 cap drops Insurance plus, the concept drops Parking, and the
        // 20-days-ago start drops the row from 40 days ago.
        add(main, 1, "Car insurance", 10, 100);
        add(main, 0, "Insurance", 10, 100);
        add(main, 1, "Insurance plus", 10, 300);
        add(main, 1, "Parking", 10, 100);
        add(main, 1, "Insurance", 40, 100);
        ExpensesSearchActivity search = openSearch(main);
        ((Spinner) search.findViewById(R.id.expenses_search_type)).setSelection(2);
        // INSUR matches Car insurance in lower case and mid-word, so the match ignores both case
        // and position.
        field(search, R.id.expenses_search_concept).setText("INSUR");
        ListView results = search(search, "50", "200", day(20), day(0));

        // A search that runs hides the parameters; the parameters button brings them back and
        // hides the results.
        assertEquals(View.GONE, search.findViewById(R.id.expenses_search_parameters).getVisibility());
        assertEquals(asList("Car insurance"), concepts(results));
        click(search, R.id.charges_search_parameters_button);
        assertEquals(View.VISIBLE, search.findViewById(R.id.expenses_search_parameters).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void searchFormPairsBoundsAndEmptySearchListsEveryType() throws Exception {
        MainActivity main = AppStart.startApp();
        add(main, 0, "Tyres", 3, 80);
        add(main, 2, "Wash", 1, 10);
        ExpensesSearchActivity search = openSearch(main);
        String date = day(5);

        // Each price or date bound needs its partner, and the error goes on the missing one. When
        // min 30 is above max 20, the error goes on the min.
        search(search, "10", "", "", "");
        assertNotNull(field(search, R.id.expenses_search_price_max).getError());
        search(search, "", "10", "", "");
        assertNotNull(field(search, R.id.expenses_search_price_min).getError());
        search(search, "30", "20", "", "");
        assertNotNull(field(search, R.id.expenses_search_price_min).getError());
        search(search, "", "", date, "");
        assertNotNull(field(search, R.id.expenses_search_date_max).getError());
        ListView results = search(search, "", "", "", date);
        assertNotNull(field(search, R.id.expenses_search_date_min).getError());
        // A refused search leaves the results list hidden.
        assertEquals(View.GONE, results.getVisibility());

        // With no bounds at all every type is listed, newest first.
        search(search, "", "", "", "");
        assertEquals(asList("Wash", "Tyres"), concepts(results));

        // The same search with no view focused.
        click(search, R.id.charges_search_parameters_button);
        // The search button must work even when no view has focus.
        shadowOf(search).setCurrentFocus(null);
        click(search, R.id.expenses_search_button);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(asList("Wash", "Tyres"), concepts(results));
    }

    @Test
    public void errorMarkGoesOnceTheFieldIsPutRight() throws Exception {
        MainActivity main = AppStart.startApp();
        add(main, 1, "Parking", 3, 10);
        ExpensesSearchActivity search = openSearch(main);
        // A date minimum without a maximum marks the maximum. After a search with both dates,
        // reopening the parameters shows the mark gone.
        search(search, "", "", day(5), "");
        assertNotNull(field(search, R.id.expenses_search_date_max).getError());
        assertEquals(asList("Parking"), concepts(search(search, "", "", day(5), day(0))));
        click(search, R.id.charges_search_parameters_button);
        assertNull(field(search, R.id.expenses_search_date_max).getError());
    }

    @Test
    public void searchExpensesFiltersAndJoinsConditions() throws Exception {
        MainActivity main = AppStart.startApp();
        add(main, 0, "Tyres", 30, 100);
        // car keeps the id returned for this row, for the last query.
        long car = add(main, 1, "Car insurance", 10, 200);
        add(main, 1, "Parking", 5, 20);
        add(main, 2, "INSURANCE fee", 1, 50.5);
        String from = day(10), to = day(5);
        ExpenseDataSource ds = new ExpenseDataSource(main);
        ds.open();
        List<String> every = asList("INSURANCE fee", "Parking", "Car insurance", "Tyres");
        // After the first argument come type, date from, date to, price min, price max and
        // concept. -1 and null mean no filter.
        assertEquals(every, names(ds.searchExpenses(-1, -1, null, null, -1, -1, null)));
        // Empty strings act like null for the dates and the concept.
        assertEquals(asList("Parking", "Car insurance"), names(ds.searchExpenses(-1, 1, "", "", -1, -1, "")));
        assertEquals(asList("INSURANCE fee", "Car insurance"),
                names(ds.searchExpenses(-1, -1, null, null, -1, -1, "insur")));
        // Price bounds are inclusive: Parking at 20 and Tyres at 100 stay, while Car insurance at
        // 200 goes.
        assertEquals(asList("INSURANCE fee", "Parking", "Tyres"),
                names(ds.searchExpenses(-1, -1, null, null, 20, 100, null)));
        // Dates are inclusive at both ends, so the rows from 10 and 5 days ago are kept.
        assertEquals(asList("Parking", "Car insurance"), names(ds.searchExpenses(-1, -1, from, to, -1, -1, null)));
        // A start date alone does not filter, since Tyres from 30 days ago is still listed.
        assertEquals(every, names(ds.searchExpenses(-1, -1, from, null, 20, -1, null)));
        // Conditions join with AND: only Car insurance is type 1, dated 10 days ago, priced 200
        // and matching insur.
        assertEquals(asList("Car insurance"),
                names(ds.searchExpenses(-1, 1, day(20), to, 100, 300, "insur")));
        // Car insurance's id with type 0 finds nothing, since that row is type 1.
        assertEquals(0, ds.searchExpenses(car, 0, null, null, -1, -1, null).size());
        ds.close();
    }

    private static String day(int daysAgo) {
        return day("dd/MM/yyyy", daysAgo);
    }

    /**
     * Counts back from now with Calendar and formats the result in the default locale.
     */
    private static String day(String pattern, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    private static long add(Context c, int type, String name, int daysAgo, double price) throws Exception {
        // Returns the id that createExpense gives back.
        return new ExpensesPresenterImpl(c).createExpense(new ExpenseModel(type, name, day(daysAgo), price));
    }

    private static List<ExpenseModel> all(Context c) throws Exception {
        return new ExpensesPresenterImpl(c).getExpenses(1);
    }

    private static List<String> names(List<ExpenseModel> expenses) {
        return expenses.stream().map(ExpenseModel::getName).collect(Collectors.toList());
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tab(MainActivity main, int i) {
        main.getSupportActionBar().getTabAt(i).select();
        AppStart.idle();
    }

    /** Pager page i, found by the tag its adapter gives it. */
    private static View page(MainActivity main, int i) {
        // The pager fragment is found by its class name used as a tag. Its pages carry
        // FragmentPagerAdapter's android:switcher tag, built from the pager id and the position.
        return main.getSupportFragmentManager().findFragmentByTag(ExpensesPagerFragment.class.getName())
                .getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.expenses_view_pager + ":" + i).getView();
    }

    private static ListView list(MainActivity main, int page) {
        return (ListView) page(main, page).findViewById(R.id.expenses_list);
    }

    private static List<String> concepts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows laid out on screen, in their shown order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), R.id.expenses_concept));
        }
        return texts;
    }

    private static View row(MainActivity main, int page, String concept) {
        // Fails with the concept in the message when no row shows it.
        int at = concepts(list(main, page)).indexOf(concept);
        assertTrue(concept + " listed", at >= 0);
        return list(main, page).getChildAt(at);
    }

    /** The new-expense form, from the expenses screen's second type page. */
    private static ExpensesNewActivity openNew(MainActivity main) {
        click(main, R.id.home_expenses_image_view);
        tab(main, 1);
        click(main, R.id.expenses_new);
        return AppStart.follow(main, ExpensesNewActivity.class);
    }

    private static ExpensesSearchActivity openSearch(MainActivity main) {
        click(main, R.id.home_expenses_image_view);
        click(main, R.id.expenses_search);
        return AppStart.follow(main, ExpensesSearchActivity.class);
    }

    /**
     * Types price min/max and date min/max, focuses the concept field as a user would and taps
     * search. Robolectric's Activity.getCurrentFocus reads its own record, so it is told too.
     */
    private static ListView search(Activity search, String... bounds) {
        int[] ids = {R.id.expenses_search_price_min, R.id.expenses_search_price_max,
                R.id.expenses_search_date_min, R.id.expenses_search_date_max};
        for (int i = 0; i < ids.length; i++) {
            // bounds must hold four strings in the order price min, price max, date min, date max.
            // An empty string clears whatever an earlier call left in that field.
            field(search, ids[i]).setText(bounds[i]);
        }
        EditText concept = field(search, R.id.expenses_search_concept);
        concept.requestFocus();
        shadowOf(search).setCurrentFocus(concept);
        click(search, R.id.expenses_search_button);
        // The list is returned whether or not the search ran, so callers check its visibility.
        return (ListView) search.findViewById(R.id.expenses_search_list);
    }
}
