/*
 * Shows seven statistics pages in a ViewPager that stays in step with action bar tabs. It also
 * lets the user pick a date range from a spinner in the action bar: last month, last three months,
 * last year, or a custom interval entered through a dialog with two date fields. An options menu
 * item switches the pages between line and bar display. initialize must run before
 * initializeViewPager, because it sets actionBar and the default range that every page is built
 * with. Every later change of range or mode goes through refreshCharts, which stores it in fields
 * and pushes it to the pager adapter.
 */
package com.galdario.tankev.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.adapter.TankevPagerAdapterStatistics;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.SettingsUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

/**
 * Implements four listener interfaces so the fragment itself handles tab selection, page swipes,
 * and clicks and focus changes on the two dialog date fields.
 */
public class StatisticsPagerFragment extends Fragment implements ActionBar.TabListener, ViewPager.OnPageChangeListener, OnClickListener, OnFocusChangeListener {

    /**
     * Kept in step with actionBar in both directions through onTabSelected and onPageSelected.
     */
    private ViewPager viewPager;
    private MainActivity mainActivity;
    private ActionBar actionBar;
    /**
     * Created in initializeViewPager; refreshCharts needs it, so no range or mode change can be
     * applied before the pager is built.
     */
    private TankevPagerAdapterStatistics tankevPagerAdapter;

    /**
     * The range shown by every page, as produced by DateUtil.millisToDateTable or as read back
     * from the dialog's date fields; refreshCharts overwrites both together.
     */
    private String dateTableFirst, dateTableLast;
    // 0 = line chart, 1 = bar chart
    private int displayMode = Constants.STATISTICS_MODE_CHART;
    /**
     * Held so setIconDisplayMode can find the toggle item again after a mode change; it is null
     * until onCreateOptionsMenu has run.
     */
    private Menu menu;

    // AdMob
    private AdView adView;

    /**
     * Shared starting date for every DatePickerDialog, with a zero-based month as in
     * Calendar.MONTH. Both date-set listeners overwrite it, so a picker opens at the date last
     * picked in either field unless onFocusChange reparses the field first.
     */
    private int year, month, day;

    /**
     * Replaced each time showDateIntervalDialog builds a new dialog, so the listeners always write
     * into the dialog currently shown.
     */
    private EditText minDateEditText;
    private EditText maxDateEditText;

    /**
     * Stored in onCreateView and used later to inflate the action bar spinner layout.
     */
    private LayoutInflater inflater;

