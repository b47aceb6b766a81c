/*
 * Stand-in for achartengine's BarChart, written for this app (a small working replacement of the
 * chart library). Callers: DayFragment, WeekFragment and MonthFragment pass BarChart.Type to
 * ChartFactory.getBarChartView; GraphicalView asks this class to draw.
 * It draws, inside the renderer's margins: one bar per point of every series, placed at its x
 * over the renderer's X axis range and as tall as its y over 0..Y axis max (the largest y when
 * the Y max is unset or not above 0), in the series renderer's colour; the X text labels under
 * their x positions. With setApplyBackgroundColor(true) it fills the margins with the margins
 * colour and the chart area with the background colour (transparent unless set); otherwise it
 * paints no background, so the view's own background shows. DEFAULT puts the bars of several
 * series side by side, STACKED draws them over each other in series order.
 */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Map;

public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}

	private final XYMultipleSeriesDataset	dataset;
	private final XYMultipleSeriesRenderer	renderer;
	private final Type						type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	/** Draws the chart into a width x height area whose top left corner is the canvas origin. */
	public void draw(Canvas canvas, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setStyle(Paint.Style.FILL);

		Map<Double, String> labels = renderer.getXTextLabels();
		boolean showLabels = renderer.isShowLabels() && !labels.isEmpty();
		float textSize = renderer.getLabelsTextSize();
		float labelsRoom = showLabels ? textSize * 1.5f : 0;
		int[] margins = renderer.getMargins();
		float left = margin(margins, 1);
		float top = margin(margins, 0);
		float right = width - margin(margins, 3);
		float bottom = height - margin(margins, 2) - labelsRoom;
		if (right <= left || bottom <= top)
			return;

		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(0, 0, width, top, paint);
			canvas.drawRect(0, bottom, width, height, paint);
			canvas.drawRect(0, top, left, bottom, paint);
			canvas.drawRect(right, top, width, bottom, paint);
		}

		// X range: the renderer's, or the data's with half a step on each side.
		double dataMinX = Double.NaN, dataMaxX = Double.NaN, dataMaxY = 0;
		double step = Double.NaN;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			double[] xs = new double[series.getItemCount()];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = series.getX(i);
				dataMinX = Double.isNaN(dataMinX) ? xs[i] : Math.min(dataMinX, xs[i]);
				dataMaxX = Double.isNaN(dataMaxX) ? xs[i] : Math.max(dataMaxX, xs[i]);
				dataMaxY = Math.max(dataMaxY, series.getY(i));
			}
			Arrays.sort(xs);
			for (int i = 1; i < xs.length; i++) {
				double gap = xs[i] - xs[i - 1];
				if (gap > 0 && (Double.isNaN(step) || gap < step))
					step = gap;
			}
		}
		if (Double.isNaN(step))
			step = 1;
		double minX = renderer.getXAxisMin();
		double maxX = renderer.getXAxisMax();
		if (Double.isNaN(minX))
			minX = dataMinX - step / 2;
		if (Double.isNaN(maxX))
			maxX = dataMaxX + step / 2;
		if (Double.isNaN(minX) || Double.isNaN(maxX))
			return; // no X range and no data
		if (maxX <= minX)
			maxX = minX + 1;
		double maxY = renderer.getYAxisMax();
		if (Double.isNaN(maxY) || maxY <= 0)
			maxY = dataMaxY > 0 ? dataMaxY : 1;

		double pixelsPerX = (right - left) / (maxX - minX);
		double barWidth = step * pixelsPerX / (1 + Math.max(0, renderer.getBarSpacing()));
		int seriesCount = dataset.getSeriesCount();
		boolean sideBySide = type == Type.DEFAULT && seriesCount > 1;
		double slotWidth = sideBySide ? barWidth / seriesCount : barWidth;

		int rendererCount = renderer.getSeriesRendererCount();
		if (rendererCount > 0) {
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int s = 0; s < seriesCount; s++) {
				XYSeries series = dataset.getSeriesAt(s);
				paint.setColor(renderer.getSeriesRendererAt(Math.min(s, rendererCount - 1))
						.getColor());
				double offset = -barWidth / 2 + (sideBySide ? s * slotWidth : 0);
				for (int i = 0; i < series.getItemCount(); i++) {
					double x = series.getX(i), y = series.getY(i);
					// Points with y at or below 0 are skipped, and the Y axis always starts at 0.
					// achartengine takes the Y minimum from the renderer or the data and can draw
					// bars below zero.
					if (Double.isNaN(x) || Double.isNaN(y) || y <= 0)
						continue;
					double barLeft = left + (x - minX) * pixelsPerX + offset;
					double barHeight = Math.min(y / maxY, 1) * (bottom - top);
					canvas.drawRect((float) barLeft, (float) (bottom - barHeight),
							(float) (barLeft + slotWidth), bottom, paint);
				}
			}
			canvas.restore();
		}

		// Only the X text labels are drawn here: no axes, grid, numeric X or Y labels, legend or
		// titles, which achartengine's XY charts draw by default.
		if (showLabels) {
			paint.setColor(renderer.getXLabelsColor());
			paint.setTextSize(textSize);
			paint.setTextAlign(renderer.getXLabelsAlign());
			for (Map.Entry<Double, String> label : labels.entrySet()) {
				double x = label.getKey();
				if (x < minX || x > maxX || label.getValue() == null)
					continue;
				canvas.drawText(label.getValue(), (float) (left + (x - minX) * pixelsPerX),
						bottom + textSize * 1.2f, paint);
			}
		}
	}

	/** Margin number index of the renderer's top, left, bottom, right; negative counts as 0. */
	private static float margin(int[] margins, int index) {
		return margins != null && index < margins.length ? Math.max(0, margins[index]) : 0;
	}
}
