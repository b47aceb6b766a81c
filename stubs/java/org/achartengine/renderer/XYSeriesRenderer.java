/*
 * Stand-in for achartengine's XYSeriesRenderer, written for this app (a small working replacement
 * of the chart library). Callers: the Draw* methods of DayFragment, WeekFragment and
 * MonthFragment. BarChart paints this series' bars in getColor(); the other settings concern
 * lines, points and value labels, which a bar chart without displayed values does not draw, so
 * they are only kept.
 */
package org.achartengine.renderer;

import java.text.NumberFormat;

import org.achartengine.chart.PointStyle;

import android.graphics.Color;

public class XYSeriesRenderer {

	private int				color	= Color.BLUE;
	private float			lineWidth	= 1;
	private float			chartValuesSpacing;
	private float			chartValuesTextSize	= 10;
	private NumberFormat	chartValuesFormat;
	private PointStyle		pointStyle;
	private boolean			fillPoints;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public void setChartValuesTextSize(float textSize) {
		chartValuesTextSize = textSize;
	}

	public void setChartValuesFormat(NumberFormat format) {
		chartValuesFormat = format;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}
}
