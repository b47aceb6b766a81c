/*
 * Stand-in for achartengine's XYMultipleSeriesDataset, written for this app (a small working
 * replacement of the chart library). Callers: the Draw* methods of DayFragment, WeekFragment and
 * MonthFragment add one XYSeries; BarChart draws every series it holds, in order.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries>	series	= new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