    private DatePickerDialog.OnDateSetListener minDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int dpYear,
                                      int monthOfYear, int dayOfMonth) {
                    // Stores the picked date in the shared fields so the next picker opens there,
                    // then lets DateUtil.updateDatePicker write it into the minimum field.
                    year = dpYear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    DateUtil.updateDatePicker(mainActivity, minDateEditText, year, month, day);
                }
            };

    private DatePickerDialog.OnDateSetListener maxDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int dpYear, int monthOfYear,
                                      int dayOfMonth) {
                    // Same as the minimum listener, but writes into the maximum field.
                    year = dpYear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    DateUtil.updateDatePicker(mainActivity, maxDateEditText, year, month, day);
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        this.inflater = inflater;

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_statistics_view_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initializeViewPager reads actionBar, dateTableFirst, dateTableLast and
        // displayMode, all of which initialize sets or has ready.
        initialize();
        initializeViewPager();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // A tab's position equals its page index because tabs are added in the same order as the
        // fragment list.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the tabs, so the selected tab always follows the visible page.
        actionBar.setSelectedNavigationItem(position);
    }

    private void initialize() {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();

        // AdMob
        adView = (AdView) mainActivity.findViewById(R.id.adView);
        // The ad view lives in the activity layout, not in this fragment's view, and is made
        // visible only after an ad has actually loaded.
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        actionBar = mainActivity.getSupportActionBar();
        // Clears any tabs already on the action bar, so only the seven tabs added in
        // initializeViewPager remain.
        actionBar.removeAllTabs();
        mainActivity.getSupportActionBar().setTitle(R.string.statistics_title);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.statistics_title);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Without this call onCreateOptionsMenu is never invoked, and the display mode toggle
        // would not appear.
        this.setHasOptionsMenu(true);

        // Seeds the date pickers with today.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The default range runs from one month back to now. On 15 March, calendarFirst becomes 15
        // February. In January, MONTH becomes -1, which the lenient calendar rolls to December of
        // the previous year. On 31 March it becomes February 31, which rolls forward to early
        // March (3 March in a non-leap year).
        GregorianCalendar calendarFirst = new GregorianCalendar();
        calendarFirst.set(Calendar.MONTH, calendarFirst.get(Calendar.MONTH) - 1);
        GregorianCalendar calendarLast = new GregorianCalendar();
        dateTableFirst = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarFirst.getTimeInMillis());
        dateTableLast = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarLast.getTimeInMillis());

        initializeDropdownNavigationDates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls that come before initialize has found the ad view.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, while the fragment is still fully active.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    private void initializeViewPager() {
        // Page order here defines the tab order and the index that onTabSelected and
        // onPageSelected rely on.
        List<StatisticsFragment> fragments = new ArrayList<StatisticsFragment>();

        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_LENGTH, dateTableFirst, dateTableLast, displayMode));
        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_KWH, dateTableFirst, dateTableLast, displayMode));
        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_PRICE, dateTableFirst, dateTableLast, displayMode));
        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_EFFICIENCY, dateTableFirst, dateTableLast, displayMode));
        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_GAS_EQUIVALENCE, dateTableFirst, dateTableLast, displayMode));
        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_GAS_SAVED, dateTableFirst, dateTableLast, displayMode));
        fragments.add(StatisticsFragment.newInstance(Constants.STATISTICS_CO2_SAVED, dateTableFirst, dateTableLast, displayMode));

        // Uses the child fragment manager because the pages are nested inside this fragment.
        tankevPagerAdapter = new TankevPagerAdapterStatistics(getChildFragmentManager(), fragments);
        viewPager = (ViewPager) getView().findViewById(R.id.statistics_view_pager);
        viewPager.setAdapter(tankevPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // A limit equal to the page count keeps all seven pages alive instead of destroying those
        // swiped far away.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Tabs must be created and added in the same order as the fragments above, or a tab would
        // select the wrong page.
        Tab lengthTab = actionBar.newTab().setText(R.string.statistics_length_tab_title);
        Tab kwhTab = actionBar.newTab().setText(R.string.statistics_kwh_tab_title);
        Tab priceTab = actionBar.newTab().setText(R.string.statistics_price_tab_title);
        Tab efficiencyTab = actionBar.newTab().setText(R.string.statistics_efficiency_tab_title);
        Tab gasEquivalenceTab = actionBar.newTab().setText(R.string.statistics_gas_equivalence_tab_title);
        Tab gasSavedTab = actionBar.newTab().setText(R.string.statistics_gas_saved_tab_title);
        Tab co2SavedTab = actionBar.newTab().setText(R.string.statistics_co2_saved_tab_title);

        lengthTab.setTabListener(this);
        kwhTab.setTabListener(this);
        priceTab.setTabListener(this);
        efficiencyTab.setTabListener(this);
        gasEquivalenceTab.setTabListener(this);
        gasSavedTab.setTabListener(this);
        co2SavedTab.setTabListener(this);

        actionBar.addTab(lengthTab);
        actionBar.addTab(kwhTab);
        actionBar.addTab(priceTab);
        actionBar.addTab(efficiencyTab);
        actionBar.addTab(gasEquivalenceTab);
        actionBar.addTab(gasSavedTab);
        actionBar.addTab(co2SavedTab);

        viewPager.setCurrentItem(0);
    }

    private void initializeDropdownNavigationDates() {
        // Spinner positions are matched against the Constants.CHART_* values, so the order of this
        // string array must agree with those constants.
        String[] expensesDropdownValues = getResources().getStringArray(R.array.expenses_charts_dropdown);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
                R.layout.spinner_item_white, R.id.spinner_item, expensesDropdownValues);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Inflated without a parent because it becomes the action bar's custom view rather than
        // part of the fragment layout.
        View viewSpinner = inflater.inflate(R.layout.actionbar_spinner, null);
        Spinner spinner = (Spinner) viewSpinner.findViewById(R.id.spinner);

        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(getClass().getName(), "CustomOnItemSelected " + position);
                // Each preset range ends now and starts a fixed distance back, then is applied
                // through refreshCharts with the current display mode.
                switch (position) {

                    case Constants.CHART_LAST_MONTH:
                        Log.d(getClass().getName(), "last month");
                        GregorianCalendar calendarFirstMonth = new GregorianCalendar();
                        // Same one-month-back rule as the default range in initialize, including
                        // the lenient rollover at month ends.
                        calendarFirstMonth.set(Calendar.MONTH, calendarFirstMonth.get(Calendar.MONTH) - 1);
                        GregorianCalendar calendarLastMonth = new GregorianCalendar();
                        String dateTableFirstMonth = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarFirstMonth.getTimeInMillis());
                        String dateTableLastMonth = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarLastMonth.getTimeInMillis());

                        Log.d(getClass().getName(), "first: " + dateTableFirstMonth);
                        Log.d(getClass().getName(), "last: " + dateTableLastMonth);
                        refreshCharts(dateTableFirstMonth, dateTableLastMonth);
                        break;
                    case Constants.CHART_LAST_TRIMESTER:
                        Log.d(getClass().getName(), "last trimester");
                        GregorianCalendar calendarFirst3Month = new GregorianCalendar();
                        // Three months back: on 10 May the range starts on 10 February; in
                        // February, MONTH becomes -1 and rolls to November of the previous year.
                        calendarFirst3Month.set(Calendar.MONTH, calendarFirst3Month.get(Calendar.MONTH) - 3);
                        GregorianCalendar calendarLast3Month = new GregorianCalendar();
                        String dateTableFirst3Month = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarFirst3Month.getTimeInMillis());
                        String dateTableLast3Month = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarLast3Month.getTimeInMillis());

                        Log.d(getClass().getName(), "first: " + dateTableFirst3Month);
                        Log.d(getClass().getName(), "last: " + dateTableLast3Month);
                        refreshCharts(dateTableFirst3Month, dateTableLast3Month);
                        break;
                    case Constants.CHART_LAST_YEAR:
                        Log.d(getClass().getName(), "last year");
                        GregorianCalendar calendarFirstYear = new GregorianCalendar();
                        // One year back; on 29 February the previous year has no such day, so the
                        // lenient calendar moves the start to 1 March.
                        calendarFirstYear.set(Calendar.YEAR, calendarFirstYear.get(Calendar.YEAR) - 1);
                        GregorianCalendar calendarLastYear = new GregorianCalendar();
                        String dateTableFirstYear = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarFirstYear.getTimeInMillis());
                        String dateTableLastYear = DateUtil.millisToDateTable(mainActivity, Locale.getDefault(), calendarLastYear.getTimeInMillis());

                        Log.d(getClass().getName(), "first: " + dateTableFirstYear);
                        Log.d(getClass().getName(), "last: " + dateTableLastYear);
                        refreshCharts(dateTableFirstYear, dateTableLastYear);
                        break;
                    case Constants.CHART_DATE_INTERVAL:
                        Log.d(getClass().getName(), "date interval");
                        showDateIntervalDialog();
                        break;

                    // Any position not covered by the constants also opens the custom interval
                    // dialog.
                    default:
                        showDateIntervalDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner.setAdapter(adapter);
        // The spinner replaces the title area only once setDisplayShowCustomEnabled is true.
        actionBar.setCustomView(viewSpinner);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void refreshCharts(String dateTableFirst, String dateTableLast) {
        // Applies a new range while keeping the current display mode.
        refreshCharts(dateTableFirst, dateTableLast, displayMode);
    }

    private void refreshCharts(String dateTableFirst, String dateTableLast, int displayMode) {
        // The fields are updated first, so a later mode toggle in onOptionsItemSelected reuses the
        // range applied here.
        this.dateTableFirst = dateTableFirst;
        this.dateTableLast = dateTableLast;
        this.displayMode = displayMode;

        tankevPagerAdapter.refreshStatistics(dateTableFirst, dateTableLast, displayMode);
        // notifyDataSetChanged makes the ViewPager ask the adapter again, so the refreshed
        // statistics are shown.
        tankevPagerAdapter.notifyDataSetChanged();
    }

    private void showDateIntervalDialog() {
        // A new dialog is built on every call, so the date field references and the Form below
        // belong only to this dialog.
        final Dialog dateIntervalDialog = new Dialog(mainActivity, R.style.Tankev_DialogStyle);
        dateIntervalDialog.setContentView(R.layout.dialog_expenses_date);
        dateIntervalDialog.setTitle(getResources().getString(R.string.expenses_dialog_date_title));

        minDateEditText = (EditText) dateIntervalDialog.findViewById(R.id.expenses_chart_date_min);
        maxDateEditText = (EditText) dateIntervalDialog.findViewById(R.id.expenses_chart_date_max);
        // Without touch-mode focus, a tap reaches onClick and opens a picker rather than a
        // keyboard, so dates come only from the pickers.
        minDateEditText.setFocusableInTouchMode(false);
        maxDateEditText.setFocusableInTouchMode(false);
        minDateEditText.setOnClickListener(this);
        minDateEditText.setOnFocusChangeListener(this);
        maxDateEditText.setOnClickListener(this);
        maxDateEditText.setOnFocusChangeListener(this);

        // Accept only proceeds when both fields are non-empty; the two dates are not compared with
        // each other.
        final Form form = new Form(mainActivity);
        form.addField(Field.using(minDateEditText).validate(NotEmpty.build(mainActivity)));
        form.addField(Field.using(maxDateEditText).validate(NotEmpty.build(mainActivity)));

        // Resets the shared picker seed to today each time the dialog opens, discarding the date
        // picked in an earlier dialog.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        Button acceptButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_new_button);
        acceptButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (form.isValid()) {
                    // The field text, as written by DateUtil.updateDatePicker, is used unchanged
                    // as the new range bounds.
                    String dateTableFirst = minDateEditText.getText().toString();
                    String dateTableLast = maxDateEditText.getText().toString();
                    dateIntervalDialog.dismiss();

                    refreshCharts(dateTableFirst, dateTableLast);
                }
            }
        });
        // Focus goes to the accept button so neither date field starts focused, which would
        // otherwise make onFocusChange open a picker as soon as the dialog appears.
        acceptButton.setFocusableInTouchMode(true);
        acceptButton.requestFocus();

        Button clearButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_clear_button);
        clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clears both fields without closing the dialog; Accept then fails the NotEmpty
                // checks until both dates are picked again.
                minDateEditText.setText("");
                maxDateEditText.setText("");
            }
        });

        Button cancelButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_cancel_button);
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dateIntervalDialog.dismiss();
            }
        });

        // Only the cancel and accept buttons close the dialog; a touch outside it does nothing.
        dateIntervalDialog.setCanceledOnTouchOutside(false);
        dateIntervalDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two date fields are ignored.
        switch (v.getId()) {
            case R.id.expenses_chart_date_min:
                Log.d(getClass().getName(), "onclick date min");
                // Opens at the shared year, month and day, that is, at today or at whichever date
                // was picked last.
                new DatePickerDialog(mainActivity, minDateSetListener, year, month, day).show();
                break;
            case R.id.expenses_chart_date_max:
                new DatePickerDialog(mainActivity, maxDateSetListener, year, month, day).show();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Field text is parsed with the date format from settings; text in any other format throws
        // ParseException and no picker opens.
        String dateFormatString = SettingsUtil.getDateFormat(mainActivity);

        DateFormat dateFormat = new SimpleDateFormat(dateFormatString, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            switch (v.getId()) {
                case R.id.expenses_chart_date_min:
                    // Acts only when a field gains focus. An empty field leaves the shared seed as
                    // it is, so the picker opens at the last chosen date or at today.
                    if (hasFocus) {
                        if (!minDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(minDateEditText.getText().toString()));
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                        new DatePickerDialog(mainActivity, minDateSetListener, year, month, day).show();
                    }
                    break;
                case R.id.expenses_chart_date_max:
                    if (hasFocus) {
                        if (!maxDateEditText.getText().toString().equals("")) {
                            calendar.setTime(dateFormat.parse(maxDateEditText.getText().toString()));
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                        new DatePickerDialog(mainActivity, maxDateSetListener, year, month, day).show();
                    }
                    break;
            }
        } catch (ParseException pe) {
            // On a parse failure the exception skips the show call, so no picker appears for that
            // focus change.
            Log.e(this.getClass().getName(), "Expenses Chart Line Charges error: " + pe.getStackTrace());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Kept for setIconDisplayMode, which runs again on each mode toggle after this callback
        // has finished.
        this.menu = menu;

        Log.d(getClass().getName(), "onCreateOptionsMenu");
        inflater.inflate(R.menu.statistics_menu, menu);

        setIconDisplayMode();
    }

    private void setIconDisplayMode() {
        // The icon shows the mode the user can switch to: in line mode it shows the bar chart
        // icon, and in bar mode the line chart icon.
        MenuItem item = menu.findItem(R.id.statistics_bar_chart);
        if (displayMode == Constants.STATISTICS_MODE_CHART) {
            item.setIcon(R.drawable.ic_bar_chart);
        } else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
            item.setIcon(R.drawable.ic_chart);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(getClass().getName(), "onOptionsItemSelected");

        switch (item.getItemId()) {
            case R.id.statistics_bar_chart:
                // Toggles first, so refreshCharts receives the new mode together with the current
                // range.
                changeDisplayMode();
                refreshCharts(dateTableFirst, dateTableLast, displayMode);
                break;
        }

        // Falls through to the default handling for every item, including the one handled here.
        return super.onOptionsItemSelected(item);
    }

    private void changeDisplayMode() {
        // Any value other than the two mode constants is left unchanged, but the icon is still
        // refreshed.
        if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
            displayMode = Constants.STATISTICS_MODE_CHART;
        } else if (displayMode == Constants.STATISTICS_MODE_CHART) {
            displayMode = Constants.STATISTICS_MODE_BAR_CHART;
        }
        setIconDisplayMode();
    }
}
