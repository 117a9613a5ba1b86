// Stand-in for AChartEngine's org.achartengine.GraphicalView showing a line chart (the library is not
// served by any registry). It draws each series of the dataset as a line with point markers in its
// renderer's colour, the values above the points when asked, the axes, and the X text labels and
// numeric labels, inside the renderer's margins and axis bounds (bounds not set come from the data).
// It reads the dataset and renderer at every draw, so repaint() shows what was changed since.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * No touch handling: unlike AChartEngine's view, it neither pans nor zooms nor reports clicks,
 * whatever the renderer enables.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setAntiAlias(true);
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Draws no legend, chart title or axis titles, which AChartEngine draws when the renderer asks
	 * for them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2];

		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(0, 0, width, height, paint);
		}
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);

		// Axis bounds: those the renderer sets, the others from the points.
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			for (int j = 0; j < series.getItemCount(); j++) {
				minX = Math.min(minX, series.getX(j));
				maxX = Math.max(maxX, series.getX(j));
				minY = Math.min(minY, series.getY(j));
				maxY = Math.max(maxY, series.getY(j));
			}
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 1;
			minY = 0;
			maxY = 1;
		}
		if (!Double.isNaN(renderer.getYAxisMin())) {
			minY = renderer.getYAxisMin();
		}
		if (!Double.isNaN(renderer.getYAxisMax())) {
			maxY = renderer.getYAxisMax();
		}
		if (maxX == minX) {
			minX -= 1;
			maxX += 1;
		}
		if (maxY == minY) {
			maxY = minY + 1;
		}
		double xScale = (right - left) / (maxX - minX);
		double yScale = (bottom - top) / (maxY - minY);

		// Axes
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// Labels
		float labelSize = renderer.getLabelsTextSize();
		paint.setTextSize(labelSize);
		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(renderer.getXLabelsAlign());
		int xLabels = renderer.getXLabels();
		for (int i = 0; i < xLabels; i++) {
			double x = xLabels == 1 ? minX : minX + i * (maxX - minX) / (xLabels - 1);
			drawXLabel(canvas, (float) (left + (x - minX) * xScale), bottom, label(x), labelSize);
		}
		for (Map.Entry<Double, String> entry : renderer.getXTextLabels().entrySet()) {
			double x = entry.getKey();
			if (x >= minX && x <= maxX) {
				drawXLabel(canvas, (float) (left + (x - minX) * xScale), bottom, entry.getValue(), labelSize);
			}
		}
		paint.setColor(renderer.getYLabelsColor(0));
		paint.setTextAlign(renderer.getYLabelsAlign());
		int yLabels = renderer.getYLabels();
		for (int i = 0; i < yLabels; i++) {
			double y = yLabels == 1 ? minY : minY + i * (maxY - minY) / (yLabels - 1);
			float py = (float) (bottom - (y - minY) * yScale);
			canvas.drawLine(left - labelSize / 3, py, left, py, paint);
			canvas.drawText(label(y), left - labelSize / 2, py + labelSize / 3, paint);
		}

		// Series
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = dataset.getSeriesAt(i);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			int n = series.getItemCount();
			if (n == 0) {
				continue;
			}
			float[] px = new float[n];
			float[] py = new float[n];
			Path path = new Path();
			for (int j = 0; j < n; j++) {
				px[j] = (float) (left + (series.getX(j) - minX) * xScale);
				py[j] = (float) (bottom - (series.getY(j) - minY) * yScale);
				if (j == 0) {
					path.moveTo(px[j], py[j]);
				} else {
					path.lineTo(px[j], py[j]);
				}
			}
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);

			if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int j = 0; j < n; j++) {
					canvas.drawCircle(px[j], py[j], renderer.getPointSize(), paint);
				}
			}

			if (seriesRenderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(seriesRenderer.getChartValuesTextSize());
				paint.setTextAlign(Paint.Align.CENTER);
				for (int j = 0; j < n; j++) {
					canvas.drawText(label(series.getY(j)), px[j], py[j] - seriesRenderer.getChartValuesSpacing(), paint);
				}
			}
		}
	}

	private void drawXLabel(Canvas canvas, float x, float bottom, String text, float size) {
		canvas.drawLine(x, bottom, x, bottom + size / 3, paint);
		canvas.drawText(text, x, bottom + size * 4 / 3, paint);
	}

	/**
	 * Whole numbers without a decimal part, as the chart labels show them.
	 */
	private static String label(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}
}
