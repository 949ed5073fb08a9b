// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label whose icon is a small round mark for a step's status: 0 none, 1 done (green), 2 failed
 * (red), 3 running (orange).
 */
@SuppressWarnings("serial")
public class JLabelProgress extends JLabel {
	private static final Color[] COLORS = { null, new Color(0, 160, 0), Color.RED, Color.ORANGE };

	private volatile int status;

	public JLabelProgress(final String text) {
		super(text);
		setIcon(new Icon() {
			@Override
			public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
				if (status != 0) {
					g.setColor(COLORS[status]);
					g.fillOval(x + 1, y + 1, 10, 10);
				}
			}

			@Override
			public int getIconWidth() {
				return 12;
			}

			@Override
			public int getIconHeight() {
				return 12;
			}
		});
	}

	public void setProgressStatus(final int s) {
		status = s;
		repaint();
	}
}
