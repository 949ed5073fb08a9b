// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import java.awt.Color;
import java.awt.Window;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class Misc {
	private Misc() {
	}

	public static SimpleAttributeSet createSimpleAttributeSet(final Color c, final boolean bold, final boolean italic) {
		final SimpleAttributeSet set = new SimpleAttributeSet();
		StyleConstants.setForeground(set, c);
		StyleConstants.setBold(set, bold);
		StyleConstants.setItalic(set, italic);
		return set;
	}

	/**
	 * Sleeps; an interrupt ends the wait at once and the interrupt flag is set again.
	 */
	public static void waitTimeout(final long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Centres the window on the screen.
	 */
	public static void centerWindow(final Window w) {
		w.setLocationRelativeTo(null);
	}
}
