/*
 * Lets the user filter expenses by type, name, price range and date range, then shows the matches
 * in a list that takes the place of the search form. initialize() runs once the host activity
 * exists; it looks up the views through that activity and registers this fragment as the click and
 * focus listener. The two date fields share the year/month/day fields, which set the date a picker
 * dialog opens on. A search click validates the paired range fields, asks the presenter for
 * matching expenses and swaps the form for the result list; the parameters button swaps them back.
 */
package com.galdario.tankev.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ExpensesSearchActivity;
import com.galdario.tankev.adapter.ExpensesListAdapter;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.presenters.ExpensesChartPresenter;
import com.galdario.tankev.presenters.ExpensesChartPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.DoubleUtil;
import com.galdario.tankev.util.NumberTextWatcher;
import com.galdario.tankev.util.SettingsUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.InRange;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class ExpensesSearchFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText nameEditText;
    private EditText minPriceEditText;
    private EditText maxPriceEditText;
    private EditText minDateEditText;
    private EditText maxDateEditText;
    private Button searchButton;
    private Button searchParametersButton;
    private ListView expensesListView;
    private ScrollView searchParameters;
    private Spinner expenseTypeSpinner;
    private ExpensesChartPresenter expensesPresenter;
    private ExpensesListAdapter expensesListAdapter;
    private ExpensesSearchActivity expensesSearchActivity;

    /**
     * Picker start date, shared by both date fields. initialize() seeds it with today, and parsing
     * a field's text or picking a date overwrites it, so an empty max field opens on the last min
     * date chosen. month is zero-based, as Calendar and DatePicker both use it.
     */
    private int year, month, day;

    /**
     * Stores the picked date so the next picker opens on it, then writes it into the min date
     * field through DateUtil.
     */
    private DatePickerDialog.OnDateSetListener minDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int dpYear, int monthOfYear, int dayOfMonth) {
            year = dpYear;
            month = monthOfYear;
            day = dayOfMonth;
            DateUtil.updateDatePicker(expensesSearchActivity, minDateEditText, year, month, day);
        }
    };

    /**
     * Same as the min listener, but writes into the max date field.
     */
    private DatePickerDialog.OnDateSetListener maxDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int dpYear, int monthOfYear, int dayOfMonth) {
            year = dpYear;
            month = monthOfYear;
            day = dayOfMonth;
            DateUtil.updateDatePicker(expensesSearchActivity, maxDateEditText, year, month, day);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(getClass().getName(), "onCreateView");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_expenses_search, container, false);
    }

    /**
     * The views are looked up through the activity, so initialize() waits for this callback rather
     * than running in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(getClass().getName(), "onActivityCreated");
        this.initialize();
    }

    /**
     * Handles taps on both date fields, the search button and the button that brings back the
     * search form; any other id is ignored.
     */
    @Override
    public void onClick(View view) {

        // The field text is parsed with the date pattern from settings. Text in another pattern
        // throws ParseException, which is only logged, and then no picker opens.
        DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(expensesSearchActivity), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        switch (view.getId()) {
            case R.id.expenses_search_date_min:
                try {

                    // An empty field leaves the shared date as it is, so the picker opens on today
                    // or on the last date chosen.
                    if (!minDateEditText.getText().toString().equals("")) {
                        calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DATE);
                    }
                    new DatePickerDialog(expensesSearchActivity, minDateSetListener, year, month, day).show();

                } catch (ParseException e) {
                    Log.e(this.getClass().getName(), "Expenses Search error: " + e.getStackTrace());
                }

                break;
            // Same flow as the min case, using the max field and maxDateSetListener.
            case R.id.expenses_search_date_max:
                try {

                    if (!maxDateEditText.getText().toString().equals("")) {
                        calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DATE);
                    }
                    new DatePickerDialog(expensesSearchActivity, maxDateSetListener, year, month, day).show();

                } catch (ParseException e) {
                    Log.e(this.getClass().getName(), "Expenses Search error: " + e.getStackTrace());
                }
                break;
            case R.id.expenses_search_button:
                List<ExpenseModel> expenses = new ArrayList<>();
                // The first spinner entry maps to -1 and each later entry to its position minus
                // one, so position 3 gives type 2.
                int type = expenseTypeSpinner.getSelectedItemPosition() - 1;
                String concept = nameEditText.getText().toString();

                // -1 marks an empty price field and is passed to the presenter unchanged, as is
                // maxPrice below.
                double minPrice = -1;
                if (!TextUtils.isEmpty(minPriceEditText.getText().toString())) {
                    minPrice = DoubleUtil.stringToDouble(minPriceEditText.getText().toString());
                }

                double maxPrice = -1;
                if (!TextUtils.isEmpty(maxPriceEditText.getText().toString())) {
                    maxPrice = DoubleUtil.stringToDouble(maxPriceEditText.getText().toString());
                }

                String dateMin = minDateEditText.getText().toString();
                String dateMax = maxDateEditText.getText().toString();


                // Each price check makes the opposite bound required once one bound is filled, so
                // a price range is either complete or absent. For example, min 5 with max empty
                // adds NotEmpty to the max field, and isValid() fails.
                Form form = new Form(expensesSearchActivity);
                if (minPrice >= 0)
                    form.addField(Field.using(maxPriceEditText)
                            .validate(NotEmpty.build(expensesSearchActivity)));
                if (maxPrice >= 0)
                    form.addField(Field.using(minPriceEditText)
                            .validate(NotEmpty.build(expensesSearchActivity)));

                // The range is 0 to the max, fraction included.
                if (minPrice >= 0 && maxPrice >= 0)
                    form.addField(Field.using(minPriceEditText)
                            .validate(InRange.build(expensesSearchActivity, 0,
                                    maxPrice)));

                // Dates get the same both-or-neither rule, but only emptiness is checked; the
                // order of the two dates is not.
                if (!TextUtils.isEmpty(dateMin))
                    form.addField(Field.using(maxDateEditText)
                            .validate(NotEmpty.build(expensesSearchActivity)));

                if (!TextUtils.isEmpty(dateMax))
                    form.addField(Field.using(minDateEditText)
                            .validate(NotEmpty.build(expensesSearchActivity)));


                // An invalid form skips the search entirely, and the current list and adapter stay
                // as they were.
                if (form.isValid()) {

                    InputMethodManager imm = (InputMethodManager) expensesSearchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when a view holds focus; the search runs either
                    // way.
                    if (expensesSearchActivity.getCurrentFocus() != null) {
                        // Uses the window token of the clicked search button.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    try {
                        // Only a successful query hides the form and shows the list. On
                        // SQLException the form stays visible and a toast appears, but the adapter
                        // below is still rebuilt, with the empty list created above.
                        expenses = expensesPresenter.searchExpensesByTypeAndPriceAndDateAndName(type, minPrice, maxPrice, dateMin, dateMax, concept);
                        Log.d(this.getClass().getName(), "expenses: " + expenses.size());
                        searchParameters.setVisibility(ScrollView.GONE);
                        expensesListView.setVisibility(ListView.VISIBLE);
                        searchParametersButton.setVisibility(Button.VISIBLE);
                    } catch (SQLException e) {
                        Log.e(this.getClass().getName(), "New charge error: " + e.getLocalizedMessage());
                        Toast.makeText(getActivity(), "New charge error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // A new adapter is built for each search and replaces the previous results.
                    expensesListAdapter = new ExpensesListAdapter(expensesSearchActivity, R.id.expenses_list, expenses);
                    expensesListView.setAdapter(expensesListAdapter);

                }
                break;
            // Brings back the search form with its field values unchanged. The last adapter stays
            // on the list view, so the old results come back on the next search.
            case R.id.charges_search_parameters_button:
                searchParameters.setVisibility(ScrollView.VISIBLE);
                expensesListView.setVisibility(ListView.GONE);
                searchParametersButton.setVisibility(Button.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the same picker as onClick when a date field gains focus, so a picker appears whether
     * a tap delivers focus or a click. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(expensesSearchActivity), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        switch (view.getId()) {
            case R.id.expenses_search_date_min:
                if (hasFocus) {
                    try {

                        if (!minDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DATE);
                        }
                        new DatePickerDialog(expensesSearchActivity, minDateSetListener, year, month, day).show();

                    } catch (ParseException e) {
                        Log.e(this.getClass().getName(), "Expenses Search error: " + e.getStackTrace());
                    }

                }
                break;
            case R.id.expenses_search_date_max:
                if (hasFocus) {
                    try {

                        if (!maxDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DATE);
                        }
                        new DatePickerDialog(expensesSearchActivity, maxDateSetListener, year, month, day).show();

                    } catch (ParseException e) {
                        Log.e(this.getClass().getName(), "Expenses Search error: " + e.getStackTrace());
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * The cast requires the host to be ExpensesSearchActivity. The presenter gets the application
     * context rather than the activity.
     */
    private void initialize() {

        expensesSearchActivity = (ExpensesSearchActivity) getActivity();
        expensesPresenter = new ExpensesChartPresenterImpl(expensesSearchActivity.getApplicationContext());

        expenseTypeSpinner = (Spinner) expensesSearchActivity.findViewById(R.id.expenses_search_type);
        nameEditText = (EditText) expensesSearchActivity.findViewById(R.id.expenses_search_concept);
        minPriceEditText = (EditText) expensesSearchActivity.findViewById(R.id.expenses_search_price_min);
        // Both price fields get a NumberTextWatcher set with the fraction-digit limit for prices.
        minPriceEditText.addTextChangedListener(new NumberTextWatcher(minPriceEditText, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
        maxPriceEditText = (EditText) expensesSearchActivity.findViewById(R.id.expenses_search_price_max);
        maxPriceEditText.addTextChangedListener(new NumberTextWatcher(maxPriceEditText, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
        minDateEditText = (EditText) expensesSearchActivity.findViewById(R.id.expenses_search_date_min);
        maxDateEditText = (EditText) expensesSearchActivity.findViewById(R.id.expenses_search_date_max);
        expensesListView = (ListView) expensesSearchActivity.findViewById(R.id.expenses_search_list);

        searchButton = (Button) expensesSearchActivity.findViewById(R.id.expenses_search_button);
        searchParametersButton = (Button) expensesSearchActivity.findViewById(R.id.charges_search_parameters_button);
        searchParametersButton.setOnClickListener(this);
        searchParameters = (ScrollView) expensesSearchActivity.findViewById(R.id.expenses_search_parameters);
        // The form starts visible; the list and parameters button start with whatever visibility
        // the layout gives them.
        searchParameters.setVisibility(ScrollView.VISIBLE);

        minDateEditText.setOnClickListener(this);
        minDateEditText.setOnFocusChangeListener(this);
        maxDateEditText.setOnClickListener(this);
        maxDateEditText.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);

        // Today's date becomes the picker's start until a field holds text or a date is picked.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

    }

}
