// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * An action listener that also acts (with a null event) when its component loses the focus.
 */
public abstract class ActionFocusListener implements ActionListener, FocusListener {
	@Override
	public void focusGained(final FocusEvent e) {
	}

	@Override
	public void focusLost(final FocusEvent e) {
		actionPerformed(null);
	}
}
