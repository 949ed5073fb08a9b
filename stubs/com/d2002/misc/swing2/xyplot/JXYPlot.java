// Small stand-in for the maker's library (package com.d2002.misc.swing2.xyplot), written from its callers.
package com.d2002.misc.swing2.xyplot;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A panel showing an XY line chart of its series.
 */
@SuppressWarnings("serial")
public class JXYPlot extends JPanel {
	private final XYSeriesCollection dataset = new XYSeriesCollection();

	private final JFreeChart chart = ChartFactory.createXYLineChart(null, null, null, dataset, PlotOrientation.VERTICAL, false,
			false, false);

	public JXYPlot() {
		super(new BorderLayout());
		add(new ChartPanel(chart));
	}

	public XYPlot getXYPlot() {
		return chart.getXYPlot();
	}

	public NumberAxis getXNumberAxis() {
		return (NumberAxis) getXYPlot().getDomainAxis();
	}

	public NumberAxis getYNumberAxis() {
		return (NumberAxis) getXYPlot().getRangeAxis();
	}

	public void removeAllSeries() {
		dataset.removeAllSeries();
	}

	/**
	 * @return a new series keeping at most maxCount samples, each shifted by xOffset on X
	 */
	public StackXYSerie addSerie(final String name, final int maxCount, final double xOffset) {
		final XYSeries serie = new XYSeries(name);
		serie.setMaximumItemCount(maxCount);
		dataset.addSeries(serie);
		return new StackXYSerie(serie, xOffset);
	}
}
