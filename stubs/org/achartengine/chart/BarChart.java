/* Stand-in for the AChartEngine charting library, which no registry here serves: bar chart kinds. */
package org.achartengine.chart;

public final class BarChart {

    public enum Type {
        DEFAULT
    }

    private BarChart() {
    }
}
