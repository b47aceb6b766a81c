/*
 * Stand-in for achartengine's GraphicalView, written for this app (a small working replacement of
 * the chart library). Callers: ChartFactory.getBarChartView returns one to DayFragment,
 * WeekFragment and MonthFragment, which give it a background and add it to their chart
 * container. A plain View that draws its BarChart over its own background, filling the view.
 */
package org.achartengine;

import org.achartengine.chart.BarChart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class GraphicalView extends View {

	private final BarChart	chart;

	public GraphicalView(Context context, BarChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight());
	}
}
