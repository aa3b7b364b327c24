/*
 * Stand-in for the AChartEngine charting library, which no registry here serves: the style and
 * axes of a line or bar chart, kept in fields.
 */
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private final Map<Integer, Integer> yLabelsColors = new HashMap<Integer, Integer>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int xLabelsColor;
    private float axisTitleTextSize;
    private int marginsColor;
    private boolean showGridX;
    private boolean showGridY;
    /**
     * Starts at 0 in this stub; AChartEngine's default is 5.
     */
    private int xLabels;
    private String xTitle = "";
    private String yTitle = "";
    /**
     * All four axis bounds start at 0 in this stub; in AChartEngine they start unset, so the chart
     * fits its data until they are set.
     */
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private double barSpacing;

    public void setYLabelsColor(int scale, int color) {
        yLabelsColors.put(scale, color);
    }

    /** 0 for a scale never set. */
    public int getYLabelsColor(int scale) {
        Integer color = yLabelsColors.get(scale);
        return color == null ? 0 : color;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setAxisTitleTextSize(float axisTitleTextSize) {
        this.axisTitleTextSize = axisTitleTextSize;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setXTitle(String xTitle) {
        this.xTitle = xTitle;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String yTitle) {
        this.yTitle = yTitle;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setBarSpacing(double barSpacing) {
        this.barSpacing = barSpacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    /** The x positions that have a text label, in ascending order. */
    public Double[] getXTextLabelLocations() {
        return xTextLabels.keySet().toArray(new Double[0]);
    }

    public String getXTextLabel(Double x) {
        return xTextLabels.get(x);
    }
}
