/*
 * Stand-in for the AChartEngine charting library, which no registry here serves: a chart view that
 * draws nothing but keeps what it was made with, so tests can read what the app put in.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final String dateFormat;
    private final BarChart.Type barType;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries series,
            DefaultRenderer renderer, String dateFormat, BarChart.Type barType) {
        super(context);
        this.dataset = dataset;
        this.series = series;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
        this.barType = barType;
    }

    /** The dataset of a time or bar chart; null for a pie chart. */
    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    /** The series of a pie chart; null for a time or bar chart. */
    public CategorySeries getSeries() {
        return series;
    }

    /** An XYMultipleSeriesRenderer for a time or bar chart. */
    public DefaultRenderer getRenderer() {
        return renderer;
    }

    /** The date format of a time chart; null otherwise. */
    public String getDateFormat() {
        return dateFormat;
    }

    /** The type of a bar chart; null otherwise. */
    public BarChart.Type getBarType() {
        return barType;
    }

    public void repaint() {
        invalidate();
    }
}
