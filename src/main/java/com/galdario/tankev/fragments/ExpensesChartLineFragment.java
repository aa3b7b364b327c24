/*
 * Plots the expenses of one expense type as a time-based line chart over a date range the user
 * picks from the action-bar dropdown. onActivityCreated runs initialize, which reads the expense
 * type from the intent and installs the dropdown, and then prepareChart, which builds the single
 * series and its renderer. onResume wraps that dataset and renderer in a chart view once. Each
 * dropdown choice computes a range and calls showChart, which clears the series, fills it from the
 * presenter and repaints. The date-interval choice opens a dialog whose two date fields open
 * pickers that share the year, month and day fields.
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
import com.galdario.tankev.activities.ExpensesChartActivity;
import com.galdario.tankev.presenters.ExpensesChartPresenter;
import com.galdario.tankev.presenters.ExpensesChartPresenterImpl;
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
 * The fragment is itself the listener for the action-bar dropdown and for clicks and focus changes
 * on both date fields of the interval dialog.
 */
public class ExpensesChartLineFragment extends Fragment implements
		View.OnClickListener, ActionBar.OnNavigationListener,
		View.OnFocusChangeListener {

	/**
	 * Set in initialize from getActivity(), and used as the context for dialogs, settings and the
	 * lookup of the chart container.
	 */
	private ExpensesChartActivity expensesChartActivity;
	private ActionBar actionBar;
	/**
	 * Both fields are reassigned each time showDateIntervalDialog builds a new dialog, so they
	 * always point at the latest dialog's fields.
	 */
	private EditText minDateEditText;
	private EditText maxDateEditText;
	/**
	 * year, month and day hold the date the next picker opens on, shared by both pickers; month is
	 * zero-based as in Calendar.MONTH.
	 */
	private int year;
	private int month;
	private int day;
	private Bundle extras;
	/**
	 * Stays 0 when the intent has no extras, since the int field's default is never overwritten.
	 */
	private int expensesType;
	private ExpensesChartPresenter expensesPresenter;
	/**
	 * Maps date-table strings to amounts, and is replaced on every showChart call.
	 */
	private Map<String, Double> expensesMap = new HashMap<String, Double>();

	// Charts
	private TimeSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	/**
	 * The chart view created in onResume keeps drawing from this dataset and renderer, so
	 * showChart changes the series in place and repaints instead of building a new view.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private GraphicalView mChartView;

	/**
	 * Stores the picked date in the shared fields so the next picker opens on it, then has
	 * DateUtil write the date into the min field.
	 */
	private DatePickerDialog.OnDateSetListener minDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			ExpensesChartLineFragment.this.year = year;
			ExpensesChartLineFragment.this.month = monthOfYear;
			ExpensesChartLineFragment.this.day = dayOfMonth;

			DateUtil.updateDatePicker(expensesChartActivity, minDateEditText,
					ExpensesChartLineFragment.this.year,
					ExpensesChartLineFragment.this.month,
					ExpensesChartLineFragment.this.day);
		}
	};
	/**
	 * Same as the min listener, but writes into the max field.
	 */
	private DatePickerDialog.OnDateSetListener maxDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			ExpensesChartLineFragment.this.year = year;
			ExpensesChartLineFragment.this.month = monthOfYear;
			ExpensesChartLineFragment.this.day = dayOfMonth;

			DateUtil.updateDatePicker(expensesChartActivity, maxDateEditText,
					ExpensesChartLineFragment.this.year,
					ExpensesChartLineFragment.this.month,
					ExpensesChartLineFragment.this.day);
		}
	};

	/**
	 * Only inflates the layout; everything that needs the activity is set up later in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Log.d(getClass().getName(), "onCreateView");

		// Inflate the layout for this fragment
		return inflater
				.inflate(R.layout.fragment_expenses_chart_line, container, false);
	}

	/**
	 * initialize must run before prepareChart, because prepareChart reads expensesType to choose
	 * the series title.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(getClass().getName(), "onActivityCreated");

		// Initialize
		initialize();

		// Prepare chart
		prepareChart();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(getClass().getName(), "onResume");

		// The view is created only on the first resume; the dataset and renderer persist in
		// fields, so later resumes just repaint. The container is looked up on the activity, not
		// on the fragment's view.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) expensesChartActivity
					.findViewById(R.id.line_chart);
			mChartView = ChartFactory.getTimeChartView(expensesChartActivity,
					mDataset, mRenderer, SettingsUtil
							.getChartsDateFormat(expensesChartActivity));
			layout.addView(mChartView);
		} else {
			mChartView.repaint();
		}
	}

	/**
	 * Returns true for the four handled positions and false for any other, which tells the action
	 * bar the selection was not consumed.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean result = true;

		GregorianCalendar calendarFrom;
		GregorianCalendar calendarTo;
		String dateTableFrom;
		String dateTableTo;

		switch (itemPosition) {
		case Constants.CHART_LAST_MONTH: // last month
			Log.d(getClass().getName(), "last month");

			// set() on a lenient GregorianCalendar rolls over: in January, month 0 - 1 = -1
			// becomes December of the previous year. The day is not pinned, so March 31 becomes
			// February 31, which resolves to March 3 in a non-leap year.
			calendarFrom = new GregorianCalendar();
			calendarFrom.set(Calendar.MONTH,
					(calendarFrom.get(Calendar.MONTH)) - 1);
			// The end of each preset range is the current moment.
			calendarTo = new GregorianCalendar();

			dateTableFrom = DateUtil.millisToDateTable(
					expensesChartActivity, Locale.getDefault(),
					calendarFrom.getTimeInMillis());
			dateTableTo = DateUtil.millisToDateTable(expensesChartActivity,
					Locale.getDefault(), calendarTo.getTimeInMillis());

			Log.d(getClass().getName(), "first: " + dateTableFrom);
			Log.d(getClass().getName(), "last: " + dateTableTo);

			// Show Chart
			showChart(dateTableFrom, dateTableTo);
			
			break;
		case Constants.CHART_LAST_TRIMESTER: // last trimester
			Log.d(getClass().getName(), "last trimester");

			// Goes three months back, with the same roll-over as the last-month case; for example,
			// May 31 becomes February 31, which resolves to early March.
			calendarFrom = new GregorianCalendar();
			calendarFrom.set(Calendar.MONTH,
					(calendarFrom.get(Calendar.MONTH)) - 3);
			calendarTo = new GregorianCalendar();

			dateTableFrom = DateUtil.millisToDateTable(
					expensesChartActivity, Locale.getDefault(),
					calendarFrom.getTimeInMillis());
			dateTableTo = DateUtil.millisToDateTable(expensesChartActivity,
					Locale.getDefault(), calendarTo.getTimeInMillis());

			Log.d(getClass().getName(), "first: " + dateTableFrom);
			Log.d(getClass().getName(), "last: " + dateTableTo);

			// Show Chart
			showChart(dateTableFrom, dateTableTo);
			
			break;
		case Constants.CHART_LAST_YEAR: // last year
			Log.d(getClass().getName(), "last year");

			// Goes one year back; February 29 becomes February 29 of a non-leap year, which
			// resolves to March 1.
			calendarFrom = new GregorianCalendar();
			calendarFrom.set(Calendar.YEAR,
					(calendarFrom.get(Calendar.YEAR)) - 1);
			calendarTo = new GregorianCalendar();

			dateTableFrom = DateUtil.millisToDateTable(
					expensesChartActivity, Locale.getDefault(),
					calendarFrom.getTimeInMillis());
			dateTableTo = DateUtil.millisToDateTable(expensesChartActivity,
					Locale.getDefault(), calendarTo.getTimeInMillis());

			Log.d(getClass().getName(), "first: " + dateTableFrom);
			Log.d(getClass().getName(), "last: " + dateTableTo);

			// Show Chart
			showChart(dateTableFrom, dateTableTo);
			break;
		// Nothing is plotted here; the dialog's accept button calls showChart once both dates are
		// filled.
		case Constants.CHART_DATE_INTERVAL: // date interval
			Log.d(getClass().getName(), "date interval");

			showDateIntervalDialog();
			
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public void onClick(View view) {
		// The date format comes from settings. A non-empty field is parsed so the picker opens on
		// its current date; an empty field leaves the shared year, month and day as they are.
		DateFormat df = new SimpleDateFormat(
				SettingsUtil.getDateFormat(expensesChartActivity),
				Locale.getDefault());
		Calendar c = Calendar.getInstance();

		try {
			switch (view.getId()) {
			// The click listener is attached only to the two date fields, so other ids fall
			// through to the empty default.
			case R.id.expenses_chart_date_min:
				Log.d(getClass().getName(), "onclick date min");

				if (!minDateEditText.getText().toString().equals("")) {
					c.setTime(df
							.parse(minDateEditText.getText().toString()));
					ExpensesChartLineFragment.this.year = c
							.get(Calendar.YEAR);
					ExpensesChartLineFragment.this.month = c
							.get(Calendar.MONTH);
					ExpensesChartLineFragment.this.day = c
							.get(Calendar.DAY_OF_MONTH);
				}
				new DatePickerDialog(expensesChartActivity,
						minDateSetListener, ExpensesChartLineFragment.this.year,
						ExpensesChartLineFragment.this.month, ExpensesChartLineFragment.this.day)
						.show();
				break;
			case R.id.expenses_chart_date_max:
				if (!maxDateEditText.getText().toString().equals("")) {
					c.setTime(df
							.parse(maxDateEditText.getText().toString()));
					ExpensesChartLineFragment.this.year = c
							.get(Calendar.YEAR);
					ExpensesChartLineFragment.this.month = c
							.get(Calendar.MONTH);
					ExpensesChartLineFragment.this.day = c
							.get(Calendar.DAY_OF_MONTH);
				}

				new DatePickerDialog(expensesChartActivity,
						maxDateSetListener, ExpensesChartLineFragment.this.year,
						ExpensesChartLineFragment.this.month, ExpensesChartLineFragment.this.day)
						.show();
				break;
			default:
				break;
			}
		} catch (ParseException e) {
			Log.e(getClass().getName(), "Expenses Chart Line error: "
					+ e.getStackTrace());
		}
	}

	/**
	 * The date fields are not focusable in touch mode, so taps reach onClick. This path opens the
	 * same picker when a field gains focus some other way, such as key navigation, and ignores
	 * focus loss.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		DateFormat df = new SimpleDateFormat(
				SettingsUtil.getDateFormat(expensesChartActivity),
				Locale.getDefault());
		Calendar c = Calendar.getInstance();

		try {
			switch (view.getId()) {
			case R.id.expenses_chart_date_min:
				if (hasFocus) {
					if (!minDateEditText.getText().toString().equals("")) {
						c.setTime(df
								.parse(minDateEditText.getText().toString()));
						ExpensesChartLineFragment.this.year = c
								.get(Calendar.YEAR);
						ExpensesChartLineFragment.this.month = c
								.get(Calendar.MONTH);
						ExpensesChartLineFragment.this.day = c
								.get(Calendar.DAY_OF_MONTH);
					}
					new DatePickerDialog(expensesChartActivity,
							minDateSetListener, ExpensesChartLineFragment.this.year,
							ExpensesChartLineFragment.this.month, ExpensesChartLineFragment.this.day)
							.show();
				}
				break;
			case R.id.expenses_chart_date_max:
				if (hasFocus) {
					if (!maxDateEditText.getText().toString().equals("")) {
						c.setTime(df
								.parse(maxDateEditText.getText().toString()));
						ExpensesChartLineFragment.this.year = c
								.get(Calendar.YEAR);
						ExpensesChartLineFragment.this.month = c
								.get(Calendar.MONTH);
						ExpensesChartLineFragment.this.day = c
								.get(Calendar.DAY_OF_MONTH);
					}

					new DatePickerDialog(expensesChartActivity,
							maxDateSetListener, ExpensesChartLineFragment.this.year,
							ExpensesChartLineFragment.this.month, ExpensesChartLineFragment.this.day)
							.show();
				}
				break;
			default:
				break;
			}
		} catch (ParseException e) {
			Log.e(getClass().getName(), "Expenses Chart Line error: "
					+ e.getStackTrace());
		}
	}

	/**
	 * Must run after the fragment is attached, because it casts getActivity() to
	 * ExpensesChartActivity and uses it to build the presenter.
	 */
	private void initialize() {
		// Get the calling activity
		expensesChartActivity = (ExpensesChartActivity) getActivity();
		
		// Getting expenses presenter
		expensesPresenter = new ExpensesChartPresenterImpl(
				expensesChartActivity.getApplicationContext());

		// The extra is cast to String and parsed; a missing or non-numeric value there fails with
		// an exception rather than defaulting.
		extras = expensesChartActivity.getIntent().getExtras();
		if (extras != null) {
			expensesType = Integer
					.parseInt((String) extras.get("expensesType"));
		}

		// Set the actionBar
		this.actionBar = expensesChartActivity.getSupportActionBar();
		// Hides the title so the dropdown list navigation occupies the action bar.
		this.actionBar.setDisplayShowTitleEnabled(false);

		String[] expensesDropdownValues = getResources().getStringArray(
				R.array.expenses_charts_dropdown);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				actionBar.getThemedContext(), R.layout.spinner_item_white,
				R.id.spinner_item, expensesDropdownValues);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// The order of the entries in the dropdown string array must match the Constants.CHART_*
		// positions used in onNavigationItemSelected.
		this.actionBar.setListNavigationCallbacks(arrayAdapter, this);

		// The first picker opens on today's date.
		Calendar c = Calendar.getInstance();

		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Builds a new dialog on each call, rebinding the date fields and listeners to it.
	 */
	private void showDateIntervalDialog() {
		final Dialog dateIntervalDialog = new Dialog(expensesChartActivity,
				R.style.Tankev_DialogStyle);

		// Set up the dialog layout
		dateIntervalDialog.setContentView(R.layout.dialog_expenses_date);
		dateIntervalDialog.setTitle(getResources().getString(
				R.string.expenses_dialog_date_title));

		minDateEditText = (EditText) dateIntervalDialog
				.findViewById(R.id.expenses_chart_date_min);
		maxDateEditText = (EditText) dateIntervalDialog
				.findViewById(R.id.expenses_chart_date_max);

		// With touch focus off, a tap triggers onClick and opens a picker instead of a keyboard,
		// so the fields are filled only through the pickers.
		minDateEditText.setFocusableInTouchMode(false);
		maxDateEditText.setFocusableInTouchMode(false);
		minDateEditText.setOnClickListener(this);
		minDateEditText.setOnFocusChangeListener(this);
		maxDateEditText.setOnClickListener(this);
		maxDateEditText.setOnFocusChangeListener(this);

		// Set up form validation
		final Form form = new Form(expensesChartActivity);
		form.addField(Field.using(minDateEditText).validate(
				NotEmpty.build(expensesChartActivity)));
		form.addField(Field.using(maxDateEditText).validate(
				NotEmpty.build(expensesChartActivity)));

		// Reset the picker date to the current system date
		Calendar c = Calendar.getInstance();

		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);

		Button acceptButton = (Button) dateIntervalDialog
				.findViewById(R.id.date_dialog_expense_new_button);
		// Passes the field texts unchanged to showChart as the range bounds, and closes the dialog
		// only when the form is valid.
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the form is valid show the chart for the interval
				if (form.isValid()) {
					// Get details
					String dateTableFirst = minDateEditText.getText()
							.toString();
					String dateTableTo = maxDateEditText.getText().toString();

					// Close dialog window
					dateIntervalDialog.dismiss();
					
					// Show Chart
					showChart(dateTableFirst, dateTableTo);
				}
			}
		});
		// Initial focus goes to the accept button so neither date field gains focus on open, which
		// would fire onFocusChange and pop a picker at once.
		acceptButton.setFocusableInTouchMode(true);
		acceptButton.requestFocus();

		Button clearButton = (Button) dateIntervalDialog
				.findViewById(R.id.date_dialog_expense_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing only empties the text; the shared year, month and day keep the last
				// picked date for the next picker.
				minDateEditText.setText(new String());
				maxDateEditText.setText(new String());
			}
		});

		Button cancelButton = (Button) dateIntervalDialog
				.findViewById(R.id.date_dialog_expense_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close dialog window
				dateIntervalDialog.dismiss();
			}
		});

		// A touch outside the dialog does not dismiss it, so a date selection is not lost to a
		// stray tap; the cancel button closes it.
		dateIntervalDialog.setCanceledOnTouchOutside(false);

		dateIntervalDialog.show();
	}

	/**
	 * Adds exactly one series and one renderer per call, so the dataset and renderer each hold a
	 * single entry after one onActivityCreated.
	 */
	private void prepareChart() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 14sp to pixels using the screen density and font scale; for example, density 2
		// with font scale 1 gives 28 px.
		float labelsTextSize_14sp = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, metrics);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(getResources().getColor(
				R.color.layout_background));

		mRenderer.setFitLegend(true);
		mRenderer.setInScroll(true);
		mRenderer.setLabelsTextSize(labelsTextSize_14sp);
		mRenderer.setLegendTextSize(labelsTextSize_14sp);
		// AChartEngine takes the margins as top, left, bottom, right.
		mRenderer.setMargins(new int[] { 30, 30, 50, 30 });
		mRenderer.setMarginsColor(getResources().getColor(
				R.color.layout_background));
		mRenderer.setShowLabels(true);
		mRenderer.setShowGridX(true);
		mRenderer.setShowGridY(true);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setZoomEnabled(true);

		String title = new String();
		// Any expensesType other than the three known constants leaves the legend title empty.
		if (this.expensesType == Constants.EXPENSE_TYPE_MANTEINANCE) {
			title = getResources().getString(
					R.string.manteinance_expenses_tab_title);
		} else if (this.expensesType == Constants.EXPENSE_TYPE_FIXED) {
			title = getResources().getString(R.string.fixed_expenses_tab_title);
		} else if (this.expensesType == Constants.EXPENSE_TYPE_OTHER) {
			title = getResources().getString(R.string.other_expenses_tab_title);
		}

		TimeSeries series = new TimeSeries(title);

		mDataset.addSeries(series);

		mCurrentSeries = series;

		XYSeriesRenderer renderer = new XYSeriesRenderer();

		// AChartEngine pairs renderers with series by position, so this renderer, the first added,
		// draws the first series.
		mRenderer.addSeriesRenderer(renderer);

		renderer.setChartValuesTextSize(labelsTextSize_14sp);
		renderer.setColor(getResources().getColor(
				R.color.chart_line));
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		mCurrentRenderer = renderer;
	}

	/**
	 * The series is cleared before the query. If the query throws, expensesMap is emptied, so the
	 * result of the previous call is not plotted again. mChartView must already exist from
	 * onResume.
	 */
	private void showChart(String dateTableFirst, String dateTableTo) {
		// Clear current series.
		mCurrentSeries.clear();

		// Get the expenses of the current type in the date interval
		try {
			// The presenter returns amounts keyed by date-table strings for the given type and
			// range.
			this.expensesMap = expensesPresenter.getExpensesByDate(
					this.expensesType, dateTableFirst, dateTableTo);

			Log.d(getClass().getName(),
					"ExpensesList: " + this.expensesMap.size());
		} catch (SQLException sqle) {
			Log.e(getClass().getName(), "Expenses Chart Line error: "
					+ sqle.getStackTrace());
			Toast.makeText(expensesChartActivity,
					"New expense error: " + sqle.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
			this.expensesMap = new HashMap<String, Double>();
		}

		// Get all the expenses and convert the date to millis
		for (Iterator<Map.Entry<String, Double>> it = this.expensesMap.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, Double> e = it.next();
			// Each key becomes the x value in millis through DateUtil, and each amount is rounded
			// to MAXIMUM_FRACTION_DIGITS_PRICE fraction digits for the y value.
			mCurrentSeries.add(DateUtil.dateTableToMillis(expensesChartActivity,
					Locale.getDefault(), e.getKey()), DoubleUtil.round(
					e.getValue(), Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
			Log.d(getClass().getName(), e.getKey() + " " + e.getValue());
		}
		// Redraws the existing view so the refilled series shows without recreating the chart.
		mChartView.repaint();
	}
}
