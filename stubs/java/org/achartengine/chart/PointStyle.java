/*
 * Stand-in for achartengine's PointStyle, written for this app (a small working replacement of
 * the chart library). Callers: DayFragment, WeekFragment and MonthFragment pass CIRCLE to
 * XYSeriesRenderer.setPointStyle. Bar charts draw no points, so the style is only kept.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
