// Small stand-in for the maker's library (package com.d2002.misc.swing2.wizard), written from its callers.
package com.d2002.misc.swing2.wizard;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A first page: a side image at the left, the text at the right.
 */
@SuppressWarnings("serial")
public class JPanelWizardFirstPage extends JPanelWizardBasic<JWizard> {
	private final JLabel side = new JLabel();

	public JPanelWizardFirstPage(final ImageIcon icon, final String text) {
		final JLabel label = new JLabel(text, icon, JLabel.LEFT);
		label.setVerticalAlignment(JLabel.TOP);
		side.setVerticalAlignment(JLabel.TOP);
		final JPanel p = new JPanel(new BorderLayout(10, 0));
		p.setOpaque(false);
		p.add(side, BorderLayout.WEST);
		p.add(label, BorderLayout.CENTER);
		setVerticalFill(true);
		add(p);
	}

	public void setSideImage(final ImageIcon image) {
		side.setIcon(image);
	}
}
