/*
 * Stand-in for the AChartEngine charting library, which no registry here serves: a titled list of
 * (x, y) points, x being a time in milliseconds. Points are kept in ascending x order, the order
 * a chart draws them in; a point with an x already present goes after the existing ones.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class TimeSeries {

    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public TimeSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(double x, double y) {
        int index = points.size();
        while (index > 0 && points.get(index - 1)[0] > x) {
            index--;
        }
        points.add(index, new double[] { x, y });
    }

    public void clear() {
        points.clear();
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    /** Double.MAX_VALUE when the series is empty. */
    public double getMinX() {
        double min = Double.MAX_VALUE;
        for (double[] point : points) {
            min = Math.min(min, point[0]);
        }
        return min;
    }

    /** -Double.MAX_VALUE when the series is empty. */
    public double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (double[] point : points) {
            max = Math.max(max, point[0]);
        }
        return max;
    }

    /** Double.MAX_VALUE when the series is empty. */
    public double getMinY() {
        double min = Double.MAX_VALUE;
        for (double[] point : points) {
            min = Math.min(min, point[1]);
        }
        return min;
    }

    /** -Double.MAX_VALUE when the series is empty. */
    public double getMaxY() {
        double max = -Double.MAX_VALUE;
        for (double[] point : points) {
            max = Math.max(max, point[1]);
        }
        return max;
    }
}
