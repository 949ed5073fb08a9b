// Small stand-in for the maker's library (package com.d2002.misc.swing2.xyplot), written from its callers.
package com.d2002.misc.swing2.xyplot;

import org.jfree.data.xy.XYSeries;

/**
 * One series of a {@link JXYPlot}.
 */
public class StackXYSerie {
	private final XYSeries serie;

	private final double xOffset;

	StackXYSerie(final XYSeries serie, final double xOffset) {
		this.serie = serie;
		this.xOffset = xOffset;
	}

	public void addSample(final double x, final double y) {
		serie.add(x + xOffset, y);
	}
}
