/*
 * Plots the total of charges per date as a time line chart over a range the user picks.
 * onActivityCreated puts the action bar into list-navigation mode with a dropdown of ranges and
 * builds one series with its renderer. onResume wraps that same dataset and renderer in a chart
 * view once, and later resumes only repaint it. Choosing last month, trimester or year computes a
 * start date back from now and calls showChart; choosing the date interval opens a dialog whose
 * two date fields are filled through date pickers. The year, month and day fields are shared by
 * both pickers and their openers, so each picker starts at the date last parsed, picked or reset
 * to today.
 */
package com.galdario.tankev.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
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
import com.galdario.tankev.activities.ExpensesChargesChartActivity;
import com.galdario.tankev.presenters.ChargesPresenter;
import com.galdario.tankev.presenters.ChargesPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.DoubleUtil;
import com.galdario.tankev.util.SettingsUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

/**
 * Expenses Chart Line Charges Fragment Class
 */
public class ExpensesChartLineChargesFragment extends Fragment implements View.OnClickListener, ActionBar.OnNavigationListener, View.OnFocusChangeListener {

	/**
	 * Host activity; it is the context for dialogs, toasts, date formatting and the chart view.
	 */
	private ExpensesChargesChartActivity expensesChargesChartActivity;
	private ActionBar actionBar;

	private ChargesPresenter chargesPresenter;
	/**
	 * Latest query result, mapping a date string to a charge total; showChart replaces it on each
	 * call.
	 */
	private Map<String, Double> chargesMap = new HashMap<String, Double>();

	private EditText minDateEditText, maxDateEditText;

	/**
	 * Seed date for the next picker. month is zero-based, as Calendar and DatePickerDialog use it.
	 */
	private int year, month, day;

