// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ErrorBox {
	private ErrorBox() {
	}

	/**
	 * Shows the exception in a modal error box and returns once it is closed.
	 */
	public static void display(final Throwable e) {
		showModal(new JOptionPane(e.toString(), JOptionPane.ERROR_MESSAGE), "Error");
	}

	/**
	 * @return the exception's class, message and stack lines, one a line (html: lines end with &lt;br&gt;)
	 */
	public static String toString(final Throwable e, final boolean html) {
		final StringBuilder sb = new StringBuilder(e.toString()).append('\n');
		for (StackTraceElement s : e.getStackTrace()) {
			sb.append("    at ").append(s).append('\n');
		}
		final String text = sb.toString();
		return html ? text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") : text;
	}

	/**
	 * Shows the pane in a modal dialog: directly on the event thread, else through invokeAndWait.
	 * Either way the caller waits until it is closed.
	 */
	public static void showModal(final JOptionPane pane, final String title) {
		final Runnable r = () -> {
			final JDialog d = pane.createDialog(null, title);
			d.setVisible(true);
			d.dispose();
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		}
	}
}
