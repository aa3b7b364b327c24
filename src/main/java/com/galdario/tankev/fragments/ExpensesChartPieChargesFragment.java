/*
 * Draws a pie chart of spending totals per expense category, plus the charges total, over a chosen
 * date range. After the activity exists, initialize fills the action bar dropdown with this
 * fragment as its listener and seeds the picker date, and prepareChart styles the shared renderer.
 * onResume builds the chart view around mSeries and mRenderer. Each dropdown choice either
 * computes a preset range or opens a dialog of two date fields; either path ends in showChart,
 * which refills the series and renderers in place and repaints. The date fields and their pickers
 * share the year, month and day fields as the picker's starting date.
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
import com.galdario.tankev.activities.ExpensesChargesChartActivity;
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
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

/**
 * Acts as the callback for the action bar dropdown and for clicks and focus changes on the
 * interval dialog's two date fields.
 */
public class ExpensesChartPieChargesFragment extends Fragment implements
		ActionBar.OnNavigationListener, View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Set in initialize; used as the context for date conversion, pickers, dialogs and toasts, so
	 * nothing that touches it may run before initialize.
	 */
	private ExpensesChargesChartActivity expensesChargesChartActivity;

	private ExpensesChartPresenter expensesPresenter;
	private ActionBar actionBar;
	/**
	 * Totals keyed by the expense type constants; rebuilt on each showChart call and left empty
	 * when the query fails, so a failed load draws no slices.
	 */
	private HashMap<Integer, Double> expensesMap;

	/**
	 * Point at the fields of the most recent interval dialog and stay null until
	 * showDateIntervalDialog first runs; onClick and onFocusChange read them.
	 */
	private EditText minDateEditText;
	private EditText maxDateEditText;

	private GraphicalView mChartView;
	/**
	 * One color per category, matched by index in showChart; index 3 serves both charges and any
	 * unrecognised key.
	 */
	private static int[] COLORS = new int[] { Color.GRAY, Color.BLUE,
			Color.MAGENTA, Color.YELLOW };
	/**
	 * The chart view keeps these two objects and showChart mutates them, so the series and
	 * renderer lists must grow in step: slice n takes renderer n.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();

	/**
	 * Starting date handed to the next DatePickerDialog; month is zero-based as in Calendar.MONTH.
	 * Both date listeners write here, so opening the other field while it is empty starts at the
	 * last picked date.
	 */
	private int year;
	private int month;
	private int day;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(getClass().getName(), "onCreateView");
		return inflater.inflate(R.layout.fragment_expenses_chart_pie, container, false);
	}

	/**
	 * initialize must run first because it sets the activity that onResume and showChart depend
	 * on.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		prepareChart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view is built once and added to the activity's pie_chart layout; later resumes only
		// repaint, because adding it again would attach the same view twice.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) expensesChargesChartActivity
					.findViewById(R.id.pie_chart);
			mChartView = ChartFactory.getPieChartView(
					expensesChargesChartActivity, mSeries, mRenderer);
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

		} else {
			mChartView.repaint();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		Log.d(getClass().getName(), "onNavigatioNItemSelected " + position);
		switch (position) {
		case Constants.CHART_LAST_MONTH:
			GregorianCalendar calendarFirst = new GregorianCalendar();
			// Calendar.set with month minus one relies on the lenient default: in January the
			// month becomes -1 and rolls to December of the prior year, and 31 March becomes 31
			// February, which rolls into early March.
			calendarFirst.set(Calendar.MONTH,
					calendarFirst.get(Calendar.MONTH) - 1);
			GregorianCalendar calendarLast = new GregorianCalendar();
			String dateTableFirst = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarFirst.getTimeInMillis());
			String dateTableLast = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarLast.getTimeInMillis());
			Log.d(getClass().getName(), "first: " + dateTableFirst);
			Log.d(getClass().getName(), "last: " + dateTableLast);
			showChart(dateTableFirst, dateTableLast);
			break;
		case Constants.CHART_LAST_TRIMESTER:
			calendarFirst = new GregorianCalendar();
			// Same rolling as the one-month case, three months back; a result past the month's end
			// spills into the next month.
			calendarFirst.set(Calendar.MONTH,
					calendarFirst.get(Calendar.MONTH) - 3);
			calendarLast = new GregorianCalendar();
			dateTableFirst = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarFirst.getTimeInMillis());
			dateTableLast = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarLast.getTimeInMillis());
			Log.d(getClass().getName(), "first: " + dateTableFirst);
			Log.d(getClass().getName(), "last: " + dateTableLast);
			showChart(dateTableFirst, dateTableLast);
			break;
		case Constants.CHART_LAST_YEAR:
			calendarFirst = new GregorianCalendar();
			// One year back; on 29 February this lands on a non-leap February 29, which rolls to 1
			// March.
			calendarFirst.set(Calendar.YEAR,
					calendarFirst.get(Calendar.YEAR) - 1);
			calendarLast = new GregorianCalendar();
			dateTableFirst = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarFirst.getTimeInMillis());
			dateTableLast = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarLast.getTimeInMillis());
			Log.d(getClass().getName(), "first: " + dateTableFirst);
			Log.d(getClass().getName(), "last: " + dateTableLast);
			showChart(dateTableFirst, dateTableLast);
			break;
		case Constants.CHART_DATE_INTERVAL:
			// The chart is not redrawn here; the dialog's accept button calls showChart once both
			// fields are filled.
			showDateIntervalDialog();
			break;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Parses the field with the user's date format setting so the picker opens on the date
		// already shown; an empty field leaves year, month and day as they are.
		DateFormat dateFormat = new SimpleDateFormat(
				SettingsUtil.getDateFormat(expensesChargesChartActivity),
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		try {
			switch (v.getId()) {
			case R.id.expenses_chart_date_min:
				Log.d(getClass().getName(), "onclick date min");
				if (!minDateEditText.getText().toString().equals("")) {
					calendar.setTime(dateFormat.parse(minDateEditText.getText()
							.toString()));
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DATE);
				}
				new DatePickerDialog(expensesChargesChartActivity,
						minDateSetListener, year, month, day).show();
				break;
			case R.id.expenses_chart_date_max:
				if (!maxDateEditText.getText().toString().equals("")) {
					calendar.setTime(dateFormat.parse(maxDateEditText.getText()
							.toString()));
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DATE);
				}
				new DatePickerDialog(expensesChargesChartActivity,
						maxDateSetListener, year, month, day).show();
				break;
			}
		} catch (ParseException e) {
			Log.e(getClass().getName(), "Expenses Chart Pie Charges error: "
					+ e.getStackTrace());
		}
		
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		DateFormat dateFormat = new SimpleDateFormat(
				SettingsUtil.getDateFormat(expensesChargesChartActivity),
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		try {
			switch (v.getId()) {
			case R.id.expenses_chart_date_min:
				if (hasFocus) {
					if (!minDateEditText.getText().toString().equals("")) {
						calendar.setTime(dateFormat.parse(minDateEditText.getText()
								.toString()));
						year = calendar.get(Calendar.YEAR);
						month = calendar.get(Calendar.MONTH);
						day = calendar.get(Calendar.DATE);
					}
					new DatePickerDialog(expensesChargesChartActivity,
							minDateSetListener, year, month, day).show();
				}
				break;
			case R.id.expenses_chart_date_max:
				if (hasFocus) {
					if (!maxDateEditText.getText().toString().equals("")) {
						calendar.setTime(dateFormat.parse(maxDateEditText.getText()
								.toString()));
						year = calendar.get(Calendar.YEAR);
						month = calendar.get(Calendar.MONTH);
						day = calendar.get(Calendar.DATE);
					}
					new DatePickerDialog(expensesChargesChartActivity,
							maxDateSetListener, year, month, day).show();
				}
				break;
			}
		} catch (ParseException e) {
			Log.e(getClass().getName(), "Expenses Chart Pie Charges error: "
					+ e.getStackTrace());
		}

	}
	
	private DatePickerDialog.OnDateSetListener minDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selYear, int selMonth,
				int selDay) {
			// Stores the chosen date as the next picker seed, then DateUtil writes it into the
			// minimum field.
			year = selYear;
			month = selMonth;
			day = selDay;
			DateUtil.updateDatePicker(expensesChargesChartActivity,
					minDateEditText, year, month, day);
		}
	};

	private DatePickerDialog.OnDateSetListener maxDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selYear, int selMonth,
				int selDay) {
			// Mirror of the minimum listener for the maximum field; both share the same seed
			// fields.
			year = selYear;
			month = selMonth;
			day = selDay;
			DateUtil.updateDatePicker(expensesChargesChartActivity,
					maxDateEditText, year, month, day);
		}
	};

	/**
	 * Resolves the host activity, builds the presenter on the application context, installs the
	 * dropdown list navigation with this fragment as callback, and seeds the picker with today.
	 */
	private void initialize() {
		expensesChargesChartActivity = (ExpensesChargesChartActivity) getActivity();
		expensesPresenter = new ExpensesChartPresenterImpl(
				expensesChargesChartActivity.getApplicationContext());

		actionBar = expensesChargesChartActivity.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		String[] expensesDropdownValues = getResources().getStringArray(
				R.array.expenses_charts_dropdown);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				actionBar.getThemedContext(), R.layout.spinner_item_white,
				R.id.spinner_item, expensesDropdownValues);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		actionBar.setListNavigationCallbacks(adapter, this);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}
	
	private void showChart(String dateTableFirst, String dateTableLast) {
		Log.d(getClass().getName(), "showChart");
		// Clearing both lists first keeps old slices and their renderers from staying on the chart
		// and keeps their indexes aligned.
		mSeries.clear();
		mRenderer.removeAllRenderers();
		
		// When either bound is empty the range falls back to the last month, computed the same way
		// as CHART_LAST_MONTH.
		if (TextUtils.isEmpty(dateTableFirst) 
				|| TextUtils.isEmpty(dateTableLast)) {
			GregorianCalendar calendarFirst = new GregorianCalendar();
			calendarFirst.set(Calendar.MONTH,
					calendarFirst.get(Calendar.MONTH) - 1);
			GregorianCalendar calendarLast = new GregorianCalendar();
			dateTableFirst = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarFirst.getTimeInMillis());
			dateTableLast = DateUtil.millisToDateTable(
					expensesChargesChartActivity, Locale.getDefault(),
					calendarLast.getTimeInMillis());
			Log.d(getClass().getName(), "first: " + dateTableFirst);
			Log.d(getClass().getName(), "last: " + dateTableLast);
		}
		
		try {
			// The presenter returns the per-category totals; the charges total is queried
			// separately and merged into the same map.
			expensesMap = expensesPresenter.getExpensesTotalPricesByDate(
					dateTableFirst, dateTableLast);
			// key 3 holds the charges total
			expensesMap.put(Constants.EXPENSE_TYPE_CHARGES, 
					expensesPresenter.getChargesTotalPriceByDate(dateTableFirst, dateTableLast));
			Log.d(getClass().getName(), "expensesMap: " + expensesMap.size());

		} catch (SQLException e) {
			Log.e(getClass().getName(),
					"Expenses Chart Pie Charges error: " + e.getStackTrace());
			Toast.makeText(expensesChargesChartActivity,
					"New expense error: " + e.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
			// Replacing the map keeps the loop below safe after a failed query; it then adds
			// nothing and the chart shows empty.
			expensesMap = new HashMap<Integer, Double>();
		}

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		for (Integer i : expensesMap.keySet()) {
			// Zero and negative totals are skipped, so only categories that have spending get a
			// slice.
			if (expensesMap.get(i) > 0) {
				String expense = null;
				// A fresh renderer per slice, since each slice needs its own color.
				r = new SimpleSeriesRenderer();
				switch (i) {
				case Constants.EXPENSE_TYPE_MANTEINANCE:
					expense = getResources().getString(
							R.string.manteinance_expenses_tab_title);
					r.setColor(COLORS[0]);
					break;
				case Constants.EXPENSE_TYPE_FIXED:
					expense = getResources().getString(
							R.string.fixed_expenses_tab_title);
					r.setColor(COLORS[1]);
					break;
				case Constants.EXPENSE_TYPE_OTHER:
					expense = getResources().getString(
							R.string.other_expenses_tab_title);
					r.setColor(COLORS[2]);
					break;
				case Constants.EXPENSE_TYPE_CHARGES:
					expense = getResources().getString(R.string.charges_title);
					r.setColor(COLORS[3]);
					break;
				// Any key outside the known types is labelled and colored as charges.
				default:
					expense = getResources().getString(R.string.charges_title);
					r.setColor(COLORS[3]);
					break;
				}
				// The value is rounded to the price fraction digits before charting, and its
				// renderer is added in the same pass to keep the pairing by index.
				mSeries.add(expense, 
						DoubleUtil.round(expensesMap.get(i), Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
				mRenderer.addSeriesRenderer(r);
			}
		}
		// mChartView is created in onResume, so this call depends on onResume having run.
		mChartView.repaint();
	}
	
	/**
	 * Builds a new dialog on every call and repoints the date field references at its views.
	 */
	private void showDateIntervalDialog() {
		final Dialog dateIntervalDialog = new Dialog(
				expensesChargesChartActivity, R.style.Tankev_DialogStyle);
		dateIntervalDialog.setContentView(R.layout.dialog_expenses_date);
		dateIntervalDialog.setTitle(getResources().getString(
				R.string.expenses_dialog_date_title));

		minDateEditText = (EditText) dateIntervalDialog
				.findViewById(R.id.expenses_chart_date_min);
		maxDateEditText = (EditText) dateIntervalDialog
				.findViewById(R.id.expenses_chart_date_max);

		// With touch-mode focus off, a tap fires onClick and opens the picker instead of the soft
		// keyboard.
		minDateEditText.setFocusableInTouchMode(false);
		maxDateEditText.setFocusableInTouchMode(false);

		minDateEditText.setOnClickListener(this);
		minDateEditText.setOnFocusChangeListener(this);
		maxDateEditText.setOnClickListener(this);
		maxDateEditText.setOnFocusChangeListener(this);

		// Both fields must be non-empty before the accept button does anything.
		final Form form = new Form(expensesChargesChartActivity);
		form.addField(Field.using(minDateEditText).validate(
				NotEmpty.build(expensesChargesChartActivity)));
		form.addField(Field.using(maxDateEditText).validate(
				NotEmpty.build(expensesChargesChartActivity)));

		// Resets the picker seed to today each time the dialog opens, so a new dialog never starts
		// from an earlier pick.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		Button acceptButton = (Button) dateIntervalDialog
				.findViewById(R.id.date_dialog_expense_new_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (form.isValid()) {
					// The field text goes to showChart unchanged, in whatever format
					// DateUtil.updateDatePicker wrote into it.
					String dateTableFirst = minDateEditText.getText()
							.toString();
					String dateTableLast = maxDateEditText.getText()
							.toString();
					if (form.isValid()) {
						dateIntervalDialog.dismiss();
						showChart(dateTableFirst, dateTableLast);
					}
				}
			}
		});
		// Gives initial focus to the button rather than a date field, whose focus handler would
		// open a picker at once.
		acceptButton.setFocusableInTouchMode(true);
		acceptButton.requestFocus();

		Button clearButton = (Button) dateIntervalDialog
				.findViewById(R.id.date_dialog_expense_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empties the fields; the chart stays as it is until a new range is accepted.
				minDateEditText.setText(new String());
				maxDateEditText.setText(new String());
			}
		});
		Button cancelButton = (Button) dateIntervalDialog
				.findViewById(R.id.date_dialog_expense_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateIntervalDialog.dismiss();
			}
		});
		// Touching outside does not close the dialog; the cancel and accept buttons dismiss it.
		dateIntervalDialog.setCanceledOnTouchOutside(false);
		dateIntervalDialog.show();
	}
	
	private void prepareChart() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 14sp into pixels by the display's scaled density, e.g. a scaled density of 2
		// gives 28 pixels, so labels scale with the user's font size.
		float textSize14Value = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14f, metrics);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(getResources().getColor(
				R.color.layout_background));
		// Slice values are drawn on the chart while the legend is hidden, so the labels alone name
		// each category.
		mRenderer.setDisplayValues(true);
		mRenderer.setFitLegend(true);
		mRenderer.setShowLegend(false);
		mRenderer.setLabelsTextSize(textSize14Value);
		mRenderer.setLegendTextSize(textSize14Value);
		mRenderer.setMargins(new int[] { 30, 30, 50, 30 });
		mRenderer.setStartAngle(180f);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setZoomEnabled(true);
	}
}