	/**
	 * Created in onResume and null until then; showChart repaints it, so it relies on onResume
	 * having run first.
	 */
	private GraphicalView mChartView;
	/**
	 * mDataset and mRenderer are handed by reference to the chart view, so changes to
	 * mCurrentSeries appear after a repaint without rebuilding the view.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private TimeSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(getClass().getName(), "onCreateView");

		return inflater.inflate(R.layout.fragment_expenses_chart_line, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// prepareChart runs before onResume creates the view, so the series and renderer exist
		// when the chart is built.
		this.initialize();
		this.prepareChart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Activity is resumed
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) expensesChargesChartActivity.findViewById(R.id.line_chart);

			mChartView = ChartFactory.getTimeChartView(expensesChargesChartActivity, mDataset, mRenderer, SettingsUtil.getChartsDateFormat(expensesChargesChartActivity));
			layout.addView(mChartView);
		} else {
			// The Activity is resumed and we update the chats
			mChartView.repaint();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int position, long key) {
		Log.d(getClass().getName(), "onNavigationItemSelected");

		switch (position) {
		case Constants.CHART_LAST_MONTH:// Last month
			Log.d(getClass().getName(), "last month");
			GregorianCalendar datePickerLastMonthFirst = new GregorianCalendar();
			// updates calendar's month to "last Month"
			datePickerLastMonthFirst.set(Calendar.MONTH, datePickerLastMonthFirst.get(Calendar.MONTH) - 1);
			// The end of every preset range is the current moment.
			GregorianCalendar datePickerLastMonthLast = new GregorianCalendar();

			String dateTableLastMonthFirst = DateUtil.millisToDateTable(expensesChargesChartActivity, Locale.getDefault(), datePickerLastMonthFirst.getTimeInMillis());
			String dateTebleLastMonthLast = DateUtil.millisToDateTable(expensesChargesChartActivity, Locale.getDefault(), datePickerLastMonthLast.getTimeInMillis());

			Log.d(getClass().getName(), "first: " + dateTableLastMonthFirst);
			Log.d(getClass().getName(), "last: " + dateTebleLastMonthLast);

			this.showChart(dateTableLastMonthFirst, dateTebleLastMonthLast);

			return true;
		case Constants.CHART_LAST_TRIMESTER:// Last trimester
			Log.d(getClass().getName(), "last trimester");
			GregorianCalendar datePickerLastTrimesterFirst = new GregorianCalendar();
			// moves calendar's month three months back
			datePickerLastTrimesterFirst.set(Calendar.MONTH, datePickerLastTrimesterFirst.get(Calendar.MONTH) - 3);
			GregorianCalendar datePickerLastTrimesterLast = new GregorianCalendar();

			String dateTableLastTrimesterFirst = DateUtil.millisToDateTable(expensesChargesChartActivity, Locale.getDefault(), datePickerLastTrimesterFirst.getTimeInMillis());
			String dateTebleLastTrimesterLast = DateUtil.millisToDateTable(expensesChargesChartActivity, Locale.getDefault(), datePickerLastTrimesterLast.getTimeInMillis());

			Log.d(getClass().getName(), "first: " + dateTableLastTrimesterFirst);
			Log.d(getClass().getName(), "last: " + dateTebleLastTrimesterLast);

			this.showChart(dateTableLastTrimesterFirst, dateTebleLastTrimesterLast);

			return true;
		case Constants.CHART_LAST_YEAR:// Last year
			Log.d(getClass().getName(), "last year");
			GregorianCalendar datePickerLastYearFirst = new GregorianCalendar();
			// moves calendar's year one year back
			datePickerLastYearFirst.set(Calendar.YEAR, datePickerLastYearFirst.get(Calendar.YEAR) - 1);
			GregorianCalendar datePickerLastYearLast = new GregorianCalendar();

			String dateTableLastYearFirst = DateUtil.millisToDateTable(expensesChargesChartActivity, Locale.getDefault(), datePickerLastYearFirst.getTimeInMillis());
			String dateTebleLastYearLast = DateUtil.millisToDateTable(expensesChargesChartActivity, Locale.getDefault(), datePickerLastYearLast.getTimeInMillis());

			Log.d(getClass().getName(), "first: " + dateTableLastYearFirst);
			Log.d(getClass().getName(), "last: " + dateTebleLastYearLast);

			this.showChart(dateTableLastYearFirst, dateTebleLastYearLast);

			return true;
		case Constants.CHART_DATE_INTERVAL:// Date interval
			Log.d(getClass().getName(), "date interval");
			// This entry charts nothing by itself; showChart runs only when the dialog's accept
			// button passes validation.
			this.showDateIntervalDialog();
			return true;
		}
		// Positions not matched above are reported as not handled.
		return false;
	}

	@Override
	public void onClick(View view) {
		// Field text is parsed with the user's date format from SettingsUtil.
		DateFormat dfSimple = new SimpleDateFormat(SettingsUtil.getDateFormat(expensesChargesChartActivity), Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		try {
			switch (view.getId()) {
			case R.id.expenses_chart_date_min:
				Log.d(getClass().getName(), "onclick date min");
				// An empty field leaves year, month and day unchanged, so the picker opens at
				// today (reset when the dialog opened) or at the date last picked in either field.
				if (!minDateEditText.getText().toString().equals("")) {
					cal.setTime(dfSimple.parse(minDateEditText.getText().toString()));
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH);
					day = cal.get(Calendar.DAY_OF_MONTH);
				}
				// If parsing throws, control jumps to the catch and no picker is shown.
				new DatePickerDialog(expensesChargesChartActivity, minDateSetListener, year, month, day).show();
				break;
			case R.id.expenses_chart_date_max:
				if (!maxDateEditText.getText().toString().equals("")) {
					cal.setTime(dfSimple.parse(maxDateEditText.getText().toString()));
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH);
					day = cal.get(Calendar.DAY_OF_MONTH);
				}
				new DatePickerDialog(expensesChargesChartActivity, maxDateSetListener, year, month, day).show();
				break;
			default:
				break;
			}
		} catch (ParseException ex) {
			Log.e(getClass().getName(), "Expenses Chart Line Charges error: " + ex.getStackTrace());
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		DateFormat dfSimple = new SimpleDateFormat(SettingsUtil.getDateFormat(expensesChargesChartActivity), Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		try {
			switch (view.getId()) {
			case R.id.expenses_chart_date_min:
				// Only gaining focus opens a picker; losing focus does nothing.
				if (hasFocus) {
					if (!minDateEditText.getText().toString().equals("")) {
						cal.setTime(dfSimple.parse(minDateEditText.getText().toString()));
						year = cal.get(Calendar.YEAR);
						month = cal.get(Calendar.MONTH);
						day = cal.get(Calendar.DAY_OF_MONTH);
					}
					new DatePickerDialog(expensesChargesChartActivity, minDateSetListener, year, month, day).show();
				}
				break;
			case R.id.expenses_chart_date_max:
				if (hasFocus) {
					if (!maxDateEditText.getText().toString().equals("")) {
						cal.setTime(dfSimple.parse(maxDateEditText.getText().toString()));
						year = cal.get(Calendar.YEAR);
						month = cal.get(Calendar.MONTH);
						day = cal.get(Calendar.DAY_OF_MONTH);
					}
					new DatePickerDialog(expensesChargesChartActivity, maxDateSetListener, year, month, day).show();
				}
				break;
			default:
				break;
			}
		} catch (ParseException ex) {
			Log.e(getClass().getName(), "Expenses Chart Line Charges error: " + ex.getStackTrace());
		}
	}

	/**
	 * Initialize values
	 */
	private void initialize() {
		this.expensesChargesChartActivity = (ExpensesChargesChartActivity) getActivity();
		this.chargesPresenter = new ChargesPresenterImpl(expensesChargesChartActivity);

		this.actionBar = expensesChargesChartActivity.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// List navigation shows the range dropdown in the action bar in place of the title, which
		// is hidden just above.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		String[] expensesDropdownValues = getResources().getStringArray(R.array.expenses_charts_dropdown);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(), R.layout.spinner_item_white, R.id.spinner_item, expensesDropdownValues);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// Registering this fragment as the callback routes dropdown selections to
		// onNavigationItemSelected.
		actionBar.setListNavigationCallbacks(adapter, this);

		// get the current date
		final Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Open "date" dialog to choose date interval
	 */
	private void showDateIntervalDialog() {
		final Dialog dateIntervalDialog = new Dialog(expensesChargesChartActivity, R.style.Tankev_DialogStyle);
		dateIntervalDialog.setContentView(R.layout.dialog_expenses_date);
		dateIntervalDialog.setTitle(getResources().getString(R.string.expenses_dialog_date_title));

		minDateEditText = (EditText) dateIntervalDialog.findViewById(R.id.expenses_chart_date_min);
		maxDateEditText = (EditText) dateIntervalDialog.findViewById(R.id.expenses_chart_date_max);
		// Because the fields are not focusable in touch mode, a tap neither focuses the field nor
		// opens the keyboard; it reaches onClick instead.
		minDateEditText.setFocusableInTouchMode(false);
		maxDateEditText.setFocusableInTouchMode(false);

		minDateEditText.setOnClickListener(this);
		minDateEditText.setOnFocusChangeListener(this);
		maxDateEditText.setOnClickListener(this);
		maxDateEditText.setOnFocusChangeListener(this);

		// Form Data validations
		final Form form = new Form(expensesChargesChartActivity);
		// NotEmpty on both fields means accept proceeds only when both dates are set.
		form.addField(Field.using(minDateEditText).validate(NotEmpty.build(expensesChargesChartActivity)));
		form.addField(Field.using(maxDateEditText).validate(NotEmpty.build(expensesChargesChartActivity)));

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Resetting here makes each new dialog start its pickers at today rather than at a date
		// left from an earlier dialog.
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);

		Button acceptButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_new_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When validation fails the dialog stays open.
				if (form.isValid()) {
					// The field texts are passed to showChart exactly as the pickers wrote them.
					String dateTableFirst = minDateEditText.getText().toString();
					String dateTebleLast = maxDateEditText.getText().toString();

					dateIntervalDialog.dismiss();
					showChart(dateTableFirst, dateTebleLast);
				}
			}
		});
		// Give the focus to the button when the dialog opens
		acceptButton.setFocusableInTouchMode(true);
		// With the button holding focus, neither date field gains focus when the dialog opens;
		// through onFocusChange, that would pop up a picker at once.
		acceptButton.requestFocus();

		// Button that clears the date fields
		Button clearButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After clearing, the next picker opens at the shared year, month and day rather
				// than at a parsed date.
				minDateEditText.setText("");
				maxDateEditText.setText("");
			}
		});

		Button cancelButton = (Button) dateIntervalDialog.findViewById(R.id.date_dialog_expense_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateIntervalDialog.dismiss();
			}
		});

		// Taps outside do not close the dialog; it closes through cancel, through accept with
		// valid input, or through the back key.
		dateIntervalDialog.setCanceledOnTouchOutside(false);
		dateIntervalDialog.show();
	}

	/**
	 * Stores the picked date in the shared fields, so a later picker for either field with empty
	 * text starts there. It then passes the date and the min field to DateUtil.updateDatePicker.
	 */
	private DatePickerDialog.OnDateSetListener minDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
			year = yearSelected;
			month = monthOfYear;
			day = dayOfMonth;

			DateUtil.updateDatePicker(expensesChargesChartActivity, minDateEditText, year, month, day);
		}
	};

	/**
	 * Same as the min listener, but it targets the max field.
	 */
	private DatePickerDialog.OnDateSetListener maxDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
			year = yearSelected;
			month = monthOfYear;
			day = dayOfMonth;

			DateUtil.updateDatePicker(expensesChargesChartActivity, maxDateEditText, year, month, day);
		}
	};

	/**
	 * Build the basic chart
	 */
	private void prepareChart() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 14 sp to pixels for this screen; with a scaled density of 2, for example, this
		// is 28 px.
		float textSize14Value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(getResources().getColor(R.color.layout_background));
		mRenderer.setFitLegend(true);
		mRenderer.setInScroll(true);

		mRenderer.setLabelsTextSize(textSize14Value);
		mRenderer.setLegendTextSize(textSize14Value);

		mRenderer.setMargins(new int[] { 30, 30, 50, 30 });
		mRenderer.setMarginsColor(getResources().getColor(R.color.layout_background));

		mRenderer.setShowLabels(true);
		mRenderer.setShowGridX(true);
		mRenderer.setShowGridY(true);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setZoomEnabled(true);

		TimeSeries series = new TimeSeries(getResources().getString(R.string.charges_title));
		// Only one series is ever added, and it pairs by index with the single renderer added
		// below.
		mDataset.addSeries(series);
		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(renderer);
		renderer.setChartValuesTextSize(textSize14Value);
		renderer.setColor(getResources().getColor(R.color.chart_line));
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		mCurrentRenderer = renderer;
	}

	/**
	 * Show the Chart with the expenses data
	 * 
	 * @param dateTableFirst
	 * @param dateTebleLast
	 */
	private void showChart(String dateTableFirst, String dateTebleLast) {
		// Clearing first means the chart never mixes points from two ranges.
		mCurrentSeries.clear();
		try {
			// If this query throws, chargesMap is emptied, so no earlier range is plotted.
			chargesMap = chargesPresenter.getChargesByDate(dateTableFirst, dateTebleLast);
			Log.d(getClass().getName(), "chargesList: " + chargesMap.size());

		} catch (SQLException e) {
			Log.e(getClass().getName(), "Expenses Chart Line Charges error: " + e.getStackTrace());
			Toast.makeText(expensesChargesChartActivity, "New expense error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			chargesMap = new HashMap<String, Double>();
		}

		// Each key is a date string converted to milliseconds for the x axis. Each total goes
		// through DoubleUtil.round with Constants.MAXIMUM_FRACTION_DIGITS_PRICE digits for the y
		// value.
		for (Iterator<Map.Entry<String, Double>> it = chargesMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Double> e = it.next();

			mCurrentSeries.add(DateUtil.dateTableToMillis(expensesChargesChartActivity, Locale.getDefault(), e.getKey()), DoubleUtil.round(e.getValue(), Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
			Log.d(getClass().getName(), e.getKey() + " " + e.getValue());
		}

		// Repaint draws the new points on the existing view.
		mChartView.repaint();
	}
}
