/*
 * Stand-in for achartengine's ChartFactory, written for this app (a small working replacement of
 * the chart library). Callers: the Draw* methods of DayFragment, WeekFragment and MonthFragment.
 * Makes the View that draws a bar chart of the dataset with the renderer's settings.
 */
package org.achartengine;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;

public class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// There is no check that the dataset and renderer hold equally many series; achartengine
		// throws IllegalArgumentException for that.
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}
}
