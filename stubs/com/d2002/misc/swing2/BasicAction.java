// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import com.d2002.misc.ErrorBox;
import com.d2002.misc.SwingWorker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action handing its work to an IActionPerformer, on a worker thread when in background; an
 * exception from the performer is shown in an ErrorBox.
 */
@SuppressWarnings("serial")
public class BasicAction extends AbstractAction {
	private final boolean inBackground;

	private final IActionPerformer performer;

	private BasicAction(final String name, final Icon icon, final boolean inBackground, final IActionPerformer performer) {
		super(name, icon);
		this.inBackground = inBackground;
		this.performer = performer;
	}

	public static BasicAction newAction(final String name, final Icon icon, final boolean enabled, final boolean inBackground,
			final IActionPerformer performer) {
		final BasicAction a = new BasicAction(name, icon, inBackground, performer);
		a.setEnabled(enabled);
		return a;
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (!inBackground) {
			perform(e);
			return;
		}
		new SwingWorker() {
			@Override
			public Object construct() {
				perform(e);
				return null;
			}
		}.start();
	}

	private void perform(final ActionEvent e) {
		try {
			performer.actionPerformed(this, e);
		} catch (Exception ex) {
			ErrorBox.display(ex);
		}
	}
}
