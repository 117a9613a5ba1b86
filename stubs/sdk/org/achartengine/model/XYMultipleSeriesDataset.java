// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (the library is not
// served by any registry): the series of one chart. Serializable, as screens keep it in their
// instance state.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<XYSeries> series = new ArrayList<XYSeries>();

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
