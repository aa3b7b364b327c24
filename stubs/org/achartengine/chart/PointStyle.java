/* Stand-in for the AChartEngine charting library, which no registry here serves: point shapes. */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
