/*
 * Shows a pie chart of expense totals per category for a date range picked from the action bar's
 * list navigation. onActivityCreated wires the host activity, the presenter and the dropdown, and
 * styles the shared renderer. onResume builds the chart view once over mSeries and mRenderer, and
 * repaints it on later resumes. A dropdown choice turns into a pair of date strings passed to
 * showChart, which refills the series from presenter queries and repaints. The custom-interval
 * choice opens a dialog whose date fields drive DatePickerDialogs through the shared year, month
 * and day fields. showChart repaints mChartView, which only onResume assigns.
 */
package com.galdario.tankev.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ExpensesChartActivity;
import com.galdario.tankev.presenters.ExpensesChartPresenter;
import com.galdario.tankev.presenters.ExpensesChartPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.SettingsUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class ExpensesChartPieFragment extends Fragment implements ActionBar.OnNavigationListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Stays null until the first onResume; after that it is reused, and showChart repaints it
     * after changing the data.
     */
    private GraphicalView mChartView;
    private ExpensesChartActivity expensesChartActivity;
    private ExpensesChartPresenter expensesPresenter;
    private ActionBar actionBar;

    /**
     * The chart view holds these two objects, so showChart changes them in place rather than
     * replacing them, and the view shows the new data on repaint.
     */
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    /**
     * Set only by showDateIntervalDialog, so they point at the EditTexts of the most recently
     * opened interval dialog.
     */
    private EditText minDateEditText;
    private EditText maxDateEditText;
    /**
     * Start date for the next DatePickerDialog, with a zero-based month as in Calendar. Both
     * picker callbacks, field parsing in onClick and onFocusChange, initialize and
     * showDateIntervalDialog all overwrite it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Maps an expense type constant to its total price for the current range; showChart rebuilds
     * it on every call.
     */
    private HashMap<Integer, Double> expensesMap;
    /**
     * One slice color per expense type, chosen by index in showChart's switch: 0 for maintenance,
     * 1 for fixed, 2 for other and 3 for charges or any unknown type.
     */
    private static int[] COLORS = new int[]{Color.GRAY, Color.BLUE, Color.MAGENTA, Color.YELLOW};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(getClass().getName(), "onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_expenses_chart_pie, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initialize sets expensesChartActivity, which onResume and every later handler use.
        initialize();
        prepareChart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume creates the chart and adds it to the activity's pie_chart layout;
        // later resumes just repaint, so the layout never gets a second chart view.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) expensesChartActivity.findViewById(R.id.pie_chart);
            mChartView = ChartFactory.getPieChartView(expensesChartActivity, mSeries, mRenderer);
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mChartView.repaint();
        }

    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        Log.d(getClass().getName(), "onNavigatioNItemSelected " + position);

        GregorianCalendar calendarFirst;
        GregorianCalendar calendarLast;
        String dateTableFirst;
        String dateTableLast;
        switch (position) {
            // Each preset range ends now and starts a fixed span back from now, formatted by
            // DateUtil.millisToDateTable into the string form the presenter queries take.
            case Constants.CHART_LAST_MONTH:
                // 1 mes
                calendarFirst = new GregorianCalendar();
                // GregorianCalendar is lenient by default, so a month below zero rolls into the
                // previous year: month 0 (January) minus 1 becomes December. A day that the target
                // month lacks, such as the 31st, spills forward into the next month.
                calendarFirst.set(GregorianCalendar.MONTH, calendarFirst.get(GregorianCalendar.MONTH) - 1);
                calendarLast = new GregorianCalendar();
                dateTableFirst = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarFirst.getTimeInMillis());
                dateTableLast = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarLast.getTimeInMillis());
                Log.d(getClass().getName(), "first: " + dateTableFirst);
                Log.d(getClass().getName(), "last: " + dateTableLast);
                showChart(dateTableFirst, dateTableLast);
                break;
            case Constants.CHART_LAST_TRIMESTER:
                // 3 meses
                calendarFirst = new GregorianCalendar();
                // Same lenient roll-back as the one-month case: month index 1 minus 3 gives -2,
                // which normalizes to November of the previous year.
                calendarFirst.set(GregorianCalendar.MONTH, calendarFirst.get(GregorianCalendar.MONTH) - 3);
                calendarLast = new GregorianCalendar();
                dateTableFirst = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarFirst.getTimeInMillis());
                dateTableLast = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarLast.getTimeInMillis());
                Log.d(getClass().getName(), "first: " + dateTableFirst);
                Log.d(getClass().getName(), "last: " + dateTableLast);
                showChart(dateTableFirst, dateTableLast);
                break;
            case Constants.CHART_LAST_YEAR:
                // año
                calendarFirst = new GregorianCalendar();
                // Only the year moves back, so the range starts on the same day and month one year
                // earlier.
                calendarFirst.set(GregorianCalendar.YEAR, calendarFirst.get(GregorianCalendar.YEAR) - 1);
                calendarLast = new GregorianCalendar();
                dateTableFirst = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarFirst.getTimeInMillis());
                dateTableLast = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarLast.getTimeInMillis());
                Log.d(getClass().getName(), "first: " + dateTableFirst);
                Log.d(getClass().getName(), "last: " + dateTableLast);
                showChart(dateTableFirst, dateTableLast);
                break;
            case Constants.CHART_DATE_INTERVAL:
                // rango de fechas
                showDateIntervalDialog();
                break;

        }
        // Returning false reports the navigation event as not handled.
        return false;
    }

    // oyente al hacer click en los campos para elegir la fecha
    @Override
    public void onClick(View v) {
        // The text in the date fields is parsed with the date format from the user's settings.
        DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(expensesChartActivity), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            switch (v.getId()) {
                case R.id.expenses_chart_date_min:
                    Log.d(getClass().getName(), "onclick date min");

                    // If the field already holds a date, the picker opens on it; otherwise it
                    // opens on whatever year, month and day were last stored. A ParseException is
                    // thrown before show(), so unparseable text only logs and no picker appears.
                    if (!minDateEditText.getText().toString().equals("")) {
                        calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                        year = calendar.get(GregorianCalendar.YEAR);
                        month = calendar.get(GregorianCalendar.MONTH);
                        day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
                    }

                    new DatePickerDialog(expensesChartActivity, minDateSetListener, year, month, day).show();
                    break;
                case R.id.expenses_chart_date_max:
                    if (!maxDateEditText.getText().toString().equals("")) {
                        calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                        year = calendar.get(GregorianCalendar.YEAR);
                        month = calendar.get(GregorianCalendar.MONTH);
                        day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
                    }
                    new DatePickerDialog(expensesChartActivity, maxDateSetListener, year, month, day).show();
                    break;
            }
        } catch (ParseException e) {
            Log.e(getClass().getName(), "Expenses Chart Pie error: " + e.getStackTrace());
        }
    }

    // oyente al hacer focus en los campos de fecha
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(expensesChartActivity), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            switch (v.getId()) {
                case R.id.expenses_chart_date_min:

                    if (hasFocus) {
                        if (!minDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                            year = calendar.get(GregorianCalendar.YEAR);
                            month = calendar.get(GregorianCalendar.MONTH);
                            day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
                        }
                        new DatePickerDialog(expensesChartActivity, minDateSetListener, year, month, day).show();
                    }
                    break;
                case R.id.expenses_chart_date_max:
                    if (hasFocus) {
                        if (!maxDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                            year = calendar.get(GregorianCalendar.YEAR);
                            month = calendar.get(GregorianCalendar.MONTH);
                            day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
                        }
                        new DatePickerDialog(expensesChartActivity, maxDateSetListener, year, month, day).show();
                    }
                    break;
            }
        } catch (ParseException e) {
            Log.e(getClass().getName(), "Expenses Chart Pie error: " + e.getStackTrace());
        }
    }

    private void initialize() {
        // The cast requires the host activity to be an ExpensesChartActivity.
        expensesChartActivity = (ExpensesChartActivity) getActivity();
        expensesPresenter = new ExpensesChartPresenterImpl(expensesChartActivity.getApplicationContext());

        actionBar = expensesChartActivity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation with this fragment as the callback sends every dropdown selection to
        // onNavigationItemSelected.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        String[] expensesDropdownValues = getResources().getStringArray(R.array.expenses_charts_dropdown);
        // The action bar's themed context styles the spinner items to match the action bar.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(), R.layout.spinner_item_white, R.id.spinner_item, expensesDropdownValues);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        actionBar.setListNavigationCallbacks(adapter, this);

        // para que por defecto el dialog muestre la fecha actual
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    private void showChart(String dateTableFirst, String dateTableLast) {
        Log.d(getClass().getName(), "showChart");

        // Clearing both first keeps slices from piling up across calls. The series entries and the
        // renderers stay paired one-to-one by index.
        mSeries.clear();
        mRenderer.removeAllRenderers();

        // Falls back to the last month when either bound is empty, using the same lenient month
        // roll-back as onNavigationItemSelected.
        if (TextUtils.isEmpty(dateTableFirst) || TextUtils.isEmpty(dateTableLast)) {
            // si falta alguna fecha, hacer por defecto el último mes
            GregorianCalendar calendarFirst = new GregorianCalendar();
            calendarFirst.set(GregorianCalendar.MONTH, calendarFirst.get(GregorianCalendar.MONTH) - 1);
            GregorianCalendar calendarLast = new GregorianCalendar();
            dateTableFirst = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarFirst.getTimeInMillis());
            dateTableLast = DateUtil.millisToDateTable(expensesChartActivity, Locale.getDefault(), calendarLast.getTimeInMillis());
            Log.d(getClass().getName(), "first: " + dateTableFirst);
            Log.d(getClass().getName(), "last: " + dateTableLast);
        }
        try {
            expensesMap = expensesPresenter.getExpensesTotalPricesByDate(dateTableFirst, dateTableLast);
            // Charges are queried on their own and stored under EXPENSE_TYPE_CHARGES. put replaces
            // any entry the first query already had for that key.
            expensesMap.put(Constants.EXPENSE_TYPE_CHARGES, expensesPresenter.getChargesTotalPriceByDate(dateTableFirst, dateTableLast));
            Log.d(getClass().getName(), "expensesMap: " + expensesMap.size());
        } catch (SQLException e) {
            Log.e(getClass().getName(), "Expenses Chart Pie error: " + e.getStackTrace());
            Toast.makeText(expensesChartActivity, "New expense error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            // After a database error the map is empty, so the chart repaints with no slices.
            expensesMap = new HashMap<Integer, Double>();
        }

        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        String title;
        for (int type : expensesMap.keySet()) {
            // Only positive totals become slices. For example, {maintenance 120.0, fixed 0.0,
            // charges 45.5} gives two slices, a gray 120.0 and a yellow 45.5, in the map's key
            // order.
            if (expensesMap.get(type).doubleValue() > 0) {
                r = new SimpleSeriesRenderer();
                switch (type) {
                    case Constants.EXPENSE_TYPE_MANTEINANCE:
                        title = getResources().getString(R.string.manteinance_expenses_tab_title);
                        r.setColor(COLORS[0]);
                        break;
                    case Constants.EXPENSE_TYPE_FIXED:
                        title = getResources().getString(R.string.fixed_expenses_tab_title);
                        r.setColor(COLORS[1]);
                        break;
                    case Constants.EXPENSE_TYPE_OTHER:
                        title = getResources().getString(R.string.other_expenses_tab_title);
                        r.setColor(COLORS[2]);
                        break;
                    case Constants.EXPENSE_TYPE_CHARGES:
                        title = getResources().getString(R.string.charges_title);
                        r.setColor(COLORS[3]);
                        break;
                    // Unknown type codes are labeled and colored like charges.
                    default:
                        title = getResources().getString(R.string.charges_title);
                        r.setColor(COLORS[3]);
                }
                // Adding the value and its renderer in the same pass keeps the index pairing
                // between series and renderer.
                mSeries.add(title, expensesMap.get(type));
                mRenderer.addSeriesRenderer(r);
            }
        }
        mChartView.repaint();
    }

    private void showDateIntervalDialog() {
        // Each call builds a new dialog, and the fields below are then pointed at its EditTexts,
        // so the shared listeners always act on the dialog now open.
        final Dialog dateIntervalDialog = new Dialog(expensesChartActivity, R.style.Tankev_DialogStyle);
        dateIntervalDialog.setContentView(R.layout.dialog_expenses_date);
        dateIntervalDialog.setTitle(getResources().getString(R.string.expenses_dialog_date_title));

        minDateEditText = (EditText) dateIntervalDialog.findViewById(R.id.expenses_chart_date_min);
        maxDateEditText = (EditText) dateIntervalDialog.findViewById(R.id.expenses_chart_date_max);

        // para mostrar el datepicker al hacer click en los edittext
        minDateEditText.setFocusableInTouchMode(false);
        maxDateEditText.setFocusableInTouchMode(false);
        minDateEditText.setOnClickListener(this);
        minDateEditText.setOnFocusChangeListener(this);
        maxDateEditText.setOnClickListener(this);
        maxDateEditText.setOnFocusChangeListener(this);

        // validador
        final Form form = new Form(expensesChartActivity);
        Field minDateField = Field.using(minDateEditText).validate(NotEmpty.build(expensesChartActivity));
        Field maxDateField = Field.using(maxDateEditText).validate(NotEmpty.build(expensesChartActivity));
        form.addField(minDateField);
        form.addField(maxDateField);

        // para que por defecto el dialog muestre la fecha actual
        Calendar c = Calendar.getInstance();
        // Each newly opened dialog starts its pickers on today, not on the date chosen in an
        // earlier dialog.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        Button acceptButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_new_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (form.isValid()) {
                    // The field text is passed to showChart unchanged as the range bounds.
                    String dateTableFirst = minDateEditText.getText().toString();
                    String dateTableLast = maxDateEditText.getText().toString();
                    if (form.isValid()) {
                        dateIntervalDialog.dismiss();
                        showChart(dateTableFirst, dateTableLast);
                    }
                }
            }
        });
        acceptButton.setFocusableInTouchMode(true);
        // Focus on the accept button keeps it off the date fields, whose focus listener would
        // otherwise open a picker.
        acceptButton.requestFocus();

        Button clearButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Emptied fields make the form invalid, so accept does nothing until both dates
                // are chosen again.
                minDateEditText.setText(new String());
                maxDateEditText.setText(new String());
            }
        });

        Button cancelButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateIntervalDialog.dismiss();
            }
        });

        // A touch outside the dialog does not dismiss it.
        dateIntervalDialog.setCanceledOnTouchOutside(false);
        dateIntervalDialog.show();
    }

    private void prepareChart() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 14sp to pixels with the display's scaled density; at a scaled density of 2.0
        // that gives 28 px, for both labels and legend.
        float textSize14Value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);

        // The renderer's background color is only drawn because setApplyBackgroundColor is true.
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(getResources().getColor(R.color.layout_background));
        // Each slice shows its value as well as its title.
        mRenderer.setDisplayValues(true);
        mRenderer.setFitLegend(true);
        mRenderer.setLabelsTextSize(textSize14Value);
        mRenderer.setLegendTextSize(textSize14Value);
        mRenderer.setMargins(new int[]{30, 30, 50, 30});
        mRenderer.setStartAngle(180);
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setZoomEnabled(true);
    }

    // oyente para poner la fecha en el campo correspondiente
    private DatePickerDialog.OnDateSetListener minDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the chosen date so the next picker opens on it, then writes it into the
        // minimum-date field through DateUtil.updateDatePicker.
        @Override
        public void onDateSet(DatePicker datePicker, int yearPicker, int monthPicker, int dayPicker) {
            year = yearPicker;
            month = monthPicker;
            day = dayPicker;

            DateUtil.updateDatePicker(expensesChartActivity, minDateEditText, year, month, day);
        }
    };

    // oyente para poner la fecha en el campo correspondiente
    private DatePickerDialog.OnDateSetListener maxDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Same as the minimum listener, but writes into the maximum-date field; both listeners
        // share one year, month and day.
        @Override
        public void onDateSet(DatePicker datePicker, int yearPicker, int monthPicker, int dayPicker) {
            year = yearPicker;
            month = monthPicker;
            day = dayPicker;

            DateUtil.updateDatePicker(expensesChartActivity, maxDateEditText, year, month, day);
        }
    };


}
