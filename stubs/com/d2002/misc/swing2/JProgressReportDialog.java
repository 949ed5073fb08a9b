// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import com.d2002.misc.ErrorBox;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Modal message boxes and the look-and-feel's message icons.
 */
public final class JProgressReportDialog {
	public static final Icon iconError32 = UIManager.getIcon("OptionPane.errorIcon");

	public static final Icon icoInformation32 = UIManager.getIcon("OptionPane.informationIcon");

	private JProgressReportDialog() {
	}

	public static void displayInformation(final String title, final String text, final Color c) {
		display(title, text, c, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void displayExclamation(final String title, final String text, final Color c) {
		display(title, text, c, JOptionPane.WARNING_MESSAGE);
	}

	private static void display(final String title, final String text, final Color c, final int type) {
		final JLabel label = new JLabel(text);
		label.setForeground(c);
		ErrorBox.showModal(new JOptionPane(label, type), title);
	}
}
