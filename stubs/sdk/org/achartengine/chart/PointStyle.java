// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (the library is not served by any
// registry): the marker drawn at each point of a line.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE; AChartEngine also has X, SQUARE, TRIANGLE and other markers.
	 */
	CIRCLE
}
