/*
 * Stand-in for the AChartEngine charting library, which no registry here serves: the style of one
 * series or pie slice, kept in fields.
 */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

    private int color;
    private float chartValuesTextSize;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setChartValuesTextSize(float chartValuesTextSize) {
        this.chartValuesTextSize = chartValuesTextSize;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }
}
