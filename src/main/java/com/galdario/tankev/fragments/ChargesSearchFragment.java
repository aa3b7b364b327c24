/*
 * Search form for charges, hosted by ChargesSearchActivity, that filters by date range, kWh range
 * and total price range and shows matches in a list. initialize, run from onActivityCreated, finds
 * the views in the activity, adds number formatters to the four numeric fields and routes clicks
 * and focus changes to this fragment. A date field opens a DatePickerDialog seeded from its own
 * text or from the shared year, month and day fields, and the two date listeners write the picked
 * date back into the matching field. The search button turns blank numeric fields into -1, checks
 * that a range filled on one side is filled on the other, queries the presenter and swaps the form
 * for the result list; the parameters button swaps back.
 */
package com.galdario.tankev.fragments;

import android.app.DatePickerDialog;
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
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ChargesSearchActivity;
import com.galdario.tankev.adapter.ChargesListAdapter;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.presenters.ChargesPresenter;
import com.galdario.tankev.presenters.ChargesPresenterImpl;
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

public class ChargesSearchFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText minDateEditText;
    private EditText maxDateEditText;
    private EditText minKwhEditText;
    private EditText maxKwhEditText;
    private EditText minPriceEditText;
    private EditText maxPriceEditText;
    /**
     * year, month and day are shared by both date fields: they start at today and then hold the
     * last parsed or picked date. month is zero-based, as Calendar.MONTH and DatePickerDialog use
     * it. For example, after picking 3 March for the minimum, an empty maximum field opens its
     * picker on 3 March.
     */
    private int year;
    private int month;
    private int day;

    private Button searchButton;
    private Button searchParametersButton;
    /**
     * Hosting activity, used as the Context for dialogs, validation, the keyboard service and the
     * presenter.
     */
    private ChargesSearchActivity chargesNormalSearchActivity;
    /**
     * The form container; it is shown while chargesListView is hidden, and the reverse after a
     * search.
     */
    private ScrollView searchParameters;
    private ListView chargesListView;
    /**
     * Replaced by a new adapter after each valid search.
     */
    private ChargesListAdapter chargesListAdapter;
    private ChargesPresenter chargesPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d(getClass().getName(), "onCreateView");

        return inflater.inflate(R.layout.fragment_charges_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(getClass().getName(), "onActivityCreated");

        initialize();
    }

    @Override
    public void onClick(View view) {
        // The pattern comes from settings, so the field's text parses only if it was written in
        // that pattern; otherwise ParseException is logged and no picker opens.
        DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(chargesNormalSearchActivity), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        switch (view.getId()) {

            case R.id.charges_search_date_min:
                try {
                    // An empty field keeps the previous year, month and day, so the picker opens
                    // on today or on the last date handled.
                    if (!minDateEditText.getText().toString().equals("")) {
                        calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog dialogMin = new DatePickerDialog(
                            chargesNormalSearchActivity, minDateSetListener,
                            year, month, day);
                    dialogMin.show();
                } catch (ParseException e) {
                    Log.e(getClass().getName(), "Charges Search error: " + e.getStackTrace());
                }
                break;
            case R.id.charges_search_date_max:
                try {
                    if (!maxDateEditText.getText().toString().equals("")) {
                        calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog dialogMax = new DatePickerDialog(
                            chargesNormalSearchActivity, maxDateSetListener,
                            year, month, day);
                    dialogMax.show();
                } catch (ParseException e) {
                    Log.e(getClass().getName(), "Charges Search error: " + e.getStackTrace());
                }
                break;
            case R.id.charges_search_button:
                List<ChargeModel> chargesList = new ArrayList<ChargeModel>();
                // -1 marks an unset bound; any value of 0 or more counts as set. For example, min
                // price "5" with max price empty gives minPrice 5 and maxPrice -1, which adds a
                // NotEmpty check on the max price field below.
                double minPrice = -1;
                if (!TextUtils.isEmpty(minPriceEditText.getText().toString())) {
                    minPrice = DoubleUtil.stringToDouble(minPriceEditText.getText().toString());
                }
                double maxPrice = -1;
                if (!TextUtils.isEmpty(maxPriceEditText.getText().toString())) {
                    maxPrice = DoubleUtil.stringToDouble(maxPriceEditText.getText().toString());
                }
                double minKwh = -1;
                if (!TextUtils.isEmpty(minKwhEditText.getText().toString())) {
                    minKwh = DoubleUtil.stringToDouble(minKwhEditText.getText().toString());
                }
                double maxKwh = -1;
                if (!TextUtils.isEmpty(maxKwhEditText.getText().toString())) {
                    maxKwh = DoubleUtil.stringToDouble(maxKwhEditText.getText().toString());
                }
                // Dates are passed to the presenter as raw text, not parsed here.
                String dateMin = minDateEditText.getText().toString();
                String dateMax = maxDateEditText.getText().toString();

                // Validate the form
                Form form = new Form(chargesNormalSearchActivity);

                if (minPrice >= 0) {
                    form.addField(Field.using(maxPriceEditText)
                            .validate(NotEmpty.build(chargesNormalSearchActivity)));
                }
                if (maxPrice >= 0) {
                    form.addField(Field.using(minPriceEditText)
                            .validate(NotEmpty.build(chargesNormalSearchActivity)));
                }
                // Only checked when both sides are set. The range is 0 to the max, fraction
                // included.
                if (minPrice >= 0 && maxPrice >= 0) {
                    form.addField(Field.using(minPriceEditText)
                            .validate(InRange.build(chargesNormalSearchActivity, 0, maxPrice)));
                }
                if (minKwh >= 0) {
                    form.addField(Field.using(maxKwhEditText)
                            .validate(NotEmpty.build(chargesNormalSearchActivity)));
                }
                if (maxKwh >= 0) {
                    form.addField(Field.using(minKwhEditText)
                            .validate(NotEmpty.build(chargesNormalSearchActivity)));
                }
                if (minKwh >= 0 && maxKwh >= 0) {
                    form.addField(Field.using(minKwhEditText)
                            .validate(InRange.build(chargesNormalSearchActivity, 0, maxKwh)));
                }
                // Dates get only the both-sides check; this code does not compare the two dates.
                if (!TextUtils.isEmpty(dateMin)) {
                    form.addField(Field.using(maxDateEditText)
                            .validate(NotEmpty.build(chargesNormalSearchActivity)));
                }
                if (!TextUtils.isEmpty(dateMax)) {
                    form.addField(Field.using(minDateEditText)
                            .validate(NotEmpty.build(chargesNormalSearchActivity)));
                }
                // Check if form is valid
                if (form.isValid()) {
                    InputMethodManager inputManager = (InputMethodManager) chargesNormalSearchActivity.getSystemService(
                            chargesNormalSearchActivity.INPUT_METHOD_SERVICE);
                    if (chargesNormalSearchActivity.getCurrentFocus() != null) {
                        // The keyboard is hidden using the clicked button's window token. The
                        // search runs even when no view holds focus.
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), inputManager.HIDE_NOT_ALWAYS);
                    }
                    try {
                        // The presenter receives -1 for each unset numeric bound and an empty
                        // string for each unset date.
                        chargesList = chargesPresenter.searchChargesByKwhAndTotalPriceAndDate(minKwh, maxKwh, minPrice, maxPrice, dateMin, dateMax);
                        // The view swap happens only when the query succeeds; after an
                        // SQLException the form stays visible.
                        searchParameters.setVisibility(View.GONE);
                        chargesListView.setVisibility(View.VISIBLE);
                        searchParametersButton.setVisibility(View.VISIBLE);
                        // Moving focus to the minimum kWh field takes it off the date fields,
                        // whose focus listener would open a picker.
                        minKwhEditText.requestFocus();

                    } catch (SQLException e) {
                        Log.e(getClass().getName(), "New charge error: " + e.getLocalizedMessage());
                        Toast.makeText(getActivity(), "New charge error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs even after an SQLException, in which case chargesList is still the
                    // empty list created above and the old results are replaced by an empty list.
                    chargesListAdapter = new ChargesListAdapter(chargesNormalSearchActivity, R.id.charges_list, chargesList);
                    chargesListView.setAdapter(chargesListAdapter);
                }
                break;
            // Brings the form back; the previous result adapter stays on the hidden list until the
            // next search.
            case R.id.charges_search_parameters_button:
                searchParameters.setVisibility(View.VISIBLE);
                chargesListView.setVisibility(View.GONE);
                searchParametersButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        // Same picker logic as onClick, but triggered when a date field gains focus; losing focus
        // does nothing.
        DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(chargesNormalSearchActivity));
        Calendar calendar = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.charges_search_date_min:
                if (gainFocus) {
                    try {
                        if (!minDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                        DatePickerDialog dialogMin = new DatePickerDialog(
                                chargesNormalSearchActivity, minDateSetListener,
                                year, month, day);
                        dialogMin.show();
                    } catch (ParseException e) {
                        Log.e(getClass().getName(), "Charges Search error: " + e.getStackTrace());
                    }
                }
                break;
            case R.id.charges_search_date_max:
                if (gainFocus) {
                    try {
                        if (!maxDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                        DatePickerDialog dialog = new DatePickerDialog(
                                chargesNormalSearchActivity, maxDateSetListener,
                                year, month, day);
                        dialog.show();
                    } catch (ParseException e) {
                        Log.e(getClass().getName(), "Charges Search error: " + e.getStackTrace());
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Must run before any click or focus callback, since it sets the activity, presenter and every
     * view field those callbacks use.
     */
    private void initialize() {

        chargesNormalSearchActivity = (ChargesSearchActivity) getActivity();
        chargesPresenter = new ChargesPresenterImpl(chargesNormalSearchActivity);

        minDateEditText = (EditText) chargesNormalSearchActivity.findViewById(R.id.charges_search_date_min);
        maxDateEditText = (EditText) chargesNormalSearchActivity.findViewById(R.id.charges_search_date_max);

        minKwhEditText = (EditText) chargesNormalSearchActivity.findViewById(R.id.charges_search_kwh_min);
        // Each numeric field gets a NumberTextWatcher limited to the fraction digits for kWh or
        // for price.
        minKwhEditText.addTextChangedListener(new NumberTextWatcher(minKwhEditText, Constants.MAXIMUM_FRACTION_DIGITS_KWH));
        minKwhEditText.setFocusableInTouchMode(true);
        // Initial focus goes to the minimum kWh field, keeping it off the date fields so no picker
        // opens on entry.
        minKwhEditText.requestFocus();

        maxKwhEditText = (EditText) chargesNormalSearchActivity.findViewById(R.id.charges_search_kwh_max);
        maxKwhEditText.addTextChangedListener(new NumberTextWatcher(maxKwhEditText, Constants.MAXIMUM_FRACTION_DIGITS_KWH));

        minPriceEditText = (EditText) chargesNormalSearchActivity.findViewById(R.id.charges_search_price_min);
        minPriceEditText.addTextChangedListener(new NumberTextWatcher(minPriceEditText, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));

        maxPriceEditText = (EditText) chargesNormalSearchActivity.findViewById(R.id.charges_search_price_max);
        maxPriceEditText.addTextChangedListener(new NumberTextWatcher(maxPriceEditText, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));



        chargesListView = (ListView) chargesNormalSearchActivity.findViewById(R.id.charges_search_list);
        searchButton = (Button) chargesNormalSearchActivity.findViewById(R.id.charges_search_button);
        searchParametersButton = (Button) chargesNormalSearchActivity.findViewById(R.id.charges_search_parameters_button);
        searchParametersButton.setOnClickListener(this);
        // Initial state: the form is visible and the button that returns to it is hidden.
        searchParametersButton.setVisibility(View.GONE);
        searchParameters = (ScrollView) chargesNormalSearchActivity.findViewById(R.id.charges_search_parameters);
        searchParameters.setVisibility(View.VISIBLE);

        //listeners
        minDateEditText.setOnClickListener(this);
        minDateEditText.setOnFocusChangeListener(this);

        maxDateEditText.setOnClickListener(this);
        maxDateEditText.setOnFocusChangeListener(this);

        searchButton.setOnClickListener(this);

        // Seeds the shared date fields with today so that a picker opened on an empty field starts
        // there.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    // the call back received when the user "sets" the Date in the
    // dialog
    private DatePickerDialog.OnDateSetListener minDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Stores the picked date in the shared fields, so the next picker opens on it,
                // then has DateUtil write it into the minimum date field; selectedMonth is
                // zero-based.
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    System.out.println("esta");
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;

                    DateUtil.updateDatePicker(chargesNormalSearchActivity, minDateEditText, year, month, day);

                }
            };

    private DatePickerDialog.OnDateSetListener maxDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Same as the minimum listener, but writes into the maximum date field.
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {

                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;

                    DateUtil.updateDatePicker(chargesNormalSearchActivity, maxDateEditText, year, month, day);
                }
            };

}
