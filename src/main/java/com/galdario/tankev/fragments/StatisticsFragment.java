/*
 * Draws one chosen statistic over a date interval, either as a time line or as a bar chart built
 * with AChartEngine, inside a layout that can switch to an error label. newInstance stores the
 * statistic type, the two interval bounds and the display mode as fragment arguments.
 * onActivityCreated reads them back and builds one shared renderer and one series. Each onResume
 * then creates the chart view for the current mode, fills the series from the presenter's
 * date-keyed map, sets the axis ranges and repaints. refreshParamData only updates the stored
 * parameters and does not redraw by itself.
 */
package com.galdario.tankev.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.presenters.StatisticsPresenter;
import com.galdario.tankev.presenters.StatisticsPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.DoubleUtil;
import com.galdario.tankev.util.SettingsUtil;
import com.galdario.tankev.util.Util;
import com.galdario.tankev.view.StatisticsView;
import com.calbelia.tankev.model.exceptions.ExceptionGeneral;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatisticsFragment extends Fragment implements StatisticsView {

	private ActionBar actionBar;
	
	private LayoutInflater inflater;

	private MainActivity mainActivity;
	
	/**
	 * Holds the map fetched by the most recent showChart call; keys are date strings parsed by
	 * DateUtil.dateTableToDate and values are the raw figures before rounding.
	 */
	private Map<String, Double> statisticMap = new HashMap<String, Double>();
	
	/**
	 * The same Bundle object as the fragment arguments, so values written here by refreshParamData
	 * are the ones initialize reads if the fragment is created again.
	 */
	private Bundle extras;
	private int statisticsType;
	private String dateTableFirst;
	private String dateTableLast;
	private int displayMode;

	private StatisticsPresenter statisticsPresenter;

	private GraphicalView mChartView;

	/**
	 * Renderer and series created in prepareChart; onResume styles the renderer and showChart
	 * refills the series, so both are null until onActivityCreated has run.
	 */
	private XYSeriesRenderer mCurrentRenderer;

	private TimeSeries mCurrentSeries;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	private boolean isDateInterval = false;

	public static StatisticsFragment newInstance(int statisticsType, String dateTableFirst, String dateTableLast, int displayMode) {

		final StatisticsFragment frag = new StatisticsFragment();

		// A fragment that was just constructed has no arguments yet, so in practice a new Bundle
		// is created here.
		Bundle args = frag.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putInt("statisticsType", statisticsType);
		args.putString("dateTableFirst", dateTableFirst);
		args.putString("dateTableLast", dateTableLast);
		args.putInt("displayMode", displayMode);

		frag.setArguments(args);

		return frag;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Log.d(getClass().getName(), "onCreateView");

		this.inflater = inflater;

		// Without this call the fragment would not take part in the activity's options menu.
		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.fragment_statistics, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(getClass().getName(), "onActivityCreated");
		
		// initialize must come first because prepareChart reads statisticsType, displayMode and
		// both dates to build the titles.
		initialize();

		prepareChart();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(getClass().getName(), "onResume");

		// Runs after onActivityCreated, so mDataset, mRenderer and mCurrentRenderer are already
		// set up by prepareChart when the chart view is created here.
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.line_chart);
		if (displayMode == Constants.STATISTICS_MODE_CHART) {
			// A new chart view is built on every resume from the same dataset and renderer, and
			// the date format comes from the user's settings.
			mChartView = ChartFactory.getTimeChartView(mainActivity, mDataset, mRenderer, SettingsUtil.getDateFormat(mainActivity));
		
			mCurrentRenderer.setColor(getResources().getColor(R.color.chart_line));
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Converts a 2 dp line width to pixels for this screen; the bar chart branch leaves
			// the width unchanged.
			float widthValue2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics);
						
			mCurrentRenderer.setLineWidth(widthValue2);
		
		} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
		
			mChartView = ChartFactory.getBarChartView(getActivity(), mDataset, mRenderer, BarChart.Type.DEFAULT);
		
			mRenderer.setBarSpacing(0.2);
			
			mCurrentRenderer.setColor(getResources().getColor(R.color.chart_line_bar));

		}
		
		// Clearing the container first stops a second resume from stacking an extra chart view
		// next to the old one.
		layout.removeAllViews();
		layout.addView(mChartView);
		
		// ExceptionGeneral covers the empty-data case raised by showChart, whose message is shown
		// as it is; a database failure shows a toast and then the generic load error.
		try {
			showChart();
		} catch (SQLException e) {
			Log.e(getClass().getName(), "Expenses Chart Line Charges error: " + e.getStackTrace());
			Toast.makeText(mainActivity, "New s error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			showError(getString(R.string.error_charge_data));
		} catch (ExceptionGeneral e) {
			Log.e(getClass().getName(), "Error: " + e.getStackTrace());
			showError(e.getMessage());
		}
	}

	private void initialize() {
		mainActivity = (MainActivity) getActivity();

		// The presenter gets the application context rather than the activity, and this fragment
		// as its view.
		statisticsPresenter = new StatisticsPresenterImpl(this, mainActivity.getApplicationContext());
		
		extras = getArguments();
		// If the fragment was created without arguments, every parameter keeps its Java default of
		// zero or null.
		if (extras != null) {
			statisticsType = extras.getInt("statisticsType");
			dateTableFirst = extras.getString("dateTableFirst");
			dateTableLast = extras.getString("dateTableLast");
			displayMode = extras.getInt("displayMode");
		}
		
		actionBar = mainActivity.getSupportActionBar();
	}

	private void prepareChart() {
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Text sizes for labels, legend and axis titles, and margin sizes
		float textSize14Value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics);
		float textSize12Value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, metrics);
		// 20, 35 and 40 dp are converted to pixels and used below as chart margins.
		int size20Value = Util.convertDpToPixel(20, mainActivity);
		int size35Value = Util.convertDpToPixel(35, mainActivity);
		int size40Value = Util.convertDpToPixel(40, mainActivity);
		
		// Background color of entire view
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(getResources().getColor(R.color.layout_background_white));

		mRenderer.setFitLegend(true);
		mRenderer.setInScroll(true);

		// Color of text on each of the axis (0 because only have 1 Y Axis)
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);

		// Set text size of various titles
		mRenderer.setLabelsTextSize(textSize14Value);
		mRenderer.setLegendTextSize(textSize14Value);
		mRenderer.setAxisTitleTextSize(textSize12Value);

		// Set distance from various locations inside view to actual graph
		mRenderer.setMargins(new int[] { size20Value, size35Value, size40Value, size20Value });

		// Set color of the margins to be white
		mRenderer.setMarginsColor(getResources().getColor(R.color.layout_background_white));

		// Set shows of lines
		mRenderer.setShowLabels(true);
		mRenderer.setShowGridX(true);
		mRenderer.setShowGridY(true);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setZoomEnabled(true);
		// Zero automatic X labels, so the only labels on the axis are the text labels that
		// showChart adds for selected points.
		mRenderer.setXLabels(0);

		// Both axis titles are computed once here from the parameters present when the fragment is
		// set up.
		mRenderer.setXTitle(getTitleX());
		mRenderer.setYTitle(getTitleY());

		// Create a line
		TimeSeries series = new TimeSeries(getTitle());

		// AChartEngine pairs series and renderers by index, so the dataset and the renderer list
		// are both cleared and refilled with exactly one item each.
		mDataset.clear();
		mDataset.addSeries(series);

		mCurrentSeries = series;

		// Creat a renderer for "line"
		XYSeriesRenderer renderer = new XYSeriesRenderer();

		mRenderer.removeAllRenderers();
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setShowLegend(false);

		renderer.setChartValuesTextSize(textSize14Value);
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);

		mCurrentRenderer = renderer;
	}

	/**
	 * Get title of the Chart depending the statisticsType
	 * @return title of chart
	 */
	private String getTitle() {
		// If the display mode matches neither chart mode, the case breaks out and the method
		// returns an empty title, the same as for an unknown statistic type.
		switch (statisticsType) {
		case Constants.STATISTICS_LENGTH:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_legth_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_legth_parcial);
			} 
			break;
		case Constants.STATISTICS_KWH:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_kwh_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_kwh_parcial);
			} 
			break;
		case Constants.STATISTICS_PRICE:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_price_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_price_parcial);
			} 
			break;
		case Constants.STATISTICS_EFFICIENCY:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_efficiency_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_efficiency_parcial);
			} 
			break;
		case Constants.STATISTICS_GAS_EQUIVALENCE:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_gas_equivalence_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_gas_equivalence_parcial);
			} 
			break;
		case Constants.STATISTICS_GAS_SAVED:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_saved_money_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_saved_money_parcial);
			} 
			break;
		case Constants.STATISTICS_CO2_SAVED:
			if (displayMode == Constants.STATISTICS_MODE_CHART) {
				return getString(R.string.title_co2_saved_total);
			} else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART) {
				return getString(R.string.title_co2_saved_parcial);
			} 
			break;
		default:
			return "";
		}	
		return "";
	}

	/**
	 * Called only after the series has been filled with at least one point, because getMinX and
	 * getMaxX are taken directly as millisecond timestamps.
	 */
	private void setMaxMinX() {
		// Setting up X Date Axis
		int typeAgrupation = Util.getTypeAgrupation(dateTableFirst, dateTableLast, getActivity());
		Calendar dateMinSeriesX = Calendar.getInstance();
		Double doubleMinX = mCurrentSeries.getMinX();
		dateMinSeriesX.setTimeInMillis(doubleMinX.longValue());
		Calendar dateMaxSeriesX = Calendar.getInstance();
		Double doubleMaxX = mCurrentSeries.getMaxX();
		dateMaxSeriesX.setTimeInMillis(doubleMaxX.longValue());

		// Si agrupo por meses añado uno al inicio y al final para que se vea una barra de todos los meses
		if (typeAgrupation == Constants.TYPE_AGRUPATION_MONTH) {
			dateMinSeriesX.add(Calendar.MONTH, -1);
			dateMaxSeriesX.add(Calendar.MONTH, 1);
		} else if (typeAgrupation == Constants.TYPE_AGRUPATION_DAY) {
			dateMinSeriesX.add(Calendar.DATE, -1);
			dateMaxSeriesX.add(Calendar.DATE, 1);
		}
		mRenderer.setXAxisMin(dateMinSeriesX.getTimeInMillis());
		mRenderer.setXAxisMax(dateMaxSeriesX.getTimeInMillis());

	}

	/**
	 * Title of the bottom of the chart depending the grouping of the date interval
	 * @return bottom title
	 */
	private String getTitleX() {
		// The grouping is derived from the two interval bounds, and only month and day grouping
		// get a title.
		int typeAgrupation = Util.getTypeAgrupation(dateTableFirst, dateTableLast, getActivity());
		if (typeAgrupation == Constants.TYPE_AGRUPATION_MONTH) {
			return getString(R.string.interval_month);
		} else if (typeAgrupation == Constants.TYPE_AGRUPATION_DAY) {
			return getString(R.string.interval_days);
		} else {
			return "";
		}
	}

	/**
	 * Title of the left of the chart depending the statisticsType
	 * @return left title
	 */
	private String getTitleY() {
		// Units come from the user's settings; if the needed setting is null the case breaks out
		// and an empty title is returned.
		switch (statisticsType) {
		case Constants.STATISTICS_LENGTH:
			if (SettingsUtil.getLengthUnits(getActivity()) != null) {
				return SettingsUtil.getLengthUnits(getActivity());
			}
			break;
		case Constants.STATISTICS_KWH:
			return "KWH";
		case Constants.STATISTICS_PRICE:
			if (SettingsUtil.getCurrency(getActivity()) != null) {
				return SettingsUtil.getCurrency(getActivity());
			}
			break;
		case Constants.STATISTICS_EFFICIENCY:
			if (SettingsUtil.getLengthUnits(getActivity()) != null) {
				return "KWH/100" + SettingsUtil.getLengthUnits(getActivity());
			}
			break;
		case Constants.STATISTICS_GAS_EQUIVALENCE:
			if (SettingsUtil.getGasConsumptionUnits(getActivity()) != null) {
				String gasConsumption = SettingsUtil.getGasConsumptionUnits(getActivity());
				// Only the two values tested here are matched, ignoring case; any other
				// consumption unit falls through to an empty title.
				if (gasConsumption.equalsIgnoreCase("MPG")) {
					return getString(R.string.units_gallon);
				} else if (gasConsumption.equalsIgnoreCase("Liter/100km")) {
					return getString(R.string.units_liter);
				}
			}
			break;
		case Constants.STATISTICS_GAS_SAVED:
			if (SettingsUtil.getCurrency(getActivity()) != null) {
				return SettingsUtil.getCurrency(getActivity());
			}
			break;
		case Constants.STATISTICS_CO2_SAVED:
			return getString(R.string.units_grams);
		default:
			return "";
		}	
		return "";

	}
	
	private void showChart() throws ExceptionGeneral, SQLException {

		// The series is null only before prepareChart has run, and in that case nothing is drawn.
		if (mCurrentSeries != null) {

			// Clearing the points and the text labels stops repeated resumes from adding to what
			// an earlier call drew.
			mCurrentSeries.clear();
			mRenderer.clearXTextLabels();

			statisticMap = getStatisticMapByType();

			Log.d(getClass().getName(), "statisticsType: " + statisticsType);
			Log.d(getClass().getName(), "chargesList: " + statisticMap.size());

			// The content is made visible before the emptiness check; if the check throws,
			// showError in onResume hides it again and shows the message.
			getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.error_label).setVisibility(View.GONE);

			if (statisticMap.isEmpty()) {
				throw new ExceptionGeneral(getString(R.string.error_empty_charges));
			}

			Iterator<Map.Entry<String, Double>> it = statisticMap.entrySet().iterator();
			int count = 0;
			double start = 0;
			double stop = statisticMap.entrySet().size();
			double step = (stop - start) / 5;
			// The grouping is computed once before the loop, because it decides the label format
			// for every labelled point.
			int typeAgrupation = Util.getTypeAgrupation(dateTableFirst, dateTableLast, mainActivity);

			while (it.hasNext()) {
				Map.Entry<String, Double> e = it.next();

				Date date = DateUtil.dateTableToDate(mainActivity, Locale.getDefault(), e.getKey());

				// The X value is the parsed date in milliseconds, and the Y value is rounded to
				// the number of digits chosen for the current statistic.
				mCurrentSeries.add(date.getTime(), DoubleUtil.round(e.getValue(), getMaximumFractionDigitsShow()));

				count++;

				// Label only the first, last and two intermediate points
				if (count == 1 || count == statisticMap.entrySet().size() || count == statisticMap.entrySet().size() / 3
						|| count == (statisticMap.entrySet().size() / 3) * 2) {

					if (typeAgrupation == Constants.TYPE_AGRUPATION_DAY) {
						mRenderer.addXTextLabel(date.getTime(), new SimpleDateFormat("dd MMM").format(date));
					} else if (typeAgrupation == Constants.TYPE_AGRUPATION_MONTH) {
						mRenderer.addXTextLabel(date.getTime(), new SimpleDateFormat("MMM").format(date));
					} else {
						mRenderer.addXTextLabel(date.getTime(), new SimpleDateFormat("dd MMM").format(date));
					}

				}

				Log.d(getClass().getName(), e.getKey() + " " + e.getValue());
			}

			int length = mRenderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				mRenderer.getSeriesRendererAt(i);
			}

			// The Y axis starts at zero when every value is non-negative, so values from 3 to 10
			// give an axis of 0 to 10, while values from -2 to 5 give an axis of -2 to 5.
			if (mCurrentSeries.getMinY() >= 0) {
				mRenderer.setYAxisMin(0);
			} else {
				mRenderer.setYAxisMin(mCurrentSeries.getMinY());
			}
			
			mRenderer.setYAxisMax(mCurrentSeries.getMaxY());

			// Safe to call here because the emptiness check above has already ensured the series
			// has points.
			setMaxMinX();

			// Repainting is needed because the series and renderer were changed after the chart
			// view was attached in onResume.
			mChartView.repaint();

		}

	}

	private void showError(String error) {
		getView().findViewById(R.id.content).setVisibility(View.GONE);
		getView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
		((TextView) getView().findViewById(R.id.error_label)).setText(error);
	}
	
	/**
	 * Only length, kWh and price have their own number of fraction digits; every other statistic
	 * uses the default.
	 */
	private int getMaximumFractionDigitsShow() {
		int toRet;
		switch (statisticsType) {
		
		case Constants.STATISTICS_LENGTH:
			toRet = Constants.MAXIMUM_FRACTION_DIGITS_LEGTH;
			break;
			
		case Constants.STATISTICS_KWH:
			// KWH
			toRet = Constants.MAXIMUM_FRACTION_DIGITS_KWH;
			break;
			
		case Constants.STATISTICS_PRICE:
			// Price
			toRet = Constants.MAXIMUM_FRACTION_DIGITS_PRICE;
			break;
	
		default:
			toRet = Constants.MAXIMUM_FRACTION_DIGITS_DEFAULT;
		}
		
		return toRet;
	}

	/**
	 * An unknown statistic type falls back to length, and a display mode that matches neither
	 * chart mode leaves the empty map, which showChart then reports as having no data.
	 */
	private Map<String, Double> getStatisticMapByType() throws SQLException, ExceptionGeneral {
		Map<String, Double> toRet = new HashMap<String, Double>();
		switch (statisticsType) {
		case Constants.STATISTICS_LENGTH:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getLegthTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getLegthParcialShow(dateTableFirst, dateTableLast);
			break;
		case Constants.STATISTICS_KWH:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getKWHTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getKWHParcialShow(dateTableFirst, dateTableLast);
			break;
		case Constants.STATISTICS_PRICE:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getPriceTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getPriceParcialShow(dateTableFirst, dateTableLast);
			break;
		case Constants.STATISTICS_EFFICIENCY:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getEfficiencyTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getEfficiencyParcialShow(dateTableFirst, dateTableLast);
			break;
		case Constants.STATISTICS_GAS_EQUIVALENCE:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getGasEquivalenceTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getGasEquivalenceParcialShow(dateTableFirst, dateTableLast);
			break;
		case Constants.STATISTICS_GAS_SAVED:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getSavedMoneyTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getSavedMoneyParcialShow(dateTableFirst, dateTableLast);
			break;
		case Constants.STATISTICS_CO2_SAVED:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getCo2SavedTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getCo2SavedParcialShow(dateTableFirst, dateTableLast);
			break;
		default:
			if (displayMode == Constants.STATISTICS_MODE_CHART)
				toRet= statisticsPresenter.getLegthTotalShow(dateTableFirst, dateTableLast);
			else if (displayMode == Constants.STATISTICS_MODE_BAR_CHART)
				toRet= statisticsPresenter.getLegthParcialShow(dateTableFirst, dateTableLast);
			break;
		}	
		return toRet;
	}
	
	/**
	 * The new values are also written into the argument bundle so they survive if the fragment is
	 * recreated; the statistic type is written back unchanged because this method cannot change
	 * it.
	 */
	public void refreshParamData(String dateTableFirst, String dateTableLast, int displayMode) {
		this.dateTableFirst = dateTableFirst;
		this.dateTableLast = dateTableLast;
		this.displayMode = displayMode;
		
		if (extras != null) {
			extras.putInt("statisticsType", statisticsType);
			extras.putString("dateTableFirst", dateTableFirst);
			extras.putString("dateTableLast", dateTableLast);
			extras.putInt("displayMode", displayMode);
		}
	}
}
