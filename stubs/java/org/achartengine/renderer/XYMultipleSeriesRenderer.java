/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer, written for this app (a small working
 * replacement of the chart library). Callers: the Draw* methods of DayFragment, WeekFragment and
 * MonthFragment. It holds the chart settings BarChart draws with: the series renderers, the X
 * text labels, the X and Y axis ranges, the bar spacing, the margins and their colour, the
 * labels' size, colour and alignment. Settings for zoom, pan, legend, titles, Y labels and
 * orientation are only kept (the chart is not interactive and draws vertical bars).
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.graphics.Color;
import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final List<XYSeriesRenderer>	renderers		= new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String>	xTextLabels		= new TreeMap<Double, String>();

	// Used by the drawing.
	private double							xAxisMin		= Double.NaN;
	private double							xAxisMax		= Double.NaN;
	private double							yAxisMax		= Double.NaN;
	private double							barSpacing;
	/** top, left, bottom, right, in pixels */
	private int[]							margins			= { 20, 30, 10, 20 };
	private int								marginsColor	= Color.TRANSPARENT;
	private int								backgroundColor	= Color.TRANSPARENT;
	private boolean							applyBackgroundColor;
	private float							labelsTextSize	= 10;
	private int								xLabelsColor	= Color.LTGRAY;
	private Align							xLabelsAlign	= Align.CENTER;
	private boolean							showLabels		= true;
	private boolean							antialiasing	= true;

	// Only kept.
	private Orientation						orientation		= Orientation.HORIZONTAL;
	private int								labelsColor		= Color.LTGRAY;
	private int[]							yLabelsColors	= { Color.LTGRAY };
	private Align							yLabelsAlign	= Align.CENTER;
	private int								xLabels			= 5;
	private float							axisTitleTextSize	= 12;
	private float							chartTitleTextSize	= 15;
	private float							legendTextSize	= 12;
	private int								legendHeight;
	private boolean							showLegend		= true;
	private boolean							zoomXEnabled	= true, zoomYEnabled = true;
	private boolean							panXEnabled		= true, panYEnabled = true;
	private double[]						panLimits;
	private boolean							zoomButtonsVisible;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** Shows text under x instead of a number; a later label at the same x replaces it. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** The X text labels by x, in ascending x. */
	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public double getXAxisMin() {
		// An unset limit reads as NaN, which BarChart tests with isNaN. achartengine marks an
		// unset limit with a sentinel number instead, and keeps axis ranges per scale, with
		// setters that take a scale index.
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	/** NaN until set. */
	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	/** The gap between bars, as a fraction of a bar's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public int[] getMargins() {
		return margins;
	}

	/** Margins around the chart area: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setXLabelsAlign(Align align) {
		xLabelsAlign = align;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	/** The colour of the Y labels of one scale (the fragments use scale 0). */
	public void setYLabelsColor(int scale, int color) {
		if (scale >= yLabelsColors.length) {
			int[] grown = new int[scale + 1];
			System.arraycopy(yLabelsColors, 0, grown, 0, yLabelsColors.length);
			yLabelsColors = grown;
		}
		yLabelsColors[scale] = color;
	}

	public void setYLabelsAlign(Align align) {
		yLabelsAlign = align;
	}

	/** The number of numeric X labels (0: only the text labels). */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setAxisTitleTextSize(float textSize) {
		axisTitleTextSize = textSize;
	}

	public void setChartTitleTextSize(float textSize) {
		chartTitleTextSize = textSize;
	}

	public void setLegendTextSize(float textSize) {
		legendTextSize = textSize;
	}

	public void setLegendHeight(int height) {
		legendHeight = height;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}
}
